package candle.fw.pres;

import candle.kjr.trace.Function;
import candle.kjr.trace.Unit;
import candle.kjr.trace.entryOf;

import com.objectspace.jgl.Array;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;
import java.util.Enumeration;
import java.util.Hashtable;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.WindowConstants;

/**
 * An edit dialog: its client pane holds the subclass's panel in the centre and, below it, the
 * button panel and the optional status line. The buttons with ids 1 (OK), 2 (Cancel) and 8 (Help)
 * reach editOK, editCancel and editHelp, a button of the subclass's own editAction; closing the
 * window is Cancel. end() ends the dialog through cleanup().
 */
public abstract class DialogAdapter
{
  static Unit unit = null;
  static {
    unit = new Unit("DialogAdapter", "candle.fw.pres", "1.0");
  } // static

  protected JDialog dialog;
  protected JPanel clientPane = new JPanel(new BorderLayout());
  protected Object appContext;
  protected EditButtonPanel buttonPanel = new EditButtonPanel();
  private final JLabel status = new JLabel(" ");

  /**
   * A dialog over the frame or dialog of the parent's window; the style, 0 where called, changes
   * nothing here.
   */
  public DialogAdapter(Container parent, boolean modal, int style, boolean hasStatus)
  {
    Window owner = (parent == null || parent instanceof Window) ? (Window)parent : SwingUtilities.getWindowAncestor(parent);
    while (owner != null && !(owner instanceof Frame || owner instanceof Dialog))
      owner = owner.getOwner();
    dialog = new JDialog(owner, modal ? Dialog.ModalityType.APPLICATION_MODAL : Dialog.ModalityType.MODELESS);
    appContext = parent;
    JPanel south = new JPanel(new BorderLayout());
    south.add(buttonPanel, BorderLayout.CENTER);
    if (hasStatus)
      south.add(status, BorderLayout.SOUTH);
    clientPane.add(south, BorderLayout.SOUTH);
    dialog.setContentPane(clientPane);
    dialog.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
    dialog.addWindowListener(new java.awt.event.WindowAdapter()
    {
      public void windowClosing(WindowEvent e)
      {
        editCancel(new EditEvent(DialogAdapter.this, null));
      }
    });
  }

  public abstract void editOK(EditEvent e);

  public abstract void editCancel(EditEvent e);

  public abstract void editAction(EditEvent e);

  public abstract void editHelp(EditEvent e);

  public EditButtonPanel getButtonPanel()
  {
    return buttonPanel;
  }

  public JPanel getClientPane()
  {
    return clientPane;
  }

  public Window getWindow()
  {
    return dialog;
  }

  public Object getComponent()
  {
    return dialog;
  }

  /** A dialog is given no edit adapter: none for any context. */
  public Object getEditAdapter(Object context)
  {
    return null;
  }

  public void setTitle(String title)
  {
    dialog.setTitle(title);
  }

  public void setResizable(boolean resizable)
  {
    dialog.setResizable(resizable);
  }

  /** Sizes the dialog to a size in world units (DeviceMap). */
  public void setSize(Dimension worldSize)
  {
    dialog.setSize(DeviceMap.worldToDevice(worldSize));
  }

  public void setVisible(boolean visible)
  {
    dialog.setVisible(visible);
  }

  public void setStatus(String text)
  {
    status.setText(text);
  }

  public void setStatusFont(Font font)
  {
    status.setFont(font);
  }

  public void end()
  {
    Function f = unit.entry(entryOf.Public, "end()");
    cleanup();
    f.exit();
  }

  /** Hides and disposes of the window; closing again does no harm. */
  public void close()
  {
    dialog.setVisible(false);
    dialog.dispose();
  }

  public void cleanup()
  {
    close();
  }

  /**
   * The buttons of the dialog: ids 1, 2 and 8 become OK, Cancel and Help buttons, and the
   * subclass's own JButtons are shown as they are, in the order given.
   */
  public class EditButtonPanel extends JPanel implements ActionListener
  {
    private final Hashtable ids = new Hashtable();

    public void setButtonPanel(Array buttons)
    {
      removeAll();
      ids.clear();
      for (Enumeration e = buttons.elements(); e.hasMoreElements();)
      {
        Object item = e.nextElement();
        JButton button = (item instanceof JButton) ? (JButton)item : new JButton(label(((Integer)item).intValue()));
        if (item instanceof Integer)
          ids.put(button, item);
        button.addActionListener(this);
        add(button);
      }
    }

    private String label(int id)
    {
      return (id == 1) ? "OK" : (id == 2) ? "Cancel" : "Help";
    }

    public void setEnabled(int id, boolean enabled)
    {
      for (Enumeration e = ids.keys(); e.hasMoreElements();)
      {
        JButton button = (JButton)e.nextElement();
        if (((Integer)ids.get(button)).intValue() == id)
          button.setEnabled(enabled);
      }
    }

    public void actionPerformed(ActionEvent e)
    {
      EditEvent event = new EditEvent(DialogAdapter.this, e.getSource());
      Integer id = (Integer)ids.get(e.getSource());
      int n = (id == null) ? 0 : id.intValue();
      if (n == 1)
        editOK(event);
      else if (n == 2)
        editCancel(event);
      else if (n == 8)
        editHelp(event);
      else
        editAction(event);
    }
  }
} // class DialogAdapter
