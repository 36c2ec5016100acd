package candle.kjr;

import java.awt.Component;

/**
 * Helpers for windows and memory.
 */
public class JR_Utility
{
  /** Lets the window or component take input, or not. */
  public static void setEnabled(Component component, boolean enabled)
  {
    component.setEnabled(enabled);
  }

  public static void gc()
  {
    System.gc();
  }
} // class JR_Utility
