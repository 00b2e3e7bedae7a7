/*
 * Drives the administration window as a user would. Each test adds and connects a database entry
 * on its own port through the tree, opens its administration window with a menu action, then
 * clicks controls, answers message boxes and polls until grid, list or server state changes.
 * Buttons are pressed through invokeLater, so a modal dialog they open never blocks the test
 * thread, which then finds that dialog among the showing windows. Results on the server side are
 * read back over a second JDBC connection with ADMIN COMMAND. Each wait gives up after 20 seconds,
 * and the program itself is started once for the class.
 */
package calbevo;

import static org.junit.Assert.*;

import java.awt.Window;
import java.awt.event.ActionEvent;
import java.io.File;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.util.Enumeration;
import java.util.function.Supplier;

import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import javax.swing.tree.TreePath;

import org.junit.BeforeClass;
import org.junit.Test;

/** The administration window: each page and dialog action as a user reaches it, through the program's own classes and
    the SOLID stand-in. Each test administers a server of its own (own port). */
public class CDbcAdminTest
{
	/**
	 * The port is appended to this prefix: Admin passes user and password separately, while Other
	 * appends them as "/dba/dba".
	 */
	static final String URL = "jdbc:solid://localhost:";

	@BeforeClass
	public static void StartProgram() throws Exception
	{
		// Runs once before any test, so all tests share one program and one tree; giving each
		// database entry the name "adm" plus its port keeps their tree nodes and admin windows
		// apart.
		CDbcTestSupport.Start();
	}

	@Test
	public void StatusShowsTwoConnectionsAsTwoUsersAndUpdatesMemoryGraph() throws Exception
	{
		CDbcAdminWnd wnd = Admin(2101);
		CPfcGridSheet sheet = wnd.m_statusPage.m_statusSheet;
		// the tree's connection and the window's command and event connections
		assertTrue(CDbcTestSupport.WaitFor(() -> sheet.GetControlText(1, "IDC_ASP_USRCURNO").equals("3"), 20000));
		Connection c1 = Other(2101), c2 = Other(2101);
		assertTrue(CDbcTestSupport.WaitFor(() -> sheet.GetControlText(1, "IDC_ASP_USRCURNO").equals("5"), 20000));
		// Grid row 3 holds the memory graph; its samples come from UpdateGraph, which the
		// monitor's 2000 ms timer triggers through its update listener.
		CPfcMemoryMonitor monitor = (CPfcMemoryMonitor)sheet.GetControl(3, "IDC_ASP_MEMUIMAGE");
		// Three samples need at least two timer ticks after the first one. UpdateGraph keeps at
		// most width / 4 + 1 samples, so this also needs the panel laid out at least 8 pixels
		// wide: at width 0 only 1 sample is kept.
		assertTrue(CDbcTestSupport.WaitFor(() -> monitor.m_sampleList.size() >= 3, 20000));
	}

	@Test
	public void UsersDialogThrowsOutSelectedUser() throws Exception
	{
		CDbcAdminWnd wnd = Admin(2102);
		Connection other = Other(2102);
		// The id the server gives the second connection, used to find its row in the users list.
		String uid = Command(other, "uid");
		// Three connections belong to the window, so the count reaches 4 once the extra connection
		// shows.
		assertTrue(CDbcTestSupport.WaitFor(() -> wnd.m_statusPage.m_statusSheet.GetControlText(1, "IDC_ASP_USRCURNO").equals("4"), 20000));
		// The user image in grid row 1 opens the users page; Shown polls the status page's field
		// because it stays null until the page exists.
		Click(wnd.m_statusPage.m_statusSheet.GetControl(1, "IDC_ASP_USRIMAGE"));
		CDbcAdminUserPage page = Shown(() -> wnd.m_statusPage.m_userPage);
		CPfcListView list = (CPfcListView)page.GetControl("IDC_AUP_USERLISTVIEW");
		// Column 1 of the users list holds the user id; the row may appear only after the page's
		// first refresh, hence the wait.
		assertTrue(CDbcTestSupport.WaitFor(() -> Row(list, 1, uid) >= 0, 20000));
		Select(list, Row(list, 1, uid));
		Click(page.GetControl("IDC_AUP_DROP"));
		// The confirmation text is checked with endsWith, so any leading text in the box is
		// allowed.
		assertTrue(Answer("Yes").endsWith("Do you want to disconnect this user?"));
		assertTrue(CDbcTestSupport.WaitFor(() -> Row(list, 1, uid) < 0, 20000));
		// After the drop the thrown-out connection must fail on its next query, not only vanish
		// from the list.
		assertTrue(Fails(other));
		Click(page.GetControl("IDC_AUP_OK"));
		CDbcAdminMessagePage messages = wnd.m_messagePage;
		// The message page's list data is also the assertion message, so a timeout shows what was
		// logged.
		assertTrue(messages.m_messageListData.toString(),
				CDbcTestSupport.WaitFor(() -> messages.m_messageListData.toString().contains("(user id " + uid + ") thrown out"), 20000));
	}

