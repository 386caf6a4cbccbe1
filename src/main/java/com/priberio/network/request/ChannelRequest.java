package com.priberio.network.request;

import com.priberio.sync.ChannelSync;
import com.priberio.sync.NoMergeSync;
import com.priberio.sync.SettingSync;
import com.priberio.log.ErrorLogger;
import com.priberio.network.JsonObjectWrapper;
import com.priberio.network.ServerConfig;
import com.priberio.network.response.ChannelResult;
import com.priberio.scheme.PriberioChannel;
import com.priberio.ui.SafeRunnable;

import java.util.ArrayList;

/**
 * Make an API call to get the information of a given channel
 */
public final class ChannelRequest extends NetworkRequest {

	private long channelId;
	
	public ChannelRequest(Callback<ChannelResult> responseCallback, long channelId) {
		super(responseCallback);
		
		// store channelId
		this.channelId = channelId;
		
		execute();
	}

	@Override
	public final String getUrl() {
		return ServerConfig.apiBaseUrl + "channel/" + channelId;
	}

	@Override
	protected final HttpMethod getMethod() {
		return HttpMethod.GET;
	}

	@Override
	public final ParsedResponse parseResponse(JsonObjectWrapper response) {
		return parseChannel(response);
	}

	/**
	 * Parses the response JSON from API server after fetching the channel
	 * 
	 * @return {@link ChannelResult} including the channel, or null if error occurred
	 */
	private ChannelResult parseChannel(JsonObjectWrapper result) {
		if (result == null) {
			return null;
		}

		JsonObjectWrapper jsonChannel;
		try {
			jsonChannel = result.getObject("payload");
			// Both lists start empty and are handed to the PriberioChannel constructor. The thread
			// below stores them as they are at that point.
			final ArrayList categories = new ArrayList();
			final ArrayList campaigns = new ArrayList();
			final PriberioChannel channel = new PriberioChannel(jsonChannel, categories, campaigns);

			// store the channel data on a background thread
			(new Thread(new SafeRunnable() {
				@Override
				public void safeRun() {
					// Add channel data to local persistent storage
					if (channel != null) {
						// Insert order is the channel first, then its categories, then its
						// campaigns, each as a separate insert.
						new ChannelSync().insertOne(channel, "adding channel from network");
					}
					if (categories != null) {
						// add the channel's categories
						new NoMergeSync().insertAll(categories, "adding channel categories");
					}
					if (campaigns != null) {
						// add the channel's campaigns
						new SettingSync().insertAll(campaigns, "adding channel campaigns");
					}
				}
			})).start();

			// This returns before the thread finishes, so the channel may not yet be in local
			// storage when the callback runs. Exceptions inside the thread never reach the catch
			// below.
			return new ChannelResult(channel);
		} catch (Exception e) {
			ErrorLogger.logError("GetChannelRequest", "PriberioChannel parsing failed: " + e.getMessage());
		}
		return null;
	}
}
