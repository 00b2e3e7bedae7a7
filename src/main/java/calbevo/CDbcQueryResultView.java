package calbevo;

import java.awt.Color;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Hashtable;
import java.util.NoSuchElementException;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.AbstractButton;
import javax.swing.BoxLayout;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.border.EtchedBorder;
import javax.swing.text.BadLocationException;
import javax.swing.text.JTextComponent;

class EditClearAction extends CPfcAction
{
	private final CDbcQueryResultView resultView;

	EditClearAction(CDbcQueryResultView view)
	{
		super("IDM_CLEARRESULTVIEW");
		resultView = view;
	}

	/** 
	 * 
	 * @param e event
	 * 
	 */
	public void actionPerformed(ActionEvent e)
	{
		resultView.Clear();
	}

	/** 
	 * 
	 * @param obj object to update
	 * 
	 */
	public void OnUpdateCommandUI(AbstractButton obj)
	{
		// Clear is disabled while DisplayResults is filling the view.
		obj.setEnabled(!(resultView.m_bIsUpdating));
	}
}

class EditCutAction extends CPfcAction
{
	private final CDbcQueryResultView resultView;

	EditCutAction(CDbcQueryResultView view)
	{
		super("edit_cut");
		resultView = view;
	}

	/** 
	 * 
	 * @param e event
	 * 
	 */
	public void actionPerformed(ActionEvent e)
	{
	}

	/** 
	 * 
	 * @param obj object to update
	 * 
	 */
	public void OnUpdateCommandUI(AbstractButton obj)
	{
		obj.setEnabled(false);
	}
}

class EditPasteAction extends CPfcAction
{
	private final CDbcQueryResultView resultView;

	EditPasteAction(CDbcQueryResultView view)
	{
		super("edit_paste");
		resultView = view;
	}

	/** 
	 * 
	 * @param e event
	 * 
	 */
	public void actionPerformed(ActionEvent e)
	{
	}

	/** 
	 * 
	 * @param obj object to update
	 * 
	 */
	public void OnUpdateCommandUI(AbstractButton obj)
	{
		obj.setEnabled(false);
	}
}

class EditCopyAction extends CPfcAction
{
	/** text component */
	protected JTextComponent m_textComp;

	private final CDbcQueryResultView resultView;

	EditCopyAction(CDbcQueryResultView view, JTextComponent textComp)
	{
		super("edit_copy");
		resultView = view;
		m_textComp = null;
		m_textComp = textComp;
	}

	/** 
	 * 
	 * @param e event
	 * 
	 */
	public void actionPerformed(ActionEvent e)
	{
		if(m_textComp != null)
			m_textComp.copy();
	}

	/** 
	 * 
	 * @param obj object to update
	 * 
	 */
	public void OnUpdateCommandUI(AbstractButton obj)
	{
		boolean bEnable = false;
		// Copy is enabled only when the selection is non-empty.
		if(m_textComp != null && m_textComp.getSelectionStart() != m_textComp.getSelectionEnd())
			bEnable = true;

		obj.setEnabled(bEnable);
	}
}

/**
 * The CDbcQueryResultView class implements the query result view
 */
public class CDbcQueryResultView extends JPanel implements CPfcLVListner
{
	/** query result view type */
	public final static int VIEW_TYPE_NONE = 0;

	/** query result view type */
	public final static int VIEW_TYPE_RESULT = 1;

	/** query result view type */
	public final static int VIEW_TYPE_ERROR = 2;

	/** error icon in query result view */
	public final static String IDR_ERROR_ICON = "IDR_ERROR_ICON";

	/////////////////////////////////////////////////////////////////////////////
	//	

	/** Interface object */
	protected int m_nViewType;

	/** Interface object */
	protected JLabel m_ctrlMessage;

	/** Interface object */
	protected CPfcListView m_listView;

	/** Interface object */
	protected JScrollPane m_spListView;

	/** Counter*/
	protected int m_nRows;

	/** Interface object */
	protected JTextArea m_ctrlQuery;

	/** Interface object */
	protected JScrollPane m_spErrQuery;

	/** Interface object */
	protected JTextArea m_ctrlErrMessage;

	/** last file the result set was saved to (for save as) */
	protected File m_fileResultSet = null;

	/** output file base on the result view */
	protected CPfcLog m_fileOutput = null;

	/** text component mouse listener */
	protected CPfcTextCompMouseAdapter m_textMouseListner = new CPfcTextCompMouseAdapter(this);

	/** text component Key listener */
	protected CPfcKeyListener m_textKeyListener = new CPfcKeyListener();

	/** To clear the result view or not */
	protected boolean m_bIsUpdating = false;

	/////////////////////////////////////////////////////////////////////////////

