/*
 * Builds the privacy settings screen, where the user picks who may message them (everybody, only
 * users they follow, or no one) and switches the profile between private and public. The
 * constructor copies the stored messaging permission and private flag into privacyState.
 * hasChanges compares against that copy, and applyPendingState restores it when the server rejects
 * an update. A messaging choice only changes the in-memory settings until the base class's save
 * listener saves and sends it. The private toggle goes to the server at once, and on success
 * refreshUi flips the stored flag and the checkbox.
 */
package com.priberio.ui.settings;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.ScrollView;

import com.priberio.R;
import com.priberio.analytics.AnalyticsEvent;
import com.priberio.analytics.AnalyticsTracker;
import com.priberio.analytics.EventParam;
import com.priberio.database.DaoQueries;
import com.priberio.scheme.PriberioMe;
import com.priberio.session.UserSession;
import com.priberio.ui.SafeRunnable;
import com.priberio.ui.dialog.ProgressWorkingDialog;
import com.priberio.ui.fragmenttabs.BlockedUsersFragment;
import com.priberio.ui.fragmenttabs.roottabactivity.RootTabActivity;

public class PrivacySettingsScreen extends SettingsBaseLayout implements View.OnClickListener, View.OnLongClickListener {
    /**
     * Private flag as it was when the screen was built; isInitiallyPrivate returns it so failure
     * analytics can tell whether the user started out private.
     */
    boolean wasPrivate;
    PriberioMe user;
    /**
     * The button or checkbox whose click started the pending private toggle. refreshUi reads its
     * selected state to tell which way the toggle went, so it must be set before the request is
     * sent.
     */
    View clickedView;

    private RadioButton everybodyRadio;
    private RadioButton onlyFollowedRadio;
    RadioButton noOneRadio;

    private Button everybodyBtn;
    private Button onlyFollowedBtn;
    Button noOneBtn;

    Button privateUserBtn;
    ImageView privateUserCheckBox;

    /**
     * Rollback target holding the messaging permission (key) and private flag (enabled). refreshUi
     * moves enabled forward after each successful toggle.
     */
    PrivacySettingsItem privacyState;

    public PrivacySettingsScreen(Context context, AttributeSet atts) {
        super(context, atts);
        contentView = (ScrollView)inflater.inflate(R.layout.privacy_settings_screen, null);
        addView(contentView);
        user = UserSession.getInstance().getMe();
        wasPrivate = user.isPrivate();
        settings = DaoQueries.getInstance().getSettings();

        String currentPermission = settings.getPrivacyPermission();

        everybodyBtn = (Button) findViewById(R.id.privacy_settings_everybody_btn);
        onlyFollowedBtn = (Button) findViewById(R.id.privacy_settings_only_users_i_follow_btn);
        noOneBtn = (Button) findViewById(R.id.privacy_settings_no_one_btn);
        contentView.findViewById(R.id.privacy_settings_blocked_users_btn).setOnClickListener(this);

        privateUserBtn = (Button) findViewById(R.id.privacy_settings_private_user_btn);
        privateUserCheckBox = (ImageView) findViewById(R.id.privacy_settings_private_user_btn_check_box);

        privateUserBtn.setSingleLine(false);

        privacyState = new PrivacySettingsItem(this, settings.getPrivacyPermission(), user.isPrivate());

        everybodyRadio = (RadioButton) findViewById(R.id.privacy_settings_everybody_radio_btn);
        onlyFollowedRadio = (RadioButton) findViewById(R.id.privacy_settings_only_user_i_follow_radio_btn);
        noOneRadio = (RadioButton) findViewById(R.id.privacy_settings_no_one_radio_btn);

        everybodyBtn.setOnClickListener(this);
        onlyFollowedBtn.setOnClickListener(this);
        noOneBtn.setOnClickListener(this);

        // The no-one radio gets its listener in refreshNoOneOption, and only while that option is
        // shown.
        everybodyRadio.setOnClickListener(this);
        onlyFollowedRadio.setOnClickListener(this);

        privateUserBtn.setOnClickListener(this);
        privateUserBtn.setOnLongClickListener(this);
        privateUserCheckBox.setOnClickListener(this);
        privateUserCheckBox.setOnLongClickListener(this);

        // Tags hold the permission values written to settings and compared with the stored
        // permission below; the no-one tag "none" is set in refreshNoOneOption.
        everybodyBtn.setTag("all");
        onlyFollowedBtn.setTag("followed by me");

        // When the constructor runs on the UI thread, runOnUiThread runs the body at once, so the
        // no-one option already has its visibility and tag before the matching below.
        refreshNoOneOption();

        // Verified users get no private toggle, so its container and title are hidden.
        if (user.isVerified()) {
            findViewById(R.id.privacy_settings_privacy_container).setVisibility(View.GONE);
            findViewById(R.id.privacy_settings_privacy_title).setVisibility(View.GONE);
        } else {
            // For a private user only the check image is set, and the button keeps its text from
            // the layout.
            if (user.isPrivate()) {
                privateUserCheckBox.setBackgroundResource(R.drawable.check_on);
            } else {
                privateUserBtn.setText(R.string.privacy_settings_screen_private_user_btn_off_text);
                privateUserCheckBox.setBackgroundResource(R.drawable.check_off);
            }
            privateUserBtn.setSelected(user.isPrivate());
            privateUserCheckBox.setSelected(user.isPrivate());
        }

        if (everybodyBtn.getTag().equals(currentPermission)) {
            everybodyRadio.setChecked(true);
        } else if (onlyFollowedBtn.getTag().equals(currentPermission)) {
            onlyFollowedRadio.setChecked(true);
        } else if (!user.isPrivate() && noOneBtn.getTag().equals(currentPermission)) {
            // Only a public user can start with the no-one option checked, since it is hidden for
            // private users; if no tag matches, no radio starts checked.
            noOneRadio.setChecked(true);
        }
    }

