/*
 * Hosts the app's top bar. It inflates a wrapper, stacks caller-supplied bar content in an inner
 * container and can show a strip of two to four small tabs under it. It also owns the action and
 * share list dialogs and a loading dialog. setContent adds each content view on top of earlier
 * ones, and hideActionButton, showActionButton and removeContentView act on the last one added.
 * showShareOptions lists share targets; each item opens a share text dialog at once when the user
 * is already connected, or asks the host screen to connect and opens it on success. Items are
 * copied before a list dialog receives them.
 */
package com.priberio.ui.widget.topbar;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.priberio.R;
import com.priberio.log.ErrorLogger;
import com.priberio.scheme.PriberioPost.PostType;
import com.priberio.session.UserSession;
import com.priberio.socialnetwork.callbacks.GPlusAuthListener;
import com.priberio.socialnetwork.core.PagesListener;
import com.priberio.socialnetwork.odnoklassniki.OdnoklassnikiAuthCallback;
import com.priberio.socialnetwork.twitter.AuthCallback;
import com.priberio.socialnetwork.vkontakte.VkontakteAuthCallback;
import com.priberio.ui.SafeRunnable;
import com.priberio.ui.SocNetwksCompatScreen;
import com.priberio.ui.Navigation;
import com.priberio.ui.dialog.ListDialog;
import com.priberio.ui.dialog.ListItem;
import com.priberio.ui.dialog.ProgressWorkingDialog;
import com.priberio.ui.dialog.TextBoxDialog;
import com.priberio.ui.fragmenttabs.roottabactivity.RootTabActivity;
import com.priberio.ui.login.LoginType;
import com.priberio.ui.widget.mediaatom.MediaPageCallback;
import com.priberio.ui.widget.newstoriesindicator.NotificationsBarIndicator;
import com.priberio.ui.widget.textbox.EntityType;
import com.priberio.ui.widget.textbox.TextBoxType;
import com.priberio.util2.SocialHelper;

import java.util.ArrayList;
import java.util.List;

public class TopBar extends FrameLayout
{

    /**
     * Kept so removeContentView can cast it to Activity to reach the UI thread.
     */
    private Context context;
    /**
     * Dialog from the latest showActions call; null until the first one.
     */
    private ListDialog actionSheet;

    //BEGIN TOPBAR CONTAINER

    private FrameLayout topBarWrapper;
    /**
     * Content views are stacked here; the last child is the one the action button methods and
     * removeContentView act on.
     */
    FrameLayout container;

    //END TOPBAR CONTAINER

    //BEGIN TINY TABS LOGIC

    private static final int[] tabIds = { R.id.tiny_tab_1st, R.id.tiny_tab_2nd, R.id.tiny_tab_3rd, R.id.tiny_tab_4d };
    /**
     * Separator k lies between tab k and tab k+1, so a bar with n tabs uses the first n-1
     * separators.
     */
    private static final int[] tabSeparatorIds = { R.id.tiny_tabs_separator_1st, R.id.tiny_tabs_separator_2nd, R.id.tiny_tabs_separator_3rd };
    private ViewGroup tinyTabsContainer;
    /**
     * Set by setContent when tab titles are given and read by selectTab; stays 0 until then.
     */
    private int tabCount;

    //END TINY TABS LOGIC

    List<ListItem> actionItems;
    /**
     * Rebuilt by copyActionItems on every call; the latest list backs whichever list dialog was
     * created last.
     */
    private List<ListItem> actionItemCopies;
    /**
     * Share listeners dismiss this sheet before starting their work.
     */
    ListDialog shareSheet;
    private NotificationsBarIndicator newStoriesIndicator;
    private ProgressWorkingDialog loadingIndicator;
    TextBoxDialog shareDialog;

    /**
     * Holds the latest callbacks handed to the host screen by the share items.
     */
    VkontakteAuthCallback vkontakteCallback;
    OdnoklassnikiAuthCallback odnoklassnikiCallback;
    PagesListener facebookCallback;

    public TopBar(Context context)
    {
        this(context, null);
    }

