package calbevo;

import java.awt.Component;
import java.awt.Cursor;
import java.awt.FontMetrics;
import java.awt.Point;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.io.File;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.DefaultCellEditor;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.event.ListSelectionEvent;
import javax.swing.table.DefaultTableColumnModel;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableColumn;

/**
 * List view based on a JTable.
 * Preconditions
 * <ol>
 * <li> AddColumn() functions should be called to setup the columns
 * </ol>
 */
public class CPfcListView extends JTable  implements Runnable, MouseListener
{

/**
 * Enable auto size the columns when the list view is formed
 */
public static final long LVS_AUTORESIZECOLUMNS		= 0x00000001;
/**
 * Enable auto size the columns to fit in width 
 */
public static final long LVS_SIZECOLUMNSTOFIT		= 0x00000002;
/**
 * Enable individual cell editing feature 
 */
public static final long LVS_EDITLABELS			= 0x00000004;
/**
 * Enable grid on the list view 
 */
public static final long LVS_SHOWGRID				= 0x00000008;
/**
 * Enable horizontal lines on the list view 
 */
public static final long LVS_SHOWHORIZONTALLINES   = 0x00000010;
/**
 * Enable vertical lines on the list view 
 */
public static final long LVS_SHOWVERTICALLINES		= 0x00000020;
/**
 * Disable thread on this list view 
 */
public static final long LVS_NOTHREAD				= 0x00000040;
/**
 * Enable column selection on the list view 
 */
public static final long LVS_ENABLECOLSELECTION 	= 0x00000080;
/**
 * To check for available memory before adding a row to the queue
 */
public static final long LVS_CHECKMEM 				= 0x00000100;

// Constants
public static final int MAX_BUFFER_ROWS = 25;

// Window messages
public static final int WM_LV_SELCHANGE = 1;
public static final int WM_LV_LBUTTONDBLCLK = 2;
public static final int WM_LV_ENTER = 3;
public static final int WM_LV_RBUTTONCLK = 4;

// Special flag only used with the index table (IDC_INDX_TOINDXDATA) to restrict
// which columns are editable.
public boolean createIndexFlag = false;

// Special flag only used with the grant tables (IDC_GRANT_OBJECTS, IDC_GRANTROLE_OBJECTS).
// Only the cells registered in CellBasedComp are editable then.
public boolean grant = false;
public String tableName = null;

public boolean checkFlag = false;
// Maps "row###column" keys to the components used as editors of single cells.
public Hashtable CellBasedComp = null;

public CPfcListView()
{
	CellBasedComp = new Hashtable();
	m_lMinMemRequirement = CPfcResource.AfxGetLongValue(CPfcWinApp.GetResourceString("IDR_MINMEMREQUIREMENT"));
	setDoubleBuffered(true);
	m_lvListners = new Vector();
	m_htTableColumn = new Hashtable(); // Maps the column name
	m_queueData = new Vector();

	m_lStyle = LVS_SHOWHORIZONTALLINES | LVS_SHOWVERTICALLINES;
	getTableHeader().addMouseListener(this);
	addMouseListener(this);
	ResetTable();
}

public CPfcListView(long lStyle)
{
	this();
	SetStyle(lStyle);
}

public void SetScrollPane(JScrollPane scrollPane)
{
	m_scrollPane = scrollPane;
}

public CPfcListView(String[] astrColumnName, long lStyle)
{
	this(lStyle);
	AddColumn(astrColumnName);
}

// Constructor for the index table and the grant tables; the flag enables their
// special cell editing rules.
public CPfcListView(String[] astrColumnName, long lStyle, boolean flag, String tableName)
{
	this(astrColumnName, lStyle);
	this.tableName = tableName;
	if (this.tableName.equals("IDC_INDX_TOINDXDATA"))
		createIndexFlag = flag;
	else if (this.tableName.equals("IDC_GRANT_OBJECTS"))
		grant = flag;
	else if (this.tableName.equals("IDC_GRANTROLE_OBJECTS"))
		grant = flag;
}

public void SetStyle(long lStyle)
{
	m_lStyle = lStyle;
	
	// Set Column Auto resize mode
	int nAutoResizeMode = JTable.AUTO_RESIZE_OFF;
	if( (m_lStyle & LVS_AUTORESIZECOLUMNS) == LVS_AUTORESIZECOLUMNS )
		nAutoResizeMode = JTable.AUTO_RESIZE_ALL_COLUMNS;
	setAutoResizeMode(nAutoResizeMode);
	

	// Set the grid lines
	setShowGrid((m_lStyle & LVS_SHOWGRID) == LVS_SHOWGRID);
	setShowHorizontalLines((m_lStyle & LVS_SHOWHORIZONTALLINES) == LVS_SHOWHORIZONTALLINES);
	setShowVerticalLines((m_lStyle & LVS_SHOWVERTICALLINES) == LVS_SHOWVERTICALLINES);

	m_bSelColumn = ((m_lStyle & LVS_ENABLECOLSELECTION) == LVS_ENABLECOLSELECTION);
	m_columnModel.setColumnSelectionAllowed(m_bSelColumn);
	
	// Disable AutoCreate Columns from model
	setAutoCreateColumnsFromModel(false);

	// Set the seperate thread for list adding
	m_bSeperateThread = ((m_lStyle & LVS_NOTHREAD) != LVS_NOTHREAD);
	repaint();
}

public boolean IsMemCheckEnabled()
{
	return (m_lStyle & LVS_CHECKMEM) == LVS_CHECKMEM;
}

public boolean VerifyMemRequirement()
{
	boolean bMemAvailable = true;
	if (IsMemCheckEnabled())
	{
		CPfcWinApp.Trace("VerifyMemRequirement() "+ "total = " + m_runtime.totalMemory() + ", " + "Free = " + m_runtime.freeMemory(), 20);
		if ((m_runtime.totalMemory() / 1024) < m_lMinMemRequirement)
		{
		}
	}
	return bMemAvailable;
}

public long GetStyle()
{
	return m_lStyle;
}

public boolean isCellEditable (int row, int col)
{
	if (createIndexFlag) {
		if (tableName.equals("IDC_INDX_TOINDXDATA"))
			if ((col < 2) || (col > 3))
				return true;
			else
				return false;
		else
			return false;
	}
	else if (grant)
	{
		if (tableName.equals("IDC_GRANT_OBJECTS") || tableName.equals("IDC_GRANTROLE_OBJECTS"))
		{
			String indexKey = Integer.toString(row) + "###" + Integer.toString(col);
			if (CellBasedComp.containsKey(indexKey))
				return true;
			else
				return false;
		}
		else
			return false;
	}
	else if ((m_lStyle & LVS_EDITLABELS) == LVS_EDITLABELS)
		return true;
	else
		return false;
}


public int GetColumnCount()
{
	return( getColumnCount());
}

public int GetRowCount()
{
	return( getRowCount());
}

public Class getColumnClass(int column)
{
    Object obj = (getRowCount() > 0) ? getValueAt(0, column) : null;
    return (obj != null) ? obj.getClass() : Object.class;
}

/**
 * Dummy function
 */
public void InitializeData()
{
}

/**
 * Adds multiple columns to the list view
 */
public void AddColumn( String[] astrColumnName)
{
	for( int nIndex = 0; nIndex < astrColumnName.length; nIndex++)
		AddColumn(astrColumnName[nIndex], null);
}

/**
 * Adds a column to the list view
 * Parameters
 * <ol>
 * <li>ColumnLabel : Name of the column
 * <li>userData : Any object that will be associated with the column
 * </ol>
 */
public void AddColumn(String strColumnLabel, Object userData)
{
	int nColumnCount = m_tableModel.getColumnCount();
	CPfcTableColumn tableColumn = new CPfcTableColumn(nColumnCount, strColumnLabel, userData);

	// Add the column to the column model
	m_columnModel.addColumn(tableColumn);

	// Add column to the table model
	m_tableModel.addColumn(strColumnLabel);
	
	m_htTableColumn.put(strColumnLabel, tableColumn);

	// Set a default size of the column
	tableColumn.setPreferredWidth(2 * getFontMetrics(getFont()).stringWidth(strColumnLabel));

	userData = null;
}

/**
 * Adds a column to the list view
 */
public void AddColumn(String strColumnLabel)
{
	AddColumn(strColumnLabel, null);
}

public void SetCellEditor(int nColumn, JComponent comp)
{
	TableColumn tableColumn = m_columnModel.getColumn(nColumn);
	// Null check
	if ((tableColumn == null) || (comp == null))
		return;

	DefaultCellEditor cellEditor = null;

	// Type checking
	if ( comp instanceof JTextField )
		cellEditor = new DefaultCellEditor((JTextField)comp);
	else if ( comp instanceof JComboBox )
		cellEditor = new DefaultCellEditor((JComboBox)comp);
	else if ( comp instanceof JCheckBox )
		cellEditor = new DefaultCellEditor((JCheckBox)comp);

	// Set the cell editor
	tableColumn.setCellEditor(cellEditor);
}

public JComponent GetCellEditor(int nColumn)
{
	JComponent comp = null;

	TableColumn tableColumn = m_columnModel.getColumn(nColumn);
	DefaultCellEditor cellEditor = null;

	// Null check
	if ((tableColumn != null) && 
		((cellEditor = (DefaultCellEditor)tableColumn.getCellEditor()) != null))
		comp = (JComponent)cellEditor.getComponent();
	return comp;
}

/**
 * Adds the component used to edit a single cell into the HashTable.
 * The index key has the format rownum###colnum; isCellEditable and getCellEditor
 * use these entries.
 */
public void AddCellBasedCompToHashTable(String indexKey, JComponent comp)
{
	CellBasedComp.put(indexKey, comp);
}

/**
 * Removes the component of a single cell from the HashTable, or all of them
 * when allElementsFlag is set. See AddCellBasedCompToHashTable.
 */
public void RemoveCellBasedCompToHashTable(String indexKey, boolean allElementsFlag)
{
	if (allElementsFlag)
		CellBasedComp.clear();
	else
		CellBasedComp.remove(indexKey);
}

/**
 * Resets the indexkeys(Format:-rownum###colmnum) which are maintained for each component
 * in the CellBasedComp Hashtable for all the rows greater than the deletion row.
 */
public void ResetHashKeys(int selectedRow) {
	JComponent component;
	String indexKey, oldindexKey;
	int rowNum;
	String[] rowColmKey;
	// Shifted entries are collected apart so that they neither overwrite nor get shifted twice
	Hashtable shiftedKeys = new Hashtable();

	Enumeration enumKeys1 = new Vector(CellBasedComp.keySet()).elements();
	while(enumKeys1.hasMoreElements()) {
		oldindexKey = (String)enumKeys1.nextElement();
		rowColmKey = CPfcWinApp.AfxGetResource().Tokenize(oldindexKey,"###");
		rowNum = Integer.parseInt(rowColmKey[0]);
		if (rowNum > selectedRow) {
			component = (JComponent)CellBasedComp.get(oldindexKey);
			indexKey = Integer.toString(Integer.parseInt(rowColmKey[0])-1)+"###"+rowColmKey[1];
			CellBasedComp.remove(oldindexKey);
			shiftedKeys.put(indexKey,component);
		}
	}
	CellBasedComp.putAll(shiftedKeys);
	selectedRow = -1;
	component = null;
	indexKey = null;
	oldindexKey = null;
	rowColmKey = null;
	return;
}

public TableCellEditor getCellEditor(int row, int column) {
	DefaultCellEditor cellEditor = null;

	// Without cell based components use the default editor.
	if ((CellBasedComp == null) || (CellBasedComp.size()<= 0))
		return super.getCellEditor(row, column); 

	String indexKey;
	Object obj;
	if (row != -1) {
		indexKey = Integer.toString(row) + "###" + Integer.toString(column);
		obj = CellBasedComp.get(indexKey);
		if (obj == null)
			return super.getCellEditor(row, column);
			
		if (obj instanceof JCheckBox )
			cellEditor = new DefaultCellEditor((JCheckBox)obj);
		else if ( obj instanceof JComboBox )
			cellEditor = new DefaultCellEditor((JComboBox)obj);
	}
	return cellEditor;
}

/**
 * Add a row to the list view
 */
public boolean AddRow (String[] components)
{
	boolean bSuccess = true;
	try 
	{
		bSuccess = AddRow(ConvertToVector((Object[])components));
	} 
	catch (OutOfMemoryError e)
	{
		bSuccess = false;
	}
	return bSuccess;
}

/**
 * Add a row to the tableModel
 */
public boolean AddRow (Object[] components)
{
	boolean bSuccess = true;
	try 
	{
		bSuccess = AddRow(ConvertToVector(components));
	} 
	catch (OutOfMemoryError e)
	{
		bSuccess = false;
	}
	return bSuccess;
}

/**
 * Add a row to the tableModel
 */
public synchronized boolean AddRow (Vector components)
{
	// Add item to the queue or
	// Add to the table directly
	boolean bSuccess = true;
	
	try 
	{

	if (m_bSeperateThread)
	{
		if (m_listThread == null && m_queueData.size() > MAX_BUFFER_ROWS)
		{
			AddQueueItem(components);
			// Begin a thread - Start the thread
			m_listThread = new Thread(this);
			m_listThread.start();
		}
		else
		{
			AddQueueItem(components);
		}
	}
	else
		m_tableModel.addRow(components);
	} catch (OutOfMemoryError e)
	{
		bSuccess = false;
	}
	return bSuccess;
}

public void SetCellData(String strData, int nRow, int nColumn)
{
	m_tableModel.setValueAt(strData, nRow, nColumn);
	repaint();
}

public boolean DeleteRow(int nRow)
{
	boolean bSuccess = true;
	try
	{
		m_tableModel.removeRow(nRow);
		repaint();
	}
	catch (ArrayIndexOutOfBoundsException e)
	{
		bSuccess = false;
	}
	return bSuccess;
}

public void DeleteAllRows()
{
	getRowCount();
	m_tableModel.setNumRows(0);
	repaint();
}

public int FindRow(String strData, int nColIndex)
{
	int nFindRow = -1;
	if (strData == null || strData.length() <= 0)
		return nFindRow;

	int nRowCount = getRowCount();
	try
	{
		for (int nIndex = 0; nIndex < nRowCount; nIndex++)
		{
			Object obj = GetValueAt(nIndex, nColIndex);
			if ( obj instanceof String )
			{
				String strTemp = (String)obj;
				if (strTemp != null && strTemp.compareToIgnoreCase(strData) == 0)
				{
					nFindRow = nIndex; 
					break;
				}
			}
		}
	}
	catch(ArrayIndexOutOfBoundsException e)
	{
		nFindRow = -1; // Reset find row
	}
	return nFindRow;
}

public synchronized void ResetTable()
{
	RemoveAllColumns();
	
	m_tableModel = null;
	m_tableModel = new CPfcListModel();
	setModel(m_tableModel);
	
	m_columnModel = null;
	m_columnModel = new DefaultTableColumnModel();
	setColumnModel(m_columnModel);
   // Update the table and sets the properties
	SetStyle(m_lStyle);
	RefreshUI();

	System.gc();
}

public int RemoveColumn(String strHeaderLabel)
{
	int nRetVal = -1; // Failure

	TableColumn tableColumn = (TableColumn)m_htTableColumn.get(strHeaderLabel);
	if (tableColumn != null)
	{
		nRetVal = 0;
		m_htTableColumn.remove(strHeaderLabel);
		// Remove the column from the column model
		m_columnModel.removeColumn(tableColumn);
	}
	return nRetVal;
}

/**
 * User should pass the resource ID that containes the seperated resource ids of the
 * columns to be removed.
 */
public void RemoveColumns(String strColumns)
{
	CPfcResource cpfcRes = CPfcWinApp.AfxGetResource();
	Vector commaToken = new Vector();
	String strResources = null;
	commaToken = null;
			
	
	if (strColumns != null)
	{
		strResources = cpfcRes.GetResourceString(strColumns);
		if (strResources != null)
		{
			String[] astrTokenVal = cpfcRes.Tokenize(strResources);
			if ( astrTokenVal != null)
			{
				for (int nIndex = 0, nCount = astrTokenVal.length; nIndex < nCount; nIndex++)
				{
					strResources = cpfcRes.GetResourceString(astrTokenVal[nIndex]+"Label");
					CPfcWinApp.Trace("Column Deleted : "+strResources, 16);
					if (strResources != null)
					{
						RemoveColumn(strResources);
					}
				}
				repaint();
			}
		}
	}

}

public Object GetValueAt(int nRow, int nColIndex)
{
	Object obj = null;
	try 
	{
		obj = m_tableModel.getValueAt(nRow, nColIndex);
	}
	catch (ArrayIndexOutOfBoundsException e)
	{
		obj = null;
		CPfcWinApp.Trace("CPfcListView::GetValueAt(). Invalid index nRow = " + nRow + ", Column = " + nColIndex, 10);
	}	
	return obj;
}

public Object[] GetRowData(int nRow)
{
	int nColumnCount = getColumnCount();
	Object[] componentList = new Object[nColumnCount];
	try
	{
		for (int nCol = 0; nCol < nColumnCount; nCol++)
		{
			componentList[nCol] = m_tableModel.getValueAt(nRow, nCol);
		}
	} catch (ArrayIndexOutOfBoundsException e)
	{
		CPfcWinApp.Trace("CPfcListView::GetValueAt(). Invalid index", 10);
	}

	return componentList;
}

public void SelectRow(int nRow)
{
	SelectRow(nRow, 0);
}

public void SelectRow(int nRow, int nColIndex)
{
	try
	{
		setRowSelectionInterval(nRow, nRow);
	}
	catch( IllegalArgumentException e)
	{
		CPfcWinApp.Trace("Exception :-))) SelectRow() - IllegalArgumentException", 1);
	}
}

/**
 * Saves the contents into the log passed, with the header as first line
 */
public int SaveAs(CPfcLog outFile, String tableName) {
	CPfcWinApp.Trace("CPfcListView::SaveAs(CPfcLog outFile) ... Begin", 25);
	int fileIO = 0;
	CPfcWinApp appPfc = CPfcWinApp.AfxGetApp();
	Cursor oldCursor = appPfc.getCursor();
	appPfc.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));

	// Write the header as the first line
	if (outFile != null)
	{
		if(!outFile.Open() || outFile.Write(tableName+CPfcResource.AfxGetLineSeparator()) != 0)
		{
			appPfc.setCursor(oldCursor);
			return -1;
		}
	}

	int nRow, nCol;
	String strLine, strData;

	Vector<Integer> vecMaxChars = ComputeColumnMaxChars();

	int nRowCount = getRowCount();
	int nColumnCount = getColumnCount();
	int nTotalWidth = 0;

	for (nRow = -1; (nRow < nRowCount) && fileIO == 0; nRow++)
	{
		strLine = "";
		nTotalWidth = 0;
		for (nCol = 0; nCol < nColumnCount; nCol++)
		{
			int nMaxValue = vecMaxChars.elementAt(nCol);
			strData = null;

			// Header case
			if (nRow == -1)
			{
				strData = getColumnName(nCol);
				nTotalWidth += nMaxValue;
			}
			else
			{
				Object objData = GetValueAt(nRow, convertColumnIndexToModel(nCol));
				if ( objData instanceof String)
					strData = (String)objData; 
			}

			if ( strData != null )
			{
				strData = AppendChars(strData, ' ', (nMaxValue - strData.length()));
				strLine += strData;
			}
		}

		if (outFile != null)
			fileIO = outFile.Write(strLine);

		// Add the dashes after the first line
		if (fileIO == 0 && nTotalWidth != 0)
		{
			String strDashes = AppendChars("", '=', nTotalWidth);
			if (outFile != null)
				outFile.Write(strDashes);
		}
		strLine = strData = null;
	}

	if (outFile != null)
		outFile.Close();
	outFile = null;

	appPfc.setCursor(oldCursor);
	CPfcWinApp.Trace("CPfcListView::SaveAs() ... End", 25);
	return fileIO;
}