	/**
	 * Class constructor
	 *
	 */
	public CDbcQueryResultView()
	{
		//	Set layout for the results view
		setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
		setBorder(new EtchedBorder(EtchedBorder.RAISED));

		m_nViewType = VIEW_TYPE_NONE;
		m_ctrlMessage = new JLabel();

		//	list view style flags
		long lFlags = 432L;

		if (CPfcWinApp.AfxIsBatchMode())
			lFlags |= 0x40L;	//	extra style flag in batch mode

		//	Instantiate the list view
		m_listView = new CPfcListView(lFlags);
		m_spListView = new JScrollPane(m_listView);

		//	Add listener to the list control
		m_listView.AddLVListner(this);

		//	Instantiate the SQL query
		m_ctrlQuery = new JTextArea();
		m_ctrlQuery.setEditable(false);

		m_ctrlErrMessage = new JTextArea();

		//	Word wrap the message
		m_ctrlErrMessage.setLineWrap(true);
		m_ctrlErrMessage.setWrapStyleWord(true);

		//	Set attributes to the error message
		Font font = m_ctrlErrMessage.getFont();
		Font newFont = new Font(font.getFontName(), Font.BOLD, 16);
		m_ctrlErrMessage.setFont(newFont);
		m_ctrlErrMessage.setBorder(new EtchedBorder(EtchedBorder.RAISED));
		m_ctrlErrMessage.setBackground(Color.lightGray);
		m_ctrlErrMessage.setForeground(Color.red);
		m_ctrlErrMessage.setEditable(false);

		//	set listeners
		m_ctrlQuery.addMouseListener(m_textMouseListner);
		m_ctrlQuery.addKeyListener(m_textKeyListener);
		m_ctrlErrMessage.addMouseListener(m_textMouseListner);

	}

	/////////////////////////////////////////////////////////////////////////////
	//	Accessor

	/**
	 * Returns the result vie only if the view type is result view
	 *
	 * @return result list view
	 */
	public CPfcListView GetResultView()
	{
		CPfcListView listView = null;

		// Returns null unless the view currently shows a result set.
		if (m_nViewType == VIEW_TYPE_RESULT)
			listView = m_listView;

		return listView;
	}

	/**
	 * Set the output file without UI. All the result sets should be written to
	 * that file.
	 *
	 * @param sFileName : the output file name
	 * @param bAppend : flag to append or not.
	 * @return true if the output file could be opened
	 */
	public boolean SetOutputFile(String sFileName, boolean bAppend)
	{
		String sTmp = null;
		boolean bFlag = false;

		//	check input parameter
		if (sFileName == null || sFileName.length() <= 0)
			return bFlag;

		//	instantiate the output file
		m_fileOutput = new CPfcLog(sFileName, bAppend, false);
		// On failure the log is released and the field cleared, so IsOutputToFile stays false.
		if (m_fileOutput.Open() == false)
		{
			m_fileOutput.ReleaseObject();
			m_fileOutput = null;
		}
		else
		{
			bFlag = true;

			//	Set the horizontal and vertical alignment of the label
			m_ctrlMessage.setAlignmentX(0.5f);
			// In file-output mode the view shows only the label and the text area, which holds
			// resource 8010 followed by the file path. The panel methods never remove these two
			// components.
			add(m_ctrlMessage);

			m_ctrlErrMessage.setAlignmentY(0.5f);
			add(m_ctrlErrMessage);

			sTmp = CPfcWinApp.GetResourceString(8010);
			sTmp += m_fileOutput.GetFilenameWithPath();
			m_ctrlErrMessage.setText(sTmp);

			updateUI();
		}
		return bFlag;
	}

	/**
	 * Returns true if the results view output is set to a file instead of the GUI
	 *
	 * @return result view to file or not
	 */
	public boolean IsOutputToFile()
	{
		return (m_fileOutput != null);
	}

	/////////////////////////////////////////////////////////////////////////////
	//	Operation

	/**
	 * save the result set to a file
	 *
	 * @return -1 if error, 0 if saved ok
	 */
	public int SaveResultSet()
	{
		int nResult = -1;

		CPfcWinApp.Trace("CDbcQueryResultView::SaveResultSet() ... Begin", 10);

		//	check the type
		if (m_nViewType != VIEW_TYPE_RESULT)
		{
			CPfcWinApp.Trace("\tError !!!, not in resultset view mode", 10);
			return nResult;
		}

		//	get the last output path and file name 
		File file = null;
		file = m_fileResultSet;

		String sTmp = null;
		String sFilter = null;

		//	Ask the user for the file to save to
		CPfcWinApp pApp = (CPfcWinApp)CPfcWinApp.AfxGetApp();
		
		sTmp = CPfcWinApp.GetResourceString("IDS_RESULTSET");
		// The last file saved successfully is the dialog's starting point.
		CPfcFileDialog dlgFile = new CPfcFileDialog(2, m_fileResultSet, pApp);
		sFilter = CPfcWinApp.GetResourceString(20004);
		dlgFile.setTitle(CPfcWinApp.GetResourceString(20005));
		dlgFile.SetFileExtension(sFilter);

		if (dlgFile.DoModal() == 1)
		{
			//	get the output file
			file = dlgFile.GetSelectedFile();

			if (file == null)
			{
				CPfcWinApp.Trace("\t No file selection", 10);
				return nResult;
			}

			CPfcWinApp.Trace("\t Saving to file ...", 10);

			//	call save as
			nResult = m_listView.SaveAs(file, sTmp);
			// The file is remembered only when SaveAs returns 0; any other result is returned to
			// the caller.
			if (nResult == 0)
				m_fileResultSet = file;
		}
		else
			CPfcWinApp.Trace("\t No file selection", 10);

		return nResult;
	}

