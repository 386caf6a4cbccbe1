/*
 * Base layout for settings screens: it holds the shared settings object, inflater and progress
 * dialog, and sends settings changes to the server. Subclasses supply the hooks. hasChanges and
 * syncMessagingSetting drive saveListener, which saves and sends pending changes when reset.
 * applyPendingState rolls back after a failed request, and refreshUi runs after a successful
 * privacy request. sendSettingsUpdate ties these together and reports privacy analytics through
 * sendPrivacyEvent and isInitiallyPrivate, while addPermissionButton builds checkbox rows into the
 * subclass's container.
 */
package com.priberio.ui.settings;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.Toast;

import com.priberio.R;
import com.priberio.database.DaoQueries;
import com.priberio.network.request.Callback;
import com.priberio.network.request.ParsedResponse;
import com.priberio.network.request.SettingsResponse;
import com.priberio.network.request.UpdateSettingsRequest;
import com.priberio.scheme.PriberioSettings;
import com.priberio.scheme.PriberioSettingsParamSet;
import com.priberio.ui.Navigation;
import com.priberio.ui.dialog.ProgressWorkingDialog;
import com.priberio.widget.PriberioButton;

public abstract class SettingsBaseLayout extends FrameLayout implements View.OnClickListener, View.OnLongClickListener {
    protected boolean changed;

    protected PriberioSettings settings;

    protected Resources resources;
    protected ScrollView contentView;
    protected ProgressWorkingDialog progressDialog;
    protected Context context;
    protected LayoutInflater inflater;

    /**
     * When reset, saves the settings locally and sends the messaging choice, but only if the
     * subclass reports changes; any exception from this is discarded, so reset itself does not
     * throw.
     */
    Resettable saveListener = new Resettable() {
        @Override
        public void reset() {
            try {
                if (hasChanges()) {
                    settings.update(); //updating local settings
                    syncMessagingSetting(); // sending server updates
                }
            } catch (Exception e){}
        }
    };

    /**
     * Closes the progress dialog if one exists; the field stays null until a subclass creates one.
     */
    Dismissable refreshListener = new Dismissable() {
        @Override
        public void dismiss() {
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
        }
    };

    public SettingsBaseLayout(Context context, AttributeSet atts){
        super(context, atts);
        this.resources = this.getResources();
        this.context = context;
        this.settings = DaoQueries.getInstance().getSettings();
        this.inflater = LayoutInflater.from(context);
    }

    /**
     * Passed to every update request. It replaces the settings field with the object it receives,
     * so later reads and saves use that object instead of the one loaded in the constructor.
     */
    private SettingsLoadedListener settingsCallback = new SettingsLoadedListener() {
        @Override
        public void onSettingsLoaded(PriberioSettings settings) {
            SettingsBaseLayout.this.settings = settings;
        }
    };

    /**
     * Sends parallel key and value arrays to the server. On a missing or failed response, the
     * subclass rolls back, analytics are logged, any server error message is shown as a toast and
     * the dialog is closed. On success, only privacy requests go further, logging the new state
     * and calling refreshUi; other successes change nothing here.
     */
    protected final void sendSettingsUpdate(final String[] keys, final String[] values, final boolean isPrivacy) {
        new UpdateSettingsRequest(new Callback() {
            @Override
            public void onDone(ParsedResponse response) {
                SettingsResponse serverResponse = (SettingsResponse) response;
                if (serverResponse == null || !serverResponse.success) {
                    applyPendingState();
                    // True when values[0] is "0" or "1" and the user started private. Example: a
                    // user who began private asks to go public ("0") and the request fails, so
                    // changedMind is true and the event reports "yes", because the rollback keeps
                    // the user private.
                    boolean isPrivateBool = "0".equals(values[0]) && isInitiallyPrivate() ||
                            "1".equals(values[0]) && isInitiallyPrivate();
                    sendPrivacyEvent("0".equals(values[0]) ? "yes" : "no", isPrivateBool);
                    if (serverResponse != null && serverResponse.errorMessage != null) {
                        Navigation.showToastText((Activity) getContext(), serverResponse.errorMessage, Toast.LENGTH_LONG);
                    }
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                } else if (isPrivacy) {
                    // Here "0" is the newly accepted public state, so the event reports "no".
                    sendPrivacyEvent("0".equals(values[0]) ? "no" : "yes", false);
                    refreshUi();
                }
            }
        }, keys, values, settingsCallback);

    }

