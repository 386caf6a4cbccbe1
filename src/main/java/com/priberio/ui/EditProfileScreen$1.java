package com.priberio.ui;

import com.priberio.network.request.ParsedResponse;
import com.priberio.network.request.Callback;
import com.priberio.network.response.MeWrapperResult;

final class EditProfileScreen$1 implements Callback {
    final EditProfileScreen screen;

    EditProfileScreen$1(EditProfileScreen screen) {
        this.screen = screen;
    }

    @Override
    public final void onDone(final ParsedResponse _response) {
        MeWrapperResult meWrapperResult = (MeWrapperResult) _response;
        // Hands the result to the UI thread so the runnable can touch views, whichever thread
        // calls onDone.
        this.screen.runOnUiThread(new EditProfileScreen$1$1(this, meWrapperResult));
    }
}
