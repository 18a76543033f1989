/*
 * Pins how Version orders and equates strings. Numeric parts compare as numbers, and missing parts
 * count as zero for compareTo, equals and hashing. A null version compares equal from either side.
 * A dash suffix ranks below the plain release, and suffixes compare part by part.
 */
package dortanex.tech.unfiled.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.HashSet;
import java.util.List;

import org.junit.Test;

public class VersionTest {

    private static int cmp(String a, String b) {
        // signum turns any magnitude into -1, 0 or 1, so the tests can assert exact values.
        return Integer.signum(new Version(a).compareTo(new Version(b)));
    }

    @Test
    public void numericPartsCompareAsNumbers() {
        assertEquals(-1, cmp("1.2.9", "1.10.0"));
        assertEquals(1, cmp("2.0", "1.99.99"));
    }

    @Test
    public void missingPartsCountAsZero() {
        assertEquals(0, cmp("1.2", "1.2.0"));
        assertTrue(new Version("1.2").equals(new Version("1.2.0")));
        // A HashSet lookup checks hashCode before equals, so 1.2.0-rc.1 and 1.2-rc.1 must also
        // hash alike.
        assertTrue(new HashSet<>(List.of(new Version("1.2.0-rc.1"))).contains(new Version("1.2-rc.1")));
        // an unknown version compares equal from either side
        assertEquals(0, cmp("1.2", null));
        assertEquals(0, cmp(null, "1.2"));
    }

    @Test
    public void aSuffixIsBelowTheReleaseAndSuffixBlocksCompareByKind() {
        assertEquals(-1, cmp("1.2-beta", "1.2"));
        assertEquals(1, cmp("1.2", "1.2-beta"));
        // rc.2 ranks below rc.10, so numeric suffix parts compare as numbers. Two lines on, rc
        // ranks below rc.1, so a suffix that matches the start of a longer one is the lower.
        assertEquals(-1, cmp("1.0-rc.2", "1.0-rc.10"));
        assertEquals(-1, cmp("1.0-alpha", "1.0-beta"));
        assertEquals(-1, cmp("1.0-rc", "1.0-rc.1"));
    }
}
