package com.rendatra.codes.utilities.xml.dtd;

import com.rendatra.codes.exception.DocTypeNotFoundException;
import com.rendatra.codes.platform.CodesEnvironment;
import com.rendatra.codes.type.EntityResolutionType;

import org.apache.log4j.Logger;

/**
 * <p>
 * Convenience utility to identify the correct WIP <code>DOCTYPE</code> to include in an XML
 * document.
 * </p>
 *
 * @see EntityResolutionHelper
 */
public final class DTDHelper {

	/**
	 *
	 * @serial
	 */
	private static final Logger LOG =
		Logger.getLogger(DTDHelper.class);

	/**
	 * Name of a grade node.
	 */
	private static final String GRADE = "Grade";

	/**
	 * Name of a section node.
	 */
	private static final String SECTION = "Section";

	/**
	 * Name of a rule node.
	 */
	private static final String RULE = "Rule";

	/**
	 * Name of a BOV node.
	 */
	private static final String BOV = "BOV";

	/**
	 * Name of a EOV node.
	 */
	private static final String EOV = "EOV";

	/**
	 * Name of a NOD node.
	 */
	private static final String NOD = "NOD";

	/**
	 * The value of <code>REPEALED_BLOCK</code> is {@value}.
	 * 
	 */
	private static final String REPEALED_BLOCK = "repealed.block";
	
	/**
	 * The value of <code>ARL_WRAPPER</code> is {@value}.
	 * 
	 */
	private static final String ARL_WRAPPER = "arl.wrapper";
	
	/**
	 * The value of <code>ARL</code> is {@value}.
	 * 
	 */
	private static final String ARL = "annotation.repealed.law";
	
	/**
	 * The value of <code>NOD_BLOCK</code> is {@value}.
	 * 
	 */
	private static final String NOD_BLOCK = "nod.block";
	
	/**
	 * The value of <code>NOD_BODY</code> is {@value}.
	 * 
	 */
	private static final String NOD_BODY = "nod.body";

	/**
	 * Default constructor.
	 */
	public DTDHelper() {
		// Intentionally left blank.
	}

	/**
	 * Returns the path of the XSLT file.
	 *
	 * @return the path of the codes WIP xslt.
	 */
	public String getCodesWipXslt() {
		if (LOG.isDebugEnabled()) {
			LOG.debug(">>> getCodesWipXslt");
		}

		// The path is rebuilt from CodesEnvironment on every call.
		final String xslt =
			CodesEnvironment.getXslDirectory() + "/com/rendatra/codes/statutes/codes.wip.xslt";

		if (LOG.isDebugEnabled()) {
			LOG.debug("<<< getCodesWipXslt xslt=" + xslt);
		}

		return xslt;
	}

	/**
	 * Returns the WIP specific <code>DOCTYPE</code> for the provided text.
	 *
	 * @param xml the xml for which to return the <code>DOCTYPE</code>
	 * @param nodeType the nodeType to use to look up the document <code>root</code>.
	 * @param useBaseUrl determines how to generate the base path to the dtd
	 *
	 * @return String a WIP <code>DOCTYPE</code>.
	 *
	 * @throws DocTypeNotFoundException an appropriate rundown of the error
	 */
	public String getDocType(final String xml, final String nodeType, final boolean useBaseUrl)
		throws DocTypeNotFoundException {
		if (LOG.isDebugEnabled()) {
			LOG.debug(">>> getDocType");
		}

		String root = null;

		// Node type names are compared case-sensitively, so "Grade" matches but "GRADE" does not.
		if (nodeType.equals(GRADE)) {
			root = "grade.content";
		} else if (nodeType.equals(SECTION)) {
			root = "section";
		} else if (nodeType.equals(RULE)) {
			root = "rule";
		} else if (nodeType.equals(BOV)) {
			root = "bov";
		} else if (nodeType.equals(EOV)) {
			root = "eov";
		} else {
			// Assumes the xml starts with the root start tag, with no declaration or leading
			// whitespace. The name ends at whitespace, "/" or ">". Example: "<nod.block id=\"x\">"
			// gives nod.block, and "<arl.wrapper/>" gives arl.wrapper.
			root = xml.substring(1, xml.indexOf(">")).split("[\\s/]")[0];

			// special cases
			if (nodeType.equals(NOD)) {
				// Only NOD may fall back to the parsed root, and only with one of these five
				// roots.
				if (REPEALED_BLOCK.equals(root) || ARL_WRAPPER.equals(root) ||
						NOD_BLOCK.equals(root) || NOD_BODY.equals(root) ||
						ARL.equals(root)) {
					// this is okay, we have one of the valid root nodes.
				}
				else {
					final String message =
								"unknown root. Don't know which DOCTYPE to use for the " +
								"DTD. nodeType=" + nodeType + ", root=" + root;
						LOG.error(message);
						throw new DocTypeNotFoundException(message);
				}
			} else {
				// Any other unlisted node type is rejected, even when its root would be valid.
				final String message =
						"unknown root. Don't know which DOCTYPE to use for the " +
						"DTD. nodeType=" + nodeType + ", root=" + root;
				LOG.error(message);
				throw new DocTypeNotFoundException(message);
			}
		}

		// Always uses the PERSIST mode, which is the WIP DTD.
		final String retVal =
			EntityResolutionHelper.generateDocType(
				EntityResolutionType.PERSIST, root, useBaseUrl);

		if (LOG.isDebugEnabled()) {
			LOG.debug("<<< getDocType docType=" + retVal);
		}

		return retVal;
	}
}
