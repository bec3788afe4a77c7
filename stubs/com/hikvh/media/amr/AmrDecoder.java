// Stand-in for com.hikvh.media.amr.AmrDecoder, an AMR-NB decoder JNI library (not served by any
// registry). No native work: it keeps whether it was initialised; decode reads the frame type from the
// frame's first byte and gives one frame (160 samples) of silence for a speech, comfort-noise or no-data
// frame, or -1 before init() or for a frame type AMR-NB does not have.
package com.hikvh.media.amr;

import java.util.Arrays;

public class AmrDecoder {
    private static boolean initialised;

    public static void init() {
        initialised = true;
    }

    public static int decode(byte[] frame, short[] pcm) {
        int type = (frame[0] >> 3) & 0x0f;
        if (!initialised || (type > 8 && type != 15)) {
            return -1;
        }
        int samples = Math.min(160, pcm.length);
        Arrays.fill(pcm, 0, samples, (short) 0);
        return samples;
    }
}
