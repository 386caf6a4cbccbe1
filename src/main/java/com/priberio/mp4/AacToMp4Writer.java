/*
 * Records an ADTS-framed AAC stream into an MP4 file on a background thread. start() launches
 * run(), which writes an ftyp box and an mdat header with a placeholder size. It then reads frames
 * with AdtsHeaderParser, appends each payload without its ADTS header to mdat, and collects sample
 * sizes, one chunk offset and time-to-sample runs in lists. When the input ends, stop() is called
 * or a limit is hit, run() patches the mdat size and appends a moov box built from those lists.
 * setInput must come before start(), and stop() waits for the thread to finish.
 */
package com.priberio.mp4;

import android.media.MediaRecorder;

import com.coremedia.iso.boxes.TrackBox;
import com.coremedia.iso.boxes.TrackHeaderBox;
import com.coremedia.iso.boxes.DataInformationBox;
import com.coremedia.iso.boxes.DataReferenceBox;
import com.coremedia.iso.boxes.FileTypeBox;
import com.coremedia.iso.boxes.HandlerBox;
import com.coremedia.iso.boxes.MediaBox;
import com.coremedia.iso.boxes.MediaHeaderBox;
import com.coremedia.iso.boxes.MediaInformationBox;
import com.coremedia.iso.boxes.MovieBox;
import com.coremedia.iso.boxes.MovieHeaderBox;
import com.coremedia.iso.boxes.SampleDescriptionBox;
import com.coremedia.iso.boxes.SampleSizeBox;
import com.coremedia.iso.boxes.SampleTableBox;
import com.coremedia.iso.boxes.SampleToChunkBox;
import com.coremedia.iso.boxes.SoundMediaHeaderBox;
import com.coremedia.iso.boxes.StaticChunkOffsetBox;
import com.coremedia.iso.boxes.TimeToSampleBox;

import com.priberio.log.ErrorLogger;

import java.io.EOFException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InterruptedIOException;
import java.nio.ByteBuffer;
import java.nio.channels.ClosedByInterruptException;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.List;

public class AacToMp4Writer extends MediaWriterBase implements Runnable
{
	/**
	 * Eight-byte mdat header written before any sample: four size bytes that are overwritten with
	 * the real size once recording ends, then the type 'mdat'.
	 */
	private static final byte[] mdatHeader = {'?','?','?','?','m','d','a','t'};
	private InputStream input;
	private final FileOutputStream output;
	private final FileChannel outputChannel;
	private long startTimeUs;
	private long baseTimeUs;
	private boolean started;
	private Thread recordingThread;
	/**
	 * Set by start() and stop() on the caller's thread and read by the recording loop, hence
	 * volatile.
	 */
	private volatile boolean paused, resumed, stopped;
	/**
	 * Guarded by this object's monitor: once run() sets it, stop() no longer interrupts the
	 * thread, so the closing writes cannot be cut off by an interrupt.
	 */
	private boolean finishing;
	/**
	 * mdatEndOffset is the file position where the next sample goes, totalFrameBytes sums payload
	 * bytes for the mdat size patch, and maxTimestampUs becomes the track duration.
	 */
	private long mdatStartOffset, mdatEndOffset, totalFrameBytes, maxTimestampUs;
	private long frameDurationUs;
	private long estimatedBytes;
	private boolean constantSampleSize;
	private int channelCount = -1;
	private int sampleRate = -1;
	private int movieTimescale = 1000;
	/**
	 * Replaced by the sample rate in start(), so media time units are audio samples.
	 */
	private int mediaTimescale = 90000;
	private boolean use32BitChunkOffsets = true;
	/**
	 * Sample tables built up during recording and turned into boxes at the end; syncSamples adds 4
	 * bytes per entry to the size estimate.
	 */
	private List<Long> sampleSizes = new ArrayList<Long>(1000);
	private List<Long> chunkOffsets32 = new ArrayList<Long>(1000);
	private List<Long> chunkOffsets64 = new ArrayList<Long>(1000);
	private List<SampleToChunkBox.Entry> sampleToChunkEntries = new ArrayList<SampleToChunkBox.Entry>(1000);
	private List<TimeToSampleBox.Entry> timeToSampleEntries = new ArrayList<TimeToSampleBox.Entry>(1000);
	private List<Integer> syncSamples = new ArrayList<Integer>(1000);
	private MovieBox movieBox;
	private TrackBox audioTrackBox;
	private MediaBox mediaInfoBox;
	private MediaInformationBox mediaBox;
	private DataInformationBox mediaHeaderBox;
	private DataReferenceBox soundMediaHeaderBox;
	private SampleTableBox sampleTableBox;
	private SampleDescriptionBox sampleDescriptionBox;
	private com.coremedia.iso.boxes.sampleentry.AudioSampleEntry audioSampleEntry;
	private long microsPerSecond = 1000000L;
	/**
	 * Replaced by the value from the first ADTS header and written into the AudioSpecificConfig.
	 */
	private int samplingFrequencyIndex = 8;
	/**
	 * A FileOutputStream's channel shares the stream's file position, so seeks on outputChannel
	 * steer later output.write calls. baseTimeUs anchors the creation times from getMp4Timestamp.
	 */
	public AacToMp4Writer(FileOutputStream output)
	{
		super();
		if (output == null)throw new IllegalArgumentException("output required");
		this.output = output;
		this.outputChannel = output.getChannel();
		baseTimeUs =System.currentTimeMillis() * 1000l;
	}

