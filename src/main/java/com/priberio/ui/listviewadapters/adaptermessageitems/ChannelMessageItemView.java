/*
 * Shows a conversation message whose attachment is a channel-like entity: a coloured, clickable
 * name chip with post and follower counts, above the message text. The constructor calls
 * loadChannel, which reads the entity id from the message's preview text. It resolves that id from
 * the local DAO or, on a miss, through a network request, and hands the result to bindChannel.
 * bindChannel inflates the item layout, binds it through the base-class helpers and adds it to
 * this view on the UI thread. Subclasses keep all of this and change only the lookup in
 * loadChannel and the destination in onClick.
 */
package com.priberio.ui.listviewadapters.adaptermessageitems;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.PaintDrawable;
import android.graphics.drawable.StateListDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.priberio.R;
import com.priberio.analytics.FeedScreen;
import com.priberio.base.SummaryEntity;
import com.priberio.database.DaoQueries;
import com.priberio.network.request.ChannelRequest;
import com.priberio.network.request.Callback;
import com.priberio.network.request.ParsedResponse;
import com.priberio.network.response.ChannelResult;
import com.priberio.scheme.PriberioChannel;
import com.priberio.session.UserSession;
import com.priberio.ui.Navigation;
import com.priberio.ui.SafeRunnable;
import com.priberio.ui.conversations.ConversationItem;
import com.priberio.ui.fragmenttabs.roottabactivity.RootTabActivity;
import com.priberio.ui.listviewadapters.ItemBinder;
import com.priberio.util.TimeUtils;
import com.priberio.util2.CommonUtils;

public class ChannelMessageItemView extends MessageItemView {
    /**
     * Id of the bound entity, set by bindChannel; it stays 0 until a binding succeeds, and onClick
     * navigates with whatever value it holds.
     */
    protected long channelId;
    ItemBinder adapter;

    public ChannelMessageItemView(Context context,
            ConversationItem message, ItemBinder adapter) {
        super(context, message);
        this.adapter = adapter;
        // loadChannel is overridable, so for a subclass its own override runs here, during
        // construction. On a cache miss, binding happens later in the request callback, so this
        // call can return before container is set.
        loadChannel(adapter);
        // Applies sent or unsent styling now; bindChannel calls dispatchStatus again after the
        // inflated item has been added.
        dispatchStatus();
    }

    @Override
    protected final void alignLeft() {
        // Both sides get the same leftPadding margin, and only the gravity differs from
        // alignRight. textParams is the same object that bindMessage installs on messageText, so
        // these edits reach that view.
        textParams.setMargins(leftPadding, 0, leftPadding, 0);
        textParams.gravity = Gravity.LEFT;
    }

    @Override
    protected final void alignRight() {
        textParams.setMargins(leftPadding, 0, leftPadding, 0);
        textParams.gravity = Gravity.RIGHT;
    }

    @Override
    protected final void setupViews() {
        // Called from bindMessage once container is inflated. It pads the details container and
        // the name chip from dimension resources and makes the name text white so it stands out on
        // the coloured chip.
        Resources resources = getResources();
        container.findViewById(R.id.channel_or_user_details_container)
                .setPadding(
                        0,
                        0,
                        (int) resources
                                .getDimension(R.dimen.attached_channel_left_padding),
                        0);

        int left = (int) resources
                .getDimension(R.dimen.attached_channel_name_left_padding);
        int right = (int) resources
                .getDimension(R.dimen.attached_channel_name_right_padding);
        int top = (int) resources
                .getDimension(R.dimen.attached_channel_name_top_padding);
        int bottom = (int) resources
                .getDimension(R.dimen.attached_channel_name_bottom_padding);
        container.findViewById(R.id.channel_or_user_name).setPadding(left, top,
                right, bottom);
        ((TextView) container.findViewById(R.id.channel_or_user_name))
                .setTextColor(resources.getColor(R.color.white));
    }

    @Override
    protected final void setAlignment(boolean me) {
        // The not-sent icon goes on the side opposite the bubble: own messages, which bindBubble
        // aligns right, get it on the left with the left margin, and others get it on the right.
        if (me) {
            ((FrameLayout.LayoutParams) notSendIcon.getLayoutParams()).gravity = Gravity.LEFT;
            ((FrameLayout.LayoutParams) notSendIcon.getLayoutParams()).leftMargin = resources
                    .getDimensionPixelSize(R.dimen.list_message_error_image_left_margin);
        } else {
            ((FrameLayout.LayoutParams) notSendIcon.getLayoutParams()).gravity = Gravity.RIGHT;
            ((FrameLayout.LayoutParams) notSendIcon.getLayoutParams()).rightMargin = resources
                    .getDimensionPixelSize(R.dimen.list_message_error_image_right_margin);
        }
    }

