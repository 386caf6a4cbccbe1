/*
 * Serves feed data in two stages: a cached entity read from the local database, then a fresh one
 * fetched over the network. loadFeed hands the work to FeedLoadTask, which reports the cached
 * entity through onLoaded and afterwards calls dispatchFeedRequest. loadFeedWithItem skips the
 * cache and reports a given item at once. dispatchFeedRequest picks the network request by feed
 * type and delivers results to the listener on the UI thread of the Activity passed as context.
 */
package com.priberio.database;

import android.app.Activity;
import android.content.Context;

import com.priberio.base.BaseEntity2;
import com.priberio.network.request.Callback;
import com.priberio.network.request.ChannelRequest;
import com.priberio.network.request.CityRequest;
import com.priberio.network.request.GetMeRequest;
import com.priberio.network.request.GetPlaceRequest;
import com.priberio.network.request.ParsedResponse;
import com.priberio.network.request.PostRequest;
import com.priberio.network.request.UserRequest;
import com.priberio.network.response.ChannelResult;
import com.priberio.network.response.CityResult;
import com.priberio.network.response.MeResult;
import com.priberio.network.response.PlaceResult;
import com.priberio.network.response.PostResult;
import com.priberio.network.response.UserResult;
import com.priberio.session.UserSession;
import com.priberio.ui.SafeRunnable;
import com.priberio.ui.binding.FeedType;

/**
 * Loads the relevant feed data
 */
public final class FeedLoader {

	/**
	 * Loads the relevant feed data according to the given feed request data.
	 * @param request
	 */
	public static void loadFeed(final FeedRequest request, final FeedListener listener, final Context context) {
		// When withStandaloneMedia is set, a second slot is added for the standalone post. For
		// example, a CHANNEL_FEED request with extraId 42 yields one item for the channel and one
		// for post 42.
		FeedRequestItem[] requests = new FeedRequestItem[request.withStandaloneMedia ? 2 : 1];
		requests[0] = new FeedRequestItem(request);
		if(request.withStandaloneMedia) {
			// extraId becomes the feedId of the post request. Its own withStandaloneMedia flag is
			// true, yet it is never expanded again, since only this method reads that flag.
			requests[1] = new FeedRequestItem(new FeedRequest(FeedType.STANDALONE_MEDIA_ATOM, request.extraId, true));
		}
		
		new FeedLoadTask(listener, context).execute(requests);
	}
	
	/**
	 * The item is reported synchronously on the caller's thread with no database read. The network
	 * request then follows for this request alone, and withStandaloneMedia is ignored here.
	 */
	public static void loadFeedWithItem(final FeedRequest request, final FeedListener listener, final Context context, BaseEntity2 item) {
		listener.onLoaded(item);
		dispatchFeedRequest(request, listener, context);
	}
	
	/**
	 * context must be an Activity, since every callback casts it to one to reach runOnUiThread.
	 * Feed types without a branch send nothing and never call the listener.
	 */
	public static void dispatchFeedRequest(final FeedRequest request, final FeedListener listener, final Context context) {
		if (request.feedType == FeedType.USER_FEED) {
			new UserRequest(new Callback() {
	            
	            public final void onDone(final ParsedResponse parsedResponse) {
	            	final UserResult userResult = (UserResult) parsedResponse;
	            	
	            	((Activity) context).runOnUiThread(new SafeRunnable() {

	                    @Override
	                    public final void safeRun() {
	                    	// A null result or entity is ignored silently: the listener gets
	                    	// neither onResult nor onError.
	                    	if(userResult != null && userResult.getUser() != null) {
	                    		listener.onResult(userResult.getUser());
	                    	}
	                    }
	                });
	            }
	        }, request.feedId);
		} else if (request.feedType == FeedType.CHANNEL_FEED) {
			
			new ChannelRequest(new Callback() {
	            
	            public final void onDone(final ParsedResponse parsedResponse) {
	            	final ChannelResult channelResult = (ChannelResult) parsedResponse;
	            	
	                ((Activity) context).runOnUiThread(new SafeRunnable() {

	                    @Override
	                    public final void safeRun() {
	                    	if(channelResult != null && channelResult.getChannel() != null) {
		                    	listener.onResult(channelResult.getChannel());
	                    	}
	                    }
	                });
	            }
	        }, request.feedId);
		} else if ((request.feedType == FeedType.MEDIA_PAGE) || (request.feedType == FeedType.STANDALONE_MEDIA_ATOM)) {
			
			new PostRequest(new Callback() {
	            
	            public final void onDone(final ParsedResponse parsedResponse) {
	            	final PostResult postResult = (PostResult) parsedResponse;
	            	
	            	// Unlike the other branches, the null check runs before switching threads.
	            	// onError is called directly on the callback's thread, with the post id when a
	            	// result exists and null otherwise.
	            	if(postResult != null && postResult.getPost() != null) {
	            		((Activity) context).runOnUiThread(new SafeRunnable() {

	                        @Override
	                        public final void safeRun() {
	                        	listener.onResult(postResult.getPost());
	                        }
	                    });
	            	}
	            	else {
	            		listener.onError(postResult != null ? postResult.getPostId() : null);
	            	}
	            }
	        }, request.feedId);
		} else if (request.feedType == FeedType.ME_POSTS) {
			
			// This branch ignores feedId and authenticates with the session's private access
			// token. A null result is dropped without any call to the listener.
			new GetMeRequest(new Callback() {
	            
	            public final void onDone(final ParsedResponse parsedResponse) {
	            	final MeResult meResult = (MeResult) parsedResponse;
	            	
	            	if(meResult != null && meResult.getMe() != null) {
	            		((Activity) context).runOnUiThread(new SafeRunnable() {

	                        @Override
	                        public final void safeRun() {
	                        	listener.onResult(meResult.getMe());
	                        }
	                    });
	            	}
	            }
	        }, UserSession.getInstance().getPrivateAccessToken(), true);
		} else if (request.feedType == FeedType.PLACE_FEED) {
			new GetPlaceRequest(new Callback() {
	            
	            public final void onDone(final ParsedResponse parsedResponse) {
	            	final PlaceResult placeResult = (PlaceResult) parsedResponse;
	            	
	                ((Activity) context).runOnUiThread(new SafeRunnable() {

	                    @Override
	                    public final void safeRun() {
	                    	// PlaceResult and CityResult expose their entity as a public field
	                    	// rather than a getter. The same silent-drop rule as the user branch
	                    	// applies.
	                    	if(placeResult != null && placeResult.place != null) {
		                    	listener.onResult(placeResult.place);
	                    	}
	                    }
	                });
	            }
	        }, request.feedId);
		} else if (request.feedType == FeedType.CITY_FEED) {
			new CityRequest(new Callback() {
	            
	            public final void onDone(final ParsedResponse parsedResponse) {
	            	final CityResult cityResult = (CityResult) parsedResponse;
	            	
	                ((Activity) context).runOnUiThread(new SafeRunnable() {

	                    @Override
	                    public final void safeRun() {
	                    	if(cityResult != null && cityResult.city != null) {
		                    	listener.onResult(cityResult.city);
	                    	}
	                    }
	                });
	            }
	        }, request.feedId);
		}
	}
}
