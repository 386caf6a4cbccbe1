/*
 * Collects the optional second registration step (gender, birthday, location) into the shared
 * TemporaryUserDetails, then sends the whole registration and, on success, stores the returned
 * tokens and profile in UserDetails. onCreate starts a background place-name lookup that can
 * prefill the location field, then wires the gender group, the date dialog and the buttons. Next
 * and Skip both call performRegistration, which builds the request on a worker thread and handles
 * the response on the UI thread. The birthday dialog writes into TemporaryUserDetails as soon as a
 * valid date is chosen, so Skip sends a picked date too.
 */
package com.priberio.screen;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.flurry.android.FlurryAgent;
import com.priberio.R;
import com.priberio.location.LocationHelper;
import com.priberio.util2.CommonUtils;
import com.priberio.data.ScreenStack;
import com.priberio.request.GetVerbalLocationByCoordinates;
import com.priberio.request.RegisterNewUser;
import com.priberio.request.upload.UploadMedia;
import com.priberio.userdetails.PriberioGender;
import com.priberio.userdetails.TemporaryUserDetails;
import com.priberio.userdetails.UserDetails;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class RegistrationStepTwoScreen extends RecycableActivity{

	private ProgressDialog progressDialog;
	RadioGroup genderRadioButton;
	TextView birthday_field; 
	TextView terms_of_service; 
	EditText location_field; 
	Button skipButton;
	Button nextButton;
	/**
	 * Id passed to showDialog and matched in onCreateDialog to build the birthday picker.
	 */
	static final int DATE_DIALOG_ID = 100;

	@Override
	public void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		setContentView(R.layout.registration_step_two_screen);

		// Called before the views are looked up; this works because the field is only touched from
		// a runnable posted to the UI thread, which cannot run until onCreate has returned and
		// location_field is assigned.
		getVerbalLocation();
		
		genderRadioButton = (RadioGroup) findViewById(R.id.genderGroup);
		birthday_field = (TextView) findViewById(R.id.birthday_field);
		terms_of_service = (TextView) findViewById(R.id.terms_of_service_link);
		location_field = (EditText) findViewById(R.id.location_field);
		skipButton = (Button) findViewById(R.id.bt_skip);
		nextButton = (Button) findViewById(R.id.bt_next);

		birthday_field.setOnClickListener(new View.OnClickListener(){
			public void onClick(View view){
				showDialog(DATE_DIALOG_ID);
			}
		});
		
		location_field.setHint(R.string.location_hint);
		
		genderRadioButton.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener(){
        	public void onCheckedChanged(RadioGroup group, int checkedId){
        		// The first child of the group maps to male and any other child to female; the
        		// choice is stored at once rather than when Next is pressed.
        		TemporaryUserDetails.current().gender = (group.indexOfChild(group.findViewById(checkedId)) == 0) ? PriberioGender.male : PriberioGender.female; 
        	}
		});

		nextButton.setOnClickListener(new View.OnClickListener(){
			public void onClick(View view){
				// Empty text leaves the earlier value untouched, so a birthday already stored by
				// the date dialog still goes into the request.
				if (birthday_field.getText().length() != 0) {
					TemporaryUserDetails.current().birthdate = birthday_field.getText().toString();
				}
				if (location_field.getText().length() != 0) {
					TemporaryUserDetails.current().location = location_field.getText().toString();
				}
				performRegistration();
			}
		});

		// Skip sends whatever is already in TemporaryUserDetails without reading the text fields;
		// a date picked in the dialog is included since the dialog stored it.
		skipButton.setOnClickListener(new View.OnClickListener(){
			public void onClick(View view){
				performRegistration();
			}
		});

		terms_of_service.setOnClickListener(new View.OnClickListener(){
			public void onClick(View view){
				Intent i = new Intent(Intent.ACTION_VIEW);
				i.setData(Uri.parse("http://www.photoshare.example/terms"));
				startActivity(i);
			}
		});
	

	}

	/**
	 * Reads the last known position as a two-element array (latitude, then longitude) and, if
	 * there is one, resolves it to a place name on a new thread. Without a known position nothing
	 * happens and the field keeps its hint.
	 */
	private void getVerbalLocation() {
		final double[] currLocation = LocationHelper.getLastLocation(getApplicationContext());
		
		if (currLocation != null) {
                
			final String latitude = String.valueOf(currLocation[0]);
	        final String longitude = String.valueOf(currLocation[1]);

			new Thread() {
				public void run() 
		        {
		                GetVerbalLocationByCoordinates getVerbalLocationByCoordinates = new GetVerbalLocationByCoordinates(RegistrationStepTwoScreen.this.getApplicationContext(), 
		                                                                                latitude, 
		                                                                                longitude);
		                final String verbalLocation = getVerbalLocationByCoordinates.getVerbalLocation();
		                // Null or empty answers are ignored so the hint stays visible; a usable
		                // name is set through runOnUiThread, since views may only be changed on
		                // the UI thread.
		                if (verbalLocation != null && verbalLocation.length() != 0) {
			                runOnUiThread(new Runnable() {

								@Override
								public void run() {
									location_field.setText(verbalLocation);
								}
			            	});
		                }
		        }
			}.start();
        }
	}

	/**
	 * The progress dialog is shown first on the UI thread. The request runs on a worker thread,
	 * and the dialog is dismissed only when the response is handled. The dialog is not
	 * cancelable, so only one request is sent at a time.
	 */
	private void performRegistration() {
		final Bundle parameters = new Bundle();

		// Empty title, indeterminate and not cancelable, so the user cannot start a second request
		// while this one runs.
		progressDialog = ProgressDialog.show(this, "", getResources().getString(R.string.registration_screen_registering_progress_message), true, false);

		new Thread() {
			public void run() {

				// The password is put in twice because the form takes it both as the password and
				// as its confirmation.
				parameters.putString("sf_guard_user[first_name]",TemporaryUserDetails.current().firstName);
				parameters.putString("sf_guard_user[username]",TemporaryUserDetails.current().username);
				parameters.putString("sf_guard_user[email_address]",TemporaryUserDetails.current().email);
				parameters.putString("sf_guard_user[password]",TemporaryUserDetails.current().password);
				parameters.putString("sf_guard_user[password_confirmation]",TemporaryUserDetails.current().password);
				
				// Last name, gender, birthday and location are optional and are left out of the request
				// when null. Last name is also left out when it is empty.
				if (TemporaryUserDetails.current().lastName != null && TemporaryUserDetails.current().lastName.length() != 0) {
					parameters.putString("sf_guard_user[last_name]",TemporaryUserDetails.current().lastName);
				}
				// The server takes 0 for male and 1 for female.
				if (TemporaryUserDetails.current().gender != null) {
					parameters.putString("sf_guard_user[UserProfile][gender]", TemporaryUserDetails.current().gender == PriberioGender.male ? "0" : "1");
				}
				   
				if (TemporaryUserDetails.current().birthdate != null) {
				        parameters.putString("sf_guard_user[UserProfile][birth_date]",TemporaryUserDetails.current().birthdate);
				}
				if (TemporaryUserDetails.current().location != null) {
					parameters.putString("sf_guard_user[UserProfile][location]",TemporaryUserDetails.current().location);
				}
				
				parameters.putString("sf_guard_user[UserProfile][reg_origin]","aPh");

				String filePath = null;
				
				// Only a picked image is turned into a file path; with none, filePath stays null
				// when passed to RegisterNewUser.
				if(TemporaryUserDetails.current().imageUri != null) {
					filePath = com.priberio.imageloader.Utils.getRealPathFromURI(RegistrationStepTwoScreen.this, TemporaryUserDetails.current().imageUri, UploadMedia.MediaType.IMAGE);
				}

				// Post REST server, and fill return objects with response message details (success or failure).
				final RegisterNewUser registerNewUser = new RegisterNewUser(RegistrationStepTwoScreen.this.getApplicationContext(), filePath, parameters);

				// On return from REST server
				runOnUiThread(new Runnable() {

					@Override
					public void run() {

						// Dismissed before either branch, so the dialog never stays up after a
						// failure.
						progressDialog.dismiss();

						if(registerNewUser.isRegisteredSuccessfully()){

							Map<String, String> params = new HashMap<String, String>();
							params.put("action", "user created account");
							FlurryAgent.onEvent("account", params);

							// Get return details
							String userToken = registerNewUser.getUserId();
							String sessionToken = registerNewUser.getSessionId();
							String userFirstName = TemporaryUserDetails.current().firstName;
							String userLastName = TemporaryUserDetails.current().lastName;
							String email = TemporaryUserDetails.current().email;


							// Success needs both a user id and a session id; a success flag with
							// either of them null still takes the failure path and shows the error
							// toast.
							if((userToken != null) && (sessionToken != null)){

								//Registration process went fine
								//set the user details
								UserDetails.getInstance(getApplicationContext()).setLoggedInUserDetails(userToken,sessionToken);
								UserDetails.getInstance(getApplicationContext()).savePassword(TemporaryUserDetails.current().password);
								UserDetails.getInstance(getApplicationContext()).setUsername(TemporaryUserDetails.current().username);
								UserDetails.getInstance(getApplicationContext()).setFirstName(userFirstName);
								UserDetails.getInstance(getApplicationContext()).setLastName(userLastName);
								UserDetails.getInstance(getApplicationContext()).setEmail(email);
								
								// Cleared only after every value above has been copied into
								// UserDetails, since those lines still read from it; the
								// suggestions screen then opens and this one finishes so Back does
								// not return here.
								TemporaryUserDetails.current().clear();
								ScreenStack.getInstance().showNewScreen(RegistrationStepTwoScreen.this, ScreenStack.SCREEN_SUGGESTIONS);
								finish();

							} else {
								// Else, something went wrong.
								showFailedToastMessage(registerNewUser);
							}

						} else {
							showFailedToastMessage(registerNewUser);
						}
					}
				});	
			}
		}.start();
	}

	/**
	 * The message is the localized failure text followed directly by whatever getErrors returns,
	 * with no separator added.
	 */
	private void showFailedToastMessage(final RegisterNewUser registerNewUser) {

		String toastError = "";
		toastError = getResources().getString(R.string.toast_registration_unsuccessfull);
		toastError += registerNewUser.getErrors();
		Toast.makeText(RegistrationStepTwoScreen.this, toastError, Toast.LENGTH_LONG).show();    
	}

	@Override
	public void onBackPressed() {
		// Back goes explicitly to the first registration screen instead of the previous activity,
		// with the shared ScreenStack transitions, and this screen finishes. TemporaryUserDetails
		// is not cleared here, so the values entered so far remain in it.
		Intent in = new Intent(RegistrationStepTwoScreen.this, RegistrationScreen.class);
		startActivity(in);
		overridePendingTransition(ScreenStack.getInstance().getCommonInTransition(), ScreenStack.getInstance().getCommonOutTransition());
		finish();
	}
	
	@Override
	protected Dialog onCreateDialog(int id) {
		// Ids other than DATE_DIALOG_ID fall through the switch and null is returned.
		Dialog datePickerDialog = null;
		switch (id) {
			case DATE_DIALOG_ID:
				datePickerDialog = new DatePickerDialog(
						RegistrationStepTwoScreen.this,
						new DatePickerDialog.OnDateSetListener() {
							public void onDateSet(
								DatePicker view, int year,
								int monthOfYear, int dayOfMonth) {
								// Date.getYear counts from 1900 and getMonth is 0-based, hence the
								// two corrections below.
								Date newDate = new Date();
								      
								int newYear = newDate.getYear() + 1900;
								int newMonth = newDate.getMonth() + 1;

								// Check if the new age created by the new date is old enough (at least 13 years old)
								// otherwise make a toast
								// telling the user he needs to select a valid date.
								if(newYear - year > 13){
									
									//new date is valid
									monthOfYear++;	// DatePicker months are 0-based
									// The parts are joined as month/day/year text, parsed by the
									// Date string constructor and reformatted, so the field and
									// the stored birthdate both hold zero-padded MM/dd/yyyy, the
									// string performRegistration sends.
									birthday_field.setText((String) DateFormat.format("MM/dd/yyyy", new Date(monthOfYear+"/"+dayOfMonth+"/"+year)));
									TemporaryUserDetails.current().birthdate = (String) DateFormat.format("MM/dd/yyyy", new Date(monthOfYear+"/"+dayOfMonth+"/"+year));
								}
								else if(newYear - year == 13) {
									monthOfYear++;	// DatePicker months are 0-based
									if(newMonth - monthOfYear > 0) {
										//new date is valid
										birthday_field.setText((String) DateFormat.format("MM/dd/yyyy", new Date(monthOfYear+"/"+dayOfMonth+"/"+year)));
										TemporaryUserDetails.current().birthdate = (String) DateFormat.format("MM/dd/yyyy", new Date(monthOfYear+"/"+dayOfMonth+"/"+year));
									}
									else if(newMonth-monthOfYear == 0) {
										if(newDate.getDate() - dayOfMonth >= 0){
											//new date is valid
											birthday_field.setText((String) DateFormat.format("MM/dd/yyyy", new Date(monthOfYear+"/"+dayOfMonth+"/"+year)));
											TemporaryUserDetails.current().birthdate = (String) DateFormat.format("MM/dd/yyyy", new Date(monthOfYear+"/"+dayOfMonth+"/"+year));
										}
										else {
											Toast toast3 = Toast.makeText(RegistrationStepTwoScreen.this, 
												"Date must be between today and 13 years ago", 2); 

											toast3.show();
										}
									}
									else{
										Toast toast2 = Toast.makeText(RegistrationStepTwoScreen.this, 
												"Date must be between today and 13 years ago", 2); 

										toast2.show();
									}
								}
								else{
									Toast toast1 = Toast.makeText(RegistrationStepTwoScreen.this, 
											"Date must be between today and 13 years ago", 2); 

									toast1.show();
								}
							}
						}, 2000, 1, 1); //set the dialog default date (feb-01-2000)
				break;
		}
		return datePickerDialog;
	}

}
