/*
 * Holds one request's kind, read or write type, target id type and id, its constraints and the
 * object to send. execute packs these into a HashMap, using toWire to turn property sets and jgl
 * Arrays into plain maps and lists. It sends the map through ServerConnection's call and converts
 * the reply with toModel into result. The asynchronous execute runs the same call on a new thread
 * and reports the outcome to the observer. cleanup clears the observer, constraints, object and
 * result.
 */
package candle.fw.model;

import candle.kjr.trace.Function;
import candle.kjr.trace.Unit;
import candle.kjr.trace.entryOf;

import com.objectspace.jgl.Array;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * One request to the portal server: a kind, read (0) or write (1), the id type and id of its
 * target, constraints, and for a write the object sent. The wire carries plain JDK values; the
 * reply's records become PBasedModels (Attributes for ATTRIBUTE_TYPE), its lists jgl Arrays, a map of
 * "columns" and "rows" a PBasedTable (a row given as a record has it as its properties), and a
 * TOPOLOGY reply's nodes and edges a PBasedTree.
 */
public class PBasedRequest implements Operation
{
  static Unit unit = null;
  static {
    unit = new Unit("PBasedRequest", "candle.fw.model", "1.0");
  } // static

  private final String request;
  private final int type;
  private final String idType;
  private final String id;
  private PropertySet constraints = new PropertySet();
  private Object object;
  /**
   * Set only when execute completes; null before then and after cleanup.
   */
  private Object result;
  /**
   * The worker thread reads this after the call, so removeOperationObserver before then silences
   * the report.
   */
  private OperationObserver observer;

  PBasedRequest(String request, int type, String idType, String id)
  {
    this.request = request;
    this.type = type;
    this.idType = idType;
    this.id = id;
  }

  public void putConstraint(String name, Object value)
  {
    constraints.putProperty(name, value);
  }

  public void putConstraints(PBased p)
  {
    // p must be a MutablePBased, otherwise ClassCastException.
    for (Enumeration e = ((MutablePBased)p).propertyElements(); e.hasMoreElements();)
      putConstraintElement((PropertyElement)e.nextElement());
  }

  public void putConstraintElement(PropertyElement element)
  {
    constraints.putProperty(element.getName(), element.getValue());
  }

  public void setObject(Object object)
  {
    this.object = object;
  }

  public Object getResult()
  {
    return result;
  }

  public void execute() throws Exception
  {
    Function f = unit.entry(entryOf.Public, "execute()");
    HashMap message = new HashMap();
    message.put("request", request);
    message.put("type", new Integer(type));
    message.put("idType", idType);
    message.put("id", id);
    // Both are converted, so only JDK maps, lists and plain values go to the connection.
    message.put("constraints", toWire(constraints));
    message.put("object", toWire(object));
    // record starts true here, so a top-level TOPOLOGY map becomes a tree and an ATTRIBUTE_TYPE
    // map an Attribute. If call throws, result keeps its earlier value.
    result = toModel(ServerConnection.getConnection().call(message), true);
    f.exit();
  }

  /**
   * Runs the request on its own thread and tells the observer how it ended.
   */
  public void execute(OperationObserver observer, int priority)
  {
    this.observer = observer;
    new Thread("PBasedRequest " + request)
    {
      public void run()
      {
        try
        {
          execute();
          OperationObserver o = PBasedRequest.this.observer;
          if (o != null)
            o.operationCompleted(PBasedRequest.this);
        }
        catch (Exception e)
        {
          // Only Exception is caught; an Error ends the thread without telling the observer.
          OperationObserver o = PBasedRequest.this.observer;
          if (o != null)
            o.operationFailed(PBasedRequest.this);
        }
      }
    }.start();
  }

  public void removeOperationObserver()
  {
    observer = null;
  }

  public void cleanup()
  {
    observer = null;
    constraints = null;
    object = null;
    result = null;
  }

  public String toString()
  {
    return request + "(" + type + ", " + idType + "=" + id + ", " + constraints + ")";
  }

