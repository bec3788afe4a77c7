/*
 * Installs a Robolectric audio source whose reads leave the caller's buffer untouched but take as
 * long as recording that many samples would. Each read override turns its size into a sample
 * count, then record sleeps for the matching time before the full size is returned. Code that
 * reads from the recorder is thus paced as it would be on a phone.
 */
package com.sylato.calvanix;

import android.media.AudioFormat;
import android.media.AudioRecord;

import org.robolectric.shadows.ShadowAudioRecord;

import java.nio.ByteBuffer;

/**
 * The host's microphone, heard as silence at a phone's pace: a read of N samples takes N / the recorder's sample rate
 * seconds, as a phone's read waits until that much has been recorded (Robolectric's own returns at once). Robolectric
 * forgets it after each test, so the launcher and TestHome.start set it up.
 */
final class HostMicrophone {
    private HostMicrophone() {
    }

    static void install() {
        ShadowAudioRecord.setSourceProvider(record -> new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInByteArray(byte[] data, int offset, int size, boolean blocking) {
                // A byte read counts samples by dividing by the encoding's width. For example,
                // 2048 bytes of 16-bit PCM are 1024 samples.
                record(record, size / bytesPerSample(record));
                return size;
            }

            @Override
            public int readInShortArray(short[] data, int offset, int size, boolean blocking) {
                record(record, size);
                return size;
            }

            @Override
            public int readInFloatArray(float[] data, int offset, int size, boolean blocking) {
                record(record, size);
                return size;
            }

            @Override
            public int readInDirectBuffer(ByteBuffer buffer, int size, boolean blocking) {
                // Only the bytes the buffer can hold are timed. Filling the buffer and the return
                // value are left to the interface's default method.
                record(record, Math.min(buffer.remaining(), size) / bytesPerSample(record));
                return ShadowAudioRecord.AudioRecordSource.super.readInDirectBuffer(buffer, size, blocking);
            }
        });
    }

    private static int bytesPerSample(AudioRecord record) {
        int format = record.getAudioFormat();
        // 8-bit PCM has one byte per sample and float has four. Any other encoding is counted as
        // two bytes, the 16-bit width.
        return format == AudioFormat.ENCODING_PCM_8BIT ? 1 : format == AudioFormat.ENCODING_PCM_FLOAT ? 4 : 2;
    }

    /** Waits while the recorder takes that many samples (of all its channels). */
    private static void record(AudioRecord record, int samples) {
        // The sample count covers all channels, so it is divided by the channel count as well as
        // the rate. For example, 1024 samples in stereo at 8000 Hz give 64 ms. The first product
        // is taken in long so it cannot overflow an int.
        long nanos = samples * 1_000_000_000L / record.getChannelCount() / record.getSampleRate();
        try {
            // Thread.sleep takes whole milliseconds plus the remaining nanoseconds, which are
            // always below a million.
            Thread.sleep(nanos / 1_000_000, (int) (nanos % 1_000_000));
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt(); // stopped while recording: hands over what it has
        }
    }
}
