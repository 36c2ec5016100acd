package candle.fw.pres;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.util.function.BooleanSupplier;

import javax.swing.AbstractButton;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import static org.junit.Assert.*;

/** Drives windows as a user would, from a test's thread. */
class SwingDriver
{
  static void waitFor(BooleanSupplier condition) throws Exception
  {
    for (int i = 0; i < 200 && !condition.getAsBoolean(); i++)
      Thread.sleep(50);
    assertTrue(condition.getAsBoolean());
  }

  static void onEdt(Runnable r) throws Exception
  {
    SwingUtilities.invokeAndWait(r);
  }

  /** The component of the container with the name, or null. */
  static Component named(Container c, String name)
  {
    for (Component child : c.getComponents())
    {
      Component found = name.equals(child.getName()) ? child : (child instanceof Container) ? named((Container)child, name) : null;
      if (found != null)
        return found;
    }
    return null;
  }

  static AbstractButton button(Container c, String text)
  {
    for (Component child : c.getComponents())
    {
      if (child instanceof AbstractButton && text.equals(((AbstractButton)child).getText()))
        return (AbstractButton)child;
      AbstractButton found = (child instanceof Container) ? button((Container)child, text) : null;
      if (found != null)
        return found;
    }
    return null;
  }

  /** Clicks the button later, since it may open a modal window. */
  static void click(AbstractButton b)
  {
    SwingUtilities.invokeLater(b::doClick);
  }

  /** The option pane shown, once there is one. */
  static JOptionPane optionPane() throws Exception
  {
    JOptionPane[] pane = new JOptionPane[1];
    waitFor(() -> (pane[0] = find(JOptionPane.class)) != null);
    return pane[0];
  }

  /** A window showing that holds the window class or the component class, or null. */
  static <T> T find(Class<T> type)
  {
    for (Window w : Window.getWindows())
      if (w.isShowing())
      {
        if (type.isInstance(w))
          return type.cast(w);
        Component c = first(w, type);
        if (c != null)
          return type.cast(c);
      }
    return null;
  }

  private static Component first(Container c, Class type)
  {
    for (Component child : c.getComponents())
    {
      Component found = type.isInstance(child) ? child : (child instanceof Container) ? first((Container)child, type) : null;
      if (found != null)
        return found;
    }
    return null;
  }
}
