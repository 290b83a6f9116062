/*
 * Defines a fixed set of publishing types. Each is a singleton with a unique long id and a unique
 * name, and it registers itself at class load in one shared EnumHelper through the base Enum
 * constructor. Callers take a type from the public constants or look it up by exact name, which
 * throws NotFoundException when nothing matches. They can also look it up by id, which yields null
 * when the id is unknown. The getId and getName overrides re-declare the inherited accessors in
 * this package, so PublishingTypeFactory, which sits here rather than beside the base class, can
 * read them.
 */
package com.rendatra.codes.services.type;

import com.rendatra.codes.exception.NotFoundException;
import com.rendatra.codes.type.EnumHelper;

import java.io.Serializable;

/**
 * Publishing type enumeration class.
 */
public final class PublishingType extends com.rendatra.codes.type.Enum implements Serializable{

    /**
     * Must be declared, and so initialized, before the constants below: each constant's
     * constructor registers itself through getEnumHelper, which would return null if this field
     * were still unset, failing class initialization.
     */
    private static EnumHelper enumHelper = new EnumHelper() ;
    /**
     * NONE uses -1 so it cannot collide with the positive ids; ids must stay unique within this
     * helper, since a repeated id makes registration throw a RuntimeException during class
     * initialization.
     */
    private static final long NONE_ID                       = -1;
    private static final long BULK_ID                       = 1 ;
    private static final long BULK_REPUBLISH_ID             = 2 ;
    private static final long CORRECTIONS_ID                = 3 ;
    private static final long SELECTED_CORRECTIONS_ID       = 4 ;
    private static final long NOD_UPDATE_ID                 = 5 ;
    private static final long WESTMATE_TOC_ID               = 6 ;
    private static final long NOVUS_VALIDATION_ID           = 7 ;
    private static final long WESTLAW_VALIDATION_ID         = 8 ;
    private static final long WESTMATE_HIGH_TOC_ID          = 9 ;
    private static final long ANNO_POCKET_PART_ID          = 10 ;
    private static final long CUSTOM_ID                    = 11 ;
    private static final long RECOMP_ID                    = 12 ;
    private static final long CODES_AUTHORITY_ID           = 13 ;
    private static final long UPLOAD_ID                    = 14 ;
    private static final long RECOMP_UPLOAD_ID             = 15 ;
    /**
     * Names are the keys for the exact, case-sensitive lookup by name; they too must be unique, or
     * registration throws.
     */
    private static final String NONE_NAME                     = "None" ;
    private static final String BULK_NAME                     = "Bulk" ;
    private static final String BULK_REPUBLISH_NAME           = "BulkRepublish" ;
    private static final String CORRECTIONS_NAME              = "Corrections" ;
    private static final String SELECTED_CORRECTIONS_NAME     = "SelectedCorrections" ;
    private static final String NOD_UPDATE_NAME               = "NodUpdate" ;
    private static final String WESTMATE_TOC_NAME             = "WestMateToc" ;
    private static final String NOVUS_VALIDATION_NAME         = "NovusValidation" ;
    /**
     * This name does not follow the wording of its field, so a name lookup for this type must use
     * this exact string.
     */
    private static final String WESTLAW_VALIDATION_NAME       = "StylebackValidation" ;
    private static final String WESTMATE_HIGH_TOC_NAME        = "WestMateHighToc" ;
    private static final String ANNO_POCKET_PART_NAME         = "AnnoPocketPart" ;
    private static final String CUSTOM_NAME                   = "Custom" ;
    private static final String RECOMP_NAME                   = "Recomp" ;
    private static final String CODES_AUTHORITY_NAME          = "CodesAuthority" ;
    private static final String UPLOAD_NAME                   = "Upload" ;
    private static final String RECOMP_UPLOAD_NAME            = "RecompUpload" ;

