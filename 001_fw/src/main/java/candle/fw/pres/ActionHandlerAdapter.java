package candle.fw.pres;

import java.util.Hashtable;

/**
 * The handler of an object action: it may adjust the action's look, decides whether the action is
 * offered, and carries it out. params holds the caller's properties, invocationContext the object
 * acted on.
 */
public abstract class ActionHandlerAdapter
{
  public ActionHandlerAdapter()
  {
  }

  /** The action as shown; unchanged here. */
  public ActionAdapter adjustAction(Hashtable params, Object invocationContext, Object[] event, ActionAdapter action)
  {
    return action;
  }

  /** Whether the action is offered; always here. */
  public boolean isEnabled(Hashtable params, Object invocationContext, Object[] event)
  {
    return true;
  }

  public abstract void execute(Hashtable params, Object invocationContext, Object[] event);
} // class ActionHandlerAdapter
