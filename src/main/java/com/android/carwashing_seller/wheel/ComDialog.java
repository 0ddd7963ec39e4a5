/*
 * Base class for dialogs whose layout and views are set up inside the constructor. Each
 * constructor sets the content view from getLayoutId() and then calls findViews(). The final
 * onCreate calls the setWindowParams() hook, so window sizing is applied when the dialog is
 * created rather than during construction. Because findViews() runs inside this constructor, a
 * subclass's field initializers run only after it returns: a subclass field that has an
 * initializer overwrites any value findViews() stored in it.
 */
package com.android.carwashing_seller.wheel;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

public abstract class ComDialog extends Dialog {

    /**
     * Kept so that subclasses can load resources and build adapters inside findViews() while the
     * constructor is still running.
     */
    public Context mContext;

    public ComDialog(Context context) {
        super(context);

        mContext = context;
        setContentView(getLayoutId());
        findViews();
    }

    public ComDialog(Context context, int theme) {
        super(context, theme);
        mContext = context;
        setContentView(getLayoutId());
        findViews();
    }

    public ComDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        mContext = context;
        setContentView(getLayoutId());
        findViews();
    }

    @Override
    protected final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setWindowParams();
    }

    public void setWindowParams(int gravity) {
        // Fills both dimensions of the window, so only the gravity varies.
        setWindowParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT,
                gravity);
    }

    public void setWindowParams(int height, int gravity) {
        setWindowParams(ViewGroup.LayoutParams.MATCH_PARENT, height, gravity);
    }

    /**
     * Reads the window's current attributes, changes width, height and gravity, and writes them
     * back so the window applies the new values.
     */
    public void setWindowParams(int width, int height, int gravity) {
        Window window = getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = width;
        params.height = height;
        params.gravity = gravity;
        window.setAttributes(params);
    }

    /**
     * 设置dialog的属性
     *
     */
    protected abstract void setWindowParams();

    /**
     * 获取当前dialog的 View资源
     */
    protected abstract int getLayoutId();

    /**
     * 寻找View资源
     */
    protected abstract void findViews();

}
