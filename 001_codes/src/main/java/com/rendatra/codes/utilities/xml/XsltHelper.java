package com.rendatra.codes.utilities.xml;

import com.rendatra.codes.exception.BaseException;
import com.rendatra.codes.utilities.io.FileUtil;

import java.io.File;
import java.io.IOException;
import java.io.StringReader;
import java.io.StringWriter;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParserFactory;
import javax.xml.transform.Source;
import javax.xml.transform.Templates;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.sax.SAXSource;
import javax.xml.transform.stream.StreamResult;
import javax.xml.transform.stream.StreamSource;

import org.apache.log4j.Logger;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

/** XsltHelper is a utility class that lets client classes transform xml
 *  with an xslt given as a string or file.  Compiled xslt templates are
 *  cached by system id only when a positive cache lease time is passed in.
 *
 */

public final class XsltHelper {

	/** log4j reference for this class. */
	private static final Logger LOG = Logger.getLogger(XsltHelper.class);

	/** cache for the xslt templates. */
	private static final Map CACHE_MAP = new HashMap();

	/** character to replace '&' with. */
	private static final char REPLACEMENT_CHAR = '\uFFF0';

	/** Utility classes do not have constructors defined, Suppress the default one. */
	private XsltHelper() {
		// Hide the constructor.
	}

	/** Method for clearing the cache when a typical file is changed on disk and the application
	 *  needs to have it reloaded again.
	 */
	public static synchronized void dumpCache() {
		if (LOG.isDebugEnabled()) {
			LOG.debug("--- dumpCache() cache size=" + CACHE_MAP.size());
        }
		// This method and getTransformer are both synchronized on the class, so the cache map is
		// only touched under that lock.
		CACHE_MAP.clear();
	}

	/** method for replacing the xml entity char with something that will not be
	 * interpreted as xml when parsed.
	 *
	 * @param xml: xml string to scan for '&'.
	 *
	 * @return returns a string where '&' is replaced with REPLACEMENT_CHAR (a character that
	 * will not be interpreted as xml when parsing).
	 */
	public static String hideXmlEntites(final String xml) throws IllegalStateException {
		// Hiding '&' keeps the parser from expanding entity and character references. They reach
		// the stylesheet as plain text, and showXmlEntities restores them in the output. Example:
		// "AT&amp;T" is parsed as AT, REPLACEMENT_CHAR, "amp;T" and comes back as "AT&amp;T". Any
		// REPLACEMENT_CHAR already in the input also comes back as '&'.
		return xml.replace('&', REPLACEMENT_CHAR);
	}

	/** Method for restoring '&' in stream converted to a unicode character that
	 * will not be interpreted as xml when parsing.
	 *
	 * @param xml: xml string to scan for REPLACEMENT_CHAR.
	 *
	 * @return returns a string where REPLACEMENT_CHAR is replaced with '&'.
	 */
	public static String showXmlEntities(final String xml) throws IllegalStateException {
		return xml.replace(REPLACEMENT_CHAR, '&');
	}

	/**
	 * Method for transforming a xml string with a xsl schema. The xslt is in the String
	 * xslt param.
	 */
	public static String transform(final String xslt, final String xml, final Map params) throws TransformerConfigurationException, TransformerException {
		// Passes a zero lease, so string stylesheets are never cached; a StringReader source has
		// no system id to key on anyway.
		return transform(toSource(xslt), toXmlSource(hideXmlEntites(xml)), params, 0);
	}

	/**
	 * Method for transforming a xml string with a xsl schema. The xslt is in the
	 * File xslt param.
	 */
	public static String transform(final File xslt, final String xml, final Map params) throws TransformerConfigurationException, TransformerException {
		// With a zero lease the stylesheet is compiled fresh each call, unless an unexpired entry
		// for this file's system id is already cached.
		return transform(toSource(xslt), toXmlSource(hideXmlEntites(xml)), params, 0);
	}

	/**
	 * Method for transforming a xml string with a xsl schema. The xslt is in the
	 * File xslt param, the xml is in the the File xml param.
	 */
	public static String transform(final File xslt,	final File xml,	final Map params) throws TransformerConfigurationException, TransformerException	{
		Source xsltSource = toSource(xslt);
		String xmlString;
		try {
			// A read failure becomes a RuntimeException naming both files, not a
			// TransformerException.
			xmlString = FileUtil.readFileToString(xml);
		} catch (IOException e) {
			String errorMsg = "transformation failed for xslt: " + xslt.getAbsolutePath()
										   + "xml: " + xml.getAbsolutePath();
			LOG.fatal(errorMsg, e);
			throw new RuntimeException(errorMsg, e);
		}
		return transform(xsltSource, toXmlSource(hideXmlEntites(xmlString)), params, 0);
	}

