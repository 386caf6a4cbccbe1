/*
 * Run on the view's thread to show a load error in the fragment's loading text view, falling back
 * to the generic network error string when the message is null.
 */
package com.priberio.ui.widget.mediaatom;

import android.widget.TextView;

import com.priberio.R;

final class MediaAtomErrorRunnable implements Runnable {
  final String error;
  final MediaAtomFeedListener owner;
  MediaAtomErrorRunnable(MediaAtomFeedListener owner, String error) {
    this.owner = owner;
    this.error = error;
  }

  @Override
  public final void run() {
    ((TextView) owner.fragment.rootView.findViewById(R.id.loading_textview))
        .setText(error != null ? error : owner.fragment.getResources().getString(R.string.network_error_msg));
  }
}
