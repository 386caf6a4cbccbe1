/*
 * Reads the device's contact emails off the UI thread. With no emails it ends the import at once:
 * it clears contactsPending, shows the no-friends toast, hides progress unless isConnecting
 * reports another import, and marks the contacts button connected. Otherwise it sends the emails
 * as an address-book import, whose answer arrives in ContactsImportCallback.
 */
package com.priberio.ui.openingmove;

import android.widget.Toast;

import com.priberio.R;
import com.priberio.network.request.ImportFriendsFromContactsRequest;
import com.priberio.network.request.SocialSource;
import com.priberio.ui.Navigation;
import com.priberio.ui.fragmenttabs.roottabactivity.RootTabActivity;
import com.priberio.util2.CommonUtils;

final class ContactsReadThread extends Thread {

    final ContactsClickListener clickListener;

    ContactsReadThread(ContactsClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public final void run() {
        String[] emails = CommonUtils.getContactEmails();
        // A zero-length array is the only case settled here, so the import request is never built
        // with an empty email list.
        if (emails.length == 0) {
            clickListener.fragment.contactsPending = false;
            Navigation.showToastResource(clickListener.fragment.getActivity(),
                    R.string.opening_move_no_friends_found_contacts, Toast.LENGTH_LONG);
            if (!clickListener.fragment.isConnecting()) {
                ((RootTabActivity) clickListener.fragment.getActivity()).hideProgress();
            }
            clickListener.fragment.markConnected(R.id.contacts_connection_button);
        } else {
            new ImportFriendsFromContactsRequest(new ContactsImportCallback(this),
                    SocialSource.ADDRESS_BOOK, emails);
        }
    }
}
