/*
 * Serves as a base dialog for the database connectivity module, able to fill a list view from a
 * query result and to save or print list and text views. LoadList treats column 2 of the first
 * fetched row as a header and cuts each later row's column 2 at the header tokens' offsets.
 * Printing goes through at most one table or text job at a time: CanPrint must see both jobs idle
 * before a new print starts or the dialog may close, and ReleaseObject cancels both.
 */
package calbevo;

import java.awt.Cursor;
import java.awt.Point;
import java.awt.Rectangle;
import java.io.File;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.Vector;

import javax.swing.Action;
import javax.swing.text.Document;

////////////////////////////////////////////////////////////////////////////////////////
//	The CDbcDialog class display a modeless dialog window of the Database Connectivity
//  module. It provide the functionality of the a parent dialog box
////////////////////////////////////////////////////////////////////////////////////////
//	Public methods
//		Point GetRelativeLocation();// Get the relative location with the Workspace
public class CDbcDialog extends CPfcDialog implements CPfcPrintListner
{
	public CDbcDialog(String strResource, Action defaultAction[])
	{
		super(strResource, CPfcWinApp.AfxGetResource(), CDbcConsoleApp.AfxGetApp(), defaultAction);
	}
	////////////////////////////////////////////////////////////////////////////////////////
	// Get the relative location of the dialog box
	public Point GetRelativeLocation()
	{
		// Centres horizontally on the workspace and vertically on the parent shifted by the
		// workspace's y; e.g. workspace x=0 width=800, y=20, parent y=50 height=600, dialog
		// 200×200 gives (300, 270).
		javax.swing.JComponent obWorkspace 
			  = CDbcConsoleApp.AfxDbcGetApp().GetWorkspaceComponent();
		
		Rectangle wrect = obWorkspace.getBounds();

		Rectangle trect = this.getBounds();
		Rectangle prect = this.getParent().getBounds();

		return new Point( wrect.x + (wrect.width - trect.width)/2, 
						  prect.y + wrect.y + (prect.height - trect.height)/2);
	}
	
	/**
	 * With bNextBlock true the rows are appended to the existing table and its columns are kept,
	 * but the first row of each block is still consumed as the header.
	 */
	public void LoadList(CPfcListView listView, ResultSet obFetchData, boolean bNextBlock)
	{
		// Reset the list view first
		if(bNextBlock == false)
			listView.ResetTable();

		try{
			ResultSetMetaData obMetaData = obFetchData.getMetaData();

			int nColumnCount = obMetaData.getColumnCount();

			String strColumnsName = null;
			String strColumnName  = null;
			String strTemp = null;
			String str = "Number of Columns = " + nColumnCount;

			Vector		obLengthOfColumns = new Vector(); 
			String[]	obArrayOfColumns  = null;
			CPfcWinApp.Trace(str, 10);
			// Check obFetchData
			if(nColumnCount < 2)
			{
				// Fewer than two columns leaves the list unchanged, apart from the reset already
				// done.
				CPfcWinApp.Trace("\tInvalid column data fetch. Expect 2 columns. !!!!", 10);
				return;
			}

			// Move the cursor to the position of first record
			obFetchData.next();	
			// Get the fomart of data
			strColumnsName = obFetchData.getString(2);
			
			/////////////////////////////////////////////////////////////////////////
			// Split the strColumnsName into NumOfBits and AttrubuteList 
			if(strColumnsName != null
				&& (obArrayOfColumns = CPfcWinApp.AfxGetResource().Tokenize(strColumnsName, ":", true)) != null // Array of AttributeList
				&& obArrayOfColumns.length > 0)
			{
				// indexOf gives each token's first occurrence, so a token repeated in the header
				// takes the earlier offset.
				int nPosition = 0;
				for(int i = 0; i < obArrayOfColumns.length; i++)
				{
					nPosition = strColumnsName.indexOf(obArrayOfColumns[i]);
					obLengthOfColumns.add(new Integer(nPosition));
				}
			}
			// When there is no header, only the table reset above has happened.
			if(obArrayOfColumns == null)
				return;

			// Add the columns to List View
			if(bNextBlock == false)
			{
				listView.AddColumn(obArrayOfColumns);
				listView.RecalcColumnsWidth();
			}

			// Add the remaining rows
			while(obFetchData.next())
			{
				strColumnName  = obFetchData.getString(2);

				// Split the row data at the column positions
				String[] obArrayofColAttributes = new String[obLengthOfColumns.size()]; // Array of AttributeList
				for(int j = 0; j < obLengthOfColumns.size(); j++)
				{
					strTemp	= null;
					int nLength1 = 0;
					int nLength2 = 0;
					// Each field runs from its header offset to the next one, and the last field
					// runs to the line end. Example: tokens at 0 and 6 split "users TABLE" into
					// "users" and "TABLE".
					nLength1 = ((Integer)obLengthOfColumns.elementAt(j)).intValue();
					nLength2 = strColumnName.length();
					if((j+1) < obLengthOfColumns.size())
						nLength2 = ((Integer)obLengthOfColumns.elementAt(j+1)).intValue();
					strTemp  = strColumnName.substring(nLength1, nLength2).trim();

					obArrayofColAttributes[j] = strTemp;
					strTemp = null;
				}

				// The List View added a record
				listView.AddRow(obArrayofColAttributes);
				obArrayofColAttributes = null;
			}
		}
		catch(SQLException e){
			CPfcWinApp.Trace("Exception: Loading list", 1);
		}
		
		// Widths are recalculated even after a SQL error, so rows added before it still display
		// correctly.
		listView.RecalcColumnsWidth();
	}
	
