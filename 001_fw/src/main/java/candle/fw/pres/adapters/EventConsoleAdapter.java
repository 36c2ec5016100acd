package candle.fw.pres.adapters;

import candle.fw.model.MappedEvent;
import candle.fw.model.PBased;
import candle.fw.model.PBasedArray;
import candle.fw.model.PBasedList;
import candle.fw.model.PBasedModel;
import candle.fw.model.PBasedTable;
import candle.fw.model.PropertySet;
import candle.fw.pres.ResString;
import candle.fw.pres.ThresholdMap;
import candle.kjr.trace.Function;
import candle.kjr.trace.Unit;
import candle.kjr.trace.entryOf;
import candle.kjr.util.Threshold;

import com.objectspace.jgl.Array;
import com.objectspace.jgl.Container;
import com.objectspace.jgl.OrderedMap;
import com.objectspace.jgl.Pair;

import java.text.SimpleDateFormat;
import java.util.Enumeration;
import java.util.List;

import javax.swing.table.TableColumn;

/**
 * The event console: the situation events on an object and below it (its "-1029"), a row each
 * with state, situation, source, time, text and impact. The impact cell shows the root of the
 * event's impact chain, with an arrow when there is a chain; clicking it opens the chain in a combo.
 */
public class EventConsoleAdapter extends TableAdapter
{
  static Unit unit = null;
  static {
    unit = new Unit("EventConsoleAdapter", "candle.fw.pres.adapters", "1.0");
  } // static

  private static final String[] COLUMNS = { "EVENT_STATE", "EVENT_ID", "EVENT_SOURCE", "EVENT_TIME", "EVENT_TEXT", "EVENT_IMPACT" };
  static final int IMPACT = 5;

  public EventConsoleAdapter()
  {
    table.setDefaultEditor(Object.class, null); // only the impact column is edited
  }

  protected boolean isEditable()
  {
    return true;
  }

  /** Lists the events of the object. */
  public void setEvents(PBased object)
  {
    Function f = unit.entry(entryOf.Public, "setEvents(PBased)");
    PBasedTable rows = new PBasedTable();
    PBasedList columns = new PBasedList();
    for (int c = 0; c < COLUMNS.length; c++)
      columns.add(new PBasedModel(ResString.getString(COLUMNS[c]), "EVENT_COLUMN", COLUMNS[c]));
    rows.setColumns(columns);
    SimpleDateFormat format = new SimpleDateFormat(ResString.getString("KFW0092"));
    OrderedMap states = (OrderedMap)object.getProperty("-1029");
    for (Enumeration s = (states == null) ? null : states.elements(); s != null && s.hasMoreElements();)
    {
      Pair state = (Pair)s.nextElement();
      Threshold threshold = ThresholdMap.getThreshold((String)state.first);
      for (Enumeration e = ((Container)state.second).elements(); e.hasMoreElements();)
      {
        MappedEvent event = (MappedEvent)e.nextElement();
        PBasedArray row = new PBasedArray();
        row.add((threshold == null) ? state.first : threshold);
        row.add(event.id);
        row.add(event.sourceId);
        row.add(format.format(event.timeStamp));
        row.add(event.text);
        row.add(new EventConsoleImpactTreeModel(impactRoot(event)));
        rows.addRow(row);
      }
    }
    setModel(rows);
    f.exit();
  }

  /**
   * The root of the event's impact chain: the first entry of its impact path, which the others
   * follow, or its node when it has none.
   */
  static EventConsoleImpactTreeNode impactRoot(MappedEvent event)
  {
    if (event.impact == null || event.impact.isEmpty())
      return new EventConsoleImpactTreeNode(event.node, "", event.node, null);
    Array path = new Array();
    for (int i = 0; i < event.impact.size(); i++)
      path.add(new Array(((List)event.impact.get(i)).toArray()));
    Array root = (Array)path.at(0);
    return new EventConsoleImpactTreeNode((String)root.at(4), (String)root.at(3), (String)root.at(2), path);
  }

  public void updateComponentFromModel()
  {
    super.updateComponentFromModel();
    for (int c = 0; c < table.getColumnCount(); c++)
    {
      TableColumn column = table.getColumnModel().getColumn(c);
      if (column.getModelIndex() == IMPACT)
        column.setCellEditor(new EventConsoleImpactCellEditor(this));
    }
  }

  /** Selects the row of the event (its "-1020" situation and "-16502" source) and shows this view. */
  public void eventSelected(PBased target, PropertySet event)
  {
    Function f = unit.entry(entryOf.Public, "eventSelected(PBased,PropertySet)");
    for (int r = 0; r < table.getRowCount(); r++)
      if (table.getModel().getValueAt(r, 1).equals(event.getProperty("-1020"))
          && table.getModel().getValueAt(r, 2).equals(event.getProperty("-16502")))
      {
        table.setRowSelectionInterval(r, r);
        table.scrollRectToVisible(table.getCellRect(r, 0, true));
        getWorkspace().showView(this);
      }
    f.exit();
  }

  /**
   * Told that the impact editor sizes its column; this view keeps no column widths of its own,
   * so it has nothing to tell apart from a resize by the user.
   */
  public void setIsSizing(boolean isSizing)
  {
  }
} // class EventConsoleAdapter
