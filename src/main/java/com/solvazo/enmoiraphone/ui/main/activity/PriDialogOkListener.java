/*
 * Forwards a dialog button click to MainActivity.onPriDialogOk together with the activity captured
 * by create, so the handling itself stays in MainActivity.
 */
package com.solvazo.enmoiraphone.ui.main.activity;

import android.content.DialogInterface;

final class PriDialogOkListener implements DialogInterface.OnClickListener {
  private final MainActivity activity;

  private PriDialogOkListener(MainActivity activity) {
    this.activity = activity;
  }

  public static DialogInterface.OnClickListener create(MainActivity activity) {
    return new PriDialogOkListener(activity);
  }

  @Override
  public void onClick(DialogInterface dialogInterface, int i) {
    MainActivity.onPriDialogOk(activity, dialogInterface, i);
  }
}
