/*
 * Starts the program, connects, creates the fixture objects and selects the Tables group once for
 * the class. Each test then drives one window or modal dialog from the tree's actions: it sets
 * fields on the event thread, presses buttons, and answers the message boxes that follow through
 * Reply. It then checks the result through JDBC metadata or the system tables. Open and Click post
 * the step with invokeLater, because a modal dialog or message box would block the thread that
 * presses the button; the test thread then polls the open windows. Close waits until the
 * connection is idle before closing a window and answering its Yes question.
 */
package calbevo;

import static org.junit.Assert.*;

import java.awt.Toolkit;
import java.awt.Window;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.event.ActionEvent;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.tree.TreePath;

import org.junit.BeforeClass;
import org.junit.Test;

/** Creating and altering objects: each window and dialog opened by the tree's actions, filled from the database
    and sending its statement through the connection to the SOLID stand-in. One program start for the class. */
public class CDbcCreateTest
{
	/**
	 * Shared by every test and helper; set once in StartAndConnect.
	 */
	static CDbcConnection s_conn;
	/**
	 * The connection's tree node; Select walks down from it.
	 */
	static CPfcTreeNode s_connNode;

	@BeforeClass
	public static void StartAndConnect() throws Exception
	{
		CDbcTestSupport.Start();
		s_conn = CDbcTestSupport.Connect("create", CDbcTestSupport.URL, "dba", "dba");
		// S2 serves the move and trigger tests; VW1 holds (1,10) and (2,3) for the view and select
		// tests; GR1, GSALES and GCLERK serve the grant test; FKP, left empty, is the parent of
		// the foreign key.
		Sql("CREATE TABLE ALT1 (ID INTEGER PRIMARY KEY, NAME VARCHAR(20))", "CREATE SCHEMA S2",
			"CREATE TABLE MOV1 (ID INTEGER)", "CREATE TABLE IDX1 (ID INTEGER, CODE VARCHAR(10))",
			"CREATE TABLE VW1 (ID INTEGER, QTY INTEGER)", "INSERT INTO VW1 VALUES (1, 10)", "INSERT INTO VW1 VALUES (2, 3)",
			"CREATE TABLE GR1 (ID INTEGER)", "INSERT INTO GR1 VALUES (7)", "CREATE ROLE GSALES",
			"CREATE USER GCLERK IDENTIFIED BY gclerk1", "CREATE TABLE FKP (ID INTEGER PRIMARY KEY)");
		s_connNode = CDbcTestSupport.WaitNode(s_conn.GetDatabase().GetTreeNode(), s_conn.GetName());
		// Leaves the Tables group selected before any test runs.
		Select("Tables");
	}

	@Test
	public void AddTableCreatesTableWithPrimaryKey() throws Exception
	{
		// Fill writes each row's seven values into grid columns 0 to 6: column 2 is the name, 3
		// the type, 4 the size and 5 the scale. The first row's true and "1" in columns 0 and 1
		// are what makes ID the primary key checked below.
		CDbcAddTableWnd wnd = AddTable("ORDERS", new Object[][] {
			{true, "1", "ID", "INTEGER", "", "", true}, {false, "", "ITEM", "VARCHAR", "30", "", true},
			{false, "", "QTY", "INTEGER", "", "", true}, {false, "", "AMT", "NUMERIC", "", "", true}});
		Edt(() -> {
			// Selects row 0, then SetQuery builds the statement from the grid as it stands.
			wnd.m_listView.setRowSelectionInterval(0, 0);
			wnd.SetQuery();
			// size and scale only in the grid, as a Tab from Size to Scale leaves them
			wnd.m_listView.setValueAt("10", 3, 4);
			// Gives AMT, in row 3, the size 10 and the scale 2 that are checked below as
			// COLUMN_SIZE and DECIMAL_DIGITS.
			wnd.m_listView.setValueAt("2", 3, 5);
		});
		assertEquals("Table created successfully", Click(wnd.storedPage, "IDC_BWP_CREATE", "OK"));
		// In the JDBC metadata, column 4 of getPrimaryKeys is COLUMN_NAME.
		ResultSet rs = s_conn.GetDBConnection().getMetaData().getPrimaryKeys("DBA", "DBA", "ORDERS");
		assertTrue(rs.next());
		assertEquals("ID", rs.getString(4));
		rs = s_conn.GetDBConnection().getMetaData().getColumns("DBA", "DBA", "ORDERS", "AMT");
		assertTrue(rs.next());
		assertEquals(10, rs.getInt("COLUMN_SIZE"));
		assertEquals(2, rs.getInt("DECIMAL_DIGITS"));
		// Close waits for the connection to be idle and confirms the window's question.
		Close(wnd);
	}

