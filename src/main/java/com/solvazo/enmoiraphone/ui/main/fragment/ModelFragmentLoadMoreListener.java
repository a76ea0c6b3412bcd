package com.solvazo.enmoiraphone.ui.main.fragment;

/**
 * Holds one fragment and forwards onStartLoading(page) unchanged to the static
 * ModelFragment.onLoadMore with that fragment.
 */
final class ModelFragmentLoadMoreListener implements com.jimi_wu.ptlrecyclerview.PullToLoad.OnLoadListener {
  private final ModelFragment fragment;

  private ModelFragmentLoadMoreListener(ModelFragment fragment) {
    this.fragment = fragment;
  }

  public static com.jimi_wu.ptlrecyclerview.PullToLoad.OnLoadListener create(ModelFragment fragment) {
    return new ModelFragmentLoadMoreListener(fragment);
  }

  @Override
  public void onStartLoading(int page) {
    ModelFragment.onLoadMore(fragment, page);
  }

}
