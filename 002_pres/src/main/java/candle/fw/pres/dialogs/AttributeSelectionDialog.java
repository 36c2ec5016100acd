package candle.fw.pres.dialogs;

import candle.fw.model.Attribute;
import candle.kjr.trace.Function;
import candle.kjr.trace.Unit;
import candle.kjr.trace.classOf;
import candle.kjr.trace.entryOf;
import candle.kjr.util.Affinity;

import com.objectspace.jgl.Array;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * Chooses attributes of the application that the affinity names, as the server describes them:
 * its groups on the left (those of the group list if one is given), the attributes of the group
 * chosen on the right; without groups, all its attributes. run() shows it; OK makes the chosen
 * attributes the selected ones.
 */
public class AttributeSelectionDialog extends JDialog implements ActionListener, ListSelectionListener
{
  static Unit unit = null;
  static {
    unit = new Unit("AttributeSelectionDialog", "candle.fw.pres.dialogs", "1.0");
  } // static

  private final String application;
  private final Vector attributes = new Vector();
  private final Vector shown = new Vector();
  private final JList groupList = new JList();
  private final JList attributeList = new JList();
  private final JButton ok = new JButton("OK");
  private Vector groups;
  private boolean showGroups = true;
  private final Vector selected = new Vector();

  public AttributeSelectionDialog(Frame owner, String affinities, Object ref)
  {
    super(owner, "Select Attribute");
    application = new Affinity(affinities).systems().getApplicationName();
  }

  public void setSingleSelectionMode()
  {
    attributeList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
  }

  /** Offers these groups only (a copy of the list is kept). */
  public void setGroupList(Array list)
  {
    groups = new Vector();
    for (Enumeration e = list.elements(); e.hasMoreElements();)
      groups.addElement(e.nextElement());
  }

  public void setGroups(boolean showGroups)
  {
    this.showGroups = showGroups;
  }

  /** Loads the attributes, shows the dialog and, when modal, returns once it is closed. */
  public void run()
  {
    Function f = unit.entry(entryOf.Public, "run()");
    try
    {
      if (application.length() > 0)
        for (Enumeration g = Attribute.getAttributeGroupNamesWithConstraints(application, null, false).elements(); g.hasMoreElements();)
          for (Enumeration a = Attribute.getAttributesInGroup(null, (String)g.nextElement()).elements(); a.hasMoreElements();)
            attributes.addElement(a.nextElement());
    }
    catch (RuntimeException e)
    {
      if (f.isTracing(classOf.Error))
        f.print("EXCEPTION: Loading attributes: " + e);
    }
    if (groups == null)
    {
      groups = new Vector();
      for (int i = 0; i < attributes.size(); i++)
        if (!groups.contains(group(i)))
          groups.addElement(group(i));
    }
    JPanel lists = new JPanel(new GridLayout(1, 0));
    if (showGroups)
    {
      groupList.setListData(groups);
      groupList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
      groupList.addListSelectionListener(this);
      lists.add(new JScrollPane(groupList));
    }
    else
      listAttributes(null);
    lists.add(new JScrollPane(attributeList));
    JButton cancel = new JButton("Cancel");
    ok.addActionListener(this);
    cancel.addActionListener(this);
    JPanel buttons = new JPanel();
    buttons.add(ok);
    buttons.add(cancel);
    getContentPane().add(lists, BorderLayout.CENTER);
    getContentPane().add(buttons, BorderLayout.SOUTH);
    setSize(400, 300);
    setLocationRelativeTo(getOwner());
    setVisible(true);
    f.exit();
  }

  private String group(int i)
  {
    return (String)((Attribute)attributes.elementAt(i)).getProperty("-16000");
  }

  /** Lists the attributes of the group, or all for null. */
  private void listAttributes(String group)
  {
    shown.removeAllElements();
    Vector labels = new Vector();
    for (int i = 0; i < attributes.size(); i++)
      if (group == null || group.equals(group(i)))
      {
        shown.addElement(attributes.elementAt(i));
        labels.addElement(group(i) + "." + ((Attribute)attributes.elementAt(i)).getProperty("-1022"));
      }
    attributeList.setListData(labels);
  }

  public void valueChanged(ListSelectionEvent e)
  {
    listAttributes((String)groupList.getSelectedValue());
  }

  public void actionPerformed(ActionEvent e)
  {
    int[] chosen = attributeList.getSelectedIndices();
    for (int i = 0; e.getSource() == ok && i < chosen.length; i++)
      selected.addElement(shown.elementAt(chosen[i]));
    dispose();
  }

  /** The attributes chosen with OK; none before or without it. */
  public Vector getSelectedAttributes()
  {
    return selected;
  }
} // class AttributeSelectionDialog
