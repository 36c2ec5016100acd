/*
 * Drives AckDialog against a TopologyServer started once for the class, with "tester" logged on.
 * Each test builds an event model with event, opens the dialog on it through open, and sets its
 * toggles and spinners through onEdt. It then closes the dialog with press, or with click where
 * the dialog must stay open, and reads back what the server stored with held. The tests cover two
 * nodes that each keep their own acknowledgement, minutes against an expiry time, a past expiry
 * that is refused, a server that is down while the dialog loads, and a send that fails and is
 * retried.
 */
package candle.fw.pres;

import candle.fw.FW_Utility;
import candle.fw.model.PBased;
import candle.fw.model.PBasedModel;
import candle.fw.model.PBasedRequest;
import candle.fw.model.RequestFactory;
import candle.fw.model.UserManager;
import candle.fw.pres.dialogs.AckDialog;

import java.util.Date;

import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JSpinner;
import javax.swing.JToggleButton;
import javax.swing.SwingUtilities;

import org.junit.BeforeClass;
import org.junit.Test;

import static candle.fw.pres.SwingDriver.*;
import static org.junit.Assert.*;

public class AckDialogTest
{
  @BeforeClass
  public static void signIn() throws Exception
  {
    // The tests that stop this server restart it, in a finally block or before their last send, so
    // the tests after them find it running.
    TopologyServer.start();
    UserManager.logon("tester");
  }

  /** An event (its situation, on its node) as the Acknowledge action hands it to the dialog. */
  private static PBasedModel event(String situation, String node, String deltaStatus)
  {
    PBasedModel e = new PBasedModel();
    e.putProperty("ISITSTSH.SITNAME", situation);
    e.putProperty("ISITSTSH.ORIGINNODE", node);
    e.putProperty("ISITSTSH.NODE", node);
    e.putProperty("ISITSTSH.GBLTMSTMP", "1250101120000000");
    e.putProperty("ISITSTSH.DELTASTAT", deltaStatus);
    return e;
  }

  /**
   * Opens the dialog on the event as the Acknowledge action does; returns it once filled from the
   * server, which enables its buttons on the event thread.
   */
  private static AckDialog open(PBasedModel event) throws Exception
  {
    // One-element arrays let the lambda run on the event thread store values that the test thread
    // reads after waitFor.
    AckDialog[] dialog = new AckDialog[1];
    boolean[] offEdt = new boolean[1];
    SwingUtilities.invokeLater(() ->
    {
      dialog[0] = new AckDialog(null, true, event);
      // Any change of OK's enabled state made off the event thread sets the flag, and the
      // or-assignment keeps it set even if later changes come on the event thread.
      button(dialog[0].getWindow(), "OK").addPropertyChangeListener("enabled", e -> offEdt[0] |= !SwingUtilities.isEventDispatchThread());
      dialog[0].setVisible(true);
    });
    // The wait is on Cancel rather than OK because OK stays disabled for an acknowledged event and
    // when the server is down, while each test here gets Cancel enabled.
    waitFor(() -> dialog[0] != null && button(dialog[0].getWindow(), "Cancel").isEnabled());
    // Checked only after the wait, so the enabling done while the dialog filled has already been
    // seen by the listener.
    assertFalse(offEdt[0]);
    return dialog[0];
  }

  private static void choose(AckDialog d, String name) throws Exception
  {
    onEdt(() -> ((JToggleButton)named(d.getWindow(), name)).doClick());
  }

  /** Presses the button and waits until the dialog has closed. */
  private static void press(AckDialog d, String text) throws Exception
  {
    click(button(d.getWindow(), text));
    // A window that is no longer displayable has been disposed, so this returns only after the
    // dialog has closed.
    waitFor(() -> !d.getWindow().isDisplayable());
  }

  /** The acknowledgement the server holds for the event, read as the dialog reads it. */
  private static PBased held(String situation, String node) throws Exception
  {
    PBasedRequest request = RequestFactory.makeRequest("EVENTRESULTI", 0, "ACKRESULT", "");
    request.putConstraint("ISITSTSH.SITNAME", situation);
    request.putConstraint("ISITSTSH.NODE", node);
    request.execute();
    return (PBased)request.getResult();
  }