	@Override
	public void run()
	{
		AdtsHeaderParser header = new AdtsHeaderParser();
		// 8192 bytes holds any payload: frameLength is a 13-bit field, at most 8191, and the 7- or
		// 9-byte header is subtracted from it.
		byte[] buffer = new byte[8192];
		long previousFrameDurationUs = 0;
		long previousSampleDelta = 0;
		long timestampUs = 0;
		long timeStamp = 0;
		long previousTimestampUs = 0;
		maxTimestampUs = 0;
		totalFrameBytes = 0;
		estimatedBytes = 0;

		// Populate the file type compatibility atom.
		try
		{
			String majorBrand = "isom";
			List compatibleBrands = new ArrayList(1);
			compatibleBrands.add("isom");
			compatibleBrands.add("3gp4");
			FileTypeBox ft = new FileTypeBox(majorBrand, 0L, compatibleBrands);
			ft.getBox(outputChannel);

			// Create an unknown-sized media data atom
			mdatEndOffset = outputChannel.position();
			// mdatStartOffset keeps the position of the size bytes for the patch after the loop;
			// mdatEndOffset then moves past the 8-byte header to where the first sample will land.
			mdatStartOffset = mdatEndOffset;
			output.write(mdatHeader);
			mdatEndOffset += mdatHeader.length;

			int numberOfFramesPerSample = 1;
			long pausedTimeUs = 0;
			long previousTrackTimestampUs = 0;

			boolean bAudioSetupCompleted = false;
			boolean bFirstSample = true;  // True if the first chunk has not been written.

			// Write an AAC audio stream to the MP4 file.
			while (true)
			{
				// Checked before each read, so stop() ends the loop between frames; an interrupt
				// during a blocking read arrives as InterruptedIOException below.
				if (stopped || recordingThread.isInterrupted())break;
				int frameSize = 0;
				try
				{
					// Parse the ADTS header.
					header.readHeader(input);
					// Payload length is the ADTS frame length minus the header: 7 bytes without
					// CRC, 9 with it. Example: frameLength 371 with protectionAbsent gives 364
					// bytes.
					frameSize = header.frameLength - (header.protectionAbsent ? 7 : 9);

					// Read the data.
					readFully(input, buffer, frameSize);
				}
				catch (EOFException e)
				{
					// If no frames have been written, it's an error..
					if (bFirstSample)throw new IOException("ERROR_MALFORMED");
					// readFully returns quietly at end of stream, so EOFException only comes from
					// readHeader; once at least one sample is written it simply ends recording.
					break;
				}
				catch (InterruptedIOException e)
				{
					// Stop interrupted the read; the partial frame is dropped.
					break;
				}
				catch (IOException e)
				{
					// A read failing with the message "Try again" restarts with the next header
					// search; any other IOException aborts recording.
					if ("Try again".equals(e.getMessage()))continue;
					throw e;
				}
				// While paused, frames are still read so the input keeps draining, but they are
				// dropped before any writer state changes and timestampUs does not advance, so the
				// pause leaves no gap.
				if (paused && !resumed)continue;

				if (!bAudioSetupCompleted)
				{
					// Channel count and sampling frequency index come from the first kept frame;
					// later headers are not compared. Only 1 or 2 channels are accepted.
					channelCount = header.channelCount;
					if (channelCount <= 0 || channelCount > 2)
					{
						throw new IllegalArgumentException("invalid channel count " + channelCount);
					}
					samplingFrequencyIndex = header.samplingFrequencyIndex;
					bAudioSetupCompleted = true;

				}
				boolean bMaxFileSizeReached = false;
				totalFrameBytes += frameSize;

				long chunkOffsetBox = 4 * (use32BitChunkOffsets  ? chunkOffsets32.size() : chunkOffsets64.size());
				long sampleSizeBox = 0;
				if (constantSampleSize)sampleSizeBox = 4L;
				else sampleSizeBox = 4 * sampleSizes.size();
				// Running size estimate: payload bytes plus 4 per sync sample, 12 per
				// sample-to-chunk entry, 8 per time-to-sample entry, 4 per chunk offset and 4 per
				// sample size (a single 4 when sizes are constant). Example: 100 frames of 364
				// bytes, 2 stts entries, 1 offset and 99 sizes give 36400 + 16 + 4 + 396 = 36816.
				estimatedBytes = totalFrameBytes + 0 + (4 * syncSamples.size()) + (12 * sampleToChunkEntries.size()) + (8 * timeToSampleEntries.size()) + chunkOffsetBox + sampleSizeBox;
				// A zero maxFileSize disables the check; reaching the limit notifies the listener
				// and leaves the loop before this frame is written.
				bMaxFileSizeReached = maxFileSize != 0 && estimatedBytes >= maxFileSize;

				if (bMaxFileSizeReached)
				{
					dispatchInfo(MediaRecorder.MEDIA_RECORDER_INFO_MAX_FILESIZE_REACHED);
					break;
				}
				// If paused, adjust the timestamp by the paused duration.
				if (timestampUs > maxTimestampUs)maxTimestampUs = timestampUs;
				// On the first kept frame after a resume, pausedTimeUs grows by the gap between
				// the next raw timestamp and the last written one beyond one frame duration;
				// clearing the flag makes this happen once per resume.
				if (resumed)
				{
					pausedTimeUs += (timestampUs - previousTrackTimestampUs - frameDurationUs);
					resumed = false;
				}

				// timeStamp is the frame's time minus paused time; timestampUs advances by one
				// fixed frame duration per kept frame, not by real arrival time.
				timeStamp = timestampUs - pausedTimeUs;
				String.format("time stamp: %d, previous paused duration: %d", timeStamp, pausedTimeUs);
				if (timeStamp > previousTrackTimestampUs)
				{
					previousTrackTimestampUs = timeStamp;
				}
				timestampUs += frameDurationUs;

				boolean bMaxDurationReached;
				// maxTimestampUs holds the latest frame start before its duration is added; a zero
				// maxDuration disables the check.
				bMaxDurationReached = maxDuration != 0 && maxTimestampUs >= maxDuration;
				if (bMaxDurationReached)
				{
					dispatchInfo(MediaRecorder.MEDIA_RECORDER_INFO_MAX_DURATION_REACHED);
					break;
				}
				// Both timestamps are converted to media units, rounded to nearest. Example at
				// 44100 Hz: frameDurationUs is 23220, so 23220 µs gives
				// (44100*23220+500000)/1000000 = 1024 and 46440 µs gives 2048, a delta of 1024
				// units.
				long lastTimestampUs = (mediaTimescale * timeStamp + 500000L) / microsPerSecond;
				long previousTimestampUnits = (mediaTimescale * previousTimestampUs + 500000L) / microsPerSecond;
				long trackDeltaUs = lastTimestampUs - previousTimestampUnits;
				// Timestamps must not go backwards in media units; a negative delta is logged and
				// ends recording with an exception.
				if (trackDeltaUs < 0)
				{
					String message = String.format("timestampUs %d < lastTimestampUs %d for %s track", timeStamp, previousTimestampUs, "Audio");
					ErrorLogger.logError("AACToM4Writer", message);
					throw new IllegalStateException("UNKNOWN_ERROR");
				}
				sampleSizes.add((long)frameSize);
				// stts runs trail by one sample, since a sample's duration is only known when the
				// next arrives. The third sample always emits the first run; after that an equal
				// delta extends the open run, otherwise it is closed and a new run of 1 starts.
				// Example with deltas 1024, 1024, 1024, 1000: (1,1024) at sample 3, count 2 at
				// sample 4, (2,1024) closed at sample 5.
				if (sampleSizes.size() > 2)
				{
					if (!(sampleSizes.size() == 3) && trackDeltaUs == previousSampleDelta)
					{
						numberOfFramesPerSample++;
					}
					else
					{
						addTimeToSample(numberOfFramesPerSample, previousSampleDelta);
						numberOfFramesPerSample = 1;
					}
				}
				String.format("%s timestampUs/lastTimestampUs: %d/%d", "Audio", timeStamp, previousTimestampUs);
				// Gap in µs to the previous kept frame, used after the loop as the last frame's
				// duration.
				previousFrameDurationUs = timeStamp - previousTimestampUs;
				previousTimestampUs = timeStamp;

				// Write the sample data.
				long writePos = mdatEndOffset;
				// Samples are written back to back after the mdat header, in arrival order.
				output.write(buffer, 0, frameSize);
				int writeSize = frameSize;
				mdatEndOffset += writeSize;

				// Update the chunk offset table.
				long numEntries = use32BitChunkOffsets ? chunkOffsets32.size(): chunkOffsets64.size();
				// Only the first sample's file position is stored, so all samples form one chunk,
				// matching the single sample-to-chunk entry added after the loop.
				if (numEntries == 0)
				{
					if (use32BitChunkOffsets)
					{
						// Masked to the low 32 bits for the 32-bit stco table.
						chunkOffsets32.add(Long.valueOf(writePos & 0x00000000ffffffffl));
					}
					else
					{
						chunkOffsets64.add(writePos);
					}
				}
				bFirstSample = false;
				previousSampleDelta = trackDeltaUs;
			}
			int numBytesInSampleSizeBox = sampleSizes.size();
			// One entry: chunk 1 holds every sample and uses sample description 1.
			SampleToChunkBox.Entry sampleToChunkEntry = new SampleToChunkBox.Entry(1L, numBytesInSampleSizeBox, 1L);
			sampleToChunkEntries.add(sampleToChunkEntry);

			// With a single sample there is no delta to borrow, so its duration is zero.
			if (sampleSizes.size() == 1)
			{
				// We can't infer the duration of a sample at the time it is received,
				// so we use the previous sample's duration if a previous sample
				// exists, or assume it is zero.
				previousFrameDurationUs = 0;
				previousSampleDelta = 0;
			}
			else
			{
				// Counts the final sample into the open run, giving it the previous sample's
				// delta.
				numberOfFramesPerSample++;
			}

			// Infer the duration of the final sample.
			if (sampleSizes.size() <= 2)
			{
				// With one or two samples the loop emitted no run, so each sample gets its own
				// entry: one sample gives (1, 0), two give two entries of (1, delta).
				addTimeToSample(1, previousSampleDelta);
				int lastFrameCount = numberOfFramesPerSample - 1;
				if (lastFrameCount > 0)
				{
					addTimeToSample(lastFrameCount, previousSampleDelta);
				}
			}
			else
			{
				// Closes the open run, final sample included.
				addTimeToSample(numberOfFramesPerSample, previousSampleDelta);
			}
			input.close();
			// maxTimestampUs held the last frame's start, so the last gap is added to reach the
			// end.
			maxTimestampUs += previousFrameDurationUs;

			// Clear the interrupted flag so that the file can still be finished.
			synchronized (this)
			{
				// Done under the same lock that stop() takes, so no interrupt can arrive between
				// setting finishing and clearing the flag; an interrupted thread would make the
				// channel calls below fail with ClosedByInterruptException.
				finishing = true;
				Thread.interrupted();
			}
			try
			{
				// Patch the size of the media data atom.
				outputChannel.position(mdatStartOffset);
				// The mdat size counts the 8-byte header plus all payload bytes and is written
				// big-endian over the placeholder through the stream, which follows the channel
				// position. Example: 1000 frames of 364 bytes give 364008.
				long size = totalFrameBytes + 8;
				long longValue = Long.valueOf(size);
				int intValue = ((int)longValue);
				output.write((byte)(0xff & (intValue >> 24)));
				output.write((byte)(0xff & (intValue >> 16)));
				output.write((byte)(0xff & (intValue >> 8)));
				output.write((byte)(0xff & (intValue >> 0)));

				// Buffer the movie box.
				long maxTrackDurationUs = maxTimestampUs;
				movieBox = new MovieBox();
				long movieTime = getMp4Timestamp();
				// Movie duration in milliseconds (movieTimescale 1000), rounded to nearest.
				// Example: 10,000,000 µs gives 10000.
				long movieDurationTimeUnits = (maxTrackDurationUs * movieTimescale + 500000L) / microsPerSecond;

				// Create the movie header box.
				MovieHeaderBox mvhd = new MovieHeaderBox();
				mvhd.setVersion(0);
				mvhd.setCreationTime(movieTime);
				mvhd.setModificationTime(movieTime);
				mvhd.setTimescale(movieTimescale);
				mvhd.setDuration(movieDurationTimeUnits);
				// The file holds one track, id 1, so the next free id is 2.
				mvhd.setNextTrackId(2L);
				movieBox.addBox(mvhd);

				// Write the AAC audio track trak atom.
				long trackCreationTime = getMp4Timestamp();
				TrackBox trak = new TrackBox();
				movieBox.addBox(trak);
				audioTrackBox = trak;
				long trackDurationTimeUnits	= (maxTrackDurationUs * movieTimescale + 500000L) / microsPerSecond;
				TrackHeaderBox tkhd = new TrackHeaderBox();
				tkhd.setVersion(0);
				tkhd.setFlags(7);
				tkhd.setCreationTime(trackCreationTime);
				tkhd.setModificationTime(trackCreationTime);
				tkhd.setTrackId(1L);
				tkhd.setDuration(trackDurationTimeUnits);
				tkhd.setVolume(1.0f);
				audioTrackBox.addBox(tkhd);

				// Write the mdia atom.
				MediaBox mdia = new MediaBox();
				audioTrackBox.addBox(mdia);
				mediaInfoBox = mdia;
				// Media duration in mediaTimescale units, which start() makes audio samples: 10 s
				// at 44100 Hz gives 441000.
				long mediaDurationTimeUnits
						= (maxTrackDurationUs * mediaTimescale + 500000L) / microsPerSecond;
				MediaHeaderBox mdhd = new MediaHeaderBox();
				mdhd.setVersion(0);
				mdhd.setCreationTime(trackCreationTime);
				mdhd.setModificationTime(trackCreationTime);
				mdhd.setTimescale(mediaTimescale);
				mdhd.setDuration(mediaDurationTimeUnits);
				mdhd.setLanguage("```");
				mediaInfoBox.addBox(mdhd);

				// Write the hdlr atom.
				HandlerBox hdlr = new HandlerBox();
				hdlr.setHandlerType("soun");
				hdlr.setName("SoundHandle");
				mediaInfoBox.addBox(hdlr);

				// Write the minf atom.
				MediaInformationBox minf = new MediaInformationBox();
				mediaInfoBox.addBox(minf);
				mediaBox = minf;
				SoundMediaHeaderBox smhd = new SoundMediaHeaderBox();
				mediaBox.addBox(smhd);

				// Write the dinf atom.
				DataInformationBox dinf = new DataInformationBox();
				mediaBox.addBox(dinf);
				mediaHeaderBox = dinf;

				// Write the url box.
				DataReferenceBox dref = new DataReferenceBox();
				mediaHeaderBox.addBox(dref);
				soundMediaHeaderBox = dref;
				com.coremedia.iso.boxes.DataEntryUrlBox url = new com.coremedia.iso.boxes.DataEntryUrlBox();
				url.setFlags(1);
				soundMediaHeaderBox.addBox(url);

				// Write the stbl atom.
				SampleTableBox stbl = new SampleTableBox();
				mediaBox.addBox(stbl);
				sampleTableBox = stbl;

				// Write the stsd atom.
				SampleDescriptionBox stsd = new SampleDescriptionBox();
				sampleTableBox.addBox(stsd);
				sampleDescriptionBox = stsd;

				// Write the mp4a atom.
				com.coremedia.iso.boxes.sampleentry.AudioSampleEntry mp4aAtom = new com.coremedia.iso.boxes.sampleentry.AudioSampleEntry("mp4a");
				mp4aAtom.setDataReferenceIndex(1);
				// sampleRate comes from setInput, not from the ADTS header; channelCount comes
				// from the first header.
				mp4aAtom.setSampleRate((long) sampleRate);
				mp4aAtom.setSampleSize(16);
				mp4aAtom.setChannelCount(channelCount);
				sampleDescriptionBox.addBox(mp4aAtom);
				audioSampleEntry = mp4aAtom;

				// Write the esds atom.
				com.googlecode.mp4parser.boxes.mp4.ESDescriptorBox esds = new com.googlecode.mp4parser.boxes.mp4.ESDescriptorBox();
				com.googlecode.mp4parser.boxes.mp4.objectdescriptors.ESDescriptor es = new com.googlecode.mp4parser.boxes.mp4.objectdescriptors.ESDescriptor();
				es.setEsId(1);
				com.googlecode.mp4parser.boxes.mp4.objectdescriptors.DecoderConfigDescriptor decoderConfig = new com.googlecode.mp4parser.boxes.mp4.objectdescriptors.DecoderConfigDescriptor();
				// Fixed decoder values; only the sampling frequency index and channel
				// configuration vary, both from the first ADTS header.
				decoderConfig.setObjectTypeIndication(0x40);
				decoderConfig.setStreamType(5);
				decoderConfig.setBufferSizeDB(1536);
				decoderConfig.setMaxBitRate(96000L);
				decoderConfig.setAvgBitRate(96000L);
				es.setDecoderConfigDescriptor(decoderConfig);
				com.googlecode.mp4parser.boxes.mp4.objectdescriptors.AudioSpecificConfig descriptorTag = new com.googlecode.mp4parser.boxes.mp4.objectdescriptors.AudioSpecificConfig();
				descriptorTag.setAudioObjectType(2);
				descriptorTag.setSamplingFrequencyIndex(samplingFrequencyIndex);
				descriptorTag.setChannelConfiguration(channelCount);
				decoderConfig.setAudioSpecificInfo(descriptorTag);
				com.googlecode.mp4parser.boxes.mp4.objectdescriptors.SLConfigDescriptor descriptorTag1 = new com.googlecode.mp4parser.boxes.mp4.objectdescriptors.SLConfigDescriptor();
				descriptorTag1.setPredefined(2);
				es.setSlConfigDescriptor(descriptorTag1);
				esds.descriptor = es;
				// The descriptor is kept both as an object and as its serialized bytes.
				esds.data = es.serialize();
				audioSampleEntry.addBox(esds);

				TimeToSampleBox stts = new TimeToSampleBox();
				// At least one time-to-sample entry exists here, since the code after the loop
				// always adds one.
				TimeToSampleBox.Entry sttsInstance = timeToSampleEntries.get(0);
				long trackBaseTimeUs = 0;
				long baseTime = baseTimeUs;
				if (baseTimeUs != baseTime)
				{
					assert(baseTimeUs > baseTime);
					trackBaseTimeUs = baseTimeUs - baseTime;
				}
				long trackBaseTimeTimeUnits = (trackBaseTimeUs * mediaTimescale + 500000L) / microsPerSecond;
				sttsInstance.setDelta(sttsInstance.getDelta() + trackBaseTimeTimeUnits);
				stts.setEntries(timeToSampleEntries);
				sampleTableBox.addBox(stts);

				// Write the sample sizes table.

				SampleSizeBox stsz = new SampleSizeBox();
				// Size 0 tells readers to use the per-sample size table that follows.
				stsz.setSampleSize(0);
				stsz.setSampleSizes(toArray(sampleSizes));
				sampleTableBox.addBox(stsz);

				// Write the sample to chunk table.
				SampleToChunkBox stsc1 = new SampleToChunkBox();
				stsc1.setEntries(sampleToChunkEntries);
				sampleTableBox.addBox(stsc1);

				// Write the chunk offset table.
				if (use32BitChunkOffsets)
				{
					StaticChunkOffsetBox stco32 = new StaticChunkOffsetBox();
					stco32.setChunkOffsets(toArray(chunkOffsets32));
					sampleTableBox.addBox(stco32);
				}
				else
				{
					com.coremedia.iso.boxes.ChunkOffset64BitBox stco64 = new com.coremedia.iso.boxes.ChunkOffset64BitBox();
					// The served box has no setter; its content is read in as if parsed.
					ByteBuffer co64 = ByteBuffer.allocate(8 + 8 * chunkOffsets64.size());
					// Body layout: 4 bytes of version and flags (0), a 4-byte count, then 8 bytes
					// per offset; rewinding lets parsing start at the version field. Three offsets
					// make a 32-byte buffer.
					co64.putInt(0).putInt(chunkOffsets64.size());
					for (long offset : chunkOffsets64) co64.putLong(offset);
					co64.rewind();
					stco64._parseDetails(co64);
					sampleTableBox.addBox(stco64);
				}

				// Write the movie box.
				outputChannel.position(outputChannel.size());
				movieBox.getBox(outputChannel);
			}
			catch (ClosedByInterruptException e2)
			{
				throw e2;
			}
		}
		catch (Exception e)
		{
			// Any failure ends up as an unchecked exception on the recording thread; stop() only
			// joins and does not receive it.
			throw new IllegalStateException(e);
		}
	}

