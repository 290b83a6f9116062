package com.rendatra.codes.utilities.xml.content;

import com.rendatra.codes.utilities.UtilityException;
import com.rendatra.codes.utilities.config.CodesEnvironment;
import com.rendatra.codes.utilities.xml.XsltHelper;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;

/**
 * Extracts the displayable head text out of a content xml fragment.
 *
 */
public final class DisplayHeadText {

	/**
	 * If the node type = this, the HeadText is a grade.content.
	 *
	 * @serial
	 */
	public static final String NODE_TYPE_GRADE = "GRADE";

	/**
	 * If the node type = this, the HeadText is a section.
	 *
	 * @serial
	 */
	public static final String NODE_TYPE_SECTION = "SECTION";

	/**
	 * If the node type = this, the HeadText is a NOD.
	 *
	 * @serial
	 */
	public static final String NODE_TYPE_NOD = "NOD";

	/**
	 * If the node type = this, the HeadText is a BOV.
	 *
	 * @serial
	 */
	public static final String NODE_TYPE_BOV = "BOV";

	/**
	 * If the node type = this, the HeadText is a EOV.
	 *
	 * @serial
	 */
	public static final String NODE_TYPE_EOV = "EOV";

	private static final Logger LOG =
		Logger.getLogger(DisplayHeadText.class);

	/**
	 * The xslt that contains the template match, for this construct.
	 *
	 * @serial
	 */
	private static final String XSLT_FILE_NAME =
		new StringBuffer()
			.append(CodesEnvironment.getXslDirectory())
			.append("/com/rendatra/codes/utilities/DisplayHeadText.xsl")
			.toString();

	/**
	 * Reference object to the underlying xslt file, which contains the
	 * xslt that drives the helper.
	 *
	 * @serial
	 */
	private static final File XSLT_FILE = new File(XSLT_FILE_NAME);

	/**
	 * The lease time (one day, in milliseconds) passed to <code>XsltHelper</code>
	 * for the stylesheet.
	 *
	 * @serial
	 */
	private static final long XSLT_LEASE_TIME = 24 * 60 * 60 * 1000;

	/**
	 * The name of the xsl param containing the node type for this construct.
	 *
	 * @serial
	 */
	private static final String XSLT_TOC_NODE_TYPE_PARAMETER = "nodeTypeId";

	/**
	 * The name of the xsl param containing the keyword id for this construct.
	 *
	 * @serial
	 */
	private static final String XSLT_KEYWORD_ID_PARAMETER = "keywordId";

	/**
	 * The default head info for an empty head text construct.
	 *
	 * @serial
	 */
	private static final String DEFAULT_HEAD_INFO =
		"<head.info></head.info>";

	/**
	* The value of <code>HEAD_BLOCK</code> is {@value}.
	* 
	*/
	private static final String HEAD_BLOCK = "head.block";

	/**
	 * The value of <code>HEAD_BLOCK_ELEMENT</code> is {@value}.
	 * 
	 */
	private static final String HEAD_BLOCK_ELEMENT = "<"+ HEAD_BLOCK;

	/**
	 * The value of <code>HEAD_BLOCK_END_ELEMENT</code> is {@value}.
	 * 
	 */
	private static final String HEAD_BLOCK_END_ELEMENT = "</"+ HEAD_BLOCK+">";

	/**
	 * The value of <code>HEAD_INFO_EMPTY_ELEMENT</code> is {@value}.
	 * 
	 */
	private static final String HEAD_INFO_EMPTY_ELEMENT = "<head.info/>";

	/**
	 * The value of <code>CODES_HEAD_ELEMENT</code> is {@value}.
	 * 
	 */
	private static final String CODES_HEAD_ELEMENT = "<codes.head";

	/**
	 * The value of <code>CODES_HEAD_END_ELEMENT</code> is {@value}.
	 * 
	 */
	private static final String CODES_HEAD_END_ELEMENT = "</codes.head>"; 

	/**
	 * The value of <code>CORNERPIECE_ELEMENT</code> is {@value}.
	 * 
	 */
	private static final String CORNERPIECE_ELEMENT = "<cornerpiece";
	
	/**
	 * The value of <code>CORNERPIECE_END_ELEMENT</code> is {@value}.
	 * 
	 */
	private static final String CORNERPIECE_END_ELEMENT = "</cornerpiece>";
	
