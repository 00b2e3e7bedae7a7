package calbevo;

import javax.swing.ImageIcon;

/**
 * Implementation of section key data.
 */
public class CPfcIniSectionData extends CPfcIniKeyList
{
    /**
     * Construct the section key data object for configuration file. This
     * does not create the section / update the disk.
     * @param strKey String Section Key string
     * @param imgIcon ImageIcon Associated Image icon for display
     */
    public CPfcIniSectionData( String strKey, ImageIcon imgIcon)
    {
        super( strKey, KEY_TYPE_SECTION, imgIcon);
    }

    /**
     * Add an entry(option key) to this section.
     * @param entryData CPfcIniEntryData Option Key data
     * @return int 0 for success, -1 Failure
     */
    public int  AddEntry( CPfcIniEntryData entryData)
    {
        int iRet = AddKey( entryData) ;

        // Update the parent key of the entry
        entryData.SetParentKey( this);
        return iRet ;
    }

    /**
     * Rename a existing entry(option key) in this section.
     * @param strOldName String Existing entry name (key string)
     * @param entryData CPfcIniEntryData updated entry key data
     * @return int 0 for success, -1 Failure
     */
    public int  RenameEntry( String strOldName, CPfcIniEntryData entryData)
    {
        return RenameKey( strOldName, entryData) ;
    }

    /**
     * Delete entry(option key) from this section.
     * @param entryData CPfcIniEntryData Entry(option key) data
     * @return int 0 for success, -1 Failure
     */
    public int  DeleteEntry( CPfcIniEntryData entryData)
    {
        return DeleteKey( entryData) ;
    }

    /**
     * Delete entry(option key) from this section.
     * @param strName String Entry(option key) string
     * @return int 0 for success, -1 Failure
     */
    public int  DeleteEntry( String strName)
    {
        return DeleteKey( strName) ;
    }

    /**
     * Update data for the given entry, if it exists in this section.
     * @param keyData CPfcIniEntryData Entry key data which has updated data.
     * @return CPfcIniEntryData        Updated entry data, null if not found
     */
    public CPfcIniEntryData   UpdateEntryData( CPfcIniEntryData keyData)
    {
        CPfcIniEntryData entryData = null;

        if( keyData != null)
        {
            // Check if the key with key string is existing
            if( (entryData = (CPfcIniEntryData)GetKey( keyData.GetKeyName())) != null)
            {
                // Key found , just update the data
                entryData.SetData( keyData.GetData()) ;
                return entryData ;
            }

        }
        return entryData ;
    }
}
