/*
 * Checks that the speedometer view builds one circular gauge per numeric column of the table's
 * first row, and that each gauge keeps in step with keys put into the view's state model. Before
 * each test the same query table is loaded. The test sets it as the view's model, puts state
 * properties, then reads back the JClass gauge parts through the gauge and extended helpers. State
 * put before setModel is applied when the gauges are built. State put afterwards must reach gauges
 * that already exist.
 */
package candle.fw.pres.adapters;

import candle.fw.model.PBasedModel;
import candle.fw.model.PBasedTable;

import com.klg.jclass.swing.gauge.JCCircularGauge;
import com.klg.jclass.swing.gauge.JCCircularNeedle;
import com.klg.jclass.swing.gauge.JCCircularTick;
import com.klg.jclass.swing.gauge.JCTickStyle;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Container;
import java.util.Vector;

import javax.swing.JLabel;

import org.junit.Before;
import org.junit.Test;

import static org.junit.Assert.*;

public class SpeedometerAdapterTest
{
  /**
   * Reassigned from a fresh request before each test, so cell edits made by one test do not reach
   * the next.
   */
  PBasedTable table;
  /**
   * JUnit builds a new test instance for each test method, so every test starts with a new view
   * and an empty state model.
   */
  SpeedometerAdapter view = new SpeedometerAdapter();
  PBasedModel state = (PBasedModel)view.getState();

  /** The table of query Q1 for host1, from the server stand-in: LOAD 90.00 on 0..100000, COUNT 1 on 0..32767. */
  @Before
  public void loadTable() throws Exception
  {
    table = TableAdapterTest.q1Table();
  }

  /**
   * The index follows the numeric columns in order: LOAD is gauge 0 and COUNT is gauge 1 for this
   * table.
   */
  JCCircularGauge gauge(int i)
  {
    return ((JCGaugeComponent)view.gauges.elementAt(i)).baseGauge;
  }

  /**
   * Null passes through, so a missing header or footer can be checked with assertNull instead of
   * throwing.
   */
  static String text(Object label)
  {
    return (label == null) ? null : ((JLabel)label).getText();
  }

  /**
   * Returns the text of the label at the given edge of the view's BorderLayout, or null when
   * nothing is placed there; that null is how a hidden header or footer shows up.
   */
  String extended(String where)
  {
    Container extender = (Container)view.getComponent();
    return text(((BorderLayout)extender.getLayout()).getLayoutComponent(where));
  }

  @Test
  public void viewShowsADialPerNumericColumnAtTheFirstRow()
  {
    // Both keys are put before setModel, to check that state already present is applied when the
    // gauges are created.
    state.putProperty("-1022", "Load by host");
    state.putProperty("-4203", Boolean.TRUE);
    view.setModel(table);

    assertEquals(2, view.gauges.size());
    assertEquals("LOAD", text(gauge(0).getHeader()));
    // The needle takes the value after the column's scale, 90.0, and the footer shows the same
    // value with two decimals.
    assertEquals(90.0, ((JCCircularNeedle)gauge(0).getNeedles().elementAt(0)).getValue(), 0);
    assertEquals(0.0, gauge(0).getScale().getMin(), 0);
    assertEquals(100000.0, gauge(0).getScale().getMax(), 0);
    assertEquals("90.00", text(gauge(0).getFooter()));
    assertEquals("COUNT", text(gauge(1).getHeader()));
    assertEquals(1.0, ((JCCircularNeedle)gauge(1).getNeedles().elementAt(0)).getValue(), 0);
    assertEquals(32767.0, gauge(1).getScale().getMax(), 0);
    assertEquals("Load by host", extended(BorderLayout.NORTH));
  }

  @Test
  public void eachStateKeyGoesToItsSetterForEveryGauge()
  {
    view.setModel(table);
    // The second colour checks that a later change replaces the first one on both gauges, not only
    // on the last one.
    state.putProperty("-4401", "#00a000");
    assertEquals(new Color(0x00a000), ((java.awt.Component)gauge(1).getScale()).getForeground());
    state.putProperty("-4401", "#0060c0");
    for (int i = 0; i < 2; i++)
      assertEquals(new Color(0x0060c0), ((java.awt.Component)gauge(i).getScale()).getForeground());

    // Both keys apply to every gauge; the loop reads only the first tick of each gauge.
    state.putProperty("-4414", "KFWz001400");
    state.putProperty("-4212", new Integer(20));
    for (int i = 0; i < 2; i++)
    {
      assertEquals(JCTickStyle.RECTANGLE, ((JCCircularTick)gauge(i).getTicks().elementAt(0)).getTickStyle());
      assertEquals(20, gauge(i).getFooter().getFont().getSize());
    }
    // FALSE hides the footer label of an existing gauge.
    state.putProperty("-4209", Boolean.FALSE);
    assertFalse(gauge(1).getFooter().isVisible());
  }

