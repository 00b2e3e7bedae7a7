/*
 * Implements a property page where the user builds the SELECT list of a view, one table row per
 * output column (column, alias, source table), and sees the resulting query text. Each row gets
 * two combo boxes registered under a "row###column" key, and their item listeners rebuild the
 * query whenever a choice changes. UpdateTableVector supplies the list of chosen tables. It drops
 * rows whose table left that list and refills every row's combos from JDBC metadata. BuildQuery
 * joins the rows and tables into "Select … From …" and writes it to the query editor, where
 * GetQuery later reads it.
 */
package calbevo;

import java.awt.Container;
import java.awt.event.ActionEvent;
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
import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableCellEditor;

public class CDbcViewPredicate extends CPfcPropertyPage
{
	public static final String IDD_SELECTPREDICATE	      = "IDD_VIEW_SELECTPREDICATE";
	public static final String IDC_PREDICATE_TABLE	      = "IDC_VIEW_PREDICATE_TABLE";
	public static final String IDC_PREDICATE_ADDROW	      = "IDC_VIEW_PREDICATE_ADDROW";
	public static final String IDC_PREDICATE_DELROW	      = "IDC_VIEW_PREDICATE_DELROW";
	public static final String IDC_PREDICATE_QUERY		  = "IDC_VIEW_PREDICATE_QUERY";

	/**
	 * Model column indices for the column name, alias and source table cells of each row.
	 */
	public static final int    ID_COLUMN_NAME = 0;
	public static final int    ID_ALIAS_NAME  = 1;
	public static final int    ID_TABLE_NAME  = 2;

	public  CDbcConnection    m_dbConnection = null;
	CPfcListView	 m_tablePredicate   = null;
	CPfcTextEditor m_QueryEditor = null;
	public JComboBox tableName;
	public JComboBox columnName = null;

	/**
	 * Initial cell values for every new row, so new cells hold blanks rather than nulls.
	 */
	public String rowValues[] = { " ", " ", " ", " ", " ", " " };

	/**
	 * Tables offered for the view, each split on "." into catalog, schema and table for metadata
	 * lookups; null until UpdateTableVector is first called.
	 */
	public Vector m_tablesVect = null;
	
	public Vector tableNameVect = null;
	public Vector columnNameVect = null;

	/**
	 * Stays null if the connection's getMetaData throws, since the constructor swallows that
	 * exception.
	 */
	DatabaseMetaData dbmd = null;

	DefaultTableModel dm = null;
	// Construction
	public CDbcViewPredicate(CPfcResource dlgRsrc, Container dlgIndicator,
											Action[] menuMap,CDbcConnection dbConnection) 
	{
		
		super(IDD_SELECTPREDICATE, dlgRsrc, dlgIndicator, menuMap, null);		

		m_dbConnection		= dbConnection;
		// Instance field initializers run before the rest of the constructor body, so
		// m_dbActionList already holds both actions here.
		SetActionList(m_dbActionList, false);
		m_tablePredicate  = (CPfcListView)GetControl(IDC_PREDICATE_TABLE);
		m_QueryEditor     = (CPfcTextEditor)GetControl(IDC_PREDICATE_QUERY);
		
		m_tablePredicate.SetStyle(52L);
		m_tablePredicate.setAutoResizeMode(JTable.AUTO_RESIZE_ALL_COLUMNS);
		dm = (DefaultTableModel) m_tablePredicate.getModel();
		// Runs before dbmd and the name vectors are set. It works only because m_tablesVect is
		// still null, so UpdateTableVector returns without reading metadata.
		AddRow();
		

		try{
			dbmd = dbConnection.GetDBConnection().getMetaData();
		}
		catch(SQLException e){
		}
		tableNameVect = new Vector();
		columnNameVect = new Vector();
	}	   
	
	/**
	 * Appends a blank row and registers its column and table combo boxes with the list view. It
	 * then refills them from the current table list.
	 */
	public void AddRow()
	{

		JComboBox cbColumn = new JComboBox();
		cbColumn.setMaximumRowCount(3);
		cbColumn.addItemListener(new ColumnNameItemListener());

		JComboBox cbTable = new JComboBox();
		cbTable.setMaximumRowCount(3);
		cbTable.addItemListener(new TableNameItemListener());

		// Taken before addRow, so it equals the new row's index and keys the combos to that row.
		int rowCount = m_tablePredicate.getRowCount();						

		dm.addRow(m_tablePredicate.ConvertToVector(rowValues));

		m_tablePredicate.AddCellBasedCompToHashTable(ConcatenatedString(rowCount,0),cbColumn);
		m_tablePredicate.AddCellBasedCompToHashTable(ConcatenatedString(rowCount,2),cbTable);
		UpdateTableVector(m_tablesVect);
		
		m_tablePredicate.updateUI();
	}

