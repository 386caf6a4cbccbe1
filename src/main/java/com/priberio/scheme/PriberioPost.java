/*
 * Represents one post or repost as a database entity that can be built empty, from a full column
 * list, or by parsing server JSON. The JSON constructor fills this post's fields and child lists.
 * It also appends every entity it creates (owner, original post, city, country, place, mentioned
 * users, comments, channels and video thumbnails) to lists the caller supplies, recursing for a
 * repost's original. Relations load lazily through the session given to __setDaoSession, while
 * parsed posts start with them already filled. Love and comment-count changes persist through the
 * session, or through a sync DAO when detached, and getChangedColumns names the columns worth
 * writing.
 */
package com.priberio.scheme;

import android.text.TextUtils;

import com.priberio.base.PostCollection;
import com.priberio.base.Refreshable;
import com.priberio.config.ConfigurationManager;
import com.priberio.database.DataManager;
import com.priberio.sync.PostSync;
import com.priberio.log.ErrorLogger;
import com.priberio.network.JsonObjectWrapper;
import com.priberio.network.request.Callback;
import com.priberio.network.request.DeletePostLoveRequest;
import com.priberio.network.request.PostLoveRequest;
import com.priberio.network.response.ApiResult;
import com.priberio.session.UserSession;
import com.priberio.util.TimeUtils;
import com.priberio.util2.DisplayUtils;

import de.greenrobot.dao.DaoException;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Object representing a single post or a repost.
 * A priberioPost object is used for both purposes. A priberioPost represents a repost
 * when it points to the original post through priberioPostToPriberioPost.
 * 
 * <h1>Priberio Parameters:</h1>
 * <p>
 * 	 - commentsCount - number of comments on this post by the server
 * <p>
 * 	 - viewsCount - number of views on this post by the server
 * <p>	
 * 	 - responseToId - id of the post this post responds to<br/><br/>
 * 
 *  
 * <h1>Child Objects Parameters:</h1>
 * - priberioPostToPriberioPost - this is only relevant if this priberioPost represents a repost,
 * and points to the original post that was reposted in this priberioPost.<br/><br/>
 * - priberioUserToPriberioPostFeed - user who posted this post<br/>
 * */

public class PriberioPost extends PostCollection

{
	/**
	 * Width and height used when the server sends none.
	 */
	public final static int IMAGE_NOT_FOUND_DEFUALT_SIZE = 100;
	
	/**
	 * Kinds a post can have. getType maps the stored type string onto these by upper-cased
	 * constant name, so the lower-case strings held in each constant play no part in that lookup.
	 */
	public enum PostType
	{
		PHOTO("photo"),
		VIDEO("video"),
		LIVE("live"),
		UNKNOWN("unknown");
		
		private String type;
		private PostType(String type) {this.type = type;}
		public final String getValue() { return type; }
	}
	
	/**
	 * Tag passed to ErrorLogger for the parse failures reported by this class.
	 */
	private static final String TAG = "PriberioPost";
	/**
	 * Size segment used for gallery thumbnail URLs when the server's sizes list has no entry free
	 * of the letter x; only getLowestNumberWithNoX reads it.
	 */
	private static String DEFAULT_RESOLUTION_OF_DOWNLOADED_PICTURE = "200";
	
	/**
	 * Sync DAO used only while the entity has no session. It is created on the first such write by
	 * updateLoveVariables or setCommentsCount and reused after that.
	 */
	private PostSync priberioPostAbstractDao;
	
	/** Used for active entity operations. */
	private transient PriberioPostDao myDao;
	
	/**
	 * Null until __setDaoSession attaches the entity. While it is null, every lazy relation getter
	 * that needs to load throws DaoException.
	 */
	private transient DaoSession daoSession;

    private Long commentsCount;
    private Long viewsCount;
    private Long responseToId;
    private String thumbUrl;
    /**
     * Nullable flags such as this one keep null as "not sent by the server". The matching is*
     * accessor reads null as false, and getChangedColumns leaves the column out.
     */
    private Boolean isFavorited;
    private Boolean isLoved;
    private Boolean isLive;
    private Boolean isRepostedByMe;
    private Long lovesCount;
    private Integer width;
    private Integer heigth;
    private Date createdDate;
    private Date updatedTime;
    private Boolean offending;
    private Boolean isVideo;
    private String highResVidUrl;
    private String lowResVidUrl;
    private Integer repostersCount;
    private Integer videoThumbsCount;
    private String type;
    private String liveBroadcastConsumeRtspUrl;
    private String liveBroadcastConsumeHlsUrl;
    private String liveBroadcastCreateUrl;
    private String liveBroadcastPubSubServiceUrl;
    private String liveBroadcastPubSubNode;
    private String liveBroadcastPubSubHost;
    private String partnerActionText;
    private String partnerTargetUrl;
    private String partnerAndroidUrl;
    private Integer durationInSeconds;
    private Boolean isRepeat;
    /**
     * The relation keys below are plain longs, so 0 stands for "not set". The to-one setters write
     * the first four, and a non-zero PriberioPostOneToOneRelId is all that isRepost checks.
     */
    private long PriberioCityOneToOneRelId;
    private long PriberioUserOneToOneRelId;
    private long PriberioPlaceOneToOneRelId;
    private long PriberioPostOneToOneRelId;
    private long PriberioMeFeedOneToManyRelId;
    private long PriberioCityOneToManyRelId;
    private long PriberioPlaceOneToManyRelId;
    private long PriberioUserOneToManyRelId;
    private long PriberioMemeToFavoritePostsId;
    private long PriberioMemeToOwnPostsId;
    private long PriberioMemeToLovedPosts;
    private long PriberioMemeToRepostPostsId;
    private long PriberioDiscoverLiveId;
    private long PriberioDiscoverPopularId;

    public PostType getType()
    {
    	// Falls back to UNKNOWN whenever valueOf fails. That covers a null type, where toUpperCase
    	// throws, and any string without a matching constant: "Video" becomes VIDEO, while a
    	// repost's "repost" stays UNKNOWN.
    	PostType resType = PostType.UNKNOWN;
    	try 
    	{
    		resType = PostType.valueOf(type.toUpperCase(Locale.US));
    	} 
    	catch (Exception e) {}
    	
    	return resType;
    }
    
    /**
     * Deletes this post and its join rows, and updates the posts count of its owner.
     * Any failure is ignored.
     */
    public void safeRemove()
    {
    	try
    	{
    		// The owner branch decides which counters drop. The session user's own record also
    		// loses a favorite when this post was favorited, while another owner only loses a
    		// post. Any exception, for example from getOwner on a detached entity whose owner is
    		// not cached, ends the method at that point and the later steps are skipped.
    		if (getOwner().getId().equals(UserSession.getInstance().getId()))
    		{
    			PriberioMe me = UserSession.getInstance().getMe();
    			// Math.max keeps the counts from going below zero: a stored count of 0 stays 0
    			// rather than becoming -1.
    			me.setPostsCount(Math.max(me.getPostsCount() - 1, 0));
    			if (isFavorited())
    			{
    				me.setFavoritesCount(Math.max(me.getFavoritesCount() - 1, 0));
    			}
    			me.update();
    		}
    		else
    		{
    			PriberioUser owner = getOwner();
    			if (owner != null)
    			{
    				owner.setPostsCount(Math.max(owner.getPostsCount() - 1, 0));
    				owner.update();
    			}
    		}
    		// The post row is deleted first. The join rows below are removed only from lists
    		// already held in memory: the fields are read directly, so a relation that was never
    		// loaded is null and skipped.
    		myDao.delete(this);
    		
    		DataManager dataManager = DataManager.getInstance();
    		if (MentionedUserToPost != null && !MentionedUserToPost.isEmpty())
    		{
    			dataManager.getPostJoinMentionedUserDao().deleteInTx(MentionedUserToPost);
    		}
    		if (postsJoinChannels != null && !postsJoinChannels.isEmpty())
    		{
    			dataManager.getPostJoinChannelDao().deleteInTx(postsJoinChannels);
    		}
    		if (UserToRepost != null && !UserToRepost.isEmpty())
    		{
    			dataManager.getRepostJoinUserDao().deleteInTx(UserToRepost);
    		}
    		if (UserToLovedPost != null && !UserToLovedPost.isEmpty())
    		{
    			dataManager.getLovedPostJoinUserDao().deleteInTx(UserToLovedPost);
    		}
    	}
    	catch (Exception e) {}
    }
    
	/**
	 * Cached to-one targets. Each __resolvedKey records which relation id its cached object
	 * belongs to, so a getter reloads only when the id has changed since.
	 */
	private PriberioCity PriberioCityToPriberioPost;
    private Long PriberioCityToPriberioPost__resolvedKey;
	private PriberioUser PriberioUserToPriberioPostFeed;
    private Long PriberioUserToPriberioPostFeed__resolvedKey;
	private PriberioPlace PriberioPlaceToPriberioPost;
    private Long PriberioPlaceToPriberioPost__resolvedKey;
	private PriberioPost PriberioPostToPriberioPost;
    private Long PriberioPostToPriberioPost__resolvedKey;
	/**
	 * To-many caches. Null means "query on next access", while an empty list is kept as the
	 * answer.
	 */
	private List<LovedPostJoinUser> UserToLovedPost;
	private List<RepostJoinUser> UserToRepost;
	private List<PostJoinMentionedUser> MentionedUserToPost;
	private List<PriberioComment> postToComments;
	private List<PriberioVideoGalleryItem> postToVideoGalleryItem;
	private List<PriberioPostJoinChannel> postsJoinChannels;
	private List<PriberioChannel> channels;
	
	
	 public PriberioPost() {
	    }
        public PriberioPost(Long id) {
	        this.id = id;
	    }
	    
