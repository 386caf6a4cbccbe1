/*
 * Searches channels by text in the constructor and converts the payload into Channel objects that
 * are processed through Data.
 */
package com.priberio.request;

import android.content.Context;
import android.os.Bundle;

import com.priberio.data.Channel;
import com.priberio.data.Data;
import com.priberio.exception.NetworkException;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

public class GetSearchListOfChannels extends Request{

	public GetSearchListOfChannels(Context context, String textToSearch) {
		super(context);
		
		// The channels entity is requested as a plain array, with the noct and nopl flags set to
		// "1".
		Bundle p = new Bundle();
		p.putString("entity", "channels");
		p.putString("q", textToSearch);
		p.putString("array_only", String.valueOf(1));
		p.putString("noct", String.valueOf(1));
		p.putString("nopl", String.valueOf(1));
		try {
			// A network failure is swallowed and leaves json unset.
			this.json = this.executeAPI(p, getUrl());
		} catch (NetworkException e) {
		}
	}
	
	private String getUrl(){
		return APIConstants.getSearchUrl(context);
	}
	
	public List<Channel> getListOfChannels(){

		List<Channel> channels = null;
		
		// This returns null, not an empty list, when json is unset, payload is missing, or any
		// entry fails to convert. Callers can therefore tell a failed search apart from a search
		// with no results.
		try{
			
			JSONArray jsonchannels = this.json.getJSONArray("payload");
			
			channels = new ArrayList<Channel>();
			for (int i = 0; i < jsonchannels.length(); i++) {
				channels.add(Utils.getChannelWithBasicInfo(jsonchannels.getJSONObject(i)));
			}

		}catch (Exception ex) {
			return null;
		}
		
		return Data.getInstance(context).proceedChannelsListWithBasicInfo(channels);
		
	 }
}
