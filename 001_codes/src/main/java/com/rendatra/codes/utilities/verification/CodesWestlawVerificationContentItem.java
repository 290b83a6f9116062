/*
 * Holds one Westlaw content item for a verification report: the base class receives uuid, version,
 * hid, keyword and volume, and this class adds a docnum and a keyword value, both required to be
 * non-null. Ordering, equality and hash code all rest on the same three values: standardized uuid,
 * volume sequence and version. Items that share them collapse in hashed sets and sort together.
 * toString gives a readable dump, and toXml renders the item as one self-closing item element.
 */
package com.rendatra.codes.utilities.verification;

import org.apache.log4j.Logger;

/**
 * Represents a uuid, version, hid and keyword of a content item.
 * Instances of this class are responsible for determining their own sort order.
 *
 * @see VerificationContentItem
 * @see CodesWestlawVerificationCompare
 */
public final class CodesWestlawVerificationContentItem extends VerificationContentItem 
{

    /** The Logger. */
    private static final Logger LOG =
            Logger.getLogger(CodesWestlawVerificationContentItem.class);

    private final String docnum;
    private final String keywordValue;

    /**
     * Constructs this class.
     *
     * @param uuidValue        uuid
     * @param volume           volume
     * @param versionValue     version
     * @param docnumValue      docnum
     * @param hidValue         hid
     * @param keywordNameValue      keyword
     * @param keywordValValue      keywordValue
     */
    public CodesWestlawVerificationContentItem(final String uuidValue,
                                               final String volume,
                                               final String versionValue,
                                               final String docnumValue,
                                               final String hidValue,
                                               final String keywordNameValue,
                                               final String keywordValValue)
    {
        // The volume goes in the base constructor's last position, the same slot the Novus
        // six-argument constructor fills with its volume sequence.
        super(uuidValue,
              versionValue,
              hidValue,
              keywordNameValue,
              volume);
        // The value is stored before the null check, but the throw still aborts construction, so
        // no instance with a null keyword value is returned.
        keywordValue = keywordValValue;

        if(null == keywordValValue) {
            LOG.error("keywordValue must be valued");
              throw new IllegalArgumentException("keywordValue must be valued");
        }

        // Debug output runs before the docnum check, so a null docnum is logged here and then
        // rejected below.
        if (LOG.isDebugEnabled())
        {
            LOG.debug("uuid               : [" + uuidValue + "]");
            LOG.debug("version            : [" + versionValue + "]");
            LOG.debug("hid                : [" + hidValue + "]");
            LOG.debug("keyword            : [" + keywordNameValue + "]");
            LOG.debug("this.keywordValue  : [" + this.keywordValue + "]");
            LOG.debug("volumeSequence: [" + volume + "]");
            LOG.debug("this volumeSequence: [" + volume + "]");
        }
        docnum = docnumValue;
        if(null == docnumValue) {
            LOG.error("docnum must be valued");
              throw new IllegalArgumentException("docnum must be valued");
        }
    }

    /**
     * Compare this object to another.
     *
     * @param obj <code>CodesWestlawVerificationContentItem</code> to compare against.
     * @return <code>int</code> the compare status.
     * @throws ClassCastException if argument is not a <code>CodesWestlawVerificationContentItem</code>
     */
    public int compareTo(final Object obj)
    {
        // The cast throws ClassCastException for any other type, including a Novus item.
        final CodesWestlawVerificationContentItem comparator =
                (CodesWestlawVerificationContentItem) obj;
        final StringBuffer buf = new StringBuffer();

        // The three fields are joined with no separator and compared as one string, so order is
        // lexicographic. For example, uuid A, volume sequence 1 and version 10 give A110, which
        // sorts before A19 (version 9).
        buf.append(comparator.getStandardizedUuid());
        buf.append(comparator.getVolumeSequence());
        buf.append(comparator.getVersion());

        final String comparatorUuid = buf.toString();
        // The buffer is cleared and reused to build this item's key.
        buf.delete(0, buf.length());

        buf.append(getStandardizedUuid());
        buf.append(getVolumeSequence());
        buf.append(getVersion());
        final String thisUuid = buf.toString();
        // A negative result puts this item first, matching String.compareTo.
        return thisUuid.compareTo(comparatorUuid);
    }

    /**
     * Compare this object to another.
     *
     * @param obj <code>CodesWestlawVerificationContentItem</code> to compare against.
     * @return <code>boolean</code>
     */
    public boolean equals(final Object obj)
    {
        if (null == obj)
        {
            return false;
        }
        if (!(obj instanceof CodesWestlawVerificationContentItem))
        {
            return false;
        }
        final CodesWestlawVerificationContentItem comparator =
                (CodesWestlawVerificationContentItem) obj;
        // Checks the same three fields that compareTo and hashCode use, so equal items also hash
        // alike.
        return ((getStandardizedUuid().equals(comparator.getStandardizedUuid()))
                && (comparator.getVolumeSequence().equals(getVolumeSequence()))
                && (comparator.getVersion().equals(getVersion())));
    }

    /**
     * Get the hash code.
     *
     * @return <code>int</code> the hash code.
     */
    public int hashCode()
    {
        // XOR of the three field hashes; the leading 0 leaves the value unchanged.
        return 0 ^ getStandardizedUuid().hashCode() ^ getVolumeSequence().hashCode() ^ getVersion().hashCode();
    }

    /**
     * {@inheritDoc}
     */
    public String toString()
    {
        final StringBuffer str = new StringBuffer();
        str.append("keyword = ");
        // getKeyword and getStandardizedUuid are dereferenced with toString, so they must be
        // non-null here, unlike docnum and keywordValue, which are appended directly.
        str.append(getKeyword().toString());
        str.append("keywordValue = ");
        str.append(keywordValue);
        str.append("docnum = ");
        str.append(docnum);
        str.append("hid = ");
        str.append(getHid());
        str.append(" volumeSequence = ");
        str.append(getVolumeSequence());
        str.append(" version = ");
        str.append(getVersion());
        str.append("standardizedUuid = ");
        str.append(getStandardizedUuid().toString());
        return str.toString();
    }

    /** {@inheritDoc} */
    public String toXml() {
            // Attributes are written in a fixed order: keyword.name, keyword.value, docnum, hid,
            // version, uuid, duplicate.count and matched.count. Each value is appended as it is,
            // with no volume element ahead of the item.
            StringBuffer output = new StringBuffer();
            output.append("<");
            output.append("item keyword.name=\"");
            output.append(getKeyword());
            output.append("\" keyword.value=\"");
            output.append(keywordValue);
            output.append("\" docnum=\"");
            output.append(docnum);
            output.append("\" hid=\"");
            output.append(getHid());
            output.append("\" version=\"");
            output.append(getVersion());
            output.append("\" uuid=\"");
            output.append(getStandardizedUuid());
            // The duplicate and matched totals come from the base class getters.
            output.append("\" duplicate.count=\"");
            output.append(getDuplicateTotalCount());
            output.append("\"");
            output.append(" matched.count=\"");
            output.append(getMatchedTotalCount());
            output.append("\"");
            output.append("/>");
            return output.toString();
    }
}