	@Test
	public void AdvancedPropertiesAddUniqueAndCheck() throws Exception
	{
		CDbcAddTableWnd wnd = AddTable("ADV1", new Object[][] {{false, "", "CODE", "VARCHAR", "10", "", true}});
		Edt(() -> wnd.m_listView.setRowSelectionInterval(0, 0));
		// Open posts the click, because the Advanced button opens a modal dialog that would block
		// a direct call.
		CDbcAdvAddTableProp adv = Open(() -> ((AbstractButton)wnd.storedPage.GetControl("IDC_BWP_ADVPROP")).doClick(),
				CDbcAdvAddTableProp.class);
		Edt(() -> {
			// UNIQUE and CHECK are set for the selected row 0, CODE; pressing OK and then calling
			// SetQuery puts them into the statement.
			adv.m_unique.setSelected(true);
			adv.m_check.setText("CHECK(CODE <> 'x')");
			((AbstractButton)adv.GetControl("IDC_ADVPROP_OK")).doClick();
			wnd.SetQuery();
		});
		Click(wnd.storedPage, "IDC_BWP_CREATE", "OK");
		// The first 'a' is accepted, the second 'a' is refused by UNIQUE, and 'x' is refused by
		// the CHECK.
		Sql("INSERT INTO ADV1 VALUES ('a')");
		assertRefused("INSERT INTO ADV1 VALUES ('a')");
		assertRefused("INSERT INTO ADV1 VALUES ('x')");
		// the window is reset for the next table: it is built from its own columns, without the first one's CHECK
		assertTrue(CDbcTestSupport.WaitFor(() -> wnd.tfTable.getText().isEmpty() && !s_conn.IsExecuting(), 10000));
		// Fill reuses the reset window; ADV3 gets two columns, NUM and LBL.
		Fill(wnd, "ADV3", new Object[][] {{false, "", "NUM", "INTEGER", "", "", true}, {false, "", "LBL", "VARCHAR", "", "", true}});
		// a size typed into the grid's editor, still open when Create is pressed
		Edt(() -> {
			// Cell (1,4) is LBL's size. The editor opened on it is left open with "12" when Create
			// is pressed.
			wnd.m_listView.changeSelection(1, 4, false, false);
			wnd.SetQuery();
			wnd.m_listView.editCellAt(1, 4);
			((javax.swing.text.JTextComponent)wnd.m_listView.getEditorComponent()).setText("12");
		});
		assertEquals("Table created successfully", Click(wnd.storedPage, "IDC_BWP_CREATE", "OK"));
		// Columns lists the column names in metadata order, each followed by a space.
		assertEquals("NUM LBL ", Columns("ADV3"));
		ResultSet rs = s_conn.GetDBConnection().getMetaData().getColumns("DBA", "DBA", "ADV3", "LBL");
		assertTrue(rs.next());
		assertEquals(12, rs.getInt("COLUMN_SIZE"));
		assertTrue(CDbcTestSupport.WaitFor(() -> wnd.tfTable.getText().isEmpty(), 10000));
		// After Create, the grid must not be left in edit mode.
		assertFalse(wnd.m_listView.isEditing());
		Close(wnd);
	}

	@Test
	public void AdvancedPropertiesNeedASelectedColumn() throws Exception
	{
		CDbcAddTableWnd wnd = AddTable("ADV2", new Object[][] {{false, "", "A", "INTEGER", "", "", true}});
		Edt(() -> wnd.m_listView.clearSelection());
		// With no row selected, Advanced gives this message instead of its dialog; Click answers
		// it with OK.
		assertEquals("Select the column(s)", Click(wnd.storedPage, "IDC_BWP_ADVPROP", "OK"));
		Close(wnd);
	}