	@Test
	public void UsersDialogThrowsOutAllOtherUsers() throws Exception
	{
		CDbcAdminWnd wnd = Admin(2103);
		Connection c1 = Other(2103), c2 = Other(2103);
		Click(wnd.m_statusPage.m_statusSheet.GetControl(1, "IDC_ASP_USRIMAGE"));
		CDbcAdminUserPage page = Shown(() -> wnd.m_statusPage.m_userPage);
		CPfcListView list = (CPfcListView)page.GetControl("IDC_AUP_USERLISTVIEW");
		// The ids are read after the page opens; the wait below allows for a list that does not
		// show both users yet.
		String uid1 = Command(c1, "uid"), uid2 = Command(c2, "uid");
		assertTrue(CDbcTestSupport.WaitFor(() -> Row(list, 1, uid1) >= 0 && Row(list, 1, uid2) >= 0, 20000));
		Click(page.GetControl("IDC_AUP_DROPALL"));
		Answer("Yes");
		// Both connections must fail; the list contents after the drop are not checked here.
		assertTrue(CDbcTestSupport.WaitFor(() -> Fails(c1) && Fails(c2), 20000));
		Click(page.GetControl("IDC_AUP_OK"));
	}

	@Test
	public void DatabaseIsClosedAndOpened() throws Exception
	{
		CDbcAdminWnd wnd = Admin(2104);
		CPfcGridSheet sheet = wnd.m_statusPage.m_statusSheet;
		// The database image in grid row 2 shows "Close" while the database is open; IsButton also
		// requires it enabled, so a click right after is acted on.
		assertTrue(CDbcTestSupport.WaitFor(() -> IsButton(sheet, "Close"), 20000));
		Click(sheet.GetControl(2, "IDC_ASP_DBIMAGE"));
		// Closing asks for confirmation; opening again below does not, so no Answer follows that
		// second click.
		Answer("Yes");
		assertTrue(CDbcTestSupport.WaitFor(() -> IsButton(sheet, "Open"), 20000));
		// While closed, a new JDBC connection must throw SQLException; any successful connect
		// fails the test.
		try { Other(2104); fail("closed database accepted a connection"); } catch(java.sql.SQLException e) { }
		Click(sheet.GetControl(2, "IDC_ASP_DBIMAGE"));
		assertTrue(CDbcTestSupport.WaitFor(() -> IsButton(sheet, "Close"), 20000));
		// Connecting again proves the database really reopened, not just that the button text
		// changed.
		Other(2104).close();
	}

	@Test
	public void BackupIntoNewFolderCopiesDatabaseAndAddsHistoryLine() throws Exception
	{
		CDbcAdminWnd wnd = Admin(2105);
		// The folder "new" does not exist yet inside the fresh temp directory, so the backup has
		// to create it.
		File dir = new File(Files.createTempDirectory("bk").toFile(), "new");
		CDbcAdminBackupPage page = OpenBackup(wnd);
		Click(page.GetControl("IDC_ABKP_BACKUP"));
		CDbcCreateBackupDlg dlg = Shown(CDbcCreateBackupDlg.class);
		// Pressing OK with an empty directory must first give the prompt checked below, with the
		// dialog still open.
		Click(dlg.GetControl("IDC_ABKPC_OK"));
		assertEquals("Enter the backup directory.", Answer("OK"));
		CDbcTestSupport.Edt(() -> dlg.SetControlText("IDC_ABKPC_DIRPATH", dir.getPath()));
		Click(dlg.GetControl("IDC_ABKPC_OK"));
		CPfcListView list = (CPfcListView)page.GetControl("IDC_ABKP_HISTORYVIEW");
		// A completed backup adds exactly one row to the empty history list.
		assertTrue(CDbcTestSupport.WaitFor(() -> list.GetRowCount() == 1, 20000));
		// The copy must contain the database file itself, and the server's own backup list must
		// name the folder.
		assertTrue(new File(dir, "DBA.mv.db").isFile());
		assertTrue(Command(Other(2105), "backuplist").contains(dir.getPath()));
		Click(page.GetControl("IDC_ABKP_OK"));
	}

