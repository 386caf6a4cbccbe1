/*
 * Loads one page of comments for a media item and converts each JSON entry into a Comment with its
 * owning user. Construction only stores the media id and page. The request runs in
 * getListOfComments, which stores the reply in getCommentsJson so that getTotalCommentsCount can
 * read the total afterwards.
 */
package com.priberio.request;

import android.content.Context;
import android.os.Bundle;

import com.priberio.data.Comment;
import com.priberio.data.Data;
import com.priberio.data.User;
import com.priberio.exception.NetworkException;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class GetComments extends Request {

	private long mediaId;
	private JSONObject getCommentsJson;
	/**
	 * A value of -1 means no page parameter is sent.
	 */
	private int page = -1;

	public GetComments(Context context, long mediaId) {

		super(context);
		this.mediaId = mediaId;
	}

	public GetComments(Context context, long mediaId, int page) {

		this(context, mediaId);
		this.page = page;
	}

	private String getCommentsUrl() {
		return APIConstants.getMediaBaseUrl(context) + mediaId + "/" + "cleanComments";
	}

	public List<Comment> getListOfComments() throws NetworkException {

		// creating the parameters from the page parameter

		Bundle parameters = new Bundle();

		if (page != -1) {
			parameters.putString("page", String.valueOf(page));
		}

		// A NetworkException propagates to the caller. A null reply yields an empty list.
		this.getCommentsJson = this.executeAPI(parameters, getCommentsUrl());

		return getCommentsJson == null ? new ArrayList<Comment>()
				: parseJsonToListOfComments();
	}

	/**
	 * This must be called after getListOfComments. Before that, getCommentsJson is null, the
	 * exception is printed, and 0 is returned.
	 */
	public int getTotalCommentsCount() {

		int totalCommentsCount = 0;

		try {

			totalCommentsCount = this.getCommentsJson.getInt("numResults");

		} catch (Exception ex) {

			ex.printStackTrace();

		}

		return totalCommentsCount;
	}

	protected List<Comment> parseJsonToListOfComments() {

		List<Comment> comments = new ArrayList<Comment>();

		try {

			// A single try wraps the whole loop. A malformed entry, such as a missing created_at,
			// stops parsing there and returns only the comments built before it.
			JSONArray commentsItems = this.getCommentsJson.getJSONArray("payload");

			Comment tempComment;
			JSONObject tempCommentObj;
			for (int i = 0, size = commentsItems.length(); i < size; i++) {

				tempComment = new Comment();
				tempCommentObj = commentsItems.optJSONObject(i);
                // Non-object entries in the payload array are skipped rather than ending the loop.
                if(tempCommentObj != null){

				tempComment.setID(Long.valueOf(tempCommentObj.getString("id")));

				if (tempCommentObj.has("text")) {

					tempComment.setText(tempCommentObj.getString("text"));

				}

				String commentOwneUsername;
				String commentOwneIdName;
				// The owner's names come either from a nested Owner.User object or from flat
				// fields on the comment itself. The username and the "first last" display name are
				// taken from the same source.
				if (tempCommentObj.has("Owner")) {
					commentOwneUsername = tempCommentObj.getJSONObject(
							"Owner").getJSONObject("User").getString("username");

					commentOwneIdName = tempCommentObj.getJSONObject("Owner")
							.getJSONObject("User").getString("first_name")
							+ " "
							+ tempCommentObj.getJSONObject("Owner")
									.getJSONObject("User").getString("last_name");

				} else {

					commentOwneIdName = tempCommentObj.getString("first_name")
							+ " "
							+ tempCommentObj.getString("last_name");

					commentOwneUsername = tempCommentObj
							.getString("username");
				}

				tempComment.setCreationTime(tempCommentObj
						.getString("created_at"));

				// The user id comes from user_profile_id and not from the Owner object. The user
				// is passed through Data before it is attached to the comment.
				tempComment.setUser(Data.getInstance(context)
						.proceedUserWithoutDetails(
								new User(Long.valueOf(tempCommentObj
										.getString("user_profile_id")), 
										commentOwneUsername, commentOwneIdName)));

				if (tempCommentObj.has("media_type_id")) {

					String mediaTypeId = tempCommentObj
							.getString("media_type_id");

					// Only media_type_id "1" or "2" marks the comment as a response carrying
					// media. Other values, or a missing key, leave the flag unset.
					if (mediaTypeId.equalsIgnoreCase("1")
							|| mediaTypeId.equalsIgnoreCase("2")) {
						tempComment.setResponseWithMedia(true);
					}

				}

				comments.add(tempComment);
                }
			}

		} catch (Exception ex) {

	

		}

		return comments;

	};
}
