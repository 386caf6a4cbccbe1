/*
 * Lets the user write a caption of at most 250 characters and share one media item to Facebook or
 * Twitter, chosen by an intent extra. onCreate reads the media id and network flag, looks up the
 * media, caps the caption with a text watcher and wires the send button. Each tap logs an
 * analytics event, shows a progress dialog and runs the share request on a background thread. That
 * thread posts its result back to the UI thread, which dismisses the dialog, shows a toast for the
 * media type and, on success, returns to the previous screen.
 */
package com.priberio.screen.mediascreen;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.flurry.android.FlurryAgent;
import com.priberio.R;
import com.priberio.data.Data;
import com.priberio.data.Media;
import com.priberio.data.Media.PriberioMediaType;
import com.priberio.data.ScreenStack;
import com.priberio.request.ShareMediaToSn;
import com.priberio.screen.BackableActivity;

import java.util.HashMap;
import java.util.Map;

public class ShareOnSocialNetworkScreen extends BackableActivity {
	
	/**
	 * Enforced by the watcher below, which also shows the remaining count in charsLeftTextView.
	 */
	private static final int CAPTION_MAX_LENGTH = 250;

	/**
	 * Both keys are read from the launching intent's extras in onCreate, so the caller must put
	 * them there.
	 */
	public static final String MEDIA_ID = "media_id";
	public static final String IS_FACEBOOK = "is_facebook";
	
	private TextView charsLeftTextView;
	private EditText textBox;
	
	private Button sendButton;
	private TextView screenTitle;
	
	private Media media;
	
	private long mediaId;
	
	/**
	 * Holds the current worker; a finished thread is swapped for a new one on the next tap, while
	 * shareMediaTask stays the same body.
	 */
	private Thread shareMediaThread;
	private Runnable shareMediaTask;
	
	private boolean isFacebook;

