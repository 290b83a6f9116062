package com.rendatra.codes.type;

/**
 * This class defines the CODES project type.
 */
public final class ProjectType extends Enum {

  /**
   * {@inheritDoc}
   *
   * @see com.rendatra.codes.type.Enum#getEnumHelper()
   */
  protected EnumHelper getEnumHelper() {
    return ENUM_HELPER;
  }

  /**
   * Creates a new type safe enum with the given <code>id</code> and <code>name</code>.
   *
   * @param aId   An <code>int</code> that holds the id of the enum.
   * @param aName A <code>String</code> that holds the name of the enum.
   */
  private ProjectType(int aId, String aName) {
    super(aId, aName);
  }

  /**
   * Declared before the constants, so it is assigned when they are constructed; static fields
   * initialize in textual order.
   */
  private static final EnumHelper ENUM_HELPER = new EnumHelper();

  /**
   * Undefined project type.
   */
  public static final ProjectType UNDEFINED = new ProjectType(0, "Undefined");
  /**
   * {@link com.rendatra.codes.type.ProjectType} DUPLO.
   */
  public static final ProjectType DUPLO = new ProjectType(1, "Duplo");
  /**
   * {@link com.rendatra.codes.type.ProjectType} LEGO.
   */
  public static final ProjectType LEGO = new ProjectType(2, "Lego");

  /**
   * Returns the type of the project.
   *
   * @return A <code>String</code> that holds the value for this project type.
   */
  public String toString() {
    return super.getName();
  }

  /**
   * Looks up the project type with the given name.
   *
   * @param aName the name that defines the specific property
   */
  public static final ProjectType lookup(String aName) {
    // A null name maps to UNDEFINED rather than failing.
    if (aName == null) {
      return UNDEFINED;
    }
    ProjectType anProjectType = (ProjectType) ENUM_HELPER.lookup(aName);

    // An unknown non-null name throws instead of returning null.
    if (anProjectType == null) {
      throw new IllegalArgumentException(
        "name " + aName + " is not a valid project type.");
    }
    return anProjectType;
  }
}
