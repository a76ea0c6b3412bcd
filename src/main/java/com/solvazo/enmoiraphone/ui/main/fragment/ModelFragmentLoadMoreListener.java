package com.solvazo.enmoiraphone.ui.main.fragment;

/**
 * Holds one fragment and forwards a(page) unchanged to the static ModelFragment.onLoadMore with
 * that fragment.
 */
final class ModelFragmentLoadMoreListener implements com.jimi_wu.ptlrecyclerview.PullToLoad.b {
  private final ModelFragment fragment;

  private ModelFragmentLoadMoreListener(ModelFragment fragment) {
    this.fragment = fragment;
  }

  public static com.jimi_wu.ptlrecyclerview.PullToLoad.b create(ModelFragment fragment) {
    return new ModelFragmentLoadMoreListener(fragment);
  }

  @Override
  public void a(int page) {
    ModelFragment.onLoadMore(fragment, page);
  }

}
