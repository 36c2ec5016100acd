package candle.fw.util;

import com.objectspace.jgl.ForwardIterator;

/**
 * A directed graph of nodes joined by edges.
 */
public interface Graph
{
  public Graph addNode(Object node);

  public interface Iterator extends ForwardIterator
  {
  }
} // interface Graph
