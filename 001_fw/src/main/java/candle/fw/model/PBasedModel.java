/*
 * Extends PropertySet so that putProperty also tells the registered Listeners. A new name gives
 * propertyAdded, a different value for a present name gives propertyChanged, and null for a
 * present name gives propertyRemoved. Each put is traced through the class's Unit. The listener
 * Vector is made on first registration.
 */
package candle.fw.model;

import candle.kjr.trace.Function;
import candle.kjr.trace.Unit;
import candle.kjr.trace.entryOf;

import java.util.Enumeration;
import java.util.EventListener;
import java.util.Vector;

/**
 * A property set that tells its listeners of each property added, changed or removed; the event's
 * "-15030" is the property name. "-1020" is the id, "-1021" the type and "-1022" the name.
 */
public class PBasedModel extends PropertySet
{
  static Unit unit = null;
  static {
    unit = new Unit("PBasedModel", "candle.fw.model", "1.0");
  } // static

  public interface Listener extends EventListener
  {
    public void propertyAdded(PBasedEvent e);
    public void propertyRemoved(PBasedEvent e);
    public void propertyChanged(PBasedEvent e);
  }

  private transient Vector listeners;

  public PBasedModel()
  {
  }

  public PBasedModel(String id, String type)
  {
    // Set through putProperty, but no listener can exist yet, so nothing is told.
    putProperty("-1020", id);
    putProperty("-1021", type);
  }

  public PBasedModel(String name, String type, String id)
  {
    this(id, type);
    putProperty("-1022", name);
  }

  /** Puts each property of p. */
  public void setProperties(PBased p)
  {
    // p must be a MutablePBased, otherwise ClassCastException. Each element goes through
    // putProperty and may notify.
    for (Enumeration e = ((MutablePBased)p).propertyElements(); e.hasMoreElements();)
    {
      PropertyElement element = (PropertyElement)e.nextElement();
      putProperty(element.getName(), element.getValue());
    }
  }

  public synchronized void addPBasedListener(Listener l)
  {
    // A listener already present is not added a second time.
    if (listeners == null)
      listeners = new Vector();
    if (!listeners.contains(l))
      listeners.addElement(l);
  }

  public synchronized void removePBasedListener(Listener l)
  {
    if (listeners != null)
      listeners.removeElement(l);
  }

  public void putProperty(String name, Object value)
  {
    Function f = unit.entry(entryOf.Public, "putProperty(String,Object)");
    // existed and old are read before the put so the kind can be chosen. Null over a present value
    // gives 3, and null over an absent name gives nothing. The comparison is by identity, so an
    // equal but distinct value still counts as changed.
    boolean existed = containsProperty(name);
    Object old = getProperty(name);
    super.putProperty(name, value);
    if (value == null)
    {
      if (existed)
        notify(name, 3);
    }
    else if (!existed)
      notify(name, 1);
    else if (old != value)
      notify(name, 2);
    f.exit();
  }

  private void notify(String name, int kind)
  {
    Object[] targets;
    synchronized (this)
    {
      // No event is built when nobody listens.
      if (listeners == null || listeners.isEmpty())
        return;
      targets = listeners.toArray();
    }
    // One event is shared by all listeners; it carries only the property name.
    PropertySet context = new PropertySet(1);
    context.putProperty("-15030", name);
    PBasedEvent event = new PBasedEvent(this, context);
    for (int i = 0; i < targets.length; i++)
    {
      Listener l = (Listener)targets[i];
      if (kind == 1)
        l.propertyAdded(event);
      else if (kind == 2)
        l.propertyChanged(event);
      else
        l.propertyRemoved(event);
    }
  }
} // class PBasedModel