	@Test
	public void ForeignKeyStaysOnItsColumnWhenOthersAreDroppedOrRenamed() throws Exception
	{
		// Three columns, A, AB and B, so that the foreign key can be placed on the middle one
		// before the others change.
		CDbcAddTableWnd wnd = AddTable("FK1", new Object[][] {{false, "", "A", "INTEGER", "", "", true},
			{false, "", "AB", "INTEGER", "", "", true}, {false, "", "B", "INTEGER", "", "", true}});
		// Row 1 is AB, the column the foreign key is put on.
		Edt(() -> wnd.m_listView.setRowSelectionInterval(1, 1));
		CDbcAdvAddTableProp adv = Open(() -> ((AbstractButton)wnd.storedPage.GetControl("IDC_BWP_ADVPROP")).doClick(),
				CDbcAdvAddTableProp.class);
		Edt(() -> adv.m_fKey.setSelected(true));
		Choose(adv.m_catalog, "DBA");
		Choose(adv.m_schema, "DBA");
		Choose(adv.m_tableList, "FKP");
		// FKP has the single column ID, so one row appears once its columns are loaded.
		assertTrue(CDbcTestSupport.WaitFor(() -> adv.m_tableData.getRowCount() == 1, 10000));
		Edt(() -> {
			((AbstractButton)adv.GetControl("IDC_ADVPROP_ADDFKDATA")).doClick();
			((AbstractButton)adv.GetControl("IDC_ADVPROP_OK")).doClick();
		});
		// drop A, then rename B to BB in the grid's editor
		Edt(() -> {
			// Dropping row 0 (A) leaves AB and B, so cell (1,2) is now B's name.
			wnd.m_listView.setRowSelectionInterval(0, 0);
			((AbstractButton)wnd.storedPage.GetControl("IDC_BWP_DROPCOL")).doClick();
			wnd.m_listView.changeSelection(1, 2, false, false);
			wnd.m_listView.editCellAt(1, 2);
			javax.swing.JTextField editor = (javax.swing.JTextField)wnd.m_listView.getEditorComponent();
			// Focus events are sent by hand, only to the listeners declared inside
			// CDbcAddTableWnd; no real focus change happens in the test. Sending both gained and
			// lost brackets the rename the way a user's edit would.
			for(FocusListener listener : editor.getFocusListeners())
				if(listener.getClass().getEnclosingClass() == CDbcAddTableWnd.class)
					listener.focusGained(new FocusEvent(editor, FocusEvent.FOCUS_GAINED));
			editor.setText("BB");
			wnd.m_listView.getCellEditor().stopCellEditing();
			for(FocusListener listener : editor.getFocusListeners())
				if(listener.getClass().getEnclosingClass() == CDbcAddTableWnd.class)
					listener.focusLost(new FocusEvent(editor, FocusEvent.FOCUS_LOST));
			wnd.SetQuery();
		});
		assertEquals("Table created successfully", Click(wnd.storedPage, "IDC_BWP_CREATE", "OK"));
		// A is gone and B is renamed to BB, while AB keeps its place.
		assertEquals("AB BB ", Columns("FK1"));
		// FKP has no rows, so any value under the foreign key is refused. The refusal shows that
		// the constraint survived the drop and the rename.
		assertRefused("INSERT INTO FK1 VALUES (99, 1)");
		Close(wnd);
	}

	@Test
	public void AlterTableAddsAndRenamesColumns() throws Exception
	{
		CDbcAlterTableWnd wnd = OpenTableWindow("ALT1", "altertable", () -> s_conn.GetAlterTableWindow());
		// ALT1 has the two columns ID and NAME.
		assertTrue(CDbcTestSupport.WaitFor(() -> wnd.m_list.getRowCount() == 2, 10000));
		Edt(() -> {
			((AbstractButton)wnd.storedPage.GetControl("IDC_DDL_ADDCOL")).doClick();
			wnd.m_list.setValueAt("PRICE", 2, 1);
			wnd.m_list.setValueAt("INTEGER", 2, 2);
			((AbstractButton)wnd.storedPage.GetControl("IDC_DDL_VIEW")).doClick();
		});
		// no "(size,scale)" for a type given without them
		assertTrue(wnd.m_alterQuery.getText(), wnd.m_alterQuery.getText().contains("Add Column PRICE INTEGER\n"));
		// the new name typed into the grid's editor, still open when Alter is pressed
		Edt(() -> {
			// Cell (1,1) is NAME's name. Alter is pressed while the editor still holds ITEM.
			wnd.m_list.editCellAt(1, 1);
			((javax.swing.text.JTextComponent)wnd.m_list.getEditorComponent()).setText("ITEM");
			((AbstractButton)wnd.storedPage.GetControl("IDC_DDL_ALTER")).doClick();
		});
		// The success text ends with a space; a second message box follows and is answered with
		// OK.
		assertEquals("Table Altered successfully ", Reply("OK"));
		Reply("OK");
		// Waits up to 10 s for the renamed column and the new one: "ID ITEM PRICE ".
		assertTrue(CDbcTestSupport.WaitFor(() -> Columns("ALT1").equals("ID ITEM PRICE "), 10000));
		Close(wnd);
	}

