package com.priberio.scheme;

import com.priberio.base.BaseEntity2;
import com.priberio.base.PostCollection;
import com.priberio.database.DaoQueries;
import com.priberio.database.DataManager;
import com.priberio.sync.PostAggregationSync;
import com.priberio.sync.PostSync;

import de.greenrobot.dao.DaoException;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Feed entity whose posts and post aggregations live in two separate to-many lists.
 * postsTypeContainer records, for each feed slot, which list supplies it: '1' for a post, '0' for
 * an aggregation.
 */
public class PriberioMeFeed extends BaseEntity2
{
	private List<PriberioPost> meFeedToPost;
	private List<PriberioPostAggregation> meFeedToPostAggregation;
	private byte[] postsTypeContainer;

	private PostSync priberioPostAbstractDao;
	private PostAggregationSync priberioPostAggregationAbstractDao;

	private List<PostCollection> meFeedPosts;
	private int postIndex;
	private int postAggregationIndex;

	/**
	 * Prepends, so after a full addFeedItems pass the list holds posts in reverse input order.
	 * Slot i is marked '1' and the post is persisted at once.
	 */
	private void addPost(PriberioPost priberioPost, int i)
	{
		meFeedToPost.add(0, priberioPost);
		priberioPost.setPriberioMeFeedOneToManyRelId(this.id);
		postsTypeContainer[i] = '1';

		priberioPostAbstractDao.insertOne(priberioPost, "Update my feed");

		updateLastModify();
	}

	private void addPostAggregation(PriberioPostAggregation priberioPostAggregation, int i)
	{
		meFeedToPostAggregation.add(0, priberioPostAggregation);
		priberioPostAggregation.setPriberioMeFeedOneToManyRelId(this.id);
		postsTypeContainer[i] = '0';

		priberioPostAggregationAbstractDao.insertOne(priberioPostAggregation, "Update my feed");

		updateLastModify();
	}

	/**
	 * Replaces the whole feed, and a null list leaves everything unchanged. An item must be a
	 * PriberioPostAggregation when isPostAggregation() is true and a PriberioPost otherwise, or the cast
	 * fails.
	 */
	public synchronized void addFeedItems(List<PostCollection> items)
	{
		if (null == items)
		{
			return;
		}
		int length = items.size();

		// One type byte per incoming item, e.g. [post, aggregation, post] gives {'1','0','1'}.
		postsTypeContainer = new byte[length];

		if (null == priberioPostAbstractDao)
		{
			priberioPostAbstractDao = new PostSync();
		}

		if (null == priberioPostAggregationAbstractDao)
		{
			priberioPostAggregationAbstractDao = new PostAggregationSync();
		}

		int i = 0;

		// Loading the current children needs a DAO session, so a detached feed throws DaoException
		// here.
		getMeFeedToPost();
		getMeFeedToPostAggregation();
		for (PriberioPost post : meFeedToPost) // clear old to-many relationships
		{
			post.setPriberioMeFeedOneToManyRelId(0L);
		}

		// The unlinking must reach the database before the lists are cleared. Otherwise the old
		// children would still carry this feed's id and return on the next load.
		DataManager.getInstance().getPostDao().updateInTx(meFeedToPost);

		for (PriberioPostAggregation aggregation : meFeedToPostAggregation) // clear old to-many relationships
		{
			aggregation.setPriberioMeFeedOneToManyRelId(0L);
		}
		DataManager.getInstance().getPostAggregationDaoAlt()
				.updateInTx(meFeedToPostAggregation);

		meFeedToPost.clear();
		meFeedToPostAggregation.clear();

		for (PostCollection item : items)
		{
			if (item.isPostAggregation())
			{
				addPostAggregation((PriberioPostAggregation) item, i);
			}
			else
			// priberio post
			{
				addPost((PriberioPost) item, i);
			}
			i++;
		}

		updateLastModify();

		// Persists the new type container through myDao.
		this.update();
	}

	/**
	 * Searches the loaded aggregations first and falls back to a database lookup by id.
	 */
	public synchronized PriberioPostAggregation getPostAggregationById(long id)
	{
		PriberioPostAggregation postAgg;

		getMeFeedToPostAggregation();
		
		for (Iterator<PriberioPostAggregation> iterator = meFeedToPostAggregation.iterator(); iterator
				.hasNext();)
		{
			postAgg = iterator.next();

			if (postAgg.getId() == id)
			{
				return postAgg;

			}
		}
		postAgg = DaoQueries.getInstance().getPostAggregation(id);
		return postAgg;
	}

