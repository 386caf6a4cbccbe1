/*
 * Holds one comment row and fills it either from a server JSON payload or from database columns.
 * The JSON constructor builds the related post, the owner, the mentioned users, the mention joins
 * and the channels, and appends them to the lists the caller passes in, so one parse can feed many
 * tables. Relations to the owner and the attached post are kept as ids plus cached objects, and
 * getChangedColumns names the columns PriberioCommentDao.bindValuesUpdate binds. Relation getters,
 * delete, update and refresh need a DaoSession from __setDaoSession, unless the cached value
 * already matches its id.
 */
package com.priberio.scheme;

import android.text.TextUtils;

import com.priberio.base.BaseEntity;
import com.priberio.database.DataManager;
import com.priberio.log.ErrorLogger;
import com.priberio.network.JsonObjectWrapper;
import com.priberio.util.TimeUtils;

import de.greenrobot.dao.DaoException;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Entity mapped to table PRIBERIO_COMMENT.
 */
public class PriberioComment extends BaseEntity {

    /**
     * Nullable; getResponseToId turns null into 0, so callers never see null from the getter.
     */
    private Long responseToId;
    private java.util.Date createdAt;
    /**
     * Id of the owning user, kept equal to the cached user's id by
     * setPriberioUserToPriberioComment and used as the key when the owner is loaded lazily.
     */
    private long PriberioUserOneToOneRelId;
    /**
     * Id of the attached post; 0 means none, which is exactly what hasMediaAttachment tests.
     */
    private long PriberioPostOneToOneRelId;
    /**
     * Stored in its own NOT NULL column and matched by
     * PriberioCommentDao._queryPriberioPost_PostToComments; the JSON constructor never sets it, so
     * it stays 0 there.
     */
    private long PriberioPostpostToCommentsId;

    /** Used to resolve relations */
    private transient DaoSession daoSession;

    /** Used for active entity operations. */
    private transient PriberioCommentDao myDao;

    /**
     * Cached owner; the getter trusts it only while the resolved key below equals
     * PriberioUserOneToOneRelId.
     */
    private PriberioUser PriberioUserToPriberioComment;
    private Long PriberioUserToPriberioComment__resolvedKey;

    /**
     * Cached attached post, paired with its resolved key the same way as the owner.
     */
    private PriberioPost PriberioPostToPriberioComment;
    private Long PriberioPostToPriberioComment__resolvedKey;

    /**
     * Null means not loaded yet, and getMentionedUserToComment then queries the join table by this
     * comment's id.
     */
    private List<CommentJoinMentionedUser> MentionedUserToComment;

    /**
     * Null means not loaded yet, and getCommentToChannels then queries channels by this comment's
     * id.
     */
    private List<PriberioChannel> commentToChannels;

