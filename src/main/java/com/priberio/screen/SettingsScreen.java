package com.priberio.screen;

import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.priberio.R;
import com.priberio.util2.CommonUtils;
import com.priberio.data.Data;
import com.priberio.data.ScreenStack;
import com.priberio.data.notifications.NotificationsController;
import com.priberio.request.DeleteSocialNetworkCredentials;
import com.priberio.request.StoreFacebookToken;
import com.priberio.request.StoreTwitterCredentials;
import com.priberio.screen.customviews.ConnectView;
import com.priberio.socialnetwork.facebook.Facebook;
import com.priberio.socialnetwork.facebook.GetFacebookToken;
import com.priberio.socialnetwork.facebook.OnFacebookAuthenticationEndListener;
import com.priberio.socialnetwork.facebook.Util;
import com.priberio.socialnetwork.twitter.GetTwitterCredentials;
import com.priberio.socialnetwork.twitter.OnTwitterAuthenticationEndListener;
import com.priberio.session.UserSession;
import com.priberio.userdetails.UserDetails;

/**
 * Settings screen.
 */
public class SettingsScreen extends ScreenWithContextMenu {
    
    /* Connect-view for the Facebook option. */
    private ConnectView facebookConnect;
    
    /* The facebook object - used to get & store facebook credentials. */
    private Facebook facebook;
    
    /* Connect-view for the Twitter option. */
    private ConnectView twitterConnect;
    
    /* Progress dialog that will be shown while saving twitter credentials. */
    private ProgressDialog twitterProgressDialog;
    
    /* The invite-friends wrapper. */
    private ViewGroup inviteFriendsWrapper;
    
    /* The suggestions wrapper. */
    private ViewGroup suggestionsWrapper;
    
    /* The rate-us wrapper. */
    private ViewGroup rateUsWrapper;
    
    /* The send-feedback wrapper. */
    private ViewGroup sendFeedbackWrapper;
    
    /* The logout button. */
    private Button logoutButton;
    
    /* The go-back-to-dashboard button. */
    private Button goBackToDashboardButton;
    
    /* Version code (will display which version of the app we're running). */
    private TextView versionCode;
    
    /* Show-Popup option (Yes/No). */
    private View showPopupTrigger;
    
    /* Sound-on-push option (Yes/No). */
    private View soundOnPushTrigger;
    
    /* Vibrate-on-push option (Yes/No). */
    private View vibrateOnPushTrigger;
    
    /* Set once this screen has been destroyed, so late results leave its views alone. */
    private boolean isScreenDestroyed;
    
    /*
     * (non-Javadoc)
     * @see com.priberio.screen.ScreenWithContextMenu#onCreate(android.os.Bundle)
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        /* Base class' onCreate() should be called during screen creation. */
        super.onCreate(savedInstanceState);
        
        /* Present the settings screen. */
        this.setContentView(R.layout.older_settings_screen);
        
