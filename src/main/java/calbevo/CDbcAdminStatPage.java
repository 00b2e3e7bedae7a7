package calbevo;

import java.awt.event.ActionEvent;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.text.Document;

/**
 * This class implements the Administration Status Page for Solid Console.
 */
public class CDbcAdminStatPage extends CDbcDialog 
{
    /** 
     * Control IDs for the Admin. Status Page 
     */
    public static final String IDD_ASTAT_ADMINSTAT     = "IDD_ASTAT_ADMINSTAT";
    public static final String IDC_STAT_PMON           = "IDC_STAT_PMON";
    public static final String IDC_STAT_STATUS         = "IDC_STAT_STATUS";
    public static final String IDC_STAT_HISTORYVIEW    = "IDC_STAT_HISTORYVIEW";
    public static final String IDC_STAT_SAVE           = "IDC_STAT_SAVE";
    public static final String IDC_STAT_PRINT          = "IDC_STAT_PRINT";
    public static final String IDC_STAT_OK             = "IDC_STAT_OK";
    public static final String IDC_STAT_REPORT         = "IDC_STAT_REPORT";

    /** 
     * Print text object, released in ReleaseObject().
     */
    public CPfcPrintText m_printText = null;

    public Document printDoc = null;
    public CPfcTextEditor listView;

    /** 
     * Reference to the Admin. Command Handler 
     */
    public CDbcAdminCommandHandler m_adminCmdHandler = null;

    /**
     * Buffer string used by preformat data for adding line to list
     */
    public String strN = null;

    protected boolean m_bStatReport = false;

    /**
     * constructor initialize the Status page.
     */
    public CDbcAdminStatPage(Action[] gout, CDbcAdminCommandHandler adminCmdHandler) 
    {
        super( IDD_ASTAT_ADMINSTAT, gout );
        m_adminCmdHandler = adminCmdHandler;
        this.SetActionList( m_STATpageActionList, false );
    }

     /**
     * Save text report to file ...
     */
    public synchronized int OnSave() 
    {
        // Save the contents of the history view
        int iResult = SaveList((CPfcTextEditor) GetControl(IDC_STAT_HISTORYVIEW));
        return iResult;
    }

     /**
     * Print actual screen ...
     */
    public int OnPrint()
    {
        int iResult = -1;

        if(CanPrint())
        {
            ( (JButton) GetControl( IDC_STAT_PRINT)).setEnabled( false );
            ( (JButton) GetControl( IDC_STAT_OK)).setEnabled( false );

            listView = (CPfcTextEditor) GetControl( IDC_STAT_HISTORYVIEW );

            // This could block and therefore must set button state before
            iResult = PrintList( listView );
        }
        return iResult;
    }

    /**
     * Called when done or user interrupt printing. Re-enables the Print and
     * OK buttons.
     * @param iConnectionId A number for internally identifying a connection
     *  to the printer to support having multiple concurrent jobs.
     * @param prnPtr The CPfcPrint object used to generate output.
     */
    public void OnEndPrinting( int iConnectionId, CPfcPrint prnPtr) 
    {
	   try {
         ( (JButton) GetControl( IDC_STAT_PRINT) ).setEnabled( true );
         ( (JButton) GetControl( IDC_STAT_OK) ).setEnabled( true );
        }
        catch ( NullPointerException exc ) {
        }
    }

    /**
     * Called before printing.
     * @param prnPtr		CPfcPrint	reference to the print context object.
     */
    public void OnBeginPrinting( CPfcPrint prnPtr ) {
        // Not used for this page.
    }


    /**
     * Releases the print text object.
     */
    public void ReleaseObject() 
    { 
        if( m_printText != null ) 
        {
            m_printText.ReleaseObject();
            m_printText = null;
        }
        super.ReleaseObject();
    }

    protected void finalize() throws Throwable 
    {
        ReleaseObject();
        super.finalize();
    }

    /**
     * Set the edit text with values from the returning result Set, each row in
     * the table will append to the end of list. Only result sets with at
     * least two columns are shown; the second column is used.
     * @param	result
     */
    public void Setstatus( ResultSet result) 
    {
        try {

            ResultSetMetaData resultSetMetaData = result.getMetaData();
            int num_columns = resultSetMetaData.getColumnCount();

            CPfcTextEditor listView = (CPfcTextEditor) this.GetControl(IDC_STAT_HISTORYVIEW);
            listView.setText(null);

            if (num_columns >= 2) 
            {
                while (result.next() ) 
                {
					strN = result.getString( 2 );
                    strN = strN+"\n";
                    listView.AppendSqlString( strN );
                }
            }
        } catch ( SQLException e ) { }
    }

