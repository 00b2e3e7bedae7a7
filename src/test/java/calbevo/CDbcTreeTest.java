/*
 * Tests the database tree and its actions through the program's own classes. Each test except the
 * batch one starts the program afresh, with a new data folder, and uses a port of its own (2001
 * upwards), so no database or workspace state carries between tests. Nodes load asynchronously, so
 * tests wait with WaitNode or WaitFor instead of reading the tree at once. Modal prompts are
 * answered by Answer threads started before the action that raises them, and joined after it.
 */
package calbevo;

import static calbevo.CDbcTestSupport.Act;
import static calbevo.CDbcTestSupport.Node;
import static calbevo.CDbcTestSupport.Select;
import static calbevo.CDbcTestSupport.WaitNode;

import static org.junit.Assert.*;

import java.awt.event.WindowEvent;
import java.io.File;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.util.concurrent.TimeUnit;

import javax.swing.JTable;
import javax.swing.tree.TreePath;

import org.junit.Test;

/** The database tree: workspace, connections, browsing and the tree's actions, through the program's own classes
    and the SOLID stand-in. Each test uses its own server port, so it gets a database of its own. */
public class CDbcTreeTest
{
	static final String URL = "jdbc:solid://localhost:";

	@Test
	public void ConnectShowsGroupsUsersAndCatalogs() throws Exception
	{
		CDbcTestSupport.Start();
		CDbcConnection conn = CDbcTestSupport.Connect("tree1", URL + 2001, "dba", "dba");
		CPfcTreeNode connNode = WaitNode(conn.GetDatabase().GetTreeNode(), conn.GetName());
		// A fresh connection node has ten children, Users, Catalogs and Tables among them.
		CDbcTestSupport.Edt(() -> assertEquals(10, connNode.getChildCount()));

		// Selecting a group node loads its children.
		Select(Node(connNode, "Users"));
		WaitNode(Node(connNode, "Users"), "DBA");
		Select(Node(connNode, "Catalogs"));
		WaitNode(Node(connNode, "Catalogs"), "DBA");
		// Selecting Catalogs also retitles the browse window so it ends in " - Catalogs".
		assertTrue(CDbcTestSupport.WaitFor(() -> conn.GetBrowseWindow() != null
				&& conn.GetBrowseWindow().getTitle().endsWith(" - Catalogs"), 10000));
	}

	@Test
	public void WrongPasswordShowsServerErrorAndNoNode() throws Exception
	{
		CDbcTestSupport.Start();
		CDbcConnection conn = CDbcTestSupport.Connect("tree2", URL + 2002, "dba", "dba");
		CDbcDatabase db = conn.GetDatabase();
		WaitNode(db.GetTreeNode(), conn.GetName());

		String[] seen = new String[1];
		Thread answer = CDbcTestSupport.Answer("OK", seen);
		// A second connect to tree2 with a bad password brings up an error box that starts with
		// "[tree2] " and mentions the password. The existing connection stays the only one, and
		// the database node keeps one child.
		CDbcTestSupport.Edt(() -> CDbcConsoleApp.GetTreeView().OnAddAndConnectDatabase(
				new CDbcDatabase("tree2", URL + 2002, "dba", "bad"), null));
		answer.join();
		assertTrue(seen[0], seen[0].startsWith("[tree2] ") && seen[0].contains("password"));
		assertTrue(CDbcTestSupport.WaitFor(() -> db.GetNumberOfConnections() == 1, 10000));
		CDbcTestSupport.Edt(() -> assertEquals(1, db.GetTreeNode().getChildCount()));
	}

	@Test
	public void DuplicateDatabaseNameIsRefused() throws Exception
	{
		CDbcTestSupport.Start();
		CDbcDBTreeWnd tree = CDbcConsoleApp.GetTreeView();
		boolean[] added = new boolean[2];
		CDbcTestSupport.Edt(() -> added[0] = tree.OnAddDatabase(new CDbcDatabase("tree3", URL + 2003, "dba", "")));

		String[] seen = new String[1];
		Thread answer = CDbcTestSupport.Answer("OK", seen);
		// "TREE3" differs from "tree3" only in case, yet OnAddDatabase returns false and a message
		// ending in " - TREE3" is shown.
		CDbcTestSupport.Edt(() -> added[1] = tree.OnAddDatabase(new CDbcDatabase("TREE3", URL + 2003, "dba", "")));
		answer.join();
		assertTrue(added[0]);
		assertFalse(added[1]);
		assertTrue(seen[0], seen[0].endsWith(" - TREE3"));
		CDbcTestSupport.Edt(() -> assertNotNull(Node(tree.m_rootNode, "tree3")));
	}

