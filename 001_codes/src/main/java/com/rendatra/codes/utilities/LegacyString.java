/*
 * Wraps a string that may hold only chars 0 to 0x7F plus eight listed single-byte codes, and moves
 * it to and from byte streams as ISO-8859-1. That charset maps each byte to the char of the same
 * value. So read turns bytes 0x81 to 0x87 and 0x9B into exactly the chars isValid accepts, and
 * write turns them back into the same bytes.
 */
package com.rendatra.codes.utilities;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;

public final class LegacyString extends ConstrainedString {

  // SOS non-ascii chars
  static final char SOS_THIN_SPACE = (char) 0x81;
  static final char SOS_EN_SPACE = (char) 0x82;
  static final char SOS_EM_SPACE = (char) 0x83;
  static final char SOS_EN_DASH = (char) 0x84;
  static final char SOS_EM_DASH = (char) 0x85;
  static final char SOS_WEST_KEY = (char) 0x86;
  static final char SOS_SECTION = (char) 0x87;
  static final char SOS_CENT = (char) 0x9B;

  // Unicode (UCS-2) chars
  static final char UNICODE_THIN_SPACE = '\u2009';
  static final char UNICODE_EN_SPACE = '\u2002';
  static final char UNICODE_EM_SPACE = '\u2003';
  static final char UNICODE_EN_DASH = '\u2013';
  static final char UNICODE_EM_DASH = '\u2014';
  static final char UNICODE_WEST_KEY = '\uF230'; //private use range
  static final char UNICODE_SECTION = '\u00A7';
  static final char UNICODE_CENT = '\u00A2';

  static final String CHARACTER_ENCODING = "ISO-8859-1";

  public LegacyString(String s) throws IllegalArgumentException {
    super(s);
    validate(s);
  }

  public static LegacyString read(InputStream in) throws IOException {
    InputStreamReader inputStreamReader = new InputStreamReader(in, CHARACTER_ENCODING);
    StringBuffer s = new StringBuffer();
    final int size = 4096;
    char[] buffer = new char[size];
    // Reads in 4096-char chunks until read returns -1 at the end of the stream; the stream is not
    // closed here.
    for (int read = inputStreamReader.read(buffer, 0, size); read > 0; read = inputStreamReader.read(buffer, 0, size)) {
      s.append(buffer, 0, read);
    }
    return new LegacyString(s.toString());
  }

  public void write(OutputStream outputStream) throws IOException {
    OutputStreamWriter writer = new OutputStreamWriter(outputStream, CHARACTER_ENCODING);
    // getData comes from the superclass. flush pushes the buffered bytes out while leaving
    // outputStream open for the caller.
    writer.write(this.getData());
    writer.flush();
  }

  private boolean isValid(char c) {
    return (c >= 0 && c < 0x80)
        || c == SOS_THIN_SPACE
        || c == SOS_EN_SPACE
        || c == SOS_EM_SPACE
        || c == SOS_EM_DASH
        || c == SOS_EN_DASH
        || c == SOS_WEST_KEY
        || c == SOS_CENT
        || c == SOS_SECTION;
  }

  protected void validate(String s) throws IllegalArgumentException {
    for (int i = 0; i < s.length(); i++) {
      char c = s.charAt(i);
      if (!isValid(c)) {
        throw new IllegalArgumentException("Illegal SOS char " + c + " (" + (int) c + ".) at [" + i + "]");
      }
    }
  }
}
