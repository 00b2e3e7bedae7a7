package calbevo;

import java.awt.Color;
import java.awt.Insets;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;
import java.sql.Statement;

import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;

/**
 * Query window will have text window and result set display area
 */

public class CDbcQueryWnd extends CPfcMDIChildWnd
{
   public static final int SQL_EXECUTEMODE_SINGLE  = 1;
   public static final int SQL_EXECUTEMODE_SELECTION  = 2;   
   public static final int SQL_EXECUTEMODE_ALL = 3;
   public static final int SQL_EXECUTEMODE_BATCH=4;
   public static final int SQL_EXECUTEMODE_LINE=5;
   
   public static final String IDR_QUERY_POPUP = "IDR_QUERY_POPUP";
   public static final String IDR_QUERY = "IDR_QUERY";
   
   /**
    *  Constructor
    */
   public CDbcQueryWnd(CDbcConnection dbConnection)
   {
      //Title of the window will be same as title of connection
      super(dbConnection.GetName(), 15);

      //create the notifier for the connection
      m_dbNotifier = new CDbcDatabaseNotify();
      
      //Set the notifier for the particular connection
      dbConnection.SetNotifier(2, m_dbNotifier);

      //Create the control to print the result set
      m_resultsView = new CDbcQueryResultView();

      //construct split pane
      m_splitPane = new JSplitPane(JSplitPane.VERTICAL_SPLIT, true);
      
      m_htAdminCommands = new CDbcAdminCommands("IDR_ADMINCOMMAND_LIST");
      
      //initailize the query editor
      m_queryEditor = new CPfcTextEditor();
      
      JScrollPane jspEditorPane = new JScrollPane(m_queryEditor);
      
      //Remove the standard keys
      m_queryEditor.UnregisterStandardKeys();
      
      //set split pane
      m_splitPane.setTopComponent( jspEditorPane );
      m_splitPane.setBottomComponent( m_resultsView );
      
      //disable the one touch expand buttons
      m_splitPane.setOneTouchExpandable( false );
      
      //set default divider location
      m_splitPane.setDividerLocation( 150 );
      
      //Set size for the divider
      m_splitPane.setDividerSize(3);

      //Set the location
      m_splitPane.setLocation(0,0);

      //enable continuous layout
      m_splitPane.setContinuousLayout(true);

      //Add split pane to the child window
      getLayeredPane().add( m_splitPane );
      
      //Set connection to the query window
      SetDBConnection(dbConnection);
      
      ImageIcon imageIcon = CPfcWinApp.AfxGetResource().LoadIcon(IDR_QUERY+"Image");
      
      if(imageIcon != null)
          setFrameIcon(imageIcon);

      //create mouse listener and set in editor
      m_mouseAdapter = new CDbcQueryMouseAdapter(this);

      //Add mouse listener
      m_queryEditor.addMouseListener( m_mouseAdapter );
      
      setBackground(Color.lightGray);
      
      //check for the commandline arguments if any
      ProcessCmdArguments();
   }//public CDbcQueryWnd(CDbcConnection dbConnection)

   /**
    * Finds out whether the connection is executing a query
    * @return true if yes
    */
   public boolean IsExecutingQuery()
   {
      boolean bIsExecuting = false;
      
      if(m_dbConnection != null)
      {
         bIsExecuting = m_dbConnection.IsExecutingQuery();
      }
      
      return bIsExecuting;
      
   }//public boolean IsExecutingQuery()

   /**
    *  Cancel the query execution
    */
   public boolean CancelQueryExecution()
   {
      boolean bCancel = false;
      
      if(m_dbConnection != null)
      {
         bCancel = m_dbConnection.CancelQueryExecution();
      }
      
      return bCancel;
   }//public boolean CancelQueryExecution()

   /**
    *  Commit the query execution
    */
   public boolean CommitQueryExecution()
   {
      boolean bCommit = false;
      
      if(m_dbConnection != null)
      {
         bCommit = m_dbConnection.CommitQueryExecution();
      }
      
      return bCommit;
   }//public boolean CommitQueryExecution()
   
   /*----------------------------------------------------------------------------------------------
      NAME           : OnResize
      DESCRIPTION    : Set the size of JSplitPane
      PARAMETERS     : Width and height of MDI parent client window
      SIDE EFFECTS   : NONE
      PROCESS        : Set width and height of the split pane.
      SPECIAL NOTES  : None
   -------------------------------------------------------------------------------------------------*/
   public void OnResize(int nClientWidth, int nClientHeight)
   {
      super.OnResize(nClientWidth, nClientHeight);
      
      //Take it Insets
      Insets  insets           = getInsets();
      
      m_splitPane.setSize(nClientWidth - (insets.left + insets.right),
                          nClientHeight - (insets.bottom + insets.top + 24));
      
      m_splitPane.validate();
      
      return;
   }//public void OnResize(int nClientWidth, int nClientHeight)
   
   public boolean isContinuousLayout()
   {
      return true;
   }//public boolean isContinuousLayout()
   
   /*----------------------------------------------------------------------------------------------
      NAME           : GetSplitPane
      DESCRIPTION    : Get split pane
      PARAMETERS     : NONE
      SIDE EFFECTS   : NONE
      PROCESS        : Return split pane
      SPECIAL NOTES  : None
   -------------------------------------------------------------------------------------------------*/
   public JSplitPane GetSplitPane()
   {
      return m_splitPane;
   }//public JSplitPane GetSplitPane()
   
