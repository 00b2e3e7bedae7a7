/*
 * Shows the server's listen entries in a list view and lets the user add, remove or modify them.
 * Rows come from OnLoadProtocolList, which passes column 2 of each result row to
 * OnProtocolModified; that method parses the comma-separated value into protocol, server name and
 * status columns. The New, Remove and Modify actions do not edit rows themselves: each builds the
 * complete new value with GetProtocolList and hands it to the status page's OnUpdateProtocol.
 * Before that call they set m_nSelectRow, so the row selected on the next refill is the one just
 * added, changed or next after the one removed.
 */
package calbevo;

import java.awt.event.ActionEvent;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JButton;

/**
 * The class implements the Administration Protocol Page dialog: the
 * listen addresses of the server (parameter Com.Listen).
 */
public class CDbcAdminProtocolPage extends CDbcDialog {

    /**
     * IDD_* is the dialog ID, IDC_* are the symbols for the controls in
     * the dialog.
     */
    public static final String IDD_APCP_ADMINPROTOCOL  = "IDD_APCP_ADMINPROTOCOL";
    public static final String IDC_APCP_PROTLIST       = "IDC_APCP_PROTLIST";
    public static final String IDC_APCP_NEW            = "IDC_APCP_NEW";
    public static final String IDC_APCP_REMOVE         = "IDC_APCP_REMOVE";
    public static final String IDC_APCP_MODIFY         = "IDC_APCP_MODIFY";
    public static final String IDC_APCP_SAVE           = "IDC_APCP_SAVE";
    public static final String IDC_APCP_PRINT          = "IDC_APCP_PRINT";
    public static final String IDC_APCP_OK             = "IDC_APCP_OK";

    // Column indices in the protocol list view
    public static final int TBL_INDEX_PROTOCOL = 0;
    public static final int TBL_INDEX_SRVNAME  = 1;
    public static final int TBL_INDEX_STATUS   = 2;

    /**
     * Receives the rebuilt value; New and Modify skip the update when it is null.
     */
    protected CDbcAdminStatusPage m_statusPage = null;
    /**
     * Passed to the edit dialog as the protocols it offers.
     */
    protected Object[] m_protocolList = null;
    /**
     * Row to select after the next refill; OnProtocolModified clamps it to the rows present.
     */
    protected int m_nSelectRow = 0;

    /**
     * Screen provided action handler.
     */
    protected Action[] m_protActionList;

    {
        // Instance initializers run before the constructor body after super(), so the array exists
        // when the constructor hands it to the template.
        m_protActionList = new Action[] {
            new OKAction( this ),
            new OnSaveAction( this ),
            new OnPrintAction( this ),
            new OnAddProtocolAction( this ),
            new OnRemoveProtocolAction( this ),
            new OnModifyProtocolAction( this )
        };
    }

    public CDbcAdminProtocolPage( CDbcAdminStatusPage statPage, Object[] protocolList, Action [] gout )
    {
        super(IDD_APCP_ADMINPROTOCOL, gout );
        m_dlgTemplate.SetActionList(m_protActionList,false);
        m_statusPage = statPage;
        m_protocolList = protocolList;

        CPfcListView listView = (CPfcListView) this.GetControl( IDC_APCP_PROTLIST );

        // Registers for selection notifications, then sets the initial Remove/Modify state, which
        // is disabled while no row is selected.
        this.NotifyLVSelChange( IDC_APCP_PROTLIST );
        this.OnLVSelChange( listView, 0, 0 );
    }

    /**
     * The protocols the server supports (combo items of the edit dialog).
     */
    public void SetProtocolList( String[] protocolList )
    {
        m_protocolList = protocolList;
    }