        /**
         * Parses one post from server JSON. The list parameters are accumulators shared with the
         * caller and across the recursion for reposts: each child entity created here is appended
         * to the matching list with no duplicate check, so a user seen both as owner and as a
         * mention is added twice.
         */
        public PriberioPost(JsonObjectWrapper jsonObject, 
        		List<PriberioPost> posts,
        		List<PriberioCategory> categories, 
        		List<PriberioChannel> allChannels,
        		List<PriberioHashtagCampaign> hashtagCampaigns,
        		List<PriberioCity> cities, 
        		List<PriberioCountry> countries,
        		List<PriberioPlace> places,
        		List<PriberioUser> allUsers, 
        		List<PriberioPostJoinChannel> postsJoinChannels,
        		List<PriberioVideoGalleryItem> videoGalleryItems,
        		List<PriberioComment> comments,
        		List<PostJoinMentionedUser> mentionedUsers,
        		List<CommentJoinMentionedUser> commentToMentionedUsersArr) 

        {
        	// Setting each resolved key to 0 matches the still-unset relation ids, which are also
        	// 0. A to-one getter on a parsed post therefore returns the cached field, or null,
        	// without needing a DaoSession; the setters later replace the field and key together.
        	PriberioCityToPriberioPost__resolvedKey = 0l;
            PriberioUserToPriberioPostFeed__resolvedKey = 0l;
            PriberioPlaceToPriberioPost__resolvedKey = 0l;
            PriberioPostToPriberioPost__resolvedKey = 0l;
		    // Pre-filled lists make the to-many getters return the parsed data instead of
		    // querying, which would throw on a post that has no session.
		    this.postToComments = new ArrayList<PriberioComment>();
    	    this.MentionedUserToPost = new ArrayList<PostJoinMentionedUser>();
    	    this.postsJoinChannels = new ArrayList<PriberioPostJoinChannel>();
    	    this.postToVideoGalleryItem = new ArrayList<PriberioVideoGalleryItem>();
    	    this.channels = new ArrayList<PriberioChannel>();
        	
        	try
        	{
        		/********************** basic info on this post *******************/
        		//post's id
		        this.id = jsonObject.optLong("id");
		        	        
		        // boolean showing if I already loved this post
		        isLoved = jsonObject.getBooleanOrNull("is_loved");
		        
		        // boolean showing if I already favorited this post
		        isFavorited = jsonObject.getBooleanOrNull("is_favorited");
		        
		        // boolean showing if I already reposted this post
		        isRepostedByMe = jsonObject.getBooleanOrNull("is_reposted");
		        
		        // id of the post this post responds to
		        responseToId = jsonObject.optLong("response_to_id");
		        
		        // is repeat
		        isRepeat = jsonObject.getBooleanOrNull("is_loop");
		        
		        // amount of people that reposted this post
		        repostersCount = jsonObject.optInt("repost_count");
		        
		        // post element video - the total length of the video in seconds
        		durationInSeconds = jsonObject.optInt("duration");
        		
        		// The partner fields stay null when the key is missing, and hasPartner then
        		// reports false.
        		if (jsonObject.has("partner"))
        		{
        			JsonObjectWrapper partnerJson = jsonObject.getObject("partner");
        			partnerActionText = partnerJson.optString("action_text");
        			partnerTargetUrl = partnerJson.optString("target_url");
        			partnerAndroidUrl = partnerJson.optString("android_intent");
        		}
		        
        		/********************** picture and video assets *******************/
        		{
		        	//media content
		            JsonObjectWrapper assetJson = jsonObject.optObject("assets");

		            // Without an assets object the post is explicitly marked non-video with empty
		            // video URLs. With assets but no video key, isVideo stays null and reads as
		            // false.
		            if (assetJson != null) 
		            {
		            	
		            	//video asset 
		            	if(assetJson.has("video"))
		            	{
		            		this.isVideo = true;
		            		highResVidUrl = assetJson.optString("video");
		            		lowResVidUrl = assetJson.optString("video_low");
		            		// This lookup sits outside the inner try. A video asset without a
		            		// thumbs object therefore throws JSONException to the outer handler,
		            		// and the whole post fails to parse.
		            		videoThumbsCount = assetJson.getObject("thumbs").optInt("video_thumbs_count");
		            	}
		            	
		            	// Any JSONException in thumbnail parsing is swallowed here. thumbUrl stays
		            	// unset, which getThumbUrl reports as an empty string, and gallery items
		            	// added before the failure remain in both lists.
		            	try 
		            	{
		            		// The condition reduces to a video with more than one thumbnail.
		            		// Everything else, including a one-thumbnail video, takes the
		            		// single-image branch.
		            		if ((isVideo() && (!isVideo() || videoThumbsCount > 1)))
		            		{
		            			// Extract prefix
		            			JsonObjectWrapper thumbsJson = assetJson.getObject("thumbs");
		            			String prefix = thumbsJson.getString("prefix");
		            			String post = thumbsJson.getString("ext");
		            			
		            			// Extract resolution
		            			JSONArray resArr = thumbsJson.getArray("sizes");
		            			
		            			// Picks the size token for the gallery URLs: sizes ["640x360",
		            			// "320", "160"] give "320".
		            			String resolution = getLowestNumberWithNoX(resArr);
		            			// Indices run from 1 to videoThumbsCount and are zero-padded to
		            			// two digits. With prefix "t/", resolution "320" and extension
		            			// "jpg", item 3 is "t/320_03.jpg" and item 12 is "t/320_12.jpg".
		            			for(int i = 1; i < videoThumbsCount + 1; i++)
		            			{
		            				String paddedIndexStr = i < 10 ? "0" + i : String.valueOf(i); 
		            				String thumbUrlStr = prefix + resolution + "_" + paddedIndexStr + "." + post;
		            				// Item ids are post id * 1000 + index, so post 42, item 3
		            				// gives 42003; ids stay distinct between posts only while the
		            				// index is below 1000. Each item goes both to the shared list
		            				// and to this post's own list.
		            				PriberioVideoGalleryItem item = new PriberioVideoGalleryItem(id * 1000l + i, thumbUrlStr, id);
		            				videoGalleryItems.add(item);
		            				postToVideoGalleryItem.add(item);
		            			}
		            			// Tablets use the full image asset. Phones use the first gallery
		            			// thumbnail, which exists because this branch runs only with at
		            			// least two items.
		            			if (DisplayUtils.isTabletDevice())
		            			{
		            				thumbUrl = assetJson.getString("image");
		            			}
		            			else
		            			{
		            				thumbUrl = postToVideoGalleryItem.get(0).getThumbUrl();	
		            			}
		            		}
		            		else
		            		{
		            			if (DisplayUtils.isTabletDevice())
		            			{
		            				thumbUrl = assetJson.getString("image");
		            			}
		            			else 
		            			{
		            				// The single-image phone thumbnail uses the last entry of
		            				// sizes and no index suffix: prefix "t/", sizes ["100", "300"]
		            				// and ext "jpg" give "t/300.jpg". An empty sizes array makes
		            				// getString(-1) throw, and the catch below absorbs it.
		            				JsonObjectWrapper thumbsJson = assetJson.getObject("thumbs");
		            				JSONArray sizes = thumbsJson.getArray("sizes");
		            				thumbUrl = thumbsJson.getString("prefix") + 
		            						sizes.getString(sizes.length() - 1) +
		            						"." +
		            						thumbsJson.getString("ext");
		            			}
		            		}
		            	}
		            	catch (JSONException e)
		            	{
		            		
		            	}
		            }
		            else
		            {
		            	this.isVideo = false;
		            	lowResVidUrl = "";
		            	highResVidUrl = "";
		            }
        		}            
        		
        		/********************** post info ********************************/
        		
        		//post's caption (text)
        		title = jsonObject.optString("text");
        		
        		//height and width
        		width =  jsonObject.optInt("width");
        		heigth =  jsonObject.optInt("height");
        		
        		// post type
        		type = jsonObject.optString("type");
        	
        		/********************** live post info ********************************/
        		
        		// flag to indicate this is a live post or not
        		isLive = jsonObject.getBooleanOrNull("is_live");
        		
        		// the URL used by the live broadcast producer to create a live broadcast
        		liveBroadcastCreateUrl = jsonObject.optString("broadcast_url");
        		
        		// the base pub-sub service URL
        		liveBroadcastPubSubServiceUrl = jsonObject.optString("pub_sub_service_url");
        		
        		// the node id we should produce to for the broadcast 
        		liveBroadcastPubSubNode = jsonObject.optString("pub_sub_node");
        		
        		// the host id we should use on top of the "pub_sub_service_url" for producing
        		liveBroadcastPubSubHost = jsonObject.optString("pub_sub_host");
        		
        		// the URL a consumer should use to access the live broadcast in HLS format
        		liveBroadcastConsumeHlsUrl = jsonObject.optString("consume_url");
        		
        		// the URL a consumer should use to access the live broadcast in rtsp format
        		liveBroadcastConsumeRtspUrl = jsonObject.optString("consume_direct_url");
	        	
        		/********************** stats **********************************************/
        		
	        	/********** defaulting null values **********/
	        	if (this.width == 0 || this.heigth == 0) 
        		{
        			// Either dimension being missing or zero replaces both. For example, 640 by 0
        			// becomes 100 by 100.
        			this.width = IMAGE_NOT_FOUND_DEFUALT_SIZE;
        			this.heigth = IMAGE_NOT_FOUND_DEFUALT_SIZE;
        		}
	        	
		        //number of post's comments
		        this.commentsCount = jsonObject.optLong("comment_count");
		                
		        //number of post's loves
		        this.lovesCount = jsonObject.optLong("love_count");
		        
		        //number of post's views
		        this.viewsCount = jsonObject.optLong("view_count");
		        
		        // created_at goes through TimeUtils.parseDate. A missing key hands it the empty
		        // string that optString returns.
		        this.createdDate = TimeUtils.parseDate(jsonObject.optString("created_at"));
		
		        /**************** Priberio user the posted this post **********************/
		        //set owner (user who created the post)
		        PriberioUser owner = null;
		        // A missing or malformed Owner leaves owner null. The setter that follows rejects
		        // null with DaoException, which the outer handler turns into a RuntimeException,
		        // so a post parses only when it carries an Owner.
		        try
		        {
		        	JsonObjectWrapper ownerJson = jsonObject.getObject("Owner");
		        	owner = new PriberioUser(ownerJson);
		        	allUsers.add(owner);
		        }
		        catch (JSONException e)
		        {
		        }
		        
		        // Connect between post to the post's owner 
		        setPriberioUserToPriberioPostFeed(owner);
		        
		        /****** original post, in case this post is a repost **********/
		        final boolean isRepost = jsonObject.has("Original") && "repost".equalsIgnoreCase(jsonObject.optString("type"));
		        // A repost needs both an Original object and the type "repost" in any letter case.
		        // The original is parsed with the same accumulators. If that parse fails, the
		        // error is only logged and this post stays a plain post with
		        // PriberioPostOneToOneRelId 0.
		        if (isRepost)
		        {
		        	try
		        	{
		        		// Get the original post
		        		JsonObjectWrapper json = jsonObject.getObject("Original");
		        		PriberioPost referredPost = new PriberioPost(json, 
				        		posts, categories, allChannels, hashtagCampaigns, cities, countries, places, allUsers, postsJoinChannels, videoGalleryItems, comments, mentionedUsers, commentToMentionedUsersArr);
		        		// isRepost later depends on the id copied by this setter, so an original
		        		// whose JSON id is missing, and therefore 0, would not mark this post as a
		        		// repost.
		        		setPriberioPostToPriberioPost(referredPost);
		        		posts.add(referredPost);
		        	}
		        	catch (Exception e)
		        	{
		        		ErrorLogger.logError(TAG, "Error parsing original post in repost : " + e.getMessage());
		        	}
		        }
		        
		        /********** location of this post *********/
		        
	        	// Extract city
		        try
		        {
		        	// The city is attached and collected before its Country is read. A city
		        	// without a Country therefore stays linked with no country, and the
		        	// JSONException is swallowed here.
		        	JsonObjectWrapper cityJson = jsonObject.optObject("City");
		        	if (cityJson != null)
		        	{
			        	PriberioCity city = new PriberioCity(cityJson);
			        	setPriberioCityToPriberioPost(city);
			        	cities.add(city);
			        	
			        	// Extract country for the city 
			        	JsonObjectWrapper countryJson = cityJson.getObject("Country");
				        PriberioCountry country = new PriberioCountry(countryJson);
				        countries.add(country);
				        city.setPriberioCountryToPriberioCity(country);
		        	}
		        }
	        	catch (JSONException e)
	        	{}
        	
        		// Venue (place) object
        		JsonObjectWrapper venueJson = jsonObject.optObject("Venue");
        		// Venue parsing has no local catch, so a failure inside PriberioPlace aborts the
        		// whole post through the outer handler.
        		if (venueJson != null)
        		{
	            	PriberioPlace place= new PriberioPlace(venueJson);
	            	setPriberioPlaceToPriberioPost(place);
	            	places.add(place);
        		}
        		
        		/********************** mentioned users **********************************************/
        		try 
        		{
        			JSONArray mentionedUserArr = jsonObject.optArray("Mentions");
        			// Each mention yields a user and a join row with id post id * 1000 + index, so
        			// post 42, index 0 gives 42000. The channel loop uses the same scheme and can
        			// produce the same number, but for a different table.
        			if(mentionedUserArr != null && mentionedUserArr.length() > 0)
        			{
	        			for(int i = 0; i < mentionedUserArr.length(); i++)
	        			{
	        				JSONObject userJSON = mentionedUserArr.getJSONObject(i);
	        	        	JsonObjectWrapper userJsonObj = new JsonObjectWrapper(userJSON);
	        	        	PriberioUser user = new PriberioUser(userJsonObj);
	        	        	allUsers.add(user);
	        				PostJoinMentionedUser post_USER = new PostJoinMentionedUser(this.id * 1000l + i, this.id, user.getId());
	        				post_USER.setPriberioUser(user);
	        				MentionedUserToPost.add(post_USER);
	        			}
	        			// The shared mentionedUsers list receives the join rows only after the
	        			// loop. A bad element stops the loop, leaving the earlier rows in this
	        			// post's list but not in the shared one.
	        			mentionedUsers.addAll(MentionedUserToPost);
        			}
        		}
        		catch (JSONException e)
        		{}
        		        		            		            		                  	            
        		/********************** comments **********************************************/
        		try
        		{
        			JSONArray commentsArr = jsonObject.optArray("Comments");
        			if(commentsArr != null && commentsArr.length() > 0)
        			{
	        			for(int i = 0; i < commentsArr.length(); i++)
	        			{	
	        				
	    					JSONObject json = commentsArr.getJSONObject(i);
	    					JsonObjectWrapper jsonObjectWrapper = new JsonObjectWrapper(json);
	    					// Each comment is parsed under its own catch, so a failing comment is
	    					// skipped while the rest are kept.
	    					try
	    					{
		    					PriberioComment comment = new PriberioComment(jsonObjectWrapper, 
		    							categories, channels, allUsers, posts, channels, hashtagCampaigns, cities, countries, places, allUsers, this.postsJoinChannels, this.postToVideoGalleryItem, comments, commentToMentionedUsersArr, mentionedUsers);
		    					comments.add(comment);
		    					postToComments.add(comment);	
	    					} catch(Exception e) {}	        				
	        			}
        			}
        		}
        		catch (JSONException e)
	    		{}
        		        		
        		/*********************** channels ***********************************/
        		try
        		{
        			JSONArray channelArr = jsonObject.optArray("Channels");
        			if(channelArr != null && channelArr.length() > 0)
        			{
        				// The parameter postsJoinChannels shadows the field in this block. The
        				// unqualified add writes each row to the caller's shared list, while
        				// joinRows collects the same rows for this post's own field after the
        				// loop.
        				List<PriberioPostJoinChannel> joinRows = new ArrayList<PriberioPostJoinChannel>();
        				
	        			for(int i = 0; i < channelArr.length(); i++)
	        			{
	        				JSONObject channelJson = channelArr.getJSONObject(i);
	        	        	JsonObjectWrapper json = new JsonObjectWrapper(channelJson);
	        	        	
	        	        	PriberioChannel currChannel = new PriberioChannel(json, categories, hashtagCampaigns);
	        				// Join id is post id * 1000 + index. The constructor receives the
	        				// channel id, two zeros and the post id, and the channel object is
	        				// attached so getChannels can read it back without a query.
	        				PriberioPostJoinChannel pjc = new PriberioPostJoinChannel(this.id * 1000l + i, currChannel.getId(), 0, 0, id);
	        				pjc.setPriberioChannelToPriberioPostJoinChannel(currChannel);
	        				postsJoinChannels.add(pjc);
	        				
	        				joinRows.add(pjc);
	        					        		        				        					
	        				allChannels.add(currChannel);
	        			}
	        			this.postsJoinChannels.addAll(joinRows);
        			}
	        	}
	        	catch (JSONException e)
	        	{}                  			        			        	
        	}
        	catch(Exception e)
        	{
        		// Any error not caught locally is logged and rethrown unchecked, so the caller
        		// sees a single failure for the post. Entities appended to the shared lists before
        		// the failure stay there.
        		String msg = "Post json parsing failed : " + e.getMessage();
        		ErrorLogger.logError(TAG, msg);
        		throw new RuntimeException(msg);
        	}
        }
        
