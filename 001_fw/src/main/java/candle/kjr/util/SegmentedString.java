/*
 * Splits text at a delimiter into segments, lets segments be added at the back or taken from the
 * front, and joins them with the same delimiter.
 */
package candle.kjr.util;

import java.util.Enumeration;
import java.util.Vector;

/**
 * A string made of segments split at, and joined with, one delimiter character.
 */
public class SegmentedString
{
  private final char delimiter;
  private final Vector segments = new Vector();

  public SegmentedString(String text, char delimiter)
  {
    this.delimiter = delimiter;
    int start = 0;
    // "a::b" with ':' gives "a", "", "b"; text without the delimiter gives one segment. Empty text
    // still gives one empty segment, so toString returns the input.
    for (int i = text.indexOf(delimiter); i >= 0; i = text.indexOf(delimiter, start))
    {
      segments.addElement(text.substring(start, i));
      start = i + 1;
    }
    segments.addElement(text.substring(start));
  }

  /** An empty string of segments joined with ':'. */
  public SegmentedString()
  {
    // Starts with no segments, unlike parsing "", which yields one empty segment.
    delimiter = ':';
  }

  public void pushBack(String segment)
  {
    segments.addElement(segment);
  }

  public String toString()
  {
    StringBuffer text = new StringBuffer();
    for (int i = 0; i < segments.size(); i++)
      text.append((i > 0) ? String.valueOf(delimiter) : "").append(segments.elementAt(i));
    return text.toString();
  }

  public String popFront()
  {
    // Returns null when empty, without throwing.
    if (segments.isEmpty())
      return null;
    String front = (String)segments.elementAt(0);
    segments.removeElementAt(0);
    return front;
  }

  public Enumeration elements()
  {
    return segments.elements();
  }
} // class SegmentedString
