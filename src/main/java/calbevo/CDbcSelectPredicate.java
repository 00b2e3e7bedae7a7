/*
 * Builds a SQL SELECT statement from a table in which each row holds a column, an alias and a
 * table picked through combo boxes, and writes the statement into a text editor. The table list
 * arrives through UpdateTableVector, which stores it, prunes rows whose table has gone, then
 * refills the combo boxes of every row with tables and with column names read through JDBC
 * DatabaseMetaData. Item listeners on the combos rebuild the query after each choice, and GetQuery
 * hands back the editor text only while at least one table is known. The metadata handle is
 * fetched once in the constructor and shared by every column lookup.
 */
package calbevo;

import java.awt.Container;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.Action;
import javax.swing.DefaultCellEditor;
import javax.swing.JComboBox;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableColumn;

public class CDbcSelectPredicate extends CPfcPropertyPage
{
    public static final String IDD_SELECTPREDICATE = "IDD_SELECTPREDICATE";

    // Controls
    public static final String IDC_PREDICATE_TABLE = "IDC_PREDICATE_TABLE";
    public static final String IDC_PREDICATE_ADDROW = "IDC_PREDICATE_ADDROW";
    public static final String IDC_PREDICATE_DELROW = "IDC_PREDICATE_DELROW";
    public static final String IDC_PREDICATE_QUERY = "IDC_PREDICATE_QUERY";


    // Helper definitions
    public static final int ID_COLUMN_NAME  = 0;
    /**
     * Model column indexes used with GetValueAt and as the column part of cell-component keys;
     * column 1 (alias) gets no combo box.
     */
    public static final int ID_ALIAS_NAME   = 1;
    public static final int ID_TABLE_NAME   = 2;

    // Store the current Connection object.
    public CDbcConnection m_dbConnection = null;


    // Controls used in the Table pane

    CPfcListView m_tablePredicate = null;
    CPfcTextEditor m_QueryEditor  = null;

    public JComboBox tableName;
    public JComboBox columnName  = null;

    /**
     * Six single-space strings that fill each new row; RefreshPredicate treats " " as an unset
     * table name.
     */
    public String[] rowValues    = {" "," "," "," "," "," "};


    /**
     * Current table list, each entry split by the column lookups into catalog, schema and table on
     * "."; null until the first UpdateTableVector call with a real list.
     */
    public Vector m_tablesVect       = null;
    public Vector tableNameVect      = null;
    /**
     * Shared by GetAllTablesColumns and GetTableColumns, which both clear it, so a Vector returned
     * by one is emptied by the next call.
     */
    public Vector columnNameVect     = null;

    /**
     * Stays null if getMetaData throws, since that exception is swallowed.
     */
    DatabaseMetaData dbmd            = null;
    DefaultTableModel    dm          = null;

	public CDbcSelectPredicate(
	    CPfcResource a_iamResource,
	    Container    a_pWndParent,
	    Action[]     a_ActionList,
	    CDbcConnection a_dbConnection )
	{
		super(IDD_SELECTPREDICATE, a_iamResource,
		                           a_pWndParent, a_ActionList, null );

		m_dbConnection  = a_dbConnection;

		// Field initializers have already run here, so m_dbActionList already holds the add-row
		// and delete-row actions.
		SetActionList(m_dbActionList, false);


		// Get handles to the controls on this property page
		m_tablePredicate = (CPfcListView) GetControl(IDC_PREDICATE_TABLE);
		m_QueryEditor    = (CPfcTextEditor) GetControl(IDC_PREDICATE_QUERY);

		m_tablePredicate.SetStyle(52L);
		m_tablePredicate.setAutoResizeMode(m_tablePredicate.AUTO_RESIZE_ALL_COLUMNS);

        dm  = (DefaultTableModel)m_tablePredicate.getModel();
        // dm must be set before AddRow uses it; m_tablesVect is still null here, so the
        // UpdateTableVector inside AddRow prunes and fills nothing.
        AddRow();

		//Initialize Vectors
		try
		{
		   dbmd = a_dbConnection.GetDBConnection().getMetaData();
		}
		catch ( SQLException sqlExc )
		{
		}

		tableNameVect  = new Vector();
		columnNameVect = new Vector();
	}

