/*
 * Builds a dialog with one button per ListItem, labelled from the item's string resource and wired
 * to its listener, and a one-pixel divider after each button. The first row gets a top-rounded
 * selector, the last a bottom-rounded one, and middle rows a plain one. Row height and side
 * padding come from static fields that each ListItem constructor writes. A menu-key release closes
 * the dialog, but only after an earlier key event has armed the handler.
 */
package com.priberio.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnKeyListener;
import android.content.res.Resources;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.priberio.R;
import com.priberio.widget.PriberioButton;

import java.util.List;

public final class ListDialog extends BaseDialog implements OnKeyListener {

    /**
     * Starts false and is set by any key event that does not close the dialog.
     */
    private boolean keyArmed = false;

    /**
     * Written by every ListItem constructor. Building the item list first sets them before this
     * dialog reads them; otherwise they stay 0.
     */
    static int sidePadding;
    static int itemHeight;

    public ListDialog(Context context, List<ListItem> items) {
        // The byte argument is ignored; it only routes the call to the private constructor.
        this(context, items, (byte) 0);
    }

    @SuppressWarnings("deprecation")
    private ListDialog(Context context, List<ListItem> items, byte marker) {
        
        Resources resources = context.getResources();

        dialog = new Dialog(context, R.style.ThemeWithRoundedCorners);

        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        int layoutResId = R.layout.dialog_list_btns;
            
        dialog.setContentView(layoutResId);

        dialog.setCanceledOnTouchOutside(true);

        dialog.setOnKeyListener(this);

        // A transparent window background lets the layout's rounded shapes show without a frame.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0x00000000));

        TextView titleTextView = (TextView) dialog.findViewById(R.id.button_dialog_title);
        // The title view is always hidden; rows start right at the top of the container.
        titleTextView.setVisibility(View.GONE);

        LinearLayout mainContainer = (LinearLayout) dialog.findViewById(R.id.button_dialog_main_container);

        for (int i = 0; i < items.size(); i++) {

            ListItem listItem = items.get(i);

            FrameLayout frameLayout = new FrameLayout(context);
            frameLayout.setBackgroundResource(R.color.priberio_dark_10);
            // The divider spans the full width and is 1 pixel tall.
            LayoutParams flLP = new LayoutParams(LayoutParams.MATCH_PARENT, 1);
            frameLayout.setLayoutParams(flLP);

            Button btn = new PriberioButton(context);

            // Height in pixels from the static field that ListItem set.
            android.view.ViewGroup.LayoutParams btnLP = new LayoutParams(LayoutParams.MATCH_PARENT, itemHeight);
            btn.setLayoutParams(btnLP);
            
            btn.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
            btn.setPadding(sidePadding, 0, sidePadding, 0);
            btn.setText(listItem.getLabelResId());
            btn.setTextSize(TypedValue.COMPLEX_UNIT_PX, resources.getDimensionPixelOffset(R.dimen.font_size_big));
            if (listItem.getListener() != null) {
                btn.setOnClickListener(listItem.getListener());
            }
            if (listItem.tag != null) {
                btn.setTag(listItem.tag);
            }
            btn.setSelected(false);

            btn.setTextColor(resources.getColor(R.color.priberio_dark_50));

            // With one item, i is both 0 and the last index, so the top-rounded selector wins.
            // With three items: top, plain, bottom.
            if (i == 0 || i == (items.size() - 1)) {
                if (i == 0) {
                    btn.setBackgroundResource(R.drawable.selector_dialog_top_rounded_button);    
                } else {
                    btn.setBackgroundResource(R.drawable.selector_dialog_bottom_rounded_button);
                }
            } else {
                btn.setBackgroundResource(R.drawable.selector_conversation_dialog);
            }
            // Appending at the current child count keeps each button followed by its divider,
            // including after the last row.
            mainContainer.addView(btn, mainContainer.getChildCount());
            mainContainer.addView(frameLayout, mainContainer.getChildCount());

        }
    }

    // The first key event only arms the handler; a later menu key release closes the dialog.
    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {

        boolean consumed = false;

        // Trace: a menu key down as the first event only arms, and its up then dismisses. A menu
        // up that arrives first is only armed on and does not close.
        if (keyArmed && isShowing() && keyCode == KeyEvent.KEYCODE_MENU && event.getAction() == KeyEvent.ACTION_UP) {

            dismiss();

            consumed = true;
        }
        else {
            keyArmed = true;
        }

        // Every event that does not close returns false, so the dialog handles it as usual.
        return consumed;
    }

}
