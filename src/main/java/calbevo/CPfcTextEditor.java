/*
 * A Swing text area that serves as a file-backed query editor with new, open, save, undo/redo,
 * clipboard and find commands. Undo edits and modification tracking come from two listeners that
 * AddListners attaches to the current document. Reading a file replaces the document, so
 * OnOpenFile detaches the listeners first and reattaches them afterwards. SetFile clears the
 * modified flag whenever a file becomes current, and ConfirmAndSaveChanges gates new, open and
 * close on the user saving or discarding changes. Find state (text, direction, case) lives in
 * editor fields that the find dialog's actions update before calling FindText.
 */
package calbevo;

import java.awt.Cursor;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JTextArea;
import javax.swing.KeyStroke;
import javax.swing.event.CaretEvent;
import javax.swing.event.CaretListener;
import javax.swing.event.UndoableEditEvent;
import javax.swing.event.UndoableEditListener;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;
import javax.swing.text.Keymap;
import javax.swing.undo.UndoManager;

public class CPfcTextEditor extends JTextArea implements CaretListener
{
	 // helper class to detect if the sql has been edited
	protected CDbcDocumentListener m_queryDocListner = new CDbcDocumentListener();

	// Files Operations (New, Open, Save) and Undo Redo
	class UndoHandler implements UndoableEditListener
	{
		/**
		 * Every undoable edit on the attached document is recorded in the shared m_undoManager,
		 * which OnEditUndo and OnEditRedo later walk.
		 */
		public void undoableEditHappened(UndoableEditEvent e)
		{
			//Remember the edit
			m_undoManager.addEdit(e.getEdit());
		}
	}

	protected UndoableEditListener m_undoHandler =new UndoHandler();
	/**
	 * The current file; untitled documents hold a File that need not exist on disk, which is how
	 * IsFileUntitled tells them apart.
	 */
	protected File m_textFile;
	protected UndoManager m_undoManager = new UndoManager();

    // Find
    protected CPfcFindDlg  m_findDlg     = null;
    /**
     * Last search text, direction and case setting; they survive between dialog openings so the
     * dialog is seeded with them and OnFindNext can repeat a search without it.
     */
    protected String       m_strFindText = null;
    protected boolean      m_bFindDown   = true;
    protected boolean      m_bMatchCase   = false;
    
	// Editor Constants ans Contents
	static public final int EDITOR_MARGIN_LEFT   = 20;
	static public final int EDITOR_MARGIN_TOP    = 10;
	static public final int EDITOR_MARGIN_RIGHT  = 10;
	static public final int EDITOR_MARGIN_BOTTOM = 10;

	static public final String FILESIZE = "QRYFILESIZE";

    public CPfcTextEditor()
	{
		// Margin
		Insets margin    = getMargin();
		// The Insets returned by getMargin are edited and handed back through setMargin so the new
		// values take effect.
		margin.left      = EDITOR_MARGIN_LEFT;
		margin.top       = EDITOR_MARGIN_TOP;
		margin.right     = EDITOR_MARGIN_RIGHT;
		margin.bottom    = EDITOR_MARGIN_BOTTOM;
		setMargin(margin);

		// Font
		setFont(CPfcWinApp.AfxGetAppFont());
		
		// Mouse Pointer
		setCursor(Cursor.getPredefinedCursor(Cursor.TEXT_CURSOR));
       
        // Find Dialog
        m_findDlg      = null;
        m_strFindText  = null;
        m_bFindDown    = true;
        m_bMatchCase    = false;
        addCaretListener(this);
        
        // NewFile runs before AddListners, so clearing the text here records no undo edit and
        // marks nothing as modified.
        NewFile();
        AddListners();
	}

    /**
     * Field initializers run before the constructor body, so both actions exist by the time any
     * find dialog is built; they reach the dialog through the editor's m_findDlg field.
     */
    private Action[] m_findActionList = {new FindNextAction(this), new CancelAction(this)};
     
	public Document GetNewDocument()
	{
		// Clears the existing document in place rather than creating a new one, so listeners
		// already attached keep working.
		setText("");
		return getDocument();
	}

	
	// Please notice that the 'document' must not be null.
	public void SetEditorDocument(Document document)
	{
		// Set focus to the editor
		requestFocus();
	}

