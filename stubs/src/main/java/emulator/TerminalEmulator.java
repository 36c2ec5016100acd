// Stand-in for the terminal emulator component behind candle.fw.pres.adapters.TerminalInterface
// (outside code that no registry serves), written for this project from its caller: a working screen
// buffer of rows and columns with a cursor, shown as a Swing component. The remote host it would
// connect to is not rebuilt: connect and disconnect only change its state. Rows and columns count from 0.
package emulator;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.util.Arrays;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.JComponent;

public class TerminalEmulator extends JComponent
{
  private static final Pattern FIELD = Pattern.compile("\\S+");

  private final char[][] screen;
  private int row, col;
  private int timeout = 10;
  private boolean connected;

  public TerminalEmulator(int rows, int cols)
  {
    screen = new char[rows][cols];
    for (int r = 0; r < rows; r++)
      Arrays.fill(screen[r], ' ');
    setFontSize(12);
  }

  public int getRows()
  {
    return screen.length;
  }

  public int getCols()
  {
    return screen[0].length;
  }

  public synchronized int getCursorRow()
  {
    return row;
  }

  public synchronized int getCursorCol()
  {
    return col;
  }

  /** Moves the cursor; false when the position is off the screen. */
  public synchronized boolean setCursor(int r, int c)
  {
    if (r < 0 || r >= getRows() || c < 0 || c >= getCols())
      return false;
    row = r;
    col = c;
    repaint();
    return true;
  }

  /**
   * Types the text at the cursor: a tab moves it to the next tab stop (every 8 columns), a newline
   * to the start of the next row; past the last row the screen scrolls up.
   */
  public synchronized void type(String text)
  {
    for (int i = 0; i < text.length(); i++)
    {
      char ch = text.charAt(i);
      if (ch == '\n')
        col = getCols();
      else if (ch == '\t')
        col = (col / 8 + 1) * 8;
      else
        screen[row][col++] = ch;
      if (col >= getCols())
      {
        col = 0;
        if (++row == getRows())
        {
          System.arraycopy(screen, 1, screen, 0, --row);
          screen[row] = new char[getCols()];
          Arrays.fill(screen[row], ' ');
        }
      }
    }
    repaint();
  }

  /** The whole screen, row after row. */
  public synchronized String getText()
  {
    StringBuffer text = new StringBuffer();
    for (int r = 0; r < getRows(); r++)
      text.append(screen[r]);
    return text.toString();
  }

  /** The length characters from row, col on (running on into the next rows); null when off the screen. */
  public synchronized String getText(int r, int c, int length)
  {
    int start = r * getCols() + c;
    if (r < 0 || c < 0 || c >= getCols() || length < 0 || start + length > getRows() * getCols())
      return null;
    return getText().substring(start, start + length);
  }

  /** Writes the text at row, col without moving the cursor; false when it does not fit on the screen. */
  public synchronized boolean putText(int r, int c, String text)
  {
    if (getText(r, c, text.length()) == null)
      return false;
    for (int i = 0, p = r * getCols() + c; i < text.length(); i++, p++)
      screen[p / getCols()][p % getCols()] = text.charAt(i);
    repaint();
    return true;
  }

  /** Where the text first shows (row * columns + column), or -1. */
  public synchronized int find(String text)
  {
    return getText().indexOf(text);
  }

  /** Waits up to the seconds for the text to show; false when it did not. */
  public boolean waitFor(String text, int seconds) throws InterruptedException
  {
    long end = System.currentTimeMillis() + seconds * 1000L;
    while (find(text) < 0)
    {
      if (System.currentTimeMillis() >= end)
        return false;
      Thread.sleep(50);
    }
    return true;
  }

  /** Field n (from 1): the n-th run of non-blank characters on the screen; null when there is none. */
  public synchronized String getField(int n)
  {
    Matcher m = field(n);
    return (m == null) ? null : m.group();
  }

  /** Writes the text from the start of field n on; false when there is no such field or it does not fit. */
  public synchronized boolean setField(int n, String text)
  {
    Matcher m = field(n);
    return m != null && putText(m.start() / getCols(), m.start() % getCols(), text);
  }

  private Matcher field(int n)
  {
    Matcher m = FIELD.matcher(getText());
    for (int i = 0; i < n; i++)
      if (!m.find())
        return null;
    return (n > 0) ? m : null;
  }

  public synchronized void connect(String host, int port)
  {
    connected = true;
  }

  public synchronized void disconnect()
  {
    connected = false;
  }

  public synchronized boolean isConnected()
  {
    return connected;
  }

  /** The default timeout, in seconds. */
  public int getTimeout()
  {
    return timeout;
  }

  public void setTimeout(int seconds)
  {
    timeout = seconds;
  }

  public int getFontSize()
  {
    return getFont().getSize();
  }

  public void setFontSize(int size)
  {
    setFont(new Font(Font.MONOSPACED, Font.PLAIN, size));
    revalidate();
    repaint();
  }

  public Dimension getPreferredSize()
  {
    FontMetrics fm = getFontMetrics(getFont());
    return new Dimension(fm.charWidth('M') * getCols() + 8, fm.getHeight() * getRows() + 8);
  }

  protected synchronized void paintComponent(Graphics g)
  {
    FontMetrics fm = g.getFontMetrics(getFont());
    g.setColor(Color.black);
    g.fillRect(0, 0, getWidth(), getHeight());
    g.setColor(Color.green);
    g.setFont(getFont());
    for (int r = 0; r < getRows(); r++)
      g.drawChars(screen[r], 0, getCols(), 4, 4 + r * fm.getHeight() + fm.getAscent());
    g.drawRect(4 + col * fm.charWidth('M'), 4 + row * fm.getHeight(), fm.charWidth('M'), fm.getHeight());
  }
} // class TerminalEmulator
