/*
 * Receives the server's reply to the Facebook friend import and passes it, cast to
 * UserPageResponse, to FacebookImportUi through the fragment reached via requestCallback.
 */
package com.priberio.ui.openingmove;

import com.priberio.network.request.Callback;
import com.priberio.network.request.ParsedResponse;
import com.priberio.network.conversation.UserPageResponse;

final class FacebookImportCallback implements Callback
{

  final FacebookFriendsCallback requestCallback;

  FacebookImportCallback(FacebookFriendsCallback requestCallback)
  {
    this.requestCallback = requestCallback;
  }

  @Override
  public final void onDone(ParsedResponse parsedResponse)
  {
    // A null reply casts to null and is passed on, while a reply of any other type throws
    // ClassCastException.
    UserPageResponse response = (UserPageResponse)parsedResponse;
    // Posts the server response to the UI thread, because the handler changes views.
    this.requestCallback.fragment.runOnUiThreadSafely(new FacebookImportUi(this, response));
  }
}
