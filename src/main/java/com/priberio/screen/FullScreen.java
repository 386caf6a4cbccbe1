/*
 * Shows one media image at large size. The id comes from the MEDIA_ID intent extra; when it is 0
 * the screen closes at once, otherwise the image URL is built, tagged on the wrapper and loaded
 * into it, and onDestroy recycles the loader.
 */
package com.priberio.screen;

import android.os.Bundle;
import android.view.ViewGroup;

import com.priberio.R;
import com.priberio.imageloader.ImageLoader;
import com.priberio.imageloader.LargeImagesImageLoader;
import com.priberio.request.APIConstants;

public class FullScreen extends BackableActivity {
	public static final String MEDIA_ID = "media_id";
	private ImageLoader imageLoader;
	
    /**
     * Is called when the screen is first launched
     */
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.full_screen);
        
        // getLong returns 0 when the extra is absent, which the check below treats as bad input.
        Long mediaId = (Long) getIntent().getExtras().getLong(MEDIA_ID);
        
        // mediaId is 0 if problem in the parameters sent to the screen
        if(mediaId == 0){
        	finish();
        	return;
        }
        
        ViewGroup imageWrapper = (ViewGroup) findViewById(R.id.image_wrapper);
        imageLoader = new LargeImagesImageLoader(this, R.id.image);
        String imageUrl = APIConstants.getImageURL(mediaId);
        imageWrapper.setTag(imageUrl);
        imageLoader.displayImage(imageUrl, imageWrapper); 
    }
    
    @Override
	protected void onDestroy() {
		if (imageLoader != null) {
			imageLoader.recycle();
		}
		super.onDestroy();
	}

}
