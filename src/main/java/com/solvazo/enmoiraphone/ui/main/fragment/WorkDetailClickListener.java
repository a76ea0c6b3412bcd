/*
 * Click listener that fixes one ModelFragment and one WorkDetail at creation. A click calls the
 * fragment's instance method onWorkDetailClick with that detail and the clicked view, so each item
 * needs its own listener.
 */
package com.solvazo.enmoiraphone.ui.main.fragment;

import android.view.View;

import com.solvazo.enmoiraphone.api.bean.WorkDetail;

final class WorkDetailClickListener implements View.OnClickListener {
  private final ModelFragment owner;

  private final WorkDetail detail;

  private WorkDetailClickListener(ModelFragment owner, WorkDetail detail) {
    this.owner = owner;
    this.detail = detail;
  }

  public static View.OnClickListener create(ModelFragment owner, WorkDetail detail) {
    return new WorkDetailClickListener(owner, detail);
  }

  @Override
  public void onClick(View view) {
    owner.onWorkDetailClick(detail, view);
  }

}
