package com.rendatra.codes.utilities;

import java.io.IOException;
import java.io.Reader;
import java.io.StringReader;
import java.io.StringWriter;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.StringTokenizer;

/**
 * Provides utility functions for working with 
 * character sequences.
 * 
 */
public final class StringUtil {

  /**
   * Private constructor.
   */
  private StringUtil() 
  {
  }

  /**
   * Utility method that returns a boolean indication as to 
   * whether an input string is or is not a null reference, or is 
   * empty after trimming.
   * @param value input string to check.
   * @return (true) if null or empty string else (false)
   */
  public static final boolean isNullOrEmpty(String value) {
    // Whitespace-only input also counts as empty, so "  " returns true.
    return ((value == null) || (value.trim().equals("")));  
  }  

  /**
   * Utility method that returns a comma separated String 
   * using elements in the passed in Collection.  
   * @param collection collection of objects.
   * @param addQuotes objects will be quoted with single quotes when true.
   * @return comma separated String of elements in Collection object.
   */
  public static final String createString(Collection collection, boolean addQuotes) 
  {
    // The capacity is a guess of ten characters per element and grows as needed. An empty
    // collection gives "".
    StringBuffer buffer = new StringBuffer(collection.size() * 10);
    Iterator iter = collection.iterator();

    while (iter.hasNext()) 
    {
      if (addQuotes) 
        buffer.append("'");
  
      // A null element is written as "null".
      buffer.append(iter.next());
  
      if (addQuotes)
        buffer.append("'");
  
      // The separator goes only between elements, so [a, b] with quotes gives "'a', 'b'".
      if (iter.hasNext())
        buffer.append(", ");
    }
  
    return buffer.toString();
  }  

  /**
   * Returns new String object in which Browser special characters are converted to escape sequences.
   * @param input String to escape.
   * @return new escaped String.
   */
  public static final String escape(String input) 
  {
    
    // Null, empty and whitespace-only input all give "", so spaces alone are never encoded.
    if (StringUtil.isNullOrEmpty(input)) {
      return "";
    }
    
    StringBuffer sb = new StringBuffer(input.length() * 2);
    // With delimiters returned, each special character comes back as its own token, while runs of
    // other characters pass through whole. For example "a b/c" becomes "a+b%2Fc".
    StringTokenizer tok = new StringTokenizer(input, "?/=&+% ", true);

    while (tok.hasMoreTokens()) {
      String c = tok.nextToken();

      if (c.equals("?")) 
        c = "%3F";
      else if (c.equals("/"))
        c = "%2F";
      else if (c.equals("=")) 
        c = "%3D";
      else if (c.equals("&")) 
        c = "%26";
      else if (c.equals("+")) 
        c = "%2B";
      else if (c.equals("%")) 
        c = "%25";
      else if (c.equals(" "))  
        c = "+";

      sb.append(c);
    }

    return sb.toString();
  }

  /**
   * ASCII to Integer Convert.
   * @param aNumber number.
   * @return converted int value, or 0 if it cannot be parsed.
   */
  public static int atoi(String aNumber) 
  {
    int num;

    try 
    {
      // Any failure, including null or "12a", gives 0, so a result of 0 cannot be told apart from
      // a parsed "0".
      num = Integer.parseInt(aNumber);
    } 
    catch (Exception aException) 
    {
      num = 0;
    }

    return num;
  }

  /** 
   * Left Pad Number.
   * @param number number to pad.
   * @param padLen desired length.
   * @param padChar character to use.
   * @return String of left pad numbers.
   */
  public static final String lPad(long number, int padLen, char padChar)
  {
    StringBuffer buffer = new StringBuffer(padLen);
    buffer.append((new Long(number)).toString());

    while (buffer.length() < padLen)
      buffer.insert((number < 0) ? 1 : 0, padChar);

    return buffer.toString();
  }

  /**
   * Remove specified character from String.
   * @param source original string to search.
   * @param remove Character to remove
   * @return String new source string with specified character removed.
   */
  public static final String removeChar(String source, char remove)
  {
    int len = source.length();
    StringBuffer buffer = new StringBuffer(len);

    for (int i = 0; i < len; i++)
    {   
      char c = source.charAt(i);
      if (c != remove) 
        buffer.append(c);
    }

    return buffer.toString();
  }

  /**
   * Remove any number of occurrences of a string of characters.
   * @param source original string to search
   * @param remove characters to remove
   * @return String new source string with specified characters removed
   */
  public static final String removeChars(String source, String remove)
  {
    String value = source;

    for (int i = 0; i < remove.length(); ++i) 
    {
        // Each character of remove is stripped everywhere on its own, and the string is not
        // matched as a whole. removeChars("a-b_c", "-_") gives "abc".
        value = removeChar(value, remove.charAt(i));
    }

    return value;
  }

  /**
   * Replaces every occurrence of the specified target with the replacement.
   * @param source original string to search.
   * @param target character(s) to search for.
   * @param replacement replacement string.
   * @return String new with replaced content.
   */
  public static final String replace(String source, String target, String replacement)
  {
    int index = -1;
    int tLen = target.length();
    StringBuffer buffer;
    String value = source;

    // An empty target would match at every position without advancing, so it is treated as no
    // match and the source comes back unchanged.
    index = (tLen == 0) ? -1 : source.indexOf(target);
    
    if (index != -1) 
    {
      int previous = 0;
      buffer = new StringBuffer(source.length() * 2);

      while (index != -1)
      {
        buffer.append(source.substring(previous, index));
        buffer.append(replacement);
        // The search resumes after the whole match, so matches never overlap and replacement text
        // is never rescanned. replace("aaa", "aa", "b") gives "ba".
        previous = index + tLen;
        index = source.indexOf(target, previous);
      }

      buffer.append(source.substring(previous));
      value = buffer.toString();
    }

    return value;
  }