	/**
	 * Builds the per-cell key used by the list view's component table, e.g. row 3, column 2 gives
	 * "3###2".
	 */
	public String ConcatenatedString(int i, int j)
  {
		 return new StringBuffer()
		 .append(Integer.toString(i))
		 .append("###")
		 .append(Integer.toString(j)).toString();
		 
  }
	
	/**
	 * Skips rows with a blank column name and adds a comma only after a column has been written. A
	 * "*" row is prefixed with its table and never gets an alias. Example: rows ("*", "", "c.s.T")
	 * and ("c.s.T.ID", "id", " ") with tables [c.s.T] give "Select c.s.T.*,c.s.T.ID AS id From
	 * c.s.T".
	 */
	public String BuildQuery()
	{
		String sFilter = "Select ";
		
		boolean bAddComma = false;

		for( int i = 0; i < m_tablePredicate.getRowCount(); i++){
			
			String strName = (String)m_tablePredicate.GetValueAt(i,ID_COLUMN_NAME);					
			String strAlias = (String)m_tablePredicate.GetValueAt(i,ID_ALIAS_NAME);
			
			if( strName != null && strName.trim().length() > 0 ){
				if( bAddComma ){
					sFilter = new StringBuffer().append(sFilter).append(",").toString();
				}
				if (strName.equals("*")){
					sFilter = new StringBuffer().append(sFilter)
																			.append(m_tablePredicate.GetValueAt(i,ID_TABLE_NAME))
																			.append(".")
																			.append(strName).toString();
				}
				else{
					sFilter = new StringBuffer().append(sFilter).append(strName).toString();					
				}
				if( strAlias != null && strAlias.trim().length() != 0 && !strName.equals("*") ){
					sFilter = new StringBuffer().append(sFilter).append(" AS ")
																			.append(strAlias).toString();
				}
				bAddComma = true;
			}			
		}
		sFilter = new StringBuffer().append(sFilter).append(" From ").toString();
		
		if ( m_tablesVect != null && m_tablesVect.size() > 0 ) {
			for(int i = 0; i< m_tablesVect.size(); i++){
				sFilter = new StringBuffer().append(sFilter)
															.append((String)m_tablesVect.get(i)).toString();
				if( i != m_tablesVect.size() - 1 ){
					sFilter = new StringBuffer().append(sFilter).append(",").toString();
				}
			}
		}
		m_QueryEditor.setText(null);
		m_QueryEditor.setText(sFilter);		
		return sFilter;
	}	


	/**
	 * Returns null while no tables are chosen; otherwise returns whatever text the editor
	 * currently holds.
	 */
	public String GetQuery()
	{
		if (m_tablesVect == null || m_tablesVect.size() <= 0 ) return null;

		return m_QueryEditor.getText();
	} 	

	/**
	 * With bAll false, only the given row is removed. With bAll true, every row goes and the row
	 * index is ignored.
	 */
	public void DeleteRows(int row, boolean bAll)
	{
		String Key = null;
		if (bAll == false)
		{
			// Keys embed the row index, so they are removed while that index still names the row
			// being deleted.
			for (int i=0; i< m_tablePredicate.getColumnCount(); i++)
				m_tablePredicate.RemoveCellBasedCompToHashTable(ConcatenatedString(row,i),bAll); 
								
			m_tablePredicate.DeleteRow(row); 				
			m_tablePredicate.ResetHashKeys(row); 				
		}
		else
		{
			m_tablePredicate.RemoveCellBasedCompToHashTable(Key,bAll); 				
			m_tablePredicate.DeleteAllRows(); 
		}

	}	

	
	
	/**
	 * An empty list clears every row, while a null list leaves the rows alone. Otherwise, a row
	 * whose table cell is filled in but not in the list is deleted.
	 */
	public void RefreshPredicate()
  {
		if (m_tablesVect != null && m_tablesVect.size() == 0)
		{
			DeleteRows(0,true);
			return;
		}

		for (int i=0; m_tablesVect != null && i < m_tablePredicate.getRowCount(); i++)
		{
			String str = (String)m_tablePredicate.GetValueAt(i,ID_TABLE_NAME);
			if (str != null && !str.equals(" ") && str.length() >0)
			{
				if (m_tablesVect != null && !m_tablesVect.contains(str))
				{
					DeleteRows(i,false);
					// After a delete the next row has shifted into index i, so the index is
					// stepped back to examine it.
					i--;
				}
			}
		}		  				
	}
	
