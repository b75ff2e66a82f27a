/*
 * Base RelativeLayout whose three constructors all inflate the subclass's layout into the view
 * itself and then call initData and initView. A custom view only supplies those three methods.
 */
package com.jalnoren.plugin.debugsystem.base;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

/**
 * Description :  基础布局类
 */
public abstract class BaseLayout extends RelativeLayout {

    /**
     * Robust patch hook; a patched init skips both the inflation and the two hooks.
     */
    public static ChangeQuickRedirect changeQuickRedirect;

    public BaseLayout(Context context) {
        super(context);
        init(context);
    }

    public BaseLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public BaseLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Runs from inside the superclass constructor call, before any subclass field initializer
     * executes, so getLayoutResID, initData and initView must not depend on subclass fields
     * already being set.
     */
    private void init(Context context) {
        if (PatchProxy.proxy(new Object[]{context}, this, changeQuickRedirect, false, "init(Context)",
                new Class[]{Context.class}, void.class).isSupported) {
            return;
        }
        // attachToRoot is true, so the layout's root becomes a child of this view rather than
        // being returned separately.
        LayoutInflater.from(context).inflate(getLayoutResID(), this, true);
        initData();
        initView();
    }


    /**
     * 获取资源文件ID
     * @return 布局资源ID
     */
    public abstract int getLayoutResID();

    public abstract void initData();

    public abstract void initView();
}
