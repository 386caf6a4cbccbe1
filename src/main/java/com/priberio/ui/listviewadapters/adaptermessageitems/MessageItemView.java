/*
 * Base for conversation message rows that carry an attachment: it lays out the chat bubble on the
 * sender's side, fills in name, time and avatar, and switches between sent and unsent styling. A
 * subclass inflates container and then calls bindMessage, which calls back into setupViews,
 * setAlignment and alignLeft or alignRight; loadUserpic and dispatchStatus follow. The sender's
 * side is decided by comparing the message's getLastUpdated value with the session user id. The
 * two status listeners change views on the UI thread and expect container, notSendIcon and
 * messageText to be set.
 */
package com.priberio.ui.listviewadapters.adaptermessageitems;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.priberio.R;
import com.priberio.global.GlobalContext;
import com.priberio.media.ImageLoader;
import com.priberio.media.ImageSize;
import com.priberio.session.UserSession;
import com.priberio.ui.SafeRunnable;
import com.priberio.ui.conversations.ConversationItem;
import com.priberio.ui.fragmenttabs.roottabactivity.RootTabActivity;
import com.priberio.ui.widget.rounduserpic.RoundUserpic;

/**
 * Base view for a conversation message bubble with an attached entity.
 */
public abstract class MessageItemView extends FrameLayout implements View.OnClickListener
{
    /**
     * Static, so one LayoutParams object is shared by the text container of every instance, and
     * changing its fields changes all rows.
     */
    protected static final LayoutParams fullWidthParams = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
    protected static final LinearLayout.LayoutParams fullWidthLinearParams = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT,
            LayoutParams.WRAP_CONTENT);
    protected TextView messageText;
    protected LinearLayout textContainer;
    protected FrameLayout container;
    protected RoundUserpic userpic;
    protected Resources resources;
    int leftPadding, rightPadding, topPadding;
    protected int bottomPadding;
    int leftImageWidth, rightAttachmentWidth;
    /**
     * bindMessage installs this on messageText, and alignLeft and alignRight later edit this same
     * object.
     */
    protected LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
    protected ConversationItem message;
    protected ImageLoader imageLoader;
    protected LayoutInflater inflater;
    protected Context context;
    protected LinearLayout messageContainer;
    /**
     * Lookup tables for each side: slot 0 is the details container, 1 the time text, 2 the userpic
     * view and 3 the bubble drawable.
     */
    protected int[] meDetailIds = new int[4];
    protected int[] otherDetailIds = new int[4];
    /**
     * Holds left, right and top padding in slots 0 to 2.
     */
    protected int[] paddings = new int[4];
    protected ImageView notSendIcon;
    /**
     * Sent styling: dark text, no click handler on the container and the icon hidden, applied on
     * the UI thread through the RootTabActivity context.
     */
    SentListener sentListener = new SentListener()
    {
        @Override
        public void onSent()
        {
            ((RootTabActivity) context).runOnUiThread(new SafeRunnable()
            {
                @Override
                public void safeRun()
                {
                    getMessageText().setTextColor(context.getResources().getColor(R.color.priberio_dark));
                    container.setOnClickListener(null);
                    notSendIcon.setVisibility(View.GONE);
                }
            });
        }
    };

    /**
     * Unsent styling: icon shown, text in the 40 colour, and the container made focusable and
     * clickable with the message as its listener. It also registers sentListener with the message
     * through setAdapter.
     */
    private UnsentListener unsentListener = new UnsentListener()
    {
        @Override
        public void onUnsent()
        {
            ((RootTabActivity) context).runOnUiThread(new SafeRunnable()
            {
                @Override
                public void safeRun()
                {
                    notSendIcon.setVisibility(View.VISIBLE);
                    getMessageText().setTextColor(context.getResources().getColor(R.color.priberio_dark_40));
                    message.setAdapter(sentListener);
                    container.setFocusable(true);
                    container.setOnClickListener(message);
                }
            });
        }
    };
    public MessageItemView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    /**
     * Only reads dimensions, creates helpers and fills the id tables. container is not inflated
     * here, so a subclass must inflate it before bindMessage or loadUserpic.
     */
    public MessageItemView(Context context, ConversationItem message)
    {
        super(context);
        this.message = message;
        resources = context.getResources();
        leftPadding = resources.getDimensionPixelSize(R.dimen.message_with_attached_channel_item_left_padding);
        rightPadding = resources.getDimensionPixelSize(R.dimen.message_with_attached_channel_item_right_padding);
        topPadding = resources.getDimensionPixelSize(R.dimen.message_with_attached_channel_item_top_padding);
        bottomPadding = resources.getDimensionPixelSize(R.dimen.message_with_attached_channel_item_bottom_minus_padding);
        leftImageWidth = resources.getDimensionPixelSize(R.dimen.message_with_attachment_left_image_array_width);
        rightAttachmentWidth = resources.getDimensionPixelSize(R.dimen.message_with_attachment_right_attachment_width);
        // Avatars in these rows come from the small-size image cache.
        imageLoader = GlobalContext.getImageCacheForSize(ImageSize.SMALL);
        inflater = LayoutInflater.from(context);
        this.context = context;

        meDetailIds[0] = R.id.message_me_details_container;
        meDetailIds[1] = R.id.message_time_me;
        meDetailIds[2] = R.id.conversation_userpic_me;
        meDetailIds[3] = R.drawable.msg_box_right;

        otherDetailIds[0] = R.id.message_user_details_container;
        otherDetailIds[1] = R.id.message_time;
        otherDetailIds[2] = R.id.conversation_userpic;
        otherDetailIds[3] = R.drawable.msg_box_left;

        paddings[0] = leftPadding;
        paddings[1] = rightPadding;
        paddings[2] = topPadding;
    }

    protected abstract void alignLeft();

    protected abstract void setAlignment(boolean me);

    protected abstract void alignRight();

    protected abstract TextView getMessageText();

    /**
     * Hides the other side's details, tags the username view with getLastUpdated, sets alignment
     * and the bubble drawable, and writes getTitle into that side's time view. The ids must exist
     * in item, which bindMessage passes as container.
     */
    protected final void bindBubble(View item, View background, boolean me, String userName)
    {
        setAlignment(me);
        if (me)
        {
            item.findViewById(otherDetailIds[0]).setVisibility(View.GONE);
            item.findViewById(R.id.message_me_you_username).setTag(message.getLastUpdated());

            alignRight();
            background.setBackgroundResource(R.drawable.msg_box_right);
            ((TextView) item.findViewById(meDetailIds[1])).setText(message.getTitle());
        } else
        {
            ((TextView) item.findViewById(R.id.message_username)).setText(userName);
            item.findViewById(R.id.message_username).setTag(message.getLastUpdated());

            item.findViewById(meDetailIds[0]).setVisibility(View.GONE);
            alignLeft();
            background.setBackgroundResource(R.drawable.msg_box_left);
            ((TextView) item.findViewById(otherDetailIds[1])).setText(message.getTitle());
        }
        item.findViewById(R.id.message_text_container).setOnClickListener(message);

    }

    /**
     * Order matters: setupViews runs first, then the text views are found and textParams
     * installed, so the align calls inside bindBubble edit params already attached to messageText.
     */
    protected final void bindMessage(ConversationItem message)
    {
        this.message = message;
        setupViews();
        messageText = (TextView) container.findViewById(R.id.message_text);
        messageText.setLayoutParams(textParams);
        textContainer = ((LinearLayout) container.findViewById(R.id.message_text_container));
        messageContainer = ((LinearLayout) container.findViewById(R.id.message_container));
        textContainer.setLayoutParams(fullWidthParams);

        if (message.getLastUpdated() == UserSession.getInstance().getId())
        {

            showMeContainer();
            // Horizontal padding mirrors by side. With leftPadding 8 and rightPadding 16, own
            // messages get 8 on the left and 16 on the right, while others get 16 on the left and
            // 8 on the right.
            textContainer.setPadding(leftPadding, topPadding, rightPadding, bottomPadding);
            bindBubble(container, messageContainer, true, message.getDisplayName());
        } else
        {
            showOtherContainer();
            textContainer.setPadding(rightPadding, topPadding, leftPadding, bottomPadding);
            bindBubble(container, messageContainer, false, message.getDisplayName());
        }
        // setBackgroundResource in bindBubble applies the drawable's own padding to
        // messageContainer, and this line resets it to zero.
        messageContainer.setPadding(0, 0, 0, 0);
    }

    protected void setupViews()
    {

    }

    /**
     * Own messages take the avatar URL from the session and others from the message. Both set the
     * source on the RoundUserpic, start a load through the small image cache and tag the view with
     * getLastUpdated.
     */
    protected final void loadUserpic(boolean me)
    {
        if (me)
        {

            userpic = (RoundUserpic) container.findViewById(meDetailIds[2]);
            userpic.setImageSource(UserSession.getInstance().getUserPicUrl(), ImageSize.SMALL);
            imageLoader.load(UserSession.getInstance().getUserPicUrl(), userpic);
        } else
        {
            userpic = (RoundUserpic) container.findViewById(otherDetailIds[2]);
            userpic.setImageSource(message.getAvatarUrl(), ImageSize.SMALL);
            imageLoader.load(message.getAvatarUrl(), userpic);
        }
        userpic.setTag(message.getLastUpdated());
    }

    protected final void showMeContainer()
    {
        container.findViewById(meDetailIds[0]).setVisibility(View.VISIBLE);
        container.findViewById(otherDetailIds[0]).setVisibility(View.GONE);

    }

    protected final void showOtherContainer()
    {
        container.findViewById(meDetailIds[0]).setVisibility(View.GONE);
        container.findViewById(otherDetailIds[0]).setVisibility(View.VISIBLE);
    }

    /**
     * Lets outside code switch this row to its unsent styling.
     */
    public final UnsentListener getUnsentListener()
    {
        return unsentListener;
    }

    /**
     * A pending request applies the sent styling and anything else the unsent styling; both post
     * their view changes to the UI thread.
     */
    protected final void dispatchStatus()
    {
        if (message.isRequestPending())
        {
            sentListener.onSent();
        } else
        {
            unsentListener.onUnsent();
        }

    }
}
