package candle.fw.pres.adapters;

import javax.swing.JTable;
import javax.swing.SwingUtilities;

/**
* Resizes a table column after a short delay.
*/
class ColumnResizeThread extends Thread {
	private final JTable table;
	private final int col;
	private final BasicEditTableAdapter adapter;
	
	ColumnResizeThread(BasicEditTableAdapter adapter, JTable table, int col) {
		this.adapter = adapter;
		this.table = table;
		this.col = col; 
	}
	
	public void run() {
		try {
			// The delay lets the table finish its current layout before the column is sized. An
			// interrupt just shortens the wait.
			sleep(500);
		} catch (InterruptedException e) {
		}
		// Only the single column col is resized, with rows given as 0 and -1, on the event thread.
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				adapter.resizeColumns(table, 0, -1, col, col);
				table.invalidate();
				table.validate();
				table.repaint();
			}
		});
	}
}
