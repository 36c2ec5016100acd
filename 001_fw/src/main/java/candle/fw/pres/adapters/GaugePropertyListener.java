package candle.fw.pres.adapters;

import candle.fw.model.PBasedEvent;
import candle.fw.model.PBasedModel;

/**
 * Follows a gauge view's state. A property set for the first time is a change too: the state tells
 * of it as added, so it goes to propertyChanged, where subclasses apply it.
 */
public class GaugePropertyListener implements PBasedModel.Listener
{
  public void propertyAdded(PBasedEvent evt)
  {
    propertyChanged(evt);
  }

  public void propertyRemoved(PBasedEvent evt)
  {
  }

  public void propertyChanged(PBasedEvent evt)
  {
  }
} // class GaugePropertyListener
