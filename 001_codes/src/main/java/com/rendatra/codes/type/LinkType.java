package com.rendatra.codes.type;

import com.rendatra.codes.utilities.WestAssert;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

/**
 * This class provides an enumeration of all the possible link types supported
 * by the CODES system. This class is a type-safe enumeration.
 */
public final class LinkType extends BitEnum {

  private static final WestAssert ASSERT = WestAssert.getInstance(com.rendatra.codes.type.LinkType.class);

  /**
   * Declared above the constants so it is already assigned when they are built; static fields
   * initialize in textual order.
   */
  private static final EnumHelper ENUM_HELPER = new EnumHelper();

  /**
   * Creates a new type safe enum with the given <code>flag</code> and <code>name</code>.
   *
   * @param flag An <code>long</code> that holds the flag of the enum.
   * @param name A <code>String</code> that holds the name of the enum.
   */
  private LinkType(long flag, String name) {
    super(flag, name);
  }

  /**
   * Marks that the link type is global.  When a content-set is owned the assets owned must either be
   * linked using pdLink or pdLinkBit.
   */
  public static final LinkType OWNER = new LinkType(0, "OWNER");

  /**
   * Marks that the link is for a print document (and thus a non-online identifier).
   */
  public static final LinkType PRINT = new LinkType(1, "PRINT");

  /**
   * Marks an online asset that sends a message to it's owner when a new version exists.
   */
  public static final LinkType ONLINE_PROPAGATED = new LinkType(2, "ONLINE_PROPAGATED");

  /**
   * Marks an online asset that does NOT send messages to it's owner.
   */
  public static final LinkType ONLINE_NON_PROPAGATED = new LinkType(3, "ONLINE_NON_PROPAGATED");

  /**
   * Marks an export view that should not be tied to the export view of the parent it exists within.
   */
  public static final LinkType CROSS_CONTENT_SET = new LinkType(4, "CROSS_CONTENT_SET");

  /**
   * Must stay below OWNER, PRINT and ONLINE_PROPAGATED, which would still be null here if declared
   * later. Combines those three types into one mask.
   */
  public static final long DEFAULT_LINK_TYPE_VALUE =
    create(new HashSet(Arrays.asList(new LinkType[]{OWNER, PRINT, ONLINE_PROPAGATED})), ENUM_HELPER);

  /**
   * Returns the flag associated with the link type.
   *
   * @return An <code>long</code> that holds the value for this link type.
   */
  public long getFlag() {
    // The flag is the id given to the constructor, 0 to 4 for the constants here.
    return super.getId();
  }

  /**
   * Uses no state of this instance; the result depends only on aMask.
   */
  public Set getMatches(long aMask) {
    return BitEnum.extract(aMask, ENUM_HELPER);
  }

  /**
   * Null and unknown names are checked by two separate assertions with their own messages.
   */
  public static final LinkType lookup(String name) {
    ASSERT.legalargument(name != null, "Name cannot be null.");
    LinkType lt = (LinkType) ENUM_HELPER.lookup(name);
    ASSERT.assertTrue(lt != null,
        "Name " + name + " is not a valid link type.");
    return lt;
  }

  /**
   * Returns the type of the link.
   *
   * @return A <code>String</code> that holds the value for this link type.
   */
  public String toString() {
    return super.getName();
  }

  protected EnumHelper getEnumHelper() {
    return ENUM_HELPER;
  }

}