	public synchronized int SaveList(CPfcListView listView, String strFilePath)
	{
		int nReturn = 0;
		CPfcWinApp app = CPfcWinApp.AfxGetApp();

		CPfcFileDialog obFileDialog = new CPfcFileDialog(2, null, app, 
			20006);	

		// Only a result of 1 from the dialog leads to a save; otherwise, or with no file chosen,
		// -1 is returned and the save's own result is returned on success.
		nReturn = obFileDialog.DoModal();
		File obFile = null;
		if(nReturn == 1)
		{
			obFile = obFileDialog.GetSelectedFile();
			if(obFile != null)
			{
				Cursor	cursor 
					= app.getCursor();

				app.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
				nReturn = listView.SaveAs(obFile, strFilePath);
				obFile = null;

				app.setCursor(cursor);
			}
			else
				nReturn = -1;
		}
		else
			nReturn = -1;

		return nReturn;
	}
	
	public synchronized int SaveList(CPfcTextEditor listView)
	{
		int nReturn = 0;
		nReturn = listView.OnFileSave(true);
		return nReturn;
	}

	public synchronized int PrintList(CPfcListView listView)
	{
		int nReturn = -1;
		
		// Starts nothing and returns -1 while either a table or a text print is still running.
		if(CanPrint())
		{
			m_printTable = new CPfcPrintTable(GetTitle(), listView);
			m_printTable.AddPrintListner(this);
			nReturn = m_printTable.Print();
		}

		return nReturn;
	}
	
	public synchronized int PrintList(CPfcTextEditor listView)
	{
		int nReturn = -1;
		// The document is stored even when printing is refused.
		printDoc = GetQyeryDocument(listView);

		if(CanPrint())
		{
			m_printText = new CPfcPrintText(GetTitle(), printDoc);
			m_printText.AddPrintListner(this);
			nReturn = m_printText.Print();
		}
		
		return nReturn;
	}
	
	public int GetDocumentSize(Document document)
	{
		// A null document yields 0 through the caught exception.
		int nSize = 0;
		try{
			nSize = document.getLength();
		}catch(NullPointerException e){}

		return nSize;
	}
	
	public Document GetQyeryDocument(CPfcTextEditor listView)
	{
		return listView.getDocument();
	}

	public boolean CanPrint()
	{
		boolean bCanPrint = false;
		boolean bTable = false;
		boolean bText = false;
		
		// A job counts as idle when it was never created or has finished printing.
		if(m_printTable == null || m_printTable.IsPrinting() == false)
			bTable = true;

		if(m_printText == null || m_printText.IsPrinting() == false)
			bText = true;
		
		if(bTable == true && bText == true)
			bCanPrint = true;

		return bCanPrint;
	}
	
	// (CPfcPrintListner) Default implementations for the beginning of printing
	public void OnBeginPrinting(CPfcPrint source){}

	// (CPfcPrintListner) Default implementations for the end of printing
	public void OnEndPrinting(int status, CPfcPrint source){}
	
	public int EndDialog(int nResult)
	{
		CPfcWinApp.Trace("EndDialog() ... Begin", 15);
		int nReturn = 0;

		// While a print job runs, the dialog stays open and 0 is returned.
		if(CanPrint())
			nReturn = super.EndDialog(nResult);
		return nReturn;	
	}
	
	public void ReleaseObject()
	{
		if(m_printTable != null)
		{
			// Running print jobs are cancelled before the parent releases its own resources.
			m_printTable.CancelPrint();
			m_printTable = null;
		}
		
		if(m_printText != null)
		{
			m_printText.CancelPrint();
			m_printText = null;
		}

		super.ReleaseObject();
	}
	
	protected void finalize() throws Throwable
	{
		super.finalize();
	}

	CPfcPrintTable m_printTable = null;
	CPfcPrintText m_printText = null;
	CPfcTextEditor listView1 = null;
	Document printDoc = null;
}