    /**
     * Each constant registers itself in the helper when constructed, so these declarations are the
     * complete set of values the lookups can return.
     */
    public final static PublishingType NONE                 = new PublishingType(NONE_ID, NONE_NAME);
    public final static PublishingType BULK                 = new PublishingType(BULK_ID, BULK_NAME);
    public final static PublishingType BULK_REPUBLISH       = new PublishingType(BULK_REPUBLISH_ID, BULK_REPUBLISH_NAME);
    public final static PublishingType CORRECTIONS          = new PublishingType(CORRECTIONS_ID, CORRECTIONS_NAME);
    public final static PublishingType SELECTED_CORRECTIONS = new PublishingType(SELECTED_CORRECTIONS_ID, SELECTED_CORRECTIONS_NAME);
    public final static PublishingType NOD_UPDATE           = new PublishingType(NOD_UPDATE_ID, NOD_UPDATE_NAME);
    public final static PublishingType WESTMATE_TOC         = new PublishingType(WESTMATE_TOC_ID, WESTMATE_TOC_NAME);
    public final static PublishingType NOVUS_VALIDATION     = new PublishingType(NOVUS_VALIDATION_ID, NOVUS_VALIDATION_NAME);
    public final static PublishingType WESTLAW_VALIDATION   = new PublishingType(WESTLAW_VALIDATION_ID, WESTLAW_VALIDATION_NAME);
    public final static PublishingType WESTMATE_HIGH_TOC    = new PublishingType(WESTMATE_HIGH_TOC_ID, WESTMATE_HIGH_TOC_NAME);
    public final static PublishingType ANNO_POCKET_PART     = new PublishingType(ANNO_POCKET_PART_ID, ANNO_POCKET_PART_NAME);
    public final static PublishingType CUSTOM               = new PublishingType(CUSTOM_ID, CUSTOM_NAME);
    public final static PublishingType RECOMP               = new PublishingType(RECOMP_ID, RECOMP_NAME);
    public final static PublishingType CODES_AUTHORITY      = new PublishingType(CODES_AUTHORITY_ID, CODES_AUTHORITY_NAME);
    public final static PublishingType UPLOAD               = new PublishingType(UPLOAD_ID, UPLOAD_NAME);
    public final static PublishingType RECOMP_UPLOAD        = new PublishingType(RECOMP_UPLOAD_ID, RECOMP_UPLOAD_NAME);

    /**
     * Reachable only from this class and its package; any further call with an id or name already
     * in use throws from the helper.
     */
    protected PublishingType(long id, String name) {
        super(id, name);
    }

    /**
     * Exact, case-sensitive match: "Bulk" returns BULK while "bulk" throws NotFoundException; a
     * null name makes the helper throw NullPointerException before the null check here is reached.
     */
    public final static PublishingType getPublishingStatusLoadType(String name) throws NotFoundException {
        PublishingType pubType = (PublishingType) enumHelper.lookup(name);

        if (pubType == null) {
            throw new NotFoundException("Invalid PublishingType: " + name);
        }

        return pubType;
    }

    /**
     * Unlike the name lookup this returns null for an unknown id rather than throwing, so callers
     * must check the result; protected access still lets the factory in this package call it.
     */
    protected final static PublishingType getPublishingStatusLoadType(long id) {
        return (PublishingType) enumHelper.lookup(id);
    }

    /**
     * Compares ids rather than references; since ids are unique in the helper, this is true only
     * for BULK or an equal deserialized copy of it.
     */
    public boolean isBulk() {
        return (getId() == BULK_ID);
    }

    public boolean isCorrections() {
        return (getId() == CORRECTIONS_ID);
    }

    /**
     * Re-declared so classes in this package, such as the factory, can call it; the inherited
     * protected method is reachable only from the base class's package and from subclasses.
     */
    @Override
    protected long getId() {
        return super.getId();
    }

    public String getName() {
        return super.getName();
    }

    @Override
    protected EnumHelper getEnumHelper() {
        return enumHelper;
    }

}
