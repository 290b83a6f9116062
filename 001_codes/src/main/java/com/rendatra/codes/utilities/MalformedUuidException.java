/*
 * Unchecked exception carrying the uuid text that failed to match the pattern from
 * Uuid.getRegexPattern; its message quotes both between >>> and <<< markers. Equality and hash
 * code depend only on that uuid, so two instances with the same text compare equal whatever their
 * stack traces.
 */
package com.rendatra.codes.utilities;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;

final public class MalformedUuidException extends RuntimeException {

  private final String uuid;

  /**
   * Package-private, so only code in this package can create it.
   */
  MalformedUuidException(String uuid) {
    super("The uuid: >>>" + uuid + "<<< does not match the pattern >>>" + Uuid.getRegexPattern() + "<<<");
    this.uuid = uuid;
  }

  public String getUuid() {
    return uuid;
  }

  public boolean equals(Object obj) {
        boolean result = false;
        if (obj instanceof MalformedUuidException) {
            MalformedUuidException castObj = (MalformedUuidException) obj;
            EqualsBuilder builder = new EqualsBuilder();
             builder
               .append(this.getUuid(), castObj.getUuid());
            result = builder.isEquals();
        }
        return result;
    }

    public int hashCode() {
        HashCodeBuilder builder = new HashCodeBuilder();
         builder.append(this.getUuid());
        return builder.toHashCode();
    }


}