    /**
     * Used to create a new instance from json object
     *
     * @param jFeedItem
     * @param categories
     * @param channels
     * @param users
     * @param posts
     * @param postChannels
     * @param hashtagCampaigns
     * @param cities
     * @param countries
     * @param places
     * @param placeUsers
     * @param postChannelJoins
     * @param videoGalleryItems
     * @param comments
     * @param commentsMentions
     * @param postMentions
     */
    public PriberioComment(JsonObjectWrapper jFeedItem, List<PriberioCategory> categories, List<PriberioChannel> channels, List<PriberioUser> users,
            List<PriberioPost> posts, List<PriberioChannel> postChannels, List<PriberioHashtagCampaign> hashtagCampaigns, List<PriberioCity> cities,
            List<PriberioCountry> countries, List<PriberioPlace> places, List<PriberioUser> placeUsers, List<PriberioPostJoinChannel> postChannelJoins,
            List<PriberioVideoGalleryItem> videoGalleryItems, List<PriberioComment> comments, List<CommentJoinMentionedUser> commentsMentions,
            List<PostJoinMentionedUser> postMentions) {
        PriberioUserToPriberioComment__resolvedKey = 0L;
        PriberioPostToPriberioComment__resolvedKey = 0L;
        // Empty lists rather than null, so the to-many getters return what this constructor parsed
        // without touching the database.
        MentionedUserToComment = new ArrayList<CommentJoinMentionedUser>();
        commentToChannels = new ArrayList<PriberioChannel>();

        // the resolved keys match the unset relation ids, so these calls don't need a dao session
        getPriberioPostToPriberioComment();
        getPriberioUserToPriberioComment();

        // Any exception below, including the missing-Owner one, reaches the outer catch, which
        // logs it and rethrows a RuntimeException carrying the original message.
        try {
            id = jFeedItem.optLong("id");

            // A payload with a nested post is a media comment: its title, date and owner come from
            // the post and parsing returns early, so Mentions and Channels are not read. If
            // building the post throws JSONException, parsing falls through to the plain text
            // path.
            if (jFeedItem.has("post")) {
                try {

                    JsonObjectWrapper jPost = jFeedItem.getObject("post");
                    PriberioPost post = new PriberioPost(jPost, posts, categories, postChannels, hashtagCampaigns, cities, countries, places,
                            placeUsers,
                            postChannelJoins, videoGalleryItems, comments, postMentions, commentsMentions);

                    // The post goes into the shared posts list and becomes this comment's
                    // attachment, which sets PriberioPostOneToOneRelId to the post's id.
                    posts.add(post);
                    setPriberioPostToPriberioComment(post);

                    title = post.getTitle();
                    createdAt = post.getCreatedDate();
                    setPriberioUserToPriberioComment(post.getPriberioUserToPriberioPostFeed());
                    return;
                } 
                catch (JSONException e) {
                }
            }

            // Plain comment path: text, reply target and creation time come straight from the
            // payload.
            title = jFeedItem.optString("text");
            responseToId = jFeedItem.optLong("response_to_id");
            createdAt = TimeUtils.parseDate(jFeedItem.optString("created_at"));

            // An owner is required; without it the comment is rejected through the outer catch.
            if (jFeedItem.has("Owner")) {
                JsonObjectWrapper jUser = jFeedItem.getObject("Owner");
                PriberioUser user = new PriberioUser(jUser);
                setPriberioUserToPriberioComment(user);
                users.add(user);
            }
            else {
                throw new RuntimeException("PriberioComment payload doesn't contains Owner");
            }

            // parsing mentioned users if exists
            try {
                // A JSONException partway through leaves the earlier joins in
                // MentionedUserToComment, but none reach commentsMentions, because addAll runs
                // only after the loop finishes.
                JSONArray jMentions = jFeedItem.optArray("Mentions");

                if (jMentions != null && jMentions.length() > 0) {
                    JsonObjectWrapper jMentionedUser;
                    PriberioUser mentionedUser;

                    // Join ids are comment id * 1000 + index, e.g. comment 42's third mention (i =
                    // 2) gets 42002, which keeps them distinct within one comment for up to 1000
                    // mentions.
                    for (int i = 0; i < jMentions.length(); i++) {
                        jMentionedUser = new JsonObjectWrapper(jMentions.getJSONObject(i));
                        mentionedUser = new PriberioUser(jMentionedUser);
                        users.add(mentionedUser);

                        // creating join table entity
                        CommentJoinMentionedUser mentionJoin = new CommentJoinMentionedUser(id * 1000 + i, id, mentionedUser.getId());
                        MentionedUserToComment.add(mentionJoin);
                    }

                    // add joins to shared list
                    commentsMentions.addAll(MentionedUserToComment);
                }

            } catch (JSONException e) {
            }

            // parsing channels if any
            try {
                // Each channel is tagged with this comment's id and added to both the shared
                // channels list and commentToChannels; a JSONException ends the loop but keeps
                // channels already added.
                JSONArray jChannels = jFeedItem.getArray("Channels");
                for (int i = 0; i < jChannels.length(); i++) {
                    JsonObjectWrapper jChannel = new JsonObjectWrapper(jChannels.getJSONObject(i));
                    PriberioChannel channel = new PriberioChannel(jChannel, categories, hashtagCampaigns);
                    channel.setPriberioCommentcommentToChannelsId(id);
                    channels.add(channel);
                    commentToChannels.add(channel);
                }
            } catch (JSONException e) {
            }
        }
        catch (Exception e) {
            String error = "Post json parsing failed : " + e.getMessage();
            ErrorLogger.logError("PriberioPost", error);
            throw new RuntimeException(error);
        }
    }

