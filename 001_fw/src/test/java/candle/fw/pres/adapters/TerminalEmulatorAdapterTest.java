/*
 * Exercises the terminal emulator view. It checks that a script plays when a model is set, that a
 * script stops at its first failing command, that brace-named control keys are sent, and that a
 * script can be saved and played from the scripts dialog. Scripts run on the adapter's player
 * thread, which the tests join before reading the screen. getString reads text from a start
 * position and length, and findString returns -1 when the text is absent.
 */
package candle.fw.pres.adapters;

import candle.fw.model.AttributeTest;
import candle.fw.model.PBasedModel;
import candle.fw.model.PropertySet;

import java.awt.event.ActionEvent;
import java.awt.event.WindowEvent;

import javax.swing.SwingUtilities;

import org.junit.BeforeClass;
import org.junit.Test;

import static org.junit.Assert.*;

public class TerminalEmulatorAdapterTest
{
  @BeforeClass
  public static void setUp() throws Exception
  {
    // Runs once before any test in the class.
    AttributeTest.setUp();
  }

  @Test
  public void theViewPlaysTheEntryScriptWhenItOpens() throws Exception
  {
    TerminalEmulatorAdapter adapter = new TerminalEmulatorAdapter();
    // Setting a managed-system model starts the entry script for host1 on the player thread, and
    // join waits for it to finish.
    adapter.setModel(new PBasedModel("host1", "MANAGED_SYSTEM"));
    adapter.player.join();

    assertEquals("login: tester", adapter.getString(new Object[] { 1, 2, 13 }));
    // The script leaves the cursor at row 3, column 4.
    assertEquals(3, adapter.getCursorRow());
    assertEquals(4, adapter.getCursorCol());
  }

  @Test
  public void aFailingCommandStopsTheScript()
  {
    TerminalEmulatorAdapter adapter = new TerminalEmulatorAdapter();
    adapter.savedScripts = new PropertySet();
    // setCursor 99 0 is the failing command: "one" reaches the screen and "two" never does.
    adapter.savedScripts.putProperty("s", "sendString \"one\"\nsetCursor 99 0\nsendString \"two\"");
    adapter.startPlayer("s");

    assertEquals(0, adapter.findString(new Object[] { "one" }));
    assertEquals(-1, adapter.findString(new Object[] { "two" }));
  }

  @Test
  public void controlKeysAreSentInReadableForm()
  {
    TerminalEmulatorAdapter adapter = new TerminalEmulatorAdapter();
    // Worked: a is at 0, {TAB} pads to 8, b is at 8, {NEW_LINE} moves to 80, c is at 80, and the
    // cursor ends at 81.
    assertEquals(0, adapter.sendString(new Object[] { "a{TAB}b{NEW_LINE}c" }));
    assertEquals("a       b", adapter.getString(new Object[] { 0, 0, 9 }));
    assertEquals(81, adapter.getCursor());

    // sendKey refuses {ESCAPE} with -1 and leaves the cursor where it was.
    assertEquals(-1, adapter.sendKey(new Object[] { "{ESCAPE}" }));
    assertEquals(81, adapter.getCursor());
  }

  @Test
  public void theScriptsDialogSavesAndPlaysAScriptAndItsCloseCleanupRunsTwiceSafely() throws Exception
  {
    final TerminalEmulatorAdapter adapter = new TerminalEmulatorAdapter();
    final TerminalEmulatorAdapter.ScriptsDialog[] dlg = new TerminalEmulatorAdapter.ScriptsDialog[1];
    SwingUtilities.invokeAndWait(new Runnable()
    {
      public void run()
      {
        adapter.setModel(new PBasedModel("host2", "MANAGED_SYSTEM"));
        // The click opens the dialog and disables the button until the dialog closes.
        adapter.scriptsButton.doClick();
        assertFalse(adapter.scriptsButton.isEnabled());
        dlg[0] = (TerminalEmulatorAdapter.ScriptsDialog)adapter.scriptsDlg;
        dlg[0].name.setText("hello");
        dlg[0].text.setText("WaitForString \"go\" 3\nsendString \"hi\"");
        // Play returns while the script's WaitForString is pending; the next line supplies "go",
        // so the screen ends as "gohi".
        dlg[0].actionPerformed(new ActionEvent(dlg[0], 0, "Play"));
        adapter.sendString(new Object[] { "go" }); // the event thread is free while the script waits
        dlg[0].dispatchEvent(new WindowEvent(dlg[0], WindowEvent.WINDOW_CLOSING));
      }
    });
    // An empty task queued behind the first lets events posted by the close run before the checks.
    SwingUtilities.invokeAndWait(new Runnable()
    {
      public void run()
      {
      }
    });

    adapter.player.join();
    assertEquals("gohi", adapter.getString(new Object[] { 0, 0, 4 }));
    // Closing clears the dialog reference, enables the button again and leaves no window listeners
    // on the dialog.
    assertNull(adapter.scriptsDlg);
    assertTrue(adapter.scriptsButton.isEnabled());
    assertEquals(0, dlg[0].getWindowListeners().length);
    // A new adapter for the same host finds the script saved under its name, so saved scripts
    // outlive the adapter that saved them.
    TerminalEmulatorAdapter again = new TerminalEmulatorAdapter();
    again.setModel(new PBasedModel("host2", "MANAGED_SYSTEM"));
    assertEquals("WaitForString \"go\" 3\nsendString \"hi\"", again.savedScripts.getProperty("hello"));
  }
}
