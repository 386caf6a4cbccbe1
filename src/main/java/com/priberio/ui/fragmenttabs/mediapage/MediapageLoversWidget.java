package com.priberio.ui.fragmenttabs.mediapage;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.priberio.R;
import com.priberio.analytics.FeedScreen;
import com.priberio.global.GlobalContext;
import com.priberio.media.ImageLoader;
import com.priberio.media.ImageSize;
import com.priberio.ui.Navigation;
import com.priberio.ui.fragmenttabs.PostLoversFragment;
import com.priberio.ui.fragmenttabs.roottabactivity.RootTabActivity;
import com.priberio.util2.DisplayUtils;

/**
 * Row of lover avatars sized to the screen's shorter side. It ends with a cell that opens the full
 * lovers list.
 */
public class MediapageLoversWidget extends FrameLayout implements View.OnClickListener {

    /** The container view that contains the lovers views. */
    private final LinearLayout loversContainer;

    /** The image cache for small images. */
    private final ImageLoader imageConfig;

    /** Determine how many pictures of the lovers will be shown at the widget. */
    private final int visibleItemCount;

    /** The view that opens the list of all lovers. */
    private final FrameLayout gotoAllLoversView;

    /** The id of the post to get the lovers of. */
    private long postId;

    public MediapageLoversWidget(Context context, AttributeSet attr) {
        super(context, attr);

        setPadding(getResources().getDimensionPixelSize(R.dimen.mediapage_lovers_widget_padding_left), 0, 0, 0);

        // Get layout inflater
        LayoutInflater layoutInflater = LayoutInflater.from(context);

        // Inflate the widget layout
        layoutInflater.inflate(R.layout.mediapage_lovers_widget, this);

        loversContainer = (LinearLayout)findViewById(R.id.lovers_container);
        // For example, a 1080 px shorter side and 120 px per item gives round(9.0) - 1 = 8. The
        // loop then adds 7 user cells, plus the show-all cell, for 8 children. If the value is 1
        // or less, no user cells are added.
        visibleItemCount = Math.round((float)DisplayUtils.shorterSidePx /
                (float)getResources().getDimensionPixelSize(R.dimen.mediapage_lover_item_width_with_padding)) - 1;

        // Create the real view that represent the lover
        for (int i=0; i<visibleItemCount - 1; i++) {
            loversContainer.addView(layoutInflater.inflate(R.layout.mediapage_lovers_widget_one_user_item, null),
                    new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }

        gotoAllLoversView = (FrameLayout)layoutInflater.inflate(R.layout.mediapage_lovers_widget_goto_all_lovers_view, null);
        // A tag of -1 marks the show-all cell in onClick. Every clickable cell must carry a Long
        // tag, or the cast there fails.
        gotoAllLoversView.setTag(-1l);
        gotoAllLoversView.setOnClickListener(this);

        // A fixed width of 200 px, not scaled for screen density.
        loversContainer.addView(gotoAllLoversView, new LinearLayout.LayoutParams(200, ViewGroup.LayoutParams.MATCH_PARENT));

        imageConfig = GlobalContext.getImageCacheForSize(ImageSize.SMALL);
    }

    /** Sets the post whose lovers the show-all cell opens. */
    public void setPostId(long postId) {
        this.postId = postId;
    }

    @Override
    public void onClick(View v) {
        long userId = (Long)v.getTag();

        if(userId == -1) {
            // This is actually a special case where we are clicking on the more lovers view. We navigate to the lovers
            // list fragment.
            Bundle b = new Bundle();
            b.putLong("post_id", postId);
            ((RootTabActivity)v.getContext()).openFragment(PostLoversFragment.class.getName(), b);
        }
        else {
            // The widget's context must be a RootTabActivity.
            Navigation.openUserPage(((RootTabActivity)getContext()), userId, FeedScreen.MEDIA_PAGE);
        }
    }
}
