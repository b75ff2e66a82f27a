/*
 * Stand-in for the hot-patch library's proxy result: whether a patch handled the call, and its
 * answer.
 */
package com.meituan.robust;

public class PatchProxyResult {
    public boolean isSupported;
    public Object result;
}
