/*
 * Container that draws a progress arc over its children; setProgress stores the value and
 * invalidate makes dispatchDraw redraw it.
 */
package com.solvazo.common.commonwidget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.solvazo.common.R;

/**
 * A FrameLayout that draws a progress of 0..100 as an arc around its children, from the top
 * clockwise.
 */
public class RoundFrameLayout extends FrameLayout {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private int progress;

    public RoundFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
        // A stroke 4 dp wide, converted to pixels by screen density.
        paint.setStrokeWidth(4 * getResources().getDisplayMetrics().density);
        paint.setColor(getResources().getColor(R.color.common_progress));
    }

    public void setProgress(int progress) {
        this.progress = progress;
        invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        // The stroke is centred on the oval's edge, so insetting by half its width keeps the whole
        // stroke inside the view.
        float inset = paint.getStrokeWidth() / 2;
        oval.set(inset, inset, getWidth() - inset, getHeight() - inset);
        // Drawn after super.dispatchDraw so it sits over the children. For example, progress 25
        // sweeps 90 degrees, from -90 (twelve o'clock) to three o'clock.
        canvas.drawArc(oval, -90, 360 * progress / 100f, false, paint);
    }
}
