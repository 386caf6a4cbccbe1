package com.priberio.network.response;

import com.priberio.network.request.ParsedResponse;

public final class UploadResult extends ParsedResponse {
	public boolean success;
	//Upload Success
	public  String uploadId;
	public  int    width;
	public  int    height;
	public UploadState state;
	//Upload Fail
	public int errorCode;
	public String errorMessage;

	/**
	 * Integer arguments are unboxed, so a null width or height throws NullPointerException.
	 */
	public UploadResult(String uploadId,Integer width,Integer height,UploadState state){
		this.success = true;
		this.uploadId = uploadId;
		this.width = width;
		this.height = height;
		this.state = state;
	}

	/**
	 * A null errorCode also throws on unboxing.
	 */
	public UploadResult(Integer errorCode,String errorMessage){
		this.success = false;
		this.errorCode = errorCode;
		this.errorMessage = errorMessage;
	}
}
