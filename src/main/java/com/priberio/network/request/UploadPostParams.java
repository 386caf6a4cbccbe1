package com.priberio.network.request;

/**
 * What UploadPostRequest sends to create a post of an uploaded file.
 */
public final class UploadPostParams {
	public MediaType mediaType;
	/** The server's token of the uploaded file. */
	public String filePath;
	public String title;
	public String width;
	public String height;
	public boolean loop;
	public String countryId;
	public String cityId;
	/** A venue id, or the details of a new venue. */
	public String venueId;
	public String liveToken;
	public long filterId = -1;
	public int orientation;
	public boolean useLocation;
	/** The post this one answers, or null. */
	public String responseToId;
	public String responseFromId;
	/** Shown to all followers, else to inviteList. */
	public boolean inviteAll;
	public String[] inviteList;
	/** Where the new post is shared once created; shareMessage is the local file shared, shareTitle its type. */
	public boolean shareToFacebook;
	public boolean shareToTwitter;
	public boolean shareToGooglePlus;
	public boolean shareToVkontakte;
	public boolean shareToOdnoklassniki;
	public String shareMessage;
	public MediaType shareTitle;

	public UploadPostParams(MediaType mediaType, String fileToken, String description, String width, String height,
			String mediaUrl, String thumbUrl, String previewUrl, long timestamp, String duration, String responseToId,
			boolean allowComments, boolean allowLikes, boolean allowReposts, boolean allowShares, boolean allowSaves,
			String caption, boolean isPrivate, boolean allowTags, boolean notifyFollowers, String[] inviteList) {
		this.mediaType = mediaType;
		this.filePath = fileToken;
		this.title = caption;
		this.width = width;
		this.height = height;
		this.responseToId = responseToId;
		this.inviteAll = notifyFollowers;
		this.inviteList = inviteList;
	}
}
