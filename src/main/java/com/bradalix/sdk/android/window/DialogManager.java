/*
 * Shows a draggable floating button over the current activity through the activity's
 * WindowManager, with one shared static instance at a time. A click on an expanded button saves
 * its width, position and edge in preferences, then opens either the red packet dialog or
 * FloatHomeWindow; a click on a collapsed button only expands it. Once added, the button is
 * checked every 500 ms (IDLE_DELAY / 6) and slides partly off its edge after 3000 ms without a
 * touch or timer reset. The drag listener moves the window, snaps it to the nearer side edge and
 * sets onLeftEdge, which collapse and expand read to pick their direction. remove() clears the
 * static instance, so the next showFloatMenu builds a fresh button.
 */
package com.bradalix.sdk.android.window;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.widget.ImageView;

import com.bradalix.sdk.SDKManager;
import com.bradalix.sdk.android.dialog.ActivityDialog;
import com.bradalix.sdk.bean.HomePager;
import com.bradalix.sdk.bean.SDKInitInfo;
import com.bradalix.sdk.util.LOG;
import com.bradalix.sdk.util.PreferenceUtil;
import com.bradalix.sdk.util.ResourceUtil;

import java.util.Map;

/**
 * In-Game Overlay Button
 */
public class DialogManager extends WindowHelper {

    private static final String TAG = "FloatMenuWindow";
    /**
     * Length in milliseconds of every slide, fade and snap animation in this class.
     */
    private static final int ANIM_DURATION = 200;
    /**
     * Opacity of the collapsed logo; the red packet image is never faded.
     */
    private static final float ALPHA_HIDDEN = 0.5f;
    /**
     * Idle time in ms before the button collapses; one sixth of it (500 ms) is also the gap
     * between idle checks.
     */
    private static final int IDLE_DELAY = 3000;
    /**
     * The one live button; remove() sets it to null and showFloatMenu replaces it when the
     * activity changes.
     */
    private static DialogManager instance = null;

    private WindowManager.LayoutParams layoutParams;
    private View view;
    private boolean viewAdded = false;
    /**
     * True only after a collapse slide has finished; expand clears it as soon as it starts.
     */
    private boolean collapsed = false;
    /**
     * Set on the first move of a drag; while true, neither the idle check nor collapse() acts.
     */
    private boolean dragging = false;
    /**
     * Set by the last release: true when the finger lifted in the left half of the screen.
     */
    private boolean onLeftEdge = false;
    /**
     * Wall-clock ms of the last resetIdleTimer call; the idle check measures elapsed time against
     * it.
     */
    private long lastTouchTime = 0;
    /**
     * Bound to the main looper, so idle checks run on the UI thread whichever thread schedules
     * them.
     */
    private Handler handler = new Handler(Looper.getMainLooper());
    private ValueAnimator animator;
    private boolean redPacketOn = false;
    /**
     * Idle check. It returns without rescheduling while the home window or dialog is shown or a
     * drag is on, and after a collapse, so checks resume only on the next resetIdleTimer. Example:
     * a reset at t=0 is checked at about 500, 1000 … ms, and the first check that finds at least
     * 3000 ms elapsed collapses the button.
     */
    private Runnable hideRunnable = new Runnable() {
        @Override
        public void run() {
            if (FloatHomeWindow.isShown() || dragging || ActivityDialog.isDialogShowing()) {
                return;
            }
            // Before the view is added, the check just keeps rescheduling itself every 500 ms.
            if (viewAdded) {
                long elapsed = System.currentTimeMillis() - lastTouchTime;
                if (elapsed >= IDLE_DELAY) {
                    LOG.e(TAG, "time  : " + elapsed);
                    collapse();
                    return;
                }
            }
            scheduleAutoHide();
        }
    };

