package candle.fw.pres;

import java.util.Vector;

/**
 * Holds the actions of a menu and hands each chosen one to its listeners.
 */
public class ActionDispatcher
{
  private final Vector actions = new Vector();
  private final Vector listeners = new Vector();

  public void addAction(ActionAdapter action)
  {
    actions.addElement(action);
  }

  public ActionAdapter getAction(int actionId)
  {
    for (int i = 0; i < actions.size(); i++)
      if (((ActionAdapter)actions.elementAt(i)).getActionId() == actionId)
        return (ActionAdapter)actions.elementAt(i);
    return null;
  }

  public void addListener(ActionAdapterListener listener)
  {
    listeners.addElement(listener);
  }

  /** Drops the listeners. */
  public void removeListener()
  {
    listeners.removeAllElements();
  }

  void dispatch(ActionAdapterEvent e)
  {
    for (int i = 0; i < listeners.size(); i++)
      ((ActionAdapterListener)listeners.elementAt(i)).actionPerformed(e);
  }
} // class ActionDispatcher
