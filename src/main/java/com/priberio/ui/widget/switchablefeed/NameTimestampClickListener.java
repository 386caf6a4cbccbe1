/*
 * Opens a channel, place or city page from the clicked view's tag: the tag's name picks the target
 * and its timestamp field is the value passed on, attributed to MY_FEED.
 */
package com.priberio.ui.widget.switchablefeed;

import android.view.View;

import com.priberio.analytics.FeedScreen;
import com.priberio.ui.Navigation;
import com.priberio.ui.fragmenttabs.roottabactivity.RootTabActivity;

final class NameTimestampClickListener implements View.OnClickListener {

    final SwitchableFeedAdapter adapter;

    NameTimestampClickListener(SwitchableFeedAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public final void onClick(View v) {
        // The tag must be a NameTimestamp and the context a RootTabActivity, or the casts throw;
        // any other name does nothing.
        NameTimestamp ntts = (NameTimestamp) v.getTag();

        if (ntts.name.equals("channel"))
            Navigation.openChannel((RootTabActivity) v.getContext(), ntts.timestamp, FeedScreen.MY_FEED);
        else if (ntts.name.equals("place"))
            Navigation.openPlace((RootTabActivity) v.getContext(), ntts.timestamp, FeedScreen.MY_FEED);
        else if (ntts.name.equals("city"))
            Navigation.openCity((RootTabActivity) v.getContext(), ntts.timestamp, FeedScreen.MY_FEED);
    }

}
