package com.rendatra.codes.utilities.verification;

import org.apache.log4j.Logger;

/**
 * Represents a uuid, version, hid and keyword of a content item.
 * Instances of this class are responsible for determining their own sort order.
 *
 * @see VerificationContentItem
 * @see CodesNovusVerificationCompare
 */
public final class CodesNovusVerificationContentItem extends VerificationContentItem
{

    /** The Logger. */
    private static final Logger LOG =
            Logger.getLogger(CodesNovusVerificationContentItem.class);

    // just to keep track of when we need to output XML for a new volume
    private static String prevVolume;
    /**
     * Empty for the four-argument constructor, otherwise never null. Written into the
     * keyword.value attribute of the XML item.
     */
    private final String keywordValue;

    /**
     * Constructs this class.
     *
     * @param uuidValue        uuid
     * @param versionValue     version
     * @param hidValue         hid
     * @param keywordAndValue      keyword
     */
    public CodesNovusVerificationContentItem(final String uuidValue,
                                             final String versionValue,
                                             final String hidValue,
                                             final String keywordAndValue)
    {
        // In this form both the keyword value and the volume sequence are empty.
        super(uuidValue,
              versionValue,
              hidValue,
              keywordAndValue,
              "");
        keywordValue = "";
        if (LOG.isDebugEnabled())
        {
            LOG.debug("uuid               : [" + uuidValue + "]");
            LOG.debug("version            : [" + versionValue + "]");            
            LOG.debug("hid                : [" + hidValue + "]");
            LOG.debug("keywordAndValue    : [" + keywordAndValue + "]");
            LOG.debug("this.keywordValue  : [" + keywordValue + "]");
        }
    }

    /**
     * Constructs this class.
     *
     * @param uuidValue        uuid
     * @param versionValue     version
     * @param hidValue         hid
     * @param keywordNameValue      keyword
     * @param keywordValValue   keyword value
     */
    public CodesNovusVerificationContentItem(final String uuidValue,
                                             final String versionValue,
                                             final String hidValue,
                                             final String keywordNameValue,
                                             final String keywordValValue)
    {
        super(uuidValue,
              versionValue,
              hidValue,
              keywordNameValue,
              "");
        keywordValue = keywordValValue;

        // The check runs after super and the field assignment, so a null value still reaches the
        // base constructor before the exception is thrown.
        if(null == keywordValValue) {
            LOG.error("keywordValue must be valued");
              throw new IllegalArgumentException("keywordValue must be valued");
        }

        if (LOG.isDebugEnabled())
        {
            LOG.debug("uuid               : [" + uuidValue + "]");
            LOG.debug("version            : [" + versionValue + "]");
            LOG.debug("hid                : [" + hidValue + "]");
            LOG.debug("keyword            : [" + keywordNameValue + "]");
            LOG.debug("keywordValue       : [" + keywordValValue + "]");
         }
    }

    /**
     * Constructs this class.
     *
     * @param uuidValue        uuid
     * @param volumeSequenceValue volume sequence
     * @param versionValue     version
     * @param hidValue         hid
     * @param keywordNameValue      keyword
     * @param keywordValValue   keyword value
     */
    public CodesNovusVerificationContentItem(final String uuidValue,
                                             final String volumeSequenceValue,
                                             final String versionValue,
                                             final String hidValue,
                                             final String keywordNameValue,
                                             final String keywordValValue)
    {
        // The volume sequence is passed last to the base class, although it is the second argument
        // here.
        super(uuidValue,
              versionValue,
              hidValue,
              keywordNameValue,
              volumeSequenceValue);

        keywordValue = keywordValValue;

        if(null == keywordValValue) {
            LOG.error("keywordValue must be valued");
              throw new IllegalArgumentException("keywordValue must be valued");
        }

        if (LOG.isDebugEnabled())
        {
            LOG.debug("uuid               : [" + uuidValue + "]");
            LOG.debug("volumeSequence     : [" + volumeSequenceValue + "]");
            LOG.debug("version            : [" + versionValue + "]");
            LOG.debug("hid                : [" + hidValue + "]");
            LOG.debug("keyword            : [" + keywordNameValue + "]");
            LOG.debug("keywordValue       : [" + keywordValValue + "]");
         }
    }


    /**
     * Compare this object to another.
     *
     * @param obj <code>CodesNovusVerificationContentItem</code> to compare against.
     * @return <code>int</code> the compare status.
     * @throws ClassCastException if argument is not a <code>CodesNovusVerificationContentItem</code>
     */
    public int compareTo(final Object obj)
    {
        // Orders by uuid and version joined into one string; for example, uuid "ab" with version
        // "3" compares as "ab3". Volume sequence and hid play no part. Any other type throws
        // ClassCastException.
        final CodesNovusVerificationContentItem comparator =
                (CodesNovusVerificationContentItem) obj;
        final StringBuffer buf = new StringBuffer();

        buf.append(comparator.getStandardizedUuid());
        buf.append(comparator.getVersion());

        final String comparatorUuid = buf.toString();
        buf.delete(0, buf.length());

        buf.append(getStandardizedUuid());
        buf.append(getVersion());
        final String thisUuid = buf.toString();

        //reset volume for sorting
        prevVolume = null;

        // Every comparison clears the shared prevVolume. After a sort, the first toXml call
        // therefore always writes a volume item.
        return thisUuid.compareTo(comparatorUuid);
    }

    /**
     * Compare this object to another.
     *
     * @param obj <code>CodesNovusVerificationContentItem</code> to compare against.
     * @return <code>boolean</code>
     */
    public boolean equals(final Object obj)
    {
        if (null == obj)
        {
            return false;
        }
        if (!(obj instanceof CodesNovusVerificationContentItem))
        {
            return false;
        }
        final CodesNovusVerificationContentItem comparator =
                (CodesNovusVerificationContentItem) obj;
        // Uses the same fields as compareTo and hashCode, so equal items hash alike. Items
        // differing only in volume sequence, hid or keyword count as equal.
        return ((getStandardizedUuid().equals(comparator.getStandardizedUuid()))
                && (comparator.getVersion().equals(getVersion())));
    }

    /**
     * Get the hash code.
     *
     * @return <code>int</code> the hash code.
     */
    public int hashCode()
    {
        return 0 ^ getStandardizedUuid().hashCode() ^ getVersion().hashCode();
    }

    /**
     * {@inheritDoc}
     */
    public String toString()
    {
        if (LOG.isDebugEnabled()) {
            LOG.debug("this.keywordValue: [" + keywordValue +"]");
        }
        final StringBuffer str = new StringBuffer();
        str.append("keyword = ");
        str.append(getKeyword().toString());
        str.append("keywordValue = ");
        str.append(keywordValue);        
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
    public String toXml()
    {
        StringBuffer output = new StringBuffer();
        // only print the volume item when the volume changes
        if ((getVolume() != null) && !(getVolume().equals(prevVolume))) {
            output.append("<");
            output.append("item keyword.name=\"");
            output.append(getVolume());
            output.append("\"");
            output.append("/>");
            prevVolume = getVolume();
        }

        output.append("<");
        output.append("item keyword.name=\"");
        output.append(getKeyword()); 
        output.append("\" keyword.value=\"");
        output.append(keywordValue);       
        output.append("\" hid=\"");
        output.append(getHid());
        output.append("\" version=\"");
        output.append(getVersion());
        output.append("\" uuid=\"");
        output.append(getStandardizedUuid());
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
