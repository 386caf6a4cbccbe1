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
    // vkontaktePending is cleared first, then the indicator is hidden only when isConnecting() is
    // false.
    this.task.fragment.vkontaktePending = false;
    if (!this.task.fragment.isConnecting())
      ((RootTabActivity)this.task.fragment.getActivity()).hideProgress();
  }
}