	@Test
	public void AlterTableMovesTableToOtherSchemaAndStaysOpen() throws Exception
	{
		CDbcAlterTableWnd wnd = OpenTableWindow("MOV1", "altertable", () -> s_conn.GetAlterTableWindow());
		// The schema box is filled later, so the test waits until it offers S2.
		assertTrue(CDbcTestSupport.WaitFor(() -> ((javax.swing.DefaultComboBoxModel)wnd.schema.getModel()).getIndexOf("S2") >= 0, 10000));
		// Posted, because choosing the schema raises a Yes question and then an OK message, which
		// the two Reply calls answer.
		SwingUtilities.invokeLater(() -> wnd.schema.setSelectedItem("S2"));
		Reply("Yes");
		Reply("OK");
		// After the move, the window stays open and still lists MOV1's single column.
		assertTrue(CDbcTestSupport.WaitFor(() -> wnd.m_list.getRowCount() == 1 && !wnd.isClosed(), 10000));
		// Catalog DBA, schema S2: the table must now exist there.
		assertTrue(s_conn.GetDBConnection().getMetaData().getTables("DBA", "S2", "MOV1", null).next());
		Close(wnd);
	}

	@Test
	public void CreateIndexMakesUniqueIndex() throws Exception
	{
		CDbcCreateIndexWnd wnd = OpenTableWindow("IDX1", "createindex", () -> s_conn.GetCreateIndexWindow());
		// One row for each of IDX1's two columns, ID and CODE.
		assertTrue(CDbcTestSupport.WaitFor(() -> wnd.m_toIndxData.getRowCount() == 2, 10000));
		Edt(() -> {
			wnd.m_indxName.setText("IDX1_CODE");
			wnd.m_unique.setSelected(true);
			// Row 1 is CODE: it is ticked for the index, but its key order is left blank, so View
			// refuses with a message naming the column.
			wnd.m_toIndxData.setValueAt("true", 1, 0);
			wnd.m_toIndxData.setValueAt(" ", 1, 1);
		});
		assertEquals("enter the key order for the column CODE", Click(wnd.storedPage, "IDC_INDX_VIEW", "OK"));
		Edt(() -> wnd.m_toIndxData.setValueAt("1", 1, 1));
		Click(wnd.storedPage, "IDC_INDX_CREATEINDX", "OK");
		// The unique-only lookup; column 6 of getIndexInfo is INDEX_NAME.
		ResultSet rs = s_conn.GetDBConnection().getMetaData().getIndexInfo("DBA", "DBA", "IDX1", true, false);
		assertTrue(rs.next());
		assertEquals("IDX1_CODE", rs.getString(6));
		Close(wnd);
	}

	@Test
	public void CreateViewWithWhereClause() throws Exception
	{
		Act("createview");
		CDbcCreateView wnd = s_conn.GetViewWindow();
		// Moves VW1 into the view's selected tables.
		PickTable(wnd.m_viewFromPage.m_catalog, wnd.m_viewFromPage.m_schema, wnd.m_viewFromPage.m_TabList, wnd.m_viewFromPage.m_selTab);
		Edt(() -> {
			// The second tab is the predicate page. Its first row's column 0 names the column the
			// view selects, and the where clause is appended to the built text by hand.
			wnd.m_selTabbedPane.setSelectedIndex(1);
			wnd.m_viewPredicate.m_tablePredicate.setValueAt("DBA.DBA.VW1.ID", 0, 0);
			wnd.m_viewPredicate.BuildQuery();
			wnd.m_viewPredicate.m_QueryEditor.append(" where DBA.DBA.VW1.QTY > 5");
		});
		// The button is found by its label, spaces included.
		CDbcViewNameDlg dlg = Open(() -> CDbcTestSupport.FindButton(wnd, " Ok  ").doClick(), CDbcViewNameDlg.class);
		Choose(dlg.m_viewCatalog, "DBA");
		Choose(dlg.m_viewSchema, "DBA");
		Edt(() -> {
			dlg.m_viewName.setText("VW1_VIEW");
			((AbstractButton)dlg.GetControl("IDC_VIEW_NAME_OK")).doClick();
		});
		// VW1 holds QTY 10 and 3, so "QTY > 5" leaves only ID 1: one row, then none.
		assertEquals("View Created Successfully", Reply("OK"));
		ResultSet rs = s_conn.GetDBConnection().createStatement().executeQuery("SELECT * FROM VW1_VIEW");
		assertTrue(rs.next());
		assertEquals(1, rs.getInt(1));
		assertFalse(rs.next());
	}

