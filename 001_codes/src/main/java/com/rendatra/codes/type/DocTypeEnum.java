/*
 * Two-valued enumeration telling source documents from target documents, registered in its own
 * helper and looked up by name or id. Both lookups check their input and report failure through
 * the assertion helper instead of returning null.
 */
package com.rendatra.codes.type;

import com.rendatra.codes.utilities.WestAssert;

/**
 *
 * Enumeration document type discriminator
 *
 */
public final class DocTypeEnum extends Enum {

    private static final WestAssert ASSERT = WestAssert.getInstance(DocTypeEnum.class);
    /**
     * Declared before the constants so it is already set when their constructors register through
     * getEnumHelper.
     */
    private static final EnumHelper ENUM_HELPER = new EnumHelper();
    
    private static final String SOURCE   = "Source";
    private static final String TARGET   = "Target";
    
    public final static DocTypeEnum SOURCE_DOC = new DocTypeEnum(1, SOURCE);
    public final static DocTypeEnum TARGET_DOC = new DocTypeEnum(2, TARGET);

    protected DocTypeEnum(long id, String name) {
        super(id, name);        
    }

    public static DocTypeEnum lookupEnumType(String name) throws IllegalArgumentException {
        // The match is exact and case-sensitive: "Source" finds SOURCE_DOC, while "source" fails
        // the second check.
        ASSERT.legalargument( (name != null) && !name.equals(""), "Name cannot be empty or null." );
        
        DocTypeEnum docType = (DocTypeEnum) ENUM_HELPER.lookup(name);
        
        ASSERT.legalargument( docType != null, "No doctype found for the name [" + name + "]");
        
        return docType;
    }
    
    public static DocTypeEnum lookupEnumType(long docId) throws IllegalArgumentException {
        // Zero passes this check, but no value has id 0, so it fails the not-found check instead;
        // negative ids fail here.
        ASSERT.legalargument( (docId >= 0), "ID should be greater then 0." );
        
        DocTypeEnum docType = (DocTypeEnum) ENUM_HELPER.lookup(docId);
        
        ASSERT.legalargument( docType != null, "No doctype found for the ID [" + docId + "]");
        
        return docType;
    }

    public boolean isSourceDocument() throws IllegalArgumentException {
        boolean isSource = false;

        // Decided by name, so it is true only for the value registered as "Source".
        if (SOURCE.equals(super.getName())) {
            isSource = true;
        }

        return isSource;
    }

    public boolean isTargetDocument() throws IllegalArgumentException {
        boolean isTarget = false;

        if (TARGET.equals(super.getName())) {
            isTarget = true;
        }

        return isTarget;
    }

    @Override
    protected EnumHelper getEnumHelper() {
        return ENUM_HELPER;
    }

}