    /**
     * Runs after the server accepts a private toggle. clickedView still shows the old state: if it
     * is selected, the user was private, so the row switches to the off text and image, and both
     * views then take the inverse state. The stored flag is flipped and saved, and
     * privacyState.enabled follows it, so hasChanges does not treat the toggle as unsaved. Finally
     * the no-one option is shown or hidden for the new state.
     */
    @Override
    public void refreshUi() {
        ((Activity) context).runOnUiThread(new SafeRunnable() {
            @Override
            public void safeRun() {
                if (clickedView.isSelected()) {
                    privateUserBtn.setText(R.string.privacy_settings_screen_private_user_btn_off_text);
                    privateUserCheckBox.setBackgroundResource(R.drawable.check_off);
                } else {
                    privateUserBtn.setText(R.string.privacy_settings_screen_private_user_btn_text);
                    privateUserCheckBox.setBackgroundResource(R.drawable.check_on);
                }
                privateUserBtn.setSelected(!clickedView.isSelected());
                privateUserCheckBox.setSelected(privateUserBtn.isSelected());
                user.setIsPrivate(!user.isPrivate());
                user.update();
                privacyState.enabled = user.isPrivate();
                refreshNoOneOption();
                progressDialog.dismiss();
            }
        });
    }

    /**
     * Shared by click and long click. Each of the three messaging options logs analytics and
     * writes its tag into the in-memory settings; nothing is sent until the save listener finds
     * hasChanges true. The private toggle shows a progress dialog and sends the change at once.
     */
    private void handleClick(View v) {
        switch (v.getId()) {
            case R.id.privacy_settings_everybody_btn:
            case R.id.privacy_settings_everybody_radio_btn:
                AnalyticsTracker.getInstance().logEvent(AnalyticsEvent.MESSAGES_SETTINGS_CHANGED, new EventParam("value", "all"));
                v.setSelected(true);
                settings.setPrivacyPermission((String)everybodyBtn.getTag());
                everybodyRadio.setChecked(true);
                break;
            case R.id.privacy_settings_only_users_i_follow_btn:
            case R.id.privacy_settings_only_user_i_follow_radio_btn:
                AnalyticsTracker.getInstance().logEvent(AnalyticsEvent.MESSAGES_SETTINGS_CHANGED, new EventParam("value", "followed"));
                v.setSelected(true);
                settings.setPrivacyPermission((String)onlyFollowedBtn.getTag());
                onlyFollowedRadio.setChecked(true);
                break;
            case R.id.privacy_settings_no_one_btn:
            case R.id.privacy_settings_no_one_radio_btn:
                AnalyticsTracker.getInstance().logEvent(AnalyticsEvent.MESSAGES_SETTINGS_CHANGED, new EventParam("value", "none"));
                v.setSelected(true);
                settings.setPrivacyPermission((String)noOneBtn.getTag());
                noOneRadio.setChecked(true);
                break;
            case R.id.privacy_settings_private_user_btn:
            case R.id.privacy_settings_private_user_btn_check_box:
                progressDialog = new ProgressWorkingDialog(getContext());
                progressDialog.setCancelBehavior(true, true);
                progressDialog.show();
                clickedView = v;
                // Refreshed first so the value sent is the inverse of the stored state: private
                // sends "0", public sends "1". The messaging choice goes along, as the settings
                // fetched after the update would otherwise replace a choice not yet sent.
                user.refresh();
                sendSettingsUpdate(new String[] { "settings.privacy.is_private", "settings.privacy.messaging" },
                        new String[] { user.isPrivate() ? "0" : "1", settings.getPrivacyPermission() }, true);

                break;
            // Opening the blocked users list casts the context to RootTabActivity, so this screen
            // must sit inside one.
            case R.id.privacy_settings_blocked_users_btn:
                AnalyticsTracker.getInstance().logEvent(AnalyticsEvent.BLOCKED_TAP);
                ((RootTabActivity)context).openFragment(BlockedUsersFragment.class.getName(), null);
                break;
        }
    }

