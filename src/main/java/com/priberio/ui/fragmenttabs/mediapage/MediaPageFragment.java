/*
 * Full-screen fragment that pages through a feed handed over by setPendingPosts, which must be
 * called before the view is created. onCreateView takes and clears that pending feed and position,
 * and it closes the fragment with an error toast when they give no valid page. It wires a
 * MediaPageAdapter into the pager, refreshes the feed as the user nears its end, and resets an
 * image page's zoom once the pager settles elsewhere. When hidden it reports the position back to
 * the opening list, stops video slideshows and logs the pages seen; on back it sets closing bounds
 * from the current aspect.
 */
package com.priberio.ui.fragmenttabs.mediapage;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.priberio.R;
import com.priberio.analytics.AnalyticsEvent;
import com.priberio.analytics.AnalyticsTracker;
import com.priberio.analytics.EventParam;
import com.priberio.base.PostCollection;
import com.priberio.config.ConfigurationManager;
import com.priberio.log.ErrorLogger;
import com.priberio.network.conversation.ListResponse;
import com.priberio.network.feed.SwitchableFeed;
import com.priberio.network.request.Callback;
import com.priberio.network.request.ParsedResponse;
import com.priberio.ui.Navigation;
import com.priberio.ui.SafeRunnable;
import com.priberio.ui.binding.FeedType;
import com.priberio.ui.binding.FeedRequest;
import com.priberio.ui.bounds.TimedBounds;
import com.priberio.ui.fragmenttabs.BaseFeedFragment;
import com.priberio.ui.fragmenttabs.roottabactivity.RootTabActivity;
import com.priberio.ui.widget.imageview.GalleryImageView;
import com.priberio.ui.widget.panandzoomimageview.ImageViewTouch;
import com.priberio.ui.widget.panandzoomimageview.ImageViewTouchViewPager;
import com.priberio.ui.widget.switchablefeed.PendingScrollTarget;
import com.priberio.util2.DisplayUtils;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class MediaPageFragment extends BaseFeedFragment {

  SwitchableFeed<PostCollection, ListResponse<PostCollection>> posts;
  MediaPageAdapter adapter;
  private int position;
  private PendingScrollTarget switchableController;
  /**
   * Distinct page indexes selected during this visit; their count goes into the analytics event in
   * onTabHidden.
   */
  Set<Integer> viewedPages;
  /**
   * Page whose zoom is reset when the pager settles elsewhere; it is -1 until the first settle,
   * and onTabHidden falls back to the adapter position while it is -1.
   */
  int lastTouchedPage = -1;
  ImageViewTouchViewPager mediaPager;
  /**
   * Static hand-off slot that onCreateView clears once consumed, so a fragment created without a
   * new setPendingPosts call gets no feed and closes.
   */
  private static SwitchableFeed<PostCollection, ListResponse<PostCollection>> pendingPosts = null;
  private static int pendingPosition;
  /**
   * How close to the end of the feed a selected page must be to trigger a refresh; configured,
   * default 0.
   */
  int preloadThreshold = ConfigurationManager.getInstance().getInt("Mediapage.LoadNextPageScreensThreshold", 0);

  @Override
  public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
    final Bundle bd = getArguments();
    if (bd != null && bd.containsKey("switchable_controller")) {
      // Optional target that receives the final position and the closing bounds for the list that
      // opened this page.
      switchableController = (PendingScrollTarget) bd.getSerializable("switchable_controller");
    }

    int top = bd.getInt("top");
    int left = bd.getInt("left");
    int width = bd.getInt("width");
    int height = bd.getInt("height");
    // Start rectangle for the adapter's entry animation, built from the bounds passed in the
    // arguments.
    TimedBounds timedBounds = new TimedBounds(top, left, width, height, 0);

    // take the pending feed and check if it is valid
    posts = pendingPosts;
    position = pendingPosition;
    pendingPosts = null;
    pendingPosition = 0;

    List<PostCollection> lst = posts == null ? null : posts.getItemsCopy();

    // Valid only with a non-empty feed and a position inside it.
    final boolean checkData = lst != null && !lst.isEmpty() && position >= 0 && position < lst.size();

    if (!checkData) {
      // kill fragment
      Navigation.showToastResource(getActivity(), R.string.mediapage_error_loading, Toast.LENGTH_LONG);
      // Leaves after one second so the toast can show; an empty view is returned meanwhile.
      Navigation.postDelayed(new SafeRunnable() {
        @Override
        public final void safeRun() {
          getActivity().onBackPressed();
        }
      }, 1000);
      return new View(getActivity());
    }

    viewedPages = new HashSet<Integer>();

    rootView = inflater.inflate(R.layout.fullscreen_container, container, false);
    mediaPager = (ImageViewTouchViewPager) rootView;
    adapter = new MediaPageAdapter(posts, position, timedBounds, rootView);
    mediaPager.setAdapter(adapter);
    // Passing false jumps straight to the position without a scroll animation.
    mediaPager.setCurrentItem(position, false);
    mediaPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
      // Feed size at the last refresh request; it blocks repeat requests for the same size until
      // the refresh answers and resets it to 0.
      int lastRequestedSize;

      @Override
      public void onPageScrolled(int position, float arg1, int arg2) {
      }

      @Override
      public void onPageSelected(int i) {
        viewedPages.add(i);

        final int size = posts.getItems().size();
        // With size 20 and threshold 3, selecting page 18 or 19 (index above 17) triggers a
        // refresh.
        boolean isLastPage = i > size - preloadThreshold;
        boolean isLastRequestedSize = size == lastRequestedSize;
        if (isLastPage && !isLastRequestedSize) {
          lastRequestedSize = size;
          // refresh
          posts.refresh(new Callback() {
            @Override
            public void onDone(final ParsedResponse response) {
              // Reset so the next near-end selection can request again even if the size did not
              // grow.
              lastRequestedSize = 0;
              // The adapter is updated on the UI thread because notifyDataSetChanged rebuilds
              // views.
              runOnUiThreadSafely(new SafeRunnable() {
                @Override
                public void safeRun() {
                  // update the page count and pages
                  adapter.notifyDataSetChanged();
                }
              });
            }
          });
        }
      }

      @Override
      public void onPageScrollStateChanged(final int arg0) {
        // Acts when a swipe is released and the pager is settling, when getCurrentItem already
        // gives the target page.
        if (arg0 == ViewPager.SCROLL_STATE_SETTLING) {
          boolean before = lastTouchedPage == mediaPager.getCurrentItem();
          if (before) {
            // do nothing, we're still on the same page
          } else {
            try {
              // Looks up the page being left by its position tag; video pages carry post-id tags,
              // so they are not found here.
              final ImageViewTouch view = (ImageViewTouch) mediaPager.findViewWithTag("image#" + lastTouchedPage);
              if (view != null) {
                // Returns that page to scale 1 so it is fitted again when the user comes back.
                view.zoomTo(1.0f, 1.0f);
              }
              lastTouchedPage = mediaPager.getCurrentItem();
            } catch (ClassCastException ex) {
              ErrorLogger.logError("FragmentPostFullScreen", "This view pager should have only ImageViewTouch as a children.", ex);
            }
          }
        }
      }
    });

    return rootView;
  }

  @Override
  protected View createHeaderView() {
    return null;
  }

  @Override
  protected boolean hasSnapTabs() {
    return false;
  }

  @Override
  protected boolean hasTopBar() {
    return false;
  }

  @Override
  protected void bindFeed() {
  }

  @Override
  protected void onTabsReady() {
  }

  @Override
  protected void updateStoryBar(boolean animatedUpdate) {
  }

  @Override
  protected void onTabChanged(int selectedTabPosition) {
  }

  @Override
  public void updateTabBar() {
    // This full-screen page hides both the snap tabs and the top bar.
    RootTabActivity.setSnapTabsVisible(hasSnapTabs());
    ((RootTabActivity) hostActivity).setTopBarVisible(hasTopBar());
  }

  @Override
  protected boolean shouldShowNewItems() {
    return false;
  }

  @Override
  protected String getFeedName() {
    return "media_page";
  }

  @Override
  protected void onFeedLoaded() {
  }

  @Override
  protected void refreshFeed() {
  }

  @Override
  protected List<View> getPageViews() {
    return null;
  }

  @Override
  public FeedRequest getScreenInfo() {
    return new FeedRequest(FeedType.MEDIA_PAGE, 0);
  }

  @Override
  public final void setupTabs() {
    super.setupTabs();
    // Restarts the current video page's slideshow, and at position 0 with a second child present
    // also refreshes the next page if it is a video.
    if (adapter != null) {
      if (adapter.getCurrentVideo() != null) {
        adapter.getCurrentVideo().refreshThumbnail();
      }
      if (adapter.getCurrentPosition() == 0 && mediaPager.getChildAt(1) != null) {
        adapter.playAdjacentVideo();
      }
    }
  }

  @Override
  public void onTabHidden() {
    super.onTabHidden();
    if (switchableController != null) {
      if (adapter != null) {
        // Prefers the last settled page and falls back to the adapter's primary position before
        // any settle.
        int pos = lastTouchedPage == -1 ? adapter.getCurrentPosition() : lastTouchedPage;
        switchableController.setPosition(pos);
      }
    }

    // stop the thumbnail slideshows of video pages
    runOnUiThreadSafely(new SafeRunnable() {

      @Override
      public final void safeRun() {
        if (posts != null) {
          for (final PostCollection c : posts.getItemsCopy()) {
            if (c.isVideo()) {
              // Video pages are found by their post-id tag; pages the pager has already destroyed
              // return null and are skipped.
              final VideoPageView vw = (VideoPageView) mediaPager.findViewWithTag(c.getId());
              if (vw != null) {
                final GalleryImageView iv = (GalleryImageView) vw.findViewById(R.id.media_thumb);
                if (iv != null) {
                  iv.stopSlideshow();
                }
              }
            }
          }
        }
      }
    });

    if (viewedPages != null) {
      AnalyticsTracker.getInstance().logEvent(AnalyticsEvent.PAGING_POST_DONE, new EventParam("pages", String.valueOf(viewedPages.size() + 1)));
    }
  }

  @Override
  public boolean handleBackPressed() {
    if (adapter != null) {
      // Recomputes the centered fit that the entry animation uses from the primary page's aspect;
      // for example, 0.5 on a 1080x1920 screen gives 1080x540 at top 690.
      final float f = adapter.getAspect();
      int imageWidth = DisplayUtils.shorterSidePx;
      int imageHeight = DisplayUtils.longerSidePx;

      if (f > (float) imageHeight / imageWidth) {
        imageWidth = (int) (imageHeight / f);
      } else {
        imageHeight = (int) (imageWidth * f);
      }

      int top = (DisplayUtils.longerSidePx - imageHeight) / 2;
      int left = (DisplayUtils.shorterSidePx - imageWidth) / 2;

      TimedBounds tb = new TimedBounds(top, left, imageWidth, imageHeight, 0);
      // The closing bounds go to the opening list when one is set, otherwise to the host activity.
      if (switchableController != null) {
        switchableController.setTarget(tb);
      } else {
        ((RootTabActivity) hostActivity).setClosingBounds(tb);
      }
    }
    return super.handleBackPressed();
  }

  /**
   * Must be called before the fragment's view is created; the values are static and shared by
   * every instance.
   */
  public static void setPendingPosts(SwitchableFeed<PostCollection, ListResponse<PostCollection>> posts, int position) {
    pendingPosts = posts;
    pendingPosition = position;
  }
}
