/*
 * Base for enumerations whose values each own one bit of a long, so a set of values packs into one
 * mask and unpacks again. The constructor turns a bit position into a one-bit id, and create ORs
 * the ids of a set together. Extract tests a mask against every value registered in a helper and
 * rejects any bit no value owns.
 */
package com.rendatra.codes.type;

import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

/**
 *
 * Base class for Enum supporting Bit masking.
 *
 */
public abstract class BitEnum extends Enum {

    /**
     * A bitId of 3 becomes id 8; positions outside 0-63 throw IllegalArgumentException, and 63
     * gives the negative id Long.MIN_VALUE.
     */
    protected BitEnum(long bitId, String name) {
        super(bitshift(bitId), name);
    }

    /**
     * True when any bit of the mask matches this value's single bit.
     */
    protected boolean check(long bitMask) {
        return (getId() & bitMask) != 0;
    }

    /**
     * An empty set gives 0; ids are ORed, so a value that appears twice adds nothing.
     */
    protected final static long create(Set bitEnums, EnumHelper helper) {
        long bitMap = 0;
        BitEnum bitEnum = null;

        for (Iterator i = bitEnums.iterator(); i.hasNext();) {
            bitEnum = (BitEnum) i.next();
            bitMap |= bitEnum.getId();
        }

        return bitMap;
    }

    protected final static Set extract(long bitMask, EnumHelper helper) {
        HashSet results = new HashSet();
        Collection values = helper.getAll();
        long validBits = 0;

        BitEnum bEnum;

        for (Iterator i = values.iterator(); i.hasNext();) {
            bEnum = (BitEnum) i.next();

            if (bEnum.check(bitMask)) {
                results.add(bEnum);
                validBits |= bEnum.getId();
            }
        }

        // validBits is a subset of bitMask, so the XOR leaves only unowned bits: with values on
        // bits 0 and 2, mask 7 gives validBits 5 and remainder 2, which throws; mask 0 returns an
        // empty set.
        long remainingBits = bitMask ^ validBits;

        if (remainingBits != 0) {
        	StringBuffer errMsgBuf = new StringBuffer();
        	errMsgBuf.append("Invalid bit enums found in bitmask:");
        	errMsgBuf.append("  long:").append(bitMask).append(", binary:").append(Long.toBinaryString(bitMask));
        	errMsgBuf.append(".");
        	errMsgBuf.append("  The following bit enums are invalid:");
            errMsgBuf.append("  long:").append(remainingBits).append(", binary:").append(Long.toBinaryString(remainingBits));
            errMsgBuf.append(".");
            throw new IllegalStateException(errMsgBuf.toString());
        }

        return results;
    }

    private final static long bitshift(long input) {
        if ((input < 0) || (input > 63)) {
            throw new IllegalArgumentException("bitId " + input + " out of range (valid range is 0-63).");
        }

        return (1L << ((int) input));
    }
}
