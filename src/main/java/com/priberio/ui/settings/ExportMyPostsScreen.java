/*
 * Settings screen where the user asks for an export of their posts by email. The address field is
 * prefilled from the session, and send validates it, shows progress on the host activity and fires
 * a backup request. The callback returns to the UI thread, hides progress, then either toasts a
 * generic error or shows a one-button dialog whose OK may leave the screen.
 */
package com.priberio.ui.settings;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.priberio.R;
import com.priberio.network.request.Callback;
import com.priberio.network.request.PriberioBackupRequest;
import com.priberio.network.request.ParsedResponse;
import com.priberio.network.response.ApiResult;
import com.priberio.session.UserSession;
import com.priberio.ui.Navigation;
import com.priberio.ui.SafeRunnable;
import com.priberio.ui.binding.FeedRequest;
import com.priberio.ui.binding.FeedType;
import com.priberio.ui.dialog.BaseDialog;
import com.priberio.ui.dialog.TwoButtonDialog;
import com.priberio.ui.fragmenttabs.roottabactivity.RootTabActivity;
import com.priberio.util2.CommonUtils;

public class ExportMyPostsScreen extends BaseSettingsScreen implements View.OnClickListener {

	EditText emailField;
	private Button sendButton;

	@Override
	protected int getLayoutResId() {
		return R.layout.fragment_export_my_posts_screen;
	}
	
	@Override
	public boolean hasTopBar() {
		return false;
	}
	@Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = super.onCreateView(inflater, container, savedInstanceState);
		
		emailField = (EditText) view.findViewById(R.id.email_editbox);
		sendButton = (Button) view.findViewById(R.id.send_btn);
		
		String emailAddress = UserSession.getInstance().getEmailAddress();
		// Only a non-empty session address is prefilled; otherwise the field keeps what the layout
		// gave it.
		if (!TextUtils.isEmpty(emailAddress)) emailField.setText(emailAddress);
		sendButton.setOnClickListener(this);
		
		return view;
	}

	@Override public void onClick(View view) {
		switch (view.getId()) {
		case R.id.send_btn:
			String email = emailField.getText().toString();
			// An invalid address never reaches the network and gets the toast in the else branch
			// instead. The context is cast to RootTabActivity, so this screen must be hosted by
			// that activity.
			if (CommonUtils.isValidEmail((CharSequence) email)) {
				((RootTabActivity) view.getContext()).showProgress(true);
				new PriberioBackupRequest(new Callback() {
					@Override public void onDone(final ParsedResponse response) {
						final ApiResult apiResult = (ApiResult)response;
						// The callback can arrive after the fragment is detached, when
						// getActivity() is null; the result is dropped then.
						if (getActivity() == null) return;
						((RootTabActivity)getActivity()).runOnUiThread(new SafeRunnable() {
							@Override public void safeRun() {
								((RootTabActivity)getActivity()).hideProgress();
								// && binds tighter than ||, so this is an error only for a missing
								// result or a failure with no message; a failure that carries a
								// message still gets the dialog.
								final boolean errorMessage = apiResult == null || !apiResult.success && TextUtils.isEmpty(apiResult.message);
	
								if (errorMessage)
									Navigation.showToastResource(getActivity(), R.string.privacy_settings_set_private_error_msg, Toast.LENGTH_LONG);
								else{
									// Codes 7000 through 7100 inclusive also let OK close the
									// screen when success is false; e.g. code 7050 with success
									// false goes back, code 6999 stays.
									final boolean goBack = apiResult.code >= 7000 && apiResult.code <= 7100;
									Context context = emailField.getContext();
									// The server's message wins, and an empty one falls back to
									// the localized success text.
									CharSequence message = TextUtils.isEmpty(apiResult.message) ? context.getText(R.string.backup_my_posts_page_successful_request_toast) : apiResult.message;
									BaseDialog buttonDialog = new TwoButtonDialog(context,
											0,
											message,
											R.string.ok,
											0,
											new View.OnClickListener()
											{
												@Override public void onClick(View v) {
													if (apiResult.success || goBack)
														((RootTabActivity)getActivity()).onBackPressed();
												}
											},
											null);
									buttonDialog.setCancelBehavior(false, false);
									buttonDialog.show();
								}
							}
						});
					}
				}, email);
			}
			else
				Navigation.showToastResource((Activity) view.getContext(), R.string.forgot_password_not_valid_email_error_msg, Toast.LENGTH_LONG);
			
			break;
		}
	}

	@Override public FeedRequest getScreenInfo() {
		return new FeedRequest(FeedType.EXPORT_MY_POSTS_SCREEN, 0L, limit);
	}
}
