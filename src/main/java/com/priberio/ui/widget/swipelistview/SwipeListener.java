package com.priberio.ui.widget.swipelistview;

/**
 * Callback methods to be invoked when an event on item take place.
 */
public interface SwipeListener {

  /**
   * Called when user open an item.
   *
   * @param position  The position on the list.
   */
  void onOpened(int position);

  /**
   * Called when user close an item.
   *
   * @param position  The position on the list.
   */
  void onClosed(int position);

  /**
   * Called when user click on front layout of item
   */
  void onClickFrontView(int position);

  /**
   * Called when user click on back layout of item
   */
  void onClickBackView(int position);
}