	protected void finalize() throws Throwable
	{
		ReleaseObject();
		super.finalize();
	}

	public void ReleaseObject()
	{

	}

	/**
	 * rCount is read before addRow, so it equals the new row's index: with two existing rows the
	 * new combos are keyed "2###0" and "2###2". Re-applying the current table list afterwards
	 * fills the new combos.
	 */
	public void AddRow()
	{
		int rCount = 0;
		JComboBox tableName = new JComboBox();
		tableName.setMaximumRowCount(3);
		tableName.addItemListener(new TableNameItemListener());

		JComboBox columnName = new JComboBox();
		columnName.setMaximumRowCount(3);
		columnName.addItemListener(new ColumnNameItemListener());

		rCount = m_tablePredicate.getRowCount();

	    dm.addRow(m_tablePredicate.ConvertToVector(rowValues));
		m_tablePredicate.AddCellBasedCompToHashTable (ConcatenatedString(rCount,ID_COLUMN_NAME),columnName);
		m_tablePredicate.AddCellBasedCompToHashTable (ConcatenatedString(rCount,ID_TABLE_NAME ),tableName);
	    UpdateTableVector(m_tablesVect);
		m_tablePredicate.updateUI();
    }

    /**
     * Key for a cell component in the form "row###col", e.g. row 3, column 2 gives "3###2";
     * DeleteRows builds its keys the same way, so both must stay in step.
     */
    public String ConcatenatedString(int row, int col)
    {
		StringBuffer strBuf = new StringBuffer();

		strBuf.append(Integer.toString(row));
		strBuf.append("###");
		strBuf.append(Integer.toString(col));

		return strBuf.toString();

    }

    /**
     * Rows are read top to bottom; rows whose column cell is null or blank, such as the initial "
     * ", are skipped. Example with tables [c.s.t], row 0 column "c.s.t.a" alias "x", row 1 column
     * "*" table "c.s.t": "Select c.s.t.a AS x,c.s.t.* From c.s.t".
     */
    public String BuildQuery()
    {
	    String query = "Select ";

		// Becomes true once a column is written, so a comma precedes every later column.
		boolean firstTime = false;
	    for(int i = 0; i < m_tablePredicate.getRowCount(); i++)
		{
			String columnName = (String)m_tablePredicate.GetValueAt(i, ID_COLUMN_NAME);
			String aliasName  = (String)m_tablePredicate.GetValueAt(i, ID_ALIAS_NAME);
            if ( columnName != null && columnName.trim().length() > 0 )
            {
				if ( firstTime )
					query += ","  ;
				// The column combo offers "*" without a table, so it is qualified with the row's
				// table; no alias is appended for it.
				if(columnName.equals("*"))
				{
					query += m_tablePredicate.GetValueAt(i, ID_TABLE_NAME) +"."+ columnName  ;
			    }
			    else
					query += columnName  ;

			    if ( aliasName != null && aliasName.trim().length() != 0 )
			       if (!columnName.equals("*"))
					  query +=  " AS " + aliasName ;

			    firstTime = true;
			}
		}

	    query += " From ";


		// Tables are joined by commas; with none the statement ends in " From ".
		if ( m_tablesVect != null && m_tablesVect.size() > 0 )
		{
			for(int j = 0; j < m_tablesVect.size(); j++)
			{
				query += (String)m_tablesVect.get(j) ;
			    if (j != (m_tablesVect.size() - 1))
			    query += ",";
			}
		}

		// Reset the query editor before making changes.
		m_QueryEditor.setText(null);

		m_QueryEditor.setText(query);

		return query;
    }

