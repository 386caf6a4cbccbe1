package com.priberio.mp4;

import com.a.a.a.aa;
import com.a.a.a.ab;
import com.a.a.a.j;
import com.a.a.a.p;
import com.a.a.a.q;
import com.a.a.a.x;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;

/**
 * Merges the audio track of a separate MP4 into the video MP4 in place. The audio samples go right
 * after the video mdat, the mdat size and audio chunk offsets are adjusted, and the audio trak is
 * added to the video moov. The audio file is deleted afterwards, even on failure.
 */
public final class AudioTrackAppender
{
    private final File videoFile;
    private final File audioFile;

    private RandomAccessFile videoAccess;
    private RandomAccessFile audioAccess;
    private com.a.a.e videoParser;
    private com.a.a.e audioParser;

    private com.a.a.a.a.a_2 videoMdat;
    private com.a.a.a.a.a_2 audioMdat;
    private p videoMovie;
    private p audioMovie;

    private j freeBox;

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
        // With no video file nothing is done and nothing is deleted.
        if (videoFile == null)return;

        if (audioFile == null)
        {
            File parentFile = videoFile.getParentFile();
            // By default the audio file is a dot-prefixed sibling of the video file.
            audioFile = new File(parentFile, "." + videoFile.getName());
        }

        if (!audioFile.exists())throw new FileNotFoundException("No audio file.");