    public void setPMon( ResultSet result) {
        // Performance monitor output is taken from the second column.
        try {

            ResultSetMetaData resultSetMetaData = result.getMetaData();
            int num_columns = resultSetMetaData.getColumnCount();

            CPfcTextEditor listView = (CPfcTextEditor) this.GetControl(IDC_STAT_HISTORYVIEW);
            listView.setText(null);

            if (num_columns >= 2) {
                while (result.next() ) {
					strN = result.getString( 2 );

                    strN = strN+"\n";
                    listView.AppendSqlString( strN );
                }
            }
        } catch ( SQLException e ) { }
    }
    
    /*
     * Fetch backup directory path from CDbcCreateReportDlg
     * @return String
     */
    public String GetBackupDirectory() {
        String backupPath = null;
        CDbcCreateReportDlg dlg = new CDbcCreateReportDlg( this.m_dlgTemplate.GetResource(),
								   CDbcConsoleApp.AfxGetApp(), m_STATpageActionList );
        int r = dlg.DoModal();
        if (r == 1) {
            backupPath = dlg.GetBackupDirectory();
        } else if (r == 2) {
            // If cancel is selected, make sure that m_bStatReport is never set 'true'
            if (m_bStatReport == true) {
                m_bStatReport = false;
            }
        }
        return backupPath;
    }

    /**
     * Implementation class for pressing the OK button in the Status page. 
     */
    static class OKAction extends AbstractAction 
    {
        private final CDbcAdminStatPage page;

        OKAction(CDbcAdminStatPage page) 
        {
            super("IDC_STAT_OK");
            this.page = page;
        }
        
        OKAction(CDbcAdminStatPage page, String name) 
        {
            super(name);
            this.page = page;
        }
        
        public void actionPerformed(ActionEvent e) 
        {
            page.EndDialog(1);
        }
    }

    /** 
     * Implementation class for pressing the Save button in the Status page. 
     */
    static class OnSaveAction extends AbstractAction 
    {
        private final CDbcAdminStatPage page;

        OnSaveAction(CDbcAdminStatPage page) 
        {
            super("IDC_STAT_SAVE");
            this.page = page;
        }

        OnSaveAction(CDbcAdminStatPage page, String name) 
        {
            super(name);
            this.page = page;
        }
        public void actionPerformed(ActionEvent e) 
        {
            page.OnSave();
        }
    }

    /** 
     * Implementation class for pressing the Print button in the Status page. 
     */
    static class OnPrintAction extends AbstractAction 
    {
        private final CDbcAdminStatPage page;

        OnPrintAction(CDbcAdminStatPage page) 
        {
            super("IDC_STAT_PRINT");
            this.page = page;
        }

        OnPrintAction(CDbcAdminStatPage page, String name) 
        {
            super(name);
            this.page = page;
        }

        public void actionPerformed(ActionEvent e) 
        {
            page.OnPrint();
        }
    }
    
    /**
     * Implementation class for pressing the Status button in the Status page.
     */
    static class OnStatusAction extends AbstractAction 
    {
        private final CDbcAdminStatPage page;

        OnStatusAction(CDbcAdminStatPage page) 
        {
            super("IDC_STAT_STATUS");
            this.page = page;
        }

        OnStatusAction(CDbcAdminStatPage page, String name) 
        {
            super(name);
            this.page = page;
        }

        public void actionPerformed(ActionEvent e) 
        {
            page.m_adminCmdHandler.GetStatus();
        }
    }

    /**
     * Implementation class for pressing the Show Performance Monitor button
     * in the Status page.
     */
    static class OnPMonAction extends AbstractAction 
    {
        private final CDbcAdminStatPage page;

        OnPMonAction(CDbcAdminStatPage page) 
        {
            super("IDC_STAT_PMON");
            this.page = page;
        }

        OnPMonAction(CDbcAdminStatPage page, String name) 
        {
            super(name);
            this.page = page;
        }

        public void actionPerformed(ActionEvent e) 
        {
            page.m_adminCmdHandler.GetPMon();
        }
    }

    /**
     * Screen provided Action handlers.
     */
    protected Action[] m_STATpageActionList;
    {
        m_STATpageActionList = new Action[] {
		    new OKAction( this ),
		    new OnSaveAction( this ),
		    new OnPrintAction( this ),
		    new OnStatusAction( this ),
		    new OnPMonAction( this )
        };
    }

}
