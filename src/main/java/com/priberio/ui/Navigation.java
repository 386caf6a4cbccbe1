/*
 * Static helpers that open screens and show toasts for the app. Most methods pack their arguments
 * into a Bundle under fixed string keys and hand it, with a fragment class name, to
 * RootTabActivity.openFragment; openMediaAtom uses openOverlayFragment instead. The camera, URL,
 * video and live openers start activities, either through an Intent or through the ActivityStarter
 * chain. The user, channel, place, city and media-atom openers log an ITEM_TAP analytics event
 * when a source screen is given. The toast helpers post their work to the activity's UI thread
 * inside a SafeRunnable, so they can be called from any thread.
 */
package com.priberio.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.priberio.R;
import com.priberio.analytics.AnalyticsEvent;
import com.priberio.analytics.AnalyticsSession;
import com.priberio.analytics.AnalyticsTracker;
import com.priberio.analytics.EventParam;
import com.priberio.analytics.FeedScreen;
import com.priberio.camera.CameraActivityImpl;
import com.priberio.camera.CameraHolder;
import com.priberio.config.ConfigurationManager;
import com.priberio.livebroadcast.LiveConsumptionScreen;
import com.priberio.session.UserSession;
import com.priberio.ui.binding.FeedType;
import com.priberio.ui.bounds.TimedBounds;
import com.priberio.ui.fragmenttabs.MeTabFragment;
import com.priberio.ui.fragmenttabs.ChannelFeedFragment;
import com.priberio.ui.fragmenttabs.ChannelFollowersFragment;
import com.priberio.ui.fragmenttabs.CityFeedFragment;
import com.priberio.ui.fragmenttabs.DiscoverTabFragment;
import com.priberio.ui.fragmenttabs.FollowingTabFragment;
import com.priberio.ui.fragmenttabs.PlaceFeedFragment;
import com.priberio.ui.fragmenttabs.ShowToFragment;
import com.priberio.ui.fragmenttabs.TabTag;
import com.priberio.ui.fragmenttabs.UserFollowersTabFragment;
import com.priberio.ui.fragmenttabs.UserScreenFragment;
import com.priberio.ui.fragmenttabs.roottabactivity.RootTabActivity;
import com.priberio.ui.settings.NotificationsMessagesSettingsFragment;
import com.priberio.ui.widget.feedback.FeedbackFragment;
import com.priberio.ui.widget.feedback.FeedbackTab;
import com.priberio.ui.widget.imageview.RecyclingOnlyPreviousDrawableImageView;
import com.priberio.ui.widget.mediaatom.MediaAtomFragment;
import com.priberio.ui.widget.video.VideoPlayerActivity;
import com.priberio.util2.DisplayUtils;
import com.priberio.widget.FontToast;

public final class Navigation {	
	/**
	 * Returns a new ActivityStarter each time; callers chain setters such as setExtras,
	 * setRequestCode and setFinishAfter, then call start(), as openVideoPlayer and WelcomeScreen
	 * do.
	 */
	public static ActivityStarter newActivityBuilder(Activity currentActivity, Class<?> activityToOpen) {
		return new ActivityStarter(currentActivity, activityToOpen);
	}
	
	/**
	 * The live option is offered only when all three conditions hold: API level JELLY_BEAN or
	 * higher, the config flag set (it defaults to false when missing), and the caller passing
	 * true. For example, a caller passing true on API 16 with the flag absent gets false.
	 */
	public static void openCamera(final Context ctx, final long reponseToMedialId,
			boolean showAllowLive, String mediaForComment) {		
		boolean apiSupportsLive = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN);
		boolean liveEnabledInConfig = ConfigurationManager.getInstance().getBoolean("BroadcastLive.LiveBroadcastCreationEnabled", false);
		showAllowLive = apiSupportsLive && liveEnabledInConfig && showAllowLive;
		