        try
        {
            loadFiles(videoFile, audioFile);
            FileChannel channel = videoAccess.getChannel();
            ByteBuffer byteBuffer = videoMdat.c();
            long videoMdatOffset = this.videoMdatOffset;
            long videoMdatSize = this.videoMdatSize;
            com.a.a.a.a.a_2 audioMdat = this.audioMdat;
            long audioDataSize = audioMdat.b() - audioMdat.a();
            long videoMdatEnd = videoMdatOffset + videoMdatSize;

            // Append the audio samples right after the video samples.
            channel.truncate(videoMdatEnd);
            channel.position(videoMdatEnd);
            audioMdat.a(channel);

            // Patch the size of the video 'mdat' box.
            long newMdatSize = videoMdatSize + audioDataSize;
            // A size field of 1 means a 64-bit size at offset 8. A size of 0 is left unchanged.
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
            updateChunkOffsets();
            p videoMovie = this.videoMovie;
            aa audioTrackBox = findBox(this.audioMovie,  aa.class);
            if (audioTrackBox == null)throw new IllegalStateException("No 'trak' audio box.");

            final q movieHeaderBox = videoMovie.c();
            ab trackHeaderBox = findBox(audioTrackBox, ab.class);
            if (trackHeaderBox == null)throw new IllegalStateException("No 'tkhd' audio box.");

            // The audio track takes the value read from the movie header, and that header's value
            // is then raised by one.
            long videoTrackId = movieHeaderBox.g();
            trackHeaderBox.c(videoTrackId);
            movieHeaderBox.e(videoTrackId + 1L);
            videoMovie.a((com.a.a.a.b_2) audioTrackBox);

            long freeOffset = 0;
            long freeSize = 0;
            j freeBox = this.freeBox;

            if (freeBox == null)
            {
                // Without a free box the moov goes to the end of the file, and the old moov area
                // is turned into free space.
                writeMoovAtEnd();
                writeFreeBox();
            }
            else
            {
                freeOffset = freeBox.a();
                freeSize = freeBox.b();
                p videoMovie2 = this.videoMovie;
                long moovOffset = videoMovie2.h();
                long moovSize = videoMovie2.b();
                boolean freeAfterMoov = (moovOffset + videoMoovSize == freeOffset);
                boolean freeBeforeMoov = (freeOffset + freeSize == moovOffset);
                long newSize = (freeSize + videoMoovSize);
                long freeHeaderSize = 8;

                // Rewrite the 'moov' box in place when it fits into the old 'moov' and adjacent 'free' space.
                if (moovSize + freeHeaderSize <= newSize && (freeAfterMoov || freeBeforeMoov))
                {
                    long offset = Math.min(moovOffset, freeOffset);
                    int superSize = (int)(newSize - moovSize - freeHeaderSize);
                    j free = new j(superSize);
                    FileChannel channel2 = videoAccess.getChannel();
                    channel2.position(offset);
                    videoMovie2.c(channel2);
                    free.c(channel2);
                }
                else if (moovSize == newSize && (freeAfterMoov || freeBeforeMoov))
                {
                    long offset = Math.min(moovOffset, freeOffset);
                    FileChannel channel2 = videoAccess.getChannel();
                    channel2.position(offset);
                    videoMovie2.c(channel2);
                }
                else
                {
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
        videoMdat = null;
        freeBox = null;
        videoMovie = null;
        audioMdat = null;
        audioMovie = null;

        RandomAccessFile videoAccess = new RandomAccessFile(videoFile, "rw");
        FileChannel inputChannel = videoAccess.getChannel();
        com.a.a.e videoParser = new com.a.a.e(inputChannel, new BoxParserHook());
        this.videoAccess = videoAccess;
        this.videoParser = videoParser;

        for (com.a.a.a.b_2 box : videoParser.f())
        {
            if (box instanceof com.a.a.a.a.a_2)
            {
                videoMdat = (com.a.a.a.a.a_2)box;
            }
            else if (box instanceof p)
            {
                videoMovie = (p)box;
            }
            else if (box instanceof j)
            {
                freeBox = (j)box;
            }
        }

        if (videoMdat == null)throw new IllegalStateException("No 'mdat' video box.");
        if (videoMovie == null)throw new IllegalStateException("No 'moov' video box.");
        videoMoovOffset = videoMovie.h();
        videoMoovSize = videoMovie.b();
        videoMdatOffset = videoMdat.e();
        videoMdatSize = videoMdat.b();
        RandomAccessFile audioAccess = new RandomAccessFile(audioFile, "r");
        FileChannel audioChannel = audioAccess.getChannel();
        com.a.a.e audioParser = new com.a.a.e(audioChannel, new BoxParserHook());
        this.audioAccess = audioAccess;
        this.audioParser = audioParser;

        for (com.a.a.a.b_2 box : audioParser.f())
        {
            if (box instanceof com.a.a.a.a.a_2)
            {
                audioMdat = (com.a.a.a.a.a_2)box;
            }
            else if (box instanceof p)
            {
                audioMovie = (p)box;
            }
        }

        if (audioMdat == null)throw new IllegalStateException("No 'mdat' audio box.");
        if (audioMovie == null)throw new IllegalStateException("No 'moov' audio box.");
    }

    private void updateChunkOffsets()
    {
        long videoMdatOffset = this.videoMdatOffset;
        long videoMdatSize = this.videoMdatSize;
        long mdatEnd = videoMdatOffset + videoMdatSize;
        x chunkOffsetBox = findBox(findBox(this.audioMovie, aa.class).c().c().c(), x.class);
        if (chunkOffsetBox == null)throw new IllegalStateException("No 'stco' audio box.");

        long[] chunkOffsets = chunkOffsetBox.c();
        // Rebases the offsets so the first audio chunk starts at the old video mdat end, keeping
        // their spacing. Offsets 40 and 1040 with an end of 5000 become 5000 and 6000. At least
        // one entry is required.
        long firstChunkOffset = chunkOffsets[0];

        for (int i = 0; i < chunkOffsets.length; ++i)
        {
            long newChunkOffset = chunkOffsets[i] - firstChunkOffset + mdatEnd;
            chunkOffsets[i] = newChunkOffset;
        }
        chunkOffsetBox.a(chunkOffsets);
    }

    private void writeMoovAtEnd() throws IOException
    {
        p videoMovie = this.videoMovie;
        FileChannel channel = videoAccess.getChannel();
        long offset = channel.size();
        channel.position(offset);
        videoMovie.c(channel);
    }

    private void writeFreeBox() throws IOException
    {
        // Only a moov before the mdat is overwritten; one after it was already cut off by the
        // truncate.
        if (videoMoovOffset <= videoMdatOffset)
        {
            // The free box spans the old moov's full size, including its 8-byte header.
            j free = new j((int)videoMoovSize - 8);
            FileChannel channel = videoAccess.getChannel();
            channel.position(videoMoovOffset);
            free.c(channel);
        }
    }

    private void closeAll()
    {
        if (videoParser != null){ try { videoParser.close(); } catch (Exception e) { } }
        if (audioParser != null){ try { audioParser.close(); } catch (Exception e) { } }
        if (videoAccess != null){ try { videoAccess.close(); } catch (Exception e) { } }
        if (audioAccess != null){ try { audioAccess.close(); } catch (Exception e) { } }
        if (audioFile != null){ audioFile.delete(); }
    }

    /**
     * Returns the first direct child of the given type, or null. Children of children are not
     * searched.
     */
    private static <T extends com.a.a.a.b_2> T findBox(com.a.a.a.e container, Class<T> boxClass)
    {
        for (com.a.a.a.b_2 box : container.f())
            if (boxClass.isInstance(box))
                return (T)box;
        return null;
    }
}
