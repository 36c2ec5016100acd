package candle.fw.pres;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Icon;

/**
 * A user action bound to an id and its resources; choosing it hands an ActionAdapterEvent to the
 * dispatcher's listeners.
 */
public class ActionAdapter extends AbstractAction
{
  private final ActionDispatcher dispatcher;
  private final int actionId;
  private Object objSource;

  public ActionAdapter(ActionDispatcher dispatcher, int actionId, ResourceGroup resources)
  {
    super(resources.getLabel(), resources.getIcon());
    this.dispatcher = dispatcher;
    this.actionId = actionId;
  }

  public int getActionId()
  {
    return actionId;
  }

  public Icon getIcon()
  {
    return (Icon)getValue(SMALL_ICON);
  }

  public void setIcon(Icon icon)
  {
    putValue(SMALL_ICON, icon);
  }

  /** What the action is about, handed on with its events. */
  public Object getObjSource()
  {
    return objSource;
  }

  public void setObjSource(Object objSource)
  {
    this.objSource = objSource;
  }

  public void actionPerformed(ActionEvent e)
  {
    dispatcher.dispatch(new ActionAdapterEvent(this, actionId));
  }
} // class ActionAdapter
