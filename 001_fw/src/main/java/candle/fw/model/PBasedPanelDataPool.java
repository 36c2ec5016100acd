package candle.fw.model;

import candle.kjr.panel.PanelDataPool;

import java.util.Vector;

/**
 * A panel's data pool that tells its listeners, with an event whose "-15030" is "PANEL_DIRTY",
 * when a current value is put that is not the initial one.
 */
public class PBasedPanelDataPool extends PanelDataPool
{
  private final Vector listeners = new Vector();

  public void addPBasedListener(PBasedModel.Listener l)
  {
    listeners.addElement(l);
  }

  public void removePBasedListener(PBasedModel.Listener l)
  {
    listeners.removeElement(l);
  }

  public void setCurrentValue(String key, Object value)
  {
    super.setCurrentValue(key, value);
    if (!isDirty(key))
      return;
    PropertySet context = new PropertySet(1);
    context.putProperty("-15030", "PANEL_DIRTY");
    PBasedEvent event = new PBasedEvent(this, context);
    Object[] targets = listeners.toArray();
    for (int i = 0; i < targets.length; i++)
      ((PBasedModel.Listener)targets[i]).propertyChanged(event);
  }
} // class PBasedPanelDataPool
