package candle.fw.model;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * A situation event that the server sends: the situation (id), its source, the managed system
 * (node) it is on and the ids of the navigator path from a root to that node, its state and
 * severity, its time (CT text, and a Date or milliseconds), text, user area, the situation's
 * extra attributes (ISITSTSH.*) and its impact path, whose entries are [id, parent id, domain,
 * type, name].
 */
public class MappedEvent extends AbstractEvent
{
  public String id;
  public String sourceId;
  public String node;
  public List path;
  public String state;
  public int severity;
  public String CTtimeStamp;
  public Object timeStamp;
  public String text;
  public Object userArea;
  public Map extraMap;
  public List impact;

  /** The event as a one-row table: situation, source, node. */
  public PBasedTable mapDataToTable()
  {
    PBasedTable table = new PBasedTable();
    PBasedArray row = new PBasedArray();
    row.add(id);
    row.add(sourceId);
    row.add(node);
    table.addRow(row);
    return table;
  }

  /** The extra attributes as a one-row table whose columns have their names as ids, or null. */
  public PBasedTable mapExtraToTable()
  {
    if (extraMap == null)
      return null;
    PBasedTable table = new PBasedTable();
    PBasedList columns = new PBasedList();
    PBasedArray row = new PBasedArray();
    for (Iterator i = extraMap.entrySet().iterator(); i.hasNext();)
    {
      Map.Entry entry = (Map.Entry)i.next();
      columns.add(new PBasedModel((String)entry.getKey(), null));
      row.add(entry.getValue());
    }
    table.setColumns(columns);
    table.addRow(row);
    return table;
  }
} // class MappedEvent