	/**
	 * Starts the encoding/recording, or resumes it when paused.
	 */
	public final void start()
	{
		// start() while paused resumes, and run() then shifts timestamps once through the resumed
		// flag; calling it while running and not paused does nothing.
		if (started && paused)
		{
			paused = false;
			resumed = true;
		}
		else if (!started)
		{
			startTimeUs = System.currentTimeMillis() * 1000l;
			// Duration of 1024 samples in µs, rounded to nearest: 44100 Hz gives 23220. sampleRate
			// must already be set by setInput; a rate of 0 throws ArithmeticException.
			frameDurationUs = (1024 * 1000000l + (sampleRate >> 1)) / sampleRate;
			mediaTimescale = sampleRate;
			stopped = false;
			finishing = false;
			// recordingThread is assigned before the thread starts, because run() reads it to
			// check the interrupt flag.
			recordingThread = new Thread(this);
			recordingThread.start();
			started = true;
		}
	}

	/**
	 * Stops the recording thread and closes the input.
	 */
	public final void stop()
	{
		if (started)
		{
			// stopped ends the loop at its next check; the interrupt wakes a blocking read unless
			// run() is already finishing the file.
			stopped = true;
			synchronized (this)
			{
				if (!finishing) recordingThread.interrupt();
			}
			try
			{
				// Waits for run() to end, so the file is written when stop() returns; an interrupt
				// of the caller while waiting is ignored.
				recordingThread.join();
			}
			catch (InterruptedException e)
			{
				// Nothing..
			}
			try
			{
				input.close();
			}
			catch (IOException e)
			{
				throw new IllegalStateException(e);
			}
			started = false;
		}
	}

