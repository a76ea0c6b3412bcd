/*
 * Passes focus gains and losses of a view to SearchActivity.onSearchFocusChange, supplying the
 * SearchActivity captured by create along with the view and its new focus flag.
 */
package com.solvazo.enmoiraphone.ui.main.activity;

import android.view.View;

final class SearchFocusChangeListener implements View.OnFocusChangeListener {
  private final SearchActivity activity;

  private SearchFocusChangeListener(SearchActivity activity) {
    this.activity = activity;
  }

  public static View.OnFocusChangeListener create(SearchActivity activity) {
    return new SearchFocusChangeListener(activity);
  }

  @Override
  public void onFocusChange(View view, boolean b) {
    SearchActivity.onSearchFocusChange(activity, view, b);
  }
}
