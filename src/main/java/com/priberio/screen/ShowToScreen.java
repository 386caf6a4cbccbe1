/*
 * Lets a logged-in user pick followers to show one media item to. On create it reads the media id
 * and type from the intent and loads the media from the local Data store. It then fetches the
 * followers on a worker thread and, back on the UI thread, fills the list and enables the done
 * button. Done reads the selection from the adapter, logs an analytics event and sends a ShowTo
 * request on another thread, then toasts the outcome and goes back. The destroyed flag stops that
 * late callback from touching the screen after onDestroy.
 */
package com.priberio.screen;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Toast;

import com.flurry.android.FlurryAgent;
import com.priberio.R;
import com.priberio.adapter.ListOfUsersAdapter;
import com.priberio.data.Data;
import com.priberio.data.Media;
import com.priberio.data.ScreenStack;
import com.priberio.data.User;
import com.priberio.request.GetFollowers;
import com.priberio.request.ShowTo;
import com.priberio.session.UserSession;
import com.priberio.userdetails.UserDetails;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;

/**
 * This class represents the screen that user uses if he wants to show media to everybody or to some chosen users.
 */
public class ShowToScreen extends BackableActivity {

    /**
     * Intent extra key for the media id; a missing extra gives 0.
     */
    public static final String MEDIA_ID = "mediaId";
    /**
     * Intent extra key for the media type string, which is passed unchanged to the ShowTo request.
     */
    public static final String MEDIA_TYPE = "mediaType";
    private Handler handler;
    private Media media;
    private String mediaType;
    private ListView listView;
    private Button doneButton;
    private ViewGroup doneButtonWrapper;
    private long mediaId;
    /**
     * Taken from the adapter when done is pressed; as a TreeSet it iterates in ascending id order.
     */
    private TreeSet<Long> selectedUsersIds;
    private View loadingView;
    /**
     * Starts empty and is replaced by the list that GetFollowers returns on the worker thread.
     */
    private List<User> listOfUsers;
    private int maxNumberOfUsers;
    /**
     * Stays null unless followers loaded with at least one entry; the done listener uses null to
     * mean there is nothing to send.
     */
    private ListOfUsersAdapter usersAdapter;
    private ProgressDialog progressDialog;
    /**
     * Set in onDestroy and read by the ShowTo result callback, so a reply that arrives late does
     * not dismiss the dialog or navigate.
     */
    private boolean destroyed;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Without a session no layout or fields are set up; onDestroy copes because it null-checks
        // progressDialog and usersAdapter.
        if (!UserSession.getInstance().isLoggedIn()) {
            ScreenStack.getInstance().showToastMessage(this, R.string.common_login_prompt_text);
            ScreenStack.getInstance().showLoginScreen(this);
        } else {
            setContentView(R.layout.older_show_to_screen);

            handler = new Handler();

            listView = (ListView) findViewById(R.id.user_list);
            doneButton = (Button) findViewById(R.id.done_btn);
            doneButtonWrapper = (ViewGroup) findViewById(R.id.done_btn_wrapper);
            loadingView = findViewById(R.id.loading_view);

            listOfUsers = new ArrayList<User>();

            mediaId = getIntent().getLongExtra(MEDIA_ID, 0);
            mediaType = getIntent().getStringExtra(MEDIA_TYPE);
            // Media is used only to pick the success toast text and the analytics type.
            media = Data.getInstance(getApplicationContext()).getMedia(mediaId);

            // Stays disabled until the follower request succeeds; after a failure it is never
            // enabled.
            doneButton.setEnabled(false);
            doneButton.setOnClickListener(new View.OnClickListener() {

                public void onClick(View v) {
                    // A null adapter means no follower list is shown, so there is nothing to send
                    // and the screen just goes back.
                    if (usersAdapter == null) {
                        ScreenStack.getInstance().showPreviousScreen(
                                ShowToScreen.this);
                    } else {
                        selectedUsersIds = usersAdapter.getSelectedUsers();
                        // An empty selection sends no request and just returns.
                        if (!selectedUsersIds.isEmpty()) {
                            sendFlurryReport();

                            // The trailing true arguments make the dialog indeterminate and
                            // cancelable; it is dismissed in the callback or in onDestroy.
                            progressDialog = ProgressDialog.show(ShowToScreen.this,
                                    "", getResources().getString(
                                    R.string.show_to_sending_request_progress_dialog_message),
                                    true, true);

                            // The Long ids become strings in ascending order, e.g. a selection of
                            // {42, 7} gives ["7", "42"].
                            final String[] selectedUsersStringArray = new String[selectedUsersIds.size()];
                            Object[] selectedUsersObjectArray = selectedUsersIds.toArray();
                            for (int i = 0; i < selectedUsersObjectArray.length; i++) {
                                selectedUsersStringArray[i] = String.valueOf(selectedUsersObjectArray[i]);
                            }

                            new Thread() {
                                public void run() {
                                    // The request is built off the UI thread, and its result is
                                    // read on the UI thread through isShownSuccessfully.
                                    final ShowTo showTo = new ShowTo(getApplicationContext(), mediaId, mediaType, selectedUsersStringArray);
                                    runOnUiThread(new Runnable() {

                                        public void run() {
                                            if (destroyed) {
                                                return;
                                            }
                                            int toastTextResId;
                                            
                                            // On success the toast depends on the media type
                                            // (image, video or a generic text); every failure uses
                                            // one shared text.
                                            if (showTo.isShownSuccessfully()) {
                                                if (media.getMediaType() == Media.PriberioMediaType.Image) {
                                                    toastTextResId = R.string.show_to_image_successful_text;
                                                } else if (media.getMediaType() == Media.PriberioMediaType.Video) {
                                                    toastTextResId = R.string.show_to_video_successful_text;
                                                } else {
                                                    toastTextResId = R.string.show_to_media_successful_text;
                                                }
                                            } else {
                                                toastTextResId = R.string.show_to_unsuccessful_text;
                                            }
                                            
                                            progressDialog.dismiss();
                                            Toast.makeText(
                                                    getApplicationContext(),
                                                    toastTextResId,
                                                    Toast.LENGTH_SHORT).show();
                                            // The screen goes back after both success and failure.
                                            ScreenStack.getInstance().showPreviousScreen(
                                                    ShowToScreen.this);
                                        }
                                    });
                                }
                            }.start();
                        } else {
                            ScreenStack.getInstance().showPreviousScreen(
                                    ShowToScreen.this);
                        }
                    }
                }
            });
            // Taps on the wrapper are forwarded, so the whole wrapper area acts as the done
            // button.
            doneButtonWrapper.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    doneButton.performClick();
                }
            });
            // Followers are fetched off the UI thread, and the views are changed only inside
            // runOnUiThread.
            new Thread() {

                @Override
                public void run() {
                    final boolean isFollowersSuccessfullyGot = getFollowers();
                    runOnUiThread(new Runnable() {

                        public void run() {
                            if (isFollowersSuccessfullyGot) {
                                // A successful but empty result shows a toast and creates no
                                // adapter; done is still enabled, and pressing it then just goes
                                // back.
                                if (listOfUsers.isEmpty()) {
                                    Toast.makeText(
                                            ShowToScreen.this,
                                            R.string.show_to_no_watchers_message,
                                            Toast.LENGTH_SHORT).show();
                                } else {
                                    usersAdapter = new ListOfUsersAdapter(
                                            ShowToScreen.this, listOfUsers,
                                            maxNumberOfUsers);
                                    listView.setAdapter(usersAdapter);
                                }
                                doneButton.setEnabled(true);
                                loadingView.setVisibility(View.GONE);
                            } else {
                                // On failure the loading view stays visible and done stays
                                // disabled; only a network error toast appears.
                                ScreenStack.getInstance()
                                        .showNetworkErrorToastMessage(handler,
                                                ShowToScreen.this);
                            }
                        }
                    });
                }
            }.start();
        }
    }
    
    /**
     * Sends a report of show action performed to Flurry application statistics service
     */
    protected void sendFlurryReport() {
        // Maps the media type to "photo", "video" or "unknown" and logs a "share" event, e.g. an
        // image gives {type=photo, destination=priberio}.
        String mediaTypeToSend;

        if (media.getMediaType() == Media.PriberioMediaType.Image) {
            mediaTypeToSend = "photo";
        } else if (media.getMediaType() == Media.PriberioMediaType.Video) {
            mediaTypeToSend = "video";
        } else {
            mediaTypeToSend = "unknown";
        }

        Map<String, String> flurryParameters = new HashMap<String, String>();

        flurryParameters.put("type", mediaTypeToSend);
        flurryParameters.put("destination", "priberio");

        FlurryAgent.onEvent("share", flurryParameters);
    }    

    /*
      * (non-Javadoc)
      *
      * @see android.app.Activity#onDestroy()
      */
    @Override
    public void onDestroy() {
        // Set first, so a ShowTo callback still queued returns early.
        destroyed = true;
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        if (usersAdapter != null) {
            // The adapter exists only if a non-empty follower list was shown.
            usersAdapter.recycle();
        }
        super.onDestroy();
    }

    /**
     * Gets user's followers from server.
     *
     * @return <i>true</i> if user's followers are successfully got, <i>false</i> otherwise
     */
    private boolean getFollowers() {
        // Any exception, including a NumberFormatException from Long.valueOf on the user id, is
        // reported as false.
        try {
            GetFollowers getFollowers = new GetFollowers(getApplicationContext(),
                    Long.valueOf(UserDetails.getInstance(getApplicationContext()).getId()));
            listOfUsers = getFollowers.getListOfUsers();
            maxNumberOfUsers = getFollowers.getMaxNumberOfUsers();
        } catch (Exception e) {
            return false;
        }

        // A null list counts as failure, but an empty list counts as success.
        return (listOfUsers != null);
    }
}