	/**
	 * Displays query results in the view
	 *
	 * @param pDbcConnect the database connection where this query will run
	 * @param pStatement the query to execute
	 * @param pQuery the SQL query
	 * @param bIsResultSet true refers that the query would generate a result set
	 */
	public void DisplayResults(CDbcConnection pDbcConnect, Statement pStatement, CDbcQueryScript pQuery, boolean bIsResultSet)
	{
		//	flag to notify that the view will be updated
		m_bIsUpdating = true;
		
		//	adjust the panel
		AddResultPanel();

		//	get the information from the SQL statement and add them in the view
		ProcessQueryResult(pDbcConnect, pStatement, pQuery, bIsResultSet);
		
		//	back to normal mode, the view is completed
		m_bIsUpdating = false;
	}

	/**
	 * Clears the view
	 *
	 */
	public void Clear()
	{
		//	lets cleanof the display panel
		switch(m_nViewType)
		{
		case VIEW_TYPE_RESULT:

			//	result view
			RemoveResultPanel();
			updateUI();

			CPfcWinApp pApp = (CPfcWinApp)CPfcWinApp.AfxGetApp();
			pApp.UpdateStatus();

			break;

		case VIEW_TYPE_ERROR:

			//	error view to get a cleaner display
			RemoveErrorPanel();
			updateUI();

			break;
		default:
			break;
		}
	}

	/**
	 * Displays an error in the view
	 *
	 * @param pDbcConnect the database connection where the query was executed
	 * @param pQuery the SQL query
	 * @param sError the error message
	 */
	public void DisplayError(CDbcConnection pDbcConnect, CDbcQueryScript pQuery, String sError)
	{
		//	add the view
		AddErrorPanel();

		//	set text to the error message and done
		ProcessErrorMessage(pDbcConnect, pQuery, sError);
	}

	/////////////////////////////////////////////////////////////////////////////
	//	CPfcLVListner 	interface

	public void OnLVSelChange(CPfcListView listView, int nIndex, int nSubIndex)
	{
	}

	public void OnLVLButtonDblClk(CPfcListView listView, int nIndex, int nSubIndex)
	{
	}

	public void OnLVRButtonClk(CPfcListView listView, int x, int y)
	{
		//	get the menu from the resources
		CPfcWinApp pApp = (CPfcWinApp)CPfcWinApp.AfxGetApp();
		 
		 Hashtable hashtableForClearResultView =new Hashtable();
         // Actions are looked up by command id; the key matches the id the action was built with.
         hashtableForClearResultView.put("IDM_CLEARRESULTVIEW", new EditClearAction(this));
         CPfcPopupMenu popup = new CPfcPopupMenu("IDR_QUERYRESULT_POPUP",
        		 pApp.GetResource(),
        		 hashtableForClearResultView);
         popup.show(listView, x, y);
          
         hashtableForClearResultView = null;
         popup = null;
	}

	public void OnLVEnterKey(CPfcListView listView, int nIndex, int nSubIndex)
	{
	}

	/////////////////////////////////////////////////////////////////////////////
	//	CObject

	/**	Release all resources of this object */
	public void ReleaseObject()
	{
		CPfcWinApp.Trace("CDbcQueryResultView::ReleaseObject() ... Begin", 10);

		//	delete the result set
		Clear();

		// Clear leaves the file-output components in place, so they are removed here. m_fileOutput
		// is released last, so IsOutputToFile still holds at this point.
		if (IsOutputToFile())
		{
			remove(m_ctrlMessage);
			remove(m_ctrlErrMessage);
		}

		removeNotify();

		removeAll();

		setLayout(null);
		setBorder(null);

		m_ctrlMessage = null;

		if (m_listView != null)
			m_listView.ReleaseObject();

		m_listView = null;

		if (m_spListView != null)
			m_spListView.setViewportView(null);

		m_spListView = null;

		// The text areas are cleared only inside this check.
		if (m_textMouseListner != null)
		{
			m_ctrlQuery.removeMouseListener(m_textMouseListner);
			m_ctrlErrMessage.removeMouseListener(m_textMouseListner);

			m_ctrlQuery = null;
			m_spErrQuery = null;
			m_ctrlErrMessage = null;
			m_textMouseListner = null;
		}
		m_fileResultSet = null;

		if (m_fileOutput != null)
		{
			m_fileOutput.ReleaseObject();
			m_fileOutput = null;
		}
	}

	/**	Object's destruction */
	protected void finalize() throws Throwable
	{
		ReleaseObject();

		super.finalize();
	}

	/////////////////////////////////////////////////////////////////////////////
	//	Implementation