   int GetChildType()
   {
      return 1;
   }//int GetChildType()
   
   public Document GetQyeryDocument()
   {
      return m_queryEditor.getDocument();
   }//public Document GetQyeryDocument()
   
   public void OnActivate()
   {
      requestFocus();
   }//public void OnActivate()
   
   /*----------------------------------------------------------------------------------------------
      NAME           : OnClose
      DESCRIPTION    : Close query window and terminate the query executions
      PARAMETERS     : NONE
      SIDE EFFECTS   : NONE
      PROCESS        : Terminate the execution and release the window objects
      SPECIAL NOTES  : None
   -------------------------------------------------------------------------------------------------*/
   public boolean OnClose()
   {
   	boolean bOk;
   	CPfcWinApp.Trace("CDbcQueryWnd::OnClose() ... Begin",10);
   	//Deiconify it before closing...provide if Save Modified dialog appears
   	CDbcConsoleApp.AfxDbcGetApp().GetMDIFrame().DeIconify(this);
   	bOk = GetEditor().OnClose();
   	
   	if(bOk && m_dbConnection != null)
   	{
   		if(m_dbConnection.IsExecutingQuery())
   		{
   			CPfcWinApp.Trace("\t Terminating the execution ...",10);
   			
   			m_dbConnection.Terminate();
   		}
   		
   		//Release the ownership of the connection
   		m_dbConnection.SetQueryWindow(null);
   		
   		//Release the object
   		ReleaseObject();
   	}

   	return bOk;
   }//public boolean OnClose()
   
   /*----------------------------------------------------------------------------------------------
    NAME           : ProcessCmdArguments
    DESCRIPTION    : Process command line arguments
    PARAMETERS     : None
    SIDE EFFECTS   : NONE
    PROCESS        : Search for particular arguments like query file and out file
    SPECIAL NOTES  : None
   -------------------------------------------------------------------------------------------------*/
   public void ProcessCmdArguments()
   {
      String []strArgArray = m_dbConnection.GetCmdLineArguments();
      
      if(strArgArray == null ||
         strArgArray.length <= 0)
         return ;
      
      //variable declaration
      String strQueryFile  = null;
      String strOutFile    = null;
      int    nQueryType    = 0;
      boolean bAppend      = false;
      
      for(int nIndx=0; nIndx<strArgArray.length; nIndx++)
      {
         String strArg = strArgArray[nIndx];
         
         CPfcWinApp.Trace("strArg = "+strArg,20);
         
         //if length of the string is less than 2, then continue
         if(strArg == null || strArg.length() < 2)
            continue;
         
         //check for the option character
         switch(strArg.charAt(1))
         {
          case 'E':
          case 'e':
             //It is the query string                
             strQueryFile = strArg.substring(2);
             strArgArray[nIndx] = null;
            
             nQueryType   = 0;
             CPfcWinApp.Trace("strQueryFile = "+strQueryFile,20);
             
            break;
          case 'F':
          case 'f':
             //It is the file name                
             strQueryFile = strArg.substring(2);
             strArgArray[nIndx] = null;
             
             nQueryType   = 1;
             CPfcWinApp.Trace("strQueryFile = "+strQueryFile,20);
             
            break;

          case 'O':
          case 'o':
             //out file
             bAppend    = strArg.charAt(1) == 'O';
             strOutFile = strArg.substring(2);
             strArgArray[nIndx] = null;
             
             CPfcWinApp.Trace("strOutFile = "+strOutFile,20);
             
            break;
          
          case 'X':
          case 'x':
             strArgArray[nIndx] = null;
            
             m_bPrintResultSet = true;
            
            break;

         }//switch(strArg.charAt(1))
         
      }//for(int nIndx=0; nIndx<strArgArray.length; nIndx++)
         
      //Set for the output resultset
      m_resultsView.SetOutputFile(strOutFile, bAppend);
      
      //Proceed for execution
      if(strQueryFile != null && strQueryFile.length() > 0)
      {
         //variable declarations
         int nRetCode = 0;
         
         if(nQueryType != 0)
         {
            //It is file name
            nRetCode = OnOpenFile( strQueryFile );
         }
         else
         {
            //It is query string
            nRetCode = AppendSqlString( strQueryFile );
         }

         //Execute the query
         if(nRetCode == 0)
            nRetCode = OnExecuteSqlStatements(SQL_EXECUTEMODE_ALL);

         //Exit the S.C   
         if(nRetCode != 0 && CPfcWinApp.AfxIsBatchMode())
         {
            m_dbConnection.Close();
            
            CPfcWinApp.AfxExit();
            
            return;
            
         }//if(nRetCode != 0 && CPfcWinApp.AfxIsBatchMode())
            
      }//if(strQueryFile != null && strQueryFile.length() > 0)
      else if(CPfcWinApp.AfxIsBatchMode())
      {
         CPfcWinApp.Trace(CPfcWinApp.GetResourceString(8012),-1);
         
         m_dbConnection.Close();
         
         CPfcWinApp.AfxExit();
         
      }//else if(CPfcWinApp.AfxIsBatchMode())
   
   }//public void ProcessCmdArguments()
   
