package candle.fw.pres;

import java.util.Vector;

/**
 * The items of a menu in order: action ids and separators (null).
 */
public class MenuDefinition
{
  private final Vector items = new Vector();

  public void addAction(int actionId)
  {
    items.addElement(new Integer(actionId));
  }

  public void addSeparator()
  {
    items.addElement(null);
  }

  public int size()
  {
    return items.size();
  }

  public Integer itemAt(int index)
  {
    return (Integer)items.elementAt(index);
  }
} // class MenuDefinition
