package candle.kjr.swing;

import javax.swing.JTextField;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

/**
 * A text field that takes no more than its length of text; what is typed or pasted past it is
 * left out.
 */
public class FixedLengthTextField extends JTextField
{
  /** A document of at most max characters. */
  static class FixedLengthDocument extends PlainDocument
  {
    private final int max;

    FixedLengthDocument(int max)
    {
      this.max = max;
    }

    public void insertString(int offset, String text, AttributeSet a) throws BadLocationException
    {
      if (text != null)
        super.insertString(offset, text.substring(0, Math.max(0, Math.min(text.length(), max - getLength()))), a);
    }
  }

  public FixedLengthTextField(int length)
  {
    super(length);
    setDocument(new FixedLengthDocument(length));
  }
} // class FixedLengthTextField
