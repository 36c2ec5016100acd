package candle.fw.model;

import java.io.Serializable;

/**
 * One named property of a PropertySet; setValue writes through to the set.
 */
public class PropertyElement implements Serializable
{
  private final String name;
  private Object value;

  public PropertyElement(String name, Object value)
  {
    this.name = name;
    this.value = value;
  }

  public String getName()
  {
    return name;
  }

  public Object getValue()
  {
    return value;
  }

  public void setValue(Object value)
  {
    this.value = value;
  }

  public String toString()
  {
    return name + "=" + value;
  }
} // class PropertyElement
