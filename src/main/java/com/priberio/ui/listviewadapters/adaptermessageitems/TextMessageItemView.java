/*
 * Renders a plain text message with its layout built at once in the constructor. The constructor
 * inflates the layout, hands it to the item binder and lets the ConversationItem itself handle
 * taps on the text container. bindTextMessage then fills the side-specific details before the view
 * is added and its status dispatched. The side is chosen by comparing the message's lastUpdated
 * value with the session user's id. alignLeft and alignRight only change the shared textParams,
 * which bindTextMessage applies to the message text as its final step.
 */
package com.priberio.ui.listviewadapters.adaptermessageitems;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.priberio.R;
import com.priberio.session.UserSession;
import com.priberio.ui.conversations.ConversationItem;
import com.priberio.ui.listviewadapters.ItemBinder;
import com.priberio.util.TimeUtils;

public final class TextMessageItemView extends MessageItemView {
	private FrameLayout.LayoutParams fullWidthParams3 = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
	private TextView messageText2;
	private LinearLayout textContainer3;
	
	public TextMessageItemView(Context context,ConversationItem conversationMessage, ItemBinder messageListener) {
		super(context, conversationMessage);
		container = (FrameLayout) inflater.inflate(R.layout.list_message_item, null);
		messageListener.bindItem(container, this);
		
		// The ConversationItem is the click listener, so this class's own onClick stays empty.
		container.findViewById(R.id.message_text_container).setOnClickListener(message);
		container.findViewById(R.id.message_text_container).setTag(message.getTimestamp());
		notSendIcon = (ImageView) container.findViewById(R.id.message_not_send_icon);
		
		if (message != null) {
			// Own messages use meDetailIds and others use otherDetailIds; index 0 is the detail
			// block to show and index 1 the title view.
			if (message.getLastUpdated() == UserSession.getInstance().getId()) { // Me
				bindTextMessage(meDetailIds, container, true);
		   	} else {
		   		bindTextMessage(otherDetailIds, container, false);
		   	}
			// Tags the container with its message.
			container.setTag(message);
		}
		
		addView(container);
		// Status is dispatched after the container is attached.
		dispatchStatus();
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
	
	/**
	 * alertView is the inflated container; besides filling it, this stores the text view and text
	 * container in fields for getMessageText.
	 */
	private void bindTextMessage(final int[] detailIds, View alertView, boolean isMe) {
		alertView.findViewById(detailIds[0]).setVisibility(View.VISIBLE);
		
		messageText2 = (TextView) alertView.findViewById(R.id.message_text);
        textContainer3 = (LinearLayout) alertView.findViewById(R.id.message_text_container);
		
        if (message.getDate() != null) {
            TextView date = (TextView) alertView.findViewById(R.id.message_date);
            date.setText(TimeUtils.formatDate(context, message.getDate()));
        } 
        
        if (isMe) {
        	bindBubble(alertView, messageText2, true, message.getDisplayName());
        } else { // Message is from the other user
        	bindBubble(alertView, messageText2, false, message.getDisplayName());
        }
        // textContainer3 takes the full-width, wrap-content parameters from fullWidthParams3.
        textContainer3.setLayoutParams(fullWidthParams3);
        ((TextView) alertView.findViewById(detailIds[1])).setText(message.getTitle());
        loadUserpic(message.getLastUpdated() == UserSession.getInstance().getId());
        // The body text is read from getUserId.
        messageText2.setText(message.getUserId());
        // The shared textParams are applied last, carrying whatever margins and gravity alignLeft
        // or alignRight set.
        messageText2.setLayoutParams(textParams);
	}
	
	@Override
	protected void alignLeft() {
        // Margins mirror alignRight: the rightPadding value goes on the left edge here, and on the
        // right edge there.
        textParams.setMargins(rightPadding, 0, leftPadding, 0);
        textParams.gravity = Gravity.LEFT;
	}

	@Override
	protected void alignRight() {
        textParams.setMargins(leftPadding, 0, rightPadding, 0);
        textParams.gravity = Gravity.RIGHT;
	}
	
	@Override
	protected TextView getMessageText() {
		return messageText2;
	}

	@Override
	public void onClick(View view) {
	}
}
