package candle.kjr.panel;

import java.awt.Component;
import java.awt.Container;
import java.awt.FlowLayout;

import javax.swing.BoxLayout;
import javax.swing.JPanel;

/**
 * A panel of named components that shows the values of a data pool (setData) and puts the values
 * edited back into it (getData). Its components are laid out in rows, top to bottom.
 */
public class CPanel extends JPanel
{
  protected PanelDataPool data;

  public CPanel()
  {
    setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
  }

  public void setData(PanelDataPool data)
  {
    this.data = data;
  }

  /** The pool, with the values edited put into it. */
  public PanelDataPool getData()
  {
    return data;
  }

  /** The component of the panel with the name, or null. */
  public Object getComponent(String name)
  {
    return find(this, name);
  }

  private static Component find(Container container, String name)
  {
    for (int i = 0; i < container.getComponentCount(); i++)
    {
      Component c = container.getComponent(i);
      Component found = name.equals(c.getName()) ? c : (c instanceof Container) ? find((Container)c, name) : null;
      if (found != null)
        return found;
    }
    return null;
  }

  /** Adds a row of components. */
  protected void addRow(Component... parts)
  {
    JPanel row = new JPanel(new FlowLayout(FlowLayout.LEFT));
    for (int i = 0; i < parts.length; i++)
      row.add(parts[i]);
    add(row);
  }

  public void cleanup()
  {
    data = null;
  }
} // class CPanel
