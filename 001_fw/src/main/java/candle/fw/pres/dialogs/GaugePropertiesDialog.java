/*
 * Builds a two-column form of labelled editors for a gauge's PBasedModel state, with one row per
 * property key. Each row's label is looked up as "GAUGE" plus the key. Each editor is first set
 * from the state, or from a default when the key is absent, and only then gets its listener, so
 * opening the dialog writes nothing back. Check boxes, combo boxes and spinners write on every
 * change, while text fields write only when Enter fires their action. Close just disposes the
 * dialog, so earlier changes stay in the state.
 */
package candle.fw.pres.dialogs;

import candle.fw.model.PBasedModel;
import candle.fw.pres.ResString;
import candle.fw.pres.adapters.ChartConstants;
import candle.kjr.util.Colors;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.GridLayout;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.image.BufferedImage;

import javax.swing.BorderFactory;
import javax.swing.DefaultListCellRenderer;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.SpinnerNumberModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * The properties of a gauge view. Each change goes straight into the view's state, whose listeners
 * redraw the gauges, the header and the footer; a text is taken on Enter.
 */
public class GaugePropertiesDialog extends JDialog
{
  /** Shows a key of a choice by its label, a colour by a swatch. */
  private static final DefaultListCellRenderer renderer = new DefaultListCellRenderer()
  {
    public Component getListCellRendererComponent(JList list, Object value, int index, boolean selected, boolean focus)
    {
      // The superclass sets the text to the key itself, so a colour entry shows its key beside the
      // swatch.
      super.getListCellRendererComponent(list, value, index, selected, focus);
      String key = (String)value;
      if (key != null && key.startsWith("#"))
      {
        // The swatch is 24 by 12 pixels; drawRect covers one pixel more than its size, so 23 by 11
        // puts the grey border on the image's outer edge.
        BufferedImage swatch = new BufferedImage(24, 12, BufferedImage.TYPE_INT_RGB);
        Graphics g = swatch.getGraphics();
        g.setColor(Colors.parseColor(key));
        g.fillRect(0, 0, 24, 12);
        g.setColor(Color.gray);
        g.drawRect(0, 0, 23, 11);
        setIcon(new ImageIcon(swatch));
      }
      else if (key != null)
        setText(ResString.getString(key));
      return this;
    }
  };

  private final PBasedModel state;
  /**
   * Zero rows lets the grid grow a row for each label and editor pair, in the order the
   * constructor adds them; the gaps are 8 pixels across and 4 down.
   */
  private final JPanel form = new JPanel(new GridLayout(0, 2, 8, 4));

  public GaugePropertiesDialog(Window owner, PBasedModel state)
  {
    super(owner, ResString.getString("GAUGE_TITLE"));
    this.state = state;
    // The title falls back to the state's "-1022" property, then to an empty string.
    text("-4205", (String)state.getProperty("-4205", state.getProperty("-1022", "")));
    check("-4203", false);
    text("-4210", (String)state.getProperty("-4210", ""));
    check("-4209", true);
    choice("-4400", ChartConstants.SCALE_TYPES, "KFWz001301");
    choice("-4401", ChartConstants.COLORS, ChartConstants.DEF_GAUGE_SCALE_COLOR_STR);
    choice("-4406", ChartConstants.NEEDLE_STYLES, "KFWz001200");
    choice("-4409", ChartConstants.COLORS, ChartConstants.DEF_GAUGE_NEEDLE_COLOR_STR);
    // Double arguments make a Double-valued model, so the spinner stores a Double that this cast
    // reads back on the next opening; the range is 0.1 to 1 in steps of 0.05, with 0.65 as the
    // default. A stored value of another type fails the cast.
    number("-4407", new SpinnerNumberModel(((Double)state.getProperty("-4407", new Double(.65))).doubleValue(), .1, 1, .05));
    // An Integer model from 1 to 40 with 12 as the default, so the value is stored back as an
    // Integer.
    number("-4408", new SpinnerNumberModel(((Integer)state.getProperty("-4408", new Integer(12))).intValue(), 1, 40, 1));
    choice("-4414", ChartConstants.TICK_TYPES, "KFWz001402");
    choice("-4405", ChartConstants.COLORS, ChartConstants.DEF_GAUGE_CENTER_COLOR_STR);
    check("-4403", true);
    form.setBorder(BorderFactory.createEmptyBorder(8, 8, 8, 8));
    JButton close = new JButton(ResString.getString("CLOSE"));
    close.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        dispose();
      }
    });
    JPanel buttons = new JPanel();
    buttons.add(close);
    getContentPane().add(form, BorderLayout.CENTER);
    getContentPane().add(buttons, BorderLayout.SOUTH);
    pack();
    setLocationRelativeTo(owner);
  }

  private void row(String key, JComponent editor)
  {
    // Each label goes in the left column and its editor in the right.
    form.add(new JLabel(ResString.getString("GAUGE" + key)));
    form.add(editor);
  }

  private void text(final String key, String value)
  {
    final JTextField field = new JTextField(value, 16);
    field.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        // Only Enter fires this, so text that is typed but not confirmed with Enter is not stored.
        state.putProperty(key, field.getText());
      }
    });
    row(key, field);
  }

  private void check(final String key, boolean byDefault)
  {
    final JCheckBox box = new JCheckBox("", ((Boolean)state.getProperty(key, Boolean.valueOf(byDefault))).booleanValue());
    box.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        state.putProperty(key, Boolean.valueOf(box.isSelected()));
      }
    });
    row(key, box);
  }

  private void choice(final String key, String[] keys, String byDefault)
  {
    final JComboBox box = new JComboBox(keys);
    // The selection is made before the listener is added, so the default is not written into the
    // state.
    box.setSelectedItem(state.getProperty(key, byDefault));
    box.setRenderer(renderer);
    box.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        state.putProperty(key, box.getSelectedItem());
      }
    });
    row(key, box);
  }

  private void number(final String key, SpinnerNumberModel model)
  {
    final JSpinner spinner = new JSpinner(model);
    spinner.addChangeListener(new ChangeListener()
    {
      public void stateChanged(ChangeEvent e)
      {
        // This fires on each step or committed edit and stores the model's own Number type.
        state.putProperty(key, spinner.getValue());
      }
    });
    row(key, spinner);
  }
} // class GaugePropertiesDialog
