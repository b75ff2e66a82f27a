/*
 * Stand-in for the hot-patch library's proxy (served by no registry). With no patch set, every call
 * is unsupported and the method runs its own body; a set patch answers the calls it supports.
 */
package com.meituan.robust;

public class PatchProxy {

    public static PatchProxyResult proxy(Object[] args, Object current, ChangeQuickRedirect redirect,
                                         boolean isStatic, String methodSignature, Class[] paramTypes, Class returnType) {
        PatchProxyResult result = new PatchProxyResult();
        if (redirect != null && redirect.isSupport(methodSignature, args)) {
            result.isSupported = true;
            result.result = redirect.accessDispatch(methodSignature, args);
        }
        return result;
    }
}
