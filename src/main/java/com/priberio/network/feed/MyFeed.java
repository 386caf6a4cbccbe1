/*
 * Builds the main feed of posts and post aggregations. load() reads the stored feed through
 * loadMyFeed() or requests the first page, and each loaded page passes through onItemsLoaded here,
 * which on a refresh may splice in around-me city aggregations and then prefetches thumbnails. The
 * page list is edited in place before SwitchableFeed.onItemsLoaded stores it and sets hasMore, so
 * rows inserted or removed here count toward the page size. Configuration is read from
 * ConfigurationManager on every refresh.
 */
package com.priberio.network.feed;

import com.priberio.analytics.AnalyticsEvent;
import com.priberio.analytics.AnalyticsTracker;
import com.priberio.analytics.EventParam;
import com.priberio.base.PostCollection;
import com.priberio.config.ConfigurationManager;
import com.priberio.config.FeedLoaderRegistry;
import com.priberio.database.DaoQueries;
import com.priberio.database.DataManager;
import com.priberio.aroundme.AroundMePostAggregation;
import com.priberio.global.AppConfig;
import com.priberio.global.GlobalContext;
import com.priberio.media.ImageLoader;
import com.priberio.media.ImageSize;
import com.priberio.network.conversation.ItemListResponse;
import com.priberio.network.conversation.ListResponse;
import com.priberio.network.request.GetMyFeedPostsRequest;
import com.priberio.scheme.PriberioAroundMe;
import com.priberio.scheme.PriberioCity;
import com.priberio.scheme.PriberioMeFeed;
import com.priberio.scheme.PriberioPost;
import com.priberio.scheme.PriberioPostAggregation;
import com.priberio.scheme.PriberioVideoGalleryItem;
import com.priberio.ui.binding.FeedType;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Random;

public class MyFeed extends SwitchableFeed {

    @Override
    public void fetch(boolean refresh) {

        if (refresh)
            new GetMyFeedPostsRequest(callback);
        else
            new GetMyFeedPostsRequest(callback, lastId, true, false);
    }

    @Override
    public ListResponse loadCached() {
        return loadMyFeed();
    }

