/*
 * Signs a user in with a typed username and password or through Facebook. Both paths fill a Bundle
 * with signin[...] fields and call login(), which runs LoginUserRequest on a worker thread and
 * posts each dialog, toast and navigation back to the UI thread. The Facebook path first gets an
 * access token through GetFacebookToken, whose activity result comes back through
 * onActivityResult. It then reads the profile email on its own thread before calling login().
 * Depending on the outcome, the screen opens the dashboard or the Facebook registration screen, or
 * shows an alert or an error toast.
 */
package com.priberio.screen;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.flurry.android.FlurryAgent;
import com.priberio.R;
import com.priberio.data.ScreenStack;
import com.priberio.request.GetFacebookUserId;
import com.priberio.request.LoginUserRequest;
import com.priberio.socialnetwork.facebook.Facebook;
import com.priberio.socialnetwork.facebook.GetFacebookToken;
import com.priberio.socialnetwork.facebook.OnFacebookAuthenticationEndListener;
import com.priberio.session.UserSession;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class LoginScreen extends BackableActivity {

    private Button facebookLoginButton;
    private Button signupButton;
    private EditText usernameEditBox;
    private EditText passwordEditBox;
    private Button loginButton;
    /**
     * Created on the UI thread in onCreate, so Runnables posted to it from login's worker thread
     * run on the UI thread.
     */
    private Handler handler;
    /**
     * Set only once the Facebook button is tapped, which is why onActivityResult checks it for
     * null.
     */
    private Facebook facebook;
    /**
     * Shown and dismissed from login's worker thread, each time through runOnUiThread.
     */
    private ProgressDialog verifyingUserCredentialsdialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.older_login_screen);
        handler = new Handler();
        usernameEditBox = (EditText) findViewById(R.id.login_screen_username_editbox);
        passwordEditBox = (EditText) findViewById(R.id.login_screen_password_editbox);
        loginButton = (Button) findViewById(R.id.login_screen_login_button);
        facebookLoginButton = (Button) findViewById(R.id.login_screen_fb_login_button);
        signupButton = (Button) findViewById(R.id.login_screen_signup_button);
        loginButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Bundle parameters = new Bundle();
                // These keys are the form fields passed to LoginUserRequest; login() tells a
                // Facebook attempt apart by the signin[fb_id] key, which this Bundle lacks.
                parameters.putString("signin[username]", usernameEditBox.getText().toString());
                parameters.putString("signin[password]", passwordEditBox.getText().toString());
                login(parameters);
            }
        });
        facebookLoginButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Map<String, String> parameters = new HashMap<String,String>();
                parameters.put("action", "user utilized facebook connect");
                // Records an analytics event before authentication starts, whether or not it later
                // succeeds.
                FlurryAgent.onEvent("account", parameters);
                OnFacebookAuthenticationEndListener onAuthenticationEndListener = new OnFacebookAuthenticationEndListener() {
                    
                    @Override
                    public void onUnsuccessfullAuthentication() {
                        Toast.makeText(getApplicationContext(), R.string.login_screen_facebook_failed_auth_toast_text, Toast.LENGTH_LONG).show();
                    }
                    
                    @Override
                    public void onTokenGotten(final String accessToken) {
                        final Bundle parameters = new Bundle();
                        // The id is resolved on the thread that delivers the token, before the
                        // progress dialog is shown and before the profile thread starts.
                        final String facebookId = new GetFacebookUserId(accessToken).getId();
                        
                        // The dialog is indeterminate and cancelable, and it is dismissed just
                        // before login() is called.
                        final ProgressDialog progressDialog = ProgressDialog.show(LoginScreen.this, "", getResources().getString(R.string.please_wait), true, true);
                        new Thread() {
                            public void run() {
                                Facebook fb = new Facebook ( "YOUR_FACEBOOK_APP_ID" ) ;
                                fb.setAccessToken(accessToken);
                                // If the profile has no email field, an empty address is sent.
                                String email = "";
                                JSONObject me;
                                try {
                                    me = new JSONObject(fb.request("me"));
                                    
                                    if (me.has("email")) {
                                        email = me.getString("email");
                                    }
                                    
                                    // A final copy is needed because the Runnable below captures
                                    // it.
                                    final String finalEmail = email;
                                    
                                    // Filling the Bundle and calling login() happen back on the UI
                                    // thread; login() then starts its own worker thread.
                                    runOnUiThread(new Runnable() {
                                        
                                        @Override
                                        public void run() {
                                            progressDialog.dismiss();
                                            // The signin[fb_id] key marks the attempt as a
                                            // Facebook one; on failure login() opens Facebook
                                            // registration instead of showing a toast.
                                            parameters.putString("signin[fb_id]", facebookId);
                                            parameters.putString("signin[fb_more]", "access_token=" + accessToken);
                                            parameters.putString("signin[email_address]", finalEmail);
                                            // The token is stored in the session before the login
                                            // result is known.
                                            UserSession.getInstance().setFacebookAccessToken(accessToken);
                                            
                                            login(parameters);
                                            
                                        }
                                    });
                                } catch (Exception e) {
                                }
                            };
                        }.start();
                    }
                };
                // Assigned before the token request starts so that onActivityResult can forward
                // the authorization result to it.
                facebook = new Facebook ( "YOUR_FACEBOOK_APP_ID" ) ;
                new GetFacebookToken(
                        facebook, LoginScreen.this,onAuthenticationEndListener);
            }
        });
        signupButton.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(LoginScreen.this, RegistrationScreen.class);
                startActivity(intent);
                overridePendingTransition(ScreenStack.getInstance().getCommonInTransition(), ScreenStack.getInstance().getCommonOutTransition());
                // Finishing removes the login screen, so going back from registration does not
                // return here.
                finish();
            }
        });
        usernameEditBox.setHint(R.string.login_screen_username_editbox__text);
        passwordEditBox.setHint(R.string.login_screen_password_editbox_text);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (facebook != null) {
            // Passes the result of the Facebook authorization activity on to the Facebook object.
            facebook.authorizeCallback(requestCode, resultCode, data);
        }
    }
    
    
    /**
     * Runs the sign-in on a new thread in this order: show a progress dialog, run
     * LoginUserRequest, dismiss the dialog, then act on the result. An already-registered Facebook
     * email gives an alert. A successful login whose credentials are stored opens the dashboard.
     * In any other case, Facebook registration opens when signin[fb_id] is present; otherwise a
     * toast shows the request's error message.
     */
    private void login(final Bundle parameters) {
        new Thread() {
            @Override
            public void run() {
                runOnUiThread(new Runnable() {
                    
                    @Override
                    public void run() {
                        verifyingUserCredentialsdialog = ProgressDialog.show(LoginScreen.this, "", getResources().getString(
                                R.string.login_screen_verifying_user_credentials_text), true, true);
                    }
                });
                
                // Built on the worker thread; the checks below only read its result afterwards.
                final LoginUserRequest loginUser = new LoginUserRequest(getApplicationContext(), parameters);
                
                runOnUiThread(new Runnable() {
                    
                    @Override
                    public void run() {
                        // Both posts go through the UI thread's queue in order, so this dismissal
                        // runs after the show posted above.
                        verifyingUserCredentialsdialog.dismiss();
                    }
                });
                
                // Checked before the success test, so in this case the user sees only the alert.
                if (loginUser.isFacebookEmailAlreadySignedInPriberio()){
                    // The builder is prepared here, but the dialog is created and shown on the UI
                    // thread.
                    final AlertDialog.Builder builder = new AlertDialog.Builder(LoginScreen.this);
                    builder.setMessage(R.string.login_screen_facebook_failed_auth_special_case)
                    .setCancelable(true)
                    .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.cancel();
                        }
                    });
                    runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            AlertDialog alert = builder.create();
                            alert.show();
                        }
                    });

                } else {
                    if (loginUser.isSuccessfullyLoggedIn()) {
                        // The credentials stored are whatever the two edit boxes hold at this
                        // moment.
                        boolean isUserCredentialsSuccessfullyStored = loginUser.storeUserCredentials(
                                usernameEditBox.getText().toString(), passwordEditBox.getText().toString());
                        // If storing fails, control falls through to the failure handling below
                        // even though the login itself succeeded.
                        if (isUserCredentialsSuccessfullyStored) {
                            handler.post(new Runnable() {

                                @Override
                                public void run() {
                                    ScreenStack.getInstance().showDashboard(LoginScreen.this);
                                }
                            });
                            return;
                        }
                    }
                    
                    // A failed Facebook attempt leads to registration through Facebook instead of
                    // an error toast.
                    if (parameters.containsKey("signin[fb_id]")){
                        Intent intent = new Intent(LoginScreen.this, RegisterThroughFacebookScreen.class);
                        startActivity(intent);
                        overridePendingTransition(ScreenStack.getInstance().getCommonInTransition(), ScreenStack.getInstance().getCommonOutTransition());
                        finish();
                    } else {
                        runOnUiThread(new Runnable() {
                            
                            @Override
                            public void run() {
                                // The toast text is the localized failure message, a colon and the
                                // error message reported by the request.
                                Toast.makeText(getApplicationContext(), 
                                        getResources().getString(
                                                R.string.login_screen_login_failed_toast_text) 
                                                + ": "
                                                + loginUser.getErrorMessage(), 
                                                Toast.LENGTH_LONG).show();
                            }
                        });
                    }
                }
            }
        }.start();
    }
}
