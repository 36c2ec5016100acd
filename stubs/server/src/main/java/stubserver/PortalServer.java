// Stand-in for the portal server, which is not rebuilt: a separate program that answers the
// client's requests from a plain JSON data file and keeps what write requests send. It listens
// on this machine only. Requests and replies are maps of plain JDK values, written as Java objects.
// A line typed at its console, "unavailable <object id>" or "available <object id>", sends an
// availability event to every connected client. After each topology it sends a client, it sends
// that client the situation events of the data.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Reader;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;

public class PortalServer
{
  private final Map data;
  private final ServerSocket server;
  private final Vector clients = new Vector();
  private final Hashtable outs = new Hashtable();
  private Thread serving;

  /** Arguments: [data file] [port]; the sample data and the port 1920 by default. */
  public static void main(String[] args) throws Exception
  {
    Reader reader = (args.length > 0) ? new FileReader(args[0])
      : new InputStreamReader(PortalServer.class.getResourceAsStream("sample-data.json"), "UTF-8");
    int port = (args.length > 1) ? Integer.parseInt(args[1]) : Integer.getInteger("candle.server.port", 1920).intValue();
    final PortalServer server = new PortalServer(reader, port);
    System.out.println("Portal server stand-in listening on localhost:" + server.getPort());
    Thread console = new Thread("PortalServer console")
    {
      public void run()
      {
        server.console(new BufferedReader(new InputStreamReader(System.in)));
      }
    };
    console.setDaemon(true);
    console.start();
    server.serve();
  }

  /** Loads the data and binds the port on the loopback address; port 0 takes a free one. */
  public PortalServer(Reader reader, int port) throws IOException
  {
    data = (Map)plain(JsonParser.parseReader(reader));
    reader.close();
    server = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
  }

  public int getPort()
  {
    return server.getLocalPort();
  }

  /** Serves on a background thread. */
  public void start()
  {
    serving = new Thread("PortalServer")
    {
      public void run()
      {
        serve();
      }
    };
    serving.setDaemon(true);
    serving.start();
  }

  /**
   * Stops listening and drops every client, also one that accept() took in as the socket was
   * closing: the thread serving has ended first.
   */
  public void stop() throws IOException
  {
    server.close();
    try
    {
      serving.join();
    }
    catch (InterruptedException e)
    {
      Thread.currentThread().interrupt();
    }
    synchronized (clients)
    {
      for (Iterator i = clients.iterator(); i.hasNext();)
        ((Socket)i.next()).close();
    }
  }

  void serve()
  {
    try
    {
      for (;;)
      {
        final Socket socket = server.accept();
        clients.add(socket);
        new Thread("PortalServer client")
        {
          public void run()
          {
            talk(socket);
          }
        }.start();
      }
    }
    catch (IOException e)
    {
      // closed
    }
  }

  private void talk(Socket socket)
  {
    try
    {
      ObjectOutputStream out = new ObjectOutputStream(socket.getOutputStream());
      out.flush();
      ObjectInputStream in = new ObjectInputStream(socket.getInputStream());
      outs.put(socket, out);
      Object user = null;
      for (;;)
      {
        Map request = (Map)in.readObject();
        // the user signed in on this connection
        if ("LOGON".equals(request.get("request")))
          user = request.get("id");
        request.put("user", user);
        HashMap reply = new HashMap();
        reply.put("seq", request.get("seq"));
        try
        {
          reply.put("result", answer(request));
        }
        catch (Exception e)
        {
          reply.put("error", e.getMessage());
        }
        synchronized (out)
        {
          out.writeObject(reply);
          out.reset();
          out.flush();
        }
        if ("TOPOLOGY".equals(request.get("request")))
          for (Iterator i = situations().iterator(); i.hasNext();)
            send(out, (Map)i.next());
        // an acknowledgement changes its event's status, which every client is sent again
        if ("EVENTRESULTI".equals(request.get("request")) && ((Number)request.get("type")).intValue() == 1)
          for (Iterator o = new ArrayList(outs.values()).iterator(); o.hasNext();)
          {
            ObjectOutputStream client = (ObjectOutputStream)o.next();
            for (Iterator i = situations().iterator(); i.hasNext();)
              send(client, (Map)i.next());
          }
      }
    }
    catch (Exception e)
    {
      clients.remove(socket);
      outs.remove(socket);
    }
  }

