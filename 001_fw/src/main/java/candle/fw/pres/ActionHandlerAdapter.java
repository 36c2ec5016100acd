package candle.fw.pres;

import java.util.Hashtable;

/**
 * Runs an object action (see ObjectTypeMgr.addAction) on its targets: params is the action
 * context, invocationContext the first target, event all targets.
 */
public class ActionHandlerAdapter
{
  /** The menu entry of the action, adjusted for the targets. */
  public ActionAdapter adjustAction(Hashtable params, Object invocationContext, Object[] event, ActionAdapter action)
  {
    return action;
  }

  public boolean isEnabled(Hashtable params, Object invocationContext, Object[] event)
  {
    return true;
  }

  public void execute(Hashtable params, Object invocationContext, Object[] event)
  {
  }
} // class ActionHandlerAdapter
