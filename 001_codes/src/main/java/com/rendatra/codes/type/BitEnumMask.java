/*
 * Mutable holder of a long bit mask built from BitEnum values, with adding, removing and subset
 * tests, plus raw conversion through create and extract for storage.
 */
package com.rendatra.codes.type;

import java.io.Serializable;
import java.util.Iterator;
import java.util.Set;

public final class BitEnumMask implements Serializable {

    private long mask;

    public BitEnumMask() {
        mask = 0;
    }

    private BitEnumMask(long bits) {
        this.mask = bits;
    }

    public BitEnumMask(BitEnum bitEnum) {
        this.mask = bitEnum.getId();
    }

    public BitEnumMask(Set bitEnums) {
        this.mask = createMask(bitEnums);
    }

    public void clear() {
        this.mask = 0;
    }

    public void add(BitEnum bitEnum) {
        mask |= bitEnum.getId();
    }

    public void add(Set bitEnums) {
        mask |= createMask(bitEnums);
    }

    public void remove(BitEnum bitEnum) {
        // Clears the value's bit and leaves all others; removing an absent value changes nothing.
        mask &= ~bitEnum.getId();
    }

    public void remove(Set bitEnums) {
        mask &= ~createMask(bitEnums);
    }

    public boolean contains(BitEnum bitEnum) {
        // True only when every bit of the value is set; a BitEnum id has exactly one bit, so this
        // is a single-bit test.
        return ((mask & bitEnum.getId()) == bitEnum.getId());
    }

    public boolean contains(Set bitEnums) {
        long submask = createMask(bitEnums);

        // An empty set gives submask 0, so it always counts as contained.
        return ((mask & submask) == submask);
    }

    private long getMask() {
        return mask;
    }

    private static long createMask(Set bitEnums) {
        long bitMask = 0L;
        BitEnum bEnum = null;

        for (Iterator i = bitEnums.iterator(); i.hasNext();) {
            bEnum = (BitEnum) i.next();
            bitMask |= bEnum.getId();
        }

        return bitMask;
    }

    /**
     * Wraps raw bits without checking them against any BitEnum.
     */
    public static final BitEnumMask create(long bits) {
        return new BitEnumMask(bits);
    }

    public static final long extract(BitEnumMask input) {
        return input.getMask();
    }
    
    public long createIntersectingMask(BitEnumMask input) {
        return this.getMask() & input.getMask();
    }

    public long createNonIntersectingMask(BitEnumMask input) {
        // Bits set in exactly one of the two masks: 1010 with 0110 gives 1100, while the
        // intersecting mask gives 0010.
        return this.getMask() ^ input.getMask();
    }
}
