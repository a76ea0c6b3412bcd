/*
 * Shared item-click listener with no state of its own: every gallery click passes its view and
 * position straight to the static ModelFragment.onGalleryItemClick.
 */
package com.solvazo.enmoiraphone.ui.main.fragment;

import android.view.View;

import com.solvazo.gallery.ItemClickListener;

final class GalleryClickListener implements ItemClickListener {
  private static final GalleryClickListener instance = new GalleryClickListener();

  private GalleryClickListener() {
  }

  public static ItemClickListener getInstance() {
    return instance;
  }

  @Override
  public void onItemClick(View view, int position) {
    ModelFragment.onGalleryItemClick(view, position);
  }

}
