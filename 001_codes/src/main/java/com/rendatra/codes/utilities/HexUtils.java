/*
 * Converts between bytes, hex text and looked-up output strings. toHexString turns each byte into
 * two lowercase hex digits taken from HEX_DIGITS. fromHexString reads digit pairs back through
 * charToNibble, giving one char per pair with a value from 0 to 255. fromEbcdicHexString does no
 * arithmetic and looks a single two-digit code up in EBCDIC_CHARS, which the static block fills
 * once when the class loads and nothing here changes afterwards. isHexDigit gives a yes/no digit
 * test, while charToNibble throws on a bad digit instead.
 */
package com.rendatra.codes.utilities;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

final public class HexUtils {

  /**
   * Each digit's index equals the nibble value it stands for, which toHexString relies on. The
   * array is also in ascending char order ('0'..'9' then 'a'..'f'), which Arrays.binarySearch in
   * isHexDigit requires.
   */
  private static final char[] HEX_DIGITS = {
      '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'};

  /**
   * Raw map from two-character uppercase hex keys, "00" through "FF", to output strings: plain
   * characters, "&name;" style strings or U+FFFD. It is filled only in the static block and read
   * only by fromEbcdicHexString. That method uppercases its argument before the lookup, so any key
   * added here must be written in uppercase or it will never match.
   */
  private static final Map EBCDIC_CHARS = new HashMap();
 

  /**
   * All members are static, so the private constructor keeps callers from creating instances.
   */
  private HexUtils() {
  }