	@Test
	public void SelectedTableIsBrowsedAndItsDataViewed() throws Exception
	{
		CDbcTestSupport.Start();
		CDbcConnection conn = CDbcTestSupport.Connect("tree4", URL + 2004, "dba", "dba");
		conn.GetDBConnection().createStatement().execute("CREATE TABLE T4 (A INT)");
		conn.GetDBConnection().createStatement().execute("INSERT INTO T4 VALUES (42)");
		CPfcTreeNode connNode = WaitNode(conn.GetDatabase().GetTreeNode(), conn.GetName());

		Select(Node(connNode, "Tables"));
		SelectBrowsed(conn, WaitNode(Node(connNode, "Tables"), "T4"));

		// viewdata puts the selected table's data in a JTable in the browse window: one column and
		// one row, holding 42.
		Act("viewdata");
		assertTrue(CDbcTestSupport.WaitFor(() -> {
			JTable table = CDbcTestSupport.Find(conn.GetBrowseWindow().getContentPane(), JTable.class);
			return table != null && table.getColumnCount() == 1 && table.getRowCount() == 1
					&& "42".equals(String.valueOf(table.getValueAt(0, 0)));
		}, 10000));
	}

	@Test
	public void RefreshShowsTableCreatedMeanwhile() throws Exception
	{
		CDbcTestSupport.Start();
		CDbcConnection conn = CDbcTestSupport.Connect("tree5", URL + 2005, "dba", "dba");
		CPfcTreeNode connNode = WaitNode(conn.GetDatabase().GetTreeNode(), conn.GetName());
		Select(Node(connNode, "Tables"));
		// Waiting for _SYSTEM makes sure Tables has loaded before T5 is created.
		WaitNode(Node(connNode, "Tables"), "_SYSTEM");

		// A separate JDBC connection, with user and password appended to the URL path, creates T5.
		// The tree lacks it until refresh.
		try(Connection other = DriverManager.getConnection(URL + 2005 + "/dba/dba"))
		{
			other.createStatement().execute("CREATE TABLE T5 (A INT)");
		}
		CDbcTestSupport.Edt(() -> assertNull(Node(Node(connNode, "Tables"), "T5")));
		Act("refresh");
		WaitNode(Node(connNode, "Tables"), "T5");
	}

	@Test
	public void DatabasePropertiesRenameTheDatabase() throws Exception
	{
		CDbcTestSupport.Start();
		CDbcDBTreeWnd tree = CDbcConsoleApp.GetTreeView();
		CDbcTestSupport.Edt(() -> {
			tree.OnAddDatabase(new CDbcDatabase("tree6", URL + 2006, "dba", ""));
			tree.setSelectionPath(new TreePath(Node(tree.m_rootNode, "tree6").getPath()));
			// The properties apply to the selected database. Its name, URL and user change, it is
			// found only under the new name, and its tree node is relabelled.
			assertTrue(tree.OnUpdateDatabaseProperties(new CDbcDatabase("tree6b", URL + 2016, "sys", "")));

			CDbcDatabase db = tree.GetDatabase().GetDatabase("tree6b");
			assertNull(tree.GetDatabase().GetDatabase("tree6"));
			assertEquals(URL + 2016, db.GetServerURL());
			assertEquals("sys", db.GetUserID());
			assertSame(db.GetTreeNode(), Node(tree.m_rootNode, "tree6b"));
		});
	}

	@Test
	public void SavedWorkspaceIsThereOnNextStart() throws Exception
	{
		// calbevo.wsp is in the working directory, and its earlier bytes are restored, or the file
		// deleted, in finally.
		File workspace = new File("calbevo.wsp");
		byte[] before = workspace.exists() ? Files.readAllBytes(workspace.toPath()) : null;
		try
		{
			CDbcTestSupport.Start();
			CDbcTestSupport.Edt(() -> {
				CDbcConsoleApp.GetTreeView().OnAddDatabase(new CDbcDatabase("tree7", URL + 2007, "dba", "dba"));
				assertTrue(CDbcConsoleApp.GetTreeView().SaveWorkspace());
			});

			// A second Start loads the saved workspace.
			CDbcTestSupport.Start();
			CDbcTestSupport.Edt(() -> {
				CDbcDatabase db = CDbcConsoleApp.GetTreeView().GetDatabase().GetDatabase("tree7");
				assertEquals(URL + 2007, db.GetServerURL());
				assertEquals("dba", db.GetUserID());
				// The reloaded database has no password, although tree7 was added with one.
				assertNull(db.GetPassword());
				assertSame(db.GetTreeNode(), Node(CDbcConsoleApp.GetTreeView().m_rootNode, "tree7"));
			});
		}
		finally
		{
			if(before == null)
				workspace.delete();
			else
				Files.write(workspace.toPath(), before);
		}
	}

