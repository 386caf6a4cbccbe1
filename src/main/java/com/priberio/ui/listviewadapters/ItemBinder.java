/*
 * Lets ConversationAdapter attach its listeners to a message row; each MessageItemView it builds
 * receives one.
 */
package com.priberio.ui.listviewadapters;

import android.view.View;

import com.priberio.ui.listviewadapters.adaptermessageitems.MessageItemView;

public interface ItemBinder {

    public void bindItem(View convertView, MessageItemView messageItemView);
    
}
