package calbevo;

import java.util.Iterator;
import java.util.NoSuchElementException;
import java.util.TreeMap;

import javax.swing.ImageIcon;

/**
 * Implementation of config key list. This class define the operation related
 * to key list, It supports like add, rename, delete key, display ... etc. This
 * derived from CPfcIniKeyData class to expose the key operations interface to
 * another level
 */
public class CPfcIniKeyList extends CPfcIniKeyData
{
    /**
     * Construct the key list object for configuration file. Key list by itself
     * can be Section list / entry list. Key list object just groups already
     * existing keyes.
     *
     * @param strKey   String Given key string. Can be section name, key ,
     *                 option or comment
     * @param keyType  int Type of the key like session key, option ...etc
     * @param imgIcon  ImageIcon Image of the key
     */
    public CPfcIniKeyList( String strKey, int keyType, ImageIcon imgIcon)
    {
        super( strKey, keyType, imgIcon) ;
        // Keys are stored upper-cased in a TreeMap, so lookups ignore case and traversal follows
        // sorted upper-case names. For example, "beta" and "Alpha" are visited as ALPHA, then
        // BETA.
        m_htKeyList = new TreeMap() ;
    }


    /**
     * Returns total numer of keys within this key list.
     * @return int  Number of keys
     */
    public int GetNoOfKeys()
    {
        return  m_htKeyList.size();
    }

    /**
     * Fetches the first key within this key list. If list is empty then return NULL.
     * @return CPfcIniKeyData   First key data, Null if the list is empty.
     */
    public CPfcIniKeyData  GetFirstKey()
    {
        m_enumKeys = null ;
        // There is one shared iterator per list, and every call here restarts it. Adding or
        // removing keys during a traversal makes the next step throw
        // ConcurrentModificationException, which GetNextKey does not catch.
        m_enumKeys = m_htKeyList.keySet().iterator();
        return GetNextKey() ;
    }

    /**
     * Fetch the next key information. It returns NULL if current key is the last one
     * in the list
     * @return CPfcIniKeyData   Key data
     */
    public CPfcIniKeyData  GetNextKey( )
    {
        CPfcIniKeyData keyData = null ;
        String  strEntryName ;

        // This returns null if GetFirstKey was never called or the keys are exhausted.
        if( m_enumKeys != null && m_enumKeys.hasNext())
        {
            try
            {
                strEntryName = (String) m_enumKeys.next() ;
                keyData = GetElement( strEntryName) ;
            }
            catch(NoSuchElementException eObj)
            {
                keyData = null ;
            }
        }

        return keyData ;
    }

    /**
     * add the key information  to this key list. It returns -1 if
     * the keyname is already exists.
     * @param key  CPfcIniKeyData  Key data
     * @return int  0 for success or -1 for failure.
     */
    public int AddKey( CPfcIniKeyData key)
    {
        return AddElement( key) ;
    }

    /**
     * Fetch the keyData for type specific key name.
     * @param strKey String Key string
     * @return CPfcIniKeyData  Key data, Null for unavailable
     */
    public CPfcIniKeyData  GetKey( String strKey )
    {
        return GetElement( strKey);
    }

    /**
     * Searches for the given Key string within this object
     * @return CPfcIniKeyData   return the found key, Null for FAILURE
     */
    public CPfcIniKeyData FindKey(String keyName )
    {
        // The search order is this key itself, then its direct children, then a depth-first search
        // into child lists in sorted order. The first match wins.
        CPfcIniKeyData keyData  = super.FindKey( keyName);
        if( keyData == null &&
            (keyData = GetElement( keyName)) == null)
        {
            keyData = GetFirstKey() ;
            while( keyData != null)
            {
                // Each child list walks its own iterator, so the recursive call does not disturb
                // this list's position.
                if( keyData instanceof CPfcIniKeyList &&
                    (keyData = keyData.FindKey( keyName)) != null)
                {
                    break;
                }
                keyData = GetNextKey() ;
            }
        }

        return keyData ;
    }

    /**
     * Change the name of key to new name.
     * @param strOldName String Existing key name
     * @param key        CPfcIniKeyData Key which has updated name.
     * @return int      return 0 for success, -1 for failure
     */
    public int RenameKey( String strOldName, CPfcIniKeyData key)
    {
        int iRet = -1 ;

        CPfcIniKeyData     oldData = GetElement( strOldName) ;
        if( oldData != null)
        {
            // The old entry is removed before the add, so renaming to the same name in a different
            // case is not rejected as a duplicate.
            RemoveElement( strOldName) ;
            iRet = AddElement( key) ;
            if( iRet != 0)
            {
                // If the new name is empty or already taken, the old entry is put back under its
                // upper-cased name, leaving the map as it was.
                m_htKeyList.put( strOldName.toUpperCase(), (Object)oldData) ;
            }
        }

        return iRet ;
    }