	@Test
	public void SelectProcessorShowsRowsInBrowseWindow() throws Exception
	{
		Act("selectprocessor");
		CDbcSelectProcessor wnd = s_conn.GetSelectProcessorWindow();
		PickTable(wnd.m_selFromPage.m_catalog, wnd.m_selFromPage.m_schema, wnd.m_selFromPage.m_TabList, wnd.m_selFromPage.m_selTab);
		Edt(() -> {
			wnd.m_selTabbedPane.setSelectedIndex(1);
			((AbstractButton)wnd.m_selPredicate.GetControl("IDC_PREDICATE_ADDROW")).doClick();
			wnd.m_selPredicate.m_tablePredicate.setRowSelectionInterval(0, 0);
			((AbstractButton)wnd.m_selPredicate.GetControl("IDC_PREDICATE_DELROW")).doClick();
			assertEquals(1, wnd.m_selPredicate.m_tablePredicate.getRowCount());
			wnd.m_selPredicate.m_tablePredicate.setValueAt("DBA.DBA.VW1.QTY", 0, 0);
			wnd.m_selPredicate.BuildQuery();
			CDbcTestSupport.FindButton(wnd, " Ok  ").doClick();
		});
		assertTrue(CDbcTestSupport.WaitFor(() -> {
			JTable rows = s_conn.GetBrowseWindow() == null ? null
					: CDbcTestSupport.Find(s_conn.GetBrowseWindow().getContentPane(), JTable.class);
			// No where clause is given, so both VW1 rows are expected, under the column QTY.
			return rows != null && rows.getRowCount() == 2 && "QTY".equals(rows.getColumnName(0));
		}, 10000));
	}

	@Test
	public void AddProcedureStoresIt() throws Exception
	{
		CDbcAddProcedure dlg = Open(() -> Act("addprocedure"), CDbcAddProcedure.class);
		Choose(dlg.m_schema, "DBA");
		Edt(() -> dlg.m_procBody.setText("abc"));
		// "abc" is not a valid body, so the dialog answers with this message instead of creating
		// anything.
		assertEquals("Please check the Query", Click(dlg, "IDC_PROC_OK", "OK"));
		Edt(() -> dlg.m_procBody.setText("CREATE PROCEDURE PROC1\nRETURNS (N INTEGER)\nBEGIN\n  N := 3;\nEND"));
		assertEquals("Procedure created successfully", Click(dlg, "IDC_PROC_OK", "OK"));
		// Closes the dialog on the event thread before the database is checked.
		Edt(() -> dlg.EndDialog(2));
		// Value returns the first column of the first row, or null when there is none.
		assertEquals("DBA", Value("SELECT PROCEDURE_SCHEMA FROM _SYSTEM.SYS_PROCEDURES WHERE PROCEDURE_NAME = 'PROC1'"));
	}

	@Test
	public void AddSequenceMakesDenseSequence() throws Exception
	{
		CDbcAddSequence dlg = Open(() -> Act("addsequence"), CDbcAddSequence.class);
		Choose(dlg.m_catalog, "DBA");
		Choose(dlg.m_schema, "DBA");
		Edt(() -> {
			dlg.m_sequence.setText("SEQ1");
			dlg.m_dense.setSelected(true);
		});
		assertEquals("Sequence created successfully", Click(dlg, "IDC_SEQ_OK", "OK"));
		Edt(() -> dlg.EndDialog(2));
		assertEquals("YES", Value("SELECT DENSE FROM _SYSTEM.SYS_SEQUENCES WHERE SEQUENCE_NAME = 'SEQ1'"));
	}

	@Test
	public void AddTriggerStoresIt() throws Exception
	{
		CDbcAddTrigger dlg = Open(() -> Act("addtrigger"), CDbcAddTrigger.class);
		Choose(dlg.m_schema, "S2");
		// The body names VW1 without a schema; the schema comes from the dialog's S2 choice,
		// checked below.
		Edt(() -> dlg.m_trigBody.setText("CREATE TRIGGER TRG1 ON VW1\nBEFORE INSERT\nBEGIN\nEND"));
		assertEquals("Trigger created successfully", Click(dlg, "IDC_TRIG_OK", "OK"));
		Edt(() -> dlg.EndDialog(2));
		// Expects the new trigger to be enabled and stored in S2.
		assertEquals("YES S2", Value("SELECT TRIGGER_ENABLED || ' ' || TRIGGER_SCHEMA FROM _SYSTEM.SYS_TRIGGERS WHERE TRIGGER_NAME = 'TRG1'"));
	}

