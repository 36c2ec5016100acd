package candle.fw.model;

import candle.kjr.trace.Function;
import candle.kjr.trace.Unit;
import candle.kjr.trace.entryOf;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.net.Socket;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Map;

/**
 * The client's connection to the portal server, at the host and port that the settings
 * "candle.server.host" (default localhost) and "candle.server.port" (default 1920) name. Each
 * request is a map of plain JDK values with a sequence number; the reply with the same number
 * carries "result" or "error". A lost connection makes the server unavailable. A message with
 * "event" is an event the server pushes: it waits in the event queue until the dispatcher hands
 * it to the handler registered for its class.
 */
public class ServerConnection
{
  static Unit unit = null;
  static {
    unit = new Unit("ServerConnection", "candle.fw.model", "1.0");
    Thread dispatcher = new Thread("ServerConnection events")
    {
      public void run()
      {
        dispatch();
      }
    };
    dispatcher.setDaemon(true);
    dispatcher.start();
  } // static

  private static final LinkedList events = new LinkedList();
  private static final Hashtable handlers = new Hashtable();

  private static ServerConnection connection;

  private final Socket socket;
  private final ObjectOutputStream out;
  private final ObjectInputStream in;
  private final HashMap pending = new HashMap();
  private int sequence = 0;
  private boolean closed = false;

  public static synchronized ServerConnection getConnection() throws IOException
  {
    if (connection == null)
    {
      connection = new ServerConnection(System.getProperty("candle.server.host", "localhost"),
                                        Integer.getInteger("candle.server.port", 1920).intValue());
      SystemStateMgr.setServerAvailable(true);
    }
    return connection;
  }

  private ServerConnection(String host, int port) throws IOException
  {
    socket = new Socket(host, port);
    out = new ObjectOutputStream(socket.getOutputStream());
    out.flush();
    in = new ObjectInputStream(socket.getInputStream());
    Thread reader = new Thread("ServerConnection reader")
    {
      public void run()
      {
        read();
      }
    };
    reader.setDaemon(true);
    reader.start();
  }

  public Object call(Map message) throws Exception
  {
    Function f = unit.entry(entryOf.Public, "call(Map)");
    Integer seq;
    Map[] slot = new Map[1];
    synchronized (pending)
    {
      if (closed)
        throw new IOException("connection to the server is lost");
      seq = new Integer(++sequence);
      pending.put(seq, slot);
    }
    message.put("seq", seq);
    synchronized (out)
    {
      out.writeObject(message);
      out.reset();
      out.flush();
    }
    Map reply;
    synchronized (slot)
    {
      while (slot[0] == null)
        slot.wait();
      reply = slot[0];
    }
    if (reply.containsKey("error"))
      throw new Exception((String)reply.get("error"));
    return f.exitFunction(reply.get("result"));
  }

  public static void setEventHandler(Class eventClass, EventHandler handler)
  {
    handlers.put(eventClass, handler);
  }

  public void close() throws IOException
  {
    socket.close();
  }

  private void read()
  {
    try
    {
      for (;;)
      {
        Map message = (Map)in.readObject();
        if (message.containsKey("event"))
        {
          synchronized (events)
          {
            events.addLast(AbstractEvent.make(message));
            events.notifyAll();
          }
          continue;
        }
        Map[] slot;
        synchronized (pending)
        {
          slot = (Map[])pending.remove(message.get("seq"));
        }
        if (slot != null)
          synchronized (slot)
          {
            slot[0] = message;
            slot.notifyAll();
          }
      }
    }
    catch (Exception e)
    {
      lost(e);
    }
  }

  /** Hands each queued event to its handler, telling it first how many events still wait. */
  private static void dispatch()
  {
    for (;;)
    {
      AbstractEvent event;
      int depth;
      synchronized (events)
      {
        while (events.isEmpty())
          try
          {
            events.wait();
          }
          catch (InterruptedException e)
          {
            return;
          }
        event = (AbstractEvent)events.removeFirst();
        depth = events.size();
      }
      EventHandler handler = (EventHandler)handlers.get(event.getClass());
      if (handler != null)
      {
        handler.eventQueueUpdated(depth);
        handler.processEvent(event);
      }
    }
  }

  private void lost(Exception e)
  {
    HashMap failed = new HashMap();
    failed.put("error", "connection to the server is lost: " + e);
    synchronized (pending)
    {
      closed = true;
      for (Iterator i = pending.values().iterator(); i.hasNext();)
      {
        Map[] slot = (Map[])i.next();
        synchronized (slot)
        {
          slot[0] = failed;
          slot.notifyAll();
        }
      }
      pending.clear();
    }
    synchronized (ServerConnection.class)
    {
      if (connection == this)
        connection = null;
    }
    SystemStateMgr.setServerAvailable(false);
  }
} // class ServerConnection
