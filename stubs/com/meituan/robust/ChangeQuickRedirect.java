/*
 * Stand-in for the hot-patch library's redirect hook (served by no registry): a patch, when one is
 * set on a class's static field, answers the calls it supports.
 */
package com.meituan.robust;

public interface ChangeQuickRedirect {

    boolean isSupport(String methodSignature, Object[] args);

    Object accessDispatch(String methodSignature, Object[] args);
}