        /**
         * Sets the count with none of the persistence that setCommentsCount performs.
         */
        public void setCommentsCountInternal(Long commentsCount) {  this.commentsCount = commentsCount;  }
     // when there is no suitable pre-defined resolution(i.e. - the resolution which does not have an 'x' as part of its name)
 	// we return this default resolution
 	
 	private String getLowestNumberWithNoX(JSONArray resArr)
 	{
 		// Returns the first size string that contains no "x", not necessarily the smallest, so
 		// ["320", "160"] gives "320". When no such entry exists, or reading an element throws
 		// before one is found, the default is returned.
 		String res = DEFAULT_RESOLUTION_OF_DOWNLOADED_PICTURE;
 		
 		for(int i = 0; i < resArr.length(); i++)
 		{
 			try
 			{
 				String currRes = resArr.getString(i);
 				
 				if(!currRes.contains("x"))
 				{
 					res = currRes;
 					break;
 				}
 			}
 			catch(JSONException e)
 			{
 				break;
 			}
 		}
 		
 		return res;
 	}
         
     /**
      * Requires both action text and target URL; the Android URL is not required.
      */
     public boolean hasPartner() {return !TextUtils.isEmpty(partnerActionText) && !TextUtils.isEmpty(partnerTargetUrl);	}
     
