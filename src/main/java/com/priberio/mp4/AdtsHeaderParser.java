package com.priberio.mp4;

import java.io.EOFException;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InterruptedIOException;
import java.nio.channels.FileChannel;

/**
 * Reads one ADTS frame header per call into the public fields, skipping bytes until the 12-bit
 * sync word is found. The fields are overwritten on every successful call.
 */
public final class AdtsHeaderParser
{
    public int frameLength;
    public boolean protectionAbsent;
    public int samplingFrequencyIndex;
    public int channelCount;
    public long crc;
    public int syncWord;

    /**
     * Throws EOFException at end of stream. Checking with Thread.interrupted() clears the
     * interrupt flag before InterruptedIOException is thrown.
     */
    public final void readHeader(final InputStream stream) throws IOException
    {
        int pending = -1;
        while (!Thread.interrupted())
        {
            syncWord = 0;
            int data = pending;
            pending = -1;
            if (data < 0)data = stream.read();
            if (data < 0)throw new EOFException();

            // An ADTS header starts with the 12-bit sync word 0xFFF.
            int data1 = 0;
            int data2 = 0;
            if (data == 255)
            {
                data2 = stream.read();
                if (data2 < 0)throw new EOFException();
                // Keeps the top four bits of the second byte; 0xF0 here completes the sync word
                // 0xFFF. A second 0xFF has nonzero layer bits, so it is kept as the next first byte.
                data1 = data2 & 240;
                if (data2 == 255)
                {
                    pending = data2;
                    data1 = 0;
                }
            }
            if (data1 == 240)
            {
                syncWord = 4095;
                int data3 = stream.read();
                int data4 = stream.read();
                int data5 = stream.read();
                int data6 = stream.read();
                // The sixth header byte is read and discarded.
                if ((data3 | data4 | data5 | data6 | stream.read()) < 0)throw new EOFException();

                protectionAbsent  = (data2 & 1) == 1;
                samplingFrequencyIndex = (data3 >> 2) & 15;
                // The channel configuration is 3 bits: the low bit of the third byte and the top
                // two bits of the fourth.
                channelCount = (((data3 & 1) << 2) | ((data4 >> 6) & 3));
                // A 13-bit length that includes the header: 2 bits from the fourth byte, 8 from
                // the fifth, 3 from the sixth. For example, 0, 0x20, 0x00 gives 256.
                frameLength = (((data4 & 3) << 11) | ((data5 & 255) << 3) | ((data6 & 255) >> 5));

                if (protectionAbsent)crc = 0l;
                else
                {
                    int crc1 = stream.read();
                    int crc2 = stream.read();
                    if ((crc1 | crc2) < 0)throw new EOFException();
                    crc = ((crc1 & 255) << 8) | (crc2 & 255);
                }
                return;
            }
            // On a miss, scanning resumes at the next byte. If the first byte was 0xFF, the byte
            // after it has also been consumed, unless it was another 0xFF.
            syncWord = (((data << 4) | (data1 >> 4)));
            if  (stream instanceof FileInputStream)
            {
                FileChannel channel = ((FileInputStream)stream).getChannel();
                long position = channel.position();
                new StringBuilder("bad syncword 0x").append(Integer.toHexString(syncWord)).append(" at 0x")
                        .append(Long.toHexString(position));
                continue;
            }
            new StringBuilder("bad syncword 0x").append(Integer.toHexString(syncWord));
        }
        throw new InterruptedIOException();
    }
}