	@Test
	public void ClosingTheWindowAsksToSaveChangedWorkspace() throws Exception
	{
		CDbcTestSupport.Start();
		CDbcDBTreeWnd tree = CDbcConsoleApp.GetTreeView();
		CDbcTestSupport.Edt(() -> tree.OnAddDatabase(new CDbcDatabase("tree8", URL + 2008, "dba", "")));

		// closing the main window, Cancel keeps the program open
		String[] seen = new String[1];
		// Cancel on the save prompt keeps the frame open.
		Thread answer = CDbcTestSupport.Answer("Cancel", seen);
		CDbcConsoleFrame frame = CDbcConsoleFrame.AfxGetMainFrame();
		CDbcTestSupport.Edt(() -> frame.dispatchEvent(new WindowEvent(frame, WindowEvent.WINDOW_CLOSING)));
		answer.join();
		assertEquals(CPfcWinApp.GetResourceString(CPfcResource.MSG_WSP_CONFIRMSAVE), seen[0]);
		CDbcTestSupport.Edt(() -> assertTrue(frame.isShowing()));

		boolean[] closed = new boolean[1];
		answer = CDbcTestSupport.Answer("No", null);
		// OnClose answered "No" returns true.
		CDbcTestSupport.Edt(() -> closed[0] = tree.OnClose());
		answer.join();
		assertTrue(closed[0]);
	}

	@Test
	public void RemoveDatabaseAsksAndRemovesIt() throws Exception
	{
		CDbcTestSupport.Start();
		CDbcDBTreeWnd tree = CDbcConsoleApp.GetTreeView();
		CDbcTestSupport.Edt(() -> tree.OnAddDatabase(new CDbcDatabase("tree9", URL + 2009, "dba", "")));
		Select(Node(tree.m_rootNode, "tree9"));

		String[] seen = new String[1];
		Thread answer = CDbcTestSupport.Answer("Yes", seen);
		Act("removedatabase");
		answer.join();
		// removedatabase asks with MSG_WSP_CONFIRM_DBREMOVE, and "Yes" removes both the node and
		// the database.
		assertEquals(CPfcWinApp.GetResourceString(CPfcResource.MSG_WSP_CONFIRM_DBREMOVE), seen[0]);
		CDbcTestSupport.Edt(() -> {
			assertNull(Node(tree.m_rootNode, "tree9"));
			assertNull(tree.GetDatabase().GetDatabase("tree9"));
		});
	}

	@Test
	public void DisconnectAndCloseAllConnections() throws Exception
	{
		CDbcTestSupport.Start();
		CDbcConnection conn = CDbcTestSupport.Connect("tree10", URL + 2010, "dba", "dba");
		CDbcDatabase db = conn.GetDatabase();
		CDbcTestSupport.Edt(() -> CDbcConsoleApp.GetTreeView().OnAddAndConnectDatabase(
				new CDbcDatabase("tree10", URL + 2010, "dba", "dba"), null));
		// The second connection to the same database gets the label "tree10\dba {2}".
		CPfcTreeNode secondNode = WaitNode(db.GetTreeNode(), "tree10\\dba {2}");

		Select(secondNode);
		Thread answer = CDbcTestSupport.Answer("Yes", null);
		// disconnect closes only the selected second connection.
		Act("disconnect");
		answer.join();
		CDbcTestSupport.Edt(() -> {
			assertEquals(1, db.GetNumberOfConnections());
			assertNull(Node(db.GetTreeNode(), "tree10\\dba {2}"));
		});

		answer = CDbcTestSupport.Answer("Yes", null);
		// closeallconnections closes the rest, leaving the database node without children.
		Act("closeallconnections");
		answer.join();
		CDbcTestSupport.Edt(() -> {
			assertEquals(0, db.GetNumberOfConnections());
			assertEquals(0, db.GetTreeNode().getChildCount());
		});
	}

