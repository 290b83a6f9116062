package com.rendatra.codes.type;

import java.io.Serializable;

import org.apache.log4j.Logger;

/**
 * The class acts as the type safe enumeration for the different types of products.
 */
public final class ProductEnum
  implements Serializable {

  private static final Logger LOG = Logger.getLogger(com.rendatra.codes.type.ProductEnum.class);

  /**
   * The product id.
   */
  private final long productId;

  /**
   * The product name.
   */
  private final String productName;

  /**
   * Constructor
   *
   * @param productId   the id of the product
   * @param productName the name of the product
   */
  private ProductEnum(long productId, String productName) {
    this.productId = productId;
    // No null check on the name; the constants pass non-null names, which equals and hashCode rely
    // on.
    this.productName = productName;
  }

  /**
   * The getter for the product id.
   *
   * @return the id of the product
   */
  public long getId() {
    return this.productId;
  }

  /**
   * The getter for the product name.
   *
   * @return the name of the product
   */
  public String getName() {
    return this.productName;
  }

  /**
   * Determines if another object is equal to this.
   *
   * @param comparisonObject the object to be compared against this
   * @return true if the other object is equal to this, false otherwise
   */
  public boolean equals(Object comparisonObject) {
    // The instanceof test below sets this to false for null or other types.
    boolean isEqual = true;
    if (!(comparisonObject instanceof ProductEnum)) {
      isEqual = false;
    } else {
      ProductEnum productEnum = (ProductEnum) comparisonObject;
      // Both name and id must match.
      isEqual = (productName.equals(productEnum.productName) && productId == productEnum.productId);
    }

    return isEqual;
  }

  /**
   * @return the int hash code of this
   */
  public int hashCode() {
    // Folds the long into an int. For LEGO, 1 ^ (1 >>> 32) = 1, so the hash is "Lego".hashCode() +
    // 1.
    return this.productName.hashCode() + (int) (this.productId ^ (this.productId >>> 32));
  }

  /**
   * @return the string representation of this
   */
  public String toString() {
    return this.getName();
  }

  /**
   * Type safe enumeration begins here.
   */

  public static final ProductEnum LEGO = new ProductEnum(1, "Lego");

  /**
   * With no readResolve, deserialized copies are new objects; compare with equals, not ==.
   */
  public static final ProductEnum DUPLO = new ProductEnum(2, "Duplo");
}