	//var for line number
	protected int m_LineNumber = 0;

	//var for selected text
	protected String SelText = null;

	/** Offeset of the query in the editor */
	protected int StartOffset = 0;

	/**
	 * Processes error messages
	 *
	 * @param pDbcConnect connection where the error occured
	 * @param pQuery the SQL query execute at the time of the error
	 * @param sError the error message return
	 */
	protected void ProcessErrorMessage(CDbcConnection pDbcConnect, CDbcQueryScript pQuery, String sError)
	{
		String sHeaderInfo = pDbcConnect.GetName() + "\n";
		String sQuery = null;

		if (pQuery != null)
		{
			sQuery = pQuery.GetScript();
			sHeaderInfo += sQuery;

			// When pQuery is null, StartOffset keeps the value from the previous error.
			StartOffset = pQuery.GetStartOffset();
		}

		//	Traces the error message plus the query
		CPfcWinApp.Trace(sError, -1);
		CPfcWinApp.Trace(sHeaderInfo, -1);

		if (IsOutputToFile())
		{
			m_fileOutput.Open();
			m_fileOutput.Write(CPfcResource.AfxGetLineSeparator() +  (sQuery != null ? sQuery : ""));

			m_fileOutput.Write(sError);

			m_fileOutput.Close();
		}
		else
		{
			m_ctrlErrMessage.setText(sError);
			m_ctrlQuery.setText(sHeaderInfo);
		}

		//	Extract the Line number from the SQL error message:
		int nIndex			= sError.indexOf("line");
		int nIndex1			= sError.indexOf("'", 0);
		//	The end of the final closing quote could be anything after the opening quote (+1)
		int nClosingQuote	= nIndex1;
		int nLen			= sError.length();

		if(nIndex != -1)
		{
			try
			{
				int nIndexSp = sError.indexOf(" ", nIndex + 5);
				if(nIndexSp == -1)
					nIndexSp = nLen;
				
				String s = sError.substring(nIndex + 5, nIndexSp);
				m_LineNumber = Integer.parseInt(s);
			}
			catch(StringIndexOutOfBoundsException ex)
			{
			}
			catch(IllegalArgumentException ex1)
			{
			}
			catch(NullPointerException ex2)
			{
			}
		}
		else if(nIndex1 != -1 )
		{
			//	Now, get the string token between the two quotes. That's
			//	the search string for processTextArea
			try
			{
				// With no second quote, indexOf returns -1 and substring throws; the exception is
				// caught below. For "bad name 'Foo' used" the search word is "foo".
				nClosingQuote = sError.indexOf( "'", nIndex1 + 1);
				m_LineNumber = processTextArea(sHeaderInfo, 
								sError.substring(nIndex1+1, 
											nClosingQuote).toLowerCase());
			}
			catch ( NumberFormatException e )
			{
			}
			catch ( StringIndexOutOfBoundsException e1 )
			{
			}
		}
		else
		{
			if(((sError.indexOf("23007")) != -1) ||  ((sError.indexOf("13011")) != -1))

				m_LineNumber = 1;
			else
				m_LineNumber = 0;
		}

		//	Highlight the line given by the error message
		try
		{
			m_ctrlQuery.select(	m_ctrlQuery.getLineStartOffset(m_LineNumber),
								m_ctrlQuery.getLineEndOffset(m_LineNumber));
			
			m_ctrlQuery.requestFocus();
		}
		catch ( BadLocationException e )
		{
		}
	}

	/**
	 * Finds the line of the query text area containing the searched word
	 *
	 * @param sHeaderInfo the text shown in the query text area
	 * @param sToSearch the word to search
	 * @return the line number found
	 */
	public int processTextArea(String sHeaderInfo, String sToSearch)
	{
		//	separators
		String QUOTE_DELIM = ";";

		//	to store the lines
		String cRow			= null;
		String sTmp			= null;
		StringTokenizer st	= null;
		boolean bFound		= false;
		int nLine1			= 0;
		int nLine2			= 0;
		
		try
		{
			//	scan each line
			for ( int i = 0; i < m_ctrlQuery.getLineCount(); i++ )
			{
				// Offsets come from m_ctrlQuery but are applied to sHeaderInfo, so both must hold
				// the same text. ProcessErrorMessage arranges this when output goes to the GUI.
				nLine1 = m_ctrlQuery.getLineStartOffset(i);
				nLine2 = m_ctrlQuery.getLineEndOffset(i);
				cRow = null;

				//	get the line itself
				if (i != m_ctrlQuery.getLineCount() - 1)
					cRow = sHeaderInfo.substring(nLine1, nLine2);
				else
					cRow = sHeaderInfo.substring(nLine1, nLine2 - 1);

				// A token matches if it is the word alone, the word followed by ";" or a double
				// quote, or the word preceded by "{". compareTo is case-sensitive and the caller
				// lowercases the word, so only lower-case tokens match.
				sTmp = sToSearch.concat(QUOTE_DELIM);					
				String sTmp2 = new String(sToSearch.concat("\""));
				String sTmp3 = new String("{" + sToSearch);
				st = null;

				//	search the word
				st = new StringTokenizer(cRow);
				while (st.hasMoreTokens())
				{
					try
					{
						String sToken = st.nextToken();

						//	match the string
						if (	sTmp.compareTo(sToken) == 0 ||
								sTmp2.compareTo(sToken) == 0 ||
								sToSearch.compareTo(sToken) == 0 ||
								sTmp3.compareTo(sToken) == 0 )
						{
							// The first matching line wins. With no match, the method returns
							// m_LineNumber unchanged.
							m_LineNumber = i;
							bFound = true;
							break;
						}
					}
					catch (NoSuchElementException e1)
					{
					}
					catch (NullPointerException e2)
					{
					}
				}
				if (bFound)
					break;
			}
		}
		catch (BadLocationException e){}
		catch (StringIndexOutOfBoundsException e1){}
		catch (NullPointerException e2){}
		catch (Exception e){}
		
		return m_LineNumber;
	}

