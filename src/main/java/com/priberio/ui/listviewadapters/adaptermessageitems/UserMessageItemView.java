/*
 * Renders a message that shares a user profile. The preview text is parsed as a user id; a user
 * cached in the local database is bound immediately, otherwise a UserRequest with userCallback
 * binds it when the response arrives. bindUser inflates the user layout, fills date, avatar,
 * username and post/follower counters, and collapses the text when the body is empty. It then
 * hands the final text, status dispatch and addView to RootTabActivity.runOnUiThread, which runs
 * at once on the UI thread or queues otherwise. Tapping the username opens that user's page.
 */
package com.priberio.ui.listviewadapters.adaptermessageitems;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.priberio.R;
import com.priberio.analytics.FeedScreen;
import com.priberio.database.DaoQueries;
import com.priberio.global.GlobalContext;
import com.priberio.media.ImageSize;
import com.priberio.network.request.Callback;
import com.priberio.network.request.ParsedResponse;
import com.priberio.network.request.UserRequest;
import com.priberio.network.response.UserResult;
import com.priberio.scheme.PriberioUser;
import com.priberio.session.UserSession;
import com.priberio.ui.Navigation;
import com.priberio.ui.SafeRunnable;
import com.priberio.ui.conversations.ConversationItem;
import com.priberio.ui.fragmenttabs.roottabactivity.RootTabActivity;
import com.priberio.ui.listviewadapters.ItemBinder;
import com.priberio.util2.CommonUtils;
import com.priberio.util.TimeUtils;

public final class UserMessageItemView extends MessageItemView{

	/**
	 * Set by bindUser and read by onClick; stays 0 until a user is bound.
	 */
	private long userId;
	/**
	 * Kept as a field because userCallback has no other way to reach the binder when the response
	 * arrives.
	 */
	ItemBinder messageListener;
	
	/**
	 * A null response shows a network-error toast; a response without a user is ignored, so the
	 * item stays empty.
	 */
	Callback<UserResult> userCallback = new Callback() {
        @Override
        public void onDone(ParsedResponse response) {
            UserResult userResult = (UserResult) response;
            if (userResult != null && userResult.getUser() != null) {
            	bindUser(userResult.getUser(),messageListener);
            } else if(userResult == null){
                Navigation.showToastResource((RootTabActivity)context, R.string.network_error_msg, Toast.LENGTH_SHORT);
            }
        }
    };
    
	public UserMessageItemView(Context context, ConversationItem conversationMessage, ItemBinder messageListener) {
		super(context, conversationMessage);
		// Must be assigned before the request is issued, since the callback reads this field.
		this.messageListener = messageListener;
		// The preview text must be a decimal user id; anything else makes Long.valueOf throw
		// NumberFormatException.
		PriberioUser priberioUser = DaoQueries.getInstance().getUser(Long.valueOf(message.getPreviewText()));
		if (priberioUser == null) {
			new UserRequest(userCallback, Long.valueOf(message.getPreviewText()));
		}else{
			bindUser(priberioUser,messageListener); 
		}
	}

	@Override
	protected void setAlignment(boolean isMe) {
		if(isMe){
			((FrameLayout.LayoutParams)notSendIcon.getLayoutParams()).gravity = Gravity.LEFT;
			((FrameLayout.LayoutParams)notSendIcon.getLayoutParams()).leftMargin = resources.getDimensionPixelSize(R.dimen.list_message_error_image_left_margin);
		}else{
			((FrameLayout.LayoutParams)notSendIcon.getLayoutParams()).gravity = Gravity.RIGHT;
			((FrameLayout.LayoutParams)notSendIcon.getLayoutParams()).rightMargin = resources.getDimensionPixelSize(R.dimen.list_message_error_image_right_margin);
		}
	}
	
	@Override
	protected void setupViews() {
		// Relies on container already holding the inflated user layout.
		container.findViewById(R.id.channel_or_user_userpic).setVisibility(View.VISIBLE);
	}
	
	final void bindUser(PriberioUser user, ItemBinder messageListener) {
		if(user != null){
			userId = user.getId();
			container = (FrameLayout) inflater.inflate(R.layout.list_message_user_item, null);
			notSendIcon = (ImageView) container.findViewById(R.id.message_not_send_icon);
			
			messageListener.bindItem(container, this);
			// Taps on the text container go to the ConversationItem; only the username uses this
			// class's onClick.
			container.findViewById(R.id.message_text_container).setOnClickListener(message);
			container.findViewById(R.id.message_text_container).setTag(message.getTimestamp());
			
			if (message.getDate() != null) {
				TextView date = (TextView) container.findViewById(R.id.message_date);
				date.setText(TimeUtils.formatDate(context, message.getDate()));
				
			}
			// The avatar side follows the same "from me" test as the other message views:
			// lastUpdated equals the session user's id.
			loadUserpic(message.getLastUpdated() == UserSession.getInstance().getId());
			bindMessage(message);
			// Replaces the inherited loader with the small-size cache, used here for the shared
			// user's picture.
			imageLoader = GlobalContext.getImageCacheForSize(ImageSize.SMALL);
			
			TextView name = (TextView)container.findViewById(R.id.channel_or_user_name);
			ImageView thumb = (ImageView)container.findViewById(R.id.userpic);
			TextView counters = (TextView)container.findViewById(R.id.channel_or_user_counters);

			Resources resources = getResources();

			imageLoader.loadImage(user.getUserpicUrl(), thumb);
			name.setText(user.getUsername()); 
		    
		    // Counts are unboxed to int and joined as the posts text, " / ", then the followers
		    // text, both worded by CommonUtils.
		    int postsCount = user.getPostsCount().intValue();
		    int followers = user.getFollowersCount().intValue();
		    
		    counters.setText(CommonUtils.getPostsText(resources, postsCount) + " / " 
		    		+ CommonUtils.getFollowersText(resources, followers));
		    name.setOnClickListener(this);
		    // With an empty body the text view is hidden and the message container gets a fixed
		    // minimum attachment height so the card keeps its size.
		    if(TextUtils.isEmpty(message.getUserId())){
		    	messageText.setVisibility(View.GONE);
		    	messageContainer.setLayoutParams(new LinearLayout.LayoutParams(
			    		LinearLayout.LayoutParams.MATCH_PARENT, getResources().getDimensionPixelSize(R.dimen.list_message_with_attachment_minimum_height)));
		    }
		    ((RootTabActivity)context).runOnUiThread(new SafeRunnable() {
				
				@Override
				public void safeRun() {
					// The body text is read from getUserId.
					messageText.setText(message.getUserId());
					dispatchStatus();
					// The view is attached only here, so nothing shows until a user has been
					// bound.
					addView(container);
					
				}
			});
		    
		}
	}
	
	@Override
	protected void alignLeft() {
		// Both alignments use leftPadding on both sides; only the gravity differs.
		textParams.setMargins(leftPadding, 0, leftPadding, 0);
        textParams.gravity = Gravity.LEFT;
	}

	@Override
	protected void alignRight() {
		textParams.setMargins(leftPadding, 0, leftPadding, 0);
        textParams.gravity = Gravity.RIGHT;
	}

	@Override
	public void onClick(View view) {
		// Uses the id stored by bindUser; the username is the only view given this listener.
		Navigation.openUserPage((RootTabActivity)context, userId,FeedScreen.CONVERSATION_MESSAGES_LIST);
	}

	@Override
	protected TextView getMessageText() {
		return messageText;
	}
}
