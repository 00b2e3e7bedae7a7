/*
 * Starts the program once, connects, and creates one of each kind of object with SQL. Each test
 * then uses Browse to walk the tree from the connection node through a list of labels, as a user
 * opens them. It waits until the browse window shows the last node, then checks the table or
 * property page that window holds. All tests share s_conn and s_connNode, and rely on the objects
 * made in StartAndCreateObjects. The tests that change state (the drop, the trigger enable, the
 * system-objects switch) work on BV2 and BT2 or undo their change, so that the checks on BV and BT
 * still hold.
 */
package calbevo;

import static calbevo.CDbcTestSupport.Act;
import static calbevo.CDbcTestSupport.Node;
import static calbevo.CDbcTestSupport.Select;
import static calbevo.CDbcTestSupport.WaitNode;

import static org.junit.Assert.*;

import java.sql.ResultSet;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.JComponent;
import javax.swing.JList;
import javax.swing.JScrollPane;
import javax.swing.JTable;

import org.junit.BeforeClass;
import org.junit.Test;

/** Browsing: every object group of the tree and its objects in the browse window, drop and trigger state,
    through the program's own classes and the SOLID stand-in. One program start and one database for the class. */
public class CDbcBrowseTest
{
	/**
	 * Set once by StartAndCreateObjects; every helper and test reads it.
	 */
	static CDbcConnection s_conn;
	/**
	 * The connection's own tree node, found below the database node; every Browse starts from
	 * here.
	 */
	static CPfcTreeNode s_connNode;

	@BeforeClass
	public static void StartAndCreateObjects() throws Exception
	{
		// Must run before Connect, which needs the program running.
		CDbcTestSupport.Start();
		s_conn = CDbcTestSupport.Connect("browse", CDbcTestSupport.URL, "dba", "dba");
		// Runs in the order given: each index needs its table, the GRANT needs both the user and
		// the role, the ALTER needs BT2, and the quoted schema must exist before a table is made
		// in it.
		Sql("CREATE TABLE B1 (ID INTEGER PRIMARY KEY, NAME VARCHAR(20))", "CREATE INDEX B1_NAME ON B1 (NAME)",
			"INSERT INTO B1 VALUES (1, 'one')", "INSERT INTO B1 VALUES (2, 'two')",
			"CREATE VIEW BV AS SELECT ID FROM B1 WHERE ID > 1", "CREATE VIEW BV2 AS SELECT NAME FROM B1",
			"CREATE SEQUENCE BSEQ", "CREATE DENSE SEQUENCE BDSEQ",
			"CREATE USER BU IDENTIFIED BY BUPASS", "CREATE ROLE BR", "GRANT BR TO BU",
			"CREATE PROCEDURE BP RETURNS (N INTEGER) BEGIN N := 1; END",
			"CREATE TRIGGER BT ON B1 BEFORE INSERT BEGIN END", "CREATE TRIGGER BT2 ON B1 AFTER DELETE BEGIN END",
			"ALTER TRIGGER BT2 SET DISABLED", "CREATE EVENT BE (A INTEGER)",
			"CREATE SCHEMA \"O'B\"", "CREATE TABLE \"O'B\".\"T'9\" (NM VARCHAR(10))", "CREATE INDEX \"O'B\".T9_NM ON \"O'B\".\"T'9\" (NM)");
		// Waits until the database node has a child carrying the connection's name.
		s_connNode = WaitNode(s_conn.GetDatabase().GetTreeNode(), s_conn.GetName());
	}

	@Test
	public void TablesListWithSchemaAndShowColumns() throws Exception
	{
		// Cell returns column 2 of the first row holding "B1" in any cell; here that is the
		// schema.
		JTable tables = Table(Browse("Tables"));
		assertEquals("DBA", Cell(tables, "B1", 2));
		// The two "DBA" labels are the catalog and schema nodes between the group and the table.
		JTable columns = Table(Browse("Tables", "DBA", "DBA", "B1"));
		assertEquals("NAME", Cell(columns, "NAME", 3));
		// For an index node, column 8 is expected to hold the indexed column, NAME.
		JTable key = Table(Browse("Tables", "DBA", "DBA", "B1", "Indexes", "B1_NAME"));
		assertEquals("NAME", Cell(key, "B1_NAME", 8));
		// a schema and a table whose names hold a quote
		assertEquals("T'9", Cell(Table(Browse("Tables", "DBA", "O'B")), "T'9", 1));
		// Only checks that a row shows T9_NM, so the path through both quoted names has to
		// resolve.
		assertNotNull(Cell(Table(Browse("Tables", "DBA", "O'B", "T'9", "Indexes")), "T9_NM", 0));
	}

