/*
 * Adapts the banner library's image-loading hook: string paths load through ImageLoader2 with the
 * default logo as both placeholder and error image, integer paths are shown as resource IDs, and
 * any other type leaves the view untouched.
 */
package com.solvazo.enmoiraphone.util;

import android.content.Context;
import android.widget.ImageView;

import com.solvazo.common.util.ImageLoader2;
import com.solvazo.enmoiraphone.R;
import com.youth.banner.loader.ImageLoader;

/**
 * bannerImageLoad
 */
public class BannerImageLoadUtil extends ImageLoader {

    private static final long serialVersionUID = 3886047555727864470L;

    @Override
    public void displayImage(Context context, Object path, ImageView imageView) {
        if (path instanceof String) {
            ImageLoader2.load(context, imageView, (String) path, R.mipmap.details_bg_logo_default, R.mipmap.details_bg_logo_default);
        } else if (path instanceof Integer) {
            ImageLoader2.displayResource(context, imageView, (int) path);
        }
    }

}
