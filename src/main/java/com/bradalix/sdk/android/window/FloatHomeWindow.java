/*
 * Floating home panel added to the activity's window manager beside a home button, whose width and
 * position come from the stored HomePager. One static instance serves the last activity passed to
 * show and is rebuilt for a different one. show, dismiss and the close controls flip the showing
 * flag, and updateAnimation fades the panel in or out: it attaches a full-screen transparent mask
 * with the panel on show and removes both once a fade-out ends. The red_packet and customer
 * modules in the stored SDK init info decide which icon and buttons appear; the other buttons open
 * the mine, authentication, customer web page or activity dialogs.
 */
package com.bradalix.sdk.android.window;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import com.bradalix.sdk.android.activity.WebViewActivity;
import com.bradalix.sdk.android.dialog.ActivityDialog;
import com.bradalix.sdk.android.dialog.AuthenticationDialog;
import com.bradalix.sdk.android.dialog.MineDialog;
import com.bradalix.sdk.bean.HomePager;
import com.bradalix.sdk.bean.SDKInitInfo;
import com.bradalix.sdk.bean.UserInfo;
import com.bradalix.sdk.commom.Constants;
import com.bradalix.sdk.util.ChannelUtil;
import com.bradalix.sdk.util.LOG;
import com.bradalix.sdk.util.PreferenceUtil;
import com.bradalix.sdk.util.ResourceUtil;
import com.bradalix.sdk.util.ToastUtil;

import java.util.Map;

public class FloatHomeWindow extends WindowHelper implements View.OnClickListener {

    private static final String TAG = "FloatHomeWindow";
    /**
     * Fade length in milliseconds, used for both fade-in and fade-out.
     */
    private static final int ANIMATION_DURATION = 50;

    /**
     * Holds the panel built for the most recent activity passed to show; it is null until the
     * first show.
     */
    private static FloatHomeWindow instance;

    private WindowManager.LayoutParams homeParams;
    private WindowManager.LayoutParams maskParams;

    private View rootView;
    private ImageView leftIcon;
    private ImageView rightIcon;
    private ImageView leftClose;
    private ImageView rightClose;
    private View mineButton;
    private View authButton;
    private View customerButton;
    private View moreButton;
    private View maskView;

    /**
     * Set by showAt and cleared by hide. It stops repeat showAt calls and tells updateAnimation
     * which way to fade and whether to detach the views when the fade ends.
     */
    private boolean showing = false;

    private FloatHomeWindow(Activity activity) {
        super(activity);

        boolean redPacketOpen = false;

        Map<String, SDKInitInfo.AppModuleBean> map = PreferenceUtil.getInstance().getSDKInitInfo()
                .getApp_module();
        // A module counts as open only when its entry exists and is_open equals 1; the customer
        // check below follows the same rule.
        if (map.get("red_packet") != null &&
                map.get("red_packet").getIs_open() == 1) {
            redPacketOpen = true;
        }

        initLayoutParams();

        rootView = View.inflate(activity, getLayoutRes("ltsdk_window_float_home"), null);

        leftIcon = rootView.findViewById(getIdRes("float_home_left_icon"));
        rightIcon = rootView.findViewById(getIdRes("float_home_right_icon"));

        // The same drawable goes on both sides; showAt then shows only the side that matches the
        // anchor.
        String icon = redPacketOpen ? "ltsdk_float_red_packet" : "ltsdk_logo";
        leftIcon.setImageResource(ResourceUtil.getDrawableId(activity, icon));
        rightIcon.setImageResource(ResourceUtil.getDrawableId(activity, icon));

        leftClose = rootView.findViewById(getIdRes("float_home_left_close"));
        leftClose.setOnClickListener(this);
        rightClose = rootView.findViewById(getIdRes("float_home_right_close"));
        rightClose.setOnClickListener(this);

        mineButton = rootView.findViewById(getIdRes("float_home_mine"));
        mineButton.setOnClickListener(this);
        authButton = rootView.findViewById(getIdRes("float_home_authentication"));
        authButton.setOnClickListener(this);
        customerButton = rootView.findViewById(getIdRes("float_home_customer"));
        customerButton.setOnClickListener(this);
        moreButton = rootView.findViewById(getIdRes("float_home_more"));
        moreButton.setOnClickListener(this);

        // The more button, which opens the red packet module's dialog, appears only when that
        // module is open.
        moreButton.setVisibility(redPacketOpen ? View.VISIBLE : View.GONE);

        // 客服中心
        boolean customerOpen = false;
        if (map.get("customer") != null &&
                map.get("customer").getIs_open() == 1) {
            customerOpen = true;
        }
        customerButton.setVisibility(customerOpen ? View.VISIBLE : View.GONE);

        // 透明遮罩，id 与关闭按钮相同，点击即关闭
        maskView = new View(activity);
        maskView.setBackgroundColor(Color.TRANSPARENT);
        // onClick matches by id, so a tap on the mask takes the close branch and only hides the
        // panel.
        maskView.setId(leftClose.getId());
        maskView.setOnClickListener(this);
    }

