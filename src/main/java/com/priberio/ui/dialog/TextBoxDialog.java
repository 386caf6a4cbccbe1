/*
 * Shows a full-width dialog anchored to the bottom of the screen that hosts a TextBox widget. The
 * TextBox is configured with the activity, this dialog, a type, a callback and a bundle. When the
 * text field gains focus, the soft keyboard is forced visible. setMediaListener and clearText pass
 * straight through to the TextBox.
 */
package com.priberio.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnFocusChangeListener;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;

import com.priberio.R;
import com.priberio.ui.widget.mediaatom.MediaPageCallback;
import com.priberio.ui.widget.textbox.TextBox;
import com.priberio.ui.widget.textbox.TextBoxCallback;
import com.priberio.ui.widget.textbox.TextBoxType;

public final class TextBoxDialog extends BaseDialog {
    private Activity activity;
    private TextBox textBox;

    public TextBoxDialog(Context context, TextBoxType textBoxType, TextBoxCallback textBoxCallback, Bundle bundle) {
        // context must be an Activity; the cast throws ClassCastException otherwise.
        this.activity = (Activity) context;
        dialog = new Dialog(context, R.style.ThemeWithRoundedCorners);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_text_box);
        
        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        
        // Copies the current window attributes so that only width, height and gravity change.
        params.copyFrom(dialog.getWindow().getAttributes());
        params.width = LayoutParams.MATCH_PARENT;
        params.height = LayoutParams.WRAP_CONTENT;
        params.gravity = Gravity.BOTTOM;
        dialog.getWindow().setAttributes(params);

        // A transparent window background lets the rounded layout show without a frame.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0x00000000));

        textBox = (TextBox) dialog.findViewById(R.id.textbox);
        textBox.getEditText().setOnFocusChangeListener(new OnFocusChangeListener() {

            public void onFocusChange(View v, boolean hasFocus) {
                if(hasFocus){
                    // Applied only on gaining focus; losing focus leaves the mode as it was.
                    dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
                }
                
            }
        });

        // Called after the focus listener is attached, with the same Activity cast again.
        textBox.configure((Activity) context, dialog, textBoxType, textBoxCallback, bundle);
        
    }

    public void setMediaListener(MediaPageCallback mediaPageCallback) {
        textBox.setMediaListener(mediaPageCallback);
    }

    public void clearText() {
        // Only resets the TextBox's share flag.
        textBox.resetShareFlag();
    }

}
