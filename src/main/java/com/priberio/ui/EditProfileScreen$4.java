package com.priberio.ui;

import com.priberio.R;
import com.priberio.network.request.Callback;
import com.priberio.network.request.ParsedResponse;
import com.priberio.network.request.UsernameResponse;

final class EditProfileScreen$4 implements Callback {
    final EditProfileScreen screen;

    EditProfileScreen$4(EditProfileScreen screen) {
        this.screen = screen;
    }

    @Override
    public final void onDone(ParsedResponse _response) {
        UsernameResponse response = (UsernameResponse) _response;
        // A null response shows nothing; only an explicit rejection shows the server's message.
        if (response != null && !response.success) {
            Navigation.showToastText(this.screen, response.errorMessage, 0);
            return;
        }
        // With no other profile change there is no profile update to wait for. The screen finishes
        // here unless the username was rejected.
        if (!this.screen.allFieldsValid()) {
            Navigation.showToastResource(this.screen, R.string.edit_user_profile_profile_edited_msg, 0);
            this.screen.setResult(-1, null);
            this.screen.finish();
        }
    }
}