  /**
   * Two events of the data, the same situation on two nodes: each keeps its own acknowledgement,
   * one changed opens again, and removing it leaves the other's.
   */
  @Test
  public void acknowledgesTwoEventsShowsEachAgainChangesOneAndRemovesIt() throws Exception
  {
    // Both events share the situation "Load" and differ only in node, so held with "c1" and "c2"
    // reads the two acknowledgements separately.
    PBasedModel event = event("Load", "c1", "Y");
    PBasedModel other = event("Load", "c2", "Y");
    AckDialog d = open(event);
    choose(d, "EXP_1HOUR_RADIO_STATE");
    press(d, "OK");
    d = open(other);
    choose(d, "EXP_2HOURS_RADIO_STATE");
    press(d, "OK");
    PBased ack = held("Load", "c1");
    // The one-hour choice is expected on the server as 60 under "-16555", with "A" in the delta
    // status and "tester" under "-16553".
    assertEquals("A", ack.getProperty("ISITSTSH.DELTASTAT"));
    assertEquals(60, ((Number)ack.getProperty("-16555")).intValue());
    assertEquals("tester", ack.getProperty("-16553"));

    // With the local event marked "A", the next open shows the holder on the label named "-16553"
    // and preselects the stored one-hour choice, with OK disabled until something changes.
    event.putProperty("ISITSTSH.DELTASTAT", "A");
    d = open(event);
    assertEquals("tester", ((JLabel)named(d.getWindow(), "-16553")).getText());
    assertTrue(((JToggleButton)named(d.getWindow(), "EXP_1HOUR_RADIO_STATE")).isSelected());
    assertFalse(button(d.getWindow(), "OK").isEnabled());
    // Choosing another duration must enable OK again, and on reopening the dialog shows the
    // 24-hour choice with Remove enabled.
    choose(d, "EXP_24HOURS_RADIO_STATE");
    press(d, "OK");
    d = open(event);
    assertTrue(((JToggleButton)named(d.getWindow(), "EXP_24HOURS_RADIO_STATE")).isSelected());
    assertTrue(button(d.getWindow(), "Remove").isEnabled());
    press(d, "Remove");
    // After Remove the c1 entry has no "-16551"; the c2 entry opened next must still show its
    // two-hour choice.
    assertFalse(held("Load", "c1").containsProperty("-16551"));

    other.putProperty("ISITSTSH.DELTASTAT", "A");
    d = open(other);
    assertTrue(((JToggleButton)named(d.getWindow(), "EXP_2HOURS_RADIO_STATE")).isSelected());
    press(d, "Cancel");
  }

  @Test
  public void customMinutesAreSentAsMinutes() throws Exception
  {
    AckDialog d = open(event("E2", "b2", "Y"));
    // Setting the spinner directly, with no toggle chosen, is expected to reach the server as 90
    // under "-16555" and FALSE under "-16560".
    onEdt(() -> ((JSpinner)named(d.getWindow(), "EXP_DURATION")).setValue(new Integer(90)));
    press(d, "OK");
    PBased ack = held("E2", "b2");
    assertEquals(90, ((Number)ack.getProperty("-16555")).intValue());
    assertEquals(Boolean.FALSE, ack.getProperty("-16560"));
  }

  @Test
  public void anExpiryTimeIsSentAsATimestamp() throws Exception
  {
    AckDialog d = open(event("E3", "b2", "Y"));
    // 7,200,000 ms is two hours ahead, so the expiry is in the future; after OK, "-16556" converts
    // back to this same Date and "-16555" is absent.
    Date at = new Date(System.currentTimeMillis() + 7200000L);
    onEdt(() -> ((JSpinner)named(d.getWindow(), "EXP_CALENDAR")).setValue(at));
    choose(d, "-16557");
    press(d, "OK");
    PBased ack = held("E3", "b2");
    assertEquals(Boolean.TRUE, ack.getProperty("-16560"));
    assertEquals(at, FW_Utility.toDate((String)ack.getProperty("-16556")));
    assertEquals(Boolean.TRUE, ack.getProperty("-16557"));
    assertNull(ack.getProperty("-16555"));
  }

  @Test
  public void anExpiryTimeAlreadyPastIsRefusedAndNothingSent() throws Exception
  {
    AckDialog d = open(event("E4", "b2", "Y"));
    // Sixty seconds in the past. The test uses click rather than press because the dialog must
    // stay open, and optionPane then returns the warning.
    onEdt(() -> ((JSpinner)named(d.getWindow(), "EXP_CALENDAR")).setValue(new Date(System.currentTimeMillis() - 60000L)));
    click(button(d.getWindow(), "OK"));
    JOptionPane warning = optionPane();
    assertEquals("The expiry must be later than the hub's current time.", warning.getMessage());
    // Setting the pane's value answers the warning; the dialog must still be showing and the
    // server must hold nothing for E4.
    onEdt(() -> warning.setValue(new Integer(JOptionPane.OK_OPTION)));
    assertTrue(d.getWindow().isShowing());
    assertFalse(held("E4", "b2").containsProperty("-16551"));
    press(d, "Cancel");
  }

  @Test
  public void anAcknowledgementTheServerCannotLoadOffersOnlyCancel() throws Exception
  {
    // Stopped before open, so filling the dialog fails. open still returns once Cancel is enabled,
    // but OK and Remove stay disabled.
    TopologyServer.stop();
    try
    {
      AckDialog d = open(event("E5", "b2", "Y"));
      assertFalse(button(d.getWindow(), "OK").isEnabled());
      assertFalse(button(d.getWindow(), "Remove").isEnabled());
      press(d, "Cancel");
    }
    finally
    {
      TopologyServer.restart();
    }
  }

  @Test
  public void anAcknowledgementNotSentIsShownAndStaysToSendAgain() throws Exception
  {
    AckDialog d = open(event("E6", "b2", "Y"));
    // Stopped only after open, so the dialog has filled and only the send fails; the server is
    // restarted before the error is answered so that the second OK can succeed.
    TopologyServer.stop();
    click(button(d.getWindow(), "OK"));
    JOptionPane error = optionPane();
    TopologyServer.restart();
    assertTrue(((String)error.getMessage()).startsWith("The change to the acknowledgement could not be sent: "));
    onEdt(() -> error.setValue(new Integer(JOptionPane.OK_OPTION)));
    // An empty task on the event thread runs only after the OK handler that showed the error has
    // returned.
    onEdt(() -> { }); // OK has returned
    assertTrue(d.getWindow().isShowing());
    press(d, "OK");
    assertTrue(held("E6", "b2").containsProperty("-16551"));
  }
}
