package com.rendatra.codes.message;

import com.rendatra.codes.utilities.xml.Attribute;
import com.rendatra.codes.utilities.xml.DOMWrapper;
import com.rendatra.codes.utilities.xml.DOMWrapperException;
import com.rendatra.codes.utilities.xml.XmlStringBuffer;

import java.io.Serializable;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import org.apache.commons.lang.StringEscapeUtils;
import org.apache.log4j.Logger;
import org.w3c.dom.NodeList;

/**
 * Base of the messages: named header values and named properties, written
 * as XML and parsed back:
 * <pre>
 * &lt;Message&gt;
 *   &lt;Header&gt;&lt;Property alias="ServiceName"&gt;&lt;![CDATA[value]]&gt;&lt;/Property&gt;&lt;/Header&gt;
 *   &lt;Properties&gt;&lt;Property alias="name"&gt;value&lt;/Property&gt;&lt;/Properties&gt;
 * &lt;/Message&gt;
 * </pre>
 */
public abstract class Message implements Serializable {
   protected static final String MESSAGE = "Message";
   protected static final String HEADER = "Header";
   protected static final String PROPERTIES = "Properties";
   protected static final String PROPERTY = "Property";

   private Map headers = new LinkedHashMap();
   private Map properties = new LinkedHashMap();

  /**
   * Constructor for an empty Message
   * @throws MessageException
   */
   public Message() throws MessageException {
   } //  end of Constructor for Message

  /**
   * Constructor for Message
   * @param message the XML of a message
   * @throws MessageException if the XML is not a message
   */
   public Message(String message) throws MessageException {
      loadMessage(message);
   } //  end of Constructor for Message

  /**
   * Method getLogger
   * @return the Logger of the message class, or null
   */
   public abstract Logger getLogger();

  /**
   * Method getHeaderValue
   * @param name String
   * @return the header value, or null when there is none
   * @throws MessageException
   */
   public String getHeaderValue(String name) throws MessageException {
      return((String) headers.get(name));
   } //  end of getHeaderValue(String name)

  /**
   * Method setHeaderValue
   * @param name String
   * @param value String, may be null
   * @throws MessageException
   */
   public void setHeaderValue(String name, String value) throws MessageException {
      headers.put(name, value);
   } //  end of setHeaderValue(String name, String value)

  /**
   * Method getPropertyValue
   * @param name String
   * @return the property value, or null when there is none
   */
   public String getPropertyValue(String name) {
      return((String) properties.get(name));
   } //  end of getPropertyValue(String name)

  /**
   * Method setPropertyValue
   * @param name String
   * @param value String
   * @throws MessageException
   */
   public void setPropertyValue(String name, String value) throws MessageException {
      properties.put(name, value);
   } //  end of setPropertyValue(String name, String value)

  /**
   * Replaces the whole content of the message with the one of the XML.
   * @param xml String
   * @throws MessageException if the XML is not a message
   */
   public void loadMessage(String xml) throws MessageException {
      if (getLogger() != null && getLogger().isDebugEnabled()) {
         getLogger().debug(">>> loadMessage: " + xml);
      } //  end of if (getLogger() != null ...)
      DOMWrapper dom = new DOMWrapper();
      try {
         dom.loadXML(xml);
         if (!MESSAGE.equals(dom.getDocument().getDocumentElement().getNodeName())) {
            throw new MessageException("Not a message: " + xml);
         } //  end of if (!MESSAGE.equals(...))
         headers = readProperties(dom.selectNodes("/" + MESSAGE + "/" + HEADER + "/" + PROPERTY));
         properties = readProperties(dom.selectNodes("/" + MESSAGE + "/" + PROPERTIES + "/" + PROPERTY));
      } catch (DOMWrapperException e) {
         throw new MessageException("Unable to parse message", e);
      } //  end of try
   } //  end of loadMessage(String xml)

  /**
   * Method toXml
   * @return the message as XML
   * @throws MessageException
   */
   public String toXml() throws MessageException {
      XmlStringBuffer xml = new XmlStringBuffer();
      xml.appendStartTag(MESSAGE).appendStartTag(HEADER);
      for (Iterator i = headers.entrySet().iterator(); i.hasNext();) {
         Map.Entry entry = (Map.Entry) i.next();
         if (entry.getValue() != null) {
            xml.appendStringElement(PROPERTY, alias((String) entry.getKey()),
               "<![CDATA[" + ((String) entry.getValue()).replaceAll("]]>", "]]]]><![CDATA[>") + "]]>");
         } //  end of if (entry.getValue() != null)
      } //  end of for
      xml.appendEndTag(HEADER).appendStartTag(PROPERTIES);
      for (Iterator i = properties.entrySet().iterator(); i.hasNext();) {
         Map.Entry entry = (Map.Entry) i.next();
         PropertyInfo property = new PropertyInfo((String) entry.getKey(), (String) entry.getValue());
         if (property.getValue() != null) {
            xml.appendStringElement(PROPERTY, alias(property.getAlias()),
               StringEscapeUtils.escapeXml(property.getValue()));
         } //  end of if (property.getValue() != null)
      } //  end of for
      return(xml.appendEndTag(PROPERTIES).appendEndTag(MESSAGE).toString());
   } //  end of toXml()

  /**
   * @return the message as XML
   */
   public String toString() {
      try {
         return(toXml());
      } catch (MessageException e) {
         return(super.toString());
      } //  end of try
   } //  end of toString()

   private static Attribute alias(String name) {
      return(new Attribute(PropertyInfo.ALIAS, StringEscapeUtils.escapeXml(name)));
   } //  end of alias(String name)

   private static Map readProperties(NodeList nodes) {
      Map map = new LinkedHashMap();
      for (int i = 0; i < nodes.getLength(); i++) {
         PropertyInfo property = new PropertyInfo(nodes.item(i));
         map.put(property.getAlias(), property.getValue());
      } //  end of for
      return(map);
   } //  end of readProperties(NodeList nodes)
} //  end of class Message