	/**
	  * The value of <code>ANNOTATIONS_ELEMENT</code> is {@value}.
	  * 
	  */
	private static final String ANNOTATIONS_ELEMENT = "<annotations";
	
	/**
	 * The value of <code>BODY_ELEMENT</code> is {@value}.
	 * 
	 */
	private static final String BODY_ELEMENT = "<body";
	
	/**
	 * The value of <code>BOV_ELEMENT</code> is {@value}.
	 * 
	 */
	private static final String BOV_ELEMENT = "<bov";
	
	/**
	 * The value of <code>MNEMONIC_ELEMENT</code> is {@value}.
	 * 
	 */
	private static final String MNEMONIC_ELEMENT = "<md.mnem>";
	
	/**
	 * The value of <code>MNEMONIC_END_ELEMENT</code> is {@value}.
	 * 
	 */
	private static final String MNEMONIC_END_ELEMENT = "</md.mnem>";
	
	/**
	 * The value of <code>NOD_ELEMENT</code> is {@value}.
	 * 
	 */
	private static final String NOD_ELEMENT = "<nod>";
	
	/**
	 * The value of <code>NOD_END_ELEMENT</code> is {@value}.
	 * 
	 */
	private static final String NOD_END_ELEMENT = "</nod>";
	
	/**
	 * The string representing the opening of the added.material tag.
	 * 
	 * @see DisplayHeadText#BEGIN_DELETED_MATERIAL_TAG
	 * @see DisplayHeadText#END_ADDED_MATERIAL_TAG
	 * @see DisplayHeadText#END_DELETED_MATERIAL_TAG
	 *  
	 */
	private static final String BEGIN_ADDED_MATERIAL_TAG = "<added.material";

	/**
	 * The string representing the closing of the added.material tag
	 * 
	 * @see DisplayHeadText#BEGIN_DELETED_MATERIAL_TAG
	 * @see DisplayHeadText#BEGIN_ADDED_MATERIAL_TAG
	 * @see DisplayHeadText#END_DELETED_MATERIAL_TAG
	 *  
	 */
	private static final String END_ADDED_MATERIAL_TAG = "</added.material>";

	/**
	 * The string representing the opening of the deleted.material tag
	 * 
	 * @see DisplayHeadText#END_DELETED_MATERIAL_TAG
	 * @see DisplayHeadText#BEGIN_ADDED_MATERIAL_TAG
	 * @see DisplayHeadText#END_ADDED_MATERIAL_TAG
	 *  
	 */
	private static final String BEGIN_DELETED_MATERIAL_TAG = "<deleted.material";
	
	/**
	 * The string representing the closing of the deleted.material tag
	 * @see DisplayHeadText#BEGIN_DELETED_MATERIAL_TAG
	 * @see DisplayHeadText#BEGIN_ADDED_MATERIAL_TAG
	 * @see DisplayHeadText#END_ADDED_MATERIAL_TAG
	 *  
	 */
	private static final String END_DELETED_MATERIAL_TAG = "</deleted.material>";

	/**
	 * This comparison string signifies that there is no pubtag associated
	 * with the given content construct
	 * 
	 */
	private static final String NO_WL_PUBTAG_IDENTIFIER = "<head.info>no WL pubtag</head.info>";
	
	/**
	 * ">" handy when using StringUtils functions  
	 * 
	 */
	private static final String CLOSING_TAG = ">";
	
	/**
	 * Not instantiable.
	 *
	 */
	private DisplayHeadText() {
		// nothing
	}

	/**
	 * This method is not for public use.  It is a constants helper.
	 *
	 * @param nodeType the node type
	 *
	 * @return String.  the opening tag of the element for the node type
	 *
	 * @see DisplayHeadText
	 */
	public static String getBeginElement(String nodeType) {
		// Example: "grade" gives "<grade.content>". Must pair with getEndElement for the same node
		// type.
		return "<" + getElementFromNode(nodeType) + CLOSING_TAG;
	}

