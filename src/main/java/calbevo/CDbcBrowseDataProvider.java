package calbevo;

import java.awt.Font;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.BoxLayout;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.border.SoftBevelBorder;

/** 
 * <CODE>CDbcBrowseDataProvider</CODE> ia a business abstract class in the framework.
 * This class provides data for a browse window and wraps of all operations to database 
 * server. 
 */
public abstract class CDbcBrowseDataProvider
{
    CDbcBrowseDataProvider(CDbcConnection dbcConnection, Hashtable browseInputMap)
    {
        m_dbConnection = dbcConnection;
        m_browseInputMap = browseInputMap;
        // True selects the table view in GetBrowseData; false makes it call LoadBrowseDialogBox.
        m_bIsTableInfo = true;
        m_rsQueryResult = null;
        m_strBrowseKey = null;
        m_strKeyName = null;
        m_strName =null;
        // -1 means no filter column is set.
        m_nKeyIndex = -1;
        m_list = null;
    }
    /**
     * Sets the key value and the column index used by <CODE>AddRow</CODE> to filter rows.
     */
    public void SetFilterValues(String strKeyName, int nKeyIndex)
    {
        // nKeyIndex is a 0-based position in the row array; -1 or a null name turns filtering off.
        m_strKeyName = strKeyName;
        m_nKeyIndex = nKeyIndex;
    }
    /**
     * This method fills a table with the query results.
     */
    public JTable FillTable()
    {
        CPfcWinApp.Trace("FillTable()", 15);
        Object[] rowData;
        int currentRow = 0;
        
        if(m_rsQueryResult == null)
            return null;
        
        try
        {
            ResultSetMetaData rsmd = m_rsQueryResult.getMetaData();
            int nColumnCount = rsmd.getColumnCount();            
            String[] astrColumnNames = new String[nColumnCount];
            for (int i = 0; i <nColumnCount; i++)
            {
                // JDBC columns are numbered from 1; the name array starts at 0.
                astrColumnNames[i] = rsmd.getColumnName(i+1);
            }
            
            String[] astrDisplayNames = CPfcWinApp.AfxGetApp().GetResource().GetDisplayTitles(astrColumnNames);
            m_list = new CPfcListView(astrDisplayNames, 48L);

            java.util.Vector vColumnInfo = CPfcRsColumnInfo.GetColumnsInfo(rsmd);
            // read the rows
            while (m_rsQueryResult.next()) 
            { 
                m_dbConnection.IsThreadAlive(true);
               
                rowData = new Object[nColumnCount];
                for (int i = 1; i <= nColumnCount; i++)
                {
                    // The column info vector is 0-based, in the same order as the result columns.
                    Object value = ((CPfcRsColumnInfo) vColumnInfo.elementAt(i-1)).FetchData(m_rsQueryResult);
                    // SQL NULL values are stored as the string "NULL", so AddRow can match them
                    // against a key of "NULL", and IsDefaultCatalog treats such a cell as the
                    // default catalog.
                    rowData[i-1] = value == null?CDbcBrowseDataProvider.DEFAULT_NULL_CATALOG:value; 
                } 
                AddRow(rowData);     
            } 
            CPfcRsColumnInfo.ReleaseVector(vColumnInfo);            
            rowData = null;           
        } 
        catch (SQLException ex) 
        {
            DisplayStatus(ex);                       
            CPfcWinApp.Trace("Exception :-))) FillTable()", 1);
        }
        // m_list is still null if the SQLException came before the list was built. A failure
        // during the row loop falls through and shows the rows read so far.
        if(m_list == null)
            return null;
        m_list.FlushBufferedRows();
        // The hidden column set is looked up by browse key plus "BlackList", e.g. "Table" gives
        // "TableBlackList"; a null key gives "nullBlackList".
        m_list.RemoveColumns(m_strBrowseKey+"BlackList");// remove not visable columns
        m_list.RecalcColumnsWidth();
        m_list.setAutoResizeMode(JTable.AUTO_RESIZE_ALL_COLUMNS);
        // currentRow is never changed, so the first row is always selected.
        m_list.SelectRow(currentRow);
        return m_list;
    }
    /**
     * utility function to display the status of an SQLException
     * @param ex     the SQLException containing the status to display
     */
    public void  DisplayStatus(SQLException ex)
    {        
        // An empty name is reported when no connection is set.
        String strName = "";
        if(m_dbConnection != null) 
            strName = m_dbConnection.GetName();
        CPfcWinApp.AfxDisplayStatus(ex,strName);
    }
    public void  AddRow(Object [] rowData)
    {
        // Filtering applies only when both a key name and an index are set. A row is kept only if
        // the cell at m_nKeyIndex is a String equal to the key, case-sensitive. The index must be
        // below the column count.
        if(m_strKeyName != null && m_nKeyIndex != -1)
        {
            if(rowData[m_nKeyIndex] instanceof String && ((String)rowData[m_nKeyIndex]).equals(m_strKeyName))
            {
                m_list.AddRow(rowData);
            }
        }
        else
            m_list.AddRow(rowData);
    }
    /**
     * This method loads the browser content
     */
    public abstract JComponent LoadBrowseDialogBox();
   