	public void UnregisterStandardKeys()
	{
		Keymap map = getKeymap();

		// Removes the keymap bindings for Ctrl+V, Ctrl+C, Ctrl+T and plain Delete from the
		// editor's keymap.
		map.removeKeyStrokeBinding(KeyStroke.getKeyStroke(KeyEvent.VK_V, KeyEvent.CTRL_MASK));
		map.removeKeyStrokeBinding(KeyStroke.getKeyStroke(KeyEvent.VK_C, KeyEvent.CTRL_MASK));
		map.removeKeyStrokeBinding(KeyStroke.getKeyStroke(KeyEvent.VK_T, KeyEvent.CTRL_MASK));
		map.removeKeyStrokeBinding(KeyStroke.getKeyStroke(KeyEvent.VK_DELETE, 0));
	}

	public void AddListners()
	{
		Document document = getDocument();
		
		// Without a document there is nothing to listen to, so the call does nothing.
		if(document == null) return;

		document.addUndoableEditListener(m_undoHandler);
		document.addDocumentListener(m_queryDocListner);
		// Attaching listeners starts a clean state: the document counts as unmodified until the
		// next edit.
		m_queryDocListner.SetModified(false);

		document = null;
	}

	public void RemoveListners()
	{
		Document document = getDocument();
	
		if(document == null) return;

		document.removeUndoableEditListener(m_undoHandler);
		document.removeDocumentListener(m_queryDocListner);

		document = null;
	}

	/**  Updates the application status whenever the caret moves.
	 */
	public void caretUpdate(CaretEvent e)
	{
		CPfcWinApp.AfxGetApp().UpdateStatus();
	}  
	

	
	
	///////////////////////////////////////////////////////////////
	//                                                           //
	//                   Files - Operations                      //
	//                                                           //
	///////////////////////////////////////////////////////////////

	public int NewFile()
	{
		// When listeners are attached, clearing the text marks the document modified; SetFile
		// below resets that flag.
		SetEditorDocument(GetNewDocument());
		// set the file name to untitled
		m_textFile = new File(CPfcWinApp.GetResourceString(20001));
		SetFile(m_textFile);
		return 0;
	}

	public int OnOpenFile()
	{
		// Returns 1 when the user cancels or the save fails, leaving the current document
		// untouched.
		if(!ConfirmAndSaveChanges())
			return 1;

		int rc = -1;
		File file;
		CPfcFileDialog filDlg = new CPfcFileDialog(3, m_textFile, CPfcWinApp.AfxGetApp());
		filDlg.SetFilter("IDS_QUERY_FILTER_OPENFILE");

		int nResult = filDlg.DoModal();
		
		// Only a dialog result of 1 with a non-null selection opens a file; any other outcome
		// returns -1.
		if(nResult == 1)
		{
			file = filDlg.GetSelectedFile();
			if(file != null)
				rc = OnOpenFile(file);
		}

		return rc;
	}

	public int AppendSqlString(String sql)
	{
		int rc = 0;
		
		// Null or empty input returns -1 and leaves the document unchanged.
		if(sql == null || (sql.length() <= 0))
		{
			return -1;
		}

		try
		{
			Document sqlDoc = getDocument();
			// Inserting at getLength() appends at the end; the null attribute set means plain
			// text.
			sqlDoc.insertString(sqlDoc.getLength(), sql, null);
		} 
		catch(BadLocationException e)
		{
			rc = -1;
			CPfcWinApp.Trace(e.getMessage(), 1);
		}

		// free memory
		sql =  null;
	
		return rc;
	}

	public int OnOpenFile(File file)
	{
		// Files at or above the size limit read from the FILESIZE resource prompt first; a
		// message-box result of 0 aborts with -3.
		if( file.length() >= Integer.parseInt(CPfcWinApp.GetResourceString(FILESIZE).trim()))
		{
			if(CPfcWinApp.AfxMessageBox(CPfcWinApp.GetResourceString(20007)) == 0)
				return -3;
		}

		int rc = 0;
		CPfcWinApp app = CPfcWinApp.AfxGetApp();

		// JTextComponent.read installs a fresh document, so the listeners are taken off the old
		// one here and AddListners attaches them to the new one afterwards.
		RemoveListners();
		Cursor cursor = app.getCursor();
		try
		{
			app.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
			// try-with-resources closes the reader even when read throws.
			try(FileReader reader = new FileReader(file))
			{
				this.read(reader, null);
			}
			
			// no error occurs the set the text file and title the main window as well.
		    SetFile(file);
		}
		catch(IOException e)
		{
			rc = -1;
			CPfcWinApp.DisplayMessageBox(e, file.getPath());
		}
		catch(OutOfMemoryError e)
		{
			rc = -2;
			CPfcWinApp.AfxMessageBox(file.getPath() + " \n " + CPfcWinApp.GetResourceString(5002), 0, -1);
		}

		// Cursor restore and listener reattachment happen on every path, success or failure; the
		// results are 0, -1 for I/O errors and -2 for out of memory.
		app.setCursor(cursor);
		AddListners();
		return rc;
	}
	