	@Test
	public void CheckpointShowsItsTime() throws Exception
	{
		CDbcAdminWnd wnd = Admin(2106);
		CDbcAdminBackupPage page = OpenBackup(wnd);
		Click(page.GetControl("IDC_ABKP_CHECKPOINT"));
		// Grid row 10 shows the last checkpoint; any text with a colon counts as a time having
		// been filled in.
		assertTrue(CDbcTestSupport.WaitFor(() -> wnd.m_statusPage.m_statusSheet.GetControlText(10, "IDC_ASP_CKPLAST").contains(":"), 20000));
		Click(page.GetControl("IDC_ABKP_OK"));
	}

	@Test
	public void ScheduleAddedIsKeptAfterReopen() throws Exception
	{
		CDbcAdminWnd wnd = Admin(2107);
		CDbcAdminSchedulePage page = OpenScheduler(wnd);
		// a time zone where it is now just after midnight: the default time is "0:01", not "24:01"
		java.util.TimeZone zone = java.util.TimeZone.getDefault();
		// The offset is 60000 minus the milliseconds already past in the UTC day, so local time
		// becomes one minute after midnight. Example: at 13:00 UTC, 46800000 ms into the day, the
		// offset is -46740000 ms and local time is 0:01.
		java.util.TimeZone.setDefault(new java.util.SimpleTimeZone(60000 - (int)(System.currentTimeMillis() % 86400000), "midnight"));
		Click(page.GetControl("IDC_ASCHP_NEW"));
		CDbcUpdateScheduleDlg dlg = Shown(CDbcUpdateScheduleDlg.class);
		// The zone is put back only once the dialog shows, so its default time was taken in the
		// shifted zone; the check below uses startsWith("0:0") so that a minute passing still
		// gives "0:02".
		java.util.TimeZone.setDefault(zone);
		CDbcTestSupport.Edt(() -> assertTrue(dlg.GetControlText("IDC_ASCHP_TIME"), dlg.GetControlText("IDC_ASCHP_TIME").startsWith("0:0")));
		// Weekday index 1 is listed as "mon", and makecp is one of the command list's items.
		CDbcTestSupport.Edt(() -> {
			((JComboBox)dlg.GetControl("IDC_ASCHP_CMDLIST")).setSelectedItem("makecp");
			((JComboBox)dlg.GetControl("IDC_ASCHP_WKLIST")).setSelectedIndex(1);
			dlg.SetControlText("IDC_ASCHP_TIME", "10:30");
		});
		Click(dlg.GetControl("IDC_ASCHPU_OK"));
		// Rows are compared as Arrays.toString of each row's data, joined without separators.
		WaitRows(page, "IDC_ASCHP_SCHLIST", "[makecp, 10:30, mon, ]");
		Click(page.GetControl("IDC_ASCHP_OK"));
		// The status page clears its field when the scheduler page closes; reopening then builds a
		// fresh page that reloads the list from the server.
		assertTrue(CDbcTestSupport.WaitFor(() -> wnd.m_statusPage.m_schedulePage == null, 20000));
		WaitRows(OpenScheduler(wnd), "IDC_ASCHP_SCHLIST", "[makecp, 10:30, mon, ]");
		// The server stores the entry as weekday, time and command in its srv.at parameter.
		assertEquals("Srv At mon 10:30 makecp", Command(Other(2107), "parameter -r srv.at"));
	}

	@Test
	public void ScheduleIsModified() throws Exception
	{
		// The schedule is set on the server before the window opens, so the page must read it; an
		// entry with no weekday is listed as "All Days".
		Command(Other(2108), "parameter srv.at=10:30 makecp");
		CDbcAdminWnd wnd = Admin(2108);
		CDbcAdminSchedulePage page = OpenScheduler(wnd);
		WaitRows(page, "IDC_ASCHP_SCHLIST", "[makecp, 10:30, All Days, ]");
		Select((CPfcListView)page.GetControl("IDC_ASCHP_SCHLIST"), 0);
		Click(page.GetControl("IDC_ASCHP_MODIFY"));
		CDbcUpdateScheduleDlg dlg = Shown(CDbcUpdateScheduleDlg.class);
		CDbcTestSupport.Edt(() -> dlg.SetControlText("IDC_ASCHP_TIME", "11:45"));
		Click(dlg.GetControl("IDC_ASCHPU_OK"));
		WaitRows(page, "IDC_ASCHP_SCHLIST", "[makecp, 11:45, All Days, ]");
	}