   /*----------------------------------------------------------------------------------------------
      NAME           : SetDBConnection
      DESCRIPTION    : Set database connection
      PARAMETERS     : Database connection
      SIDE EFFECTS   : NONE
      PROCESS        : Attach the connection to this window and set the title
      SPECIAL NOTES  : None
   -------------------------------------------------------------------------------------------------*/
   public void SetDBConnection(CDbcConnection dbConnection)
   {
      m_dbConnection = dbConnection;
      
      SetUserObject(m_dbConnection);
      
      if(m_dbConnection != null)
         m_dbConnection.SetQueryWindow(this);
      
      //set the title
      SetQueryWindowTitle();
      
   }//public void SetDBConnection(CDbcConnection dbConnection)
   
   public CDbcConnection GetDBConnection()
   {
      return m_dbConnection;
   }//public CDbcConnection GetDBConnection()
   
   /*----------------------------------------------------------------------------------------------
      NAME           : SetQueryWindowTitle
      DESCRIPTION    : Set Query Window title
      PARAMETERS     : None
      SIDE EFFECTS   : NONE
      PROCESS        : Build the title from connection name and file name
      SPECIAL NOTES  : None
   -------------------------------------------------------------------------------------------------*/
   public void SetQueryWindowTitle()
   {
      //variable declaration
      String strTitle  = null;
      
      strTitle  = CPfcWinApp.GetResourceString(15001);
      strTitle += " - ";
      
      if(m_dbConnection != null)
         strTitle += m_dbConnection.GetName();
      
      //Append the name of the attached file
      strTitle += " ["+m_queryEditor.GetFile().getName()+"]";
      
      setTitle(strTitle);
      updateUI();
      
         strTitle                                                  = null;      

   }//public void SetQueryWindowTitle()
   
   /*----------------------------------------------------------------------------------------------
      NAME           : GetQueryTextSize()
      DESCRIPTION    : Get query size
      PARAMETERS     : None
      SIDE EFFECTS   : NONE
      PROCESS        : Get the query text size from the editor
      SPECIAL NOTES  : None
   -------------------------------------------------------------------------------------------------*/
   public int GetQueryTextSize()
   {
      //variable declaration
      int nSize  = 0;
      
      nSize = m_queryEditor.GetQueryTextSize();
      
      return nSize;
      
   }//GetQueryTextSize()

   /*----------------------------------------------------------------------------------------------
      NAME           : AppendSqlString()
      DESCRIPTION    : Set to the query editor
      PARAMETERS     : SQL string
      SIDE EFFECTS   : NONE
      PROCESS        : Append the string to the query editor
      SPECIAL NOTES  : None
   -------------------------------------------------------------------------------------------------*/
   public int AppendSqlString(String strSql)
   {
      return m_queryEditor.AppendSqlString(strSql);
      
   }//AppendSqlString()
   
   /*----------------------------------------------------------------------------------------------
      NAME           : OnOpenFile
      DESCRIPTION    : Open a query file
      PARAMETERS     : None
      SIDE EFFECTS   : NONE
      PROCESS        : Open a file in the editor and set the title
      SPECIAL NOTES  : None
   -------------------------------------------------------------------------------------------------*/
   public int OnOpenFile()
   {
      //variable declaration
      int nRetCode = 0;
      
      nRetCode = m_queryEditor.OnOpenFile();
      
      if(nRetCode == 0)
         SetQueryWindowTitle();
      
      //Request focus
      requestFocus();
      m_queryEditor.requestFocus();
   
      return nRetCode;
      
   }//OnOpenFile
   
   /*----------------------------------------------------------------------------------------------
    NAME           : OnOpenFile
    DESCRIPTION    : Open a query file
    PARAMETERS     : File name
    SIDE EFFECTS   : NONE
    PROCESS        : Open the given file in the editor and set the title
    SPECIAL NOTES  : None
   -------------------------------------------------------------------------------------------------*/
   public int OnOpenFile(String strFileName)
   {
      //variable declaration
      int nRetCode = 0;
      
      File filName = new File(strFileName);
      nRetCode = m_queryEditor.OnOpenFile(filName);
      
      if(nRetCode == 0)
         SetQueryWindowTitle();
      
      //Request focus
      requestFocus();
      m_queryEditor.requestFocus();
   
      return nRetCode;
   
   }//OnOpenFile
   
   /*----------------------------------------------------------------------------------------------
      NAME           : OnNewFile
      DESCRIPTION    : Create a new query file
      PARAMETERS     : None
      SIDE EFFECTS   : NONE
      PROCESS        : Start a new file in the editor and set the title
      SPECIAL NOTES  : None
   -------------------------------------------------------------------------------------------------*/
   public int OnNewFile()
   {
      //variable declaration
      int nRetCode = 0;
      
      nRetCode = m_queryEditor.OnNewFile();
      
      if(nRetCode == 0)
         SetQueryWindowTitle();
      
      //Request focus
      requestFocus();
      m_queryEditor.requestFocus();
      
      return nRetCode;
      
   }//OnNewFile
   
   /*----------------------------------------------------------------------------------------------
      NAME           : OnSave
      DESCRIPTION    : Save Query window
      PARAMETERS     : None
      SIDE EFFECTS   : NONE
      PROCESS        : Save the query file
      SPECIAL NOTES  : None
   -------------------------------------------------------------------------------------------------*/
   public int OnSave()
   {
      return OnFileSave(false);
   }//OnSave
   