  /**
   * Reads the console's lines "unavailable <object id>" and "available <object id>": each marks
   * the topology object so and sends every client an availability event about it.
   */
  public void console(BufferedReader in)
  {
    try
    {
      for (String line; (line = in.readLine()) != null;)
      {
        String[] words = line.trim().split("\\s+");
        Map event = (words.length == 2) ? availability(words[0], words[1]) : null;
        if (event == null)
          System.out.println("Type: unavailable <object id>, or available <object id>");
        for (Iterator i = new ArrayList(outs.values()).iterator(); event != null && i.hasNext();)
          send((ObjectOutputStream)i.next(), event);
      }
    }
    catch (IOException e)
    {
      // console closed
    }
  }

  private static void send(ObjectOutputStream out, Map message)
  {
    try
    {
      synchronized (out)
      {
        out.writeObject(message);
        out.reset();
        out.flush();
      }
    }
    catch (IOException e)
    {
      // the client is gone
    }
  }

  private synchronized Map availability(String word, String id)
  {
    Map node = first((List)data.get("TOPOLOGY"), "-1020", id);
    if (node == null || !(word.equals("available") || word.equals("unavailable")))
      return null;
    node.put("AVAILABLE", Boolean.valueOf(word.equals("available")));
    HashMap event = new HashMap();
    event.put("event", "AvailabilityEvent");
    event.put("objectId", id);
    event.put("objectType", node.get("-1021"));
    event.put("objectAction", new Integer(word.equals("available") ? 2 : 1));
    return event;
  }

  /**
   * The situation events of the data ("EVENTS", each with the fields of the client's MappedEvent),
   * as messages: each also with the ids of the topology path from a root to its node, and with
   * its CT time ("CYYMMDDHHMMSSmmm") in milliseconds.
   */
  private synchronized List situations() throws Exception
  {
    ArrayList messages = new ArrayList();
    List events = (List)data.get("EVENTS");
    for (int i = 0; events != null && i < events.size(); i++)
    {
      HashMap event = new HashMap((Map)events.get(i));
      ArrayList nodes = new ArrayList();
      ArrayList path = new ArrayList();
      addPath((List)data.get("TOPOLOGY"), first((List)data.get("TOPOLOGY"), "-1020", (String)event.get("node")), nodes);
      for (Iterator n = nodes.iterator(); n.hasNext();)
        path.add(((Map)n.next()).get("-1020"));
      String ct = (String)event.get("CTtimeStamp");
      event.put("event", "MappedEvent");
      event.put("path", path);
      event.put("severity", new Integer(((Number)event.get("severity")).intValue()));
      event.put("timeStamp", new Long(new SimpleDateFormat("yyyyMMddHHmmssSSS").parse((19 + ct.charAt(0) - '0') + ct.substring(1)).getTime()));
      messages.add(event);
    }
    return messages;
  }

  synchronized Object answer(Map request) throws Exception
  {
    String kind = (String)request.get("request");
    String idType = (String)request.get("idType");
    String id = (String)request.get("id");
    Map constraints = (Map)request.get("constraints");
    List records = (List)data.get(kind);
    if (kind.equals("LOGON"))
    {
      Map user = (Map)((Map)data.get("users")).get(id);
      if (user == null)
        throw new Exception("unknown user " + id);
      return user;
    }
    if (records == null)
      throw new Exception("no data for request " + kind);
    boolean write = ((Number)request.get("type")).intValue() == 1;
    if (kind.equals("EVENTRESULTI"))
      return acknowledgement(records, constraints, write ? (Map)request.get("object") : null, request.get("user"));
    if (kind.equals("COMMAND"))
      return commands(records, write ? (List)request.get("object") : null, constraints.get("-1032"));
    if (kind.equals("MANAGEDSYSTEMS"))
    {
      HashMap reply = new HashMap();
      reply.put("-1043", matching(records, "-1032", constraints.get("-1032")));
      return reply;
    }
    if (write)
      return write(records, idType, id, request.get("object"));
    if (kind.equals("ATTRIBUTE_TYPE"))
      return attributes(records, idType, id, constraints);
    if (kind.equals("TOPOLOGY"))
      return topology(records, constraints);
    // a query that the data does not hold cannot be read
    if (kind.equals("REPORT") && first(records, idType, id) == null)
      throw new Exception("no query " + id);
    if (kind.equals("REPORT") && constraints.get("NODE") != null)
      return report(first(records, idType, id), (String)constraints.get("NODE"));
    return first(records, idType, id);
  }

  /** Replaces the record whose idType is id with the object sent, adds it, or removes it for null. */
  private Object write(List records, String idType, String id, Object object)
  {
    Map old = first(records, idType, id);
    if (old != null)
      records.remove(old);
    if (object != null)
      records.add(object);
    return object;
  }

