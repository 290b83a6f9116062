package com.rendatra.codes.utilities.xml.stream;

import java.io.IOException;
import java.io.Writer;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * This Writer parses XML as it is written and builds nested maps, lists and sets. The config maps
 * dotted tag paths such as "order.item" to "string", "int", "long", "list", "set" or "map". Tags
 * of any other type are ignored.
 */
public class XMLMapWriter extends Writer {

  private static final int BEGIN_TAG = 1;
  private static final int IN_START_TAG = 2;
  private static final int IN_END_TAG = 3;
  private static final int END_START_TAG = 4;
  private static final int END_END_TAG = 5;
  private static final int DATA = 6;

  private boolean isClosed = false;

  private final Map result = new HashMap();
  private final Map config;

  private final StringBuffer keyBuffer = new StringBuffer(8);
  private final StringBuffer valueBuffer = new StringBuffer(64);

  private final LinkedList stack = new LinkedList();

  private int state;

  public XMLMapWriter(Map config) {
    this.config = config;
    // The root element has an empty path, so top-level tags use their bare name as their config
    // path.
    stack.addLast(new MapElement("", "", result));
  }

  public Map getMap() {
    return result;
  }

  /* (non-Javadoc)
   * @see java.io.Writer#close()
   */
  public void close() throws IOException {
    isClosed = true;
  }

  /* (non-Javadoc)
   * @see java.io.Writer#flush()
   */
  public void flush() throws IOException {
  }

  /* (non-Javadoc)
   * @see java.io.Writer#write(char[], int, int)
   */
  public void write(char cbuf[], int off, int len) throws IOException {
    // Writes after close() fail, but getMap() still returns what was parsed.
    if (isClosed) throw new IOException("writer is closed.");

    for (int i = 0; i < len; i++) {
      char data = cbuf[i + off];
      switch(data) {
        case '<':   processLessThan();
                    break;
        case '>':   processGreaterThan();
                    break;
        case '/':   processSlash();
                    break;
        default:    processChar(data);
      }
    }
  }

  private String getConfigPath(String key) {
    String path = null;
    Element element = (Element)stack.getLast();
    if (stack.size() == 1) {
      path = key;
    } else {
      // A nested path extends the parent's stored path. If the parent matched through the
      // wildcard, its path is "order.*", so children look up "order.*.x".
      path = element.getPath() + "." + key;
    }

    return path;
  }

  private String getType(String path) {
    return (String)config.get(path);
  }

  private Element createElement(String key) throws IOException {
    Element parent = (Element)stack.getLast();
    String path = getConfigPath(key);
    String type = getType(path);
    if (type == null) {
      // When the exact path has no entry, the parent's wildcard entry is tried, for example
      // "order.*".
      path = getConfigPath("*");
      type = getType(path);
    }

    if ("string".equals(type)) {
      return new StringElement(key, path, parent);
    } else if ("int".equals(type)) {
      return new IntegerElement(key, path, parent);
    } else if ("long".equals(type)) {
      return new LongElement(key, path, parent);
    } else if ("list".equals(type)) {
      List list = new LinkedList();
      // The new container is attached to its parent before its children fill it.
      parent.add(key, list);
      return new CollectionElement(key, path, list);
    } else if ("set".equals(type)) {
      Collection list = new LinkedHashSet();
      parent.add(key, list);
      return new CollectionElement(key, path, list);
    } else if ("map".equals(type)) {
      Map map = new HashMap();
      parent.add(key, map);
      return new MapElement(key, path, map);
    } else {
      return new DoNothingElement(key, path);
    }
  }

  // ----------------------------------------------------------------------------
  // PROCESS CHARACTERS
  // ----------------------------------------------------------------------------


  private void processChar(char data) {
    if (state == BEGIN_TAG ||
        state == IN_START_TAG ||
        state == IN_END_TAG) {
      keyBuffer.append(data);
      if (state == BEGIN_TAG) {
        state = IN_START_TAG;
      }
    } else //data, end start end
    if (state == DATA ||
        state == END_START_TAG ||
        state == END_END_TAG) {
      state = DATA;
      // Text is kept only inside simple elements, so indentation between container tags is
      // dropped.
      if (stack.getLast() instanceof SimpleElement) {
        valueBuffer.append(data);
      }
    }
  }

  private void processGreaterThan() throws IOException {
    String val = keyBuffer.toString();

    // starting tag
    if (state == IN_START_TAG) {
      Element element = createElement(val);
      stack.addLast(element);
      state = END_START_TAG;
    } else
      // ending tag
      if (state == IN_END_TAG) {
        state = END_END_TAG;

        // set last elements data.
        Element element = (Element)stack.removeLast();
        String tag = element.getKey();
        // An element with no text adds nothing, so its key is never stored.
        if (valueBuffer.length() > 0) {
          element.add(tag, valueBuffer.toString());
        }

        // verifiy tags are ending correctly
        if (!keyBuffer.toString().equals(tag)) {
          throw new IOException("end tag was " + keyBuffer.toString() + " but expected " + tag);
        }

        keyBuffer.delete(0, keyBuffer.length());
        valueBuffer.delete(0, valueBuffer.length());

      } else {
        throw new IOException("XML file parsing error.");
      }
  }

  private void processLessThan() {
    state = BEGIN_TAG;
    keyBuffer.delete(0, keyBuffer.length());
  }

  private void processSlash() throws IOException {
    if (state == BEGIN_TAG) {
      state = IN_END_TAG;
    } else if (state == IN_START_TAG) {
      // A slash right after a tag name means a self-closing tag, which is rejected.
      throw new IOException("Feature not yet implemented, cannot handle <tag/> like tags");
    } else {
      processChar('/');
    }
  }
}