    /**
     * True once a post is attached whose id is non-zero, whether through the JSON constructor, the
     * setter or a database row.
     */
    public boolean hasMediaAttachment() {
        return PriberioPostOneToOneRelId != 0L;
    }

    public PriberioComment() {
    }

    public PriberioComment(Long id) {
        this.id = id;
    }

    /**
     * Column-order constructor used by PriberioCommentDao.readEntity; caches and resolved keys
     * start null, so the first relation access queries the database and needs a session.
     */
    public PriberioComment(Long id, String title, Long responseToId, java.util.Date createdAt, long PriberioUserOneToOneRelId,
            long PriberioPostOneToOneRelId, long PriberioPostpostToCommentsId) {
        this.id = id;
        this.title = title;
        this.responseToId = responseToId;
        this.createdAt = createdAt;
        this.PriberioUserOneToOneRelId = PriberioUserOneToOneRelId;
        this.PriberioPostOneToOneRelId = PriberioPostOneToOneRelId;
        this.PriberioPostpostToCommentsId = PriberioPostpostToCommentsId;
    }

    /** called by internal mechanisms, do not call yourself. */
    public void __setDaoSession(DaoSession daoSession) {
        // Passing null detaches the entity: myDao becomes null and delete, update and refresh then
        // throw.
        this.daoSession = daoSession;
        myDao = daoSession != null ? daoSession.getPriberioCommentDao() : null;
    }

    @Override
    public String[] getChangedColumns() {
        // This must name exactly the columns that PriberioCommentDao.bindValuesUpdate binds, in the
        // same order and with the same skips: id null or <= 0, empty title, responseToId null or
        // <= 0, and null createdAt.
        int actualCount = 0;
        // First pass counts the optional columns plus the user rel id. For id 5, title "hi", no
        // responseToId and a createdAt, the count is 4, the array is 6 long, and it holds _id,
        // TITLE, CREATED_AT, then the three relation columns.
        if (id != null && id > 0) {
            ++actualCount;
        }
        if (!TextUtils.isEmpty(title)) {
            ++actualCount;
        }
        if (responseToId != null && responseToId > 0) {
            ++actualCount;
        }
        if (createdAt != null) {
            ++actualCount;
        }

        ++actualCount;

        // The count already includes the user rel id; the two extra slots hold the post rel id and
        // the post-to-comments id.
        String[] retValue = new String[1 + actualCount + 1];

        actualCount = 0;
        if (id != null && id > 0) {
            retValue[actualCount++] = "_id";
        }

        if (!TextUtils.isEmpty(title)) {
            retValue[actualCount++] = "TITLE";
        }
        if (responseToId != null && responseToId > 0) {
            retValue[actualCount++] = "RESPONSE_TO_ID";
        }
        if (createdAt != null) {
            retValue[actualCount++] = "CREATED_AT";
        }

        retValue[actualCount++] = "PRIBERIO_USER_ONE_TO_ONE_REL_ID";

        retValue[actualCount++] = "PRIBERIO_POST_ONE_TO_ONE_REL_ID";
        retValue[actualCount] = "PRIBERIO_POSTPOST_TO_COMMENTS_ID";
        return retValue;
    }