    /**
     * Returns whatever the editor holds, including user edits made after BuildQuery; null when no
     * table is set, which the Ok button treats as nothing to run.
     */
    public String GetQuery()
    {
		String queryStr = null;

		if(m_tablesVect != null && m_tablesVect.size() > 0)
		    queryStr = m_QueryEditor.getText();

		return queryStr;
    }

    /**
     * rIndex is ignored when removeAll is true. For one row, each cell's key is removed while it
     * still names rIndex, before the row itself is deleted.
     */
    public void DeleteRows(int rIndex, boolean removeAll) //rIndex -> row to delete and removeAll- Remove all rows.
    {

		if ( removeAll != true )
		{
			for(int j=0; j < m_tablePredicate.getColumnCount() ; j++)
		    {
		       m_tablePredicate.RemoveCellBasedCompToHashTable(ConcatenatedString(rIndex,j),removeAll);
		    }
		    m_tablePredicate.DeleteRow(rIndex);
		    m_tablePredicate.ResetHashKeys(rIndex);
		}
		else
		{
		   m_tablePredicate.RemoveCellBasedCompToHashTable(null,removeAll);
		   m_tablePredicate.DeleteAllRows();
		}
    }

    /**
     * A null list changes nothing and an empty list clears every row. Otherwise rows whose table
     * cell names a table no longer listed are deleted; rows whose table is null, empty or " " are
     * kept.
     */
    public void RefreshPredicate()
    {
		if ( m_tablesVect != null && m_tablesVect.size() == 0 )
		{
			DeleteRows(0, true); // Remove all rows
		}
		else
		if ( m_tablesVect != null )
		{
			// Walks from the last row down so deleting a row does not shift the indexes still to
			// visit.
			for(int i=m_tablePredicate.getRowCount()-1; i >= 0 ; i--)
			{
				String tableName = (String)m_tablePredicate.GetValueAt(i, ID_TABLE_NAME);

				if ( tableName != null && tableName.equals(" ") != true && tableName.length() > 0
				&& (  m_tablesVect != null && m_tablesVect.contains(tableName) != true ))
					DeleteRows(i,false); // Remove rows
			}
		}
    }

    /**
     * Keeps the caller's Vector itself. Pruning runs first so only surviving rows are refilled;
     * each table combo gets every table, and each column combo gets "*" plus the columns of all
     * tables, queried again for every row.
     */
    public void UpdateTableVector(Vector a_tempVector)
    {
		m_tablesVect = a_tempVector;

		RefreshPredicate();

		if (m_tablesVect != null && m_tablesVect.size() > 0)
		{
			for(int j = 0; j < m_tablePredicate.getRowCount(); j++)
			{
				TableCellEditor cellEditor  = null;
				JComboBox comboBox = null;

				cellEditor = m_tablePredicate.getCellEditor(j,ID_TABLE_NAME);

				if (cellEditor != null)
				{
					comboBox = (JComboBox) cellEditor.getTableCellEditorComponent(m_tablePredicate,null,false,j,ID_TABLE_NAME);
					comboBox.removeAllItems();

					for (Enumeration e = m_tablesVect.elements(); e.hasMoreElements() ;)
						comboBox.addItem(e.nextElement());
				}

				cellEditor = m_tablePredicate.getCellEditor(j,ID_COLUMN_NAME);
				if (cellEditor != null)
				{
				    comboBox = (JComboBox) cellEditor.getTableCellEditorComponent(m_tablePredicate,null,false,j,ID_COLUMN_NAME);
				    comboBox.removeAllItems();
				    comboBox.addItem("*");

				    for(Enumeration e = GetAllTablesColumns().elements(); e.hasMoreElements(); )
				        comboBox.addItem(e.nextElement());
				}
			}
		}
    }

    /**
     * Reads the selected row; only a null cell counts, so the initial " " value reports false.
     */
    public boolean IsColumnNameNull()
    {
		int tIndex = 0;
		Object value = null;

		tIndex = m_tablePredicate.getSelectedRow();
	    value = m_tablePredicate.GetValueAt(tIndex,ID_COLUMN_NAME);

		if(value == null)
		    return true;
		else
		    return false;
    }

