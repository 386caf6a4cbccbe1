/*
 * Top-level notifications screen offering a push on/off toggle, an email subscription toggle, a
 * link to the push notification types screen and a link to subscribed users. The constructor
 * inflates the layout, loads two fade animations and snapshots four settings values into a
 * NotificationsSettingsState. It then wires the listeners and sets each button's starting state
 * from PushRegistrar and `settings`. handleClick dispatches by view id: turning push off fades the
 * types button and removes its click listener, and turning it on restores both. hasChanges and
 * applyPendingState work against the snapshot, while the Refreshable from getListener shows or
 * hides the subscribed-users section.
 */
package com.priberio.ui.settings;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.priberio.R;
import com.priberio.analytics.AnalyticsEvent;
import com.priberio.analytics.AnalyticsTracker;
import com.priberio.analytics.EventParam;
import com.priberio.notificationsmanager.PushRegistrar;
import com.priberio.scheme.PriberioMe;
import com.priberio.session.UserSession;
import com.priberio.ui.Navigation;
import com.priberio.ui.fragmenttabs.SubscribedUsersFragment;
import com.priberio.ui.fragmenttabs.roottabactivity.RootTabActivity;

public class NotificationsSettingsScreen extends SettingsBaseLayout implements View.OnClickListener, View.OnLongClickListener {

	/**
	 * Taken once in the constructor; hasChanges compares against it and applyPendingState writes
	 * it back.
	 */
	private NotificationsSettingsState state;
	/**
	 * The subscribed-users title and container are shown only when the count is above zero.
	 * Showing them also re-attaches the click listener and writes the count into the counter text.
	 */
	private Refreshable listener = new Refreshable() {

		@Override
		public final void refresh() {
	
			if (user.getSubscribedCount() > 0) {
				findViewById(R.id.notifications_settings_people_im_subscribed_to_title).setVisibility(View.VISIBLE);
				findViewById(R.id.notifications_settings_people_im_subscribed_to_container).setVisibility(View.VISIBLE);
				
				subscribedToButton.setOnClickListener(NotificationsSettingsScreen.this);
				subscribedToCounter.setText(String.valueOf(user.getSubscribedCount()));
			} else {
				findViewById(R.id.notifications_settings_people_im_subscribed_to_title).setVisibility(View.GONE);
				findViewById(R.id.notifications_settings_people_im_subscribed_to_container).setVisibility(View.GONE);
			}
		}
	};
	
	private Button pushMessagesButton;
	private Button emailNotificationsButton;
	
	Button subscribedToButton;
	TextView subscribedToCounter;
	
	private Button notificationTypesButton;
	private ImageView pushCheckBox;
	private ImageView emailCheckBox;
	private AlphaAnimation fadeInAnimation;
	private AlphaAnimation fadeOutAnimation;
	/**
	 * Read once when the field is initialized, so refresh uses this same object rather than
	 * fetching the user again.
	 */
	PriberioMe user = UserSession.getInstance().getMe();