/**
 * Saves the contents into the file passed
 */
public int SaveAs(File fileSave, String tableName)
{
	CPfcWinApp.Trace("CPfcListView::SaveAs(File fileSave) ... Begin", 25);
	int fileIO = 0;

	// Use CPfcLog
	CPfcLog outFile = new CPfcLog(fileSave, false, false);
	fileIO = SaveAs(outFile, tableName);
	outFile.ReleaseObject();
	outFile = null;
	CPfcWinApp.Trace("CPfcListView::SaveAs(File fileSave) ... End", 25);
	return fileIO;
}

/**
 * For each column determine the longest string. This will
 * be used to decide the file length of a cell
 */
public Vector ComputeColumnMaxChars()
{
	int nColumnCount = getColumnCount();
	Vector<Integer> vecMaxChars = new Vector<Integer>();
	int nThresholdLength = 2;
	for (int nCol = 0; nCol < nColumnCount; nCol++)
	{
		int nMaxLength = GetMaxCharsInColumn(nCol) + nThresholdLength;
		vecMaxChars.addElement(new Integer(nMaxLength));
	}
	return vecMaxChars;
}

/**
 * Determines the number of characters needed for a column
 */
public int GetMaxCharsInColumn(int nColumn)
{
	int	nMaxLength = 0;
	int nRowCount = getRowCount();
	String strColumnName = getColumnName(nColumn);
	int nColumnNameLen = strColumnName.length();
	nMaxLength = nColumnNameLen;

	int nLength;
	for (int nRow = 0; nRow < nRowCount; nRow++)
	{
		Object objValue = GetValueAt(nRow, convertColumnIndexToModel(nColumn));
		if( objValue instanceof String && (nLength = ((String)objValue).length()) > nMaxLength)
			nMaxLength = nLength;
	}
	return nMaxLength;
}