  /**
   * Reads an event's acknowledgement (with the hub's time, "-16558"), or writes it: delta status
   * "A" keeps the acknowledgement sent, stamped with its creator and creation time if new, its
   * last user and time, and its event's global and local time ("-16561", "-16563"); any other
   * status (the event resurfaced) drops it. The event takes the status sent as its user area.
   * An acknowledgement is kept under its event's id, the situation and node that the read's
   * constraints and the write's object name.
   */
  private Object acknowledgement(List records, Map constraints, Map sent, Object user)
  {
    Map named = (sent == null) ? constraints : sent;
    String id = named.get("ISITSTSH.SITNAME") + "@" + named.get("ISITSTSH.NODE");
    Map ack = first(records, "-2003", id);
    String now = "1" + new SimpleDateFormat("yyMMddHHmmssSSS").format(new Date());
    if (sent == null)
    {
      HashMap reply = (ack == null) ? new HashMap() : new HashMap(ack);
      reply.put("-2003", id);
      reply.put("-16558", now);
      return reply;
    }
    records.remove(ack);
    for (Iterator i = ((List)data.get("EVENTS")).iterator(); i.hasNext();)
    {
      Map event = (Map)i.next();
      Map extra = (Map)event.get("extraMap");
      if (event.get("id").equals(sent.get("ISITSTSH.SITNAME")) && (extra != null) && extra.get("ISITSTSH.NODE").equals(sent.get("ISITSTSH.NODE")))
      {
        event.put("userArea", sent.get("ISITSTSH.DELTASTAT"));
        sent.put("-16561", extra.get("ISITSTSH.GBLTMSTMP"));
        sent.put("-16563", extra.get("ISITSTSH.LCLTMSTMP"));
      }
    }
    if ("A".equals(sent.get("ISITSTSH.DELTASTAT")))
    {
      sent.put("-2003", id);
      if (!sent.containsKey("-16551"))
      {
        sent.put("-16551", now);
        sent.put("-16553", user);
      }
      sent.put("-16552", now);
      sent.put("-16554", user);
      records.add(sent);
    }
    return sent;
  }

  /**
   * The command table of the commands whose "CCT.AFFINITIES" match the affinity, each row a
   * command; or a write of changes, each an "-2030" ADD, UPD or DEL of the "-1000" command, by
   * its "CCT.KEY".
   */
  private static Object commands(List records, List changes, Object affinity)
  {
    if (changes == null)
    {
      HashMap table = new HashMap();
      table.put("columns", new ArrayList());
      table.put("rows", matching(records, "CCT.AFFINITIES", affinity));
      return table;
    }
    for (Iterator i = changes.iterator(); i.hasNext();)
    {
      Map change = (Map)i.next();
      Map command = (Map)change.get("-1000");
      records.remove(first(records, "CCT.KEY", (String)command.get("CCT.KEY")));
      if (!"DEL".equals(change.get("-2030")))
        records.add(command);
    }
    return null;
  }

  /**
   * The records whose affinity under key is for the systems of the wanted one (all for null):
   * their first 32 characters agree wherever neither has '#', which stands for any.
   */
  private static List matching(List records, String key, Object wanted)
  {
    ArrayList out = new ArrayList();
    for (Iterator i = records.iterator(); i.hasNext();)
    {
      Map record = (Map)i.next();
      String have = (String)record.get(key);
      boolean match = true;
      for (int c = 0; wanted != null && c < 32; c++)
        if (have.charAt(c) != '#' && ((String)wanted).charAt(c) != '#' && have.charAt(c) != ((String)wanted).charAt(c))
          match = false;
      if (match)
        out.add(record);
    }
    return out;
  }

  private Object attributes(List records, String idType, String id, Map constraints)
  {
    if (idType.equals("ATTRIBUTE_TYPE"))
    {
      for (Iterator i = records.iterator(); i.hasNext();)
      {
        Map a = (Map)i.next();
        if (id.equals(a.get("-16002") + "." + a.get("-16003")))
          return a;
      }
      return null;
    }
    List fields = (List)constraints.get("-2007");
    ArrayList out = new ArrayList();
    for (Iterator i = records.iterator(); i.hasNext();)
    {
      Map a = (Map)i.next();
      if (!id.equals(a.get(idType)))
        continue;
      Object item = a;
      if (fields != null)
      {
        String field = (String)fields.get(0);
        item = a.containsKey(field) ? a.get(field) : a.get("-16003");
      }
      if (!out.contains(item))
        out.add(item);
    }
    return out;
  }

