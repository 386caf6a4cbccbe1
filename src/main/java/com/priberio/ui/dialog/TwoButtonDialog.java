/*
 * Message dialog with one or two buttons whose labels come from string resources, where 0 means no
 * text. Clicking a button runs the caller's listener, if given, and then dismisses the Dialog. A
 * null second listener hides the second button and its separator.
 */
package com.priberio.ui.dialog;

import android.content.Context;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;

import com.priberio.R;

public final class TwoButtonDialog extends BaseMessageDialog {

    public TwoButtonDialog(Context context, int title, int messageRes, int btnOneRes, int btnTwoRes,
            OnClickListener listenerButton1, OnClickListener listenerButton2) {
        // messageRes 0 becomes a null message, which makes the base hide the message view.
        this(context, title, (messageRes == 0 ? null : context.getText(messageRes)), btnOneRes, btnTwoRes,
                listenerButton1, listenerButton2);
    }

    public TwoButtonDialog(Context context, int title, CharSequence message, int btnOneRes, int btnTwoRes,
            final OnClickListener listenerButton1, final OnClickListener listenerButton2) {
        super(context, title, message);

        Button btnOne = (Button) dialog.findViewById(R.id.btn_one);
        if (btnOneRes == 0) {
            btnOne.setText(null);
        }
        else {
            btnOne.setText(btnOneRes);
        }

        Button btnTwo = (Button) dialog.findViewById(R.id.btn_two);
        if (btnTwoRes == 0) {
            btnTwo.setText(null);
        }
        else {
            btnTwo.setText(btnTwoRes);
        }

        // The first button is wired even when listenerButton1 is null; it then only closes the
        // Dialog.
        btnOne.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                if (listenerButton1 != null) {
                    listenerButton1.onClick(v);
                }
                dialog.dismiss();
            }
        });

        // A null second listener hides the button and the separator; the label set above stays but
        // is not shown.
        if (listenerButton2 == null) {
            btnTwo.setVisibility(View.GONE);
            dialog.findViewById(R.id.separator).setVisibility(View.GONE);
        }
        else {
            btnTwo.setOnClickListener(new OnClickListener() {
                public void onClick(View v) {
                    if (listenerButton2 != null) {
                        listenerButton2.onClick(v);
                    }
                    dialog.dismiss();
                }
            });
        }
    }

    @Override
    public final int getLayoutId() {
        return R.layout.dialog_two_btns;
    }

}