   /*----------------------------------------------------------------------------------------------
      NAME           : CanSave
      DESCRIPTION    : Check whether the query can be saved
      PARAMETERS     : None
      SIDE EFFECTS   : NONE
      PROCESS        : Check whether the document is modified
      SPECIAL NOTES  : None
   -------------------------------------------------------------------------------------------------*/
   public boolean CanSave()
   {
      //Check for status of the document and return true or false
      return GetEditor().IsDocumentModified();
       
   }//CanSave
   
   /*----------------------------------------------------------------------------------------------
      NAME           : OnFileSave
      DESCRIPTION    : Save a query
      PARAMETERS     : Save as flag
      SIDE EFFECTS   : NONE
      PROCESS        : Save the query file and set the title
      SPECIAL NOTES  : None
   -------------------------------------------------------------------------------------------------*/
   public int OnFileSave(boolean bSaveAs)
   {
      //variable declaration
      int nRetCode = 0;
      
      nRetCode = GetEditor().OnFileSave(bSaveAs);
      
      if(nRetCode == 0)
         //set query window title 
         SetQueryWindowTitle();
      
      return nRetCode;
      
   }//OnFileSave
   
   /*----------------------------------------------------------------------------------------------
      NAME           : SaveResultSet
      DESCRIPTION    : Save resultsets
      PARAMETERS     : None
      SIDE EFFECTS   : NONE
      PROCESS        : Save the result set of the result view
      SPECIAL NOTES  : None
   -------------------------------------------------------------------------------------------------*/
   public int SaveResultSet()
   {
      return m_resultsView.SaveResultSet();
      
   }//SaveResultSet
   
   public boolean CanPrint()
   {
      boolean bRetCode = false;
      
      if((m_printText == null || !m_printText.IsPrinting()) &&
         GetDocumentSize() > 0)   
      {
         bRetCode = true;
      }
      
      return bRetCode;
      
   }//CanPrint
   
   public boolean CanPrintResultSet()
   {
      boolean bRetCode = false;
      
      if((m_printTable == null || !m_printTable.IsPrinting()) &&
         !m_dbConnection.IsExecuting()          &&
         GetResultView() != null)   
      {
         bRetCode = true;
      }
      
      return bRetCode;
      
   }//CanPrintResultSet
   
   /*----------------------------------------------------------------------------------------------
      NAME           : OnPrint
      DESCRIPTION    : Print query
      PARAMETERS     : None
      SIDE EFFECTS   : NONE
      PROCESS        : Print the query document
      SPECIAL NOTES  : None
   -------------------------------------------------------------------------------------------------*/
   public int OnPrint()
   {
      //variable declaration
      int nRetCode   = -1;
      Document m_doc = null;
      
      if(CanPrint())
      {
         m_doc = GetQyeryDocument();
         
         //create the object
         m_printText = new CPfcPrintText(getTitle(),
                                         m_doc);
         
         nRetCode = m_printText.Print();
         
         m_doc = null;
      }//if(CanPrint())
      
      return nRetCode;
      
   }//OnPrint
   
   /*----------------------------------------------------------------------------------------------
      NAME           : OnPrintResultSet
      DESCRIPTION    : Print result table
      PARAMETERS     : None
      SIDE EFFECTS   : NONE
      PROCESS        : Print the result view
      SPECIAL NOTES  : None
   -------------------------------------------------------------------------------------------------*/
   public int OnPrintResultSet()
   {
      //variable declaration
      int nRetCode   = -1;
      CPfcListView jtblTable = null;
      
      if(m_bPrintResultSet || CanPrintResultSet())
      {
         jtblTable = GetResultView();
         
         if(jtblTable != null)
         {
            //create the object
            m_printTable = new CPfcPrintTable(getTitle(),
                                              jtblTable);
            
            nRetCode = m_printTable.Print();
         }
         
      }//if(m_bPrintResultSet || CanPrintResultSet())
      
      return nRetCode;
      
   }//OnPrintResultSet
   
   /*----------------------------------------------------------------------------------------------
      NAME           : OnEditCut
      DESCRIPTION    : Cut selected text from query window
      PARAMETERS     : None
      SIDE EFFECTS   : NONE
      PROCESS        : 
      SPECIAL NOTES  : None
   -------------------------------------------------------------------------------------------------*/
   public void OnEditCut()
   {
      GetEditor().OnEditCut();
      
   }//OnEditCut
   
   /*----------------------------------------------------------------------------------------------
      NAME           : OnEditCopy
      DESCRIPTION    : Copy text from query window
      PARAMETERS     : None
      SIDE EFFECTS   : NONE
      PROCESS        : 
      SPECIAL NOTES  : None
   -------------------------------------------------------------------------------------------------*/
   public void OnEditCopy()
   {
      GetEditor().OnEditCopy();
      
   }//OnEditCopy
   
   /*----------------------------------------------------------------------------------------------
      NAME           : CanEditCopy
      DESCRIPTION    : Check whether to enable COPY menu option or not
      PARAMETERS     : None
      SIDE EFFECTS   : NONE
      PROCESS        : Check whether any text is selected
      SPECIAL NOTES  : None
   -------------------------------------------------------------------------------------------------*/
   public boolean CanEditCopy()
   {
      return IsTextSelected();
      
   }//CanEditCopy
   
