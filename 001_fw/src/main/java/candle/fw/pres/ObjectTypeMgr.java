package candle.fw.pres;

import candle.fw.model.MutablePBased;
import candle.fw.model.PBased;
import candle.fw.model.PropertySet;
import candle.fw.resources.KfwBundle;
import candle.kjr.trace.Function;
import candle.kjr.trace.Unit;
import candle.kjr.trace.entryOf;
import candle.kjr.util.Typed;

import com.objectspace.jgl.Pair;

import java.util.Hashtable;
import java.util.Vector;

/**
 * Knows the object types, their plug-ins and the actions offered on the objects of each type.
 * The plug-in of the types whose name ends in "UnsignedInteger" shows a 32-bit value as unsigned
 * and reads it back as the signed value.
 */
public class ObjectTypeMgr
{
  static Unit unit = null;
  static {
    unit = new Unit("ObjectTypeMgr", "candle.fw.pres", "1.0");
  } // static

  private static final Hashtable actions = new Hashtable();

  /** A property of the object's type: "-3000" is its icon. */
  public static Object getProperty(Typed object, String key)
  {
    return key.equals("-3000") ? KfwBundle.getBundle().getImage(object.getType()) : null;
  }

  /**
   * Offers an action on the objects of the type ("SITUATION" for the events of the flyover): its
   * label is the string of labelKey, and the handler runs it.
   */
  public static void addAction(String type, String labelKey, ActionHandlerAdapter handler)
  {
    PropertySet action = new PropertySet();
    action.putProperty("-1022", labelKey);
    action.putProperty("HANDLER", handler);
    if (actions.get(type) == null)
      actions.put(type, new Vector());
    ((Vector)actions.get(type)).addElement(action);
  }

  /**
   * Adds to the menu the actions of the type of the targets' events ("-13029"), each handed to
   * the dispatcher with Pair(action, targets) as its source, as its handler adjusts and enables it.
   */
  public static void addObjectActions(Hashtable context, MenuDefinition menu, ActionDispatcher dispatcher,
                                      EventFlyoverRow[] targets, boolean unused)
  {
    Function f = unit.entry(entryOf.Public, "addObjectActions(Hashtable,MenuDefinition,ActionDispatcher,EventFlyoverRow[],boolean)");
    Vector offered = (Vector)actions.get(((PBased)targets[0].getProperty("-13029")).getProperty("-1021"));
    for (int i = 0; offered != null && i < offered.size(); i++)
    {
      PropertySet action = (PropertySet)offered.elementAt(i);
      ActionHandlerAdapter handler = (ActionHandlerAdapter)action.getProperty("HANDLER");
      ActionAdapter item = new ActionAdapter(dispatcher, i, new ResourceGroup((String)action.getProperty("-1022")));
      item.setObjSource(new Pair(action, targets));
      item.setEnabled(handler.isEnabled(context, targets[0], targets));
      dispatcher.addAction(handler.adjustAction(context, targets[0], targets, item));
      menu.addAction(i);
    }
    f.exit();
  }

  /** Runs the action, one that addObjectActions offered, on the targets. */
  public static void executeAction(Hashtable context, PropertySet action, EventFlyoverRow[] targets)
  {
    Function f = unit.entry(entryOf.Public, "executeAction(Hashtable,PropertySet,EventFlyoverRow[])");
    ((ActionHandlerAdapter)action.getProperty("HANDLER")).execute(context, targets[0], targets);
    f.exit();
  }

  /**
   * The text a type's plug-in gives for the row's (raw value, default text) pair under key, or
   * null to keep the default.
   */
  public static String getFormattedProperty(String type, String key, MutablePBased row)
  {
    Function f = unit.entry(entryOf.Public, "getFormattedProperty(String,String,MutablePBased)");
    String out = null;
    if (type.endsWith("UnsignedInteger") && row != null && row.getProperty(key) instanceof Pair)
    {
      try
      {
        long raw = Long.parseLong(((Pair)row.getProperty(key)).first.toString().trim());
        if (raw < 0)
          out = String.valueOf(raw & 0xFFFFFFFFL);
      }
      catch (NumberFormatException e)
      {
        // not a number: keep the default
      }
    }
    return (String)f.exitFunction(out);
  }

  /**
   * The raw value a type's plug-in reads from the text, or null to fall through.
   */
  public static Object toUnformattedProperty(String type, String key, MutablePBased row, String value)
  {
    Function f = unit.entry(entryOf.Public, "toUnformattedProperty(String,String,MutablePBased,String)");
    Object out = null;
    if (type.endsWith("UnsignedInteger"))
    {
      try
      {
        long unsigned = Long.parseLong(value.trim());
        if (unsigned > Integer.MAX_VALUE && unsigned <= 0xFFFFFFFFL)
          out = new Long((int)unsigned);
      }
      catch (NumberFormatException e)
      {
        // not a number: fall through
      }
    }
    return f.exitFunction(out);
  }
} // class ObjectTypeMgr
