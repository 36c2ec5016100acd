/*
 * Exercises Attribute lookups, formatting, parsing, deep copying and validation against a local
 * PortalServer loaded from test-data.json. It then checks what reaches SystemStateMgr listeners
 * and the attribute cache when that server stops. The static server is shared by every test here
 * and by other test classes that call setUp. The lost-server test stops it and starts a new one
 * before it ends, so the others still find a server whatever order they run in.
 */
package candle.fw.model;

import candle.fw.FW_Utility;
import candle.fw.util.FailedOperationException;

import com.objectspace.jgl.Array;
import com.objectspace.jgl.UnaryPredicate;

import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;

import stubserver.PortalServer;

import static org.junit.Assert.*;

public class AttributeTest
{
  /**
   * Static so that it outlives a single test instance and lets setUp skip a second start; only
   * startServer replaces it.
   */
  static PortalServer server;

  /** Starts the server stand-in on a free port with the test data, and points the client at it. */
  public static void startServer() throws Exception
  {
    server = new PortalServer(new InputStreamReader(AttributeTest.class.getResourceAsStream("/test-data.json"), "UTF-8"), 0);
    server.start();
    System.setProperty("candle.server.port", String.valueOf(server.getPort()));
  }

  @BeforeClass
  public static void setUp() throws Exception
  {
    // This guard keeps a second caller, such as EventFlyoverRendererTest, from starting another
    // server while one is already running.
    if (server == null)
      startServer();
  }

  @Test
  public void getsAttributesFromTheServer()
  {
    Attribute state = Attribute.getAttribute("T", "GRP", "STATE");
    assertEquals("T.GRP.STATE", state.getProperty("-1020"));
    // assertSame shows that the dotted lookup returns the object cached by the three-part lookup
    // rather than fetching a new one.
    assertSame(state, Attribute.getAttribute("T.GRP.STATE"));
    assertNull(Attribute.getAttribute("T.GRP.NOSUCH"));

    Array group = Attribute.getAttributesInGroup("T", "GRP");
    assertEquals(5, group.size());
    assertTrue(group.at(0) instanceof Attribute);
    List names = new ArrayList();
    // The names are collected and sorted before comparing, so the order in which they come back
    // does not matter.
    for (java.util.Enumeration e = Attribute.getAttributeNames("T", "GRP").elements(); e.hasMoreElements();)
      names.add(e.nextElement());
    Collections.sort(names);
    assertEquals(java.util.Arrays.asList("COUNT", "HOST", "LOAD", "STAMP", "STATE"), names);
  }

  @Test
  public void formatsAndParsesValues() throws Exception
  {
    Attribute state = Attribute.getAttribute("T.GRP.STATE");
    // The enum table maps "1" to "Busy" in both directions, while "7" passes through format
    // unchanged yet convertEnum still turns it into "Idle".
    assertEquals("Busy", state.format("1", false));
    assertEquals("1", state.unFormat("Busy"));
    assertEquals("7", state.format("7", false));
    assertEquals("Idle", state.convertEnum("7", false));

    Attribute load = Attribute.getAttribute("T.GRP.LOAD");
    assertEquals(2, load.getScale());
    // A scale of 2 puts the decimal point two digits from the right, so 1234 becomes "12.34";
    // unFormat reverses this and keeps the sign.
    assertEquals("12.34", load.format(new Long(1234), false));
    assertEquals(12.34, ((Number)load.unFormat("12.34")).doubleValue(), 1e-9);
    assertEquals(-12.34, ((Number)load.unFormat("-12.34")).doubleValue(), 1e-9);

    Attribute count = Attribute.getAttribute("T.GRP.COUNT");
    // COUNT pads 7 to "007.00", giving three digits before the point and two after.
    assertEquals("007.00", count.format(new Long(7), false));

    // An Attribute built straight from a PropertySet, with no server lookup, still formats; these
    // four properties turn 31 into "0x1f".
    PropertySet hex = new PropertySet();
    hex.putProperty("-16002", "T.X");
    hex.putProperty("-16003", "HEX");
    hex.putProperty("-16005", new Long(2));
    hex.putProperty("-16010", new Long(16));
    assertEquals("0x1f", new Attribute(hex).format(new Long(31), false));

    Attribute stamp = Attribute.getAttribute("T.GRP.STAMP");
    // The expected text goes through the same FW_Utility formatter instead of being written out,
    // so it follows the local time zone and locale.
    assertEquals(FW_Utility.dFormatShort.format(FW_Utility.toDate("1261218103000000")),
                 stamp.format("1261218103000000", false));
  }

  @Test
  public void deepCopyLeavesTheOriginal() throws Exception
  {
    Attribute load = Attribute.getAttribute("T.GRP.LOAD");
    ((Attribute)load.cloneDeep()).putProperty("-16016", new Long(0));
    assertEquals(2, load.getScale());
  }

  @Test
  public void validateRejectsBadValues() throws Exception
  {
    Attribute load = Attribute.getAttribute("T.GRP.LOAD");
    // validate returns true on good input, but it throws InvalidObjException on bad input rather
    // than returning false.
    assertTrue(load.validate("5"));
    try
    {
      load.validate("five");
      fail("a word is no number");
    }
    catch (InvalidObjException expected)
    {
    }
    try
    {
      Attribute.getAttribute("T.GRP.STAMP").validate("yesterday");
      fail("not a timestamp");
    }
    catch (InvalidObjException expected)
    {
    }
  }

  @Test
  public void lostServerReachesStateListenersAndClearsTheCache() throws Exception
  {
    assertNotNull(Attribute.getAttribute("T.GRP.STATE"));
    // Synchronized because the listener fills the list from another thread while this thread polls
    // it.
    final List events = Collections.synchronizedList(new ArrayList());
    SystemStateMgr.addStateListener(new PBasedModel.Listener()
    {
      public void propertyAdded(PBasedEvent e) { }
      public void propertyRemoved(PBasedEvent e) { }
      public void propertyChanged(PBasedEvent e) { events.add(e.getProperty("-15030")); }
    }, new UnaryPredicate()
    {
      public boolean execute(Object e)
      {
        // Only events whose -15030 value is "-902" pass, so other state changes are not recorded.
        return "-902".equals(((PBasedEvent)e).getProperty("-15030"));
      }
    });

    server.stop();
    // Polls up to 100 times at 50 ms, about five seconds, for the notice that arrives
    // asynchronously; the assertion below fails if none came.
    for (int i = 0; i < 100 && events.isEmpty(); i++)
      Thread.sleep(50);
    assertEquals(java.util.Arrays.asList("-902"), events);
    assertFalse(SystemStateMgr.isServerAvailable());
    try
    {
      // Even an attribute fetched earlier in this test now throws FailedOperationException, which
      // shows the cache was emptied rather than served.
      Attribute.getAttribute("T.GRP.STATE");
      fail("the cached attribute should be gone with the server");
    }
    catch (FailedOperationException expected)
    {
    }

    // A new server makes lookups work again and marks the server available, so later tests and
    // other classes sharing the static server keep working.
    startServer();
    assertNotNull(Attribute.getAttribute("T.GRP.LOAD"));
    assertNotNull(Attribute.getAttribute("T.GRP.STATE"));
    assertTrue(SystemStateMgr.isServerAvailable());
  }
}
