/*
 * Checks that DisplayHeadText.extract returns the head.info of a section, nod or head block for
 * each node type. It unwraps added material and drops deleted material.
 */
package com.rendatra.codes.utilities.xml.content;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class DisplayHeadTextTest {

	@Test
	public void extractsTheHeadInfoOfAHeadBlock() throws Exception {
		// Of the two codes.head blocks, the SNL one is used and the XYZ one skipped. The
		// added.material tag is unwrapped but its text kept, and md.mnem is left out.
		String section = "<section><codes.head><md.mnem>SNL</md.mnem><head.info><label.designator>&sect; 1</label.designator>"
				+ "<headtext>Definitions<added.material id=\"a\"> and terms</added.material></headtext></head.info></codes.head>"
				+ "<codes.head><md.mnem>XYZ</md.mnem><head.info>skipped</head.info></codes.head><body>text</body></section>";
		assertEquals("<head.info><label.designator>&sect; 1</label.designator><headtext>Definitions and terms</headtext></head.info>",
				DisplayHeadText.extract(section, DisplayHeadText.NODE_TYPE_SECTION, "k1", 5, "pub"));
		// When no block carries md.mnem, the first head block is taken.
		assertEquals("<head.info>First</head.info>", DisplayHeadText.extract(
				"<nod><codes.head><head.info>First</head.info></codes.head><codes.head><head.info>Second</head.info></codes.head></nod>",
				DisplayHeadText.NODE_TYPE_NOD, null, 5, "pub"));
		// Deleted material is removed together with its text.
		assertEquals("<head.info>Title</head.info>",
				DisplayHeadText.extract("<head.block><head.info>Title<deleted.material>old</deleted.material></head.info></head.block>",
						DisplayHeadText.NODE_TYPE_EOV, null, 5, "pub"));
		// An empty head.block gives a self-closing head.info.
		assertEquals("<head.info/>", DisplayHeadText.extract("<section><body>text</body><head.block/></section>",
				DisplayHeadText.NODE_TYPE_EOV, null, 5, "pub"));
		// With no head at all, the fourth argument decides the form: 25 gives an empty open/close
		// pair and 5 the self-closing element.
		assertEquals("<head.info></head.info>", DisplayHeadText.extract("<section><body>no head</body></section>",
				DisplayHeadText.NODE_TYPE_GRADE, null, 25, ""));
		assertEquals("<head.info/>", DisplayHeadText.extract("<section><body>no head</body></section>",
				DisplayHeadText.NODE_TYPE_GRADE, null, 5, ""));
	}
}
