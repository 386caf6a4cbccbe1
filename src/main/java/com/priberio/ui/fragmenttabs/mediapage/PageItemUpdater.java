/*
 * Callback through which a video page reports a reloaded post for its pager position.
 */
package com.priberio.ui.fragmenttabs.mediapage;

import com.priberio.scheme.PriberioPost;

public abstract class PageItemUpdater {

  final MediaPageAdapter adapter;
  /**
   * Page index, which the adapter sets after construction.
   */
  int position;

  public PageItemUpdater(MediaPageAdapter adapter) {
    this.adapter = adapter;
  }

  public abstract void onPostChanged(final PriberioPost post);
}
