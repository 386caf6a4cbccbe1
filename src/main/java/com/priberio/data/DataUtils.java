/*
 * Turns counts and byte sizes into short display strings.
 */
package com.priberio.data;

public class DataUtils
{
	public static String getShortenedNumber(long number)
	{
		// Below 1000 prints as is, below 100000 as thousands, comma and three padded digits (12045
		// -> "12,045"), below a million as truncated thousands plus k (250900 -> "250k"),
		// otherwise millions plus m.
		return (number < 1000 ? String.valueOf(number) : (number < 100000 ? String
				.valueOf(number / 1000)
				+ ","
				+ getIntegerWithLeadingZeroes(number % 1000, 3)
				: (number < 1000000 ? String.valueOf(number / 1000) + "k" : String.valueOf(number / 1000000) + "m")));
	}

	private static String getIntegerWithLeadingZeroes(long number, int numberZeroes)
	{
		String format = String.format("%%0%dd", numberZeroes);
		String result = String.format(format, number);
		return result;
	}
	
	public static String getShortenedFileSize(int fileSize)
	{
		// less than 500 KB
		if (fileSize < 500000)
			return String.valueOf(fileSize / 1000) + " Kb";
		else
			return String.valueOf(fileSize / 1000000) + "."+getIntegerWithLeadingZeroes(fileSize % 1000000, 6).substring(0, 1)+" Mb";
	}
}
