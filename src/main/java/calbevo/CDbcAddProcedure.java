/*
 * A dialog for creating a stored procedure. It loads catalog names through the shared connection
 * and reloads the schema list whenever the catalog selection changes. On OK it rewrites the typed
 * CREATE PROCEDURE text so the procedure name carries a catalog.schema. prefix, then sends that
 * text through the same connection. GetCatalogList and GetSchemaList only send queries with
 * ExecuteCommand, while SetCatalogList and SetSchemaList take a ResultSet and fill the two combo
 * boxes. SetDBConnection registers the dialog with the connection, and m_actionList binds the OK
 * and Cancel buttons to the two nested actions.
 */
package calbevo;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.sql.ResultSet;
import java.sql.SQLException;

import javax.swing.Action;
import javax.swing.JComboBox;

public class CDbcAddProcedure extends CPfcDialog
{
    /**
     * The connection used for every query and for the final CREATE statement; it is set only
     * through SetDBConnection.
     */
    public CDbcConnection m_dbConnection = null;
    public final static String IDC_PROC_CATLGNAME     = "IDC_PROC_CATLGNAME";
    public final static String IDC_PROC_SCHEMANAME    = "IDC_PROC_SCHEMANAME";
    public final static String queryCatalogs = "select name  from _system.sys_catalogs";
    /**
     * Ends with an open quote; GetSchemaList appends the catalog name and then the closing quote.
     */
    public final static String querySchemas  = "select name from _system.sys_schemas where schema_catalog='";
    public final static String IDC_PROC_BODY    = "IDC_PROC_BODY";
    public final static String IDC_PROC_OK      = "IDC_PROC_OK";
    public final static String IDC_PROC_CANCEL  = "IDC_PROC_CANCEL";
    
    public CPfcTextEditor m_procBody = null;
    public JComboBox m_catalog = null;
    public JComboBox m_schema = null;
    
    public CDbcAddProcedure(String path,Action[] actionList,CDbcConnection dbConnection)
    {
      super(path,CPfcWinApp.AfxGetResource(),CPfcWinApp.AfxGetApp(),actionList);
      // Instance field initializers have already run here, so m_actionList holds the OK and Cancel
      // actions bound to this dialog.
      SetActionList(m_actionList,false);
      // Must come before GetCatalogList, which calls ExecuteCommand on m_dbConnection.
      SetDBConnection(dbConnection);      
      GetCatalogList();
      m_procBody = (CPfcTextEditor) GetControl(IDC_PROC_BODY);
      m_catalog = (JComboBox) GetControl(IDC_PROC_CATLGNAME);
      m_schema = (JComboBox) GetControl(IDC_PROC_SCHEMANAME);
      // From now on, each catalog selection sends a schema query for that catalog.
      m_catalog.addActionListener(new CatalogChangedListener());      
      
    }
    
    public void GetCatalogList()
    {
       CPfcWinApp.Trace("CDbcAddTableWnd:;getCatalogList() ...Begin",10);
       CPfcWinApp.Trace("Executing Statement "+queryCatalogs,25);
       // Fetch the names of the catalogs of the given server.
       m_dbConnection.ExecuteCommand(8,queryCatalogs,new Integer(9));
       CPfcWinApp.Trace("CDbcAddTableWnd:;getCatalogList() ...End",10);
    }
    
    /**
     * Appends each name, trimmed, to the catalog combo in row order, without first clearing
     * existing items. A result with no columns leaves the combo unchanged, and an SQLException is
     * only traced, keeping any items added before it.
     */
    public void SetCatalogList(ResultSet result)
    {
       CPfcWinApp.Trace("CDbcAddTableWnd::SetCatalogList()...Begin",10);
       try{
        int cnt = result.getMetaData().getColumnCount();
        if (cnt < 1){
            return ;
        }
        // Rewinds the cursor so every row is read from the start; on a forward-only result set
        // this throws and the catch below runs.
        result.beforeFirst();
        while(result.next())
        {
           String catlgName = result.getString(1);
           catlgName = catlgName.trim();
           m_catalog.addItem(catlgName);     
        }
      } catch(SQLException ex)
          {   
             CPfcWinApp.Trace("Exception :Exception in loading Catalog(s) list ",1);
             
          }
    }      
    
    class CatalogChangedListener implements ActionListener
    {
        public void actionPerformed(ActionEvent e)
        {
          String catlgName = null;
          catlgName = (String) m_catalog.getSelectedItem();
          // The selection is null while the combo is empty, so no schema query is sent then.
          if(catlgName != null)
            GetSchemaList(catlgName);
        }
    }
    
