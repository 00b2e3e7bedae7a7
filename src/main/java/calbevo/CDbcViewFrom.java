/*
 * Lets the user pick tables for a view query: the catalog combo is filled from a catalog query,
 * choosing a catalog queries its schemas, and choosing a schema queries its tables into the left
 * list. Queries go out through the shared CDbcConnection with request codes 9, 10 and 16. The
 * public SetCatalogList, SetSchemaList, SetTableList and FillColumnList methods take the result
 * sets and fill the controls. Four button actions move entries between the left list and the
 * selected list, keeping selDataVect and tableVect in step, and each ends by calling BuildQuery to
 * rewrite the query text shown in the editor.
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

public class CDbcViewFrom extends CPfcPropertyPage 
{
	public static final String IDD_SELECTPROCESSOR="IDD_VIEW_SELECTPROCESSOR";
	public static final String IDC_SELECT_CATLG="IDC_VIEW_SELECT_CATLG";
	public static final String IDC_SELECT_SCHEMA="IDC_VIEW_SELECT_SCHEMA";
	public static final String IDC_SELECT_TABLIST="IDC_VIEW_SELECT_TABLIST";
	public static final String IDC_SELECT_SELTAB="IDC_VIEW_SELECT_SELTAB";
	public static final String IDC_SELECT_SELALL="IDC_VIEW_SELECT_SELALL";	
	public static final String IDC_SELECT_DESELTAB="IDC_VIEW_SELECT_DESELTAB";
	public static final String IDC_SELECT_DESELALL="IDC_VIEW_SELECT_DESELALL";
	public static final String IDC_SELECT_SELECTEDTABS="IDC_VIEW_SELECT_SELECTEDTABS";
	public static final String IDC_SELECT_QUERYVIEW="IDC_VIEW_SELECT_QUERYVIEW";
	
	/**
	 * Placeholder shown as the first entry of both combos; CatalogChangedListener compares against
	 * it, ignoring case, to reset the schema combo instead of querying.
	 */
	public static final String defaultString="Select from List";
	public static final String queryCatalogs="select name  from _system.sys_catalogs";
	/**
	 * Ends inside an open quote, so callers append the escaped catalog name and a closing quote.
	 */
	public static final String querySchemas="select name from _system.sys_schemas where schema_catalog='";
	/**
	 * Joined with queryTables2 in GetTableList; each piece is left open for an escaped, quoted
	 * value.
	 */
	public static final String queryTables1="\tselect  table_name from  _system.tables where table_catalog = '";
	public static final String queryTables2="AND table_schema = '";
	/**
	 * Overwritten by BuildQuery, which restarts it from its own prefix each time.
	 */
	public String selectQuery="select ";

	public CDbcConnection m_dbConnection=null;
	public JComboBox m_catalog=null;
	public JComboBox m_schema=null;
	public CPfcButton m_selTab=null;
	public CPfcButton m_selAll=null;
	public CPfcButton m_deselTab=null;
	public CPfcButton m_deselAll=null;
	public CPfcListBox m_TabList=null;
	public CPfcListBox m_selTabList=null;
	public CPfcTextEditor m_selectQry=null;
	/**
	 * Plain table names of the current schema, backing the left list; indexes from m_TabList map
	 * straight into it.
	 */
	public Vector dataVect;
	/**
	 * Selected entries as catalog.schema.table, backing the right list and read by BuildQuery.
	 */
	public Vector selDataVect=null;
	/**
	 * Distinct catalog.schema prefixes of the selected entries, added by the select actions and
	 * dropped when no selected entry starts with them.
	 */
	public Vector tableVect= null;	

	//constructor
    public CDbcViewFrom( CPfcResource resource, Container container, Action[] actionList, CDbcConnection dbConnection )
    { 	
		// The resource id literal matches IDD_SELECTPROCESSOR.
		super("IDD_VIEW_SELECTPROCESSOR",resource,container,actionList,null);
		m_dbConnection=dbConnection;
		// m_dbActionList is an instance field initializer, so it has already run once super
		// returns and holds the four button actions here.
		SetActionList(m_dbActionList,false);
		// Request code 9 goes with the catalog query; the catalog combo is filled when
		// SetCatalogList receives the rows.
		m_dbConnection.ExecuteCommand(8,queryCatalogs, new Integer(9));
		
        m_catalog = (JComboBox)GetControl(IDC_SELECT_CATLG);
		// The placeholder is added before the listener is registered, so this insert does not
		// trigger a schema query.
		m_catalog.addItem(defaultString);
		m_catalog.addActionListener(new CatalogChangedListener());      
		
		m_schema = (JComboBox)GetControl(IDC_SELECT_SCHEMA);
		m_schema.addActionListener( new SchemaChangedListener());
		
		dataVect=new Vector();
		selDataVect =new Vector();
		tableVect= new Vector();
		
		m_selTab = (CPfcButton) GetControl(IDC_SELECT_SELTAB);
		m_selAll = (CPfcButton) GetControl(IDC_SELECT_SELALL);
		m_deselTab = (CPfcButton) GetControl(IDC_SELECT_DESELTAB);
		m_deselAll = (CPfcButton) GetControl(IDC_SELECT_DESELALL);
        m_TabList = (CPfcListBox)GetControl(IDC_SELECT_TABLIST);
		// Single selection keeps getSelectedIndex pointing at the one table OnSelColAction should
		// add.
		m_TabList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		// The list shows dataVect; the refill methods call setListData again after changing the
		// vector so the view is rebuilt.
		m_TabList.setListData(dataVect);
		
		m_selTabList = (CPfcListBox)GetControl(IDC_SELECT_SELECTEDTABS);
		m_selTabList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		m_selTabList.setListData(selDataVect);
	
		m_selectQry = (CPfcTextEditor)GetControl(IDC_SELECT_QUERYVIEW);
	
	}

    /**
     * Returns 0 without storing anything.
     */
    public int OnSave()
    {
        return 0;
    }
	
	//loads catalog List
     public void SetCatalogList(ResultSet rs)
    {
    	try
		{
			// A result with no columns leaves the combo as it is.
			int schemaCount=rs.getMetaData().getColumnCount();
	
			if(schemaCount<1){
				return;
			}
			else{
				// Rewinds the cursor so every row is read; on a forward-only result set JDBC
				// throws SQLException here, which is only traced below.
				rs.beforeFirst();
				while(rs.next()){
					String catalog=rs.getString(1).trim();
					m_catalog.addItem(catalog);
			
					}
				}	
			}catch(SQLException e){
				CPfcWinApp.Trace("Exception :Exception in loading Catalog(s) list ",1);
				}
		
	}
	
     //Catalog Changed Listener 
	class CatalogChangedListener implements ActionListener 
	{
   		 /**
   		  * A placeholder choice clears the schema combo back to just the placeholder without a
   		  * query; any other choice goes to GetSchemaList, and when nothing is selected null is
   		  * passed on.
   		  */
   		 public void actionPerformed( ActionEvent event ) 
   		 	{
			Object selItem= m_catalog.getSelectedItem();
			String catalog=null;
			if(selItem!=null){
				catalog=(String)selItem;
				catalog=catalog.trim();
				if(catalog.equalsIgnoreCase(defaultString)){
					m_schema.removeAllItems();
					m_schema.addItem(defaultString);
					return;
					}
				}
     		GetSchemaList(catalog);	
      		}	
	
	}
	
		
	class SchemaChangedListener implements ActionListener {
		/**
		 * Loads tables only when a schema is selected; the placeholder text is passed on like any
		 * schema name.
		 */
		public void actionPerformed(ActionEvent event){
		String schema =(String)m_schema.getSelectedItem();
		
			if(schema!=null){
				GetTableList(schema);

			}
		}

	} 

	//doubles single quotes so a name can be used inside a quoted SQL literal
	private static String EscapeQuotes(String value){
		// For example a'b becomes a''b; null is returned as null, which string concatenation later
		// writes as the text null.
		return value==null ? null : value.replace("'", "''");
	}
		
	/**
	 * Builds the table query from the current catalog selection and the given schema and sends it
	 * with request code 16; nothing is sent when no catalog is selected.
	 */
	public void GetTableList(String schema){
		
		CPfcWinApp.Trace("CDbcAddTableWnd::getSchemaList()..Begin",10);
		
		Object selItem = m_catalog.getSelectedItem();
		String catalog=null;
		
		if(selItem!=null){
			catalog=(String)selItem;
			catalog=catalog.trim();
	
			// For catalog c and schema s the statement is a tab, then select  table_name from
			// _system.tables where table_catalog = 'c'AND table_schema = 's'.
			String sql =queryTables1+EscapeQuotes(catalog)+"'";
			sql=sql+queryTables2+EscapeQuotes(schema)+"'";
			
			CPfcWinApp.Trace("Executing SQL Statement "+sql,25);
			m_dbConnection.ExecuteCommand(8,sql,new Integer(16));
			
			CPfcWinApp.Trace("CDbcAddTableWnd::getSchemaList()..End",10);
		
			}
	}
	/**
	 * Returns the same Vector the page keeps editing, holding catalog.schema.table entries, so
	 * later selection changes show up through the caller's reference.
	 */
	public Vector GetTableVector(){
		return selDataVect;
	}
	/**
	 * Replaces the left list with the trimmed fourth column of each remaining row, reading from
	 * the cursor's current position without rewinding.
	 */
	public void FillColumnList(ResultSet rs)
    	{
		try {
			dataVect.removeAllElements();
			
			while(rs.next()){
				dataVect.add(rs.getString(4).trim());
				}
				
			m_TabList.setListData(dataVect);
		}catch(SQLException e){
			CPfcWinApp.Trace("Exception :Exception in loading Schema(s) list ",1);
			}
    	}		
	//loads table List
     public void SetTableList(ResultSet rs)
    	{
    		 try
		{
			// Unlike SetCatalogList this does not rewind, so only rows after the current cursor
			// position are read; the first column holds the table name.
			int tabCount=rs.getMetaData().getColumnCount();
	
			if(tabCount<1){
				return;
			}
			else{
				dataVect.removeAllElements();
				while(rs.next()){
					String tableName=rs.getString(1).trim();
					dataVect.add(tableName);
					}
				m_TabList.setListData(dataVect);
				}	
			}catch(SQLException e){
				CPfcWinApp.Trace("Exception :Exception in loading Schema(s) list ",1);
				}
	
    	}
     
	 /**
	  * Sends the schema query for the escaped catalog with request code 10; for catalog c the
	  * statement ends with schema_catalog='c'.
	  */
	 public void GetSchemaList(String catalog){
	    	CPfcWinApp.Trace("CDbcAddTableWnd::getSchemaList()..Begin",10);
	    	String sql=querySchemas+ EscapeQuotes(catalog);
	    	sql= sql +"'";
		
	    	CPfcWinApp.Trace("Executing SQL Statement "+sql,25);
	    	m_dbConnection.ExecuteCommand(8,sql,new Integer(10));
		
	    	CPfcWinApp.Trace("CDbcAddTableWnd::getSchemaList()..End",10);
	   		}

		//loads schema List
		public void SetSchemaList(ResultSet rs){
			CPfcWinApp.Trace("CDbcAddTableWnd::SetSchemaList()...Begin",10);
			try
			{
				int schemaCount=rs.getMetaData().getColumnCount();
	
				if(schemaCount<1){
					return;
					}
				else{
					// The combo is cleared and the placeholder put back first, so schemas from an
					// earlier catalog do not mix with the new rows.
					m_schema.removeAllItems();
					m_schema.addItem(defaultString);
					rs.beforeFirst();
					while(rs.next()){
						
						String schema=rs.getString(1).trim();
						m_schema.addItem(schema);
						}
					}	
				}catch(SQLException e){
					CPfcWinApp.Trace("Exception :Exception in loading Schema(s) list ",1);
					}
		
				}

    /**
     * Adds the table selected in the left list as catalog.schema.table to the selected list,
     * skipping duplicates, and records its catalog.schema prefix in tableVect.
     */
    static class OnSelColAction extends CPfcAction 
    {
		OnSelColAction(CDbcViewFrom dlg) {
					super(IDC_SELECT_SELTAB);
					outer = dlg;
						}

			OnSelColAction(CDbcViewFrom dlg, String resId)
					{
						   super(resId);
						   outer = dlg;
					}

			private final CDbcViewFrom outer;
			 
        public void actionPerformed( ActionEvent e ) 
        {
    		int selCol=-1;
    		
    		String tableName="";
    		String fullName="";
    		
    		selCol=outer.m_TabList.getSelectedIndex();
    		// Nothing happens when the left list is empty; with rows but no selection the user
    		// gets a message.
    		if(outer.dataVect.size()>0){
				if(selCol>=0){
					// The prefix comes from the combos' current selections, so catalog c, schema s
					// and table t give c.s.t.
					tableName=outer.m_catalog.getSelectedItem()+"."+outer.m_schema.getSelectedItem() ;
					fullName =tableName+"."+(String)outer.dataVect.get(selCol);
					if(!(outer.selDataVect.contains(fullName)))
						{
						outer.selDataVect.add(fullName);
						}
				}
				else 
					CPfcWinApp.AfxMessageBox("select a Column");
					outer.m_selTabList.setListData(outer.selDataVect);
					if(!(outer.tableVect.contains(tableName))&&(tableName!="")){
						outer.tableVect.add(tableName);
					}
						// Rebuilt after each change so the query text follows selDataVect.
						outer.BuildQuery();
				}
        }    
    }
 
    /**
     * Adds every table of the left list under the current catalog.schema prefix, skipping entries
     * already selected.
     */
    static class OnSelAllAction extends CPfcAction 
    {
    	OnSelAllAction(CDbcViewFrom dlg) {
			super(IDC_SELECT_SELALL);
			outer = dlg;
				}

	OnSelAllAction(CDbcViewFrom dlg, String resId)
			{
				    super(resId);
					outer = dlg;
			}
    	private final CDbcViewFrom outer;
    	
        public void actionPerformed( ActionEvent e ) 
        {
        	
    		
    		String tableName="";
    		String fullName="";
    		int tmp_colCount=0;
    		
    		tmp_colCount=outer.dataVect.size();
    	
    		int i=0;
   		
					for(i=0;i<tmp_colCount;i++){
				   
						 tableName=outer.m_catalog.getSelectedItem()+"."+outer.m_schema.getSelectedItem() ;
						 fullName =tableName+"."+(String)outer.dataVect.get(i);
					
					if(!(outer.selDataVect.contains(fullName)))
						{
						outer.selDataVect.add(fullName);
						}
					
				}
					outer.m_selTabList.setListData(outer.selDataVect);
					// When dataVect is empty the loop never runs, tableName keeps its initial
					// empty value and tableVect is left alone.
					if(!(outer.tableVect.contains(tableName))&&(tableName!="")){
						
						outer.tableVect.add(tableName);
					}
					
					outer.BuildQuery();
  
     
    }
    }
    /**
     * Removes the entry selected in the right list and drops its catalog.schema prefix from
     * tableVect once no remaining entry starts with it.
     */
    static class OnDeSelColAction extends CPfcAction 
    {
    	OnDeSelColAction(CDbcViewFrom dlg) 
		{
			super(IDC_SELECT_DESELTAB);
			outer = dlg;
				}

	OnDeSelColAction(CDbcViewFrom dlg, String resId)
			{
				    super(resId);
					outer = dlg;
			}
    	private final CDbcViewFrom outer;
    	
        public void actionPerformed( ActionEvent e ) 
		{
        	int selCol=-1;
		
    		String tableName="";
   		
    		selCol=outer.m_selTabList.getSelectedIndex();
    		
    		// Nothing is done while tableVect is empty.
    		if(outer.tableVect.size()>0){
					if(selCol>=0){
							String colColl=(String)outer.selDataVect.remove(selCol);
						
							outer.m_selTabList.setListData(outer.selDataVect);
							// Everything before the last dot is the prefix: c.s.t gives c.s.
							tableName =colColl.substring(0,colColl.lastIndexOf("."));
						
							//keep the catalog.schema entry while other selected tables still use it
							boolean exists=false;
							for(int i=0;i<outer.selDataVect.size();i++){
								String tmp=(String)outer.selDataVect.get(i);
								if(tmp.startsWith(tableName)){
									exists=true;
									break;
								}
							}
							// With selDataVect empty the loop finds nothing, so exists is false
							// and the prefix is removed either way.
							if((exists==false)||(outer.selDataVect.size()==0))
							{
								outer.tableVect.remove(tableName);
							}
					}
					else 
						CPfcWinApp.AfxMessageBox("select Column to remove");
				outer.BuildQuery();			
				}
    }
    }
    
    /**
     * Clears both selected collections together, refreshes the right list and resets the query
     * text to the bare prefix.
     */
    static class OnDeSelAllAction extends CPfcAction 
    {
    	OnDeSelAllAction(CDbcViewFrom dlg) 
		{
                        super(IDC_SELECT_DESELALL);
                        outer = dlg;
                                }

            OnDeSelAllAction(CDbcViewFrom dlg, String resId)
                        {
                                    super(resId);
                                        outer = dlg;
                        }
    	private final CDbcViewFrom outer;
    	
        public void actionPerformed( ActionEvent e ) 
		{
            outer.selDataVect.clear();
            outer.m_selTabList.setListData(outer.selDataVect);
            outer.tableVect.removeAllElements();
            outer.BuildQuery();
        }
    
    }
    
    /**
     * Lists the selected entries after the prefix, separated by commas: c.s.a and c.s.b give
     * Select * from c.s.a,c.s.b; with none selected the text is just Select * from followed by a
     * space.
     */
    public void BuildQuery(){
    
    	selectQuery="Select * from ";
    	for(int i=0;i<selDataVect.size();i++){
    		selectQuery =selectQuery+((String)selDataVect.get(i));
			if(i!=selDataVect.size()-1)
    			selectQuery=selectQuery+ ",";
    	}
    	m_selectQry.setText(selectQuery);
    }
    //Free up resources
    public void ReleaseObject()
    {
    }
	
	    //This is the method gets the event when
    //ever a row is selected on the ColumnList
    public void OnLBSelChange(JComponent theGrid, int item, int col )
    {
    	
    }

    //This is the method gets the event when
    //ever a Left Button Double Clicks on any row
    public void OnLBLButtonDblClk(JComponent theGrid, int item, int col )
    {
    	
    }
    
    //This is the method gets the event when
    //ever a Right Button Clicks on any row
    public void OnLBRButtonClk( JComponent theGrid,int item, int col )
    {
    	
    }
     	
    //This is the method gets the event when
    //ever a Enter key is pressed on the Column List
    public void OnLBEnterKey(JComponent list, int row0, int row1)
    {
    	    }
    	
    //finalize method
	protected  void finalize() throws Throwable
	{ 

	        // ReleaseObject has an empty body, so this only passes on to the superclass finalizer.
	        ReleaseObject();
	        super.finalize();
	}
	/**
	 * This order is the order handed to SetActionList; each action keeps a reference to this page
	 * to reach its lists and combos.
	 */
	protected Action[] m_dbActionList =
    	{
            new OnSelColAction( this ),
			new OnSelAllAction( this),
			new OnDeSelColAction( this),
			new OnDeSelAllAction( this)

    	};
}