	/**
	 * Reads length bytes into the buffer, stopping early at the end of the stream.
	 */
	private static void readFully(InputStream inputStream, byte[] buffer, int length) throws IOException
	{
		// Keeps reading until length bytes are in the buffer or read returns -1, and returns
		// without error at end of stream.
		int bytesRead = 0;
		while (true)
		{
			int result = inputStream.read(buffer, bytesRead, length - bytesRead);
			if (result < 0)break;
			bytesRead += result;
			if (bytesRead == length)break;
		}
	}

	/**
	 * Sets the recorder input.
	 */
	public final void setInput(InputStream input, int sampleRate)
	{
		// Must be called before start(): run() reads this stream, and start() derives frame
		// duration and media timescale from sampleRate.
		this.input = input;
		this.sampleRate = sampleRate;
	}

	/**
	 * Returns the MP4 timestamp.
	 *
	 * @return the MP4 timestamp.
	 */
	private long getMp4Timestamp()
	{
		// Wall-clock time in µs, taken as the construction time plus time elapsed since start(),
		// then whole seconds shifted by a fixed offset.
		long timeUs = baseTimeUs + (System.currentTimeMillis() * 1000l - startTimeUs);
		return (timeUs / 1000000L) + 0x7c25b080L;
	}

	private void addTimeToSample(int numberOfFrames, long frameDuration)
	{
		// Appends one stts run: numberOfFrames samples, each lasting frameDuration media units.
		TimeToSampleBox.Entry sttsEntry = new TimeToSampleBox.Entry(numberOfFrames, frameDuration);
		timeToSampleEntries.add(sttsEntry);
	}

	private static long[] toArray(List<Long> values)
	{
		// Unboxes into a primitive array for the box setters.
		long[] array = new long[values.size()];
		for (int i = 0; i < array.length; i++) array[i] = values.get(i);
		return array;
	}
}