    // Interface with the Service Layer
    public void GetSchemaList(String catlgName){
       CPfcWinApp.Trace("CDbcAddTableWnd::getSchemaList()..Begin",10);
       // For catalog c1 the statement ends with where schema_catalog='c1'.
       String stmt = querySchemas + catlgName;
       stmt += "'";
       CPfcWinApp.Trace("Executing SQL Statement "+stmt,25);
       m_dbConnection.ExecuteCommand(8,stmt,new Integer(10));
       CPfcWinApp.Trace("CDbcAddTableWnd::getSchemaList()..End",10);
    }  

    public void SetSchemaList(ResultSet result)
    {
        CPfcWinApp.Trace("CDbcAddTableWnd::SetSchemaList()...Begin",10);
        // Clears the previous catalog's schemas first, so a result with no columns leaves the
        // schema combo empty.
        m_schema.removeAllItems();
        try{
         int cnt = result.getMetaData().getColumnCount();
         if (cnt < 1){
            return ;
         }
        result.beforeFirst();
         while(result.next())
         {
            String catlgName = result.getString(1);
            catlgName = catlgName.trim();
            m_schema.addItem(catlgName);     
         }
      } catch(SQLException ex)
          {   
             CPfcWinApp.Trace("Exception :Exception in loading Catalog(s) list ",1);
          }
    } 
    
    public void SetDBConnection(CDbcConnection m_dbConnection)
    {
      this.m_dbConnection = m_dbConnection;
      // A null connection is stored but not registered.
      if(this.m_dbConnection !=null)
        this.m_dbConnection.SetAddProcedure(this);
    }    
    
    // Actions Corresponding to Create ProcedureWindow Controls
    //event handling comments for Cancel Button
    static class OnCancelAction extends CPfcAction
    {
        private final CDbcAddProcedure owner;
        OnCancelAction(CDbcAddProcedure owner)
        {
            super(IDC_PROC_CANCEL);
            this.owner = owner;
        }
        OnCancelAction(CDbcAddProcedure owner,String name)
        {
            super(name);
            this.owner = owner;
        }
        public void actionPerformed(ActionEvent e)
        {
            // Closes the dialog with result code 2 without sending any statement.
            owner.EndDialog(2);
        }
    }    
    
    //event handling comments for OK Button
    static class OnCreateProcAction extends CPfcAction
    {
        private final CDbcAddProcedure owner;
        OnCreateProcAction(CDbcAddProcedure owner)
        {
            super(IDC_PROC_OK);
            this.owner = owner;
        }
        OnCreateProcAction(CDbcAddProcedure owner,String name)
        {
            super(name);
            this.owner = owner;
        }
        public void actionPerformed(ActionEvent e)
        {
            // User clicked create Procedure
            //get the user input - procedure code & Query
            String procBody = owner.m_procBody.getText().trim();
            String proccatlg = (String)owner.m_catalog.getSelectedItem();
            String procschema = (String)owner.m_schema.getSelectedItem();
            // Needs both a catalog and a schema; for c1 and s1 the prefix becomes c1.s1.
            if ( proccatlg != null && procschema != null ){
                proccatlg += ".";
                proccatlg += procschema;
                proccatlg += ".";
            }else{
                CPfcWinApp.AfxMessageBox("Check if Catalog & Schema is Selected");
                return ;
            }
            
            String proceDisplay = "";
            String data = procBody.trim();
            if ( data.length() > 0 )
            {
                // Keeps the first six characters, drops the seventh, and trims the rest, so any
                // run of whitespace between the first two words becomes one space: create
                // procedure p1 becomes create procedure p1. Text of six characters or fewer is
                // kept as it is.
                data = data.length() > 6 ? data.substring(0,6) + " " + data.substring(6+1).trim() : data;
                if( data != null )
                {
                    // The comparison ignores case; any other text only shows a message.
                    if( data.toUpperCase().startsWith("Create Procedure".toUpperCase()))
                    {
                        // For a matching statement pos is 7, so temp is the 16 characters create
                        // procedure and data is the trimmed remainder. With prefix c1.s1., create
                        // procedure p1 as ... is sent as create procedure c1.s1.p1 as ...
                        int pos = data.toUpperCase().indexOf("procedure".toUpperCase());
                        String temp = data.substring(0,pos+9);
                        data = data.substring(pos+9).trim();
                        proceDisplay = temp+" "+proccatlg+data;
                        int scope = 28;
		                owner.m_dbConnection.ExecuteCommand(8,proceDisplay,new Integer(scope));
                    }else{
                        CPfcWinApp.AfxMessageBox("Please check the Query");
                    }
                }                    
            }                
        }
    }    
 
    /**
     * Built during field initialization, before the constructor body passes it to SetActionList.
     */
    private Action m_actionList[] = {
	    new OnCreateProcAction(this),
	    new OnCancelAction(this)
	};
	
}
