package candle.fw.model;

import candle.kjr.trace.Function;
import candle.kjr.trace.Unit;
import candle.kjr.trace.entryOf;

/**
 * Makes the requests that read from (type 0) or write to (type 1) the portal server.
 */
public class RequestFactory
{
  static Unit unit = null;
  static {
    unit = new Unit("RequestFactory", "candle.fw.model", "1.0");
  } // static

  public static PBasedRequest makeRequest(String request, int type, String idType, String id)
  {
    Function f = unit.entry(entryOf.Public, "makeRequest(String,int,String,String)");
    return (PBasedRequest)f.exitFunction(new PBasedRequest(request, type, idType, id));
  }
} // class RequestFactory