     public List<PriberioChannel> getChannels()
     {
     	// A non-empty cached list is returned as is. An empty or null cache is rebuilt from the
     	// join rows on every call, so a post with no channels repeats the build each time.
     	if(channels != null && !channels.isEmpty()) return channels;
     	
     	channels = new ArrayList<PriberioChannel>();
     	// getPostsToJoinTable may query the database, and it throws when the entity is detached
     	// and no rows are cached.
     	for(PriberioPostJoinChannel pjc : getPostsToJoinTable() )
     	{
     		channels.add(pjc.getPriberioChannelToPriberioPostJoinChannel());
     	}
     	return channels;
     }
     
     
     
     
     /**
      * A repost is recognised only by a non-zero original-post relation id.
      */
     public boolean isRepost() { return PriberioPostOneToOneRelId != 0; }
     
     /**
      * For a repost this goes through the to-one getter, which may load the original through the
      * session.
      */
     public PriberioPost getOriginalPost() {	return isRepost() ? this.getPriberioPostToPriberioPost() : this; 	}
     
     @Override
     public List<PriberioUser> getMentionedUsers() 
     {
    	// Called only for its side effect of loading the join rows into MentionedUserToPost when
    	// they are not yet cached.
    	this.getMentionedUserToPost();
    	
     	// Extract mentioned users
     	if (MentionedUserToPost != null && !MentionedUserToPost.isEmpty())
     	{
     		List<PriberioUser> res = new ArrayList<PriberioUser>(MentionedUserToPost.size());
     		for (PostJoinMentionedUser join : MentionedUserToPost)
     		{
     			res.add(join.getPriberioUser());
     		}
     		return res;
     	}
     	
     	// No mentions gives null rather than an empty list, so callers must check for null.
     	return null;
     }
     
     public PriberioCity getCity () 	{return getPriberioCityToPriberioPost();}		
     
     public PriberioPlace getPlace () { return this.getPriberioPlaceToPriberioPost();}
     
     public Date getUpdatedTimeInternal() 
     {
    	 if(this.updatedTime == null) return null;
     	return this.updatedTime != null ? this.updatedTime : null;
     }
     
     @Override
     public PriberioUser getOwner() {return this.getPriberioUserToPriberioPostFeed();}
     
     public String getCaption(){return this.getTitle();}
     
     public Date getUpdateTime() {return this.updatedTime;}
     
     
     /**
      * Does nothing when the state already matches. Otherwise the request object is built first,
      * then updateLoveVariables changes the local state and count at once. The callback undoes
      * that change if the server answers without success.
      */
     public void setLoved(final boolean isLoved, final Refreshable loveRequestTerminatedListener)
     {
     	if(this.isLoved() != isLoved)
     	{
     		if(isLoved)
     		{
     			new PostLoveRequest(new Callback<ApiResult>()
     			{
					@Override
					public void onDone(ApiResult result) {
						// Reverts only for a non-null result whose success flag is false; a null
						// result keeps the optimistic change. The listener is asked to refresh in
						// every case.
						if(!(result != null && result.success) && result != null)
		     			{
		                	updateLoveVariables(false);
		     			}
						
						if(loveRequestTerminatedListener != null)
						{
							loveRequestTerminatedListener.refresh();
						}
					}
				}, this.getId());	
     		}
     		else
     		{
     			new DeletePostLoveRequest(new Callback<ApiResult>()
    			{
					@Override
					public void onDone(ApiResult result) {
						// Same rule as the love branch: a non-null, unsuccessful result restores
						// the loved state.
						if(!(result != null && result.success) && result != null)
		     			{
		                	updateLoveVariables(true);
		                }
						
						if(loveRequestTerminatedListener != null)
						{
							loveRequestTerminatedListener.refresh();
						}
					}
    			}, this.getId());
     		}
     		
     		updateLoveVariables(isLoved);
     	}
     }
     
     final void updateLoveVariables(boolean isLoved)
     {
    	 // The count moves by one and is clamped at zero: 0 loves and an unlove stays 0, and 5
    	 // with a love becomes 6. A failed love from 5 goes to 6 and back to 5, because the
    	 // reverting callback passes the opposite flag.
    	 this.setLovesCount(Math.max(0, this.getLovesCount() + (isLoved ? 1 : -1)));
         this.setIsLoved(isLoved);
         // A session-less entity, such as one just parsed from JSON, is written through the
         // PostSync DAO with a label naming the change before update is called.
         if(daoSession == null)	// entity is detached from a dao session
         {
        	 if(this.priberioPostAbstractDao == null)
 	          {
 					// this is the scenario where the daoSession is null due to the entity being parsed from a JSON object. 
 					this.priberioPostAbstractDao = new PostSync();
 	          }
 	           
 	          // write the detached entity through the sync DAO
 	          priberioPostAbstractDao.insertOne(this, "Love Post");
         }
         this.update();
     }
     
     public void setCommentsCount(Long count) 
     {
     	// Follows the same persistence path as updateLoveVariables: a detached entity goes through
     	// PostSync under its own label, then update runs.
     	this.commentsCount = count;
     	if(daoSession == null)	// entity is detached from a dao session
        {
       	 if(this.priberioPostAbstractDao == null)
	       {
					// this is the scenario where the daoSession is null due to the entity being parsed from a JSON object. 
					this.priberioPostAbstractDao = new PostSync();
	       }
	           
	       // write the detached entity through the sync DAO
	       priberioPostAbstractDao.insertOne(this, "Set Comment count");
        }
     	this.update();
     }
     
     /**
      * Marks the post as offending locally.
      */
     void flagAsOffending() {
     	offending = true;
     }

     /**
      * Formats as day, month, four-digit year, then the 12-hour hour field, minutes and seconds,
      * with no separators and the default locale; a null date gives null.
      */
     String getUpdatedTime() { return updatedTime == null ? null : new SimpleDateFormat("ddMMyyyyhhmmss").format(this.updatedTime); }
     
     public Date getUpdatedDate() { return updatedTime; }
     
     @Override
     public boolean isPostAggregation() {
     	return false;
     }

     public String getVideoUrl()
 	{
     	// -1 is both the default and the off switch: without the setting, the high-resolution URL
     	// is returned.
     	int minWidth = ConfigurationManager.getInstance().getInt("Misc.LowResVideoForDevicesWithWidthLessThan", -1);
 		// Low resolution applies when the device's shorter side is at most the setting and a
 		// low-res URL exists. A setting of 480 with a 480 px side picks it, while a 481 px side
 		// does not. Otherwise the high-res URL is returned, or an empty string when that is
 		// missing.
 		if (minWidth != -1 && DisplayUtils.shorterSidePx <= minWidth && !TextUtils.isEmpty(lowResVidUrl))
 		{
 			return lowResVidUrl;
 		}
 		else
 		{
 			return this.getHighResVidUrl();
 		}
 	}