	/**
	 * This method is not for public use.  It is a constants helper.
	 *
	 * @param nodeType the node type
	 *
	 * @return String.  the element name for the node type, null if not found
	 *
	 * @see DisplayHeadText
	 */
	public static String getElementFromNode(String nodeType) {
		String element = null;

		// Matching ignores case, so "section" and "SECTION" both map. nodeType must not be null.
		// NOD has no entry here.
		if (nodeType.compareToIgnoreCase(NODE_TYPE_SECTION) == 0) {
            element = "section";
		} else if (nodeType.compareToIgnoreCase(NODE_TYPE_GRADE) == 0) {
            element = "grade.content";
		} else if (nodeType.compareToIgnoreCase(NODE_TYPE_BOV) == 0) {
            element = "bov";
		} else if (nodeType.compareToIgnoreCase(NODE_TYPE_EOV) == 0) {
            element = "eov";
		}

		return element;
	}

	/**
	 * This method is not for public use.  It is a constants helper.
	 *
	 * @param nodeType the node type
	 *
	 * @return String. the closing tag of the element for the node type
	 *
	 * @see DisplayHeadText
	 */
	public static String getEndElement(String nodeType) {
		// Closing counterpart of getBeginElement. Example: "section" gives "</section>".
		return "</" + getElementFromNode(nodeType) + CLOSING_TAG;
	}

	/**
	 * This utility method extracts all of the pertinent head info out of the passed XML Document.
	 *
	 * @param xml the xml Document fragment from which to extract the head info.
	 * 
     * @param nodeType the node type of the passed XML Document fragment.
	 * 
     * @param keywordId the keyword id of the passed XML Document fragment.
	 * 
     * @param level the level of the passed XML Document fragment.
	 * 
     * @param pubtagValue the pubtag value of the passed XML Document fragment.
	 * 
     * @return the extracted head info.
	 * 
     * @throws UtilityException if the xsl transformation fails.
	 */
	public static String extract(final String xml, final String nodeType, final String keywordId, final long level, final String pubtagValue)
		throws UtilityException {
		String workingXml;
		
		// NOD keeps only the first codes.head and wraps it in nod. GRADE and SECTION keep every
		// codes.head that carries an include mnemonic and wrap them in their own element. Every
		// other type gets the bare head block.
		if (nodeType.compareToIgnoreCase(NODE_TYPE_NOD) == 0) {
			final String headBlock = buildHeadBlock(xml, true);
			workingXml = new StringBuffer().
				append(NOD_ELEMENT).
				append(headBlock).
				append(NOD_END_ELEMENT).
				toString();
		} else if (nodeType.compareToIgnoreCase(NODE_TYPE_GRADE) == 0 ||
				nodeType.compareToIgnoreCase(NODE_TYPE_SECTION) == 0) {
			final String headBlock = buildHeadBlock(xml, false);
			workingXml = new StringBuffer().
				append(getBeginElement(nodeType)).
				append(headBlock).
				append(getEndElement(nodeType)).
				toString();
		} else {
			workingXml = buildHeadBlock(xml, false);
		}


		String result = null;

		Map map = new HashMap(2);
		// The node type is upper-cased, so the stylesheet sees "GRADE" whatever case the caller
		// used. The map has capacity 2 because there are at most two parameters.
		map.put(XSLT_TOC_NODE_TYPE_PARAMETER, nodeType.toUpperCase());

		// When keywordId is null, the parameter is left unset for the stylesheet.
		if (keywordId != null) {
			map.put(XSLT_KEYWORD_ID_PARAMETER, keywordId.toUpperCase());
		}

		try {
			// The steps run in a fixed order on the raw stylesheet output. First the no WL pubtag
			// marker is normalized, then added.material tags are removed while keeping their text,
			// then deleted.material elements are dropped along with their text.
			result = stripDeletedMaterialTagsIncludingContent(stripAddedMaterialTags(normalizeNoWLPubtagIdentifier(
						XsltHelper.transform(XSLT_FILE, workingXml, map, XSLT_LEASE_TIME))));
		} catch (Exception e) {
			// The message carries the full working xml and parameters so that a failed input can
			// be reproduced from the log.
			String message =
				"Xsl transformation failed: XSLT_FILE=" + XSLT_FILE + " + xml="
					+ workingXml + ", map=" + map;
			LOG.error(message, e);
			// Any exception from the transform or the post-processing, runtime ones included,
			// leaves as UtilityException.
			throw new UtilityException(message, e);
		}

		// Level 25 content without a pubtag gets an empty, non-collapsed head.info.
		if (result.compareToIgnoreCase(HEAD_INFO_EMPTY_ELEMENT) == 0) {
			// Only level 25 with a null or empty pubtag expands the collapsed "<head.info/>" into
			// "<head.info></head.info>". Every other case keeps the collapsed form.
			if ((level == 25) && ((pubtagValue == null) || (pubtagValue.length() == 0))) {
				result = DEFAULT_HEAD_INFO;
			}
		} else {
			// An empty transform result is replaced by "<head.info/>", so callers never get an
			// empty string back.
			if ((result == null) || (result.length() == 0)) {
				result = HEAD_INFO_EMPTY_ELEMENT;
			}
		}

		return result;
	}
	
