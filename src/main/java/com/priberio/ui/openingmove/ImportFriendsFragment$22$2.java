package com.priberio.ui.openingmove;

import android.widget.Toast;

import com.priberio.R;
import com.priberio.network.request.ImportFriendsFromContactsRequest;
import com.priberio.network.request.SocialSource;
import com.priberio.ui.Navigation;
import com.priberio.ui.fragmenttabs.roottabactivity.RootTabActivity;
import com.priberio.util2.CommonUtils;

/**
 * Reads contact emails on a background thread and sends them as an address-book import.
 */
final class ImportFriendsFragment$22$2 extends Thread {

    final ImportFriendsFragment$22 clickListener;

    ImportFriendsFragment$22$2(ImportFriendsFragment$22 clickListener_) {
        clickListener = clickListener_;
    }

    @Override
    public final void run() {
        String[] emails = CommonUtils.getContactEmails();
        // With no emails, contactsPending is cleared, the contacts button is marked connected, and
        // no request is sent.
        if (emails.length == 0) {
            clickListener.fragment.contactsPending = false;
            Navigation.showToastResource(clickListener.fragment.getActivity(),
                    R.string.opening_move_no_friends_found_contacts, Toast.LENGTH_LONG);
            if (!clickListener.fragment.isConnecting()) {
                ((RootTabActivity) clickListener.fragment.getActivity()).hideProgress();
            }
            clickListener.fragment.markConnected(R.id.contacts_connection_button);
        } else {
            // Each email becomes one request entry. For example, three emails send three strings.
            new ImportFriendsFromContactsRequest(new ImportFriendsFragment$22$2$1(this),
                    SocialSource.ADDRESS_BOOK, emails);
        }
    }
}
