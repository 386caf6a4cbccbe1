/*
 * Shows one post as a standalone media atom inside a feed fragment whose feed hooks are empty
 * stubs. onCreateView reads an entity id and optional source bounds from the arguments, installs a
 * MediaAtomFragmentHandler and starts a feed load with a MediaAtomFeedListener. showPost takes a
 * loaded post and builds or rebinds the MediaAtom in the scroll container. When source bounds are
 * given, the first show adds a pre-draw listener that animates the image out of those bounds. A
 * back press plays the reverse animation, and onFinished then completes the back navigation.
 */
package com.priberio.ui.widget.mediaatom;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;

import com.priberio.R;
import com.priberio.analytics.FeedScreen;
import com.priberio.database.DaoQueries;
import com.priberio.database.FeedLoader;
import com.priberio.database.FeedRequest;
import com.priberio.network.feed.SingleItemLoader;
import com.priberio.scheme.PriberioPost;
import com.priberio.ui.bounds.TimedBounds;
import com.priberio.ui.binding.FeedType;
import com.priberio.ui.fragmenttabs.BaseFeedFragment;
import com.priberio.ui.fragmenttabs.roottabactivity.RootTabActivity;
import com.priberio.ui.widget.imageview.GalleryImageView;
import com.priberio.ui.widget.topbar.TopBarView;
import com.priberio.view.AnimationEndListener;
import com.priberio.view.ImageAnimationOnTopOfLayoutsView;

import java.util.List;

