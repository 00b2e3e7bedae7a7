/*
 * Tests the administration window's Task Manager and HotStandby pages against servers on their own
 * ports, one set per test. Each test opens an admin window for a port and, where needed, a second
 * connection from CDbcAdminTest.Other that issues commands to set up the server or read back its
 * state. The pages load asynchronously, so the helpers poll until the page exists and its table is
 * filled before a control is used, and the checks poll cell or label text until it shows the
 * server's answer. HotStandby pairs are made by setting parameters on both servers, each naming
 * the other's port as partner.
 */
package calbevo;

import static org.junit.Assert.*;

import java.awt.event.ActionEvent;
import java.io.File;
import java.nio.file.Files;
import java.sql.Connection;

import javax.swing.Action;

import org.junit.BeforeClass;
import org.junit.Test;

/** The administration window's Task Manager and HotStandby tabs, through the program's own classes and the SOLID
    stand-in (helpers of CDbcAdminTest). Each test administers servers of its own (own ports). */
public class CDbcHsbTaskTest
{
	@BeforeClass
	public static void StartProgram() throws Exception
	{
		// Only the program is started here; each test opens its own admin window.
		CDbcTestSupport.Start();
	}

	@Test
	public void TaskPriorityAndSuspensionAreSetInProperties() throws Exception
	{
		CDbcAdminTaskManagerPage page = TaskPage(CDbcAdminTest.Admin(2201));
		int nRow = TaskRow(page, "TASK_MERGE");
		CDbcAdminTest.Select(page.tableCtrl, nRow);
		CDbcAdminTest.Click(page.GetControl("IDD_TMP_PROPERTIES"));
		CDbcAdminTskMngrProp dlg = CDbcAdminTest.Shown(CDbcAdminTskMngrProp.class);
		// High priority and suspension are ticked together, then applied.
		CDbcTestSupport.Edt(() -> { dlg.PHigh.setSelected(true); dlg.tskSusp.setSelected(true); });
		CDbcAdminTest.Click(dlg.GetControl("IDD_TMP_BUTAPPL"));
		// Column 2 shows the priority and column 1 the suspended flag, padded, hence the trim.
		assertTrue(CDbcTestSupport.WaitFor(() -> "HIGH".equals(page.tableCtrl.getValueAt(nRow, 2))
				&& "YES".equals(String.valueOf(page.tableCtrl.getValueAt(nRow, 1)).trim()), 20000));
		// The server itself must report the task as suspended.
		assertEquals("TASK_MERGE", CDbcAdminTest.Command(CDbcAdminTest.Other(2201), "getsuspendedtask"));
	}

	@Test
	public void ResumeAllResumesSuspendedTasks() throws Exception
	{
		Connection other = CDbcAdminTest.Other(2202);
		// The task is suspended from outside before the page loads, so the page must show it as
		// read.
		CDbcAdminTest.Command(other, "suspendtask TASK_MERGE");
		CDbcAdminTaskManagerPage page = TaskPage(CDbcAdminTest.Admin(2202));
		int nRow = TaskRow(page, "TASK_MERGE");
		assertTrue(CDbcTestSupport.WaitFor(() -> "YES".equals(String.valueOf(page.tableCtrl.getValueAt(nRow, 1)).trim()), 20000));
		// Resume all must clear the suspended column and the server's list of suspended tasks.
		CDbcAdminTest.Click(page.GetControl("IDD_TMP_SRTL"));
		assertTrue(CDbcTestSupport.WaitFor(() -> String.valueOf(page.tableCtrl.getValueAt(nRow, 1)).trim().isEmpty(), 20000));
		assertEquals("", CDbcAdminTest.Command(other, "getsuspendedtask"));
	}

	@Test
	public void SuspendRefusedWithRC14501ShowsServerMessage() throws Exception
	{
		CDbcAdminTaskManagerPage page = TaskPage(CDbcAdminTest.Admin(2203));
		CDbcAdminTest.Select(page.tableCtrl, TaskRow(page, "TASK_LOCALUSERS"));
		CDbcAdminTest.Click(page.GetControl("IDD_TMP_PROPERTIES"));
		CDbcAdminTskMngrProp dlg = CDbcAdminTest.Shown(CDbcAdminTskMngrProp.class);
		CDbcTestSupport.Edt(() -> dlg.tskSusp.setSelected(true));
		CDbcAdminTest.Click(dlg.GetControl("IDD_TMP_BUTAPPL"));
		// Suspending this task is refused and the server's message is shown in a message box.
		assertEquals("Task TASK_LOCALUSERS cannot be suspended", CDbcAdminTest.Answer("OK"));
	}