	public int OnNewFile()
	{
		if(!ConfirmAndSaveChanges())
			return 1;
		return NewFile();
	}

	public boolean ConfirmAndSaveChanges()
	{
		// Unmodified documents need no prompt and let the caller proceed.
		if( !IsDocumentModified() )
			return true;

		boolean bChangesSaved = false;

		int nIdRes = CPfcWinApp.AfxMessageBox(m_textFile.getPath() + " - " + 
										CPfcWinApp.GetResourceString(20002), 
										3, 1);

		// A message-box result of 0 saves and proceeds only if the save returns a non-negative
		// code; 1 proceeds without saving; any other result cancels.
		if( nIdRes == 0 ) 
		    bChangesSaved = OnFileSave(false) < 0 ? false : true;
		else if( nIdRes == 1 ) 
			bChangesSaved = true;

		return bChangesSaved;
	}

	public boolean OnClose()
	{
		boolean canClose = ConfirmAndSaveChanges();
	    // let's close the find window we are about to close the application clean up everything.
		if(canClose && m_findDlg != null)
		{
			m_findDlg.EndDialog(2);
			m_findDlg.ReleaseObject();
			m_findDlg =  null;
		}
	
		return canClose;
	}

	public boolean IsFileUntitled()
	{
		boolean bUntitled = false;
		
		// Null or missing-on-disk both count as untitled, so a file deleted after opening is
		// treated as untitled and the next save asks for a path again.
		if((m_textFile == null) || (m_textFile.exists() == false))
			bUntitled = true;
		
		return bUntitled;
	}

	public int GetQueryTextSize()
	{
		return getDocument().getLength();
	}

	public boolean IsDocumentModified()
	{
		
		return m_queryDocListner.IsModified();
	}
	
