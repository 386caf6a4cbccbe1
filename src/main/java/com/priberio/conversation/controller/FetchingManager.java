/*
 * A lazily created singleton that keeps the current screen's request, listeners and feed type. On
 * startFetching it deactivates every registered loader, then wires and activates the one matching
 * the request's FeedType. Periodic work runs on three paths: a java.util.Timer calling
 * ConversationSource.fetchNewMessages, FetchHandler's AROUND_ME loop calling requestCounters, and
 * DataPrefetcher callbacks registered once by startCounters. Counter responses end in updateMe,
 * which re-reads the user from MeStore and posts the userpic and unread counts to
 * MainTabActivity's UI thread.
 */
package com.priberio.conversation.controller;

import com.priberio.database.MeStore;
import com.priberio.base.BaseEntity2;
import com.priberio.config.ConfigurationManager;
import com.priberio.config.DataPrefetcher;
import com.priberio.config.DataSourceFetcher;
import com.priberio.config.FeedLoader;
import com.priberio.config.FeedLoaderRegistry;
import com.priberio.config2.ConfigurationLoader;
import com.priberio.conversation.ConversationListener;
import com.priberio.conversation.ConversationSource;
import com.priberio.conversation.DataListener;
import com.priberio.global.GlobalContext;
import com.priberio.log.ErrorLogger;
import com.priberio.network.conversation.ConversationListResponse;
import com.priberio.network.conversation.ItemListResponse;
import com.priberio.network.conversation.ListResponse;
import com.priberio.network.conversation.MessageListResponse;
import com.priberio.network.conversation.MultiListResponse;
import com.priberio.network.conversation.PostListResponse;
import com.priberio.network.conversation.RefreshListener;
import com.priberio.network.request.Callback;
import com.priberio.network.request.MeCountersRequest;
import com.priberio.network.request.ParsedResponse;
import com.priberio.network.request.ResultCallback;
import com.priberio.scheme.PriberioMe;
import com.priberio.scheme.PriberioNotification;
import com.priberio.ui.binding.FeedRequest;
import com.priberio.ui.binding.FeedType;
import com.priberio.ui.fragmenttabs.CounterType;
import com.priberio.ui.fragmenttabs.MainTabActivity;
import com.priberio.ui.fragmenttabs.PositionTracker;
import com.priberio.ui.fragmenttabs.TimestampProvider;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/* Manages the data fetching for the app: the feed loaders of the current screen,
 * the new messages timer, the around-me timer and the periodic counters request.
 * */
public final class FetchingManager {
	/**
	 * Created on the first getInstance call and never reset; the private constructor leaves
	 * getInstance as the only way to obtain it.
	 */
	private static FetchingManager instance;
	
	private boolean paused;
	
	FetchCallback callback;
	
	public boolean isPaused() {
		return paused;
	}

	public void setPaused(boolean paused) {
		this.paused = paused;
	}
	
	public void setCallback(FetchCallback callback) {
		this.callback = callback;
	}

	public static FetchingManager getInstance() {
		if (instance == null) {
			instance = new FetchingManager();
		}
		return instance;
	}
	
	private FetchingManager() {}

	/**
	 * Set by startFetching from its feedType argument; continueFetchService and refreshCurrent
	 * branch on it.
	 */
	FeedType currentFeedType;
	
	public FeedType getCurrentFeedType() {
		return currentFeedType;
	}
	public void setCurrentFeedType(FeedType currentFeedType) {
		this.currentFeedType = currentFeedType;
	}
	/**
	 * The last FeedRequest given to startFetching; runFetcher reads its cursor, so it must be set
	 * before any loader is run.
	 */
	private FeedRequest screenContext;
	
	public void setDataSource(ConversationListener dataSource) {
		this.dataSource = dataSource;
	}

	public void setNotificationSource(DataListener<PriberioNotification> notificationSource) {
		this.notificationSource = notificationSource;
	}

	ConversationListener dataSource;
	
	/**
	 * The screen listener that feedListener forwards page results to; while it is null, those
	 * results are dropped.
	 */
	RefreshListener feedSource;
	
	TimestampProvider mainFeed;
	
