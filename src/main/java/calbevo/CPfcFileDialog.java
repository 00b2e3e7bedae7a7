/*
 * Wraps an AWT file dialog with modal results: DoModal shows it and returns IDOK when a file name
 * was chosen and IDCANCEL otherwise, and GetSelectedFile then builds the File from the chosen
 * directory and name. Every instance shares a static current directory: each new dialog starts in
 * it, and each GetSelectedFile call with a chosen name stores the directory back. Save and open
 * dialogs clear the extension looked up from the resources, while save-as keeps it for
 * AddFileExtension.
 */
package calbevo;

import java.awt.FileDialog;
import java.io.File;

import javax.swing.JFrame;
import javax.swing.JPanel;

public class CPfcFileDialog extends FileDialog
{
	protected CPfcResource m_resBundle = null;
    protected JPanel m_frameParent = null;
    protected int m_nActionCode;
	protected int m_nDialogType;
	protected String m_strFileExt;
    protected static String m_strCurDir = CPfcResource.AfxGetCurrentDir();
	public static final int IDOK = 1;
	public static final int IDCANCEL = 2;
	public static final int FILEDIALOG_SAVE = 1;
	public static final int FILEDIALOG_SAVEAS = 2;
    public static final int FILEDIALOG_OPEN = 3;
	public static final char FILE_EXT_SEPARATOR = '.';

    public CPfcFileDialog(int iFdType, File sFileName, JPanel frameParent, 
			int iFlags)
    {
    	// The owner is a new JFrame that this code never shows; frameParent is only stored.
    	super(new JFrame());
    	m_resBundle = CPfcWinApp.AfxGetResource();
        m_frameParent = frameParent;
        m_nActionCode = IDCANCEL;
        m_nDialogType = iFdType;
		int iDlgMode = FileDialog.LOAD;
        m_strFileExt = CPfcWinApp.GetResourceString( iFlags );

    	// A type other than these three constants keeps LOAD mode and the resource extension.
    	switch ( iFdType )
        {
        case FILEDIALOG_SAVE:
			iDlgMode = FileDialog.SAVE;
			m_strFileExt = null;
			break;
        case FILEDIALOG_SAVEAS:
			iDlgMode = FileDialog.SAVE;
			break;
        case FILEDIALOG_OPEN:
			iDlgMode = FileDialog.LOAD;
			m_strFileExt = null;
			break;
        }

		// Setup the save mode for this dialog
		this.setMode( iDlgMode );

		// Setup the file name, if any
		if ( sFileName != null )
		{
			String sUrl = sFileName.getName();
			CPfcWinApp.Trace("CPfcFileDialog::file = " + sUrl, 10);
			if ( sUrl != null )
				this.setFile( sUrl );
		}

		// Setup the working directory
		CPfcWinApp.Trace("CPfcFileDialog::path = " + m_strCurDir, 10);
		if ( m_strCurDir != null ) this.setDirectory( m_strCurDir );
    }

    public CPfcFileDialog(int iFdType, File sFileName, JPanel frameParent)
    {
		// Looks up the default extension with resource ID 20003.
		this(iFdType, sFileName, frameParent, 20003);
    }

    public int DoModal()
	{
		return ShowDialog( true );
	}

	public int EndDialog( int iResult )
	{
		m_nActionCode = iResult;
		this.setVisible( false );
		return m_nActionCode;
	}

	// Description:
	//			Show only the specified file types
	public boolean SetFilter( String strExt )
	{
		// Ignore it now
		return true;
	}

	/**
	 * Returns null when no name was chosen. For an open dialog it also returns null when the built
	 * file does not exist, after a message box naming the file; the directory has already been
	 * stored as the shared current directory in that case.
	 */
	public File GetSelectedFile()
	{
		File fileSel = null;
		String sFile = this.getFile();
		if ( sFile == null ) return fileSel;

		String sPath = this.getDirectory();
		m_strCurDir = sPath;
		sFile = AddFileExtension( sFile );
		fileSel = new File( sPath, sFile );

		// Check to make it exists
		if ( !fileSel.exists() && m_nDialogType == FILEDIALOG_OPEN )
		{
			String sError = CPfcWinApp.GetResourceString( 5001 );
			CPfcWinApp.AfxMessageBox( fileSel + " - " + sError );
			fileSel = null;
		}

		return fileSel;
	}

	// Description:
	//			Sets the file name extension
	void SetFileExtension( String strExt )
	{
		m_strFileExt = strExt;
		return;
	}

	/**
	 * Strips any path up to the last platform separator, then adds the extension only when the
	 * name has no dot or ends in one. With extension sql, report gives report.sql, report. gives
	 * report.sql, and report.txt stays unchanged.
	 */
	public String AddFileExtension( String sFile )
	{
		String sRet = sFile;
		if ( m_strFileExt == null || m_strFileExt.length() <= 0 )
			return sRet;

		CPfcWinApp.Trace("AddFileExtension Before: " + sRet, 10);

		// Separate the path from the filename
		int nIndex = sRet.lastIndexOf( File.separatorChar );
		if ( nIndex != -1 && nIndex < sRet.length() )
		{
			sRet = sRet.substring( nIndex + 1 );
		}

        nIndex = sRet.lastIndexOf( FILE_EXT_SEPARATOR );
		CPfcWinApp.Trace("\t nIndex = " + nIndex, 10);

		if ( nIndex == sRet.length() - 1 ) // Dot is the last char
		{
			sRet += m_strFileExt;
		}
		else if ( nIndex == -1 ) // NO extension at all on the file
		{
			sRet += FILE_EXT_SEPARATOR + m_strFileExt;
		}

		CPfcWinApp.Trace("AddFileExtension After: " + sRet, 10);
		return sRet;
	}

    protected int ShowDialog( boolean fModal )
    {
		// show blocks while a modal dialog is open, so the file check below sees the user's
		// choice; a null file name counts as cancel.
		super.setModal( fModal );
		super.show();
		m_nActionCode = IDOK;
		if ( this.getFile() == null )
		{
			m_nActionCode = IDCANCEL;
		}
        return m_nActionCode;
    }

}
