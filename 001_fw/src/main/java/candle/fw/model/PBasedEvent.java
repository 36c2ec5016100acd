package candle.fw.model;

import java.util.EventObject;

/**
 * An event about a PBased source; its context properties say what happened.
 */
public class PBasedEvent extends EventObject
{
  private final PropertySet context;

  public PBasedEvent(Object source, PropertySet context)
  {
    super(source);
    this.context = context;
  }

  public Object getProperty(String name)
  {
    return context.getProperty(name);
  }

  public PropertyElement getPropertyElement(String name)
  {
    return context.getPropertyElement(name);
  }
} // class PBasedEvent
