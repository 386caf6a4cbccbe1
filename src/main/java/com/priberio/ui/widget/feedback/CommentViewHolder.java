/*
 * Holds the child views of one comment row. They are looked up once in the CommentItemView
 * constructor and stored as the view's tag, so binding avoids repeated lookups.
 */
package com.priberio.ui.widget.feedback;

import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public final class CommentViewHolder
{

    public ImageView userpic;
    public FrameLayout userpicContainer;
    public TextView username;
    public LinearLayout usernameContainer;
    public LinearLayout detailsContainer;
    public FrameLayout mainContainer;
    public TextView commentText;
    public TextView timeAgo;
    public ImageView mediaThumb;
    public FrameLayout commentTextContainer;
    public ImageView verifiedIcon;
    
}
