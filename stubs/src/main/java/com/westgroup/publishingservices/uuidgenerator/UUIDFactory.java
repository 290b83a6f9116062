/*
 * Stand-in for the publishing services UUID generator library (not served by any
 * registry), written from UUIDGenerator's calls: an id is 'I' and 32 upper-case
 * hex digits, made from 128 random bits.
 */
package com.westgroup.publishingservices.uuidgenerator;

import java.util.UUID;

public class UUIDFactory {

    public UUIDFactory() {
    }

    /**
     * @return a new unique id; safe to call from several threads
     */
    public String getUUIDThreadSafe() {
        return "I" + UUID.randomUUID().toString().replace("-", "").toUpperCase();
    }
}
