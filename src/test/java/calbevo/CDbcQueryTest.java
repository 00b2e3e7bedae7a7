/*
 * Opens one query window on connection db1 and creates t1 with rows 1 and 2; every test reuses
 * that window and table. Tests that add rows delete them again, so the others can expect two rows.
 * Run puts text and a caret in the editor, fires an action through Act on the event thread, and
 * waits until the connection is no longer executing; Rows, ErrorText and the files under m_dir
 * then show the outcome. File dialogs are answered by a polling thread from AnswerFileDialog. The
 * batch tests start a separate Java process on the same class path.
 */
package calbevo;

import static org.junit.Assert.*;

import java.awt.FileDialog;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.regex.Pattern;

import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JMenuItem;
import javax.swing.SwingUtilities;

import org.junit.BeforeClass;
import org.junit.Test;

/** The query window and batch mode: the Query, File, Edit and Window menu actions on query windows of the stand-in. */
public class CDbcQueryTest
{
	/**
	 * Set up once by OpenQueryWindow and shared by all tests.
	 */
	static CDbcConsoleApp m_app;
	static CDbcConnection m_conn;
	static CDbcQueryWnd m_wnd;
	static File m_dir;

	@BeforeClass
	public static void OpenQueryWindow() throws Exception
	{
		m_app = CDbcTestSupport.Start();
		// A fresh temporary directory: it holds the scripts and result files, and is the batch
		// process's working directory.
		m_dir = Files.createTempDirectory("query").toFile();
		m_conn = CDbcTestSupport.Connect("db1", CDbcTestSupport.URL, "dba", "dba");
		// Waits until the tree has selected m_conn, so that openquerywindow opens the window for
		// it.
		assertTrue(CDbcTestSupport.WaitFor(() -> CDbcConsoleApp.GetTreeView().GetSelectedDBConnection() == m_conn, 10000));
		Act("openquerywindow");
		m_wnd = m_conn.GetQueryWindow();
		assertTrue(CDbcTestSupport.WaitFor(() -> m_app.GetActiveQueryWnd() == m_wnd, 10000));
		// With executeall the caret position does not matter; all three statements run.
		Run("create table t1 (id integer primary key, name varchar(20));\ninsert into t1 values (1, 'one');\n"
			+ "insert into t1 values (2, 'two')", 0, "executeall");
	}

	/** Runs the application action as its menu item does. */
	static void Act(String name) throws Exception
	{
		// The application itself is the event source.
		CDbcTestSupport.Edt(() -> ((Action)m_app.GetActionListMap().get(name)).actionPerformed(new ActionEvent(m_app, 0, name)));
	}

	/** Puts the text in the editor with the caret at nCaret (-1 = end), runs the action and waits until the statements ran. */
	static void Run(String text, int nCaret, String action) throws Exception
	{
		CDbcTestSupport.Edt(() -> {
			m_wnd.GetEditor().setText(text);
			// -1 puts the caret after the last character.
			m_wnd.GetEditor().setCaretPosition(nCaret < 0 ? text.length() : nCaret);
		});
		Act(action);
		// Waits up to 30 s for the statements to finish.
		assertTrue(CDbcTestSupport.WaitFor(() -> !m_conn.IsExecuting(), 30000));
	}

	static int Rows()
	{
		// -1 when there is no result view, so a missing view is not taken for an empty result.
		return m_wnd.GetResultView() == null ? -1 : m_wnd.GetResultView().getRowCount();
	}

	static String ErrorText()
	{
		return m_wnd.m_resultsView.m_ctrlErrMessage.getText();
	}

	static File Write(String name, String text) throws Exception
	{
		File file = new File(m_dir, name);
		Files.writeString(file.toPath(), text);
		return file;
	}

	static String Read(File file) throws Exception
	{
		return Files.readString(file.toPath());
	}

