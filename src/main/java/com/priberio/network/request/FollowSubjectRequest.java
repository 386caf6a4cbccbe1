/*
 * Base for follow requests on channels, venues and cities. Each constructor puts one id or an id
 * array into the form field chosen by the SubjectType and sends a POST at once, leaving the URL to
 * subclasses. The reply becomes an ApiResult whose message is the payload's userInfo on failure.
 */
package com.priberio.network.request;

import com.priberio.log.ErrorLogger;
import com.priberio.network.JsonObjectWrapper;
import com.priberio.network.response.ApiResult;

public abstract class FollowSubjectRequest extends NetworkRequest
{
	public FollowSubjectRequest(Callback<ApiResult> callback, long subjectId, SubjectType type) {
		super(callback);
		// A null type matches no branch, so the request goes out with no id parameter.
		if(type == SubjectType.SUBJECT_CHANNEL){
			params.put("subject_id", String.valueOf(subjectId));
		}else if(type == SubjectType.SUBJECT_VENUE){
			params.put("venue_id", String.valueOf(subjectId));
		}else if(type == SubjectType.SUBJECT_CITY){
			params.put("city_id", String.valueOf(subjectId));
		}
		// execute() runs inside this base constructor, before any subclass field initializers have
		// run.
		this.execute(); 
	}
	
	public FollowSubjectRequest(Callback<ApiResult> callback, long[] subjectId, SubjectType type) {
		super(callback);
		// Ids are sent as strings under an array-style key, e.g. {3, 7} for a channel becomes
		// subject_ids[] = ["3", "7"].
		String[] idsArr = new String[subjectId.length];
		for (int i=0; i < subjectId.length ; i++) {
			idsArr[i] = String.valueOf(subjectId[i]);
		}
		if(type == SubjectType.SUBJECT_CHANNEL){
			params.put("subject_ids[]", idsArr);
		}else if(type == SubjectType.SUBJECT_VENUE){
			params.put("venue_ids[]", idsArr);
		}else if(type == SubjectType.SUBJECT_CITY){
			params.put("city_ids[]", idsArr);
		}
		this.execute(); 
	}

	/**
	 * Post request following the subject(s)
	 */
	@Override
	protected final HttpMethod getMethod() {
		return HttpMethod.POST;
	}
	
	@Override
	public final ParsedResponse parseResponse(JsonObjectWrapper response) {
		return parseSubjectResponse(response);
	}
	
	/**
	 * On success only the flag is kept. On failure the payload's userInfo becomes the message. A
	 * missing field throws, is logged, and yields null, just as an unlogged null response does.
	 */
	private static ApiResult parseSubjectResponse(JsonObjectWrapper response) {
		ApiResult result = null;
		try {
			if (response != null) {
				if (response.getBoolean("success")) {
					result = new ApiResult(response.getBoolean("success"));
				} else {
					JsonObjectWrapper payload = response.getObject("payload");
					result = new ApiResult(response.getBoolean("success"), payload.getString("userInfo"));
				}
			}
		} catch (Exception e) {
			ErrorLogger.logError("FollowSubjectRequest", "Me  Post followed channel parsing failed: "+e.getMessage());
		}
		return result;
	}	
}
