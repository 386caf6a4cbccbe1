/*
 * Runs a media search during construction, so creating the object performs the network call and
 * getListOfMedia only returns the cached result. It builds its own parameters instead of the
 * shared list defaults, so neither get_refined nor max_per_page is sent.
 */
package com.priberio.request.list;

import android.content.Context;
import android.os.Bundle;

import com.priberio.data.Media;
import com.priberio.exception.NetworkException;
import com.priberio.request.APIConstants;

import java.util.List;

public class GetSearchListOfMedia extends GetList {

    private List<Media> listOfMedia;

    public GetSearchListOfMedia(Context context, String textToSearch) {
        super(context);

        Bundle parameters = new Bundle();

        parameters.putString("entity", "media");
        parameters.putString("q", textToSearch);
        parameters.putString("array_only", "1");
        parameters.putString("noct", "1");
        parameters.putString("nopl", "1");

        try {
            // If a NetworkException is thrown, listOfMedia stays null, so getListOfMedia then
            // returns null instead of an empty list.
            json = executeAPI(parameters, getUrl());
            listOfMedia = parseJsonToListOfMedia();
        } catch (NetworkException e) {
            // Do nothing : listOfMedia is null
        }
    }

    private String getUrl() {
        return APIConstants.getSearchUrl(context);
    }

    @Override
    public List<Media> getListOfMedia() {
        return listOfMedia;
    }

}