	TimestampProvider backupFeed;

	private PositionTracker tabListener;
	
	/**
	 * Must be a ConversationSource whenever the feed is CONVERSATION_MESSAGES, because
	 * startNewMessagesTimer casts it; any other type throws ClassCastException, which the callers'
	 * catch blocks log.
	 */
	DataListener messageSource;
	
	DataListener<PriberioNotification> notificationSource;
	
	Callback<MessageListResponse> pendingFetch;

	PriberioMe me;

	private DataPrefetcher counterFetcher;
	
	// rates
	private final static String AROUND_ME_PREFERENCE = "TaskPeriod.AroundMeTaskPeriodMs";
	private final static String MESSAGES_RATE_VALUES = "TaskPeriod.NewMessagesTaskPeriodMs";
	private final static String COUNTER_RATE_VALUES = "TaskPeriod.CountersTaskPeriodMs";

	// counters
	int fetchCount = 0;
	long lastRefreshTime = 0;
	private long refreshPeriod = 5 * 1000;
	long lastPostsTime = 0;
	long lastCountersTime = 0;
	long lastConversationTime = 0;
	long lastNotificationTime = 0;
	
	// feed fetchers
	FeedLoader<? extends ParsedResponse> activeFetcher;
	private FeedLoader<ItemListResponse> feedFetcher;		// the main feed fetcher
	private FeedLoader<PostListResponse> userFeedFetcher;	// a currently loading user-feed
	
	private FeedLoader<ListResponse<BaseEntity2>> messageFetcher;
	
	// handlers for asynchronous fetchers
	private ResultCallback<PostListResponse> userFeedCallback = new ResultCallback<PostListResponse>() {
		// Ignores null, empty, failed or already-flagged responses, and otherwise flags the
		// response as refreshed. Example: a response with 3 items and error code 0 is flagged on
		// its first delivery, and a second delivery of the same object returns early.
		@Override
		public void onResult(PostListResponse result, boolean showResult) {
			if (result == null || result.getItems() == null || result.getItems().isEmpty() || 
				result.getErrorCode() != 0 || result.refreshed) {
				return;
			}
			result.refreshed = true;
			return;
		}
		public void onNormalCompletion() {}
	};
	
	private ResultCallback<ItemListResponse> myFeedCallback = new ResultCallback<ItemListResponse>() {
		// Same filter as userFeedCallback, applied to the main feed's ItemListResponse.
		@Override
		public void onResult(ItemListResponse result, boolean showResult) {
			if (result == null || result.getItems() == null || result.getItems().isEmpty() || 
				result.getErrorCode() != 0 || result.refreshed) {
				return;
			}
			result.refreshed = true;
			return;
		}
		public void onNormalCompletion() {}
	};
	
	public FeedListener feedListener = new FeedListener () {
		@Override
		public void onFeedChanged(int position, FeedType newFeedType, boolean forced) {
			// Called once a page is stored: the screen's listener counts the new posts.
			if (feedSource != null) {
				feedSource.onResult(position, newFeedType, forced);
			}
		}
		
	};
	
	/**
	 * Registered with DataPrefetcher in startCounters. It marks the response as messages and
	 * passes its conversations to dataSource with a false flag; it drops the response when
	 * dataSource is unset or the error code is non-zero.
	 */
	final ResultCallback<ConversationListResponse> countersCallback =
		new ResultCallback<ConversationListResponse>() {
			@Override
			public void onResult(ConversationListResponse result, boolean showResult) {
				if (result == null || result.getItems() == null ||
						result.getErrorCode() != 0 || dataSource == null) {
					return;
				}
				result.isMessage = true;
				dataSource.onReceivedConversations(result.getItems(), false, result);
				return;
			}
			public void onNormalCompletion() {}
	};
	
	/**
	 * Passes the notifications of a successful response to dataSource with a false flag; responses
	 * are dropped while dataSource is null.
	 */
	final ResultCallback<ListResponse<PriberioNotification>> newMessagesCallback =
		new ResultCallback<ListResponse<PriberioNotification>>() {
			@Override
			public void onResult(ListResponse<PriberioNotification> result, boolean showResult) {
				if (result == null || result.getItems() == null ||
						result.getErrorCode() != 0 || dataSource == null) {
					return;
				}
				dataSource.onReceivedNotifications(result.getItems(), false, result);
				return;
			}
			public void onNormalCompletion() {}
	};
	