	@Test
	public void ScheduleIsRemoved() throws Exception
	{
		// Two entries separated by a comma become two rows in the same order.
		Command(Other(2109), "parameter srv.at=10:30 makecp, 11:00 backup");
		CDbcAdminWnd wnd = Admin(2109);
		CDbcAdminSchedulePage page = OpenScheduler(wnd);
		WaitRows(page, "IDC_ASCHP_SCHLIST", "[makecp, 10:30, All Days, ][backup, 11:00, All Days, ]");
		Select((CPfcListView)page.GetControl("IDC_ASCHP_SCHLIST"), 0);
		Click(page.GetControl("IDC_ASCHP_REMOVE"));
		Answer("Yes");
		WaitRows(page, "IDC_ASCHP_SCHLIST", "[backup, 11:00, All Days, ]");
	}

	@Test
	public void ScheduleRefusedByServerShowsError() throws Exception
	{
		CDbcAdminWnd wnd = Admin(2110);
		// Called directly rather than through the dialog, so the invalid time "25:99" reaches the
		// server and is refused there.
		wnd.m_statusPage.OnUpdateSchedule("25:99 makecp");
		assertEquals("Unable to update the schedule.", Answer("OK"));
		// the box was shown on the connection thread: let it finish before the next test adds to the tree
		assertTrue(CDbcTestSupport.WaitFor(() -> CDbcConsoleApp.AfxDbcGetApp().GetDbcStatusBar().m_busyIndicator.GetRefCount() == 0, 20000));
	}

	@Test
	public void ProtocolAddedIsKeptAfterReopen() throws Exception
	{
		CDbcAdminWnd wnd = Admin(2111);
		CDbcAdminProtocolPage page = OpenProtocols(wnd);
		// The listen address of the server's own port is listed as the one enabled protocol at
		// start.
		WaitRows(page, "IDC_APCP_PROTLIST", "[tcp, 2111, Enabled]");
		Click(page.GetControl("IDC_APCP_NEW"));
		CDbcUpdateProtocolDlg dlg = Shown(CDbcUpdateProtocolDlg.class);
		// The new entry's address is "localhost 2211" as typed, shown unchanged in the list.
		CDbcTestSupport.Edt(() -> dlg.SetControlText("IDC_APCP_SRVNAME", "localhost 2211"));
		Click(dlg.GetControl("IDC_APCPU_OK"));
		WaitRows(page, "IDC_APCP_PROTLIST", "[tcp, 2111, Enabled][tcp, localhost 2211, Enabled]");
		Click(page.GetControl("IDC_APCP_OK"));
		// As with the scheduler, the field turns null on close, so the reopened page's rows come
		// from the server.
		assertTrue(CDbcTestSupport.WaitFor(() -> wnd.m_statusPage.m_protocolPage == null, 20000));
		WaitRows(OpenProtocols(wnd), "IDC_APCP_PROTLIST", "[tcp, 2111, Enabled][tcp, localhost 2211, Enabled]");
	}

	@Test
	public void ProtocolIsModifiedAndDisabled() throws Exception
	{
		// Two listen addresses are preset; row 1 below is the second one.
		Command(Other(2112), "parameter com.listen=tcp 2112, tcp localhost 2212");
		CDbcAdminWnd wnd = Admin(2112);
		CDbcAdminProtocolPage page = OpenProtocols(wnd);
		WaitRows(page, "IDC_APCP_PROTLIST", "[tcp, 2112, Enabled][tcp, localhost 2212, Enabled]");
		Select((CPfcListView)page.GetControl("IDC_APCP_PROTLIST"), 1);
		Click(page.GetControl("IDC_APCP_MODIFY"));
		CDbcUpdateProtocolDlg dlg = Shown(CDbcUpdateProtocolDlg.class);
		CDbcTestSupport.Edt(() -> {
			dlg.SetControlText("IDC_APCP_SRVNAME", "localhost 2213");
			dlg.SetButtonChecked("IDC_APCP_ENABLE", false);
		});
		Click(dlg.GetControl("IDC_APCPU_OK"));
		// Unchecking Enable shows "Disabled" in the list and is stored on the server with the -d
		// flag before the address.
		WaitRows(page, "IDC_APCP_PROTLIST", "[tcp, 2112, Enabled][tcp, localhost 2213, Disabled]");
		assertEquals("Com Listen tcp 2112, tcp -d localhost 2213", Command(Other(2112), "parameter -r com.listen"));
	}

