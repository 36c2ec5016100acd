package candle.fw.pres.adapters;

import candle.fw.model.MappedEvent;
import candle.fw.model.PBased;
import candle.fw.model.PBasedArray;
import candle.fw.model.PBasedEvent;
import candle.fw.model.PBasedList;
import candle.fw.model.PBasedModel;
import candle.fw.model.PBasedTable;
import candle.fw.model.PropertySet;
import candle.fw.pres.ActionAdapterEvent;
import candle.fw.pres.ActionDispatcher;
import candle.fw.pres.AdapterInputEvent;
import candle.fw.pres.EventFlyoverRow;
import candle.fw.pres.MenuDefinition;
import candle.fw.pres.ObjectTypeMgr;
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
import java.util.Hashtable;
import java.util.List;

import javax.swing.SwingUtilities;
import javax.swing.table.TableColumn;

/**
 * The event console: the situation events on an object and below it (its "-1029"), a row each
 * with state, situation, source, time, text and impact. The impact cell shows the root of the
 * event's impact chain, with an arrow when there is a chain; clicking it opens the chain in a combo.
 * The popup of a row offers the actions of events.
 */
public class EventConsoleAdapter extends TableAdapter
{
  static Unit unit = null;
  static {
    unit = new Unit("EventConsoleAdapter", "candle.fw.pres.adapters", "1.0");
  } // static

  private static final String[] COLUMNS = { "EVENT_STATE", "EVENT_ID", "EVENT_SOURCE", "EVENT_TIME", "EVENT_TEXT", "EVENT_IMPACT" };
  static final int IMPACT = 5;
  private PBasedModel.Listener listener;

  public EventConsoleAdapter()
  {
    table.setDefaultEditor(Object.class, null); // only the impact column is edited
  }

  protected boolean isEditable()
  {
    return true;
  }

  /**
   * Lists the events of the object, and lists them again each time the navigator puts on it the
   * events the server sends, until this view is taken out of its window.
   */
  public void setEvents(final PBased object)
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
        row.putProperty("EVENT", event);
        rows.addRow(row);
      }
    }
    setModel(rows);
    if (listener == null && object instanceof PBasedModel)
    {
      listener = new PBasedModel.Listener()
      {
        public void propertyAdded(PBasedEvent e)
        {
          propertyChanged(e);
        }

        public void propertyRemoved(PBasedEvent e)
        {
          propertyChanged(e);
        }

        public void propertyChanged(PBasedEvent e)
        {
          if (!table.isDisplayable())
            ((PBasedModel)object).removePBasedListener(this);
          else if ("-1029".equals(e.getProperty("-15030")))
            setEvents(object);
        }
      };
      ((PBasedModel)object).addPBasedListener(listener);
    }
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

  /** The popup of an event offers the actions of events, as the flyover's does. */
  public void buildPopup(MenuDefinition menu, ActionDispatcher dispatcher, AdapterInputEvent event)
  {
    int row = table.rowAtPoint(event.getMouseEvent().getPoint());
    if (row >= 0)
      ObjectTypeMgr.addObjectActions(actionContext(), menu, dispatcher, new EventFlyoverRow[] { target(row) }, false);
    super.buildPopup(menu, dispatcher, event);
  }

  public void actionPerformed(ActionAdapterEvent e)
  {
    if (e.getObjSource() instanceof Pair)
      ObjectTypeMgr.executeAction(actionContext(), (PropertySet)((Pair)e.getObjSource()).first,
                                  (EventFlyoverRow[])((Pair)e.getObjSource()).second);
    else
      super.actionPerformed(e);
  }

  private Hashtable actionContext()
  {
    Hashtable context = new Hashtable();
    context.put("WORKSPACE", getWorkspace());
    context.put("-18007", SwingUtilities.getRoot(table));
    return context;
  }

  /** The event of the row, with the keys a flyover row of it has. */
  private EventFlyoverRow target(int row)
  {
    MappedEvent event = (MappedEvent)((PBased)((TableModelAdapter)table.getModel()).getRow(row)).getProperty("EVENT");
    PBasedModel model = new PBasedModel(event.id + "@" + event.sourceId, "SITUATION", event.id);
    model.putProperty("-5007", event.node);
    EventFlyoverRow target = new EventFlyoverRow();
    target.putProperty("-1020", event.id);
    target.putProperty("-16502", event.sourceId);
    target.putProperty("-16503", event.text);
    target.putProperty("-16506", (event.userArea == null) ? "" : event.userArea.toString().substring(0, 1));
    target.putProperty("-13029", model);
    for (java.util.Iterator i = event.extraMap.entrySet().iterator(); i.hasNext();)
    {
      java.util.Map.Entry entry = (java.util.Map.Entry)i.next();
      target.putProperty((String)entry.getKey(), entry.getValue());
    }
    return target;
  }

  /**
   * Told that the impact editor sizes its column; this view keeps no column widths of its own,
   * so it has nothing to tell apart from a resize by the user.
   */
  public void setIsSizing(boolean isSizing)
  {
  }
} // class EventConsoleAdapter