	/** Answers the next file dialog with the given file, as a user picking it would. */
	static Thread AnswerFileDialog(File file)
	{
		Thread t = new Thread(() -> {
			// Polls every 100 ms for up to 20 s, and stops after the first showing FileDialog or
			// on interrupt.
			for(long end = System.currentTimeMillis() + 20000; System.currentTimeMillis() < end; )
			{
				for(Window w : Window.getWindows())
					if(w instanceof FileDialog && w.isShowing())
					{
						FileDialog fd = (FileDialog)w;
						// Hides the dialog and sets its directory and file in one task on the
						// event thread.
						SwingUtilities.invokeLater(() -> {
							fd.setVisible(false);
							fd.setDirectory(file.getParent());
							fd.setFile(file.getName());
						});
						return;
					}
				try { Thread.sleep(100); } catch(InterruptedException e) { return; }
			}
		});
		t.start();
		return t;
	}

	@Test
	public void ExecuteRunsTheStatementAtTheCaret() throws Exception
	{
		// "select * from t1;" is 17 characters long, so caret 17 sits right after its semicolon:
		// only that statement runs, giving 2 rows, and the misspelt one does not.
		Run("select * from t1;\nselec * from t1;", 17, "execute");
		assertEquals(2, Rows());
		// a block comment on the statement's line ends at its closing token
		Run("/* all */ select * from t1; /* one */ select * from t1 where id = 1;", 65, "execute");
		assertEquals(1, Rows());
	}

	@Test
	public void MisspeltStatementShowsTheServerError() throws Exception
	{
		String expected = null;
		// The expected text comes from running the same statement directly and extracting its
		// message, so the test does not depend on the server's wording.
		try { m_conn.GetDBConnection().createStatement().execute("selec * from t1"); }
		catch(java.sql.SQLException e) { expected = CPfcWinApp.AfxExtractMessage(e); }
		Run("selec * from t1", 0, "execute");
		assertEquals(CDbcQueryResultView.VIEW_TYPE_ERROR, m_wnd.m_resultsView.GetViewType());
		assertEquals(expected, ErrorText());
	}

	@Test
	public void ExecuteSelectionRunsOnlyTheSelection() throws Exception
	{
		String text = "insert into t1 values (9, 'nine');\nselect * from t1;\nselec;";
		CDbcTestSupport.Edt(() -> {
			m_wnd.GetEditor().setText(text);
			// The selection runs from "select" up to the newline before "selec;", so neither the
			// insert nor the misspelt statement runs; 2 rows shows that row 9 was not added.
			m_wnd.GetEditor().select(text.indexOf("select"), text.indexOf("\nselec;"));
		});
		Act("executeselection");
		assertTrue(CDbcTestSupport.WaitFor(() -> !m_conn.IsExecuting(), 30000));
		assertEquals(2, Rows());
	}

	@Test
	public void ExecuteLineRunsTheCurrentLine() throws Exception
	{
		// Caret 3 lies on the first line, so only its statement runs, giving the single row with
		// id 1.
		Run("select * from t1 where id = 1;\nselect * from t1;", 3, "executeline");
		assertEquals(1, Rows());
	}

	@Test
	public void ExecuteAllStopsAtTheFirstErrorOnlyWithStopOnError() throws Exception
	{
		// The first run stops at "selec", so 6 is never inserted. With the option toggled off, the
		// second run goes past the error and inserts 7 and 8; then the option is toggled back on.
		assertTrue(m_conn.IsStopOnErrorSet());
		Run("insert into t1 values (5, 'five');\nselec;\ninsert into t1 values (6, 'six')", 0, "executeall");
		Act("stoponerror");
		Run("insert into t1 values (7, 'seven');\nselec;\ninsert into t1 values (8, 'eight')", 0, "executeall");
		Act("stoponerror");
		Run("select id from t1 where id > 2 order by id", 0, "execute");
		CPfcListView view = m_wnd.GetResultView();
		assertEquals(Arrays.asList("5", "7", "8"), Arrays.asList(view.GetValueAt(0, 0), view.GetValueAt(1, 0), view.GetValueAt(2, 0)));
		// Removes 5, 7 and 8, so the other tests see two rows again.
		Run("delete from t1 where id > 2", 0, "execute");
	}

