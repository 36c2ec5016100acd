package candle.fw.pres.adapters;

import candle.fw.model.Attribute;
import candle.fw.model.PBasedModel;
import candle.fw.model.PBasedTable;
import candle.fw.pres.Adapter;
import candle.fw.pres.ResString;
import candle.fw.pres.dialogs.GaugePropertiesDialog;
import candle.kjr.trace.Function;
import candle.kjr.trace.Unit;
import candle.kjr.trace.entryOf;

import com.klg.jclass.swing.gauge.JCCircularGauge;
import com.klg.jclass.swing.gauge.JCCircularNeedle;
import com.klg.jclass.swing.gauge.JCCircularScale;
import com.klg.jclass.swing.gauge.JCCircularTick;
import com.klg.jclass.swing.gauge.JCIndicatorStyle;
import com.klg.jclass.swing.gauge.JCTickStyle;
import com.objectspace.jgl.Pair;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.Arrays;
import java.util.Vector;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.SwingUtilities;

/**
 * Base of the gauge views: one gauge per numeric column of the model's first row, side by side
 * inside an AdapterExtender that shows the header and footer of the view's state. Each gauge's
 * header names its attribute, its scale spans the attribute's range and its needle and footer show
 * the value. The view's popup opens a dialog that edits the state.
 */
public abstract class GaugeAdapter extends Adapter
{
  static Unit unit = null;
  static {
    unit = new Unit("GaugeAdapter", "candle.fw.pres.adapters", "1.0");
  } // static

  int chartType;
  PBasedModel filteredMdl;
  PBasedModel state;
  Vector gauges = new Vector();
  private final JPanel panel = new JPanel(new GridLayout(1, 0));
  private final AdapterExtender extender = new AdapterExtender(this);

  /**
   * Listens to the view's state from the start: the state belongs to the view. (A subclass's
   * registerComponentListeners runs here, before its own fields are set.)
   */
  public GaugeAdapter()
  {
    extender.add(panel, BorderLayout.CENTER);
    panel.addMouseListener(new MouseAdapter()
    {
      public void mousePressed(MouseEvent e)
      {
        popup(e);
      }

      public void mouseReleased(MouseEvent e)
      {
        popup(e);
      }
    });
    registerComponentListeners();
  }

  protected abstract GaugeComponent createGaugeComponent(Attribute att);

  /** The GaugeTickMarkValues of the model's numeric columns, in column order. */
  public abstract Vector createTickMarkValuesFromModel(PBasedModel mdl);

  public Component getComponent()
  {
    return extender;
  }

  public PBasedModel getFilteredModel()
  {
    return filteredMdl;
  }

  public void updateComponentFromModel()
  {
    updateComponentFromModel((PBasedModel)getModel());
  }

  /** Makes the gauges of the model: one per GaugeTickMarkValues, with its range and first-row value. */
  public void updateComponentFromModel(PBasedModel me)
  {
    Function f = unit.entry(entryOf.Public, "updateComponentFromModel(PBasedModel)");
    filteredMdl = me;
    panel.removeAll();
    gauges.removeAllElements();
    Vector values = createTickMarkValuesFromModel(me);
    for (int i = 0; i < values.size(); i++)
    {
      GaugeTickMarkValues v = (GaugeTickMarkValues)values.elementAt(i);
      Pair column = ((PBasedTable)me).locateColumn(v.getName());
      Attribute att = (Attribute)column.first;
      double value = calcValue(att, (Number)((PBasedTable)me).getCell(0, ((Integer)column.second).intValue()));
      JCGaugeComponent comp = (JCGaugeComponent)createGaugeComponent(att);
      gauges.addElement(comp);
      JCCircularGauge gauge = comp.baseGauge;
      ((JLabel)gauge.getHeader()).setText(v.getName());
      ((JCCircularScale)gauge.getScale()).setMin(v.getStartValue());
      ((JCCircularScale)gauge.getScale()).setMax(v.getStopValue());
      ((JCCircularNeedle)gauge.getNeedles().elementAt(0)).setValue(value);
      ((JLabel)gauge.getFooter()).setText(numberToNonScientificNotationString(value, v.getPrecisionValue()));
      panel.add(gauge);
    }
    panel.revalidate();
    panel.repaint();
    f.exit();
  }

  /** The header and footer of the view. */
  public void updateComponentFromState()
  {
    extender.updateComponentFromState();
  }

  public void registerComponentListeners()
  {
    extender.registerComponentListeners();
  }

  public void deregisterComponentListeners()
  {
    extender.deregisterComponentListeners();
  }

  public void cleanup()
  {
    extender.cleanup();
  }

  /** The value a cell shows: the number under the attribute's scale ("-16016" decimal places). */
  double calcValue(Attribute att, Number value)
  {
    return Attribute.applyScale(att, value, false).doubleValue();
  }

  /** A round step of 1, 2 or 5 times a power of ten that parts the range in about ten. */
  double calcIncrement(double start, double stop)
  {
    double raw = (stop - start) / 10;
    double step = Math.pow(10, Math.floor(Math.log10(raw)));
    if (raw > 5 * step)
      return 10 * step;
    if (raw > 2 * step)
      return 5 * step;
    return (raw > step) ? 2 * step : step;
  }

  static String numberToNonScientificNotationString(double value, int precision)
  {
    return BigDecimal.valueOf(value).setScale(precision, RoundingMode.HALF_UP).toPlainString();
  }

  void printSitrakaTickMarkInfo(JCCircularGauge gauge)
  {
    Function f = unit.entry(entryOf.Private, "printSitrakaTickMarkInfo(JCCircularGauge)");
    for (int i = 0; i < gauge.getTicks().size(); i++)
    {
      JCCircularTick tick = (JCCircularTick)gauge.getTicks().elementAt(i);
      f.print("tick " + i + ": increment " + tick.getIncrementValue() + ", precision " + tick.getPrecision() + ", " + tick.getTickStyle());
    }
    f.exit();
  }

  /** The needle style of a key of ChartConstants.NEEDLE_STYLES, or null. */
  JCIndicatorStyle mapStringToNeedleStyle(String key)
  {
    int i = Arrays.asList(ChartConstants.NEEDLE_STYLES).indexOf(key);
    return (i < 0) ? null : JCIndicatorStyle.values()[i];
  }

  /** The tick type of a key of ChartConstants.TICK_TYPES, or null. */
  JCTickStyle mapStringToTickType(String key)
  {
    int i = Arrays.asList(ChartConstants.TICK_TYPES).indexOf(key);
    return (i < 0) ? null : JCTickStyle.values()[i];
  }

  String mapTickTypeToString(JCTickStyle type)
  {
    return ChartConstants.TICK_TYPES[type.ordinal()];
  }

  /** The scale's minimum in the state: the tick start ("-4421"), 0 by default. */
  double getMinFromState()
  {
    return ((Number)state.getProperty("-4421", new Double(0))).doubleValue();
  }

  /** The scale's maximum in the state: the tick stop ("-4422"), 32767 by default. */
  double getMaxFromState()
  {
    return ((Number)state.getProperty("-4422", new Double(Short.MAX_VALUE))).doubleValue();
  }

  private void popup(MouseEvent e)
  {
    if (!e.isPopupTrigger())
      return;
    JPopupMenu menu = new JPopupMenu();
    menu.add(ResString.getString("GAUGE_PROPERTIES")).addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        new GaugePropertiesDialog(SwingUtilities.getWindowAncestor(panel), (PBasedModel)getState()).setVisible(true);
      }
    });
    menu.show(panel, e.getX(), e.getY());
  }
} // class GaugeAdapter