    /**
     * Full-column constructor. It assigns every persisted field as given and leaves the relation
     * caches and resolved keys null, so each relation getter loads through the session on first
     * use.
     */
    public PriberioPost(Long id, Long commentsCount, Long viewsCount, Long responseToId, String title, String thumbUrl, Boolean isFavorited, Boolean isLoved, Boolean isLive, Boolean isRepostedByMe, Long lovesCount, Integer width, Integer heigth, Date createdDate, Date updatedTime, Boolean offending, Boolean isVideo, String highResVidUrl, String lowResVidUrl, Integer repostersCount, Integer videoThumbsCount, String type, String liveBroadcastConsumeRtspUrl, String liveBroadcastConsumeHlsUrl, String liveBroadcastCreateUrl, String liveBroadcastPubSubServiceUrl, String liveBroadcastPubSubNode, String liveBroadcastPubSubHost, String partnerActionText, String partnerTargetUrl, String partnerAndroidUrl, Integer durationInSeconds, Boolean isRepeat, long PriberioCityOneToOneRelId, long PriberioUserOneToOneRelId, long PriberioPlaceOneToOneRelId, long PriberioPostOneToOneRelId, long PriberioMeFeedOneToManyRelId, long PriberioCityOneToManyRelId, long PriberioPlaceOneToManyRelId, long PriberioUserOneToManyRelId, long PriberioMemeToFavoritePostsId, long PriberioMemeToOwnPostsId, long PriberioMemeToLovedPosts, long PriberioMemeToRepostPostsId, long PriberioDiscoverLiveId, long PriberioDiscoverPopularId) {
        this.id = id;
        this.commentsCount = commentsCount;
        this.viewsCount = viewsCount;
        this.responseToId = responseToId;
        this.title = title;
        this.thumbUrl = thumbUrl;
        this.isFavorited = isFavorited;
        this.isLoved = isLoved;
        this.isLive = isLive;
        this.isRepostedByMe = isRepostedByMe;
        this.lovesCount = lovesCount;
        this.width = width;
        this.heigth = heigth;
        this.createdDate = createdDate;
        this.updatedTime = updatedTime;
        this.offending = offending;
        this.isVideo = isVideo;
        this.highResVidUrl = highResVidUrl;
        this.lowResVidUrl = lowResVidUrl;
        this.repostersCount = repostersCount;
        this.videoThumbsCount = videoThumbsCount;
        this.type = type;
        this.liveBroadcastConsumeRtspUrl = liveBroadcastConsumeRtspUrl;
        this.liveBroadcastConsumeHlsUrl = liveBroadcastConsumeHlsUrl;
        this.liveBroadcastCreateUrl = liveBroadcastCreateUrl;
        this.liveBroadcastPubSubServiceUrl = liveBroadcastPubSubServiceUrl;
        this.liveBroadcastPubSubNode = liveBroadcastPubSubNode;
        this.liveBroadcastPubSubHost = liveBroadcastPubSubHost;
        this.partnerActionText = partnerActionText;
        this.partnerTargetUrl = partnerTargetUrl;
        this.partnerAndroidUrl = partnerAndroidUrl;
        this.durationInSeconds = durationInSeconds;
        this.isRepeat = isRepeat;
        this.PriberioCityOneToOneRelId = PriberioCityOneToOneRelId;
        this.PriberioUserOneToOneRelId = PriberioUserOneToOneRelId;
        this.PriberioPlaceOneToOneRelId = PriberioPlaceOneToOneRelId;
        this.PriberioPostOneToOneRelId = PriberioPostOneToOneRelId;
        this.PriberioMeFeedOneToManyRelId = PriberioMeFeedOneToManyRelId;
        this.PriberioCityOneToManyRelId = PriberioCityOneToManyRelId;
        this.PriberioPlaceOneToManyRelId = PriberioPlaceOneToManyRelId;
        this.PriberioUserOneToManyRelId = PriberioUserOneToManyRelId;
        this.PriberioMemeToFavoritePostsId = PriberioMemeToFavoritePostsId;
        this.PriberioMemeToOwnPostsId = PriberioMemeToOwnPostsId;
        this.PriberioMemeToLovedPosts = PriberioMemeToLovedPosts;
        this.PriberioMemeToRepostPostsId = PriberioMemeToRepostPostsId;
        this.PriberioDiscoverLiveId = PriberioDiscoverLiveId;
        this.PriberioDiscoverPopularId = PriberioDiscoverPopularId;
    }

    /** called by internal mechanisms, do not call yourself. */
    public void __setDaoSession(DaoSession daoSession) 
    {
        // The DAO is taken from the session, so passing null detaches both, and update, delete and
        // refresh then throw.
        this.daoSession = daoSession;
        myDao = daoSession != null ? daoSession.getPriberioPostDao() : null;
    }
    
    @Override
	public String[] getChangedColumns() {
		
		// Builds the column list in two passes. The first counts the columns and the second writes
		// their names, so every condition in one pass needs an identical twin in the other. Counts
		// and sizes go in only when positive, strings only when non-empty, and booleans and dates
		// only when non-null. The comments, loves and reposters counts, which can fall to zero, go
		// in unless negative (null reads as 0), and the title whenever non-null, so "" clears it.
		int size = 0;
		// Count set columns
		if( id != null && id > 0) ++size;
		if( getCommentsCount() >= 0) ++size;
		if( viewsCount != null && viewsCount > 0) ++size;
		if( responseToId != null && responseToId > 0) ++size;
		if( title != null) ++size;
		if(!TextUtils.isEmpty(thumbUrl)) ++size;
		if( isFavorited != null) ++size;
		if( isLoved != null) ++size;
		if( isLive != null) ++size;
		if( isRepostedByMe != null) ++size;
		if( getLovesCount() >= 0) ++size;
		if( width != null && width > 0) ++size;
		if( heigth != null && heigth > 0) ++size;
		if( createdDate != null) ++size;
		if( updatedTime != null) ++size;
		if( offending != null) ++size;
		if( isVideo != null) ++size;
		if(!TextUtils.isEmpty(highResVidUrl)) ++size;
		if(!TextUtils.isEmpty(lowResVidUrl)) ++size;
		if( getRepostersCount() >= 0) ++size;
		if( videoThumbsCount != null && videoThumbsCount > 0) ++size;
		if(!TextUtils.isEmpty(type)) ++size;
		if(!TextUtils.isEmpty(liveBroadcastConsumeRtspUrl)) ++size;
		if(!TextUtils.isEmpty(liveBroadcastConsumeHlsUrl)) ++size;
		if(!TextUtils.isEmpty(liveBroadcastCreateUrl)) ++size;
		if(!TextUtils.isEmpty(liveBroadcastPubSubServiceUrl)) ++size;
		if(!TextUtils.isEmpty(liveBroadcastPubSubNode)) ++size;
		if(!TextUtils.isEmpty(liveBroadcastPubSubHost)) ++size;
		if(!TextUtils.isEmpty(partnerActionText)) ++size;
		if(!TextUtils.isEmpty(partnerTargetUrl)) ++size;
		if(!TextUtils.isEmpty(partnerAndroidUrl)) ++size;
		if( durationInSeconds != null && durationInSeconds > 0) ++size;
		if( isRepeat != null) ++size;
		
		// Thirteen fixed relation columns are counted here but fourteen are written at the end.
		// The extra slot from size+1 holds the fourteenth, so every element gets filled. Example:
		// a post with only id and title gives 5 + 13 + 1 = 19 slots, holding "_id",
		// "COMMENTS_COUNT", "TITLE", "LOVES_COUNT", "REPOSTERS_COUNT" and the fourteen relation
		// columns.
		++size;
		++size;
		++size;
		++size;
		++size;
		++size;
		++size;
		++size;
		++size;
		++size;
		++size;
		++size;
		++size;
		// ---
		String[] result = new String[size+1];
		// Create column names array
		size = 0;
		// Set set columns
		if( id != null && id > 0) result[size++] = "_id";
		if( getCommentsCount() >= 0) result[size++] = "COMMENTS_COUNT";
		if( viewsCount != null && viewsCount > 0) result[size++] = "VIEWS_COUNT";
		if( responseToId != null && responseToId > 0) result[size++] = "RESPONSE_TO_ID";
		if( title != null) result[size++] = "TITLE";
		if(!TextUtils.isEmpty(thumbUrl)) result[size++] = "THUMB_URL";
		if( isFavorited != null) result[size++] = "IS_FAVORITED";
		if( isLoved != null) result[size++] = "IS_LOVED";
		if( isLive != null) result[size++] = "IS_LIVE";
		if( isRepostedByMe != null) result[size++] = "IS_REPOSTED_BY_ME";
		if( getLovesCount() >= 0) result[size++] = "LOVES_COUNT";
		if( width != null && width > 0) result[size++] = "WIDTH";
		if( heigth != null && heigth > 0) result[size++] = "HEIGTH";
		if( createdDate != null) result[size++] = "CREATED_DATE";
		if( updatedTime != null) result[size++] = "UPDATED_TIME";
		if( offending != null) result[size++] = "OFFENDING";
		if( isVideo != null) result[size++] = "IS_VIDEO";
		if(!TextUtils.isEmpty(highResVidUrl)) result[size++] = "HIGH_RES_VID_URL";
		if(!TextUtils.isEmpty(lowResVidUrl)) result[size++] = "LOW_RES_VID_URL";
		if( getRepostersCount() >= 0) result[size++] = "REPOSTERS_COUNT";
		if( videoThumbsCount != null && videoThumbsCount > 0) result[size++] = "VIDEO_THUMBS_COUNT";
		if(!TextUtils.isEmpty(type)) result[size++] = "TYPE";
		if(!TextUtils.isEmpty(liveBroadcastConsumeRtspUrl)) result[size++] = "LIVE_BROADCAST_CONSUME_RTSP_URL";
		if(!TextUtils.isEmpty(liveBroadcastConsumeHlsUrl)) result[size++] = "LIVE_BROADCAST_CONSUME_HLS_URL";
		if(!TextUtils.isEmpty(liveBroadcastCreateUrl)) result[size++] = "LIVE_BROADCAST_CREATE_URL";
		if(!TextUtils.isEmpty(liveBroadcastPubSubServiceUrl)) result[size++] = "LIVE_BROADCAST_PUB_SUB_SERVICE_URL";
		if(!TextUtils.isEmpty(liveBroadcastPubSubNode)) result[size++] = "LIVE_BROADCAST_PUB_SUB_NODE";
		if(!TextUtils.isEmpty(liveBroadcastPubSubHost)) result[size++] = "LIVE_BROADCAST_PUB_SUB_HOST";
		if(!TextUtils.isEmpty(partnerActionText)) result[size++] = "PARTNER_ACTION_TEXT";
		if(!TextUtils.isEmpty(partnerTargetUrl)) result[size++] = "PARTNER_TARGET_URL";
		if(!TextUtils.isEmpty(partnerAndroidUrl)) result[size++] = "PARTNER_ANDROID_URL";
		if( durationInSeconds != null && durationInSeconds > 0) result[size++] = "DURATION_IN_SECONDS";
		if( isRepeat != null) result[size++] = "IS_REPEAT";
		
		// finish the array
		result[size++] = "PRIBERIO_CITY_ONE_TO_ONE_REL_ID";
		result[size++] = "PRIBERIO_USER_ONE_TO_ONE_REL_ID";
		result[size++] = "PRIBERIO_PLACE_ONE_TO_ONE_REL_ID";
		result[size++] = "PRIBERIO_POST_ONE_TO_ONE_REL_ID";
		result[size++] = "PRIBERIO_ME_FEED_ONE_TO_MANY_REL_ID";
		result[size++] = "PRIBERIO_CITY_ONE_TO_MANY_REL_ID";
		result[size++] = "PRIBERIO_PLACE_ONE_TO_MANY_REL_ID";
		result[size++] = "PRIBERIO_USER_ONE_TO_MANY_REL_ID";
		result[size++] = "PRIBERIO_MEME_TO_FAVORITE_POSTS_ID";
		result[size++] = "PRIBERIO_MEME_TO_OWN_POSTS_ID";
		result[size++] = "PRIBERIO_MEME_TO_LOVED_POSTS";
		result[size++] = "PRIBERIO_MEME_TO_REPOST_POSTS_ID";
		result[size++] = "PRIBERIO_DISCOVER_LIVE_ID";
		result[size++] = "PRIBERIO_DISCOVER_POPULAR_ID";
		
		
		// The relation column names are present for every entity whatever their values, always
		// after the optional columns and in a fixed order.
		return result;
	}
    