    /**
     * Does nothing when ch is null. Otherwise it builds the whole item from scratch on each call,
     * taking id, name, colour and counts from the entity.
     */
    protected final void bindChannel(final SummaryEntity ch, ItemBinder adapter) {
        if (ch != null) {
            channelId = ch.getId();
            // Inflated without a parent, so it is attached only later, by addView on the UI
            // thread.
            container = (FrameLayout) inflater.inflate(
                    R.layout.list_message_channel_item, null);
            notSendIcon = (ImageView) container
                    .findViewById(R.id.message_not_send_icon);
            // The binder receives the freshly inflated container before any message fields are
            // bound.
            adapter.bindItem(container, this);
            container.findViewById(R.id.message_text_container)
                    .setOnClickListener(message);
            container.findViewById(R.id.message_text_container).setTag(
                    message.getTimestamp());

            if (message.getDate() != null) {
                ((TextView) container.findViewById(R.id.message_date))
                        .setText(TimeUtils.formatDate(context,
                                message.getDate()));
            }
            // bindMessage runs setupViews, finds messageText and the containers, and lays out the
            // bubble for the sender's side; the lookups below rely on container already being
            // assigned.
            bindMessage(message);
            TextView channelName = (TextView) container
                    .findViewById(R.id.channel_or_user_name);
            TextView countersText = (TextView) container
                    .findViewById(R.id.channel_or_user_counters);
            int padding = getResources()
                    .getDimensionPixelSize(
                            R.dimen.message_with_attachment_seperator_padding);

            // getPostsCount and getFollowersCount return boxed numbers, so intValue throws
            // NullPointerException when either is null.
            int postsCount = ch.getPostsCount().intValue();
            int fCount = ch.getFollowersCount().intValue();

            // The counters read as the posts text, a slash, then the followers text, with each
            // wording picked by CommonUtils from its count.
            countersText.setText(CommonUtils.getPostsText(resources, postsCount)
                    + " / " + CommonUtils.getFollowersText(resources, fCount));
            countersText.setPadding(padding, padding, 0, 0);
            channelName.setPadding(padding, 0, 0, 0);
            channelName.setText(ch.getName());
            int channelColor = ch.getColor();
            int cornerRadius = resources
                    .getDimensionPixelSize(R.dimen.channel_item_common_round_corners_radius);
            // The chip background is a rounded rectangle in the entity colour; horizontal padding
            // equal to the corner radius keeps the text clear of the curved ends.
            PaintDrawable paintable = new PaintDrawable(channelColor);
            paintable.setCornerRadius(cornerRadius);
            paintable.setPadding(cornerRadius, 0, cornerRadius, 0);
            StateListDrawable stateDrawable = new StateListDrawable();

            // An empty state set matches every view state, so the chip looks the same whether
            // pressed or not.
            stateDrawable.addState(new int[] {}, paintable);
            channelName.setBackgroundDrawable(stateDrawable);
            // A tap on the name goes to onClick, which the subclasses override to open a city or
            // place instead of a channel.
            channelName.setOnClickListener(this);
            // The sender counts as the current user when getLastUpdated equals the session user
            // id, the same test bindMessage uses.
            loadUserpic(message.getLastUpdated() == UserSession.getInstance()
                    .getId());
            // When getUserId is empty, the text view is hidden and the bubble gets a fixed minimum
            // height, so the attachment alone still fills it.
            if (TextUtils.isEmpty(message.getUserId())) {
                messageText.setVisibility(View.GONE);
                messageContainer
                        .setLayoutParams(new LinearLayout.LayoutParams(
                                LayoutParams.FILL_PARENT,
                                getResources()
                                        .getDimensionPixelSize(
                                                R.dimen.list_message_with_attachment_minimum_height)));
            }
            ((RootTabActivity) context).runOnUiThread(new SafeRunnable() {
                @Override
                public void safeRun() {
                    messageText.setText(message.getUserId());
                    dispatchStatus();
                    addView(container);
                }
            });
        }
    }

    /**
     * Parses the entity id from the preview text, and non-numeric text makes Long.valueOf throw
     * NumberFormatException. A local hit binds at once; a miss issues a ChannelRequest and binds
     * inside its callback.
     */
    public void loadChannel(final ItemBinder adapter) {
        DaoQueries dao = DaoQueries.getInstance();
        PriberioChannel ch = dao.getChannel(Long
                .valueOf(message.getPreviewText()));
        if (ch == null) {
            new ChannelRequest(new Callback() {
                @Override
                public void onDone(ParsedResponse response) {
                    ChannelResult channel = (ChannelResult) response;
                    // A null response shows a network error toast, while a response without a
                    // channel leaves the item unbound and shows nothing.
                    if ((channel != null) && (channel.getChannel() != null)) {
                        bindChannel(channel.getChannel(), adapter);
                    } else if (channel == null) {
                        Navigation.showToastResource(
                                (RootTabActivity) context,
                                com.priberio.R.string.network_error_msg,
                                Toast.LENGTH_SHORT);
                    }
                }
            }, Long.valueOf(message.getPreviewText()));
        } else {
            bindChannel(ch, adapter);
        }
    }

    @Override
    public void onClick(View v) {
        // channelId is the id that bindChannel stored, so before a successful bind this opens id
        // 0.
        Navigation.openChannel((RootTabActivity) context, channelId,
                FeedScreen.CONVERSATION_MESSAGES_LIST);
    }

    @Override
    protected final TextView getMessageText() {
        return messageText;
    }
}
