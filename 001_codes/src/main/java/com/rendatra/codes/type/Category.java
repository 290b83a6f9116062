/*
 * Fixed set of seven event categories, each a named singleton, plus a case-insensitive mapping
 * from a category name to its numeric code held as a string. The map is filled in a static block
 * that reads the constants, so it relies on them being declared above it.
 */
package com.rendatra.codes.type;

import java.util.HashMap;
import java.util.Map;

/**
 * Category ENUM class
 *
 */
public final class Category {

    public static final Category EV_STARTED = new Category("Started");
    public static final Category EV_COMPLETED_SUCCESS = new Category("CompletedSuccess");
    public static final Category EV_COMPLETED_WARNING = new Category("CompletedWarning");
    public static final Category EV_COMPLETED_ERROR = new Category("CompletedError");
	public static final Category EV_INFO = new Category("Info");
	public static final Category EV_WARNING = new Category("Warning");
	public static final Category EV_ERROR = new Category("Error");

    private static final Map CATEGORY_MAP = new HashMap();
    static {
        CATEGORY_MAP.put(EV_STARTED.getName().toLowerCase(), "1");
        CATEGORY_MAP.put(EV_COMPLETED_SUCCESS.getName().toLowerCase(), "2");
        CATEGORY_MAP.put(EV_COMPLETED_WARNING.getName().toLowerCase(), "3");
        CATEGORY_MAP.put(EV_COMPLETED_ERROR.getName().toLowerCase(), "4");
        CATEGORY_MAP.put(EV_INFO.getName().toLowerCase(), "5");
        CATEGORY_MAP.put(EV_WARNING.getName().toLowerCase(), "6");
        CATEGORY_MAP.put(EV_ERROR.getName().toLowerCase(), "7");
    }

    private final String name;
 
    /**
     * Private, so the seven constants are the only instances and comparing by identity is enough.
     */
    private Category(String name) {
        this.name = name;
    }

    /**
     * Lowercases the input before lookup, so "CompletedSuccess" and "completedsuccess" both give
     * "2"; null or an unknown name gives null.
     */
    public static String getCategory(String cat) {
        if (cat == null) {
            return null;
        }
        String categoryOfCaller = null;
        categoryOfCaller = (String) CATEGORY_MAP.get(cat.toLowerCase());
        return categoryOfCaller;
    }

    public String getName() {
        return this.name;
    }

    public String toString() {
        return getName();
    }
}
