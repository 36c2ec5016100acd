package candle.fw.pres.adapters;

import candle.fw.pres.Adapter;
import candle.kjr.trace.Function;
import candle.kjr.trace.Unit;
import candle.kjr.trace.entryOf;

import ice.storm.StormBase;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;

import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.JToolBar;
import javax.swing.SwingUtilities;

/**
 * The browser view: the page at the location its model holds, under a toolbar with the location
 * field (Enter shows the location typed) and a button that opens the print preview.
 */
public class BrowserAdapter extends Adapter implements ActionListener
{
  static Unit unit = null;
  static {
    unit = new Unit("BrowserAdapter", "candle.fw.pres.adapters", "1.0");
  } // static

  private static final String VIEWPORT = "main";

  private final StormBase browser = new StormBase();
  final ToolBarContainer toolBar = new ToolBarContainer();
  private final JPanel panel = new JPanel(new BorderLayout());

  public BrowserAdapter()
  {
    toolBar.location.addActionListener(this);
    toolBar.print.addActionListener(this);
    panel.add(toolBar, BorderLayout.NORTH);
    panel.add(new JScrollPane(browser.createViewport(VIEWPORT).getComponent()), BorderLayout.CENTER);
  }

  public Component getComponent()
  {
    return panel;
  }

  /** Shows the page at the location the model holds. */
  public void updateComponentFromModel()
  {
    Function f = unit.entry(entryOf.Public, "updateComponentFromModel()");
    String location = (getModel() == null) ? "" : getModel().toString();
    toolBar.location.setText(location);
    try
    {
      if (location.length() > 0)
        browser.renderContent(location, VIEWPORT);
    }
    catch (IOException e)
    {
      f.print("cannot show " + location + ": " + e);
      JOptionPane.showMessageDialog(panel, "Cannot show " + location + ": " + e.getMessage());
    }
    f.exit();
  }

  public void actionPerformed(ActionEvent e)
  {
    if (e.getSource() == toolBar.print)
      new BrowserPrint((Frame)SwingUtilities.getWindowAncestor(panel), browser, VIEWPORT);
    else
      setModel(toolBar.location.getText());
  }

  /** The toolbar: the location field and the print preview button. */
  static class ToolBarContainer extends JToolBar
  {
    final JTextField location = new JTextField();
    final JButton print = new JButton("Print preview");

    ToolBarContainer()
    {
      setFloatable(false);
      add(location);
      add(print);
      location.addMouseListener(new LocationClickListener(this));
    }
  }
} // class BrowserAdapter
