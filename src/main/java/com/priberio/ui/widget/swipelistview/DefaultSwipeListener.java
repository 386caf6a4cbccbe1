package com.priberio.ui.widget.swipelistview;

/**
 * A default empty implementation. Subclass and implement only the callbacks you
 * need.
 */
public class DefaultSwipeListener implements SwipeListener {

  /**
   * {@inheritDoc}
   */
  @Override
  public void onClosed(int position) {
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public void onOpened(int position) {
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public void onClickFrontView(int position) {
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public void onClickBackView(int position) {
  }
}