	@Test
	public void ConnectionPriorityIsSetForSelectedUser() throws Exception
	{
		Connection other = CDbcAdminTest.Other(2204);
		// The other connection's user id is used to find its row.
		String uid = CDbcAdminTest.Command(other, "uid");
		CDbcAdminTaskManagerPage page = TaskPage(CDbcAdminTest.Admin(2204));
		CDbcAdminTest.Click(page.GetControl("IDD_TMP_SCTP"));
		CDbcTskMngrCtrls ctrls = CDbcAdminTest.Shown(CDbcTskMngrCtrls.class);
		// Waits until the row for that id is listed and the last row's priority (column 3) has
		// loaded as NORMAL.
		assertTrue(CDbcTestSupport.WaitFor(() -> CDbcAdminTest.Row(ctrls.listView, 1, uid) >= 0
				&& "NORMAL".equals(ctrls.listView.getValueAt(ctrls.listView.getRowCount() - 1, 3)), 20000));
		int nRow = CDbcAdminTest.Row(ctrls.listView, 1, uid);
		CDbcAdminTest.Select(ctrls.listView, nRow);
		CDbcAdminTest.Click(ctrls.GetControl("IDD_TMP_SCPSET"));
		CDbcScpChange dlg = CDbcAdminTest.Shown(CDbcScpChange.class);
		CDbcTestSupport.Edt(() -> dlg.RbIdle.setSelected(true));
		CDbcAdminTest.Click(dlg.GetControl("IDD_CONNECT_BUTAPPL"));
		// The list and the server's reported priority must both become IDLE.
		assertTrue(CDbcTestSupport.WaitFor(() -> "IDLE".equals(ctrls.listView.getValueAt(nRow, 3)), 20000));
		assertTrue(CDbcAdminTest.Command(other, "getconnectionprio " + uid).endsWith(" IDLE"));
		CDbcAdminTest.Click(ctrls.GetControl("IDD_TMP_SCPCANCEL"));
	}

	@Test
	public void TaskManagerMenuItemSelectsItsTab() throws Exception
	{
		CDbcAdminWnd wnd = CDbcAdminTest.Admin(2205);
		CDbcAdminTaskManagerPage page = TaskPage(wnd);
		Action task = (Action)CDbcConsoleApp.AfxDbcGetApp().GetActionListMap().get("IDM_ADMIN_TASK");
		CDbcTestSupport.Edt(() -> {
			// Another page is activated first so the menu action has a tab to switch from; the
			// check runs in the same event task.
			wnd.ActivatePage(CDbcAdminWnd.ID_ADMIN_STATUS);
			task.actionPerformed(new ActionEvent(CDbcConsoleApp.GetTreeView(), 0, "IDM_ADMIN_TASK"));
			assertSame(page, wnd.m_tabbedPane.getSelectedComponent());
		});
	}

	@Test
	public void HsbPairConnectsAndSwitchesRoles() throws Exception
	{
		// Each server names the other as partner, 2302 paired with 2301 and back.
		Connection other = Hsb(2302, 2301);
		Hsb(2301, 2302);
		CDbcAdminHSBPage page = HsbPage(CDbcAdminTest.Admin(2301));
		Act(page, CDbcAdminHSBPage.IDM_HSBSERVER_CONNECT);
		// the switch goes by the role the page has read
		assertTrue(CDbcTestSupport.WaitFor(() -> "CONNECTED".equals(Command(other, "hsb status connect")) && "PRIMARY".equals(page.LRole), 30000));
		Act(page, CDbcAdminHSBPage.IDM_SERVER_SWITCH);
		assertTrue(CDbcTestSupport.WaitFor(() -> page.GetControlText(CDbcAdminHSBPage.IDD_HSB_PLABEL).startsWith("SECONDARY"), 30000));
		// After the switch the partner reports itself primary.
		assertEquals("PRIMARY", CDbcAdminTest.Command(other, "hsb role"));
	}

	@Test
	public void HsbCopyCopiesDatabaseIntoDirectory() throws Exception
	{
		Hsb(2303, 2304);
		CDbcAdminHSBPage page = HsbPage(CDbcAdminTest.Admin(2303));
		// The "copy" directory is not created beforehand; the copy must produce it.
		File dir = new File(Files.createTempDirectory("hsb").toFile(), "copy");
		Act(page, CDbcAdminHSBPage.IDM_SERVER_COPY);
		CDbcAdminHSBCtrls dlg = CDbcAdminTest.Shown(CDbcAdminHSBCtrls.class);
		CDbcTestSupport.Edt(() -> dlg.SetControlText(CDbcAdminHSBCtrls.IDR_HSBCOPY_DIRPATH, dir.getPath()));
		CDbcAdminTest.Click(dlg.GetControl(CDbcAdminHSBCtrls.IDR_HSBCOPY_OK));
		// The database file must appear and the page's text must report completion for that path.
		assertTrue(CDbcTestSupport.WaitFor(() -> new File(dir, "DBA.mv.db").isFile()
				&& page.cpText.getText().contains("Copy to " + dir.getPath() + " completed"), 30000));
	}