/**
 * Append the character count to the string passed
 */
public String AppendChars(String strValue, char cChar, int nCount) {
	String strDestValue = strValue;
	for (int i = 0; i < nCount; i++) {
		strDestValue += cChar;
	}
	return strDestValue;
}

/**
 * Sets the maximum column width (pixels)
 */
public void SetMaxColumnWidth(int nColIndex, int nMaxWidth) {
	TableColumn tableColumn = m_columnModel.getColumn(nColIndex);
	getFontMetrics(getFont());
	tableColumn.setPreferredWidth(nMaxWidth);
	tableColumn = null;
	repaint();
}

/**
 * Computes the maximum column width and set the columnwidth
 */
public void RecalcColumnsWidth()
{
	CPfcWinApp.Trace("CPfcListView::RecalcColumnsWidth() ... Begin", 10);
	FlushBufferedRows();

	if (CPfcWinApp.AfxIsBatchMode())
		return;

	int nColumnCount = getColumnCount();
	for(int nCol = 0; nCol < nColumnCount; nCol++)
	{	
		try {
			int nMaxWidth = GetMaxColumnWidth(nCol);
			m_columnModel.getColumn(nCol).setPreferredWidth(nMaxWidth);
		}
		catch(ArrayIndexOutOfBoundsException e)
		{
			CPfcWinApp.Trace("Exception!!!, Invalid index Column = "+nCol, 10);
		}
   }
	// Redraw the column headers
	RefreshUI();
}