	/**
	 * Builds the head block for <code>extract</code> from a variant of different blocks' content.
	 * 
	 * @param xml the xml Document fragment from which to extract (more) head block(s).
	 * @param useFirst a <code>boolean</code> indicating whether to use the first <code>codes.head</code>.
	 * 
	 * @return String the head block, or the unchanged xml for a BOV.
	 */
	protected static String buildHeadBlock(final String xml, final boolean useFirst) {
		StringBuffer headBlockBuffer = new StringBuffer();
		String workingXml = xml;
		
		// Any "<bov" anywhere in the input skips all processing, and the xml is returned
		// unchanged.
		if (!(xml.indexOf(BOV_ELEMENT)>-1)) {
			
			if (workingXml.indexOf(HEAD_BLOCK_ELEMENT)>-1 ) {
				// use the existing head block 
				
				boolean stillRunning = true;
				int startIndex = 0;
				int foundAt = -1;
				
				// startIndex moves past each head.block taken, so the search moves forward. All
				// head.blocks are concatenated in document order.
				while (stillRunning) {
					foundAt = workingXml.indexOf(HEAD_BLOCK_ELEMENT,startIndex);
					
					if (foundAt == -1) {
						// no more to process
						stillRunning = false;
					}
					else {
						int endIndex = workingXml.indexOf(HEAD_BLOCK_END_ELEMENT,foundAt);
						// a self-closing head.block is taken without its "/>", the tag closer added below
						startIndex = (endIndex == -1) ? workingXml.indexOf("/>",foundAt)
								: endIndex + HEAD_BLOCK_END_ELEMENT.length();
						headBlockBuffer.append(workingXml.substring(foundAt,startIndex));
					}
				}
			}
			else {
				// add a head block around existing headish objects
				
				//	start with our canned response
				headBlockBuffer.
					append("<").
					append(HEAD_BLOCK).
					append(CLOSING_TAG);
				
				boolean stillRunning = true;
				
				// These indexes are computed once, for the entry test. An index of -1 or 0 for
				// annotations or body counts as absent. Otherwise codes.head must come first:
				// codes.head at 40 with annotations at 10 falls through to the cornerpiece branch.
				int indexAnnotations = workingXml.indexOf(ANNOTATIONS_ELEMENT);
				int indexCodesHead = workingXml.indexOf(CODES_HEAD_ELEMENT);
				int indexBody = workingXml.indexOf(BODY_ELEMENT);
				
				// Either we have one or more codes.head(s) in the content (typical usage),
				// or we have a cornerpiece, or we have something entirely different.
				
				if (workingXml.indexOf(CODES_HEAD_ELEMENT)!=-1 &&
						(indexCodesHead<=indexAnnotations || indexAnnotations<=0) &&
						(indexCodesHead<=indexBody || indexBody<=0)) {
					while (stillRunning) {

						// Each pass cuts the xml just past the codes.head it handled. indexOf
						// therefore always finds the next one, and the loop ends when none remain.
						if (workingXml.indexOf(CODES_HEAD_ELEMENT)==-1) {
							//	no more (or none) codes.head elements
							stillRunning = false;
							continue;
						}
						
						// These are recomputed against the shortened xml so that only codes.heads
						// before the annotations are taken. Body is not rechecked inside the loop.
						indexAnnotations = workingXml.indexOf(ANNOTATIONS_ELEMENT);
						indexCodesHead = workingXml.indexOf(CODES_HEAD_ELEMENT);
						
						// Stop at the first codes.head that follows the annotations.
						
						if (indexAnnotations>-1 && indexCodesHead>indexAnnotations) {
							//	no more early codes.head
							stillRunning = false;
							continue;
						}
						
						// build codes.head portion
						
						String codesHead = workingXml.substring(
								workingXml.indexOf(CODES_HEAD_ELEMENT),
								workingXml.indexOf(CODES_HEAD_END_ELEMENT)+CODES_HEAD_END_ELEMENT.length());
						
						// Are we to use only the first?  If so, do so now and exit immediately.
						// If not, ensure valid information exists before including this codes.head.
						
						if (useFirst) {
							// With useFirst, the first codes.head is taken whether or not it has
							// an include mnemonic.
							stillRunning = false;
							headBlockBuffer.append(codesHead);
						} else if (codesHeadTextContainsIncludeMnemonics(codesHead)) {
							// Without useFirst, a codes.head is kept only when its md.mnem is in
							// the include list.
							headBlockBuffer.append(codesHead);
						}
						// Else, skip this codes head, as it does not include the Westlaw include
						// mnemonic.
						
						// reset the working xml
						workingXml = workingXml.substring(workingXml.indexOf(CODES_HEAD_END_ELEMENT)+CODES_HEAD_END_ELEMENT.length());
						
					}
				} else if (workingXml.indexOf(CORNERPIECE_ELEMENT) > -1) {
					
					// add head block around cornerpiece
					headBlockBuffer.append(workingXml.substring(
							workingXml.indexOf(CORNERPIECE_ELEMENT),
							workingXml.indexOf(CORNERPIECE_END_ELEMENT)+CORNERPIECE_END_ELEMENT.length()));
					
				}
				
				// The synthesized head.block always holds a codes.head. If every codes.head was
				// skipped, the result is "<head.block><codes.head></codes.head></head.block>". A
				// cornerpiece also gets an empty codes.head appended after it.
				if (headBlockBuffer.toString().indexOf(CODES_HEAD_ELEMENT)<0) {
					// at this point, no codes.head was found, so we shall
					// invent an empty one
					headBlockBuffer.
						append(CODES_HEAD_ELEMENT).
						append(CLOSING_TAG).
						append(CODES_HEAD_END_ELEMENT);
				}
				
				headBlockBuffer.append("</").append(HEAD_BLOCK).append(CLOSING_TAG);
			}// if-else
			
			// The synthesized branch always writes the end tag, so only copied self-closing
			// head.blocks reach this. They get back the "/>" that was cut off when they were
			// copied.
			if (headBlockBuffer.toString().indexOf(HEAD_BLOCK_END_ELEMENT)==-1) {
				//	To prevent early errors, insert a tag closer if it
				//	makes sense.
				headBlockBuffer.append("/>");
			}
			
			//	done
			workingXml = headBlockBuffer.toString();
		} // not a BOV
		
		return workingXml;
	}
	
