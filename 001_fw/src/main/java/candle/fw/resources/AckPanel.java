/*
 * Fills the components from a PanelDataPool while a loading flag is raised. After that, any edit
 * goes through edited, which keeps the two mode buttons in step with what was touched and then
 * calls getData to write every value back. The pool holds the expiry interval in seconds and the
 * expiry time as a Calendar, while the spinners show whole minutes and a Date, so setData and
 * getData convert in each direction. Each radio button's state is kept as a Boolean under that
 * button's name.
 */
package candle.fw.resources;

import candle.kjr.panel.CPanel;
import candle.kjr.panel.PanelDataPool;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Calendar;
import java.util.Date;

import javax.swing.ButtonGroup;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JSpinner;
import javax.swing.JTextArea;
import javax.swing.SpinnerDateModel;
import javax.swing.SpinnerNumberModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * Panel KFW001, an event's acknowledgement: the event, its creator and times, the expiry (after an
 * interval: never, 1, 2, 8 or 24 hours or a number of minutes, held in seconds; or at a time, in hub
 * time or not) and the text. Each edit puts the values back into the pool. Components are named
 * after their pool keys.
 */
public class AckPanel extends CPanel implements ActionListener, ChangeListener, DocumentListener
{
  /**
   * Read-only keys that the constructor lays out in pairs, a subject and a time on each row.
   */
  private static final String[] SHOWN = { "EVENT_TEXT", "EVENT_TIME", "-16553", "ACK_FIRST_TIME", "-16554", "ACK_LAST_TIME" };
  /**
   * Index 5, the custom interval, goes with the minutes spinner, and edited depends on that
   * position.
   */
  private static final String[] INTERVALS = { "NEVER", "1HOUR", "2HOURS", "8HOURS", "24HOURS", "CUSTOM" };
  private static final String[] INTERVAL_LABELS = { "Never", "1 hour", "2 hours", "8 hours", "24 hours", "Minutes:" };

  private final JLabel[] shown = new JLabel[SHOWN.length];
  private final JRadioButton[] intervals = new JRadioButton[INTERVALS.length];
  private final JRadioButton interval = new JRadioButton("Expire after:");
  private final JRadioButton time = new JRadioButton("Expire at:");
  /**
   * The minimum is 0, there is no upper bound, and the step is 1.
   */
  private final JSpinner minutes = new JSpinner(new SpinnerNumberModel(new Integer(0), new Integer(0), null, new Integer(1)));
  private final JSpinner calendar = new JSpinner(new SpinnerDateModel());
  private final JCheckBox hubTime = new JCheckBox("Use hub time");
  private final JTextArea text = new JTextArea(3, 40);
  /**
   * Raised while setData fills the components, whose change events would otherwise call edited and
   * write half-loaded values into the pool.
   */
  private boolean loading = false;

  public AckPanel()
  {
    for (int i = 0; i < SHOWN.length; i++)
    {
      shown[i] = new JLabel();
      shown[i].setName(SHOWN[i]);
    }
    addRow(new JLabel("Event:"), shown[0], new JLabel("at"), shown[1]);
    addRow(new JLabel("Acknowledged by:"), shown[2], new JLabel("at"), shown[3]);
    addRow(new JLabel("Last changed by:"), shown[4], new JLabel("at"), shown[5]);
    // There are two groups: mode chooses between interval and time, and after chooses among the
    // six intervals, so one button from each group can be on.
    ButtonGroup mode = new ButtonGroup();
    ButtonGroup after = new ButtonGroup();
    mode.add(interval);
    mode.add(time);
    interval.setName("EXP_INTVL_RADIO_STATE");
    time.setName("EXP_TIME_RADIO_STATE");
    interval.addActionListener(this);
    time.addActionListener(this);
    for (int i = 0; i < INTERVALS.length; i++)
    {
      intervals[i] = new JRadioButton(INTERVAL_LABELS[i]);
      intervals[i].setName("EXP_" + INTERVALS[i] + "_RADIO_STATE");
      intervals[i].addActionListener(this);
      after.add(intervals[i]);
    }
    addRow(interval, intervals[0], intervals[1], intervals[2], intervals[3], intervals[4], intervals[5], minutes);
    minutes.setName("EXP_DURATION");
    ((JSpinner.DefaultEditor)minutes.getEditor()).getTextField().setColumns(4);
    minutes.addChangeListener(this);
    calendar.setEditor(new JSpinner.DateEditor(calendar, "yyyy-MM-dd HH:mm"));
    calendar.setName("EXP_CALENDAR");
    calendar.addChangeListener(this);
    hubTime.setName("-16557");
    hubTime.addActionListener(this);
    addRow(time, calendar, hubTime);
    text.setName("-16550");
    text.getDocument().addDocumentListener(this);
    addRow(new JLabel("Text:"), new JScrollPane(text));
  }

