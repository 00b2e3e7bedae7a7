/*
 * A dialog for creating a trigger. It fills a catalog combo from a catalog query sent through the
 * shared connection, and on each catalog selection it asks for that catalog's schemas. On OK it
 * takes the typed CREATE TRIGGER text, inserts a catalog.schema. prefix before the trigger name,
 * and sends the result through the connection. Queries go out through the Get methods, and the Set
 * methods accept a ResultSet and load the combos. SetDBConnection hands the dialog to the
 * connection through SetAddTrigger, and m_actionList links the OK and Cancel buttons to the two
 * nested actions.
 */
package calbevo;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Vector;

import javax.swing.Action;
import javax.swing.JComboBox;

public class CDbcAddTrigger extends CPfcDialog
{
    public final static String IDC_TRIG_CATLGNAME     = "IDC_TRIG_CATLGNAME";
    public final static String IDC_TRIG_SCHEMANAME    = "IDC_TRIG_SCHEMANAME";
    public final static String IDC_TRIG_PERMISSION    = "IDC_TRIG_PERMISSION";
    public final static String IDC_TRIG_BODY    = "IDC_TRIG_BODY";
    public final static String IDC_TRIG_OK      = "IDC_TRIG_OK";
    public final static String IDC_TRIG_CANCEL  = "IDC_TRIG_CANCEL";
    public final static String queryCatalogs = "select name  from _system.sys_catalogs";
    /**
     * Deliberately left open after the quote; GetSchemaList appends the catalog name and the
     * closing quote.
     */
    public final static String querySchemas  = "select name from _system.sys_schemas where schema_catalog='";
    /**
     * Target of every ExecuteCommand call in this dialog; assigned in SetDBConnection.
     */
    public CDbcConnection m_dbConnection = null;
    public CPfcTextEditor m_trigBody = null;
    public String m_trigName = null;
    public JComboBox m_catalog = null;
    public JComboBox m_schema = null;