public class MediaAtomFragment
extends BaseFeedFragment
implements AnimationEndListener
{
    MediaAtom atomView;
    /**
     * Set only when the arguments carry "top", and cleared on the first show that has a view, so
     * the entry animation runs at most once.
     */
    boolean animateOnDraw;
    /**
     * Holds a loaded post only while rootView is still null; showPost sets it back to null once
     * the post is on screen.
     */
    PriberioPost post;
    boolean dataLoaded;
    TimedBounds sourceBounds;
    /**
     * Same value as the message code that showPost and onDetach remove from the handler.
     */
    final protected int loadMessageId = 2;
    private boolean dismissed;
    SingleItemLoader postModel;

    public MediaAtomFragment()
    {
    }

    /*
     * Shows the loaded post; while the fragment is not ready yet, the post is
     * kept and a message is queued to try again later.
     */
    static void showPost(MediaAtomFragment fragment, PriberioPost loadedPost)
    {
        // Any queued retry is dropped first, so a post that arrives now replaces one that was
        // waiting.
        fragment.handler.removeMessages(2);
        fragment.dataLoaded = true;
        if (loadedPost != null)
        {
            // No inflated view yet, so the post is stored and message 2 is queued; removing before
            // sending leaves at most one such message pending.
            if (fragment.rootView == null)
            {
                fragment.post = loadedPost;
                fragment.handler.removeMessages(2);
                fragment.handler.sendEmptyMessage(2);
            } else
            {
                fragment.post = null;
                ScrollView container = (ScrollView)fragment.rootView.findViewById(R.id.standalone_container);
                fragment.postModel = new SingleItemLoader(loadedPost);
                // An empty container means this is the first show, so the atom is created. Later
                // calls reuse child 0 and rebind it, so repeated loads never stack a second atom.
                if (container.getChildCount() == 0)
                {
                    fragment.atomView = new MediaAtom(fragment.hostActivity, loadedPost, FeedScreen.MEDIA_ATOM, fragment.hostActivity, null, null, fragment.postModel, null, 0);
                    ((ScrollView)fragment.rootView.findViewById(R.id.standalone_container)).addView(fragment.atomView);
                    fragment.rootView.findViewById(R.id.loading_caption).setVisibility(View.GONE);
                } else
                {
                    fragment.atomView = (MediaAtom)container.getChildAt(0);
                    fragment.atomView.bind(loadedPost, null, null, 0);
                }
                if (fragment.animateOnDraw)
                {
                    // Cleared before the listener is added, so a later rebind does not replay the
                    // entry animation.
                    fragment.animateOnDraw = false;
                    fragment.atomView.getViewTreeObserver().addOnPreDrawListener(new MediaAtomPreDrawListener(fragment, fragment.atomView, fragment.sourceBounds));
                }
            }
        }
    }

    @Override
    protected final boolean shouldShowNewItems() {
        return false;
    }

    @Override
    protected final String getFeedName() {
        return null;
    }

    @Override
    protected final void refreshFeed() { }

    @Override
    protected final List<View> getPageViews() {
        return null;
    }

    @Override
    protected final View createHeaderView() {
        return new TopBarView(hostActivity);
    }

    @Override
    public final com.priberio.ui.binding.FeedRequest getScreenInfo() {
        return null;
    }

    /**
     * The standalone atom loads its one post when created; there is no feed to rebind.
     */
    @Override
    protected final void bindFeed() {
    }

    @Override
    protected final void onTabsReady() {
    }

    @Override
    protected final void onTabChanged(int i) {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        Bundle args = getArguments();
        rootView = inflater.inflate(R.layout.standalone_media_atom, container, false);

        // Bundle.getLong returns 0 when the key is absent.
        long entityId = args.getLong("entity_id");

        // Only "top" is checked; if left, width or height is missing, Bundle.getInt gives 0 for
        // it.
        if (args.containsKey("top"))
        {
            int top = args.getInt("top");
            int left = args.getInt("left");
            int width = args.getInt("width");
            int height = args.getInt("height");
            sourceBounds = new TimedBounds(top, left, width, height, 0L);
            animateOnDraw = true;
        }

        handler = new MediaAtomFragmentHandler(this);
        DaoQueries.getInstance();
        // When the post is already stored locally, the loading caption is hidden at once instead
        // of waiting for the load.
        if (DaoQueries.getPost(entityId) != null)
        {
            rootView.findViewById(R.id.loading_caption).setVisibility(View.GONE);
        }
        FeedLoader.loadFeed(new FeedRequest(FeedType.STANDALONE_MEDIA_ATOM, entityId, false), new MediaAtomFeedListener(this), hostActivity);
        return rootView;
    }

    @Override
    public final void onTabHidden() {
    }

    @Override
    public final void setupTabs() {
        super.setupTabs();

        // atomView is non-null only after showPost has run. The atom is refreshed, and the entry
        // animation is replayed from the activity's transition bounds when there are any.
        if (atomView != null)
        {
            atomView.refresh();

            TimedBounds bounds = ((RootTabActivity)getActivity()).getTransitionBounds();
            if (bounds != null)
            {
                atomView.getViewTreeObserver().addOnPreDrawListener(new MediaAtomPreDrawListener(this, atomView, bounds));
            }
        }
    }

    @Override
    public final boolean handleBackPressed()
    {
        // Once the exit animation has finished, back is left to the host's default handling.
        if (dismissed)
        {
            return false;
        }

        GalleryImageView imageView;
        if (atomView != null)
        {
            imageView = ((LiveMediaAtomViews)atomView.getTag()).mediaImage;
        } else
        {
            imageView = null;
        }
        // With no image or no source bounds there is nothing to animate back to, so the press is
        // not consumed.
        if (imageView == null || sourceBounds == null)
        {
            return false;
        } else
        {
            ImageAnimationOnTopOfLayoutsView topImageView = ((RootTabActivity)getActivity()).imageAnimationView;
            // Each offset is the root view size minus the overlay size, for example a root height
            // of 1920 and an overlay height of 1776 give a yOffset of 144.
            int yOffset = ((RootTabActivity)getActivity()).findViewById(0x1020002).getRootView().getHeight() - topImageView.getHeight();
            int xOffset = ((RootTabActivity)getActivity()).findViewById(0x1020002).getRootView().getWidth() - topImageView.getWidth();
            // Passing this as the callback makes onFinished run when the image has returned to
            // sourceBounds.
            topImageView.animateFromWithCallback(imageView, sourceBounds, yOffset, xOffset, this);
            // Every child except the image fades from opaque to clear over 300 ms while the image
            // moves back.
            for (int i = 0; i < atomView.getChildCount(); i++)
            {
                View child = (View)atomView.getChildAt(i);
                if (child.getId() != imageView.getId())
                {
                    child.setAlpha(1.0F);
                    child.animate().alpha(0.0F).setDuration(300L).start();
                }
            }

            // The press is consumed; the real back navigation comes later from onFinished.
            return true;
        }
    }

    @Override
    public final void onFinished()
    {
        // Setting this first makes every later handleBackPressed call return false, so the exit
        // animation is not started again.
        dismissed = true;
        if (!hostActivity.isFinishing())
        {
            // Skipped when the activity is already finishing, so back is not sent twice.
            hostActivity.onBackPressed();
        }
    }

    @Override
    public void onDetach()
    {
        // Drops any queued show message so the handler does not act on a fragment that is no
        // longer attached.
        handler.removeMessages(2);
        super.onDetach();
    }
}
