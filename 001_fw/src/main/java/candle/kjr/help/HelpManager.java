package candle.kjr.help;

import javax.swing.JOptionPane;

/**
 * Help by topic id. The help texts are not part of the client: the topic's id is shown.
 */
public class HelpManager
{
  public static void loadTopic(String contextId, Object ref)
  {
    JOptionPane.showMessageDialog(null, "Help topic: " + contextId, "Help", JOptionPane.INFORMATION_MESSAGE);
  }
} // class HelpManager
