package com.priberio.data;

/**
 * A notification from the service itself (a promotion, an upgrade), which opens its url.
 */
public class SystemNotification extends Notification
{
	private String url;

	public void setUrl(String url)
	{
		this.url = url;
	}

	public String getUrl()
	{
		return url;
	}
}