	@Test
	public void CancelStopsTheRunningStatement() throws Exception
	{
		// A cross join of two ranges of 100000 rows keeps the server busy long enough to be
		// cancelled.
		CDbcTestSupport.Edt(() -> m_wnd.GetEditor().setText("select count(*) from system_range(1, 100000) a, system_range(1, 100000) b"));
		Act("execute");
		// A non-null m_statementQuery shows the statement has started; the sleep gives it time to
		// be under way before the cancel.
		assertTrue(CDbcTestSupport.WaitFor(() -> m_conn.m_statementQuery != null, 10000));
		Thread.sleep(500);
		Act("cancel");
		assertTrue(CDbcTestSupport.WaitFor(() -> !m_conn.IsExecuting(), 10000));
		// A cancelled statement leaves an error view.
		assertEquals(CDbcQueryResultView.VIEW_TYPE_ERROR, m_wnd.m_resultsView.GetViewType());
	}

	@Test
	public void ClearResultViewEmptiesTheResultPane() throws Exception
	{
		Run("select * from t1", 0, "execute");
		assertEquals(2, Rows());
		Act("IDM_CLEARRESULTVIEW");
		assertEquals(CDbcQueryResultView.VIEW_TYPE_NONE, m_wnd.m_resultsView.GetViewType());
	}

	@Test
	public void NothingToExecuteShows8005() throws Exception
	{
		String[] status = new String[1];
		// Action and status read happen in one event-thread task, so the status is read as soon as
		// the action returns. Text of only blanks starts nothing, as the next assertion shows.
		CDbcTestSupport.Edt(() -> {
			m_wnd.GetEditor().setText("  ");
			((Action)m_app.GetActionListMap().get("executeall")).actionPerformed(new ActionEvent(m_app, 0, "executeall"));
			status[0] = ((JLabel)m_app.GetDbcStatusBar().GetStatusMessagePanel()).getText();
		});
		assertFalse(m_conn.IsExecuting());
		assertTrue(status[0], status[0].endsWith(CPfcWinApp.GetResourceString(8005)));
	}

	@Test
	public void SaveAsOpenNewAndSaveKeepTheScript() throws Exception
	{
		File file = new File(m_dir, "script1.sql");
		CDbcTestSupport.Edt(() -> m_wnd.GetEditor().setText("select * from t1;"));
		// The answering thread must exist before the action opens the dialog.
		Thread t = AnswerFileDialog(file);
		Act("saveas");
		t.join();
		assertEquals("select * from t1;", Read(file));
		// The title carries the file name in brackets once the script is saved.
		assertTrue(m_wnd.getTitle().endsWith("[script1.sql]"));
		Act("IDM_FILE_NEW");
		assertEquals("", m_wnd.GetEditor().getText());
		t = AnswerFileDialog(file);
		Act("open");
		t.join();
		assertEquals("select * from t1;", m_wnd.GetEditor().getText());
		CDbcTestSupport.Edt(() -> m_wnd.GetEditor().append("\nselect 1;"));
		// No dialog is answered here: after Open, save writes back to script1.sql.
		Act("save");
		assertTrue(Read(file).endsWith("select 1;"));
		// Leaves an empty editor for the tests that follow.
		Act("IDM_FILE_NEW");
	}

