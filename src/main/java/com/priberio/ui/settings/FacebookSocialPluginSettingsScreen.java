/*
 * Builds one toggle row per social parameter set returned by `settings` after a refresh, inside
 * the inflated push-settings scroll layout. Each row is a FrameLayout holding a full-width button
 * with the setting's text and a check image aligned to the right, and a one-pixel divider follows
 * each row. A tap goes through onClick to toggleCheck, which flips the button's selected state and
 * swaps the check image of the sibling inside the same row. toggleCheck changes only the views:
 * syncMessagingSetting and applyPendingState do nothing, hasChanges reports false and
 * getButtonContainer returns null.
 */
package com.priberio.ui.settings;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.priberio.R;
import com.priberio.scheme.PriberioSettingsParamSet;
import com.priberio.widget.PriberioButton;

public class FacebookSocialPluginSettingsScreen extends SettingsBaseLayout implements View.OnClickListener, View.OnLongClickListener {

	/**
	 * Every row's button gets ID_EDITEXT and every row's image gets ID_CHECK, so the ids repeat
	 * across rows. A lookup by id must therefore be scoped to one row's FrameLayout, as
	 * toggleCheck does through getParent().
	 */
	private static final int ID_EDITEXT = 101;
	private static final int ID_CHECK = 100;
	private Resources resources2;
	private LinearLayout settingsContainer;

	public FacebookSocialPluginSettingsScreen(Context context, AttributeSet attrs) {
		super(context, attrs);

		resources2 = getResources();

		contentView = (ScrollView) inflater.inflate(R.layout.push_settings_screen, null);
		addView(contentView);

		// This container receives each row and its divider in the loop below.
		settingsContainer = (LinearLayout) findViewById(R.id.push_settings_push_notifications_container);
		
		// Runs before the loop reads getSettingsToSocialSets, so the rows are built from whatever
		// refresh leaves in `settings`.
		settings.refresh();
		
		for (PriberioSettingsParamSet settingsParamSet : settings.getSettingsToSocialSets()) {

			FrameLayout settingRow = new FrameLayout(this.context);
			// The row takes the parent's full width, and its fixed height comes from a dimension
			// resource.
			FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, resources2.getDimensionPixelSize(R.dimen.settings_screens_permission_btns_height));
			settingRow.setLayoutParams(params);

			Button buttonSetting = new PriberioButton(this.context);
			buttonSetting.setId(ID_EDITEXT);
			buttonSetting.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
			// The left text inset uses the same dimension as the check image's right padding
			// below, so the text and the check are inset equally from the two edges.
			buttonSetting.setPadding(resources2.getDimensionPixelSize(R.dimen.settings_screens_push_notification_left_padding), 0, 0, 0);
			// getDimension already returns pixels, so the unit is PX; using SP here would scale
			// the size a second time.
			buttonSetting.setTextSize(TypedValue.COMPLEX_UNIT_PX,
					resources2.getDimension(R.dimen.font_size_big));
			buttonSetting.setTextColor(resources2.getColor(R.color.priberio_dark));
			buttonSetting.setText(settingsParamSet.getText());
			buttonSetting.setSingleLine(false);
			buttonSetting.setBackgroundResource(R.drawable.selector_settings_edittext_bckg);
			buttonSetting.setHorizontallyScrolling(true);
			buttonSetting.setOnClickListener(this);

			settingRow.addView(buttonSetting);

			ImageView checkBox = new ImageView(this.context);
			checkBox.setId(ID_CHECK);
			// RIGHT with CENTER_VERTICAL places the check over the right end of the button.
			// Because FrameLayout draws later children on top, the image added second appears
			// above the button.
			FrameLayout.LayoutParams checkParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.RIGHT | Gravity.CENTER_VERTICAL);
			checkBox.setLayoutParams(checkParams);
			// The stored value sets both the button's selected state and the image. toggleCheck
			// later reads isSelected to decide which way to flip, so the two must start out
			// agreeing.
			if (settingsParamSet.getValue() == true) {
				buttonSetting.setSelected(true);
				checkBox.setBackgroundResource(R.drawable.check_on);
			} else {
				checkBox.setBackgroundResource(R.drawable.check_off);
			}
			checkBox.setPadding(0, 0, resources2.getDimensionPixelSize(R.dimen.settings_screens_push_notification_left_padding), 0);
			settingRow.addView(checkBox);

			FrameLayout divider = new FrameLayout(this.context);
			// A height of 1 makes the divider a one-pixel line across the full width.
			FrameLayout.LayoutParams dividerParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, 1);
			divider.setLayoutParams(dividerParams);
			divider.setBackgroundResource(R.color.priberio_light_40);

			// The row is added before its divider, so the container alternates row, divider, row,
			// divider.
			settingsContainer.addView(settingRow);
			settingsContainer.addView(divider);
		}

		settingsContainer.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
	}
	
	/**
	 * Only views with ID_EDITEXT are handled, and any other id falls through unchanged. The view's
	 * parent is cast to FrameLayout and searched for ID_CHECK, so the view must sit inside a row
	 * built by the constructor.
	 */
	private static void toggleCheck(View view) {

		switch (view.getId()) {
		case ID_EDITEXT:

			if (view.isSelected()) {
				view.setSelected(false);
				FrameLayout parent = (FrameLayout) view.getParent();
				parent.findViewById(ID_CHECK).setBackgroundResource(R.drawable.check_off);
			} else {
				view.setSelected(true);
				FrameLayout parent = (FrameLayout) view.getParent();
				parent.findViewById(ID_CHECK).setBackgroundResource(R.drawable.check_on);
			}

			break;
		}
	}

	@Override
	protected final void syncMessagingSetting() {
	}

	@Override
	public boolean onLongClick(View v) {
		// Returning true consumes the long press, so no click follows it.
		toggleCheck(v);
		return true;
	}

	@Override
	public void onClick(View v) {
		toggleCheck(v);
	}

	@Override
	protected final ViewGroup getButtonContainer() {
		return null;
	}

	@Override
	protected final void applyPendingState() {
		
	}

	@Override
	protected final boolean hasChanges() {
		return false;
	}

}
