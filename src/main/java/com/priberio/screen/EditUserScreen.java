/*
 * Lets a logged-in user edit their profile fields and avatar, and sends the changes to the server.
 * onCreate sends a user with no session to the login screen; otherwise it binds the views, wires
 * the listeners and fills the form from UserSession and UserDetails. A gallery pick comes back
 * through onActivityResult, which keeps the chosen URI, and tapping the birthday opens a date
 * dialog whose listener enforces a minimum age. The done button shows a progress dialog, then
 * performEdit builds the request on a worker thread and handles the result on the UI thread.
 */
package com.priberio.screen;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.provider.MediaStore.Images;
import android.text.format.DateFormat;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.TextView;
import android.widget.Toast;

import com.priberio.R;
import com.priberio.data.Data;
import com.priberio.data.ScreenStack;
import com.priberio.imageloader.ImageLoader;
import com.priberio.imageloader.RoundedCornersLargeImagesLoader;
import com.priberio.imageloader.Utils;
import com.priberio.request.APIConstants;
import com.priberio.request.EditUser;
import com.priberio.userdetails.PriberioGender;
import com.priberio.userdetails.TemporaryUserDetails;
import com.priberio.session.UserSession;
import com.priberio.userdetails.UserDetails;

import java.text.SimpleDateFormat;
import java.util.Date;

public class EditUserScreen extends ScreenWithContextMenu {
	EditText first_name_field;
	EditText last_name_field;
	EditText username_field;
	EditText email_field;
	RadioGroup genderRadioButton;
	RadioButton maleRadio;
	RadioButton femaleRadio;
	TextView birthday_field;
    EditText location_field;
    Button doneButton;
    ImageView addPhoto;
    /**
     * Encodes the chosen gender as -1 for none, 0 for male and 1 for female; performEdit sends
     * this number as it is and leaves it out when it is -1.
     */
    int genderIndex;
    
    /**
     * Shown by the done button and dismissed by the UI callback in performEdit, so the click
     * handler and the background result share this field.
     */
    private ProgressDialog progressDialog;
    /**
     * Stays null until a gallery pick succeeds; while it is null, performEdit sends no image path.
     */
    Uri selectedImage;
    
    ImageLoader userThumbLoader;
    ViewGroup userThumbWrapper;
	
