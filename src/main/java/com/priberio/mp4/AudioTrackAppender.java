/*
 * Merges the audio track of a separate MP4 into a video MP4 in place. appendAudio() parses both
 * files through loadFiles, appends the audio mdat payload right after the video mdat, patches the
 * video mdat size and moves the audio chunk offsets to the new position. The audio trak then joins
 * the video moov under the next free track id. The moov is rewritten in place when an adjacent
 * free box leaves room, or appended at the end with the old copy blanked by a free box; closeAll
 * always runs last and deletes the audio file.
 */
package com.priberio.mp4;

import com.coremedia.iso.IsoFile;
import com.coremedia.iso.boxes.Box;
import com.coremedia.iso.boxes.ContainerBox;
import com.coremedia.iso.boxes.FreeBox;
import com.coremedia.iso.boxes.MovieBox;
import com.coremedia.iso.boxes.MovieHeaderBox;
import com.coremedia.iso.boxes.StaticChunkOffsetBox;
import com.coremedia.iso.boxes.TrackBox;
import com.coremedia.iso.boxes.TrackHeaderBox;
import com.coremedia.iso.boxes.mdat.MediaDataBox;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;
import java.util.IdentityHashMap;
import java.util.Map;

public final class AudioTrackAppender
{
    private final File videoFile;
    private File audioFile;

    private RandomAccessFile videoAccess;
    private RandomAccessFile audioAccess;
    private IsoFile videoParser;
    private IsoFile audioParser;

    private MediaDataBox videoMdat;
    private MediaDataBox audioMdat;
    private MovieBox videoMovie;
    private MovieBox audioMovie;

    private FreeBox freeBox;
    /** File offsets of the video file's top-level boxes, as read. */
    private final Map<Box, Long> videoOffsets = new IdentityHashMap<Box, Long>();

    /**
     * Position and size of the video mdat and moov as first parsed; they keep these values while
     * the boxes change.
     */
    private long videoMdatOffset;
    private long videoMdatSize;
    private long videoMoovOffset;
    private long videoMoovSize;

    public AudioTrackAppender(File video, File audio)
    {
        this.videoFile = video;
        this.audioFile = audio;
    }

