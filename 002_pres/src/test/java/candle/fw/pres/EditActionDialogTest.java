/*
 * Drives the action editor opened from the workspace's Actions menu against the TopologyServer.
 * open answers the prompt that first asks which action to edit, then waits until the editor is no
 * longer busy. type and press imitate typing and closing, and command reads the server's COMMAND
 * table back by name to see what was saved. The tests cover adding, changing and deleting a
 * command, a server down while loading or saving, and the Insert Symbol list taken from the event
 * console or from a query table.
 */
package candle.fw.pres;

import candle.fw.model.PBased;
import candle.fw.model.PBasedRequest;
import candle.fw.model.PBasedTable;
import candle.fw.model.RequestFactory;
import candle.fw.model.UserManager;
import candle.fw.pres.adapters.WorkspaceFrame;
import candle.fw.pres.dialogs.AttributeSelectionDialog;
import candle.fw.util.CNPAppContext;

import java.awt.Component;
import java.awt.Cursor;
import java.awt.event.KeyEvent;

import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JList;
import javax.swing.JMenu;
import javax.swing.JOptionPane;
import javax.swing.JTabbedPane;
import javax.swing.text.JTextComponent;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import static candle.fw.pres.SwingDriver.*;
import static org.junit.Assert.*;

public class EditActionDialogTest
{
  static WorkspaceFrame frame;

  @BeforeClass
  public static void openWorkspace() throws Exception
  {
    TopologyServer.start();
    UserManager.logon("tester");
    // The frame is opened on the event thread and kept in the static field for all tests and the
    // close.
    onEdt(() -> frame = CNPClientMgr.openWorkspace(new CNPAppContext()));
  }

  @AfterClass
  public static void closeWorkspace() throws Exception
  {
    onEdt(() -> frame.dispose());
  }

  /** Opens the dialog from the workspace's menu, picks the action named (or the new one) when asked, and returns the dialog filled. */
  private static JDialog open(String action) throws Exception
  {
    // The menu item is found inside the Actions menu's popup; clicking it first brings up the
    // prompt.
    click(button(((JMenu)button(frame.getJMenuBar(), "Actions")).getPopupMenu(), "Edit actions..."));
    JOptionPane prompt = optionPane();
    JList list = (JList)first(prompt, JList.class);
    // The action is chosen only after a combo box with items exists, so the editor has loaded
    // before the prompt is answered.
    waitFor(() -> find(JComboBox.class) != null && find(JComboBox.class).getItemCount() > 0);
    onEdt(() ->
    {
      // If no entry matches, nothing new is selected before the prompt is confirmed.
      for (int i = 0; i < list.getModel().getSize(); i++)
        if (list.getModel().getElementAt(i).toString().equals(action))
          list.setSelectedIndex(i);
      prompt.setValue(new Integer(JOptionPane.OK_OPTION));
    });
    // The editor is taken to be the window that holds the combo box.
    JDialog d = (JDialog)javax.swing.SwingUtilities.getWindowAncestor(find(JComboBox.class));
    // filled once it is no longer busy loading
    waitFor(() -> find(JOptionPane.class) == null && d.getCursor().getType() == Cursor.DEFAULT_CURSOR);
    return d;
  }

  private static Component first(Component c, Class type)
  {
    // A depth-first search that checks c itself first and returns the first match in component
    // order, or null.
    if (type.isInstance(c))
      return c;
    for (int i = 0; c instanceof java.awt.Container && i < ((java.awt.Container)c).getComponentCount(); i++)
    {
      Component found = first(((java.awt.Container)c).getComponent(i), type);
      if (found != null)
        return found;
    }
    return null;
  }

  /** Types the text into the field: the text, then the key released. */
  private static void type(JDialog d, String field, String text) throws Exception
  {
    JTextComponent c = (JTextComponent)named(d, field);
    onEdt(() ->
    {
      c.setText(text);
      // A synthetic key release follows setText, as real typing would, for listeners that react to
      // keys rather than to text changes.
      c.dispatchEvent(new KeyEvent(c, KeyEvent.KEY_RELEASED, 0, 0, KeyEvent.VK_A, 'a'));
    });
  }

  private static void press(JDialog d, String text) throws Exception
  {
    click(button(d, text));
    waitFor(() -> !d.isDisplayable());
  }

  /** The server's command of the name, or null. */
  private static PBased command(String name) throws Exception
  {
    PBasedRequest request = RequestFactory.makeRequest("COMMAND", 0, "COMMAND", "CCT-COMMAND_TABLE");
    request.execute();
    PBasedTable table = (PBasedTable)request.getResult();
    for (int i = 0; i < table.getRowCount(); i++)
    {
      // Row wraps the raw row so its values can be read by column name such as "CCT.NAME".
      PBased row = new PBasedTable.Row(table, table.getRow(i)).getProperties();
      if (name.equals(row.getProperty("CCT.NAME")))
        return row;
    }
    return null;
  }

