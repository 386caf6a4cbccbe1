/*
 * Uploads an image with the given parameters to a caller-supplied URL through UploadMedia, adding
 * nothing of its own.
 */
package com.priberio.request;

import android.content.Context;
import android.os.Bundle;

import com.priberio.request.upload.UploadMedia;

public class RegisterNewUserWithFacebook extends UploadMedia {

	public RegisterNewUserWithFacebook(Context context, String imagePath, Bundle params, String url) {
		super(context, imagePath, params, url, MediaType.IMAGE);
	}

}
