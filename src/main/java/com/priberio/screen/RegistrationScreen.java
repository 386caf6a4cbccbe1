/*
 * Runs the first step of email registration. It collects first name, last name, username, email,
 * password and an optional gallery photo. Done first checks locally that all five text fields are
 * non-empty, then sends them with validate_only=1 to ValidateUserRegistration on a worker thread.
 * Only after a valid result are the values copied into the shared TemporaryUserDetails object and
 * RegistrationStepTwoScreen is opened. The same object refills the fields in onCreate, and
 * onActivityResult stores the chosen image URI in it.
 */
package com.priberio.screen;

import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.priberio.R;
import com.priberio.data.ScreenStack;
import com.priberio.request.ValidateUserRegistration;
import com.priberio.userdetails.TemporaryUserDetails;

public class RegistrationScreen extends RecycableActivity {
	EditText first_name_field;
	EditText last_name_field;
	EditText username_field;
	EditText email_field;
	EditText password_field;
	Button registerButton;
	Button choosePhotoButton;

	ImageView addPhoto;
	private ProgressDialog progressDialog;
	
	  protected static final int SELECT_IMAGE = 0;

	@Override
	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		setContentView(R.layout.registration_screen);
		first_name_field = (EditText) findViewById(R.id.first_name_field);
		last_name_field = (EditText) findViewById(R.id.last_name_field);
		username_field = (EditText) findViewById(R.id.username_field);
		email_field = (EditText) findViewById(R.id.email_field);
		password_field = (EditText) findViewById(R.id.password_field);
		addPhoto = (ImageView) findViewById(R.id.add_photo);
		
		registerButton = (Button) findViewById(R.id.bt_next);
		addPhoto.setBackgroundColor(android.graphics.Color.TRANSPARENT);
		
		// Restores values kept in the shared object from an earlier pass, including the photo when
		// a URI was stored.
		if(!TemporaryUserDetails.current().isEmpty()) {
			first_name_field.setText(TemporaryUserDetails.current().firstName);
			last_name_field.setText(TemporaryUserDetails.current().lastName);
			username_field.setText(TemporaryUserDetails.current().username);
			email_field.setText(TemporaryUserDetails.current().email);
			password_field.setText(TemporaryUserDetails.current().password);
			if(TemporaryUserDetails.current().imageUri != null) {
				addPhoto.setImageURI(TemporaryUserDetails.current().imageUri);
			}
		}
		
