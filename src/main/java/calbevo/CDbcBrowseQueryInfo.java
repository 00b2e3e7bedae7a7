package calbevo;

import javax.swing.ImageIcon;

/**   <pre>
 *  <CODE>CDbcBrowseQueryInfo</CODE> class implements all methodes nessesary to design the tree displayed in the 
 * main panel at the left side. The application uses this class to 
 * handle the query nodes data for each type of database.
 * </pre>
 */
class CDbcBrowseQueryInfo extends CPfcObject
{
    /**
     * Class Constructor
     * @param  name          - the name of the node .
     * @param  strQuery      - the query to execute.
     * @param  strWhere      - the node class name.
     * @param  strWhereEnd   - the value to be applied to the where clause "WHEREEND".
     * @param  nBrowseType   - the type of the node.
     * @param  strIconName   -  the name of the icon.
     */
    public CDbcBrowseQueryInfo(String name, String strQuery,String strWhere, String strWhereEnd, int nBrowseType, String strIconName)
    {
        super();
		m_strName = name;
		m_strQuery = strQuery;
	    m_strWhere = strWhere;
		m_nBrowseType = nBrowseType;
	    m_strWhereEnd = strWhereEnd;
		m_imgIcon =  CDbcConsoleApp.AfxGetResource().LoadIcon(strIconName);
    }
    /**
     * Class Constructor
	 * @param strQuery     the string format of the query
     * @param strWhere     the node class name.
     * @param nBrowseType  the type of the node.
     * @param strIconName  the name of the icon
     */
     public CDbcBrowseQueryInfo(String strQuery, String strWhere, int nBrowseType, String strIconName)
     {
        this(null, strQuery, strWhere, "", nBrowseType, strIconName);
     }
    /**
     * Class Constructor
     * @param strQuery      the string format of the query
     * @param strWhere      the node class name.
     * @param strWhereEnd   the value to be applied to the where clause "WHEREEND".
     * @param nBrowseType   the type of the node.
     * @param strIconName   the name of the icon            
     */
    public CDbcBrowseQueryInfo(String strQuery, String strWhere, String strWhereEnd, int nBrowseType, String strIconName)
    {
        this(null,strQuery,strWhere,strWhereEnd,nBrowseType, strIconName);
    }
     /**
     * Class Constructor
     * @param strName     the name of the label
     * @param nBrowseType    the node data provider type
     * @param bIsLabel       flag if is a Label
     * @param strIconName         the name of the icon
     */
    public CDbcBrowseQueryInfo(String strName, int nBrowseType, String strIconName, boolean bIsLabel)
    {
        this(strName, null, null, "", nBrowseType, strIconName);
		m_bIsLabel = bIsLabel;
    }
    /**
     * Class Constructor
     * @param strQuery       the string format of the query
     * @param nBrowseType    the node data provider type
     * @param strIconName         the name of the icon
     */
    public CDbcBrowseQueryInfo(String strQuery, int nBrowseType, String strIconName)
    {
        this(null, strQuery, null, "", nBrowseType, strIconName);
    }
    /**
     * <CODE>GetName</CODE> returns name of the node if any, otherwise null.
     */
    public String GetName()
	{
		return m_strName;
	}
    /**
     * Sets the name of the node
	 * @param strName     the name of the node
	 */
	public void SetName(String strName)
	{
		m_strName = strName;
	}
    /**
     * Gets query string.
     */
    public String GetQuery()
	{
		return m_strQuery;
	}
    /**
     * Get the where classname string.
     */
    public String GetWhereType()
	{
		return m_strWhere;
	}
    /**
     * Get the "WHEREEND" value.
     */
    public String GetWhereEnd()
	{
		return m_strWhereEnd;
	}
    /**
     * Get the query data provider type.
     */
    public int GetType()
	{
		return m_nBrowseType;
	}
    /**
     * Gets the icon of the node.
     */
    public ImageIcon GetIcon()
	{
		return m_imgIcon;
	}
    /**
     * isLabel returns true if the node describes a Label.
     */
    public boolean IsLabel()
	{
		return m_bIsLabel;
	}
    /**
     * IsCreateSubNode returns true if the node must to create sub node.
     */
    public boolean IsCreateSubNode()
	{
		return m_bIsCreateSubNode;
	}
    /**
	 * Sets the flag to create subnodes.
	 * @param bCreate     is the boolean flag to be set
	 */
	public void SetCreateSubNode(boolean bCreate)
	{
		m_bIsCreateSubNode = bCreate;
	}
    
    /**
     * isCreateIndex returns true if we have to create subnodes,but we don't have names for this subnodes.
     */
    public boolean IsCreateIndex()
	{
		return m_bIsCreateIndex;
	}
    /**
	 * Sets the flag to create subnodes without names.
	 * @param bCreate    is the boolean flag to be set
	 */
	public void SetCreateIndex(boolean bCreate)
	{
		m_bIsCreateIndex = bCreate;
	}
    
    /**
     * <CODE>GetRSColumnIndex</CODE> returns as int the result set columns index name.
     */
    public int GetRSColumnIndex()
	{
		return m_nRSColumnIndex;
	}
    /**
	 * <CODE>SetRSColumnIndex</CODE> sets the result set column index.
     * @param nRSColumnIndex    is the index to be set
	 */
	public void SetRSColumnIndex(int nRSColumnIndex)
	{
		m_nRSColumnIndex = nRSColumnIndex;
	}
    /**
	 * <CODE>SetNullName</CODE> sets the given string as null name.
     * @param strNullName    is the string to be set
	 */
	public void SetNullName(String strNullName)
	{
		m_strNullName = strNullName;
	}
    /**
     * <CODE>GetNullName</CODE> returns the null name of the node.
     */
    public String GetNullName()
	 {
		return m_strNullName;
	 }
     /**
     * Method to preforme clean up
     */
    public void ReleaseObject()
    {
        m_strName = null;
        m_strQuery = null;
        m_strWhere = null;
        m_strWhereEnd = null;
        m_imgIcon = null;
        
        super.ReleaseObject();
    }
    protected void finalize() throws Throwable
	{
        super.finalize();
	}
    
    protected String		m_strName = null;
    protected String		m_strQuery = null;
    protected String		m_strWhere = null;
    protected String		m_strWhereEnd = "";
    protected int			m_nBrowseType = 0;
    protected  ImageIcon    m_imgIcon = null;
	protected boolean		m_bIsLabel  = false;
    protected boolean		m_bIsCreateSubNode = true;
	protected boolean		m_bIsCreateIndex = false;
	protected int			m_nRSColumnIndex = -1;
	protected String		m_strNullName = "";
}
