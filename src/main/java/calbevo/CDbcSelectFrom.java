/*
 * Builds a SELECT statement from tables picked on a property page. Picking a catalog sends a
 * schema query and picking a schema sends a table query. SetCatalogList, SetSchemaList,
 * SetTableList and FillColumnList fill the combos and the table list from result sets handed to
 * them. The button actions copy catalog.schema.table names into selDataVect, track catalog.schema
 * prefixes in tableVect and call BuildQuery to write the editor text; a double-click only adds to
 * selDataVect. The nested actions reach the shared vectors and controls through their owner
 * reference.
 */
package calbevo;

import java.awt.Container;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Vector;

import javax.swing.Action;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.ListSelectionModel;

public class CDbcSelectFrom extends CPfcPropertyPage
		                 implements CPfcLBListner {

/*
 * CDbcSelectFrom page constructor.
 */
	public CDbcSelectFrom(
	              CPfcResource pResrMgr ,
		          Container pContainer ,
			      Action[] actionList ,
		          CDbcConnection dbConnection) {
		super(IDD_SELECTPROCESSOR,pResrMgr ,pContainer,actionList,null);
		// m_dbActionList already exists here: field initializers run after super returns and
		// before this body, so SetActionList gets all four actions.
		m_dbConnection = dbConnection;
//-----  Set the Actions.
		SetActionList(m_dbActionList,false);
//----- Issue "select name  from _system.sys_catalogs" to get Catalog list.		
		m_dbConnection.ExecuteCommand(8,
										queryCatalogs,
										new Integer(9));
//----- Get Reference of Catalog ComboBox.				
		m_catalog = (JComboBox) GetControl(IDC_SELECT_CATLG);
		// Adding the first item selects it and fires an action event, but the listener is attached
		// afterwards, so no schema query runs for the placeholder.
		m_catalog.addItem(defaultString);
		m_catalog.addActionListener(new CatalogChangedListener());
//----- Get Reference of Schema ComboBox		
		m_schema = (JComboBox) GetControl(IDC_SELECT_SCHEMA);
		// From here, refilling the schema combo can fire this listener for whichever item becomes
		// selected, including the placeholder.
		m_schema.addActionListener(new SchemaChangedListener());
		
//-----Initialize the vectors		
		dataVect = new Vector();
		selDataVect = new Vector();
		tableVect = new Vector();
		
//----- Get the reference of all the Buttons
		m_selTab =(CPfcButton) GetControl(IDC_SELECT_SELTAB);
		m_selAll = (CPfcButton) GetControl(IDC_SELECT_SELALL);
		m_deselTab = (CPfcButton) GetControl(IDC_SELECT_DESELTAB);
		m_deselAll = (CPfcButton) GetControl(IDC_SELECT_DESELALL);

//-----Listbox Initializations		
		m_TabList = (CPfcListBox) GetControl(IDC_SELECT_TABLIST);
		m_TabList.AddLBListner(this);
		m_TabList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		m_TabList.setListData(dataVect);
		m_selTabList = (CPfcListBox) GetControl(IDC_SELECT_SELECTEDTABS);
		m_selTabList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		m_selTabList.setListData(selDataVect);
//      Text Editor
		m_selectQry = (CPfcTextEditor) GetControl(IDC_SELECT_QUERYVIEW);
	}
//-----------------------------------------------------------------------------
// 	Implementation Overrides 
//-----------------------------------------------------------------------------
	public int OnSave() {
		 return 0;
	}

	public void ReleaseObject() {
	};
	
//-----------------------------------------------------------------------------
// 	Member variables.
//-----------------------------------------------------------------------------
	public static final String IDD_SELECTPROCESSOR = "IDD_SELECTPROCESSOR";
	public static final String IDC_SELECT_CATLG = "IDC_SELECT_CATLG";
	public static final String IDC_SELECT_SCHEMA = "IDC_SELECT_SCHEMA";
	public static final String IDC_SELECT_TABLIST = "IDC_SELECT_TABLIST";
	public static final String IDC_SELECT_SELTAB = "IDC_SELECT_SELTAB";
	public static final String IDC_SELECT_SELALL = "IDC_SELECT_SELALL";
	public static final String IDC_SELECT_DESELTAB = "IDC_SELECT_DESELTAB";
	public static final String IDC_SELECT_DESELALL = "IDC_SELECT_DESELALL";
	public static final String IDC_SELECT_SELECTEDTABS = "IDC_SELECT_SELECTEDTABS";
	public static final String IDC_SELECT_QUERYVIEW = "IDC_SELECT_QUERYVIEW";
	/**
	 * First entry of both combos; CatalogChangedListener matches it ignoring case.
	 */
	public static final String defaultString = "Select from List";
	public static final String queryCatalogs = "select name  from _system.sys_catalogs";
	public static final String querySchemas = "select name from _system.sys_schemas where schema_catalog='";
	public static final String queryTables1 = "\tselect  table_name from  _system.tables where table_catalog = '";
	public static final String queryTables2 = "AND table_schema = '";
	public String selectQuery = "select ";

	public CDbcConnection m_dbConnection = null;
/*
 * Controls of the page.
 */
	public JComboBox m_catalog = null;
	public JComboBox m_schema = null;
	public CPfcButton m_selTab = null;
	public CPfcButton m_selAll = null;
	public CPfcButton m_deselTab = null;
	public CPfcButton m_deselAll = null;
	public CPfcListBox m_TabList = null;
	public CPfcListBox m_selTabList = null;
	public CPfcTextEditor m_selectQry = null;
	/**
	 * dataVect holds bare names shown in m_TabList, selDataVect holds catalog.schema.table entries
	 * shown in m_selTabList, and tableVect holds each distinct catalog.schema prefix once.
	 */
	public Vector dataVect;
	public Vector selDataVect = null;
	public Vector tableVect = null;
//-----------------------------------------------------------------------------
//CDbcSelectFrom public methods.
//-----------------------------------------------------------------------------
/**
 *	Class to define action for when catalog is changed
 */

	class CatalogChangedListener implements ActionListener {
		public void actionPerformed(ActionEvent e) {
			Object oCat = m_catalog.getSelectedItem();
			String strCat = null;

			// A null selection skips the placeholder check and reaches GetSchemaList with null,
			// which the query text renders as null.
			if (oCat != null) {
				strCat = ((String) oCat).trim();
				// Picking the placeholder resets the schema combo to the placeholder alone and
				// sends no query.
				if (strCat.equalsIgnoreCase(defaultString)) {
					m_schema.removeAllItems();
					m_schema.addItem(defaultString);
					return;
				}
			}
			GetSchemaList(strCat);
		}
	}	
	/**
	 *	Class to define action for when schema is changed
	 */
	class SchemaChangedListener implements ActionListener {
		public void actionPerformed(ActionEvent e) {
			String oSch = (String) m_schema.getSelectedItem();
			if (oSch != null)
				GetTableList(oSch);
		}
	}

	
	public void GetTableList(String schema) {
		CPfcWinApp.Trace("CDbcAddTableWnd::getSchemaList()..Begin",10);
		Object oCat = m_catalog.getSelectedItem();
		String strCat = null;
		// Nothing is sent without a catalog. With catalog C and schema S the text is: tab, select
		// table_name from  _system.tables where table_catalog = 'C'AND table_schema = 'S'.
		if (oCat != null) {
			strCat = ((String) oCat).trim();
			String query = queryTables1 + EscapeSqlLiteral(strCat) + "'";
			 query = query + queryTables2 + EscapeSqlLiteral(schema) + "'";
			CPfcWinApp.Trace("Executing SQL Statement " + query,25);
			m_dbConnection.ExecuteCommand(8,query,
				 new Integer(16));
				CPfcWinApp.Trace("CDbcAddTableWnd::getSchemaList()..End",10);
		}
	}
	
	/**
	 * Returns the page's own selDataVect, so callers see and can alter the live selection.
	 */
	public Vector GetTableVector(){
		return selDataVect;
	}	

	/**
	 * Reads column 4 of each row, trimmed; SetTableList reads column 1. There is no rewind, so the
	 * cursor must sit before the first row. On SQLException the list refresh is skipped.
	 */
	public void FillColumnList(ResultSet rsTables) {
		try {
				dataVect.removeAllElements();
				while (rsTables.next()) {
					String tabName = rsTables.getString(4).trim();
					dataVect.add(tabName);
				}
				m_TabList.setListData(dataVect);
			} catch (SQLException ex) {
				CPfcWinApp.Trace("Exception :Exception in loading Schema(s) list " ,1);
			}

	}
	
	public void SetTableList(ResultSet rsTables) {
		try {
				// A result with no columns leaves dataVect and the list untouched.
				if (rsTables.getMetaData().getColumnCount() < 1)
					return;
				dataVect.removeAllElements();
				while (rsTables.next()) {
					String tabName = rsTables.getString(1).trim();
					dataVect.add(tabName);
				}
				m_TabList.setListData(dataVect);
			} catch (SQLException ex) {
				CPfcWinApp.Trace("Exception :Exception in loading Schema(s) list " ,1);
			}
	}
	
	/**
	 * Catalog C gives: select name from _system.sys_schemas where schema_catalog='C'.
	 */
	public void GetSchemaList(String cat) {
CPfcWinApp.Trace("CDbcAddTableWnd::getSchemaList()..Begin",10);
    	String query = querySchemas + EscapeSqlLiteral(cat);
		query = query+ "'";
CPfcWinApp.Trace( "Executing SQL Statement " + query ,25);
			m_dbConnection.ExecuteCommand(8,query,
			                 new Integer(10));
CPfcWinApp.Trace("CDbcAddTableWnd::getSchemaList()..End",10);
	}

	public void SetSchemaList(ResultSet rsSchemas){
CPfcWinApp.Trace("CDbcAddTableWnd::SetSchemaList()...Begin",10);
			try {
				if (rsSchemas.getMetaData().getColumnCount() < 1)
					return;
				m_schema.removeAllItems();
				m_schema.addItem(defaultString);
				// The rewind lists rows already read elsewhere; it needs a scrollable result set,
				// and if it throws, the combo holds only the placeholder.
				rsSchemas.beforeFirst();
				for (; rsSchemas.next();) {
					String schemaName = rsSchemas.getString(1).trim();
					m_schema.addItem(schemaName);
				}
			} catch (SQLException ex) {
				CPfcWinApp.Trace("Exception :Exception in loading Schema(s) list " ,1);
			}
	}
	
	
	public void SetCatalogList(ResultSet m_rsResultSet) {
		try {
			if (m_rsResultSet.getMetaData().getColumnCount() < 1)
				return;
			m_rsResultSet.beforeFirst();// go backword ** do not comment it.

			// Appends after existing items, so a second call lists the catalogs again; the
			// placeholder stays selected since adding to a non-empty combo keeps its selection.
			while (m_rsResultSet.next()) {
				String catName = m_rsResultSet.getString(1).trim();
				m_catalog.addItem(catName);

			}
		} catch (SQLException ex) {
			CPfcWinApp.Trace("Exception :Exception in loading Catalog(s) list ",1);
		}
	}	
	
	/**
	 * Entries C.S.T1 and C.S.T2 give Select * from C.S.T1,C.S.T2; with none the text ends after
	 * from and a space.
	 */
	public void BuildQuery(){
		selectQuery = "Select * from ";
		
		for (int i=0; i < selDataVect.size(); i++) {
			selectQuery = selectQuery + (String) selDataVect.get(i);
			if(i!=selDataVect.size()-1)
				selectQuery = selectQuery +",";
		}
		m_selectQry.setText(selectQuery);
	}

	// Doubles single quotes so the value stays inside its SQL string literal.
	private static String EscapeSqlLiteral(String value) {
		if (value == null)
			return null;
		return value.replace("'", "''");
	}

	public void OnLBSelChange(JComponent listBox, int nSlectedItem, int LBNo){
	}
	public void OnLBLButtonDblClk(JComponent listBox, int nSlectedItem, int LBNo){
		// Adds the same form as OnSelColAction, skipping duplicates, but leaves tableVect alone
		// and doesn't call BuildQuery; no selection does nothing.
		int tIndex = m_TabList.getSelectedIndex();
		String tab = "";
		if(tIndex >= 0){
			tab = m_catalog.getSelectedItem()+ ".";
			tab = tab + m_schema.getSelectedItem() + ".";
			tab = tab + (String)dataVect.get(tIndex);
			
			if(!selDataVect.contains(tab)){
				selDataVect.add(tab);
				m_selTabList.setListData(selDataVect);
			}
		}

	}
	public void OnLBRButtonClk(JComponent listBox, int nSlectedItem, int LBNo){
	}
	public void OnLBEnterKey(JComponent listBox, int nSlectedItem, int LBNo){
	}	
//-----------------------------------------------------------------------------
//CDbcSelectFrom Member Classes.
//-----------------------------------------------------------------------------

	static class OnSelColAction extends CPfcAction {
		private final CDbcSelectFrom owner;

		OnSelColAction(CDbcSelectFrom owner) {
			// The action's id is the select-one button's control id; the second constructor takes
			// any id.
			super(IDC_SELECT_SELTAB);
			
			this.owner = owner;
		}
		OnSelColAction(CDbcSelectFrom owner,String strId) {
			super(strId);
			
			this.owner = owner;
		}
	    public void actionPerformed(ActionEvent e) {

//Add the selected table of the JListBox to the selected list
			String newStr = "";
			int tIndex = owner.m_TabList.getSelectedIndex();
			// An empty table list does nothing. With no selection a message shows and newStr stays
			// the "" literal; the != compares references, so only a built prefix, a new String,
			// enters tableVect.
			if(owner.dataVect.size()>0){
				if(tIndex >= 0){
				     newStr = owner.m_catalog.getSelectedItem()+ ".";
				     newStr = newStr + owner.m_schema.getSelectedItem();
					String tabStr = newStr + "." + (String)owner.dataVect.get(tIndex);
					if (!owner.selDataVect.contains(tabStr))
						owner.selDataVect.add(tabStr);
				}else{
					CPfcWinApp.AfxMessageBox("select a Column");
				}
				owner.m_selTabList.setListData(owner.selDataVect);
				if (!owner.tableVect.contains(newStr) && (newStr!= ""))
					owner.tableVect.add(newStr);
				owner.BuildQuery();
			}
		}
	}
	static class OnSelAllAction extends CPfcAction {
		private final CDbcSelectFrom owner;

		OnSelAllAction(CDbcSelectFrom owner) {
			super(IDC_SELECT_SELALL);
			
			this.owner = owner;
		}
		OnSelAllAction(CDbcSelectFrom owner,String strId) {
			super(strId);
			
			this.owner = owner;
		}
	    public void actionPerformed(ActionEvent e) {

			int ind;
			String newStr = "";
			// Every listed table gets the current catalog and schema, so one prefix covers them
			// all; an empty list only rebuilds the text.
			for(ind = 0; ind < owner.dataVect.size(); ind++){
				newStr = owner.m_catalog.getSelectedItem()+ ".";
				newStr = newStr + owner.m_schema.getSelectedItem();
				String tabStr = newStr + "." + (String)owner.dataVect.get(ind);
				if(!owner.selDataVect.contains(tabStr))
					owner.selDataVect.add(tabStr);
			}
			owner.m_selTabList.setListData(owner.selDataVect);
			if (!owner.tableVect.contains(newStr) && (newStr!= ""))
				owner.tableVect.add(newStr);
			owner.BuildQuery();
}
		}
	static class OnDeSelColAction extends CPfcAction {
		private final CDbcSelectFrom owner;

		OnDeSelColAction(CDbcSelectFrom owner) {
			super(IDC_SELECT_DESELTAB);
			
			this.owner = owner;
		}
		OnDeSelColAction(CDbcSelectFrom owner,String strId) {
			super(strId);
			
			this.owner = owner;
		}
	    public void actionPerformed(ActionEvent e) {
			int found=0;
			int index = owner.m_selTabList.getSelectedIndex();
			String temp = "";
			// Acts only when tableVect holds a prefix, which double-click additions alone never
			// create.
			if(owner.tableVect.size()>0){
				if(index >= 0){
					temp = (String)owner.selDataVect.remove(index);
					owner.m_selTabList.setListData(owner.selDataVect);
					// Every entry is built as catalog.schema.table, so cutting at the last dot
					// gives its prefix: removing C.S.T1 gives C.S, kept while C.S.T2 remains.
					int lastIndex = temp.lastIndexOf(".");
					temp = temp.substring(0,lastIndex);
					for(int j= 0;j < owner.selDataVect.size();j++){
						if(((String)owner.selDataVect.get(j)).startsWith(temp))
							found=1;
					}
					if(found == 0 || owner.selDataVect.size()==0){
						owner.tableVect.remove(temp);
					}
				}else{
					CPfcWinApp.AfxMessageBox("select Column to remove");
				}	
				owner.BuildQuery();
			}			
		}
	}
	static class OnDeSelAllAction extends CPfcAction {
		private final CDbcSelectFrom owner;

		OnDeSelAllAction(CDbcSelectFrom owner) {
			super(IDC_SELECT_DESELALL);
			
			this.owner = owner;
		}
		OnDeSelAllAction(CDbcSelectFrom owner,String strId) {
			super(strId);
			
			this.owner = owner;
		}
	    public void actionPerformed(ActionEvent e) {
			// Clears selection and prefixes, so BuildQuery leaves just Select * from.
			owner.selDataVect.clear();
			owner.m_selTabList.setListData(owner.selDataVect);
			owner.tableVect.removeAllElements();
			owner.BuildQuery();
		}
	}
	
//Override the finalize
	protected void finalize() throws Throwable {
		// ReleaseObject is empty in this class, so only the superclass cleanup does anything.
		ReleaseObject();

		super.finalize();
	}
	
					/**
					 * The order follows the select-one, select-all, deselect-one and deselect-all
					 * buttons.
					 */
					protected Action[] m_dbActionList = new Action[] {
						new OnSelColAction(this),
						new OnSelAllAction(this),
						new OnDeSelColAction(this),
						new OnDeSelAllAction(this)};
}
