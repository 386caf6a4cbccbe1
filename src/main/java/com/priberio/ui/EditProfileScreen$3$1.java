package com.priberio.ui;

import com.priberio.network.response.TitleResult;

final class EditProfileScreen$3$1 extends SafeRunnable {
    final EditProfileScreen$3 callback;
    final TitleResult result;

    EditProfileScreen$3$1(EditProfileScreen$3 callback, TitleResult titleResult) {
        this.callback = callback;
        this.result = titleResult;
    }

    @Override
    public final void safeRun() {
        // Replaces whatever was typed with the place name returned for the last known location.
        this.callback.screen.locationField.setText(this.result.getTitle());
    }
}