	@Test
	public void ProtocolIsRemoved() throws Exception
	{
		// The -d flag of the preset second address must appear as "Disabled" when the page loads.
		Command(Other(2113), "parameter com.listen=tcp 2113, tcp -d localhost 2214");
		CDbcAdminWnd wnd = Admin(2113);
		CDbcAdminProtocolPage page = OpenProtocols(wnd);
		WaitRows(page, "IDC_APCP_PROTLIST", "[tcp, 2113, Enabled][tcp, localhost 2214, Disabled]");
		Select((CPfcListView)page.GetControl("IDC_APCP_PROTLIST"), 1);
		Click(page.GetControl("IDC_APCP_REMOVE"));
		// Removing asks this exact question before the row goes away.
		assertEquals("Do you want to remove the selected protocol?", Answer("Yes"));
		WaitRows(page, "IDC_APCP_PROTLIST", "[tcp, 2113, Enabled]");
	}

	@Test
	public void StatisticsShowStatusPMonAndWriteReport() throws Exception
	{
		CDbcAdminWnd wnd = Admin(2114);
		CDbcAdminStatPage page = OpenStatistics(wnd);
		CPfcTextEditor text = (CPfcTextEditor)page.GetControl("IDC_STAT_HISTORYVIEW");
		// The statistics text first holds the server status, whose header names host and port.
		assertTrue(CDbcTestSupport.WaitFor(() -> text.getText().startsWith("SOLID server localhost:2114"), 20000));
		Click(page.GetControl("IDC_STAT_PMON"));
		// The PMON button replaces the text with the performance counters.
		assertTrue(CDbcTestSupport.WaitFor(() -> text.getText().startsWith("Performance counters"), 20000));
		File report = new File(Files.createTempDirectory("rep").toFile(), "report.txt");
		Click(page.GetControl("IDC_STAT_REPORT"));
		CDbcCreateReportDlg dlg = Shown(CDbcCreateReportDlg.class);
		CDbcTestSupport.Edt(() -> dlg.SetControlText("IDC_ASTATR_FILE", report.getPath()));
		Click(dlg.GetControl("IDC_ASTATR_OK"));
		// The report is finished only when the file exists and the page has cleared its report
		// flag.
		assertTrue(CDbcTestSupport.WaitFor(() -> report.isFile() && !page.m_bStatReport, 20000));
		Click(page.GetControl("IDC_STAT_OK"));
	}

	@Test
	public void ReportRefusedWithRC11000AsksForAnotherFile() throws Exception
	{
		CDbcAdminWnd wnd = Admin(2115);
		CDbcAdminStatPage page = OpenStatistics(wnd);
		File dir = Files.createTempDirectory("rep").toFile();
		Click(page.GetControl("IDC_STAT_REPORT"));
		CDbcCreateReportDlg dlg = Shown(CDbcCreateReportDlg.class);
		// A directory is given as the report file, so the server refuses to write it.
		CDbcTestSupport.Edt(() -> dlg.SetControlText("IDC_ASTATR_FILE", dir.getPath()));
		Click(dlg.GetControl("IDC_ASTATR_OK"));
		// The dialog closes first; the error box and then a fresh report dialog follow.
		assertTrue(CDbcTestSupport.WaitFor(() -> !dlg.isShowing(), 20000));
		// The error text ends with the reason the server gave.
		assertTrue(Answer("OK").endsWith(": it is a directory"));
		CDbcCreateReportDlg again = Shown(CDbcCreateReportDlg.class);
		Click(again.GetControl("IDC_ASTATR_CANCEL"));
		// Cancelling the second dialog must also clear the page's report flag.
		assertTrue(CDbcTestSupport.WaitFor(() -> !again.isShowing() && !page.m_bStatReport, 20000));
		Click(page.GetControl("IDC_STAT_OK"));
	}

