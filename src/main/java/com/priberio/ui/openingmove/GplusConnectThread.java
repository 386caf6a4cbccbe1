package com.priberio.ui.openingmove;

import com.priberio.session.UserSession;

final class GplusConnectThread extends Thread
{

  final ImportFriendsFragment fragment;

  GplusConnectThread(ImportFriendsFragment fragment)
  {
    this.fragment = fragment;
  }

  @Override
  public final void run()
  {
    try
    {
      // Any exception from getting the client or starting the load, such as a null client, goes to
      // onGplusConnectFailed.
      com.google.android.gms.plus.b_2 plusClient = UserSession.getInstance().getPlusClient();
      plusClient.a(new GplusPeopleListener(this, plusClient), null);
    }
    catch (Exception e)
    {
      this.fragment.onGplusConnectFailed();
    }
  }
}