	@Test
	public void AtFileRunsTheScriptAndASelfIncludeGives8011() throws Exception
	{
		// The included script adds row 3, and self.sql includes itself.
		File inc = Write("inc.sql", "insert into t1 values (3, 'three');\n");
		File self = new File(m_dir, "self.sql");
		Write("self.sql", "@" + self.getPath() + ";\n");
		Run("@" + inc.getPath() + ";", -1, "execute");
		Run("select * from t1 where id = 3", 0, "execute");
		assertEquals(1, Rows());
		// The self-include gives the 8011 message both with stop-on-error on and, in the second
		// run, with it off.
		Run("@" + self.getPath(), -1, "execute");
		assertTrue(ErrorText(), ErrorText().endsWith(CPfcWinApp.GetResourceString(8011)));
		Act("stoponerror");
		Run("@" + self.getPath(), -1, "execute");
		Act("stoponerror");
		assertTrue(ErrorText(), ErrorText().endsWith(CPfcWinApp.GetResourceString(8011)));
		// Removes row 3 again.
		Run("delete from t1 where id = 3", 0, "execute");
	}

	@Test
	public void AdminCommandWordIsSentAsAdminCommand() throws Exception
	{
		// The single word "userlist" gives rows whose column 1 is titled TEXT.
		Run("userlist", 0, "execute");
		assertTrue(Rows() > 0);
		assertEquals("TEXT", m_wnd.GetResultView().getColumnName(1));
	}

	@Test
	public void SaveResultAsWritesTheRows() throws Exception
	{
		// a value longer than its column title keeps its own column
		Run("select name as n, id from t1 order by id", 0, "execute");
		File file = new File(m_dir, "result1.txt");
		Thread t = AnswerFileDialog(file);
		Act("saveresultas");
		t.join();
		// "N" is shorter than "one" and "two"; the pattern requires the header and then the rows
		// in id order, each value followed by whitespace.
		assertTrue(Read(file), Read(file).matches("(?s).*\\bN\\s+ID\\s.*\\bone\\s+1\\s.*\\btwo\\s+2\\s.*"));
		// a column dragged before the other keeps its own values under its title
		CDbcTestSupport.Edt(() -> m_wnd.GetResultView().moveColumn(1, 0));
		File moved = new File(m_dir, "result2.txt");
		t = AnswerFileDialog(moved);
		Act("saveresultas");
		t.join();
		assertTrue(Read(moved), Read(moved).matches("(?s).*\\bID\\s+N\\s.*\\b1\\s+one\\s.*\\b2\\s+two\\s.*"));
	}

	@Test
	public void PrintAndPrintResultGivePdfs() throws Exception
	{
		// Counts the files in ~/PDF first, so each print can be checked as one more file, within
		// 30 s.
		File pdfDir = new File(System.getProperty("user.home"), "PDF");
		int nBefore = pdfDir.exists() ? pdfDir.list().length : 0;
		Run("select * from t1", 0, "execute");
		Thread t = CDbcTestSupport.Answer("Print", null);
		Act("IDM_FILE_PRINTRESULT");
		t.join();
		assertTrue(CDbcTestSupport.WaitFor(() -> pdfDir.exists() && pdfDir.list().length == nBefore + 1, 30000));
		t = CDbcTestSupport.Answer("Print", null);
		Act("print");
		t.join();
		assertTrue(CDbcTestSupport.WaitFor(() -> pdfDir.list().length == nBefore + 2, 30000));
	}