  static {
  	
  	
  	// Each put keys on the uppercase code, and a later put with the same key replaces the earlier
  	// value, so the last entry for a code is the one returned.
  	EBCDIC_CHARS.put("00", "&hex00;");
  	EBCDIC_CHARS.put("00", "&hex00;");
  	EBCDIC_CHARS.put("01", "&hex01;");
  	EBCDIC_CHARS.put("02", "&hex02;");
  	EBCDIC_CHARS.put("03", "&hex03;");
  	EBCDIC_CHARS.put("04", "&hex04;");
  	EBCDIC_CHARS.put("05", "&hex05;");
  	EBCDIC_CHARS.put("06", "&hex06;");
  	EBCDIC_CHARS.put("07", "&hex07;");
  	EBCDIC_CHARS.put("08", "&hex08;");
  	EBCDIC_CHARS.put("09", "&hex09;");
  	EBCDIC_CHARS.put("0A", "&hex0a;");
  	EBCDIC_CHARS.put("0B", "&hex0b;");
  	EBCDIC_CHARS.put("0C", "&hex0c;");
  	EBCDIC_CHARS.put("0D", "&hex0d;");
  	EBCDIC_CHARS.put("0E", "&hex0e;");
  	EBCDIC_CHARS.put("0F", "&hex0f;");
  	EBCDIC_CHARS.put("10", "&hex10;");
  	EBCDIC_CHARS.put("11", "&hex11;");
  	EBCDIC_CHARS.put("12", "&hex12;");
  	EBCDIC_CHARS.put("13", "&hex13;");
  	EBCDIC_CHARS.put("14", "&hex14;");
  	EBCDIC_CHARS.put("15", "&hex15;");
  	EBCDIC_CHARS.put("16", "&hex16;");
  	EBCDIC_CHARS.put("17", "&hex17;");
  	EBCDIC_CHARS.put("18", "&hex18;");
  	EBCDIC_CHARS.put("19", "&hex19;");
  	EBCDIC_CHARS.put("1A", "&hex1a;");
  	EBCDIC_CHARS.put("1B", "&hex1b;");
  	EBCDIC_CHARS.put("1C", "&hex1c;");
  	EBCDIC_CHARS.put("1D", "&hex1d;");
  	EBCDIC_CHARS.put("1E", "&hex1e;");
  	EBCDIC_CHARS.put("1F", "&hex1f;");
  	EBCDIC_CHARS.put("20", "&die;");
  	EBCDIC_CHARS.put("21", "&acute;");
  	EBCDIC_CHARS.put("22", "&grave;");
  	EBCDIC_CHARS.put("23", "&circ;");
  	EBCDIC_CHARS.put("24", "&breve;");
  	EBCDIC_CHARS.put("25", "&tilde;");
  	EBCDIC_CHARS.put("26", "&cedil;");
  	EBCDIC_CHARS.put("27", "&TLRdotl;");
  	EBCDIC_CHARS.put("28", "&TLRdashl;");
  	EBCDIC_CHARS.put("29", "&dot;");
  	EBCDIC_CHARS.put("2A", "&times;");
  	EBCDIC_CHARS.put("2B", "&divide;");
  	EBCDIC_CHARS.put("2C", "&prime;");
  	EBCDIC_CHARS.put("2D", "&Prime;");
  	EBCDIC_CHARS.put("2E", "&copy;");
  	EBCDIC_CHARS.put("2F", "&reg;");
  	EBCDIC_CHARS.put("30", "&hex30;");
  	EBCDIC_CHARS.put("31", "&hex31;");
  	EBCDIC_CHARS.put("32", "&hex32;");
  	EBCDIC_CHARS.put("33", "&hex33;");
  	EBCDIC_CHARS.put("34", "&hex34;");
  	EBCDIC_CHARS.put("35", "&hex35;");
  	EBCDIC_CHARS.put("36", "&hex36;");
  	EBCDIC_CHARS.put("37", "&hex37;");
  	EBCDIC_CHARS.put("38", "&hex38;");
  	EBCDIC_CHARS.put("39", "&hex39;");
  	EBCDIC_CHARS.put("3A", "&hex3a;");
  	EBCDIC_CHARS.put("3B", "&macr;");
  	EBCDIC_CHARS.put("3C", "&ring;");
  	EBCDIC_CHARS.put("3D", "&TLRinvbreve;");
  	EBCDIC_CHARS.put("3E", "&ogon;");
  	EBCDIC_CHARS.put("3F", "&caron;");
  	EBCDIC_CHARS.put("40", " ");
  	EBCDIC_CHARS.put("41", "&ldquo;");
  	EBCDIC_CHARS.put("42", "&laquo;");
  	EBCDIC_CHARS.put("43", "&TLRslaquo;");
  	EBCDIC_CHARS.put("44", "&TLRsraquo;");
  	EBCDIC_CHARS.put("45", "&lsquor;");
  	EBCDIC_CHARS.put("46", "&ldquor;");
  	EBCDIC_CHARS.put("47", "&rdquo;");
  	EBCDIC_CHARS.put("48", "&raquo;");
  	EBCDIC_CHARS.put("49", "&dagger;");
  	EBCDIC_CHARS.put("4A", "&cent;");
  	EBCDIC_CHARS.put("4B", ".");
  	EBCDIC_CHARS.put("4C", "&lt;");
  	EBCDIC_CHARS.put("4D", "(");
  	EBCDIC_CHARS.put("4E", "&TLRkey;");
  	EBCDIC_CHARS.put("4F", "&sect;");
  	EBCDIC_CHARS.put("50", "&amp;");
  	EBCDIC_CHARS.put("51", "&euro;");
  	EBCDIC_CHARS.put("52", "&filig;");
  	EBCDIC_CHARS.put("53", "&fllig;");
  	EBCDIC_CHARS.put("54", "&thorn;");
  	EBCDIC_CHARS.put("55", "&THORN;");
  	EBCDIC_CHARS.put("56", "&nbsp;");
  	EBCDIC_CHARS.put("57", "&para;");
  	EBCDIC_CHARS.put("58", "&pound;");
  	EBCDIC_CHARS.put("59", "&Dagger;");
  	EBCDIC_CHARS.put("5A", "!");
  	EBCDIC_CHARS.put("5B", "$");
  	EBCDIC_CHARS.put("5C", "*");
  	EBCDIC_CHARS.put("5D", ")");
  	EBCDIC_CHARS.put("5E", "&semi;");
  	EBCDIC_CHARS.put("5F", "&mdash;");
  	EBCDIC_CHARS.put("60", "-");
  	EBCDIC_CHARS.put("61", "/");
  	EBCDIC_CHARS.put("62", "&squ;");
  	EBCDIC_CHARS.put("63", "&check;");
  	EBCDIC_CHARS.put("64", "&TLRckbox;");
  	EBCDIC_CHARS.put("65", "&perp;");
  	EBCDIC_CHARS.put("66", "&hex66;");
  	EBCDIC_CHARS.put("67", "&starf;");
  	EBCDIC_CHARS.put("68", "&minus;");
  	EBCDIC_CHARS.put("69", "&middot;");
  	EBCDIC_CHARS.put("6A", "&hex6a;");
  	EBCDIC_CHARS.put("6B", ",");
  	EBCDIC_CHARS.put("6C", "%");
  	EBCDIC_CHARS.put("6D", "_");
  	EBCDIC_CHARS.put("6E", "&gt;");
  	EBCDIC_CHARS.put("6F", "?");
  	EBCDIC_CHARS.put("70", "&TLRschwa;");
  	EBCDIC_CHARS.put("71", "&eth;");
  	EBCDIC_CHARS.put("72", "&TLRvirgul;");
  	EBCDIC_CHARS.put("73", "&eng;");
  	EBCDIC_CHARS.put("74", "&TLRbull2;");
  	EBCDIC_CHARS.put("75", "&TLRbull3;");
  	EBCDIC_CHARS.put("76", "&TLRbull4;");
  	EBCDIC_CHARS.put("77", "&inodot;");
  	EBCDIC_CHARS.put("78", "&utrif;");
  	EBCDIC_CHARS.put("79", "&bull;");
  	EBCDIC_CHARS.put("7A", ":");
  	EBCDIC_CHARS.put("7B", "#");
  	EBCDIC_CHARS.put("7C", "@");
  	EBCDIC_CHARS.put("7D", "&rsquo;");
  	EBCDIC_CHARS.put("7E", "=");
  	EBCDIC_CHARS.put("7F", "&lsquo;");
  	EBCDIC_CHARS.put("80", "&permil;");
  	EBCDIC_CHARS.put("81", "a");
  	EBCDIC_CHARS.put("82", "b");
  	EBCDIC_CHARS.put("83", "c");
  	EBCDIC_CHARS.put("84", "d");
  	EBCDIC_CHARS.put("85", "e");
  	EBCDIC_CHARS.put("86", "f");
  	EBCDIC_CHARS.put("87", "g");
  	EBCDIC_CHARS.put("88", "h");
  	EBCDIC_CHARS.put("89", "i");
  	EBCDIC_CHARS.put("8A", "&aelig;");
  	// Codes mapped to U+FFFD, the Unicode replacement character, return that single char rather
  	// than an entity-style string.
  	EBCDIC_CHARS.put("8B", "\uFFFD");
  	EBCDIC_CHARS.put("8C", "&le;");
  	EBCDIC_CHARS.put("8D", "&hex8d;");
  	EBCDIC_CHARS.put("8E", "&hex8e;");
  	EBCDIC_CHARS.put("8F", "+");
  	EBCDIC_CHARS.put("90", "&oelig;");
  	EBCDIC_CHARS.put("91", "j");
  	EBCDIC_CHARS.put("92", "k");
  	EBCDIC_CHARS.put("93", "l");
  	EBCDIC_CHARS.put("94", "m");
  	EBCDIC_CHARS.put("95", "n");
  	EBCDIC_CHARS.put("96", "o");
  	EBCDIC_CHARS.put("97", "p");
  	EBCDIC_CHARS.put("98", "q");
  	EBCDIC_CHARS.put("99", "r");
  	EBCDIC_CHARS.put("9A", "&thgr;");
  	EBCDIC_CHARS.put("9B", "\uFFFD");
  	EBCDIC_CHARS.put("9C", "&loz;");
  	EBCDIC_CHARS.put("9D", "&hex9d;");
  	EBCDIC_CHARS.put("9E", "&plusmn;");
  	EBCDIC_CHARS.put("9F", "&hex9f;");
  	EBCDIC_CHARS.put("A0", "&hexa0;");
  	EBCDIC_CHARS.put("A1", "&deg;");
  	EBCDIC_CHARS.put("A2", "s");
  	EBCDIC_CHARS.put("A3", "t");
  	EBCDIC_CHARS.put("A4", "u");
  	EBCDIC_CHARS.put("A5", "v");
  	EBCDIC_CHARS.put("A6", "w");
  	EBCDIC_CHARS.put("A7", "x");
  	EBCDIC_CHARS.put("A8", "y");
  	EBCDIC_CHARS.put("A9", "z");
  	EBCDIC_CHARS.put("AA", "&hellip;");
  	EBCDIC_CHARS.put("AB", "&hexab;");
  	EBCDIC_CHARS.put("AC", "&hexac;");
  	EBCDIC_CHARS.put("AD", "\uFFFD");
  	EBCDIC_CHARS.put("AE", "&ge;");
  	EBCDIC_CHARS.put("AF", "&hexaf;");
  	EBCDIC_CHARS.put("B0", "&hexb0;");
  	EBCDIC_CHARS.put("B1", "&thinsp;");
  	EBCDIC_CHARS.put("B2", "&ensp;");
  	EBCDIC_CHARS.put("B3", "&emsp;");
  	EBCDIC_CHARS.put("B4", "&TLRnbthsp;");
  	EBCDIC_CHARS.put("B5", "&TLRnbensp;");
  	EBCDIC_CHARS.put("B6", "&TLRnbemsp;");
  	EBCDIC_CHARS.put("B7", "&ordf;");
  	EBCDIC_CHARS.put("B8", "&hexb8;");
  	EBCDIC_CHARS.put("B9", "&iexcl;");
  	EBCDIC_CHARS.put("BA", "&iquest;");
  	EBCDIC_CHARS.put("BB", "&ordm;");
  	EBCDIC_CHARS.put("BC", "&hexbc;");
  	EBCDIC_CHARS.put("BD", "\uFFFD");	
  	EBCDIC_CHARS.put("BE", "&ne;");
  	EBCDIC_CHARS.put("BF", "&ndash;");
  	EBCDIC_CHARS.put("C0", "&verbar;");
  	EBCDIC_CHARS.put("C1", "A");
  	EBCDIC_CHARS.put("C2", "B");
  	EBCDIC_CHARS.put("C3", "C");
  	EBCDIC_CHARS.put("C4", "D");
  	EBCDIC_CHARS.put("C5", "E");
  	EBCDIC_CHARS.put("C6", "F");
  	EBCDIC_CHARS.put("C7", "G");
  	EBCDIC_CHARS.put("C8", "H");
  	EBCDIC_CHARS.put("C9", "I");
  	EBCDIC_CHARS.put("CA", "&AElig;");
  	EBCDIC_CHARS.put("CB", "&TLRtdquo;");
  	EBCDIC_CHARS.put("CC", "&TLRtsquo;");
  	EBCDIC_CHARS.put("CD", "&yen;");
  	EBCDIC_CHARS.put("CE", "&TLRflorin;");
  	EBCDIC_CHARS.put("CF", "&curren;");
  	EBCDIC_CHARS.put("D0", "&OElig;");
  	EBCDIC_CHARS.put("D1", "J");
  	EBCDIC_CHARS.put("D2", "K");
  	EBCDIC_CHARS.put("D3", "L");
  	EBCDIC_CHARS.put("D4", "M");
  	EBCDIC_CHARS.put("D5", "N");
  	EBCDIC_CHARS.put("D6", "O");
  	EBCDIC_CHARS.put("D7", "P");
  	EBCDIC_CHARS.put("D8", "Q");
  	EBCDIC_CHARS.put("D9", "R");
  	EBCDIC_CHARS.put("DA", "&THgr;");
  	EBCDIC_CHARS.put("DB", "&hexdb;");
  	EBCDIC_CHARS.put("DC", "&Lstrok;");
  	EBCDIC_CHARS.put("DD", "&Oslash;");
  	EBCDIC_CHARS.put("DE", "&lstrok;");
  	EBCDIC_CHARS.put("DF", "&oslash;");
  	EBCDIC_CHARS.put("E0", "\\");
  	EBCDIC_CHARS.put("E1", "&TLRKey;");
  	EBCDIC_CHARS.put("E2", "S");
  	EBCDIC_CHARS.put("E3", "T");
  	EBCDIC_CHARS.put("E4", "U");
  	EBCDIC_CHARS.put("E5", "V");
  	EBCDIC_CHARS.put("E6", "W");
  	EBCDIC_CHARS.put("E7", "X");
  	EBCDIC_CHARS.put("E8", "Y");
  	EBCDIC_CHARS.put("E9", "Z");
  	EBCDIC_CHARS.put("EA", "&TLRtcirc;");
  	EBCDIC_CHARS.put("EB", "&TLRttilde;");
  	EBCDIC_CHARS.put("EC", "&TLRlomacr;");
  	EBCDIC_CHARS.put("ED", "&TLRloring;");
  	EBCDIC_CHARS.put("EE", "&lowbar;");
  	EBCDIC_CHARS.put("EF", "&szlig;");
  	EBCDIC_CHARS.put("F0", "0");
  	EBCDIC_CHARS.put("F1", "1");
  	EBCDIC_CHARS.put("F2", "2");
  	EBCDIC_CHARS.put("F3", "3");
  	EBCDIC_CHARS.put("F4", "4");
  	EBCDIC_CHARS.put("F5", "5");
  	EBCDIC_CHARS.put("F6", "6");
  	EBCDIC_CHARS.put("F7", "7");
  	EBCDIC_CHARS.put("F8", "8");
  	EBCDIC_CHARS.put("F9", "9");
  	EBCDIC_CHARS.put("FA", "&hexfa;");
  	EBCDIC_CHARS.put("FB", "&hexfb;");
  	EBCDIC_CHARS.put("FC", "&hexfc;");
  	EBCDIC_CHARS.put("FD", "&hexfd;");
  	EBCDIC_CHARS.put("FE", "&hexfe;");
  	EBCDIC_CHARS.put("FF", "&hexff;");
  	
  	}
  	

