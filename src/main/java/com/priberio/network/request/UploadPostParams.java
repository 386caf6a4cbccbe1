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

	/** In the order MediaUpload.upload passes them (MediaUploadScreen.buildUploadParams fills MediaUpload). */
	public UploadPostParams(MediaType mediaType, String localPath, String title, String width, String height,
			String countryId, String cityId, String venueId, long filterId, String orientation, String responseToId,
			boolean shareToFacebook, boolean shareToGooglePlus, boolean shareToTwitter, boolean shareToVkontakte,
			boolean shareToOdnoklassniki, String fileToken, boolean useLocation, boolean loop, boolean inviteAll,
			String[] inviteList) {
		this.mediaType = mediaType;
		this.filePath = fileToken;
		this.title = title;
		this.width = width;
		this.height = height;
		this.countryId = countryId;
		this.cityId = cityId;
		this.venueId = venueId;
		this.filterId = filterId;
		this.orientation = orientation == null ? 0 : Integer.parseInt(orientation);
		this.responseToId = responseToId;
		this.shareToFacebook = shareToFacebook;
		this.shareToGooglePlus = shareToGooglePlus;
		this.shareToTwitter = shareToTwitter;
		this.shareToVkontakte = shareToVkontakte;
		this.shareToOdnoklassniki = shareToOdnoklassniki;
		this.useLocation = useLocation;
		this.loop = loop;
		this.inviteAll = inviteAll;
		this.inviteList = inviteList;
		this.shareMessage = localPath;
		this.shareTitle = mediaType;
	}
}
