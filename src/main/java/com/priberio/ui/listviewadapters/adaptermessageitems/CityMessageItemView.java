/*
 * Variant of the channel message item for an attached city. It looks the city up locally by the id
 * in the preview text, requests it over the network when it is absent, and binds it through the
 * inherited bindChannel. Tapping the name opens the city screen.
 */
package com.priberio.ui.listviewadapters.adaptermessageitems;

import android.content.Context;
import android.view.View;
import android.widget.Toast;

import com.priberio.analytics.FeedScreen;
import com.priberio.database.DaoQueries;
import com.priberio.network.request.Callback;
import com.priberio.network.request.CityRequest;
import com.priberio.network.request.ParsedResponse;
import com.priberio.network.response.CityResult;
import com.priberio.scheme.PriberioCity;
import com.priberio.ui.Navigation;
import com.priberio.ui.conversations.ConversationItem;
import com.priberio.ui.fragmenttabs.roottabactivity.RootTabActivity;
import com.priberio.ui.listviewadapters.ItemBinder;

public final class CityMessageItemView extends ChannelMessageItemView
{
    public CityMessageItemView(Context context, ConversationItem message, ItemBinder asink)
    {
        super(context, message, asink);
    }

    @Override
    public final void loadChannel(final ItemBinder adapter)
    {
        DaoQueries dao = DaoQueries.getInstance();
        PriberioCity city = dao.getCity(Long.valueOf(message.getPreviewText()));
        if (city == null)
        {
            CityRequest request = new CityRequest(new Callback()
            {
                @Override
                public void onDone(ParsedResponse response)
                {
                    CityResult cityResult = (CityResult) response;
                    if (cityResult != null && cityResult.city != null)
                    {
                        bindChannel(cityResult.city, adapter);
                    } else if (cityResult == null)
                    {
                        Navigation.showToastResource((RootTabActivity) context, com.priberio.R.string.network_error_msg,
                                Toast.LENGTH_SHORT);
                    }
                }
            }, Long.valueOf(message.getPreviewText()));

        } else
        {
            bindChannel(city, adapter);
        }
    }

    @Override
    public final void onClick(View v)
    {
        // channelId holds the city id, because bindChannel stores the bound entity's id there.
        Navigation.openCity((RootTabActivity) context, channelId, FeedScreen.CONVERSATION_MESSAGES_LIST);
    }
}