   /*----------------------------------------------------------------------------------------------
      NAME           : OnEditPaste
      DESCRIPTION    : Paste text in query window
      PARAMETERS     : None
      SIDE EFFECTS   : NONE
      PROCESS        : 
      SPECIAL NOTES  : None
   -------------------------------------------------------------------------------------------------*/
   public void OnEditPaste()
   {
      GetEditor().OnEditPaste();
      
   }//OnEditPaste
   
   /*----------------------------------------------------------------------------------------------
      NAME           : OnEditUndo
      DESCRIPTION    : Undo a operation from editor
      PARAMETERS     : None
      SIDE EFFECTS   : NONE
      PROCESS        : 
      SPECIAL NOTES  : None
   -------------------------------------------------------------------------------------------------*/
   public void OnEditUndo()
   {
      GetEditor().OnEditUndo();
      
   }//OnEditUndo
   
   /*----------------------------------------------------------------------------------------------
      NAME           : OnEditRedo
      DESCRIPTION    : Redo a operation from editor
      PARAMETERS     : None
      SIDE EFFECTS   : NONE
      PROCESS        : 
      SPECIAL NOTES  : None
   -------------------------------------------------------------------------------------------------*/
   public void OnEditRedo()
   {
      GetEditor().OnEditRedo();
      
   }//OnEditRedo
   
   /*----------------------------------------------------------------------------------------------
    NAME           : OnEditDelete
    DESCRIPTION    : Delete the selected text from the query window
    PARAMETERS     : None
    SIDE EFFECTS   : NONE
    PROCESS        : 
    SPECIAL NOTES  : None
   -------------------------------------------------------------------------------------------------*/
   public void OnEditDelete()
   {
      m_queryEditor.OnEditDelete();
      
   }//OnEditDelete
   
   /*----------------------------------------------------------------------------------------------
    NAME           : OnEditSelectAll
    DESCRIPTION    : Select all the text
    PARAMETERS     : None
    SIDE EFFECTS   : NONE
    PROCESS        : 
    SPECIAL NOTES  : None
   -------------------------------------------------------------------------------------------------*/
    public void OnEditSelectAll()
   {
      m_queryEditor.OnEditSelectAll();
      
   }//OnEditSelectAll

   /*----------------------------------------------------------------------------------------------
    NAME           : OnEditClear
    DESCRIPTION    : Clear all the text
    PARAMETERS     : None
    SIDE EFFECTS   : NONE
    PROCESS        : 
    SPECIAL NOTES  : None
   -------------------------------------------------------------------------------------------------*/
   public void OnEditClear()
   {
      m_queryEditor.OnEditClear();
   
   }//OnEditClear

   /*----------------------------------------------------------------------------------------------
    NAME           : OnFind
    DESCRIPTION    : Find text in editor
    PARAMETERS     : None
    SIDE EFFECTS   : NONE
    PROCESS        : 
    SPECIAL NOTES  : None
   -------------------------------------------------------------------------------------------------*/
   public void OnFind()
   {
      m_queryEditor.OnFind();
   
   }//OnFind
   
   /*----------------------------------------------------------------------------------------------
    NAME           : OnFindNext
    DESCRIPTION    : Find next occurrence of text
    PARAMETERS     : None
    SIDE EFFECTS   : NONE
    PROCESS        : 
    SPECIAL NOTES  : None
   -------------------------------------------------------------------------------------------------*/
   public void OnFindNext()
   {
      m_queryEditor.OnFindNext();
   
   }//OnFindNext
   
   public boolean CanClearResult()
   {
      boolean bRetVal = false;
      
      if(m_resultsView.GetViewType() != 0 &&
            !m_resultsView.IsOutputToFile()) 
            
      {
         bRetVal = true;
      }
      
      return bRetVal;
      
   }//CanClearResult
   
   public boolean CanEditPaste()
   {
      return GetEditor().CanEditPaste();
      
   }//CanEditPaste
   
   public int GetDocumentSize()
   {
      return m_queryEditor.GetDocumentSize();
      
   }//GetDocumentSize
   
   public CPfcListView GetResultView()
   {
      return m_resultsView.GetResultView();
   }
   
   public boolean IsTextSelected()
   {
      boolean bIsTextSelected = false;

      if(m_queryEditor != null)
         bIsTextSelected = m_queryEditor.IsTextSelected();
      
      return bIsTextSelected;
   
   }//IsTextSelected

   public CPfcTextEditor GetEditor()
   {
      return m_queryEditor;
      
   }//GetEditor

   public boolean CanEditRedo()
   {
      return m_queryEditor.CanEditRedo();
   }

   public boolean CanEditUndo()
   {
      return m_queryEditor.CanEditUndo();
   }

   /*----------------------------------------------------------------------------------------------
      NAME           : DisplayStatus
      DESCRIPTION    : Display status
      PARAMETERS     : resource id of the message to be displayed
      SIDE EFFECTS   : NONE
      PROCESS        : Display status
      SPECIAL NOTES  : 
   -------------------------------------------------------------------------------------------------*/
   public void DisplayStatus(int nString)
   {
      //variable declaration   
      String strMessage = null;
      strMessage = getTitle()+" :: ";
      strMessage += CPfcWinApp.GetResourceString(nString);

      CPfcWinApp.AfxGetApp().GetStatusBar().SetStatusMessage(strMessage, null);  
      CPfcWinApp.Trace(strMessage,-1);
      
   }//DisplayStatus
   
