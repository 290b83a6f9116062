/*
 * Hands one shared PreferenceFinder to callers; getFinder builds a WestPreferenceSetStore from the
 * CodesEnvironment properties and builds it again whenever the deployment mode differs from the
 * one it was built under.
 */
package com.rendatra.codes.preferenceset.finder;

import com.rendatra.codes.platform.CodesEnvironment;
import com.rendatra.codes.platform.preferenceset.store.WestPreferenceSetStore;
import com.rendatra.codes.preferenceset.store.PreferenceSetStoreException;

/**
 * Hands out the PreferenceFinder of the program: it reads through a
 * WestPreferenceSetStore initialised with the bootstrap properties, made
 * again when the deployment mode changes.
 */
public final class PreferenceFinderFactory {

    private static final PreferenceFinderFactory INSTANCE = new PreferenceFinderFactory();

    private PreferenceFinder finder;

    private String finderMode;

    private PreferenceFinderFactory() {
    }

    public static PreferenceFinderFactory getInstance() {
        return INSTANCE;
    }

    /**
     * Synchronized so that two threads cannot build finders at once and leave finder and
     * finderMode out of step.
     */
    public synchronized PreferenceFinder getFinder() {
        String mode = CodesEnvironment.getDeploymentMode();
        // Rebuilds when there is no finder yet or the mode changed, for example from test to prod;
        // a null mode throws NullPointerException here.
        if (finder == null || !mode.equals(finderMode)) {
            WestPreferenceSetStore store = new WestPreferenceSetStore();
            try {
                store.init(CodesEnvironment.getProperties());
            } catch (PreferenceSetStoreException e) {
                // A store that fails to initialise surfaces as an unchecked exception.
                throw new IllegalStateException("Unable to initialise the preference set store", e);
            }
            finder = new PreferenceFinder(store.getStoreInstance());
            finderMode = mode;
        }
        return finder;
    }
}
