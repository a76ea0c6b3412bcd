/*
 * Before ImageView draws, clips the canvas to a view-sized rounded rectangle with 8dp corners, so
 * the image takes the rounded shape. The background is drawn before onDraw and stays unclipped.
 * The one Path is reset and refilled on each draw rather than allocated again.
 */
package com.solvazo.gallery.roundedimageview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.solvazo.gallery.DensityUtil;

/**
 * An ImageView with rounded corners.
 */
public class RoundedIV extends ImageView {
    private final Path path = new Path();

    public RoundedIV(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float radius = DensityUtil.dp2px(getContext(), 8);
        path.reset();
        path.addRoundRect(new RectF(0, 0, getWidth(), getHeight()), radius, radius, Path.Direction.CW);
        canvas.clipPath(path);
        super.onDraw(canvas);
    }
}