		Intent intent = new Intent(ctx, CameraActivityImpl.class);
		intent.setAction("android.media.action.IMAGE_CAPTURE");
		// CLEAR_TOP finishes any activities above an existing camera activity in the task and
		// reuses it. FORWARD_RESULT makes the camera reply to whoever started ctx, not to ctx
		// itself.
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.addFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT);
		intent.putExtra("enable_live_option", showAllowLive);
		
		// -1 means the capture is not a response to any media, and the extra is then left out
		// entirely.
		if (reponseToMedialId != -1) {
			intent.putExtra("response_to_media_id", reponseToMedialId);
		}
		
		intent.putExtra("capture_for_priberio", true);
		
		// A null mediaForComment leaves the extra out; when present, its value is stored as a
		// String.
		if (mediaForComment != null) {
			intent.putExtra("is_media_for_comment", mediaForComment);
		}
		
		// prepare() runs on the calling thread before the camera activity is launched.
		CameraHolder.getInstance().prepare();
				
		ctx.startActivity(intent);
	}

	/**
	 * A null screen makes this a silent no-op. Otherwise the toast is built and shown on the UI
	 * thread, and any exception thrown while doing so is swallowed by SafeRunnable.
	 */
	public static void showToastResource(final Activity screen,
			final int resId, final int duration) {
		
		if (screen != null) {
			screen.runOnUiThread(new SafeRunnable() {
				@Override
				public void safeRun() {
					FontToast.makeFontToast(screen, resId, duration).show();
				}
			});
		}
	}

	/**
	 * Same flow as showToastResource, but it shows literal text instead of a string resource.
	 */
	public static void showToastText(final Activity screen,
			final String text, final int duration) {
		
		if (screen != null) {
			screen.runOnUiThread(new SafeRunnable() {
				@Override
				public void safeRun() {
					FontToast.makeFontToast(screen, text, duration).show();
				}
			});
		}
	}

	/**
	 * If userId equals the signed-in user's id, MeTabFragment opens with no extras and no event is
	 * logged. Any other id opens UserScreenFragment with entity_id set; for example, userId 42
	 * while signed in as 7 opens entity_id 42.
	 */
	public static void openUserPage(RootTabActivity rootActivityFromTab,
			long userId, FeedScreen sourceScreen) {
		
		if (userId == UserSession.getInstance().getId()) {
			rootActivityFromTab.openFragment(MeTabFragment.class.getName(), null);
		} else {
			if (sourceScreen != null) {
				AnalyticsTracker.getInstance().logEvent(AnalyticsEvent.ITEM_TAP, 
						new EventParam("list_name", sourceScreen.getScreenName()),
						new EventParam("object", "user"));
			}
					
			Bundle extras = new Bundle();
			extras.putLong("entity_id", userId);
			final long postId = -1;
			if (postId != -1) {
				extras.putLong("single_post_id", postId);
			}
			
			rootActivityFromTab.openFragment(UserScreenFragment.class.getName(), extras);
		}
	}

	/**
	 * Opens DiscoverTabFragment in slim mode and passes both flags along in the bundle.
	 */
	public static void openSlimMode(RootTabActivity rootActivityFromTab, boolean isFakeTabFragment) {		
		Bundle extras = new Bundle();
		extras.putBoolean("slim_mode_screen", true);
		extras.putBoolean("is_fake_tab_fragment", isFakeTabFragment);
		
		rootActivityFromTab.openFragment(DiscoverTabFragment.class.getName(), extras);
	}
	
	/**
	 * Unlike the fragment openers, this starts VideoPlayerActivity as a separate activity through
	 * ActivityStarter.
	 */
	public static void openVideoPlayer(RootTabActivity rootActivityFromTab, String pathToVideo, 
			int locationInVideo, String videoPlaceholderImageUrl, boolean shouldLoopVideo) {		
		Bundle extras = new Bundle();
		extras.putBoolean("should_loop_video", shouldLoopVideo);
		extras.putString("path_to_video", pathToVideo);
		extras.putInt("location_in_video", locationInVideo);
		extras.putString("video_placeholder_image_url", videoPlaceholderImageUrl);
		
		Navigation.newActivityBuilder(rootActivityFromTab, VideoPlayerActivity.class).setExtras(extras).start();
	}

	/**
	 * Channel, place and city all follow one pattern. First comes an optional ITEM_TAP event
	 * tagged with the object kind, then entity_id goes into the bundle for the matching feed
	 * fragment.
	 */
	public static void openChannel(RootTabActivity rootActivityFromTab,
			long channelId, FeedScreen sourceScreen) {
		if (sourceScreen != null) {
			AnalyticsTracker.getInstance().logEvent(AnalyticsEvent.ITEM_TAP, 
					new EventParam("list_name", sourceScreen.getScreenName()),
					new EventParam("object", "channel"));
		}
				
		Bundle extras = new Bundle();
		extras.putLong("entity_id", channelId);
		final long postId = -1;
		if (postId != -1) {
			extras.putLong("single_post_id", postId);
		}
		
		rootActivityFromTab.openFragment(ChannelFeedFragment.class.getName(), extras);
	}

	/**
	 * Same flow as openChannel, but the event object is "place" and the target is
	 * PlaceFeedFragment.
	 */
	public static void openPlace(RootTabActivity rootActivityFromTab,
			long placeId, FeedScreen sourceScreen) {
		if (sourceScreen != null) {
			AnalyticsTracker.getInstance().logEvent(AnalyticsEvent.ITEM_TAP, 
					new EventParam("list_name", sourceScreen.getScreenName()),
					new EventParam("object", "place"));
		}
		
		Bundle extras = new Bundle();
		extras.putLong("entity_id", placeId);
		final long postId = -1;
		if (postId != -1) {
			extras.putLong("single_post_id", postId);
		}
		 
		rootActivityFromTab.openFragment(PlaceFeedFragment.class.getName(), extras);
	}
	
	/**
	 * Same flow as openChannel, but the event object is "city" and the target is CityFeedFragment.
	 */
	public static void openCity(RootTabActivity rootActivityFromTab,
			long cityId, FeedScreen sourceScreen) {
		if (sourceScreen != null) {
			AnalyticsTracker.getInstance().logEvent(AnalyticsEvent.ITEM_TAP, 
					new EventParam("list_name", sourceScreen.getScreenName()),
					new EventParam("object", "city"));
		}
		
		Bundle extras = new Bundle();
		extras.putLong("entity_id", cityId);
		final long postId = -1;
		if (postId != -1) {
			extras.putLong("single_post_id", postId);
		}
		
		rootActivityFromTab.openFragment(CityFeedFragment.class.getName(), extras);
	}

	/**
	 * The caller's extras are passed through unchanged, including null.
	 */
	public static void openSettings(RootTabActivity rootActivityFromTab, Bundle extras) {
		rootActivityFromTab.openFragment(NotificationsMessagesSettingsFragment.class.getName(), extras);
	}

	/**
	 * FeedbackTab maps to a tab index: LOVERS gives 1, REPOSTS gives 2, and any other value,
	 * including null, gives 0. For example, REPOSTS stores open_tab 2.
	 */
	public static void openFeedback(RootTabActivity rootActivityFromTab, long postId,
			FeedbackTab tabToOpenWith, boolean openKeyboardWhenOpeningFeedbackTab) {
		int openTab = 0;
		
		if (tabToOpenWith == FeedbackTab.LOVERS) {
			openTab = 1;
		} else if (tabToOpenWith == FeedbackTab.REPOSTS) {
			openTab = 2;
		}
		
		Bundle extras = new Bundle();
		extras.putLong("post_id", postId);
		extras.putInt("open_tab", openTab);
		extras.putBoolean("keyboard_up", openKeyboardWhenOpeningFeedbackTab);
		
		rootActivityFromTab.openFragment(FeedbackFragment.class.getName(), extras);
	}

	/**
	 * This stores the id under "user_id", whereas the entity openers use "entity_id".
	 */
	public static void openUserFragment(RootTabActivity rootActivityFromTab, long user_id) {
		Bundle extras = new Bundle();
		extras.putLong("user_id", user_id);
		
		rootActivityFromTab.openFragment(FollowingTabFragment.class.getName(), extras);
	}

	public static void openEntityFragment(RootTabActivity rootActivityFromTab, long entity_id) {
		Bundle extras = new Bundle();
		extras.putLong("entity_id", entity_id);
		
		rootActivityFromTab.openFragment(UserFollowersTabFragment.class.getName(), extras);
	}

	/**
	 * Wraps the name and id in a TabTag stored as a Serializable, and always asks for the text
	 * box.
	 */
	public static void openPairScreen(RootTabActivity rootActivityFromTab, long entityId,
			String entityName) {
		Bundle extras = new Bundle();
		extras.putSerializable("show_to_pair", new TabTag(entityName, entityId));
		extras.putBoolean("show_text_box", true);
		
		rootActivityFromTab.openFragment(ShowToFragment.class.getName(), extras);
	}

	/**
	 * The entity type travels as a Serializable next to the id for ChannelFollowersFragment.
	 */
	public static void openEntityList(RootTabActivity rootActivityFromTab,
			FeedType entityType, long entityId) {
		Bundle extras = new Bundle();
		extras.putLong("entity_id", entityId);
		extras.putSerializable("entity_type", entityType);
		
		rootActivityFromTab.openFragment(ChannelFollowersFragment.class.getName(), extras);
	}

	/**
	 * Opens with the default transition: no custom bounds and a null TimedBounds.
	 */
	public static void openEntityDefault(RootTabActivity rootActivityFromTab,
			long entityId, FeedScreen sourceScreen) {
		openMediaAtom(rootActivityFromTab, entityId, sourceScreen, false, null);		
	}
	
	/**
	 * The fragment opens as an overlay, not as a regular fragment. When
	 * overwriteTransitionAnimation is true, transitionAnimation is dereferenced, so it must not be
	 * null. The analytics event is logged after the fragment opens and carries no "object"
	 * parameter.
	 */
	public static void openMediaAtom(RootTabActivity rootActivityFromTab,
			long entityId, FeedScreen sourceScreen, boolean overwriteTransitionAnimation, TimedBounds transitionAnimation) {
		Bundle extras = new Bundle();
		extras.putLong("entity_id", entityId);
		
		if (overwriteTransitionAnimation) {
			extras.putInt("top", transitionAnimation.top);
			extras.putInt("left", transitionAnimation.left);
			
			extras.putInt("width", transitionAnimation.right);
			extras.putInt("height", transitionAnimation.bottom);
		}
		
		rootActivityFromTab.openOverlayFragment(MediaAtomFragment.class.getName(), extras);

		if (sourceScreen != null) {
			AnalyticsTracker.getInstance().logEvent(
					AnalyticsEvent.ITEM_TAP, 
					new EventParam("list_name", sourceScreen.getScreenName()));
		}
	}
	
	/**
	 * Takes any Activity, not only a RootTabActivity, and starts LiveConsumptionScreen with
	 * entity_id.
	 */
	public static void openLiveConsumption(Activity parent, long entityId) {
		Bundle extras = new Bundle();
		extras.putLong("entity_id", entityId);
	
		newActivityBuilder(parent, LiveConsumptionScreen.class).setExtras(extras).start();
	}

	/**
	 * The analytics session is marked inactive before the external viewer starts. Any exception,
	 * such as no app handling the URI, is caught and shown as a short toast instead.
	 */
	public static void openUrl(RootTabActivity activity, String url) {
		try {
			AnalyticsSession.getInstance().setActive(false);
			
			Intent i = new Intent(Intent.ACTION_VIEW);
			i.setData(Uri.parse(url));
			activity.startActivity(i);
		} catch (Exception e) {
			Navigation.showToastResource(activity, R.string.no_component_found_to_handle_such_an_event, Toast.LENGTH_SHORT);
		}
	}
	
	/**
	 * new Handler() binds to the calling thread's Looper. This must therefore be called on a
	 * thread that has one, and the runnable later runs on that same thread.
	 */
	public static void postDelayed(SafeRunnable runnable, long delayMillis) {
		new Handler().postDelayed(runnable, delayMillis); 
	}

	/**
	 * Sets the height to the shorter screen side divided by 1.82 and rounded; for example, 1080 px
	 * gives 593. The view's layout params must be RelativeLayout.LayoutParams or the cast throws,
	 * and the width is left unchanged.
	 */
	public static void setHeightToRatio(RecyclingOnlyPreviousDrawableImageView mediaAtomContentView) {
		final RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mediaAtomContentView.getLayoutParams();
		layoutParams.height = Math.round(DisplayUtils.shorterSidePx / 1.82F);
		mediaAtomContentView.setLayoutParams(layoutParams);
		
	}
}
