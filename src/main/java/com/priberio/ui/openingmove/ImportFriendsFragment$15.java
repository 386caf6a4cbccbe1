package com.priberio.ui.openingmove;

import com.priberio.session.UserSession;

final class ImportFriendsFragment$15 extends Thread
{

  final ImportFriendsFragment fragment;

  ImportFriendsFragment$15(ImportFriendsFragment fragment_)
  {
    this.fragment = fragment_;
  }

  @Override
  public final void run()
  {
    try
    {
      // Any exception from getting the client or starting the load, such as a null client, goes to
      // access$5400.
      com.google.android.gms.plus.b_2 plusClient = UserSession.getInstance().getPlusClient();
      plusClient.a(new ImportFriendsFragment$15$1(this, plusClient), null);
    }
    catch (Exception e)
    {
      ImportFriendsFragment.access$5400(this.fragment);
    }
  }
}
