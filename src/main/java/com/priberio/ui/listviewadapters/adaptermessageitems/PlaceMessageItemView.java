/*
 * Variant of the channel message item for an attached place. It reads the place from the local DAO
 * by the id in the preview text, falls back to a GetPlaceRequest when the place is absent, and
 * binds the result through the inherited bindChannel. Tapping the name opens the place screen.
 */
package com.priberio.ui.listviewadapters.adaptermessageitems;

import android.content.Context;
import android.view.View;
import android.widget.Toast;

import com.priberio.analytics.FeedScreen;
import com.priberio.database.DaoQueries;
import com.priberio.network.request.Callback;
import com.priberio.network.request.GetPlaceRequest;
import com.priberio.network.request.ParsedResponse;
import com.priberio.network.response.PlaceResult;
import com.priberio.scheme.PriberioPlace;
import com.priberio.ui.Navigation;
import com.priberio.ui.conversations.ConversationItem;
import com.priberio.ui.fragmenttabs.roottabactivity.RootTabActivity;
import com.priberio.ui.listviewadapters.ItemBinder;

public final class PlaceMessageItemView extends ChannelMessageItemView
{

    public PlaceMessageItemView(Context context, ConversationItem message, ItemBinder asink)
    {
        super(context, message, asink);
    }

    @Override
    public final void loadChannel(final ItemBinder adapter)
    {
        DaoQueries dao = DaoQueries.getInstance();
        PriberioPlace place = dao.getPlace(Long.valueOf(message.getPreviewText()));
        if (place == null)
        {
            GetPlaceRequest request = new GetPlaceRequest(new Callback()
            {
                @Override
                public void onDone(ParsedResponse response)
                {
                    PlaceResult placeResult = (PlaceResult) response;
                    if (placeResult != null && placeResult.place != null)
                    {
                        bindChannel(placeResult.place, adapter);
                    } else if (placeResult == null)
                    {
                        Navigation.showToastResource((RootTabActivity) context, com.priberio.R.string.network_error_msg,
                                Toast.LENGTH_SHORT);
                    }
                }
            }, Long.valueOf(message.getPreviewText()));

        } else
        {
            bindChannel(place, adapter);
        }
    }

    @Override
    public final void onClick(View v)
    {
        // channelId holds the place id, because bindChannel stores the bound entity's id there.
        Navigation.openPlace((RootTabActivity) context, channelId, FeedScreen.CONVERSATION_MESSAGES_LIST);
    }
}
