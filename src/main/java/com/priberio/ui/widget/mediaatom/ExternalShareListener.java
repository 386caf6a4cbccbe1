/*
 * Shares the atom's post with other installed apps through the platform chooser, behind a progress
 * dialog shown at the start. A video post is shared as a text link to the media entity. Any other
 * post has its thumbnail saved to a file and shared as an image stream. Both branches list the
 * activities that accept plain-text ACTION_SEND, skip one package name and build one intent per
 * remaining package. A chooser then opens with the first intent as its target and the rest as
 * initial intents.
 */
package com.priberio.ui.widget.mediaatom;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Parcelable;
import android.view.View;
import android.widget.Toast;

import com.priberio.R;
import com.priberio.darkroom.BitmapLoader;
import com.priberio.ui.Navigation;
import com.priberio.ui.dialog.ProgressWorkingDialog;
import com.priberio.ui.widget.textbox.EntityType;
import com.priberio.ui.widget.textbox.TextBox;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

final class ExternalShareListener implements View.OnClickListener {
	final MediaAtom mediaAtom;

	ExternalShareListener(MediaAtom mediaAtom) {
		this.mediaAtom = mediaAtom;
	}

	@Override
	public final void onClick(View v) {
		File pic = null;
		ProgressWorkingDialog progressDialog = new ProgressWorkingDialog(v.getContext());
		progressDialog.show();

		List<Intent> shareIntent;
		if (mediaAtom.post.isVideo()) {
			String type = "text/*";
			String mediaUrl = TextBox.buildEntityUrl(EntityType.MEDIA, mediaAtom.post.getId().longValue());

			Uri path = null;
			shareIntent =  new ArrayList<Intent>();

				// Loads all installed applications that support share
	        Intent baseIntent = new Intent(android.content.Intent.ACTION_SEND);
	        baseIntent.setType("text/plain");
	        // An empty query result leaves the list empty, and the chooser is then skipped below.
	        List<ResolveInfo> resInfos = mediaAtom.getContext().getPackageManager().queryIntentActivities(baseIntent, 0);
	        if (!resInfos.isEmpty()) {
	            for (ResolveInfo resInfo : resInfos) {
	            	String packageValue = resInfo.activityInfo.packageName;
	            	// skip odnoklassniki
	            	if("ru.ok.android".equals(packageValue))
	            		continue;
	            	
	                Intent intent = new Intent(android.content.Intent.ACTION_SEND);
	                intent.setType(type);
	                if (path != null) {
	                    intent.putExtra(Intent.EXTRA_STREAM, path);
	                }
	                else if (mediaUrl != null) {
	                    intent.putExtra(Intent.EXTRA_TEXT, mediaUrl);	                    
	                }
	                intent.setPackage(packageValue);
	                shareIntent.add(intent);
	            }
	        }

		} else {
			String urlVersion = mediaAtom.post.getThumbUrl();
			Activity activity = (Activity) mediaAtom.getContext();

			Bitmap.CompressFormat format = null;
			// The format comes from the text after the last dot in the thumbnail URL. A URL ending
			// in .jpg gives JPEG and one ending in .png gives PNG. An ending such as .jpeg, or a
			// query after the extension as in .jpg?v=1, matches neither and ends the share with a
			// toast.
			String[] parts = urlVersion.split("\\.");
			if (parts[parts.length - 1].equals("jpg")) {
				format = Bitmap.CompressFormat.JPEG;
			} else if (parts[parts.length - 1].equals("png")) {
				format = Bitmap.CompressFormat.PNG;
			}

			// Hide progress dialog in case of unsupported media type!
			if (format == null) {
				// The click ends here, so the saving-image toast below is not shown.
				Navigation.showToastResource(activity, R.string.mediapage_upload_media_share_to_not_supported_media_type, Toast.LENGTH_SHORT);
				progressDialog.dismiss();
				return;
			}

			if (format != null) {
				BitmapLoader loader = new BitmapLoader(mediaAtom.getContext());
				pic = loader.saveToFile(urlVersion, progressDialog, (Activity) mediaAtom.getContext(), format);
			}
			// Without a saved file there is nothing to attach, so the share ends after the error
			// toast.
			if (pic == null) {
				Navigation.showToastResource((Activity) mediaAtom.getContext(), R.string.facebook_teaser_error_saving_image, Toast.LENGTH_LONG);
				return;
			}
			Uri path;
			path = Uri.fromFile(pic);
			String type;
			// Only JPEG or PNG can reach this point, so the MIME type matches the format the file
			// was saved in.
			type = format == Bitmap.CompressFormat.JPEG ? "image/jpeg" : "image/png";
			String mediaUrl = null;
			shareIntent =  new ArrayList<Intent>();
			
			// Loads all installed applications that support share
	        Intent baseIntent = new Intent(android.content.Intent.ACTION_SEND);
	        // The query uses text/plain here too, as in the video branch, while each intent below
	        // carries the image type.
	        baseIntent.setType("text/plain");
	        List<ResolveInfo> resInfos = mediaAtom.getContext().getPackageManager().queryIntentActivities(baseIntent, 0);
	        if (!resInfos.isEmpty()) {
	            for (ResolveInfo resInfo : resInfos) {
	            	String packageValue = resInfo.activityInfo.packageName;
	            	// skip odnoklassniki
	            	if("ru.ok.android".equals(packageValue))
	            		continue;
	            	
	                Intent intent = new Intent(android.content.Intent.ACTION_SEND);
	                intent.setType(type);
	                // In this branch path is always set, so each intent attaches the file as
	                // EXTRA_STREAM and the null mediaUrl is not used.
	                if (path != null) {
	                    intent.putExtra(Intent.EXTRA_STREAM, path);
	                }
	                else if (mediaUrl != null) {
	                    intent.putExtra(Intent.EXTRA_TEXT, mediaUrl);	                    
	                }
	                intent.setPackage(packageValue);
	                shareIntent.add(intent);
	            }
	        }
		}

		// The tap is logged once either branch has built its list, even when that list is empty.
		mediaAtom.logActionSheetTap("share_external_app");

		if (shareIntent.isEmpty()) {
			progressDialog.dismiss();
			return;
		}
		// remove(0) makes the first intent the chooser's target and drops it from the list so it
		// is not offered twice; with three apps found, one is the target and two go into
		// EXTRA_INITIAL_INTENTS.
		Intent chooserIntent = Intent.createChooser(shareIntent.remove(0), mediaAtom.getContext().getText(mediaAtom.actionTitleRes));
		chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, shareIntent.toArray(new Parcelable[]{}));
		((Activity) mediaAtom.getContext()).startActivity(chooserIntent);
		progressDialog.dismiss();
	}
}
