/*
 * Base class for per-module handlers. handle() stores the request, the typed getters read its
 * params with defaults, and the reply helpers send a RouteResult back through Router using that
 * stored request.
 */
package com.jalnoren.bbmodule.system.route.actions;

import com.jalnoren.bbmodule.system.route.RouteRequest;
import com.jalnoren.bbmodule.system.route.RouteResult;
import com.jalnoren.bbmodule.system.route.Router;

/**
 * Description : 路由处理者基类,按请求的 action 处理并回复
 */
public abstract class RouteHandler {
    /** 处理者负责的模块名 */
    private final String module;
    public RouteRequest request;

    public RouteHandler(String module) {
        this.module = module;
    }

    public String getModule() {
        return module;
    }

    /**
     * Subclasses must call this before using the getters or reply helpers. Each new request
     * overwrites the field, so a late reply goes out with the latest request's callbackId.
     */
    public void handle(RouteRequest request) {
        this.request = request;
    }

    public String getString(String key) {
        return getString(key, "");
    }

    public String getString(String key, String defaultValue) {
        return request.params.optString(key, defaultValue);
    }

    public int getInt(String key) {
        return getInt(key, 0);
    }

    /**
     * optInt also converts numeric strings, so params {"n":"5"} give 5, and a missing or
     * non-numeric value gives the default.
     */
    public int getInt(String key, int defaultValue) {
        return request.params.optInt(key, defaultValue);
    }

    public boolean getBoolean(String key) {
        return getBoolean(key, false);
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        return request.params.optBoolean(key, defaultValue);
    }

    public void reply(RouteResult result) {
        Router.get().reply(request, result);
    }

    public void replyValue(Object value) {
        reply(RouteResult.success(value));
    }

    public void replyBoolean(boolean value) {
        reply(RouteResult.success(value));
    }

    /** 文本原样回复 */
    public void replyText(String text) {
        RouteResult result = RouteResult.success(text);
        // Set after success() so the payload is sent as it is, not inside the JSON envelope.
        result.isText = true;
        reply(result);
    }
}