        /* Make sure that the user is logged in. */
        if (!UserSession.getInstance().isLoggedIn()) {
            /*
             * User is not logged in - show a login prompt and then take the
             * user to the login screen.
             */
            ScreenStack.getInstance().showToastMessage(this, R.string.common_login_prompt_text);
            // Nothing else runs on this path. None of the view fields or listeners below are set
            // up, and facebook stays null.
            ScreenStack.getInstance().showLoginScreen(this);
        } else {
            /* User is logged in - show the settings screen. */
            
            /* Connect-view for the Facebook option. */
            this.facebookConnect = (ConnectView) this.findViewById(R.id.facebook_connect_view);
            
            /* Connect-view for the Twitter option. */
            this.twitterConnect = (ConnectView) this.findViewById(R.id.twitter_connect_view);
            
            /* The invite-friends wrapper. */
            this.inviteFriendsWrapper = (ViewGroup) this.findViewById(R.id.invite_friends_wrapper);
            
            /* The suggestions wrapper. */
            this.suggestionsWrapper = (ViewGroup) this.findViewById(R.id.suggestions_wrapper);
            
            /* The rate-us wrapper. */
            this.rateUsWrapper = (ViewGroup) this.findViewById(R.id.rate_us_wrapper);
            
            /* The send-feedback wrapper. */
            this.sendFeedbackWrapper = (ViewGroup) this.findViewById(R.id.send_feedback_wrapper);
            
            /* The logout button. */
            this.logoutButton = (Button) this.findViewById(R.id.logout_button);
            
            /* The go-back-to-dashboard button. */
            this.goBackToDashboardButton = (Button) this.findViewById(R.id.settings_button);
            
            /* Version code (will display which version of the app we've got). */
            this.versionCode = (TextView) this.findViewById(R.id.version_code);
            
            /* Show-Popup option (Yes/No). */
            this.showPopupTrigger = this.findViewById(R.id.show_popup);
            
            /* Sound-on-push option (Yes/No). */
            this.soundOnPushTrigger = this.findViewById(R.id.sound_on_push);
            
            /* Vibrate-on-push option (Yes/No). */
            this.vibrateOnPushTrigger = this.findViewById(R.id.vibrate_on_push);
            
            /* Show current Priberio version. */
            this.versionCode.setText(new StringBuilder(this.getResources().getString(R.string.settings_screen_version_code_start_text)).
                    append(" ").append(CommonUtils.getAppVersion(this.getApplicationContext(), true)).toString());
            
            /* Check if the user has a Facebook token. */
            final String facebookToken = UserSession.getInstance().getFacebookAccessToken();
            // Selected means a Facebook token is stored locally. The click handler relies on this
            // to choose between linking and unlinking.
            this.facebookConnect.setSelected(facebookToken != null);
            
            /* Set Facebook-connect event - to manage facebook user credentials. */
            this.facebookConnect.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    
                    // The selected state is the only record of whether the account is linked.
                    // Unselected starts linking and selected starts unlinking, so every path below
                    // must leave the view in the state that matches the server.
                    if (!facebookConnect.isSelected()) {
                        
                        /* Current facebook user credentials are not saved - try to save them. */
                        final OnFacebookAuthenticationEndListener onAuthenticationEndListener = new OnFacebookAuthenticationEndListener() {                            
                            
                            // This callback sets the view directly, not through runOnUiThread, so
                            // it must be called on the UI thread.
                            @Override
                            public void onUnsuccessfullAuthentication() {
                                /* Leave the facebook connect un-slected. */
                                facebookConnect.setSelected(false);
                            }
                            
                            // This also shows a dialog directly, so it too must be called on the
                            // UI thread. The server call is made on its own thread so the UI
                            // thread is not held while getRequestResult() waits for the request to
                            // finish.
                            @Override
                            public void onTokenGotten(final String accessToken) {
                                
                                /* Show a progress dialog while the token is being saved. */
                                final ProgressDialog progressDialog = ProgressDialog.show(SettingsScreen.this, "", getResources().getString(R.string.upload_screen_saving_facebook_credentials_text), true,
                                        /* cancelable */true);
                                
                                /* Build the thread that will go to the server and verify facebook token, in order to link the user to Facebook. */
                                Thread t = new Thread() {
                                    // The dialog is cancelable, but cancelling it does not stop
                                    // this thread. The result is still applied to the view when
                                    // the request returns.
                                    @Override
                                    public void run() {                                        
                                        /* Try to store the facebook token on Priberio server. */
                                        final boolean didTokenStorageOnPriberioServerSucceed = new StoreFacebookToken(SettingsScreen.this.getApplicationContext(), accessToken).getRequestResult();
                                        
                                        // Views and dialogs may only be touched on the UI thread,
                                        // so the result is handed back through runOnUiThread. The
                                        // dialog is dismissed in both branches.
                                        runOnUiThread(new Runnable() {                                           
                                            @Override
                                            public void run() {                                                
                                                if (isScreenDestroyed) {
                                                    if (!didTokenStorageOnPriberioServerSucceed) {
                                                        UserSession.getInstance().setFacebookAccessToken(null);
                                                    }
                                                    return;
                                                }
                                                // On failure the locally stored token is cleared as
                                                // well, so on the next visit the connect view starts
                                                // unselected, matching the server.
                                                if (didTokenStorageOnPriberioServerSucceed) {
                                                    /*
                                                     * The token has been successfully saved on Priberio server - set the
                                                     * facebookConnect view.
                                                     */
                                                    facebookConnect.setSelected(true);
                                                } else {
                                                    /* Facebook verification and linkage fail. */
                                                    UserSession.getInstance().setFacebookAccessToken(null);
                                                    
                                                    /* Show a toast. */
                                                    Toast.makeText(getApplicationContext(), R.string.login_failed, Toast.LENGTH_SHORT).show();
                                                    
                                                    /*
                                                     * Reset the facebookConnect so that its status will reflect the
                                                     * operation's failure.
                                                     */
                                                    facebookConnect.setSelected(false);
                                                }
                                                
                                                /* Hide the progress dialog. */
                                                progressDialog.dismiss();
                                            }
                                        });
                                    }
                                };
                                
                                /* Start verifying the credentials & linking the user to Facebook. */
                                t.start();
                            }
                        };
                        
                        /* Start filling in the facebook info. */
                        facebook = new Facebook("YOUR_FACEBOOK_APP_ID");                        
                        // GetFacebookToken runs the login through this activity and reports back
                        // through the listener. facebook is kept in a field so onActivityResult
                        // can pass the login result back to it. The view is marked selected now,
                        // before any result arrives, and the listener callbacks set the final
                        // state.
                        new GetFacebookToken(facebook, SettingsScreen.this, onAuthenticationEndListener);
                        
                        /* Leave the facebook connect selected. */
                        facebookConnect.setSelected(true);
                    } else {
                        /* Current facebook user credentials are saved - remove them. */
                        
                        /* Notify user that we are in the middle of a waiting process. */
                        final ProgressDialog progressDialog = ProgressDialog.show(SettingsScreen.this, "", getResources().getString(R.string.please_wait), true, /*
                                                                                                                                                                  * cancelable
                                                                                                                                                                  * =
                                                                                                                                                                  */true);
                        
                        /* Facebook credentials removal thread. */
                        Thread t = new Thread() {
                            
                            // The boolean selects which network's credentials are removed: true
                            // for Facebook here, false in the Twitter handler.
                            @Override
                            public void run() {                                
                                /*
                                 * Try to delete the facebook token from the Priberio server. Pass "true" as the second
                                 * parameter for this constructor because we're deleting a facebook account.
                                 */
                                final boolean didCredentialsDeletionOnPriberioServerSucceed = new DeleteSocialNetworkCredentials(getApplicationContext(), true).getRequestResult();                                
                                
                                /* Remove the credentials locally. */
                                runOnUiThread(new Runnable() {                                    
                                    @Override
                                    public void run() {                                        
                                        // The local token is cleared only after the server
                                        // confirms the deletion. On failure the view is set back
                                        // to selected and the token is kept, so another tap
                                        // retries the removal.
                                        if (didCredentialsDeletionOnPriberioServerSucceed) {
                                            /*
                                             * The token has been successfully deleted from Priberio server - proceed with
                                             * local removal of a facebook token.
                                             */
                                            
                                            /* Remove the token from the UserDetails. */
                                            UserSession.getInstance().setFacebookAccessToken(null);
                                            
                                            /* Set the facebookConnect view. */
                                            facebookConnect.setSelected(false);
                                        } else {
                                            /*
                                             * Credentials deletion process has failed - leave the facebook connect
                                             * view as is.
                                             */
                                            facebookConnect.setSelected(true);
                                        }
                                        
                                        /* Hide the progress dialog. */
                                        progressDialog.dismiss();
                                    }
                                });
                            }
                        };
                        
                        /* Start removing the credentials. */
                        t.start();
                    }
                }
            });
            
            /*
             * Click listener to be assigned to fields which are not ready for use yet (ie: Invite Friends).
             */
            final View.OnClickListener notReadyFieldsOnClickListener = new View.OnClickListener() {
                // This listener is attached only to inviteFriendsWrapper below.
                @Override
                public void onClick(View view) {
                    /* Show a toast indicating that this functionality is not ready yet. */
                    Toast.makeText(getApplicationContext(), R.string.common_comming_soon, Toast.LENGTH_SHORT).show();
                }
            };
            
            /* Check if the user has a Twitter token. */
            final String twitterToken = UserDetails.getInstance(this.getApplicationContext()).getTwitterCredentials()[0];
            // Only index 0 of the stored credentials decides the linked state. Clearing stores new
            // String[2], which is {null, null}, so on the next visit this reads null and the view
            // starts unselected.
            this.twitterConnect.setSelected(twitterToken != null);
            
            /* Set Twitter-connect event - to manage twitter user credentials. */
            this.twitterConnect.setOnClickListener(new View.OnClickListener() {                
                @Override
                public void onClick(View view) {
                    
                    // This follows the same scheme as Facebook: unselected links and selected
                    // unlinks. The view is set selected right after GetTwitterCredentials is
                    // started, and the callbacks correct it.
                    if (!twitterConnect.isSelected()) {
                        
                        /* Current Twitter user credentials are not saved - try to save them. */
                        OnTwitterAuthenticationEndListener onTwitterAuthenticationEndListener = new OnTwitterAuthenticationEndListener() {
                            
                            // Unlike the Facebook listener, both Twitter callbacks post their view
                            // changes with runOnUiThread. They therefore work on whichever thread
                            // GetTwitterCredentials calls them from.
                            @Override
                            public void onUnsuccessfullAuthentication() {
                                /* Unselect the twitter connect view. */
                                runOnUiThread(new Runnable() {                                    
                                    @Override
                                    public void run() {
                                        /* Login is illegitimate - don't allow for Twitter linking. */
                                        twitterConnect.setSelected(false);
                                    }
                                });
                            }
                            
                            // The dialog is shown from a posted runnable, so it is kept in a
                            // field; a runnable cannot assign a local. The show is posted before
                            // the worker thread starts, and the worker posts its dismiss only
                            // after the request returns. So twitterProgressDialog is always set
                            // before dismiss() reads it, whichever thread this callback runs on.
                            @Override
                            public void onCredentialsGotten(final String token, final String secret) {
                                /* Notify user that we are in the middle of a waiting process. */
                                runOnUiThread(new Runnable() {                                    
                                    @Override
                                    public void run() {                                        
                                        /* Show progress dialog. */
                                        twitterProgressDialog = ProgressDialog.show(SettingsScreen.this, "",
                                                getResources().getString(R.string.upload_screen_saving_twitter_credentials_text), true, /* cancelable = */true);
                                    }
                                });
                                
                                /* Build the thread that will send the credentials to the server. */
                                Thread t = new Thread() {                                    
                                    // The store request runs off the UI thread. Cancelling the
                                    // progress dialog does not stop it, and its result is still
                                    // applied.
                                    @Override
                                    public void run() {                                        
                                        /* Try to store the Twitter credentials on Priberio server. */
                                        final boolean didCredentialsStorageOnPriberioServerSucceed = new StoreTwitterCredentials(getApplicationContext(), token, secret).getRequestResult();                                        
                                        runOnUiThread(new Runnable() {                                            
                                            @Override
                                            public void run() {                                                
                                                // On failure both credential slots are reset to
                                                // null, so the stored state matches the unselected
                                                // view on the next visit.
                                                if (didCredentialsStorageOnPriberioServerSucceed) {
                                                    /*
                                                     * The credentials have been successfully saved on Priberio server -
                                                     * set the twitterConnect view.
                                                     */
                                                    twitterConnect.setSelected(true);
                                                    
                                                } else {
                                                    /* Twitter linkage failure - credentials were not saved. */
                                                    UserSession.getInstance().setTwitterTokens(new String[2]);
                                                    
                                                    /* Show a toast. */
                                                    Toast.makeText(getApplicationContext(), R.string.login_failed, Toast.LENGTH_SHORT).show();
                                                    
                                                    /*
                                                     * Reset the twitterConnect so that its status will reflect the
                                                     * operation's failure.
                                                     */
                                                    twitterConnect.setSelected(false);
                                                }
                                                
                                                /* Hide the progress dialog. */
                                                twitterProgressDialog.dismiss();
                                            }
                                        });
                                    }
                                };
                                
                                /* Start the credentials saving process. */
                                t.start();
                            }
                        };
                        
                        /* Attempt to fetch the user's Twitter credentials. */
                        new GetTwitterCredentials(SettingsScreen.this, new Handler(), onTwitterAuthenticationEndListener);
                        
                        /* Leave the twitterConnect view selected. */
                        twitterConnect.setSelected(true);
                    } else {
                        /* Current twitter user credentials are saved - remove them. */
                        
                        /* Notify user that we are in the middle of a waiting process. */
                        final ProgressDialog progressDialog = ProgressDialog.show(SettingsScreen.this, "", getResources().getString(R.string.please_wait), true, /*
                                                                                                                                                                  * cancelable
                                                                                                                                                                  * =
                                                                                                                                                                  */true);
                        
                        /* Twitter credentials removal thread. */
                        Thread t = new Thread() {                            
                            @Override
                            public void run() {
                                /*
                                 * Try to delete the twitter token from the Priberio server. Pass "false" as the second
                                 * parameter for this constructor because we're deleting Twitter credentials.
                                 */
                                final boolean didCredentialsDeletionOnPriberioServerSucceed = new DeleteSocialNetworkCredentials(getApplicationContext(), false).getRequestResult();
                                
                                /* Remove the credentials locally. */
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        // The same rule applies as for Facebook. Local credentials
                                        // are reset to new String[2] only after the server
                                        // confirms, otherwise the view stays selected.
                                        if (didCredentialsDeletionOnPriberioServerSucceed) {
                                            /*
                                             * The token has been successfully deleted from Priberio server - proceed with
                                             * local removal of a Twitter token.
                                             */
                                            
                                            /* Remove the token from the UserDetails. */
                                            UserSession.getInstance().setTwitterTokens(new String[2]);
                                            
                                            /* Set the twitterConnect view. */
                                            twitterConnect.setSelected(false);
                                        } else {
                                            /*
                                             * Credentials deletion process has failed - leave the twitter connect
                                             * view as is.
                                             */
                                            twitterConnect.setSelected(true);
                                        }
                                        
                                        /* Hide the progress dialog. */
                                        progressDialog.dismiss();
                                    }
                                });
                            }
                        };
                        
                        /* Start removing the credentials. */
                        t.start();
                    }
                }
            });
            
            /* Set function listeners for the Invite-Friends & Suggestions fields. */
            this.inviteFriendsWrapper.setOnClickListener(notReadyFieldsOnClickListener);
            // Suggestions opens its own screen, unlike Invite Friends, which only shows the
            // "coming soon" toast.
            this.suggestionsWrapper.setOnClickListener(new View.OnClickListener() {
                
                @Override
                public void onClick(View view) {
                    ScreenStack.getInstance().showNewScreen(SettingsScreen.this, ScreenStack.SCREEN_SUGGESTIONS);
                }
            });
            
            /* Set a logout-button listener to logout upon being clicked. */
            this.logoutButton.setOnClickListener(new View.OnClickListener() {
                
                // User details, cookies and cached data are all cleared before the dashboard
                // opens, so the dashboard is built without the previous user's state.
                @Override
                public void onClick(View view) {
                    
                    /* Reset all user user-details. */
                    UserDetails.getInstance(getApplicationContext()).resetDetails();
                    
                    /* Clear the cookies. */
                    Util.clearCookies(getApplicationContext());
                    
                    /* Clear the caches. */
                    Data.getInstance(getApplicationContext()).clear();
                    
                    /* Open dashboard. */
                    ScreenStack.getInstance().showDashboard(SettingsScreen.this);
                }
            });
            
            // This goes to the dashboard by screen type, without the resets that logout performs.
            this.goBackToDashboardButton.setOnClickListener(new View.OnClickListener() {
                
                @Override
                public void onClick(View view) {
                    ScreenStack.getInstance().showNewScreen(SettingsScreen.this, ScreenStack.SCREEN_DASHBOARD);
                }
            });
            
            /* "Show pop up" functionality. */
            
            /* Read pop-up state. */
            boolean isPopupShown = (new NotificationsController(getApplicationContext())).isPopupShown();
            // Each option row has its own child with id choosen_image. Searching from the row view
            // rather than the activity picks that row's icon, even though the three rows share the
            // id.
            ImageView choosenLogo = (ImageView) showPopupTrigger.findViewById(R.id.choosen_image);
            
            if (isPopupShown) {
                choosenLogo.setImageResource(R.drawable.common_tick_on);
            } else {
                choosenLogo.setImageResource(R.drawable.common_tick_off);
            }
            
            /* Set click-event listener on the pop-up type. */
            showPopupTrigger.setOnClickListener(new View.OnClickListener() {
                
                @Override
                public void onClick(View view) {
                    // The stored value is re-read on every click instead of using the value
                    // captured when the screen was created. Each tap therefore flips what is
                    // currently stored, and the icon follows it.
                    boolean isPopupShown = (new NotificationsController(getApplicationContext())).isPopupShown();
                    ImageView choosenLogo = (ImageView) showPopupTrigger.findViewById(R.id.choosen_image);
                    
                    // The stored flag is negated and the tick icon is set to the new value, so
                    // icon and setting stay in step.
                    if (isPopupShown) {
                        /* Set unchecked pop-up. */
                        (new NotificationsController(getApplicationContext())).setPopupShown(false);
                        choosenLogo.setImageResource(R.drawable.common_tick_off);
                    } else {
                        /* Set checked pop-up. */
                        (new NotificationsController(getApplicationContext())).setPopupShown(true);
                        choosenLogo.setImageResource(R.drawable.common_tick_on);
                    }
                }
            });
            
            /* "Play sound on push" functionality. */
            
            /* Read play-sound-on-push state. */
            boolean isSoundPlayedOnPush = (new NotificationsController(getApplicationContext())).isSoundOnPush();
            // The same local is reused for the sound row's icon, found under soundOnPushTrigger.
            choosenLogo = (ImageView) soundOnPushTrigger.findViewById(R.id.choosen_image);
            
            if (isSoundPlayedOnPush) {
                choosenLogo.setImageResource(R.drawable.common_tick_on);
            } else {
                choosenLogo.setImageResource(R.drawable.common_tick_off);
            }
            
            /* Set click-event listener on the sound-on-push type. */
            soundOnPushTrigger.setOnClickListener(new View.OnClickListener() {
                
                @Override
                public void onClick(View view) {
                    // This re-reads the stored sound setting on each tap, for the same reason as
                    // the pop-up option.
                    boolean isSoundPlayedOnPush = (new NotificationsController(getApplicationContext())).isSoundOnPush();
                    ImageView choosenLogo = (ImageView) soundOnPushTrigger.findViewById(R.id.choosen_image);
                    
                    if (isSoundPlayedOnPush) {
                        /* Set unchecked sound-on-push. */
                        (new NotificationsController(getApplicationContext())).setSoundOnPush(false);
                        choosenLogo.setImageResource(R.drawable.common_tick_off);
                    } else {
                        /* Set checked sound-on-push. */
                        (new NotificationsController(getApplicationContext())).setSoundOnPush(true);
                        choosenLogo.setImageResource(R.drawable.common_tick_on);
                    }
                }
            });
            
            /* "Vibrate on push" functionality. */
            
            /* Read vibrate-on-push state. */
            boolean isVibratingOnPush = (new NotificationsController(getApplicationContext())).isVibrateOnPush();
            // The same local is reused again for the vibrate row's icon, found under
            // vibrateOnPushTrigger.
            choosenLogo = (ImageView) vibrateOnPushTrigger.findViewById(R.id.choosen_image);
            
            if (isVibratingOnPush) {
                choosenLogo.setImageResource(R.drawable.common_tick_on);
            } else {
                choosenLogo.setImageResource(R.drawable.common_tick_off);
            }
            
            /* Set click-event listener on the vibrate-on-push type. */
            vibrateOnPushTrigger.setOnClickListener(new View.OnClickListener() {
                
                @Override
                public void onClick(View view) {
                    // This re-reads the stored vibrate setting on each tap, for the same reason as
                    // the pop-up option.
                    boolean isVibratingOnPush = (new NotificationsController(getApplicationContext())).isVibrateOnPush();
                    ImageView choosenLogo = (ImageView) vibrateOnPushTrigger.findViewById(R.id.choosen_image);
                    
                    if (isVibratingOnPush) {
                        /* Set unchecked vibrate-on-push. */
                        (new NotificationsController(getApplicationContext())).setVibrateOnPush(false);
                        choosenLogo.setImageResource(R.drawable.common_tick_off);
                    } else {
                        /* Set checked vibrate-on-push. */
                        (new NotificationsController(getApplicationContext())).setVibrateOnPush(true);
                        choosenLogo.setImageResource(R.drawable.common_tick_on);
                    }
                }
            });
            
            /* Handle rate-us wrapper click. */
            rateUsWrapper.setOnClickListener(new View.OnClickListener() {
                
                @Override
                public void onClick(View view) {
                    // Any exception here, not only a missing handler for the market link, ends in
                    // the "no component found" toast instead of a crash.
                    try {
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.setData(Uri.parse("http://market.android.com/details?id=com.priberio"));
                        startActivity(intent);
                    } catch (Exception ex) {
                        Toast.makeText(SettingsScreen.this, R.string.settings_screen_no_component_found_to_open_android_market_text, Toast.LENGTH_SHORT).show();
                    }
                }
            });
            
            /* Handle send-feedback-wrapper click. */
            sendFeedbackWrapper.setOnClickListener(new View.OnClickListener() {
                
                @Override
                public void onClick(View view) {
                    /* Send feedback email to Priberio client-care. */
                    Intent i = new Intent(Intent.ACTION_SEND);
                    // The text/plain type lets the chooser offer apps that accept plain-text
                    // sends, mail clients among them.
                    i.setType("text/plain");
                    // EXTRA_EMAIL takes an array of addresses, so even a single address is wrapped
                    // in a String array.
                    i.putExtra(android.content.Intent.EXTRA_EMAIL, new String[] { "support@app.example" });
                    i.putExtra(android.content.Intent.EXTRA_SUBJECT, getResources().getString(R.string.settings_screen_feedback_email_subject));
                    // The body is prefilled with the app version, device name and OS version for
                    // support.
                    i.putExtra(android.content.Intent.EXTRA_TEXT, buildFeedbackMessage());
                    try {
                        // createChooser shows the app picker with its own title. If no activity
                        // can take the send, the ActivityNotFoundException becomes a toast rather
                        // than a crash.
                        startActivity(Intent.createChooser(i, getResources().getString(R.string.settings_screen_send_feedback_email_client_choser_title)));
                    } catch (ActivityNotFoundException ex) {
                        // The toast uses the activity as context, like the market-link failure
                        // above.
                        Toast.makeText(SettingsScreen.this, R.string.settings_screen_no_email_client_found_text, Toast.LENGTH_SHORT).show();
                    }
                }
            });
        }
    }
    
    /**
     * Builds a default feedback message to be used when the user wants to send feedback to Priberio customer care.
     * 
     * @return A feedback message with default text and some current app & user credentials (priberio version, device OS &
     *         device model).
     */
    private String buildFeedbackMessage() {
        /* String builder will be used to build the feedback message. */
        StringBuilder stringBuilder = new StringBuilder();
        
        /* Resources instance will be used to fetch text strings from resources. */
        Resources res = this.getResources();
        
        /* Build the feedback string. */
        stringBuilder.append(res.getString(R.string.settings_screen_feedback_email_first_part_text)).append(" ")
        /* Append current version number. */
        .append(CommonUtils.getAppVersion(this.getApplicationContext(), true))
        /* Append remaining text string. */
        .append(res.getString(R.string.settings_screen_feedback_email_second_part_text)).append(" ")
        /* Append device name. */
        .append(Build.MODEL)
        /* Append remaining text string. */
        .append(res.getString(R.string.settings_screen_feedback_email_third_part_text)).append(" ")
        /* Append device OS data. */
        .append(Build.VERSION.RELEASE);

        // The pieces are joined as first part + " " + version + second part + " " + device name +
        // third part + " " + OS version. With parts "A", "B", "C", version "2.1", device "X" and
        // OS "4.0" the result is "A 2.1B XC 4.0". The second and third resource strings therefore
        // supply their own leading separator.
        return stringBuilder.toString();
    }
    
    @Override
    protected void onDestroy() {
        this.isScreenDestroyed = true;
        super.onDestroy();
    }
    
    /*
     * (non-Javadoc)
     * @see android.app.Activity#onActivityResult(int, int, android.content.Intent)
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Login started by GetFacebookToken returns its result to this activity, so it is passed
        // on to the Facebook object to complete the authorisation. facebook is null until the user
        // first taps the Facebook connect view, and always null when the user was not logged in,
        // hence the check.
        super.onActivityResult(requestCode, resultCode, data);
        if (this.facebook != null) {
            this.facebook.authorizeCallback(requestCode, resultCode, data);
        }   
    }
}