	@Test
	public void EditCutCopyPasteDeleteSelectAllClearUndoRedo() throws Exception
	{
		CPfcTextEditor editor = m_wnd.GetEditor();
		// Copies "select" (0 to 6), puts the caret at the end (8) and moves the focus to the tree
		// view; paste must still write into the editor.
		CDbcTestSupport.Edt(() -> { editor.setText("select 1"); editor.select(0, 6); });
		Act("copy");
		CDbcTestSupport.Edt(() -> { editor.setCaretPosition(8); CDbcConsoleApp.GetTreeView().requestFocusInWindow(); });
		Act("paste");
		assertEquals("select 1select", editor.getText());
		// the editor itself keeps the focus, as with the tool bar's Paste: a click puts it there
		java.awt.Point[] at = new java.awt.Point[1];
		CDbcTestSupport.Edt(() -> { m_wnd.toFront(); at[0] = editor.getLocationOnScreen(); });
		java.awt.Robot robot = new java.awt.Robot();
		// A real click at 2,2 inside the editor gives it the focus, which a call on the event
		// thread alone does not.
		robot.mouseMove(at[0].x + 2, at[0].y + 2);
		robot.mousePress(java.awt.event.InputEvent.BUTTON1_DOWN_MASK);
		robot.mouseRelease(java.awt.event.InputEvent.BUTTON1_DOWN_MASK);
		assertTrue(CDbcTestSupport.WaitFor(() -> editor.hasFocus(), 10000));
		// Caret 14 is the end of "select 1select".
		CDbcTestSupport.Edt(() -> editor.setCaretPosition(14));
		Act("paste");
		assertEquals("select 1selectselect", editor.getText());
		CDbcTestSupport.Edt(() -> editor.setText("select 1select"));
		CDbcTestSupport.Edt(() -> editor.select(8, 14));
		// Cutting 8 to 14 removes the second "select"; undo and redo then restore it and remove it
		// again.
		Act("cut");
		assertEquals("select 1", editor.getText());
		Act("undo");
		assertEquals("select 1select", editor.getText());
		Act("redo");
		assertEquals("select 1", editor.getText());
		Act("selectall");
		assertEquals("select 1", editor.getSelectedText());
		// clear only drops the selection: the text stays "select 1", so deleting 6 to 8 leaves
		// "select".
		Act("clear");
		assertNull(editor.getSelectedText());
		CDbcTestSupport.Edt(() -> editor.select(6, 8));
		Act("delete");
		assertEquals("select", editor.getText());
	}

	/** Opens Edit > Find and returns its dialog. */
	static CPfcFindDlg OpenFind() throws Exception
	{
		// Posted, because Find opens a dialog; the action is given a null event.
		SwingUtilities.invokeLater(() -> ((Action)m_app.GetActionListMap().get("find")).actionPerformed(null));
		assertTrue(CDbcTestSupport.WaitFor(() -> m_wnd.GetEditor().m_findDlg != null && m_wnd.GetEditor().m_findDlg.isShowing(), 10000));
		return m_wnd.GetEditor().m_findDlg;
	}

	@Test
	public void FindAndFindNextSelectT1AndAMissingStringGives15006() throws Exception
	{
		CPfcTextEditor editor = m_wnd.GetEditor();
		CDbcTestSupport.Edt(() -> { editor.setText("create table t1 (id int);\nselect * from t1"); editor.setCaretPosition(0); });
		CPfcFindDlg dlg = OpenFind();
		CDbcTestSupport.Edt(() -> {
			dlg.SetControlText(CPfcFindDlg.IDC_FIND, "t1");
			((AbstractButton)dlg.GetControl(CPfcFindDlg.IDC_FINDNEXT)).doClick();
			((AbstractButton)dlg.GetControl(CPfcFindDlg.IDC_FIND_CANCEL)).doClick();
		});
		// "create table " is 13 characters long, so the first t1 starts at 13.
		assertEquals(13, editor.getSelectionStart());
		Act("findnext");
		// The first line with its newline is 26 characters long and "select * from " adds 14, so
		// findnext, reusing "t1", lands at 40.
		assertEquals(40, editor.getSelectionStart());
		CPfcFindDlg dlg2 = OpenFind();
		String[] seen = new String[1];
		// The answering thread stores the message box text in seen.
		Thread t = CDbcTestSupport.Answer("OK", seen);
		CDbcTestSupport.Edt(() -> {
			dlg2.SetControlText(CPfcFindDlg.IDC_FIND, "xyz");
			((AbstractButton)dlg2.GetControl(CPfcFindDlg.IDC_FINDNEXT)).doClick();
			((AbstractButton)dlg2.GetControl(CPfcFindDlg.IDC_FIND_CANCEL)).doClick();
		});
		t.join();
		assertEquals("'xyz' - " + CPfcWinApp.GetResourceString(15006), seen[0]);
	}

