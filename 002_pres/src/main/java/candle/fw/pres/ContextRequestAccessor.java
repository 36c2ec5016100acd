/*
 * Provides one shared accessor that resolves a query id from an object's nested property set. When
 * asked for the -1022 value, it issues a REPORT request for that query and returns the query's own
 * -1022 property. getValue extracts the id and getQuery runs the request, turning any failure into
 * FailedOperationException. The only instance is created during class initialization and
 * registered with SingletonManager, and make hands it out.
 */
package candle.fw.pres;

import candle.fw.Accessor;
import candle.fw.AccessorAdapter;
import candle.fw.model.PBased;
import candle.fw.model.PBasedModel;
import candle.fw.model.PBasedRequest;
import candle.fw.model.RequestFactory;
import candle.fw.resources.KfwBundle;
import candle.fw.util.FailedOperationException;
import candle.kjr.trace.Function;
import candle.kjr.trace.Unit;
import candle.kjr.trace.classOf;
import candle.kjr.trace.entryOf;
import candle.kjr.util.SingletonManager;

public class ContextRequestAccessor extends AccessorAdapter
{
  /** Unit in which this object was defined.     */
  static Unit unit = null;
  static {
    // Must be assigned before self is created just below, because the constructor calls
    // unit.entry; the textual order of the static initializers guarantees this.
    unit = new Unit("ContextRequestAccessor", "candle.fw.pres", "1.2");
  } // static initializer

  
    /** The singleton instance, created during static initialization. */
    private static ContextRequestAccessor self = new ContextRequestAccessor(); 

    /**
     * Returns the singleton instance.
     *
     * @return the shared ContextRequestAccessor.
     */
    public static Accessor make()
    {
        Function func = unit.entry(entryOf.Public, "make()");
        return (Accessor) func.exitFunction(self);
    }

	
	  public Object getValue (PBased actionData,String idStr,Object treeContent) {
	      Function func = unit.entry(entryOf.Public, "getValue(PBased,String,Object)");
		  String queryId = null;
		  Object temp;
		  // The id comes from the nested PBased under -2000: its -2003 value if present, otherwise
		  // its -1020 value when that is a String. Any other shape leaves queryId null.
		  if (treeContent instanceof PBased) {
			 temp = ((PBased) treeContent).getProperty ("-2000");
			  if (temp instanceof PBased) {
		  		  queryId  = (String) ((PBased)temp).getProperty("-2003");
		  		  if (queryId == null) {
					temp  = ((PBased)temp).getProperty("-1020");
					if (temp instanceof String) {
						queryId = (String)temp;
					}
				  }
			  }
		  }
		  Object res = null;
		  // idStr must not be null. For -1022, a missing or empty id yields the bundle text and a
		  // found query yields its -1022 property; any other idStr returns the raw query id.
		  if (idStr.equals ("-1022")) {
			if (queryId == null || queryId.length() <= 0) {
				res = KfwBundle.getBundle().getString("KFWf001");
			} else {
				PBasedModel query = getQuery (queryId, "-1023");
				if (query != null) {
					res = query.getProperty("-1022");
				}
			}
		  } else {
			  res = queryId;
		  }
		return func.exitFunction(res);
	  } // getValue(PBased, String, Object)


	  /**
	   * Issue REPORT and return the PBased object.
	   */
	  private PBasedModel getQuery (String id, String idType) {
		  Function func = unit.entry(entryOf.Private, "getQuery(String,String)");
		  PBasedModel result = null;
		  try {
			  PBasedRequest listprops = RequestFactory.makeRequest ("REPORT", 
																	0, 
																	idType, 
																	id);
			  listprops.execute();
			  result = (PBasedModel) listprops.getResult();
		  } catch (Exception e) {
			  if (func.isTracing(classOf.Error)) {
				  func.print("EXCEPTION: Failed to retrieve query information for (" + id + "," + idType + ")");
				  func.print("EXCEPTION: " + e.toString());
			  }
			  // The original exception is traced only when Error tracing is on, and it is not
			  // attached to the thrown FailedOperationException.
			  throw new FailedOperationException();
		  }
		  return (PBasedModel) func.exitFunction(result);
	  }


	  /** This should not be instantiated. */
	  private ContextRequestAccessor () {
		  Function func = unit.entry(entryOf.Private, "ContextRequestAccessor()");
		  SingletonManager.add(this);
		  func.exit();
	  }
  }
