/*
 * Relays the dialog's show event to MainActivity.onPriDialogShow, handing over both the
 * AlertDialog captured by create and the DialogInterface the framework passes in.
 */
package com.solvazo.enmoiraphone.ui.main.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;

final class PriDialogShowListener implements DialogInterface.OnShowListener {
  private final AlertDialog dialog;

  private PriDialogShowListener(AlertDialog dialog) {
    this.dialog = dialog;
  }

  public static DialogInterface.OnShowListener create(AlertDialog dialog) {
    return new PriDialogShowListener(dialog);
  }

  @Override
  public void onShow(DialogInterface dialogInterface) {
    MainActivity.onPriDialogShow(dialog, dialogInterface);
  }
}
