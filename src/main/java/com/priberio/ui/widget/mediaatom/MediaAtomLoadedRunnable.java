package com.priberio.ui.widget.mediaatom;

import com.priberio.base.BaseEntity2;
import com.priberio.scheme.PriberioPost;

final class MediaAtomLoadedRunnable implements Runnable {
  final BaseEntity2 result;
  final MediaAtomFeedListener owner;

  MediaAtomLoadedRunnable(MediaAtomFeedListener owner, BaseEntity2 result) {
    this.owner = owner;
    this.result = result;
  }


  @Override
  public final void run() {
    // A null result is ignored. A non-null result must be a PriberioPost, or the cast fails.
    if (result != null) {
      MediaAtomFragment.showPost(owner.fragment, (PriberioPost) result);
    }
  }
}