    public final void appendAudio() throws IOException
    {
        File videoFile = this.videoFile;
        File audioFile = this.audioFile;
        final StringBuilder sb = new StringBuilder();
        sb.append("appendAudio E [").append(videoFile).append("] [").append(audioFile).append("]");
        // A null video file returns without doing anything.
        if (videoFile == null)return;

        if (audioFile == null)
        {
            File parentFile = videoFile.getParentFile();
            // Without an audio file, a hidden sibling named "." plus the video file name in the
            // same directory is used.
            audioFile = new File(parentFile, "." + videoFile.getName());
            this.audioFile = audioFile;
        }

        if (!audioFile.exists())throw new FileNotFoundException("No audio file.");

        try
        {
            loadFiles(videoFile, audioFile);
            FileChannel channel = videoAccess.getChannel();
            ByteBuffer byteBuffer = videoMdat.getHeader();
            long videoMdatOffset = this.videoMdatOffset;
            long videoMdatSize = this.videoMdatSize;
            MediaDataBox audioMdat = this.audioMdat;
            // Payload only: box size minus header length. Example: a 364008-byte audio mdat with
            // an 8-byte header carries 364000 bytes.
            long audioDataSize = audioMdat.getSize() - audioMdat.getHeader().limit();
            long videoMdatEnd = videoMdatOffset + videoMdatSize;

            // Append the audio samples right after the video samples.
            channel.truncate(videoMdatEnd);
            channel.position(videoMdatEnd);
            channel.write(audioMdat.getContent(0, (int)audioDataSize));

            // Patch the size of the video 'mdat' box.
            long newMdatSize = videoMdatSize + audioDataSize;
            // The first header word is the 32-bit size: 1 means a 64-bit size follows at byte 8, 0
            // means the box runs to end of file and needs no patch, and any other value is
            // replaced. Example: 1000000 + 364000 gives 1364000.
            int versionFlags = byteBuffer.getInt(0);

            if (versionFlags == 1)
            {
                byteBuffer.putLong(8, newMdatSize);
            }
            else if (versionFlags != 0)
            {
                byteBuffer.putInt(0, (int)newMdatSize);
            }

            byteBuffer.rewind();
            channel.position(videoMdatOffset);
            channel.write(byteBuffer);
            // Must run before the audio trak is serialized into the video moov below.
            updateChunkOffsets();
            MovieBox videoMovie = this.videoMovie;
            TrackBox audioTrackBox = findBox(this.audioMovie,  TrackBox.class);
            if (audioTrackBox == null)throw new IllegalStateException("No 'trak' audio box.");

            final MovieHeaderBox movieHeaderBox = videoMovie.getMovieHeaderBox();
            TrackHeaderBox trackHeaderBox = findBox(audioTrackBox, TrackHeaderBox.class);
            if (trackHeaderBox == null)throw new IllegalStateException("No 'tkhd' audio box.");

            // The audio track takes the video's next free id and bumps it: next id 2 gives the
            // audio track id 2 and leaves 3.
            long videoTrackId = movieHeaderBox.getNextTrackId();
            trackHeaderBox.setTrackId(videoTrackId);
            movieHeaderBox.setNextTrackId(videoTrackId + 1L);
            videoMovie.addBox(audioTrackBox);

            long freeOffset = 0;
            long freeSize = 0;
            FreeBox freeBox = this.freeBox;

            if (freeBox == null)
            {
                // Without a free box there is no room to grow in place.
                writeMoovAtEnd();
                writeFreeBox();
            }
            else
            {
                freeOffset = videoOffsets.get(freeBox);
                freeSize = freeBox.getSize();
                MovieBox videoMovie2 = this.videoMovie;
                long moovOffset = videoOffsets.get(videoMovie2);
                long moovSize = videoMovie2.getSize();
                // The free box must touch the old moov on either side for the two to form one
                // span.
                boolean freeAfterMoov = (moovOffset + videoMoovSize == freeOffset);
                boolean freeBeforeMoov = (freeOffset + freeSize == moovOffset);
                // Built from the moov's original size, while moovSize is its current size with the
                // audio trak. Example: old moov 5000 plus free 3000 gives 8000; a 6500-byte moov
                // gets FreeBox(1492), which with its 8-byte header fills the rest.
                long newSize = (freeSize + videoMoovSize);
                long freeHeaderSize = 8;

                // Rewrite the 'moov' box in place when it fits into the old 'moov' and adjacent 'free' space.
                if (moovSize + freeHeaderSize <= newSize && (freeAfterMoov || freeBeforeMoov) && moovOffset < videoMdatOffset)
                {
                    // Writing starts at whichever box comes first; the span must lie before the
                    // mdat, since everything after it was cut off by the truncate.
                    long offset = Math.min(moovOffset, freeOffset);
                    int superSize = (int)(newSize - moovSize - freeHeaderSize);
                    FreeBox free = new FreeBox(superSize);
                    FileChannel channel2 = videoAccess.getChannel();
                    channel2.position(offset);
                    videoMovie2.getBox(channel2);
                    free.getBox(channel2);
                }
                else if (moovSize == newSize && (freeAfterMoov || freeBeforeMoov) && moovOffset < videoMdatOffset)
                {
                    // Exact fit: the moov fills the whole span, leaving no room for a free box
                    // header.
                    long offset = Math.min(moovOffset, freeOffset);
                    FileChannel channel2 = videoAccess.getChannel();
                    channel2.position(offset);
                    videoMovie2.getBox(channel2);
                }
                else
                {
                    // Otherwise the moov goes to the end and the old one is overwritten with a
                    // free box.
                    writeMoovAtEnd();
                    writeFreeBox();
                }
            }
        }
        finally
        {
            closeAll();
        }
    }

