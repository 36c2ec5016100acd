package candle.kjr.panel;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Objects;

/**
 * The values a panel shows and edits, by key: each as first given (initial) and as now (current).
 */
public class PanelDataPool
{
  private final HashMap initial = new HashMap();
  private final HashMap current = new HashMap();

  /** Gives the value; it is the current value too. */
  public synchronized void setInitialValue(String key, Object value)
  {
    initial.put(key, value);
    current.put(key, value);
  }

  public synchronized void setCurrentValue(String key, Object value)
  {
    current.put(key, value);
  }

  public synchronized Object getCurrentValue(String key)
  {
    return current.get(key);
  }

  /** Whether the key's current value is not its initial value. */
  public synchronized boolean isDirty(String key)
  {
    return !Objects.equals(initial.get(key), current.get(key));
  }

  /** Whether any value changed. */
  public synchronized boolean isDirty()
  {
    for (Iterator i = current.keySet().iterator(); i.hasNext();)
      if (isDirty((String)i.next()))
        return true;
    return false;
  }
} // class PanelDataPool
