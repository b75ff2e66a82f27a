/*
 * Singleton that takes engine request JSON, picks the handler registered for the request's module,
 * and later wraps that handler's result into a reply for GameEngine. The three handlers are
 * created in the private constructor, so the map is complete before the first route call.
 */
package com.jalnoren.bbmodule.system.route;

import com.jalnoren.bbmodule.system.route.actions.CharacterRestRouteHandler;
import com.jalnoren.bbmodule.system.route.actions.DownloadRouteHandler;
import com.jalnoren.bbmodule.system.route.actions.RouteHandler;
import com.jalnoren.bbmodule.system.route.actions.SystemRouteHandler;
import com.jalnoren.engine.GameEngine;
import com.jalnoren.utils.LogUtil;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * Description : 路由,把引擎的请求交给该模块的处理者,并把结果送回引擎
 */
public class Router {
    private static Router instance;

    private final Map<String, RouteHandler> handlers = new HashMap<>();

    public static synchronized Router get() {
        if (instance == null) {
            instance = new Router();
        }
        return instance;
    }

    private Router() {
        register(new SystemRouteHandler("system"));
        register(new DownloadRouteHandler("download"));
        register(new CharacterRestRouteHandler("characterRest"));
    }

    private void register(RouteHandler handler) {
        // Keyed by module name; a second handler with the same name would replace the first.
        handlers.put(handler.getModule(), handler);
    }

    /** 没有这个模块或动作时不回复 */
    public void route(String requestJson) {
        try {
            // Malformed text is only logged, so the engine gets no reply and its callbackId is
            // never answered.
            RouteRequest request = RouteRequest.fromJson(requestJson);
            RouteHandler handler = handlers.get(request.module);
            if (handler != null) {
                handler.handle(request);
            }
        } catch (JSONException e) {
            LogUtil.e("Router", "bad request " + requestJson);
        }
    }

    /** 回复格式 {"callbackId":"1","code":0,"data":...};文本结果原样送回 */
    public void reply(RouteRequest request, RouteResult result) {
        String reply;
        if (result.isText) {
            // Text results skip the envelope, so the body carries no callbackId or code. A null
            // payload becomes the string "null".
            reply = String.valueOf(result.data);
        } else {
            JSONObject object = new JSONObject();
            try {
                object.put("callbackId", request.callbackId);
                object.put("code", result.code);
                // putOpt leaves out data when it is null. So success() replies as
                // {"callbackId":"1","code":0}, while success(3) adds "data":3.
                object.putOpt("data", result.data);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            reply = object.toString();
        }
        GameEngine.onRouteReply(request.callbackId, reply);
    }
}
