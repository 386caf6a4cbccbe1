package com.priberio.ui.openingmove;

import com.priberio.ui.SafeRunnable;
import com.priberio.ui.fragmenttabs.roottabactivity.RootTabActivity;

final class ImportFriendsFragment$3$2 extends SafeRunnable
{

  final ImportFriendsFragment$3 task;

  ImportFriendsFragment$3$2(ImportFriendsFragment$3 task)
  {
    this.task = task;
  }

  @Override
  public final void safeRun()
  {
    // The indicator is hidden only when isConnecting() is false, and access$4200 is called
    // afterwards.
    if (!this.task.fragment.isConnecting())
      ((RootTabActivity)this.task.fragment.getActivity()).hideProgress();
    ImportFriendsFragment.access$4200(this.task.fragment);
  }
}
