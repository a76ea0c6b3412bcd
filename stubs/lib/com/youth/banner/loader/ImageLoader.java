/* Stand-in for the Banner library (com.youth.banner), written from the app's callers. */
package com.youth.banner.loader;

import android.content.Context;
import android.widget.ImageView;

import java.io.Serializable;

/**
 * Puts one of a Banner's images into the page's ImageView.
 */
public abstract class ImageLoader implements Serializable {

    /**
     * @param path one element of the list given to Banner.a(List)
     */
    public abstract void displayImage(Context context, Object path, ImageView imageView);
}
