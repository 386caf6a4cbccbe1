/*
 * Turns JSON from the API into Media, Channel and place models, and sets process-wide HTTPS
 * defaults. getMediaFromJson walks a post, recursing for reposts and calling
 * getChannelWithBasicInfo for each attached channel; getChannel and getPlaceChannelDetails both
 * finish through populateChannelDetails. Reposts, users, channel lists and places from
 * getListOfPlaces pass through the shared Data instance, and the objects it returns are the ones
 * kept. Several parsers swallow exceptions and signal failure with null, so callers must check
 * results.
 */
package com.priberio.request;

import android.content.Context;
import android.graphics.Color;

import com.priberio.data.Channel;
import com.priberio.data.Data;
import com.priberio.data.FourSquarePlace;
import com.priberio.data.Media;
import com.priberio.data.Place;
import com.priberio.data.Repost;
import com.priberio.data.User;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.List;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Utils {
	
	/**
	 * Returns null for null input or when any required key is missing or mistyped, since the whole
	 * body sits in one try. Required keys include id, user_profile_id, geo_lat, geo_long,
	 * created_at, the four counters, Channels and extension.
	 */
	public static Media getMediaFromJson(Context context, JSONObject mediaJsonObj) {
		
		if(mediaJsonObj == null)
			return null;
		
		Media media = null;
		Data data = Data.getInstance(context);
		
		String userName;
		boolean isLoved = false;
		boolean isFavorite = false;
		
		StringBuilder userFullName = new StringBuilder();
		StringBuilder location = new StringBuilder();
		
		
		try {
						
			// first, find media Type
			String mediaTypeId = mediaJsonObj.getString("media_type_id");
			Media.PriberioPostType priberioPostType = Media.PriberioPostType.Undefined;
			// "2" maps to Video, "1" to Image and "6" to Repost, ignoring case; any other id
			// leaves Undefined. The type is applied at the end of both branches below.
			if (mediaTypeId.equalsIgnoreCase("2"))
				priberioPostType = Media.PriberioPostType.Video;
			else if (mediaTypeId.equalsIgnoreCase("1"))
				priberioPostType = Media.PriberioPostType.Image;
			else if (mediaTypeId.equalsIgnoreCase("6"))
				priberioPostType = Media.PriberioPostType.Repost;
			  
			// Taken only when both repost_from_id and Original are present; the original post is
			// parsed by a recursive call, which may itself return null, while the reposting user
			// comes from Owner.User.
			if (mediaJsonObj.has("repost_from_id")&& mediaJsonObj.has("Original")) { /// case it is repost 
				long mediaId = mediaJsonObj.getLong("id");
				Media originalMedia = getMediaFromJson(context, mediaJsonObj.getJSONObject("Original"));
				
				JSONObject tempObjUser = mediaJsonObj.getJSONObject("Owner").getJSONObject("User");
				
				userFullName.append((tempObjUser).getString("first_name")).append(" ").append((tempObjUser).getString("last_name"));
				userName = tempObjUser.getString("username");
				long userid = tempObjUser.getLong("id");
				User repostingUser = data.proceedUserWithoutDetails(new User(userid, userName, userFullName.toString()));
				media = data.proceed(new Repost(mediaId, originalMedia, repostingUser));
				media.setPostType(priberioPostType);
			}
			else {
				media = new Media();
				
				// Some replies wrap the post in a Media object; from here on every key is read
				// from that inner object.
				if (mediaJsonObj.has("Media")) {
					mediaJsonObj = mediaJsonObj.getJSONObject("Media");
				}
				
				media.setInstanceId(Long.valueOf(mediaJsonObj.getString("id")));
				if (mediaJsonObj.has("text"))
					media.setDescription(mediaJsonObj.getString("text"));
				else media.setDescription("");
				// Names come from Owner.User when present, else from the post's own first_name,
				// last_name and username; first and last name are joined with one space.
				if (mediaJsonObj.has("Owner")) {
					JSONObject ownerUser = mediaJsonObj.getJSONObject("Owner").getJSONObject("User");
					userFullName.append(ownerUser.getString("first_name")).append(" ");
					userFullName.append(ownerUser.getString("last_name"));
					userName = ownerUser.getString("username");
				}
				else {
					userFullName.append(mediaJsonObj.getString("first_name")).append(" ");
					userFullName.append(mediaJsonObj.getString("last_name"));
					userName = mediaJsonObj.getString("username");
				}				
				long userId = Long.valueOf(mediaJsonObj.getString("user_profile_id"));
				media.setUser(data.proceedUserWithoutDetails(new User(userId, userName, userFullName.toString())));

				// get the mentioned users
				if (mediaJsonObj.has("Mentions")){

					JSONArray mentionedUsers = mediaJsonObj.getJSONArray("Mentions");
					if (mentionedUsers.length()>0){
						long[] mentionedUsersIds = new long[mentionedUsers.length()];
						for (int k = 0; k < mentionedUsers.length(); k++) {
							mentionedUsersIds[k] = mentionedUsers.getJSONObject(k).getLong("user_profile_id");
						}
						media.setMentionedUsersIds(mentionedUsersIds);
					}
				}

				media.setLatitude(mediaJsonObj.getString("geo_lat"));
				media.setLongitude(mediaJsonObj.getString("geo_long"));
	
				media.setCreationTime(mediaJsonObj.getString("created_at"));
				media.setNumberComments(mediaJsonObj.getInt("num_comments"));
				media.setNumberFavorites(mediaJsonObj.getInt("num_favorites"));
				media.setNumberLikes(mediaJsonObj.getInt("num_likes"));
				media.setNumberViews(mediaJsonObj.getInt("view_count"));
				
				// Only the value 1 counts as true; any other value, or an absent key, leaves the
				// flag false.
				if (mediaJsonObj.has("isLoved")) {
					int love = mediaJsonObj.getInt("isLoved");
					if (love == 1)
						isLoved = true;
					else isLoved = false;
				} 
				if (mediaJsonObj.has("isFavorite")) {
					int fav = mediaJsonObj.getInt("isFavorite");
					if (fav == 1)
						isFavorite = true;
					else isFavorite = false;
				}
				media.setLoved(isLoved);
				media.setFavorited(isFavorite);					
				if (mediaJsonObj.has("response_to_id")) {
					media.setRespondedMediaId(mediaJsonObj.getLong("response_to_id"));
				}
				
				if (mediaJsonObj.has("City")) {
					try { // the location is optional, keep whatever was read
						location.append(mediaJsonObj.getJSONObject("City").getString("name")).append(", ");
						location.append(mediaJsonObj.getJSONObject("City").getJSONObject("Country").getString("name"));
					} catch (Exception e) {}
					// If the Country lookup fails after City succeeded, the location keeps the
					// trailing separator, e.g. "Porto, ".
					media.setLocation(location.toString());
				}
				
				JSONArray channels = mediaJsonObj.getJSONArray("Channels");
				List<Channel> channelsList = new ArrayList<Channel>();
				// Channels that fail basic parsing come back null and are dropped, so the list may
				// be shorter than the array.
				for (int j = 0; j < channels.length(); j++) {
					Channel channel = Utils.getChannelWithBasicInfo(channels.getJSONObject(j));
					if (channel != null)
						channelsList.add(channel);
				}
				media.setChannels(data.proceedChannelsListWithBasicInfo(channelsList));
				media.setExtension(mediaJsonObj.getString("extension"));
				media.setPostType(priberioPostType);				
			}
			
		} catch (Exception e) {
			media = null;
		}
		
		return media;
	}
	
	/**
	 * Basic parsing failures are not thrown: getChannelWithBasicInfo returns null and
	 * populateChannelDetails then does nothing, so the result can be null; a non-numeric count or
	 * isFollowed still throws.
	 */
	public static Channel getChannel(JSONObject channelJsonObj) throws JSONException{
		
		Channel channel;
				
		channel = Utils.getChannelWithBasicInfo(channelJsonObj);
		populateChannelDetails(channel, channelJsonObj);
		
	return channel;
	}
	
	/**
	 * Builds a two-key JSON string; a JSONException from put is ignored, leaving whatever keys
	 * were already added.
	 */
	public static String getFbMoreJson(String accesToken, String fbid) {
		
		JSONObject json = new JSONObject();
		
		try {
			json.put("access_token", accesToken);
			json.put("fbid", fbid);
		} catch (JSONException e) {
		
		}
		return json.toString();
	}
	
	/**
	 * A failure before the Channel is constructed, such as a missing Category, id or name, returns
	 * null; a failure afterwards, such as a PLACE without geo_long, returns the partly filled
	 * channel because the catch does not reset it.
	 */
	public static Channel getChannelWithBasicInfo(JSONObject channelJsonObj) {

		Channel channel = null;

		try {

			JSONObject channelCategoryJsonObj = (channelJsonObj.getJSONObject("Category"));
			int channelBackgroundColor = 3576062;
			// All three components must be present, otherwise the fixed default color value is
			// kept. With colorr 255, colorg 0 and colorb 0, Color.rgb gives opaque red.
			boolean hasChannelColor = channelCategoryJsonObj.has("colorr")&& channelCategoryJsonObj.has("colorg")&& channelCategoryJsonObj.has("colorb");

			if(hasChannelColor)
				channelBackgroundColor = Color.rgb(
						channelCategoryJsonObj.getInt("colorr"),
						channelCategoryJsonObj.getInt("colorg"),
						channelCategoryJsonObj.getInt("colorb"));

			channel = new Channel(channelJsonObj.getInt("id"),channelJsonObj.getString("name"),channelBackgroundColor);
			channel.setType(channelJsonObj.getString("channel_type"));

			if(channel.getType() == Channel.Type.USER && channelJsonObj.has("user_profile_id"))
				channel.setUserId(channelJsonObj.getLong("user_profile_id"));

			if (channel.getType() == Channel.Type.PLACE){
				channel.setLongitude(channelJsonObj.getDouble("geo_long"));
				channel.setLatitude(channelJsonObj.getDouble("geo_lat"));
			}

		}catch (Exception e){
		}

		return channel;
	}
	
	/**
	 * Builds a channel from its id plus the counters and follow flag only; name, color and type
	 * stay as the no-argument constructor leaves them. A missing id throws.
	 */
	public static Channel getPlaceChannelDetails(JSONObject channelJsonObj) throws JSONException{
			
			Channel channel;							
			channel = new Channel();					
			channel.setID(channelJsonObj.getLong("id"));
			populateChannelDetails(channel, channelJsonObj);
			
		return channel;
		}
	
	/**
	 * Counts are set only when their keys exist, but the follow flag is written whenever the
	 * channel is non-null: an absent isFollowed or 0 sets false, any other number true.
	 */
	private static void populateChannelDetails (Channel channel, JSONObject channelJsonObj) throws JSONException{
		boolean isFollowed = false;
		if(channel != null){

			if (channelJsonObj.has("media_count")) 
				channel.setPostsNum(channelJsonObj.getLong("media_count"));				 
			
			if (channelJsonObj.has("follow_count")) 
				channel.setFollowersNum(channelJsonObj.getLong("follow_count"));
			
			if (channelJsonObj.has("isFollowed")) {
				int followed = channelJsonObj.getInt("isFollowed");
				if (followed == 0)
					isFollowed = false;
				else isFollowed = true;
			}
			
			channel.setFollowed(isFollowed);
		}
	}
	
	/**
	 * Reads the array from Places, else payload; if neither is an array, returns null rather than
	 * an empty list. A bad item is skipped on its own, so the list can hold fewer places than the
	 * array.
	 */
	public static List<Place> getListOfPlaces(Context context, JSONObject json){
		List<Place> places = null;
		JSONArray jsonPlaces = null;
		try{			
			if(json.has("Places"))
				jsonPlaces = json.getJSONArray("Places");
			else if(json.has("payload"))
			    jsonPlaces = json.getJSONArray("payload");
		}catch (Exception e) {}

		if (jsonPlaces != null){
			places = new ArrayList<Place>();
			long placeId;		                
			String placeName;
			
			for(int i = 0; i< jsonPlaces.length(); i++){
				String iconUrl = null;
				int distance = 0;
				double longitude = 0;
				double latitude = 0;
				int numPosts = 0;
				try {
					placeId = jsonPlaces.getJSONObject(i).getLong("id");
					placeName = jsonPlaces.getJSONObject(i).getString("name");
					if(jsonPlaces.getJSONObject(i).has("iconurl"))
						iconUrl = jsonPlaces.getJSONObject(i).getString("iconurl");
					
					if(jsonPlaces.getJSONObject(i).has("distance"))
						distance = jsonPlaces.getJSONObject(i).getInt("distance");

					// Latitude is read only when geo_long exists; a geo_long without geo_lat makes
					// that item fail and be skipped.
					if(jsonPlaces.getJSONObject(i).has("geo_long")){
						longitude = jsonPlaces.getJSONObject(i).getDouble("geo_long");
						latitude = jsonPlaces.getJSONObject(i).getDouble("geo_lat");
					}
					
					if (jsonPlaces.getJSONObject(i).has("media_count"))
						numPosts = jsonPlaces.getJSONObject(i).getInt("media_count");
					
					Place place = new Place(placeId, placeName, iconUrl, distance,latitude, longitude, numPosts);
					places.add(Data.getInstance(context).proceed(place));

				} catch (Exception ex) {} 
			}
		}

		return places;
		
	}
	
	/**
	 * Unlike getListOfPlaces, ids are strings, places do not pass through Data, and a missing
	 * array or any bad item makes the whole result null instead of dropping one entry.
	 */
	public static List<FourSquarePlace> getListOfPlacesForUploadRecommendations(Context context, JSONObject json){
		List<FourSquarePlace> places = null;
		try{			
			JSONArray jsonPlaces = null;
			if(json.has("Places"))
			jsonPlaces = json.getJSONArray("Places");
			else
			jsonPlaces = json.getJSONArray("payload");
 
			places = new ArrayList<FourSquarePlace>();
			String placeId;		                
			String placeName;
			
			for(int i = 0; i< jsonPlaces.length(); i++){
				String iconUrl = null;
				boolean recent = false;
				int distance = 0;
				double longitude = 0;
				double latitude = 0;
				int numPosts = 0;
				placeId = jsonPlaces.getJSONObject(i).getString("id");
				placeName = jsonPlaces.getJSONObject(i).getString("name");
				if(jsonPlaces.getJSONObject(i).has("iconurl"))
					iconUrl = jsonPlaces.getJSONObject(i).getString("iconurl");
				
				if(jsonPlaces.getJSONObject(i).has("distance"))
					distance = jsonPlaces.getJSONObject(i).getInt("distance");

				if(jsonPlaces.getJSONObject(i).has("geo_long")){
					longitude = jsonPlaces.getJSONObject(i).getDouble("geo_long");
					latitude = jsonPlaces.getJSONObject(i).getDouble("geo_lat");
				}
				
				if (jsonPlaces.getJSONObject(i).has("media_count"))
					numPosts = jsonPlaces.getJSONObject(i).getInt("media_count");
					
				if (jsonPlaces.getJSONObject(i).has("is_recent"))
					recent = jsonPlaces.getJSONObject(i).getBoolean("is_recent");
					
					FourSquarePlace place = new FourSquarePlace(placeId, placeName, iconUrl, distance,latitude, longitude, numPosts, recent);
					places.add(place);
			}
			
		} catch (Exception e) {
			places = null;
		}
		return places;
		
	}
	
	/**
	 * Captured once when the class loads, so later changes to the default verifier do not affect
	 * it.
	 */
	private static final HostnameVerifier PLATFORM_HOSTNAME_VERIFIER = HttpsURLConnection.getDefaultHostnameVerifier();
	
	/**
	 * Delegates every check to the verifier captured above, so it accepts exactly the hosts that
	 * verifier accepts.
	 */
	public static final HostnameVerifier DO_NOT_VERIFY = new HostnameVerifier() {
		public boolean verify(String hostname, SSLSession session) {
			return PLATFORM_HOSTNAME_VERIFIER.verify(hostname, session);
		}
	};
	
	/**
	 * Passing null key and trust managers makes the context use the platform defaults; its factory
	 * then becomes the default for HttpsURLConnection objects created afterwards. Any failure
	 * leaves the previous default in place without notice.
	 */
	public static void trustAllHosts() {
		// Install a socket factory backed by the platform's default trust managers
		try {
			SSLContext sc = SSLContext.getInstance("TLS");
			sc.init(null, null, new SecureRandom());
			HttpsURLConnection
					.setDefaultSSLSocketFactory(sc.getSocketFactory());
		} catch (Exception e) {
		}
	}
	
}