  @Test
  public void addsEditsAndDeletesACommand() throws Exception
  {
    JDialog d = open("(new action)");
    type(d, "actionField", "df -k");
    // With only the action typed OK stays disabled; adding the name enables it.
    assertFalse(button(d, "OK").isEnabled());
    type(d, "nameField", "Disk usage");
    assertTrue(button(d, "OK").isEnabled());
    onEdt(() -> ((JComboBox)named(d, "typeComboBox")).setSelectedItem("SYS"));
    press(d, "OK");
    // The SYS type is expected to be stored as the prefix "SY:" in front of the typed text; the
    // affinities are compared exactly as stored.
    assertEquals("SY:df -k", command("Disk usage").getProperty("CCT.CMD"));
    assertEquals("################################00000000000", command("Disk usage").getProperty("CCT.AFFINITIES"));

    JDialog e = open("Disk usage");
    assertEquals("SYS", ((JComboBox)named(e, "typeComboBox")).getSelectedItem());
    assertEquals("df -k", ((JTextComponent)named(e, "actionField")).getText());
    // Switching to "System command" is expected to store the text with no prefix at all.
    onEdt(() -> ((JComboBox)named(e, "typeComboBox")).setSelectedItem("System command"));
    type(e, "actionField", "copy c:\\a b");
    press(e, "OK");
    assertEquals("copy c:\\a b", command("Disk usage").getProperty("CCT.CMD"));
    // the text before a colon that is no type's prefix is the command's own
    JDialog f = open("Disk usage");
    assertEquals("System command", ((JComboBox)named(f, "typeComboBox")).getSelectedItem());
    press(f, "OK");
    assertEquals("copy c:\\a b", command("Disk usage").getProperty("CCT.CMD"));

    press(open("Disk usage"), "Delete");
    assertNull(command("Disk usage"));
    // Delete removes only the edited command; "Who" must still be on the server.
    assertNotNull(command("Who"));
  }

  @Test
  public void withNoActionsLoadedNothingIsOfferedToSave() throws Exception
  {
    // No prompt is answered here: with the server stopped, the test waits straight for the
    // editor's combo box and a default cursor.
    TopologyServer.stop();
    try
    {
      click(button(((JMenu)button(frame.getJMenuBar(), "Actions")).getPopupMenu(), "Edit actions..."));
      waitFor(() -> find(JComboBox.class) != null);
      JDialog d = (JDialog)javax.swing.SwingUtilities.getWindowAncestor(find(JComboBox.class));
      waitFor(() -> d.getCursor().getType() == Cursor.DEFAULT_CURSOR);
      type(d, "nameField", "Uptime");
      type(d, "actionField", "uptime");
      // Both fields are filled, yet OK and Delete stay disabled because nothing was loaded.
      assertFalse(button(d, "OK").isEnabled());
      assertFalse(button(d, "Delete").isEnabled());
      press(d, "Cancel");
    }
    finally
    {
      TopologyServer.restart();
    }
  }

  @Test
  public void anActionNotSavedIsShownAndStaysToSaveAgain() throws Exception
  {
    JDialog d = open("(new action)");
    type(d, "nameField", "Uptime");
    type(d, "actionField", "uptime");
    // Stopped after the fields are filled, so only the save fails; the server is restarted while
    // the error is still showing.
    TopologyServer.stop();
    click(button(d, "OK"));
    JOptionPane error = optionPane();
    TopologyServer.restart();
    assertTrue(((String)error.getMessage()).startsWith("The action could not be saved: "));
    onEdt(() -> error.setValue(new Integer(JOptionPane.OK_OPTION)));
    onEdt(() -> { }); // OK has returned
    // The editor must still be showing and enabled so that the second OK can save the same action.
    assertTrue(d.isShowing() && d.isEnabled());
    press(d, "OK");
    assertEquals("uptime", command("Uptime").getProperty("CCT.CMD"));
  }

  @Test
  public void insertSymbolFromTheEventConsoleOffersTheAttributesAndFromTheTableItsGroups() throws Exception
  {
    // the root's views: its query's table, ..., the event console
    onEdt(() -> frame.getNavigator().getTreeAdapter().getTree().setSelectionRow(0));
    // Component 1 of the workspace is the tabbed pane of views used by this test.
    JTabbedPane views = (JTabbedPane)frame.getWorkspace().getComponent(1);
    onEdt(() -> views.setSelectedIndex(views.indexOfTab("Event Console")));
    JDialog d = open("Restart");
    JTextComponent field = (JTextComponent)named(d, "actionField");
    // With the caret at the end, the chosen attribute is added after the existing text, giving the
    // expected "restart &DISK.FREE".
    onEdt(() -> field.setCaretPosition(field.getText().length()));
    click(button(d, "Insert Symbol..."));
    waitFor(() -> find(AttributeSelectionDialog.class) != null);
    AttributeSelectionDialog select = find(AttributeSelectionDialog.class);
    // no groups: the one list holds every attribute of the action's application
    JList attributes = (JList)first(select, JList.class);
    // Two attributes are offered, and index 1 is the one whose symbol must appear in the field.
    assertEquals(2, attributes.getModel().getSize());
    onEdt(() -> attributes.setSelectedIndex(1));
    click(button(select, "OK"));
    waitFor(() -> "restart &DISK.FREE".equals(field.getText()));
    press(d, "Cancel");

    onEdt(() -> views.setSelectedIndex(views.indexOfTab("Query One")));
    JDialog e = open("Restart");
    click(button(e, "Insert Symbol..."));
    waitFor(() -> find(AttributeSelectionDialog.class) != null);
    AttributeSelectionDialog byGroup = find(AttributeSelectionDialog.class);
    JList groups = (JList)first(byGroup, JList.class);
    // From the "Query One" table the first list holds the groups, here only "CPU".
    assertEquals(1, groups.getModel().getSize());
    assertEquals("CPU", groups.getModel().getElementAt(0));
    click(button(byGroup, "Cancel"));
    press(e, "Cancel");
  }
}
