package candle.fw.pres.adapters;

import candle.kjr.trace.Unit;

import java.awt.Component;
import java.util.EventObject;
import java.util.Vector;

import javax.swing.JTable;
import javax.swing.event.CellEditorListener;
import javax.swing.event.ChangeEvent;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableColumn;

/**
 * For internal use only
 */
public class EventConsoleImpactCellEditor implements TableCellEditor {
	static Unit unit = null;
	
	public EventConsoleImpactCellEditor(EventConsoleAdapter ecAdapter){
		super();
		cellEditorListeners = new Vector();
		this.ecAdapter = ecAdapter;
	}
	public Component getTableCellEditorComponent(final JTable table, final Object value, boolean isSelected, final int row, final int column) {
		// The combo of the previous edit is released before a new one is built.
		if (ctrl != null){
			ctrl.cleanup();
		}
		if (value instanceof EventConsoleImpactTreeModel){
			treeModel = (EventConsoleImpactTreeModel) value;
			rootNode = (EventConsoleImpactTreeNode) treeModel.getRoot();
			if (rootNode != null){
				// The tree is completed before the combo is built so that the combo lists every
				// node.
				rootNode.completeTree(null);	// force completion
			}
			ctrl = new EventConsoleImpactTreeCombo(treeModel);
			ctrl.setEditable(false);
		}
		else{
			// A value of any other type, an empty cell for one, has no chain: the combo is empty.
			treeModel = null;
			rootNode = null;
			ctrl = new EventConsoleImpactTreeCombo();
		}
		if (ecAdapter != null){
			TableColumn col = table.getColumnModel().getColumn(column);
			int oldWidth = col.getWidth();
			int maxPreferredWidth = 0;
			int k, width;
			EventConsoleImpactTreeCombo.ListEntry entry;
			
			k = ctrl.getItemCount();
			width = 0;
			for (int i=0;i<k;i++){
				entry = (EventConsoleImpactTreeCombo.ListEntry) ctrl.getItemAt(i);
				width = entry.getPreferredWidth();
				if (width > maxPreferredWidth){
					maxPreferredWidth = width;
				}
			}
			// For example, widest entries of 120 give 130, and the column grows only if it is
			// narrower than 130.
			maxPreferredWidth += 10;	// give it some space
			if (maxPreferredWidth > oldWidth){
				// The sizing flag brackets the width change so the adapter can tell this resize
				// apart from one made by the user.
				ecAdapter.setIsSizing(true);
				col.setWidth(maxPreferredWidth);
				col.setPreferredWidth(maxPreferredWidth);
				ecAdapter.setIsSizing(false);
			}
		}
		// done, return editor component 
		return ctrl;
	}
	public Object getCellEditorValue() {
		if (treeModel == null){
			// When nothing was ever edited, an empty root model is returned so callers never get
			// null.
			EventConsoleImpactTreeNode newRoot = new EventConsoleImpactTreeNode("", "", "", null);
			treeModel = new EventConsoleImpactTreeModel(newRoot);
		}
		return treeModel;
	}
	public boolean isCellEditable(EventObject anEvent) {
		return true;

	}
	public boolean stopCellEditing() {
		boolean result = true;
		int       k,i;
		ChangeEvent e;
		CellEditorListener l = null;
		if (ctrl != null){
			// set the selection to the first item in the list;
			// the combo box is not editable!
			ctrl.setSelectedItem(rootNode);
		}
		/** 
		 * notifiy all listeners that editing has stopped;
		 * an index is only advanced once its listener has been notified,
		 * so a listener that removes itself does not cause the next one to be skipped
		 */
		k = cellEditorListeners.size();
		if (k > 0){
			// The listener count is taken again after each notification because a listener may
			// remove itself. Comparing with the last notified listener advances past it without
			// calling it twice.
			for (i=0;i<k;){
				CellEditorListener cel = (CellEditorListener) cellEditorListeners.elementAt(i);
				if (cel == l){
					i++;
					continue;
				}
				else{
					l = cel;
				}
				e = new ChangeEvent(this);
				l.editingStopped(e);
				
				k = cellEditorListeners.size();	// listeners may have removed themsevles
			}
		}
		
		return result;

	}
	public boolean shouldSelectCell(EventObject anEvent) {
		return true;

	}
	public void cancelCellEditing() {
		int       k,i;
		ChangeEvent e;
		CellEditorListener l = null;
		
		// set the selection to the first item in the list;
		// the combo box is not editable!
		ctrl.setSelectedItem(rootNode);
		
		/**
		 * notifiy all listeners that editing has been cancelled
		 */
		k = cellEditorListeners.size();
		if (k > 0){
			for (i=0;i<k;){
				CellEditorListener cel = (CellEditorListener) cellEditorListeners.elementAt(i);
				if (cel == l){
					i++;
					continue;
				}
				else{
					l = cel;
				}
				e = new ChangeEvent(this);
				l.editingCanceled(e);
				
				k = cellEditorListeners.size();	// listeners may have removed themsevles
			}
		}

	}
	public void addCellEditorListener(CellEditorListener l) {
		cellEditorListeners.addElement(l);

	}
	public void removeCellEditorListener(CellEditorListener l) {
		cellEditorListeners.removeElement(l);
	}
	public void cleanup(){
		if (ctrl != null){
			ctrl.cleanup();
			ctrl = null;
		}
		if (treeModel != null){
			treeModel.cleanup();
			treeModel = null;
		}
		if (rootNode != null){
			rootNode.cleanup();
			rootNode = null;
		}
		// After cleanup the listener vector is null, so adding or removing a listener throws.
		if (cellEditorListeners != null){
			cellEditorListeners.clear();
			cellEditorListeners = null;
		}
		ecAdapter = null;
	}
	public void finalize() throws Throwable{
		// cleanup also runs at finalization, so calling it more than once must be harmless; the
		// null checks make that so.
		super.finalize();
		cleanup();
	}
	private EventConsoleImpactTreeCombo ctrl =		null;			// ui component
	private EventConsoleImpactTreeModel treeModel = null;			// model to use in ui
	private EventConsoleImpactTreeNode rootNode = null;				// root node in our model
	private Vector cellEditorListeners = null;						// dependent listeners
	private EventConsoleAdapter ecAdapter = null;

}
