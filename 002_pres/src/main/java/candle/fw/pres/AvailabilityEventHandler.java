/*
 * Receives framework events and, for each AvailabilityEvent, builds a PBasedModel locator from the
 * event's object id and type. It passes that locator, an availability flag and the event's context
 * id to a Context. setContext must run before any AvailabilityEvent arrives, because processEvent
 * calls through myContext, which only setContext assigns. Each handler takes a distinct id from a
 * static counter for trace output, and eventQueueUpdated only traces the depth it is given.
 */
package candle.fw.pres;

import candle.fw.model.AbstractEvent;
import candle.fw.model.AvailabilityEvent;
import candle.fw.model.EventHandler;
import candle.fw.model.PBasedModel;
import candle.kjr.trace.Function;
import candle.kjr.trace.Unit;
import candle.kjr.trace.classOf;
import candle.kjr.trace.entryOf;

public class AvailabilityEventHandler implements EventHandler {
        /**
         * Assigned only by setContext; processEvent dereferences it for every AvailabilityEvent,
         * so it stays null until that call.
         */
        private transient Context myContext; 
        public transient int handlerID = 0;
        /**
         * Shared by all instances and pre-incremented in the constructor, so the first handler
         * gets id 1, the second 2, and so on.
         */
        private static int handlerIDCounter = 0;
    
    /**
     * Creates a handler with the next handler id.
     */
    public AvailabilityEventHandler() {
        Function func = unit.entry(entryOf.Public, "AvailabilityEventHandler()") ;
        handlerID = ++handlerIDCounter;
        if (func.isTracing(classOf.Detail)) 
            func.print("Constructing AvailabilityEventHandler " + handlerID);
        func.exit();
    } // AvailabilityEventHandler
    
    
    public void eventQueueUpdated(int QueueDepth) {
        Function func = unit.entry(entryOf.Public, "eventQueueUpdated()"); 
        if (func.isTracing(classOf.Detail)) 
            func.print("Input QueueDepth: " + QueueDepth + "  No action implemented");
        func.exit();
    } // eventQueueUpdated()
    
    
	public void setContext(Object cxt) {
		Function func = unit.entry(entryOf.Public, "setContext()");
		// Validate that given context is correct type of context.
		if (cxt == null) 
			throw new IllegalArgumentException ("Input Context is null");
		// Rejects any non-Context object before the cast, so after a failed call the field keeps
		// its previous value.
		if (! (cxt instanceof Context)) 
			throw new IllegalArgumentException ("Input Object is not Context: " + cxt.getClass().getName());
		this.myContext = (Context) cxt;
		if (func.isTracing(classOf.Detail)) 
			func.print("Input Context is " + cxt.getClass().getName() + "  " + myContext.instanceID);
		func.exit();
	} // setContext()
    
    
    public void processEvent(AbstractEvent eventIn) {
        // Anything other than an AvailabilityEvent, including null, falls through to the final
        // exit with no effect.
        Function func = unit.entry(entryOf.Public, "processEvent(AvailabilityEvent)");
        // A null event and any event that is not an AvailabilityEvent are ignored.
        if (eventIn == null) {
            // Should not get a null event. 
            if (func.isTracing(classOf.Detail)) 
            func.print("AvailabilityEventHandler " + this.handlerID
                    + " is null. Ignored");
        } else if (eventIn instanceof AvailabilityEvent) {
            AvailabilityEvent ae = (AvailabilityEvent) eventIn;
            if (func.isTracing(classOf.Detail)) {
                String action;
                // An objectAction of 2 is reported as available and every other value as
                // unavailable, the same rule that sets avail below.
                if (ae.objectAction == 2) 
                    action = "Available";
                else 
                    action = "Unvailable";
                
                func.print("AvailabilityHandler " + this.handlerID
                        + " AvailabilityEvent received. ");
                func.print("      --> Object ID:     " + ae.objectId);
                func.print("      --> Object Type:   " + ae.objectType);
                func.print("      --> Object Action: " + action);
            }
            // A new locator is built for each event from the object id and type alone.
            PBasedModel objectLoc = new PBasedModel(ae.objectId, ae.objectType);
            if (func.isTracing(classOf.Detail)) 
                func.print("AvailabilityEventHandler " + this.handlerID
                    + " Locator hash value: "+ objectLoc.hashCode());
            boolean avail = false;
            if (ae.objectAction == 2) 
                avail = true;
            // Throws NullPointerException if setContext has not been called yet.
            myContext.setModelObjectAvailability(objectLoc, avail,
                    ae.contextId);
            // Exits here so that the trailing exit runs only on the ignored path, and each path
            // calls exit exactly once.
            func.exit();
            return;
        }
        func.exit();
    } // processEvent(AbstractEvent)
    
    
    
  /****************************************************************************
   *                                                                          * 
   * Member data                                                              *
   *                                                                          *
   ****************************************************************************/
  
  /** Unit in which this object was defined.     */
  static Unit unit = null;
  static {
    // Created during class initialization, before any constructor runs, so every method can call
    // unit.entry.
    unit = new Unit("AvailabilityEventHandler", "candle.fw.pres", "1.2");
  } // static initializer
 
  
}
