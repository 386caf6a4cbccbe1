/*
 * Shows the signed-in user's notifications. A user who is not logged in gets a toast and the login
 * screen, and no layout is set. Otherwise the list is fetched on a worker thread. Back on the UI
 * thread, a success hides the loading view, clears the notification counters and status bar entry
 * and attaches the adapter; a failure shows a network error toast.
 */
package com.priberio.screen;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ListView;

import com.priberio.R;
import com.priberio.adapter.ListOfNotificationsAdapter;
import com.priberio.data.Notification;
import com.priberio.data.ScreenStack;
import com.priberio.data.notifications.NotificationsController;
import com.priberio.request.GetNotifications;
import com.priberio.session.UserSession;
import com.priberio.userdetails.UserDetails;

import java.util.ArrayList;
import java.util.List;

public class NotificationsScreen extends BackableActivity {
    
    private ListView listView;
    private List<Notification> listOfNotifications;
    private View loadingView;
    private Handler handler;
    private ListOfNotificationsAdapter notificationsAdapter;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // In this branch no views or adapter are created, so onDestroy finds a null adapter and
        // skips recycling.
        if (!UserSession.getInstance().isLoggedIn()) {
            ScreenStack.getInstance().showToastMessage(this, R.string.common_login_prompt_text);
            ScreenStack.getInstance().showLoginScreen(this);
        } else {
            setContentView(R.layout.notifications_screen);
            handler = new Handler();
            listView = (ListView) findViewById(R.id.notifications_list);
            loadingView = findViewById(R.id.loading_view);
            // An empty list until the fetch replaces it.
            listOfNotifications = new ArrayList<Notification>();
            new Thread() {
                public void run() {
                    // The result is computed on the worker thread and captured as a final value
                    // for the UI Runnable.
                    final boolean isNotificationsGotSuccessfully = isNotificationsGotSuccessfully();
                    runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            if (isNotificationsGotSuccessfully) {
                                loadingView.setVisibility(View.GONE);
                                NotificationsController notificationsController = new NotificationsController(getApplicationContext());
                                // Counters and the status bar entry are cleared only after a
                                // successful load.
                                notificationsController.resetCounters();
                                notificationsController.deleteNotificationFromStatusBar();
                                notificationsAdapter = new ListOfNotificationsAdapter(NotificationsScreen.this, listOfNotifications);
                                listView.setAdapter(notificationsAdapter);
                            } else {
                                ScreenStack.getInstance().showNetworkErrorToastMessage(handler, NotificationsScreen.this);
                            }
                        }
                    });
                };
            }.start();
        }
    }
    
    @Override
    protected void onDestroy() {
        if (notificationsAdapter != null) {
            notificationsAdapter.recycle();
        }
        super.onDestroy();
    }
    
    /**
     * Returns false when building the request or reading its list throws, or when the list comes
     * back null; an empty list still counts as success.
     */
    private boolean isNotificationsGotSuccessfully() {
        try {
            GetNotifications getNotifications = new GetNotifications(getApplicationContext(), Long.valueOf(UserDetails.getInstance(getApplicationContext()).getId()));
            listOfNotifications = getNotifications.getListOfNotifications();
        } catch (Exception e) {
            return false;
        }
        return listOfNotifications != null;
    }
}
