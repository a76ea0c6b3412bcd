/*
 * Routes a dialog click to the static MainActivity.onPrivacyDialogClick, which needs no activity
 * reference.
 */
package com.solvazo.enmoiraphone.ui.main.activity;

import android.content.DialogInterface;

final class PrivacyDialogClickListener implements DialogInterface.OnClickListener {
  /**
   * Holds no state, so one eagerly created instance is shared by every getInstance caller.
   */
  private static final PrivacyDialogClickListener INSTANCE = new PrivacyDialogClickListener();

  private PrivacyDialogClickListener() {
  }

  public static DialogInterface.OnClickListener getInstance() {
    return INSTANCE;
  }

  @Override
  public void onClick(DialogInterface dialogInterface, int i) {
    MainActivity.onPrivacyDialogClick(dialogInterface, i);
  }
}
