/*
 * Adapts a PBasedTable to Swing's TableModel and shows only its visible columns, using
 * _visibilityArray to map each view column position to a model column index. The map is rebuilt
 * from each column's visibility at init, when setAllAreVisible(false) is called, and when the
 * table reports a non-PBasedArray column being added or removed. While allAreVisible is set, the
 * map is dropped and view indexes equal model indexes. Cell reads and writes, column lookups and
 * row copies translate indexes through the map whenever it is non-empty. The class also rewrites
 * predicate strings between column names and ids, and keeps per-row threshold pairs in a row
 * property.
 */
package candle.fw.pres.adapters;

import candle.fw.model.Attribute;
import candle.fw.model.MutablePBased;
import candle.fw.model.PBased;
import candle.fw.model.PBasedArray;
import candle.fw.model.PBasedEvent;
import candle.fw.model.PBasedList;
import candle.fw.model.PBasedTable;
import candle.kjr.trace.Unit;

import com.objectspace.jgl.Array;
import com.objectspace.jgl.Pair;
import com.objectspace.jgl.Sequence;

import java.util.Enumeration;
import java.util.Vector;

import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.AbstractTableModel;

public class TableModelAdapter extends AbstractTableModel
    implements PBasedTable.Listener
{
    static Unit unit = null;

    /**
     * The wrapped table, whose listener this adapter is; cleanup() sets it to null.
     */
    private PBasedTable table;
    // Table as it was before any filtering; used to convert
    // col names to ids etc appropriately
    private PBasedTable unfilteredTable;

    /**
     * Governs isCellEditable, setValueAt and getColumnClass; false from construction until
     * setEditable(true).
     */
    private boolean _editOK;
    /**
     * Listeners added through addTableModelListener; created lazily and notified only by
     * setValueAt.
     */
    private Vector _modelListeners;
    /**
     * Entry i holds the Integer model index of view column i, in model order; null while
     * allAreVisible is set or when no column is visible.
     */
    private Array _visibilityArray;
    private boolean allAreVisible;

    public TableModelAdapter(PBasedTable model)
	throws NullPointerException
    {
	if (model == null)
	    throw new IllegalArgumentException("model argument is null");

	// Editing starts disabled, so cells are read-only until setEditable(true).
	_editOK = false;

        init(model);
    }

    /**
     * cleanup() first detaches from any earlier table and drops the registered Swing listeners, so
     * a re-init starts with none.
     */
    void init(PBasedTable model)
    {
	// Always initialize and set table before
	// setting allAreVisible. Both of these
	// methods re-init the visibility array.
	cleanup();
        this.table = model;
	// Original and unfiltered table are identical
	// when constructed. If need be this can be
	// set by the user thru a setUnfilteredTable(tab) call.
	unfilteredTable = model;
	// Clearing the flag already rebuilds the map; the next call rebuilds it again against the same
	// table.
	setAllAreVisible(false);
	// Initializes visibility array and registers table
	// listener
	rebuildVisibilityArray();
	// Registering here lets columnAdded and columnRemoved keep the map in step with the table.
	this.table.addPBasedTableListener(this);
    }

    /**
     * Setting this to true drops the visibility array, so every lookup then uses model indexes
     * directly. Setting it back to false rebuilds the array.
     */
    public void setAllAreVisible(boolean val)
    {
	allAreVisible = val;
	if (allAreVisible)
	{
	    if (_visibilityArray != null)
	    {
		_visibilityArray.clear();
		_visibilityArray = null;
	    }
	}
	else
	    rebuildVisibilityArray();
    }

    public boolean allAreVisible() { return allAreVisible; }

    /**
     * Detaches the listener from the table when the adapter is collected.
     */
    public void finalize() { cleanup(); }

    public void cleanup()
    {
	if (table != null)
	    table.removePBasedTableListener(this);
	unfilteredTable = null;
	table = null;
	if (_modelListeners != null)
	{
	    _modelListeners.removeAllElements();
	    _modelListeners = null;
	}
	if (_visibilityArray != null)
	{
	    _visibilityArray.clear();
	    _visibilityArray = null;
	}
    }

    /**
     * Returns null rather than throwing when the index is out of range, when no map exists, or
     * when the lookup fails. With no map this returns null, unless all columns are visible, when
     * idx is taken as a model index.
     */
    public PBased getVisibleColumn(int idx)
    {
	if (idx < 0)
	    throw new IllegalArgumentException(
		"Attempt to access visible column with index < 0"
	    );

	PBased col = null;
	try {
	    if (_visibilityArray != null && _visibilityArray.size() > 0)
	    {
		// A view index past the map's end makes at() throw; the exception is caught below and null
		// is returned.
		int colIdx = ((Integer)_visibilityArray.at(idx)).intValue();
		col = (PBased)table.getColumn(colIdx);
	    }
	    else if (allAreVisible)
		col = (PBased)table.getColumn(idx);
        }
        catch (Exception e)
        {
        }

	return col;
    }

    /**
     * Maps a view index to a model index when the map is non-empty and otherwise uses it as is,
     * then removes that column from the table. Any failure is swallowed and returns null or the
     * column already looked up.
     */
    public PBased removeVisibleColumn(int idx)
    {
	PBased col = null;
	try {
	    int colIdx = idx;
	    if (_visibilityArray != null && _visibilityArray.size() > 0)
	    {
		colIdx = ((Integer)_visibilityArray.at(idx)).intValue();
	    }
	    col = (PBased)table.getColumn(colIdx);
	    col = table.removeColumn(col);
        }
        catch (Exception e)
        {
        }

	return col;
    }

    public Class getColumnClass(int columnIndex)
    {
	// When editing is on, every column reports Object, whatever its values are.
	if (_editOK)
	    return (new Object()).getClass();
	else
	{
	    Class colClass = (new String()).getClass();
	    Object o = null;

	    PBased col = null;

	    if (_visibilityArray != null && _visibilityArray.size() > 0)
		col = getVisibleColumn(columnIndex);
	    else
		col = (PBased)table.getColumn(columnIndex);

	    if (col != null && col instanceof Attribute)
	    {
		// A non-null value under this key sets the column class to that value's class; otherwise
		// String is kept.
		o = ((Attribute)col).getProperty("-16040");
		if (o != null)
		    colClass = o.getClass();
	    }

	    return colClass;
	}
    }

    /**
     * Reports zero columns when no map exists, unless all columns are visible, when every model
     * column counts.
     */
    public int getColumnCount() {

	int columnCount = 0;

	if (_visibilityArray != null)
	    columnCount = _visibilityArray.size();
	else if (allAreVisible)
	    columnCount = table.getColumnCount();

	return columnCount;
    }

    public String getColumnName(int columnIndex) {
	PBased columnId = null;

	// Without a non-empty map the index is used as a model index, even when allAreVisible is
	// false.
	if (_visibilityArray != null && _visibilityArray.size() > 0)
	    columnId = getVisibleColumn(columnIndex);
	else
	    columnId = (PBased)table.getColumn(columnIndex);

	return getColumnName(columnId);
    }

    /**
     * Scans view positions in order and returns the first whose display name equals colName, or -1
     * if none does.
     */
    public int getColumnIndexUsingName(String colName)
    {
        int colCount = getColumns().size();
        int colIndex = -1;
        
        for (int index=0; index<colCount; index++)
        {
            String name = getColumnName(index);
            if (name.equals (colName))
            {
                colIndex = index;
                break;
            }
        }

	return colIndex;
    }

    /**
     * Uses the property -16009 and falls back to -1022 when that is absent; a null column gives
     * null.
     */
    public String getColumnName(PBased column)
    {
	String colName = null;

	if (column != null)
	{
	    colName = (String)column.getProperty("-16009");
	    if (colName == null)
		colName = (String)column.getProperty("-1022");
	}

	return colName;
    }

    public Object getColumnId(int columnIndex) {

	PBased column = getVisibleColumn(columnIndex);

	Object v = null;

	if (column != null)
	    v = column.getProperty("-1020");

	return v;
    }

    /**
     * Example: with map [0,2,5] and an id at model index 5, the loop returns view position 2. An
     * id that is hidden or absent gives -1. Without a map, the model index is returned.
     */
    public int getColumnIndex(Object columnId) {

	int columnIndex = -1;

	PBasedList columns = (PBasedList)table.getColumns();
	if (columns != null)
	{
	    // idx is the model index, which the map turns into the view position.
	    int idx = columns.indexOf(columnId);
	    if (_visibilityArray != null)
	    {
		int size = _visibilityArray.size();
		for (int i=0; i<size; i++)
		{
		    if (idx == ((Integer)_visibilityArray.at(i)).intValue())
		    {
			columnIndex = i;
			break;
		    }
		}
	    }
	    else
		columnIndex = idx;
	}

	return columnIndex;
    }

    // Allows the user to resolve to the right index given any source index
    // which he may have i.e. will handle a changed model seq. gracefully
    public int getColumnIDIndex(Object idToMatch) {

	int columnIndex = -1;

	if (_visibilityArray != null || allAreVisible)
	{
	    int size = getColumnCount();
	    for (int i=0; i<size; i++)
	    {
		String id = (String)getColumnId(i);
		if (id != null && id.equals(idToMatch))
		{
		    columnIndex = i;
		    break;
		}
	    }
	}

	return columnIndex;
    }
        
    public int getRowCount()
    {
	int rowCount = 0;

	if (table != null)
	{
	    rowCount = table.getRowCount();
	}

	return rowCount;
    }

    public Sequence getRow(int idx)
    {
	return getRow(idx, true);
    }

    /**
     * With a non-empty map, returns a new PBasedArray carrying the row's properties. With
     * dispAllOption set it holds only visible cells in view order; otherwise it holds every cell.
     * Example: map [0,2] and row [a,b,c] give [a,c]. Without a map, the table's own row is
     * returned.
     */
    public Sequence getRow(int idx, boolean dispAllOption)
    {
	if (table == null)
	    return null;

	Sequence seq = null;
	
        try
        {
            seq = table.getRow(idx);
	    if (_visibilityArray != null && _visibilityArray.size() > 0)
	    {
		PBasedArray sq = new PBasedArray(
		    new Integer(idx),
		    "candle.fw.model.PBasedArray"
		);
		if (seq instanceof PBased)
		    sq.setProperties(((PBased)seq).getProperties());
		int colCount = table.getColumnCount();
		int k = -1;
		if (dispAllOption == true)
		{
		    int visibleCount = _visibilityArray.size();
		    if (_visibilityArray != null && _visibilityArray.size() > 0)
		    {
			for (int i=0; i<visibleCount; i++)
			{
			    k = ((Integer)_visibilityArray.at(i)).intValue();
			    if (i < colCount)
				sq.add(seq.at(k));
			}
		    }
		}
		else
		{
		    for (int i=0; i<colCount; i++)
			sq.add(seq.at(i));
		}
		seq = sq;
	    }
        }
        catch (Exception e1)
        {
        }
	
	return seq;
    }

    /**
     * Row header values stay read-only even when editing is on.
     */
    public boolean isCellEditable(int row, int column)
    {
        boolean retVal = true;
	
	if (_editOK == false)
	    retVal = false;
	else
	{
	    Object value = getValueAt(row, column);
	    
	    if (value instanceof TableAdapter.TableRowHeader)
	    {
		retVal = false;
	    }
	}
	
        return retVal;
    }

    public Object getValueAt(int rowIndex, int colIndex)
    {
	Object rv = null;
        try {
	    Sequence rowObj = table.getRow(rowIndex);
	    int i = colIndex;
	    // A view column is mapped to its model column before the cell is read.
	    if (_visibilityArray != null && _visibilityArray.size() > 0)
		i = ((Integer)_visibilityArray.at(colIndex)).intValue();
            rv = rowObj.at(i);
        }
        catch (Exception e) {
        }

        // Out-of-range indexes and null cells both show as an empty string.
        if (rv == null)
            rv = new String("");
	
        return rv;
    }

    // Returns the visible columns in display order
    public PBasedList getColumns()
    {
	// Without a non-empty map, the table's own list is returned when it is a PBasedList, and null
	// otherwise.
	Sequence cols = table.getColumns();
	
	PBasedList pbCols = null;
	if (cols != null)
	{
	    int j = 0;
	    if (_visibilityArray != null && (j=_visibilityArray.size()) > 0)
	    {
		pbCols = new PBasedList();
		for (int i=0; i<j; i++)
		    pbCols.add(
			cols.at(((Integer)_visibilityArray.at(i)).intValue())
		    );
	    }
	    else if (cols instanceof PBasedList)
	    {
		pbCols = (PBasedList)cols;
	    }
	}

	return pbCols;
    }

    public PBasedTable getTable() {	return table; }
    public void setUnfilteredTable(PBasedTable tab) { unfilteredTable = tab; }
    public PBasedTable getUnfilteredTable() { return unfilteredTable; }

    // PBased is the table
    public String convertNameToIdInPredicate(PBased tab, String predStr)
    {
	// An empty predicate is returned unchanged.
	if (predStr.length() == 0)
	    return predStr;

	Enumeration enm = BasicEditTableAdapter.getValidAttributes().columnElements();
	Attribute obj = null;

	int i = 0, j = 0;
	String str = new String(predStr);

	String owner = null;
	String name = null;
	String colName = null;
	String id = null;
	String oldId = null;
	
	while (enm.hasMoreElements())
	{
	    obj = (Attribute)enm.nextElement();

	    /*
	    ** Convert names to ids 'cea'.'pse' to #cea.pse e.g.
	    */
	    
	    owner = (String)obj.getProperty("-16000");
	    name = (String)obj.getProperty("-16009");
	    colName = new String(owner+"."+name);
	    colName = colName.trim();

	    oldId = (String)obj.getProperty("-16002");
	    id = (String)obj.getProperty("-16003");
	    id = "#"+oldId+"."+id;
	    id = id.trim();

	    // A match counts only when it is preceded by #'. Example: in "x = #'o.n' > 1" with colName
	    // o.n at i=6, the span from index 4 through the closing quote at 9 becomes id, giving "x =
	    // " + id + " > 1".
	    i = str.indexOf(colName);
	    while (i >= 0)
	    {
		// Pl note that name may occur at the beginning of the predicate
		if (isColName(str,i) == true)
		{
		    j = str.indexOf("'", i);
		    if (j > 0)
		    {
			str =
			    str.substring(0, i-2)
			    + id
			    + str.substring(j+1);
		    }
		    else
		    {
			str =
			    str.substring(0, i-2)
			    + id
			    + str.substring(i+colName.length());
		    }
		}

		// The search resumes past the inserted id, so the replacement text is not matched again.
		if (i+id.length() < str.length())
		{
		    i = str.indexOf(colName, i + id.length());
		}
		else
		    i = -1;
	    }

	}

	/*
	** Convert names to ids s for the Id columns
	*/
	
	oldId = (String)tab.getProperty("-16002");
	// This second pass turns bare #'name' references into ids prefixed with tab's -16002 property
	// rather than with each attribute's owner.
	id = new String(oldId);
	id = id.trim();

	enm = BasicEditTableAdapter.getValidAttributes().columnElements();
	while (enm.hasMoreElements())
	{
	    obj = (Attribute)enm.nextElement();
	    
	    name = (String)obj.getProperty("-16009");
	    oldId = (String)obj.getProperty("-16003");
	    oldId = "#"+id+"."+oldId;
	    
	    i = str.indexOf(name);
	    while (i >= 0)
	    {
		// Pl note that name may occur at the beginning of the predicate
		if (isColName(str,i) == true)
		{
		    j = str.indexOf("'", i);
		    if (j > 0)
		    {
			str =
			    str.substring(0, i-2)
			    + oldId
			    + str.substring(j+1);
		    }
		    else
		    {
			str =
			    str.substring(0, i-2)
			    + oldId
			    + str.substring(i+name.length());
		    }
		}

		if (i+oldId.length() < str.length())
		{
		    i = str.indexOf(name, i + oldId.length());
		}
		else
		    i = -1;
	    }

	}
	
	return str;
    }

    /**
     * True when the two characters before index are #', which marks a quoted name reference; an
     * index below 2 cannot have them.
     */
    private boolean isColName(String str, int index)
    {
	if (index < 2)
	    return false;
	if (str.substring(index-2, index).equals("#'") == true)
	    return true;
	else
	    return false;
    }

    /**
     * Replaces every #id (the attribute's -1020 property) with the column's display name. The name
     * is prefixed with the attribute's plugin and a dot when tab's owner differs from it. Example:
     * "#c1 > 5" becomes "Size > 5" for a same-owner column named Size. A null tab never adds the
     * prefix.
     */
    public String convertIdToNameInPredicate(PBased tab, String predStr)
    {
	Enumeration enm = BasicEditTableAdapter.getValidAttributes().columnElements();
	PBased obj = null;

	int i = 0, j = 0;

	// Prelim buf receives text upto but not including the n'th index i
	StringBuffer prelimBuf = new StringBuffer();
	String str = predStr;
	
	String id = null;
	String owner = null;
	String name = null;
	
	if (tab != null)
	{
	    owner = (String)tab.getProperty("-16000");
	}
	
	while (enm.hasMoreElements())
	{
	    obj = (PBased)enm.nextElement();
	    
	    id = "#"+(String)obj.getProperty("-1020");
	    j = 0;
	    
	    i = str.indexOf(id, j);
	    if (i != -1)
	    {
		// For the user's screen display get the col name and ignore
		// its id in each attribute !!
		name = getColumnName(obj);
		name = name.trim();
		
		String plugin = (String)obj.getProperty("-16000");
		
		while (i != -1)
		{
		    String ownerStr = "";
		    // In case the plugin and owner of the col refered to in the pred
		    // is different from the owner, add Owner to name
		    if (owner != null && !owner.equals(plugin))
			ownerStr = plugin+".";
		    // Text before each match plus the name accumulates here; str keeps only the unscanned
		    // rest until both are joined below.
		    prelimBuf =
			prelimBuf.append(str.substring(0, i))
			.append(ownerStr)
			.append(name);
		    str = str.substring(i+id.length());
		    i = str.indexOf(id);
		}
		if (prelimBuf.length() > 0)
		{
		    str = prelimBuf.append(str).toString();
		    prelimBuf = new StringBuffer();
		}
	    }
	}
	
	return str;
    }

    /**
     * Lists visible columns in view order when a map exists; otherwise it lists all of the table's
     * columns.
     */
    public Enumeration getColumnElements()
    {
	Enumeration enm = null;
	
	if (_visibilityArray != null)
	{
	    int colIdx = -1;
	    Vector vc = new Vector();
	    
	    int visibleCount = _visibilityArray.size();
	    for (int i=0; i < visibleCount; i++)
	    {
		colIdx = ((Integer)_visibilityArray.at(i)).intValue();
		vc.addElement(table.getColumn(colIdx));
	    }
	    enm = vc.elements();
	}
	else
	    enm = table.columnElements();

	return enm;
    }

    /**
     * Translates a view index to a model index before asking the table for that column's cells.
     */
    public Enumeration getColumnCells(int idx)
    {
        if (_visibilityArray != null && _visibilityArray.size() > 0)
        {
            int colIdx = idx;
            idx = ((Integer)_visibilityArray.at(colIdx)).intValue();
	}

	return table.columnCells(idx);
    }
    
    /**
     * Null values and non-editable mode are ignored silently. The event carries the row and the
     * view column index.
     */
    public void setValueAt(Object val, int row, int col)
    {
	if (_editOK == true && val != null)
	{
	    int colIdx = col;
	    if (_visibilityArray != null && _visibilityArray.size() > 0)
		colIdx = ((Integer)_visibilityArray.at(col)).intValue();
	    // The write goes to the model column, while the event below reports the view column.
	    table.setCell(row, colIdx, val);
	    if (_modelListeners != null)
	    {
		TableModelListener listener = null;
		int j = _modelListeners.size();
		for (int i = 0; i < j; i++)
		{
		    listener = (TableModelListener)_modelListeners.elementAt(i);
		    listener.tableChanged(
			new TableModelEvent(this, row, row, col)
		    );
		}
	    }
	}
    }
    
    /**
     * The base class's list is not used, so listeners receive events only from setValueAt.
     */
    public void	addTableModelListener(TableModelListener listener)
    {
	if (_modelListeners == null)
	    _modelListeners = new Vector();
	_modelListeners.addElement(listener);
    }

    public void	removeTableModelListener(TableModelListener listener)
    {
	if (_modelListeners != null && _modelListeners.size() > 0)
	    _modelListeners.removeElement(listener);
    }
    
    public void setEditable(boolean editOK) { _editOK = editOK; }
    public boolean getEditable() { return _editOK; }

    /**
     * Creates the map on the first visible column, so the map stays null when no column is
     * visible.
     */
    private void addToVisibilityArray(int idx)
    {
	if (_visibilityArray == null)
	    _visibilityArray = new Array();
	_visibilityArray.add(new Integer(idx));
    }

    /**
     * Does nothing while allAreVisible is set, leaving the map null.
     */
    protected void rebuildVisibilityArray()
    {
	// Raise exception if the table is read only, TBD

        // If all cols are displayed there obviously is no visibility table
        if (allAreVisible() == true)
            return;

	if (_visibilityArray != null)
	{
	    _visibilityArray.clear();
	    _visibilityArray = null;
	}
	
	// Columns that are neither Attribute nor PBased, and PBased columns without -16026, count as
	// visible.
	boolean flag = true;

	int i = 0;
	int colCount = table.getColumnCount();
	for (i=0; i<colCount; i++)
	{
	    flag = true;
	    
	    Object obj = table.getColumn(i);
	    if (obj instanceof Attribute)
	    {
		flag = ((Attribute)obj).isVisible();
	    }
	    else if (obj instanceof PBased)
	    {
		Object viz = ((PBased)obj).getProperty("-16026");
		if (viz != null)
		{
		    // The flag is inverted, so -16026 set to true hides the column. Example: for columns
		    // [visible, -16026 true, visible] the map becomes [0,2].
		    flag = !(Boolean)viz;
		}
	    }
	    if (flag == true)
	    {
		addToVisibilityArray(i);
	    }
	}
    }

    /**
     * Row-level events leave the column map unchanged, so these handlers do nothing.
     */
    public void elementAdded(PBasedEvent evt)
    {
    }

    public void elementsAdded(PBasedEvent evt)
    {
    }
    
    public void elementRemoved(PBasedEvent evt)
    {
    }
    
    public void elementsRemoved(PBasedEvent evt)
    {
    }

    public void elementReplaced(PBasedEvent evt)
    {
    }

    public void elementsReplaced(PBasedEvent evt)
    {
    }

    /**
     * Rebuilds for every non-PBasedArray column, hidden ones included, since adding or removing
     * any column shifts the model indexes after it.
     */
    public void columnAdded(PBasedEvent evt)
    {
	Object o = null;

	// The changed column is read from the event's -15000 property; any other value leaves the map
	// as it is.
	o = evt.getProperty("-15000");
	if (o instanceof PBased)
	{
	    PBased col = (PBased)o;
	    if (!(col instanceof PBasedArray))
		rebuildVisibilityArray();
	}
    }

    public void columnRemoved(PBasedEvent evt)
    {
	Object o = null;

	o = evt.getProperty("-15000");
	if (o instanceof PBased)
	{
	    PBased col = (PBased)o;
	    if (!(col instanceof PBasedArray))
		rebuildVisibilityArray();
	}
    }

    public void cellReplaced(PBasedEvent evt)
    {
    }

    //
    // Extensions TBD for efficiency
    //

    public void setThresholdProperty(int rowIdx, Pair colAndLevel)
    {
	// Appends the pair to the Array stored under -1030 on the row, creating and storing it on
	// first use. A second pair for the same column is appended rather than replacing the first. A
	// null row throws NullPointerException, and a row that is not MutablePBased throws
	// IllegalArgumentException.
	Sequence rowObj = table.getRow(rowIdx);
	if (rowObj != null)
	{
	    if (rowObj instanceof MutablePBased)
	    {
		boolean newProp = false;
		Array colAndLevelL = (Array)((PBased)rowObj).getProperty(
		    "-1030"
		);
		if (colAndLevelL == null)
		{
		    newProp = true;
		    colAndLevelL = new Array();
		}
		colAndLevelL.add(colAndLevel);
		if (newProp == true)
		{
		    ((MutablePBased)rowObj).putProperty("-1030", colAndLevelL);
		}
	    }
	    else
		throw new IllegalArgumentException(
		    "Specified row not a MutablePBased object"
		);
	}
	else
	    throw new NullPointerException();
    }
    
    /**
     * Returns the first stored pair whose first element equals colName, or null when there is none
     * or no list exists yet.
     */
    public Pair getThresholdProperty(int rowIdx, String colName)
    {
	Sequence rowObj = table.getRow(rowIdx);
	if (rowObj != null)
	{
	    if (rowObj instanceof MutablePBased)
	    {
		Pair rc = null;
		
		Array colAndLevelL = (Array)((PBased)rowObj).getProperty(
		    "-1030"
		);
		if (colAndLevelL == null)
		    return null;
		Enumeration enm = colAndLevelL.elements();
		Pair colAndLevel = null;
		while (enm.hasMoreElements())
		{
		    colAndLevel = (Pair)enm.nextElement();
		    if (colAndLevel.first.equals(colName))
		    {
			rc = colAndLevel;
			break;
		    }
		}
		return rc;
	    }
	    else
		throw new IllegalArgumentException(
		    "Specified row not a MutablePBased object"
		);
	}
	else
	    throw new NullPointerException();
    }

    /**
     * Removes only the first pair whose first element matches that of colAndLevel. A row that is
     * not MutablePBased, and any exception, are ignored.
     */
    public void removeThresholdProperty(int rowIdx, Pair colAndLevel)
    {
	Sequence rowObj = table.getRow(rowIdx);

	try {
	
	if (rowObj != null)
	{
	    if (rowObj instanceof MutablePBased)
	    {
		Array colAndLevelL = (Array)((PBased)rowObj).getProperty(
		    "-1030"
		);
		if (colAndLevelL == null)
		    return;
		Enumeration enm = colAndLevelL.elements();
		Pair currentColAndLevel = null;
		while (enm.hasMoreElements())
		{
		    currentColAndLevel = (Pair)enm.nextElement();
		    if (currentColAndLevel.first.equals(colAndLevel.first))
		    {
			colAndLevelL.remove(currentColAndLevel);
			enm = colAndLevelL.elements();
			break;
		    }
		}
	    }
	}
	
	}
	catch (Exception e1) {}
    }

    /**
     * Drops the row's whole threshold list.
     */
    public void removeThresholdProperty(int rowIdx)
    {
	Sequence rowObj = table.getRow(rowIdx);
	if (rowObj != null)
	{
	    if (rowObj instanceof MutablePBased)
	    {
		((MutablePBased)rowObj).removeProperty(
		    "-1030"
		);
	    }
	    else
		throw new IllegalArgumentException(
		    "Specified row not a MutablePBased object"
		);
	}
	else
	    throw new NullPointerException();
    }

    /**
     * Indexes outside 0..rowCount-1 are ignored; the row is removed by passing its index as both
     * bounds along with the row object.
     */
    public void removeRow(int rowIndex)
    {
	if (table != null)
	{
	    int rowCount = 0;
	    rowCount = table.getRowCount();

	    if (rowIndex >= 0 && rowIndex < rowCount)
	    {
		table.remove(rowIndex, rowIndex, table.getRow(rowIndex));
	    }
	}
    }
    
}