    @Override
    public Long getId() {
    	// A null id reads as 0, so a relation setter given an unsaved target copies 0 as its key.
    	return id == null ? 0l : id;
    }

    public void setId(Long id) {
        this.id = id;
    }
    
    public Long getCommentsCount() { return commentsCount == null ? 0l : commentsCount; }
    
    public Long getViewsCount() { return viewsCount == null ? 0l : viewsCount; }

    public void setViewsCount(Long viewsCount) { this.viewsCount = viewsCount; }

    public Long getResponseToId() {
    	return responseToId == null ? 0l : responseToId;
    }

    public void setResponseToId(Long responseToId) {
        this.responseToId = responseToId;
    }

    public String getThumbUrl() {
    	// Returns an empty string for null so callers need no null check; the URL and text getters
    	// below follow the same pattern.
    	return (thumbUrl == null ? "" : thumbUrl);
    }

    public void setThumbUrl(String thumbUrl) {
        this.thumbUrl = thumbUrl;
    }

    public Boolean getIsFavorited() {
        return isFavorited;
    }
    
    public boolean isFavorited() {
        // The is* form turns an unknown (null) flag into false, while the get* form keeps the
        // null.
        return isFavorited == null ? false : isFavorited;
    }

    public void setIsFavorited(Boolean isFavorited) {
        this.isFavorited = isFavorited;
    }

    public Boolean getIsLoved() {
        return isLoved;
    }
    
    public boolean isLoved() {
        return isLoved == null ? false : isLoved;
    }

    public void setIsLoved(Boolean isLoved) {
        this.isLoved = isLoved;
    }

    public Boolean getIsLive() {
        return isLive;
    }
    
    public boolean isLive() {
        return isLive == null ? false : isLive;
    }

    public void setIsLive(Boolean isLive) {
        this.isLive = isLive;
    }

    Boolean getIsRepostedByMe() {
        return isRepostedByMe;
    }
    
    public boolean isRepostedByMe() {
        return isRepostedByMe == null ? false : isRepostedByMe;
    }

    public void setIsRepostedByMe(Boolean isRepostedByMe) {
        this.isRepostedByMe = isRepostedByMe;
    }

    public Long getLovesCount() {
    	// Counts read null as 0, which is why getChangedColumns can test this one with >= 0 and
    	// still include it for a post whose count was never set.
    	return lovesCount == null ? 0 : lovesCount;
    }

    public void setLovesCount(Long lovesCount) {
        this.lovesCount = lovesCount;
    }

    public Integer getWidth() {
    	return width == null ? 0 : width;
    }

    public void setWidth(Integer width) {
        this.width = width;
    }

    public Integer getHeigth() {
    	return heigth == null ? 0 : heigth;
    }

    public void setHeigth(Integer heigth) {
        this.heigth = heigth;
    }

    public Date getCreatedDate() {
    	return createdDate == null ? null : createdDate;
    }

    public void setCreatedDate(Date createdDate) {
        this.createdDate = createdDate;
    }
    
    public void setUpdatedTime(Date updatedTime) {
        this.updatedTime = updatedTime;
    }

    public Boolean getOffending() {
        return offending;
    }
    
    public boolean offending() {
        return offending == null ? false : offending;
    }

    public void setOffending(Boolean offending) {
        this.offending = offending;
    }

    public Boolean getIsVideo() {
        return isVideo;
    }

    /**
     * Null, as on a parsed post whose assets lack a video key, reads as false.
     */
    @Override
    public boolean isVideo() {
        return isVideo == null ? false : isVideo;
    }
    
    public void setIsVideo(Boolean isVideo) {
        this.isVideo = isVideo;
    }

    public String getHighResVidUrl() {
    	return highResVidUrl == null ? "" : highResVidUrl;
    }
    
    public void setHighResVidUrl(String highResVidUrl) {
        this.highResVidUrl = highResVidUrl;
    }
    
    public String getLowResVidUrl() {	
    	return lowResVidUrl == null ? "": lowResVidUrl;
    }
    
    public void setLowResVidUrl(String lowResVidUrl) {
        this.lowResVidUrl = lowResVidUrl;
    }    

    public Integer getRepostersCount() {
    	return this.repostersCount == null ? 0 : this.repostersCount;
    }

    public void setRepostersCount(Integer repostersCount) {
        this.repostersCount = repostersCount;
    }

    public Integer getVideoThumbsCount() {
    	return this.videoThumbsCount == null ? 0 : this.videoThumbsCount;
    }

    public void setVideoThumbsCount(Integer videoThumbsCount) {
        this.videoThumbsCount = videoThumbsCount;
    }
    
    public void setType(String type) {
        this.type = type;
    }
    
    public String getLiveBroadcastConsumeRtspUrl() {
    	return liveBroadcastConsumeRtspUrl == null ? "" : liveBroadcastConsumeRtspUrl;
    }
    
    public void setLiveBroadcastConsumeRtspUrl(String liveBroadcastConsumeRtspUrl) {
        this.liveBroadcastConsumeRtspUrl = liveBroadcastConsumeRtspUrl;
    }
    
    public String getLiveBroadcastConsumeHlsUrl() {
    	return liveBroadcastConsumeHlsUrl == null ? "" : liveBroadcastConsumeHlsUrl;
    }
    
    public void setLiveBroadcastConsumeHlsUrl(String liveBroadcastConsumeHlsUrl) {
        this.liveBroadcastConsumeHlsUrl = liveBroadcastConsumeHlsUrl;
    }
    
    public String getLiveBroadcastCreateUrl() {
    	return liveBroadcastCreateUrl == null ? "" : liveBroadcastCreateUrl;
    }
    
    public void setLiveBroadcastCreateUrl(String liveBroadcastCreateUrl) {
        this.liveBroadcastCreateUrl = liveBroadcastCreateUrl;
    }
    
    public String getLiveBroadcastPubSubServiceUrl() {
    	return liveBroadcastPubSubServiceUrl == null ? "" : liveBroadcastPubSubServiceUrl;
    }
    
    public void setLiveBroadcastPubSubServiceUrl(String liveBroadcastPubSubServiceUrl) {
        this.liveBroadcastPubSubServiceUrl = liveBroadcastPubSubServiceUrl;
    }
    
    public String getLiveBroadcastPubSubNode() {
    	return liveBroadcastPubSubNode == null ? "" : liveBroadcastPubSubNode;
    }
    
    public void setLiveBroadcastPubSubNode(String liveBroadcastPubSubNode) {
        this.liveBroadcastPubSubNode = liveBroadcastPubSubNode;
    }
    
    public String getLiveBroadcastPubSubHost() {
    	return liveBroadcastPubSubHost == null ? "" : liveBroadcastPubSubHost;
    }
    
    public void setLiveBroadcastPubSubHost(String liveBroadcastPubSubHost) {
        this.liveBroadcastPubSubHost = liveBroadcastPubSubHost;
    }

    public String getPartnerActionText() {
    	return partnerActionText == null ? "" : partnerActionText;
    }
    
    public void setPartnerActionText(String partnerActionText) {
        this.partnerActionText = partnerActionText;
    }
    
    public String getPartnerTargetUrl() {
    	return partnerTargetUrl == null ? "" : partnerTargetUrl;
    }
    
    public void setPartnerTargetUrl(String partnerTargetUrl) {
        this.partnerTargetUrl = partnerTargetUrl;
    }
    
    public String getPartnerAndroidUrl() {
    	return partnerAndroidUrl == null ? "" : partnerAndroidUrl;
    }
    
    public void setPartnerAndroidUrl(String partnerAndroidUrl) {
        this.partnerAndroidUrl = partnerAndroidUrl;
    }

