package com.solvazo.enmoiraphone.ui.main.fragment;

/**
 * Holds one fragment and forwards each onStartRefreshing() call to the static
 * ModelFragment.onRefresh with that fragment.
 */
final class ModelFragmentRefreshListener implements com.jimi_wu.ptlrecyclerview.PullToRefresh.OnRefreshListener {
  private final ModelFragment fragment;

  private ModelFragmentRefreshListener(ModelFragment fragment) {
    this.fragment = fragment;
  }

  public static com.jimi_wu.ptlrecyclerview.PullToRefresh.OnRefreshListener create(ModelFragment fragment) {
    return new ModelFragmentRefreshListener(fragment);
  }

  @Override
  public void onStartRefreshing() {
    ModelFragment.onRefresh(fragment);
  }

}