   /*----------------------------------------------------------------------------------------------
      NAME           : ExecuteQueryStatement
      DESCRIPTION    : Execute the scripts of the query manager
      PARAMETERS     : Query script manager
      SIDE EFFECTS   : NONE
      PROCESS        : Execute the scripts or display that there is no query
      SPECIAL NOTES  : 
   -------------------------------------------------------------------------------------------------*/
   public int ExecuteQueryStatement(CDbcQueryScriptManager queryManager)
   {
      //variable declaration
      int nRetCode = -1;
      
      //clear the previous executions
      m_resultsView.Clear();
      
      if(queryManager != null &&
         queryManager.GetNoOfScripts() > 0)
      {
         nRetCode = m_dbConnection.ExecuteStatements(queryManager);
         
         m_queryEditor.requestFocus();
      }//if(queryManager != null &&
       // queryManager.GetNoOfScripts() > 0)
      else
      {
         //Display no query to execute
         DisplayStatus(8005);
      }
      
      return nRetCode;
   
   }//ExecuteQueryStatement
   
   /*----------------------------------------------------------------------------------------------
    NAME           : GetCurrentLine
    DESCRIPTION    : Get a Line at cursor pos 
    PARAMETERS     : None
    SIDE EFFECTS   : NONE
    PROCESS        : 
    SPECIAL NOTES  : None
   -------------------------------------------------------------------------------------------------*/
   public String GetCurrentLine()
   {
           CPfcWinApp.Trace("CDbcQueryWnd::GetCurrentLine()...Begin",10);
           //data members
           String          strCurLine            = null;
           int nCaretPos = -1, nCurLineStart = -1, nCurLineNo = -1, nCurLineEnd = -1, nCurLineLength = 0;
   
           m_queryEditor.getText();
   
           //get the caret position
           try{
                   nCaretPos = m_queryEditor.getCaretPosition();
                   if(nCaretPos != -1){
                   
                           nCurLineNo = m_queryEditor.getLineOfOffset(nCaretPos);
                   
                           if(nCurLineNo != -1){
                                   nCurLineStart = m_queryEditor.getLineStartOffset(nCurLineNo);
                                   nCurLineEnd = m_queryEditor.getLineEndOffset(nCurLineNo);
                                   nCurLineLength = nCurLineEnd-nCurLineStart;
                           }
                           strCurLine = m_queryEditor.getText(nCurLineStart,nCurLineLength).trim();
                   }
           }catch(BadLocationException ex){
                   CPfcWinApp.Trace("Exception :"+ex.getMessage(),1);
           }
           
           CPfcWinApp.Trace("CDbcQueryWnd::GetCurrentLine()...End",10);           
           return strCurLine;
   }//public String GetCurrentLine()
   
   /*----------------------------------------------------------------------------------------------
      NAME           : OnExecuteSqlStatements
      DESCRIPTION    : Execute SQL statements
      PARAMETERS     : execution mode
      SIDE EFFECTS   : NONE
      PROCESS        : Build the query scripts for the mode and execute them
      SPECIAL NOTES  : 
   -------------------------------------------------------------------------------------------------*/
   public int OnExecuteSqlStatements(int nMode)
   {
      //variable dec
      int nRetCode = 0;
      boolean bExecuteAllFlag = false;
      boolean bExecuteInBatchFlag = false;
      
            
      CDbcQueryScriptManager querMngr = null;
      switch(nMode)
      {
       case SQL_EXECUTEMODE_SINGLE:
          m_ExecuteLineFlag=false;
          querMngr = GetCurrentQuery();
          
          nRetCode = ExecuteQueryStatement(querMngr);
          
         break;
         
       case SQL_EXECUTEMODE_SELECTION:
       case SQL_EXECUTEMODE_ALL:
       case SQL_EXECUTEMODE_BATCH:
           m_ExecuteLineFlag=false;
          //over ride the flag
          bExecuteAllFlag = (nMode == SQL_EXECUTEMODE_ALL);
          
          //execute the all in batch mode
          bExecuteInBatchFlag = (nMode == SQL_EXECUTEMODE_BATCH);
          
          //Get Query scripts
          querMngr = GetSelectedQuery(bExecuteAllFlag);
          
          //set flag for the batch mode; no manager when nothing is selected
          if(querMngr != null)
             querMngr.SetBatchMode(bExecuteInBatchFlag);
          
          //Execute
          nRetCode = ExecuteQueryStatement(querMngr);
          
         break;
       case SQL_EXECUTEMODE_LINE:
          m_ExecuteLineFlag=true;
          querMngr = GetCurrentQuery();
          
          nRetCode = ExecuteQueryStatement(querMngr);
         break;
      }//switch(nMode)
      
      return nRetCode;
   
   }//OnExecuteSqlStatements
   
   public int ExecuteCurrentLine(CDbcQueryScript querScript){
           return m_dbConnection.ExecuteCommand(17,querScript);
   }
   /*----------------------------------------------------------------------------------------------
      NAME           : GetCurrentQuery
      DESCRIPTION    : Get a query at cursor pos 
      PARAMETERS     : none
      SIDE EFFECTS   : NONE
      PROCESS        : Build the query scripts from the caret position or current line
      SPECIAL NOTES  : 
   -------------------------------------------------------------------------------------------------*/
   public CDbcQueryScriptManager  GetCurrentQuery()
   {
      //variable declaration
      
      int                   nCaretPos = m_queryEditor.getCaretPosition();
      CDbcQueryScriptManager querMngr = null;
      if(m_ExecuteLineFlag){
         String strCurLine = GetCurrentLine();
         querMngr = new CDbcQueryScriptManager(m_queryEditor,m_htAdminCommands, nCaretPos,strCurLine);            
      }else
         querMngr = new CDbcQueryScriptManager(m_queryEditor,m_htAdminCommands, nCaretPos);      
         
      return querMngr;
      
   }//GetCurrentQuery