	/**
	 * Processes the result of an SQL query
	 *
	 * @param pDbcConnect the database connection where the query was executed
	 * @param pStatement the query executed
	 * @param pQuery the SQL query
	 * @param bIsResultSet true refers that the query would generate a result set
	 */
	protected void ProcessQueryResult(CDbcConnection pDbcConnect, Statement pStatement, CDbcQueryScript pQuery, boolean bIsResultSet)
	{
		ResultSet pResultSet = null;
		boolean bRet = true;
		int nRet = 0;
		String sHeaderInfo = null;
		String sTmp = null;
		
		try
		{
			// This follows the JDBC multi-result protocol: getMoreResults returns true for a
			// result set and false for an update count, and an update count of -1 ends the loop.
			// IsThreadAlive is checked before each result, so a stopped thread ends the loop
			// early.
			while ( bRet && pDbcConnect.IsThreadAlive(true) )
			{
				if(bIsResultSet)
				{
					if ((pResultSet = pStatement.getResultSet()) != null)
					{
						// Each result set resets the list view, so when there are several only the
						// last one stays displayed.
						UpdateQueryResultView(pDbcConnect, pQuery, pResultSet);
						
						if (pQuery != null)
						{
							sHeaderInfo	= pQuery.GetScript();
							m_listView.setToolTipText(sHeaderInfo);
						}
						pResultSet.close();
						pResultSet = null;
					}
				}
				else
				{
					//	Display number of rows affected
					if ((nRet = pStatement.getUpdateCount()) != -1)
					{
						//	reset the table
						m_listView.ResetTable();
			
						// The message is resource 8003 followed by the count, then the execution
						// time. It is shown in the label, written to the log, written to the
						// output file in file-output mode, and traced.
						sHeaderInfo	= CPfcWinApp.GetResourceString(8003);
						sTmp		= sHeaderInfo + nRet;
						CPfcWinApp.Trace(nRet + " Row(s) affected", 10);

						String sScript = (pQuery != null) ? pQuery.GetScript() : "";
						sHeaderInfo = sTmp + ". " + CPfcWinApp.GetResourceString(8008) + " = ";
						if (pQuery != null)
							sHeaderInfo += pQuery.ComputeExecuteTime() + " " + CPfcWinApp.GetResourceString(8009);
						
						//	show the result in the message label
						m_ctrlMessage.setText(sHeaderInfo);

						//	Add comments and report to the log
						CPfcWinApp.AfxWriteToLog(CPfcResource.AfxGetLineSeparator() + sScript + CPfcResource.AfxGetLineSeparator() +
												CDbcQueryScriptManager.EDITOR_COMMENTS_TOKEN[0] +
												sHeaderInfo);

				        if (IsOutputToFile())
				        {
					        //	Save the relevant information to the file
					        m_fileOutput.Open();								
							// The file is opened and closed around each statement's writes, so it
							// is not held open between statements.
							m_fileOutput.Write(CPfcResource.AfxGetLineSeparator() + sScript);
							m_fileOutput.Write(sHeaderInfo);
							m_fileOutput.Close();
					    }
						
						//	trace the result as well
						CPfcWinApp.Trace(sHeaderInfo, -1);
					}
					else
					{
						bRet = false;
						break;
					}
				}
				// The loop also advances when getResultSet returns null, so an empty result slot
				// does not stall it.
				if (bRet)
					bIsResultSet = pStatement.getMoreResults();
			}
		}
		catch (SQLException e)
		{
			sTmp = "";
			
			if (pQuery != null)
				sTmp = pQuery.GetScript();

			CPfcWinApp.Trace("Unable to execute query statement = " + sTmp, 1);

			CDbcConsoleApp.DisplayMessageBox(e, sTmp);
		}

		//	clean resources
		System.gc();
	}