/**
 * Refresh the UI
 */
public synchronized void RefreshUI()
{
	try
	{
		// Redraw the column headers
		getTableHeader().resizeAndRepaint();
		getTableHeader().repaint();
		// Redraw the column model
		resizeAndRepaint();
		updateUI();
		if (m_scrollPane != null)
			m_scrollPane.repaint();
	}
	catch(ArrayIndexOutOfBoundsException e)
	{
		CPfcWinApp.Trace("Exception :-))) RefreshUI() - ArrayIndexOutOfBoundsException", 1);

	}
	catch( NullPointerException e)
	{
		CPfcWinApp.Trace("Exception :-))) RefreshUI() - NullPointerException", 1);
	}
}

/**
 * Computes the maximum column width required
 */
public int GetMaxColumnWidth(int nColIndex)
{
	int nMaxWidth = 0;
	int nRowCount = getRowCount();
	FontMetrics fontAttr = getFontMetrics(getFont());
	int nHeightAdjustment = 3 * (fontAttr.getMaxAdvance());
	nMaxWidth = fontAttr.stringWidth(getColumnName(nColIndex)) + nHeightAdjustment;
	int nSize;
	
	for (int nRow = 0; nRow < nRowCount; nRow++)
	{
		Object obj = GetValueAt(nRow, convertColumnIndexToModel(nColIndex));
		if ( obj instanceof String)
		{
			String strData = (String)obj;
			if (strData != null && (nSize = fontAttr.stringWidth(strData) + nHeightAdjustment) > nMaxWidth)
				nMaxWidth = nSize;
		}
	}
	// Have an arbitrary 20 pixel length increase
	nMaxWidth+=20;
	nSize = 0;
	return nMaxWidth;
}

