/*
 * Hides the row of a just-connected network button on the import-friends screen, or hides the
 * whole buttons block once no other row is visible. Each button's parent view stands for its row.
 * The same ids exist in both innerButtonsContainer and outerButtonsContainer, and both copies are
 * changed together.
 */
package com.priberio.ui.openingmove;

import android.view.View;
import android.view.ViewGroup;

import com.priberio.R;
import com.priberio.ui.SafeRunnable;

final class MarkConnectedUi extends SafeRunnable
{

  final ImportFriendsFragment fragment;
  final int skipId;

  MarkConnectedUi(ImportFriendsFragment fragment, int skipId)
  {
    this.fragment = fragment;
    this.skipId = skipId;
  }

  @Override
  public final void safeRun()
  {
    // Exceptions from a missing view or a failed cast are caught and ignored, and any visibility
    // already changed before the failure stays as it is.
    try
    {
      // Starts true and turns false at the first other button whose parent is not GONE, so an
      // INVISIBLE row still counts as shown.
      boolean removeContainer = true;
     
      int[] ids = new int[] { R.id.facebook_connection_button, R.id.twitter_connection_button, R.id.gplus_connection_button, R.id.contacts_connection_button, R.id.odno_connection_button, R.id.vkontakte_connection_button };
      // Example: skipId is the Twitter button and only Facebook's row is still visible. The flag
      // turns false, so only the two Twitter rows are hidden.
      for (int id : ids) {
        if (id != this.skipId) {
          View joinedContainer = this.fragment.innerButtonsContainer.findViewById(id);
          if (((ViewGroup) joinedContainer.getParent()).getVisibility() != View.GONE) {
            removeContainer = false;
            break;
          }
        }
      }
      // hide the whole block when no other button is still visible, else only the skipped one
      if (removeContainer) {
    	View container = this.fragment.innerButtonsContainer.findViewById(R.id.import_friends_btns_container);
        container.setVisibility(View.GONE);
        container = this.fragment.outerButtonsContainer.findViewById(R.id.import_friends_btns_container);
        container.setVisibility(View.GONE);
        return;
      }
      View joinedView = this.fragment.innerButtonsContainer.findViewById(this.skipId);
      joinedView = (ViewGroup)joinedView.getParent();
      joinedView.setVisibility(View.GONE);
      joinedView = this.fragment.outerButtonsContainer.findViewById(this.skipId);
      joinedView = (ViewGroup)joinedView.getParent();
      joinedView.setVisibility(View.GONE);
    }
    catch (Exception e)
    {
    } 
  }
}
