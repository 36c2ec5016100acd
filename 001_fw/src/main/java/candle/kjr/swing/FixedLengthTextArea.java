package candle.kjr.swing;

import javax.swing.JTextArea;

/**
 * A text area that takes no more than its length of text.
 */
public class FixedLengthTextArea extends JTextArea
{
  public FixedLengthTextArea(int length, int rows, int columns)
  {
    super(new FixedLengthTextField.FixedLengthDocument(length), null, rows, columns);
  }
} // class FixedLengthTextArea
