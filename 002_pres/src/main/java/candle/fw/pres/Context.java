/*
 * Keeps two stores for a workspace context: a property set for the context object itself and a
 * pool for context properties, whose keys carry the type and a "Context." prefix. The constructor
 * places the pool and a name list inside the property set. A pooled putProperty writes to the pool
 * and adds each new name to that list, kept sorted. setModelObjectAvailability defers its node
 * update to the Swing event thread, and most remaining methods pass straight to the property set.
 */
package candle.fw.pres;

import candle.fw.model.MutablePBased;
import candle.fw.model.PBased;
import candle.fw.model.PBasedGraph;
import candle.fw.model.PBasedModel;
import candle.fw.model.PropertyContextPool;
import candle.fw.model.PropertyElement;
import candle.fw.model.PropertySet;
import candle.kjr.trace.Function;
import candle.kjr.trace.Unit;
import candle.kjr.trace.entryOf;
import candle.kjr.util.Typed;

import com.objectspace.jgl.Array;
import com.objectspace.jgl.algorithms.Sorting;
import com.objectspace.jgl.predicates.LessCollator;

import java.util.Enumeration;

import javax.swing.SwingUtilities;

/**
 * The current context of a workspace window. Its context properties are kept in its pool
 * ("kfw.CtxPoolRoot") under "kfw.Context:Context.<name>", their names sorted under "-2000"/"-1027";
 * it marks the objects of its window's navigator available or not.
 */
public class Context implements MutablePBased, Typed
{
  static Unit unit = null;
  static {
    unit = new Unit("Context", "candle.fw.pres", "1.0");
  } // static

  private static int instanceCount = 0;

  /**
   * Pre-increment makes the first Context built get 1 and the second get 2.
   */
  public int instanceID = ++instanceCount;
  private final PropertySet properties = new PropertySet();
  private final PropertyContextPool pool = new PropertyContextPool();
  /**
   * This is the array the constructor puts under "-1027"; the pooled putProperty adds to this
   * field.
   */
  private final Array names = new Array();
  private final Navigator navigator;

  public Context(Navigator navigator)
  {
    this.navigator = navigator;
    PropertySet known = new PropertySet();
    known.putProperty("-1027", names);
    properties.putProperty("-2000", known);
    properties.putProperty("kfw.CtxPoolRoot", pool);
  }

  public String getType()
  {
    return "kfw.Context";
  }

  /** A context property when pooled, else a property of the context object itself. */
  public Object getProperty(String name, boolean pooled)
  {
    // For example, getProperty("x", true) reads the pool key "kfw.Context:Context.x", while
    // getProperty("x", false) reads "x" from the context's own set.
    return pooled ? pool.getProperty(getType() + ":Context." + name) : properties.getProperty(name);
  }

  public void putProperty(String name, Object value, boolean pooled)
  {
    Function f = unit.entry(entryOf.Public, "putProperty(String,Object,boolean)");
    if (!pooled)
      properties.putProperty(name, value);
    else
    {
      pool.putProperty(getType() + ":Context." + name, value);
      // The contains check keeps a name out of the list twice, and the collator sort runs only
      // when a name is new, so the list stays ordered.
      if (!names.contains(name))
      {
        names.add(name);
        Sorting.sort(names, new LessCollator());
      }
    }
    f.exit();
  }

  /** Marks the navigator's object with the locator's id and type available or not. */
  public void setModelObjectAvailability(final PBasedModel locator, final boolean available, String contextId)
  {
    Function f = unit.entry(entryOf.Public, "setModelObjectAvailability(PBasedModel,boolean,String)");
    // The Runnable runs later on the event thread, so f.exit() below runs before the lookup, and
    // the lookup uses the navigator's current context at that later time.
    SwingUtilities.invokeLater(new Runnable()
    {
      public void run()
      {
        PBased object = ((PBasedGraph)navigator.getCurrentContext().getModel()).findFirstNode(locator);
        // When no node matches the locator, nothing is marked and nothing is repainted.
        if (object != null)
        {
          ((MutablePBased)object).putProperty("AVAILABLE", Boolean.valueOf(available));
          navigator.repaint();
        }
      }
    });
    f.exit();
  }

  public Object getProperty(String name)
  {
    return properties.getProperty(name);
  }

  public Object getProperty(String name, Object defaultObj)
  {
    return properties.getProperty(name, defaultObj);
  }

  public boolean containsProperty(String name)
  {
    return properties.containsProperty(name);
  }

  public PBased getProperties()
  {
    return properties;
  }

  /**
   * A context has no overriding properties, so callers always get null here.
   */
  public PBased getOverridingProperties()
  {
    return null;
  }

  public void putProperty(String name, Object value)
  {
    properties.putProperty(name, value);
  }

  public void removeProperty(String name)
  {
    properties.removeProperty(name);
  }

  public int propertyCount()
  {
    return properties.propertyCount();
  }

  public Enumeration propertyNames()
  {
    return properties.propertyNames();
  }

  public Enumeration propertyElements()
  {
    return properties.propertyElements();
  }

  public PropertyElement getPropertyElement(String name)
  {
    return properties.getPropertyElement(name);
  }
} // class Context