	/**
     * Is called when the screen is first launched
     */
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        // Check if user is logged in, if not return to login screen
        if(!UserSession.getInstance().isLoggedIn()){
        	ScreenStack.getInstance().showToastMessage(this, R.string.common_login_prompt_text);
        	ScreenStack.getInstance().showLoginScreen(this);
        }
        else {
	        setContentView(R.layout.edit_profile_screen);
	        
	        //Initiating the views
	        first_name_field = (EditText) findViewById(R.id.first_name_field);
	        last_name_field = (EditText) findViewById(R.id.last_name_field);
	        username_field = (EditText) findViewById(R.id.username_field);
	        email_field = (EditText) findViewById(R.id.email_field);
	        genderRadioButton = (RadioGroup) findViewById(R.id.genderGroup);
	        maleRadio = (RadioButton) findViewById(R.id.male_radio);
	        femaleRadio = (RadioButton) findViewById(R.id.female_radio);
	        birthday_field = (TextView) findViewById(R.id.birthday_field);
	        location_field = (EditText) findViewById(R.id.location_field);
	        doneButton = (Button) findViewById(R.id.bt_done);
	        // The loader gets the id of the avatar ImageView that sits inside userThumbWrapper,
	        // which is the wrapper later passed to displayImage.
	        userThumbLoader = new RoundedCornersLargeImagesLoader(getApplicationContext(), R.id.add_photo);
	        userThumbWrapper = (ViewGroup) findViewById(R.id.user_avatar_wrapper);
	        addPhoto = (ImageView) findViewById(R.id.add_photo);

            addPhoto.setOnClickListener(new OnClickListener() {
				
				public void onClick(View v) {
					Intent i = new Intent(Intent.ACTION_PICK, Images.Media.EXTERNAL_CONTENT_URI);
					// Request code 1 is the value onActivityResult checks before it accepts the
					// returned image.
					startActivityForResult(i, 1);
				}
	        	
	        });
	        
	        // Create the calendar control
            birthday_field.setHint(R.string.edit_user_screen_birthdate_hint);
            birthday_field.setOnClickListener(showDatePicker());
            
	    	location_field.setHint(R.string.edit_user_screen_location_hint);
	    	// Starts with no gender chosen; populateControls may change this through the radio
	    	// listener below.
	    	genderIndex = -1;
	    	
	    	//Set onClick listener
	    	genderRadioButton.setOnCheckedChangeListener(new OnCheckedChangeListener() {
				
				public void onCheckedChanged(RadioGroup arg0, int checkedId) {
					// Reads the radio states instead of checkedId; after clearCheck neither radio
					// is checked, so genderIndex keeps its previous value.
					if(maleRadio.isChecked()){
						genderIndex = 0;
					}
					else if(femaleRadio.isChecked()){	
						genderIndex = 1;
					}
				}
			});
	    	
	    	doneButton.setOnClickListener(new OnClickListener() {
				
				public void onClick(View v) {
					// The dialog is indeterminate and cancelable, so it can be dismissed before
					// the edit finishes.
					progressDialog = ProgressDialog.show(EditUserScreen.this, "" , getResources().getString(R.string.edit_user_screen_progress_dialog_text), true, true);
	        		
	        		// Edit user on a separated thread
	        		performEdit();
				}
	        	
	        });
	    	
		    // populate controls 	    	
		    populateControls();
        }
		
	}
    
    @Override
    protected void onDestroy() {
    	// The loader is null when onCreate took the not-logged-in branch.
    	if (userThumbLoader != null) {
    		userThumbLoader.recycle();
    	}
    	super.onDestroy();
    }
    
    private void populateControls(){
    	
    	// Populate fields
    	first_name_field.setText(UserSession.getInstance().getFirstName());
    	last_name_field.setText(UserSession.getInstance().getLastName());
    	username_field.setText(UserDetails.getInstance(getApplicationContext()).getUsername());
    	email_field.setText(UserSession.getInstance().getEmailAddress());
    	birthday_field.setText(UserDetails.getInstance(getApplicationContext()).getBirthdate());
    	location_field.setText(UserSession.getInstance().getLocation());
    	PriberioGender gender = UserDetails.getInstance(getApplicationContext()).getGender();
       	// A gender that is neither male nor female leaves both radios unchecked, and genderIndex
       	// stays -1.
       	if( gender == PriberioGender.male){
    		maleRadio.setChecked(true);
    	}
    	else if(gender == PriberioGender.female){
    		femaleRadio.setChecked(true);
    	}
       	
       	// Long.valueOf throws NumberFormatException if the stored id is not numeric; the wrapper
       	// is tagged with the same URL that is handed to the loader.
       	String userThumbUrl = APIConstants.getUserThumbURL(Long.valueOf(UserDetails.getInstance(getApplicationContext()).getId()));
		userThumbWrapper.setTag(userThumbUrl);
		userThumbLoader.displayImage(userThumbUrl, userThumbWrapper); 
    }
    
    /**
     * Resolves a content URI to a file path by querying the DATA column and reading the first row;
     * any exception, such as a null cursor, a missing column or an empty result, is swallowed and
     * the method returns null.
     */
    private String getRealPathFromURI(Uri contentUri) {
    	String path = null;

    	try {
    		String[] proj = { MediaStore.Images.Media.DATA };
    		Cursor cursor = getContentResolver().query(contentUri, proj, null, null, null);
    		int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
    		cursor.moveToFirst();
    		path = cursor.getString(column_index);
    		cursor.close();
    	} catch (Exception e) {}
    	
    	return path;
    }
    
    private void performEdit() {

        // All field values are read here on the UI thread and captured as finals, because the
        // worker thread below must not touch the views; empty fields become empty strings.
        final String username = username_field.getText().toString();
        final String email = email_field.getText().toString();
        final String firstName = first_name_field.getText().toString();
        final String lastName = last_name_field.getText().toString();
        final int gender = genderIndex;
        final String birthdate = birthday_field.getText().toString();
        final String location = location_field.getText().toString();
        // The worker builds form-style keys under sf_guard_user, puts the profile values under its
        // UserProfile sub-key, and creates an EditUser with the image path and these parameters.
        Thread thread = new Thread(){
            public void run() {
                Bundle parameters = new Bundle();
                parameters.putString("sf_guard_user[id]", UserDetails.getInstance(getApplicationContext()).getId());
                parameters.putString("moblliSession", UserDetails.getInstance(getApplicationContext()).getSessionId());
                if(username != null){
	                String newValue = username;
	                parameters.putString("sf_guard_user[username]" , newValue);
                }
                
                if(email != null){
	                String newValue = email;
	                parameters.putString("sf_guard_user[email_address]" , newValue);
                }
               
                if(firstName != null){
	                String first_name = firstName;
	                parameters.putString("sf_guard_user[first_name]" , first_name);
                }
                
                if(lastName != null){
                	String last_name = lastName;
                	parameters.putString("sf_guard_user[last_name]" , last_name);
                }
                
                if(gender != -1){
	                // Gender travels as "0" or "1", matching genderIndex.
	                String newValue = "" + gender;
	                parameters.putString("sf_guard_user[UserProfile][gender]" , newValue);
                }
                
                if(birthdate != null){
	                String newValue = birthdate;
	                parameters.putString("sf_guard_user[UserProfile][birth_date]", newValue);
                }
                
                if(location != null){
	                String newValue = location;
	                parameters.putString("sf_guard_user[UserProfile][location]", newValue);
                }
                
                // Every edit request carries the fixed origin marker "edit".
                parameters.putString("sf_guard_user[UserProfile][reg_origin]", "edit");
                
        		String path = null;
        		// The image path is resolved again here, off the UI thread, from the URI kept in
        		// onActivityResult.
        		if(selectedImage != null){
        			path = getRealPathFromURI(selectedImage);
        		}
        		
        		final EditUser editUser = new EditUser(getApplicationContext(), path, parameters);
                
                // The result handling touches views and the progress dialog, so it is posted back
                // to the UI thread.
                runOnUiThread(new Runnable() {
                    public void run() {
                        progressDialog.dismiss();
                        
                        if (editUser.isEditedSuccessfully()) {                  
                            Toast.makeText(EditUserScreen.this, getResources().getString(R.string.edit_user_screen_edit_succeed_text), Toast.LENGTH_LONG).show();
                            first_name_field.setText(firstName);
                            last_name_field.setText(lastName);
                            birthday_field.setText(birthdate);
                            location_field.setText(location);
                            // Puts the radios back to the submitted gender; -1 clears both.
                            if (gender == 0) {
                                maleRadio.setChecked(true);
                            } else if (gender == 1) {
                                femaleRadio.setChecked(true);
                            } else {
                                genderRadioButton.clearCheck();
                            }
                            // storeNewCreds reads back the fields just set above, so UserDetails
                            // receives the submitted values.
                            storeNewCreds();
//                          Clean the user cache and show the dashboard
                            Data.getInstance(getApplicationContext()).eraseLoggedInUserFromCache();
							UserDetails.getInstance(getApplicationContext()).removeLoggedInUserThumbFromCache();
                            ScreenStack.getInstance().showDashboard(EditUserScreen.this);
                            finish(); // this activitiy is no longer needed!
                            return;
                        }
                        
                        // edit was unsuccessful, extract error messages and show to user.
                        Toast.makeText(EditUserScreen.this, getResources().getString(R.string.toast_edit_unsuccessful) + ": " + editUser.getErrors(), Toast.LENGTH_LONG).show();
                    }
                });
            }
        };
        thread.start();

    }

    /**
     * Copies the name, birthdate and location fields into UserDetails; gender is updated only when
     * a radio is checked, and username and email are not stored here.
     */
    public void storeNewCreds(){
    	UserDetails.getInstance(getApplicationContext()).setFirstName(first_name_field.getText().toString());
    	UserDetails.getInstance(getApplicationContext()).setLastName(last_name_field.getText().toString());
    	UserDetails.getInstance(getApplicationContext()).setBirthdate(birthday_field.getText().toString());
    	UserDetails.getInstance(getApplicationContext()).setLocation(location_field.getText().toString());
    	
    	if(maleRadio.isChecked()){
    		UserDetails.getInstance(getApplicationContext()).setGender(PriberioGender.male);
    	}
    	else if(femaleRadio.isChecked()){
    		UserDetails.getInstance(getApplicationContext()).setGender(PriberioGender.female);
    	}
    }
    
    /**
     * Uses the Activity's managed dialogs: showDialog calls onCreateDialog the first time for
     * DATE_DIALOG_ID and reuses that dialog afterwards.
     */
    private OnClickListener showDatePicker(){
    	OnClickListener clickListener = new OnClickListener() {
    		public void onClick(View arg0) {
                 showDialog(DATE_DIALOG_ID);
              }
        };
        return clickListener;
    }
    
    static final int DATE_DIALOG_ID = 100;
    
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data){
    	super.onActivityResult(requestCode, resultCode, data);
    
    	// Only a pick with request code 1 that returns RESULT_OK counts; a cancelled pick leaves
    	// selectedImage unchanged.
    	if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
    		selectedImage = data.getData();
    		String path = getRealPathFromURI(selectedImage);
    		
    		// Even when no path can be resolved, selectedImage stays set, so performEdit will try
    		// to resolve it again and send a null path.
    		if (path == null) {
    			Toast.makeText(this, R.string.edit_user_screen_image_retriving_failed, Toast.LENGTH_SHORT).show();
    		} else {
    			int maxSizeThumbnail = 200; // maximum size of the decoded thumbnail
    			// The picked file is decoded with a size limit of 200 and shown as a preview; it
    			// is uploaded only when the user presses done.
    			Bitmap originalImage = Utils.decodeFile(path , maxSizeThumbnail);
    			this.addPhoto.setImageBitmap(originalImage);
    		}
    	}
    }
    
    /**
     * Only DATE_DIALOG_ID produces a dialog; any other id returns null.
     */
    protected Dialog onCreateDialog(int id) {
        Dialog dialog = null;
        DatePickerDialog dlgDatePicker = null;
        
        switch (id) {
        case DATE_DIALOG_ID:
               SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy");
               Date myDate = new Date();
               if(UserDetails.getInstance(getApplicationContext()).getBirthdate() != null){
            	   try{
            		   myDate = sdf.parse(UserDetails.getInstance(getApplicationContext()).getBirthdate());  
                       }
            	   catch(Exception e){
            		         		  	
            	   }
               }
               // DatePickerDialog months are zero-based, so the initial selection is 1 February
               // 2000.
               dlgDatePicker = new DatePickerDialog(this,
                                dpListener, 2000, 1, 1);
             
               return dlgDatePicker;
        }
        return dialog;
     }
    private DatePickerDialog.OnDateSetListener dpListener = 
        new DatePickerDialog.OnDateSetListener() {
        
           public void onDateSet(DatePicker view, 
                 int year, int monthOfYear,
                 int dayOfMonth) {
                
        	   // Get the current date 
               Date datenow = new Date();
               int month = monthOfYear;
               // onDateSet gives a zero-based month, so it is shifted to 1 to 12 to compare with
               // monthNow and to build the date string.
               month = month + 1;
             	 
               // Date.getYear counts years since 1900, and getDate returns the day of the month.
               int yearNow = datenow.getYear() + 1900;
               int monthNow = datenow.getMonth() + 1; // getMonth() is zero-based
               int dayNow = datenow.getDate();
               
             // Only accept birthdates at least 13 years ago
             if((yearNow - year)>13){
            	 
            	 // new Date("M/d/yyyy") parses the picked parts, and formatting pads month and day
            	 // to two digits; the same string is also kept in TemporaryUserDetails.
            	 birthday_field.setText(DateFormat.format("MM/dd/yyyy", new Date(""+month+"/"+dayOfMonth+"/"+year)));
            	 TemporaryUserDetails.current().birthdate = (String) DateFormat.format("MM/dd/yyyy", new Date(""+month+"/"+dayOfMonth+"/"+year));
             }
             
           	 else if((yearNow - year)==13){
           		 if((monthNow - month)>0){
           			birthday_field.setText(DateFormat.format("MM/dd/yyyy", new Date(""+month+"/"+dayOfMonth+"/"+year)));
                	 TemporaryUserDetails.current().birthdate = (String) DateFormat.format("MM/dd/yyyy", new Date(""+month+"/"+dayOfMonth+"/"+year));
           		 }
           		 
           		 else if((monthNow - month)==0){
           			 
           			 if((dayNow - dayOfMonth)>=0){
	           			 birthday_field.setText(DateFormat.format("MM/dd/yyyy", new Date(""+month+"/"+dayOfMonth+"/"+year)));
	                	 TemporaryUserDetails.current().birthdate = (String) DateFormat.format("MM/dd/yyyy", new Date(""+month+"/"+dayOfMonth+"/"+year));
           			 }
           			 else{
           				 // A pick in the current month of year Y-13 whose day is after today is
           				 // rejected and the field keeps its old text.
           				 Toast.makeText(EditUserScreen.this, "Date must be between today and 13 years ago", 2).show();
           			 }
           		 }
           		 
           		 else{
           			 Toast.makeText(EditUserScreen.this, "Date must be between today and 13 years ago", 2).show();
           		 }
           	 }
             
           	 else{
        	   Toast.makeText(EditUserScreen.this, "Date must be between today and 13 years ago", 2).show();
           	 }
           
           }
        };
}
