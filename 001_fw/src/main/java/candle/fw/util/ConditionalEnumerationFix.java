/*
 * Filters a source enumeration lazily. hasMoreElements pulls source elements until the predicate
 * accepts one and caches it. nextElement hands that element out and clears the flag, so the next
 * call searches further.
 */
package candle.fw.util;

import com.objectspace.jgl.UnaryPredicate;

import java.util.Enumeration;
import java.util.NoSuchElementException;

/**
 * Enumerates only the elements of another enumeration that the predicate accepts.
 */
public class ConditionalEnumerationFix implements Enumeration
{
  private final Enumeration source;
  private final UnaryPredicate predicate;
  private Object next;
  private boolean ready;

  public ConditionalEnumerationFix(Enumeration source, UnaryPredicate predicate)
  {
    this.source = source;
    this.predicate = predicate;
  }

  public boolean hasMoreElements()
  {
    // While an element is cached, repeated calls consume nothing. Rejected elements are used up
    // from the source and skipped.
    while (!ready && source.hasMoreElements())
    {
      Object candidate = source.nextElement();
      if (predicate.execute(candidate))
      {
        next = candidate;
        ready = true;
      }
    }
    return ready;
  }

  public Object nextElement()
  {
    if (!hasMoreElements())
      throw new NoSuchElementException();
    ready = false;
    return next;
  }
} // class ConditionalEnumerationFix
