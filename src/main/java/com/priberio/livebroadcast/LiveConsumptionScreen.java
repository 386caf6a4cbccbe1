/*
 * Shows a live broadcast post with its video header and comment list. onCreate reads an
 * "entity_id" extra and fetches the post, then its comments. Once both have arrived and the
 * activity is not stopped, it builds the media header, starts the live feedback connection and
 * fills the list through a CommentCollection shared with the adapter. The feedback controller then
 * reports view, comment, love and repost counts through the listener callbacks, each posted to the
 * UI thread. Rotation is handled in place: landscape moves the comment items into savedComments,
 * and portrait puts them back.
 */
package com.priberio.livebroadcast;

import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.view.ViewParent;
import android.view.WindowManager;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.priberio.R;
import com.priberio.analytics.FeedScreen;
import com.priberio.conversation.controller.FetchingManager;
import com.priberio.global.GlobalContext;
import com.priberio.media.ImageSize;
import com.priberio.network.conversation.CommentListResponse;
import com.priberio.network.feed.CommentCollection;
import com.priberio.network.request.CancelProtectedGetRequest;
import com.priberio.network.request.Callback;
import com.priberio.network.request.GetPostCommentsRequest;
import com.priberio.network.request.ParsedResponse;
import com.priberio.network.response.PostResult;
import com.priberio.scheme.PriberioComment;
import com.priberio.scheme.PriberioPost;
import com.priberio.scheme.PriberioUser;
import com.priberio.ui.Navigation;
import com.priberio.ui.SafeRunnable;
import com.priberio.ui.SmartActivity;
import com.priberio.ui.dialog.TextBoxDialog;
import com.priberio.ui.widget.feedback.MentionListener;
import com.priberio.ui.widget.mediaatom.LiveMediaAtom;
import com.priberio.ui.widget.newstoriesindicator.NotificationsBarIndicator;
import com.priberio.ui.widget.quickactiononmedia.QuickActionOnMedia;
import com.priberio.ui.widget.switchablefeed.fakeitem.InformationView;
import com.priberio.ui.widget.textbox.TextBoxCallback;
import com.priberio.ui.widget.textbox.TextBoxType;
import com.priberio.ui.widget.topbar.TopBar;
import com.priberio.ui.widget.topbar.TopBarLiveScreen;
import com.priberio.livebroadcast.xmpp.LiveFeedbackController;
import com.priberio.livebroadcast.xmpp.LiveFeedbackListener;
import com.priberio.util2.DisplayUtils;

import java.util.ArrayList;
import java.util.List;

public class LiveConsumptionScreen extends SmartActivity implements LiveFeedbackListener {

  /**
   * The layout currently applied; onConfigurationChanged compares it with the new configuration,
   * so an event for the orientation already shown changes nothing.
   */
  Orientation orientation = Orientation.PORTRAIT;

  PriberioPost post;
  ListView mainList;
  /**
   * Taken from the video player on the first switch to landscape and put back on each return to
   * portrait.
   */
  private RelativeLayout.LayoutParams portraitParams;
  private RelativeLayout.LayoutParams landscapeParams;
  /**
   * Holds the comments while in landscape; comments that arrive meanwhile are prepended here
   * instead of to the visible collection.
   */
  List<PriberioComment> savedComments;
  LiveCommentListAdapter adapter;
  CommentCollection commentCollection;
  QuickActionOnMedia commentButton;
  QuickActionOnMedia loveButton;
  QuickActionOnMedia repostButton;
  InformationView infoView;
  TextBoxDialog commentComposer;
  /**
   * When false, the next onStop keeps media and chat running; onStop sets it back to true, so
   * ignoreNextStop covers only one stop.
   */
  private boolean playOnStop = true;
  /**
   * Set in onStop and cleared in onResume; the comment callback checks it before building views,
   * and VideoTextureView reads it through isStopped before starting playback.
   */
  boolean stopped;
  private LiveFeedbackController chatConnection;
  protected String viewersLabel;
  RelativeLayout actionBar;
  TextView viewsCounter;
  TopBar topBar;
  NotificationsBarIndicator storyBar;
  VideoTextureView videoPlayer;
  LiveInvitationQueue liveController;