	@Test
	public void ParameterIsEditedAndSetToDefaultAndFactory() throws Exception
	{
		// Opens the window with the "configuration" action instead of "status".
		CDbcAdminWnd wnd = Admin(2116, "configuration");
		// the page asked for stays selected when the Task Manager tab comes in
		assertTrue(CDbcTestSupport.WaitFor(() -> wnd.m_taskManagerPage != null, 20000));
		CDbcTestSupport.Edt(() -> assertSame(wnd.m_configPage, wnd.m_tabbedPane.getSelectedComponent()));
		// Parameters are looked up by section and name in the page's parameter list.
		CPfcIniEntryData entry = Entry(wnd, "General", "BackupDirectory");
		CDbcAdminCfgParamDlg dlg = Edit(wnd, entry);
		CDbcTestSupport.Edt(() -> dlg.SetControlText("IDC_ADPARAM_VALUE", "mybackups"));
		Click(dlg.GetControl("IDC_ADPARAM_SAVE"));
		// Saving updates the entry's data in the list that is already loaded.
		assertTrue(CDbcTestSupport.WaitFor(() -> entry.GetData().equals("mybackups"), 20000));
		Click(Edit(wnd, entry).GetControl("IDC_ADPARAM_DEFAULT"));
		// The Default button brings back "backup" as the value.
		assertTrue(CDbcTestSupport.WaitFor(() -> entry.GetData().equals("backup"), 20000));
		// A change made over another connection must show in the open window without any click.
		Command(Other(2116), "parameter General.BackupDirectory=other");
		assertTrue(CDbcTestSupport.WaitFor(() -> entry.GetData().equals("other"), 20000));
		Click(Edit(wnd, entry).GetControl("IDC_ADPARAM_FACTORY"));
		// The Factory button also yields "backup", even after the outside change to "other".
		assertTrue(CDbcTestSupport.WaitFor(() -> entry.GetData().equals("backup"), 20000));
		// a long value past the 32-bit range
		CPfcIniEntryData cache = Entry(wnd, "IndexFile", "CacheSize");
		CDbcAdminCfgParamDlg big = Edit(wnd, cache);
		// 4294967296 is 2^32, one more than the largest unsigned 32-bit value.
		CDbcTestSupport.Edt(() -> big.SetControlText("IDC_ADPARAM_VALUE", "4294967296"));
		Click(big.GetControl("IDC_ADPARAM_SAVE"));
		assertTrue(CDbcTestSupport.WaitFor(() -> cache.GetData().equals("4294967296"), 20000));
	}

	@Test
	public void ReadOnlyParameterIsNotEdited() throws Exception
	{
		CDbcAdminWnd wnd = Admin(2117);
		CPfcIniEntryData entry = Entry(wnd, "IndexFile", "BlockSize");
		// The entry is marked disabled in the parameter list itself.
		assertTrue(entry.IsDisabled());
		Select(wnd, entry);
		Click(wnd.m_configPage.m_configEditor.editButton);
		// No dialog can be awaited here, so a fixed second passes before checking that none
		// opened.
		Thread.sleep(1000);
		CDbcTestSupport.Edt(() -> assertNull(Showing(CDbcAdminCfgParamDlg.class)));
	}

	@Test
	public void ShutdownStopsServer() throws Exception
	{
		CDbcAdminWnd wnd = Admin(2118);
		CPfcGridSheet sheet = wnd.m_statusPage.m_statusSheet;
		// The server image sits in grid row 0.
		Click(sheet.GetControl(0, "IDC_ASP_SRVIMAGE"));
		assertEquals("Do you want to shut down the server?", Answer("Yes"));
		// Succeeds once a new connection can no longer be made; a connection that still opens is
		// closed and the loop polls again.
		assertTrue(CDbcTestSupport.WaitFor(() -> { try { Other(2118).close(); return false; } catch(Exception e) { return true; } }, 20000));
		// After the shutdown the server image is disabled so it cannot be clicked again.
		CDbcTestSupport.Edt(() -> assertFalse(sheet.GetControl(0, "IDC_ASP_SRVIMAGE").isEnabled()));
	}

	// Connects a database that allows administration and opens its administration window with the tree's "status" action
	static CDbcAdminWnd Admin(int nPort) throws Exception
	{
		return Admin(nPort, "status");
	}

