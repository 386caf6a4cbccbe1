/*
 * Lets a newly logged-in user choose suggested users and channels to watch. Suggestions are
 * fetched on a worker thread and then shown in two tabs that share one LinearLayout, which is
 * cleared and refilled with an inflated row per item on every tab switch. Each row's watch button
 * adds or removes the item's id in one of two TreeSets, so choices survive switching tabs. Done
 * copies both sets and, if anything was chosen, sends them with SaveSuggestions under a progress
 * dialog, then opens the dashboard.
 */
package com.priberio.screen;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.drawable.PaintDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.priberio.R;
import com.priberio.data.Channel;
import com.priberio.data.ScreenStack;
import com.priberio.data.User;
import com.priberio.imageloader.ImageLoader;
import com.priberio.imageloader.UserThumbsImageLoader;
import com.priberio.request.APIConstants;
import com.priberio.request.GetSuggestions;
import com.priberio.request.SaveSuggestions;
import com.priberio.session.UserSession;

import java.util.Collections;
import java.util.List;
import java.util.TreeSet;

/**
 * This class represents the screen that is used to show suggested channels and 
 * users while some user is just logged in.
 */
public class SuggestionsScreen extends BackableActivity {

    private LayoutInflater inflater;
    /**
     * The single container for both tabs; its rows are rebuilt from the lists on each tab click.
     */
    private LinearLayout mainLayout;
    /**
     * Makes the in-place reversal of listOfUsers happen once, so repeated taps on the people tab
     * keep one fixed order.
     */
    private boolean isPeopleTabChosenForFirstTime = true;
    private List<Channel> listOfChannels;
    private Button channelsTabButton;
    private Button peopleTabButton;
    private Button doneButton;
    /**
     * Rows read their initial selected state from these sets, so choices persist when a tab's rows
     * are rebuilt.
     */
    private TreeSet<Long> chosenChannelsIds;
    private TreeSet<Long> chosenUsersIds;
    private View loadingView;
    private List<User> listOfUsers;
    /**
     * Loads avatar thumbnails into user rows and is recycled in onDestroy.
     */
    private ImageLoader userAvatarLoader;
    private ViewGroup doneButtonWrapper;
    private ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (!UserSession.getInstance().isLoggedIn()) {
            ScreenStack.getInstance().showToastMessage(this, R.string.common_login_prompt_text);
            ScreenStack.getInstance().showLoginScreen(this);
        } else {
            setContentView(R.layout.suggestions_screen);

            inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            mainLayout = (LinearLayout) findViewById(R.id.items_layout);
            channelsTabButton = (Button) findViewById(R.id.channels_tab);
            peopleTabButton = (Button) findViewById(R.id.people_tab);
            doneButton = (Button) findViewById(R.id.done_btn);
            doneButtonWrapper = (ViewGroup) findViewById(R.id.done_btn_wrapper);
            loadingView = findViewById(R.id.loading_view);

            userAvatarLoader = new UserThumbsImageLoader(getApplicationContext(), R.id.user_thumb);

            chosenChannelsIds = new TreeSet<Long>();
            chosenUsersIds = new TreeSet<Long>();

            doneButton.setOnClickListener(new View.OnClickListener() {

                public void onClick(View v) {
                    // Copies are taken on the UI thread, so the worker iterates fixed sets even if
                    // the user keeps toggling.
                    final TreeSet<Long> usersIdsCopy = new TreeSet<Long>(chosenUsersIds);
                    final TreeSet<Long> channelsIdsCopy = new TreeSet<Long>(chosenChannelsIds);
                    new Thread() {
                        public void run() {
                            // True when either set has an entry, e.g. 0 users and 2 channels gives
                            // true; 0 and 0 skips saving and goes straight to the dashboard.
                            boolean isAtLeastOneItemChosen = !(((chosenUsersIds == null) &&
                                                                (chosenChannelsIds == null)) ||
                                                               ((chosenUsersIds.size() <= 0) && (chosenChannelsIds.size() <= 0)));
                            if (isAtLeastOneItemChosen) {
                                runOnUiThread(new Runnable() {
                                    public void run() {
                                        // A dialog left from an earlier tap is dismissed before
                                        // its reference is replaced.
                                        if (progressDialog != null) {
                                            progressDialog.dismiss();
                                        }
                                        progressDialog = ProgressDialog.show(SuggestionsScreen.this, "",
                                                getResources().getString(R.string.suggestions_screen_saving_suggestions_text),
                                                true, true);
                                    }
                                });

                                // Both arrays are sized from the copies and filled in ascending id
                                // order.
                                String[] usersIds = new String[usersIdsCopy.size()];
                                String[] channelsIds = new String[channelsIdsCopy.size()];

                                int i = 0;
                                for (long userId : usersIdsCopy) {
                                    usersIds[i] = String.valueOf(userId);
                                    i++;
                                }
                                i = 0;
                                for (long channelId : channelsIdsCopy) {
                                    channelsIds[i] = String.valueOf(channelId);
                                    i++;
                                }

                                // The request object is not kept, and navigation below does not
                                // depend on its outcome.
                                new SaveSuggestions(getApplicationContext(), usersIds, channelsIds);
                                runOnUiThread(new Runnable() {
                                    public void run() {
                                        progressDialog.dismiss();
                                    }
                                });
                            }
                            // Reached whether or not anything was saved.
                            ScreenStack.getInstance().showDashboard(SuggestionsScreen.this);
                        }
                    }.start();
                }
            });
            doneButtonWrapper.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    doneButton.performClick();
                }
            });
            // The tapped tab marks itself selected and disabled so it can't be tapped again,
            // re-enables the other tab, and rebuilds the rows.
            channelsTabButton.setOnClickListener(new View.OnClickListener() {

                public void onClick(View v) {
                    peopleTabButton.setSelected(false);
                    channelsTabButton.setSelected(true);

                    peopleTabButton.setEnabled(true);
                    channelsTabButton.setEnabled(false);

                    peopleTabButton.setTextAppearance(getApplicationContext(), R.style.CommonTabUnselectedFont);
                    channelsTabButton.setTextAppearance(getApplicationContext(), R.style.CommonTabSelectedFont);

                    clearItemsLayout();

                    // The list is null until suggestions load, so the tab stays empty before then
                    // or after a failed request.
                    if ((listOfChannels != null) && (!listOfChannels.isEmpty())) {
                        for (Channel channels : listOfChannels) {
                            addChannelToList(channels);
                        }
                    }
                }
            });
            peopleTabButton.setOnClickListener(new View.OnClickListener() {

                public void onClick(View v) {
                    channelsTabButton.setSelected(false);
                    peopleTabButton.setSelected(true);

                    channelsTabButton.setEnabled(true);
                    peopleTabButton.setEnabled(false);

                    channelsTabButton.setTextAppearance(getApplicationContext(), R.style.CommonTabUnselectedFont);
                    peopleTabButton.setTextAppearance(getApplicationContext(), R.style.CommonTabSelectedFont);

                    clearItemsLayout();

                    if ((listOfUsers != null) && (!listOfUsers.isEmpty())) {
                        // The reversal happens on the first click that finds a loaded list, not on
                        // the initial click, because the list is still null then.
                        if (isPeopleTabChosenForFirstTime) {
                            Collections.reverse(listOfUsers);
                            isPeopleTabChosenForFirstTime = false;
                        }
                        for (User user : listOfUsers) {
                            addUserToList(user);
                        }
                    }
                }
            });
            // This first click selects the people tab with no data behind the loading view;
            // getSuggestions clicks it again once the lists arrive.
            peopleTabButton.performClick();
            getSuggestions();
        }
    }

    @Override
    protected void onDestroy() {
        // the loader is not created when the user was sent to the login screen
        if (userAvatarLoader != null) {
            userAvatarLoader.recycle();
        }

        super.onDestroy();
    }

    /**
     * The request is built on a worker thread. On success the UI thread stores both lists and
     * clicks the people tab, so that tab is shown whichever tab the user had picked. On failure
     * the lists stay null. The loading view is hidden in both cases.
     */
    private void getSuggestions() {
        new Thread() {

            public void run() {
                final GetSuggestions getSuggestions = new GetSuggestions(getApplicationContext());
                runOnUiThread(new Runnable() {

                    public void run() {
                        if (getSuggestions.isSuccessfullRequest()) {
                            listOfChannels = getSuggestions.getListOfChannels();
                            listOfUsers = getSuggestions.getListOfUsers();

                            peopleTabButton.performClick();
                        }
                        loadingView.setVisibility(View.GONE);
                    }
                });
            }
        }.start();
    }

    private void clearItemsLayout() {
        mainLayout.removeAllViews();
    }

    private void addChannelToList(final Channel channel) {
        // Each row is inflated without a parent and then appended to mainLayout.
        View viewToAdd = inflater.inflate(R.layout.channel_item_suggestions_screen, null);

        ImageView channelColor = (ImageView) viewToAdd.findViewById(R.id.channel_color);
        final Button watchButton = (Button) viewToAdd.findViewById(R.id.watch_button);
        TextView channelName = (TextView) viewToAdd.findViewById(R.id.channel_name);

        // The colour swatch is a rounded rectangle in the channel's background colour.
        PaintDrawable paintDrawable = new PaintDrawable(channel.getBackgroundColor());
        paintDrawable.setCornerRadius(5.0f);

        channelColor.setBackgroundDrawable(paintDrawable);
        // The initial state comes from the chosen set, so a channel picked before a tab switch
        // still shows as selected.
        watchButton.setSelected(isChosen(channel));
        watchButton.setTextAppearance(getApplicationContext(), 
                isChosen(channel) ? R.style.SuggestionsScreenWatchFont : R.style.SuggestionsScreenUnwatchFont);
        channelName.setText(channel.getName());
        watchButton.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                // Selected state, set membership and font always change together, so the row and
                // the set stay in step.
                if (isChosen(channel)) {
                    watchButton.setSelected(false);
                    setChosen(channel, false);
                    watchButton.setTextAppearance(getApplicationContext(), R.style.SuggestionsScreenUnwatchFont);
                } else {
                    watchButton.setSelected(true);
                    setChosen(channel, true);
                    watchButton.setTextAppearance(getApplicationContext(), R.style.SuggestionsScreenWatchFont);
                }
            }
        });
        mainLayout.addView(viewToAdd);
    }

    private void addUserToList(final User user) {
        // Shows the name, post count, follower count and avatar, with the same watch toggle as
        // channel rows.
        View viewToAdd = inflater.inflate(R.layout.user_item_suggestions_screen, null);

        final Button watchButton = (Button) viewToAdd.findViewById(R.id.watch_button);
        TextView userName = (TextView) viewToAdd.findViewById(R.id.user_name);
        TextView mediasNumber = (TextView) viewToAdd.findViewById(R.id.number_of_medias);
        TextView watchersNumber = (TextView) viewToAdd.findViewById(R.id.number_of_watchers);

        ViewGroup userThumbWrapper = (ViewGroup) viewToAdd.findViewById(R.id.user_thumb_wrapper);

        watchButton.setSelected(isChosen(user));
        watchButton.setTextAppearance(getApplicationContext(), 
                isChosen(user) ? R.style.SuggestionsScreenWatchFont : R.style.SuggestionsScreenUnwatchFont);
        userName.setText(user.getFullName());
        mediasNumber.setText(user.getStringPostsNum());
        watchersNumber.setText(user.getStringFollowersNum());

        // The same URL tags the wrapper and is passed to the loader.
        String userThumbUrl = APIConstants.getUserThumbURL(user.getID());

        userThumbWrapper.setTag(userThumbUrl);
        userAvatarLoader.displayImage(userThumbUrl, userThumbWrapper);

        watchButton.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                // Same toggle as for channels, backed by chosenUsersIds.
                if (isChosen(user)) {
                    watchButton.setSelected(false);
                    setChosen(user, false);
                    watchButton.setTextAppearance(getApplicationContext(), R.style.SuggestionsScreenUnwatchFont);
                } else {
                    watchButton.setSelected(true);
                    setChosen(user, true);
                    watchButton.setTextAppearance(getApplicationContext(), R.style.SuggestionsScreenWatchFont);
                }
            }
        });
        mainLayout.addView(viewToAdd);
    }

    private boolean isChosen(Channel channel) {
        // Membership is by id, so an item counts as chosen on any row built for that id.
        return chosenChannelsIds.contains(channel.getID());
    }

    private boolean isChosen(User user) {
        return chosenUsersIds.contains(user.getID());
    }

    /**
     * Adding an id that is already there, or removing one that is absent, leaves the TreeSet
     * unchanged.
     */
    private void setChosen(Channel channel, boolean isChosen) {
        if (isChosen) {
            chosenChannelsIds.add(channel.getID());
        } else {
            chosenChannelsIds.remove(channel.getID());
        }
    }

    /**
     * Same add/remove rules as the channel version, applied to chosenUsersIds.
     */
    private void setChosen(User user, boolean isChosen) {
        if (isChosen) {
            chosenUsersIds.add(user.getID());
        } else {
            chosenUsersIds.remove(user.getID());
        }
    }
}
