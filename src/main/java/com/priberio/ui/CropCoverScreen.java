/*
 * Shows a picked image in a pan-and-zoom view with masks above and below a 16:9 band, and exports
 * that band for upload. onCreate loads the bitmap from the intent's data Uri and closes the screen
 * if no Uri was given. onWindowFocusChanged sizes the masks once the view has a height. The action
 * button snapshots the view, crops it to widescreen and hands it to ExportTask, whose output Uri
 * opens MediaUploadScreen as a LIVE post. A result other than RESULT_CANCELED coming back is
 * passed to this screen's caller and the screen finishes.
 */
package com.priberio.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.priberio.R;
import com.priberio.darkroom.BitmapLoader;
import com.priberio.darkroom.CropResultListener;
import com.priberio.darkroom.ExportTask;
import com.priberio.global.GlobalContext;
import com.priberio.image.ImageCacheUtil;
import com.priberio.log.ErrorLogger;
import com.priberio.network.request.MediaType;
import com.priberio.ui.upload.MediaUploadScreen;
import com.priberio.ui.widget.panandzoomimageview.ZoomAndPanViewForCropCoverScreen;
import com.priberio.ui.widget.panandzoomimageview.ZoomMode;
import com.priberio.util2.DisplayUtils;

public class CropCoverScreen extends Activity implements View.OnClickListener {

	private static final String logTag = CropCoverScreen.class.getSimpleName();
	
	private Uri imageUri = null;
	private boolean layoutAdjusted = false;
	private ZoomAndPanViewForCropCoverScreen imageView;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.crop_cover_screen);
		
		imageView = (ZoomAndPanViewForCropCoverScreen) findViewById(R.id.cover_image_to_crop);
		findViewById(R.id.top_bar_action_btn).setOnClickListener(this);
		
		// loading main image
		Intent intent = getIntent();
		if (intent != null) {
			imageUri = intent.getData();
			if (imageUri != null) {
				// loading image bitmap
				Bitmap image = new BitmapLoader(this).load(imageUri, 2000, 2000);
				
				// If the Uri is present but yields no bitmap, the screen stays open with nothing
				// shown; only a missing Uri closes it.
				if (image != null) {
					imageView.setZoomMode(ZoomMode.FIT_TO_SCREEN);
					imageView.setBitmap(image);
				}
			}
		}
		
		if (imageUri == null) {
			Navigation.showToastResource(this, R.string.darkroom_error_while_loading_image, Toast.LENGTH_LONG);
			ErrorLogger.logError(logTag, "Required image Uri not passed, closing " + logTag + " activity.");
			finish();
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		GlobalContext.setReady(true);
		View actionButton = findViewById(R.id.top_bar_action_btn);
		if (actionButton != null) {
			// Re-enables the button that onClick disables, so the user can export again after
			// coming back from the upload screen.
			actionButton.setEnabled(true);
		}		
	}
	
	@Override
	protected void onPause() {
		GlobalContext.setReady(false);
		super.onPause();
	}
	
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		
		// darkroom layout adjust to fit wide screen
		if (hasFocus && !layoutAdjusted) {
			layoutAdjusted = true;
			int screenWidth = DisplayUtils.shorterSidePx;
			int desiredHeight = Math.round(screenWidth / 1.7777777778f);
			int adjust_height = findViewById(R.id.cover_image_to_crop).getHeight();
			int diff = (adjust_height - desiredHeight) / 2;
			ViewGroup.LayoutParams params = findViewById(R.id.shadowed_mask_top_part).getLayoutParams();
			params.height = diff;
			findViewById(R.id.shadowed_mask_top_part).setLayoutParams(params);
			params = findViewById(R.id.shadowed_mask_bottom_part).getLayoutParams();
			params.height = diff;
			findViewById(R.id.shadowed_mask_bottom_part).setLayoutParams(params);
		}
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// A canceled upload leaves this screen open so the crop can be changed; any other result
		// code is handed back to the caller.
		if (resultCode != RESULT_CANCELED) {
			setResult(resultCode);
			finish();
		}
	}
	
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.top_bar_action_btn: {
				// Stays disabled until onResume so a second tap can't start another export.
				view.setEnabled(false);
				ExportTask exportTask = new ExportTask(CropCoverScreen.this, imageUri, new CropResultListener() {
					@Override
					public void onResult(Uri outputImageUri) {
						// continue into media upload screen
						Bundle b = new Bundle();
						b.putString("post_type", MediaType.LIVE.name());
						Navigation.newActivityBuilder(CropCoverScreen.this, MediaUploadScreen.class).setExtras(b).setData(outputImageUri).setFinishAfter(false).start();
					}
				});
				// snapshot of the currently visible crop area
				View cropView = imageView;
				cropView.setDrawingCacheEnabled(true);
				cropView.buildDrawingCache();
				// Copied before the cache is disabled and destroyed, so the snapshot outlives it.
				Bitmap snapshot = Bitmap.createBitmap(cropView.getDrawingCache());
				cropView.setDrawingCacheEnabled(false);
				cropView.destroyDrawingCache();
				exportTask.execute(ImageCacheUtil.cropToWidescreen(snapshot));
				break;
			}
		}
	}
	
	@Override
	public void onBackPressed() {
		setResult(RESULT_CANCELED);
		finish();
	}	
}