	/**
	 * Method for transforming a xml string with a xsl schema. The xslt is in the File
	 * xslt param.
	 */
	public static String transform(final File xslt, final String xml, final Map params, 
								   final long cacheTimeToLiveMilliseconds) throws TransformerConfigurationException, TransformerException {
		return transform(toSource(xslt), toXmlSource(hideXmlEntites(xml)), params, cacheTimeToLiveMilliseconds);
	}

	/**
	 * Method for transforming a xml string with a xsl schema. The xslt is in the File
	 * xslt param, the xml is in the the File xml param.
	 */
	public static String transform(final File xslt, final File xml,	final Map params, 
				 				   final long cacheTimeToLiveMilliseconds) throws TransformerConfigurationException, TransformerException {
		Source xsltSource = toSource(xslt);
		String xmlString;
		try {
			xmlString = FileUtil.readFileToString(xml);
		} catch (IOException e) {
			String errorMsg = "transformation failed for xslt: " + xslt.getAbsolutePath()
										   + "xml: " + xml.getAbsolutePath() + "cacheLeaseTimeMilleseconds: "
										   + cacheTimeToLiveMilliseconds;
			LOG.fatal(errorMsg, e);
			throw new RuntimeException(errorMsg, e);
		}
		return transform(xsltSource, toXmlSource(hideXmlEntites(xmlString)), params, cacheTimeToLiveMilliseconds);
	}

	private static synchronized Transformer getTransformer(final Source xslt,
													final long cacheTimeToLiveMilliseconds)
													throws TransformerConfigurationException {
		TransformerFactory tFactory = TransformerFactory.newInstance();
		Transformer transformer = null;
		// Get Templates object from cache
		XsltSourceItem xsltSourceItem = (XsltSourceItem) CACHE_MAP.get(xslt.getSystemId());
		if (xsltSourceItem != null) {
			long leaseTime = xsltSourceItem.leaseTime;
			if ((new Date()).getTime() > leaseTime) {
				CACHE_MAP.remove(xslt.getSystemId());
				xsltSourceItem = null;
			}
		}
		if (xsltSourceItem == null && cacheTimeToLiveMilliseconds > 0) {
			// The lease runs from first compilation and is not renewed on a cache hit.
			long leaseTime = (new Date()).getTime() + cacheTimeToLiveMilliseconds;
			Templates template = tFactory.newTemplates(xslt);
			xsltSourceItem = new XsltSourceItem(leaseTime, template);
			CACHE_MAP.put(xslt.getSystemId(), xsltSourceItem);
		}
		// A new Transformer is made per call. Cached Templates can be shared, but a Transformer
		// must not be used by two threads at once.
		if (xsltSourceItem == null)
			transformer = tFactory.newTransformer(xslt);
		else
			transformer = xsltSourceItem.cachedXslt.newTransformer();
		return transformer;
	}

	private static Source toSource(final String xslt) {
		return (new StreamSource(new StringReader(xslt)));
	}

	private static Source toSource(final File xslt) {
		return (new StreamSource(xslt));
	}

	private static Source toXmlSource(final String xml) throws TransformerConfigurationException {
		try {
			SAXParserFactory factory = SAXParserFactory.newInstance();
			// Namespace awareness is needed for the stylesheet to match prefixed element names.
			factory.setNamespaceAware(true);
			XMLReader reader = factory.newSAXParser().getXMLReader();
			// do not resolve external entities or external DTD subsets
			reader.setFeature("http://xml.org/sax/features/external-general-entities", false);
			reader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			reader.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
			return new SAXSource(reader, new InputSource(new StringReader(xml)));
		} catch (ParserConfigurationException e) {
			throw new TransformerConfigurationException(e);
		} catch (SAXException e) {
			throw new TransformerConfigurationException(e);
		}
	}

	private static String transform(final Source xslt, final Source xml, 
					 				final Map params, final long cacheTimeToLiveMilliseconds) 
					 				throws TransformerConfigurationException, TransformerException {
		StringWriter writer = new StringWriter();
		try {
			Transformer transformer = getTransformer(xslt, cacheTimeToLiveMilliseconds);

			if (params != null) {
				for (Iterator ii = params.keySet().iterator(); ii.hasNext();) {
					// Keys must be Strings; values go to the stylesheet as given. A null map sets
					// no parameters.
					String key = (String)ii.next();
					transformer.setParameter(key, params.get(key));
				}
			}
			transformer.transform(xml, new StreamResult(writer));
		} finally {
			try {
				writer.close();
			} catch (IOException e) {
				BaseException.ignore(e);
			}
		}
		// Restores the '&' characters hidden before parsing.
		return showXmlEntities(writer.toString());
	}

	private static final class XsltSourceItem {
		private final long 		leaseTime;
		private final Templates cachedXslt;

		public XsltSourceItem(final long leaseTime, final Templates cachedXslt) {
			this.leaseTime = leaseTime;
			this.cachedXslt = cachedXslt;
		}
	}
}
