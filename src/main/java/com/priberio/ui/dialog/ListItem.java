/*
 * Pairs a label string resource with a click listener for one ListDialog row. Each construction
 * also loads the row side padding and row height into ListDialog's static fields from the
 * application resources held by GlobalContext.
 */
package com.priberio.ui.dialog;

import android.view.View.OnClickListener;

import com.priberio.R;
import com.priberio.global.GlobalContext;

public final class ListItem {

    final Object tag;
    private int labelResId;
    private OnClickListener listener;

    public ListItem(int labelResId, OnClickListener listener) {
        // The byte argument is ignored; it only routes the call to the private constructor.
        this(labelResId, listener, (byte) 0);
    }

    private ListItem(int labelResId, OnClickListener listener, byte marker) {
        this.labelResId = labelResId;
        this.listener = listener;
        // Always null with this constructor, which ListDialog checks before tagging the button.
        this.tag = null;
        
        // Reread on every construction; GlobalContext.getInstance() must already return a usable
        // context.
        ListDialog.sidePadding =  GlobalContext.getInstance().getResources().getDimensionPixelSize(R.dimen.dialog_list_btns_side_padding);
        ListDialog.itemHeight =  GlobalContext.getInstance().getResources().getDimensionPixelSize(R.dimen.dialog_list_btns_height);
    }

    public OnClickListener getListener() {
        return listener;
    }

    public int getLabelResId() {
        return labelResId;
    }

}
