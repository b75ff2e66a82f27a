/*
 * Result that a route handler sends back through Router: a code, an optional payload, and a flag
 * for sending the payload as raw text instead of inside a JSON envelope.
 */
package com.jalnoren.bbmodule.system.route;

/**
 * Description : 路由请求的结果,code 0 为成功
 */
public class RouteResult {
    public static final int CODE_SUCCESS = 0;
    public static final int CODE_FAILURE = 1;

    public int code;
    public Object data;
    /** data 是原样交给引擎的文本 */
    public boolean isText;

    public static RouteResult success() {
        return success(null);
    }

    public static RouteResult success(Object data) {
        RouteResult result = new RouteResult();
        result.code = CODE_SUCCESS;
        result.data = data;
        return result;
    }

    /**
     * Carries no data and leaves isText false, so the reply holds only callbackId and code 1.
     */
    public static RouteResult failure() {
        RouteResult result = new RouteResult();
        result.code = CODE_FAILURE;
        return result;
    }
}