	@Test
	public void HsbConnectRefusedWithRC14503ShowsNoConnection() throws Exception
	{
		Hsb(2305, 2306);
		CDbcAdminHSBPage page = HsbPage(CDbcAdminTest.Admin(2305));
		Act(page, CDbcAdminHSBPage.IDM_HSBSERVER_CONNECT);
		// Connecting to the partner port fails, and no "established" line may appear.
		assertTrue(CDbcTestSupport.WaitFor(() -> String.valueOf(page.m_LConMessage).startsWith("Connect failed: server localhost:2306"), 30000));
		assertFalse(page.cpText.getText().contains("established"));
	}

	@Test
	public void HsbNotConfiguredWithRC14527LeavesOtherServerEmpty() throws Exception
	{
		// HotStandby is on but no partner is set, so the secondary address stays empty while the
		// primary shows the server's own address.
		CDbcAdminTest.Command(CDbcAdminTest.Other(2307), "parameter HotStandby.HotStandby=yes");
		CDbcAdminHSBPage page = HsbPage(CDbcAdminTest.Admin(2307));
		assertTrue(CDbcTestSupport.WaitFor(() -> page.GetControlText(CDbcAdminHSBPage.IDD_HSB_PURL).equals("localhost:2307"), 30000));
		CDbcTestSupport.Edt(() -> assertEquals("", page.GetControlText(CDbcAdminHSBPage.IDD_HSB_SURL)));
	}

	@Test
	public void HsbMonitorModesChangeStatusLine() throws Exception
	{
		Hsb(2309, 2310);
		CDbcAdminHSBPage page = HsbPage(CDbcAdminTest.Admin(2309));
		// a new tab starts in the page's own mode, Monitor
		Thread.sleep(1000);
		CDbcTestSupport.Edt(() -> assertEquals(CDbcAdminHSBPage.ID_HSB_MONITOR, page.GetCurrentMode()));
		Act(page, CDbcAdminHSBPage.IDD_HSB_NOMONITPOP);
		CDbcTestSupport.Edt(() -> assertEquals("Monitoring Offline", page.m_hsbStatus.getText()));
		Act(page, CDbcAdminHSBPage.IDD_HSB_MONITPOP);
		CDbcTestSupport.Edt(() -> assertEquals("Monitoring Primary And Secondary ", page.m_hsbStatus.getText()));
		Act(page, CDbcAdminHSBPage.IDD_HSB_AUTOMATICPOP);
		CDbcTestSupport.Edt(() -> assertEquals("Monitoring Automatic Switching", page.m_hsbStatus.getText()));
	}

	static CDbcAdminTaskManagerPage TaskPage(CDbcAdminWnd wnd) throws Exception
	{
		// The page is ready only when its table has one row per entry in its task list.
		assertTrue(CDbcTestSupport.WaitFor(() -> wnd.m_taskManagerPage != null
				&& wnd.m_taskManagerPage.tableCtrl.getRowCount() == wnd.m_taskManagerPage.m_taskList.length, 20000));
		return wnd.m_taskManagerPage;
	}

	static int TaskRow(CDbcAdminTaskManagerPage page, String strTask) throws Exception
	{
		// Column 0 holds the task name; the row is looked up again after the wait.
		assertTrue(CDbcTestSupport.WaitFor(() -> CDbcAdminTest.Row(page.tableCtrl, 0, strTask) >= 0, 20000));
		return CDbcAdminTest.Row(page.tableCtrl, 0, strTask);
	}

	// Makes the stand-in server a HotStandby server whose partner is the other port; returns a connection to it
	static Connection Hsb(int nPort, int nPartner) throws Exception
	{
		Connection conn = CDbcAdminTest.Other(nPort);
		CDbcAdminTest.Command(conn, "parameter HotStandby.HotStandby=yes");
		CDbcAdminTest.Command(conn, "parameter HotStandby.Connect=tcp localhost " + nPartner);
		return conn;
	}

	static CDbcAdminHSBPage HsbPage(CDbcAdminWnd wnd) throws Exception
	{
		assertTrue(CDbcTestSupport.WaitFor(() -> wnd.m_hsbPage != null, 20000));
		return wnd.m_hsbPage;
	}

	// Runs an action of the HotStandby page's popup menus for this server
	static void Act(CDbcAdminHSBPage page, String strAction) throws Exception
	{
		// The action is looked up in the page's own action map and posted later, as some open
		// modal dialogs.
		Action action = (Action)page.m_dbActionMapList.get(strAction);
		javax.swing.SwingUtilities.invokeLater(() -> action.actionPerformed(new ActionEvent(page, 0, strAction)));
	}

	static String Command(Connection conn, String strCommand)
	{
		// Errors come back as their message, so a failing command just makes a polled comparison
		// false.
		try { return CDbcAdminTest.Command(conn, strCommand); } catch(Exception e) { return e.getMessage(); }
	}
}