	@Test
	public void OpenLogWritesStatementsAndResultsUntilCloseLog() throws Exception
	{
		// The log's path comes from the application's log file object.
		File log = new File(m_app.m_fileLog.GetFilenameWithPath());
		Act("openlog");
		Run("select * from t1", 0, "execute");
		Act("closelog");
		Run("select * from t1 where id = 1", 0, "execute");
		String text = Read(log);
		// Deleted before the assertions, so a failing check does not leave the file behind.
		log.delete();
		assertTrue(text, text.startsWith("--" + CPfcWinApp.GetResourceString(8006)));
		// The statement is followed by a line with the 8002 text and "2.", the row count of t1.
		assertTrue(text, text.contains("select * from t1\n--" + CPfcWinApp.GetResourceString(8002) + "2."));
		assertTrue(text, text.contains("--" + CPfcWinApp.GetResourceString(8007)));
		// The statement run after closelog must not appear in the log.
		assertFalse(text, text.contains("where id = 1"));
	}

	@Test
	public void WindowMenuArrangesActivatesAndClosesTwoQueryWindows() throws Exception
	{
		CDbcConnection conn2 = CDbcTestSupport.Connect("db2", CDbcTestSupport.URL, "dba", "dba");
		CDbcTestSupport.Edt(() -> CDbcConsoleApp.GetTreeView().OpenQueryWindow(conn2));
		CDbcQueryWnd wnd2 = conn2.GetQueryWindow();
		Act("tile");
		// Tile lays the two windows out without overlap.
		assertFalse(m_wnd.getBounds().intersects(wnd2.getBounds()));
		Act("cascade");
		// Cascade offsets the second window by 24 pixels on each axis.
		assertEquals(24, Math.abs(m_wnd.getX() - wnd2.getX()));
		assertEquals(24, Math.abs(m_wnd.getY() - wnd2.getY()));

		// The numbered list of the Window menu
		CPfcMenu windowMenu = m_app.m_menuBar.GetMenu("window");
		JMenuItem[] item = new JMenuItem[1];
		assertTrue(CDbcTestSupport.WaitFor(() -> {
			// Rebuilds the Window menu before each search; an entry reads as a digit, a space and
			// m_wnd's title.
			windowMenu.OnUpdateCommandUI();
			for(int i = 0; i < windowMenu.getItemCount(); i++)
				if(windowMenu.getItem(i) != null && windowMenu.getItem(i).getText().matches("\\d " + Pattern.quote(m_wnd.getTitle())))
					item[0] = windowMenu.getItem(i);
			return item[0] != null;
		}, 10000));
		// Opening conn2's window again makes wnd2 active; clicking the menu entry then brings back
		// m_wnd.
		CDbcTestSupport.Edt(() -> CDbcConsoleApp.GetTreeView().OpenQueryWindow(conn2));
		assertSame(wnd2, m_app.GetActiveQueryWnd());
		CDbcTestSupport.Edt(() -> item[0].doClick());
		assertSame(m_wnd, m_app.GetActiveQueryWnd());

		// The Windows dialog: Activate, then Close Window
		JMenuItem windows = windowMenu.GetMenu("IDM_WINDOW_WINDOWS");
		// Selects wnd2 in the dialog each time: the first pass activates it, the second closes it.
		// Comparing the strings with == works because both values are the same constants.
		for(String button : new String[] {CDbcWindowsDlg.IDC_WND_ACTIVATE, CDbcWindowsDlg.IDC_WND_CLOSEWINDOW})
		{
			SwingUtilities.invokeLater(windows::doClick);
			CDbcWindowsDlg[] dlg = new CDbcWindowsDlg[1];
			assertTrue(CDbcTestSupport.WaitFor(() -> {
				for(Window w : Window.getWindows())
					if(w instanceof CDbcWindowsDlg && w.isShowing())
						dlg[0] = (CDbcWindowsDlg)w;
				return dlg[0] != null;
			}, 10000));
			CDbcTestSupport.Edt(() -> {
				((JList)dlg[0].GetControl(CDbcWindowsDlg.IDC_WND_WINDOWLIST)).setSelectedValue(wnd2.getTitle(), true);
				((AbstractButton)dlg[0].GetControl(button)).doClick();
				// If the button did not close the dialog, OK does, so the next pass can find a
				// fresh one.
				if(dlg[0].isShowing())
					((AbstractButton)dlg[0].GetControl(CDbcWindowsDlg.IDC_WND_OK)).doClick();
			});
			if(button == CDbcWindowsDlg.IDC_WND_ACTIVATE)
				assertSame(wnd2, m_app.GetActiveQueryWnd());
		}
		assertTrue(wnd2.isClosed());
		// Once wnd2 is closed, m_wnd must become the active window again.
		assertTrue(CDbcTestSupport.WaitFor(() -> m_app.GetActiveQueryWnd() == m_wnd, 10000));
	}

