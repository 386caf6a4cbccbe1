/*
 * Runs a user search in the constructor and keeps the answer; getListOfUsers parses it with
 * GetUsers.parseUsers and swaps each user for the one Data returns.
 */
package com.priberio.request;

import android.content.Context;
import android.os.Bundle;

import com.priberio.data.Data;
import com.priberio.data.User;

import java.util.List;

/**
 * Users whose names hold the text searched for.
 */
public class GetSearchListOfUsers extends Request {

	public GetSearchListOfUsers(Context context, String textToSearch) {
		super(context);
		Bundle p = new Bundle();
		p.putString("entity", "users");
		p.putString("q", textToSearch);
		try {
			// Errors are dropped here; an answer that is null or lacks a payload array makes
			// parseUsers return an empty list.
			json = executeAPI(p, APIConstants.getSearchUrl(context));
		} catch (Exception e) {
		}
	}

	public List<User> getListOfUsers() {
		List<User> users = GetUsers.parseUsers(json);
		for (int i = 0; i < users.size(); i++) {
			users.set(i, Data.getInstance(context).proceedUserWithoutDetails(users.get(i)));
		}
		return users;
	}
}