    public CDbcAddTrigger(String path,Action[] actionList,CDbcConnection dbConnection)
    {
      super(path,CPfcWinApp.AfxGetResource(),CPfcWinApp.AfxGetApp(),actionList);
      // m_actionList was filled by its field initializer before this line, so both actions already
      // refer to this dialog.
      SetActionList(m_actionList,false);
      // The connection has to be set before GetCatalogList dereferences it.
      SetDBConnection(dbConnection);
      GetCatalogList();
      m_trigBody = (CPfcTextEditor) GetControl(IDC_TRIG_BODY);
      m_catalog = (JComboBox) GetControl(IDC_TRIG_CATLGNAME);
      m_schema = (JComboBox) GetControl(IDC_TRIG_SCHEMANAME);
      // Registered after the catalog query is sent; every later catalog selection triggers a
      // schema query.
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
     * Adds each catalog name, trimmed, in row order to the catalog combo, keeping existing items.
     * With zero columns nothing is added, and an SQLException is traced while names already added
     * stay in the combo.
     */
    public void SetCatalogList(ResultSet result)
    {
       CPfcWinApp.Trace("CDbcAddTableWnd::SetCatalogList()...Begin",10);
       Vector catlg = new Vector();
       try{
        int cnt = result.getMetaData().getColumnCount();
        if (cnt < 1){
            return ;
        }
        // Moves the cursor to the start so all rows are read; a forward-only result set makes this
        // throw into the catch block.
        result.beforeFirst();
        while(result.next())
        {
           String catlgName = result.getString(1);
           catlgName = catlgName.trim();
           m_catalog.addItem(catlgName);
           catlg.add(catlgName);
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
          // An empty combo gives a null selection, and then no query is sent.
          if(catlgName != null)
            GetSchemaList(catlgName);
        }
    }
    
    // Interface with the Service Layer
    public void GetSchemaList(String catlgName){
       CPfcWinApp.Trace("CDbcAddTableWnd::getSchemaList()..Begin",10);
       // For catalog c1 the query ends with schema_catalog='c1'.
       String stmt = querySchemas + catlgName;
       stmt += "'";
       CPfcWinApp.Trace("Executing SQL Statement "+stmt,25);
       m_dbConnection.ExecuteCommand(8,stmt,new Integer(10));
       CPfcWinApp.Trace("CDbcAddTableWnd::getSchemaList()..End",10);
    }  

    public void SetSchemaList(ResultSet result)
    {
        CPfcWinApp.Trace("CDbcAddTableWnd::SetSchemaList()...Begin",10);
        // Removes the schemas of the previous catalog before loading the new rows, so a result
        // with no columns leaves the combo empty.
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
      // A null connection is stored without registering the dialog.
      if(this.m_dbConnection !=null)
        this.m_dbConnection.SetAddTrigger(this);
    }    
    
    // Actions Corresponding to Create Trigger Controls
    //event handling comments for Cancel Button
    static class OnCancelAction extends CPfcAction
    {
        private final CDbcAddTrigger owner;
        OnCancelAction(CDbcAddTrigger owner)
        {
            super(IDC_TRIG_CANCEL);
            this.owner = owner;
        }
        OnCancelAction(CDbcAddTrigger owner,String name)
        {
            super(name);
            this.owner = owner;
        }
        public void actionPerformed(ActionEvent e)
        {
            // Ends the dialog with code 2; nothing is executed.
            owner.EndDialog(2);
        }
    }    
    
    //event handling comments for OK Button
    static class OnCreateTrigAction extends CPfcAction
    {
        private final CDbcAddTrigger owner;
        OnCreateTrigAction(CDbcAddTrigger owner)
        {
            super(IDC_TRIG_OK);
            this.owner = owner;
        }
        OnCreateTrigAction(CDbcAddTrigger owner,String name)
        {
            super(name);
            this.owner = owner;
        }
        public void actionPerformed(ActionEvent e)
        {
            // User clicked create Trigger
            //get the user input - trigger code & Query
            String trigBody = owner.m_trigBody.getText().trim();
            String trigcatlg = (String)owner.m_catalog.getSelectedItem();
            String trigschema = (String)owner.m_schema.getSelectedItem();
            // Without both selections a message is shown and nothing is sent; with c1 and s1 the
            // prefix is c1.s1.
            if ( trigcatlg != null && trigschema != null ){
                trigcatlg += ".";
                trigcatlg += trigschema;
                trigcatlg += ".";
            }else{
                CPfcWinApp.AfxMessageBox("Check if Catalog & Schema is Selected");
                return ;
            }
            String trigDisplay = "";
            String data = trigBody.trim();
            if ( data.length() > 0 )
            {
                // Joins the first six characters and the trimmed text after the seventh with one
                // space, so create    trigger t1 becomes create trigger t1. Text of at most six
                // characters passes through unchanged.
                data = data.length() > 6 ? data.substring(0,6) + " " + data.substring(6+1).trim() : data;
                if( data != null )
                {
                    // Case-insensitive match; any other text only produces a message.
                    if( data.toUpperCase().startsWith("Create Trigger".toUpperCase()))
                    {
                        // After the rewrite, pos is 7 and temp is the 14 characters create
                        // trigger. With prefix c1.s1., create trigger t1 after ... becomes create
                        // trigger c1.s1.t1 after ...
                        int pos = data.toUpperCase().indexOf("Trigger".toUpperCase());
                        String temp = data.substring(0,pos+7);
                        String rest = data.substring(pos+7).trim();
                        trigDisplay = temp+" "+trigcatlg+rest;
                        int scope = 29;
		                // Sent with command code 8 and tag 29, where the procedure dialog uses tag
		                // 28.
		                owner.m_dbConnection.ExecuteCommand(8,trigDisplay,new Integer(scope));
                    }else{
                        CPfcWinApp.AfxMessageBox("Please check the Query");
                    }
                }                    
            }                
        }
    }    
 
    /**
     * Filled during field initialization, so the constructor can hand it to SetActionList.
     */
    private Action m_actionList[] = {
	    new OnCreateTrigAction(this),
	    new OnCancelAction(this)
	};
	
}
