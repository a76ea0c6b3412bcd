/*
 * Adapts a dialog click into a call to MainActivity.onPriDialogCancel, passing the activity
 * captured by create along with the dialog and the clicked button index unchanged.
 */
package com.solvazo.enmoiraphone.ui.main.activity;

import android.content.DialogInterface;

final class PriDialogCancelListener implements DialogInterface.OnClickListener {
  private final MainActivity activity;

  private PriDialogCancelListener(MainActivity activity) {
    this.activity = activity;
  }

  public static DialogInterface.OnClickListener create(MainActivity activity) {
    return new PriDialogCancelListener(activity);
  }

  @Override
  public void onClick(DialogInterface dialogInterface, int i) {
    MainActivity.onPriDialogCancel(activity, dialogInterface, i);
  }
}