    /**
     * Fills the list from a Com.Listen value: comma separated entries
     * "protocol [-d] server name"; "-d" marks a disabled entry.
     */
    public void OnProtocolModified( String protocolList, boolean bClear )
    {
        CPfcListView listView = (CPfcListView) this.GetControl( IDC_APCP_PROTLIST );

        // Callers pass false to append, so several result rows build one list.
        if( bClear ) {
            listView.DeleteAllRows();
        }

        String[] pProt = null;

        // With a null or empty value, only the button state below is updated.
        if( protocolList != null &&
            (pProt = (CPfcWinApp.AfxGetResource()).Tokenize( protocolList, ",", true )) != null && pProt.length >= 1 ) {
            for( int n = 0; n < pProt.length; n++ ) {
                String[] pData = (CPfcWinApp.AfxGetResource()).Tokenize( pProt[n], " ", true );
                int nData = 0;
                // If the Com Listen keywords are given, skip them
                if( pData.length >= 2 && pData[0].compareToIgnoreCase( CDbcAdminCommandHandler.ADMIN_SECTION_PROTOCOL ) == 0
                    && pData[1].compareToIgnoreCase( CDbcAdminCommandHandler.ADMIN_PARAM_PROTOCOL ) == 0 ) {
                    nData = 2;
                }
                // An entry that holds only the keywords adds no row.
                if( pData.length > nData ) {
                    boolean bEnable = true;
                    String srvName = "";
                    // The disable flag may stand anywhere after the protocol; the other tokens are
                    // joined with single spaces.
                    for( int i = nData + 1; i < pData.length; i++ ) {
                        if( pData[i].equals( CDbcAdminCommandHandler.ADMIN_PARAM_PROTOCOL_DISABLE ) )
                            bEnable = false;
                        else
                            srvName = (srvName + " " + pData[i]).trim();
                    }
                    String[] rowData = new String[TBL_INDEX_STATUS + 1];
                    rowData[TBL_INDEX_PROTOCOL] = pData[nData];
                    rowData[TBL_INDEX_SRVNAME]  = srvName;
                    // GetProtocolList and Modify recover the enabled flag by comparing this text
                    // with string 9512, so 9511 and 9512 must differ.
                    rowData[TBL_INDEX_STATUS]   = CPfcWinApp.GetResourceString( bEnable ? 9511 : 9512 );
                    listView.AddRow( rowData );
                }
            }
            listView.RecalcColumnsWidth();
            int rowCount = listView.GetRowCount();
            // Example: removing row 2 of 3 leaves 2 rows, so a stored index of 2 becomes 1; an
            // empty list gives -1, which the next line raises to 0.
            if ( this.m_nSelectRow >= rowCount) {
                this.m_nSelectRow = rowCount - 1 ;
            }
            this.m_nSelectRow = (this.m_nSelectRow < 0) ? 0 : this.m_nSelectRow;
            listView.SelectRow( this.m_nSelectRow );
        }
        this.OnLVSelChange( listView, 0, 0 );
    }

    public void OnLoadProtocolList( ResultSet result_set )
    {
        CPfcWinApp.Trace("OnLoadProtocolList() " + "... Begin", 10);
        boolean bClear = true;

        try {
            ResultSetMetaData result_set_meta_data = result_set.getMetaData();
            int num_columns = result_set_meta_data.getColumnCount();
            CPfcWinApp.Trace("Number of Columns = " + num_columns, 10);
            // Only the first fetched row clears the list; later rows append.
            if( num_columns >= 2 ) {
                while( result_set.next() ) {
                    OnProtocolModified( result_set.getString(2), bClear );
                    bClear = false;
                }
            }
            else {
                CPfcWinApp.Trace("\tInvalid column data fetch. Expect 2 columns. !!!!", 10);
            }
        } catch ( SQLException e ) {
            // Only traced; rows added before the failure stay in the list.
            CPfcWinApp.Trace("Exception: Loading Protocol list", 1);
        }
    }

    /**
     * Save to File ...
     */
    public synchronized int OnSave() {
        String strSave = CPfcWinApp.GetResourceString( "IDS_PROTOCOLLIST" );
        return SaveList( (CPfcListView) GetControl( IDC_APCP_PROTLIST), strSave );
    }

    /**
     * Print for page ...
     */
    public synchronized int OnPrint() {
        int iResult = -1;
        // Print and OK are disabled before PrintList, which may block, and OnEndPrinting enables
        // them again; when CanPrint is false, -1 is returned.
        if(CanPrint())
        {
            ( (JButton) GetControl( IDC_APCP_PRINT)).setEnabled( false );
            ( (JButton) GetControl( IDC_APCP_OK)).setEnabled( false );

            // This could block and therefore must set button state before
            iResult = PrintList( (CPfcListView)this.GetControl( IDC_APCP_PROTLIST) );
        }
        return iResult;
    }