	//  Overwrite the file with the file in the current editor
	public int OnFileSave(boolean bSaveAs)
	{
		int rc = 0;
		File file = m_textFile;
		
		// A plain save of an unmodified document writes nothing and returns 0; Save As always
		// proceeds.
		if( !(bSaveAs || IsDocumentModified()) )
			return rc;

		// if the current file is untitled then we need to list
		// the file to save, therefore display file dialog.
		if(bSaveAs || IsFileUntitled())
		{
			CPfcWinApp pDesktop = CPfcWinApp.AfxGetApp();
			CPfcFileDialog filDlg = new CPfcFileDialog(2, m_textFile, pDesktop);
			filDlg.SetFilter("IDS_QUERY_FILTER_OPENFILE");
			// A cancelled dialog or a null selection returns -1 before anything is written.
			if(filDlg.DoModal() == 1)
			{
				file = filDlg.GetSelectedFile();
				if(file == null)
					return -1;
			}
			else
			{
				return -1;
			}
		}
		
		CPfcWinApp pDesktop   = CPfcWinApp.AfxGetApp();
		Cursor cursor         = pDesktop.getCursor();
		pDesktop.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));

		try
		{
			if(!file.exists()) 
				file.createNewFile();

			// The editor text is passed through ReplaceWithSysLineSeparator from the application
			// resource before it is written.
			String endOfLine = CPfcWinApp.AfxGetResource().ReplaceWithSysLineSeparator(getText());

			FileWriter writtan = new FileWriter(file);
			writtan.write(endOfLine);
			writtan.flush();
			writtan.close();
			writtan      = null;
			endOfLine    = null;

			// Only a successful write makes this the current file and clears the modified flag, so
			// a failed save still counts as unsaved.
			SetFile(file);
		}
		catch( IOException e )
		{
			CPfcWinApp.Trace(e.toString(), 1);
			CPfcWinApp.DisplayMessageBox(e, file.getPath());
			rc = -1;
		}
		catch( OutOfMemoryError e )
		{
			CPfcWinApp.AfxMessageBox(file.getPath() + " \n " + CPfcWinApp.GetResourceString(5003), 0, -1);
			rc = -2;
		}
		
		// restore the mouse pointer
		pDesktop.setCursor(cursor);

		return rc;
	}
	
	///////////////////////////////////////////////////////////////
	//                                                           //
	//                     Editting Section                      //
	//                                                           //
	///////////////////////////////////////////////////////////////
	public void OnEditCut()
	{
		cut();
	}

	public void OnEditCopy()
	{
		copy();
	}

	public void OnEditPaste()
	{
		paste();
	}
	
	//  UnDo / ReDo
	//////////////////////////////////////////////////////////////////
	public void OnEditUndo()
	{
		// Guards against the exception UndoManager.undo throws when nothing is undoable; redo is
		// guarded the same way.
		if(CanEditUndo())
			m_undoManager.undo();
	}
	
	public void OnEditRedo()
	{
		if(CanEditRedo())
			m_undoManager.redo();
	}

	public void OnEditDelete()
	{
		// Replacing the selection with an empty string deletes it; with no selection nothing
		// changes.
		replaceSelection("");
	}

	public void OnEditSelectAll()
	{
		selectAll();
	}

	public void OnEditClear()
	{
		setSelectionStart(getCaretPosition());
	}


	//////////////////////////////////////////////////////////////////
	//                                                              //
	//                       Section Find                           //
	//                                                              //
	//////////////////////////////////////////////////////////////////
	public void OnFind()
	{
		if(m_findDlg == null)
		{
		    // The dialog is seeded with the last search settings; the actions list wires its Find
		    // Next and Cancel buttons back to this editor.
		    m_findDlg = new CPfcFindDlg(m_strFindText, m_bFindDown, m_bMatchCase, m_findActionList);
		}

		m_findDlg.DoModal();
		// The dialog is released and dropped after each modal run, so the next OnFind builds a new
		// one.
		m_findDlg.ReleaseObject();
		m_findDlg = null;
	} 
	
	public void OnFindNext()
	{
		// With no earlier search text there is nothing to repeat, so the dialog opens instead.
		if(m_strFindText == null || m_strFindText.length() <= 0)
			OnFind();
		else
			FindText();
	}	

    public int FindText()
    {
		int nIndex		= -1;
        String str      = getText();

		if(str == null || str.length() <= 0)
			return nIndex;
		
		if(m_strFindText == null || m_strFindText.length() <= 0)
		{
			return nIndex;
		}
		
        String strLook  = m_strFindText;
		// Case-insensitive search lowercases both the pattern and the text so indexOf compares
		// them alike.
		if( m_bMatchCase == false )
		{
			strLook = strLook.toLowerCase();
			str = str.toLowerCase();
		}

		int nScrutinize = -1;
		int nLastCharPos = -1;
		int nCaretPosition = getCaretPosition();
		if(m_bFindDown)
		{
		    // Downward search starts at the caret, which sits after the previous match; with
		    // "abcabc", "bc" and caret 0 it finds 1, giving selection 1..3 with the caret at 3, so
		    // the next search finds 4.
		    nScrutinize = str.indexOf(strLook, nCaretPosition);	
			nCaretPosition = nScrutinize;
			nIndex = nScrutinize;
			nLastCharPos = nScrutinize + strLook.length();
		}
		else 
		{
			// At caret 0 there is nothing above, so nScrutinize stays -1 and the not-found message
			// is shown.
			if(nCaretPosition > 0)
			{
		    	// Upward search starts one before the caret; with caret 6 it finds 4 in "abcabc",
		    	// sets the caret to 6 and moves it to 4, selecting 4..6 with the caret at the
		    	// start so the next upward search finds 1.
		    	nScrutinize = str.lastIndexOf(strLook, nCaretPosition - 1);	
				nCaretPosition = nScrutinize;
				nIndex = nScrutinize + strLook.length();
				nLastCharPos = nScrutinize;
			}
		}

		// we found one.
		if(nScrutinize != -1)
		{
			select(nCaretPosition, nCaretPosition + m_strFindText.length());
			setCaretPosition(nIndex);
			// setCaretPosition followed by moveCaretPosition sets the selection and places the
			// caret at the end that the next search in the same direction starts from.
			moveCaretPosition(nLastCharPos);
		}
		else
		{
			// un highlight the text
			select(getCaretPosition(),getCaretPosition());
			CPfcWinApp.AfxMessageBox("'" + m_strFindText + "' - " + CPfcWinApp.GetResourceString(15006),
			                         1, -1);
		}
		
		str = strLook = null;
        // Returns the match start, or -1 when the text or pattern is empty or nothing was found.
        return nScrutinize;
    }

	public boolean CanEditPaste()
	{
		boolean bPaste = false;
		try
		{
			CPfcWinApp pDesktop = CPfcWinApp.AfxGetApp();

			Toolkit      toolKit  = pDesktop.getToolkit();
			
			Clipboard clipboard  = toolKit.getSystemClipboard();
		
			Transferable content = clipboard.getContents(this);
		
			if( content != null )
			{ 
				// selectBestTextFlavor returns null when no offered flavor is text, so the
				// stringFlavor fallback is tried next.
				DataFlavor flavor = DataFlavor.selectBestTextFlavor(content.getTransferDataFlavors());

				if( flavor != null && flavor.getReaderForText(content) != null )
					bPaste = true;
				else if( content.getTransferData( DataFlavor.stringFlavor ) != null )
					bPaste = true;
			}
		}
		catch (UnsupportedFlavorException e)
		{
		}
		catch (IOException e)
		{
		}

		// Clipboard errors are swallowed, so any failure simply reports that pasting is not
		// possible.
		return bPaste;
	}
	
	public boolean IsTextSelected()
	{
		boolean bTextSelected = false;
		
		if( getSelectionStart() != getSelectionEnd() )
			bTextSelected = true;

		return bTextSelected;
	}


	static class FindNextAction extends AbstractAction
	{
		private final CPfcTextEditor editor;
        
		FindNextAction(CPfcTextEditor c)
		{
			super("IDC_FINDNEXT");
			editor = c;
		}

		FindNextAction(CPfcTextEditor c, String name)
		{
			super(name);
			editor = c;
		}

		public void actionPerformed(ActionEvent e)
		{
			// Copies the dialog's current settings into the editor before searching, so they
			// persist after the dialog closes.
			editor.m_strFindText  = editor.m_findDlg.GetFindText();
			editor.m_bFindDown    = editor.m_findDlg.IsDirectionDown();
			editor.m_bMatchCase    = editor.m_findDlg.IsFindCaseSensitive();
			editor.FindText();
		}
	}
	
   // Cancel the dialog
   static class CancelAction extends AbstractAction
   {
   		private final CPfcTextEditor editor;
        
   		CancelAction(CPfcTextEditor c)
   		{
   			super("IDC_FIND_CANCEL");
   			editor = c;
   		}

   		CancelAction(CPfcTextEditor c, String name)
   		{
   			super(name);
   			editor = c;
   		}

   		public void actionPerformed(ActionEvent e)
   		{
   			 // Ends the modal dialog with the same code OnClose uses, returning control to OnFind,
   			 // which releases it.
   			 editor.m_findDlg.EndDialog(2);
   		}
   }


	public boolean CanEditRedo()
	{
		return m_undoManager.canRedo();
	}

	public boolean CanEditUndo()
	{
		return m_undoManager.canUndo();
	}
	
	public File GetFile()
	{
		return m_textFile;
	}
	
	public int GetDocumentSize()
	{
		Document doc = getDocument();
		return doc.getLength();
	}
	
	public void ReleaseObject()
	{
		// Listeners are detached while the fields still reference them; after the nulling below,
		// undo, redo and modification checks can no longer be used.
		RemoveListners();
		m_queryDocListner = null;
		m_undoHandler = null;
		m_undoManager = null;

		if(m_findDlg != null)
		{
			m_findDlg.ReleaseObject();
			m_findDlg = null;
		}	

		m_textFile = null;
		m_strFindText = null;
		
		if(m_findActionList != null)
		{
			for(int i = 0; i < m_findActionList.length; i ++)
				m_findActionList[i] = null;
			m_findActionList =  null;
		}

		removeCaretListener(this);

		setCursor(null);
		removeAll();
	}
	
	protected void finalize() throws Throwable
	{
		// Releases the editor's resources before the superclass finalizer runs.
		ReleaseObject();
		super.finalize();
	}

	
	protected void SetFile(File file)
	{
		m_textFile = file;
		// The file path doubles as the editor's tooltip.
		setToolTipText(m_textFile.getPath());
		// Setting a file always marks the document unmodified, so new, open and save all leave a
		// clean state.
		m_queryDocListner.SetModified(false);
	}

}
