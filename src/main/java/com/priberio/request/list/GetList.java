/*
 * Base for media list requests. A subclass fills a Bundle through
 * populateRequestWithCommonParameters, calls executeAPI, stores the result in the shared json
 * field and then calls parseJsonToListOfMedia. getMaxNumberOfMedia reads the same json, so its
 * value reflects the last fetch made by this instance.
 */
package com.priberio.request.list;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.priberio.data.Media;
import com.priberio.exception.NetworkException;
import com.priberio.request.Request;
import com.priberio.request.Utils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public abstract class GetList extends Request {

    /**
     * Fallback total returned by getMaxNumberOfMedia when numResults cannot be read.
     */
    private static final int DEFAULT_MAX_NUMBER_OF_MEDIA = 200;
    /**
     * -1 means no page was chosen; subclass constructors may set it, and any other value is sent
     * as "page".
     */
    protected int pageNum = -1;

    public GetList(Context context) {
        super(context);
    }

    public abstract List<Media> getListOfMedia() throws NetworkException;

    protected List<Media> parseJsonToListOfMedia() {
        List<Media> listOfItems = new ArrayList<Media>();

        // Any exception, for example a null json or a missing payload array, stops parsing and
        // returns whatever items were added before it, possibly none.
        try {
            JSONArray publishItems = json.getJSONArray("payload");
            JSONObject mediaJsonObj;
            int length = publishItems.length();
            Media media;
            for (int i = 0; i < length; i++) {
                // optJSONObject returns null for entries that are not objects, and that null is
                // passed on as is; any null Media result is skipped rather than added.
                mediaJsonObj = publishItems.optJSONObject(i);
                media = Utils.getMediaFromJson(context, mediaJsonObj);
                if (media != null) {
                    listOfItems.add(media);
                }
            }
        } catch (Exception e) {
            // Do nothing!
        }
        return listOfItems;
    }

    protected void populateRequestWithCommonParameters(Bundle parameters) {
        // A null bundle is ignored rather than treated as an error.
        if (parameters != null) {
            parameters.putString("get_refined", "true");
            parameters.putString("noct", "1");
            parameters.putString("nopl", "1");
            // Requests built with this helper ask for 21 items per page; GetSearchListOfMedia sets
            // its own parameters and does not send this.
            parameters.putString("max_per_page",
                    String.valueOf(21));
        }
    }

    public int getMaxNumberOfMedia() {
        int numberOfMedia = DEFAULT_MAX_NUMBER_OF_MEDIA;

        try {
            // If json is missing or has no integer numResults, the exception is logged and 200 is
            // returned.
            numberOfMedia = json.getInt("numResults");
        } catch (Exception e) {
            Log.e("GetList.getMaxNumberOfMedia()",
                    "Error occured while parsing numResults parameter");
        }

        return numberOfMedia;
    }

}
