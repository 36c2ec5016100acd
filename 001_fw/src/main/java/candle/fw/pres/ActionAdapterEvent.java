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

  /** What the action is about (see ActionAdapter.setObjSource). */
  public Object getObjSource()
  {
    return ((ActionAdapter)getSource()).getObjSource();
  }
} // class ActionAdapterEvent