    /**
     * Method to get the browser data
     *
     */
    public JComponent GetBrowseData()
    {
        JComponent component = null;
        if(m_bIsTableInfo == true)
        {
            JTable jTable = FillTable();
            if(jTable != null)
            {
                component = new JScrollPane(jTable);
            }
            else
            {
                // Shown when there is no result set or reading it failed.
                JLabel label = new JLabel();
                label.setAlignmentY(JLabel.CENTER_ALIGNMENT);
                label.setFont(new Font("Dialog", java.awt.Font.BOLD, 20));
                
                JPanel propPanel = new JPanel();
                propPanel.setLayout(new BoxLayout(propPanel,BoxLayout.X_AXIS));
                propPanel.setBorder(new SoftBevelBorder(SoftBevelBorder.LOWERED));
                propPanel.add(label);
                component = propPanel;
            }
        }
        else
            component = LoadBrowseDialogBox();

        // The result set and its statement are closed on both branches, so each result is shown
        // once; ExecuteQuery must run again before the next call, or FillTable returns null and
        // the empty panel is shown.
        ClearResultSet(m_rsQueryResult);
        m_rsQueryResult = null;
        return component;
    }
    /**
     * Method used to execute a query and place it's result in 
     * member variable <CODE>m_rsQueryResult</CODE> of <CODE>ResultSet</CODE> type.
     * On <CODE>SQLException</CODE> the status is shown by <CODE>DisplayStatus</CODE>.
     *
     * @param   strQuery - <CODE>String</CODE> which is the select query
     */
    public void ExecuteQuery(String strQuery)
    {
        CPfcWinApp.Trace("ExecuteQuery() = " +strQuery, 10);
        try
        {
            m_dbConnection.IsThreadAlive(true);
            // The statement is kept so ClearResultSet can close it together with its result.
            m_stmt = m_dbConnection.GetDBConnection().createStatement();
            m_rsQueryResult = m_stmt.executeQuery(strQuery);
        }
        catch(SQLException ex)
        {   
            DisplayStatus(ex);
            CPfcWinApp.Trace("Exception :-))) ExecuteQuery()", 1);
        }
        catch(NullPointerException ex)
        {
            CPfcWinApp.Trace("Exception :-))) NullPointerException", 1);
        }
    }
    /**
        * Utility method to release result set object.
        *
        * @param        - <CODE>ResultSet</CODE> object which represent result of a query 
        */ 
    public void ClearResultSet(ResultSet rs)
    {
        try 
        {
            if(rs != null)
            {
                rs.close();
            }
            // The statement is closed even when no result set was passed.
            if(m_stmt != null)
            {
                m_stmt.close();
                m_stmt = null;
            }
        }
        catch(SQLException sqlEx)
        {
            CPfcWinApp.Trace("SQLException!!  CDbcBrowseDataProvider::ClearResultSet()", 1);
            DisplayStatus(sqlEx);
        }
        catch (NullPointerException e) 
        {
            CPfcWinApp.Trace("NullPointerException !!  CDbcBrowseDataProvider::ClearResultSet()",1);
        }
    }
    /**
     * <CODE>SetBrowseKey</CODE> set the browse string key information.
     *
     * @param:   strBrowseKey - <CODE>String</CODE> to be set from a parent node object
     */
    public void SetBrowseKey(String strBrowseKey)
    {
        m_strBrowseKey = strBrowseKey;
    }
    protected String m_strMainQuery = "";
    /**
     * This method checks if the database browser displays SYSTEM info for current database.
     * @return <CODE>boolean</CODE> true if system info is available , otherwise false.   
     */
    public boolean IsSystemInfo()
    {
        return m_dbConnection.GetDatabase().GetViewSystemInfo();
    }
    /**
     * IsDefaultCatalog - returns true if a special catalog name is used as default one 
     * @param      - <CODE>String</CODE> 
     * @return     - <CODE>boolean</CODE> true or false 
     */
    public boolean IsDefaultCatalog( String strCatalog)
    {
        boolean bDefaultCatalog = false;
        String strDefaultCatalog = CPfcWinApp.GetResourceString("IDS_DEFAULT_CATALOG");
        // && binds tighter than ||, so a null catalog always gives false; otherwise the match is
        // case-insensitive against the resource string or "NULL", so "null" also counts.
        if(strCatalog != null && (strDefaultCatalog != null && strDefaultCatalog.compareToIgnoreCase(strCatalog) == 0 || strCatalog.compareToIgnoreCase(CDbcBrowseDataProvider.DEFAULT_NULL_CATALOG)==0))
        {
            bDefaultCatalog = true;
        }
        return bDefaultCatalog;
    }  
    /**
     * Method to preforme clean up
     */
    public void ReleaseObject()
    {
        // This clears the caller's map, because the constructor keeps the passed reference.
        m_browseInputMap.clear();
        m_browseInputMap = null;
        
        m_rsQueryResult = null;
        m_dbConnection = null;
        m_strBrowseKey = null;
        m_list = null;

        m_nKeyIndex = -1;
        m_strKeyName = null;
        m_strName = null;
        
    }
   /**
    * Releases the object data before garbage collection.
    */
    protected void finalize() throws Throwable
    {
        ReleaseObject();
        super.finalize();
    }    
	protected boolean               m_bIsTableInfo;
    protected ResultSet             m_rsQueryResult;
    protected CDbcConnection        m_dbConnection;
    protected Statement             m_stmt;
    protected String                m_strBrowseKey;
    protected Hashtable             m_browseInputMap;
    protected CPfcListView          m_list;
    protected String				m_strKeyName;
	protected String				m_strName;	
	protected int					m_nKeyIndex;
	/**
	 * Browse keys table
	 */
    public final static String      BROWSEKEY_TABLESSCHEMA     = "TablesSchema";               // Name of schema 
    public final static String      BROWSEKEY_TABLE            = "Table";                      // Name of table
    public final static String      BROWSEKEY_TABLEINDEXES     = "TableIndexes";               // Node caption 
    public final static String      BROWSEKEY_TABLEINDEX       = "TableIndex";                 // Name of index 
    public final static String      BROWSEKEY_SCHEMAINDEX      = "IndexesSchema";              // Name of schema 
    public final static String      BROWSEKEY_INDEXES		   = "Indexes";                    // Node caption 
    public final static String      BROWSEKEY_INDEX            = "Index";                      // Name of index 
 
    public final static String      BROWSEKEY_VIEWS            = "Views";                      //Node caption
    public final static String      BROWSEKEY_VIEWCATALOG      = "ViewCatalog";                //Name of catalog
    public final static String      BROWSEKEY_VIEWSCHEMA       = "ViewSchema";                 //Name of schema 
    public final static String      BROWSEKEY_VIEWNAME         = "ViewName";                   //Name of view 
    
	/**
	 * Ruturned value if  NULL type found
	 */
    public final static String  		DEFAULT_NULL_CATALOG    = "NULL";
   
}
