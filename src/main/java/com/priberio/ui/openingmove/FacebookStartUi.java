/*
 * Posted to the UI thread for the Facebook import. It calls showProgress(true) on the hosting
 * RootTabActivity, the same step ContactsStartUi takes for contacts.
 */
package com.priberio.ui.openingmove;

import com.priberio.ui.SafeRunnable;
import com.priberio.ui.fragmenttabs.roottabactivity.RootTabActivity;

final class FacebookStartUi extends SafeRunnable
{

  final ImportFriendsFragment fragment;

  FacebookStartUi(ImportFriendsFragment fragment)
  {
    this.fragment = fragment;
  }

  @Override
  public final void safeRun()
  {
    ((RootTabActivity)this.fragment.getActivity()).showProgress(true);
  }
}