	// ... with the Administration menu's action that opens the given page
	static CDbcAdminWnd Admin(int nPort, String strAction) throws Exception
	{
		CDbcDBTreeWnd tree = CDbcConsoleApp.GetTreeView();
		CDbcTestSupport.Edt(() -> {
			// The entry is created with administration allowed and connected on the event thread,
			// as the tree's own dialog would do.
			CDbcDatabase db = new CDbcDatabase("adm" + nPort, URL + nPort, "dba", "dba");
			db.SetAdmin(true);
			tree.OnAddAndConnectDatabase(db, null);
		});
		// Looked up again by name because the entry made inside the lambda is not kept.
		CDbcDatabase db = tree.GetDatabase().GetDatabase("adm" + nPort);
		assertTrue(CDbcTestSupport.WaitFor(() -> db.IsConnected(), 20000));
		// The action works on the selected node, so the new database must be selected first.
		CDbcTestSupport.Edt(() -> tree.setSelectionPath(new TreePath(db.GetTreeNode().getPath())));
		// Actions are kept in the application's map under their command name.
		Action action = (Action)CDbcConsoleApp.AfxDbcGetApp().GetActionListMap().get(strAction);
		CDbcTestSupport.Edt(() -> action.actionPerformed(new ActionEvent(tree, 0, strAction)));
		// Waits for everything the tests later read: the window, its configuration page with a
		// loaded parameter list, and a non-empty protocol list on the status page.
		assertTrue(CDbcTestSupport.WaitFor(() -> db.GetAdminWindow() != null && db.GetAdminWindow().m_configPage != null
				&& db.GetAdminWindow().m_configPage.GetParameterList() != null && db.GetAdminWindow().m_statusPage.m_obProtocolList.size() > 0, 20000));
		return db.GetAdminWindow();
	}

	static boolean IsButton(CPfcGridSheet sheet, String strText)
	{
		return sheet.GetControlText(2, "IDC_ASP_DBIMAGE").equals(strText) && sheet.GetControl(2, "IDC_ASP_DBIMAGE").isEnabled();
	}

	static Connection Other(int nPort) throws Exception
	{
		// User and password go in the URL path after the port.
		return DriverManager.getConnection(URL + nPort + "/dba/dba");
	}

	// Runs ADMIN COMMAND on the connection and returns the text of its rows
	static String Command(Connection conn, String strCommand) throws Exception
	{
		// The command is placed between single quotes with no escaping, so each command passed
		// here has no quote in it.
		ResultSet rs = conn.createStatement().executeQuery("ADMIN COMMAND '" + strCommand + "'");
		StringBuilder text = new StringBuilder();
		// Column 2 of each row holds the text; rows are joined with newlines and no trailing one,
		// and an empty result gives "".
		while(rs.next())
			text.append(text.length() > 0 ? "\n" : "").append(rs.getString(2));
		return text.toString();
	}

	static boolean Fails(Connection conn)
	{
		// Any exception counts as failure, so a closed or thrown-out connection both return true.
		try { conn.createStatement().executeQuery("SELECT 1"); return false; } catch(Exception e) { return true; }
	}

	// Presses the button, once it is enabled, later on the event thread (it may open a modal dialog)
	static void Click(JComponent button) throws Exception
	{
		assertTrue(CDbcTestSupport.WaitFor(() -> button.isEnabled(), 20000));
		// invokeLater returns at once, leaving the test thread free to find and answer the dialog
		// the press may open; Shown or Answer then waits for the effect.
		SwingUtilities.invokeLater(((AbstractButton)button)::doClick);
	}

	static void Select(CPfcListView list, int nRow) throws Exception
	{
		CDbcTestSupport.Edt(() -> list.SelectRow(nRow));
		// The selection is made on the event thread, so the test thread polls until the list
		// reports it.
		assertTrue(CDbcTestSupport.WaitFor(() -> list.getSelectedRow() == nRow, 20000));
	}

	// Waits until the supplied dialog exists and shows
	static <T extends Window> T Shown(Supplier<T> dialog) throws Exception
	{
		// The supplier is called again on each poll, because the page field is null until the page
		// is created.
		assertTrue(CDbcTestSupport.WaitFor(() -> dialog.get() != null && dialog.get().isShowing(), 20000));
		return dialog.get();
	}

	static <T extends Window> T Shown(Class<T> type) throws Exception
	{
		return Shown(() -> type.cast(Showing(type)));
	}

	static Window Showing(Class<?> type)
	{
		// Returns the first showing window of the type in Window.getWindows order, or null if none
		// shows.
		for(Window w : Window.getWindows())
			if(type.isInstance(w) && w.isShowing())
				return w;
		return null;
	}

	// Waits for a message box, presses the button and returns the message
	static String Answer(String strButton) throws Exception
	{
		// A one-element array lets the polling lambda hand the found option pane back to this
		// method.
		JOptionPane[] pane = new JOptionPane[1];
		assertTrue(CDbcTestSupport.WaitFor(() -> {
			// Any showing dialog that contains a JOptionPane counts as the message box.
			for(Window w : Window.getWindows())
				if(w instanceof JDialog && w.isShowing() && (pane[0] = CDbcTestSupport.Find((JDialog)w, JOptionPane.class)) != null)
					return true;
			return false;
		}, 20000));
		CDbcTestSupport.Edt(() -> CDbcTestSupport.FindButton(pane[0], strButton).doClick());
		// String.valueOf turns a null message into the text "null" instead of failing.
		return String.valueOf(pane[0].getMessage());
	}

