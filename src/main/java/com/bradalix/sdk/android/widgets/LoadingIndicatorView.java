/*
 * Draws a loading spinner by itself. While the view is attached, a ValueAnimator sweeps fraction
 * from 0 to 1 every second, and each tick calls invalidate. onDraw then derives the centre dot's
 * size, the ring's radius and the ring's rotation from that one value. The Paint and RectF are
 * reused across frames, so the style and stroke width are set again on every draw before use.
 */
package com.bradalix.sdk.android.widgets;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

import com.bradalix.sdk.util.LOG;

/**
 * 加载动画控件：中心圆点脉动，外圈两段圆弧旋转（BallClipRotatePulseIndicator）
 */
public class LoadingIndicatorView extends View {
    private static final String TAG = "LoadingIndicatorView";
    private static final String DEFAULT_INDICATOR = "BallClipRotatePulseIndicator";
    /**
     * The size asked for when the parent leaves the size open, scaled by screen density; for
     * example, 45 dp at density 2 is 90 px.
     */
    private static final int DEFAULT_SIZE_DP = 45;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF arcRect = new RectF();
    private ValueAnimator animator;
    /**
     * Animation progress from 0 to 1, written by the update listener on each frame and read by
     * onDraw.
     */
    private float fraction;

    public LoadingIndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.WHITE);
    }

    public void setIndicatorColor(int color) {
        paint.setColor(color);
        invalidate();
    }

    /**
     * 按类名选择动画，只提供BallClipRotatePulseIndicator，其他名称仍显示该动画
     */
    public void setIndicator(String indicatorName) {
        // A name other than the default only logs a warning; the drawing never depends on the
        // name.
        if (!DEFAULT_INDICATOR.equals(indicatorName)) {
            LOG.w(TAG, "unknown indicator: " + indicatorName);
        }
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int size = (int) (DEFAULT_SIZE_DP * getResources().getDisplayMetrics().density);
        // resolveSize keeps the default size unless the spec is EXACTLY or an AT_MOST bound
        // smaller than it.
        setMeasuredDimension(resolveSize(size, widthMeasureSpec), resolveSize(size, heightMeasureSpec));
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The animator is made once and kept across detach and attach, so a view added to a window
        // again restarts the same animator without adding a second update listener.
        if (animator == null) {
            animator = ValueAnimator.ofFloat(0f, 1f);
            animator.setDuration(1000);
            animator.setRepeatCount(ValueAnimator.INFINITE);
            animator.setInterpolator(new LinearInterpolator());
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    fraction = (Float) animation.getAnimatedValue();
                    invalidate();
                }
            });
        }
        animator.start();
    }

    @Override
    protected void onDetachedFromWindow() {
        if (animator != null) {
            // Cancelling on detach stops the frames and invalidate calls for a view that is no
            // longer shown.
            animator.cancel();
        }
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        float radius = Math.min(getWidth(), getHeight()) / 2f;
        // 缩放 1 -> 0.3 -> 1
        float scale = 0.3f + 0.7f * Math.abs(1f - 2f * fraction);

        paint.setStyle(Paint.Style.FILL);
        // The dot is a third of the half-size times scale; in a 90 px view that is 15 px at full
        // scale and 4.5 px at its smallest.
        canvas.drawCircle(cx, cy, radius / 3f * scale, paint);

        float stroke = radius / 10f;
        // The stroke is subtracted so the ring stays inside the view; the ring shrinks with the
        // dot, but only to 0.6 + 0.4 × 0.3 = 72 % of its full radius.
        float arcRadius = (radius - stroke) * (0.6f + 0.4f * scale);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(stroke);
        arcRect.set(cx - arcRadius, cy - arcRadius, cx + arcRadius, cy + arcRadius);
        // save and restore limit the rotation to the two arcs, so it does not build up on the
        // canvas from one frame to the next.
        canvas.save();
        canvas.rotate(360f * fraction, cx, cy);
        // Two opposite 90-degree arcs, one over 225–315 and one over 45–135, leave gaps on the
        // sides that turn with the rotation.
        canvas.drawArc(arcRect, 225, 90, false, paint);
        canvas.drawArc(arcRect, 45, 90, false, paint);
        canvas.restore();
    }
}