	@Test
	public void IndexShowsItsTable() throws Exception
	{
		JTable index = Table(Browse("Indexes", "DBA", "DBA", "B1_NAME"));
		assertEquals("B1", Cell(index, "B1_NAME", 2));
	}

	@Test
	public void ProcedureShowsText() throws Exception
	{
		CPfcPropertyPage page = Page(Browse("Procedures", "DBA", "DBA", "BP"));
		assertTrue(page.GetControlText("IDC_BWP_TEXT").contains("N := 1"));
		assertEquals("PROCEDURE", page.GetControlText("IDC_BWP_TYPE"));
	}

	@Test
	public void ViewShowsDefinition() throws Exception
	{
		CPfcPropertyPage page = Page(Browse("Views", "DBA", "DBA", "BV"));
		assertTrue(page.GetControlText("IDC_BWVP_TEXT"), page.GetControlText("IDC_BWVP_TEXT").contains("> 1"));
	}

	@Test
	public void RoleShowsMembers() throws Exception
	{
		CPfcPropertyPage page = Page(Browse("Roles", "BR"));
		assertEquals("BU", ((JList)page.GetControl("IDC_BWRP_USERS")).getModel().getElementAt(0));
	}

	@Test
	public void UserShowsRoles() throws Exception
	{
		CPfcPropertyPage page = Page(Browse("Users", "BU"));
		assertEquals("BR", ((JList)page.GetControl("IDC_BWUP_ROLES")).getModel().getElementAt(0));
	}

	@Test
	public void EventShowsParameters() throws Exception
	{
		CPfcPropertyPage page = Page(Browse("Events", "DBA", "DBA", "BE"));
		// BE was created with the single parameter A, so the count reads "1".
		assertEquals("1", page.GetControlText("IDC_BWEP_PARAMCOUNT"));
		assertTrue(page.GetControlText("IDC_BWEP_TEXT").contains("BE"));
	}

	@Test
	public void SequencesShowDense() throws Exception
	{
		JTable sequences = Table(Browse("Sequences", "DBA", "DBA"));
		// Column 2 tells dense from plain: BDSEQ was made with DENSE, BSEQ without.
		assertEquals("YES", Cell(sequences, "BDSEQ", 2));
		assertEquals("NO", Cell(sequences, "BSEQ", 2));
	}

	@Test
	public void TriggerShowsTextAndState() throws Exception
	{
		CPfcPropertyPage page = Page(Browse("Triggers", "DBA", "DBA", "BT"));
		assertEquals("YES", page.GetControlText("IDD_BWTP_ENABLED"));
		assertTrue(page.GetControlText("IDD_BWTP_TEXT").contains("BEFORE INSERT"));
	}

	@Test
	public void CatalogShowsItsRow() throws Exception
	{
		JTable catalog = Table(Browse("Catalogs", "DBA"));
		// The server has exactly one catalog, so one row is expected.
		assertEquals(1, catalog.getRowCount());
		assertEquals("DBA", catalog.getValueAt(0, 1));
	}

	@Test
	public void DropViewRemovesItFromTreeAndDatabase() throws Exception
	{
		Browse("Views", "DBA", "DBA", "BV2");
		// The answering thread is started before the action so that it can press Yes on the
		// confirmation the drop asks for.
		Thread answer = CDbcTestSupport.Answer("Yes", null);
		Act("dropobject");
		answer.join();
		// A second message, answered with OK, follows the confirmation; waiting for both means the
		// drop has finished before the tree is checked.
		CDbcTestSupport.Answer("OK", null).join();
		// Selects the Views group again. The wait then checks, for up to 20 s, that BV is still in
		// the tree and BV2 is gone.
		Select(Node(s_connNode, "Views"));
		assertTrue(CDbcTestSupport.WaitFor(() -> Node(s_connNode, "BV") != null && Node(s_connNode, "BV2") == null, 20000));
		// Checks the system table directly, so the drop must have reached the database and not
		// only the tree.
		ResultSet rs = s_conn.GetDBConnection().createStatement().executeQuery(
				"SELECT COUNT(*) FROM _SYSTEM.SYS_TABLES WHERE TABLE_NAME = 'BV2'");
		rs.next();
		assertEquals(0, rs.getInt(1));
	}