	private ProgressDialog progressDialog;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.share_media_on_social_network);
		
		shareMediaTask = new Runnable(){
			@Override
			public void run() {
				
				String pluginId;
				if(isFacebook){
					pluginId = "1";
				}else{
					pluginId = "3";
				}
				
				ShareMediaToSn shareMediaToSn = new ShareMediaToSn(getApplicationContext(), mediaId, textBox.getText().toString(), pluginId);
				// The request result is read on this worker thread, and the dialog and toast work
				// is posted to the UI thread.
				final boolean success = shareMediaToSn.getRequestResult();
				
				ShareOnSocialNetworkScreen.this.runOnUiThread(new Runnable() {
					
					@Override
					public void run() {
						// The dialog is shown as cancelable, so the user may already have
						// dismissed it before the result arrives.
						if(null != progressDialog && progressDialog.isShowing()){
							progressDialog.dismiss();
						}
						if(success){
							int toastMessageRes = R.string.share_on_sn_screen_sharing_media_success_text;
							// The generic media text stays for any type other than Image or Video;
							// the failure branch below picks its text the same way.
							if(media.getMediaType() == PriberioMediaType.Image)
								toastMessageRes = R.string.share_on_sn_screen_sharing_image_success_text;
							else if(media.getMediaType() == PriberioMediaType.Video)
								toastMessageRes = R.string.share_on_sn_screen_sharing_video_success_text;
							
							Toast.makeText(ShareOnSocialNetworkScreen.this, toastMessageRes, Toast.LENGTH_SHORT).show();
							ScreenStack.getInstance().showPreviousScreen(ShareOnSocialNetworkScreen.this);
						}else{
							int toastMessageRes = R.string.share_on_sn_screen_sharing_media_fail_text;
							if(media.getMediaType() == PriberioMediaType.Image)
								toastMessageRes = R.string.share_on_sn_screen_sharing_image_fail_text;
							else if(media.getMediaType() == PriberioMediaType.Video)
								toastMessageRes = R.string.share_on_sn_screen_sharing_video_fail_text;
							
							Toast.makeText(ShareOnSocialNetworkScreen.this, toastMessageRes, Toast.LENGTH_SHORT).show();
						}
					}
				});
			}
		};
		shareMediaThread = new Thread(shareMediaTask);
		shareMediaThread.setPriority(Thread.NORM_PRIORITY);
		
		mediaId = this.getIntent().getExtras().getLong(MEDIA_ID);
		isFacebook = this.getIntent().getExtras().getBoolean(IS_FACEBOOK);
		
		sendButton = ((Button) findViewById(R.id.send_button));
		textBox = ((EditText) findViewById(R.id.text_box));
		charsLeftTextView = ((TextView) findViewById(R.id.characters_left));
		screenTitle = (TextView) findViewById(R.id.share_on_sn_title);
		
		media = Data.getInstance(getApplicationContext()).getMedia(mediaId);
		if(isFacebook){
			screenTitle.setText(R.string.share_on_sn_screen_facebook_title);
		}else{
			screenTitle.setText(R.string.share_on_sn_screen_twitter_title);
		}

		// Starts at the full limit; onTextChanged then shows limit minus length, e.g. 240 typed
		// characters show 10.
		charsLeftTextView.setText(String.valueOf(CAPTION_MAX_LENGTH));
		textBox.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				
				// You can make use of one or more of the following parameters 
				// start - Parameter is the index from where the character was inserted 
				// before - the length of the character sequence that was already there before the given sequence of string was replaced
				// count - the number of characters newly inserted.
				// s - the complete string you can use if you cannot determine what characters were inserted

				
				if (CAPTION_MAX_LENGTH >= s.length()){
					charsLeftTextView.setText(String.valueOf(CAPTION_MAX_LENGTH - s.length()));
				}
				else{
					// drop the newly inserted text to keep no more than CAPTION_MAX_LENGTH
					StringBuilder oldContent = new StringBuilder();
					// Rebuilds the text without the inserted span. With 248 characters, pasting 5
					// at index 10 gives length 253; keeping s[0,10) and s[253-238,253) restores
					// 248 characters. setText then fires this method again, which now takes the
					// counter branch.
					oldContent.append(s.subSequence(0, start)).append((s.subSequence(start + count, s.length())));				

					textBox.setText(oldContent.toString());
				}
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				//not used
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				//not used				
			}
		});

		sendButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				// Adding flurry report
				sendFlurryReport();
				
				// A share is already running, so this tap starts nothing.
				if(null != shareMediaThread && shareMediaThread.isAlive()){
					return;
				}
				
				// The dialog's last argument makes it cancelable, but cancelling it does not stop
				// the running share thread.
				progressDialog = ProgressDialog.show(ShareOnSocialNetworkScreen.this, "", getResources().getString(R.string.share_on_sn_screen_progress_dialog_text), true, true);
				// A Thread can be started only once, so a retry runs the same body in a new
				// Thread.
				if(null != shareMediaThread && shareMediaThread.getState() == Thread.State.TERMINATED){
					shareMediaThread = new Thread(shareMediaTask);
				}
				// After the swap above, the thread is NEW only on the first tap or on a retry, so
				// start is called once per Thread object.
				if(null != shareMediaThread && shareMediaThread.getState() == Thread.State.NEW && !shareMediaThread.isAlive()){
					shareMediaThread.start();
				}
			}
		});
	}

	/**
	 * Called on every tap, before the running-share check, so repeated taps while sharing each log
	 * an event.
	 */
	protected void sendFlurryReport() {
		// Get media type
		String mediaTypeToSend;
		
		if(media.getMediaType() == PriberioMediaType.Image)
			mediaTypeToSend = "photo";
		else if(media.getMediaType() == PriberioMediaType.Video)
				mediaTypeToSend = "video";
		else
			mediaTypeToSend = "unknown";
		
		// Share network
		String networkLable;
		
		if(isFacebook)
			networkLable = "facebook";
		else
			networkLable =  "twitter";
		
		// Media types other than Image and Video are reported as "unknown", and the destination
		// follows the same isFacebook flag as the share.
		Map<String, String> flurryParameters = new HashMap<String, String>();
		
		flurryParameters.put("type", mediaTypeToSend);
		flurryParameters.put("destination", networkLable);
		
		FlurryAgent.onEvent("share", flurryParameters);	
		
	}
}