   /*----------------------------------------------------------------------------------------------
      NAME           : GetSelectedQuery
      DESCRIPTION    : Get selected Query
      PARAMETERS     : flag to take the whole text
      SIDE EFFECTS   : NONE
      PROCESS        : Get select text from query window
      SPECIAL NOTES  : 
   -------------------------------------------------------------------------------------------------*/
   public CDbcQueryScriptManager  GetSelectedQuery(boolean bAllFlag)
   {
      int nCaretPos = -1, nLastCaretPos = -1;
      
      if(!bAllFlag)
      {
            //Get selected text range
            nCaretPos     = m_queryEditor.getSelectionStart(); 
            nLastCaretPos = m_queryEditor.getSelectionEnd(); 
            
            //if start and end caret positions are same then return without processing
            if(nCaretPos == nLastCaretPos)   
               return null;
      }//if(!bAllFlag)
      else
      {
            nCaretPos     = 0; 
            nLastCaretPos = -1;
      } 
            
      CDbcQueryScriptManager querMngr = null;
      querMngr = new CDbcQueryScriptManager(m_queryEditor,m_htAdminCommands, nCaretPos,nLastCaretPos);
         
      return querMngr;   
      
   }//GetSelectedQuery
   
   /*----------------------------------------------------------------------------------------------
      NAME           : OnClearResultView
      DESCRIPTION    : Clear all the content from result view
      PARAMETERS     : none
      SIDE EFFECTS   : NONE
      PROCESS        : Clear 
      SPECIAL NOTES  :
   -------------------------------------------------------------------------------------------------*/
   public void OnClearResultView()
   {
      m_resultsView.Clear();
   
   }//OnClearResultView

   public void OnFocus(boolean bGainedFocus)
   {
      //check for the gain
      if(bGainedFocus && m_queryEditor != null)
         m_queryEditor.requestFocus();
   
   }//OnFocus
   
   /**
    *  Database Notify
    *
    */
   public class CDbcDatabaseNotify extends CPfcCallback
   {
      /**
       * Got the resultset for the statement
       */
      public JComponent OnStatementExecuted(Object objSource, 
                                            Statement stmt, 
                                            Object objUserdata, 
                                            boolean bIsSQLQuery, 
                                            boolean bIsResultSetAvailable)
      {
         CPfcWinApp.Trace("OnStatementExecuted(bIsResultSetAvailable) ... Begin",10);
         
         //variable declaration 
         JComponent component = m_resultsView;
         
         if(bIsResultSetAvailable && !m_resultsView.IsOutputToFile())
         {
            //get the script
            CDbcQueryScript dbScript = (CDbcQueryScript)objUserdata;
            
            //add new line and comment line like SQL>
            String strComment = CPfcResource.AfxGetLineSeparator()+
                                dbScript.GetScript()+
                                CPfcResource.AfxGetLineSeparator()+
                                CDbcQueryScriptManager.EDITOR_COMMENTS_TOKEN[0];
                                
            //write the comment line in the log
            CPfcWinApp.AfxWriteToLog(strComment+CPfcWinApp.GetResourceString(8001));
            
            //set back to null...then view will not be displayed in the result panel
            component = null;
            
         }//if(bIsResultSetAvailable)
         
         return component;
         
      }//public JComponent OnStatementExecuted()
      
      /**
       * Error message
       */
      public void OnStatementExecuted(Object objSource,
                                      Object objUserdata,
                                      String strError,
                                      int    nStatementID)
      {
         CPfcWinApp.Trace("OnStatementExecuted(Error) ... Begin-End",15);
         
         CDbcConnection dbConnection = (CDbcConnection)objSource;
         
         //display it in result 
         if(m_resultsView != null)
            m_resultsView.DisplayError(dbConnection,(CDbcQueryScript)objUserdata,strError);
            
            //Exit whenever an error 
         if(CPfcWinApp.AfxIsBatchMode())
         {
            dbConnection.Close();
            
            CPfcWinApp.AfxExit();
            
            return;
            
         }//if(CPfcWinApp.AfxIsBatchMode())
         
      }//public void OnStatementExecuted(Object objSource,Object objUserdata,String strError,int nStatementID)
      
      /**
       * Message
       */
      public void OnStatementExecuted(Object objSource,
                                      int    nStatementID,
                                      int    nTotalExecuted)
      {
         CPfcWinApp.Trace("OnStatementExecuted(nTotalExecuted) ... Begin",10);
         
         CDbcConnection dbConnection = (CDbcConnection)objSource;
         
         //display it in status bar
         if(nStatementID >= 0 &&
            nTotalExecuted > 0 && 
            !dbConnection.IsExecutionTerminated())
         {
            DisplayStatus(8001);

            if(m_bPrintResultSet) OnPrintResultSet();
            
         }//if(nStatementID >= 0 && nTotalExecuted > 0 && ...)
         
         //Exit only in batch mode
         if(CPfcWinApp.AfxIsBatchMode())
         {
            dbConnection.Close();
            
            CPfcWinApp.AfxExit();
            
            return;
            
         }//if(CPfcWinApp.AfxIsBatchMode())
         
      }//public void OnStatementExecuted(Object objSource,int nStatementID,int nTotalExecuted)
   
   }//public class CDbcDatabaseNotify extends CPfcCallback
   