  /**
   * Lowercasing first lets 'A' to 'F' match the lowercase table. binarySearch returns a
   * non-negative index only on a hit: 'B' becomes 'b' and is found at index 11, while 'g' gives a
   * negative insertion point.
   */
  public static boolean isHexDigit(char c) {
    return Arrays.binarySearch(HEX_DIGITS, Character.toLowerCase(c)) >= 0;
  }

  /**
   * Accepts exactly two characters in either case and uppercases them to match the keys, so "c1"
   * looks up "C1" and returns "A". A two-character string that is not a key, such as "zz", gets
   * null from the map. Any other length throws IllegalArgumentException, and a null argument fails
   * with NullPointerException at length().
   */
  public static String fromEbcdicHexString(String hex) {
    if (hex.length() != 2) {
	    throw new IllegalArgumentException("fromHexString requires 2 hex characters");
	  }
	  return (String) EBCDIC_CHARS.get(hex.toUpperCase());
  }
  
  /**
   * Each pair of hex digits becomes one char worth high nibble times 16 plus low nibble: "4a"
   * gives (4 << 4) | 10 = 74, the char 'J'. The chars are raw values 0 to 255 and are not decoded
   * through any charset. An empty string yields an empty result.
   */
  public static String fromHexString(String hex) {
    int length = hex.length();
    // The odd-length test on the low bit runs before the loop, so hex.charAt(i + 1) can never read
    // past the end.
    if ((length & 1) != 0) {
      throw new IllegalArgumentException("fromHexString requires an even number of hex characters");
    }
    // Sized to the exact output length, one char per two digits.
    StringBuffer buf = new StringBuffer(length / 2);

    for (int i = 0; i < length; i += 2) {
      // charToNibble throws IllegalArgumentException at the first non-hex digit, and the partial
      // result is discarded.
      buf.append((char) ((charToNibble(hex.charAt(i)) << 4) |
          (charToNibble(hex.charAt(i + 1)))));
    }

    return buf.toString();
  }
  

