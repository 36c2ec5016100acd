package candle.fw.pres.adapters;

import candle.fw.model.MutablePBased;
import candle.fw.model.PBased;
import candle.fw.model.PBasedTable;
import candle.fw.pres.ActionAdapter;
import candle.fw.pres.ActionAdapterEvent;
import candle.fw.pres.ActionDispatcher;
import candle.fw.pres.AdapterInputEvent;
import candle.fw.pres.EditAdapter;
import candle.fw.pres.MenuDefinition;
import candle.fw.pres.ResourceGroup;
import candle.fw.resources.KfwBundle;
import candle.fw.util.ExpressionDefinition;
import candle.fw.util.ExpressionList;
import candle.fw.util.ExpressionPredicate;
import candle.kjr.resource.Bundle;
import candle.kjr.trace.Unit;

import com.objectspace.jgl.ArrayIterator;
import com.objectspace.jgl.adapters.ObjectArray;

import javax.swing.ImageIcon;
import javax.swing.JTable;

public class FilterTableAdapter extends BasicEditTableAdapter {
	
	static Unit unit = null;
	final static int INITIAL_ROW_COUNT = 3;
	private Bundle bundle = KfwBundle.getBundle();
	
	/**
	 * Factory used to create the adapter without naming the class.
	 */
	public static TableAdapter make() {
	    return new FilterTableAdapter();
	}
	
	public FilterTableAdapter() {
		setIsFilter(true);
		// Row selections in row 0 are undone, keeping the top row unselectable.
		addTableSelectionListener(new TableSelectionListener(){
			public void rowOrColumnSelected(TableSelectionEvent e) {
				// Don't allow selections in the top row
				if(e.getType() == TableSelectionEvent.ROW_SELECTED) {
					if(e.getSelection() == 0) setRowSelection(0,false);
				}
			}
		});
	}
	
	public boolean supportsExtendedEdit(JTable table, int row, int column) {
		// Row 0 holds the visibility settings, so extended edit is offered only for predicate
		// rows.
		return(row != 0);
	}
	
    protected boolean isCellClearable(int col) {
		// Column 0 can never be cleared.
		if (col == 0) return false;
		return true;
    }

    public void setEditAdapter(EditAdapter e) {
	
		if (e == null) {
		    removeEditAdapter();
		    return;
		}
		super.setEditAdapter(e);
	
		// determine whether we have a table as edit model object
		PBasedTable template = null;
		PBasedTable mTable = null;
		if (e.getEditModel() instanceof PBasedTable) {
		    template = (PBasedTable)e.getEditModel();
		}
	
		// Reads the saved expression properties from the edit state before building the table.
		MutablePBased s = (MutablePBased)((EditAdapter)getEditAdapter(getAppContext())).getEditState();
		MutablePBased expressionProps = 
		  (MutablePBased)s.getProperty("-4050");
		ExpressionDefinition expressionDefinition = null;
		String[] names = null;
		if( expressionProps != null) {
			expressionDefinition = 
			  (ExpressionDefinition)expressionProps.getProperty("-4051");				  
			names= 
			  (String[])expressionProps.getProperty("-4057");
			if(names != null) new ObjectArray(names);
		}
	
		// Without a table template or a JTable component there is nothing to lay out.
		if ( template == null ) return;
		if (!(getComponent() instanceof JTable)) return;
	
		int tColCount = -1;
		// If building fails before mTable exists, there is no table to lay out.
		try {
			TableModelAdapter aModel = new TableModelAdapter(
							  template);		
			tColCount = aModel.getColumnCount();
			mTable = new PBasedTable();	
			mTable.setColumns(aModel.getColumns());
			aModel.cleanup();
			setModel(mTable);
			updateComponentFromModel();
		} catch (Exception probablyDevelopmentNeeded){
			// the table could not be built from the template
			if (mTable == null) return;
		}
		addVisibilityRow(mTable, s);
		// create placeholders
		addRows(mTable, INITIAL_ROW_COUNT);
		// let's see if we have saved predicates to use..
		if (expressionDefinition != null) {
			ExpressionList eList;
			// for each ExpressionList put its predicates into the matching columns of a row
			ArrayIterator expressionItr = 
			  (ArrayIterator)expressionDefinition.elements();
			// Saved predicates start at row 1, below the visibility row.
			int row=1;
			while(expressionItr.hasMoreElements()) {
				int col=0;
				eList = (ExpressionList)expressionItr.nextElement();
				// Add icon to quick row predicate to distinguish it from others
				ImageIcon icon = new ImageIcon(bundle.getImage("QUICK_EXPRESSION"));
				if(eList.isQuick() == true && icon != null) {
					setRowHeaderIcon(row,icon);
					setRowHeaderProperty(row,"-20000",true);
				}
				ArrayIterator pItr = 
				  (ArrayIterator)eList.elements();
				while(pItr.hasMoreElements()){
					ExpressionPredicate pred = 
					  (ExpressionPredicate)pItr.nextElement();
					// Need to set quick flag for predicate
					pred.setQuick(eList.isQuick());
					// Now determine the column it needs to be in
					String trueName = pred.id();	
					// A predicate goes to the first column whose "-1020" property equals its id;
					// with no match it is dropped.
					for(col=0;col<tColCount;col++) {
						PBased colProps = (PBased)mTable.getColumn(col);
						String columnId = (String)colProps.getProperty("-1020");
						if( columnId.equals(trueName) == true ) {
							mTable.setCell(row,col,pred);
							break;
						}
					}
				}
				row++;
				// Once the initial rows are filled, each further expression list adds a row, so one empty row
				// is always left at the end.
				if(row >= INITIAL_ROW_COUNT) addRows(mTable, 1);
			}
		}
	
		setModel(mTable);
		render();
	}
	
	public void buildPopup(MenuDefinition menu, ActionDispatcher ad, AdapterInputEvent adapterEvent) {
		// The remove-quick action is offered only when the selected row is marked quick, and that
		// row is remembered for the action.
		if (getRowHeaderProperty(selectedRow,"-20000") == true) {
			quickRow = selectedRow;
			ActionAdapter action = new ActionAdapter(ad, REMOVE_QUICK, new ResourceGroup("REM_QUICK_FLAG"));
			menu.addAction(REMOVE_QUICK);
			ad.addAction(action);
			menu.addSeparator();
		}
		super.buildPopup(menu, ad, adapterEvent);
	}
	
	public void actionPerformed(ActionAdapterEvent e) {
		switch (e.getAction()) {
			case REMOVE_QUICK:
				if(quickRow != -1) {
					PBasedTable table = (PBasedTable)getModel();
					JTable jTable = null;
					int numCols = table.getColumnCount();
					Object component = getComponent();
					if(component instanceof JTable) jTable = (JTable)component;
					removeRowHeaderIcon(quickRow);
					removeRowHeaderProperty(quickRow,"-20000");
					repaintTable();
					// Column 0 is skipped since it holds no predicate.
					for (int i=1;i<numCols;i++) {
						Object obj = jTable.getValueAt(quickRow, i);
						if( obj instanceof ExpressionPredicate ) {
							((ExpressionPredicate)obj).setQuick(false);
						}				
					}
					sequenceRowHeader(0);
				}
				// Reset in every case so a later action cannot reuse an old row.
				quickRow = -1;
				break;
			default:
				super.actionPerformed(e);
				break;
		}
		
	}
	
	private int quickRow = -1;
	private final static int REMOVE_QUICK = 200;
	
}
