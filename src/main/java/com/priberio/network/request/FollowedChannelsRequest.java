/*
 * Pages through the channels the current user follows, using me/followed_subjects. PagedRequest
 * handles paging, page size and sending, and it calls pageSize() from its own constructor. This
 * class supplies the URL, the page size from the USER_FOLLOWED_CHANNELS loader, and a parser that
 * wraps ChannelParser output in a ChannelListResponse keyed to the followed-channels feed.
 */
package com.priberio.network.request;

import com.priberio.config.FeedLoaderRegistry;
import com.priberio.global.AppConfig;
import com.priberio.global.FeedPageKey;
import com.priberio.network.JsonObjectWrapper;
import com.priberio.network.ServerConfig;
import com.priberio.network.conversation.ChannelListResponse;
import com.priberio.parser.ChannelParser;
import com.priberio.ui.binding.FeedType;

public final class FollowedChannelsRequest extends PagedRequest<ChannelListResponse> {
    @Override
    public final ParsedResponse parseResponse(JsonObjectWrapper json) {
        return parseFollowedChannels(json);
    }

    public FollowedChannelsRequest(Callback<ChannelListResponse> callback) {
        super(callback);
    }

    public FollowedChannelsRequest(Callback<ChannelListResponse> callback, long sinceId) {
        // The id is passed as the scroll key with forward set to true, so PagedRequest sends it as
        // lowest_id.
        super(callback, sinceId, true);
    }

    @Override
    public final String getUrl() {
        return ServerConfig.apiBaseUrl + "me/followed_subjects";
    }

    @Override
    protected final int pageSize() {
        // Runs inside the superclass constructor, so it may rely only on static lookups and not on
        // fields of this class.
        feedLoader = FeedLoaderRegistry.getInstance().getFeedLoaders().get(FeedType.USER_FOLLOWED_CHANNELS);
        return feedLoader != null ? feedLoader.getPageSize() : AppConfig.maxPostsPerPage;
    }

    private static ChannelListResponse parseFollowedChannels(JsonObjectWrapper json) {
        if (json != null) {
            try {
                // Any parse failure is swallowed and yields null without logging.
                return new ChannelListResponse(ChannelParser.parseChannels(json.getArray("payload"), new FeedPageKey(com.priberio.global.feed.FeedType.ME_FOLLOWED_CHANNELS_LIST)));
            } catch (Exception e) {
            }
        }
        return null;
    }

    @Override
    protected final HttpMethod getMethod() {
        return HttpMethod.GET;
    }
}
