/*
 * Custom view that inflates its own layout into itself and exposes setters for the title text and
 * for the left icon's visibility, image and click listener.
 */
package com.solvazo.common.commonwidget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solvazo.common.R;

/**
 * A title bar: a left icon (given by the screen, usually a back arrow) and a centred title.
 */
public class NormalTitleBar extends RelativeLayout {
    private final ImageView ivLeft;
    private final TextView tvTitle;

    public NormalTitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        // A non-null root attaches the inflated children to this layout, which is why findViewById
        // on this finds them.
        LayoutInflater.from(context).inflate(R.layout.common_title_bar, this);
        ivLeft = findViewById(R.id.common_iv_left);
        tvTitle = findViewById(R.id.common_tv_title);
    }

    public void setTitleText(String text) {
        tvTitle.setText(text);
    }

    public void setIvLeftVisibility(boolean visible) {
        // GONE rather than INVISIBLE, so a hidden icon takes no space in the layout.
        ivLeft.setVisibility(visible ? VISIBLE : GONE);
    }

    public void setIvLeftImageResource(int resId) {
        ivLeft.setImageResource(resId);
    }

    public void setOnIvLeftClickListener(OnClickListener listener) {
        ivLeft.setOnClickListener(listener);
    }
}
