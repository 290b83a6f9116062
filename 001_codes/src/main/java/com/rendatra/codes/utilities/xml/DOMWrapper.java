package com.rendatra.codes.utilities.xml;

import java.io.StringReader;
import java.io.StringWriter;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

/**
 * Holds a parsed XML document and offers XPath selection, XSL
 * transformation and reads of node content.
 */
public class DOMWrapper {

	private Document document;

	public DOMWrapper() {
	}

	/**
	 * Parses the XML into the held document.
	 * @param xml String
	 * @throws DOMWrapperException if the XML is not well formed
	 */
	public void loadXML(final String xml) throws DOMWrapperException {
		try {
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			factory.setNamespaceAware(true);
			document = factory.newDocumentBuilder().parse(new InputSource(new StringReader(xml)));
		} catch (Exception e) {
			throw new DOMWrapperException("Unable to parse XML: " + e.getMessage(), e);
		}
	}

	public Document getDocument() {
		return document;
	}

	/**
	 * @param xpath String
	 * @return the nodes of the held document that the XPath selects
	 * @throws DOMWrapperException if the XPath is not valid
	 */
	public NodeList selectNodes(final String xpath) throws DOMWrapperException {
		try {
			return (NodeList) XPathFactory.newInstance().newXPath().evaluate(xpath, document, XPathConstants.NODESET);
		} catch (Exception e) {
			throw new DOMWrapperException("Unable to select " + xpath, e);
		}
	}

	/**
	 * @param xsl the stylesheet as text
	 * @param xml String
	 * @return the transformed XML
	 * @throws DOMWrapperException if the transformation fails
	 */
	public String transformNode(final String xsl, final String xml) throws DOMWrapperException {
		try {
			return XsltHelper.transform(xsl, xml, null);
		} catch (Exception e) {
			throw new DOMWrapperException("Unable to transform: " + e.getMessage(), e);
		}
	}

	/**
	 * @param node an attribute, a text node or an element; may be null
	 * @return the node's text, null for a null node
	 */
	public String getTextNodeContent(final Node node) {
		return node == null ? null : node.getTextContent();
	}

	/**
	 * @param node an element holding CDATA sections
	 * @return the text of its CDATA sections, joined
	 */
	public String getCDATASectionContent(final Node node) {
		StringBuffer content = new StringBuffer();
		for (Node child = node.getFirstChild(); child != null; child = child.getNextSibling()) {
			if (child.getNodeType() == Node.CDATA_SECTION_NODE) {
				content.append(child.getNodeValue());
			}
		}
		return content.toString();
	}

	/**
	 * @param node Node
	 * @return the node serialised, without an XML declaration
	 */
	public String getXml(final Node node) {
		try {
			Transformer transformer = TransformerFactory.newInstance().newTransformer();
			transformer.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "yes");
			StringWriter writer = new StringWriter();
			transformer.transform(new DOMSource(node), new StreamResult(writer));
			return writer.toString();
		} catch (Exception e) {
			return null;
		}
	}
}
