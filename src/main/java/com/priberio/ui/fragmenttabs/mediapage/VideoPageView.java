/*
 * Pager page for a video post whose layout is inflated only once the post loads. The constructor
 * asks FeedLoader for the post by id; on either callback bindPost inflates the layout once, wires
 * the player views and touch interceptor, and starts the thumbnail slideshow. A fresh result is
 * also written back into the feed through PageItemUpdater. Tapping the play icon creates an inline
 * player when the owner is not private, is followed, or is the signed-in user. The adapter calls
 * refreshThumbnail and onPageLeft as the page becomes and stops being primary.
 */
package com.priberio.ui.fragmenttabs.mediapage;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.priberio.R;
import com.priberio.analytics.AnalyticsEvent;
import com.priberio.analytics.AnalyticsTracker;
import com.priberio.analytics.EventParam;
import com.priberio.base.BaseEntity2;
import com.priberio.database.FeedListener;
import com.priberio.database.FeedLoader;
import com.priberio.database.FeedRequest;
import com.priberio.global.GlobalContext;
import com.priberio.log.ErrorLogger;
import com.priberio.media.ImageLoader;
import com.priberio.media.ImageSize;
import com.priberio.scheme.PriberioPost;
import com.priberio.session.UserSession;
import com.priberio.ui.binding.FeedType;
import com.priberio.ui.widget.RelativeLayoutThatCanInterceptcAllTouchEvents;
import com.priberio.ui.widget.imageview.GalleryImageView;
import com.priberio.ui.widget.video.PriberioVideoView;
import com.priberio.ui.widget.video.VideoActivityIndicator;
import com.priberio.ui.widget.video.InlineVideoPlayer;

public final class VideoPageView extends FrameLayout implements View.OnClickListener, AspectRatioSource {

  // bound objects
  public PageListener listener = new PageListener() {
  };
  /**
   * Receives posts from fresh load results; it is shared with the adapter, which set its position.
   */
  PageItemUpdater pageUpdater;
  /**
   * Null until the first bind and then used as the sign that the layout is inflated, so a second
   * callback rebinds without adding a second copy.
   */
  private LayoutInflater inflater;

  // video objects
  private ImageView playIcon;
  private PriberioVideoView videoView;
  private RelativeLayoutThatCanInterceptcAllTouchEvents touchLayout;
  private ImageView fullScreenImage;
  private ImageView embeddedPlayIcon;

  private ImageLoader imageLoader;
  private PriberioPost post;

  public VideoPageView(final Context context, final PriberioPost post, final PageItemUpdater pageUpdater, MediaPageAdapter mediaPageAdapter) {
    super(context);
    this.pageUpdater = pageUpdater;

    imageLoader = GlobalContext.getImageCache(ImageSize.BIG, false);

    // Request keyed by the post id under the media page feed type.
    FeedRequest feedRequest = new FeedRequest(FeedType.MEDIA_PAGE, post.getId(), -1, false);
    FeedLoader.loadFeedWithItem(feedRequest, new FeedListener() {

      @Override
      public void onLoaded(BaseEntity2 base) {
        // onLoaded only binds, while onResult also writes the post back into the feed through the
        // updater before binding.
        PriberioPost post = (PriberioPost) base;
        VideoPageView.this.bindPost(context, post);
      }

      @Override
      public void onResult(BaseEntity2 base) {
        VideoPageView.this.pageUpdater.onPostChanged((PriberioPost) base);
        PriberioPost post = (PriberioPost) base;
        VideoPageView.this.bindPost(context, post);
      }

      @Override
      public void onLoadedWithPost(BaseEntity2 base, PriberioPost c) {
      }

    }, context, post);

  }

  /**
   * Synchronized on the view, so bindings from the two loader callbacks run one at a time.
   */
  synchronized final void bindPost(final Context context, final PriberioPost post) {
    this.post = post;
    if (inflater == null) {
      inflater = LayoutInflater.from(context);
      inflater.inflate(R.layout.video_atom_fullscreen, this, true);
    }

    // Re-tagged with the loaded post's id, which the adapter and the fragment look up.
    this.setTag(this.post.getId());
    playIcon = (ImageView) findViewById(R.id.video_icon);
    videoView = (PriberioVideoView) findViewById(R.id.videoview);
    fullScreenImage = (ImageView) findViewById(R.id.image_full_screen);
    embeddedPlayIcon = (ImageView) findViewById(R.id.video_icon_in_embedded_video);
    VideoActivityIndicator border = (VideoActivityIndicator) findViewById(R.id.video_activity_indicator);

    if (videoView != null && border != null)
      videoView.setActivityIndicator(border);
    border.showThumbnail(post.getThumbUrl(), imageLoader, ImageView.ScaleType.FIT_CENTER);

    touchLayout = (RelativeLayoutThatCanInterceptcAllTouchEvents) findViewById(R.id.video_relative_layout);
    // The interceptor handles touch downs on this layout and pauses a video that is playing.
    touchLayout.setInterceptor(new VideoTouchInterceptor(videoView, embeddedPlayIcon, fullScreenImage, touchLayout));
    touchLayout.setAllowIntercept(false);
    if (this.post.isVideo()) {
      playIcon.setVisibility(VISIBLE);
      // The video URL is stored in the icon's tag and read back in onClick.
      playIcon.setTag(this.post.getVideoUrl());
      playIcon.setOnClickListener(this);
    } else {
      playIcon.setVisibility(GONE);
    }

    refreshThumbnail();
  }

  @Override
  public void onClick(final View v) {
    switch (v.getId()) {
      case R.id.video_icon: {
        // Playback is allowed for public owners, owners the user follows (isFollowed() == 1) or
        // the user's own posts; otherwise the tap does nothing.
        if (!post.getOwner().isPrivate() || post.getOwner().isFollowed() == 1 || post.getOwner().getId().longValue() == UserSession.getInstance().getId()) {
          try {
            String videoTag = (String) v.getTag();
            // Any exception while creating the player is logged and the click ends there.
            new InlineVideoPlayer(embeddedPlayIcon, fullScreenImage, videoView, touchLayout, playIcon, videoTag, getContext(), post.getThumbUrl(), post.getCreatedDate(), post.isRepeat());
          } catch (final Exception ex) {
            ErrorLogger.logError("VideoPageView", "Could not create inline video player", ex);
          }
          break;
        } else {
          break;
        }
      }
    }
  }

  public void refreshThumbnail() {
    // Stops any running slideshow first and then starts it again from the preview items and
    // thumbnail; non-video posts are left as they are.
    if (post.isVideo()) {
      ((GalleryImageView) findViewById(R.id.media_thumb)).stopSlideshow();
      ((GalleryImageView) findViewById(R.id.media_thumb)).startSlideshow(post.getVideoPreviewItems(), post.getThumbUrl(), false);
    }
  }

  public final void onPageLeft() {
    if (post.isVideo()) {
      ((GalleryImageView) findViewById(R.id.media_thumb)).stopSlideshow();
    }
    // Logs a page-left event with the feedback flag fixed at "no", for video and non-video posts
    // alike.
    AnalyticsTracker.getInstance().logEvent(AnalyticsEvent.MEDIA_PAGE_LEFT, new EventParam("did_dragged_feedback_section", "no"));
  }

  @Override
  public final float getAspectRatio() {
    // Height over width from the post data; for example, 1280 wide by 720 high gives 0.5625.
    return (float) post.getHeigth().intValue() / (float) post.getWidth().intValue();
  }

  @Override
  protected void onLayout(final boolean changed, final int left, final int top, final int right, final int bottom) {
    super.onLayout(changed, left, top, right, bottom);
  }
}