	/**
	 * Registered through cacheDiscoverSuggestions. It extracts notifications with
	 * findNotifications, substitutes an empty list when that yields null or has no
	 * newNotifications, and sends the list with the flag true and the possibly null prepared
	 * response.
	 */
	private ResultCallback<MultiListResponse<BaseEntity2>> notificationsCallback =
			new ResultCallback<MultiListResponse<BaseEntity2>>() {
				@Override
				public void onResult(MultiListResponse<BaseEntity2> result, boolean showResult) {
					if (result == null || result.getItems() == null || 
							result.getErrorCode() != 0 || dataSource == null) {
						return;
					}
					MultiListResponse<BaseEntity2> prepared = result.findNotifications();
					List<PriberioNotification> notifications = new ArrayList<PriberioNotification>();
					if (prepared != null && prepared.newNotifications != null) {
						notifications = prepared.newNotifications;
					}
					if (dataSource != null) {
						dataSource.onReceivedNotifications(notifications, true, prepared);
					}
					return;
				}
				public void onNormalCompletion() {}
			};

	/**
	 * Field initializers run top to bottom, so the registry must be assigned here, before the two
	 * loader maps below read it.
	 */
	FeedLoaderRegistry configManager = FeedLoaderRegistry.getInstance();
	
	// user feed fetchers by feed type
	private HashMap<FeedType, FeedLoader<PostListResponse>> userFeedFetchers = configManager.getSecondaryFeedLoaders();

	/**
	 * Both maps are taken once at construction and keyed by FeedType; startFetching searches the
	 * user-feed map first and this one second.
	 */
	private HashMap<FeedType, FeedLoader<ListResponse<BaseEntity2>>> conversationFetchers = configManager.getFeedLoaders();
	
	/**
	 * Read once at construction, with a default of 50000 ms (50 s). FetchHandler reads this field
	 * on every reschedule, so configuration changes made after creation are not picked up.
	 */
	long countersPeriod = ConfigurationManager.getInstance().getLong(COUNTER_RATE_VALUES, 50000);
	
	/**
	 * Android's no-argument Handler constructor binds to the creating thread's Looper and throws
	 * on a thread without one, so the first getInstance call must come from a looper thread.
	 */
	private FetchHandler handler = new FetchHandler(this);