	// Constructor:
	// -----------------------------------------------------------------------------------------------------------------
	public NotificationsSettingsScreen(Context context, AttributeSet attrs) {

		super(context, attrs);
		contentView = (ScrollView) inflater.inflate(R.layout.notifications_settings_screen, null);
		addView(contentView);

		// setFillAfter keeps each animation's end alpha after it finishes, so the types button
		// stays at that alpha instead of snapping back.
		fadeOutAnimation = (AlphaAnimation) AnimationUtils.loadAnimation(context, R.anim.half_fade_out);
		fadeOutAnimation.setFillAfter(true);
		
		fadeInAnimation = (AlphaAnimation) AnimationUtils.loadAnimation(context, R.anim.half_fade_in);
		fadeInAnimation.setFillAfter(true);
		
		// The four arguments are read back in applyPendingState, in this order, as pushEnabled,
		// emailEnabled, sourceName and sourceValue.
		state = new NotificationsSettingsState(this, settings.isSubscribed(), settings.getIsSilentEnabled(), settings.getSilentFromTime(), settings.getSilentToTime());
		
		pushMessagesButton = (Button) findViewById(R.id.notifications_settings_push_messages_btn);
		emailNotificationsButton = (Button) findViewById(R.id.notifications_settings_email_notifications_btn);
		notificationTypesButton = (Button) findViewById(R.id.notifications_settings_notification_types_btn);
		subscribedToButton = (Button)findViewById(R.id.notifications_settings_people_im_subscribed_to_btn);
		subscribedToCounter = (TextView)findViewById(R.id.notifications_settings_people_im_subscribed_to_counter);
		
		subscribedToButton.setOnClickListener(this);
		pushMessagesButton.setOnClickListener(this);
		emailNotificationsButton.setOnClickListener(this);
		notificationTypesButton.setOnClickListener(this);
		
		// Only the push and email buttons take long presses, and both go to handleClick, so a long
		// press toggles them just like a tap.
		pushMessagesButton.setOnLongClickListener(this);
		emailNotificationsButton.setOnLongClickListener(this);

		pushCheckBox = (ImageView) findViewById(R.id.notifications_settings_push_messages_check_box);
		emailCheckBox = (ImageView) findViewById(R.id.notifications_settings_email_notifications_check_box);

		// push button init state:
		if (PushRegistrar.getInstance().isPushEnabled()) {
			pushMessagesButton.setText(R.string.notifications_settings_push_messages_are_on);
			pushMessagesButton.setSelected(true);
			notificationTypesButton.setAnimation(fadeInAnimation);
			pushCheckBox.setBackgroundResource(R.drawable.check_on);
		} else {
			pushMessagesButton.setText(R.string.notifications_settings_push_messages_are_off);
			fadeOutButton(notificationTypesButton);
			pushCheckBox.setBackgroundResource(R.drawable.check_off);
		}

		// email button init state:

		if (settings.isSubscribed()) {
			emailNotificationsButton.setSelected(true);
			emailNotificationsButton.setText(R.string.notifications_settings_email_notification_are_on);
			emailCheckBox.setBackgroundResource(R.drawable.check_on);
		} else {
			emailNotificationsButton.setText(R.string.notifications_settings_email_notification_are_off);
			emailCheckBox.setBackgroundResource(R.drawable.check_off);
		}
	}

	// Init methods:
	// -----------------------------------------------------------------------------------------------------------------
	private void fadeOutButton(Button button) {
		button.setSelected(false);
		button.clearAnimation();
		button.setOnClickListener(null);
		button.setBackgroundColor(this.getResources().getColor(R.color.white));
		button.startAnimation(fadeOutAnimation);
	}

	// Private Methods:
	// -----------------------------------------------------------------------------------------------------------------
	private void handleClick(View v) {

		switch (v.getId()) {
		case R.id.notifications_settings_notification_types_btn:
			Bundle bundle = new Bundle();
			// This key and value are what NotificationsMessagesSettingsScreen.restoreState reads
			// to choose the push list.
			bundle.putInt("notifications_settings_screen", NotificationsMessagesSettingsScreen.SETTINGS_TYPE_PUSH);

			// context is cast to RootTabActivity, so this screen must be hosted by one.
			Navigation.openSettings((RootTabActivity)context, bundle);
			break;

		case R.id.notifications_settings_push_messages_btn:

			// The push button's selected state is the only record the screen keeps of whether push
			// is on.
			if (v.isSelected()) { // button is on
				PushRegistrar.getInstance().disablePush();
				pushMessagesButton.setText(R.string.notifications_settings_push_messages_are_off);
				v.setSelected(false);
				fadeOutButton(notificationTypesButton);
				pushCheckBox.setBackgroundResource(R.drawable.check_off);
			} else {
				PushRegistrar.getInstance().enablePush();
				pushMessagesButton.setText(R.string.notifications_settings_push_messages_are_on);
				v.setSelected(true);
				// This undoes fadeOutButton: it reselects the types button, re-attaches the
				// listener, restores the selector background and fades the button back in.
				notificationTypesButton.setSelected(true);
				notificationTypesButton.clearAnimation();
				notificationTypesButton.setOnClickListener(this);

				notificationTypesButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.selector_settings_edittext_bckg));

				notificationTypesButton.startAnimation(fadeInAnimation);
				pushCheckBox.setBackgroundResource(R.drawable.check_on);
			}
        	// The event is logged after the toggle, so "yes" means push is now on.
        	AnalyticsTracker.getInstance().logEvent(AnalyticsEvent.PUSH_NOTIFICATIONS_SETTINGS_TAP, new EventParam("value", v.isSelected() ? "yes" : "no"));
			break;

