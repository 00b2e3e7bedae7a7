/*
 * Collects a catalog, schema, sequence name and dense flag, and turns them into a create sequence
 * statement sent over a database connection. On construction the dialog registers itself with the
 * connection and issues the catalog query. SetCatalogList and SetSchemaList fill the combos from
 * result sets, and choosing a catalog issues the schema query for it. BuildQuery checks the
 * selections and assembles the statement, which the display action shows in the editor and the OK
 * action sends to the connection. Each request passes a numeric tag to ExecuteCommand: 9 for
 * catalogs, 10 for schemas and 18 for the create statement.
 */
package calbevo;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.sql.ResultSet;
import java.sql.SQLException;

import javax.swing.Action;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;

public class CDbcAddSequence extends CPfcDialog
{
    public static final String IDC_SEQ_QRYEDITOR = "IDC_SEQ_QRYEDITOR";
    public static final String IDC_SEQ_QUERY = "IDC_SEQ_QUERY";
    public static final String IDD_SEQUENCE = "IDD_SEQUENCE";
    
    public static final String IDC_SEQ_CATLG = "IDC_SEQ_CATLG";
    public static final String IDC_SEQ_SCHEMA = "IDC_SEQ_SCHEMA";
    public static final String IDC_SEQ_SEQUENCE = "IDC_SEQ_SEQNAME";
    public static final String IDC_SEQ_DENSE = "IDC_SEQ_DENSE";
    public static final String IDC_SEQ_CANCEL = "IDC_SEQ_CANCEL";
    public static final String IDC_SEQ_OK = "IDC_SEQ_OK";
    
    /**
     * The catalog query takes no parameters.
     */
    public static final String queryCatalogs = "select name  from _system.sys_catalogs";
    /**
     * The schema query stops after the opening quote so that GetSchemaList can append the catalog
     * name and the closing quote.
     */
    public static final String querySchemas  = "select name from _system.sys_schemas where schema_catalog='";
    /**
     * BuildQuery treats a combo showing this text the same as no selection.
     */
    public static final String defaultString = "Select an Item";
    
    //reference to the connection between DBConsole and this Wnd.
    public CDbcConnection m_dbConnection = null;
    
    public JComboBox m_catalog = null;
    public JComboBox m_schema = null;
    public CPfcTextField m_sequence = null;
    public JCheckBox m_dense = null;
    public CPfcTextEditor m_queryEditor = null;

    public CDbcAddSequence(Action actionList[],CDbcConnection dbConnection)
    {
      // The caller's actionList goes to the base class, and SetActionList then passes this
      // dialog's own OK, display and Cancel actions.
      super(IDD_SEQUENCE,CPfcWinApp.AfxGetResource(),CPfcWinApp.AfxGetApp(),actionList);
      SetActionList(m_actionList,false);
      // Must run before GetCatalogList, which calls straight into the connection.
      SetDBConnection(dbConnection);
      
      m_catalog = (JComboBox)GetControl(IDC_SEQ_CATLG);
      m_schema = (JComboBox)GetControl(IDC_SEQ_SCHEMA);
      m_sequence = (CPfcTextField)GetControl(IDC_SEQ_SEQUENCE);
      m_dense = (JCheckBox)GetControl(IDC_SEQ_DENSE);
      m_queryEditor = (CPfcTextEditor)GetControl(IDC_SEQ_QRYEDITOR);
      // Added before the catalogs load, so filling the empty combo already triggers a schema
      // request, because the first addItem selects that item.
      m_catalog.addActionListener(new CatalogChangedListener());
     
      GetCatalogList();
    }
    public void SetDBConnection(CDbcConnection conn)
    {
    
      m_dbConnection = conn;
      if(m_dbConnection !=null)
          m_dbConnection.SetAddSequence(this);
    }
    
    public void DisplayException(String ex){
        CPfcWinApp.AfxMessageBox(ex);
    }
    
    public void SetCatalogList(ResultSet result)
    {
       CPfcWinApp.Trace("CDbcAddSequence::SetCatalogList()...Begin",10);
       try{
        // A result with no columns leaves the combo untouched.
        int cnt = result.getMetaData().getColumnCount();
        if (cnt < 1){
            return ;
        }
        while(result.next())
        {
           String catlgName = result.getString(1);
           catlgName = catlgName.trim();
           // Names are appended in result order to whatever the combo already holds.
           m_catalog.addItem(catlgName);     
        }
      } catch(SQLException ex)
          {   
             // Failure is only traced, and the combo keeps any names loaded before the error.
             CPfcWinApp.Trace("Exception :Exception in loading Catalog(s) list ",1);
             
          }
    }
    
    public void SetSchemaList(ResultSet result){
        CPfcWinApp.Trace("CDbcAddSequence::SetSchemaList()...Begin",10);
        try{
            int cnt = result.getMetaData().getColumnCount();
            if(cnt < 1){
                return ;
            }
            // Cleared first so that picking another catalog replaces the schema list rather than
            // extending it.
            m_schema.removeAllItems();
            // Rewinds the cursor in case it was already read; a result set that cannot scroll
            // throws here and ends in the trace below.
            result.beforeFirst();
            while(result.next()){
                String schema = result.getString(1);
                schema = schema.trim();
                m_schema.addItem(schema);
            }
        }catch(SQLException ex){
            CPfcWinApp.Trace("Exception :Exception in loading Schema(s) list ",1);
        }    
    }    
    
