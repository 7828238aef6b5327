/*
 * Converts 32-bit floats into the raw bit patterns of IEEE 754 half-precision values, working only
 * on integer bit fields. fromFloat splits the float into sign, exponent and mantissa, moves the
 * exponent to the half-precision bias and picks one of several cases: NaN or infinity, overflow,
 * subnormal or zero, and normal. The private constants and fromFloat's result all pass through
 * identity, which returns its argument unchanged.
 */
package app.math

abstract class Float16Bits : Comparable<Float16Bits> {
    companion object {
        private val EPSILON_BITS: Short = identity(0x1400.toShort())
        private val NEGATIVE_MAX_BITS: Short = identity(0xFBFF.toShort())
        private val POSITIVE_MAX_BITS: Short = identity(0x7BFF.toShort())
        private val MIN_NORMAL_BITS: Short = identity(0x0400.toShort())
        private val MIN_SUBNORMAL_BITS: Short = identity(0x0001.toShort())
        private val NAN_BITS: Short = identity(0x7E00.toShort())
        private val NEGATIVE_INFINITY_BITS: Short = identity(0xFC00.toShort())
        private val NEGATIVE_ZERO_BITS: Short = identity(0x8000.toShort())
        private val POSITIVE_INFINITY_BITS: Short = identity(0x7C00.toShort())
        private val POSITIVE_ZERO_BITS: Short = identity(0x0000.toShort())

        // Converts a 32-bit float to the bits of a 16-bit half-precision float
        fun fromFloat(v: Float): Short {
            // Raw bits are used so the sign of negative zero and the NaN mantissa stay visible to
            // the checks below.
            val f32 = java.lang.Float.floatToRawIntBits(v)
            val sign = f32 ushr 31
            // The exponent is the 8-bit biased field and the mantissa is the 23-bit fraction
            // without the hidden leading one.
            var exp = (f32 ushr 23) and 0xFF
            var mant = f32 and 0x7FFFFF
            val h: Int = when {
                // An all-ones exponent means infinity or NaN; any NaN becomes a quiet half NaN
                // with only mantissa bit 0x200 set, so its payload is dropped, while the sign is
                // kept.
                exp == 0xFF -> {
                    val nanPayload = if (mant != 0) 0x200 else 0
                    (sign shl 15) or (0x1F shl 10) or nanPayload
                }
                else -> {
                    // This rebias subtracts 112, for example 1.0f has exponent 127, which becomes
                    // 15, and the normal branch then gives 15 shl 10 = 0x3C00.
                    exp -= 127 - 15
                    when {
                        // An exponent too large for the 5-bit field gives signed infinity; for
                        // example, 65536f has exponent 143, which becomes 31 here.
                        exp >= 0x1F -> (sign shl 15) or (0x1F shl 10)
                        exp <= 0 -> {
                            // Values down to exponent -10 become subnormals: the hidden bit is
                            // restored and the mantissa shifts right by 1 - exp more places;
                            // anything smaller becomes a signed zero.
                            if (exp >= -10) {
                                mant = mant or 0x800000
                                val shifted = mant shr (1 - exp)
                                val rounded = if ((shifted and 0x1000) != 0) shifted + 0x2000 else shifted
                                (sign shl 15) or (rounded shr 13)
                            } else {
                                sign shl 15
                            }
                        }
                        else -> {
                            // The top 10 fraction bits are kept and bit 12, the highest dropped
                            // bit, rounds up by one; a carry out of the mantissa moves into the
                            // exponent.
                            val mant10 = mant shr 13
                            if ((f32 and 0x1000) != 0) {
                                (sign shl 15) or ((exp shl 10) or mant10) + 1
                            } else {
                                (sign shl 15) or (exp shl 10) or mant10
                            }
                        }
                    }
                }
            }
            return identity(h.toShort())
        }

        /**
         * Returns its argument unchanged.
         */
        fun identity(bits: Short): Short = bits
    }
}