    public Integer getDurationInSeconds() {
        return durationInSeconds == null ? 0 : durationInSeconds;
    }
    
    public void setDurationInSeconds(Integer durationInSeconds) {
        this.durationInSeconds = durationInSeconds;
    }
    
    public Boolean getIsRepeat() {
        return isRepeat;
    }
    
    public boolean isRepeat() {
        return isRepeat == null ? false : isRepeat;
    }

    public void setIsRepeat(Boolean isRepeat) {
        this.isRepeat = isRepeat;
    }
        
    public long getPriberioCityOneToOneRelId() {
        return PriberioCityOneToOneRelId;
    }

    public void setPriberioCityOneToOneRelId(long PriberioCityOneToOneRelId) {
        this.PriberioCityOneToOneRelId = PriberioCityOneToOneRelId;
    }

    public long getPriberioUserOneToOneRelId() {
        return PriberioUserOneToOneRelId;
    }

    public void setPriberioUserOneToOneRelId(long PriberioUserOneToOneRelId) {
        this.PriberioUserOneToOneRelId = PriberioUserOneToOneRelId;
    }

    public long getPriberioPlaceOneToOneRelId() {
        return PriberioPlaceOneToOneRelId;
    }

    public void setPriberioPlaceOneToOneRelId(long PriberioPlaceOneToOneRelId) {
        this.PriberioPlaceOneToOneRelId = PriberioPlaceOneToOneRelId;
    }

    public long getPriberioPostOneToOneRelId() {
        return PriberioPostOneToOneRelId;
    }

    public void setPriberioPostOneToOneRelId(long PriberioPostOneToOneRelId) {
        this.PriberioPostOneToOneRelId = PriberioPostOneToOneRelId;
    }

    public long getPriberioMeFeedOneToManyRelId() {
        return PriberioMeFeedOneToManyRelId;
    }

    public void setPriberioMeFeedOneToManyRelId(long PriberioMeFeedOneToManyRelId) {
        this.PriberioMeFeedOneToManyRelId = PriberioMeFeedOneToManyRelId;
    }

    public long getPriberioCityOneToManyRelId() {
        return PriberioCityOneToManyRelId;
    }

    public void setPriberioCityOneToManyRelId(long PriberioCityOneToManyRelId) {
        this.PriberioCityOneToManyRelId = PriberioCityOneToManyRelId;
    }

    public long getPriberioPlaceOneToManyRelId() {
        return PriberioPlaceOneToManyRelId;
    }

    public void setPriberioPlaceOneToManyRelId(long PriberioPlaceOneToManyRelId) {
        this.PriberioPlaceOneToManyRelId = PriberioPlaceOneToManyRelId;
    }

    public long getPriberioUserOneToManyRelId() {
        return PriberioUserOneToManyRelId;
    }

    public void setPriberioUserOneToManyRelId(long PriberioUserOneToManyRelId) {
        this.PriberioUserOneToManyRelId = PriberioUserOneToManyRelId;
    }
    
    public long getPriberioMemeToFavoritePostsId() { return PriberioMemeToFavoritePostsId; }
    public void setPriberioMemeToFavoritePostsId(long PriberioMemeToFavoritePostsId) {	this.PriberioMemeToFavoritePostsId = PriberioMemeToFavoritePostsId;	}
    
    public long getPriberioMemeToOwnPostsId() { return PriberioMemeToOwnPostsId; }
    public void setPriberioMemeToOwnPostsId(long PriberioMemeToOwnPostsId) {	this.PriberioMemeToOwnPostsId = PriberioMemeToOwnPostsId;	}
    
    public long getPriberioMemeToLovedPosts() { return PriberioMemeToLovedPosts; }
    public void setPriberioMemeToLovedPosts(long PriberioMemeToLovedPosts) {	this.PriberioMemeToLovedPosts = PriberioMemeToLovedPosts;	}
    
    public long getPriberioMemeToRepostPostsId() {	return PriberioMemeToRepostPostsId; }
    public void setPriberioMemeToRepostPostsId(long PriberioMemeToRepostPostsId) {	this.PriberioMemeToRepostPostsId = PriberioMemeToRepostPostsId; }
    
    public long getPriberioDiscoverLiveId() { return PriberioDiscoverLiveId; }
    public void setPriberioDiscoverLiveId(long PriberioDiscoverLiveId) { this.PriberioDiscoverLiveId = PriberioDiscoverLiveId; }
    
    public long getPriberioDiscoverPopularId() { return PriberioDiscoverPopularId; }
    public void setPriberioDiscoverPopularId(long PriberioDiscoverPopularId) { this.PriberioDiscoverPopularId = PriberioDiscoverPopularId; }