/**
 * Computes the column width required, adding one character advance when
 * OneWidthAdjustment is set.
 */
public int GetMaxColumnWidth(int nColIndex, boolean OneWidthAdjustment) 
{
	int nMaxWidth = 0;
	int nRowCount = getRowCount();

	FontMetrics fontAttr = getFontMetrics(getFont());
	int nHeightAdjustment = 1 * (fontAttr.getMaxAdvance());
	nMaxWidth = fontAttr.stringWidth(getColumnName(nColIndex));

	int nSize = 0;
	for (int nRow = 0; nRow < nRowCount; nRow++) {
		Object obj = GetValueAt(nRow, convertColumnIndexToModel(nColIndex));
		String strData = (obj instanceof String) ? (String)obj : null;
		if (strData != null) {
			if (OneWidthAdjustment)
				nSize = fontAttr.stringWidth(strData) + nHeightAdjustment;
			else
				nSize = fontAttr.stringWidth(strData);
			if (nSize > nMaxWidth)
				nMaxWidth = nSize;
		}
	}

	// Have an arbitrary 20 pixel length increase
	nMaxWidth += 20;
	nSize = 0;
	return nMaxWidth;
}

/**
 * Computes the column widths with GetMaxColumnWidth(int, boolean) and sets them.
 */
