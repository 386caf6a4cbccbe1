/*
 * Shows the messages of one PriberioConversation as ConversationItem rows. getView builds a
 * MessageItemView subclass chosen by the item's sender type. messageBinder wires each row's text
 * container for press state, tap and long press, and wires the avatar and name views to open a
 * user page. A long press opens a ListDialog with two actions. Delete sends a DeleteMessageRequest
 * and removes the message from the conversation, the local database and this list, and copy puts
 * the message text on the clipboard. addConversation changes the list on the UI thread, while
 * addConversations and replaceUnsentConversation change it on the caller's thread.
 */
package com.priberio.ui.listviewadapters;

import android.content.ClipData;
import android.content.Context;
import android.os.Build;
import android.text.ClipboardManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.priberio.R;
import com.priberio.base.EntityType;
import com.priberio.database.DaoQueries;
import com.priberio.database.DataManager;
import com.priberio.network.request.DeleteMessageRequest;
import com.priberio.scheme.PriberioConversation;
import com.priberio.scheme.PriberioMessage;
import com.priberio.ui.Navigation;
import com.priberio.ui.SafeRunnable;
import com.priberio.ui.conversations.ConversationItem;
import com.priberio.ui.dialog.ListDialog;
import com.priberio.ui.dialog.ListItem;
import com.priberio.ui.fragmenttabs.Refreshable;
import com.priberio.ui.fragmenttabs.roottabactivity.RootTabActivity;
import com.priberio.ui.listviewadapters.adaptermessageitems.ChannelMessageItemView;
import com.priberio.ui.listviewadapters.adaptermessageitems.CityMessageItemView;
import com.priberio.ui.listviewadapters.adaptermessageitems.MessageItemView;
import com.priberio.ui.listviewadapters.adaptermessageitems.PlaceMessageItemView;
import com.priberio.ui.listviewadapters.adaptermessageitems.PostMessageItemView;
import com.priberio.ui.listviewadapters.adaptermessageitems.TextMessageItemView;
import com.priberio.ui.listviewadapters.adaptermessageitems.UserMessageItemView;
import com.priberio.ui.widget.imageview.GalleryImageView;
import com.priberio.analytics.FeedScreen;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public final class ConversationAdapter extends BaseAdapter implements View.OnLongClickListener
{
    
    RootTabActivity activity;
    PriberioConversation conversation;

	/**
	 * Displayed in list order, and getLastConversationDate reads the final element.
	 */
	ArrayList<ConversationItem> conversations = null;

	Refreshable listener;

	private List<ListItem> dialogItems;

	ListDialog actionDialog;
	
    /**
     * Passed to every MessageItemView built in getView, so all message rows share these listeners.
     */
    ItemBinder messageBinder = new ItemBinder() {

        @Override
        public final void bindItem(View convertView, MessageItemView itemView) {
            ((View) convertView.findViewById(R.id.message_text_container)).setOnLongClickListener(ConversationAdapter.this);
            
            ((View) convertView.findViewById(R.id.message_text_container)).setOnTouchListener(new View.OnTouchListener() {
                @Override
                public final boolean onTouch(View v, MotionEvent event) {
                    // Every touch event on the text container first calls listener.refresh.
                    listener.refresh();
                    switch (event.getActionMasked()) {
                        case MotionEvent.ACTION_DOWN:
                            ((FrameLayout)v.getParent().getParent()).setPressed(true);
                            break;
    
                        case MotionEvent.ACTION_UP:
                            ((FrameLayout)v.getParent().getParent()).setPressed(false);
                            // The tap is dispatched on ACTION_UP. Returning false leaves the event
                            // unconsumed, so the view's own long-press handling still runs.
                            itemView.onClick(v);
                            break;
                    }
                    return false;
                }
            });
            convertView.findViewById(R.id.conversation_userpic).setOnClickListener(avatarClickListener);
            convertView.findViewById(R.id.conversation_userpic_me).setOnClickListener(avatarClickListener);
            convertView.findViewById(R.id.message_username).setOnClickListener(avatarClickListener);
            convertView.findViewById(R.id.message_me_you_username).setOnClickListener(avatarClickListener);
        }
    };
	
	View.OnClickListener avatarClickListener = new View.OnClickListener() {
        @Override
        public final void onClick(View v) {
            // The avatar and name views must carry the user id as a Long tag, because unboxing a
            // missing tag throws a NullPointerException.
            long userId = (Long)v.getTag();
            Navigation.openUserPage(activity, userId, FeedScreen.NEWS_INBOX);
        }
    };
	
	public ConversationAdapter(RootTabActivity activity, Refreshable listener, PriberioConversation conversation)
	{
		this.activity = activity;
		conversations = new ArrayList<ConversationItem>();
		this.listener = listener;
		this.conversation = conversation;
     }

	@Override
	public final View getView(int position, View convertView, ViewGroup parent)
	{
		ConversationItem conItem = conversations.get(position);
		
		// A slideshow in the outgoing row is stopped before that row is replaced by a freshly
		// built view.
		if (convertView != null && convertView.findViewById(R.id.post_thumb) != null) {
		    ((GalleryImageView) convertView.findViewById(R.id.post_thumb)).stopSlideshow();
		}
		// A new MessageItemView is built for every position, and convertView is never reused. A
		// null sender means a plain text message. A sender type not listed here returns the passed
		// convertView unchanged.
		if(conItem.getSender() == null) {
                 MessageItemView mItems = new TextMessageItemView(activity, conItem, messageBinder);
                 convertView = mItems;
		} else if(conItem.getSender() == EntityType.PRIBERIO_CHANNEL) {
		     MessageItemView mItems = new ChannelMessageItemView(activity, conItem, messageBinder);
		     convertView = mItems;
		     }
		else if(conItem.getSender() == EntityType.PRIBERIO_CITY) {
            MessageItemView mItems = new CityMessageItemView(activity, conItem, messageBinder);
            convertView = mItems;
            }
		else if(conItem.getSender() == EntityType.PRIBERIO_PLACE) {
            MessageItemView mItems = new PlaceMessageItemView(activity, conItem, messageBinder);
            convertView = mItems;
              }   
     	else if(conItem.getSender() == EntityType.PRIBERIO_USER) {
            MessageItemView mItems = new UserMessageItemView(activity, conItem, messageBinder);
            convertView = mItems;
               }
		 else if(conItem.getSender() == EntityType.PRIBERIO_POST) {
	         MessageItemView mItems = new PostMessageItemView(activity, conItem, messageBinder);
	         convertView = mItems;
              }
		
		return convertView;
	}

    @Override
    public final boolean onLongClick(final View view)
    {
        // The dialog items are rebuilt on each long press. view is the pressed text container,
        // whose tag holds the message id.
        dialogItems = new ArrayList<ListItem>();
        dialogItems.add(new ListItem(R.string.messages_dialog_delete_title, new View.OnClickListener()
        {

            @Override
            public final void onClick(View v)
            {
                // Delete the message and drop it from the list.
                final long messageId = (Long)view.getTag();
                // When no stored message has this id, the list is left alone and only the dialog
                // is dismissed.
                PriberioMessage toRemove = DaoQueries.getInstance().getMessage(messageId);
                if (toRemove != null) {

                    new DeleteMessageRequest(toRemove.getConversationId(), messageId);

                    // The message is removed from the conversation before updateLastMessage, so
                    // the conversation's last message is recomputed without it.
                    conversation.getConversationsToMessage().remove(toRemove);
                    conversation.updateLastMessage();
                    DataManager.getInstance().getMessageDao().delete(toRemove);

                    // Rows are matched by a timestamp equal to the message id. The loop stops at
                    // the first match, so the list that just shrank is not read past its new end.
                    for (int i = 0, len = conversations.size(); i < len; i++) {
                        if (conversations.get(i).getTimestamp() == messageId) {
                            conversations.remove(i);
                            notifyDataSetChanged();
                            break;
                        }
                    }
                }
                
                actionDialog.dismiss();

            }
        }));
        dialogItems.add(new ListItem(R.string.messages_dialog_copy_title, new View.OnClickListener()
        {

            @Override
            public final void onClick(View v)
            {
                // The copied text is read from the message_text view inside the long-pressed
                // container.
                String message = ((TextView)view.findViewById(R.id.message_text)).getText().toString();
                // API levels below 11 only have the older android.text.ClipboardManager, and newer
                // levels take a ClipData.
                if (Build.VERSION.SDK_INT < 11) {
                    ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
                    clipboard.setText(message);
                } else {
                    android.content.ClipboardManager clipboard =
                        (android.content.ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
                    ClipData clip = ClipData.newPlainText("message_clip_board_label", message);
                    clipboard.setPrimaryClip(clip);
                }
                Navigation.showToastResource(activity, R.string.messages_copy_to_clipboard_text, Toast.LENGTH_SHORT);
                actionDialog.dismiss();                
            }
        }));

        
        // The dialog is kept in a field so both item handlers can dismiss it.
        actionDialog = new ListDialog(activity, dialogItems);
        actionDialog.show();

        // Returning true consumes the long press.
        return true;

    }
	
    @Override
    public int getViewTypeCount()
    {
        return 4;
    }
	
	public final ArrayList<ConversationItem> getConversations() {
		return conversations;
	}

	@Override
	public final Object getItem(int position) {
		return position;
	}

	@Override
	public final long getItemId(int position) {
		return position;
	}

	/**
	 * last=true appends and false prepends. The change and notify are posted to the UI thread, so
	 * callers may run on any thread.
	 */
	public final void addConversation(final ConversationItem ci, final boolean last) {
        activity.runOnUiThread(new SafeRunnable()
        {
            @Override
            public void safeRun()
            {
                if (last) {
                    int count = conversations.size();
                    // Adding at index size() appends, so last=true puts the item at the bottom.
                    conversations.add(count, ci);
                } else {
                    conversations.add(0, ci);
                }
                notifyDataSetChanged();
            }
        });
	}

	/**
	 * Unlike addConversation, this appends on the calling thread and does not call
	 * notifyDataSetChanged.
	 */
	public final void addConversations(ArrayList<ConversationItem> conversations) {
		if(this.conversations == null)
			this.conversations = new ArrayList<ConversationItem>();

        this.conversations.addAll(conversations);
	}

	/**
	 * Returns null for an empty list. Otherwise it returns the last item's date, falling back to
	 * the current time when that item has no date.
	 */
	public final Calendar getLastConversationDate() {
		if(conversations == null || conversations.isEmpty())
			return null;

		Calendar cal = conversations.get(conversations.size() - 1).getDate();

		if(cal == null)
			cal = Calendar.getInstance();
		return cal;
	}

	@Override
	public final int getCount() {
			return conversations.size();
		}
	
	/**
	 * A timestamp of -1 marks an unsent message, and the first such item is replaced by
	 * serverMessage. set is not a structural change, so iterating meanwhile does not throw.
	 * indexOf returns the first equal element.
	 */
	public final void replaceUnsentConversation(ConversationItem serverMessage) {
	    // Only the first unsent item is replaced. If none is found, the list stays as it is.
	    for (ConversationItem conversation : conversations)
        {
	        if (conversation.getTimestamp() == -1) {
	            conversations.set(conversations.indexOf(conversation), serverMessage);
	            break;
	        }
        }
    }
}
