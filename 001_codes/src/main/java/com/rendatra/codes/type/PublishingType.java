/*
 * Fixed set of publishing types; each constant holds an id and a name, and lookup finds one by
 * name through ENUM_HELPER.
 */
package com.rendatra.codes.type;

public final class PublishingType extends Enum {
  private PublishingType(int aId, String aName) {
    super(aId, aName);
  }

  /**
   * Declared before the constants, so static initialization assigns it before any constructor
   * below runs.
   */
  private static final EnumHelper ENUM_HELPER = new EnumHelper();

  public static final PublishingType UNDEFINED = new PublishingType(0, "Undefined");

  public static final PublishingType VERSIONING = new PublishingType(1, "Versioning");

  public static final PublishingType MIGRATION = new PublishingType(2, "Migration");

  /**
   * A null name yields UNDEFINED, while a name ENUM_HELPER does not know throws
   * IllegalArgumentException.
   */
  public static final PublishingType lookup(String aName) {
    if (aName == null) {
      return UNDEFINED;
    }
    PublishingType anPublishingType = (PublishingType) ENUM_HELPER.lookup(aName);
    if (anPublishingType == null) {
      throw new IllegalArgumentException(
        "name " + aName + " is not a valid publishing type.");
    }
    return anPublishingType;
  }

  public String toString() {
    return super.getName();
  }

  protected EnumHelper getEnumHelper() {
    return ENUM_HELPER;
  }
}
