package com.rendatra.codes.utilities.verification;

import com.rendatra.codes.utilities.UuidUtils;

/**
 * A record of an extract file that VerificationCompare matches against the
 * records of another: its uuid, version, hid, keyword and volume sequence,
 * and how often it was matched and duplicated. Subclasses define the order,
 * equality and XML of their records.
 */
public abstract class VerificationContentItem implements Comparable {

    private static final int HYPHENATED_UUID_LENGTH = 35;

    private final String standardizedUuid;

    private final String version;

    private final String hid;

    private final String keyword;

    private final String volumeSequence;

    private int matchedTotalCount = 0;

    private int duplicateTotalCount = 0;

    public VerificationContentItem(final String uuid,
                                   final String version,
                                   final String hid,
                                   final String keyword,
                                   final String volumeSequence)
    {
        final String trimmed = uuid.trim();
        this.standardizedUuid = (trimmed.length() == HYPHENATED_UUID_LENGTH && trimmed.indexOf('-') > -1)
                ? UuidUtils.deHyphenateUuid(trimmed) : trimmed;
        this.version = version;
        this.hid = hid;
        this.keyword = keyword;
        this.volumeSequence = (volumeSequence == null) ? "" : volumeSequence.trim();
    }

    /**
     * @return the uuid in its canonical (not hyphenated) form
     */
    public String getStandardizedUuid()
    {
        return standardizedUuid;
    }

    public String getVersion()
    {
        return version;
    }

    public String getHid()
    {
        return hid;
    }

    public String getKeyword()
    {
        return keyword;
    }

    public String getVolumeSequence()
    {
        return volumeSequence;
    }

    /**
     * @return the volume of the record, or null when it has no volume sequence
     */
    public String getVolume()
    {
        return (volumeSequence.length() == 0) ? null : volumeSequence;
    }

    public int getMatchedTotalCount()
    {
        return matchedTotalCount;
    }

    public int getDuplicateTotalCount()
    {
        return duplicateTotalCount;
    }

    public void incrementMatchedCount()
    {
        matchedTotalCount++;
    }

    public void incrementDuplicateCount()
    {
        duplicateTotalCount++;
    }

    /**
     * @return the record as an item element of the validation report
     */
    public abstract String toXml();
}
