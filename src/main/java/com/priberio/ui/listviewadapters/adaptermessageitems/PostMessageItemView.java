/*
 * Renders a conversation message that shares a post. The constructor parses the message's preview
 * text as a post id and looks the post up in the local database. If the post is not cached, a
 * PostRequest callback binds it later; otherwise it is bound at once. bindPost inflates the post
 * layout, sets bubble side, padding and error-icon position by whether the session user last
 * updated the message, fills date, title, name and text, and shows a thumbnail or a video
 * slideshow. The view adds its content only inside bindPost, so nothing appears until a post is
 * bound. Tapping the thumbnail opens the post's media viewer from the thumbnail's on-screen
 * rectangle.
 */
package com.priberio.ui.listviewadapters.adaptermessageitems;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.priberio.R;
import com.priberio.analytics.FeedScreen;
import com.priberio.database.DaoQueries;
import com.priberio.global.GlobalContext;
import com.priberio.media.ImageLoader;
import com.priberio.media.ImageSize;
import com.priberio.network.request.Callback;
import com.priberio.network.request.ParsedResponse;
import com.priberio.network.request.PostRequest;
import com.priberio.network.response.PostResult;
import com.priberio.scheme.PriberioPost;
import com.priberio.session.UserSession;
import com.priberio.ui.Navigation;
import com.priberio.ui.bounds.TimedBounds;
import com.priberio.ui.conversations.ConversationItem;
import com.priberio.ui.fragmenttabs.roottabactivity.RootTabActivity;
import com.priberio.ui.listviewadapters.ItemBinder;
import com.priberio.ui.widget.imageview.GalleryImageView;
import com.priberio.util.TimeUtils;