  /**
   * A part of the topology, whose nodes name their parent under "PARENT": the path from the root
   * to "NODE" and the levels below it that "-1049" asks for, the paths to the "-1053" nodes, or
   * else the roots and the levels below them. Each node tells its number of children under
   * "-1048", unless the data gives another.
   */
  private Object topology(List records, Map constraints)
  {
    ArrayList wanted = new ArrayList();
    Number depth = (Number)constraints.get("-1049");
    int levels = (depth == null) ? 0 : depth.intValue() - 1;
    if (constraints.get("NODE") != null)
    {
      Map node = first(records, "-1020", (String)constraints.get("NODE"));
      addPath(records, node, wanted);
      addBelow(records, node, levels, wanted);
    }
    else if (constraints.get("-1053") != null)
    {
      for (Iterator i = ((List)constraints.get("-1053")).iterator(); i.hasNext();)
        addPath(records, first(records, "-1020", (String)i.next()), wanted);
    }
    else
    {
      for (Iterator i = records.iterator(); i.hasNext();)
      {
        Map node = (Map)i.next();
        if (node.get("PARENT") == null)
          addBelow(records, node, levels, wanted);
      }
    }
    ArrayList nodes = new ArrayList();
    ArrayList edges = new ArrayList();
    for (Iterator i = wanted.iterator(); i.hasNext();)
    {
      HashMap node = new HashMap((Map)i.next());
      Object parent = node.remove("PARENT");
      if (!node.containsKey("-1048"))
        node.put("-1048", new Long(children(records, node.get("-1020")).size()));
      nodes.add(node);
      if (parent != null && wanted.contains(first(records, "-1020", (String)parent)))
        edges.add(new ArrayList(java.util.Arrays.asList(new Object[] { parent, node.get("-1020") })));
    }
    HashMap tree = new HashMap();
    tree.put("nodes", nodes);
    tree.put("edges", edges);
    return tree;
  }

  /**
   * A query with its table for one node: the query's "COLUMNS", the node's "ROWS", and its
   * "THRESHOLDS" and "FILTERS".
   */
  private static Object report(Map query, String node)
  {
    if (query == null)
      return null;
    HashMap table = new HashMap();
    table.put("columns", query.get("COLUMNS"));
    List rows = (List)((Map)query.get("ROWS")).get(node);
    table.put("rows", (rows == null) ? new ArrayList() : rows);
    table.put("THRESHOLDS", query.get("THRESHOLDS"));
    table.put("FILTERS", query.get("FILTERS"));
    HashMap reply = new HashMap(query);
    reply.remove("ROWS");
    reply.put("TABLE", table);
    return reply;
  }

  private static void addPath(List records, Map node, List wanted)
  {
    if (node == null)
      return;
    addPath(records, first(records, "-1020", (String)node.get("PARENT")), wanted);
    if (!wanted.contains(node))
      wanted.add(node);
  }

  private static void addBelow(List records, Map node, int levels, List wanted)
  {
    if (node == null)
      return;
    if (!wanted.contains(node))
      wanted.add(node);
    if (levels > 0)
      for (Iterator i = children(records, node.get("-1020")).iterator(); i.hasNext();)
        addBelow(records, (Map)i.next(), levels - 1, wanted);
  }

  private static List children(List records, Object id)
  {
    ArrayList children = new ArrayList();
    for (Iterator i = records.iterator(); i.hasNext();)
    {
      Map node = (Map)i.next();
      if (id != null && id.equals(node.get("PARENT")))
        children.add(node);
    }
    return children;
  }

  private static Map first(List records, String idType, String id)
  {
    for (Iterator i = records.iterator(); i.hasNext();)
    {
      Map record = (Map)i.next();
      if (id != null && id.equals(record.get(idType)))
        return record;
    }
    return null;
  }

  /** JSON to plain JDK values: objects to HashMaps, arrays to ArrayLists, whole numbers to Longs. */
  static Object plain(JsonElement e)
  {
    if (e.isJsonObject())
    {
      HashMap map = new HashMap();
      for (Iterator i = ((JsonObject)e).entrySet().iterator(); i.hasNext();)
      {
        Map.Entry entry = (Map.Entry)i.next();
        map.put(entry.getKey(), plain((JsonElement)entry.getValue()));
      }
      return map;
    }
    if (e.isJsonArray())
    {
      ArrayList list = new ArrayList();
      for (Iterator i = ((JsonArray)e).iterator(); i.hasNext();)
        list.add(plain((JsonElement)i.next()));
      return list;
    }
    if (e.isJsonNull())
      return null;
    if (e.getAsJsonPrimitive().isBoolean())
      return Boolean.valueOf(e.getAsBoolean());
    if (e.getAsJsonPrimitive().isNumber())
    {
      double d = e.getAsDouble();
      return (d == Math.rint(d) && e.getAsString().indexOf('.') < 0) ? (Object)new Long(e.getAsLong()) : new Double(d);
    }
    return e.getAsString();
  }
} // class PortalServer
