package candle.fw.pres;

import java.awt.Container;
import java.awt.Frame;

import javax.swing.SwingUtilities;

/**
 * Window helpers for adapters.
 */
public class WindowAdapter
{
  /** The frame that is or holds the container (a dialog's owner), or null. */
  public static Frame getFrame(Container c)
  {
    return (c instanceof Frame) ? (Frame)c : (Frame)SwingUtilities.getAncestorOfClass(Frame.class, c);
  }
} // class WindowAdapter
