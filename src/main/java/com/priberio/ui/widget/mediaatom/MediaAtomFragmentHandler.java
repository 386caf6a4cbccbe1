/*
 * Shows the fragment's post once the fragment is attached. Until then, while the fragment is not
 * detached, not being removed and has no data loaded, each message queues message 2 again so the
 * check repeats.
 */
package com.priberio.ui.widget.mediaatom;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

final class MediaAtomFragmentHandler extends Handler {
  final MediaAtomFragment fragment;

  MediaAtomFragmentHandler(MediaAtomFragment fragment) {
    this.fragment = fragment;
  }

  @Override
  public final void handleMessage(final Message msg) {

    Log.e("FragmentStandaloneMediaAtom", "called");
    if (fragment.attached) {
      MediaAtomFragment.showPost(fragment, fragment.post);
    } else if (!fragment.isDetached() && !fragment.isRemoving() && !fragment.dataLoaded) {
      Log.e("FragmentStandaloneMediaAtom", "isDetached=" + fragment.isDetached() + " isRemoving=" + fragment.isRemoving());
      // Clearing pending copies first keeps at most one retry in the queue.
      fragment.handler.removeMessages(2);
      fragment.handler.sendEmptyMessage(2);
    }
  }
}