  LiveMediaAtom mediaAtom;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);

    // Keeps the display awake while the broadcast is on screen.
    getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

    setContentView(R.layout.live_consumption_screen);

    topBar = (TopBar) findViewById(R.id.top_bar);

    topBar.setContent(new TopBarLiveScreen(this), null, null);

    storyBar = topBar.getNewStoriesIndicator();

    View closeBt = storyBar.findViewById(R.id.story_bar_close_btn);
    closeBt.setOnClickListener(new View.OnClickListener() {

      @Override
      public final void onClick(View v) {
        // The close button dismisses the pending live invitation with true, while a tap on the bar
        // itself passes false.
        liveController.dismissInvitation(true);
      }
    });

    storyBar.setOnClickListener(new View.OnClickListener() {

      @Override
      public final void onClick(View v) {
        if (storyBar.isBarShown() == true) {
          if (storyBar.getLiveBroadcast() != null) {
            liveController.dismissInvitation(false);
            // The broadcast's timestampMillis serves as the entity id passed to the new live
            // screen.
            long entityId = storyBar.getLiveBroadcast().timestampMillis;
            Navigation.openLiveConsumption(LiveConsumptionScreen.this, entityId);
          }
        }
      }
    });

    Bundle extras = getIntent().getExtras();
    if (extras != null && extras.containsKey("entity_id")) {
      // The -1 default and the check below send a negative id to the error toast and finish.
      long entityId = getIntent().getExtras().getLong("entity_id", -1);

      if (entityId < 0) {
        Navigation.showToastResource(this, R.string.general_error_msg, Toast.LENGTH_SHORT);
        finish();
      } else {
        // The post fetch runs only when no post is loaded yet.
        if (post == null) {
          final LiveConsumptionScreen that = this;
          new CancelProtectedGetRequest(new Callback() {

            @Override
            public void onDone(ParsedResponse response) {
              final PostResult result = (PostResult) response;
              // A null result, or one without a post, closes the screen after a toast posted
              // through runOnUiThread.
              if (result == null || result.getPost() == null) {
                runOnUiThread(new SafeRunnable() {

                  @Override
                  public final void safeRun() {
                    // When a result exists but has no post, the text from getPostId is shown;
                    // otherwise the no-network message is shown.
                    if (result != null && result.getPostId() != null) {
                      Navigation.showToastText(that, result.getPostId(), Toast.LENGTH_SHORT);
                    } else {
                      Navigation.showToastResource(that, R.string.no_network_connection_toast, Toast.LENGTH_SHORT);
                    }
                    finish();
                  }
                });
              } else {
                // The post is stored before the comments request, so the nested callback,
                // startChat and initMainPost all see it.
                post = result.getPost();

                new GetPostCommentsRequest(new Callback() {
                  @Override
                  public final void onDone(ParsedResponse parsedComments) {
                    final CommentListResponse response = (CommentListResponse) parsedComments;
                    runOnUiThread(new SafeRunnable() {

                      @Override
                      public final void safeRun() {
                        if (response != null && response.getItems() != null) {
                          // When the post already has a comment list, it is cleared and refilled
                          // in place with the fetched items.
                          List<PriberioComment> comments = post.getPostToComments();
                          if (comments == null) {
                            comments = new ArrayList<PriberioComment>();
                          } else {
                            comments.clear();
                          }
                          comments.addAll(response.getItems());
                        }

                        // If the activity stopped while the requests were in flight, the views are
                        // not built here.
                        if (!stopped) {
                          infoView = (InformationView) findViewById(R.id.live_information_view);

                          // Opens the live feedback connection for the loaded post; its callbacks
                          // update the counters and the comment list.
                          startChat();

                          mainList = (ListView) findViewById(R.id.live_main_container);
                          // The media atom becomes the list header and takes over the quick-action
                          // bar that onCreate looks up.
                          mediaAtom = new LiveMediaAtom(that, post, FeedScreen.LIVE_BROADCAST_CONSUMPTION, topBar);
                          mediaAtom.attachQuickActions(actionBar);
                          mainList.addHeaderView(mediaAtom);

                          viewsCounter = (TextView) findViewById(R.id.views_counter);
                          videoPlayer = (VideoTextureView) findViewById(R.id.live_video_player);

                          // Needs mainList already assigned, since initMainPost ends by attaching
                          // the adapter to it.
                          initMainPost(post);

                          // The information view is hidden once the post content is in place.
                          infoView.setVisibility(View.GONE);
                        }
                      }
                    });

                  }
                }, post.getId());
              }

            }
          }, entityId);
        }
      }
    } else {
      Navigation.showToastResource(this, R.string.general_error_msg, Toast.LENGTH_SHORT);
      finish();
    }

    actionBar = (RelativeLayout) findViewById(R.id.live_action_bar);
    actionBar.setPadding(0, 0, 0, 0);
    commentButton = (QuickActionOnMedia) actionBar.findViewById(R.id.media_atom_comment_btn);
    loveButton = (QuickActionOnMedia) actionBar.findViewById(R.id.media_atom_love_btn);
    repostButton = (QuickActionOnMedia) actionBar.findViewById(R.id.media_atom_repost_btn);

    int statusBarHeight = 0;
    // Looks up the platform's status_bar_height dimension by name; when it is absent the id is 0
    // and the height stays 0.
    int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
    if (resourceId > 0) {
      statusBarHeight = getResources().getDimensionPixelSize(resourceId);
    }
    // Landscape video size: height is the short side less the status bar, width is 16:9 of the
    // short side. Example: short side 1080 and status bar 72 give 1920 × 1008.
    int height = DisplayUtils.shorterSidePx - statusBarHeight;
    int width = Math.round(DisplayUtils.shorterSidePx * (16 / 9f));

    // onViewCountChanged appends a space and the count to this label.
    viewersLabel = this.getResources().getString(R.string.media_atom_viewers) + ':';
    landscapeParams = new RelativeLayout.LayoutParams(width, height);

    liveController = LiveInvitationQueue.getInstance();
  }

  /**
   * Creates the feedback controller once and reuses it on later starts; until the post has loaded
   * it does nothing, so onResume's early call is harmless.
   */
  final void startChat() {
    if (post != null) {
      if (chatConnection == null) {
        chatConnection = new LiveFeedbackController(post, this);
      }
      chatConnection.start();
    }
  }

  private void stopChat() {
    // The controller is only stopped, not dropped, so the next startChat restarts the same
    // instance.
    if (chatConnection != null) {
      chatConnection.stop();
    }
  }

  /**
   * Copies the post's comments into a new CommentCollection that backs the adapter; later
   * rotations and chat callbacks edit this collection's item list directly and then notify the
   * adapter.
   */
  private void initMainPost(PriberioPost post) {
    adapter = new LiveCommentListAdapter(this);
    commentCollection = new CommentCollection(post.getId());
    commentCollection.getItems().addAll(post.getPostToComments());
    adapter.setDataSource(commentCollection);
    adapter.notifyDataSetChanged();
    adapter.setPost(post);

    final PriberioPost p = post;
    // A mention opens a comment composer whose params carry the post id and the mentioned slug; it
    // is kept in a field so onReset can dismiss it.
    adapter.setFeedbackCallback(new MentionListener() {

      @Override
      public final void onMention(String slug) {
        Bundle params = new Bundle();
        params.putLong("post_id", p.getId());
        params.putString("mentioned_user", slug);

        commentComposer = new TextBoxDialog(LiveConsumptionScreen.this, TextBoxType.COMMENT, new TextBoxCallback() {

          @Override
          public final void onResult(boolean success, Object result) {
          }

          @Override
          public final void onReset() {
            commentComposer.dismiss();
          }
        }, params);

        commentComposer.clearText();
        commentComposer.setCancelBehavior(true, true);
        commentComposer.show();
      }
    });

    mainList.setAdapter(adapter);
  }

  @Override
  public void onConfigurationChanged(Configuration newConfig) {
    super.onConfigurationChanged(newConfig);

    // Acts only once the list is built and the post is still live.
    if (mainList != null && post != null && post.isLive()) {
      Orientation tempOrientation = null;
      // Only a real switch between portrait and landscape goes on; any other pairing returns
      // early, for example a second landscape event while already in landscape.
      if (orientation == Orientation.LANDSCAPE && newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
        orientation = Orientation.PORTRAIT;
      } else if (orientation == Orientation.PORTRAIT && newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
        orientation = Orientation.LANDSCAPE;
        if (portraitParams == null) {
          // Saves the portrait params before the landscape ones replace them.
          portraitParams = (RelativeLayout.LayoutParams) videoPlayer.getLayoutParams();
        }
      } else {
        return;
      }

      tempOrientation = orientation;

      if (tempOrientation == Orientation.LANDSCAPE) {
        try {
          // Hides the parent of the title view; any failure, such as the title view being absent,
          // is ignored.
          ViewParent sherlockActionbarTopParent = findViewById(android.R.id.title).getParent();
          ((View) sherlockActionbarTopParent).setVisibility(View.GONE);
        } catch (Exception e) {
        }
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
        findViewById(R.id.live_consumption_main_container).setBackgroundColor(getResources().getColor(R.color.black));
        // Sets the comments aside and empties the visible list, so landscape shows only the video
        // header.
        savedComments = commentCollection.getItemsCopy();
        commentCollection.getItems().clear();
        adapter.notifyDataSetChanged();
        actionBar.setBackgroundColor(getResources().getColor(R.color.black_70));
        videoPlayer.setLayoutParams(landscapeParams);
        mediaAtom.applyLayoutParams(landscapeParams);

      } else {
        try {
          ViewParent sherlockActionbarTopParent = findViewById(android.R.id.title).getParent();
          ((View) sherlockActionbarTopParent).setVisibility(View.VISIBLE);
        } catch (Exception e) {
        }
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        findViewById(R.id.live_consumption_main_container).setBackgroundColor(getResources().getColor(R.color.priberio_common_bckg_color));
        // Restores the comments saved on entering landscape, including any prepended meanwhile,
        // then clears the saved list.
        commentCollection.getItems().addAll(savedComments);
        adapter.notifyDataSetChanged();
        if (savedComments != null) {
          savedComments.clear();
        }
        actionBar.setBackgroundColor(getResources().getColor(R.color.white));
        videoPlayer.setLayoutParams(portraitParams);
        mediaAtom.applyLayoutParams(portraitParams);
      }

      ((RelativeLayout.LayoutParams) mainList.getLayoutParams()).bottomMargin = tempOrientation == Orientation.LANDSCAPE ? 0 : getResources()
          .getDimensionPixelSize(R.dimen.action_bar_in_live_broadcast_screen_height);

      ((RelativeLayout.LayoutParams) mainList.getLayoutParams()).topMargin = tempOrientation == Orientation.LANDSCAPE ? 0 : getResources()
          .getDimensionPixelSize(R.dimen.top_bar_regular_height);

      ((RelativeLayout.LayoutParams) topBar.getLayoutParams()).topMargin = tempOrientation == Orientation.LANDSCAPE ? this.getResources()
          .getDimensionPixelSize(R.dimen.top_bar_regular_height_with_minus_margin_minus) : getResources().getDimensionPixelSize(
          R.dimen.story_bar_hidden_top_margin_minus);
      // The media atom is told of the new orientation only after all layout params and margins are
      // set.
      mediaAtom.onOrientationChanged(tempOrientation);
    }

  }

  @Override
  protected void onResume() {
    // Clears stopped before anything else, so the callbacks and playback started from here are not
    // blocked.
    stopped = false;
    startChat();
    if (mediaAtom != null) {
      mediaAtom.buildActionSheet();
    }
    liveController.attachIndicator(storyBar);

    // The around-me timer is paused while this screen is in front and restarted in onStop.
    FetchingManager.getInstance().stopAroundMeTimer();
    super.onResume();
  }

  @Override
  protected void onStop() {
    stopped = true;
    // Normally releases the media and stops the chat; after ignoreNextStop both keep running
    // through this one stop.
    if (playOnStop == true) {
      if (mediaAtom != null) {
        mediaAtom.release();
      }
      stopChat();
    }
    playOnStop = true;

    FetchingManager.getInstance().startAroundMeTimer();
    super.onStop();
  }

  @Override
  public final void onLiveEnded() {
    // When the broadcast ends, this releases the player and the chat and shows the media atom's
    // was-live state; it does nothing if the header was never built.
    if (mediaAtom != null) {
      mediaAtom.release();
      stopChat();
      GlobalContext.getImageLoader(ImageSize.BIG);
      mediaAtom.showWasLive(true);
    }
  }

  @Override
  public final void onViewCountChanged(final int value) {
    runOnUiThread(new SafeRunnable() {

      @Override
      public final void safeRun() {
        // The counter is revealed on the first update. Example: a value of 42 gives the label, a
        // space, then "42".
        if (viewsCounter.getVisibility() == View.GONE) {
          viewsCounter.setVisibility(View.VISIBLE);
        }
        String text = viewersLabel + ' ' + String.valueOf(value);
        viewsCounter.setText(text);
      }
    });

  }

  @Override
  public final void onCommentsLoaded(final List<PriberioComment> comments, final int count) {
    runOnUiThread(new SafeRunnable() {

      @Override
      public final void safeRun() {
        if (commentButton != null) {
          // The counter shows at least the integer parsed from the
          // live_consumption_screen_min_viewers string. Example: a minimum of 5 with a count of 3
          // shows 5.
          commentButton.setCounter(Math.max(count,
              Integer.parseInt(getResources().getString(R.string.live_consumption_screen_min_viewers))));
          if (comments != null) {
            // New comments go to the top of the list; in landscape they are prepended to
            // savedComments, so they appear when portrait restores the list.
            if (orientation == Orientation.LANDSCAPE) {
              savedComments.addAll(0, comments);
            } else {
              commentCollection.getItems().addAll(0, comments);
              adapter.notifyDataSetChanged();
            }
          }
        }
      }
    });

  }

  @Override
  public final void onLovesLoaded(final List<PriberioUser> loves, final int count) {
    runOnUiThread(new SafeRunnable() {

      @Override
      public final void safeRun() {
        loveButton.setCounter(count);
      }
    });

  }

  @Override
  public final void onRepostsLoaded(final List<PriberioUser> reposts, final int count) {
    runOnUiThread(new SafeRunnable() {

      @Override
      public final void safeRun() {
        repostButton.setCounter(count);
      }
    });
  }

  @Override
  public final void onFollowersLoaded(List<PriberioUser> followers) {
  }

  /**
   * Lets the caller keep the broadcast running across the next onStop only.
   */
  public final void ignoreNextStop() {
    playOnStop = false;
  }

  /**
   * Read by VideoTextureView before it starts playback.
   */
  public final boolean isStopped() {
    return stopped;
  }
}