	/**
	 * Determines if the given <code>codesHead</code> contains include
	 * mnemonics within the <code>mnemonic</code> element contained therein.
	 * 
	 * @param codesHead the codesElement to examine.
	 * 
	 * @return a boolean indicating if it does or does't contain in include
	 * mnemonic.
	 * 
	 */
	private static boolean codesHeadTextContainsIncludeMnemonics(String codesHead) {		
		// Compares the text between the first md.mnem tags, upper-cased but not trimmed, exactly
		// against the list. Example: "<md.mnem>rnlc</md.mnem>" matches RNLC, but " RNLC" does not.
		boolean containsMnemonics = false;
		String mnemonic = "";
		String[] includeMnemonic = {
				"ANL", "ARNL", "CNL", "CRNL", "FLH", "RNL", "RNLC", "RNLS",
				"RRNL", "RRNLS", "SFNL", "SFNLC", "SNL", "SNLC", "SRLC", "SRNL",
				"SSNL", "SSRNL", "CHA", "FCW", "ACN", "PNA", "PNAC", "PNE", "PNEX", 
				"PNRT"};
		int sourceMnemonicCount = includeMnemonic.length;
		int startAt = codesHead.indexOf(MNEMONIC_ELEMENT) +
			MNEMONIC_ELEMENT.length();
		int endAt = codesHead.indexOf(MNEMONIC_END_ELEMENT);
		
		if (startAt >= 0 && endAt >= 0) {
			mnemonic = codesHead.substring(startAt, endAt);
			
			boolean quit = false;
			int i = 0;
			
			// Stops at the first match or after the last list entry.
			do {
				if (mnemonic.toUpperCase().compareTo(includeMnemonic[i]) == 0) {
					containsMnemonics = true;
					quit = true;
				}
				
				i++;
				
				if (i == sourceMnemonicCount) {
					quit = true;
				}
			} while (!quit);
		}
		
		return containsMnemonics;
	}
		
	
	/**
	 * Removes <code>no WL pubtag</code> content from the head text construct;
	 * if nothing remains, the identifier itself is returned.
	 * 
	 * @param headText the head text to be normalized.
	 *  
	 */
	private static final String normalizeNoWLPubtagIdentifier(String headText) {
		// Every copy of the marker is removed. If nothing is left, or the input is null, the
		// marker itself is returned, so output made only of the marker keeps it.
		String normalizedHeadText = StringUtils.replace(headText, NO_WL_PUBTAG_IDENTIFIER, StringUtils.EMPTY);
		
		if (normalizedHeadText == null || StringUtils.EMPTY.equals(normalizedHeadText)) {
			normalizedHeadText = NO_WL_PUBTAG_IDENTIFIER;
		}
		
		return normalizedHeadText;
	}
	
