/*
 * Reads the start of a video file, finds the first two "tkhd" track header tags and decodes 88
 * bytes after each into 16-bit big-endian values. The constructor does all the work in order: copy
 * both header regions, convert them, take width, height and two matrix entries from the first
 * track or, if its size is out of range, from the second, then map the matrix entries to an
 * orientation. The getters only return these stored results.
 */
package com.priberio.video;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class MpegMetadataReader {

	
	/**
	 * Only these leading 307200 bytes are scanned, so track headers placed later in the file are
	 * never found.
	 */
	private static final int MPEG_HEADER_MAX_SIZE = 307200;
	/**
	 * 88 bytes after the tag give 44 16-bit values, enough to reach HEIGHT_INDEX 40 (bytes 80-81).
	 */
	private static final int MPEG_HEADER_RELEVANT_PART_SIZE = 88;
	private static final int VIDEO_EDGE_MIN_SIZE = 1;
	private static final int VIDEO_EDGE_MAX_SIZE = 5000;
    private static final int VIDEO_EDGE_DEFAULT_SIZE = -1;
	private static final int FIRST_MATRIX_ELEMENT_INDEX = 20;
	private static final int SECOND_MATRIX_ELEMENT_INDEX = 22;
	private static final int WIDTH_INDEX = 38;
	private static final int HEIGHT_INDEX = 40;
    
	
	public enum VideoOrientation
	{
		BUTTONS_DOWN, BUTTONS_UP, BUTTONS_LEFT, BUTTONS_RIGHT
	}
		
	private byte[] headerBytes;	
	private byte[] firstTrackMetadata;
	private byte[] secondTrackMetadata;
	
	private int[] firstTrackData;
	private int[] secondTrackData;

    private int firstMatrixElement;
	private int secondMatrixElement;
	private VideoOrientation videoOrientation;
	private int videoWidth;
	private int videoHeight;
	
	
	public MpegMetadataReader(String videoPath) throws IOException
	{
		File file = new File(videoPath);
		if(!file.exists())
		{
			throw new IOException();
		}

		headerBytes  = new byte[MPEG_HEADER_MAX_SIZE];

		FileInputStream fis = new FileInputStream(file);
		fis.read(headerBytes, 0, MPEG_HEADER_MAX_SIZE);
		fis.close();	
		
		initTracksMetadata();
	
		firstTrackData = byteArrayToIntArray(firstTrackMetadata);
		secondTrackData = byteArrayToIntArray(secondTrackMetadata);
	
		videoWidth = firstTrackData[WIDTH_INDEX];
		videoHeight = firstTrackData[HEIGHT_INDEX];
		
		// If the first track's size is out of range, both the size and the matrix entries come
		// from the second track, so orientation follows the track the dimensions were read from.
		if(areValidDimensions(videoWidth, videoHeight))
		{
			firstMatrixElement = firstTrackData[FIRST_MATRIX_ELEMENT_INDEX];
			secondMatrixElement = firstTrackData[SECOND_MATRIX_ELEMENT_INDEX];
		}
		else
		{
			firstMatrixElement = secondTrackData[FIRST_MATRIX_ELEMENT_INDEX];
			secondMatrixElement = secondTrackData[SECOND_MATRIX_ELEMENT_INDEX];
			
			videoWidth = secondTrackData[WIDTH_INDEX];
			videoHeight = secondTrackData[HEIGHT_INDEX];
		}
		
		if(!areValidDimensions(videoWidth, videoHeight))
		{
			videoWidth = VIDEO_EDGE_DEFAULT_SIZE;
			videoHeight = VIDEO_EDGE_DEFAULT_SIZE;
		}
		
		parseMatrixElementsToOrientation();
	}
	
	private boolean areValidDimensions(int videoWidth, int videoHeight)
	{
		// Bounds are exclusive: edges from 2 to 4999 pass, while 0, 1 or 5000 fail.
		return videoWidth > VIDEO_EDGE_MIN_SIZE && videoWidth < VIDEO_EDGE_MAX_SIZE && videoHeight > VIDEO_EDGE_MIN_SIZE && videoHeight < VIDEO_EDGE_MAX_SIZE;
	}
	
	
	private void initTracksMetadata()
	{
		// If no tag is found, a start stays 0 and the copy below takes the file's first 88 bytes
		// instead; with only one tag, just the second track does.
		int firstTrackStartPlace = 0, secondTrackStartPlace = 0;
		//each track header begins with the tag "tkhd"
		boolean firstTrack = true; 
		
		for(int i = 0; i < headerBytes.length - 4; i++)
		{
			if((headerBytes[i] == 't') && (headerBytes[i + 1] == 'k') && (headerBytes[i + 2] == 'h') && (headerBytes[i + 3] == 'd'))
			{
				if(firstTrack)
				{
					// Data starts right after the four tag bytes, hence i + 4.
					firstTrackStartPlace = i + 4;
					firstTrack = false;
				}
				else
				{
					secondTrackStartPlace = i + 4;
					break;
				}
			}
		}
		
		firstTrackMetadata = new byte[MPEG_HEADER_RELEVANT_PART_SIZE];
		secondTrackMetadata = new byte[MPEG_HEADER_RELEVANT_PART_SIZE];
		
		for(int i = 0; i < MPEG_HEADER_RELEVANT_PART_SIZE; i++)
		{
			firstTrackMetadata[i] = headerBytes[firstTrackStartPlace + i];
			secondTrackMetadata[i] = headerBytes[secondTrackStartPlace + i];
		}
	}
	
	
	private int[] byteArrayToIntArray(byte[] byteArray)
	{
		int[] resultArray = new int[byteArray.length / 2];
		for (int i = 0; i < byteArray.length;)
		{ 
			ByteBuffer bb = ByteBuffer.allocate(2); 
			bb.order(ByteOrder.LITTLE_ENDIAN); 
			// Bytes go in swapped and are read little-endian, which amounts to a big-endian read:
			// bytes 0x01, 0x40 give 0x0140 = 320. The value is a signed short, so anything above
			// 32767 comes out negative.
			bb.put(byteArray[i + 1]); 
			bb.put(byteArray[i]); 
			short intValue = bb.getShort(0);
			// Value k covers bytes 2k and 2k+1 after the tag, so WIDTH_INDEX 38 reads bytes 76-77
			// and FIRST_MATRIX_ELEMENT_INDEX 20 reads bytes 40-41.
			resultArray[i / 2] = intValue;
			i += 2;
		}
		
		return resultArray;
	}

	
	private void parseMatrixElementsToOrientation()
	{
		// Pairs other than the three checked here fall through to BUTTONS_RIGHT, including a pair
		// of zeros.
		if(firstMatrixElement == 0 && secondMatrixElement == 1)
		{
			videoOrientation = VideoOrientation.BUTTONS_DOWN;
		}
		else if(firstMatrixElement == 0 && secondMatrixElement == -1)
		{
			videoOrientation = VideoOrientation.BUTTONS_UP;
		}
		else if(firstMatrixElement == -1 && secondMatrixElement == 0)
		{
			videoOrientation = VideoOrientation.BUTTONS_LEFT;
		}
		else //any other values, expected firstMatrixElement = 1, secondMatrixElement = 0
		{
			videoOrientation = VideoOrientation.BUTTONS_RIGHT;
		}
	}
	
	
	
	public VideoOrientation getVideoOrientation()
	{
		return videoOrientation;
	}
	
	
	public int getVideoBigEdge()
	{
		// Returns the width from the chosen track, or -1 when neither track passed the range
		// check; it is not compared with the height.
		return videoWidth;
	}

	
	public int getVideoSmallEdge()
	{
		return videoHeight;
	}
}
