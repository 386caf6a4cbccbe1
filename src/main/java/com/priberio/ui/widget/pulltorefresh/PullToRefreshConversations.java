/*
 * Lists the signed-in user's conversations in a pull-to-refresh list and fills it from a
 * me/conversations request. The base class builds the list through createRefreshableView and
 * createAdapter, and runs the refresh action on a pull. load sends the request, and its callback
 * moves to the UI thread, replaces the adapter's whole list with the page's items and ends the
 * refresh. The adapter field is shared by createAdapter and load, so load works only after
 * createAdapter has run.
 */
package com.priberio.ui.widget.pulltorefresh;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.priberio.R;
import com.priberio.network.conversation.ConversationListResponse;
import com.priberio.network.request.Callback;
import com.priberio.network.request.ConversationAccessType;
import com.priberio.network.request.MeConversationsRequest;
import com.priberio.network.request.ParsedResponse;
import com.priberio.scheme.PriberioConversation;
import com.priberio.ui.SafeRunnable;
import com.priberio.ui.fragmenttabs.ConversationMessagesFragment;
import com.priberio.ui.fragmenttabs.roottabactivity.RootTabActivity;
import com.priberio.ui.widget.switchablefeed.SmartListView;

import java.util.ArrayList;
import java.util.List;

/**
 * The signed-in user's conversations (me/conversations). A tap opens the conversation's messages.
 * With auto-refresh on, the list loads when it is shown.
 */
public class PullToRefreshConversations extends PullToRefreshListView {
    /** Assigned from createAdapter during the base constructor, so no initializer. */
    ConversationsAdapter adapter;
    /**
     * Read only in onAttachedToWindow, so turning it on after the view is attached loads nothing
     * until the next attach.
     */
    private boolean autoRefresh;

    public PullToRefreshConversations(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected final View createRefreshableView(final Context context, final AttributeSet attrs) {
        SmartListView listView = new SmartListView(context, false);
        listView.setDividerHeight(0);
        listView.setId(2102);
        // The id handed to the messages screen is getItemId's value, the conversation's id, not
        // the row position; getContext must be a RootTabActivity or the cast throws
        // ClassCastException.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Bundle arguments = new Bundle();
                arguments.putLong("conversation_id", id);
                ((RootTabActivity) getContext()).openFragment(ConversationMessagesFragment.class.getName(), arguments);
            }
        });
        return listView;
    }

    @Override
    protected final BaseAdapter createAdapter() {
        adapter = new ConversationsAdapter();
        return adapter;
    }

    @Override
    protected final OnRefreshAction createRefreshAction() {
        // A pull runs the same load as auto-refresh; onRefreshComplete is called from load's
        // callback, not here, so the refresh ends only when the response arrives.
        return new OnRefreshAction() {
            @Override
            public void perform() {
                load();
            }
        };
    }

    /**
     * Nothing is cleared here: the rows stay until the next load replaces them.
     */
    @Override
    protected final void onReset() {
    }

    public final void setAutoRefresh(final boolean autoRefresh) {
        this.autoRefresh = autoRefresh;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (autoRefresh) {
            load();
        }
    }

    final void load() {
        new MeConversationsRequest(new Callback() {
            @Override
            public void onDone(final ParsedResponse response) {
                ((Activity) getContext()).runOnUiThread(new SafeRunnable() {
                    @Override
                    public void safeRun() {
                        ConversationListResponse page = (ConversationListResponse) response;
                        // A null response or null items keep the old rows, but onRefreshComplete
                        // is still called below.
                        if (page != null && page.getItems() != null) {
                            // The items are copied into a new list, so the adapter never holds the
                            // response's own list.
                            adapter.conversations = new ArrayList<PriberioConversation>(page.getItems());
                            adapter.notifyDataSetChanged();
                        }
                        onRefreshComplete();
                    }
                });
            }
        }, null, ConversationAccessType.RECENT_ACCESS, true, false, false, -1);
    }

    /**
     * One row per conversation: who it is with, its last message and how many messages are unread.
     */
    final class ConversationsAdapter extends BaseAdapter {
        List<PriberioConversation> conversations = new ArrayList<PriberioConversation>();

        @Override
        public int getCount() {
            return conversations.size();
        }

        @Override
        public Object getItem(int position) {
            return conversations.get(position);
        }

        @Override
        public long getItemId(int position) {
            return conversations.get(position).getId();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A recycled row is reused as is, so every field below is set again on each call;
            // otherwise it would show an earlier conversation's text.
            View row = convertView != null ? convertView
                    : View.inflate(parent.getContext(), R.layout.list_conversation_item, null);
            PriberioConversation conversation = conversations.get(position);
            ((TextView) row.findViewById(R.id.username)).setText(conversation.getSenderUsername());
            ((TextView) row.findViewById(R.id.message_text)).setText(conversation.getLastMessage());
            TextView unread = (TextView) row.findViewById(R.id.conversation_unread_count);
            unread.setText(String.valueOf(conversation.getUnreadCount()));
            // A count of 0 or less hides the badge: 3 shows "3", 0 removes it from the layout.
            unread.setVisibility(conversation.getUnreadCount() > 0 ? View.VISIBLE : View.GONE);
            return row;
        }
    }
}