    /**
     * Does nothing by default; screens that toggle privacy override it to log the event.
     */
    protected void sendPrivacyEvent(String value, boolean changedMind) {}

    protected boolean isInitiallyPrivate() {
        return false;
    }

    /**
     * Builds one permission row: a button labelled with the param set's text and tagged with its
     * id, a right-aligned check image showing its current value, and a divider. The row and
     * divider are added to getButtonContainer(), which must return a container. Clicks on the
     * button go to this layout's onClick.
     */
    protected final void addPermissionButton(PriberioSettingsParamSet paramSet) {

        FrameLayout lyt_container = new FrameLayout(context);
        FrameLayout.LayoutParams lyt_containerParam = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        lyt_container.setLayoutParams(lyt_containerParam);
        lyt_container.setMinimumHeight(resources.getDimensionPixelSize(R.dimen.settings_screens_permission_btns_height));
        final String btnLabel = paramSet.getText();
        final long permissionId = paramSet.getId();

        //permission button
        Button btn = new PriberioButton(context);
        LayoutParams param = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        btn.setLayoutParams(param);
        btn.setMinimumHeight(resources.getDimensionPixelSize(R.dimen.settings_screens_permission_btns_height));
        btn.setTag(permissionId);
        // Every row's button gets id 101, so the permission id in the tag is what tells rows
        // apart.
        btn.setId(101);
        btn.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
        btn.setPadding(resources.getDimensionPixelSize(R.dimen.settings_screens_wrapper_sides_padding), 0,
                resources.getDimensionPixelSize(R.dimen.preference_btn_with_checkbox_right_padding), 0);
        btn.setTextSize(TypedValue.COMPLEX_UNIT_PX, resources.getDimension(R.dimen.font_size_normal));
        btn.setTextColor(resources.getColor(R.color.priberio_dark));
        btn.setSingleLine(false);
        btn.setText(btnLabel);
        btn.setEllipsize(TextUtils.TruncateAt.END);
        btn.setBackgroundResource(R.drawable.selector_settings_edittext_bckg);
        btn.setOnClickListener(this);
        lyt_container.addView(btn);

        //checkbox
        ImageView layoutCheckBox = new ImageView(context);
        // The check image takes the platform checkbox id, so findViewById on a row can find it.
        layoutCheckBox.setId(android.R.id.checkbox);
        LayoutParams chk_box_layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.RIGHT
                | Gravity.CENTER_VERTICAL);
        layoutCheckBox.setLayoutParams(chk_box_layoutParams);
        // The button's selected state and the check image both mirror the permission's current
        // value.
        if (paramSet.getValue()) {
            btn.setSelected(true);
            layoutCheckBox.setBackgroundResource(R.drawable.check_on);
        } else {
            btn.setSelected(false);
            layoutCheckBox.setBackgroundResource(R.drawable.check_off);
        }

        layoutCheckBox.setPadding(0, 0, resources.getDimensionPixelSize(R.dimen.settings_screens_push_notification_left_padding), 0);
        lyt_container.addView(layoutCheckBox);

        //divider
        FrameLayout layoutDivider = new FrameLayout(context);
        // A width of -1 is MATCH_PARENT, giving a full-width line one pixel tall.
        FrameLayout.LayoutParams layoutParamsDivider = new FrameLayout.LayoutParams(-1, 1);
        layoutDivider.setLayoutParams(layoutParamsDivider);
        layoutDivider.setBackgroundResource(R.color.priberio_light_40);

        getButtonContainer().addView(lyt_container);
        getButtonContainer().addView(layoutDivider);
    }

    @Override
    public void onClick(View v) {}

    @Override
    public boolean onLongClick(View v) { return false; }

    protected abstract void syncMessagingSetting();

    /**
     * Restores the pre-request state; sendSettingsUpdate calls it from the callback of a failed
     * request.
     */
    protected abstract void applyPendingState();

    /**
     * Checked by saveListener before anything is saved or sent.
     */
    protected abstract boolean hasChanges();

    public void refreshUi() {}

    protected abstract ViewGroup getButtonContainer();
}