public final class PostMessageItemView extends MessageItemView {
	/**
	 * Set by bindPost and read by onClick; the thumbnail gets its click listener in the same bind,
	 * so a click always sees the bound id.
	 */
	private long postId;
	protected FrameLayout textContainer2;
    protected FrameLayout messageContainer2;
    /**
     * Applied only to the message text; both containers use the inherited fullWidthParams instead.
     */
    private FrameLayout.LayoutParams fullWidthParams2 = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);

	public PostMessageItemView(final Context context,ConversationItem conversationMessage, final ItemBinder messageListener) {
		super(context,conversationMessage);
		// The preview text must be a decimal post id: Long.valueOf throws NumberFormatException
		// for any other text, including null.
		PriberioPost priberioPost = DaoQueries.getInstance().getPost(Long.valueOf(message.getPreviewText()));
		if (priberioPost == null) {
			new PostRequest(new Callback() {
			           @Override
			           public void onDone(ParsedResponse response) {
			        	   PostResult postResult = (PostResult) response;
			               // A null response shows a network-error toast, while a response without
			               // a post is ignored, leaving the item empty.
			               if (postResult != null && postResult.getPost()!= null) {
			               	bindPost(postResult.getPost(),messageListener);
			               } else if(postResult == null){
			                   // The context must be a RootTabActivity, otherwise this cast throws
			                   // ClassCastException.
			                   Navigation.showToastResource((RootTabActivity)PostMessageItemView.this.context, R.string.network_error_msg, Toast.LENGTH_SHORT);
			               }
			           }
			       }, Long.valueOf(message.getPreviewText()));
		}else{
			bindPost(priberioPost,messageListener); 
		}
		// On the network path this runs before any content exists; bindPost calls dispatchStatus
		// again once the layout is added.
		dispatchStatus();
	}
	
	@Override
	protected void setAlignment(boolean isMe) {
		if(isMe){
			((FrameLayout.LayoutParams)notSendIcon.getLayoutParams()).gravity = Gravity.CENTER_VERTICAL | Gravity.LEFT;
			((FrameLayout.LayoutParams)notSendIcon.getLayoutParams()).leftMargin = resources.getDimensionPixelSize(R.dimen.list_message_error_image_left_margin);
		}else{
			((FrameLayout.LayoutParams)notSendIcon.getLayoutParams()).gravity = Gravity.CENTER_VERTICAL | Gravity.RIGHT;
			((FrameLayout.LayoutParams)notSendIcon.getLayoutParams()).rightMargin = resources.getDimensionPixelSize(R.dimen.list_message_error_image_right_margin);
		}
		((FrameLayout.LayoutParams)notSendIcon.getLayoutParams()).topMargin = resources.getDimensionPixelSize(R.dimen.list_message_error_image_top_margin);
	}
	
	@Override
	protected void setupViews() {
	}
	
	/**
	 * Does nothing if either the message or the post is null; otherwise inflates a fresh container
	 * on each call and replaces the fields that point into it.
	 */
	final void bindPost(PriberioPost post,ItemBinder messageListener) {
		if(message != null && post != null){
			postId = post.getId();
			container = (FrameLayout) inflater.inflate(R.layout.list_message_post_item, null);
			notSendIcon = (ImageView) container.findViewById(R.id.message_not_send_icon);
			// "From me" means the message's lastUpdated value equals the session user's id; the
			// same test chooses the userpic and bubble side below.
			setAlignment(message.getLastUpdated() == UserSession.getInstance().getId());
			
			// binding post
			messageListener.bindItem(container, this);
			container.findViewById(R.id.message_text_container).setTag(message.getTimestamp());
			messageText = ((TextView)container.findViewById(R.id.message_text));
			messageText.setLayoutParams(fullWidthParams2);
			messageContainer2 = ((FrameLayout)container.findViewById(R.id.message_container));
			textContainer2 = ((FrameLayout)container.findViewById(R.id.message_text_container));
			
			if (message.getDate() != null) {
				TextView date = (TextView) container.findViewById(R.id.message_date);
				date.setText(TimeUtils.formatDate(context, message.getDate()));
			} 
	        textContainer2.setLayoutParams(fullWidthParams);
	        
	        loadUserpic(message.getLastUpdated() == UserSession.getInstance().getId());
		        
	        if (message.getLastUpdated() == UserSession.getInstance().getId()) {// Message is from me
	        	showMeContainer();
	            
	            // Left and right padding swap between the two branches, so the bubble text mirrors
	            // on each side.
	            textContainer2.setPadding(leftPadding, topPadding, rightPadding, 0);
	            messageContainer2.setBackgroundResource(R.drawable.msg_box_right);
	        	
	        	// In each detail-id array, index 0 is a block that is hidden for the opposite
	        	// sender and index 1 receives the message title.
	        	container.findViewById(otherDetailIds[0]).setVisibility(View.GONE);
	        	((TextView)container.findViewById(meDetailIds[1])).setText(message.getTitle());
	        	container.findViewById(R.id.message_me_you_username).setTag(message.getLastUpdated());
	        	// Own messages get half a right margin; others get a full left padding of
	        	// list_message_margin_right.
	        	messageContainer2.setPadding(0,0, getResources().getDimensionPixelSize(R.dimen.list_message_half_margin_right), 0);
	        	
	        } else { // Message is from the other user
	        	showOtherContainer();

	            textContainer2.setPadding(rightPadding, topPadding, leftPadding, 0);
	        	messageContainer2.setBackgroundResource(R.drawable.msg_box_left);
	        	
	        	((TextView)container.findViewById(R.id.message_username)).setText(message.getDisplayName());
	        	container.findViewById(R.id.message_username).setTag(message.getLastUpdated());
	        	container.findViewById(meDetailIds[0]).setVisibility(View.GONE);
	        	((TextView)container.findViewById(otherDetailIds[1])).setText(message.getTitle());
	        	messageContainer2.setPadding(getResources().getDimensionPixelSize(R.dimen.list_message_margin_right), 0,0, 0);
	        }
	        messageContainer2.setLayoutParams(fullWidthParams);
	        
	        ImageLoader imageLoader = GlobalContext.getImageCacheForSize(ImageSize.MEDIUM);
	        GalleryImageView postThumbView = ((GalleryImageView)container.findViewById(R.id.post_thumb));
	        postThumbView.setPadding(0, 0, 0, 0);
	        // Videos show the play icon and a slideshow of preview items with the thumbnail URL
	        // passed along; other posts load only the medium-size thumbnail.
	        if (post.isVideo()){
	            container.findViewById(R.id.video_icon).setVisibility(View.VISIBLE);
	            postThumbView.startSlideshow(post.getVideoPreviewItems(), post.getThumbUrl(),true);
	        } else {
	            imageLoader.loadImage(post.getThumbUrl(), postThumbView);
	        }
	        // Thumbnail taps go to onClick, which opens the media viewer.
	        postThumbView.setOnClickListener(this);
	        
	        // The body text is read from getUserId.
	        messageText.setText(message.getUserId());
	        dispatchStatus();
	        // Added last, so the item becomes visible only once it is fully populated.
	        addView(container);
		}
	}

	@Override
	protected void alignLeft() {
	}

	@Override
	protected void alignRight() {
	}
	
	@Override
	public void onClick(View view) {
		// getLocationOnScreen fills bounds[0] with x and bounds[1] with y; TimedBounds receives y
		// first, then x, width, height and 0.
		GalleryImageView postThumbView = ((GalleryImageView)container.findViewById(R.id.post_thumb));
		int[] bounds = new int[2];
		postThumbView.getLocationOnScreen(bounds);
		TimedBounds timedBound = new TimedBounds( 
	    		bounds[1], bounds[0], 
	    		postThumbView.getWidth(), postThumbView.getHeight(),0);
	    
	    Navigation.openMediaAtom((RootTabActivity) context,postId, FeedScreen.CONVERSATION_MESSAGES_LIST,true,timedBound);
	}
	
	@Override
	protected TextView getMessageText() {
		return messageText;
	}
}
