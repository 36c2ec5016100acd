/*
 * Builds a form of name, description, type and command rows, and moves their values between the
 * fields and a PanelDataPool under four keys. setData shows the pool's current values, and getData
 * writes the edited values back into that same pool. The constructor names the fields so that
 * CPanel.getComponent can find them.
 */
package candle.fw.resources;

import candle.kjr.panel.CPanel;
import candle.kjr.panel.PanelDataPool;
import candle.kjr.swing.FixedLengthTextArea;
import candle.kjr.swing.FixedLengthTextField;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;

/**
 * Panel KFWi0002, a take-action command: its name (up to 16 characters, "-1022"), description
 * ("-1023"), type ("-11025", an item of the type combo) and command text ("-11000"), with a button
 * to insert a symbol into the command.
 */
public class ActionPanel extends CPanel
{
  private final FixedLengthTextField name = new FixedLengthTextField(16);
  private final JTextField description = new JTextField(30);
  private final JComboBox type = new JComboBox();
  /**
   * Holds at most 512 characters, because its document cuts off any insert that would go past
   * that.
   */
  private final FixedLengthTextArea command = new FixedLengthTextArea(512, 4, 30);
  private final JButton insertSymbol = new JButton("Insert Symbol...");

  public ActionPanel()
  {
    name.setName("nameField");
    type.setName("typeComboBox");
    command.setName("actionField");
    insertSymbol.setName("insertSymbolButton");
    addRow(new JLabel("Name:"), name);
    addRow(new JLabel("Description:"), description);
    addRow(new JLabel("Type:"), type);
    // The scroll pane wraps the area, but getComponent still finds the area because its search
    // goes into nested containers.
    addRow(new JLabel("Command:"), new JScrollPane(command));
    addRow(insertSymbol);
  }

  public void setData(PanelDataPool data)
  {
    // getData writes into the pool stored here, so getData needs setData to have run first, or
    // data is null.
    super.setData(data);
    // Each text value must be a String or the cast fails; a name over 16 characters is cut to 16
    // by the field's document.
    name.setText((String)data.getCurrentValue("-1022"));
    description.setText((String)data.getCurrentValue("-1023"));
    type.setSelectedItem(data.getCurrentValue("-11025"));
    command.setText((String)data.getCurrentValue("-11000"));
  }

  public PanelDataPool getData()
  {
    data.setCurrentValue("-1022", name.getText());
    data.setCurrentValue("-1023", description.getText());
    // Stored as the combo's item itself, which is null when nothing is selected.
    data.setCurrentValue("-11025", type.getSelectedItem());
    data.setCurrentValue("-11000", command.getText());
    return data;
  }
} // class ActionPanel