    /**
     * Both windows are application windows that never take focus and let touches outside their
     * bounds pass to windows behind. The panel wraps its content while the mask fills the screen,
     * so a tap anywhere outside the panel lands on the mask.
     */
    private void initLayoutParams() {
        homeParams = new WindowManager.LayoutParams();
        homeParams.type = WindowManager.LayoutParams.TYPE_APPLICATION;
        homeParams.flags = WindowManager.LayoutParams.FLAG_FULLSCREEN
                | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        homeParams.format = PixelFormat.TRANSLUCENT;
        homeParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        homeParams.height = WindowManager.LayoutParams.WRAP_CONTENT;

        maskParams = new WindowManager.LayoutParams();
        maskParams.type = WindowManager.LayoutParams.TYPE_APPLICATION;
        maskParams.format = PixelFormat.TRANSLUCENT;
        maskParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        maskParams.height = WindowManager.LayoutParams.MATCH_PARENT;
        maskParams.flags = WindowManager.LayoutParams.FLAG_FULLSCREEN
                | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
    }

    /**
     * Places the panel beside the anchor whose width, x and y are given. On the left it sits flush
     * with the screen's left edge and shows the left icon; on the right it is right-aligned to the
     * anchor and shows the right icon. y is used as given, and the method does nothing while the
     * panel is already showing.
     */
    private void showAt(int width, int x, int y, boolean left) {
        if (showing) {
            return;
        }

        // Both icons are hidden first so that only the side chosen below stays visible.
        leftIcon.setVisibility(View.GONE);
        rightIcon.setVisibility(View.GONE);

        // Top-start gravity makes x and y offsets from the top-left of the screen area.
        homeParams.gravity = Gravity.TOP | Gravity.START;

        if (left) {
            homeParams.x = 0;
            leftIcon.setVisibility(View.VISIBLE);
        } else {
            // Aligns the panel's right edge with the right edge of the given area; e.g. x 900,
            // width 120, panel 400 gives 620.
            // Measured first, as the panel has no width before it is first laid out.
            rootView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
            homeParams.x = x - rootView.getMeasuredWidth() + width;
            rightIcon.setVisibility(View.VISIBLE);
        }

        homeParams.y = y;

        showing = true;

        updateAnimation();
    }

    /**
     * Clears showing and starts the fade-out whose end detaches the panel and mask; with no window
     * manager it returns early and leaves the flag untouched.
     */
    private void hide() {
        if (windowManager == null) {
            return;
        }

        showing = false;

        DialogManager.recordTouch();

        if (rootView != null)
            updateAnimation();
    }

    private boolean isShowing() {
        return showing;
    }

    /**
     * Reports false when no panel has been built yet.
     */
    public static boolean isShown() {

        if (instance != null) {
            return instance.isShowing();
        } else {
            return false;
        }
    }

    /**
     * Builds or reuses the panel for this activity and shows it at the stored HomePager anchor. It
     * returns without showing when the activity is null or finishing, no HomePager is stored, or
     * the panel is already up, and any exception is logged instead of thrown.
     */
    public static void show(Activity activity) {

        try {

            if (activity == null || activity.isFinishing()) {
                return;
            }

            // Built for the activity passed in, and built again when another activity passes itself.
            if (instance == null || instance.activity != activity) {
                instance = new FloatHomeWindow(activity);
            }

            HomePager homePager = PreferenceUtil.getInstance().getHomePager();
            if (homePager == null) {
                return;
            }

            if (instance.isShowing() || activity.isFinishing()) {
                return;
            }

            LOG.e(TAG, "showHome homePager--->" + homePager.toString());

            instance.showAt(homePager.getWidth(), homePager.getX(), homePager.getY(),
                    homePager.isShowAtLeft());

        } catch (Exception e) {
            e.printStackTrace();
            LOG.e(TAG, "showHome error--->" + e.getMessage());
        }
    }

