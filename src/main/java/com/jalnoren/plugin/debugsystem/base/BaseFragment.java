/*
 * Base fragment that inflates the layout given by a subclass's getLayoutResID, then runs the
 * initData, initView and bindEvent hooks in that order before handing the view back. Subclasses
 * override only the hooks they need.
 */
package com.jalnoren.plugin.debugsystem.base;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

/**
 * Description :  基础Fragment
 */
public abstract class BaseFragment extends Fragment {

    /**
     * Robust patch hook shared by all subclasses; while it is null every PatchProxy.proxy call
     * reports unsupported and the normal body runs.
     */
    public static ChangeQuickRedirect changeQuickRedirect;

    public View mView;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{inflater, container, savedInstanceState}, this, changeQuickRedirect,
                false, "onCreateView(LayoutInflater,ViewGroup,Bundle)",
                new Class[]{LayoutInflater.class, ViewGroup.class, Bundle.class}, View.class);
        // When a patch for onCreateView is installed, its view is returned as is and none of the
        // three hooks run.
        if (result.isSupported) {
            return (View) result.result;
        }
        // attachToRoot is false because the fragment framework adds the returned view to container
        // itself. mView is set before the hooks so they can look up child views in it.
        mView = inflater.inflate(getLayoutResID(), container, false);
        initData();
        initView();
        bindEvent();
        return mView;
    }

    /**
     * 获取资源文件ID
     * @return 布局资源ID
     */
    public abstract int getLayoutResID();

    public void initData() {

    }

    public void initView() {

    }

    public void bindEvent() {

    }
}