    /** To-one relationship, resolved on first access. */
    public PriberioCity getPriberioCityToPriberioPost() {
        // The cached city is reused while the resolved key still equals the relation id. Otherwise
        // it is loaded through the session: after setPriberioCityOneToOneRelId(7) with key 3
        // cached, the next call loads city 7. With no session and a stale key, this throws.
        long __key = this.PriberioCityOneToOneRelId;
        if (PriberioCityToPriberioPost__resolvedKey == null || !PriberioCityToPriberioPost__resolvedKey.equals(__key)) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }        
            PriberioCityDao target = daoSession.getPriberioCityDao();
            PriberioCity PriberioCityToPriberioPostNew = target.load(__key);
            // The object and its key are written together under the entity's lock, so concurrent
            // writers cannot interleave them.
            synchronized (this) {
                PriberioCityToPriberioPost = PriberioCityToPriberioPostNew;
            	PriberioCityToPriberioPost__resolvedKey = __key;
            }
        }
        return PriberioCityToPriberioPost;
    }

    public void setPriberioCityToPriberioPost(PriberioCity PriberioCityToPriberioPost) {
        // Null is refused, so this setter cannot clear the relation. The id and resolved key are
        // set in the same lock, so the getter will not reload afterwards.
        if (PriberioCityToPriberioPost == null) {
            throw new DaoException("To-one property 'PriberioCityOneToOneRelId' has not-null constraint; cannot set to-one to null");
        }    
        synchronized (this) {
            this.PriberioCityToPriberioPost = PriberioCityToPriberioPost;
            PriberioCityOneToOneRelId = PriberioCityToPriberioPost.getId();
            PriberioCityToPriberioPost__resolvedKey = PriberioCityOneToOneRelId;
        }
    }    

    /** To-one relationship, resolved on first access. */
    public PriberioUser getPriberioUserToPriberioPostFeed() {
        // Same resolution rule as the city getter, keyed on the owner relation id; getOwner and
        // safeRemove go through here.
        long __key = this.PriberioUserOneToOneRelId;
        if (PriberioUserToPriberioPostFeed__resolvedKey == null || !PriberioUserToPriberioPostFeed__resolvedKey.equals(__key)) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }        
            PriberioUserDao target = daoSession.getPriberioUserDao();
            PriberioUser PriberioUserToPriberioPostFeedNew = target.load(__key);
            synchronized (this) {
                PriberioUserToPriberioPostFeed = PriberioUserToPriberioPostFeedNew;
            	PriberioUserToPriberioPostFeed__resolvedKey = __key;
            }
        }
        return PriberioUserToPriberioPostFeed;
    }

    public void setPriberioUserToPriberioPostFeed(PriberioUser PriberioUserToPriberioPostFeed) {
        // The JSON constructor depends on this refusal of null to reject posts that have no owner.
        if (PriberioUserToPriberioPostFeed == null) {
            throw new DaoException("To-one property 'PriberioUserOneToOneRelId' has not-null constraint; cannot set to-one to null");
        }    
        synchronized (this) {
            this.PriberioUserToPriberioPostFeed = PriberioUserToPriberioPostFeed;
            PriberioUserOneToOneRelId = PriberioUserToPriberioPostFeed.getId();
            PriberioUserToPriberioPostFeed__resolvedKey = PriberioUserOneToOneRelId;
        }
    }    

    /** To-one relationship, resolved on first access. */
    public PriberioPlace getPriberioPlaceToPriberioPost() {
        // Same rule again, keyed on the place relation id; getPlace reads through here, and a
        // parsed post without a Venue gets null without touching the session.
        long __key = this.PriberioPlaceOneToOneRelId;
        if (PriberioPlaceToPriberioPost__resolvedKey == null || !PriberioPlaceToPriberioPost__resolvedKey.equals(__key)) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }        
            PriberioPlaceDao target = daoSession.getPriberioPlaceDao();
            PriberioPlace PriberioPlaceToPriberioPostNew = target.load(__key);
            synchronized (this) {
                PriberioPlaceToPriberioPost = PriberioPlaceToPriberioPostNew;
            	PriberioPlaceToPriberioPost__resolvedKey = __key;
            }
        }
        return PriberioPlaceToPriberioPost;
    }

    public void setPriberioPlaceToPriberioPost(PriberioPlace PriberioPlaceToPriberioPost) {
        if (PriberioPlaceToPriberioPost == null) {
            throw new DaoException("To-one property 'PriberioPlaceOneToOneRelId' has not-null constraint; cannot set to-one to null");
        }    
        synchronized (this) {
            this.PriberioPlaceToPriberioPost = PriberioPlaceToPriberioPost;
            PriberioPlaceOneToOneRelId = PriberioPlaceToPriberioPost.getId();
            PriberioPlaceToPriberioPost__resolvedKey = PriberioPlaceOneToOneRelId;
        }
    }    

    /** To-one relationship, resolved on first access. */
    public PriberioPost getPriberioPostToPriberioPost() {
        // For a repost this yields the original. It loads through the post DAO, so the original is
        // another row of this same table.
        long __key = this.PriberioPostOneToOneRelId;
        if (PriberioPostToPriberioPost__resolvedKey == null || !PriberioPostToPriberioPost__resolvedKey.equals(__key)) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }        
            PriberioPostDao target = daoSession.getPriberioPostDao();
            PriberioPost PriberioPostToPriberioPostNew = target.load(__key);
            synchronized (this) {
                PriberioPostToPriberioPost = PriberioPostToPriberioPostNew;
            	PriberioPostToPriberioPost__resolvedKey = __key;
            }
        }
        return PriberioPostToPriberioPost;
    }

    public void setPriberioPostToPriberioPost(PriberioPost PriberioPostToPriberioPost) {
        if (PriberioPostToPriberioPost == null) {
            throw new DaoException("To-one property 'PriberioPostOneToOneRelId' has not-null constraint; cannot set to-one to null");
        }    
        synchronized (this) {
            this.PriberioPostToPriberioPost = PriberioPostToPriberioPost;
            // Copying the original's id here is what turns this entity into a repost for isRepost.
            PriberioPostOneToOneRelId = PriberioPostToPriberioPost.getId();
            PriberioPostToPriberioPost__resolvedKey = PriberioPostOneToOneRelId;
        }
    }    

    /** To-many relationship, resolved on first access (and after reset). Changes to to-many relations are not persisted, make changes to the target entity. */
    public List<LovedPostJoinUser> getUserToLovedPost() {
        // Queries once by this post's id when the cache is null. The re-check inside the lock
        // keeps the list of whichever thread stored first and drops the other query's result.
        if (UserToLovedPost == null) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }        
            LovedPostJoinUserDao targetDao = daoSession.getLovedPostJoinUserDao();
            List<LovedPostJoinUser> UserToLovedPostNew = targetDao._queryPriberioPost_UserToLovedPost(id);
            synchronized (this) {
                if(UserToLovedPost == null) {
                    UserToLovedPost = UserToLovedPostNew;
                }
            }
        }
        return UserToLovedPost;
    }

    /** Resets a to-many relationship, making the next get call to query for a fresh result. */
    public synchronized void resetUserToLovedPost() {
        // After a reset the next getter call queries again, which needs a session.
        UserToLovedPost = null;
    }

    /** To-many relationship, resolved on first access (and after reset). Changes to to-many relations are not persisted, make changes to the target entity. */
    public List<RepostJoinUser> getUserToRepost() {
        if (UserToRepost == null) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }        
            RepostJoinUserDao targetDao = daoSession.getRepostJoinUserDao();
            List<RepostJoinUser> UserToRepostNew = targetDao._queryPriberioPost_UserToRepost(id);
            synchronized (this) {
                if(UserToRepost == null) {
                    UserToRepost = UserToRepostNew;
                }
            }
        }
        return UserToRepost;
    }

    /** Resets a to-many relationship, making the next get call to query for a fresh result. */
    public synchronized void resetUserToRepost() {
        UserToRepost = null;
    }

    /** To-many relationship, resolved on first access (and after reset). Changes to to-many relations are not persisted, make changes to the target entity. */
    public List<PostJoinMentionedUser> getMentionedUserToPost() {
        // Same lazy pattern as getUserToLovedPost; getMentionedUsers calls it to fill the cache.
        if (MentionedUserToPost == null) 
        {
            if (daoSession == null)
            {
                throw new DaoException("Entity is detached from DAO context");
            }        
            PostJoinMentionedUserDao targetDao = daoSession.getPostJoinMentionedUserDao();
            List<PostJoinMentionedUser> MentionedUserToPostNew = targetDao._queryPriberioPost_MentionedUserToPost(id);
            synchronized (this) {
                if(MentionedUserToPost == null) {
                    MentionedUserToPost = MentionedUserToPostNew;
                }
            }
        }
        return MentionedUserToPost;
    }

    /** Resets a to-many relationship, making the next get call to query for a fresh result. */
    public synchronized void resetMentionedUserToPost() {
        MentionedUserToPost = null;
    }

    /** To-many relationship, resolved on first access (and after reset). Changes to to-many relations are not persisted, make changes to the target entity. */
    public List<PriberioComment> getPostToComments() {
        // Parsed posts start with the comments from their JSON, so this query runs only after a
        // reset or for entities built by the full-column constructor.
        if (postToComments == null) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }        
            PriberioCommentDao targetDao = daoSession.getPriberioCommentDao();
            List<PriberioComment> postToCommentsNew = targetDao._queryPriberioPost_PostToComments(id);
            synchronized (this) {
                if(postToComments == null) {
                    postToComments = postToCommentsNew;
                }
            }
        }
        return postToComments;
    }

    /** Resets a to-many relationship, making the next get call to query for a fresh result. */
    public synchronized void resetPostToComments() {
        postToComments = null;
    }

    /** To-many relationship, resolved on first access (and after reset). Changes to to-many relations are not persisted, make changes to the target entity. */
    public List<PriberioVideoGalleryItem> getPostToVideoGalleryItem() {
        // Parsed video posts start with their generated thumbnail items, so this query runs only
        // after a reset or for entities built from columns.
        if (postToVideoGalleryItem == null) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }        
            PriberioVideoGalleryItemDao targetDao = daoSession.getPriberioVideoGalleryItemDao();
            List<PriberioVideoGalleryItem> postToVideoGalleryItemNew = targetDao._queryPriberioPost_PostToVideoGalleryItem(id);
            synchronized (this) {
                if(postToVideoGalleryItem == null) {
                    postToVideoGalleryItem = postToVideoGalleryItemNew;
                }
            }
        }
        return postToVideoGalleryItem;
    }

    /** Resets a to-many relationship, making the next get call to query for a fresh result. */
    public synchronized void resetPostToVideoGalleryItem() {
        postToVideoGalleryItem = null;
    }

    /** To-many relationship, resolved on first access (and after reset). Changes to to-many relations are not persisted, make changes to the target entity. */
    public List<PriberioPostJoinChannel> getPostsToJoinTable()
    {
        // Holds the join rows that getChannels turns into channel objects; parsed posts start with
        // the rows from their JSON.
        if (postsJoinChannels == null) 
        {
            if (daoSession == null) 
            {
                throw new DaoException("Entity is detached from DAO context");
            }        
            PriberioPostJoinChannelDao targetDao = daoSession.getPriberioPostJoinChannelDao();
            List<PriberioPostJoinChannel> postsJoinChannelsNew = targetDao._queryPriberioPost_PostsToJoinTable(id);
            synchronized (this) {
                if(postsJoinChannels == null) {
                    postsJoinChannels = postsJoinChannelsNew;
                }
            }
        }
        return postsJoinChannels;
    }

    /** Resets a to-many relationship, making the next get call to query for a fresh result. */
    public synchronized void resetPostsToJoinTable() {
        postsJoinChannels = null;
    }

    /** Convenient call for {@link AbstractDao#delete(Object)}. Entity must attached to an entity context. */
    public void delete() {
        // Entities that were never attached, or were attached with null, throw here instead of
        // deleting.
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }    
        myDao.delete(this);
    }

    /** Convenient call for {@link AbstractDao#update(Object)}. Entity must attached to an entity context. */
    public void update() {
        // This is the step that persists love and comment-count changes, and like the other row
        // operations it needs an attached DAO.
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }    
        myDao.update(this);
    }

    /** Convenient call for {@link AbstractDao#refresh(Object)}. Entity must attached to an entity context. */
    public void refresh() {
        // Overwrites the fields with the stored row through the attached DAO.
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }    
        myDao.refresh(this);
    }

	/**
	 * Returns the same list as the gallery relation, so it may query when nothing is cached.
	 */
	public List<PriberioVideoGalleryItem> getVideoPreviewItems() {
		return getPostToVideoGalleryItem();
	}

	@Override
	public PriberioPost getFirstPostToDisplay() {
		// A single post is its own first post to display.
		return this;
	}

	/**
	 * The Long is unboxed for the long setter, so a null argument throws NullPointerException.
	 */
	public void setPriberioMeToFavoritePostsId(Long favoritedPosts) {
		setPriberioMemeToFavoritePostsId(favoritedPosts);
	}

	@Override
	public List<PriberioPost> getListOfPosts() {
		// A single post reports no list of posts: null, not an empty list.
		return null;
	}

	public String getTypeInternal() {		
		return type == null ? "" : type;
	}

	public Integer getDurationInSecondsInternal() {
		return durationInSeconds == null ? 0 : durationInSeconds;
	}

	public String getDuration() {
		// A zero or missing duration gives an empty string. Otherwise the seconds go to
		// TimeUtils.formatDuration as milliseconds, so 75 becomes 75000.
		return durationInSeconds != null && durationInSeconds != 0 ? 
				TimeUtils.formatDuration(TimeUnit.SECONDS.toMillis(durationInSeconds)) :
					"";
	}    

}