		case R.id.notifications_settings_email_notifications_btn:
		// v may be the email button or its check box, and the branch reads and sets the selection
		// on whichever view was tapped.
		case R.id.notifications_settings_email_notifications_check_box:
        	// The event logs the value the toggle is about to take: a view that is not selected
        	// logs "true".
        	AnalyticsTracker.getInstance().logEvent(AnalyticsEvent.EMAIL_NOTIFICATIONS_SWITCH_TOGGLE, new EventParam("value", String.valueOf(!v.isSelected())));

			if (v.isSelected()) { // button is on
				v.setSelected(false);
				settings.setIsSubscribed(false);
				emailCheckBox.setBackgroundResource(R.drawable.check_off);
				emailNotificationsButton.setText(R.string.notifications_settings_email_notification_are_off);
			} else {
				v.setSelected(true);
				settings.setIsSubscribed(true);
				emailCheckBox.setBackgroundResource(R.drawable.check_on);
				emailNotificationsButton.setText(R.string.notifications_settings_email_notification_are_on);
			}
			break;
				
		case R.id.notifications_settings_people_im_subscribed_to_btn:
        	AnalyticsTracker.getInstance().logEvent(AnalyticsEvent.SUBSCRIBERS_TAP);
        	((RootTabActivity)context).openFragment(SubscribedUsersFragment.class.getName(), null);
			break;
		}
	}

	@Override
	public boolean onLongClick(View v) {

		handleClick(v);
		return true;
	}

	// Methods:
	// -----------------------------------------------------------------------------------------------------------------

	@Override
	protected final void syncMessagingSetting() {
		// The email flag is taken from the button's selection, not from `settings`. The second
		// name is sent with a null value.
		String[] names = new String[] {"settings.notifications.mail.subscribe", "settings.notifications.silent.silent_enabled"};
		String[] values = new String[] {(emailNotificationsButton.isSelected() ? "1" : "0"), null};
		
		sendSettingsUpdate(names, values, false);
	}

	// Implemented Methods:
	// -------------------------------------------------------------------------------------------------------------

	@Override
	public void onClick(View v) {
		handleClick(v);
	}

	@Override
	protected final ViewGroup getButtonContainer() {
		return null;
	}

	@Override
	protected final void applyPendingState() {
		// Copies the four snapshot fields back into `settings` through the matching setters, then
		// calls settings.update().
		settings.setIsSubscribed(state.pushEnabled);
		settings.setIsSilentEnabled(state.emailEnabled);
		settings.setSilentFromTime(state.sourceName);
		settings.setSilentToTime(state.sourceValue);
		settings.update();
	}

	@Override
	protected final boolean hasChanges() {
		// Returns true when any of the four current values differs from the snapshot taken in the
		// constructor.
		return this.settings.isSubscribed() != state.pushEnabled || this.settings.getIsSilentEnabled() != state.emailEnabled || this.settings.getSilentFromTime() != state.sourceName || this.settings.getSilentToTime() != state.sourceValue;
	}

	/**
	 * Returns the same Refreshable instance on every call.
	 */
	public final Refreshable getListener() {
		return listener;
	}
}