	/**
	 * For each row, the table combo gets every chosen table and the column combo gets "*" plus
	 * every column of every chosen table.
	 */
	public void UpdateTableVector(Vector tableVect)
	{
		m_tablesVect = tableVect;
		RefreshPredicate();

		if (m_tablesVect == null  || m_tablesVect.size() <= 0) return;
		
		for (int i=0; i<m_tablePredicate.getRowCount(); i++)
		{
			JComboBox cb = null;			
			TableCellEditor tce = m_tablePredicate.getCellEditor(i,ID_TABLE_NAME);
			if (tce != null)
			{
				cb = (JComboBox)tce.getTableCellEditorComponent(m_tablePredicate,null, false,i,ID_TABLE_NAME);
				cb.removeAllItems();
				for(Enumeration en = m_tablesVect.elements(); en.hasMoreElements();)
					cb.addItem(en.nextElement());
			}
			
			tce = m_tablePredicate.getCellEditor(i,ID_COLUMN_NAME);
			if (tce != null)
			{
				cb = (JComboBox)tce.getTableCellEditorComponent(m_tablePredicate,null, false,i,ID_COLUMN_NAME);
				cb.removeAllItems();
				cb.addItem("*");

				// GetAllTablesColumns clears and refills its shared vector on each call, so the
				// metadata is queried again for every row.
				for(Enumeration en = GetAllTablesColumns().elements(); en.hasMoreElements();)
					cb.addItem( en.nextElement() );
			}			
		}
	}

	public int OnSave()
	{
		return 0;
	}

	public void ReleaseObject()
	{
	}

	/**
	 * Add-row command, bound to the add-row key unless another key is given.
	 */
	static class OnAddRowAction extends CPfcAction
	{
	   private final CDbcViewPredicate m_Predicate;

	   OnAddRowAction(CDbcViewPredicate obj)
	   {
		    super(IDC_PREDICATE_ADDROW);
		    m_Predicate = obj;			
	   }
    
	   OnAddRowAction(CDbcViewPredicate obj, String key)
	   {
		    super(key);
		    m_Predicate = obj;			
	   }

	   public void actionPerformed(ActionEvent e)
	   {
	   	m_Predicate.AddRow();
	   }
	}

	/**
	 * Delete-row command; it needs a selected row and reports a message otherwise.
	 */
	static class OnDelRowAction extends CPfcAction
	{
	   private final CDbcViewPredicate m_Predicate;

	   OnDelRowAction(CDbcViewPredicate obj)
	   {
		    super(IDC_PREDICATE_DELROW);
		    m_Predicate = obj;			
	   }
    
	   OnDelRowAction(CDbcViewPredicate obj, String key)
	   {
		    super(key);
		    m_Predicate = obj;			
	   }

	   public void actionPerformed(ActionEvent e)
	   {
	   	int row = m_Predicate.m_tablePredicate.getSelectedRow();
	   	if (row < 0)
	   	{
	   		CPfcWinApp.AfxMessageBox("Select a row from the table to delete");
	   		return;
	   	}
			// Commits any edit in progress before the row goes, so the editor is not left bound to
			// a removed row.
			TableCellEditor tce = m_Predicate.m_tablePredicate.getCellEditor();
			if (tce != null)
				tce.stopCellEditing();
			
	   	m_Predicate.DeleteRows(row,false);
	   	m_Predicate.m_tablePredicate.updateUI();
	   }
	}

	/**
	 * Any change in a column combo regenerates the query text.
	 */
	class ColumnNameItemListener implements ItemListener
	{
		public void itemStateChanged(ItemEvent event)
		{
			BuildQuery();
		}
	}		
	
	/**
	 * Refills the editing row's column combo when its table changes, then regenerates the query.
	 * This happens when no column is chosen, or when the chosen column (stored as "table.column")
	 * does not start with the new table name.
	 */
	class TableNameItemListener implements ItemListener{

