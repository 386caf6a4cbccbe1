/*
 * Turns the Odnoklassniki friends response, a JSON array, into an import request, or handles the
 * empty and failing cases on the spot. An empty array marks the button connected, clears
 * odnoPending, hides progress when isConnecting() is false and shows a no-friends toast. Otherwise
 * each element becomes one token. A parse error posts OdnoFailedUi and shows the failed-connection
 * toast.
 */
package com.priberio.ui.openingmove;

import android.widget.Toast;

import com.priberio.R;
import com.priberio.network.request.ImportFriendsFromContactsRequest;
import com.priberio.network.request.SocialSource;
import com.priberio.socialnetwork.odnoklassniki.OdnoklassnikiFriendsCallback;
import com.priberio.ui.Navigation;
import com.priberio.ui.fragmenttabs.roottabactivity.RootTabActivity;

import org.json.JSONArray;

final class OdnoFriendsCallback extends OdnoklassnikiFriendsCallback {

	final OdnoConnectThread task;

	OdnoFriendsCallback(OdnoConnectThread task) {
		this.task = task;
	}

	@Override
	public final void onResponse(String response) {
		try {
			JSONArray jObj = new JSONArray(response);

			if (jObj.length() == 0) {
				task.fragment.markConnected(R.id.odno_connection_button);
				task.fragment.odnoPending = false;
				if (!task.fragment.isConnecting()) {
					((RootTabActivity) task.fragment.getActivity()).hideProgress();
				}
				Navigation.showToastResource(task.fragment.getActivity(),
						R.string.opening_move_no_friends_found_odnoklassniki, Toast.LENGTH_LONG);
			} else {
				String[] authorTokens = new String[jObj.length()];

				for (int i = 0; i < jObj.length(); i++) {
					// toString gives each element's string form. For example, the number 123
					// becomes "123".
					authorTokens[i] = jObj.get(i).toString();
				}

				new ImportFriendsFromContactsRequest(new OdnoImportCallback(this),
						SocialSource.ODNOKLASSNIKI, authorTokens);
			}
		} catch (Exception e) {
			task.fragment.runOnUiThreadSafely(new OdnoFailedUi(this));
			Navigation.showToastResource(task.fragment.getActivity(),
					R.string.opening_move_odnoklassniki_failed_connection, Toast.LENGTH_LONG);
		}
	}
}