	/**
	 * Updates the results view from a result set
	 *
	 * @param pDbcConnect the database connection where the query was executed plus some options
	 * @param pQuery the SQL query
	 * @param pResultSet  the result set to parse
	 */
	protected boolean UpdateQueryResultView(	CDbcConnection pDbcConnect,
												CDbcQueryScript pQuery,
												ResultSet pResultSet)
	{
		boolean bResult = false;
		
		if (m_listView == null || pResultSet == null)
			return bResult;
			
		//	reset the table
		m_listView.ResetTable();
	
		String sRows = CPfcWinApp.GetResourceString(8002);
		
		try
		{
			//	create the query metadata
			ResultSetMetaData pMetaData = pResultSet.getMetaData();
			bResult = true;

			//	create the column info vector
			Vector vColumnInfo = CPfcRsColumnInfo.GetColumnsInfo(pMetaData);

			//	create the column set
			int nColumns = pMetaData.getColumnCount();
			// JDBC columns are 1-based while vColumnInfo is 0-based, hence i - 1.
			for(int i = 1; i <= nColumns; ++i)
			{
				String sColumnName = pMetaData.getColumnLabel(i);
				String sTmp = ((CPfcRsColumnInfo)vColumnInfo.elementAt(i - 1)).FormatData();
				m_listView.AddColumn(sColumnName, sTmp);

				sColumnName = null;
				sTmp = null;
			}

			//	instantiate the table
			Object[] row = new Object[nColumns];
			m_nRows = 0;
			m_ctrlMessage.setText(sRows + m_nRows);

			//	add each row
			int nRowToFetch = pDbcConnect.GetMaxRowsFetch();
			// Fetching stops at GetMaxRowsFetch rows, when the set is exhausted, or when the
			// connection thread stops. The count label is updated after every row.
			while(	m_nRows < nRowToFetch &&
					pResultSet.next() && pDbcConnect.IsThreadAlive(true))
			{
				// The same row array is refilled for each row. Every slot is overwritten, so no
				// value carries over from the previous row. SQL NULL is shown as the text "NULL".
				for(int i = 1; i <= nColumns; i++)
				{
					Object OValue = ((CPfcRsColumnInfo)vColumnInfo.elementAt(i - 1)).FetchData(pResultSet);
					if (OValue != null)
						row[i - 1] = OValue;
					else
						row[i - 1] = new String("NULL");

					OValue = null;
				}
				m_nRows++;
				String sMsg = sRows + m_nRows;
				m_ctrlMessage.setText(sMsg);
				sMsg = null;

				// On failure a message box is shown and fetching stops, keeping the rows added so
				// far.
				if(m_listView.AddRow(row) == false)
				{
					//	a problem has been encountered, stop
					//	adding
					CPfcWinApp.AfxMessageBox(CPfcWinApp.GetResourceString(5004),
											0, -1);
					break;
				}
			}
			CPfcRsColumnInfo.ReleaseVector(vColumnInfo);
			vColumnInfo = null;

			//	update the message
			sRows = sRows + m_nRows;
			sRows += ". ";

			// Once the cap is reached, one extra next() tells whether rows were left out; only
			// then is resource 8013 appended. A stop caused by AddRow leaves m_nRows below the
			// cap, so no such note is added. Example: with a cap of 100 and 150 rows, 100 rows are
			// shown plus the note.
			if(m_nRows >= nRowToFetch && pResultSet.next())
			{
				String sMsg = CPfcWinApp.GetResourceString(8013);
				sRows += (sMsg + ". ");
			}
			String sScript = (pQuery != null) ? pQuery.GetScript() : "";
			sRows += CPfcWinApp.GetResourceString(8008) + " = ";
			if (pQuery != null)
				sRows += pQuery.ComputeExecuteTime() + " " + CPfcWinApp.GetResourceString(8009);
			CPfcWinApp.Trace(sRows, -1);
			
			//	update the query result view
			m_ctrlMessage.setText(sRows);

			//	add columns width
			m_listView.RecalcColumnsWidth();
			
			//	Add comments and report to the log
			CPfcWinApp.AfxWriteToLog(CPfcResource.AfxGetLineSeparator() + sScript + CPfcResource.AfxGetLineSeparator() +
									CDbcQueryScriptManager.EDITOR_COMMENTS_TOKEN[0] +
									sRows);

	        // The result is also written out in batch mode, not only in file-output mode.
	        if (IsOutputToFile() || CPfcWinApp.AfxIsBatchMode())
	            //	Save the relevant information to the file
	            m_listView.SaveAs(m_fileOutput, CPfcResource.AfxGetLineSeparator() + sScript);
	
			pMetaData = null;
			row = null;
		}
		catch(OutOfMemoryError me)
		{
			// bResult stays true after running out of memory; only an SQLException makes it false.
			CPfcWinApp.AfxMessageBox(CPfcWinApp.GetResourceString(5004),
									 0, -1);
		}			
		catch(SQLException e)
		{
			bResult = false;
			CPfcWinApp.Trace("Unable to update the query result view", 1);

			//	something is wrong to stop
			CDbcConsoleApp.DisplayMessageBox(e, "");
			
			//	Update the table (if needed)
			m_listView.RecalcColumnsWidth();
		}
		// This also runs after either error, so row 0 is selected whatever was loaded.
		m_listView.SelectRow(0);
		return bResult;
	}

