package candle.kjr.util;

import java.util.Vector;

/**
 * Keeps a reference to each registered singleton or cache for the life of the program.
 */
public class SingletonManager
{
  private static final Vector singletons = new Vector();

  public static void add(Object singleton)
  {
    singletons.addElement(singleton);
  }
} // class SingletonManager
