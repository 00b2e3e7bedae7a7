package calbevo;

import java.sql.SQLException;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.JComponent;

/** 
 * <pre>
 * <CODE>CDbcBrowseTriggerDataProvider</CODE> provides data fox a browse winndow and wraps of all operations to database server for 
 * trigger properties. 
 * </pre>
 */
public class CDbcBrowseTriggerDataProvider extends CDbcBrowseDataProvider
{
    CDbcBrowseTriggerDataProvider(CDbcConnection dbConnection, Hashtable browseInputMap)
    {
        super(dbConnection, browseInputMap);
        switch(browseInputMap.size()) 
        {
            case TRIGGERS            :
                GetTiggersData();
                break;
            case TRIGGER_CATALOG_NAME           :
                GetCatalogsNameData();                
                break;
            case TRIGGER_SCHEMA_NAME        :
                GetSchemasNameData();  
                break;
            case TRIGGER_DATA           :
                GetTriggerNamesData();  
                break;
            default:
                break;
        }
    }
    // Doubles single quotes so that a value can be placed inside a SQL string literal
    private static String EscapeSqlString(String strValue)
    {
        return strValue == null ? null : strValue.replace("'", "''");
    }
    public void GetTiggersData()
    {
        String strQuery = CDbcBrowseTriggerDataProvider.SQL_GET_TRIGGER_INFO;
        if(IsSystemInfo() == false)
        {
            strQuery += " WHERE TRIGGER_SCHEMA <> '_SYSTEM'";
        }    
        ExecuteQuery(strQuery);
    }
    public void GetCatalogsNameData()
    {
        CPfcWinApp.Trace("GetCatalogsNameData() ... Begin",10);
        // Get a value of catalog name
		Vector v = (Vector) m_browseInputMap.get(String.valueOf(494));
        Object o = v.elementAt(0);
        String strCatalog = (String) o;
       
        String strWhere = "";
        String strCatalogSql = "";
        if(IsDefaultCatalog(strCatalog) == true)
            strWhere = "TRIGGER_CATALOG IS NULL";
        else
            strWhere = "TRIGGER_CATALOG = '" + EscapeSqlString(strCatalog) + "'";
  
        // Don't select system schemas if they are not accessible
        if(IsSystemInfo() == false)
            strWhere += " AND TRIGGER_SCHEMA <> '_SYSTEM'";
 
        // Complete a select query
        String strQuery = CDbcBrowseTriggerDataProvider.SQL_GET_TRIGGER_CATALOG + " WHERE ";
        strQuery += strWhere;
        
        // Execute a query
        ExecuteQuery(strQuery);
        
    }
    public void GetSchemasNameData()
    {
        CPfcWinApp.Trace("GetSchemasNameData() ... Begin",10);
        // Get a value of catalog name
        Vector v = (Vector) m_browseInputMap.get(String.valueOf(494));
        Object o = v.elementAt(0);
        String strCatalog = (String) o;
        String strCatalogCon = "";
       
        if(IsDefaultCatalog(strCatalog) == true)
            strCatalogCon = " TRIGGER_CATALOG IS NULL";
        else
            strCatalogCon = " TRIGGER_CATALOG = '" + EscapeSqlString(strCatalog) + "'";
       
        // Get a value of schema name
        v = (Vector) m_browseInputMap.get(String.valueOf(495));
        o = v.elementAt(0);
        String strSchema = (String) o;
        // Compose select where statement
        String strWhere = strCatalogCon + " AND TRIGGER_SCHEMA = '" + EscapeSqlString(strSchema) + "'";
        // Complete a select query
        String strQuery = CDbcBrowseTriggerDataProvider.SQL_GET_TRIGGER_SCHEMA + " WHERE ";
        strQuery += strWhere;
        
        // Execute a query
        ExecuteQuery(strQuery);
    } 
    public void GetTriggerNamesData()
    {
        CPfcWinApp.Trace("GetTriggerNamesData() ... Begin",10);
        // Get a value of catalog name
        Vector v = null;
        Object o = null;
        String strCatalogCon = "";
        String strCatalog = "";
        String strCatalogSchemaCon = " ";
        
        v = (Vector) m_browseInputMap.get(String.valueOf(494));
        o = v.elementAt(0);
        strCatalog =  (String) o;
        if(m_dbConnection.IsDBSupportsCatalog() == true)
        {
            if(IsDefaultCatalog(strCatalog) == true)
                strCatalogCon = "TRIGGER_CATALOG IS NULL";
            else
                strCatalogCon = "TRIGGER_CATALOG = '" + EscapeSqlString(strCatalog) + "'";
            strCatalogSchemaCon = " AND ";
        }
        // Get a value of schema name
        v = (Vector) m_browseInputMap.get(String.valueOf(495));
        o = v.elementAt(0);
        String strSchema = (String) o;
        // Compose select where statement
        String strWhere = strCatalogCon + strCatalogSchemaCon + " TRIGGER_SCHEMA = '" + EscapeSqlString(strSchema) + "'";
        // Get a value of trigger name
        v = (Vector) m_browseInputMap.get(String.valueOf(496));
        o = v.elementAt(0);
        String strTrigger = (String) o;
        // Compose select where statement
        strWhere += " AND TRIGGER_NAME = '" + EscapeSqlString(strTrigger) + "'";
        // Complete a select query
        String strQuery = CDbcBrowseTriggerDataProvider.SQL_GET_TRIGGER_NAME + " ";
        strQuery += strWhere;
       
        // Execute a query
        ExecuteQuery(strQuery);
        m_bIsTableInfo = false;
    }  
    public JComponent LoadBrowseDialogBox()
    {  
       // Create a property page object
       CPfcPropertyPage propPage = new CPfcPropertyPage("IDD_BWTP_TRIGGER",CPfcWinApp.AfxGetApp().GetResource(),null, null, null);
       String strId = null;
       String strRunCode = null;
       String strCreateTime = null;
       String strParamType = null;
       String strEnabled = null;
       
       try
       {
           while (m_rsQueryResult!=null && m_rsQueryResult.next())
           {
               // Get type information for ID column
               strId = m_rsQueryResult.getString(CDbcBrowseTriggerDataProvider.ID_COLUMN_INDEX);
               // Get type information for TRIGGER_TEXT column
               strRunCode = m_rsQueryResult.getString(CDbcBrowseTriggerDataProvider.TEXT_COLUMN_INDEX);
               // Get type information for CREATIME column
               strCreateTime = m_rsQueryResult.getString(CDbcBrowseTriggerDataProvider.TIME_COLUMN_INDEX);
               // Get type information for TRIGGER_ENABLED column
               strEnabled = m_rsQueryResult.getString(CDbcBrowseTriggerDataProvider.ENABLED_COLUMN_INDEX);
               // Get type information for TYPE column
               strParamType = m_rsQueryResult.getString(CDbcBrowseTriggerDataProvider.TYPE_COLUMN_INDEX);
           }    
       }
       catch(SQLException ex)
       { 
           DisplayStatus(ex);    
           CPfcWinApp.Trace("Exception :-))) LoadBrowseDialogBox() - Triggers", 1);
       }
       catch(NullPointerException ex)
       {
       }
       // Set text to dialog box fields
       propPage.SetControlText("IDD_BWTP_ID", strId);
       propPage.SetControlText("IDD_BWTP_CREATETIME", strCreateTime);
       propPage.SetControlText("IDD_BWTP_ENABLED", strEnabled);
       propPage.SetControlText("IDD_BWTP_PARAMTYPE", strParamType);
       propPage.SetControlText("IDD_BWTP_TEXT", strRunCode);

       return propPage;
   }
    // Query parts
    public static final String SQL_GET_TRIGGER_INFO = "SELECT ID, TRIGGER_CATALOG, TRIGGER_SCHEMA, TRIGGER_NAME, TRIGGER_BIN, CREATIME, TYPE, TRIGGER_ENABLED FROM _SYSTEM.SYS_TRIGGERS";  
    public static final String SQL_GET_TRIGGER_CATALOG = "SELECT ID, TRIGGER_SCHEMA, TRIGGER_NAME, TRIGGER_BIN, CREATIME, TYPE, TRIGGER_ENABLED FROM _SYSTEM.SYS_TRIGGERS";  
    public static final String SQL_GET_TRIGGER_SCHEMA = "SELECT ID, TRIGGER_NAME, TRIGGER_BIN, CREATIME, TYPE, TRIGGER_ENABLED FROM _SYSTEM.SYS_TRIGGERS";  
    public static final String SQL_GET_TRIGGER_NAME = "SELECT ID, CREATIME, TYPE, TRIGGER_ENABLED, TRIGGER_TEXT FROM _SYSTEM.SYS_TRIGGERS WHERE";  
    public static final String SQL_TRIGGERS_NONSYS = "TRIGGER_SCHEMA <> _SYSTEM";
    // Column numbers (The numbers of the columns in the SQL_GET_TRIGGER_NAME query for column search)
    public final static int ID_COLUMN_INDEX               = 1;
    public final static int TIME_COLUMN_INDEX             = 2;     
    public final static int TYPE_COLUMN_INDEX             = 3;
    public final static int ENABLED_COLUMN_INDEX          = 4;
    public final static int TEXT_COLUMN_INDEX             = 5;
    public final static int TRIGGERS                           = 1;
    public final static int TRIGGER_CATALOG_NAME               = 2;
    public final static int TRIGGER_SCHEMA_NAME                = 3;
    public final static int TRIGGER_DATA                       = 4;
}
