package com.priberio.network.response;

import com.priberio.network.request.ParsedResponse;

public final class UploadResult extends ParsedResponse {
	public boolean success;
	//Upload Success
	public  String token;
	public  int    width;
	public  int    height;
	public UploadState status;
	/** Seconds left of the upload token. */
	public int validity;
	//Upload Fail
	public int errorCode;
	public String error;

	/**
	 * Integer arguments are unboxed, so a null width or height throws NullPointerException.
	 */
	public UploadResult(String uploadId,Integer width,Integer height,UploadState state){
		this.success = true;
		this.token = uploadId;
		this.width = width;
		this.height = height;
		this.status = state;
	}

	/**
	 * A null errorCode also throws on unboxing.
	 */
	public UploadResult(Integer errorCode,String errorMessage){
		this.success = false;
		this.errorCode = errorCode;
		this.error = errorMessage;
	}

	/** A chunk's answer: the token of the upload so far, its validity and status. */
	public UploadResult(boolean success, String token, int validity, UploadState status, String error) {
		this.success = success;
		this.token = token;
		this.validity = validity;
		this.status = status;
		this.error = error;
	}
}
