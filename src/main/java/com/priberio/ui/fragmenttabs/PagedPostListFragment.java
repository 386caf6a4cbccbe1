package com.priberio.ui.fragmenttabs;

import android.view.View;

import com.priberio.network.feed.UserFeed;
import com.priberio.scheme.PriberioPost;
import com.priberio.ui.dialog.ListItem;

import java.util.List;

/**
 * Base of the screens that show one entity's posts (a user, a channel, a city, a place, the
 * signed-in user, a conversation). The screen can open at one given post: that post is the
 * pending cursor until the first position request consumes it.
 */
public abstract class PagedPostListFragment extends BaseFeedFragment
{
    /** Id of the entity whose posts are shown. */
    protected long sourceId;
    protected boolean refreshById;
    /** Id of the post the screen opens at; valid while hasPendingCursor is true. */
    protected long pendingCursor;
    protected boolean hasPendingCursor;
    /** Id of the single post the feed was bound with. */
    protected long cursorPostId;
    /** Feed bound with the single post the screen opened at. */
    protected UserFeed postSender;
    protected List<ListItem> menuItems;
    protected View topBar;

    /**
     * A singlePostId above 0 makes that post the pending cursor.
     */
    protected final void setSource(long entityId, boolean refreshById, long singlePostId)
    {
        this.sourceId = entityId;
        this.refreshById = refreshById;
        this.hasPendingCursor = singlePostId > 0;
        this.pendingCursor = hasPendingCursor ? singlePostId : 0;
    }

    /**
     * Returns the pending cursor once, then -1 (none).
     */
    protected final long consumePendingCursor()
    {
        if (!hasPendingCursor)
        {
            return -1;
        }
        hasPendingCursor = false;
        return pendingCursor;
    }

    /**
     * Puts a fetched post into the single-post feed in place of the cached copy with the same id,
     * then redraws the feed.
     */
    protected final void submitPost(PriberioPost post)
    {
        if (postSender == null || post == null)
        {
            return;
        }
        List<PriberioPost> items = postSender.getItems();
        int index = -1;
        for (int i = 0; i < items.size() && index == -1; i++)
        {
            if (post.getId().equals(items.get(i).getId()))
            {
                index = i;
            }
        }
        if (index == -1)
        {
            items.add(post);
        }
        else
        {
            items.set(index, post);
        }
        if (getFeedSwitcher() != null)
        {
            getFeedSwitcher().notifyAdaptersChanged();
        }
    }

    @Override
    protected void onTabsReady()
    {
    }

    /**
     * Closes this screen's menu; called when the tab is hidden.
     */
    protected void hideMenu()
    {
    }

    @Override
    public void onTabHidden()
    {
        hideMenu();
        super.onTabHidden();
    }
}
