package candle.fw.pres;

import java.util.EventObject;

/**
 * A user action, by its id.
 */
public class ActionAdapterEvent extends EventObject
{
  private final int action;

  public ActionAdapterEvent(ActionAdapter source, int action)
  {
    super(source);
    this.action = action;
  }

  public int getAction()
  {
    return action;
  }
} // class ActionAdapterEvent
