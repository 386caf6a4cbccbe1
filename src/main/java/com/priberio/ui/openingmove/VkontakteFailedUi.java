package com.priberio.ui.openingmove;

import com.priberio.ui.SafeRunnable;
import com.priberio.ui.fragmenttabs.roottabactivity.RootTabActivity;

final class VkontakteFailedUi extends SafeRunnable
{

  final VkontakteConnectThread task;

  VkontakteFailedUi(VkontakteConnectThread task)
  {
    this.task = task;
  }

  @Override
  public final void safeRun()
  {
    // The indicator is hidden only when isConnecting() is false, and vkontaktePending is cleared
    // afterwards.
    if (!this.task.fragment.isConnecting())
      ((RootTabActivity)this.task.fragment.getActivity()).hideProgress();
    this.task.fragment.vkontaktePending = false;
  }
}
