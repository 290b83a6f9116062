/*
 * Checks that ClobHelper reads a standard SerialClob back into text and writes a String or a
 * Reader into an Oracle CLOB. The CLOB is a subclass whose character streams live in memory, so no
 * database is needed.
 */
package com.rendatra.codes.utilities.sql;

import static org.junit.Assert.assertEquals;

import java.io.CharArrayWriter;
import java.io.Reader;
import java.io.StringReader;
import java.io.Writer;

import javax.sql.rowset.serial.SerialClob;

import oracle.sql.CLOB;

import org.junit.Test;

public class ClobHelperTest {

	/** Stands in for a CLOB of an Oracle server: its character streams work on memory. */
	static class MemoryCLOB extends CLOB {
		/**
		 * The writer handed out to writers; each getCharacterStream call reads whatever has been
		 * written to it so far.
		 */
		final CharArrayWriter content = new CharArrayWriter();

		public Writer getCharacterOutputStream() {
			return content;
		}

		public Reader getCharacterStream() {
			return new StringReader(content.toString());
		}
	}

	@Test
	public void readsAndWritesClobs() throws Exception {
		StringBuffer text = new StringBuffer();
		for (int i = 0; i < 40; i++) {
			text.append("line ").append(i).append('\n');
		}
		assertEquals(text.toString(), ClobHelper.toString(new SerialClob(text.toString().toCharArray())));
		MemoryCLOB clob = new MemoryCLOB();
		ClobHelper.write(clob, text.toString());
		assertEquals(text.toString(), ClobHelper.toString(clob));
		MemoryCLOB other = new MemoryCLOB();
		ClobHelper.write(other, new StringReader("from a reader"));
		// Writing from a Reader is checked against the raw buffer, not through
		// ClobHelper.toString.
		assertEquals("from a reader", other.content.toString());
	}
}