	/**
	 * Rebuilds the feed in slot order, walking the two lists with separate cursors. Any exception
	 * is swallowed; if it comes before the new list is created, the list from an earlier call (or
	 * null) is returned.
	 */
	public synchronized List<PostCollection> getMyFeed()
	{
		try
		{
			refresh();
			getMeFeedToPost();
			getMeFeedToPostAggregation();

			meFeedPosts = new ArrayList<PostCollection>();

			int length;
			boolean isHighestIdOrdered = false;

			if (postsTypeContainer != null)
			{
				length = postsTypeContainer.length;

				// lists stored in ascending id order are read from the end (newest first)
				if ((!getMeFeedToPost().isEmpty() && isHighestIdOrdered(getMeFeedToPost()))
						|| (!getMeFeedToPostAggregation().isEmpty() && isHighestIdOrdered(getMeFeedToPostAggregation())))
				{
					// One ascending list sets the direction for both. E.g. post ids [3, 7] start
					// postIndex at 1 and walk down.
					isHighestIdOrdered = true;
					postIndex = meFeedToPost.size() - 1;
					postAggregationIndex = meFeedToPostAggregation.size() - 1;
				}
				else
				{
					postIndex = 0;
					postAggregationIndex = 0;
				}

				for (int i = 0; i < length; i++)
				{
					fillMyFeedArray(i, isHighestIdOrdered);
				}
				
			}
			updateLastModify();

		}
		catch (Exception e)
		{

		}
		return meFeedPosts;
	}

	/**
	 * Each list is taken as sorted one way or the other, so only its two ends are compared. E.g.
	 * ids [5, 9, 12] give 12, and an empty list counts as 0.
	 */
	public synchronized long getHighestId()
	{
		long h1 = 0;
		long h2 = 0;

		getMeFeedToPost();
		getMeFeedToPostAggregation();
		if (meFeedToPost.size() != 0)
		{
			if (meFeedToPost.size() == 1)
			{
				h1 = meFeedToPost.get(0).getId();
			}
			else
			// meFeedToPost.size() > 1
			{
				h1 = Math.max(meFeedToPost.get(0).getId(),
						meFeedToPost.get(meFeedToPost.size() - 1).getId());
			}
		}
		if (meFeedToPostAggregation.size() != 0)
		{
			if (meFeedToPostAggregation.size() == 1)
			{
				h2 = meFeedToPostAggregation.get(0).getId();
			}
			else
			// meFeedToPostAggregation.size() > 1
			{
				h2 = Math.max(meFeedToPostAggregation.get(0).getId(),
						meFeedToPostAggregation.get(meFeedToPostAggregation.size() - 1).getId());
			}
		}

		return Math.max(h1, h2);
	}

	/**
	 * Requires a non-empty list. A single element gives false, so that list is read forwards.
	 */
	private boolean isHighestIdOrdered(List<? extends PostCollection> item)
	{
		return item.get(0).getId() < item.get(item.size() - 1).getId();
	}

	// this method fills meFeedPosts array with posts
	private void fillMyFeedArray(int i, boolean isHighestIdOrdered)
	{
		// Bytes other than '1' and '0' are skipped. A slot whose list is empty adds nothing and
		// leaves that cursor where it is.
		if (postsTypeContainer[i] == ('1')) // post
		{
			if (meFeedToPost.size() > 0)
			{
				meFeedPosts.add(meFeedToPost.get(postIndex)); // set post

				// adjust the index of next post according to ordering [0..n] or
				// [n..0]
				if (isHighestIdOrdered)
				{
					postIndex--;
				}
				else
				{
					postIndex++;
				}
			}
		}
		else
		// type '0' means post aggregation
		if (postsTypeContainer[i] == ('0'))
		{
			if (meFeedToPostAggregation.size() > 0)
			{
				meFeedPosts.add(meFeedToPostAggregation.get(postAggregationIndex)); // set post aggregation

				// adjust the index of next post according to ordering [0..n] or
				// [n..0]
				if (isHighestIdOrdered)
				{
					postAggregationIndex--;
				}
				else
				{
					postAggregationIndex++;
				}
			}
		}
	}

	/** Used for active entity operations. */
	private transient DaoSession daoSession;
	private transient PriberioMeFeedDao myDao;

	public PriberioMeFeed(Long id)
	{
		this.id = id;

		updateTimers();
	}

	/**
	 * Keeps the type container exactly as passed in.
	 */
	public PriberioMeFeed(Long id, byte[] postsTypeContainer)
	{
		this.id = id;
		this.postsTypeContainer = postsTypeContainer;

		updateTimers();
	}

