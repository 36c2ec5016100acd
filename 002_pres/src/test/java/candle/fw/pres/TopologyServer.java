package candle.fw.pres;

import java.io.InputStreamReader;

import stubserver.PortalServer;

/** Starts the server stand-in once, on a free port with the test topology, and points the client at it. */
class TopologyServer
{
  static PortalServer server;

  static synchronized void start() throws Exception
  {
    if (server == null)
    {
      server = new PortalServer(new InputStreamReader(TopologyServer.class.getResourceAsStream("/topology-data.json"), "UTF-8"), 0);
      server.start();
      System.setProperty("candle.server.port", String.valueOf(server.getPort()));
      System.setProperty("candle.user", "tester");
    }
  }
}
