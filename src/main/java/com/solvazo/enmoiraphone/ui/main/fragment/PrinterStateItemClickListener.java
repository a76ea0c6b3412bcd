/*
 * Adapter-view item-click listener bound to one PrinterStateFragment, which it holds strongly.
 * Each click forwards that fragment and all four callback arguments unchanged to the static
 * PrinterStateFragment.onPrinterItemClick.
 */
package com.solvazo.enmoiraphone.ui.main.fragment;

import android.view.View;
import android.widget.AdapterView;

final class PrinterStateItemClickListener implements AdapterView.OnItemClickListener {
  private final PrinterStateFragment fragment;

  private PrinterStateItemClickListener(PrinterStateFragment fragment) {
    this.fragment = fragment;
  }

  public static AdapterView.OnItemClickListener create(PrinterStateFragment fragment) {
    return new PrinterStateItemClickListener(fragment);
  }

  @Override
  public void onItemClick(AdapterView parent, View view, int position, long id) {
    PrinterStateFragment.onPrinterItemClick(fragment, parent, view, position, id);
  }

}
