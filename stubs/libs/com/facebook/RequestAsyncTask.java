// Stand-in for the Facebook SDK 3.x (com.facebook.RequestAsyncTask): runs requests in the background
// and calls their callbacks on the main thread.
package com.facebook;

import android.os.AsyncTask;

import java.util.ArrayList;
import java.util.List;

public class RequestAsyncTask extends AsyncTask<Void, Void, List<Response>> {
	private final Request[] requests;

	public RequestAsyncTask(Request... requests) {
		this.requests = requests;
	}

	@Override
	protected List<Response> doInBackground(Void... params) {
		List<Response> responses = new ArrayList<Response>(requests.length);
		for (Request request : requests) {
			responses.add(request.executeWithoutCallback());
		}
		return responses;
	}

	@Override
	protected void onPostExecute(List<Response> responses) {
		for (Response response : responses) {
			if (response.getRequest().getCallback() != null) {
				response.getRequest().getCallback().onCompleted(response);
			}
		}
	}
}
