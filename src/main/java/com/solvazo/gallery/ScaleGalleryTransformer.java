/*
 * Shrinks and fades pages as they leave the center of the pager. Scale is max(0.85, 1 -
 * |position|) and alpha maps 0.85 to 1 onto 0.5 to 1. A page at 0.1 gets scale 0.9 and alpha about
 * 0.67. A page at ±1 gets 0.85 and 0.5. Each side is shifted toward the center: width 300, height
 * 400 and scale 0.85 give 22.5 - 15 = 7.5 px.
 */
package com.solvazo.gallery;

import android.support.v4.view.ViewPager;
import android.view.View;

public class ScaleGalleryTransformer implements ViewPager.PageTransformer {

    @Override
    public void transformPage(View page, float position) {

        if (position >= -1 || position <= 1) {
            final float height = page.getHeight();
            final float width = page.getWidth();
            final float scaleFactor = Math.max(0.85f, 1 - Math.abs(position));
//            the vertical offset is (height - height * factor) / 2 = height / 2 * (1 - factor)
//            same for horizontal offset
            final float vertOffset = (height * (1 - scaleFactor) / 2);
            final float horOffset = (width * (1 - scaleFactor) / 2);

//            scale around the center of the page
            page.setPivotY(0.5f * height);
            page.setPivotX(0.5f * width);

            if (position < 0) {
                page.setTranslationX(horOffset - vertOffset / 2);
            } else {
                page.setTranslationX(-horOffset + vertOffset / 2);
            }

            page.setScaleX(scaleFactor);
            page.setScaleY(scaleFactor);
            page.setAlpha((scaleFactor - 0.85f) / (1 - 0.85f) * 0.5f + 0.5f);
        }
    }
}