    @Override
    protected final void onItemsLoaded(List items, boolean refresh) {
        // A null or empty refresh clears the list and skips super, so hasMore keeps its previous
        // value; a null or empty further page goes through super with no items.
        if (items != null && !items.isEmpty()) {
            if (refresh) {
                boolean shouldAddAroundMeData = ConfigurationManager.getInstance().getBoolean("AroundMeInFeed.Enabled", true);
                // Around-me rows are considered only when the first page has at least three items;
                // two or fewer skip the whole step.
                boolean anyUserFollowings = items.size() > 2;
                if(shouldAddAroundMeData && anyUserFollowings) {
                    boolean showRegularPostAggregationPerCityIfAlreadyFollowing = ConfigurationManager.getInstance().getBoolean("AroundMeInFeed.ShowRegularPostAggrIfCityAlreadyFollowed", false);
                    int firstRowMinIndex = ConfigurationManager.getInstance().getInt("AroundMeInFeed.FirstRowMinIndex", 2);
                    int firstRowMaxIndex = ConfigurationManager.getInstance().getInt("AroundMeInFeed.FirstRowMaxIndex", 9);
                    int amountOfAggregatedRows = ConfigurationManager.getInstance().getInt("AroundMeInFeed.AmountOfAggregations", 1);
                    int amountOfItemsPerRow = ConfigurationManager.getInstance().getInt("AroundMeInFeed.PostsInAggregation", 4);
                    int aggregationsRowsDistance = ConfigurationManager.getInstance().getInt("AroundMeInFeed.DistanceBetweenRows", 5);

                    // Only the first stored around-me row is used, and only when it has a city and
                    // a non-empty post list.
                    List<PriberioAroundMe> aroundMeList = DataManager.getInstance().getAroundMeDao().loadAll();
                    if (aroundMeList != null && !aroundMeList.isEmpty()) {
                        PriberioAroundMe aroundMe = aroundMeList.get(0);
                        if (aroundMe != null && aroundMe.getCity() != null && aroundMe.getCityPosts() != null && !aroundMe.getCityPosts().isEmpty()) {
                            if (!showRegularPostAggregationPerCityIfAlreadyFollowing) { //drop the regular post aggregation of the around me city
                                //search for regular post aggr with the same city as the one aroundMe was taken from:
                                PriberioPostAggregation regularPostAggr = null;
                                Iterator<PostCollection> iterator = items.iterator();
                                while (iterator.hasNext() && regularPostAggr == null) {
                                    PostCollection aggrOrPost = iterator.next();
                                    PriberioPostAggregation aggr = aggrOrPost.isPostAggregation() ? (PriberioPostAggregation) aggrOrPost : null;
                                    // A match needs an aggregation whose subject's class is
                                    // exactly PriberioCity, with an id equal to the around-me
                                    // city's id; the loop stops at the first match, so at most one
                                    // is removed.
                                    if (aggr != null && aggr.getSubjectEntity() != null && aggr.getSubjectEntity().getClass() == PriberioCity.class && aggr.getSubjectEntity().getId().equals(aroundMe.getCity().getId()))
                                        regularPostAggr = aggr;
                                }
                                if (regularPostAggr != null) {
                                    // Removes from the response's own list, so the index range
                                    // below is checked against the shortened list.
                                    items.remove(regularPostAggr);
                                }
                            }

                            //get a random index between the configured min and max to insert the around me aggregation at
                            Random random = new Random();
                            int minIndex = firstRowMinIndex;
                            int maxIndex = firstRowMaxIndex;
                            // nextInt(max - min + 1) yields 0..max-min, so with defaults 2 and 9
                            // the first row lands at an index from 2 to 9 inclusive; a max below
                            // min makes the bound non-positive and nextInt throws.
                            int firstAggregationIndex = (minIndex + random.nextInt(maxIndex - minIndex + 1));
                            for(int row = 0; row < amountOfAggregatedRows; row++) {
                                // Rows are spaced by the configured distance, e.g. first index 4
                                // and distance 5 put row 1 at 9; each insertion lengthens the
                                // list, so later rows are measured against a list that already
                                // holds earlier rows.
                                int index = firstAggregationIndex + (row*aggregationsRowsDistance);
                                // The index must be below size - 1, so a row never goes into the
                                // last slot or past it, e.g. with 10 items index 8 is allowed and
                                // 9 is not.
                                boolean randomIndexInValidRange = index < items.size() - 1;

                                final List<PriberioPost> cityPosts = new ArrayList<>(aroundMe.getCityPosts());
                                // Reverses a copy of the around-me list on every pass of the loop.
                                Collections.reverse(cityPosts);
                                // Row r takes reversed posts r*perRow up to (r+1)*perRow and is
                                // added only when the list is strictly longer than that end, so
                                // with 4 per row a city needs at least 5 posts for row 0 and 9 for
                                // row 1.
                                boolean remainingListBiggerThan20 = (row+1) * amountOfItemsPerRow < cityPosts.size();

                                if (randomIndexInValidRange && remainingListBiggerThan20) {
                                    // subList is a view backed by this pass's cityPosts copy.
                                    items.add(index, new AroundMePostAggregation(aroundMe.getCity(), cityPosts.subList(row * amountOfItemsPerRow, (row+1)*amountOfItemsPerRow)));
                                }
                            }
                        }
                    }
                }
            }
            // Runs after the around-me edits, so hasMore reflects the edited length, e.g. with
            // pageSize 20 a page of 20 that loses its city aggregation has 19 items and hasMore is
            // false unless an around-me row is added back.
            super.onItemsLoaded(items, refresh);
            if (!items.isEmpty()) {
                ImageLoader bigLoader = GlobalContext.getImageCacheForSize(ImageSize.BIG);
                ImageLoader mediumLoader = GlobalContext.getImageCacheForSize(ImageSize.MEDIUM);

                // Walks from the last item down to index 2, so items 0 and 1 get only the
                // PrefetchManager pass done in the superclass; big thumbnails are queued for each
                // post of an aggregation and for plain posts, plus medium video previews.
                for (int i = items.size() - 1; i >= 2; i--) {
                    PostCollection item = (PostCollection) items.get(i);
                    if (item != null) {
                        if (item.isPostAggregation()) {
                            final List<PriberioPost> listOfPosts = ((PriberioPostAggregation) item).getListOfPosts();
                            if (listOfPosts != null && !listOfPosts.isEmpty()) {
                                for (PriberioPost post : listOfPosts) {
                                    if (post != null) {
                                        PriberioPost postToEnqueue = post.getOriginalPost();
                                        if (postToEnqueue != null) {
                                            bigLoader.prefetch(postToEnqueue.getThumbUrl());
                                        }
                                    }
                                }
                            }
                        } else {
                            // Any item that is not an aggregation is treated as a PriberioPost whose
                            // original post is non-null.
                            final PriberioPost post = (PriberioPost) item;

                            if (post.getOriginalPost().isVideo()) {
                                for (PriberioVideoGalleryItem videoPreviewItem : post.getOriginalPost().getVideoPreviewItems()) {
                                    mediumLoader.prefetch(videoPreviewItem.getThumbUrl());
                                }
                            }

                            bigLoader.prefetch(post.getOriginalPost().getThumbUrl());
                        }
                    }
                }
            }
        } else if (refresh) {
            this.items.clear();
        } else {
            super.onItemsLoaded(new ArrayList(), refresh);
        }
    }

    /**
     * Returns the stored feed only when it exists, is not stale for MY_FEED and holds items; it
     * keeps the stored order, does not prefetch, and sets lastId to the smaller of the two end
     * ids.
     */
    public ItemListResponse loadMyFeed() {
        ItemListResponse result = null;

        final DaoQueries doaQueries = DaoQueries.getInstance();
        PriberioMeFeed meFeed = doaQueries.getMeFeed();

        if (meFeed != null && !isStale(meFeed.getLastModify(), FeedType.MY_FEED)) {
            List<PostCollection> items = meFeed.getMyFeed();

            if (items != null && !items.isEmpty()) {
                // resolve owner and mentioned users of each item
                for (PostCollection it : items) {
                    it.getOwner();
                    it.getMentionedUsers();
                }

                if (items.size() > 1)
                    lastId = Math.min(items.get(items.size() - 1).getId(), items.get(0).getId());
                else
                    lastId = items.get(0).getId();

                result = new ItemListResponse(items);
            }
        }
        return result;
    }

    @Override
    public final void prepare() {
        // Takes the main loader rather than a keyed entry, falling back to
        // AppConfig.maxPostsPerPage when none is registered.
        feedConfig = FeedLoaderRegistry.getInstance().getMainLoader();
        pageSize = feedConfig == null ? AppConfig.maxPostsPerPage : feedConfig.getPageSize();
    }

    @Override
    protected final void logPageLoad(String pageNumber) {

        AnalyticsTracker.getInstance().logEvent(AnalyticsEvent.FEED_LOAD_MORE
                , new EventParam("list_name", "my_feed")
                , new EventParam("view_type", "list")
                , new EventParam("page_number", pageNumber)
        );

    }

}
