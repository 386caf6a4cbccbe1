/*
 * Creates a themed, titleless Dialog with the layout named by the subclass and fills its title and
 * message views. A title of 0 hides the title view and pads the message view on every side. A null
 * message hides the message view. getLayoutId is called from this constructor, before any subclass
 * fields are assigned.
 */
package com.priberio.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.priberio.R;

public abstract class BaseMessageDialog extends BaseDialog {

    public BaseMessageDialog(Context context) {
        // Title 0 and a null message: both the title view and the message view end up hidden.
        this(context, 0, null);
    }

    public BaseMessageDialog(Context context, int title, CharSequence message) {

        dialog = new Dialog(context, R.style.ThemeWithRoundedCorners);

        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        // Runs during the superclass constructor, so a subclass's getLayoutId can rely on no field
        // it sets itself.
        dialog.setContentView(getLayoutId());

        dialog.setCanceledOnTouchOutside(true);

        // No null check follows, so every layout used here must contain dialog_two_btns_title.
        TextView titleTextView = (TextView) dialog.findViewById(R.id.dialog_two_btns_title);

        TextView messageTextView = (TextView) dialog.findViewById(R.id.dialog_two_btns_content);

        if (title != 0) {
            titleTextView.setText(title);
        }
        else {
            titleTextView.setVisibility(View.GONE);

            if (messageTextView != null) {
                // The sides get the content padding and the top and bottom get the bottom padding,
                // making up for the hidden title.
                int side = context.getResources().getDimensionPixelSize(R.dimen.dialog_two_btns_content_padding);
                int top = context.getResources().getDimensionPixelSize(R.dimen.dialog_two_btns_bottom_padding);
                messageTextView.setPadding(side, top, side, top);
            }
        }

        setMessage(message);
    }

    public void setMessage(CharSequence sequence) {
        TextView messageTextView = (TextView) dialog.findViewById(R.id.dialog_two_btns_content);
        if (messageTextView != null) {
            messageTextView.setText(sequence);

            // Null hides the view; a non-null message does not show a view that was hidden
            // earlier.
            if (sequence == null) {
                messageTextView.setVisibility(View.GONE);
            }
        }
    }

    public abstract int getLayoutId();

}