    @Override
    public Long getId() {
        // Never null: an unset id reads as 0, which bindValuesUpdate and getChangedColumns treat
        // as absent because they require id > 0.
        return id == null ? 0 : id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Long getResponseToId() {
        // Never null, for the same reason as getId; 0 and negative values are left out of updates.
        return responseToId == null ? 0 : responseToId;
    }

    public void setResponseToId(Long responseToId) {
        this.responseToId = responseToId;
    }

    public java.util.Date getCreatedAt() {
        return createdAt == null ? null : createdAt;
    }

    public void setCreatedAt(java.util.Date createdAt) {
        this.createdAt = createdAt;
    }

    public long getPriberioUserOneToOneRelId() {
        return PriberioUserOneToOneRelId;
    }

    public void setPriberioUserOneToOneRelId(long PriberioUserOneToOneRelId) {
        this.PriberioUserOneToOneRelId = PriberioUserOneToOneRelId;
    }

    public long getPriberioPostOneToOneRelId() {
        return PriberioPostOneToOneRelId;
    }

    public void setPriberioPostOneToOneRelId(long PriberioPostOneToOneRelId) {
        this.PriberioPostOneToOneRelId = PriberioPostOneToOneRelId;
    }

    public long getPriberioPostpostToCommentsId() {
        return PriberioPostpostToCommentsId;
    }

    public void setPriberioPostToCommentsId(long PriberioPostpostToCommentsId) {
        this.PriberioPostpostToCommentsId = PriberioPostpostToCommentsId;
    }

    /** To-one relationship, resolved on first access. */
    public PriberioUser getPriberioUserToPriberioComment() {
        // Reloads when the cached key is null or differs from the current rel id, so changing the
        // id through its setter forces a query on the next call. The load runs outside the lock;
        // only the two assignments are synchronized.
        long __key = this.PriberioUserOneToOneRelId;
        if (PriberioUserToPriberioComment__resolvedKey == null || !PriberioUserToPriberioComment__resolvedKey.equals(__key)) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            PriberioUserDao targetDao = daoSession.getPriberioUserDao();
            PriberioUser PriberioUserToPriberioCommentNew = targetDao.load(__key);
            synchronized (this) {
                PriberioUserToPriberioComment = PriberioUserToPriberioCommentNew;
                PriberioUserToPriberioComment__resolvedKey = __key;
            }
        }
        return PriberioUserToPriberioComment;
    }

    public void setPriberioUserToPriberioComment(PriberioUser PriberioUserToPriberioComment) {
        // Null is refused because the id column is NOT NULL. Setting the object also sets the id
        // and the resolved key together, so the getter returns it without a query.
        if (PriberioUserToPriberioComment == null) {
            throw new DaoException("To-one property 'PriberioUserOneToOneRelId' has not-null constraint; cannot set to-one to null");
        }
        synchronized (this) {
            this.PriberioUserToPriberioComment = PriberioUserToPriberioComment;
            PriberioUserOneToOneRelId = PriberioUserToPriberioComment.getId();
            PriberioUserToPriberioComment__resolvedKey = PriberioUserOneToOneRelId;
        }
    }