    /**
     * Hides the no-one option for private users and shows it for public ones, attaching its
     * listener and "none" tag only when shown. It is posted with runOnUiThread so it can be called
     * from the request callback that runs applyPendingState.
     */
    void refreshNoOneOption() {
        ((Activity) getContext()).runOnUiThread(new SafeRunnable() {
            @Override
            public void safeRun() {
                if (user.isPrivate()) {
                    noOneRadio.setVisibility(View.GONE);
                    noOneBtn.setVisibility(View.GONE);
                } else {
                    noOneRadio.setVisibility(View.VISIBLE);
                    noOneBtn.setVisibility(View.VISIBLE);
                    noOneRadio.setOnClickListener(PrivacySettingsScreen.this);
                    noOneBtn.setTag("none");
                }
            }
        });
    }

    @Override
    public void onClick(View v) { handleClick(v); }

    /**
     * Long clicks run the same handler and return true, marking the long click as handled.
     */
    @Override
    public boolean onLongClick(View v) {
        handleClick(v);
        return true;
    }

    /**
     * Called by the save listener. It sends only the messaging permission, and because isPrivacy
     * is false, a success does not call refreshUi.
     */
    @Override
    protected void syncMessagingSetting() {
        sendSettingsUpdate(new String[]{"settings.privacy.messaging"}, new String[]  { settings.getPrivacyPermission() }, false);
    }

    /**
     * Rollback after a failed update: refreshes the user, writes the snapshot permission and
     * private flag back, saves both, reapplies the no-one visibility and closes any open dialog.
     * Example: a public user toggles to private and the server refuses; enabled is still false, so
     * the user is saved as public again.
     */
    @Override
    protected void applyPendingState() {
        user.refresh();
        settings.setPrivacyPermission(privacyState.key);
        user.setIsPrivate(privacyState.enabled);
        user.update();
        settings.update();
        refreshNoOneOption();
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    @Override
    protected void sendPrivacyEvent(String value, boolean changedMind) {
        AnalyticsTracker.getInstance().logEvent(AnalyticsEvent.PRIVATE_PROFILE_TOGGLE, new EventParam("value", value), new EventParam("changed_mind", changedMind ? "yes" : "no"));
    }

    /**
     * True when the messaging permission differs from the snapshot key or the private flag differs
     * from enabled. Since refreshUi updates enabled after a successful toggle, that toggle alone
     * does not count as a change.
     */
    @Override
    protected boolean hasChanges() {
        return !privacyState.key.equals(settings.getPrivacyPermission()) || privacyState.enabled != user.isPrivate();
    }

    @Override
    protected boolean isInitiallyPrivate() {
        return wasPrivate;
    }

    /**
     * This screen's options come from the inflated layout, so it supplies no container for
     * addPermissionButton rows.
     */
    @Override
    protected ViewGroup getButtonContainer() {
        return null;
    }
}
