package candle.fw.pres.adapters;

/**
 * Command-style calls take their arguments as an Object array, and most return int status codes.
 */
public interface TerminalInterface
{
    public int getScreenRows();
    
    public int getScreenCols();
    
    // text should be as is and control characters should be represented
    // in readable form e.g. {TAB}, {NEW_LINE}
    public int sendString(Object[] attributes);
    
    // text should be as is and control characters should be represented
    // in readable form e.g. {TAB}, {NEW_LINE}
    public int sendKey(Object[] attributes);
    
    /**
     * Takes its arguments in an Object array, like sendString and sendKey.
     */
    public int sendBuffer(Object[] attributes);
    
    /**
     * Returns the cursor position as a single int, separate from the row and column getters.
     */
    public int getCursor();
    
    public int getCursorCol();
    
    public int getCursorRow();
    
    public int setCursor(Object[] attributes);
    
    public String getString(Object[] attributes);
    
    // Strings are as is sent to emulator
    public int setString(Object[] attributes);
    
    public String getField(Object[] attributes);
    
    public int setField(Object[] attributes);
    
    public int findString(Object[] attributes);
    
    public int WaitForScreen(Object[] attributes);
    
    public int WaitForString(Object[] attributes);
    
    public int Disconnect();
    
    public int Connect(Object[] attributes);
    
    public int getDefaultTimeout(Object[] attributes);
    
    public int setDefaultTimeout(Object[] attributes);
    
    public int getFontSize();
    
    public int setFontSize(Object[] attributes);
}
