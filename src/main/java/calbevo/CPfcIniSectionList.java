package calbevo;

import java.sql.ResultSet;
import java.sql.SQLException;

import javax.swing.ImageIcon;

public class CPfcIniSectionList extends CPfcIniKeyList
{
    /**
     * Construct the section list object for configuration file. This
     * just groups all section data.
     * @param strKey      String Section list object name, default value
     * @param imgIcon ImageIcon Associated Image icon for display
     */
    public CPfcIniSectionList( String strKey, ImageIcon imgIcon)
    {
        super( strKey, KEY_TYPE_SECTIONLIST, imgIcon);
    }

    /**
     * LoadData dumps all the section keys fetched from table. It creates
     * the section and entry data from the second column of each row.
     * @param  data ResultSet Data fetched from table.
     */
    public void LoadData( ResultSet data)
    throws SQLException
    {
        int numColumns ;

        numColumns = data.getMetaData().getColumnCount() ;
        CPfcWinApp.Trace("Number of Columns = "+numColumns, 50);

        if( numColumns < 2)
        {
                CPfcWinApp.Trace("\tInvalid column data fetch. Expect 2 columns. !!!!", 50);
                return ;
        }

            String strRow ;
            CPfcIniSectionData sectionData ;

            while( data.next())
            {
            strRow = data.getString(2);
            CPfcWinApp.Trace("Parameter = "+strRow, 40) ;

            String tokens[] = null;

            // Split the row into section, entry, value and default value
            if( strRow == null ||
                (tokens = CPfcWinApp.AfxGetResource().Tokenize( strRow)) == null ||
                tokens.length <= 0) {
                CPfcWinApp.Trace("\tInvalid row data fetch. !!!!", 50);
                continue;
            }
            int idx = 0;
            String strSectionKey = tokens[idx];

            if( (sectionData = (CPfcIniSectionData)GetKey( strSectionKey)) == null)
            {
                // Section does not exist in section list
                sectionData = new CPfcIniSectionData(strSectionKey, null) ;
                AddKey( sectionData) ;
            }

            idx++;
            if( idx >= tokens.length) continue;

                  // Check if entry exists within this Section
            String entryKey         = tokens[idx];
            String entryValue       = null;
            String defaultValue     = null;
            String comment          = null;

            if( sectionData.GetKey( entryKey) == null) {

                idx++;
                if( idx < tokens.length)
                    entryValue = tokens[idx];

                idx++;
                if( idx < tokens.length)
                    defaultValue = tokens[idx];


                // No comment is loaded from the table
                sectionData.AddEntry(
                    new CPfcIniEntryData( entryKey, entryValue,
                                          comment, null,
                                          defaultValue, null));
            }
            }
    }
}
