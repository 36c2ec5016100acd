package candle.fw.pres.adapters;

import candle.fw.model.MappedEvent;
import candle.fw.model.PBasedModel;
import candle.fw.model.PBasedTree;
import candle.fw.pres.Navigator;

import com.objectspace.jgl.Array;
import com.objectspace.jgl.OrderedMap;
import com.objectspace.jgl.Pair;

import java.awt.Container;
import java.text.SimpleDateFormat;
import java.util.HashMap;

import javax.swing.JList;
import javax.swing.JScrollPane;
import javax.swing.JToolTip;
import javax.swing.ListModel;

import org.junit.Test;

import static org.junit.Assert.*;

public class EventFlyoverRendererTest
{
  static MappedEvent event(String id, String source, String time, String text, String origin) throws Exception
  {
    MappedEvent e = new MappedEvent();
    e.id = id;
    e.sourceId = source;
    e.node = "N";
    e.CTtimeStamp = "1260311093002000";
    e.timeStamp = (time == null) ? null : new SimpleDateFormat("yyyyMMddHHmmss").parse(time);
    e.text = text;
    e.severity = 5;
    e.extraMap = new HashMap();
    e.extraMap.put("ISITSTSH.ORIGINNODE", origin);
    e.extraMap.put("ISITSTSH.NODE", "N");
    return e;
  }

  @Test
  public void tipHasTheNodePathThenEachStateWithItsEventsInColumnsAndBlanksForEmptyFields() throws Exception
  {
    Navigator navigator = new Navigator();
    PBasedTree tree = new PBasedTree();
    PBasedModel root = new PBasedModel("Root", "ENTERPRISE", "R");
    PBasedModel node = new PBasedModel("Node", "MANAGED_SYSTEM", "N");
    tree.addNode(root);
    tree.addNode(node);
    tree.addEdge(root, node, null);
    navigator.getCurrentContext().setModel(tree);
    OrderedMap states = new OrderedMap();
    states.put("6Critical", new Pair("Critical", new Array(new Object[] {
      event("Disk_Full", "host:NT", "20260311094512", "disk full", "host:/var"),
      event("Blank", "", "20260311094600", "", "") })));
    MappedEvent noExtras = event("Late", "h2:NT", null, "late", "h2");
    noExtras.extraMap = null;
    states.put("7Warning", new Pair("Warning", new Array(new Object[] { noExtras })));
    node.putProperty("-1029", states);
    EventFlyoverRenderer flyover = new EventFlyoverRenderer(navigator);

    String text = flyover.getToolTipText(node);
    assertTrue(text.startsWith("R~N\nCritical\n"));
    assertTrue(text.contains("\tBlank\t<*|*>\t03/11/26 09:46:00\t0\t"));
    assertNull(flyover.getToolTipText(root));

    JToolTip tip = flyover.makeToolTip();
    tip.setTipText(text);
    ListModel rows = ((JList)((JScrollPane)((Container)tip.getComponent(0)).getComponent(0)).getViewport().getView()).getModel();
    assertEquals(7, rows.getSize());
    assertEquals("Critical", rows.getElementAt(0));
    String full = (String)rows.getElementAt(1);
    String blank = (String)rows.getElementAt(2);
    assertTrue(full.startsWith(" Disk_Full  host:NT  03/11/26 09:45:12  "));
    assertTrue(full.endsWith("  disk full  "));
    // the empty source and text are blanks as wide as their columns
    assertTrue(blank.startsWith(" Blank    "));
    assertEquals(full.indexOf("03/11/26"), blank.indexOf("03/11/26 09:46:00"));
    assertEquals(full.length(), blank.length());
    assertEquals(" ", rows.getElementAt(3));
    assertEquals("Warning", rows.getElementAt(4));
    // with no time of its own an event shows its CT time; with no extra attributes, its text all the same
    String late = (String)rows.getElementAt(5);
    assertTrue(late.startsWith(" Late       h2:NT  "));
    assertEquals(full.indexOf("03/11/26"), late.indexOf("1260311093002000"));
    assertEquals(full.indexOf("disk full"), late.indexOf("late"));
    assertEquals(" ", rows.getElementAt(6));
  }
}