	static int Row(CPfcListView list, int nCol, String strValue)
	{
		// Returns the first row whose cell in column nCol equals the string, or -1; rows too short
		// to have that column are skipped.
		for(int i = 0; i < list.GetRowCount(); i++)
		{
			Object[] row = list.GetRowData(i);
			if(row.length > nCol && strValue.equals(row[nCol]))
				return i;
		}
		return -1;
	}

	static void WaitRows(CDbcDialog page, String strList, String strRows) throws Exception
	{
		CPfcListView list = (CPfcListView)page.GetControl(strList);
		StringBuilder rows = new StringBuilder();
		// The text is rebuilt on each poll, so a timeout shows the last rows seen. Example: a row
		// {tcp, 2111, Enabled} reads "[tcp, 2111, Enabled]" and the next row follows with no
		// separator.
		boolean bOk = CDbcTestSupport.WaitFor(() -> {
			rows.setLength(0);
			for(int i = 0; i < list.GetRowCount(); i++)
				rows.append(java.util.Arrays.toString(list.GetRowData(i)));
			return rows.toString().equals(strRows);
		}, 20000);
		assertTrue(rows.toString(), bOk);
	}

	static CDbcAdminBackupPage OpenBackup(CDbcAdminWnd wnd) throws Exception
	{
		// Grid row 5 opens the backup page; the scheduler, protocol and statistics pages below
		// open from rows 7, 8 and 9.
		Click(wnd.m_statusPage.m_statusSheet.GetControl(5, "IDC_ASP_BKPGRPIMAGE"));
		return Shown(() -> wnd.m_statusPage.m_backupPage);
	}

	static CDbcAdminSchedulePage OpenScheduler(CDbcAdminWnd wnd) throws Exception
	{
		Click(wnd.m_statusPage.m_statusSheet.GetControl(7, "IDC_ASP_SCHDIMAGE"));
		return Shown(() -> wnd.m_statusPage.m_schedulePage);
	}

	static CDbcAdminProtocolPage OpenProtocols(CDbcAdminWnd wnd) throws Exception
	{
		Click(wnd.m_statusPage.m_statusSheet.GetControl(8, "IDC_ASP_PROTIMAGE"));
		return Shown(() -> wnd.m_statusPage.m_protocolPage);
	}

	static CDbcAdminStatPage OpenStatistics(CDbcAdminWnd wnd) throws Exception
	{
		Click(wnd.m_statusPage.m_statusSheet.GetControl(9, "IDC_ASP_STATIMAGE"));
		return Shown(() -> wnd.m_statusPage.m_statPage);
	}

	static CPfcIniEntryData Entry(CDbcAdminWnd wnd, String strSection, String strName)
	{
		CPfcIniSectionData section = (CPfcIniSectionData)wnd.m_configPage.GetParameterList().GetKey(strSection);
		return (CPfcIniEntryData)section.GetKey(strName);
	}

	// Selects the parameter in the configuration tree, as a click on it does
	static void Select(CDbcAdminWnd wnd, CPfcIniEntryData entry) throws Exception
	{
		CPfcIniConfigView view = wnd.m_configPage.m_configEditor;
		CDbcTestSupport.Edt(() -> {
			// The whole tree is walked breadth first and nodes are matched by identity with the
			// entry; if several match, the last one stays selected.
			Enumeration nodes = ((CPfcTreeNode)view.getModel().getRoot()).breadthFirstEnumeration();
			while(nodes.hasMoreElements())
			{
				CPfcTreeNode node = (CPfcTreeNode)nodes.nextElement();
				if(node.GetUserParam() == entry)
					view.setSelectionPath(new TreePath(node.getPath()));
			}
		});
	}

	// Opens the parameter editor of the entry with the configuration page's Edit button
	static CDbcAdminCfgParamDlg Edit(CDbcAdminWnd wnd, CPfcIniEntryData entry) throws Exception
	{
		Select(wnd, entry);
		Click(wnd.m_configPage.m_configEditor.editButton);
		return Shown(CDbcAdminCfgParamDlg.class);
	}
}
