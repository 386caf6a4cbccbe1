/*
 * Loads the Facebook pages the signed-in user manages. Constructing an AccountsLoader at once
 * sends an asynchronous Graph "me/accounts" GET with the active session. Its completion handler
 * turns each entry of "data" into a FanPage, saves a non-empty list through FanPageStore and
 * reports to the AccountsCallback, which may be null.
 */
package com.priberio.socialnetwork.core;

import com.facebook.HttpMethod;
import com.facebook.Request;
import com.facebook.RequestAsyncTask;
import com.facebook.Response;
import com.facebook.Session;
import com.priberio.socialnetwork.core.fanpages.FanPage;
import com.priberio.socialnetwork.core.fanpages.FanPageStore;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public final class AccountsLoader {
    final AccountsCallback callback;
    public AccountsLoader(AccountsCallback callback) {
        this.callback = callback;

        Request request = new Request(Session.getActiveSession(), "me/accounts", null, HttpMethod.GET, new Request.Callback() {

            @Override
            public final void onCompleted(Response response) {
                // With no response or an error response the callback is told that loading failed.
                if (response == null || response.getError() != null) {
                    if (callback != null) callback.onFailed();
                    return;
                }
                try {
                    // A missing graph object, "data" array, or id, name or access_token field
                    // throws here and is reported as onFailed.
                    JSONArray data = response.getGraphObject().getInnerJSONObject().getJSONArray("data");

                    ArrayList<FanPage> accounts = new ArrayList<FanPage>(data.length());
                    for(int i=0; i<data.length(); i++) {
                        JSONObject account = data.getJSONObject(i);
                        accounts.add(new FanPage(account.getString("id"), account.getString("name"),account.getString("access_token")));
                    }

                    //persist values
                    if (!accounts.isEmpty()) FanPageStore.save(accounts);

                    // Example: two entries are saved and give onLoaded(true); an empty list saves
                    // nothing, so earlier saved pages stay, and gives onLoaded(false).
                    if (callback != null) callback.onLoaded(!accounts.isEmpty());
                } catch (Exception e) {
                    // suppress exception if data wasn't returned
                    if (callback != null) callback.onFailed();
                }
            }
        });

        RequestAsyncTask task = new RequestAsyncTask(request);
        task.execute();
    }
}