  /**
   * Writes two lowercase digits per byte, high nibble first, so the result is twice the array
   * length: {0x4A, -1} gives "4aff". A null array throws NullPointerException.
   */
  public static String toHexString(byte[] bytes) {
    StringBuffer buf = new StringBuffer(bytes.length * 2);

    for (int i = 0; i < bytes.length; i++) {
      // Masking before the unsigned shift drops the sign extension a negative byte gets when it is
      // promoted to int. For example, -1 becomes 0xFFFFFFFF, & 0xF0 gives 0xF0, and >>> 4 gives
      // 15, which is a valid index.
      buf.append(HEX_DIGITS[(bytes[i] & 0x00F0) >>> 4]);
      buf.append(HEX_DIGITS[bytes[i] & 0x000F]);
    }

    return buf.toString();
  }

  /**
   * Maps one digit of either case to its value 0 to 15; for example, 'C' gives 'C' - 'A' + 10 =
   * 12. Anything else, including whitespace or a sign, throws IllegalArgumentException.
   */
  private static int charToNibble(char c) {
    if ('0' <= c && c <= '9') {
      return c - '0';
    } else if ('a' <= c && c <= 'f') {
      return c - 'a' + 0xA;
    } else if ('A' <= c && c <= 'F') {
      return c - 'A' + 0xA;
    } else {
      throw new IllegalArgumentException("Invalid hex character: " + c);
    }
  }

}