	// reloads the current user and hands it to the tab activity: its userpic and unread counters
	void updateMe() {
		MeStore.getInstance();
		me = MeStore.getMe();
		if (me != null) {
			final MainTabActivity activity = GlobalContext.getCurrentTabActivity();
			// The counts are captured as finals, so the UI runnable shows the values read by this
			// call.
			final int messages = me.getUnreadMessageCount(), notifications = me.getUnreadNotificationsCount();
			if (activity != null) {
				activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						activity.updateUserpic();
						// Example: 3 unread messages and 4 notifications set firstAddend 3 and
						// secondAddend 4, and the two tab counters get 3 and 4.
						activity.getBottomCounter().firstAddend = messages;
						activity.getBottomCounter().secondAddend = notifications;
						activity.setCounter(CounterType.CONVERSATIONS_COUNTERS, messages);
						activity.setCounter(CounterType.NOTIFICATIONS_COUNTER, notifications);
						// Shows every counter again, undoing the hiding done by
						// clearNotificationCount.
						for (CounterType type : CounterType.values()) {
							activity.setCounterVisible(type, true);
						}
					}
				});
			}
		}
	}

	// requests the counters of the current user
	void requestCounters() {
		lastRefreshTime = System.currentTimeMillis();
		// The raw callback runs updateMe for any result, including null or failed ones, so the UI
		// is refreshed from MeStore whatever the response.
		new MeCountersRequest(new ResultCallback() {
			@Override
			public void onResult(ParsedResponse result, boolean showResult) {
				updateMe();
				return;
			}
			public void onNormalCompletion() {}
		}, mainFeed, backupFeed);
	}
	
	/*
	 * Public methods
	 * */
	public void stopFetchService() {
		// Stops the new-messages timer and the DataSourceFetcher timer but leaves the around-me
		// chain running; exceptions are logged, not rethrown.
		try {
			stopNewMessagesTimer();
			DataSourceFetcher.getInstance().cancelTimer();
		} catch (Exception e) {
			ErrorLogger.logError("FetchingManager", "stopFetchService has failed with error: " + e.getMessage());
		}
	}
	
	public void continueFetchService() {
		try {
			// Only the messages screen restarts its timer; startNewMessagesTimer cancels any
			// existing one first, so repeated resumes never stack timers.
			if (currentFeedType == FeedType.CONVERSATION_MESSAGES) {
				startNewMessagesTimer((ConversationSource)messageSource);
			}
			DataSourceFetcher.getInstance().startTimer();
		} catch (Exception e) {
			ErrorLogger.logError("FetchingManager", "continueFetchService has failed with error: " + e.getMessage());
		}
	}
	
	// initiates one-time fetching of new data from a content view 
	public void startFetching(FeedRequest request, RefreshListener feedSource, PositionTracker tabListener,
			FeedType feedType) {
		// currentFeedType comes from the feedType argument, while the branches below test
		// request.feedType, and the two can differ.
		this.currentFeedType = feedType;
		
		this.screenContext = request;
		this.feedSource = feedSource;
		this.tabListener = tabListener;
		boolean performLoad = request.getCached();
		try {
			// Every loader is deactivated first so that at most the one chosen below stays active;
			// if no branch finds a loader, none is active.
			configManager.deactivateAll();
			
			if (request.feedType == FeedType.CONVERSATION_MESSAGES) {
				// periodical updates run from a separate timer
				startNewMessagesTimer((ConversationSource) messageSource);
			} else if (request.feedType == FeedType.MY_FEED) {
				feedFetcher = configManager.getMainLoader();
				// The main loader is registered lazily on first use; if it is still null after
				// that, the next call throws and the catch below logs it.
				if (feedFetcher == null) {
					ConfigurationLoader.getInstance().registerMyFeedSource();
					feedFetcher = configManager.getMainLoader();
				}
				feedFetcher.setDataSource(myFeedCallback);
				runFetcher(feedFetcher);
			} else {
				userFeedFetcher = userFeedFetchers.get(request.feedType);
				if (userFeedFetcher != null) {
					userFeedFetcher.setDataSource(userFeedCallback);
					if (request.feedType == FeedType.USER_FEED) {
						userFeedFetcher.clearTabState();
					}
					runFetcher(userFeedFetcher);
					// Runs after runFetcher has activated the loader, and only for cached
					// requests: the loader is marked authenticated, then load(false) is called.
					if (performLoad) {
						userFeedFetcher.markAuthenticated();
						userFeedFetcher.load(false);
					}
				} else {
					messageFetcher = conversationFetchers.get(request.feedType);
					if (messageFetcher != null) {
						messageFetcher.setCallback(messageSource);
						runFetcher(messageFetcher);
					}
				}
			}
		} catch(Exception e) {
			ErrorLogger.logError("FetchingManager", "startFetching has failed with error: " + e.getMessage());
		}
	}
	
	/**
	 * Only MY_FEED and ME_POSTS reset their loader's timestamp; any other current type does
	 * nothing.
	 */
	public void refreshCurrent() {
		if (currentFeedType == FeedType.MY_FEED) {
			feedFetcher = configManager.getMainLoader();
			if (feedFetcher != null) {
				feedFetcher.resetTimestamp();
			}
		} else if (currentFeedType == FeedType.ME_POSTS) {
			userFeedFetcher = userFeedFetchers.get(currentFeedType);
			if (userFeedFetcher != null) {
				userFeedFetcher.resetTimestamp();
			}
		}
	}
	
	/**
	 * Wires the screen's PositionTracker and the request cursor into the loader, then activates
	 * it; screenContext must already be set.
	 */
	@SuppressWarnings({ "rawtypes" })
	private void runFetcher(FeedLoader<? extends ListResponse> fetcher) {
		fetcher.setAdapter(tabListener);
		fetcher.setCacheTime(screenContext.cursor);
		fetcher.activate();
	}
	
	private TimerTask newMessagesTask;			// dedicated timers
	private Timer newMessagesTimer;

	private void startNewMessagesTimer(final ConversationSource listener) {
		// Cancelling the old timer first keeps a single schedule. The new task runs on the Timer's
		// own background thread, starts immediately and repeats every configured period, with a
		// default of 5000 ms.
		stopNewMessagesTimer();
		newMessagesTask = new TimerTask() {
			@Override
			public void run() {
				listener.fetchNewMessages();
			}
		};
		long shortPeriod = ConfigurationManager.getInstance().getLong(MESSAGES_RATE_VALUES, 5 * 1000);
		newMessagesTimer = new Timer();
		newMessagesTimer.schedule(newMessagesTask, 0, shortPeriod);
	}
	
	private Timer aroundMeTimer;
	public void startAroundMeTimer() {
		// send an immediate request
		handler.sendEmptyMessage(FetchHandler.AROUND_ME);
		// default value: 10 mins
		long shortPeriod = ConfigurationManager.getInstance().
				getLong(AROUND_ME_PREFERENCE, 600000);
		// Each call sends an immediate AROUND_ME even when the timer already exists, but only the
		// first call creates the timer. Every AROUND_ME restarts the countersPeriod delay, so with
		// the defaults requests come every 50 s, and each 10-minute tick adds one and restarts
		// that countdown.
		if (aroundMeTimer == null) {
			aroundMeTimer = new Timer();
			TimerTask aroundMeAction = new TimerTask() {
				@Override
				public void run() {
					// post the request
					handler.sendEmptyMessage(FetchHandler.AROUND_ME);
				}
			};
			aroundMeTimer.schedule(aroundMeAction, 0, shortPeriod);
		}
	}
	
	public void setBackupFeed(TimestampProvider backupFeed) {
		this.backupFeed = backupFeed;
	}

	/**
	 * Removing queued AROUND_ME messages ends FetchHandler's chain, and cancelling the timer stops
	 * new triggers; a later startAroundMeTimer builds a fresh timer.
	 */
	public void stopAroundMeTimer() {
		if (handler != null) {
			handler.removeMessages(FetchHandler.AROUND_ME);
		}
		if (aroundMeTimer != null) {
			aroundMeTimer.cancel();
			aroundMeTimer = null;
		}
	}
	
	int notificationCount;
	
	public void setNotificationCount(int notificationCount) {
		this.notificationCount = notificationCount;
	}
	
	/**
	 * Resets the stored count and hides the tab's notifications counter; updateMe shows it again
	 * on the next counters response.
	 */
	public void clearNotificationCount() {
		notificationCount = 0;
		MainTabActivity main = GlobalContext.getCurrentTabActivity();
		if (main != null) {
			main.setCounterVisible(CounterType.NOTIFICATIONS_COUNTER, false);
		}
	}
	
	public void startCounters() {
		// The callbacks are registered before prefetchAll so the first prefetched results reach
		// them.
		if (counterFetcher == null) {
			counterFetcher = DataPrefetcher.getInstance();
			counterFetcher.cacheConversations(countersCallback);
			counterFetcher.cacheDiscoverSuggestions(notificationsCallback);
			counterFetcher.prefetchAll();
		}
	}
	
	public void stopNewMessagesTimer() {
		if (newMessagesTimer != null) {
			newMessagesTimer.cancel();
		}
		newMessagesTimer = null;
	}

	public void setMessageSource(DataListener messageSource) {
		this.messageSource = messageSource;
	}

	public void updatePostsTime() {
		lastPostsTime = System.currentTimeMillis();
	}

	public void updateCountersTime() {
		lastCountersTime = System.currentTimeMillis();
	}

	public void setMainFeed(TimestampProvider mainFeed) {
		this.mainFeed = mainFeed;
	}
	
	
	// =========================================================================

	static long lastFetchTime = 0;
}
