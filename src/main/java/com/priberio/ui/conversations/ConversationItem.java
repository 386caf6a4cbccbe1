/*
 * Holds the data shown for one conversation row and acts as that row's click handler, which builds
 * a PostMessageRequest for the conversation and user. The requestPending flag gates clicks. It
 * starts true, so clicks do nothing until resetRequestPending clears it. setAdapter and
 * setCallback must be called before a response arrives, because onDone calls both.
 */
package com.priberio.ui.conversations;

import android.view.View;

import com.priberio.base.EntityType;
import com.priberio.network.request.Callback;
import com.priberio.network.request.MessageResponse;
import com.priberio.network.request.ParsedResponse;
import com.priberio.network.request.PostMessageRequest;
import com.priberio.ui.fragmenttabs.Resettable;
import com.priberio.ui.listviewadapters.adaptermessageitems.SentListener;

import java.util.Calendar;

public final class ConversationItem implements View.OnClickListener {
	private long conversationId;
	private String userId;
	private String displayName;
	private String avatarUrl;
	private String title;
	private long timestamp;
	private long lastUpdated;
	private String previewText;
	private EntityType sender;
	private boolean dirty;
	/**
	 * Package-visible; true while clicks must be ignored. onClick and a successful response set
	 * it, and only a failed response or resetRequestPending clears it.
	 */
	boolean requestPending;

	Callback<MessageResponse>				callback;
	SentListener 					adapter;
	
	private Calendar date;
	
	public ConversationItem (Resettable owner, String userId, String displayName, long conversationId, String avatarUrl, String title, long lastUpdated, long timestamp, String previewText, EntityType sender, Calendar date) {
		this.owner = owner;
		this.userId = userId;
		this.displayName = displayName;
		this.conversationId = conversationId;
		this.avatarUrl = avatarUrl;
		this.title = title;
		this.timestamp = timestamp;
		this.lastUpdated = lastUpdated;
		this.previewText = previewText;
		this.sender = sender;
		this.dirty = false;
		// Items start blocked, so a click before resetRequestPending is called is ignored.
		this.requestPending = true;
		
		this.date = date;
	}
	
	public String getPreviewText() {
		return previewText;
	}
	
	public EntityType getSender() {
		return sender;
	}
	
	public String getUserId() {
		return userId;
	}
	
	public long getTimestamp() {
		return timestamp;
	}
	
	public void setTimestamp(long timestamp) {
		this.timestamp = timestamp;
	}
	
	public long getLastUpdated() {
		return lastUpdated;
	}
	
	public String getAvatarUrl() {
		return avatarUrl;
	}
	
	public String getTitle() {
		return title;
	}
	
	public String getDisplayName() {
		return displayName;
	}
	
	private Resettable owner;
	public void setCallback(Callback<MessageResponse> callback) {
		this.callback = callback;
	}
	
	@Override
	public void onClick(View v) {
		if (requestPending)
			return;
		
		// mark the request as pending
		requestPending = true;
		// The owner is reset before the request is built, whatever the response turns out to be.
		owner.reset();
		
		new PostMessageRequest(new Callback() {
			@Override
			public void onDone(ParsedResponse result) {
				
				MessageResponse messageResponse = (MessageResponse) result;
				if(messageResponse != null && messageResponse.success) {
					// On success the flag stays set, so this item takes no further clicks until
					// resetRequestPending is called.
					requestPending = true;
					adapter.onSent();
				}
				else {
					// A null or unsuccessful response clears the flag so the user can click again.
					requestPending = false;
				}
				// The outer callback receives every response, including null.
				callback.onDone(messageResponse);
			}
		}, conversationId, userId);
	}
	
	public void setAdapter(SentListener adapter) {
		this.adapter = adapter;
	}

	public boolean isRequestPending() {
		return requestPending;
	}
	
	public void resetRequestPending() {
		requestPending = false;
	}
	

	public Calendar getDate() {
		return date;
	}

	public void setDate(Calendar date) {
		this.date = date;
	}

}
