/*
 * Checks that Float16Bits.Companion.fromFloat turns 1 into its half-precision bit pattern, and
 * turns magnitudes beyond the half range into the infinity pattern of the input's sign.
 */
package app.math;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** Float to half-precision bits. */
public class Float16BitsTest {
    @Test
    public void valuesPastTheHalfRangeBecomeInfinityOfTheirSign() {
        assertEquals((short) 0x3C00, Float16Bits.Companion.fromFloat(1f));
        assertEquals((short) 0x7C00, Float16Bits.Companion.fromFloat(100000f));
        assertEquals((short) 0xFC00, Float16Bits.Companion.fromFloat(-100000f));
    }
}
