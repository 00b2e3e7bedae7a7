package calbevo;

import javax.swing.ImageIcon;

/**
 * Implementation of configuration file key. This class groups all functionality
 * related to a generic key. Most operations are left empty so that derived
 * classes can provide the proper implementation.
 */
public class CPfcIniKeyData
    extends CPfcObject
{
    /* Define different Key type constants */
    public static final int KEY_TYPE_SECTION     = 1 ;
    public static final int KEY_TYPE_SECTIONLIST = 2;
    public static final int KEY_TYPE_ENTRY       = 3 ;
    public static final int KEY_TYPE_COMMENT     = 4 ;


    public static final String DATA_TYPE_STR    = "STR";
    public static final String DATA_TYPE_LONG   = "LONG" ;
    public static final String DATA_TYPE_DOUBLE = "DOUBLE" ;
    public static final String DATA_TYPE_BOOL   = "BOOL" ;

    public static final int ID_DATA_TYPE_STR    = 1;
    public static final int ID_DATA_TYPE_LONG   = 2 ;
    public static final int ID_DATA_TYPE_DOUBLE = 3 ;
    public static final int ID_DATA_TYPE_BOOL   = 4 ;


    // Define the different state for this key
    public static final int KEY_STATE_DISABLE            = 0x001 ;     // Disabled section or key, can not edit


    public  int GetDataTypeID()
    {
        int dataTypeID = ID_DATA_TYPE_STR;

        if( m_strDataType == null || m_strDataType.length() <= 0)
        {
            return dataTypeID ;
        }

        if( m_strDataType.compareToIgnoreCase(DATA_TYPE_LONG) == 0)
        {
            dataTypeID = ID_DATA_TYPE_LONG ;
        }
        else if( m_strDataType.compareToIgnoreCase(DATA_TYPE_BOOL) == 0)
        {
            dataTypeID = ID_DATA_TYPE_BOOL ;
        }
        else  if( m_strDataType.compareToIgnoreCase(DATA_TYPE_DOUBLE) == 0)
        {
            dataTypeID = ID_DATA_TYPE_DOUBLE ;
        }

        return dataTypeID ;
    }

    public void SetDataType( String   strDataType)
    {
        m_strDataType = strDataType ;
    }


    /**
     * Check if this key / section is disabled and can not be used further
     * @return boolean TRUE - Key is disabled, FALSE - Enabled;
     */
    public boolean  IsDisabled()
    {
        return (GetState() & KEY_STATE_DISABLE) == KEY_STATE_DISABLE ;
    }

    /**
     * Construct the key object for configuration file. Key by itself can be
     * Section / Key / Option.
     *
     * @param strKey   String Given key string. Can be section name, key ,
     *                 option or comment
     * @param keyType  int    Type of the key like section key, option ...etc
     * @param imgIcon  ImageIcon Image of the key
     */
    public CPfcIniKeyData(String strKey, int keyType, ImageIcon imgIcon)
    {
        this(strKey, imgIcon) ;
        m_nKeyType = keyType ;
    }

    /**
     * Construct the key object for configuration file. Key by itself can be
     * Section / Key / Option.
     *
     * @param strKey   String Given key string. Can be section name, key ,
     *                 option or comment
     * @param keyType  int Type of the key like section key, option ...etc
     * @param imgIcon  ImageIcon Image of the key
     * @param parentKey  CPfcIniKeyData Parent key data
     */
    public CPfcIniKeyData(String strKey, int keyType, ImageIcon imgIcon,
                             CPfcIniKeyData parentKey)
    {
        this( strKey, keyType, imgIcon);
        m_parentKey = parentKey ;
    }

    /**
     * Construct the key object for configuration file. The key type
     * defaults to an entry.
     *
     * @param strKey   String Given key string. Can be section name, key ,
     *                 option or comment
     * @param imgIcon  ImageIcon Image of the key
     */
    public CPfcIniKeyData( String strKey, ImageIcon imgIcon)
    {
        m_strKeyName = strKey ;
        m_icImage = imgIcon ;

        m_nKeyType = KEY_TYPE_ENTRY ;       // Default it is a entry

        m_nState = 0;
    }


    /**
     * Returns type of key. It can be Section / Entry
     * @return int - Key type
     */
    public int GetKeyType()
    {
        return m_nKeyType ;
    }

    /**
     * Returns the Key Name without the qualifications.
     * @return String - Key name
     */
    public String  GetKeyName()
    {
        return m_strKeyName ;
    }

    /**
     * Sets the Key name without the qualifications.
     * @param newKeyName String Key name
     */
    public void    SetKeyName( String newKeyName )
    {
        m_strKeyName = newKeyName ;
    }

    /**
     * Returns ImageIcon resource for this key
     * @return ImageIcon - ImageIcon of the key
     */
    public ImageIcon   GetImage()
    {
        return m_icImage ;
    }

    /**
     * Sets ImageIcon resource for this key
     * @param imgIcon ImageIcon - Image Icon of the key
     */
    public void SetImage( ImageIcon imgIcon)
    {
        m_icImage = imgIcon ;
    }

    /**
     * Sets the parent key data of this key
     * @param keyData CPfcIniKeyData - Parent key data
     */
    public void SetParentKey( CPfcIniKeyData keyData)
    {
        m_parentKey = keyData  ;
    }

    /**
     * Returns the parent key
     * @return CPfcIniKeyData - Parent key
     */
    public CPfcIniKeyData GetParentKey()
    {
        return m_parentKey ;
    }

    public int GetState()
    {
        return m_nState ;
    }
    public String GetStateString()
    {
        return m_nStateString ;
    }
    public void   SetState( int nState)
    {
        m_nState = nState ;
    }
    public void   SetStateString( String theState)
    {
        m_nStateString= theState ;
    }

    /**
     * returns tree node data
     * @return CPfcTreeNode - The tree node data
     */
    public CPfcTreeNode GetTreeNode()
    {
        return m_treeNode ;
    }

    /**
     * Sets the Tree node data
     * @param treeNode CPfcTreeNode - New Tree node data
     */
    public void SetTreeNode( CPfcTreeNode treeNode)
    {
        m_treeNode = treeNode ;
    }


    /**
     * Draw the tree.
     * @param treeView  CPfcTreeView View to construct the tree
     * @param parentNode  CPfcTreeNode  Current root node in the tree
     */
    public CPfcTreeNode  DrawTree( CPfcTreeView treeView, CPfcTreeNode parentNode  )
    {
        if( m_strKeyName == null)
        {
            return null ;
        }
        CPfcTreeNode newNode = new CPfcTreeNode(m_strKeyName, 0, this) ;
        newNode.SetState(GetState()) ;
        treeView.AddNode( newNode, parentNode);
        return newNode ;
    }

    /**
     * Searches for the given Key string within this object.
     * @return CPfcIniKeyData   return the key data, Null for FAILURE
     */
    public CPfcIniKeyData FindKey(String keyName )
    {
        CPfcIniKeyData keyData = null ;

        if( m_strKeyName != null &&
            keyName != null &&
            keyName.compareToIgnoreCase( m_strKeyName ) == 0)
        {
            keyData = this ;
        }
        return keyData ;
    }

    /**
     * Create off this object data information to a table. Derived class should
     * override
     * @return ID for the newly added row
     */
    public int DrawTable( CPfcListView listView)
    {
        return -1;
    }

    /**
     * Append / Export this object data to the given table. Derived class should
     * override
     * @param listView CPfcListView   Parent table
     */
    public void ExportToTable( CPfcListView listView)
    {
    }

    /**
     * Releases the Object related resources
     */
    public void  ReleaseObject()
    {
        m_strKeyName  = null ;
        m_icImage = null ;
        m_parentKey   = null ;
        m_treeNode   = null  ;

        m_strDataType = null;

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

    /* Class data members */
    protected String      m_strKeyName  ;                           // Key name
    protected int         m_nKeyType   ;                            // Type of this key
    protected ImageIcon   m_icImage                     ;           // Tree image info related to this section
    protected CPfcIniKeyData m_parentKey = null                    ; // Parent Key
    protected int            m_nState    = 0                     ;
    protected String         m_nStateString    ;

    protected CPfcTreeNode   m_treeNode   =  null                  ; // Tree node which used for display
    protected String         m_strDataType   = DATA_TYPE_STR            ;          // Store  data type


}