		public void itemStateChanged(ItemEvent event){
			String tableName = (String)event.getItem();
			tableName.trim();

			int row = m_tablePredicate.getEditingRow();

			String columnName = (String)m_tablePredicate.GetValueAt(row,ID_COLUMN_NAME);					

			ResultSet rs;
			if( columnName == null ){
				JComboBox cbColumn = null;
				TableCellEditor tce = m_tablePredicate.getCellEditor(row,ID_COLUMN_NAME);
				if (tce != null)
				{
					cbColumn = (JComboBox)tce.getTableCellEditorComponent(m_tablePredicate,null,false,row,ID_COLUMN_NAME);				
					cbColumn.removeAllItems();

					if (tableName != null || !tableName.equals("") || !tableName.equals(" ") ){
						String arg[] = null;
						arg = CPfcWinApp.AfxGetResource().Tokenize(tableName,".");
						try{
							// Only a name with exactly three dot-separated parts is looked up,
							// passed as catalog, schema and table pattern; column 4 of getColumns
							// is the column name.
							if(arg.length == 3){
								rs = dbmd.getColumns(arg[0],arg[1],arg[2],"%");
								while(rs.next()){
									cbColumn.addItem(new StringBuffer().append(tableName).append(".").append(rs.getString(4)).toString());
								}
							}
						}
						catch(SQLException e){
						}
					}
					// Installs the refilled combo as the editor for the whole "ColumnName" column,
					// not just this row.
					m_tablePredicate.getColumn("ColumnName").setCellEditor(new DefaultCellEditor(cbColumn));
				}

			}
			else if( columnName != null && !columnName.startsWith(tableName) ){
				
				JComboBox cbColumn = null;
				TableCellEditor tce = m_tablePredicate.getCellEditor(row,ID_COLUMN_NAME);
				if (tce != null)
				{
					
					cbColumn = (JComboBox)tce.getTableCellEditorComponent(m_tablePredicate,null,false,row,ID_COLUMN_NAME);				
					cbColumn.removeAllItems();
					// Unlike the branch above, this refill offers "*" first.
					cbColumn.addItem("*");
	
					if (tableName != null){
						String arg[] = null;
						arg = CPfcWinApp.AfxGetResource().Tokenize(tableName,".");
						try{
							if(arg.length == 3){
								rs = dbmd.getColumns(arg[0],arg[1],arg[2],"%");
								while(rs.next()){
									cbColumn.addItem(new StringBuffer().append(tableName).append(".").append(rs.getString(4)).toString());
								}
							}
						}
						catch(SQLException e){
						}
					}
					m_tablePredicate.getColumn("ColumnName").setCellEditor(new DefaultCellEditor(cbColumn));
				}

			}
			BuildQuery();
		}
	}
	
	/**
	 * Checks the column cell of the selected row.
	 */
	public boolean IsColumnNameNull()
  {
		Object columnName;
		columnName = null;
		
		int row = m_tablePredicate.getSelectedRow();
		columnName = m_tablePredicate.GetValueAt(row,ID_COLUMN_NAME);	
		if (columnName != null)
			return false;
		else
			return true;
	}			

	/**
	 * Checks the table cell of the selected row.
	 */
	public boolean IsTableNameNull()
  {
		Object tableName;
		tableName = null;
		
		int row = m_tablePredicate.getSelectedRow();
		tableName = m_tablePredicate.GetValueAt(row,ID_TABLE_NAME);	
		if (tableName != null)
			return false;
		else
			return true;
	}			
	
	/**
	 * Builds entries such as "c.s.T.ID" for each chosen table. A metadata failure skips that table
	 * and moves on to the next. The vector returned is the shared field, cleared on the next call.
	 */
	public Vector GetAllTablesColumns()
	{
		ResultSet rs;
		columnNameVect.clear();

		if( m_tablesVect.size() > 0 ){
			for(int i = 0;  i< m_tablesVect.size();i++){
				try {
					String arg[] = CPfcWinApp.AfxGetResource().Tokenize((String)m_tablesVect.elementAt(i),".");
					rs = dbmd.getColumns(arg[0],arg[1],arg[2],"%");
					rs.beforeFirst();
					while(rs.next()){
						columnNameVect.add(new StringBuffer().append(m_tablesVect.elementAt(i)).append(".").append(rs.getString(4)).toString());
					}
				}
				catch(SQLException e) {
				}
			}
		}
	 return columnNameVect;
	}
	
	/**
	 * Same as GetAllTablesColumns, but only for the table in the selected row.
	 */
	public Vector GetTableColumns()
	{
		ResultSet rs;
		columnNameVect.clear();

		int row = m_tablePredicate.getSelectedRow();
		String str = m_tablePredicate.GetValueAt(row,ID_TABLE_NAME).toString();	
		String arg[] = CPfcWinApp.AfxGetResource().Tokenize(str,".");
		try {
			rs = dbmd.getColumns(arg[0],arg[1],arg[2],"%");
			while(rs.next()){
				columnNameVect.add(new StringBuffer().append(str).append(".").append(rs.getString(4)).toString());
			}
		}
		catch(SQLException e) {
		}
	 return columnNameVect;
	}

   /**
    * Delegates cleanup to ReleaseObject before the superclass finalizer.
    */
   protected void finalize() throws Throwable
	{
		ReleaseObject();
		super.finalize();
	}
  
	/**
	 * Registered with the page by the constructor; both actions hold this page to act on its
	 * table.
	 */
	protected  Action m_dbActionList[] =
	{
	   new OnAddRowAction(this),		
	   new OnDelRowAction(this)
	};

}