   /**
    * Mouse adapter for handeling mouse events
    *
    */
   static class CDbcQueryMouseAdapter extends MouseAdapter
   {
      /**
       * @param queryMngr owning query window
       */
      CDbcQueryMouseAdapter(CDbcQueryWnd queryMngr)
      {
         super();
         m_queryWnd = queryMngr;
      }

      public void mousePressed(MouseEvent e)
      {
         //does nothing
      }//public void mousePressed()
      
      public void mouseReleased(MouseEvent e)
      {
         //check for the right button
         //variable declaration
         CPfcPopupMenu jPopupMenu = null;
         
         if(!e.isMetaDown())
            return;
            
            CPfcWinApp app = CPfcWinApp.AfxGetApp();
            
            //create the popup menu
            jPopupMenu = new CPfcPopupMenu(CDbcQueryWnd.IDR_QUERY_POPUP,
                                           app.GetResource(),
                                           app.GetActionListMap());
            
            jPopupMenu.show(e.getComponent(),e.getX(),e.getY());
            
            jPopupMenu = null;
            app = null;
      
      }//public void mouseReleased(MouseEvent e)
   
      //private fields
      private final CDbcQueryWnd m_queryWnd;
   
   }//static class CDbcQueryMouseAdapter extends MouseAdapter

  

   /*----------------------------------------------------------------------------------------------
    NAME          : ReleaseObject
    DESCRIPTION   : Release the allocated object
    PARAMETERS    : NONE
    SIDE EFFECTS  : NONE
    PROCESS       :
   -------------------------------------------------------------------------------------------------*/
   public void ReleaseObject()
   {
   	CPfcWinApp.Trace("CDbcQueryWnd::ReleaseObject() ... Begin",10);
   	
   	//set top and bottom componets to null 
   	if(m_splitPane != null){
	   	m_splitPane.setTopComponent(null);
			m_splitPane.setBottomComponent(null);
   	
	   	//Removing splitPane 
	   	getLayeredPane().remove(m_splitPane);
   	}
   	
   	//Removing reference of splitPane
   	m_splitPane	= null;

		//Release the result view
   	if(m_resultsView != null)
      	m_resultsView.ReleaseObject();   	
   	
		m_resultsView	= null;

   	if(m_queryEditor != null)
   	{
	   	//Removing listeners
   		m_queryEditor.removeMouseListener( m_mouseAdapter );
   		
   		//Release instance
   		m_queryEditor.ReleaseObject();
   		
   		//Removing reference of mouseAdapter
   		m_mouseAdapter				= null;
   		m_queryEditor					= null;
   	}
   	
   	if(m_dbConnection != null)
   	{
   		m_dbConnection.SetNotifier(2, null);
   		m_dbConnection					= null;
   	}

		//Removing reference of this DatabaseNotifier
		m_dbNotifier = null;

		if(m_printText != null)
		{
   		//Removing reference of this PrintText
   		m_printText.ReleaseObject();
   		m_printText = null;
   	}
   	
		if(m_printTable != null)
		{
   		//Removing reference of this PrintTable
   		m_printTable.ReleaseObject();
   		m_printTable = null;
   	}
   	
   	
   	//Release the base window
   	super.ReleaseObject();
   	
   	
   }//public void ReleaseObject()

   
   protected void finalize() throws Throwable
   {
      ReleaseObject();
      super.finalize();
   
   }//protected void finalize() throws Throwable
   
   /*----------------------------------------------------------------------------------------------
      NAME          : PrintResultSet
      DESCRIPTION   : print the result set
      PARAMETERS    : NONE
      SIDE EFFECTS  : NONE
      PROCESS       :
   -------------------------------------------------------------------------------------------------*/
   protected int PrintResultSet()
   {
      //variable declaration
      int nRetCode   = -1;
      CPfcListView jtblTable = null;
      
           
      
      jtblTable = GetResultView();
      
      if(jtblTable != null)
      {
         //create the object
         m_printTable = new CPfcPrintTable(getTitle(),
                                          jtblTable);
         
         nRetCode = m_printTable.Print();
      }
      
      return nRetCode;
      
   }//protected int PrintResultSet()

   //fields
   protected  CDbcQueryResultView    m_resultsView      = null; 
   protected  JSplitPane           m_splitPane        = null;
   protected  CPfcTextEditor          m_queryEditor      = null;
   protected  CDbcConnection           m_dbConnection     = null;
   CDbcDatabaseNotify    m_dbNotifier       = null;
   CDbcQueryMouseAdapter m_mouseAdapter     = null;
   CPfcPrintTable        m_printTable       = null;
   CPfcPrintText         m_printText        = null;
   protected  boolean         m_bPrintResultSet  = false;
   
   protected CDbcAdminCommands m_htAdminCommands = null;
   boolean m_ExecuteLineFlag = false;
 
}//public class CDbcQueryWnd extends CPfcMDIChildWnd
