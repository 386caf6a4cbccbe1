/*
 * Message dialog with three buttons, each running an optional listener and then dismissing the
 * Dialog. One public constructor takes the app-rater title and text from resources and three click
 * listeners. The other takes a title, a message and a TwoButtonDialogListener, whose deny, confirm
 * and caution methods become the three click listeners. The private constructor sets the app-rater
 * labels, which the listener-based constructor can replace on the second and third buttons.
 */
package com.priberio.ui.dialog;

import android.content.Context;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;

import com.priberio.R;

public final class ThreeButtonDialog extends BaseMessageDialog {

    public ThreeButtonDialog(Context context, OnClickListener listener1, OnClickListener listener2,
            OnClickListener listener3) {
        // context.getText resolves the message before delegating, because the private constructor
        // takes a CharSequence.
        this(context, R.string.app_rater_title, context.getText(R.string.app_rater_text), listener1, listener2, listener3);
    }

    /**
     * The first button denies, the second confirms and the third cautions, the last two labelled as
     * the listener names them.
     */
    public ThreeButtonDialog(Context context, int title, int message, final TwoButtonDialogListener listener) {
        this(context, title, context.getText(message), new OnClickListener() {
            public void onClick(View v) {
                listener.deny();
            }
        }, new OnClickListener() {
            public void onClick(View v) {
                listener.confirm();
            }
        }, new OnClickListener() {
            public void onClick(View v) {
                listener.caution();
            }
        });
        // Runs after the private constructor set the default labels, so a nonzero ID replaces the
        // second or third label and 0 keeps it. The first button always keeps its default label.
        if (listener.getConfirmButton() != 0) {
            ((Button) dialog.findViewById(R.id.btn_two)).setText(listener.getConfirmButton());
        }
        if (listener.getCautionButton() != 0) {
            ((Button) dialog.findViewById(R.id.btn_three)).setText(listener.getCautionButton());
        }
    }

    private ThreeButtonDialog(Context context, int title, CharSequence message, final OnClickListener listener1,
            final OnClickListener listener2, final OnClickListener listener3) {
        super(context, title, message);

        // btn_one, btn_two and btn_three receive listener1, listener2 and listener3 in that order.
        Button btnOne = (Button) dialog.findViewById(R.id.btn_one);
        btnOne.setText(R.string.app_rater_deny_button_text);

        Button btnTwo = (Button) dialog.findViewById(R.id.btn_two);
        btnTwo.setText(R.string.app_rater_remind_later_button_text);
        
        Button btnThree = (Button) dialog.findViewById(R.id.btn_three);
        btnThree.setText(R.string.app_rater_confirm_button_text);

        btnOne.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                if (listener1 != null) {
                    listener1.onClick(v);
                }
                // The caller's listener runs before the Dialog closes, and this is Dialog.dismiss,
                // not the wrapper's dismiss.
                dialog.dismiss();
            }
        });

        btnTwo.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                if (listener2 != null) {  
                    listener2.onClick(v);
                }
                dialog.dismiss();
            }
        });
        
        btnThree.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                if (listener3 != null) {  
                    listener3.onClick(v);
                }
                dialog.dismiss();
            }
        });
    }

    @Override
    public final int getLayoutId() {
        return R.layout.dialog_three_btns;
    }

}