	@Test
	public void AddUserRefusesRetypeMismatchThenCreatesUser() throws Exception
	{
		CDbcAddUserRole dlg = Open(() -> Act("adduser"), CDbcAddUserRole.class);
		Edt(() -> {
			dlg.m_UserName.setText("CLERK");
			dlg.m_UserPwd.setText("clerk1");
			dlg.m_UserRetype.setText("clerk2");
		});
		// Posted, because leaving the field with a mismatch raises a modal message, which Reply
		// answers.
		SwingUtilities.invokeLater(() -> RetypeLeft(dlg));
		assertEquals("Password mismatch please re-enter", Reply("OK"));
		Edt(() -> {
			// After the mismatch, the password field has been emptied.
			assertEquals("", new String(dlg.m_UserPwd.getPassword()));
			dlg.m_UserPwd.setText("clerk1");
			dlg.m_UserRetype.setText("clerk1");
			RetypeLeft(dlg);
		});
		assertEquals("User created successfully", Click(dlg, "IDC_USR_OK", "OK"));
		Edt(() -> dlg.EndDialog(2));
		// Logging in as CLERK with clerk1 proves the user exists with that password.
		DriverManager.getConnection(CDbcTestSupport.URL + "/CLERK/clerk1").close();
	}

	@Test
	public void AddRoleRefusesEmptyNameThenCreatesRole() throws Exception
	{
		CDbcAddUserRole dlg = Open(() -> Act("addrole"), CDbcAddUserRole.class);
		// the edit popup of the empty name, with nothing to copy, cut or paste: the arrow key finds no item and returns
		Edt(() -> {
			// A clipboard content with no flavours at all leaves nothing to paste.
			Toolkit.getDefaultToolkit().getSystemClipboard().setContents(new Transferable() {
				public DataFlavor[] getTransferDataFlavors() { return new DataFlavor[0]; }
				public boolean isDataFlavorSupported(DataFlavor f) { return false; }
				public Object getTransferData(DataFlavor f) throws UnsupportedFlavorException
				{ throw new UnsupportedFlavorException(f); }
			}, null);
			// A button-3 release with the popup flag set opens the field's edit popup.
			dlg.m_RoleName.dispatchEvent(new MouseEvent(dlg.m_RoleName, MouseEvent.MOUSE_RELEASED, 0,
				InputEvent.META_DOWN_MASK, 5, 5, 1, true, MouseEvent.BUTTON3));
		});
		CountDownLatch back = new CountDownLatch(1);
		// Both keys are posted in one event-thread task; the latch lets the test thread wait, up
		// to 10 s, until they have been handled.
		SwingUtilities.invokeLater(() -> {
			for(int key : new int[] {KeyEvent.VK_DOWN, KeyEvent.VK_ESCAPE})
				dlg.m_RoleName.dispatchEvent(new KeyEvent(dlg.m_RoleName, KeyEvent.KEY_PRESSED, 0, 0, key,
					KeyEvent.CHAR_UNDEFINED));
			back.countDown();
		});
		assertTrue(back.await(10, TimeUnit.SECONDS));
		// The field is still empty, so OK is refused with this message.
		assertEquals("Please enter the Role name", Click(dlg, "IDC_ROLE_OK", "OK"));
		Edt(() -> dlg.m_RoleName.setText("SALES"));
		assertEquals("Role created successfully", Click(dlg, "IDC_ROLE_OK", "OK"));
		Edt(() -> dlg.EndDialog(2));
		assertEquals("ROLE", Value("SELECT TYPE FROM _SYSTEM.SYS_USERS WHERE NAME = 'SALES'"));
	}

	@Test
	public void GrantSelectToRoleAndRoleToUser() throws Exception
	{
		// First grants SELECT on GR1 to the role GSALES, then grants that role to the user GCLERK;
		// the two Grant calls must run in this order.
		Grant(new String[] {"Roles", "GSALES"}, "DBA.DBA.GR1", CDbcGrantPrev.ID_SELECT);
		Grant(new String[] {"Users", "GCLERK"}, "GSALES", CDbcGrantPrev.ID_ROLE);
		assertTrue(CDbcTestSupport.WaitFor(() -> {
			// Polls for up to 10 s: any SQLException, failed login or refused query alike, counts
			// as not yet and is tried again.
			try(Connection clerk = DriverManager.getConnection(CDbcTestSupport.URL + "/GCLERK/gclerk1"))
			{
				return clerk.createStatement().executeQuery("SELECT ID FROM DBA.DBA.GR1").next();
			}
			catch(SQLException e)
			{
				return false;
			}
		}, 10000));
	}