	/** Runs the program in batch mode in its own process, as a user would from the command line. */
	static Process Batch(File err, String... args) throws Exception
	{
		// Uses the running JVM's java and class path, and points the solid.stub.dir property into
		// m_dir.
		List<String> cmd = new ArrayList<>(Arrays.asList(
			new File(System.getProperty("java.home"), "bin/java").getPath(),
			"-Dsolid.stub.dir=" + new File(m_dir, "batch-solid"), "-cp", System.getProperty("java.class.path"),
			"calbevo.solconsoleApplet", "-mBATCH", "-udba", "-pdba", "-a" + CDbcTestSupport.URL));
		cmd.addAll(Arrays.asList(args));
		// Standard output is discarded and errors go to err; redirecting to a file truncates it,
		// so each run's err holds only that run.
		Process p = new ProcessBuilder(cmd).directory(m_dir).redirectError(err).redirectOutput(ProcessBuilder.Redirect.DISCARD).start();
		// Fails if the process has not ended within 60 s.
		assertTrue(p.waitFor(60, TimeUnit.SECONDS));
		return p;
	}

	@Test
	public void BatchRunsTheScriptIntoTheOutFileAndExits() throws Exception
	{
		File script = Write("batch1.sql", "create table b1 (id integer primary key, name varchar(20));\n"
			+ "insert into b1 values (1, 'one');\ninsert into b1 values (2, 'two');\nselect * from b1;\n");
		File out = new File(m_dir, "out1.txt");
		Batch(new File(m_dir, "err1.txt"), "-f" + script.getPath(), "-o" + out.getPath());
		// The echoed query must be followed by the header ID NAME, a line of '=' and both rows in
		// order.
		assertTrue(Read(out), Read(out).matches("(?s).*select \\* from b1\\s+ID\\s+NAME\\s+=+\\s+1\\s+one\\s+2\\s+two\\s*"));
	}

	@Test
	public void BatchPrintsTheServerErrorAndStopsThere() throws Exception
	{
		File script = Write("batch2.sql", "create table b2 (id integer);\nselec * from b2;\ninsert into b2 values (1);\n");
		File err = new File(m_dir, "err2.txt");
		File out = new File(m_dir, "out2.txt");
		Batch(err, "-f" + script.getPath(), "-o" + out.getPath());
		assertTrue(Read(err), Read(err).contains("selec * from b2"));
		assertTrue(Read(out), Read(out).contains("selec * from b2"));
		// After the error, the later insert must not appear: the batch stopped there.
		assertFalse(Read(out), Read(out).contains("insert into b2"));
	}

	@Test
	public void BatchWithoutSqlOrWithAnUnreadableScriptExits() throws Exception
	{
		File err = new File(m_dir, "err3.txt");
		// With no script or SQL, the 8012 message is expected; err is truncated again by the
		// second run, so its check sees only that run.
		Batch(err);
		assertTrue(Read(err), Read(err).contains(CPfcWinApp.GetResourceString(8012)));
		Batch(err, "-f" + new File(m_dir, "missing.sql").getPath());
		assertTrue(Read(err), Read(err).contains("missing.sql"));
	}
}
