/*
 * Parses one engine request into public fields. A missing module, action or callbackId becomes the
 * empty string, and params is always a non-null object.
 */
package com.jalnoren.bbmodule.system.route;

import org.json.JSONObject;

/**
 * Description : 游戏引擎发来的一个路由请求:
 * {"module":"system","action":"getAppAge","type":"","callbackId":"1","params":{...}}
 */
public class RouteRequest {
    public String module;
    public String action;
    public String type;
    public String callbackId;
    public JSONObject params;

    public static RouteRequest fromJson(String json) throws org.json.JSONException {
        // Throws JSONException when the text is not a JSON object; Router catches it.
        JSONObject object = new JSONObject(json);
        RouteRequest request = new RouteRequest();
        request.module = object.optString("module");
        request.action = object.optString("action");
        // Keeps an absent type (null) apart from one sent as an empty string, so handlers can tell
        // the two cases apart.
        request.type = object.has("type") ? object.optString("type") : null;
        request.callbackId = object.optString("callbackId");
        request.params = object.optJSONObject("params");
        if (request.params == null) {
            request.params = new JSONObject();
        }
        return request;
    }
}