    private DialogManager(Activity activity) {
        super(activity);
        // The red packet image and click target are used only when the module map has a
        // "red_packet" entry whose is_open equals 1.
        Map<String, SDKInitInfo.AppModuleBean> module = PreferenceUtil.getInstance().getSDKInitInfo().getApp_module();
        if (module.get("red_packet") != null) {
            redPacketOn = module.get("red_packet").getIs_open() == 1;
        }
        initLayoutParams();

        view = View.inflate(activity, getLayoutRes("ltsdk_window_float"), null);
        String resName = redPacketOn ? "ltsdk_float_red_packet" : "ltsdk_logo";
        ImageView logoView = view.findViewById(getIdRes("ylhd_float_image"));
        logoView.setImageResource(ResourceUtil.getDrawableId(activity, resName));

        // The click listener keeps the module map read here, so a red packet click uses the size,
        // position and url known when the button was built.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (collapsed) {
                    expand();
                } else {
                    HomePager pager = new HomePager(v.getWidth(), layoutParams.x, layoutParams.y, onLeftEdge);
                    PreferenceUtil.getInstance().saveHomePager(pager);
                    if (redPacketOn && module.get("red_packet") != null) {
                        SDKInitInfo.AppModuleBean redPacketBean = module.get("red_packet");
                        ActivityDialog.showDialog(redPacketBean.getSize(),
                                redPacketBean.getPosition(),
                                redPacketBean.getUrl());
                    } else {
                        FloatHomeWindow.show(activity);
                    }
                }
            }
        });
        view.setOnTouchListener(new DragTouchListener());
    }

    /**
     * The window is not focusable, so key input stays with the activity, and not touch-modal, so
     * touches outside the button reach the windows behind. It starts 90 scaled units in from the
     * right edge and a fifth of the way down; on a 1920-px-high screen y is 384.
     */
    private void initLayoutParams() {
        // Sets the inherited windowManager field, which remove() later sets to null.
        windowManager = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
        layoutParams = new WindowManager.LayoutParams();
        layoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION;
        layoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS
                | WindowManager.LayoutParams.FLAG_FULLSCREEN;
        layoutParams.gravity = Gravity.START | Gravity.TOP;
        layoutParams.format = PixelFormat.TRANSLUCENT;

        layoutParams.y = screenHeight / 5;
        layoutParams.x = screenWidth - scaleSize(90);
    }

    /**
     * Adding the view also starts the idle countdown.
     */
    private void addToWindow(View view) {
        if (windowManager != null) {
            windowManager.addView(view, layoutParams);
            resetIdleTimer();
        }
    }

    private void updateLayout() {
        if (windowManager != null) {
            windowManager.updateViewLayout(view, layoutParams);
        }
    }

    private void show() {
        if (viewAdded) return;
        viewAdded = true;
        addToWindow(view);
    }

    /**
     * Takes the view out of the window and stops the idle checks. It also clears the static
     * instance and the window manager, so this object cannot be shown again.
     */
    private void remove() {
        if (!viewAdded) return;
        if (windowManager != null) {
            windowManager.removeViewImmediate(view);
        }
        if (handler != null) handler.removeCallbacks(hideRunnable);
        instance = null;
        windowManager = null;
        viewAdded = false;
    }

    private boolean isShowing() {
        return viewAdded;
    }

    private boolean isCollapsed() {
        return collapsed;
    }

    /**
     * Cancelling first keeps at most one pending idle check, however often the timer is reset.
     */
    private void scheduleAutoHide() {
        handler.removeCallbacks(hideRunnable);
        handler.postDelayed(hideRunnable, IDLE_DELAY / 6);
    }

    /**
     * Slides the button part-way past its edge. tempWidth divides before it multiplies: a 160-px
     * view hides 160/8*5 = 100 px, or 80 px (half) for the red packet. On the left, x goes to the
     * absolute -tempWidth, because the snap left it at 0. On the right, x moves by tempWidth from
     * where it is.
     */
    private void collapse() {
        if (collapsed || dragging || FloatHomeWindow.isShown()) return;
        if (view == null) return;
        int width = view.getWidth();
        int tempWidth = width / 8 * 5;
        if (redPacketOn) {
            tempWidth = width / 2;
        }
        if (onLeftEdge) {
            animator = ValueAnimator.ofInt(layoutParams.x, -tempWidth);
        } else {
            animator = ValueAnimator.ofInt(layoutParams.x, layoutParams.x + tempWidth);
        }
        animator.setDuration(ANIM_DURATION);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                layoutParams.x = (Integer) animation.getAnimatedValue();
                updateLayout();
            }
        });
        AnimatorSet anim = new AnimatorSet();
        anim.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // collapsed turns true only when the slide ends, so clicks and drags during the
                // slide still act on the expanded button.
                collapsed = true;
            }
        });
        if (!redPacketOn) {
            ObjectAnimator alpha = ObjectAnimator.ofFloat(view, "alpha", 1f, ALPHA_HIDDEN);
            alpha.setDuration(ANIM_DURATION);
            anim.play(animator).with(alpha);
        } else {
            anim.play(animator);
        }
        anim.start();
    }

    /**
     * Reverses collapse. Clearing collapsed at once makes repeated calls during the slide return
     * early. The offset is recomputed from the current width, so it matches the collapse only if
     * the view width has not changed.
     */
    private void expand() {
        if (!collapsed) return;
        collapsed = false;
        int width = view.getWidth();
        int tempWidth = width / 8 * 5;
        if (redPacketOn) {
            tempWidth = width / 2;
        }

        if (onLeftEdge) {
            animator = ValueAnimator.ofInt(-tempWidth, 0);
        } else {
            animator = ValueAnimator.ofInt(layoutParams.x, layoutParams.x - tempWidth);
        }
        animator.setDuration(ANIM_DURATION);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                layoutParams.x = (Integer) animation.getAnimatedValue();
                updateLayout();
            }
        });
        AnimatorSet anim = new AnimatorSet();

        anim.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Restarts the idle checks, which stopped after the collapse.
                resetIdleTimer();
            }
        });

        if (!redPacketOn) {
            ObjectAnimator alpha = ObjectAnimator.ofFloat(view, "alpha", ALPHA_HIDDEN, 1f);
            alpha.setDuration(ANIM_DURATION);
            anim.play(animator).with(alpha);
        } else {
            anim.play(animator);
        }
        anim.start();
    }

    private void resetIdleTimer() {
        lastTouchTime = System.currentTimeMillis();
        scheduleAutoHide();
    }

    // ───── Static API ──────────────────────────────────────────────

    public static void recordTouch() {
        // Restarts the idle countdown of the current button, if there is one; any exception is
        // logged, not thrown.
        try {
            DialogManager w = instance;
            if (w != null) {
                w.resetIdleTimer();
            }
        } catch (Exception e) {
            LOG.e(TAG, ("onTouchTime error--->" + e.getMessage()));
        }

    }

    public static void showFloatMenu() {
        try {
            Activity activity = SDKManager.getInstance().getActivity();
            // No button is made for a missing or finishing activity; a button built for another
            // activity stops its idle checks and a new one is built for this activity.
            if (activity == null || activity.isFinishing()) return;
            // The old button is not re-added; its idle checks stop and the new button is built in
            // the branch below.
            if (instance != null && instance.activity != activity) {
                instance.handler.removeCallbacks(instance.hideRunnable);
                instance = null;
            }
            if (instance == null) {
                instance = new DialogManager(activity);
            }
            if (!instance.isShowing() && !activity.isFinishing()) {
                instance.show();
            }
        } catch (Exception e) {
            LOG.e(TAG, ("ShowFloatMenu error--->" + e.getMessage()));
        }
    }

    public static void dismissFloatMenu() {
        try {
            // Closes the home window first; remove() then clears the static instance.
            FloatHomeWindow.dismiss();
            DialogManager w = instance;
            if (w != null) {
                w.remove();
            }
        } catch (Exception e) {
            LOG.e(TAG, ("DismissFloatMenu error--->" + e.getMessage()));
        }
    }

    public static void expandFloatMenu() {
        // Resets the idle timer even when the button is not collapsed and expand() returns at
        // once; this method does not catch exceptions.
        DialogManager w = instance;
        if (w != null) {
            w.resetIdleTimer();
            w.expand();
        }
    }

    public static boolean isFloatMenuShowing() {
        DialogManager w = instance;
        return w != null && w.isShowing();
    }

    public static boolean isFloatMenuCollapsed() {
        DialogManager w = instance;
        return w != null && w.isCollapsed();
    }

    // ───── Drag Touch Listener ──────────────────────────────────────

    private class DragTouchListener implements View.OnTouchListener {
        /**
         * The press point in raw screen pixels, and the gap from the window origin to the finger.
         * That gap keeps the button in the same place under the finger: with x = 900 and a press
         * at 950, offsetX = -50, so moving to 700 puts x at 650.
         */
        private int downX, downY;
        private float offsetX, offsetY;
        private AnimatorSet animSet;

        @Override
        public boolean onTouch(View v, MotionEvent event) {

            // Returning false leaves the event unconsumed, so a click on a collapsed button still
            // reaches the click listener and expands it.
            if (FloatHomeWindow.isShown() || collapsed) {
                return false;
            }
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    downX = (int) event.getRawX();
                    downY = (int) event.getRawY();
                    offsetX = layoutParams.x - downX;
                    offsetY = layoutParams.y - downY;
                    break;

                case MotionEvent.ACTION_MOVE:
                    layoutParams.x = (int) (event.getRawX() + offsetX);
                    layoutParams.y = (int) (event.getRawY() + offsetY);
                    // Keeps the whole button on screen: x in [0, screenWidth - width], y in [0,
                    // screenHeight - height]. On a 1080-px-wide screen a 160-px button stops at x
                    // = 920.
                    if (layoutParams.x < 0) layoutParams.x = 0;
                    int rightBound = screenWidth - view.getWidth();
                    if (layoutParams.x > rightBound) layoutParams.x = rightBound;
                    if (layoutParams.y < 0) layoutParams.y = 0;
                    int bottomBound = screenHeight - view.getHeight();
                    if (layoutParams.y > bottomBound) layoutParams.y = bottomBound;
                    updateLayout();
                    dragging = true;
                    break;

                // Every release, even a plain tap, snaps the button to an edge and sets
                // onLeftEdge.
                case MotionEvent.ACTION_UP:
                    float endX = event.getRawX();
                    float endY = event.getRawY();
                    float anchor;
                    // The side is chosen by where the finger lifts, not by the window position. On
                    // a 1080-px screen, a release at x = 540 counts as left and snaps to x = 0.
                    if (endX <= screenWidth / 2) {
                        onLeftEdge = true;
                        anchor = 0;
                    } else {
                        onLeftEdge = false;
                        anchor = screenWidth - view.getWidth();
                    }
                    ValueAnimator animator = ValueAnimator.ofFloat(layoutParams.x, anchor);
                    animator.setInterpolator(new AccelerateInterpolator());
                    animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                        @Override
                        public void onAnimationUpdate(ValueAnimator animation) {
                            float val = (float) animation.getAnimatedValue();
                            layoutParams.x = (int) val;
                            updateLayout();
                        }
                    });
                    animator.setDuration(ANIM_DURATION);
                    animSet = new AnimatorSet();

                    animSet.addListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            dragging = false;
                            resetIdleTimer();
                        }
                    });
                    animSet.play(animator);
                    animSet.start();
                    // A release more than 6 px from the press point on either axis is a drag.
                    // Otherwise the event passes on and may count as a click, and dragging stays
                    // true until the snap ends.
                    if (Math.abs(endX - downX) > 6 || Math.abs(endY - downY) > 6) {
                        // consume the event so the drag is not taken as a click
                        dragging = false;
                        return true;
                    }
                    break;
            }
            return false;
        }
    }
}