	@Test
	public void ReadOnlyTickedInPropertiesRefusesInsertButSelects() throws Exception
	{
		CDbcTestSupport.Start();
		CDbcConnection conn = CDbcTestSupport.Connect("tree17", URL + 2017, "dba", "dba");
		conn.GetDBConnection().createStatement().execute("CREATE TABLE T17 (A INT)");
		CDbcDBTreeWnd tree = CDbcConsoleApp.GetTreeView();
		CDbcTestSupport.Edt(() -> {
			tree.setSelectionPath(new TreePath(Node(tree.m_rootNode, "tree17").getPath()));
			CDbcDatabase db = new CDbcDatabase("tree17", URL + 2017, "dba", "");
			db.SetReadOnly(true);
			// Ticking read-only in the properties makes the open connection read-only, which is
			// why the test polls isReadOnly.
			assertTrue(tree.OnUpdateDatabaseProperties(db));
		});
		assertTrue(CDbcTestSupport.WaitFor(() -> { try { return conn.GetDBConnection().isReadOnly(); } catch(Exception e) { return false; } }, 10000));
		try
		{
			conn.GetDBConnection().createStatement().execute("INSERT INTO T17 VALUES (1)");
			fail("insert on a read-only connection");
		}
		catch(java.sql.SQLException e)
		{
			assertTrue(e.getMessage(), e.getMessage().contains("read-only"));
		}
		// Selects still work on the read-only connection, and the refused insert left the table
		// empty.
		assertFalse(conn.GetDBConnection().createStatement().executeQuery("SELECT A FROM T17").next());
	}

	@Test
	public void AutoCommitOffThenCommitAndRollback() throws Exception
	{
		CDbcConsoleApp app = CDbcTestSupport.Start();
		CDbcConnection conn = CDbcTestSupport.Connect("tree11", URL + 2011, "dba", "dba");
		conn.GetDBConnection().createStatement().execute("CREATE TABLE T11 (A INT)");
		Select(WaitNode(conn.GetDatabase().GetTreeNode(), conn.GetName()));

		Thread answer = CDbcTestSupport.Answer("Yes", null);
		// The autocommit toggle asks first. Once confirmed, the connection and the status bar's
		// indicator both show autocommit off.
		Act("autocommit");
		answer.join();
		assertTrue(CDbcTestSupport.WaitFor(() -> !conn.IsAutoCommit() && !conn.IsExecuting()
				&& !app.GetDbcStatusBar().GetAutoCommitIndicator().isSelected(), 10000));

		// commit through the query window (F7, action "sample"), then roll back the next insert
		CDbcTestSupport.Edt(() -> CDbcConsoleApp.GetTreeView().OpenQueryWindow(conn));
		assertTrue(CDbcTestSupport.WaitFor(() -> app.GetActiveQueryWnd() != null, 10000));
		// The rows are inserted on the same connection the window uses, so "sample" commits row 1
		// and rollback drops row 2.
		conn.GetDBConnection().createStatement().execute("INSERT INTO T11 VALUES (1)");
		Act("sample");
		assertTrue(CDbcTestSupport.WaitFor(() -> !conn.IsExecuting(), 10000));
		conn.GetDBConnection().createStatement().execute("INSERT INTO T11 VALUES (2)");
		answer = CDbcTestSupport.Answer("Yes", null);
		Act("rollback");
		answer.join();
		assertTrue(CDbcTestSupport.WaitFor(() -> !conn.IsExecuting(), 10000));

		ResultSet rs = conn.GetDBConnection().createStatement().executeQuery("SELECT A FROM T11");
		assertTrue(rs.next());
		assertEquals(1, rs.getInt(1));
		assertFalse(rs.next());
	}

	@Test
	public void HidingSystemObjectsReloadsTheGroups() throws Exception
	{
		CDbcTestSupport.Start();
		CDbcConnection conn = CDbcTestSupport.Connect("tree12", URL + 2012, "dba", "dba");
		conn.GetDBConnection().createStatement().execute("CREATE TABLE T12 (A INT)");
		CPfcTreeNode connNode = WaitNode(conn.GetDatabase().GetTreeNode(), conn.GetName());
		Select(Node(connNode, "Tables"));
		WaitNode(Node(connNode, "Tables"), "_SYSTEM");

		Select(conn.GetDatabase().GetTreeNode());
		// With the database node selected, showsystemobjects turns off system objects, and Tables
		// reloads with T12 but without _SYSTEM.
		Act("showsystemobjects");
		assertFalse(conn.GetDatabase().GetViewSystemInfo());
		assertTrue(CDbcTestSupport.WaitFor(() -> Node(Node(connNode, "Tables"), "T12") != null
				&& Node(Node(connNode, "Tables"), "_SYSTEM") == null, 20000));

		// the catalogs still load without the system objects
		Select(Node(connNode, "Catalogs"));
		WaitNode(Node(connNode, "Catalogs"), "DBA");
	}