    public void GetCatalogList()
    {
       CPfcWinApp.Trace("CDbcAddSequence:;getCatalogList() ...Begin",10);
       CPfcWinApp.Trace("Executing Statement "+queryCatalogs,25);
       // Fetch the names of the catalogs of the given server.
       m_dbConnection.ExecuteCommand(8,queryCatalogs,new Integer(9));
       CPfcWinApp.Trace("CDbcAddSequence:;getCatalogList() ...End",10);
    }
    
    // Interface with the Service Layer
    public void GetSchemaList(String catlgName){
       CPfcWinApp.Trace("CDbcAddSequence::getSchemaList()..Begin",10);
       String stmt = querySchemas + catlgName;
       // For catalog SALES the statement becomes select name from _system.sys_schemas where
       // schema_catalog='SALES'.
       stmt += "'";
       CPfcWinApp.Trace("Executing SQL Statement "+stmt,25);
       m_dbConnection.ExecuteCommand(8,stmt,new Integer(10));
       CPfcWinApp.Trace("CDbcAddSequence::getSchemaList()..End",10);
    }  
    
    class CatalogChangedListener implements ActionListener
    {
        public void actionPerformed(ActionEvent e)
        {
          Object catlgItemSelected = null;
          String catlgName = null;
          catlgItemSelected = m_catalog.getSelectedItem();
          if(catlgItemSelected != null)
          {
            catlgName = (String) catlgItemSelected;
            catlgName = catlgName.trim();
            GetSchemaList(catlgName);
          }
        }
    }
    
    public String BuildQuery()
    {
        String query = null;
        String clause = "create ";
        // The checks run in order: catalog, schema, then name. The first gap shows a message and
        // returns null, so callers must handle null. With dense checked, catalog C1, schema S1 and
        // name " ord ", the result is create Dense Sequence C1.S1.ord.
        if(IsButtonChecked(IDC_SEQ_DENSE))
            query = clause + "Dense Sequence ";
        else
            query = clause + "Sequence ";
        
        
        if(  m_catalog.getSelectedItem() == null ||
           ((String)m_catalog.getSelectedItem()).equals(defaultString) )
        {
            CPfcWinApp.AfxMessageBox("Please select the catalog");
            return null;
        }
        clause = ((String)m_catalog.getSelectedItem()).trim();
        clause += ".";
        query += clause;
     
        if( m_schema.getSelectedItem() == null ||
            ((String)m_schema.getSelectedItem()).equals(defaultString) )
        {      
            CPfcWinApp.AfxMessageBox("Please select the schema");
            return null;
        }  
        clause = ((String)m_schema.getSelectedItem()).trim();
        clause += ".";
        query += clause;
       
        // Only an exactly empty field is rejected here; the text is trimmed afterwards.
        if( m_sequence.getText().equals(""))
        {
            CPfcWinApp.AfxMessageBox("Please Enter the Sequence Name");
            return null;
        }
        clause = m_sequence.getText().trim();
        query += clause;
        
        return query;
      
    }    
    
    
    //event handling comments for Display Query
    static class OnQryDisplayAction extends CPfcAction
    {
        /**
         * The class is static, so it reaches its dialog only through owner.
         */
        private final CDbcAddSequence owner;
        OnQryDisplayAction(CDbcAddSequence owner)
        {
            super(IDC_SEQ_QUERY);
            this.owner = owner;
        }
        OnQryDisplayAction(CDbcAddSequence owner,String name)
        {
            super(name);
            this.owner = owner;
        }
        public void actionPerformed(ActionEvent e)
        {
            String query = owner.BuildQuery();
            // A null from failed checks goes straight to setText.
            owner.m_queryEditor.setText(query);
            
        }
    }
    
    //event handling comments for Cancel Button
    static class OnCancelAction extends CPfcAction
    {
        private final CDbcAddSequence owner;
        OnCancelAction(CDbcAddSequence owner)
        {
            super(IDC_SEQ_CANCEL);
            this.owner = owner;
        }
        OnCancelAction(CDbcAddSequence owner,String name)
        {
            super(name);
            this.owner = owner;
        }
        public void actionPerformed(ActionEvent e)
        {   
            // 2 is the code for Cancel, against 1 for OK in the about box.
            owner.EndDialog(2);
        }
    }    
    
    //event handling comments for OK Button
    static class OnOKAction extends CPfcAction
    {
        private final CDbcAddSequence owner;
        OnOKAction(CDbcAddSequence owner)
        {
            super(IDC_SEQ_OK);
            this.owner = owner;
        }
        OnOKAction(CDbcAddSequence owner,String name)
        {
            super(name);
            this.owner = owner;
        }
        public void actionPerformed(ActionEvent e)
        {
           String query = owner.BuildQuery();
           // Nothing is sent when the checks fail, and the dialog stays open either way because
           // this action never calls EndDialog.
           if(query != null)
           {
                //send the query to the connection and wait.
                owner.m_dbConnection.ExecuteCommand(8,query,new Integer(18));
                
           }
        } 
    }               
 
    /**
     * Filled before the constructor body calls SetActionList, because field initializers run right
     * after super returns; each action holds this dialog as its owner.
     */
    private Action m_actionList[] = {
	    new OnOKAction(this),
	    new OnQryDisplayAction(this),
	    new OnCancelAction(this)
	};
    
}