    public TopBar(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        this.context = context;

        // Inflated without a parent and given fill-parent params here, so the layout fills this
        // view.
        addView(LayoutInflater.from(context).inflate(R.layout.top_bar_layout, null), new FrameLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));

        topBarWrapper = (FrameLayout) findViewById(R.id.top_bar_wrapper);
        container = (FrameLayout) findViewById(R.id.real_top_bar_container);
        tinyTabsContainer = (ViewGroup) findViewById(R.id.tiny_tabs_container);
        newStoriesIndicator = (NotificationsBarIndicator) findViewById(R.id.new_stories_indicator);

        // One dialog instance is reused by every show and dismiss of the loading indicator.
        loadingIndicator = new ProgressWorkingDialog(getContext());
    }


    public final boolean isActionSheetHidden()
    {
        // True before any showActions call and whenever the latest action sheet is not showing.
        return actionSheet == null || !actionSheet.isShowing();
    }


    public final void showActions(List<ListItem> ls)
    {

        // The dialog gets fresh item copies, so the caller's list objects are never handed to it.
        copyActionItems(ls);

        actionSheet = new ListDialog(getContext(), actionItemCopies);

        actionSheet.show();
    }

    private void copyActionItems(List<ListItem> ls)
    {
        // Each copy keeps the original's label resource and listener object, so listeners are
        // shared with the originals. An empty list gives an empty copy; a null list throws
        // NullPointerException.
        actionItemCopies = new ArrayList<ListItem>();
        for (ListItem li : ls)
        {
            li = new ListItem(li.getLabelResId(), li.getListener());
            actionItemCopies.add(li);
        }
    }


    public final NotificationsBarIndicator getNewStoriesIndicator()
    {
        return newStoriesIndicator;
    }


    public final int getTotalHeight()
    {
        // Uses laid-out heights, so both parts read 0 before layout. Example: container 48 and
        // visible tabs 32 give 80; with the tab strip gone, 48.
        return container.getHeight() + (tinyTabsContainer.getVisibility() == View.VISIBLE ? tinyTabsContainer.getHeight() : 0);
    }


    public final void setContent(View content, int[] tabTitlesResIds, List<View.OnClickListener> tabButtonsClickListeners)
    {
        // Null content returns at once, so neither the tab strip nor the container changes.
        if (content == null)
        {
            return;
        }

        // Null titles hide the strip and leave tabCount, buttons and separators as they were.
        boolean manageTabs = (tabTitlesResIds != null);

        if (manageTabs)
        {
            tinyTabsContainer.setVisibility(View.VISIBLE);
        }
        else
        {
            tinyTabsContainer.setVisibility(View.GONE);
        }

        if (manageTabs)
        {
            this.tabCount = tabTitlesResIds.length;
            // A count outside 2 to 4 is logged and thrown before any tab button changes or any
            // content is added.
            if (tabTitlesResIds.length < 2 || tabTitlesResIds.length > 4)
            {
                String packageName = TopBar.class.getName();
                String message = "Tiny tabs on top bar should have [2...4] tabs. You passed " + tabTitlesResIds.length + " tabs : " + tabTitlesResIds;
                ErrorLogger.logError(packageName, message);
                throw new IllegalArgumentException(message);
            }
            for (int i = 0; i < tabTitlesResIds.length; i++)
            {
                Button tabButton = (Button) findViewById(tabIds[i]);
                if (tabButtonsClickListeners != null)
                {
                    // When listeners are given, the list needs an entry for every title, matched
                    // by index.
                    tabButton.setOnClickListener(tabButtonsClickListeners.get(i));
                }
                tabButton.setVisibility(View.VISIBLE);
                // Each value is passed to setText as a string resource id.
                tabButton.setText(tabTitlesResIds[i]);
                // Separator i-1 precedes tab i. These separators are shown here, and selectTab
                // then decides which to hide.
                if (i > 0)
                {
                    ((ViewGroup) findViewById(tabSeparatorIds[i - 1])).setVisibility(View.VISIBLE);
                }
            }
            // Hides unused tabs and the separator before each. Example: 3 titles hide the 4th tab
            // and the 3rd separator.
            for (int i = tabTitlesResIds.length; i < tabIds.length; i++)
            {
                ((Button) findViewById(tabIds[i])).setVisibility(View.GONE);
                ((ViewGroup) findViewById(tabSeparatorIds[i - 1])).setVisibility(View.GONE);
            }
            // Applies the first-tab selection styling and separators for the new tab count.
            selectTab(0);
        }

        // Added above earlier children, which stay in the container until removeContentView drops
        // the top one.
        container.addView(content, new FrameLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
    }


    /**
     * Sets the click listener of the top content's search button; content without one is left as it is.
     */
    public final void setSearchClickListener(View.OnClickListener listener)
    {
        View searchButton = container.findViewById(R.id.top_bar_search_btn);
        if (searchButton != null)
        {
            searchButton.setOnClickListener(listener);
        }
    }

    public final void hideActionButton()
    {
        // Precondition: the container holds at least one child, it is a FrameLayout and it
        // contains the action button view.
        FrameLayout topContainer = (FrameLayout) container.getChildAt(container.getChildCount() - 1);
        topContainer.findViewById(R.id.top_bar_action_btn).setVisibility(View.GONE);
    }

    public final void showActionButton()
    {
        FrameLayout topContainer = (FrameLayout) container.getChildAt(container.getChildCount() - 1);
        topContainer.findViewById(R.id.top_bar_action_btn).setVisibility(View.VISIBLE);
        // Also requests a redraw of the top content after making the button visible.
        topContainer.invalidate();
    }


    /**
     * @param index of selected tab (from 0)
     */
    public final void selectTab(int index)
    {
        // All three separators are read whatever tabCount is, so they must exist in the layout.
        ViewGroup separator1st = (ViewGroup) findViewById(tabSeparatorIds[0]);
        ViewGroup separator2nd = (ViewGroup) findViewById(tabSeparatorIds[1]);
        ViewGroup separator3rd = (ViewGroup) findViewById(tabSeparatorIds[2]);

        // Separators touching the selected tab are hidden, others inside the tab count are shown,
        // and any beyond it are hidden.
        if (tabCount == 2)
        {
            separator1st.setVisibility(View.GONE);
            separator2nd.setVisibility(View.GONE);
            separator3rd.setVisibility(View.GONE);
        }
        else if (tabCount == 3)
        {
            // Three tabs: index 0 keeps only the 2nd separator, index 1 hides all, and any other
            // index counts as the last tab.
            if (index == 0)
            {
                separator1st.setVisibility(View.GONE);
                separator2nd.setVisibility(View.VISIBLE);
                separator3rd.setVisibility(View.GONE);
            }
            else if (index == 1)
            {
                separator1st.setVisibility(View.GONE);
                separator2nd.setVisibility(View.GONE);
                separator3rd.setVisibility(View.GONE);
            }
            else
            {
                separator1st.setVisibility(View.VISIBLE);
                separator2nd.setVisibility(View.GONE);
                separator3rd.setVisibility(View.GONE);
            }
        }
        else
        {
            // Any count other than 2 or 3, including 0 before tabs were set, takes this four-tab
            // branch. Example: index 1 shows only the 3rd separator.
            if (index == 0)
            {
                separator1st.setVisibility(View.GONE);
                separator2nd.setVisibility(View.VISIBLE);
                separator3rd.setVisibility(View.VISIBLE);
            }
            else if (index == 1)
            {
                separator1st.setVisibility(View.GONE);
                separator2nd.setVisibility(View.GONE);
                separator3rd.setVisibility(View.VISIBLE);
            }
            else if (index == 2)
            {
                separator1st.setVisibility(View.VISIBLE);
                separator2nd.setVisibility(View.GONE);
                separator3rd.setVisibility(View.GONE);
            }
            else
            {
                separator1st.setVisibility(View.VISIBLE);
                separator2nd.setVisibility(View.VISIBLE);
                separator3rd.setVisibility(View.GONE);
            }
        }

        // Only the first tabCount buttons are restyled. An index outside that range leaves every
        // one of them unselected and light.
        for (int i = 0; i < tabCount; i++)
        {
            Button tabBtn = (Button) findViewById(tabIds[i]);
            if (i == index)
            {
                tabBtn.setSelected(true);
                tabBtn.setTextColor(getResources().getColor(R.color.priberio_blue));
            }
            else
            {
                tabBtn.setSelected(false);
                tabBtn.setTextColor(getResources().getColor(R.color.priberio_light_40));
            }
        }
    }


    public final void dismissLoadingIndicator()
    {
        loadingIndicator.dismiss();
    }


    public final void hideActionSheet()
    {
        // Does nothing before the first showActions call.
        if (actionSheet != null)
        {
            actionSheet.dismiss();
        }
    }


    public final void showShareOptions(final EntityType entityType, final long entityId, final View.OnClickListener showToAllListener, final View.OnClickListener screenShowListener, final MediaPageCallback mediaCallback)
    {
        // Offers no share-to-another-app item and passes PostType.UNKNOWN.
        showShareOptions(entityType, entityId, showToAllListener, screenShowListener, null, mediaCallback, PostType.UNKNOWN);
    }

    public final void showShareOptions(final EntityType entityType, final long entityId, final View.OnClickListener showToAllListener, final View.OnClickListener screenShowListener, final View.OnClickListener shareToAnotherAppListener, final MediaPageCallback mediaCallback, PostType postType)
    {
        // Dismisses any open action sheet first so that only the share sheet is visible.
        hideActionSheet();
        getContext().getResources();
        // Items appear in this order: another app, show to all and screen show, each only when its
        // listener is given. Vkontakte and Odnoklassniki follow, only when
        // SocialHelper.isCisRegion() is true. Facebook, Twitter and Google+ are always added.
        actionItems = new ArrayList<ListItem>();
        // Live posts never get the share-to-another-app item, even when a listener is given.
        if (shareToAnotherAppListener != null && postType != PostType.LIVE)
        {
            actionItems.add(new ListItem(R.string.action_btn_share_to_another_app, shareToAnotherAppListener));
        }
        if (showToAllListener != null)
        {
            actionItems.add(new ListItem(R.string.action_btn_show_to_all, showToAllListener));
        }
        if (screenShowListener != null)
        {
            actionItems.add(new ListItem(R.string.action_btn_screen_show_this, screenShowListener));
        }
        if (SocialHelper.isCisRegion())
        {
            // Each network item works the same way. It dismisses the share sheet, then opens the
            // share dialog at once if the session already holds that network's login. Otherwise it
            // shows progress and asks the host screen to connect, opening the dialog only on
            // success.
            actionItems.add(new ListItem(R.string.action_btn_post_to_vkontakte, new View.OnClickListener() {
                public void onClick(View v) {
                    shareSheet.dismiss();
                    if (UserSession.getInstance().getVkontakteAccessToken() != null)
                    {
                        // The dialog receives the shared entity through these two keys: the enum
                        // constant name and the id.
                        Bundle sharedAtomInfo = new Bundle();
                        sharedAtomInfo.putString("shared_entity_type", entityType.name());
                        sharedAtomInfo.putLong("shared_entity_id", entityId);
                        // If the LoginType constants are distinct, this chain picks
                        // SHARE_ON_VKONTAKTE; the other items use the same pattern with their own
                        // login constant.
                        shareDialog = new TextBoxDialog(getContext(), LoginType.VKONTAKTE_LOGIN == LoginType.FACEBOOK_LOGIN ? TextBoxType.SHARE_ON_FB
                            : LoginType.VKONTAKTE_LOGIN == LoginType.TWITTER_LOGIN ? TextBoxType.SHARE_ON_TW : LoginType.VKONTAKTE_LOGIN == LoginType.VKONTAKTE_LOGIN ? TextBoxType.SHARE_ON_VKONTAKTE : LoginType.VKONTAKTE_LOGIN == LoginType.GPLUS_LOGIN ? TextBoxType.SHARE_ON_GPLUS : TextBoxType.SHARE_ON_ODNOKLASSNIKI, null, sharedAtomInfo);
                        shareDialog.setCancelBehavior(true, true);
                        // The caller's media callback is forwarded to every share dialog this
                        // method opens.
                        shareDialog.setMediaListener(mediaCallback);
                        shareDialog.show();
                    }
                    else
                    {
                        // Vkontakte and Odnoklassniki need the host to be a RootTabActivity, and
                        // the other networks need a SocNetwksCompatScreen. Any other host throws
                        // ClassCastException here.
                        final RootTabActivity context = (RootTabActivity)TopBar.this.getContext();
                        context.showProgress(true);
                        vkontakteCallback = new VkontakteAuthCallback()
                        {

                            // A failed login hides the progress and shows a long toast; no share
                            // dialog opens.
                            @Override
                            public void onAuthFailed()
                            {
                                context.hideProgress();
                                Navigation.showToastResource(context, R.string.vkontakte_failed_auth_toast_text, Toast.LENGTH_LONG);
                            }

                            // After a successful login, builds the same bundle and dialog as the
                            // already-connected branch.
                            @Override
                            public void onAuthSucceeded()
                            {
                                context.hideProgress();
                                Bundle sharedAtomInfo = new Bundle();
                                sharedAtomInfo.putString("shared_entity_type", entityType.name());
                                sharedAtomInfo.putLong("shared_entity_id", entityId);
                                shareDialog = new TextBoxDialog(TopBar.this.getContext(), LoginType.VKONTAKTE_LOGIN == LoginType.FACEBOOK_LOGIN ? TextBoxType.SHARE_ON_FB
                                        : LoginType.VKONTAKTE_LOGIN == LoginType.TWITTER_LOGIN ? TextBoxType.SHARE_ON_TW : LoginType.VKONTAKTE_LOGIN == LoginType.VKONTAKTE_LOGIN ? TextBoxType.SHARE_ON_VKONTAKTE : LoginType.VKONTAKTE_LOGIN == LoginType.GPLUS_LOGIN ? TextBoxType.SHARE_ON_GPLUS : TextBoxType.SHARE_ON_ODNOKLASSNIKI, null, sharedAtomInfo);
                                shareDialog.setCancelBehavior(true, true);
                                shareDialog.setMediaListener(mediaCallback);
                                shareDialog.show();
                            }
                        };

                        // The callback is stored in its field before the host screen is asked to
                        // connect.
                        context.connectVkontakte(vkontakteCallback);
                    }
                }
            }));
            actionItems.add(new ListItem(R.string.action_btn_post_to_odnoklassniki, new View.OnClickListener() {
                public void onClick(View v) {
                    shareSheet.dismiss();
                    // Odnoklassniki checks the session's logged-in flag rather than a token.
                    if (UserSession.getInstance().isOdnoklassnikiLoggedIn())
                    {

                        Bundle sharedAtomInfo = new Bundle();
                        sharedAtomInfo.putString("shared_entity_type", entityType.name());
                        sharedAtomInfo.putLong("shared_entity_id", entityId);
                        shareDialog = new TextBoxDialog(getContext(), LoginType.ODNOKLASSNIKI_LOGIN == LoginType.FACEBOOK_LOGIN ? TextBoxType.SHARE_ON_FB
                            : LoginType.ODNOKLASSNIKI_LOGIN == LoginType.TWITTER_LOGIN ? TextBoxType.SHARE_ON_TW : LoginType.ODNOKLASSNIKI_LOGIN == LoginType.VKONTAKTE_LOGIN ? TextBoxType.SHARE_ON_VKONTAKTE : LoginType.ODNOKLASSNIKI_LOGIN == LoginType.GPLUS_LOGIN ? TextBoxType.SHARE_ON_GPLUS : TextBoxType.SHARE_ON_ODNOKLASSNIKI, null, sharedAtomInfo);
                        shareDialog.setCancelBehavior(true, true);
                        shareDialog.setMediaListener(mediaCallback);
                        shareDialog.show();
                    }
                    else
                    {
                        final RootTabActivity context = (RootTabActivity)TopBar.this.getContext();
                        context.showProgress(true);
                        odnoklassnikiCallback = new OdnoklassnikiAuthCallback()
                        {
                            // Cancelling the login only hides the progress, without a toast.
                            @Override
                            public void onAuthCancelled()
                            {
                                context.hideProgress();
                            }

                            @Override
                            public void onAuthFailed()
                            {
                                context.hideProgress();
                                Navigation.showToastResource(context, R.string.odno_failed_auth_toast_text, Toast.LENGTH_LONG);
                            }

                            @Override
                            public void onAuthSucceeded()
                            {
                                context.hideProgress();
                                Bundle sharedAtomInfo = new Bundle();
                                sharedAtomInfo.putString("shared_entity_type", entityType.name());
                                sharedAtomInfo.putLong("shared_entity_id", entityId);
                                shareDialog = new TextBoxDialog(TopBar.this.getContext(), LoginType.ODNOKLASSNIKI_LOGIN == LoginType.FACEBOOK_LOGIN ? TextBoxType.SHARE_ON_FB
                                        : LoginType.ODNOKLASSNIKI_LOGIN == LoginType.TWITTER_LOGIN ? TextBoxType.SHARE_ON_TW : LoginType.ODNOKLASSNIKI_LOGIN == LoginType.VKONTAKTE_LOGIN ? TextBoxType.SHARE_ON_VKONTAKTE : LoginType.ODNOKLASSNIKI_LOGIN == LoginType.GPLUS_LOGIN ? TextBoxType.SHARE_ON_GPLUS : TextBoxType.SHARE_ON_ODNOKLASSNIKI, null, sharedAtomInfo);
                                shareDialog.setCancelBehavior(true, true);
                                shareDialog.setMediaListener(mediaCallback);
                                shareDialog.show();
                            }
                        };

                        context.connectOdnoklassniki(odnoklassnikiCallback);
                    }
                }
            }));
        }
        // Facebook is always offered; its connection check reads the static session state.
        actionItems.add(new ListItem(R.string.action_btn_post_to_facebook, new View.OnClickListener() {
            public void onClick(View v) {
                shareSheet.dismiss();
                UserSession.getInstance();
                if (UserSession.isFacebookSessionOpen())
                {

                    Bundle sharedAtomInfo = new Bundle();
                    sharedAtomInfo.putString("shared_entity_type", entityType.name());
                    sharedAtomInfo.putLong("shared_entity_id", entityId);
                    shareDialog = new TextBoxDialog(getContext(), LoginType.FACEBOOK_LOGIN == LoginType.FACEBOOK_LOGIN ? TextBoxType.SHARE_ON_FB
                        : LoginType.FACEBOOK_LOGIN == LoginType.TWITTER_LOGIN ? TextBoxType.SHARE_ON_TW : LoginType.FACEBOOK_LOGIN == LoginType.VKONTAKTE_LOGIN ? TextBoxType.SHARE_ON_VKONTAKTE : LoginType.FACEBOOK_LOGIN == LoginType.GPLUS_LOGIN ? TextBoxType.SHARE_ON_GPLUS : TextBoxType.SHARE_ON_ODNOKLASSNIKI, null, sharedAtomInfo);
                    shareDialog.setCancelBehavior(true, true);
                    shareDialog.setMediaListener(mediaCallback);
                    shareDialog.show();
                }
                else
                {
                    final SocNetwksCompatScreen context = (SocNetwksCompatScreen) TopBar.this.getContext();
                    context.showProgress(true);
                    facebookCallback = new PagesListener()
                    {
                        @Override
                        public void onStart()
                        {
                            context.hideProgress();
                            Navigation.showToastResource(context, R.string.facebook_failed_auth_toast_text, Toast.LENGTH_LONG);
                        }

                        @Override
                        public void onLoading()
                        {
                            context.hideProgress();
                            Navigation.showToastResource(context, R.string.facebook_failed_auth_toast_text, Toast.LENGTH_LONG);
                        }

                        // Only onFinish opens the share dialog; the other two listener methods
                        // hide the progress and show the Facebook failure toast.
                        @Override
                        public void onFinish()
                        {
                            context.hideProgress();
                            Bundle sharedAtomInfo = new Bundle();
                            sharedAtomInfo.putString("shared_entity_type", entityType.name());
                            sharedAtomInfo.putLong("shared_entity_id", entityId);
                            shareDialog = new TextBoxDialog(TopBar.this.getContext(), LoginType.FACEBOOK_LOGIN == LoginType.FACEBOOK_LOGIN ? TextBoxType.SHARE_ON_FB
                                    : LoginType.FACEBOOK_LOGIN == LoginType.TWITTER_LOGIN ? TextBoxType.SHARE_ON_TW : LoginType.FACEBOOK_LOGIN == LoginType.VKONTAKTE_LOGIN ? TextBoxType.SHARE_ON_VKONTAKTE : LoginType.FACEBOOK_LOGIN == LoginType.GPLUS_LOGIN ? TextBoxType.SHARE_ON_GPLUS : TextBoxType.SHARE_ON_ODNOKLASSNIKI, null, sharedAtomInfo);
                            shareDialog.setCancelBehavior(true, true);
                            shareDialog.setMediaListener(mediaCallback);
                            shareDialog.show();
                        }
                    };

                    context.connectFacebook(facebookCallback);
                }
            }
        }));
        actionItems.add(new ListItem(R.string.action_btn_post_to_twitter, new View.OnClickListener() {
            public void onClick(View v) {
                shareSheet.dismiss();
                // Twitter counts as connected when the session holds tokens.
                if (UserSession.getInstance().getTwitterTokens() != null)
                {

                    Bundle sharedAtomInfo = new Bundle();
                    sharedAtomInfo.putString("shared_entity_type", entityType.name());
                    sharedAtomInfo.putLong("shared_entity_id", entityId);
                    shareDialog = new TextBoxDialog(getContext(), LoginType.TWITTER_LOGIN == LoginType.FACEBOOK_LOGIN ? TextBoxType.SHARE_ON_FB
                        : LoginType.TWITTER_LOGIN == LoginType.TWITTER_LOGIN ? TextBoxType.SHARE_ON_TW : LoginType.TWITTER_LOGIN == LoginType.VKONTAKTE_LOGIN ? TextBoxType.SHARE_ON_VKONTAKTE : LoginType.TWITTER_LOGIN == LoginType.GPLUS_LOGIN ? TextBoxType.SHARE_ON_GPLUS : TextBoxType.SHARE_ON_ODNOKLASSNIKI, null, sharedAtomInfo);
                    shareDialog.setCancelBehavior(true, true);
                    shareDialog.setMediaListener(mediaCallback);
                    shareDialog.show();
                }
                else
                {
                    final SocNetwksCompatScreen context = (SocNetwksCompatScreen) TopBar.this.getContext();
                    context.showProgress(true);
                    // This callback is passed straight to the host and not kept in a field;
                    // cancelling shows the failure toast.
                    context.connectTwitter(new AuthCallback()
                    {
                        @Override
                        public void onCancel()
                        {
                            context.hideProgress();
                            Navigation.showToastResource(context, R.string.twitter_failed_auth_toast_text, Toast.LENGTH_LONG);
                        }

                        @Override
                        public void onAuthorized(String oauthToken, String oauthVerifier)
                        {
                            context.hideProgress();
                            Bundle sharedAtomInfo = new Bundle();
                            sharedAtomInfo.putString("shared_entity_type", entityType.name());
                            sharedAtomInfo.putLong("shared_entity_id", entityId);
                            shareDialog = new TextBoxDialog(TopBar.this.getContext(), LoginType.TWITTER_LOGIN == LoginType.FACEBOOK_LOGIN ? TextBoxType.SHARE_ON_FB
                                    : LoginType.TWITTER_LOGIN == LoginType.TWITTER_LOGIN ? TextBoxType.SHARE_ON_TW : LoginType.TWITTER_LOGIN == LoginType.VKONTAKTE_LOGIN ? TextBoxType.SHARE_ON_VKONTAKTE : LoginType.TWITTER_LOGIN == LoginType.GPLUS_LOGIN ? TextBoxType.SHARE_ON_GPLUS : TextBoxType.SHARE_ON_ODNOKLASSNIKI, null, sharedAtomInfo);
                            shareDialog.setCancelBehavior(true, true);
                            shareDialog.setMediaListener(mediaCallback);
                            shareDialog.show();
                        }
                    });
                }
            }
        }));
        actionItems.add(new ListItem(R.string.action_btn_post_to_gplus, new View.OnClickListener() {
            public void onClick(View v) {
                shareSheet.dismiss();
                UserSession.getInstance();
                // Google+ uses the static connection check; the listener gets the host screen and
                // true.
                if (UserSession.isGplusConnected())
                {

                    Bundle sharedAtomInfo = new Bundle();
                    sharedAtomInfo.putString("shared_entity_type", entityType.name());
                    sharedAtomInfo.putLong("shared_entity_id", entityId);
                    shareDialog = new TextBoxDialog(getContext(), LoginType.GPLUS_LOGIN == LoginType.FACEBOOK_LOGIN ? TextBoxType.SHARE_ON_FB
                        : LoginType.GPLUS_LOGIN == LoginType.TWITTER_LOGIN ? TextBoxType.SHARE_ON_TW : LoginType.GPLUS_LOGIN == LoginType.VKONTAKTE_LOGIN ? TextBoxType.SHARE_ON_VKONTAKTE : LoginType.GPLUS_LOGIN == LoginType.GPLUS_LOGIN ? TextBoxType.SHARE_ON_GPLUS : TextBoxType.SHARE_ON_ODNOKLASSNIKI, null, sharedAtomInfo);
                    shareDialog.setCancelBehavior(true, true);
                    shareDialog.setMediaListener(mediaCallback);
                    shareDialog.show();
                }
                else
                {
                    final SocNetwksCompatScreen context = (SocNetwksCompatScreen) TopBar.this.getContext();
                    context.showProgress(true);
                    context.connectGplus(new GPlusAuthListener(context, true)
                    {
                        @Override
                        public void onConnectionFailed()
                        {
                            context.hideProgress();
                            Navigation.showToastResource(context, R.string.gplus_failed_auth_toast_text, Toast.LENGTH_LONG);
                        }

                        @Override
                        public void onConnected()
                        {
                            context.hideProgress();
                            Bundle sharedAtomInfo = new Bundle();
                            sharedAtomInfo.putString("shared_entity_type", entityType.name());
                            sharedAtomInfo.putLong("shared_entity_id", entityId);
                            shareDialog = new TextBoxDialog(TopBar.this.getContext(), LoginType.GPLUS_LOGIN == LoginType.FACEBOOK_LOGIN ? TextBoxType.SHARE_ON_FB
                                    : LoginType.GPLUS_LOGIN == LoginType.TWITTER_LOGIN ? TextBoxType.SHARE_ON_TW : LoginType.GPLUS_LOGIN == LoginType.VKONTAKTE_LOGIN ? TextBoxType.SHARE_ON_VKONTAKTE : LoginType.GPLUS_LOGIN == LoginType.GPLUS_LOGIN ? TextBoxType.SHARE_ON_GPLUS : TextBoxType.SHARE_ON_ODNOKLASSNIKI, null, sharedAtomInfo);
                            shareDialog.setCancelBehavior(true, true);
                            shareDialog.setMediaListener(mediaCallback);
                            shareDialog.show();
                        }

                        // Cancelling the connection hides the progress without a toast.
                        @Override
                        public void onCancelled()
                        {
                            context.hideProgress();
                        }
                    }
                    );
                }
            }
        }));
        // actionItems keeps the originals, and the share sheet shows the copies.
        copyActionItems(actionItems);
        shareSheet = new ListDialog(getContext(), actionItemCopies);
        shareSheet.show();
    }

    public final void hideShareSheet()
    {
        // Does nothing before the first showShareOptions call.
        if (shareSheet != null)
        {
            shareSheet.dismiss();
        }
    }


    public final void showLoadingIndicator()
    {
        // Applies the cancel settings again before every show, since one dialog instance is
        // reused.
        loadingIndicator.setCancelBehavior(false, false);
        loadingIndicator.show();
    }


    public final void removeContentView()
    {
        ((Activity) context).runOnUiThread(new SafeRunnable()
        {
            public void safeRun()
            {
                // Drops only the newest content, uncovering the one added before it. The container
                // must hold a child when this runs.
                container.removeViewAt(container.getChildCount() - 1);
            }
        });
    }

}
