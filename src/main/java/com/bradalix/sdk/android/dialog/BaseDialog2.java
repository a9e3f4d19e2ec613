/*
 * Provides the shared setup for the SDK's dialogs. The constructor makes the window title-less,
 * fullscreen, transparent and not cancellable by back or outside taps. It then inflates the
 * subclass layout, creates and attaches the presenter, and calls `initView`. Because these hooks
 * run inside the super constructor, subclass field initializers would run only after `initView`
 * and would overwrite views set there. The `get…Res` helpers find resources by name through
 * `ResourceUtil`.
 */
package com.bradalix.sdk.android.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.bradalix.sdk.android.presenter.BasePresenter;
import com.bradalix.sdk.android.view.DialogView;
import com.bradalix.sdk.util.ResourceUtil;
import com.bradalix.sdk.util.ToastUtil;

public abstract class BaseDialog2<V, T extends BasePresenter<V>> extends Dialog implements View.OnClickListener, DialogView {
    protected Activity activity;
    public T presenter;

    public BaseDialog2(Activity context) {
        this(context, ResourceUtil.getStyleId(context, "lt_dialog_style"));
    }

    public BaseDialog2(Activity context, int id) {
        super(context, id);
        this.activity = context;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setCancelable(false);
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        getWindow().getDecorView().setPadding(0, 0, 0, 0);
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        WindowManager.LayoutParams lp
                = getWindow().getAttributes();
        // The window size comes from the overridable hooks; both default to `MATCH_PARENT`.
        lp.width = getWindowWidth();
        lp.height = getWindowHeight();
        getWindow().setAttributes(lp);

        // A gravity of 0 means the subclass set none, so the window keeps its default.
        if (getGravity() != 0) {
            lp.gravity = getGravity();
        }

        View root = View.inflate(context, getLayoutId(), null);
        // The presenter is attached before `initView`, so it already exists when the views are
        // wired up. A null presenter is allowed and is never attached.
        presenter = createPresenter();
        if (presenter != null) {
            presenter.attachView((V) this);
        }
        setContentView(root);
        initView(root);
    }

    protected abstract T createPresenter();

    public abstract int getLayoutId();

    public abstract void initView(View view);

    @Override
    public void onClick(View v) {
    }

    public int getWindowWidth() {
        return ViewGroup.LayoutParams.MATCH_PARENT;
    }

    public int getWindowHeight() {
        return ViewGroup.LayoutParams.MATCH_PARENT;
    }

    public int getGravity() {
        return 0;
    }


    protected int getIdRes(String key) {
        return ResourceUtil.getId(activity, key);
    }

    public int getLayoutRes(String key) {
        return ResourceUtil.getLayoutId(activity, key);
    }

    public int getDrawableRes(String key) {
        return ResourceUtil.getDrawableId(activity, key);
    }

    public int getColorRes(String key) {
        return ResourceUtil.getColorId(activity, key);
    }

    @Override
    public void setOnDismissListener(OnDismissListener listener) {
        super.setOnDismissListener(listener);
        if (presenter != null) {
            presenter.detachView();
        }
    }


    @Override
    public void showToast(String msg) {
        ToastUtil.show(activity, msg);
    }

    /**
     * Subclasses override this when closing must also reset shared state.
     */
    @Override
    public void closeDialog() {
        dismiss();
    }

    public Activity getActivity() {
        return activity;
    }
}
