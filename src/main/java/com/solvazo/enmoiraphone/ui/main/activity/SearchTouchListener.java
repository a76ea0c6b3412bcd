/*
 * Forwards touch events on a view to SearchActivity.onClearTouch with the captured activity. Its
 * boolean result is returned unchanged, so that method decides whether the touch is consumed.
 */
package com.solvazo.enmoiraphone.ui.main.activity;

import android.view.MotionEvent;
import android.view.View;

final class SearchTouchListener implements View.OnTouchListener {
  private final SearchActivity activity;

  private SearchTouchListener(SearchActivity activity) {
    this.activity = activity;
  }

  public static View.OnTouchListener create(SearchActivity activity) {
    return new SearchTouchListener(activity);
  }

  @Override
  public boolean onTouch(View view, MotionEvent motionEvent) {
    return SearchActivity.onClearTouch(activity, view, motionEvent);
  }
}
