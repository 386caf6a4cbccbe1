/*
 * Base for paged post-list fragments that adds block and unblock click listeners for the user that
 * getUserId returns. Each click clears the top bar state and sends a request. The request's
 * callback refreshes the top bar and shows a toast. A null response shows the failure message. A
 * successful status also updates the stored user's blocked flag. A failed status shows the
 * server's error text. The callback then resets the top bar.
 */
package com.priberio.ui.fragmenttabs;

import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Toast;

import com.priberio.R;
import com.priberio.database.DaoQueries;
import com.priberio.log.ErrorLogger;
import com.priberio.network.request.Callback;
import com.priberio.network.request.ParsedResponse;
import com.priberio.network.request.PostMeBlockUserRequest;
import com.priberio.network.request.StatusResponse;
import com.priberio.network.request.UnblockUserRequest;
import com.priberio.ui.Navigation;
import com.priberio.ui.fragmenttabs.roottabactivity.RootTabActivity;

public abstract class FilteredTabFragment extends PagedPostListFragment {

  /**
   * Read when the click sends the request and again inside the callback, so it should still name
   * the same user when the response arrives.
   */
  protected abstract long getUserId();

  View.OnClickListener unblockClickListener = new OnClickListener() {
    @Override
    public void onClick(View v) {
      // Top bar state is cleared before the request goes out, and resetTopBar at the end of the
      // callback restores it, whatever the outcome.
      clearTopBarState();

      Callback doneListener = new Callback() {

        @Override
        public void onDone(ParsedResponse response) {
          StatusResponse status = (StatusResponse) response;
          updateTopBar();
          // A null response has no status to read, so it falls back to the failure message at
          // index 1.
          if (status == null) {
            Navigation.showToastResource((RootTabActivity) getActivity(),
                unblockMessages[1], Toast.LENGTH_LONG);
          } else {
            if (status.success) {
              // If updating the stored user throws for any reason, the exception is logged and the
              // success toast below is still shown.
              try {
                DaoQueries.getInstance();
                DaoQueries.getUser(getUserId()).setIsBlocked(false);
                DaoQueries.getInstance();
                DaoQueries.getUser(getUserId()).update();
              } catch (Exception e) {
                ErrorLogger.logError("FragmentFilteredTabBase",
                    "Exception while trying to block user that isn't in the database");
              }
              Navigation.showToastResource((RootTabActivity) getActivity(),
                  unblockMessages[0], Toast.LENGTH_LONG);
            } else {
              Navigation.showToastText((RootTabActivity) getActivity(),
                  status.errorMessage, Toast.LENGTH_LONG);
            }
          }
          resetTopBar();
        }
      };
      // The request object isn't kept; its parsed response reaches doneListener.
      new UnblockUserRequest(doneListener, getUserId());
    }
  };

  /**
   * Same flow as the unblock listener, but it sets the stored user's blocked flag to true and uses
   * blockMessages.
   */
  View.OnClickListener blockClickListener = new OnClickListener() {
    @Override
    public void onClick(View v) {
      clearTopBarState();

      Callback doneListener = new Callback() {

        @Override
        public void onDone(ParsedResponse response) {
          StatusResponse status = (StatusResponse) response;
          updateTopBar();
          if (status == null) {
            Navigation.showToastResource((RootTabActivity) getActivity(),
                blockMessages[1], Toast.LENGTH_LONG);
          } else {
            if (status.success) {
              try {
                DaoQueries.getInstance();
                DaoQueries.getUser(getUserId()).setIsBlocked(true);
                DaoQueries.getInstance();
                DaoQueries.getUser(getUserId()).update();
              } catch (Exception e) {
                ErrorLogger.logError("FragmentFilteredTabBase",
                    "Exception while trying to block user that isn't in the database");
              }
              Navigation.showToastResource((RootTabActivity) getActivity(),
                  blockMessages[0], Toast.LENGTH_LONG);
            } else {
              Navigation.showToastText((RootTabActivity) getActivity(),
                  status.errorMessage, Toast.LENGTH_LONG);
            }
          }
          resetTopBar();
        }
      };
      new PostMeBlockUserRequest(doneListener, getUserId());
    }
  };

  /**
   * Index 0 is the success message and index 1 the failure message; UserScreenFragment reads both
   * arrays as well.
   */
  protected static final int[] blockMessages = {
    R.string.top_bar_block_user_success_msg,
    R.string.top_bar_block_user_failure_msg
  };
  protected static final int[] unblockMessages = {
    R.string.top_bar_unblock_user_success_msg,
    R.string.top_bar_unblock_user_failure_msg
  };
}
