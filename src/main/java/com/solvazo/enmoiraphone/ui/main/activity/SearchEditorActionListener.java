/*
 * Hands editor actions from a text field to SearchActivity.onSearchEditorAction with the activity
 * captured by create. The boolean it returns is passed straight back, so that method decides
 * whether the action is consumed.
 */
package com.solvazo.enmoiraphone.ui.main.activity;

import android.view.KeyEvent;
import android.widget.TextView;

final class SearchEditorActionListener implements TextView.OnEditorActionListener {
  private final SearchActivity activity;

  private SearchEditorActionListener(SearchActivity activity) {
    this.activity = activity;
  }

  public static TextView.OnEditorActionListener create(SearchActivity activity) {
    return new SearchEditorActionListener(activity);
  }

  @Override
  public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
    return SearchActivity.onSearchEditorAction(activity, textView, i, keyEvent);
  }
}
