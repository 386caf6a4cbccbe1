/*
 * Stores a creation time parsed from a "yyyy-MM-dd HH:mm:ss" string and turns its distance from
 * the current clock into coarse English text; Media extends it. setCreationTime must run first, or
 * creationTime stays 0.
 */
package com.priberio.data;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

public class HasCreationTime
{
	/**
	 * Milliseconds as parsed, or -1 when the string did not match the pattern.
	 */
	protected long creationTime;
	protected static final long SECOND = 1000;
	protected static final long MINUTE = 60*SECOND;
	protected static final long HOUR = 60*MINUTE;
	protected static final long DAY = 24*HOUR;
	protected static final long WEEK = 7*DAY;
	/**
	 * MONTH is fixed at 30 days and YEAR at 365, so month and year counts are approximate.
	 */
	protected static final long MONTH = 30*DAY;
	protected static final long YEAR = 365*DAY;
	//the pattern to parse the string
	private static final SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	private static final Calendar CALENDAR = Calendar.getInstance();
	
	public HasCreationTime()
	{
		
	}
	
	public void setCreationTime(String moblliCreationTime)
	{
		this.creationTime = getTimeInMillis(moblliCreationTime);
	}
	
	public long getCreationTime()
	{
		TimeZone tz = CALENDAR.getTimeZone();
		// Adds the default zone's offset at that instant, e.g. a zone at +2h adds 7,200,000 ms; a
		// failed parse comes out as -1 plus that offset.
		return this.creationTime + tz.getOffset(this.creationTime);
	}
	
	protected long getTimeInMillis(String moblliTime)
	{
		Date date = null;
		try 
		{
			date = sdf.parse(moblliTime);
		}
		catch (ParseException exception) 
		{
			
		}
		// A failed parse yields -1 rather than an exception.
		return date == null ? -1 : date.getTime();
	}
	
	public String getCreationTimeAgoFromNow()
	{
		String resultString;
		// Each branch uses the unit below the next threshold, e.g. 90,000 ms is under 2*MINUTE ->
		// "1 Minute Ago", and 18,000,000 ms -> 18,000,000/HOUR = "5 Hours Ago".
		long difference = System.currentTimeMillis() - getCreationTime();
		
		// Anything under two seconds, negative differences from future times included, reads "1
		// Second Ago".
		if(difference < 2*SECOND)	
			resultString = "1 Second Ago";
		else if(difference < 1*MINUTE)
			resultString = String.valueOf(difference/SECOND) + " Seconds Ago";
		else if(difference < 2*MINUTE)
			resultString = "1 Minute Ago";
		else if(difference < 1*HOUR)
			resultString = String.valueOf(difference/MINUTE) + " Minutes Ago";
		else if(difference < 2*HOUR)
			resultString = "1 Hour Ago";
		else if(difference < 1*DAY)
			resultString = String.valueOf(difference/HOUR) + " Hours Ago";
		else if(difference < 2*DAY)
			resultString = "1 Day Ago";
		else if(difference < 1*WEEK)
			resultString = String.valueOf(difference/DAY) + " Days Ago";
		else if(difference < 2*WEEK)
			resultString = "1 Week Ago";
		else if(difference < 1*MONTH)
			resultString = String.valueOf(difference/WEEK) + " Weeks Ago";
		else if(difference < 2*MONTH)
			resultString = "1 Month Ago";
		else if(difference < 1*YEAR)
			resultString = String.valueOf(difference/MONTH) + " Months Ago";
		else if(difference < 2*YEAR)
			resultString = "1 Year Ago";
		else
			resultString = String.valueOf(difference/YEAR) + " Years Ago";
		
		return resultString;
	}
}
