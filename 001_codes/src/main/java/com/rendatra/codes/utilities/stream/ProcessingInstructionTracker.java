package com.rendatra.codes.utilities.stream;

/**
 * Tracks whether a stream of characters is inside a processing instruction
 * (between "&lt;?" and "?&gt;"), where the entity streams leave "$" and
 * "&amp;" unchanged.
 */
final class ProcessingInstructionTracker {

	private boolean inProcessingInstruction = false;

	/**
	 * Contains the previous character as literal. Initialized to period as a reserved character.
	 */
	private int previousCharacter = '.';

	/**
	 * Notes the next character of the stream.
	 * 
	 * @param c
	 *            the character
	 * @return true if the character stands outside a processing instruction.
	 */
	boolean outside(final int c) {
		if ((c == '?') && (previousCharacter == '<')) {
			inProcessingInstruction = true;
		}
		else if ((c == '>') && (previousCharacter == '?')) {
			inProcessingInstruction = false;
		}
		previousCharacter = c;
		return !inProcessingInstruction;
	}
}
