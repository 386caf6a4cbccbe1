package com.priberio.ui;

import android.text.TextUtils;

import com.priberio.R;
import com.priberio.network.response.MeWrapperResult;

final class EditProfileScreen$1$1 extends SafeRunnable {
    final EditProfileScreen$1 callback;
    final MeWrapperResult response;

    EditProfileScreen$1$1(EditProfileScreen$1 callback, MeWrapperResult result) {
        this.callback = callback;
        this.response = result;
    }

    @Override
    public final void safeRun() {
        this.callback.screen.hideProgress();
        // Success requires a returned profile; a null response or one without a profile counts as
        // failure.
        boolean success = this.response != null && this.response.getMe() != null;
        if (success) {
            Navigation.showToastResource(this.callback.screen, R.string.edit_user_profile_profile_edited_msg, 0);
            EditProfileScreen.refreshProfileCaches();
            this.callback.screen.setResult(-1, null);
            this.callback.screen.finish();
        } else {
            // Falls back to the generic failure text when the server gives no message.
            String errorMessage = (this.response == null || TextUtils.isEmpty(this.response.getErrorMessage())) ? this.callback.screen.getString(R.string.edit_user_profile_failed_msg) : this.response.getErrorMessage();
            Navigation.showToastText(this.callback.screen, errorMessage, 0);
        }
        // Runs after either outcome, so a changed username is still submitted.
        this.callback.screen.checkUsernameAvailable();
    }
}
