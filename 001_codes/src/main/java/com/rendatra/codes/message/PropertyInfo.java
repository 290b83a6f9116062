package com.rendatra.codes.message;

import com.rendatra.codes.utilities.xml.DOMWrapper;

import org.apache.log4j.Logger;
import org.w3c.dom.Node;

/**
 * Basic property information and helper functions
 * that can be embedded in a Message.
 */

public class PropertyInfo {
   /**
    * Logs under the Message category, not under PropertyInfo.
    */
   protected static final Logger LOG =
      Logger.getLogger(Message.class.getName());
   protected static final String ALIAS = "alias";
   private String alias = null;
   private String value = null;

	/**
	* Constructor for PropertyInfo
	* @param newPropertyNode Node
	 */
   public PropertyInfo(Node newPropertyNode  ) {
      DOMWrapper wrapper = new DOMWrapper();
      // The alias comes from the "alias" attribute. newPropertyNode must be an element, because
      // getAttributes() is null for other node types.
      alias = wrapper.getTextNodeContent(
         newPropertyNode.getAttributes().getNamedItem(ALIAS));

      // The value depends on the first child. No child gives "", and text or CDATA is read from
      // the node. Any other child is serialized as XML, with null turned into "".
      Node value1 = newPropertyNode.getFirstChild();

      if (value1 == null) {
         value = "";
      } else if (value1.getNodeType() == Node.TEXT_NODE ) {
        value = wrapper.getTextNodeContent(newPropertyNode);
      } else if (value1.getNodeType() == Node.CDATA_SECTION_NODE) {
         value = wrapper.getCDATASectionContent(newPropertyNode);
      } else {
         value = wrapper.getXml(value1);

         if (value == null) {
         	value = "";
         } //  end of if (value == null)
      } //  end of if (value1 == null)
   } //  end of Constructor for PropertyInfo

  /**
   * Constructor for PropertyInfo
   * @param alias String
   * @param value String
   */
   public PropertyInfo(String alias, String value) {
      // Stores the arguments as given; null is allowed for either.
      this.alias = alias;
      this.value = value;
   } //  end of Constructor for PropertyInfo

  /**
   * Method setAlias
   * @param alias String
   */
   public void setAlias(String alias) {
      this.alias = alias;
   } //  end of setAlias(String alias)

  /**
   * Method getAlias
   * @return String
   */
   public String getAlias() {
      return(alias);
   } //  end of getAlias()

	/**
	* Sets the property value
	* @param value String
	 */
   public void setValue(String value) {
      this.value = value;
   } //  end of setValue(String value)

	/**
	* Gets the property value
	* @return String
	 */
   public String getValue() {
     return(value);
   } //  end of getValue()
} //  end of class PropertyInfo
