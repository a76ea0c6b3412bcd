/*
 * Draws a row of itemCount circles in the unselected color and moves one child view, a circle in
 * the selected color, across them as the pager scrolls. Each dot occupies dotSpacing = 2 * radius
 * + dotPadding, after a leading dotPadding. onMeasure sizes the row from these values, onDraw
 * paints the fixed dots, and onLayout places the moving dot at position plus fraction.
 * setPositionAndOffset, setItemCount, setPadding and setRadius all request a new layout.
 */
package com.solvazo.gallery;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;

import com.zhy.autolayout.AutoLinearLayout;

public class ViewPagerIndicator extends AutoLinearLayout {

    private int currentPosition = 0;
    private View selectedDot;
    private int itemCount = 0;
    private int dotPadding = 8;
    private Paint paint;
    private int radius = 8;
    /**
     * Must stay 2 * radius + dotPadding. setPadding and setRadius recompute it. With the defaults
     * it is 24.
     */
    private int dotSpacing = radius * 2 + dotPadding;
    private float positionOffset;
    private Context context;

    public ViewPagerIndicator(Context context) {
        this(context, null);
    }

    public ViewPagerIndicator(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ViewPagerIndicator(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initView();
    }

    private void initView() {

        setOrientation(HORIZONTAL);

//          We want to get our onDraw called
        setWillNotDraw(false);

        paint = new Paint();
        paint.setAntiAlias(true);
//      color of the unselected dots
        paint.setColor(ContextCompat.getColor(context, R.color.viewPagerIndicator_normal));
        // The only child. onLayout places it by hand.
        selectedDot = new IndicatorDot(context);
        addView(selectedDot);
    }


    @Override
    protected void onDraw(Canvas canvas) {
        // A ViewGroup draws its children after onDraw, so the selected dot is painted over the
        // fixed ones.
        super.onDraw(canvas);

        for (int i = 0; i < itemCount; i++) {

            // The center of dot i is dotPadding + radius + i * dotSpacing. With the defaults the x
            // values are 16, 40, 64 and so on, and y is 16.
            canvas.drawCircle(dotPadding + radius + i * radius * 2 + i * dotPadding, dotPadding + radius, radius, paint);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
//      得到的offset是  position加上 offset 百分比的distance到下一个
        selectedDot.layout((int) (dotPadding + dotSpacing * (currentPosition + positionOffset)), dotPadding, (int) (dotSpacing * (currentPosition + 1 + positionOffset)), dotPadding + radius * 2);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The measure specs are ignored. With the defaults and 3 items the size is 80 by 32, and
        // with 0 items it is 8 by 32.
        int height = radius * 2 + dotPadding * 2;
//      每个点占 radius * 2 + dotPadding，再加上起始的 dotPadding
        int width = dotPadding + (radius * 2 + dotPadding) * itemCount;
        setMeasuredDimension(width, height);
    }

    public void setPositionAndOffset(int position, float positionOffset) {

//      the position of the viewPager
        this.currentPosition = position;
//      the offset distance of the viewPager  计算到下一张
        this.positionOffset = positionOffset;

        // A new layout is requested on every scroll frame, which moves the selected dot.
        requestLayout();
    }

    /**
     * Changes only the gap between dots. View itself has no one-argument setPadding, so the view's
     * own padding stays unchanged.
     */
    public void setPadding(int padding) {
        this.dotPadding = padding;
        this.dotSpacing = radius * 2 + this.dotPadding;
        requestLayout();
    }

    public void setItemCount(int itemCount) {
        this.itemCount = itemCount;
        requestLayout();
    }

    public void setRadius(int radius) {
        this.radius = radius;
        this.dotSpacing = this.radius * 2 + dotPadding;
        requestLayout();
    }

    /**
     * Reads the enclosing view's current radius, so after setRadius it measures and draws at the
     * new size. It is measured as a square of side 2 * radius with the circle at its center.
     */
    private class IndicatorDot extends View {

        private Paint paint;

        public IndicatorDot(Context context) {
            super(context);
            paint = new Paint();
            paint.setAntiAlias(true);
//          color of the selected dot
            paint.setColor(ContextCompat.getColor(ViewPagerIndicator.this.context, R.color.viewPagerIndicator_select));
        }

        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);

            canvas.drawCircle(radius, radius, radius, paint);
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            int specSize = radius * 2;
            setMeasuredDimension(specSize, specSize);
        }
    }
}
