/*
 * Pager adapter that builds one page per post collection in a switchable feed. Video posts become
 * VideoPageView pages tagged with the post id, and other posts become zoomable MediaPageImageView
 * pages tagged "image#" plus their position. The first image page built plays an entry animation
 * that scales and moves it from the caller's bounds to its centered fit-to-screen place while a
 * black backdrop fades in. setPrimaryItem tracks the on-screen page, its aspect ratio and the
 * current video page, stopping the previous video's slideshow and restarting the new one.
 */
package com.priberio.ui.fragmenttabs.mediapage;

import android.animation.ObjectAnimator;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.view.ViewPager;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import com.priberio.R;
import com.priberio.base.PostCollection;
import com.priberio.global.GlobalContext;
import com.priberio.media.ImageLoader;
import com.priberio.media.ImageSize;
import com.priberio.network.conversation.ListResponse;
import com.priberio.network.feed.SwitchableFeed;
import com.priberio.scheme.PriberioPost;
import com.priberio.ui.bounds.TimedBounds;
import com.priberio.ui.widget.panandzoomimageview.ImageViewTouchViewPager;
import com.priberio.ui.widget.switchablefeed.SwitchableFeedAdapter;
import com.priberio.util2.CommonUtils;
import com.priberio.util2.DisplayUtils;
import com.priberio.view.ImageAnimationOnTopOfLayoutsView;

public final class MediaPageAdapter extends PagerAdapter {

  // adapter objects
  SwitchableFeed<PostCollection, ? extends ListResponse<PostCollection>> posts;
  /**
   * Compared with a video page's position in instantiateItem to set initialPageLoaded.
   */
  private final int initialPosition;
  /**
   * Cached item count. It is updated only in the constructor and notifyDataSetChanged(), so feed
   * growth is not seen until notifyDataSetChanged() runs.
   */
  private int pageCount;

  // current data
  private int currentPosition = -1;
  /**
   * Post of the page built most recently by instantiateItem, which is not necessarily the page on
   * screen.
   */
  private PriberioPost currentPost;
  /**
   * Height divided by width of the primary page, taken from its AspectRatioSource in
   * setPrimaryItem; MediaPageFragment reads it through getAspect to compute closing bounds.
   */
  private float currentAspect;

  // current objects
  private ImageViewTouchViewPager pager;
  /**
   * Video page that is currently primary, or null when the primary page is not treated as a video.
   */
  private VideoPageView currentVideoView;
  /**
   * Bounds the entry animation starts from; the animation divides their right and bottom by the
   * fitted image width and height to get the starting scale.
   */
  TimedBounds initialRect;
  /**
   * View that receives the fading black backdrop; the fragment passes the pager itself.
   */
  View initialView;
  ImageLoader imageLoader;
  /**
   * First image page and its post, kept for the one-shot pre-draw listener that animates them.
   */
  View firstView;
  PriberioPost firstPost;
  /**
   * True until the first image page is built, so the entry animation runs once per adapter;
   * building video pages does not clear it.
   */
  private boolean firstPage;
  private boolean initialPageLoaded = false;

  public MediaPageAdapter(final SwitchableFeed<PostCollection, ? extends ListResponse<PostCollection>> posts, final int initialPosition, final TimedBounds timedBounds, final View initialView) {
    this.posts = posts;
    this.initialPosition = initialPosition;
    initialRect = timedBounds;
    this.initialView = initialView;
    firstPage = true;
    updateCount();
  }

  @Override
  public final void notifyDataSetChanged() {
    // Recounts before the base class notifies the pager, so the pager sees the new size through
    // getCount.
    updateCount();
    super.notifyDataSetChanged();
  }

  private void updateCount() {
    // A null feed or a null item list gives zero pages instead of failing.
    if (posts != null && posts.getItems() != null) {
      pageCount = posts.getItems().size();
    } else {
      pageCount = 0;
    }
  }