  static Object toWire(Object value)
  {
    // A MutablePBased that is not an Array becomes a HashMap of its converted properties. Any jgl
    // Array, PBasedArray included, becomes an ArrayList of converted elements, so a row's own
    // properties are not sent. Example: a model with a -> PBasedList[x, y] gives HashMap {a ->
    // ArrayList[x, y]}.
    if (value instanceof MutablePBased && !(value instanceof Array))
    {
      HashMap map = new HashMap();
      for (Enumeration e = ((MutablePBased)value).propertyElements(); e.hasMoreElements();)
      {
        PropertyElement element = (PropertyElement)e.nextElement();
        map.put(element.getName(), toWire(element.getValue()));
      }
      return map;
    }
    if (value instanceof Array)
    {
      ArrayList list = new ArrayList();
      for (Enumeration e = ((Array)value).elements(); e.hasMoreElements();)
        list.add(toWire(e.nextElement()));
      return list;
    }
    return value;
  }

  private Object toModel(Object value, boolean record) throws InvalidObjException
  {
    // record is true at the top and inside top-level lists; nested values get false, so the
    // TOPOLOGY and ATTRIBUTE_TYPE cases apply only there.
    if (record && request.equals("TOPOLOGY") && value instanceof Map)
    {
      // a tree: its nodes, then its edges as [from guid, to guid] in their order
      PBasedTree tree = new PBasedTree();
      HashMap nodes = new HashMap();
      for (Iterator i = ((List)((Map)value).get("nodes")).iterator(); i.hasNext();)
      {
        PBasedModel node = (PBasedModel)toModel(i.next(), false);
        // Nodes are indexed by their "-1020" id so that edges can find them.
        nodes.put(node.getProperty("-1020"), node);
        tree.addNode(node);
      }
      for (Iterator i = ((List)((Map)value).get("edges")).iterator(); i.hasNext();)
      {
        List edge = (List)i.next();
        // An edge naming an id not among the nodes passes null for that end.
        tree.addEdge(nodes.get(edge.get(0)), nodes.get(edge.get(1)), null);
      }
      return tree;
    }
    // Checked before the plain map case, so any map with both keys becomes a table, even a nested
    // one.
    if (value instanceof Map && ((Map)value).containsKey("columns") && ((Map)value).containsKey("rows"))
    {
      // a table: its columns by attribute name, its rows of cells, and its other properties
      PBasedTable table = new PBasedTable();
      PBasedList columns = new PBasedList();
      for (Iterator i = ((Map)value).entrySet().iterator(); i.hasNext();)
      {
        Map.Entry entry = (Map.Entry)i.next();
        if (entry.getKey().equals("columns"))
          for (Iterator c = ((List)entry.getValue()).iterator(); c.hasNext();)
            columns.add(Attribute.getAttribute((String)c.next()));
        else if (entry.getKey().equals("rows"))
          for (Iterator r = ((List)entry.getValue()).iterator(); r.hasNext();)
          {
            Object cells = r.next();
            PBasedArray row = new PBasedArray();
            // A row given as a map becomes a PBasedModel that the row takes as its property set,
            // and its cells stay empty. A row given as a list supplies the cells in column order,
            // not converted.
            if (cells instanceof Map)
              row.setProperties((PBased)toModel(cells, false));
            else
              for (Iterator c = ((List)cells).iterator(); c.hasNext();)
                row.add(c.next());
            table.addRow(row);
          }
        else
          table.putProperty((String)entry.getKey(), toModel(entry.getValue(), false));
      }
      table.setColumns(columns);
      return table;
    }
    if (value instanceof Map)
    {
      PBasedModel model = new PBasedModel();
      for (Iterator i = ((Map)value).entrySet().iterator(); i.hasNext();)
      {
        Map.Entry entry = (Map.Entry)i.next();
        model.putProperty((String)entry.getKey(), toModel(entry.getValue(), false));
      }
      // Example: an ATTRIBUTE_TYPE reply [{..}, {..}] gives an Array of two Attributes, since
      // lists pass record on.
      return (record && request.equals("ATTRIBUTE_TYPE")) ? Attribute.make(model) : model;
    }
    if (value instanceof List)
    {
      Array array = new Array();
      // Elements keep the caller's record flag.
      for (Iterator i = ((List)value).iterator(); i.hasNext();)
        array.add(toModel(i.next(), record));
      return array;
    }
    return value;
  }
} // class PBasedRequest