    /**
     * Change the name of key to new name.
     * @param strOldName String Existing key name
     * @param strNewName String New key name
     * @return int      return 0 for success, -1 for failure
     */
    public int RenameKey( String strOldName, String strNewName)
    {
        int iRet = -1 ;
        CPfcIniKeyData     keyData ;

        if( (keyData = GetElement( strOldName)) != null)
        {
            String strPrevName = keyData.m_strKeyName ;
            // The name is changed before re-insertion because AddElement keys on GetKeyName().
            keyData.m_strKeyName = strNewName ;
            iRet = RenameKey( strOldName, keyData) ;
            if( iRet != 0)
            {
                // The previous name is restored when the rename fails, so the object matches its
                // map key again.
                keyData.m_strKeyName = strPrevName ;
            }
        }
        return iRet ;
    }

    /**
     * Remove / delete the particular key from this key list.
     * @param key  CPfcIniKeyData  Key data which to be deleted
     * @return int Return 0 for success, -1 error.
     */
    public int DeleteKey( CPfcIniKeyData key  )
    {
        // The key must be non-null.
        return DeleteKey( key.GetKeyName()) ;
    }

    /**
     * Remove / delete the particular key from this key list.
     * @param strKey  String Key name which to be deleted
     * @return int Return 0 for success, -1 error.
     */
    public int DeleteKey( String strKey )
    {
        int iRet = -1 ;
        if( strKey != null &&
            GetElement( strKey) != null)
        {
            // Removal is matched case-insensitively, like every lookup here.
            RemoveElement( strKey);
            iRet = 0 ;
        }
        return iRet ;
    }

    /**
     * Draw the tree.
     * @param treeView  CPfcTreeView View to construct the tree
     * @param parentNode  CPfcTreeNode  Current root node in the tree
     */
    public CPfcTreeNode  DrawTree( CPfcTreeView treeView, CPfcTreeNode parentNode)
    {
        // Create the tree node for this key
        CPfcTreeNode    newNode = super.DrawTree( treeView, parentNode);

        // Add all child data into the tree
        CPfcIniKeyData    currKey ;

        currKey = GetFirstKey( ) ;
        while( currKey != null)
        {
            // Add to  the tree
            currKey.DrawTree( treeView, newNode) ;

            // For next key
            currKey = GetNextKey( ) ;
        }
        return newNode ;
    }

    /**
     * Create this object data information in a table. Not supported for a
     * key list.
     * @param  listView  Newly constructed tabel/tab data view
     * @return int       Always -1
     */
    public int DrawTable( CPfcListView listView)
    {
        int iRet = -1 ;

        return iRet ;
    }

    /**
     * Append / Export this object data to the given table. Derived class should
     * override
     * @param listView CPfcListView   Parent table
     */
    public void ExportToTable( CPfcListView listView)
    {
        CPfcIniKeyData keyData ;

        if( m_strKeyName != null)
        {
            String [] rowData = new String[2] ;
            // A header row "[ name ]" with a blank second column is written only for a named list.
            // Children follow in sorted order.
            rowData[0] = new String("[ "+m_strKeyName+" ]") ;
            rowData[1] = " " ;
            listView.AddRow( rowData);
        }


        keyData = GetFirstKey() ;
        while( keyData != null)
        {
            // Add to  the table
            keyData.ExportToTable( listView) ;

            // For next key
            keyData = GetNextKey( ) ;
        }

    }

    /**
     * Releases the Object related resources
     */
    public void  ReleaseObject()
    {
        m_enumKeys = null ;

        // Release the hash table object
        CPfcObject.ReleaseHashTable( m_htKeyList) ;
        // After release, any method that touches the map throws NullPointerException.
        m_htKeyList = null ;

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

    /**
     * For a given key name return the key from the key list object.
     */
    protected CPfcIniKeyData GetElement( String keyname)
    {
        CPfcIniKeyData keyData = null ;

        // A null name finds nothing rather than throwing.
        if( keyname != null )
        {
            keyData = (CPfcIniKeyData)m_htKeyList.get( keyname.toUpperCase()) ;
        }
        return keyData ;
    }

    /**
     * Remove the key with the given name from the list.
     */
    protected void RemoveElement( String keyname)
    {
        if( keyname != null)
        {
            // Remove the element with the key
            m_htKeyList.remove( keyname.toUpperCase());
        }
    }

    /**
     * Add the given key to the list.
     */
    protected int  AddElement( CPfcIniKeyData key)
    {
        int iRet = -1 ;

        String key_name = key.GetKeyName() ;

        // Validate the key information
        if( key_name == null ||
            key_name.length() <= 0)
        {
            return iRet ;
        }

        key_name = key_name.toUpperCase() ;

        // Check if it is already exist
        if( GetElement( key_name) == null)
        {
            // Insert the element with the key
            m_htKeyList.put( key_name, (Object)key) ;
            iRet = 0 ;
        }
        return iRet ;
    }

    /* Class data members */
    protected  TreeMap   m_htKeyList     = null  ;                    // Sorted list of keys
    protected  Iterator    m_enumKeys   = null  ;                    // Enumerator to traverse keys

}
