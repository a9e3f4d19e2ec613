/*
 * Base for the SDK's full-screen dialogs. The constructor removes the title and makes the window
 * background transparent. onCreate locks the dialog so only its own controls close it, and
 * computes a size from the static ScreenInfo values; show then applies that size to the window.
 * Subclasses set their content in their own onCreate after calling super, so the size is known
 * before the first show returns. onWindowFocusChanged keeps the system bars hidden, and two
 * helpers open separate small dialogs for the treaty text and for tips, each closed by its own
 * button.
 */
package com.bratevio.sdk.inner.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.text.method.PasswordTransformationMethod;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.bratevio.sdk.inner.utils.CommonUtils;

public class BaseDialog extends Dialog {

    /**
     * The context the dialog was built with; the helper dialogs and subclasses use it for their
     * own dialogs, strings and resource lookups.
     */
    protected Context context;

    /**
     * Window size in pixels: computeSize writes it and show reads it. It is declared float, but
     * computeSize only ever assigns whole-number values and show casts them back to int.
     */
    protected float height;

    protected float width;
    /**
     * Selects the sizing branch in computeSize.
     */
    protected TYPE type;
    public enum TYPE{
        LOGIN_DIALOG, PAY,LOADING_DIALOG
    }
    /**
     * type must not be null: computeSize switches on it, and a switch on null throws
     * NullPointerException.
     */
    public BaseDialog(final TYPE type,final Context context) {
        super(context);
        this.context = context;
        this.type = type;
        // Window features must be requested before any content is set, and subclasses set their
        // content later in onCreate, so the request has to happen here.
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    /**
     * Worked sizes: portrait 1080x1920 gives 864x864, and landscape 1920x1080 gives 1536x864.
     * LOADING_DIALOG fills the width at a fixed 120 px and PAY fills the screen. Before
     * ScreenInfo.init runs, orientation is -1 and both dimensions are 0, so LOGIN_DIALOG takes the
     * else branch and yields 0x0.
     */
    private void computeSize() {
        // 确定宽高:算出窗口的宽高
        switch (type) {
            case LOGIN_DIALOG:
                // ScreenInfo stores 1 for portrait, which equals
                // Configuration.ORIENTATION_PORTRAIT. Its 0 for landscape and its -1 before init
                // both fall to the else branch.
                if (ScreenInfo.orientation == Configuration.ORIENTATION_PORTRAIT) {
                    this.width = this.height= (int) (ScreenInfo.screenWidth * 0.8f);
                } else {
                    this.width = (int) (ScreenInfo.screenWidth * 0.8f);
                    this.height = (int) (ScreenInfo.screenHeight * 0.8f);
                }
                break;
            case LOADING_DIALOG:
                this.width = ScreenInfo.screenWidth;
                this.height = 120;
                break;
            case PAY:
                this.width = ScreenInfo.screenWidth;
                this.height = ScreenInfo.screenHeight;
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //设置背景是否变深，0f是不变深，1f就是完全黑色，背景透明度
        this.getWindow().setDimAmount(0f);
        // 触摸外部不消失
        setCanceledOnTouchOutside(false);
        // 返回键监听
        setCancelable(false);
        // Runs when the dialog is first created, so the size reflects ScreenInfo at that moment;
        // later changes to ScreenInfo do not resize an existing instance.
        computeSize();
    }

    @Override
    public void show() {
        // super.show creates the dialog on first use, which runs onCreate and computeSize. width
        // and height are therefore only filled after this call; setting the attributes before it
        // would apply 0x0 on the first show.
        super.show();
        WindowManager.LayoutParams lp = this.getWindow().getAttributes();
        lp.width = (int) width;
        lp.height = (int) height;
        this.getWindow().setAttributes(lp);
    }

    public final boolean[] ready = {true};

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // With focus on API 19 or later, the decor view gets sticky immersive flags, so a swipe
        // reveals the bars only briefly. On losing focus, or on older versions, the window is just
        // marked full screen.
        if (hasFocus && Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION // hide navigation bar
                    | View.SYSTEM_UI_FLAG_FULLSCREEN);
        } else {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }

    public  void maskPassword(EditText editText){
        editText.setTransformationMethod(PasswordTransformationMethod.getInstance());
    }
    /**
     * Builds a new plain Dialog on every call, independent of this one, showing the treaty layout.
     * It stays open until its own back button is pressed.
     */
    public void showTreatyDialog() {
        final Dialog dialog=new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        CommonUtils.prepareDialog(dialog);
        CommonUtils.adjustDialog(dialog);

        dialog.setContentView(uiUtils.getResId("com_bratevio_sdk_treaty","layout"));
        final Button btnBack=(Button) dialog.findViewById(uiUtils.getResId("btn_treaty","id"));
        final TextView textView=(TextView)dialog.findViewById(uiUtils.getResId("tv_treaty_content","id"));
        // Lets the treaty text scroll inside the TextView itself.
        textView.setMovementMethod(ScrollingMovementMethod.getInstance());
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dismiss runs only while the dialog is still showing.
                if(dialog.isShowing()){
                    dialog.dismiss();
                }
            }
        });
        dialog.show();
    }


    /**
     * 显示提示信息
     */
    public void showTip(String info) {
        // Follows the same pattern as showTreatyDialog with the tip layout. info is shown as
        // given, the text scrolls, and the dialog closes only through btn_tip.
        final Dialog dialog =new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);// 取消标题
        CommonUtils.prepareDialog(dialog);
        CommonUtils.adjustDialog(dialog);

        dialog.setContentView(uiUtils.getResId("com_bratevio_sdk_tip","layout"));
        final Button btnBack=(Button) dialog.findViewById(uiUtils.getResId("btn_tip","id"));
        final TextView tvContent=(TextView)dialog.findViewById(uiUtils.getResId("tv_tip_content","id"));
        dialog.findViewById(uiUtils.getResId("tv_tip_time","id"));
        tvContent.setText(info);
        tvContent.setMovementMethod(ScrollingMovementMethod.getInstance());
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(dialog.isShowing()){
                    dialog.dismiss();
                }
            }
        });

        dialog.show();
    }

}