  public void setData(PanelDataPool data)
  {
    super.setData(data);
    loading = true;
    for (int i = 0; i < SHOWN.length; i++)
      shown[i].setText(string(SHOWN[i]));
    for (int i = 0; i < INTERVALS.length; i++)
      intervals[i].setSelected(Boolean.TRUE.equals(data.getCurrentValue("EXP_" + INTERVALS[i] + "_RADIO_STATE")));
    interval.setSelected(Boolean.TRUE.equals(data.getCurrentValue("EXP_INTVL_RADIO_STATE")));
    time.setSelected(Boolean.TRUE.equals(data.getCurrentValue("EXP_TIME_RADIO_STATE")));
    Number seconds = (Number)data.getCurrentValue("EXP_DURATION");
    // Integer division drops leftover seconds, so 5400 becomes 90 minutes and 90 seconds becomes 1
    // minute.
    minutes.setValue(new Integer((seconds == null) ? 0 : seconds.intValue() / 60));
    Calendar cal = (Calendar)data.getCurrentValue("EXP_CALENDAR");
    // With no stored time, the spinner starts at the current time.
    calendar.setValue((cal == null) ? new Date() : cal.getTime());
    hubTime.setSelected(Boolean.TRUE.equals(data.getCurrentValue("-16557")));
    text.setText(string("-16550"));
    loading = false;
  }

  private String string(String key)
  {
    Object value = data.getCurrentValue(key);
    return (value == null) ? "" : value.toString();
  }

  public PanelDataPool getData()
  {
    for (int i = 0; i < INTERVALS.length; i++)
      data.setCurrentValue("EXP_" + INTERVALS[i] + "_RADIO_STATE", Boolean.valueOf(intervals[i].isSelected()));
    data.setCurrentValue("EXP_INTVL_RADIO_STATE", Boolean.valueOf(interval.isSelected()));
    data.setCurrentValue("EXP_TIME_RADIO_STATE", Boolean.valueOf(time.isSelected()));
    // Minutes go back as seconds, so 90 becomes 5400.
    data.setCurrentValue("EXP_DURATION", new Integer(((Number)minutes.getValue()).intValue() * 60));
    Calendar cal = Calendar.getInstance();
    cal.setTime((Date)calendar.getValue());
    data.setCurrentValue("EXP_CALENDAR", cal);
    data.setCurrentValue("-16557", Boolean.valueOf(hubTime.isSelected()));
    data.setCurrentValue("-16550", text.getText());
    return data;
  }

  /** An edit: choosing an interval or minutes chooses expiry after an interval, setting a time expiry at it. */
  private void edited(Object source)
  {
    // Ignores the events that setData raises and any edit made before there is a pool.
    if (loading || data == null)
      return;
    // Changing the minutes picks the custom interval; setSelected raises no action event, so this
    // does not call edited again.
    if (source == minutes)
      intervals[5].setSelected(true);
    // Any radio button other than time, including the interval mode button itself, selects
    // interval mode; a text edit changes neither mode.
    if (source == minutes || source instanceof JRadioButton && source != time)
      interval.setSelected(true);
    else if (source == calendar || source == hubTime)
      time.setSelected(true);
    // Writes every value back, not only the one that was edited.
    getData();
  }

  public void actionPerformed(ActionEvent e)
  {
    edited(e.getSource());
  }

  public void stateChanged(ChangeEvent e)
  {
    edited(e.getSource());
  }

  public void insertUpdate(DocumentEvent e)
  {
    edited(text);
  }

  public void removeUpdate(DocumentEvent e)
  {
    edited(text);
  }

  /**
   * An attribute change leaves the text as it is, so nothing is written.
   */
  public void changedUpdate(DocumentEvent e)
  {
  }
} // class AckPanel
