/*
 * When the dialog appears, calls MainActivity.onPrivacyDialogShow with the AlertDialog captured by
 * create plus the DialogInterface supplied by the show callback, keeping the handling inside
 * MainActivity.
 */
package com.solvazo.enmoiraphone.ui.main.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;

final class PrivacyDialogShowListener implements DialogInterface.OnShowListener {
  private final AlertDialog dialog;

  private PrivacyDialogShowListener(AlertDialog dialog) {
    this.dialog = dialog;
  }

  public static DialogInterface.OnShowListener create(AlertDialog dialog) {
    return new PrivacyDialogShowListener(dialog);
  }

  @Override
  public void onShow(DialogInterface dialogInterface) {
    MainActivity.onPrivacyDialogShow(dialog, dialogInterface);
  }
}