	public PriberioMeFeed()
	{
	}

	/** called by internal mechanisms, do not call yourself. */
	public void __setDaoSession(DaoSession daoSession)
	{
		this.daoSession = daoSession;
		// Without a session myDao stays null, so delete, update and refresh throw.
		myDao = daoSession != null ? daoSession.getPriberioMeFeedDao() : null;
	}

	/**
	 * Names the columns to write: "_id" only for a positive id, POSTS_TYPE_CONTAINER only when the
	 * container is set. E.g. id 4 with a container gives ["_id", "POSTS_TYPE_CONTAINER"].
	 */
	@Override
	public String[] getChangedColumns()
	{
		String[] columns;
		boolean[] columnsArray = new boolean[1];

		columnsArray[0] = !(null == postsTypeContainer); // post type cont

		int size = 0;
		for (boolean b : columnsArray)
		{
			if (b)
			{
				size++;
			}
		}
		columns = new String[size + (!(null == id) && id > 0 ? 1 : 0)];

		int i = 0;

		if (!(null == id) && id > 0)
		{
			columns[i] = "_id"; // id
			i++;
		}

		if (columnsArray[0] && !(null == postsTypeContainer))
		{
			columns[i] = "POSTS_TYPE_CONTAINER";
		}

		return columns;
	}

	@Override
	public Long getId()
	{
		// A null id is reported as 0.
		return null == id ? 0 : id;
	}

	public void setId(Long id)
	{
		this.id = id;
	}

	public byte[] getPostsTypeContainer()
	{
		return null == postsTypeContainer ? null : postsTypeContainer;
	}

	public void setPostsTypeContainer(byte[] postsTypeContainer)
	{
		this.postsTypeContainer = postsTypeContainer;
	}

	/** To-many relationship, resolved on first access (and after reset). Changes to to-many relations are not persisted, make changes to the target entity. */
	public List<PriberioPostAggregation> getMeFeedToPostAggregation()
	{
		if (meFeedToPostAggregation == null)
		{
			if (daoSession == null)
			{
				throw new DaoException("Entity is detached from DAO context");
			}
			List<PriberioPostAggregation> meFeedToPostAggregationNew = daoSession
					.getPriberioPostAggregationDao()._queryPriberioMeFeed_MeFeedToPostAggregation(id);
			// The query runs outside the lock. The re-check keeps the first stored list when two
			// threads load at once, and the later result is dropped.
			synchronized (this)
			{
				if (meFeedToPostAggregation == null)
				{
					meFeedToPostAggregation = meFeedToPostAggregationNew;
				}
			}
		}
		return meFeedToPostAggregation;
	}

	/** Resets a to-many relationship, making the next get call to query for a fresh result. */
	public synchronized void resetMeFeedToPostAggregation()
	{
		meFeedToPostAggregation = null;
	}

	/** To-many relationship, resolved on first access (and after reset). Changes to to-many relations are not persisted, make changes to the target entity. */
	public List<PriberioPost> getMeFeedToPost()
	{
		if (meFeedToPost == null)
		{
			if (daoSession == null)
			{
				throw new DaoException("Entity is detached from DAO context");
			}
			List<PriberioPost> meFeedToPostNew = daoSession.getPriberioPostDao()
					._queryPriberioMeFeed_MeFeedToPost(id);
			// Same double check as for aggregations: the first stored list wins.
			synchronized (this)
			{
				if (meFeedToPost == null)
				{
					meFeedToPost = meFeedToPostNew;
				}
			}
		}
		return meFeedToPost;
	}

	/** Resets a to-many relationship, making the next get call to query for a fresh result. */
	public synchronized void resetMeFeedToPost()
	{
		meFeedToPost = null;
	}

	/** Convenient call for {@link AbstractDao#delete(Object)}. Entity must attached to an entity context. */
	public void delete()
	{
		if (myDao == null)
		{
			throw new DaoException("Entity is detached from DAO context");
		}
		myDao.delete(this);
	}

	/** Convenient call for {@link AbstractDao#update(Object)}. Entity must attached to an entity context. */
	public void update()
	{
		if (myDao == null)
		{
			throw new DaoException("Entity is detached from DAO context");
		}
		myDao.update(this);
	}

	/** Convenient call for {@link AbstractDao#refresh(Object)}. Entity must attached to an entity context. */
	public void refresh()
	{
		if (myDao == null)
		{
			throw new DaoException("Entity is detached from DAO context");
		}
		myDao.refresh(this);
	}
}