    public static void dismiss() {

        // Has no effect when no panel exists or it is already hidden, so repeated calls do
        // nothing.
        if (instance != null && instance.isShowing()) {
            instance.hide();
        }
    }

    /**
     * Dispatches on the clicked view's id. Each branch hides the panel except two: an
     * authentication tap by an already verified or absent user, and a customer tap with no
     * customer module.
     */
    @Override
    public void onClick(View view) {
        if (view.getId() == leftClose.getId() ||
                view.getId() == rightClose.getId()) {
            LOG.e(TAG, "showHome dismiss--->");
            hide();
        } else if (view.getId() == mineButton.getId()) {
            MineDialog.showMineDialog();
            hide();
        } else if (view.getId() == authButton.getId()) {
            UserInfo userInfo = PreferenceUtil.getInstance().getUserInfo();
            // Authentication opens only for a stored user with an empty identity; with no stored
            // user the toast appears as well.
            if (userInfo != null && TextUtils.isEmpty(userInfo.getIdentity())) {
                AuthenticationDialog.showAuthentication(false);
                hide();
            } else {
                ToastUtil.show(activity, "您已经实名过啦，无需再实名~");
            }
        } else if (view.getId() == customerButton.getId()) {
            //客服中心
            SDKInitInfo sdkInitInfo = PreferenceUtil.getInstance().getSDKInitInfo();
            if (sdkInitInfo != null && sdkInitInfo.getApp_module() != null) {
                Map<String, SDKInitInfo.AppModuleBean> map = sdkInitInfo.getApp_module();
                if (map.containsKey("customer") &&
                        map.get("customer") != null) {
                    SDKInitInfo.AppModuleBean bean = map.get("customer");
                    String title = bean.getName();
                    // The values are appended as they are, after "?" or, when the URL already
                    // has a query, after "&".
                    String url = bean.getUrl()
                            + (bean.getUrl().contains("?") ? "&" : "?") + "game_id=" + Constants.getGameId(activity)
                            + "&channel_id=" + ChannelUtil.getChannel(activity)
                            + "&uid=" + PreferenceUtil.getInstance().getUid();
                    Intent intent = new Intent(activity, WebViewActivity.class);
                    intent.putExtra("title", title);
                    intent.putExtra("url", url);
                    activity.startActivity(intent);
                    hide();
                }
            }
        } else if (view.getId() == moreButton.getId()) {
            Map<String, SDKInitInfo.AppModuleBean> map = PreferenceUtil.getInstance()
                    .getSDKInitInfo().getApp_module();
            // The panel hides even when the red_packet module is missing; ActivityDialog gets the
            // module's size, position and url.
            if (map.get("red_packet") != null) {
                SDKInitInfo.AppModuleBean bean = map.get("red_packet");
                ActivityDialog.showDialog(bean.getSize(), bean.getPosition(), bean.getUrl());
            }
            hide();
        }
    }

    /**
     * Fades the panel's alpha in the direction set by showing. On show it attaches the mask and
     * then the panel when the panel has no parent, so the panel sits above the mask and gets its
     * own taps. Exceptions are logged, not thrown.
     */
    private synchronized void updateAnimation() {
        try {
            ObjectAnimator animator = null;
            if (showing) {
                animator = ObjectAnimator.ofFloat(rootView, "alpha", 0.0f, 1.0f);
                // Still attached when shown again during the fade-out; the fade-in then takes over.
                if (windowManager != null && rootView.getParent() == null) {
                    windowManager.addView(maskView, maskParams);
                    windowManager.addView(rootView, homeParams);
                }
            } else {
                animator = ObjectAnimator.ofFloat(rootView, "alpha", 1.0f, 0.0f);
            }

            if (animator != null) {
                animator.setDuration(ANIMATION_DURATION).start();

                // The AnimatorSet wraps the same animator so its end listener runs once the fade
                // finishes.
                AnimatorSet animatorSet = new AnimatorSet();
                animatorSet.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        // showing is read when the fade ends, so a show that arrives during a
                        // fade-out keeps both views attached.
                        if (!showing && windowManager != null) {
                            windowManager.removeView(rootView);
                            windowManager.removeView(maskView);
                        }
                    }
                });
                animatorSet.play(animator);
                animatorSet.start();
            }
        } catch (Exception e) {
            e.printStackTrace();
            LOG.e(TAG, "showHome error--->" + e.getMessage());
        }
    }
}
