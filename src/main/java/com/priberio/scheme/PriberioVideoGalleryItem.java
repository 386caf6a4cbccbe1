/*
 * Holds a video gallery thumbnail URL and the long id of its linked post record, and
 * getChangedColumns reports which of these columns hold data.
 */
package com.priberio.scheme;

import android.text.TextUtils;

import com.priberio.base.BaseEntity2;

public class PriberioVideoGalleryItem extends BaseEntity2 {

	private String thumbUrl;
	private long PriberioPostpostToVideoGalleryItemId;
	
	public PriberioVideoGalleryItem(Long id, String thumbUrl, long PriberioPostpostToVideoGalleryItemId) {
		super();
		this.id = id;
		this.thumbUrl = thumbUrl;
		this.PriberioPostpostToVideoGalleryItemId = PriberioPostpostToVideoGalleryItemId;
	}

    public PriberioVideoGalleryItem() {
	}

	public PriberioVideoGalleryItem(Long id) {
		this.id = id;
	}

	@Override
	public String[] getChangedColumns() {
		// Sizes the array with the same tests that later fill it. For a null id and thumbUrl
		// "a.jpg", the result is THUMB_URL followed by the link column, length 2.
		String[] arr;
		int index = 0;
		int arrLength = 0;

		if (id != null && id > 0){
			arrLength++;
		}
		
		if (!TextUtils.isEmpty(thumbUrl)){
			arrLength++;
		}
		
		arrLength++; // PriberioPostpostToVideoGalleryItemId

		arr = new String[arrLength];

		if (id!=null && id > 0){
			arr[index++] = "_id";
		}
		
		if (!TextUtils.isEmpty(thumbUrl)){
			arr[index++] = "THUMB_URL";
		}
		arr[index++] = "PRIBERIO_POSTPOST_TO_VIDEO_GALLERY_ITEM_ID";
		
		return arr;
	}

	public String getThumbUrl() {
		// A null URL comes back as an empty string, so callers never receive null.
		return thumbUrl==null? "": thumbUrl;
	}

	public void setThumbUrl(String thumbUrl) {
		this.thumbUrl = thumbUrl;
	}

    public long getPriberioPostpostToVideoGalleryItemId() {
        return PriberioPostpostToVideoGalleryItemId;
    }

    public void setPriberioPostpostToVideoGalleryItemId(long PriberioPostpostToVideoGalleryItemId) {
        this.PriberioPostpostToVideoGalleryItemId = PriberioPostpostToVideoGalleryItemId;
    }
}
