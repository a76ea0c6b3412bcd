/*
 * Runnable that holds one ModelFragment strongly and, when run, passes it to the static
 * ModelFragment.onPostDelayed.
 */
package com.solvazo.enmoiraphone.ui.main.fragment;

final class ModelFragmentPostRunnable implements Runnable {
  private final ModelFragment fragment;

  private ModelFragmentPostRunnable(ModelFragment fragment) {
    this.fragment = fragment;
  }

  public static Runnable create(ModelFragment fragment) {
    return new ModelFragmentPostRunnable(fragment);
  }

  @Override
  public void run() {
    ModelFragment.onPostDelayed(fragment);
  }

}
