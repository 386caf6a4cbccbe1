/*
 * Holds a comment row's avatar, text views and action buttons so recycled rows skip repeated view
 * lookups.
 */
package com.priberio.ui.widget.swipelistview;

import android.widget.ImageView;
import android.widget.TextView;

public final class CommentViewHolder 
{
    
    ImageView avatar;
    TextView timeAgo;

    TextView userAndComment;
    TextView blockButton;
    TextView deleteButton;
    
}
