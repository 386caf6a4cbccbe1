package com.priberio.ui;

import android.text.TextUtils;

import com.priberio.network.request.Callback;
import com.priberio.network.request.ParsedResponse;
import com.priberio.network.response.TitleResult;

final class EditProfileScreen$3 implements Callback {
    final EditProfileScreen screen;

    EditProfileScreen$3(EditProfileScreen screen) {
        this.screen = screen;
    }

    @Override
    public final void onDone(ParsedResponse _response) {
        TitleResult titleResult = (TitleResult) _response;
        // A null response or an empty title leaves the location field as it is; only a usable
        // title is posted to the UI thread.
        if (titleResult != null && !TextUtils.isEmpty(titleResult.getTitle())) {
            this.screen.runOnUiThread(new EditProfileScreen$3$1(this, titleResult));
        }
    }
}
