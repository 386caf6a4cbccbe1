/*
 * Runs on the UI thread once the contacts import answers. It clears contactsPending, then passes
 * the response to the fragment's showFoundUsers together with the contacts failure text, the
 * contacts button id and the no-friends text.
 */
package com.priberio.ui.openingmove;

import com.priberio.R;
import com.priberio.network.conversation.UserPageResponse;
import com.priberio.ui.SafeRunnable;

final class ContactsImportUi extends SafeRunnable {

    final ContactsImportCallback callback;

    final UserPageResponse response;

    ContactsImportUi(ContactsImportCallback callback, UserPageResponse response) {
        this.callback = callback;
        this.response = response;
    }

    @Override
    public final void safeRun() {
        callback.thread.clickListener.fragment.contactsPending = false;
        callback.thread.clickListener.fragment.showFoundUsers(response,
                R.string.opening_move_contacts_failed_connection, R.id.contacts_connection_button,
                R.string.opening_move_no_friends_found_contacts);
    }
}
