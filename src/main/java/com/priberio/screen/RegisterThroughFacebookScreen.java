/*
 * Builds an account from the user's Facebook profile. onCreate disables Done, shows a progress
 * dialog and starts getUserFacebookDetails. That method reads the profile on a worker thread into
 * the facebook* fields, fills the username field and enables Done. Pressing Done starts a second
 * worker thread that reads those same fields, downloads the profile picture into the cache
 * directory and posts everything through RegisterNewUser. The UI thread then either stores the
 * user in UserDetails and opens the suggestions screen, or reports the errors. The Done handler
 * depends on the fetch having finished, which the disabled button ensures.
 */
package com.priberio.screen;

import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.flurry.android.FlurryAgent;
import com.priberio.R;
import com.priberio.data.ScreenStack;
import com.priberio.imageloader.Utils;
import com.priberio.request.GetFacebookUserId;
import com.priberio.request.RegisterNewUser;
import com.priberio.socialnetwork.facebook.Facebook;
import com.priberio.userdetails.PriberioGender;
import com.priberio.session.UserSession;
import com.priberio.userdetails.UserDetails;

import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class RegisterThroughFacebookScreen extends RecycableActivity {
	
	EditText username_field;
	Button btDone;
	TextView terms_of_service;
	TextView terms_of_service_title;
	/**
	 * These profile fields are written by the fetch thread and read later by the Done thread;
	 * facebookEmail stays null when the profile has no email.
	 */
	String facebookFirstName;
	String facebookLastName;
	String facebookUsername;
	String facebookBirthdate;
	PriberioGender facebookGender;
	String facebookLocation;
	String facebookEmail;
	String facebookImagePath;
	/**
	 * The Graph id from "me". It is sent as fb_id and is also used to build the profile picture
	 * URL.
	 */
	String fbId;
	String fbMore;
	
	private ProgressDialog progressDialog;

	@Override
	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		setContentView(R.layout.register_through_facebook_screen);
		username_field = (EditText) findViewById(R.id.username_field);
		
		btDone = (Button) findViewById(R.id.bt_done);
		terms_of_service = (TextView) findViewById(R.id.terms_of_service_link);
		terms_of_service_title = (TextView) findViewById(R.id.terms_of_service_title);
		String titleText = this.getResources().getString(R.string.registration_through_fb_terms_of_service_title_start);
		// The middle of the title is the label string wrapped in quotes, with a space on each
		// side, so the three resource strings join into one sentence.
		titleText += " \"" + this.getResources().getString(R.string.registration_screen_choose_username_after_fb_connect) + "\" ";
		titleText += this.getResources().getString(R.string.registration_through_fb_terms_of_service_title_end);
		
		terms_of_service_title.setText(titleText);
		
		terms_of_service.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent i = new Intent(Intent.ACTION_VIEW);
				  i.setData(Uri.parse("http://www.photoshare.example/terms"));
				  startActivity(i);
			}
			
		});
		
		
		btDone.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The dialog is cancelable, but cancelling it only hides it; the worker thread
				// still runs and its result handler still runs.
				progressDialog = ProgressDialog.show(RegisterThroughFacebookScreen.this, "", RegisterThroughFacebookScreen.this.getResources().getString(R.string.registration_screen_validating_credentials_toast), true, true);
				new Thread(){

					@Override
					public void run() {
						Bundle commonParams = new Bundle();
						
						commonParams.putString("sf_guard_user[first_name]", facebookFirstName);
						commonParams.putString("sf_guard_user[last_name]", facebookLastName);
						// The username is read from the field, so any edits the user made to the
						// prefilled suggestion are kept.
						commonParams.putString("sf_guard_user[username]", username_field.getText().toString());
						commonParams.putString("sf_guard_user[email_address]", facebookEmail);
						// Gender is sent as a number: male gives 0, female gives 1, and a null
						// facebookGender gives -1.
						int genderInt = -1;
						
						if(facebookGender == PriberioGender.male){
							genderInt = 0;
						} else if(facebookGender == PriberioGender.female){
							genderInt = 1;
						}
						
						String facebookToken = UserSession.getInstance().getFacebookAccessToken();
						// This second id comes from the session token. It travels inside fb_more
						// together with the token, separate from fbId.
						String facebookId = new GetFacebookUserId(facebookToken).getId();
						
						commonParams.putString("sf_guard_user[UserProfile][gender]", genderInt + "");
						commonParams.putString("sf_guard_user[UserProfile][birth_date]",facebookBirthdate);
						commonParams.putString("sf_guard_user[UserProfile][location]", facebookLocation);
						commonParams.putString("sf_guard_user[UserProfile][reg_origin]", "aPh");
						commonParams.putString("sf_guard_user[UserProfile][fb_id]", fbId);
						// fb_more is a small query string, for example
						// "access_token=abc&fbid=123".
						commonParams.putString("sf_guard_user[UserProfile][fb_more]", "access_token=" + facebookToken + "&fbid=" + facebookId);
						
						String facebookImageFilePath = "";
						//Save the image from facebook to the cache directory
						File cacheDir=Utils.getCacheDir(getApplicationContext());
				        // The directory must exist before FileOutputStream opens the file;
				        // otherwise the open throws and the picture is dropped.
				        if(!cacheDir.exists()){
				            cacheDir.mkdirs();
				        }
				        
				        // The fixed name means each registration overwrites the previously
				        // downloaded picture.
				        File f = new File(cacheDir, "facebookImage");
				        // A download failure removes the file, and the registration goes on
				        // without a picture.
				        InputStream is = null;
				        OutputStream os = null;
				        try { 
				        	//get the bitmap of the current picture using facebooks id
				        	is = new URL("https://graph.facebook.com/" + fbId + "/picture?type=large").openStream();
				        	//combind the URL (getting the bitmap) with the local storage (setting)
				        	os = new FileOutputStream(f);
				        	Utils.CopyStream(is, os);
					        // On success the output is closed before the path is taken, so the
					        // file is complete when it is handed to the request.
					        os.close();
					        is.close();
						} catch (Exception e) {
							closeQuietly(os);
							closeQuietly(is);
							f.delete();
						}
				
						// When the download failed the file has been deleted, so RegisterNewUser
						// receives a null path instead of an empty file.
						facebookImageFilePath = f.exists() ? f.getAbsolutePath() : null;
						
						// The request is built on the worker thread; its result getters are read
						// afterwards on the UI thread.
						final RegisterNewUser request = new RegisterNewUser(getApplicationContext(),facebookImageFilePath, commonParams);
						
						runOnUiThread(new Runnable(){

							@Override
							public void run() {
								// The dialog is dismissed before branching, so every outcome hides
								// it.
								progressDialog.dismiss();

								if (request.isRegisteredSuccessfully()) {
									
									// flurry analytics report 
									Map<String, String> param = new HashMap<String,String>();
									param.put("action", "user created account");
									FlurryAgent.onEvent("account", param);
									
									String userId = request.getUserId();
									String sessionId = request.getSessionId();
									
									// A success flag is not enough: both ids are needed to store a
									// logged-in session. If either is missing, the user is sent to
									// login with the sync-failed message.
									if(!(userId == null || sessionId == null)){
									
										UserDetails.getInstance(getApplicationContext()).setLoggedInUserDetails(userId, sessionId);
										UserDetails.getInstance(getApplicationContext()).setUsername(username_field.getText().toString());
										UserDetails.getInstance(getApplicationContext()).setBirthdate(facebookBirthdate);
										UserDetails.getInstance(getApplicationContext()).setGender(facebookGender);
										UserDetails.getInstance(getApplicationContext()).setEmail(facebookEmail);
										UserDetails.getInstance(getApplicationContext()).setFirstName(facebookFirstName);
										UserDetails.getInstance(getApplicationContext()).setLastName(facebookLastName);
										UserDetails.getInstance(getApplicationContext()).setLocation(facebookLocation);
										// the screen shown after registration
										ScreenStack.getInstance().showNewScreen(RegisterThroughFacebookScreen.this, ScreenStack.SCREEN_SUGGESTIONS);
										finish();
									} else {
										ScreenStack.getInstance().showToastMessage(RegisterThroughFacebookScreen.this, R.string.registration_screen_fb_sync_failed);
										ScreenStack.getInstance().showLoginScreen(RegisterThroughFacebookScreen.this);
										finish();
									}
									
								} else {
									
									// This code already runs on the UI thread, so the runnable
									// executes at once. The screen stays open so the user can
									// change the username and press Done again.
									runOnUiThread(new Runnable() {
										
										@Override
										public void run() {
											Toast.makeText(RegisterThroughFacebookScreen.this, RegisterThroughFacebookScreen.this.getResources().getString(R.string.registration_screen_error_occurred)+" "+request.getErrors(), Toast.LENGTH_LONG).show();									
										}
									});
									
								}
								
								
							}
							
						});
					}
					
				}.start();
				
			}
			
		});
		
		// Done stays disabled until the fetch has filled the profile fields. The dialog is shown
		// before the fetch starts, so the fetch's dismiss always finds it.
		btDone.setEnabled(false);
		progressDialog = ProgressDialog.show(RegisterThroughFacebookScreen.this, "", RegisterThroughFacebookScreen.this.getResources().getString(R.string.registration_screen_retrieving_data_from_facebook), true, true);
		this.getUserFacebookDetails();
		
	}
	
	/**
	 * Reads "me" through the Graph client using the session token. When "username" is absent it
	 * joins first and last name, so "Ann" and "Lee" give "AnnLee". Email is optional, but birthday
	 * and gender are required; a missing key throws and leads to the catch.
	 */
	public void getUserFacebookDetails(){
		new Thread(){

			@Override
			public void run() {
				Facebook fb = new Facebook("YOUR_FACEBOOK_APP_ID");
				fb.setAccessToken(UserSession.getInstance().getFacebookAccessToken());
				try {
					JSONObject json = new JSONObject(fb.request("me"));
					fbId = json.getString("id");
					facebookFirstName = json.getString("first_name");
					facebookLastName = json.getString("last_name");
					final String username;
					
					if(json.has("username")){
						username = json.getString("username");
					} else {
						username = json.getString("first_name") + json.getString("last_name");
					}
					
					if(json.has("email")){
						facebookEmail = json.getString("email");
					}
					facebookBirthdate = json.getString("birthday");
					// Any gender value other than "male", compared case-insensitively, becomes
					// female.
					facebookGender = json.getString("gender").equalsIgnoreCase("male") ? PriberioGender.male : PriberioGender.female;
					
					runOnUiThread(new Runnable() {
						
						@Override
						public void run() {
							username_field.setText(username);
							btDone.setEnabled(true);
							progressDialog.dismiss();
						}
					});
					
				} catch (Exception e) {
					// Every failure, whether from the network or from parsing the JSON, sends the
					// user to the login screen with the sync-failed message.
					ScreenStack.getInstance().showToastMessage(RegisterThroughFacebookScreen.this, R.string.registration_screen_fb_sync_failed);
					ScreenStack.getInstance().showLoginScreen(RegisterThroughFacebookScreen.this);
				}
				
			}
		
	
		}.start();
		
	}
	
	
	
	/**
	 * Used only on the download failure path, where a stream may never have been opened (hence the
	 * null check) and close errors carry no useful information.
	 */
	private static void closeQuietly(Closeable c) {
		if (c == null) return;
		try {
			c.close();
		} catch (IOException ignored) {
		}
	}
	
	/**
	 * Back always leads to the login screen and finishes this activity, rather than returning to
	 * the previous activity.
	 */
	@Override
	public void onBackPressed() {
		Intent in = new Intent(RegisterThroughFacebookScreen.this, LoginScreen.class);
	    startActivity(in);
	    overridePendingTransition(ScreenStack.getInstance().getCommonInTransition(), ScreenStack.getInstance().getCommonOutTransition());
		finish();
	}
}
