/*
 * Passes feed load callbacks to a MediaAtomFragment by posting runnables to its root view, so the
 * post is shown on the UI thread whether it arrives through onLoaded or onResult. onLoadedWithPost
 * does nothing.
 */
package com.priberio.ui.widget.mediaatom;

import android.view.View;

import com.priberio.R;
import com.priberio.base.BaseEntity2;
import com.priberio.database.FeedListener;
import com.priberio.scheme.PriberioPost;

final class MediaAtomFeedListener extends FeedListener {
  final MediaAtomFragment fragment;

  MediaAtomFeedListener(MediaAtomFragment fragment) {
    this.fragment = fragment;
  }

  @Override
  public final void onLoadedWithPost(final BaseEntity2 result, final PriberioPost post) {}

  @Override
  public final void onLoaded(final BaseEntity2 result) {
    fragment.rootView.post(new MediaAtomLoadedRunnable(this, result));

  }

  @Override
  public final void onResult(final BaseEntity2 result) {
    fragment.rootView.post(new MediaAtomResultRunnable(this, result));
  }

  @Override
  public final void onError(final String errorMsg) {
    // Errors are shown only while the loading caption is visible. An error that arrives once
    // content is on screen is dropped.
    if (fragment.rootView.findViewById(R.id.loading_caption).getVisibility() == View.VISIBLE) {
      fragment.rootView.post(new MediaAtomErrorRunnable(this, errorMsg));
    }
  }
}