public void RecalcColumnsWidth(boolean OneWidthAdjustment)
{
	CPfcWinApp.Trace("CPfcListView::RecalcColumnsWidth(boolean b) ... Begin", 10);
	FlushBufferedRows();
	
	if (CPfcWinApp.AfxIsBatchMode())
		return;
	
	int nColumnCount = getColumnCount();
	for(int nCol = 0; nCol < nColumnCount; nCol++)
	{
		try {
			int nMaxWidth = GetMaxColumnWidth(nCol, OneWidthAdjustment);
			m_columnModel.getColumn(nCol).setPreferredWidth(nMaxWidth);
		}
		catch (ArrayIndexOutOfBoundsException e)
		{
			CPfcWinApp.Trace("Exception!!!, Invalid index Column = "+nCol, 10);
		}
	}
	// Redraw the column headers
	RefreshUI();
}

/**
 * Delete all rows and columns
 */
public void RemoveAllColumns() {
	if (m_tableModel != null && m_columnModel != null) {
		m_tableModel.setNumRows(0);
		
		// Remove all the columns from the table and hashtable

		Enumeration enumHt = m_htTableColumn.keys();
		String strHeaderLabel = null;

		while (enumHt.hasMoreElements()) {
			strHeaderLabel = (String)enumHt.nextElement();
			RemoveColumn(strHeaderLabel);
		}
		strHeaderLabel = null;
		enumHt = null;
		
		repaint();
	}
}

