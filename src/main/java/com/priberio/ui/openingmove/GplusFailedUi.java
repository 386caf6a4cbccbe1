/*
 * Runs on the UI thread. It hides progress on the hosting RootTabActivity only when the fragment's
 * isConnecting is false, so an import still running keeps progress shown.
 */
package com.priberio.ui.openingmove;

import com.priberio.ui.SafeRunnable;
import com.priberio.ui.fragmenttabs.roottabactivity.RootTabActivity;

final class GplusFailedUi extends SafeRunnable
{

  final ImportFriendsFragment fragment;

  GplusFailedUi(ImportFriendsFragment fragment)
  {
    this.fragment = fragment;
  }

  @Override
  public final void safeRun()
  {
    if (!this.fragment.isConnecting())
      ((RootTabActivity)this.fragment.getActivity()).hideProgress();
  }
}
