/*
 * Records one network request and its response for the debug console. It holds timing, method,
 * protocol, content details, headers, request parameters, response size and body, plus an error
 * list. Fields are filled through setters, and the list view reads start time, method and URL.
 * Each error is appended through addError.
 */
package com.jalnoren.plugin.debugsystem.bean;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Description : 一次网络请求的记录
 */
public class HttpGroup {
    private String url;
    /**
     * Milliseconds, formatted through DateUtils for the list row.
     */
    private long startTime;
    private long endTime;
    /**
     * Stored independently of startTime and endTime and never computed from them, so it holds
     * whatever the caller sets.
     */
    private long timeConsuming;
    private String method;
    private String protocol;
    private String contentType;
    /**
     * A long, so bodies larger than the int range fit.
     */
    private long contentLength;
    /**
     * Stays null until setHeaders is called.
     */
    private Map<String, String> headers;
    private String requestParameters;
    private long responseSize;
    private String responseContent;
    /**
     * Initialised at construction, so addError and getErrors work before anything else is set.
     */
    private List<String> errors = new ArrayList<>();

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public long getTimeConsuming() {
        return timeConsuming;
    }

    public void setTimeConsuming(long timeConsuming) {
        this.timeConsuming = timeConsuming;
    }

    public String getMethod() {
        return method;
    }

    public void setMethod(String method) {
        this.method = method;
    }

    public String getProtocol() {
        return protocol;
    }

    public void setProtocol(String protocol) {
        this.protocol = protocol;
    }

    public String getContentType() {
        return contentType;
    }

    public void setContentType(String contentType) {
        this.contentType = contentType;
    }

    public long getContentLength() {
        return contentLength;
    }

    public void setContentLength(long contentLength) {
        this.contentLength = contentLength;
    }

    public Map<String, String> getHeaders() {
        return headers;
    }

    public void setHeaders(Map<String, String> headers) {
        this.headers = headers;
    }

    public String getRequestParameters() {
        return requestParameters;
    }

    public void setRequestParameters(String requestParameters) {
        this.requestParameters = requestParameters;
    }

    public long getResponseSize() {
        return responseSize;
    }

    public void setResponseSize(long responseSize) {
        this.responseSize = responseSize;
    }

    public String getResponseContent() {
        return responseContent;
    }

    public void setResponseContent(String responseContent) {
        this.responseContent = responseContent;
    }

    public List<String> getErrors() {
        // Returns the live list, so callers that change it change this record.
        return errors;
    }

    public void addError(String error) {
        // Appends in call order, and duplicates are kept.
        errors.add(error);
    }
}
