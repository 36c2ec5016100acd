package candle.fw.model;

import com.objectspace.jgl.Container;

/**
 * A model that holds a collection of other objects and, optionally, the data object it was built
 * from.
 */
public class PBasedContainer extends PBasedModel
{
  private Object dataObject;
  private Container container;

  public PBasedContainer()
  {
  }

  public PBasedContainer(String id)
  {
    putProperty("-1020", id);
  }

  public PBasedContainer(Object dataObject, String id)
  {
    this(id);
    this.dataObject = dataObject;
  }

  public PBasedContainer(Object dataObject, String id, String name)
  {
    this(dataObject, id);
    putProperty("-1022", name);
  }

  /*package*/ Container getContainer()
  {
    return container;
  }

  protected void setContainer(Container container)
  {
    this.container = container;
  }

  public int size()
  {
    return (container == null) ? 0 : container.size();
  }

  public boolean isEmpty()
  {
    return size() == 0;
  }

  public void clear()
  {
    if (container != null)
      container.clear();
  }

  /**
   * Takes over the other container's properties, data object and collection.
   */
  public void copy(PBasedContainer that, boolean deep)
  {
    for (java.util.Enumeration e = that.propertyElements(); e.hasMoreElements();)
    {
      PropertyElement element = (PropertyElement)e.nextElement();
      putProperty(element.getName(), element.getValue());
    }
    dataObject = that.dataObject;
    container = that.container;
  }
} // class PBasedContainer