	@Test
	public void DropObjectAsksAndDropsIt() throws Exception
	{
		CDbcTestSupport.Start();
		CDbcConnection conn = CDbcTestSupport.Connect("tree13", URL + 2013, "dba", "dba");
		conn.GetDBConnection().createStatement().execute("CREATE USER SCOTT IDENTIFIED BY TIGER");
		CPfcTreeNode connNode = WaitNode(conn.GetDatabase().GetTreeNode(), conn.GetName());
		Select(Node(connNode, "Users"));
		SelectBrowsed(conn, WaitNode(Node(connNode, "Users"), "SCOTT"));

		String[] seen = new String[1];
		Thread answer = CDbcTestSupport.Answer("Yes", seen);
		Act("dropobject");
		answer.join();
		// A second box follows the drop and is pressed OK. Answer's thread gives up after 20
		// seconds if none appears.
		CDbcTestSupport.Answer("OK", null).join();
		// The confirmation text ends with the statement it will run, DROP USER "SCOTT".
		assertTrue(seen[0], seen[0].endsWith("DROP USER \"SCOTT\""));
		assertTrue(CDbcTestSupport.WaitFor(() -> Node(Node(connNode, "Users"), "DBA") != null
				&& Node(Node(connNode, "Users"), "SCOTT") == null, 20000));
	}

	@Test
	public void DisableTriggerChangesItsState() throws Exception
	{
		CDbcTestSupport.Start();
		CDbcConnection conn = CDbcTestSupport.Connect("tree14", URL + 2014, "dba", "dba");
		conn.GetDBConnection().createStatement().execute("CREATE TABLE T14 (A INT)");
		conn.GetDBConnection().createStatement().execute("CREATE TRIGGER TRG14 ON T14 BEFORE INSERT BEGIN END");
		CPfcTreeNode connNode = WaitNode(conn.GetDatabase().GetTreeNode(), conn.GetName());
		CDbcDBTreeWnd tree = CDbcConsoleApp.GetTreeView();
		Select(Node(connNode, "Triggers"));
		SelectBrowsed(conn, WaitNode(Node(connNode, "Triggers"), "TRG14"));
		// Browsing TRG14 sets m_nTriggerEnabled to 1, and disabletrigger, after an OK box, sets it
		// to 0.
		assertTrue(CDbcTestSupport.WaitFor(() -> tree.m_nTriggerEnabled == 1, 10000));

		Thread answer = CDbcTestSupport.Answer("OK", null);
		Act("disabletrigger");
		answer.join();
		assertTrue(CDbcTestSupport.WaitFor(() -> tree.m_nTriggerEnabled == 0, 10000));
	}

	@Test
	public void BatchModeConnectsAndExitsAlsoOnWrongPassword() throws Exception
	{
		File dir = Files.createTempDirectory("solid").toFile();
		String output = RunBatch(dir, "-pdba");
		// A good password leaves a localhost_2015 folder in the solid.stub.dir folder.
		assertTrue(output, new File(dir, "localhost_2015").isDirectory());
		output = RunBatch(dir, "-pbad");
		// A bad password still ends the process, and its output holds the "[localhost:2015] "
		// prefix.
		assertTrue(output, output.contains("[localhost:2015] "));
	}

	// Runs the program in batch mode in a process of its own and returns its output once it has exited
	static String RunBatch(File dir, String password) throws Exception
	{
		ProcessBuilder builder = new ProcessBuilder(System.getProperty("java.home") + "/bin/java",
				"-Dsolid.stub.dir=" + dir, "-cp", System.getProperty("java.class.path"), "calbevo.solconsoleApplet",
				"-mBATCH", "-udba", password, "-a" + URL + 2015, "-eselect * from sys_tables");
		// Standard error is merged into standard output, which replaces out.txt in dir on each
		// run.
		builder.directory(dir).redirectErrorStream(true).redirectOutput(new File(dir, "out.txt"));
		Process process = builder.start();
		assertTrue(process.waitFor(60, TimeUnit.SECONDS));
		return new String(Files.readAllBytes(new File(dir, "out.txt").toPath()));
	}

	// Selects the node and waits until the browse window shows it; the node is selected again, as a selection
	// made while its group was still loading is dropped when the group is reloaded
	static void SelectBrowsed(CDbcConnection conn, CPfcTreeNode node) throws Exception
	{
		Select(node);
		// The title must end in " - " plus the node label, e.g. " - T4".
		assertTrue(CDbcTestSupport.WaitFor(() -> conn.GetBrowseWindow() != null
				&& conn.GetBrowseWindow().getTitle().endsWith(" - " + node.getUserObject()), 10000));
		Select(node);
	}
}
