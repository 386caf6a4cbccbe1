/*
 * Deletion outcome: the empty constructor means success, and the String one keeps success false
 * and holds the server message.
 */
package com.priberio.network.request;

public final class DeleteResult extends ParsedResponse {
	
	public boolean success = false;
	public String userInfo;
	
	public DeleteResult(String userInfo){
		this.userInfo = userInfo;
	}
	
	public DeleteResult(){
		success = true;
	}
}
