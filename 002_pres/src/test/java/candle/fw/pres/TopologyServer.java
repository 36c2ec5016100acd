package candle.fw.pres;

import candle.fw.model.SystemStateMgr;
import candle.fw.model.UserManager;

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

  /** Stops the server, as when it goes down, and waits until the client has lost it. */
  static synchronized void stop() throws Exception
  {
    server.stop();
    server = null;
    for (int i = 0; i < 200 && SystemStateMgr.isServerAvailable(); i++)
      Thread.sleep(10);
  }

  /** Starts the server again after stop(), from its data, and signs in to it. */
  static void restart() throws Exception
  {
    start();
    UserManager.logon("tester");
  }
}