    /** To-one relationship, resolved on first access. */
    public PriberioPost getPriberioPostToPriberioComment() {
        long __key = this.PriberioPostOneToOneRelId;
        // Same caching rule as the owner getter, keyed on PriberioPostOneToOneRelId.
        if (PriberioPostToPriberioComment__resolvedKey == null || !PriberioPostToPriberioComment__resolvedKey.equals(__key)) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            PriberioPostDao targetDao = daoSession.getPriberioPostDao();
            PriberioPost PriberioPostToPriberioCommentNew = targetDao.load(__key);
            synchronized (this) {
                PriberioPostToPriberioComment = PriberioPostToPriberioCommentNew;
                PriberioPostToPriberioComment__resolvedKey = __key;
            }
        }
        return PriberioPostToPriberioComment;
    }

    public void setPriberioPostToPriberioComment(PriberioPost PriberioPostToPriberioComment) {
        // Same not-null rule as the owner setter; the post's id becomes PriberioPostOneToOneRelId
        // and the resolved key.
        if (PriberioPostToPriberioComment == null) {
            throw new DaoException("To-one property 'PriberioPostOneToOneRelId' has not-null constraint; cannot set to-one to null");
        }
        synchronized (this) {
            this.PriberioPostToPriberioComment = PriberioPostToPriberioComment;
            PriberioPostOneToOneRelId = PriberioPostToPriberioComment.getId();
            PriberioPostToPriberioComment__resolvedKey = PriberioPostOneToOneRelId;
        }
    }

    /** To-many relationship, resolved on first access (and after reset). Changes to to-many relations are not persisted, make changes to the target entity. */
    public List<CommentJoinMentionedUser> getMentionedUserToComment() {
        // Double-checked: the query runs unlocked, and its result is kept only if no other thread
        // has filled the list in the meantime.
        if (MentionedUserToComment == null) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            CommentJoinMentionedUserDao targetDao = daoSession.getCommentJoinMentionedUserDao();
            List<CommentJoinMentionedUser> MentionedUserToCommentNew = targetDao._queryPriberioComment_MentionedUserToComment(id);
            synchronized (this) {
                if (MentionedUserToComment == null) {
                    MentionedUserToComment = MentionedUserToCommentNew;
                }
            }
        }
        return MentionedUserToComment;
    }

    /** Resets a to-many relationship, making the next get call to query for a fresh result. */
    public synchronized void resetMentionedUserToComment() {
        MentionedUserToComment = null;
    }

    /** To-many relationship, resolved on first access (and after reset). Changes to to-many relations are not persisted, make changes to the target entity. */
    public List<PriberioChannel> getCommentToChannels() {
        // Same lazy, double-checked load as the mention joins, here through the channel dao.
        if (commentToChannels == null) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            PriberioChannelDao targetDao = daoSession.getPriberioChannelDao();
            List<PriberioChannel> commentToChannelsNew = targetDao._queryPriberioComment_CommentToChannels(id);
            synchronized (this) {
                if (commentToChannels == null) {
                    commentToChannels = commentToChannelsNew;
                }
            }
        }
        return commentToChannels;
    }

    /** Resets a to-many relationship, making the next get call to query for a fresh result. */
    public synchronized void resetCommentToChannels() {
        commentToChannels = null;
    }

    /** Convenient call for {@link AbstractDao#delete(Object)}. Entity must attached to an entity context. */
    public void delete() {
        // myDao is set only through __setDaoSession, which PriberioCommentDao.attachEntity calls.
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.delete(this);
    }

    /** Convenient call for {@link AbstractDao#update(Object)}. Entity must attached to an entity context. */
    public void update() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.update(this);
    }

    /** Convenient call for {@link AbstractDao#refresh(Object)}. Entity must attached to an entity context. */
    public void refresh() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.refresh(this);
    }

    @Override
    public PriberioUser getOwner() {
        // The owner is the to-one user relation, so this throws DaoException when detached and the
        // owner is not already cached.
        return getPriberioUserToPriberioComment();
    }
    
    public List<PriberioUser> getMentionedUsers() {
        List<CommentJoinMentionedUser> mentioned = getMentionedUserToComment();
        // Stays null rather than empty when there are no mentions, so callers must check for null.
        List<PriberioUser> mentionedUsers = null;
        PriberioUser mentionedUser;
        if (mentioned != null && !mentioned.isEmpty()) {
            mentionedUsers = new ArrayList<PriberioUser>(mentioned.size());
            PriberioUserDao userDao = DataManager.getInstance().getUserDao();
            
            for (CommentJoinMentionedUser mentionedJoin : mentioned) {
                // load the mention from dm
                try {
                    // If the join's own lookup throws DaoException, the user is loaded by id
                    // through DataManager's user dao instead; users found by neither way are
                    // dropped.
                    mentionedUser = mentionedJoin.getPriberioUser();
                }
                catch (DaoException e) {
                    mentionedUser = userDao.load(mentionedJoin.getUserId());
                }
                
                // add it only if it's valid
                if (mentionedUser != null) {
                    mentionedUsers.add(mentionedUser);
                }
            }
        }
        return mentionedUsers;
    }

    public PriberioPost getAttachedMedia() {
        return getPriberioPostToPriberioComment();
    }

    /**
     * Removes this entity including it's mentioned users join tables
     */
    public void safeRemove() {
        // Loads the join list first so it can be deleted; the joins go in one transaction, then
        // the comment row is deleted through DataManager's comment dao rather than myDao.
        getMentionedUserToComment();
        if (MentionedUserToComment != null && !MentionedUserToComment.isEmpty()) {
            DataManager.getInstance().getCommentJoinMentionedUserDao().deleteInTx(MentionedUserToComment);
        }
        DataManager.getInstance().getCommentDao().delete(this);
    }

}
