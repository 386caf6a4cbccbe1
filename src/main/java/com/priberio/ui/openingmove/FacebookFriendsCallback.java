/*
 * Handles the Facebook friends answer. It reads the "data" array of the response's graph object,
 * keeps each entry's "id" string, and sends those ids as a Facebook import whose answer goes to
 * FacebookImportCallback. A null or failed response, a parse error, or an empty id list instead
 * ends the Facebook import here: facebookPending is cleared and progress is hidden unless
 * isConnecting reports another import.
 */
package com.priberio.ui.openingmove;

import android.widget.Toast;

import com.facebook.Request;
import com.facebook.Response;
import com.priberio.R;
import com.priberio.network.request.ImportFriendsFromContactsRequest;
import com.priberio.network.request.SocialSource;
import com.priberio.ui.Navigation;
import com.priberio.ui.fragmenttabs.roottabactivity.RootTabActivity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

final class FacebookFriendsCallback implements Request.Callback
{
  final ImportFriendsFragment fragment;

  FacebookFriendsCallback(ImportFriendsFragment fragment)
  {
    this.fragment = fragment;
  }

  @Override
  public final void onCompleted(Response response)
  {
    // A null or error response clears facebookPending, hides the indicator unless another import
    // is still connecting, and shows the toast.
    if (response == null || response.getError() != null)
    {
      this.fragment.facebookPending = false;
      if (!this.fragment.isConnecting())
        ((RootTabActivity)this.fragment.getActivity()).hideProgress();
      Navigation.showToastResource(this.fragment.getActivity(), R.string.opening_move_facebook_failed_connection, Toast.LENGTH_LONG);
      return;
    }

    try
    {
		JSONArray friendsData = response.getGraphObject().getInnerJSONObject().getJSONArray("data");

		// Sized to the array length, which is only an upper bound because entries without "id" are
		// skipped; for example, three entries with one lacking "id" give two tokens.
		List<String> authorTokens = new ArrayList<String>(friendsData.length());
		for(int i=0;i<friendsData.length();++i) {
			JSONObject friend = friendsData.getJSONObject(i);
			if(!friend.has("id")) continue;
			
			String token = friend.getString("id");

			authorTokens.add(token);
		}

		// The ids are copied into an array because the import request takes String[]. Their order
		// follows the data array.
		String[] cookies = new String[authorTokens.size()];
		for (int i = 0; i < authorTokens.size(); i++) {
			cookies[i] = authorTokens.get(i);
		}

		// No ids gives the no-friends toast rather than the failure toast, and the Facebook button
		// is still marked connected, as in the contacts case.
		if (cookies.length == 0) {
			this.fragment.facebookPending = false;
			Navigation.showToastResource(this.fragment.getActivity(),
					R.string.opening_move_no_friends_found_facebook, Toast.LENGTH_LONG);
			if (!this.fragment.isConnecting()) {
				((RootTabActivity) this.fragment.getActivity()).hideProgress();
			}
			this.fragment.markConnected(R.id.facebook_connection_button);
		} else {
			new ImportFriendsFromContactsRequest(new FacebookImportCallback(this),
					SocialSource.FACEBOOK, cookies);
		}
    }
    catch (Exception e)
    {
      // Parse failures clear facebookPending, hide the indicator unless another import is still
      // connecting, and show the toast.
      this.fragment.facebookPending = false;
      if (!this.fragment.isConnecting())
        ((RootTabActivity)this.fragment.getActivity()).hideProgress();
      Navigation.showToastResource(this.fragment.getActivity(), R.string.opening_move_facebook_failed_connection, Toast.LENGTH_LONG);
    }
  }
}