    /**
     * Same test as IsColumnNameNull, on the table cell of the selected row.
     */
    public boolean IsTableNameNull()
    {
		int tIndex = 0;
		Object value = null;

		tIndex = m_tablePredicate.getSelectedRow();
		value  = m_tablePredicate.GetValueAt(tIndex,ID_TABLE_NAME);

		if(value == null)
			return true;
		else
	        return false;
	}

    /**
     * Column 4 of a getColumns result is COLUMN_NAME, and "%" matches every column. Entries read
     * "table.column", e.g. table "c.s.t" with column "id" gives "c.s.t.id". A SQLException skips
     * only the table being read.
     */
    public Vector GetAllTablesColumns()
    {
		ResultSet resultSet = null;
		String tempStr = null;
		String temp[] = null;

		columnNameVect.clear();

		if (m_tablesVect.size() > 0 )
			for (int i=0; i < m_tablesVect.size() ; i++)
			{
				try
				{
					tempStr = (String)m_tablesVect.elementAt(i);
					temp = CPfcWinApp.AfxGetResource().Tokenize(tempStr,".");
					resultSet = dbmd.getColumns(temp[0],temp[1],temp[2],"%");
					if (resultSet.getType() != ResultSet.TYPE_FORWARD_ONLY)
						resultSet.beforeFirst();
			    	while(resultSet.next())
			        columnNameVect.add(m_tablesVect.elementAt(i) + "." + (String)resultSet.getString(4));
				}
				catch (SQLException ex)
				{
				}
			}

		return columnNameVect;
    }

    /**
     * Same lookup as GetAllTablesColumns, limited to the table named in the selected row.
     */
    public Vector GetTableColumns()
    {
		ResultSet resultSet = null;
		String tableName = null;
		String temp[] = null; // catalog.schema.table

		columnNameVect.clear();

		int tIndex = m_tablePredicate.getSelectedRow();
		tableName = m_tablePredicate.GetValueAt(tIndex,ID_TABLE_NAME).toString();

		temp = CPfcWinApp.AfxGetResource().Tokenize(tableName, ".");

		try
		{
			resultSet = dbmd.getColumns(temp[0],temp[1],temp[2],"%");
		    while(resultSet.next())
		        columnNameVect.add(tableName + "." + (String)resultSet.getString(4));
		}
		catch (SQLException ex)
		{
		}

		return columnNameVect;
    }

	public int OnSave()
	{
	    return 0;
	}

	static class OnAddRowAction extends CPfcAction
	{
		private final CDbcSelectPredicate outer;
		OnAddRowAction( CDbcSelectPredicate a_outer )
		{
			super("IDC_PREDICATE_ADDROW");
			outer = a_outer;
		}
		OnAddRowAction( CDbcSelectPredicate a_outer , String a_name )
		{
			super(a_name);
			outer = a_outer;
		}
		public void actionPerformed(java.awt.event.ActionEvent ae)
		{
			outer.AddRow();
		}
	}
	static class OnDelRowAction extends CPfcAction
	{
		private final CDbcSelectPredicate outer;
		OnDelRowAction( CDbcSelectPredicate a_outer )
		{
			super("IDC_PREDICATE_DELROW");
			outer = a_outer;
		}
		OnDelRowAction( CDbcSelectPredicate a_outer , String a_name )
		{
			super(a_name);
			outer = a_outer;
		}
		/**
		 * Shows a message and stops when no row is selected.
		 */
		public void actionPerformed(java.awt.event.ActionEvent ae)
		{
			int rIndex = 0;
			rIndex = outer.m_tablePredicate.getSelectedRow();

			if( rIndex < 0 )
			{
				CPfcWinApp.AfxMessageBox("Select a row from the table to delete");
				return;
			}

			// Ends any active edit first so the editor does not write its value into a deleted or
			// shifted row.
			if( outer.m_tablePredicate.getCellEditor() != null )
				outer.m_tablePredicate.getCellEditor().stopCellEditing();

			outer.DeleteRows(rIndex,false);

			outer.m_tablePredicate.updateUI();
		}
	}