  @Override
  public final Object instantiateItem(final View container, final int position) {
    // Kept so playAdjacentVideo can find pages by tag.
    pager = (ImageViewTouchViewPager) container;

    // Each page shows the original of its collection's first post to display.
    currentPost = posts.getItems().get(position).getFirstPostToDisplay().getOriginalPost();

    View view = null;
    if (currentPost.isVideo()) {
      // Writes a reloaded post back into the feed at this page's index, so pages rebuilt later use
      // it.
      PageItemUpdater pageUpdater = new PageItemUpdater(MediaPageAdapter.this) {
        @Override
        public void onPostChanged(final PriberioPost post) {
          posts.getItems().set(position, post);
        }
      };
      pageUpdater.position = position;

      if (!initialPageLoaded && position == initialPosition) {
        initialPageLoaded = true;
      }

      view = new VideoPageView(container.getContext(), currentPost, pageUpdater, MediaPageAdapter.this);

      // Posts that the feed adapter reports as not visible show the private-media overlay instead
      // of starting the slideshow.
      if (SwitchableFeedAdapter.isPostVisible(currentPost)) {
        ((VideoPageView) view).refreshThumbnail();
      } else {
        view.findViewById(R.id.media_page_private_media_overlay).setVisibility(View.VISIBLE);
      }

      ((ViewPager) container).addView(view, 0);
      // Tagged by post id so playAdjacentVideo and the fragment's onTabHidden can find it.
      view.setTag(currentPost.getId());
    } else {
      view = new MediaPageImageView(container.getContext(), currentPost);
      ((ViewGroup) container).addView(view, 0);
      // Tagged by position so the fragment can reset the zoom of the page it left.
      view.setTag("image#" + position);

      // The big-size image cache is fetched once, on the first image page, and reused for the
      // rest.
      if (imageLoader == null) {
        imageLoader = GlobalContext.getImageCacheForSize(ImageSize.BIG);
      }

      imageLoader.loadImage(currentPost.getThumbUrl(), (MediaPageImageView) view);

      if (firstPage) {
        firstPage = false;

        firstView = view;
        firstPost = currentPost;

        // Waits for the first pre-draw, when the view is laid out and about to draw, so the start
        // transform is set before the first frame.
        final ViewTreeObserver vto = firstView.getViewTreeObserver();
        vto.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
          @Override
          public boolean onPreDraw() {
            // Removed first so the animation starts only once.
            firstView.getViewTreeObserver().removeOnPreDrawListener(this);

            final int width = firstPost.getWidth();
            final int height = firstPost.getHeigth().intValue();
            final float aspect = ((float) height) / width;

            int imageWidth = DisplayUtils.shorterSidePx;
            int imageHeight = DisplayUtils.longerSidePx;

            // Fits the image inside the portrait screen: on 1080x1920 (ratio about 1.78) an aspect
            // of 0.5 is not taller, so height becomes 540 and width stays 1080; an aspect of 2.0
            // keeps height 1920 and narrows width to 960.
            if (aspect > (float) imageHeight / imageWidth) {
              imageWidth = (int) (imageHeight / aspect);
            } else {
              imageHeight = (int) (imageWidth * aspect);
            }

            // Centers the fitted image; 1080x540 on a 1080x1920 screen gives top 690 and left 0.
            int top = (DisplayUtils.longerSidePx - imageHeight) / 2;
            int left = (DisplayUtils.shorterSidePx - imageWidth) / 2;

            // The offsets and scale place the view over the source rectangle; with the pivot at
            // the top-left corner, translation sets the corner and scale sets the size.
            int topOffset = initialRect.top - top;
            int leftOffset = initialRect.left - left;

            float zoomX = (float) initialRect.right / imageWidth;
            float zoomY = (float) initialRect.bottom / imageHeight;

            firstView.setPivotX(0f);
            firstView.setPivotY(0f);
            firstView.setScaleX(zoomX);
            firstView.setScaleY(zoomY);
            firstView.setTranslationX(leftOffset);
            firstView.setTranslationY(topOffset);
            // Animates back to identity over 300 ms, ending at the centered fit.
            firstView.animate().setDuration(300).scaleX(1f).scaleY(1f).translationX(0).translationY(0).setInterpolator(ImageAnimationOnTopOfLayoutsView.createInterpolator());

            final ColorDrawable backdrop = new ColorDrawable(Color.BLACK);
            CommonUtils.setViewBackground(initialView, backdrop);

            // Fades the backdrop from transparent to opaque over the same 300 ms as the zoom.
            final ObjectAnimator alphaAnim = ObjectAnimator.ofInt(backdrop, "alpha", 0, 255);
            alphaAnim.setDuration(300);
            alphaAnim.start();

            return true;
          }
        });
      }
    }

    return view;
  }

  @Override
  public final void setPrimaryItem(final View container, final int position, final Object object) {
    // store current aspect ratio
    final AspectRatioSource vw = (AspectRatioSource) object;
    currentAspect = vw.getAspectRatio();

    // The pager can call this repeatedly for the same page, so the switch work happens only when
    // the primary position changes.
    if (position != currentPosition) {
      if (currentVideoView != null) {
        currentVideoView.onPageLeft();
      }
      // Pages containing a media_thumb view are treated as video pages.
      currentVideoView = ((View) object).findViewById(R.id.media_thumb) != null ? (VideoPageView) object : null;
      if (currentVideoView != null) {
        currentVideoView.refreshThumbnail();
      }
      currentPosition = position;
    }
  }

  public final VideoPageView getCurrentVideo() {
    return currentVideoView;
  }

  public final float getAspect() {
    return currentAspect;
  }

  public final int getCurrentPosition() {
    return currentPosition;
  }

  @Override
  public final int getCount() {
    return pageCount;
  }

  @Override
  public final int getItemPosition(final Object object) {
    // POSITION_NONE makes the pager destroy and recreate every page on notifyDataSetChanged, so
    // rebuilt pages pick up replaced posts.
    return POSITION_NONE;
  }

  @Override
  public final void destroyItem(final View container, final int position, final Object object) {
    ((ViewPager) container).removeView((View) object);
  }

  @Override
  public final boolean isViewFromObject(final View view, final Object object) {
    // Pages are their own key objects, since instantiateItem returns the view.
    return view == (View) object;
  }

  public final void playAdjacentVideo() {
    // Refreshes the page after the current one if it is a video page, found by its post id tag.
    final int next = currentPosition + 1;
    // Checks the live list size rather than the cached count.
    if (next < posts.getItems().size()) {
      final PriberioPost nextPost = posts.getItems().get(next).getFirstPostToDisplay().getOriginalPost();
      if (nextPost.isVideo()) {
        ((VideoPageView) pager.findViewWithTag(nextPost.getId())).refreshThumbnail();
      }
    }
  }
}