	@Test
	public void EnableTriggerShowsEnabled() throws Exception
	{
		CPfcPropertyPage page = Page(Browse("Triggers", "DBA", "DBA", "BT2"));
		// BT2 was disabled in setup by ALTER TRIGGER ... SET DISABLED.
		assertEquals("NO", page.GetControlText("IDD_BWTP_ENABLED"));
		Thread answer = CDbcTestSupport.Answer("OK", null);
		Act("enabletrigger");
		answer.join();
		assertTrue(CDbcTestSupport.WaitFor(() -> {
			CPfcPropertyPage shown = CDbcTestSupport.Find(s_conn.GetBrowseWindow().getContentPane(), CPfcPropertyPage.class);
			// shown != page requires a new page object: the old page keeps its old text, so
			// reading YES from it could not happen.
			return shown != page && shown != null && "YES".equals(shown.GetControlText("IDD_BWTP_ENABLED"));
		}, 10000));
	}

	@Test
	public void DefaultCatalogIsQueriedAsNoCatalog() throws Exception
	{
		// a server without catalogs names the catalog node IDS_DEFAULT_CATALOG; its tables have no catalog
		Hashtable map = new Hashtable();
		// The map carries, under the keys LoadBrowseComponent reads, the group label and the
		// catalog label made from the default-catalog resource string.
		map.put("41", new Vector(java.util.Arrays.asList("Tables")));
		map.put("414", new Vector(java.util.Arrays.asList(CPfcWinApp.GetResourceString("IDS_DEFAULT_CATALOG"))));
		CDbcConnectionWorkspace workspace = (CDbcConnectionWorkspace)CDbcConsoleApp.GetTreeView().m_htWorkspaces.get(s_conn);
		JComponent view = workspace.LoadBrowseComponent(map, 41);
		// Zero rows are expected, because the catalog the query uses is the default one.
		assertEquals(0, ((JTable)((JScrollPane)view).getViewport().getView()).getRowCount());
	}

	@Test
	public void HiddenSystemObjectsAreLeftOutOfTheGroupTable() throws Exception
	{
		Select(s_conn.GetDatabase().GetTreeNode());
		// Act toggles the option, so the finally block toggles it back and the other tests see the
		// tree unchanged.
		Act("showsystemobjects");
		try
		{
			JTable tables = Table(Browse("Tables"));
			// With system objects shown, column 3 holds the table name; column 2, the schema, is
			// checked in the loop.
			assertEquals("B1", Cell(tables, "B1", 3));
			for(int i = 0; i < tables.getRowCount(); i++)
				assertNotEquals("_SYSTEM", tables.getValueAt(i, 2));
		}
		finally
		{
			Select(s_conn.GetDatabase().GetTreeNode());
			Act("showsystemobjects");
		}
	}

	// Selects the nodes below the connection one after the other, as a user opens them, and returns
	// the browse window's view once it shows the last one
	static JComponent Browse(String... labels) throws Exception
	{
		CPfcTreeNode node = s_connNode;
		for(String label : labels)
		{
			// The view is captured before each step so the wait can tell that a new one replaced
			// it.
			JComponent before = View();
			node = WaitNode(node, label);
			// Read before Select: re-selecting the node that is already selected may leave the
			// same view in place, so such a step waits only for the title.
			boolean bSelected = CDbcConsoleApp.GetTreeView().GetSelectedNode() == node;
			Select(node);
			// Each step waits up to 10 s, and also for the window title to end in " - " plus the
			// label, so that a view from an earlier node is not taken as the new one.
			assertTrue(label, CDbcTestSupport.WaitFor(() -> (bSelected || View() != before)
					&& s_conn.GetBrowseWindow().getTitle().endsWith(" - " + label), 10000));
		}
		return View();
	}

	static JComponent View()
	{
		CDbcBrowseWnd browseWnd = s_conn.GetBrowseWindow();
		// Returns null when there is no browse window yet or its content pane is empty; otherwise
		// it returns the first child.
		return (browseWnd == null || browseWnd.getContentPane().getComponentCount() == 0) ? null
				: (JComponent)browseWnd.getContentPane().getComponent(0);
	}

	static CPfcPropertyPage Page(JComponent view)
	{
		return CDbcTestSupport.Find(view, CPfcPropertyPage.class);
	}

	static JTable Table(JComponent view)
	{
		return CDbcTestSupport.Find(view, JTable.class);
	}

	// The value in the given column of the first row that shows the key
	static Object Cell(JTable table, String key, int column)
	{
		// Scans row by row, and within a row every column; a cell matches only if it equals the
		// key as a String. Returns null when no cell does.
		for(int row = 0; row < table.getRowCount(); row++)
			for(int col = 0; col < table.getColumnCount(); col++)
				if(key.equals(table.getValueAt(row, col)))
					return table.getValueAt(row, column);
		return null;
	}

	static void Sql(String... statements) throws Exception
	{
		// Each statement gets its own Statement; the first failure throws and the rest are not
		// run.
		for(String sql : statements)
			s_conn.GetDBConnection().createStatement().execute(sql);
	}
}
