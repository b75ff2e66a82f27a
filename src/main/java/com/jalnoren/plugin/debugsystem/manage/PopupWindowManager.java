/*
 * Pops up a single copy button under an anchor view. Pressing it puts the given value on the
 * clipboard and closes the popup.
 */
package com.jalnoren.plugin.debugsystem.manage;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.PopupWindow;

import com.jalnoren.plugin.debugsystem.utils.StringUtil;

/**
 * Description : 点击键值行时弹出的菜单,可复制其值
 */
public class PopupWindowManager {

    public static PopupWindow showClickMenu(View anchor, final String value) {
        Button btnCopy = new Button(anchor.getContext());
        btnCopy.setText("复制");
        // The last argument makes the popup focusable.
        final PopupWindow popupWindow = new PopupWindow(btnCopy, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        btnCopy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The value is copied before dismissing, so the popup closes only after the
                // clipboard holds it.
                StringUtil.copy(value);
                popupWindow.dismiss();
            }
        });
        popupWindow.showAsDropDown(anchor);
        // Returned so the caller can dismiss or inspect the popup itself.
        return popupWindow;
    }
}
