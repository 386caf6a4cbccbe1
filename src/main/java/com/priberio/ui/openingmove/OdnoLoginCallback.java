/*
 * Gets the Odnoklassniki sign-in result. Success starts the fragment's Odnoklassniki connect,
 * failure shows the failed-auth toast, and cancel does nothing, so neither the progress indicator
 * nor odnoPending is touched here.
 */
package com.priberio.ui.openingmove;

import android.widget.Toast;

import com.priberio.R;
import com.priberio.socialnetwork.odnoklassniki.OdnoklassnikiAuthCallback;
import com.priberio.ui.Navigation;

final class OdnoLoginCallback extends OdnoklassnikiAuthCallback
{

  final OdnoClickListener clickListener;

  OdnoLoginCallback(OdnoClickListener clickListener)
  {
    this.clickListener = clickListener;
  }

  @Override
  public final void onFailure()
  {
    Navigation.showToastResource(this.clickListener.fragment.getActivity(), R.string.odno_failed_auth_toast_text, Toast.LENGTH_LONG);
  }

  @Override
  public final void onSuccess()
  {
    this.clickListener.fragment.startOdnoConnect();
  }

  @Override
  public final void onCancel()
  {
  }
}
