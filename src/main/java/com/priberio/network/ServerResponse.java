package com.priberio.network;

/**
 * A JSON answer given as text, e.g. the Odnoklassniki current-user answer.
 */
public class ServerResponse extends JsonObjectWrapper {

	public ServerResponse(String response) {
		super(response);
	}
}
