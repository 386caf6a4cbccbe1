package com.priberio.camera;

import android.content.Context;
import android.widget.Toast;

/**
 * A warning about the storage shown over the camera until it is dismissed or replaced.
 */
final class StorageWarning {
    private final Toast toast;

    private StorageWarning(Toast toast) {
        this.toast = toast;
    }

    static StorageWarning create(Context context, String message) {
        return new StorageWarning(Toast.makeText(context, message, Toast.LENGTH_LONG));
    }

    void setMessage(String message) {
        toast.setText(message);
    }

    void show() {
        toast.show();
    }

    void dismiss() {
        toast.cancel();
    }
}
