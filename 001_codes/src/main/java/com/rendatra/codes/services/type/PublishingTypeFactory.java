/*
 * Singleton facade that turns ids or names into PublishingType values and back into ids,
 * delegating every call to PublishingType's own lookups. An unknown id yields null, an unknown
 * name throws NotFoundException, and extracting from a null type throws NullPointerException.
 */
package com.rendatra.codes.services.type;

import com.rendatra.codes.exception.NotFoundException;

public final class PublishingTypeFactory {

    private static final PublishingTypeFactory INSTANCE = new PublishingTypeFactory();

    private PublishingTypeFactory () {}

    public static final PublishingTypeFactory getInstance() {
        return INSTANCE;
    }

    public PublishingType createPublishingStatusLoadType( long id ) {
        return PublishingType.getPublishingStatusLoadType(id);
    }

    public PublishingType createPublishingStatusLoadType ( String name )
            throws NotFoundException {
        return PublishingType.getPublishingStatusLoadType(name);
    }

    public long extractPublishingStatusLoadType ( PublishingType type ) {
        return type.getId();
    }
}
