/*
 * Checks that SystemStats.formatSize scales a byte count to B, K, M or G, with a true flag turning
 * 1.5 units into 2.
 */
package com.pribevel.rootapp.util;

import static com.pribevel.rootapp.util.SystemStats.formatSize;
import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class SystemStatsTest {

    @Test
    public void formatSizePicksTheUnitAndCutsTheFraction() {
        assertEquals("1023B", formatSize(1023, false));
        // Here 0 gives 0K, not 0B, and -2048 gives -2K.
        assertEquals("0K|-2K|1K|1.5K|2K", formatSize(0, false) + "|" + formatSize(-2048, false) + "|"
                + formatSize(1024, false) + "|" + formatSize(1536, false) + "|" + formatSize(1536, true));
        assertEquals("1M|2.5M", formatSize(1 << 20, false) + "|" + formatSize(5L << 19, false));
        assertEquals("1.5G|2G", formatSize(3L << 29, false) + "|" + formatSize(3L << 29, true));
    }
}