	/**
	 * Strips out the <code>added.material</code> tags contained in the given
	 * <code>headText</code>, keeping their content.
	 * 
	 * @param headText the head text to be stripped.
	 * 
	 */
	private static final String stripAddedMaterialTags(final String headText) {
		// Each opening tag, attributes included, is cut up to its first ">". StringUtils.replace
		// removes identical copies at once, and all closing tags go in one pass at the end.
		// Example: "<added.material id=\"1\">t</added.material>" becomes "t".
		String strippedHeadText = headText;
		int startAt = StringUtils.indexOf(strippedHeadText,BEGIN_ADDED_MATERIAL_TAG);
		int endAt = -1;
		
		while (startAt >= 0) {
			endAt = StringUtils.indexOf(strippedHeadText, CLOSING_TAG, startAt) + CLOSING_TAG.length();
			strippedHeadText = StringUtils.replace(strippedHeadText, 
				StringUtils.substring(strippedHeadText,startAt,endAt), StringUtils.EMPTY);
			startAt = StringUtils.indexOf(strippedHeadText,BEGIN_ADDED_MATERIAL_TAG);
		}
		
		strippedHeadText = StringUtils.replace(strippedHeadText, END_ADDED_MATERIAL_TAG,StringUtils.EMPTY);
		
		return strippedHeadText;
	}
	
	/**
	 * Strips out the content of any <code>deleted.material</code> elements contained
	 * in the given <code>headText</code>.
	 * 
	 * @param headText the head text to be stripped.
	 * 
	 */
	private static final String stripDeletedMaterialTagsIncludingContent(final String headText) {
		// substringBetween starts right after "<deleted.material", so the rebuilt string includes
		// the attributes and content. The loop repeats until no pair remains or the pair encloses
		// nothing. Example: "a<deleted.material x=\"1\">b</deleted.material>c" becomes "ac".
		String strippedHeadText = headText;
		String fullDeletedMaterialTag = StringUtils.substringBetween(strippedHeadText, 
				BEGIN_DELETED_MATERIAL_TAG, END_DELETED_MATERIAL_TAG);
		
		while (!StringUtils.EMPTY.equals(fullDeletedMaterialTag) && null != fullDeletedMaterialTag) {
			fullDeletedMaterialTag = new StringBuffer().
				append(BEGIN_DELETED_MATERIAL_TAG).
				append(fullDeletedMaterialTag).
				append(END_DELETED_MATERIAL_TAG).toString();
			strippedHeadText = StringUtils.replace(strippedHeadText,fullDeletedMaterialTag,StringUtils.EMPTY);
			fullDeletedMaterialTag = StringUtils.substringBetween(strippedHeadText, 
				BEGIN_DELETED_MATERIAL_TAG, END_DELETED_MATERIAL_TAG);
		}
		
		return strippedHeadText;
	}
}