	// Opens the grant dialog of the tree node and ticks the privilege of the object's row
	static void Grant(String[] path, String object, int column) throws Exception
	{
		Select(path);
		CDbcGrantPrev dlg = Open(() -> Act("grant"), CDbcGrantPrev.class);
		Edt(() -> {
			// The dialog fills one of two lists; whichever is not null is used.
			CPfcListView objects = dlg.m_dataObjects != null ? dlg.m_dataObjects : dlg.m_dataObjects_role;
			// Every row whose column 0 equals the object gets "true" in the privilege column.
			for(int row = 0; row < objects.getRowCount(); row++)
				if(object.equals(objects.GetValueAt(row, 0)))
					dlg.UpdateVectorWithColumnInfo(row, column, "true");
			((AbstractButton)dlg.GetControl("IDC_GRANT_OK")).doClick();
		});
	}

	// Opens Add Table, picks catalog DBA and schema DBA, names the table and fills the column rows
	static CDbcAddTableWnd AddTable(String name, Object[][] rows) throws Exception
	{
		Select("Tables");
		Act("addtable");
		CDbcAddTableWnd wnd = s_conn.GetAddTableWindow();
		Choose(wnd.jcCatalog, "DBA");
		Choose(wnd.jcSchema, "DBA");
		Fill(wnd, name, rows);
		return wnd;
	}

	// Names the table and fills the column rows
	static void Fill(CDbcAddTableWnd wnd, String name, Object[][] rows) throws Exception
	{
		Edt(() -> {
			// Only the window's own focus listeners get the lost event, so the window takes in the
			// name as if the user had left the field.
			wnd.tfTable.setText(name);
			for(FocusListener listener : wnd.tfTable.getFocusListeners())
				if(listener.getClass().getEnclosingClass() == CDbcAddTableWnd.class)
					listener.focusLost(new FocusEvent(wnd.tfTable, FocusEvent.FOCUS_LOST));
			for(int row = 0; row < rows.length; row++)
			{
				// Row 0 is written without Add Column, so the grid must already hold one row; each
				// further row is added first.
				if(row > 0)
					((AbstractButton)wnd.storedPage.GetControl("IDC_BWP_ADDCOL")).doClick();
				for(int col = 0; col < rows[row].length; col++)
					wnd.m_listView.setValueAt(rows[row][col], row, col);
			}
		});
	}

	// Picks catalog DBA, schema DBA and table VW1 on a "from" page and moves the table to the selected ones
	static void PickTable(JComboBox catalog, JComboBox schema, CPfcListBox tables, AbstractButton select) throws Exception
	{
		Choose(catalog, "DBA");
		Choose(schema, "DBA");
		// Waits up to 10 s until the table list has been filled for the chosen schema.
		assertTrue(CDbcTestSupport.WaitFor(() -> tables.getModel().getSize() > 0, 10000));
		Edt(() -> {
			tables.setSelectedValue("VW1", false);
			select.doClick();
		});
	}

	// Selects the tree node of the table, runs the action and returns the window it opens
	static <T extends CPfcMDIChildWnd> T OpenTableWindow(String table, String action, java.util.function.Supplier<T> wnd) throws Exception
	{
		Select("Tables", "DBA", "DBA", table);
		Act(action);
		return wnd.get();
	}

	// Waits until the combo box offers the item, then picks it
	static void Choose(JComboBox combo, String item) throws Exception
	{
		// Requires a DefaultComboBoxModel; waits up to 10 s for the item, and names it if the wait
		// fails.
		assertTrue(item, CDbcTestSupport.WaitFor(() -> ((javax.swing.DefaultComboBoxModel)combo.getModel()).getIndexOf(item) >= 0, 10000));
		Edt(() -> {
			// Leaves the box as it is when the item is already selected.
			if(!item.equals(combo.getSelectedItem()))
				combo.setSelectedItem(item);
		});
	}

	// Clicks the control's button and answers the message box it leads to; returns the message
	static String Click(Object owner, String id, String answerButton) throws Exception
	{
		// The owner must be a CPfcDialog or a CPfcPropertyPage; anything else fails the cast.
		JComponent button = (owner instanceof CPfcDialog) ? ((CPfcDialog)owner).GetControl(id) : ((CPfcPropertyPage)owner).GetControl(id);
		// Posted, so a click that opens a modal message box does not block this thread; Reply then
		// finds the box.
		SwingUtilities.invokeLater(() -> ((AbstractButton)button).doClick());
		return Reply(answerButton);
	}

