/*
 * Checks NetSpeedUtil's shared instance at chosen bit rates against exact dial angles. It then
 * sweeps 0 to 400 Mbit/s in 50 kbit/s steps and requires the download and upload angles never to
 * decrease, which covers the joins between bands.
 */
package com.cyravel.android.inpno.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** The speed dial's angle: a base angle per band plus a linear part within the band. */
public class NetSpeedUtilTest {
    @Test
    public void dialAngleGrowsWithSpeedBandByBand() {
        NetSpeedUtil dial = NetSpeedUtil.getInstance();
        assertEquals(0f, dial.getDownloadRotation(0), 0f);
        // Up to 384000 bps the download angle is bits / 8000: 128000 gives 16 and 384000 gives 48.
        // At 512001 it is 60, below the 64 that slope would give, so a band with a smaller slope
        // has begun by then.
        assertEquals(16f, dial.getDownloadRotation(128000), 0f);
        assertEquals(48f, dial.getDownloadRotation(384000), 0f);
        assertEquals(60f, dial.getDownloadRotation(512001), 0f);
        assertEquals(128f, dial.getDownloadRotation(7680000), 0f);
        // Here the upload angle is bits / 2000, four times as steep as download: 64000 gives 32
        // and 96000 gives 48.
        assertEquals(32f, dial.getUploadRotation(64000), 0f);
        assertEquals(48f, dial.getUploadRotation(96000), 0f);
        float download = 0;
        float upload = 0;
        for (long bits = 0; bits <= 400000000L; bits += 50000) {
            assertTrue(bits + " bps", dial.getDownloadRotation(bits) >= download && dial.getUploadRotation(bits) >= upload);
            download = dial.getDownloadRotation(bits);
            upload = dial.getUploadRotation(bits);
        }
    }
}