    public void OnEndPrinting( int iConnectionId, CPfcPrint prnPtr) {
        // A NullPointerException, such as one from GetControl yielding null, is ignored.
        try {
            ( (JButton) this.GetControl( IDC_APCP_PRINT) ).setEnabled( true );
            ( (JButton) this.GetControl( IDC_APCP_OK) ).setEnabled( true );
        }
        catch ( NullPointerException exc ) {
        }
    }

    public void OnLVSelChange( CPfcListView listView, int nValue, int nIndex  ) {
        // Remove and Modify need both a selected row and a non-empty list.
        boolean bEnable = listView.getSelectedRowCount() > 0 && listView.getRowCount() > 0;
        this.SetControlEnabled( IDC_APCP_REMOVE, bEnable  );
        this.SetControlEnabled( IDC_APCP_MODIFY, bEnable  );
    }

    /**
     * Drops the references to the status page and the protocol list after the parent release.
     */
    public void ReleaseObject() {
        /* Call parent class release object first */
        super.ReleaseObject();
        this.m_statusPage = null;
        this.m_protocolList = null;
    }

    /**
     * Builds one Com.Listen entry.
     */
    protected static String GetProtocolEntry( String protocol, String srvName, boolean bEnable ) {
        // Example: ("tcp", "host 1315", false) gives "tcp <disable flag> host 1315"; trim removes
        // the trailing space when srvName is empty.
        return (protocol + (bEnable ? "" : " " + CDbcAdminCommandHandler.ADMIN_PARAM_PROTOCOL_DISABLE) + " " + srvName).trim();
    }

    /**
     * Builds the Com.Listen value from the list; row nReplaceRow is
     * replaced by newEntry, or left out when newEntry is null.
     */
    protected String GetProtocolList( int nReplaceRow, String newEntry ) {
        // Example: rows A, B, C with nReplaceRow 1 give "A, X, C" for newEntry X, and "A, C" for
        // null; -1 keeps every row.
        CPfcListView lv = (CPfcListView) this.GetControl( IDC_APCP_PROTLIST );
        String disabled = CPfcWinApp.GetResourceString( 9512 );
        String newProtocolList = "";
        String separator = "";

        for( int i = 0; i < lv.GetRowCount(); i++ ) {
            String data = newEntry;
            Object rowData[] = lv.GetRowData( i );
            // A row whose data is missing or too short is treated like the replaced row and gets
            // newEntry.
            if( i != nReplaceRow && rowData != null && rowData.length > TBL_INDEX_STATUS ) {
                data = GetProtocolEntry( (String) rowData[TBL_INDEX_PROTOCOL], (String) rowData[TBL_INDEX_SRVNAME],
                                         !((String) rowData[TBL_INDEX_STATUS]).equals( disabled ) );
            }
            // Null or empty entries are skipped, so no stray ", " separators appear.
            if( data != null && data.length() > 0 ) {
                newProtocolList += separator + data;
                separator = ", ";
            }
        }
        return newProtocolList;
    }

    /** AbstractAction class for pressing the OK button in the Admin Protocol Page.*/
    static class OKAction extends AbstractAction {
        private final CDbcAdminProtocolPage page;
        OKAction(CDbcAdminProtocolPage page) {
            super(IDC_APCP_OK);
            this.page = page;
        }
        public void actionPerformed(ActionEvent e)
        {
            // Result 1 closes the dialog the same way the edit dialogs' OK is tested with
            // DoModal() == 1.
            page.EndDialog(1);
        }
    }

    /** AbstractAction class for pressing the Save button in the Admin Protocol Page.*/
    static class OnSaveAction extends AbstractAction {
        private final CDbcAdminProtocolPage page;
        OnSaveAction(CDbcAdminProtocolPage page) {
            super(IDC_APCP_SAVE);
            this.page = page;
        }
        public void actionPerformed(ActionEvent e)
        {
            page.OnSave();
        }
    }

    /** AbstractAction class for pressing the Print button in the Admin Protocol Page.*/
    static class OnPrintAction extends AbstractAction {
        private final CDbcAdminProtocolPage page;
        OnPrintAction(CDbcAdminProtocolPage page) {
            super(IDC_APCP_PRINT);
            this.page = page;
        }
        public void actionPerformed(ActionEvent e)
        {
            page.OnPrint();
        }
    }