	/**
	 * Runs before the constructor body, which registers this array through SetActionList.
	 */
	protected Action[] m_dbActionList =
	{
		new OnAddRowAction(this),
		new OnDelRowAction(this)
	};

	/**
	 * Swing sends an item event for both deselection and selection, so this runs twice per change.
	 * The column combo of the editing row is refilled when its cell is null, or when its value
	 * does not start with the chosen table.
	 */
	class TableNameItemListener implements ItemListener
	{
		public void itemStateChanged(ItemEvent ie)
		{
		    String str = (String)ie.getItem();

		    str.trim();

		    String columnValue = null;
		    int tIndex         = 0;

		    tIndex = m_tablePredicate.getEditingRow();
		    columnValue = (String)m_tablePredicate.GetValueAt(tIndex, ID_COLUMN_NAME);

		    if(columnValue == null)
		    {
			    TableCellEditor cEdit = null;
			    JComboBox comboBox    = null;

			    cEdit = m_tablePredicate.getCellEditor(tIndex,ID_COLUMN_NAME);

			    if (cEdit != null)
			    {
					comboBox = (JComboBox) cEdit.getTableCellEditorComponent(m_tablePredicate,null,false,tIndex,ID_COLUMN_NAME);

					comboBox.removeAllItems();

					if(str != null)
					{
					    String tempStr[] = null; //  catalog.schema.table
					    ResultSet resultSet = null;
					    tempStr = CPfcWinApp.AfxGetResource().Tokenize(str,".");
						// Only names splitting into exactly three parts are looked up; others
						// leave the combo empty here, or holding just "*" in the second branch.
						if(tempStr.length == 3)
						{
						  	try
		                    {
			                   resultSet = dbmd.getColumns(tempStr[0],tempStr[1],tempStr[2],"%");
			    			   while(resultSet.next())
				               comboBox.addItem(str + "." + (String)resultSet.getString(4));

			     		 	}
			                catch (SQLException ex)
							{
							}
						}
			     	}

				    // Installs the refilled combo as the editor of the whole "ColumnName" column.
				    TableColumn columnTypeCol =
					m_tablePredicate.getColumn("ColumnName");
				    columnTypeCol.setCellEditor(new DefaultCellEditor(comboBox));

			    }
			}
			else
			if(columnValue != null && columnValue.startsWith(str) != true )
			{
			    TableCellEditor cEdit = null;
			    JComboBox comboBox    = null;

		    	cEdit = m_tablePredicate.getCellEditor(tIndex,ID_COLUMN_NAME);

				if (cEdit != null)
				{
					comboBox = (JComboBox) cEdit.getTableCellEditorComponent(m_tablePredicate,null,false,tIndex,ID_COLUMN_NAME);

					comboBox.removeAllItems();
					comboBox.addItem("*");

						if(str != null)
						{
						    String tempStr[];
						    ResultSet resultSet = null;
						    tempStr = CPfcWinApp.AfxGetResource().Tokenize(str,".");

							if(tempStr.length == 3)
							{
							  	try
			                    {
				                   resultSet = dbmd.getColumns(tempStr[0],tempStr[1],tempStr[2],"%");
				    			   while(resultSet.next())
					               comboBox.addItem(str + "." + (String)resultSet.getString(4));
				     		 	}
				                catch (SQLException ex)
								{
								}
							}
				     	}

				    TableColumn columnTypeCol =
						m_tablePredicate.getColumn("ColumnName");
				    columnTypeCol.setCellEditor(new DefaultCellEditor(comboBox));
    			}
			}

			BuildQuery();
		}
	}

	class ColumnNameItemListener implements ItemListener
	{
		public void itemStateChanged(ItemEvent ie)
		{
		    // Every item event, selection or deselection, rewrites the query in the editor.
		    BuildQuery();
		}
	}
}