  @Test
  public void tickMarksComeFromTheModelWidenedToTheValue()
  {
    view.setModel(table);
    // setModel writes the default tick marks back into state under this key: one major mark.
    Vector marks = (Vector)state.getProperty("-4411");
    assertEquals(1, marks.size());
    assertEquals(ChartConstants.GAUGE_MAJOR_TICK_MARK_STR, ((GaugeTickMark)marks.elementAt(0)).getName());
    JCCircularTick tick = (JCCircularTick)gauge(0).getTicks().elementAt(0);
    // Each gauge gets an increment from its own column range: 10000 for LOAD's 0..100000 and 5000
    // for COUNT's 0..32767.
    assertEquals(10000.0, tick.getIncrementValue(), 0);
    assertEquals(2, tick.getPrecision());
    assertEquals(5000.0, ((JCCircularTick)gauge(1).getTicks().elementAt(0)).getIncrementValue(), 0);

    // Worked: raw 20000000 reads as 200000 at two decimals, which is above the 100000 maximum, so
    // the computed range widens to 0..200000 with increment 20000.
    table.setCell(0, 2, new Long(20000000));
    Vector values = view.createTickMarkValuesFromModel(table);
    GaugeTickMarkValues load = (GaugeTickMarkValues)values.elementAt(0);
    assertEquals("LOAD", load.getName());
    assertEquals(0.0, load.getStartValue(), 0);
    assertEquals(200000.0, load.getStopValue(), 0);
    assertEquals(20000.0, load.getIncrementValue(), 0);
    assertEquals(2, values.size());

    // The widened increment replaces the tick in place; the gauge still holds a single tick.
    state.putProperty("-4412", Boolean.TRUE);
    assertEquals(20000.0, ((JCCircularTick)gauge(0).getTicks().elementAt(0)).getIncrementValue(), 0);
    assertEquals(1, gauge(0).getTicks().size());
    // Turning the flag off recomputes from the current cell, 400000 after scaling, and gives
    // 50000, not the 10000 of the column's own range.
    table.setCell(0, 2, new Long(40000000));
    state.putProperty("-4412", Boolean.FALSE);
    assertEquals(50000.0, ((JCCircularTick)gauge(0).getTicks().elementAt(0)).getIncrementValue(), 0);
  }

  @Test
  public void tickMarksFollowAModelThatLosesItsValues()
  {
    view.setModel(table);
    // A non-numeric cell gives nothing to widen to, so both increments stay at those of the column
    // ranges.
    table.setCell(0, 2, "n/a");
    state.putProperty("-4412", Boolean.TRUE);
    assertEquals(10000.0, ((JCCircularTick)gauge(0).getTicks().elementAt(0)).getIncrementValue(), 0);
    assertEquals(5000.0, ((JCCircularTick)gauge(1).getTicks().elementAt(0)).getIncrementValue(), 0);

    // Once the table is emptied there is no first row, so setting it again builds no gauge.
    while (table.getRowCount() > 0)
      table.remove(0, 0, table.getRow(0));
    view.setModel(table);
    assertEquals(0, view.gauges.size());
  }

  @Test
  public void minorTickIsAddedToEveryGauge()
  {
    view.setModel(table);
    // The minor tick adds a second tick to each gauge and a second mark to the state's tick list.
    state.putProperty("-4425", Boolean.TRUE);
    for (int i = 0; i < 2; i++)
      assertEquals(2, gauge(i).getTicks().size());
    assertEquals(2, ((Vector)state.getProperty("-4411")).size());

    state.putProperty("-4401", "#00a000");
    // setModel rebuilds the gauges, and the colour put earlier must carry over to the new ones.
    view.setModel(table);
    assertEquals(new Color(0x00a000), ((java.awt.Component)gauge(0).getScale()).getForeground());
  }

  @Test
  public void headerAndFooterComeFromTheState()
  {
    view.setModel(table);
    // The header text alone shows nothing until -4203 is TRUE.
    state.putProperty("-1022", "Load by host");
    assertNull(extended(BorderLayout.NORTH));
    state.putProperty("-4203", Boolean.TRUE);
    assertEquals("Load by host", extended(BorderLayout.NORTH));
    // -4205 takes the place of the -1022 text in the header while the flag stays on.
    state.putProperty("-4205", "Loads");
    assertEquals("Loads", extended(BorderLayout.NORTH));
    state.putProperty("-4203", Boolean.FALSE);
    assertNull(extended(BorderLayout.NORTH));

    // The footer follows the same pattern: its text stays hidden until -4209 is TRUE.
    state.putProperty("-4210", "by agent");
    assertNull(extended(BorderLayout.SOUTH));
    state.putProperty("-4209", Boolean.TRUE);
    assertEquals("by agent", extended(BorderLayout.SOUTH));
  }
}