    /** AbstractAction class for pressing the New button in the Admin Protocol Page.*/
    static class OnAddProtocolAction extends AbstractAction {
        private final CDbcAdminProtocolPage page;
        OnAddProtocolAction(CDbcAdminProtocolPage page) {
            super(IDC_APCP_NEW);
            this.page = page;
        }
        public void actionPerformed(ActionEvent e)
        {
            // Add mode starts with no protocol or server name and with the entry enabled.
            CDbcUpdateProtocolDlg dlg = new CDbcUpdateProtocolDlg( page.m_protActionList,
                CDbcUpdateProtocolDlg.APCP_MODE_ADD, page.m_protocolList, null, null, true );

            if( dlg.DoModal() == 1 && page.m_statusPage != null ) {
                String newEntry = GetProtocolEntry( dlg.GetProtocol(), dlg.GetServerName(), dlg.IsProtocolEnabled() );
                CPfcListView listView = (CPfcListView) page.GetControl( IDC_APCP_PROTLIST );
                // The new entry is appended last, so its index is the current row count.
                page.m_nSelectRow = listView.GetRowCount();
                String oldProtocolList = page.GetProtocolList( -1, null );
                // With an empty list, the new entry stands alone and has no leading separator.
                page.m_statusPage.OnUpdateProtocol( oldProtocolList.length() > 0 ? oldProtocolList + ", " + newEntry : newEntry );
            }
            // The dialog is released whether it ended with OK or not.
            dlg.ReleaseObject();
        }
    }

    /** AbstractAction class for pressing the Remove button in the Admin Protocol Page.*/
    static class OnRemoveProtocolAction extends AbstractAction {
        private final CDbcAdminProtocolPage page;
        OnRemoveProtocolAction(CDbcAdminProtocolPage page) {
            super(IDC_APCP_REMOVE);
            this.page = page;
        }
        public void actionPerformed(ActionEvent e)
        {
            CPfcListView listView = (CPfcListView) page.GetControl( IDC_APCP_PROTLIST );
            int nRow = listView.getSelectedRow();
            // Nothing is done without a selected row, or unless the confirmation box returns 0.
            if( nRow < 0 || CPfcWinApp.AfxMessageBox( CPfcWinApp.GetResourceString( 9515 ), 3, 0 ) != 0 )
                return;
            // Keeping the same index selects the row that moves up into its place, or the new last
            // row after the clamp.
            page.m_nSelectRow = nRow;
            page.m_statusPage.OnUpdateProtocol( page.GetProtocolList( nRow, null ) );
        }
    }

    /** AbstractAction class for pressing the Modify button in the Admin Protocol Page.*/
    static class OnModifyProtocolAction extends AbstractAction {
        private final CDbcAdminProtocolPage page;
        OnModifyProtocolAction(CDbcAdminProtocolPage page) {
            super(IDC_APCP_MODIFY);
            this.page = page;
        }
        public void actionPerformed(ActionEvent e)
        {
            CPfcListView listView = (CPfcListView) page.GetControl( IDC_APCP_PROTLIST );
            int nRow = listView.getSelectedRow();
            if( nRow < 0 )
                return;
            // The selected row's values prefill the dialog; the enabled flag is recovered from the
            // status text.
            Object itemText[] = listView.GetRowData( nRow );
            CDbcUpdateProtocolDlg dlg = new CDbcUpdateProtocolDlg( page.m_protActionList,
                CDbcUpdateProtocolDlg.APCP_MODE_MODIFY, page.m_protocolList,
                (String) itemText[TBL_INDEX_PROTOCOL], (String) itemText[TBL_INDEX_SRVNAME],
                !((String) itemText[TBL_INDEX_STATUS]).equals( CPfcWinApp.GetResourceString( 9512 ) ) );

            if( dlg.DoModal() == 1 && page.m_statusPage != null ) {
                String newEntry = GetProtocolEntry( dlg.GetProtocol(), dlg.GetServerName(), dlg.IsProtocolEnabled() );
                // The modified entry keeps its position, so the same row is selected again after
                // the refill.
                page.m_nSelectRow = nRow;
                page.m_statusPage.OnUpdateProtocol( page.GetProtocolList( nRow, newEntry ) );
            }
            dlg.ReleaseObject();
        }
    }
}
