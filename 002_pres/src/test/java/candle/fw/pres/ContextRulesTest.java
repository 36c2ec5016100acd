/*
 * Exercises ContextAccessor, ContextRequestAccessor and AvailabilityEventHandler on hand-built
 * models, with no window. listed runs ContextAccessor on a fresh tree under a "PARENT" node and
 * collects the "-1022" names of the children of the group it returns. linkedTo builds an object
 * whose "-2000" property holds a link carrying one key. Only the failing-query test starts the
 * TopologyServer.
 */
package candle.fw.pres;

import candle.fw.model.AbstractEvent;
import candle.fw.model.AvailabilityEvent;
import candle.fw.model.PBased;
import candle.fw.model.PBasedModel;
import candle.fw.model.PBasedTree;
import candle.fw.model.PropertyContextPool;
import candle.fw.model.PropertySet;
import candle.fw.util.FailedOperationException;
import candle.kjr.util.Typed;

import com.objectspace.jgl.Array;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.List;

import org.junit.Test;

import static org.junit.Assert.*;

/** The rules of ContextAccessor, ContextRequestAccessor and AvailabilityEventHandler. */
public class ContextRulesTest
{
  static class Definition extends PropertySet implements Typed
  {
    /**
     * The type "kfw.Context" is what this PropertySet reports through Typed when the accessor is
     * given it as content.
     */
    public String getType()
    {
      return "kfw.Context";
    }
  }

  /** The names of the property nodes ContextAccessor adds for the content. */
  static List listed(Object content)
  {
    PBasedTree tree = new PBasedTree();
    PBasedModel parent = new PBasedModel("P", "PARENT");
    tree.addNode(parent);
    Object group = ContextAccessor.make().getProperties(tree, parent, PropertyTreeAdapter.action, content, null);
    List names = new ArrayList();
    // childNodes may return null, and the loop treats that the same as no children.
    for (Enumeration e = tree.childNodes(group); e != null && e.hasMoreElements();)
      names.add(((PBased)e.nextElement()).getProperty("-1022"));
    return names;
  }

  @Test
  public void aDefinitionListsThePropertiesNotInItsPoolButThruNode()
  {
    Definition definition = new Definition();
    definition.putProperty("-1020", "D");
    PropertySet known = new PropertySet();
    // Of the names HOST, THRUNODE and USER, USER is in the pool and THRUNODE is never listed, so
    // only HOST is expected.
    known.putProperty("-1027", new Array(new Object[] { "HOST", "THRUNODE", "USER" }));
    definition.putProperty("-2000", known);
    PropertyContextPool pool = new PropertyContextPool();
    pool.putProperty("USER", "shown on the label");
    definition.putProperty("kfw.CtxPoolRoot", pool);
    assertEquals(Arrays.asList("HOST"), listed(definition));
  }

  @Test
  public void aContextListsThePropertiesInItsPoolButThruNode()
  {
    Context context = new Context(null);
    context.putProperty("USER", "u", true);
    context.putProperty("THRUNODE", "n", true);
    context.putProperty("HOST", "h", true);
    // HOST is set and then set to null, and THRUNODE is left out, so only USER is expected in the
    // list.
    context.putProperty("HOST", null, true);
    assertEquals(Arrays.asList("USER"), listed(context));
  }

  static PBasedModel linkedTo(String key, String id)
  {
    PBasedModel link = new PBasedModel();
    link.putProperty(key, id);
    PBasedModel object = new PBasedModel("O", "MANAGED_SYSTEM");
    object.putProperty("-2000", link);
    return object;
  }

  @Test
  public void theQueryIdIsTheLinksQueryElseTheLinkedObjectsId()
  {
    // With only "-1020" on the link, the value is the link's id. Once "-2003" is added to the
    // link, that value wins.
    PBasedModel object = linkedTo("-1020", "Q.2");
    assertEquals("Q.2", ContextRequestAccessor.make().getValue(PropertyTreeAdapter.action, "-1020", object));
    ((PBasedModel)object.getProperty("-2000")).putProperty("-2003", "Q.1");
    assertEquals("Q.1", ContextRequestAccessor.make().getValue(PropertyTreeAdapter.action, "-1020", object));
  }

  @Test(expected = FailedOperationException.class)
  public void aFailedQueryRequestRaisesFailedOperation() throws Exception
  {
    TopologyServer.start();
    // The link names "Q.GONE" under "-2003". Requesting it from the running server is expected to
    // throw FailedOperationException.
    ContextRequestAccessor.make().getValue(PropertyTreeAdapter.action, "-1022", linkedTo("-2003", "Q.GONE"));
  }

  @Test
  public void onlyAvailabilityEventsReachTheContext()
  {
    final List marks = new ArrayList();
    AvailabilityEventHandler handler = new AvailabilityEventHandler();
    handler.setContext(new Context(null)
    {
      public void setModelObjectAvailability(PBasedModel locator, boolean available, String contextId)
      {
        marks.add(locator.getProperty("-1020") + " " + available);
      }
    });
    // An empty AbstractEvent subclass must not reach setModelObjectAvailability, while the
    // AvailabilityEvent with objectAction 1 reaches it as "zeus" unavailable.
    handler.processEvent(new AbstractEvent()
    {
    });
    AvailabilityEvent event = new AvailabilityEvent();
    event.objectId = "zeus";
    event.objectAction = 1;
    handler.processEvent(event);
    assertEquals(Arrays.asList("zeus false"), marks);
  }
}
