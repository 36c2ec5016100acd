package candle.kjr.swing;

import java.awt.Color;
import java.awt.Graphics;

import javax.swing.JLabel;

/**
 * A label showing a state's name on the state's colour, which it paints itself so that a table
 * renderer resetting its background does not hide it.
 */
public class StateLabel extends JLabel
{
  private final Color state;

  public StateLabel(Color state, String text)
  {
    super(text);
    this.state = state;
  }

  protected void paintComponent(Graphics g)
  {
    if (state != null)
    {
      g.setColor(state);
      g.fillRect(0, 0, getWidth(), getHeight());
    }
    super.paintComponent(g);
  }
} // class StateLabel
