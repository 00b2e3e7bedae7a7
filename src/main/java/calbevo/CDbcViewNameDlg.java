/*
 * Dialog that asks for a view's catalog, schema and name and hands the combined name to the owning
 * CDbcCreateView. The constructor sends the catalog query with request code 9, and changing the
 * catalog sends a schema query with code 10; SetCatalogList and SetSchemaList accept the resulting
 * rows and fill the combos. OK passes catalog.schema.name to the owner through SetViewName, Cancel
 * passes an empty string, and both close the dialog with code 2.
 */
package calbevo;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.Action;
import javax.swing.JComboBox;

public class CDbcViewNameDlg  extends CPfcDialog
{
    public static final String queryCatalogs="select name  from _system.sys_catalogs";
    /**
     * Ends inside an open quote; GetSchemaList appends the escaped catalog and the closing quote.
     */
    public static final String querySchemas="select name from _system.sys_schemas where schema_catalog='";

	public static final String IDC_VIEW_NAME = "IDC_VIEW_NAME";
	public static final String IDC_VIEW_CATALOG = "IDC_VIEW_CATALOG";
	public static final String IDC_VIEW_SCHEMA = "IDC_VIEW_SCHEMA";
	
	CDbcCreateView m_Createview = null;
	CPfcTextField m_viewName = null;
	JComboBox m_viewCatalog = null;
	JComboBox m_viewSchema = null;
	CDbcConnection m_dbConnection=null;
   
    /**
     * Field initializers run once the superclass constructor returns, so this array is ready when
     * the constructor body hands it to SetActionList.
     */
    private Action[] m_actionList =
    	{   new OnOKAction( this ),
			new OnCancelAction( this ),
     	};
    //Constructor
    public CDbcViewNameDlg( CDbcCreateView pWnd, Action[] actions, CDbcConnection dbConnection)
    {
      super( "IDD_VIEW", CPfcWinApp.AfxGetResource(),CPfcWinApp.AfxGetApp(),actions );
      SetActionList(m_actionList,false);
      m_dbConnection=dbConnection;
      // Catalog rows arrive through SetCatalogList, which appends them to the catalog combo.
      m_dbConnection.ExecuteCommand(8,queryCatalogs, new Integer(9));
      
      m_viewName = (CPfcTextField)GetControl(IDC_VIEW_NAME);
      
      m_viewCatalog = (JComboBox)GetControl(IDC_VIEW_CATALOG);
      m_viewCatalog.addActionListener(new CatalogChangedListener());
      
      m_viewSchema = (JComboBox)GetControl(IDC_VIEW_SCHEMA);
      
      m_Createview=pWnd;
    }
    
    
    class CatalogChangedListener implements ActionListener 
	{
   		 /**
   		  * Each non-null catalog choice triggers a schema query; there is no placeholder check
   		  * here.
   		  */
   		 public void actionPerformed( ActionEvent event ) 
   		 	{
			Object selItem= m_viewCatalog.getSelectedItem();
			String catalog=null;
			if(selItem!=null){
				catalog=(String)selItem;
				catalog=catalog.trim();
				
	     		GetSchemaList(catalog);		
			}
			
      		}	
	}
    
    public void SetCatalogList(ResultSet rs)
    {
    	try
		{
			int schemaCount=rs.getMetaData().getColumnCount();
	
			if(schemaCount<1){
				return;
			}
			else{
				// Rewinds so every row is read; a forward-only result set makes JDBC throw
				// SQLException here, which is only traced.
				rs.beforeFirst();
				while(rs.next()){
					String catalog=rs.getString(1).trim();
					m_viewCatalog.addItem(catalog);
			
					}
				}	
			}catch(SQLException e){
				CPfcWinApp.Trace("Exception :Exception in loading Catalog(s) list ",1);
				}
		
	}
     
    public void SetSchemaList(ResultSet rs){
			CPfcWinApp.Trace("CDbcAddTableWnd::SetSchemaList()...Begin",10);
			try
			{
				int schemaCount=rs.getMetaData().getColumnCount();
	
				if(schemaCount<1){
					return;
					}
				else{
					// The combo is cleared before filling, so schemas of an earlier catalog are
					// dropped; no placeholder is added.
					m_viewSchema.removeAllItems();
					
					rs.beforeFirst();
					while(rs.next()){
						
						String schema=rs.getString(1).trim();
						m_viewSchema.addItem(schema);
						}
					}	
				}catch(SQLException e){
					CPfcWinApp.Trace("Exception :Exception in loading Schema(s) list ",1);
					}
		
				}
     
			public void GetSchemaList(String catalog){
				CPfcWinApp.Trace("CDbcAddTableWnd::getSchemaList()..Begin",10);
				//single quotes are doubled so the name stays inside the SQL literal
				String sql=querySchemas+ (catalog==null ? null : catalog.replace("'", "''"));
				sql= sql +"'";
		
				CPfcWinApp.Trace("Executing SQL Statement "+sql,25);
				m_dbConnection.ExecuteCommand(8,sql,new Integer(10));
		
				CPfcWinApp.Trace("CDbcAddTableWnd::getSchemaList()..End",10);
		   		}

    static class OnOKAction extends CPfcAction 
    {
        OnOKAction(CDbcViewNameDlg dlg)
        {
            super( IDC_VIEW_NAME + "_OK" );
            outer = dlg;
        }

        OnOKAction(CDbcViewNameDlg dlg, String resId)
        {
            super( resId );
            outer = dlg;
        }

        public void actionPerformed( ActionEvent e )
        {
         // Stores the composed name in the owner before closing with code 2.
         outer.SetViewName();
         outer.EndDialog(2);
        }

        private final CDbcViewNameDlg outer;
    }

    //CANCEL handler
    static class OnCancelAction extends CPfcAction 
    {
        OnCancelAction(CDbcViewNameDlg dlg)
        {
            super( IDC_VIEW_NAME + "_CANCEL" );
            outer = dlg;
        }

        OnCancelAction(CDbcViewNameDlg dlg, String resId)
        {
            super( resId );
            outer = dlg;
        }

        public void actionPerformed( ActionEvent e )
        {
        	// Passes an empty string to the owner instead of a name, then closes with the same
        	// code 2 as OK.
        	outer.m_Createview.SetViewName("");
        	outer.EndDialog(2);
        }

        private final CDbcViewNameDlg outer;
    }

    public void SetViewName(){
    	
    	// For catalog c, schema s and name v this gives c.s.v; an unselected combo contributes the
    	// text null.
    	String viewName=m_viewCatalog.getSelectedItem()+"."+m_viewSchema.getSelectedItem()+"."+m_viewName.getText();
    	if(viewName!=null)
    		m_Createview.SetViewName(viewName);
    }
	/////////////////
	/// Variables
	protected Hashtable m_hashKeyVecList=null;

	protected String m_columnName=null;
	protected String m_tableResName=null;
	
	public String m_checkString=null;
	public Vector fkColumnList=null;
	public Vector m_uniqueKeyList=null;
	public Hashtable m_foreignKeyList=null;
	public Hashtable m_checkKeyList=null;

}