public void AddLVListner(CPfcLVListner lvListner)
{
	if (lvListner == null)
		return;

	m_lvListners.add(lvListner);
}

public void valueChanged(ListSelectionEvent e)
{
	super.valueChanged(e);
	if (e.getValueIsAdjusting() || m_lvListners == null)
		return;
		
	m_nSelRow = getSelectedRow();
	m_nSelCol = getSelectedColumn();
	
	NotifyMessage(WM_LV_SELCHANGE, e.getFirstIndex(), e.getLastIndex());
}


public void NotifyMessage(int nType, int nRow, int nColumn)
{
	CPfcLVListner lvListner = null;
	for (int nIndex = 0; nIndex < m_lvListners.size(); nIndex++)
	{
		// For each listener - Notify the message - 
		lvListner = (CPfcLVListner)m_lvListners.elementAt(nIndex);
		switch (nType)
		{
			case WM_LV_SELCHANGE:
				lvListner.OnLVSelChange(this, nRow, nColumn);
				break;
			case WM_LV_LBUTTONDBLCLK:
				lvListner.OnLVLButtonDblClk(this, nRow, nColumn);
				break;
			case WM_LV_ENTER:
				lvListner.OnLVEnterKey(this, nRow, nColumn);
				break;
			case WM_LV_RBUTTONCLK:
				lvListner.OnLVRButtonClk(this, nRow, nColumn);
				break;
		}
	}
}

public synchronized void FlushBufferedRows()
{
	if (m_queueData != null && m_tableModel != null)
	{
		m_tableModel.AddRowList(m_queueData);
		m_tableModel.FlushRows();
	}
}

public void run() 
{
	CPfcWinApp.Trace("CPfcListView::run() ... Begin", 25);
	ProcessQueueData();
	CPfcWinApp.Trace("CPfcListView::run() ... End", 25);
}

public boolean IsThreadAlive(boolean bSleep)
{
	boolean bThreadAlive = (m_listThread != null);
	if (m_listThread != null && bSleep)
	{
		try {
			// Sleep for sometime so that the list thread has more time
			Thread.yield();
			Thread.sleep(2);
		} catch (InterruptedException e)
		{
			m_listThread = null;
			bThreadAlive = false;
		}
	}
	return bThreadAlive;
}
public void Terminate()
{
	if (m_listThread != null)
	{
		Thread listThread = m_listThread;
		m_listThread = null;
		listThread.interrupt();
		RemoveAllQueueItems();
		m_queueData = null;
	}
}