	/**
	 * Creates a results panel
	 *
	 */
	protected void AddResultPanel()
	{
		//	check if we are already containing a result panel or not
		if (m_nViewType == VIEW_TYPE_RESULT || IsOutputToFile())
			m_nViewType = VIEW_TYPE_RESULT;
		else
		{			
			//	remove previous view
			if(m_nViewType == VIEW_TYPE_ERROR)
				RemoveErrorPanel();

			//	set the view type
			m_nViewType = VIEW_TYPE_RESULT;

			//	reset the mesage
			m_ctrlMessage.setAlignmentX(0.5f);
			m_ctrlMessage.setText("");
			m_listView.ResetTable();

			// This branch runs only when output goes to the GUI. In file-output mode the
			// components added by SetOutputFile stay in place and only the type changes. The error
			// panel is removed before the type is set, because RemoveErrorPanel acts only while
			// the type is still VIEW_TYPE_ERROR.
			add(m_ctrlMessage);
			add(m_spListView);

			m_spListView.repaint();

			updateUI();
		}
	}

	/**
	 * Removes the current results panel
	 *
	 */
	protected void RemoveResultPanel()
	{
		//	check if we are containing a result panel or not
		if(m_nViewType == VIEW_TYPE_RESULT && IsOutputToFile() == false )
		{
			//	reset type and context
			m_nViewType = VIEW_TYPE_NONE;
			// In file-output mode nothing is removed, so Clear leaves the file-output layout in
			// place.
			m_ctrlMessage.setText("");

			//	delete resource
			remove(m_ctrlMessage);
			remove(m_spListView);

			//	Request to repaint the view
			updateUI();
		}
	}

	/**
	 * Creates an error panel
	 *
	 */
	protected void AddErrorPanel()
	{
		//	check if we are already containing a result panel or not
		if (m_nViewType == VIEW_TYPE_ERROR || IsOutputToFile())
			m_nViewType = VIEW_TYPE_ERROR;
		else
		{
			//	remove previous view
			if(m_nViewType == VIEW_TYPE_RESULT)
				RemoveResultPanel();

			//	set the view type
			m_nViewType = VIEW_TYPE_ERROR;

			m_ctrlErrMessage.setText("");
			m_ctrlErrMessage.setAlignmentY(0.5f);
			add(m_ctrlErrMessage);

			//	put the SQL query that generate the error
			m_ctrlQuery.setText("");
			// A new scroll pane wraps m_ctrlQuery each time, and RemoveErrorPanel removes it
			// through m_spErrQuery. The result panel must be removed before the type changes, for
			// the same reason as in AddResultPanel.
			m_spErrQuery = new JScrollPane(m_ctrlQuery);
			add(m_spErrQuery);

			//	request to repaint the view
			updateUI();
		}
	}

	/**
	 * Removes the current error panel
	 *
	 */
	protected void RemoveErrorPanel()
	{
		//	check if we are containing a result panel or not
		if (m_nViewType == VIEW_TYPE_ERROR && IsOutputToFile() == false)
		{
			//	reset type and context
			m_nViewType = VIEW_TYPE_NONE;
			m_ctrlErrMessage.setText("");
			m_ctrlQuery.setText("");
			
			//	delete resource
			remove(m_spErrQuery);
			remove(m_ctrlErrMessage);
			
			//	Request to repaint the view
			updateUI();
		}
	}

	/**
	 * Returns the view type
	 *
	 * @return type of the view
	 */
	public int GetViewType()
	{
		return m_nViewType;
	}

	/**
	 * Highlight the text in the query editor
	 * found at the specified line
	 * @param SelText the text to highlight
	 * @param m_LineNumber the line of the query where the text is
	 */
	public void HighlightQueryEditor(String SelText, int m_LineNumber)
	{
		int nIndex = -1;
		int nTmp1 = 0;

		CDbcQueryWnd pQueryWnd = null;
		CPfcTextEditor pQueryEditor = null;

		CDbcConsoleApp pApp = CDbcConsoleApp.AfxDbcGetApp();
		pQueryWnd = pApp.GetActiveQueryWnd();
		if (pQueryWnd != null)
			pQueryEditor = pQueryWnd.GetEditor();
		else
			return;

		String da = pQueryEditor.getText().trim();
		String da1 = SelText.trim();

		// make m_LineNumber 0-based
		m_LineNumber -= 1;

		if (m_LineNumber > 0)
		{
			try
			{
				nTmp1 = pQueryEditor.getLineStartOffset(pQueryEditor.getLineOfOffset(StartOffset)+m_LineNumber);
			}
			catch ( BadLocationException e )
			{
				nTmp1 = 0;
			}
		}
		else
		{
			nTmp1 = StartOffset;
		}

		try
		{
			//	hightlight in the window
			nIndex = da.indexOf(da1, nTmp1);
		}
		catch(NullPointerException e){}
		catch(StringIndexOutOfBoundsException e1){}
		
		int nLen = da1.length();

		if (nIndex != -1 )
		{
			try
			{
				pQueryEditor.setCaretPosition(nIndex);
				if (da1.charAt(da1.length() - 1) == '\n')
					pQueryEditor.select(nIndex, (nIndex + nLen) - 1);
				else
					pQueryEditor.select(nIndex, nIndex + nLen);
			}
			catch(IllegalArgumentException e){}
			catch(StringIndexOutOfBoundsException e1){}
				
		}
		else
		{
				try
				{
					// Without a match, the caret goes just after the search start. A position past
					// the end is ignored.
					pQueryEditor.setCaretPosition(nTmp1+1);
				}
				catch(IllegalArgumentException e)
				{
				}
		}
		pQueryEditor.requestFocus();
	}

