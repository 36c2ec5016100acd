package candle.fw.pres;

import java.util.Vector;

/**
 * The context of a graph model and the adapters that show it.
 */
public class SGraphContext
{
  private Object model;
  private final Vector adapters = new Vector();

  public Object getModel()
  {
    return model;
  }

  public void setModel(Object model)
  {
    this.model = model;
    for (int i = 0; i < adapters.size(); i++)
      getAdapter(i).setModel(model);
  }

  public void addAdapter(Adapter adapter)
  {
    adapters.addElement(adapter);
    adapter.setModel(model);
  }

  public Adapter getAdapter(int index)
  {
    return (Adapter)adapters.elementAt(index);
  }
} // class SGraphContext
