package calbevo;

import javax.swing.ImageIcon;

public class CPfcIniEntryData  extends CPfcIniKeyData
{
    public CPfcIniEntryData( String    strKeyName,
                              String    strData,
                              String    strComment,
                              ImageIcon icImage)
    {
        this( strKeyName, strData, strComment,
              icImage, "0", null) ;
    }

    public CPfcIniEntryData( String    strKeyName,
                              String    strData,
                              String    strComment,
                              ImageIcon icImage,
                              String    strDefData,
                              CPfcIniKeyData    parentKey)
    {
        super(strKeyName, KEY_TYPE_ENTRY, icImage, parentKey) ;
        m_strData  = strData ;
        m_strComment = strComment ;
        m_strDefData = strDefData ;
    }

    public CPfcIniEntryData( CPfcIniEntryData   entryData)
    {
        this(  entryData.GetKeyName(), entryData.GetData(), entryData.GetComment(),
                entryData.GetImage(), entryData.GetDefaultData(), entryData.GetParentKey()) ;

        SetFactoryData( entryData.GetFactoryData()) ;
        SetTreeNode( entryData.GetTreeNode()) ;
    }

    /**
     * Returns the entry data.
     * @return String   String representation of the data.
     */
    public String GetData()
    {
        return m_strData ;
    }

    /**
     * Sets the entry data.
     * @param strData String   String representation of the data.
     */
    public void SetData( String strData)
    {
        m_strData = strData ;
    }

    /**
     * Returns the Comment data.
     * @return String   String representationof the comment
     */
    public String GetComment()
    {
        return m_strComment ;
    }

    /**
     * Sets the comment string
     * @param strComment String   String representationof the comment
     */
    public void SetComment( String strComment)
    {
        m_strComment = strComment ;
    }

    /**
     * Sets the default data for this entry.
     * @param strDefData String   String representation of the data.
     */
    public void SetDefaultData( String strDefData)
    {
        m_strDefData = strDefData ;
    }

    /**
     * returns the Default data for this entry
     * @return String   String representation of the data.
     */
    public String GetDefaultData()
    {
        return m_strDefData ;
    }

    /**
     * returns the Default factory data for this entry
     * @return String   String representation of the data.
     */
    public String GetFactoryData()
    {
        return m_strFactData ;
    }

    /**
     * Sets the Default factory data for this entry.
     * @param strFactData String   String representation of the data.
     */
    public void SetFactoryData( String strFactData)
    {
        m_strFactData = strFactData ;
    }


    /**
     * Adds this entry data to the list view table
     * @param  table   Handle to the list view
     */
    public void ExportToTable(CPfcListView table)
    {
        String []  rowData = new String[2] ;

        rowData[0] = new String("    "+m_strKeyName);
        rowData[1] = m_strData ;

        table.AddRow( rowData);
        rowData = null ;
    }

    /**
     * Releases the Object related resources
     */
    public void  ReleaseObject()
    {
        m_strData  = null ;
        m_strComment = null ;
        m_strDefData = null ;
        m_strFactData = null ;
        super.ReleaseObject() ;
    }

    /**
     * Called from JVM when object is no longer in use and will be garbaged
     * collected later
     */
    protected void finalize() throws Throwable
    {
        super.finalize() ;
    }

    /* Data Members */
    protected String    m_strData            = null ;
    protected String    m_strComment         ;
    protected String    m_strDefData         = null ;
    protected String    m_strFactData        = null ;
}
