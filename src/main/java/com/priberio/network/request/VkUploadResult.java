package com.priberio.network.request;

/**
 * The answer of a VKontakte photo upload server: what saving the photo needs.
 */
public class VkUploadResult extends ParsedResponse {
	public final String hash;
	public final String photo;
	public final String server;

	public VkUploadResult(String hash, String photo, String server) {
		this.hash = hash;
		this.photo = photo;
		this.server = server;
	}
}
