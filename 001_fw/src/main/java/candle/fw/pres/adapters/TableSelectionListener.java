/*
 * Callback that receives a TableSelectionEvent for a row or column selection.
 */
package candle.fw.pres.adapters;

import java.util.EventListener;

public interface TableSelectionListener extends EventListener
{
    public void rowOrColumnSelected(TableSelectionEvent tsEvent);
}
