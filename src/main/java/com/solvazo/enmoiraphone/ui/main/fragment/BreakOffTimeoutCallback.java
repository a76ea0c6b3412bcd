package com.solvazo.enmoiraphone.ui.main.fragment;

import com.solvazo.common.util.CountdownTimer;

/**
 * Holds the fragment strongly until the timer drops this callback. onFinish forwards to the static
 * onBreakOffTimeout with it.
 */
final class BreakOffTimeoutCallback implements CountdownTimer.TimerCallback {
  private final PrinterStateFragment fragment;

  private BreakOffTimeoutCallback(PrinterStateFragment fragment) {
    this.fragment = fragment;
  }

  public static CountdownTimer.TimerCallback create(PrinterStateFragment fragment) {
    return new BreakOffTimeoutCallback(fragment);
  }

  @Override
  public void onFinish() {
    PrinterStateFragment.onBreakOffTimeout(fragment);
  }

}