    private void loadFiles(File videoFile, File audioFile) throws IOException
    {
        final StringBuilder sb = new StringBuilder();
        sb.append("loadFiles E ").append(videoFile).append(" ").append(audioFile);
        // Reset so a box missing from this parse is caught instead of kept from an earlier call.
        videoMdat = null;
        freeBox = null;
        videoMovie = null;
        audioMdat = null;
        audioMovie = null;

        // The video file is opened read-write because it is patched in place; the audio file is
        // only read.
        RandomAccessFile videoAccess = new RandomAccessFile(videoFile, "rw");
        this.videoAccess = videoAccess;
        FileChannel inputChannel = videoAccess.getChannel();
        IsoFile videoParser = new IsoFile(inputChannel, new BoxParserHook());
        this.videoParser = videoParser;

        long position = 0;
        // Top-level offsets are the running sum of box sizes in file order; if a type occurs more
        // than once, the last one found is kept.
        for (Box box : videoParser.getBoxes())
        {
            videoOffsets.put(box, position);
            position += box.getSize();
            if (box instanceof MediaDataBox)
            {
                videoMdat = (MediaDataBox)box;
            }
            else if (box instanceof MovieBox)
            {
                videoMovie = (MovieBox)box;
            }
            else if (box instanceof FreeBox)
            {
                freeBox = (FreeBox)box;
            }
        }

        if (videoMdat == null)throw new IllegalStateException("No 'mdat' video box.");
        if (videoMovie == null)throw new IllegalStateException("No 'moov' video box.");
        videoMoovOffset = videoOffsets.get(videoMovie);
        videoMoovSize = videoMovie.getSize();
        videoMdatOffset = videoOffsets.get(videoMdat);
        videoMdatSize = videoMdat.getSize();
        RandomAccessFile audioAccess = new RandomAccessFile(audioFile, "r");
        this.audioAccess = audioAccess;
        FileChannel audioChannel = audioAccess.getChannel();
        IsoFile audioParser = new IsoFile(audioChannel, new BoxParserHook());
        this.audioParser = audioParser;

        for (Box box : audioParser.getBoxes())
        {
            if (box instanceof MediaDataBox)
            {
                audioMdat = (MediaDataBox)box;
            }
            else if (box instanceof MovieBox)
            {
                audioMovie = (MovieBox)box;
            }
        }

        if (audioMdat == null)throw new IllegalStateException("No 'mdat' audio box.");
        if (audioMovie == null)throw new IllegalStateException("No 'moov' audio box.");
    }

    private void updateChunkOffsets()
    {
        // Audio chunks keep their spacing from the first chunk but start at the old video mdat
        // end, where the payload was copied; this fits AacToMp4Writer files, whose first chunk
        // begins right after the mdat header. Example: 40, 400, 800 with that end at 1000000
        // become 1000000, 1000360, 1000760.
        long mdatEnd = videoMdatOffset + videoMdatSize;
        StaticChunkOffsetBox chunkOffsetBox = findBox(findBox(this.audioMovie, TrackBox.class).getMediaBox().getMediaInformationBox().getSampleTableBox(), StaticChunkOffsetBox.class);
        // Only a 32-bit stco table is handled; without one the merge aborts.
        if (chunkOffsetBox == null)throw new IllegalStateException("No 'stco' audio box.");

        long[] chunkOffsets = chunkOffsetBox.getChunkOffsets();
        long firstChunkOffset = chunkOffsets[0];

        for (int i = 0; i < chunkOffsets.length; ++i)
        {
            long newChunkOffset = chunkOffsets[i] - firstChunkOffset + mdatEnd;
            chunkOffsets[i] = newChunkOffset;
        }
        chunkOffsetBox.setChunkOffsets(chunkOffsets);
    }

    private void writeMoovAtEnd() throws IOException
    {
        // The end of file already includes the appended audio payload.
        FileChannel channel = videoAccess.getChannel();
        long offset = channel.size();
        channel.position(offset);
        videoMovie.getBox(channel);
    }

    private void writeFreeBox() throws IOException
    {
        // Only blanks a moov that sat before the mdat; one after it was already removed by the
        // truncate.
        if (videoMoovOffset <= videoMdatOffset)
        {
            // Passing the size minus the 8-byte header makes the free box cover exactly the old
            // moov's bytes.
            FreeBox free = new FreeBox((int)videoMoovSize - 8);
            FileChannel channel = videoAccess.getChannel();
            channel.position(videoMoovOffset);
            free.getBox(channel);
        }
    }

    private void closeAll()
    {
        // Close errors are ignored, and since this runs from finally the audio file is deleted
        // whether or not the merge succeeded.
        if (videoParser != null){ try { videoParser.close(); } catch (Exception e) { } }
        if (audioParser != null){ try { audioParser.close(); } catch (Exception e) { } }
        if (videoAccess != null){ try { videoAccess.close(); } catch (Exception e) { } }
        if (audioAccess != null){ try { audioAccess.close(); } catch (Exception e) { } }
        if (audioFile != null){ audioFile.delete(); }
    }

    private static <T extends Box> T findBox(ContainerBox container, Class<T> boxClass)
    {
        // Searches direct children only and returns the first match, or null.
        for (Box box : container.getBoxes())
            if (boxClass.isInstance(box))
                return (T)box;
        return null;
    }
}