public void mouseClicked(MouseEvent e)
{
	Component  c = (Component)e.getSource();

	Point clickPt = e.getPoint(); // Sets the point co-ordinates		

	if (c instanceof JTableHeader)
	{

		// Is a column selected
		int nSelColumn = getTableHeader().columnAtPoint(clickPt);
		CPfcWinApp.Trace("Selected column = " + nSelColumn, 25);
		CPfcTableColumn tableColumn = null;
		if (nSelColumn != -1)
		{
			tableColumn = (CPfcTableColumn)m_columnModel.getColumn(nSelColumn);
		}
		// See if it contains user data
		Object userData = null;
		if (tableColumn != null && (userData =tableColumn.GetUserData()) != null)
		{
			String statusBarMsg = (String)userData;
			CPfcWinApp winApp = CPfcWinApp.AfxGetApp();
			winApp.GetStatusBar().SetStatusMessage(statusBarMsg, null);
		}
		tableColumn = null;
		userData = null;
	}	
	else if (e.isMetaDown())
		NotifyMessage(WM_LV_RBUTTONCLK, (int)clickPt.getX() , (int)clickPt.getY());
	else if (e.getClickCount() >= 2)
	{
		int nSelRow = rowAtPoint(clickPt);
		int nSelColumn = columnAtPoint(clickPt);
		NotifyMessage(WM_LV_LBUTTONDBLCLK, nSelRow, nSelColumn);
	}

	//call this method for stopping the cell being edit mode
	if (c instanceof Component)
	{
		if (getCellEditor() != null)
			getCellEditor().stopCellEditing(); 
	}
}
public void mouseEntered(MouseEvent e)
{
	Component  c = (Component)e.getSource();
	e.getPoint();

	if (c instanceof JTableHeader)
	{		
		if (getCellEditor() != null)
			getCellEditor().stopCellEditing(); 
	}
}
public void mouseExited(MouseEvent e)
{
}
public void mousePressed(MouseEvent e)
{
}
public void mouseReleased(MouseEvent e)
{
}

public void ReleaseObject()
{
	CPfcWinApp.Trace("CPfcListView::ReleaseObject() ... Begin", 10);
	Terminate();
	removeMouseListener(this);
	getTableHeader().removeMouseListener(this);
	ResetTable();
	if (m_lvListners != null)
	{
		m_lvListners.clear();
		m_lvListners = null;
	}
	m_tableModel = null;
	m_columnModel = null;
	removeNotify();
	removeAll();
	setLayout(null);
	System.gc();
}

/**
 * Finalize function is overwritten to release the object.
 */
protected void finalize() throws Throwable
{
	ReleaseObject();
	super.finalize();
}

/**
 * Converts from array to vector
 */
protected Vector ConvertToVector(Object[] objArr)
{
	if(objArr == null)
		return null;
	Vector vt = new Vector(objArr.length);
	for(int nIndex = 0; nIndex < objArr.length; nIndex++)
		vt.addElement(objArr[nIndex]);
	return vt;
}

protected void ProcessQueueData()
{
	CPfcWinApp.AfxStartBusy();
	while(IsThreadAlive(false) && m_queueData.size() > 0)
	{
		if ( m_tableModel != null )
		try {
			// under the list's lock and on the event thread, as AddRow and FlushBufferedRows
			SwingUtilities.invokeAndWait(new Runnable() { public void run() { FlushBufferedRows(); } });
		} catch (Exception e) {
			CPfcWinApp.Trace("Exception :-))) ProcessQueueData() - " + e, 1);
		}
	}
	CPfcWinApp.AfxStopBusy();
	// rows queued after the last flush stay for the next FlushBufferedRows
	m_listThread = null;
}

protected synchronized void AddQueueItem(Object obj)
{
	m_queueData.add(obj);
}

protected synchronized Object RemoveQueueItem()
{
	Object obj = null;
	if (m_queueData.size() > 0)
	{
		obj = m_queueData.elementAt(0);
		m_queueData.remove(0);
	}
	return obj;
}

protected synchronized void RemoveAllQueueItems()
{
	if (m_queueData != null)
		m_queueData.clear();
}


// Data members
CPfcListModel m_tableModel = null;
long m_lStyle;
Hashtable m_htTableColumn = null;

// hold Scroll Pane
JScrollPane m_scrollPane = null;
protected Vector m_lvListners = null;
protected Vector m_queueData = null;
protected Thread m_listThread = null;
protected boolean m_bSeperateThread = true;

// Flag denotes whether we can select column in this list view
protected boolean m_bSelColumn = false;

protected Runtime m_runtime = Runtime.getRuntime();
protected long m_lMinMemRequirement = 0;

protected int m_nSelRow = 0;
protected int m_nSelCol = 0; 
private DefaultTableColumnModel m_columnModel = null;
}