		addPhoto.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
		        // Opens the gallery picker. The result comes back to onActivityResult under
		        // request code 1.
		        Intent i = new Intent(Intent.ACTION_PICK,MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		        startActivityForResult(i, 1);				
			}
		});
		
		first_name_field.setHint(R.string.first_name);
		last_name_field.setHint(R.string.last_name);
		
		registerButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				
				// Checking locally first means no request is sent while any field is empty.
				if (!areRequiredFieldsFilledIn()) {
					showAlertMessage();
				} else {
					progressDialog = ProgressDialog.show(RegistrationScreen.this, "", RegistrationScreen.this.getResources().getString(R.string.registration_screen_validating_credentials_toast), true, true);
					new Thread(){
	
						@Override
						public void run() {
							Bundle commonParams = new Bundle();
							
							commonParams.putString("sf_guard_user[first_name]", first_name_field.getText().toString());
							commonParams.putString("sf_guard_user[last_name]", last_name_field.getText().toString());
							commonParams.putString("sf_guard_user[username]", username_field.getText().toString());
							commonParams.putString("sf_guard_user[email_address]", email_field.getText().toString());
							commonParams.putString("sf_guard_user[password]", password_field.getText().toString());
							// The screen has a single password field, so its value is sent as its
							// own confirmation.
							commonParams.putString("sf_guard_user[password_confirmation]", password_field.getText().toString());
							commonParams.putString("sf_guard_user[UserProfile][reg_origin]", "aPh");
							
							// The account fields are saved locally only after
							// ValidateUserRegistration reports a valid registration for this
							// parameter set.
							commonParams.putString("validate_only", "1");
							
							final ValidateUserRegistration request = new ValidateUserRegistration(getApplicationContext(), commonParams);
							
							runOnUiThread(new Runnable(){
	
								@Override
								public void run() {
									progressDialog.dismiss();
									if (request.isValidRegistration()) {
										
										// Values are copied only after validation succeeds. The
										// image URI is already in the object, set by
										// onActivityResult.
										TemporaryUserDetails tempDetails = TemporaryUserDetails.current();
										tempDetails.firstName = RegistrationScreen.this.first_name_field.getText().toString();
										tempDetails.lastName = RegistrationScreen.this.last_name_field.getText().toString();
										tempDetails.username = RegistrationScreen.this.username_field.getText().toString();
										tempDetails.email = RegistrationScreen.this.email_field.getText().toString();
										tempDetails.password = RegistrationScreen.this.password_field.getText().toString();
										Intent in = new Intent(RegistrationScreen.this, RegistrationStepTwoScreen.class);
									    startActivity(in);
									    overridePendingTransition(ScreenStack.getInstance().getCommonInTransition(), ScreenStack.getInstance().getCommonOutTransition());
										finish();
									} else {
										// The server's error message is appended directly after
										// the toast string, with no separator added.
										Toast.makeText(RegistrationScreen.this, RegistrationScreen.this.getResources().getString(R.string.toast_validation_unsuccessfull)+request.getErrorMessage(), Toast.LENGTH_LONG).show();									
									}
								}				
							});
							
							
						}
						
					}.start();
					
				}
				
			}

			
		});
		
		first_name_field.performClick();
	}
	
	
	/**
	 * Checks length only, so a field holding just a space counts as filled.
	 */
	private boolean areRequiredFieldsFilledIn() {
		
		if(first_name_field.getText().length() != 0 && last_name_field.getText().length() != 0 
				&& username_field.getText().length() != 0   && password_field.getText().length() != 0
				&& email_field.getText().length() != 0) {
			
			return true;
		} 
		
		return false;
	}
	
	/**
	 * Builds one line per empty field in fixed order: first name, last name, username, password,
	 * email. isFirst keeps a separator from appearing before the first line, so if first name and
	 * email are empty the result is "[first] required", then "\n\r", then "[email] required".
	 */
	private void showAlertMessage() {
	
		boolean firstNameEmpty = false;
		boolean lastNameEmpty= false;
		boolean usernameEmpty = false;
		boolean passwordEmpty = false;
		boolean emailEmpty = false;
		boolean isFirst = true;
		StringBuilder message = new StringBuilder();
		
		if(first_name_field.getText().length() == 0) {
			firstNameEmpty = true;
		} 
		
		if(last_name_field.getText().length() == 0) {
			lastNameEmpty = true;
		}
		
		if(username_field.getText().length() == 0) {
			usernameEmpty = true;
		}
		
		if(password_field.getText().length() == 0) {
			passwordEmpty = true;
		}
		
		if(email_field.getText().length() == 0) {
			emailEmpty = true;
		}
		
		if (firstNameEmpty) {
			message.append("[").append(getResources().getString(R.string.first_name)).append( "]").append(" ").append(getResources().getString(R.string.registration_screen_field_is_required));
		
			isFirst = false;
		}
		
		if (lastNameEmpty) {
			if (!isFirst) {
				message.append("\n\r");
			} 
			
			message.append("[").append(getResources().getString(R.string.last_name)).append( "]").append(" ").append(getResources().getString(R.string.registration_screen_field_is_required));			
			isFirst = false;
		}
		
		if (usernameEmpty) {
			if (!isFirst) {
				message.append("\n\r");
			}
			
			message.append("[").append(getResources().getString(R.string.username_without_double_dots)).append("]").append(" ").append(getResources().getString(R.string.registration_screen_field_is_required));
			isFirst = false;
		}
		
		if (passwordEmpty) {
			if (!isFirst) {
				message.append("\n\r");
			}
			
			message.append("[").append(getResources().getString(R.string.password_without_double_dots)).append("]").append(" ").append(getResources().getString(R.string.registration_screen_field_is_required));
			isFirst = false;
		}
		
		if (emailEmpty) {
			if (!isFirst) {
				message.append("\n\r");
			}
			
			// The last block does not reset isFirst because nothing is appended after it.
			message.append("[").append(getResources().getString(R.string.email_without_double_dots)).append("]").append(" ").append(getResources().getString(R.string.registration_screen_field_is_required));
		}
		
		Toast.makeText(getApplicationContext(), message.toString(), Toast.LENGTH_SHORT).show();
	}
	
	
		@Override
	  public void onActivityResult(int requestCode, int resultCode, Intent returnedIntent) { 
	        super.onActivityResult(requestCode, resultCode, returnedIntent); 

	        // Only request code 1 is handled. A cancelled pick leaves the previous photo
	        // unchanged.
	        switch(requestCode) { 
	        case 1:
	            if(resultCode == RESULT_OK){  
	                // The URI is stored in the shared object so the photo survives leaving this
	                // screen and is restored by onCreate.
	                Uri selectedImage = returnedIntent.getData();
	                TemporaryUserDetails.current().imageUri = selectedImage;
	                addPhoto.setImageURI(TemporaryUserDetails.current().imageUri);
	            }
	        }
	    }

		/**
		 * Back always leads to the login screen and finishes this activity.
		 */
		@Override
		public void onBackPressed() {
			Intent in = new Intent(RegistrationScreen.this, LoginScreen.class);
		    startActivity(in);
		    overridePendingTransition(ScreenStack.getInstance().getCommonInTransition(), ScreenStack.getInstance().getCommonOutTransition());
			finish();
		}
}
