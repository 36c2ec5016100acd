/*
 * Tests when AckActionHandler offers Acknowledge, from the delta status under "-16506" in its
 * parameters, an expand-parent marker, a flyover row or a model context.
 */
package candle.fw.pres.dialogs;

import candle.fw.model.PBasedModel;
import candle.fw.pres.EventFlyoverRow;

import java.util.Hashtable;

import org.junit.Test;

import static org.junit.Assert.*;

public class AckActionHandlerTest
{
  private static Hashtable status(String deltaStatus)
  {
    Hashtable params = new Hashtable();
    params.put("-16506", deltaStatus);
    return params;
  }

  @Test
  public void acknowledgeIsOfferedUnlessTheDeltaStatusOrAnExpandedParentForbidsIt()
  {
    AckActionHandler handler = new AckActionHandler();
    // Each of P, X, N and D disables the action, while Y and a missing status enable it.
    for (String s : new String[] { "P", "X", "N", "D" })
      assertFalse(s, handler.isEnabled(status(s), null, null));
    assertTrue(handler.isEnabled(status("Y"), null, null));
    assertTrue(handler.isEnabled(new Hashtable(), null, null));

    Hashtable expanded = status("Y");
    expanded.put("EVENTCONSOLE_EXPANDPARENT", "parent");
    // The expand-parent marker disables the action even when the status is Y.
    assertFalse(handler.isEnabled(expanded, null, null));

    // a flyover row's own status comes first; a model context's selected event is looked at last
    EventFlyoverRow row = new EventFlyoverRow();
    row.putProperty("-16506", "X");
    // The row's X wins over the parameters' Y.
    assertFalse(handler.isEnabled(status("Y"), row, null));
    PBasedModel context = new PBasedModel();
    PBasedModel selected = new PBasedModel();
    selected.putProperty("ISITSTSH.DELTASTAT", "D");
    // The context holds its selected event under "-1029", and that event's D disables the action
    // despite empty parameters.
    context.putProperty("-1029", selected);
    assertFalse(handler.isEnabled(new Hashtable(), context, null));
  }
}