  /**
   * Method replaceVariables.
   * @param source source string.
   * @param varMap map of replacements used to find and replace tokens.
   * @param delimChar variables delimiting character to use such as [ . . .
   * @return String new with replaced content.
   */
  public static final String replaceVariables(String source, String[][] varMap, char delimChar)
  {
    Map map = new HashMap(varMap.length);

    for (int i = 0; i < varMap.length; ++i)
    {
      // Each row must be a {name, value} pair. A later row with the same name overwrites an
      // earlier one.
      if (varMap[i].length != 2)
        throw new IllegalArgumentException("incorrect inner dimension on array, must be 2.");
    
      map.put(varMap[i][0], varMap[i][1]);
    }

    return replaceVariables(source, map, delimChar);
  }

  /**
   * Method replaceVariables. Given a 
   *            marked up source string, parse the source string, and replace 
   *            those variables contained in the variables map with the 
   *            value associated with that variable key. Remove the variable 
   *            markup and place the value in the return String.  
   * @param source source string.
   * @param variables map of replacements used to find and replace tokens.
   * @param delimiter variables delimiting character to use such as [ . . 
   * @throws RuntimeException if the specified delimiter variable was encountered in the 
   *             source stream, however was an unknown variable.
   * @return String new with replaced content.
   */
  public static final String replaceVariables (String source, Map variables, char delimiter)
  {
    if (source == null)
    {
      throw new IllegalArgumentException("source cannot be null.");
    }

    if (variables == null)
    {
      throw new IllegalArgumentException("variables cannot be null.");      
    }

    StringWriter writer = new StringWriter();
    Reader reader = new StringReader(source);
    boolean outsideVariable = true;
    StringBuffer varBuffer = new StringBuffer(16);

    int i;
    try
    {
      while ((i = reader.read()) != -1) 
      {

        // The same character opens and closes a name, so "x[a]y" cannot be used. With '[' as the
        // delimiter and a=1, "x[a[y" gives "x1y". There is no escape for a literal delimiter.
        if ((i == delimiter) && outsideVariable) 
        {
          outsideVariable = false;
          continue;
        }

        if ((i == delimiter) && !outsideVariable)
        {
          outsideVariable = true;
          String s = (String)variables.get(varBuffer.toString());
          // A name missing from the map aborts the whole call, and no partial result is returned.
          if (s == null)
            throw new RuntimeException("unknown token " + varBuffer.toString());
          writer.write(s);

          // The name buffer is cleared so the next variable starts empty.
          varBuffer.delete(0, varBuffer.length());

          continue;
        }

        if (!outsideVariable) 
        {
          varBuffer.append((char)i);
          continue;
        }

        writer.write(i);
      }

      // a delimiter that is never closed is kept as text
      if (!outsideVariable)
        writer.write(delimiter + varBuffer.toString());

      writer.flush();
      writer.close();
      reader.close();
    }
    catch (IOException e)
    {
      throw new RuntimeException(e.getMessage());
    }

    return  writer.getBuffer().toString();
  }

 
  /**
   * Utility method that takes source, and converts it to the
   * String of the specified size by adding as many appendCharacter(s) 
   * as necessary to the right of source.
   * @param source String to use
   * @param size size string should be padded to.
   * @param appendCharacter character to append.
   * @return new padded String.
   */
  public static final String sRPad(String source, int size, char appendCharacter)
  {
    StringBuffer paddedString = new StringBuffer(size);

    paddedString.append(source);

    // A source that already has at least size characters comes back unchanged and is never cut.
    // The same holds for sLPad.
    while (paddedString.length() < size) 
    {
      paddedString.append(appendCharacter);
    }

    return paddedString.toString();
  }

  /**
   * Utility method that takes source, and converts it to the
   * String of the specified size by adding as many appendCharacter(s) 
   * as necessary to the left of source.
   * @param source String to use
   * @param size size string should be padded to.
   * @param appendCharacter character to append.
   * @return new padded String.
   */
  public static final String sLPad(String source, int size, char appendCharacter)
  {
    StringBuffer paddedString = new StringBuffer(size);

    paddedString.append(source);

    while (paddedString.length() < size) 
    {
      paddedString.insert(0, appendCharacter);
    }

    return paddedString.toString();
  }

  /**
   * Truncates a string to the specified maximum length.
   *
   * @param input input string
   * @param maxLength maximum length.
   * @return new truncated String.
   */
  public static final String truncate(String input, int maxLength)
  {
    String result = null;

    if (input == null)
    {
      throw new IllegalArgumentException("input string cannot be null");
    }

    if (maxLength < 0)
    {
      throw new IllegalArgumentException("max size must be >= 0");
    }

    int end = maxLength;

    if (end > input.length())
      end = input.length();

    // A maxLength greater than the input length returns the whole input.
    result = input.substring(0, end);

    return result;
  }

}
