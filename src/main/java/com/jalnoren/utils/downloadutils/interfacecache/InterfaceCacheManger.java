/*
 * A lazily made shared instance whose disposeResponse hands back the same Response object it
 * receives, so the caller still owns that response and must close it.
 */
package com.jalnoren.utils.downloadutils.interfacecache;

import okhttp3.Response;

/**
 * Description : 接口缓存。此版本不缓存接口数据,响应原样交回。
 */
public class InterfaceCacheManger {
    private static InterfaceCacheManger instance;

    public static synchronized InterfaceCacheManger get() {
        if (instance == null) {
            instance = new InterfaceCacheManger();
        }
        return instance;
    }

    public Response disposeResponse(Response response) {
        return response;
    }
}