	/////////////////////////////////////////////////////////////////////////////
	//	implementation of a text component Key listener  

	class CPfcKeyListener implements KeyListener
	{
		public CPfcKeyListener()
		{
		}
			 
		public void keyPressed(KeyEvent e)
		{
			CPfcWinApp.Trace("keyPressed() ... Begin = " + e.isActionKey(), 10);
			
			switch (e.getKeyCode())
			{
			    case KeyEvent.VK_ENTER:
				  // Enter is consumed and moves to the error line in the query editor, the same as
				  // a double click.
				  e.consume();
				  try
				  {
					  m_ctrlQuery.select(	m_ctrlQuery.getLineStartOffset(m_LineNumber),
										  m_ctrlQuery.getLineEndOffset(m_LineNumber));
					}
					catch ( BadLocationException ignored ) {}
					
					String sSelText = m_ctrlQuery.getSelectedText();

					if (sSelText != null)
						HighlightQueryEditor(sSelText, m_LineNumber);
					break;				
			    case KeyEvent.VK_ESCAPE:
				  e.consume();		
				  CDbcConsoleApp pApp = CDbcConsoleApp.AfxDbcGetApp();
				  pApp.GetActiveQueryWnd().GetEditor().requestFocus();
				  break;
			    default:
				  break;
			    }
		}
		
	    public void keyTyped(KeyEvent e)
	    {
	    	CPfcWinApp.Trace("keyReleased() ... Begin", 10);
			e.consume();		 	
	    }
				
		public void keyReleased(KeyEvent e)
		{
			CPfcWinApp.Trace("keyTyped() ... Begin", 10);
			e.consume();		
		}
	}

	/////////////////////////////////////////////////////////////////////////////
	//	implementation of a text component Mouse listener  

	static class CPfcTextCompMouseAdapter extends MouseAdapter
	{
		private final CDbcQueryResultView resultView;

		CPfcTextCompMouseAdapter(CDbcQueryResultView view)
		{
			resultView = view;
		}
		
		/**
		 * mouse pressed listener 
		 * @param e event
		 */
		public void mousePressed(MouseEvent e)
		{
		}

		/**
		 * mouse clicked listener 
		 * @param e event
		 */
		public void mouseClicked(MouseEvent e)
		{
			try
			{
				resultView.m_ctrlQuery.select(resultView.m_ctrlQuery.getLineStartOffset(resultView.m_LineNumber),
											resultView.m_ctrlQuery.getLineEndOffset(resultView.m_LineNumber));
			}
			catch (BadLocationException e1){}
		
			String SelText = resultView.m_ctrlQuery.getSelectedText();
			
			// Every click reselects the error line; only a double click moves to that line in the
			// query editor.
			if (e.getClickCount() == 2)
				resultView.HighlightQueryEditor(SelText, resultView.m_LineNumber);
		}
		
		/**
		 * Mouse released listener (for intercepting the pop up menu)
		 * @param e event
		 */
	    public void mouseReleased(MouseEvent e)
	    {
			// isMetaDown is true for the right mouse button, so only right-clicks open the menu.
			if (!e.isMetaDown())
				return;
			
			//	get the current application
			CPfcWinApp app = CPfcWinApp.AfxGetApp();
	
			 Hashtable hashtableForQueryResultErrorPopup  = new Hashtable();
			 
			 JTextComponent pComp = (JTextComponent)e.getComponent();
			 
			 hashtableForQueryResultErrorPopup.put("IDM_CLEARRESULTVIEW", new EditClearAction(resultView));

			 // Copy acts on the component that was clicked, either the query area or the error
			 // message area.
			 hashtableForQueryResultErrorPopup.put("edit_copy", new EditCopyAction(resultView, pComp));
			 hashtableForQueryResultErrorPopup.put("edit_cut", new EditCutAction(resultView));
			 hashtableForQueryResultErrorPopup.put("edit_paste", new EditPasteAction(resultView));
			 		      
			 CPfcPopupMenu popup = new CPfcPopupMenu("IDR_QUERYRESULTERROR_POPUP", app.GetResource(), hashtableForQueryResultErrorPopup);
			 popup.show(pComp, e.getX(), e.getY());
			 
			//	no more use of these objects
			hashtableForQueryResultErrorPopup = null;
			pComp = null;
		}
	}

}
