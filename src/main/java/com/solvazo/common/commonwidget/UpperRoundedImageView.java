/*
 * ImageView that clips its drawing to a path rebuilt from the current size on every onDraw.
 */
package com.solvazo.common.commonwidget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An ImageView with its two upper corners rounded.
 */
public class UpperRoundedImageView extends ImageView {
    private final Path path = new Path();
    private final RectF rect = new RectF();
    private final float[] radii;

    public UpperRoundedImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float r = 6 * getResources().getDisplayMetrics().density;
        // Radii come in x,y pairs for the top-left, top-right, bottom-right and bottom-left
        // corners, so only the top two corners get 6 dp.
        radii = new float[]{r, r, r, r, 0, 0, 0, 0};
    }

    @Override
    protected void onDraw(Canvas canvas) {
        rect.set(0, 0, getWidth(), getHeight());
        path.reset();
        path.addRoundRect(rect, radii, Path.Direction.CW);
        // Clipping before super.onDraw makes the image itself draw only inside the rounded path.
        canvas.clipPath(path);
        super.onDraw(canvas);
    }
}
