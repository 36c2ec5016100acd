package candle.fw.pres;

import java.awt.Component;
import java.awt.Cursor;
import java.awt.Window;
import java.util.Hashtable;

import javax.swing.SwingUtilities;

/**
 * Shows a busy cursor on a window for as long as any of its loads is running.
 */
public class UIFeedbackMgr
{
  private static final Hashtable busyCounts = new Hashtable();
  private static Cursor busyCursor = null;

  /** The cursor shown while busy; null for the wait cursor. */
  public static void setForegroundBusyCursor(Cursor cursor)
  {
    busyCursor = cursor;
  }

  /** As setForegroundBusy(component, busy); the two flags make no difference here. */
  public static void setForegroundBusy(Component component, boolean busy, boolean b1, boolean b2)
  {
    setForegroundBusy(component, busy);
  }

  public static synchronized void setForegroundBusy(Component component, boolean busy)
  {
    Window window = (component instanceof Window) ? (Window)component : SwingUtilities.getWindowAncestor(component);
    if (window == null)
      return;
    Integer count = (Integer)busyCounts.get(window);
    int n = Math.max(0, ((count == null) ? 0 : count.intValue()) + (busy ? 1 : -1));
    busyCounts.put(window, new Integer(n));
    window.setCursor((n > 0 && busyCursor != null) ? busyCursor
                     : Cursor.getPredefinedCursor((n > 0) ? Cursor.WAIT_CURSOR : Cursor.DEFAULT_CURSOR));
  }

  /** As setForegroundBusy(component, busy); the flag changes nothing here. */
  public static void setForegroundBusy(Component component, boolean busy, boolean flag)
  {
    setForegroundBusy(component, busy);
  }
} // class UIFeedbackMgr