	// Waits for a message box and presses its button; returns the message
	static String Reply(String answerButton) throws Exception
	{
		String[] seen = new String[1];
		// Polls every showing window for a JOptionPane and a button with the given label, for up
		// to 10 s. The first window that has both gives the message, through String.valueOf, and
		// gets the click.
		assertTrue(answerButton, CDbcTestSupport.WaitFor(() -> {
			for(Window w : Window.getWindows())
			{
				JOptionPane pane = w.isShowing() ? CDbcTestSupport.Find(w, JOptionPane.class) : null;
				AbstractButton button = (pane == null) ? null : CDbcTestSupport.FindButton(w, answerButton);
				if(button != null)
				{
					seen[0] = String.valueOf(pane.getMessage());
					button.doClick();
					return true;
				}
			}
			return false;
		}, 10000));
		return seen[0];
	}

	// Runs the code later on the event thread (it opens a modal dialog) and waits for the dialog
	static <T extends Window> T Open(Step open, Class<T> type) throws Exception
	{
		SwingUtilities.invokeLater(() -> {
			// Checked exceptions from the step are wrapped, since Runnable cannot throw them.
			try { open.run(); } catch(Exception e) { throw new RuntimeException(e); }
		});
		Window[] found = new Window[1];
		assertTrue(type.getName(), CDbcTestSupport.WaitFor(() -> {
			// If several windows match, the last one in getWindows order is returned.
			for(Window w : Window.getWindows())
				if(type.isInstance(w) && w.isShowing())
					found[0] = w;
			return found[0] != null;
		}, 10000));
		return type.cast(found[0]);
	}

	/**
	 * Like Runnable, but its run may throw checked exceptions.
	 */
	interface Step
	{
		void run() throws Exception;
	}

	// The focus leaves the retype field, as when the user moves on
	static void RetypeLeft(CDbcAddUserRole dlg)
	{
		for(FocusListener listener : dlg.m_UserRetype.getFocusListeners())
			if(listener.getClass().getEnclosingClass() == CDbcAddUserRole.class)
				listener.focusLost(new FocusEvent(dlg.m_UserRetype, FocusEvent.FOCUS_LOST));
	}

	// Closes the window, confirming its question
	static void Close(CPfcMDIChildWnd wnd) throws Exception
	{
		// Closing while a statement runs is avoided by waiting until the connection is idle.
		assertTrue(CDbcTestSupport.WaitFor(() -> !s_conn.IsExecuting(), 10000));
		SwingUtilities.invokeLater(() -> wnd.CloseWindow());
		// Reply answers the Yes question the close raises; the window must then be closed within
		// 10 s.
		Reply("Yes");
		assertTrue(CDbcTestSupport.WaitFor(() -> wnd.isClosed(), 10000));
	}

	static void Select(String... labels) throws Exception
	{
		CPfcTreeNode node = s_connNode;
		for(String label : labels)
		{
			// Each label is looked up below the node before it and selected in turn.
			node = CDbcTestSupport.WaitNode(node, label);
			CDbcTestSupport.Select(node);
		}
	}

	static void Act(String name) throws Exception
	{
		// Looks the action up by name in the application's map and fires it with the tree view as
		// the event source.
		Action action = (Action)CDbcConsoleApp.AfxDbcGetApp().GetActionListMap().get(name);
		Edt(() -> action.actionPerformed(new ActionEvent(CDbcConsoleApp.GetTreeView(), 0, name)));
	}

	static void Edt(Runnable r) throws Exception
	{
		// Runs at once when already on the event thread; otherwise it hands the step to
		// CDbcTestSupport.Edt.
		if(SwingUtilities.isEventDispatchThread())
			r.run();
		else
			CDbcTestSupport.Edt(r);
	}

	static String Columns(String table)
	{
		String names = "";
		// Column 4 of getColumns is COLUMN_NAME. A table with no columns gives "", and a metadata
		// error returns its message instead of the names.
		try(ResultSet rs = s_conn.GetDBConnection().getMetaData().getColumns("DBA", "DBA", table, null))
		{
			while(rs.next())
				names += rs.getString(4) + " ";
		}
		catch(SQLException e)
		{
			return e.getMessage();
		}
		return names;
	}

	static String Value(String query) throws Exception
	{
		ResultSet rs = s_conn.GetDBConnection().createStatement().executeQuery(query);
		return rs.next() ? rs.getString(1) : null;
	}

	static void Sql(String... statements) throws Exception
	{
		for(String sql : statements)
			s_conn.GetDBConnection().createStatement().execute(sql);
	}

	/**
	 * fail throws an AssertionError, which is not an Exception, so it escapes the catch; any
	 * exception from Sql counts as the refusal.
	 */
	static void assertRefused(String sql)
	{
		try
		{
			Sql(sql);
			fail(sql);
		}
		catch(Exception e)
		{
		}
	}
}
