/*
 * An AWT Event whose target is the JTable and whose id is the selection type (ROW_SELECTED or
 * COLUMN_SELECTED), stamped with the current time; the selection value is set separately through
 * setSelection.
 */
package candle.fw.pres.adapters;

import java.awt.Event;
import java.util.Date;

import javax.swing.JTable;

class TableSelectionEvent extends Event
{
    public final static int ROW_SELECTED = 0;
    public final static int COLUMN_SELECTED = 1;
	
    private int selection;

    public TableSelectionEvent(
    	final JTable source, int selectEvent
    )
    {
    	super(source,new Date().getTime(), selectEvent,0, 0,0,0);
    }
	
    public int getType() { return id; }

    public JTable getField()
    { return (JTable) target; }

    public int getSelection() { return selection; }
    public void setSelection(int newVal) { selection = newVal; }
}
