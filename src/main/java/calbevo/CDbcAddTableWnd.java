/*
 * Builds a CREATE TABLE statement from a grid in which each row describes one column: primary-key
 * flag, key order, name, data type, size, scale and a not-null flag. The catalog and schema combos
 * and the table-name field fill tabNameArray, which CreateQueryStringForTableName turns into the
 * statement header. Focus listeners on the cell editors validate edits and copy them into
 * tableData, a cache of ColumnValue objects with one per grid row. CreateQueryFromColumnInfo joins
 * the per-column definitions and appends a primary key clause sorted by key order. The unique,
 * check and foreign-key clauses come from the shared collections in m_hashKeysVec, which the
 * advanced-properties dialog also receives. Catalog, schema and type lookups are sent through the
 * connection's ExecuteCommand, and SetCatalogList, SetSchemaList and FillDataTypes fill the
 * controls from a ResultSet.
 */
package calbevo;

import java.awt.Color;
import java.awt.Component;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.Action;
import javax.swing.DefaultCellEditor;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableCellEditor;

/**
 * The class <code>CDbcAddTableWnd</code>.
 * <p>
 * This class creates window for 'Add...Table' command.This extends
 * CPfcMDIChildWnd.
 * 
 */
public class CDbcAddTableWnd extends CPfcMDIChildWnd {
    public static final String IDS_AddTable = "IDS_addTable";

    /**
     * GetDataTypes issues this query; FillDataTypes reads the first column of a result set as the
     * type names.
     */
    public static final String queryDataTypes = "SELECT TYPE_NAME FROM _SYSTEM.SYS_TYPES ORDER BY TYPE_NAME ASC";

    public static final String queryCatalogs = "select name  from _system.sys_catalogs";

    /**
     * The text ends inside an open string literal, so getSchemaList appends the escaped catalog
     * name and then the closing quote.
     */
    public static final String querySchemas = "select name from _system.sys_schemas where schema_catalog='";

    /**
     * Placeholder entry in the catalog and schema combos; choosing it sets the matching slot of
     * tabNameArray back to null.
     */
    public static final String defaultString = "Select a Item from the list";

    public static final String uniqueString = "unique(";

    public static final String fkString = "foreign key (";

    public static final String refString = " references ";

    public static final String strConst = "null";

    // The ID number of properties
    public static final int ID_PRIMARYKEY = 0;
    /**
     * These indexes address both the grid columns and the slots of ColumnValue.colData, so grid
     * column n is cached in slot n.
     */
    public static final int ID_COLUMN_NAME = 2;
    public static final int ID_DATATYPE = 3;
    public static final int ID_SIZE = 4;
    public static final int ID_SCALE = 5;
    public static final int ID_ALLOW_NULLS = 6;
    public static final int ID_KEYORDER = 1;
    /**
     * ID_VALUE shares index 0 with ID_PRIMARYKEY, so reading or writing ID_VALUE touches the
     * primary-key flag slot.
     */
    public static final int ID_VALUE = 0;

    // Text boxes
    public JTextField tbOrder = null;
    /**
     * Key-order text captured by OrderFocusListener.focusGained; it is written into the other row
     * when the user agrees to swap a duplicate order number.
     */
    public String oldOrderValue = null;

    /**
     * Cached text of one grid row, stored as seven strings in grid-column order and turned into
     * SQL by GetQryStringForCol.
     */
    class ColumnValue {

        /**
         * SetValue method sets the value of particular entry.
         * 
         * @param int
         *            The particular entry to be set
         * @param String
         *            The entry value
         */
        public void SetValue(int iIndex, String value) {
            // Indexes outside 0 to 6 fall to the default branch and are ignored rather than
            // raising an exception.
            switch (iIndex) {
            case ID_VALUE:
                colData[ID_VALUE] = value;
                break;
            case ID_KEYORDER:
                colData[ID_KEYORDER] = value;
                break;
            case ID_COLUMN_NAME:
                colData[ID_COLUMN_NAME] = value;
                break;
            case ID_DATATYPE:
                colData[ID_DATATYPE] = value;
                break;
            case ID_SIZE:
                colData[ID_SIZE] = value;
                break;
            case ID_SCALE:
                colData[ID_SCALE] = value;
                break;
            case ID_ALLOW_NULLS:
                colData[ID_ALLOW_NULLS] = value;
                break;
            default:
                break;
            }
        }

        /**
         * GetValue gets the value of particular entry.
         * 
         * @param int
         *            The particular entry to be get
         * 
         * @return The String which represents the value of particular entry.
         */
        public String GetValue(int iIndex) {
            // Returns null both for a slot that was never set and for an index outside 0 to 6.
            String sReturn = null;
            switch (iIndex) {
            case ID_VALUE:
                sReturn = colData[ID_VALUE];
                break;
            case ID_KEYORDER:
                sReturn = colData[ID_KEYORDER];
                break;
            case ID_COLUMN_NAME:
                sReturn = colData[ID_COLUMN_NAME];
                break;
            case ID_DATATYPE:
                sReturn = colData[ID_DATATYPE];
                break;
            case ID_SIZE:
                sReturn = colData[ID_SIZE];
                break;
            case ID_SCALE:
                sReturn = colData[ID_SCALE];
                break;
            case ID_ALLOW_NULLS:
                sReturn = colData[ID_ALLOW_NULLS];
                break;
            default:
                break;
            }
            return sReturn;
        }

        /**
         * Always 7, the fixed length of colData.
         */
        public int GetObjSize() {
            return colData.length;
        }

        /**
         * GetQryStringForCol builds the column definition part of the query.
         * 
         * @param int
         *            the index of the column
         */
        public String GetQryStringForCol(int iIndex) {
            // Walks the slots in order and builds "name type(size,scale) not null". Example: name
            // "NAME", type "VARCHAR", size "20", empty scale and not-null "true" with no primary
            // key gives "NAME VARCHAR(20) not null". An empty name returns null and a null type
            // returns "name ".
            int iSize = GetObjSize();
            String col = null;
            for (int i = 0; i < iSize; i++) {
                String st = colData[i];
                switch (i) {
                case 0:
                    // strPK is a field of the enclosing window, shared by every ColumnValue; it is
                    // reset here on each call and read again at slot 6 of the same call.
                    strPK = "";
                    if (st != null && st.equals("true"))
                        strPK = " primary key(";
                    break;

                // A missing name ends the walk with col still null, which tells
                // CreateQueryFromColumnInfo to leave this row out.
                case 2:
                    if (st != null && !st.equals(""))
                        col = st + " ";
                    else
                        return col;
                    break;

                case 3:
                    if (st != null)
                        col += st;
                    else
                        return col;
                    break;

                // With an empty size the scale slot is skipped by the extra increment. Example:
                // "ID", "INTEGER", no size, primary key set gives "ID INTEGER not null" with no
                // parentheses.
                case 4:
                    if (st != null && !st.equals(""))
                        col += "(" + st;
                    else {
                        // if no values are present,if the size
                        // is empty then precision no need to be
                        // declared.
                        i++;
                        col += " ";
                    }
                    break;

                // An empty scale just closes the size, so size "10" gives "(10) ", and size "10"
                // with scale "2" gives "(10,2) ".
                case 5:
                    if (st != null && !st.equals(""))
                        col += "," + st + ") ";
                    else
                        col += ") ";
                    break;

                case 6:
                    // For a primary-key column "not null" is added whatever the Not Null cell
                    // holds; otherwise only the text "true" adds it. A null slot adds nothing in
                    // either case.
                    if (st != null) {
                        if (strPK.equals("")) {
                            if (st.equals("true"))
                                col += "not null";
                        } else
                            col += "not null";
                    }
                    break;

                default:
                    break;
                }
            }
            return col;
        }

        /**
         * Seven slots matching grid columns 0 to 6; each stays null until SetValue stores a value.
         */
        private String[] colData = new String[7];

    }

    /**
     * Registered under the name "IDC_BWP_ADDCOL" by InitializeActions; it appends one blank row
     * through the owner's AddListViewRow.
     */
    static class OnAddTableColumnAction extends CPfcAction {
        private final CDbcAddTableWnd owner;

        OnAddTableColumnAction(CDbcAddTableWnd wnd) {
            super("IDC_BWP_ADDCOL");
            owner = wnd;
        }

        OnAddTableColumnAction(CDbcAddTableWnd wnd, String s) {
            super(s);
            owner = wnd;
        }

        /**
         * Action Listener for the action invoked.
         * 
         * @param ActionEvent
         */
        public void actionPerformed(ActionEvent event) {
            owner.AddListViewRow();
        }

    }

    /**
     * Attached to the Not Null checkbox editor; leaving it copies the selected cell into the cache
     * through SetQuery.
     */
    class AllowNullFocusListener implements FocusListener {
        public void focusGained(FocusEvent e) {
        }

        public void focusLost(FocusEvent e) {
            SetQuery();
        }
    }

    // Called when the check box of Primary Key is clicked
    class PrimaryKeyFocusListener implements FocusListener {
        public void focusGained(FocusEvent e) {
        }

        /**
         * Reads the selected cell, not a fixed column. "TRUE" writes "true" into the Not Null
         * column of that row; anything else clears the key order in column 1. The cache is then
         * updated through SetQuery.
         */
        public void focusLost(FocusEvent e) {
            JCheckBox jcPK;
            int selRow = m_listView.getSelectedRow();
            int selCol = m_listView.getSelectedColumn();

            // getSelectedRow is -1 when no row is selected, and then nothing is changed.
            if (selRow != -1) {
                // first col is Primary Key check boxes.
                if (m_listView.getValueAt(selRow, selCol).toString()
                        .equalsIgnoreCase("TRUE")) {
                    jcPK = (JCheckBox) m_listView.getCellEditor(selRow, 6)
                            .getTableCellEditorComponent(m_listView, null,
                                    false, selRow, 6);
                    m_listView.SetCellData("true", selRow, 6);
                } else {
                    m_listView.SetCellData("", selRow, 1);
                }
                SetQuery();
            }
        }

    }

    // Called when an order value is specified for a
    // particular column

    class OrderFocusListener implements FocusListener {
        /**
         * Toggles between 0 and 1, so focusLost validates on one call and only resets the counter
         * on the next.
         */
        int fireCount = 0;
        int currow = -1;
        int curcol = -1;

        public void focusGained(FocusEvent e) {
            // Editing row and column are recorded here because focusLost relies on them; events
            // for any column other than key order (1) are ignored.
            currow = m_listView.getEditingRow();
            curcol = m_listView.getEditingColumn();

            if (curcol != 1)
                return;
            if (currow != -1)
                oldOrderValue = m_listView.getValueAt(currow, 1).toString();
        }

        /**
         * Validates key-order text. Non-digit text is cleared, the row must be a primary key, and
         * the number must not repeat. Example: rows A=1 and B=2 with B edited to 1 finds the
         * duplicate at row A. An answer of 0 sets A to the old "2" and B keeps "1"; any other
         * answer clears B.
         */
        public void focusLost(FocusEvent e) {
            int tempIndex = 0;
            if (fireCount < 1) {
                fireCount++;

                if (curcol != 1)
                    return;
                if (currow != -1) {
                    char[] ca;
                    int k2 = 0;
                    boolean digitChar = false;
                    boolean belowzero = false;
                    boolean duplicate = false;
                    boolean exit = false;
                    String st = (String) m_listView.getValueAt(currow, 1);
                    // Each non-digit character is logged to stderr and the cell is cleared;
                    // digitChar then stops the text from being parsed.
                    ca = st.toCharArray(); // Checks whether all characters are digits
                    char ca_Temp[] = new char[ca.length];
                    for (int i = 0; i < ca_Temp.length; i++) {
                        if (Character.isDigit(ca[i]) == true) {
                            ca_Temp[k2++] = ca[i]; // digits
                        } else {

                            System.err.println("insert String: " + ca[i]);
                            m_listView.SetCellData("", currow, 1);
                            digitChar = true;
                        }
                    }
                    int input = 0;
                    // Only non-empty all-digit text is parsed; a digit string beyond int range
                    // makes parseInt throw NumberFormatException. Empty or rejected text leaves
                    // input at 0.
                    if (!st.equals(null) && !st.equals("") && digitChar == false) {
                        input = Integer.parseInt(st);
                    } else {
                        m_listView.SetCellData("", currow, 1);
                    }
                    int rowCount = m_listView.getRowCount();
                    int columnCount = 0;
                    boolean isPriKey = false;
                    // For a row that is not a primary key the order is cleared and the method
                    // returns before SetQuery, so the cache keeps its earlier value.
                    if (!(m_listView.getValueAt(currow, 0).toString())
                            .equalsIgnoreCase("true")) {
                        m_listView.SetCellData("", currow, 1);
                        return;
                    } else {
                        // An order of 0, which includes empty text, skips the duplicate search.
                        if (input != 0) {
                            if (input > 0) {
                                for (int i = 0; i < rowCount; i++) {
                                    if (i != currow && input != 0) {
                                        String st_temp = (String) m_listView
                                                .getValueAt(i, 1);
                                        // Other rows with an empty order are passed over; the
                                        // first row holding the same number stops the search.
                                        if (st_temp.length() > 0) {
                                            int temp = Integer
                                                    .parseInt(st_temp);
                                            if (input == temp) {
                                                tempIndex = i;
                                                exit = duplicate = true;
                                                break;
                                            }
                                        }
                                    }
                                    if (exit)
                                        break;
                                }
                                if (duplicate) {
                                    // The dialog result is compared with 0: 0 moves the previous
                                    // order value to the clashing row, any other result empties
                                    // this row's order.
                                    int opt = CPfcWinApp
                                            .AfxMessageBox(
                                                    "This order number is already given,want to swap ",
                                                    3, 0);
                                    if (opt == 0) {
                                        m_listView.SetCellData(oldOrderValue,
                                                tempIndex, 1);
                                    } else {
                                        m_listView.SetCellData("", currow, 1);
                                    }
                                }
                            } else
                                belowzero = true;
                        }
                        if (belowzero) {
                            m_listView.SetCellData("", currow, 1);
                        }
                    }
                    // Runs only for primary-key rows and copies the validated order into the
                    // cache.
                    SetQuery();
                }
            } else
                fireCount = 0;
        }
    }

    /**
     * Attached to the Data Type combo editor by AddComboListener; losing focus syncs the cache.
     */
    class ComboFocusListener implements FocusListener {
        public void focusGained(FocusEvent e) {
        }

        public void focusLost(FocusEvent e) {
            SetQuery();
        }
    }

    /**
     * Registered as "IDC_BWP_CREATE". It validates the form, builds the full statement and passes
     * it to the connection's ExecuteCommand.
     */
    static class OnCreateTableAction extends CPfcAction {
        private final CDbcAddTableWnd owner;

        OnCreateTableAction(CDbcAddTableWnd wnd) {
            super("IDC_BWP_CREATE");
            owner = wnd;
        }

        OnCreateTableAction(CDbcAddTableWnd wnd, String s) {
            super(s);
            owner = wnd;
        }

        /**
         * Action Listener for the action invoked.
         * 
         * @param ActionEvent
         */
        public void actionPerformed(ActionEvent event) {
            // Stopping the active editor first commits the half-typed value to the model, so the
            // cache rebuild below sees it.
            if (owner.m_listView.getCellEditor() != null) {
                owner.m_listView.getCellEditor().stopCellEditing();
            }
            // Rebuilds tableData from every grid cell, discarding anything patched in piecemeal by
            // the focus listeners.
            owner.FillVectorWithColumnInfo(owner.m_listView.getRowCount(),
                    owner.m_listView.getColumnCount());

            String table = owner.tfTable.getText();
            String query = null;
            // A null selection or the placeholder blocks creation before the table name and rows
            // are checked.
            if (owner.jcSchema.getSelectedItem() == null
                    || owner.jcSchema.getSelectedItem().equals(defaultString))
                CPfcWinApp.AfxMessageBox("select a schema");
            else {
                query = owner.m_queryEditor.getText();

                if (table.equals("")) // Blank Table Names
                {
                    CPfcWinApp.AfxMessageBox("Enter Table Name");
                } else {
                    // Checks rows top to bottom and stops at the first problem. A primary-key row
                    // needs a key order and every row needs a name. The key-order message counts
                    // rows from 1; the name message shows the zero-based index j.
                    for (int j = 0; j < owner.m_listView.getRowCount(); j++) {
                        String st_temp = (String) owner.m_listView.getValueAt(
                                j, 1);
                        // Column 0 holds a Boolean, put there by AddListViewRow and the checkbox
                        // editor, so the cast relies on that cell type.
                        if (((Boolean) owner.m_listView.getValueAt(j, 0))
                                .equals(Boolean.TRUE) && st_temp.length() == 0) {
                            CPfcWinApp.AfxMessageBox("enter the key "
                                    + "order for the column numbered "
                                    + (j + 1));
                            return;
                        } else {
                            String name = (String) owner.m_listView.getValueAt(
                                    j, 2);
                            name.trim();
                            // Empty text and a single space both count as a missing name.
                            if (name.equals("") || name.equals(null)
                                    || name.equals(" ")) {
                                CPfcWinApp.AfxMessageBox("enter the Column "
                                        + "name for the row " + j);
                                return;
                            }
                        }
                    }

                    // Order of assembly: header ending in "(", column definitions with the primary
                    // key clause, unique, check and foreign-key clauses, then the closing ")".
                    // Example: "CREATE TABLE C.S.T(ID INTEGER not null,NAME VARCHAR(20) not
                    // null,primary key(ID),unique(NAME))".
                    query = owner.CreateQueryStringForTableName();
                    String st = null;
                    st = owner.CreateQueryFromColumnInfo();
                    String strUnique = owner.CreateUniqueQry();
                    String strCheck = owner.CreateCheckQry();
                    String strForeignKey = owner.CreateFKQry();

                    // The unique, check and foreign-key builders return "" when empty, so they add
                    // nothing; CreateQueryFromColumnInfo returns " " when no row gives a
                    // definition.
                    if (st != null)
                        query += st;
                    if (strUnique != null)
                        query += strUnique;
                    if (strCheck != null)
                        query += strCheck;
                    if (strForeignKey != null)
                        query += strForeignKey;
                    query += ")";

                    if (query != null && !query.equals(""))
                        owner.m_dbConnection.ExecuteCommand(
                                8, query, new Integer(11));
                }

            }
        }
    }

    // Removes the selected column row and its advanced key data
    static class OnDeleteColumnAction extends CPfcAction {
        private final CDbcAddTableWnd owner;

        OnDeleteColumnAction(CDbcAddTableWnd wnd) {
            super("IDC_BWP_DROPCOL");
            owner = wnd;
        }

        OnDeleteColumnAction(CDbcAddTableWnd wnd, String s) {
            super(s);
            owner = wnd;
        }

        /**
         * Deletes the selected row. Key entries that name the column are dropped first, then the
         * grid row, then the cache entry at the same index, so tableData stays aligned with the
         * grid rows.
         */
        public void actionPerformed(ActionEvent event) {
            CPfcWinApp.Trace("Removing The Last Column", 15);
            int selRow = owner.m_listView.getSelectedRow();
            if (selRow < 0)
                CPfcWinApp.AfxMessageBox("Select a row from the table ");
            else {
                // Editing is stopped before reading the name so that a name still being typed is
                // the one removed from the key collections.
                if (owner.m_listView.getCellEditor() != null)
                    owner.m_listView.getCellEditor().stopCellEditing();
                String st = (String) owner.m_listView.GetValueAt(selRow, 2);
                // Only a non-empty name is passed to DropAdvancedData, so unnamed rows leave the
                // key collections untouched.
                if (st != null && st.length() > 0 && !st.equals(""))
                    owner.DropAdvancedData(st);

                owner.m_listView.DeleteRow(selRow);
                // The cache is filled lazily and can be shorter than the grid; the size check
                // avoids removing a missing index.
                if (owner.tableData.size() > selRow)
                    owner.tableData.remove(selRow);

                String str = owner.CreateQueryStringForTableName();
                String strColumnInfo = owner.CreateQueryFromColumnInfo();
                String strQuery;
                if (strColumnInfo != null)
                    strQuery = str + strColumnInfo;

            }
        }
    }

    // Shows the Advance Table Creation window,for Unique Keys, Foreign Keys &
    // other keys.
    static class OnAdvPropertyAction extends CPfcAction {
        private final CDbcAddTableWnd owner;

        OnAdvPropertyAction(CDbcAddTableWnd wnd) {
            super("IDC_BWP_ADVPROP");
            owner = wnd;
        }

        OnAdvPropertyAction(CDbcAddTableWnd wnd, String s) {
            super(s);
            owner = wnd;
        }

        /**
         * Each selected row becomes one "name notnull pk" string, for example "ID true true". The
         * strings are passed with the actions, connection, catalog list and m_hashKeysVec to a
         * modal CDbcAdvAddTableProp. m_hashKeysVec holds the same collections that
         * CreateUniqueQry, CreateCheckQry and CreateFKQry read.
         */
        public void actionPerformed(ActionEvent e1) {
            String[] columnValues = null;
            String columnName = null;
            int[] selectedRows = owner.m_listView.getSelectedRows();
            if (selectedRows.length == 0) {
                CPfcWinApp.AfxMessageBox("Select the column(s)");
            } else {
                columnValues = new String[selectedRows.length];
                for (int i = 0; i < selectedRows.length; i++) {
                    columnName = (String) owner.m_listView.GetValueAt(
                            selectedRows[i], 2);
                    columnName.trim();
                    // Any selected row whose name is empty or a single space stops the action with
                    // a message, and no dialog opens.
                    if (columnName == null || columnName.equals(" ")
                            || columnName.length() <= 0) {
                        CPfcWinApp.AfxMessageBox("Column Name not specified");
                        return;
                    } else {
                        // Columns 6 and 0 hold Booleans, so toString yields "true" or "false" in
                        // the built string.
                        String allowNull = owner.m_listView
                                .GetValueAt(selectedRows[i], 6).toString();
                        String primaryKey = owner.m_listView
                                .GetValueAt(selectedRows[i], 0).toString();
                        columnValues[i] = columnName + " " + allowNull + " "
                                + primaryKey;

                    }
                }
                // columnName here is the name of the last selected row processed by the loop.
                if (columnName != null && !columnName.equals("")) {
                    owner.advProp = new CDbcAdvAddTableProp(
                            owner.m_dbActionList, owner.m_dbConnection,
                            owner.catalogVec, owner.m_hashKeysVec, columnValues);
                    // advProp keeps the dialog after DoModal; while it is non-null, SetSchemaList
                    // and SetTableList pass their result sets to it.
                    owner.advProp.DoModal();
                } else
                    CPfcWinApp.AfxMessageBox("Column Name not specified");
            }
        }

    }

    /**
     * Registered as "IDC_BWP_CANCEL"; it closes the window through the inherited CloseWindow.
     */
    static class OnCancelAction extends CPfcAction {
        private final CDbcAddTableWnd owner;

        OnCancelAction(CDbcAddTableWnd wnd) {
            super("IDC_BWP_CANCEL");
            owner = wnd;
        }

        OnCancelAction(CDbcAddTableWnd wnd, String s) {
            super(s);
            owner = wnd;
        }

        @Override
        public void actionPerformed(ActionEvent e1) {
            owner.CloseWindow();
        }
    }
    class TableNameFocusListener implements FocusListener {
        public void focusGained(FocusEvent e) {

            // Clearing the grid selection keeps selection-based listeners such as SetQuery from
            // acting on a stale row while the name is typed.
            m_listView.clearSelection();

        }

        /**
         * Needs a real schema first. It then stores the trimmed name in tabNameArray[2], or null
         * for empty text. A name starting with a digit fails SetText and the field is blanked.
         */
        public void focusLost(FocusEvent e) {
            String schemaName = null;

            schemaName = (String) jcSchema.getSelectedItem();
            // Compares against the same text as defaultString, the schema placeholder.
            if (schemaName == null
                    || schemaName.equals("Select a Item from the list"))
                CPfcWinApp.AfxMessageBox(" Select a schema ");
            else {
                String tName = tfTable.getText();
                if (tName != null && !tName.equals(""))
                    tabNameArray[2] = tName.trim();
                else if (tName.equals(""))
                    tabNameArray[2] = null;
                String str = CreateQueryStringForTableName();
                String strColumnInfo = CreateQueryFromColumnInfo();
                String strQuery;
                if (strColumnInfo != null)
                    strQuery = str + strColumnInfo;
                String strText;
                strText = tfTable.getText();
                if (!SetText(strText)) {
                    if (strText.length() != 0)
                        tfTable.setText("");
                }
            }
        }
    }
    // Validates an edited column name and updates the dependent key data
    class ColumnNameFocus implements FocusListener {
        /**
         * Name present when editing began, restored into the cell when the new name is rejected.
         */
        String columnName_gained = null;
        boolean validate1 = false;
        boolean valid2 = false;
        int curcol = -1;
        int colCount = -1;
        int rowCount = -1;
        int selRow = -1;

        /**
         * Only edits in column 2 are tracked; curcol is kept so that focusLost can ignore events
         * from other columns.
         */
        public void focusGained(FocusEvent e) {
            columnName_gained = "";
            curcol = m_listView.getEditingColumn();

            if (curcol != 2)
                return;
            rowCount = m_listView.getRowCount();
            colCount = m_listView.getColumnCount();
            selRow = m_listView.getEditingRow();

            if ((String) m_listView.GetValueAt(selRow, curcol) != null)
                columnName_gained = (String) m_listView.GetValueAt(selRow,
                        curcol);
            else
                columnName_gained = "";
        }

        /**
         * Copies the new name into the cache, or rebuilds the cache if it does not cover the row.
         * A name starting with a digit, or one equal to another row's name ignoring case, reverts
         * the cell. A changed name that passes both checks is renamed in the key collections.
         * Example: "ID" renamed to "CODE" turns unique entry "ID" into "CODE".
         */
        public void focusLost(FocusEvent e) {

            if (curcol != 2)
                return;
            ColumnValue colVal = null;
            String colVal_gained = null;
            if (selRow != -1) {
                if (tableData != null && tableData.size() > selRow) {
                    colVal = (ColumnValue) tableData.get(selRow);
                    colVal_gained = (String) m_listView.GetValueAt(selRow, 2);
                    if (colVal != null)
                        colVal.SetValue(2, colVal_gained);
                } else {
                    // No cached data for this row yet
                    FillVectorWithColumnInfo(rowCount, colCount);
                }
                String newColName = (String) m_listView.GetValueAt(selRow, 2);

                if (newColName != null) {
                    validate1 = SetText(newColName);
                    if (!validate1) {
                        m_listView.SetCellData(columnName_gained, selRow, 2);

                    }

                    // checking the duplicates
                    valid2 = false;
                    // The duplicate check ignores case, so "Name" clashes with an existing "NAME".
                    for (int i = 0; i < m_listView.GetRowCount(); i++) {
                        if (i != selRow) {
                            String temp = (String) m_listView.GetValueAt(i, 2);
                            if (newColName.equalsIgnoreCase(temp)) {

                                m_listView.SetCellData(columnName_gained,
                                        selRow, 2); // revert back the name
                                // in the list view.
                                valid2 = true;
                                break;
                            }
                        }
                    }

                    // Key data is rewritten only when the name actually changed and passed both
                    // checks.
                    if (columnName_gained != null
                            && !columnName_gained.equalsIgnoreCase(newColName)) {
                        if (validate1 && !valid2) {
                            UpdateAdvancedData(columnName_gained, newColName);
                        }

                    }
                    colVal = null;
                    colVal_gained = null;
                }
                m_textField = null;
                m_tabCellEdit = null;
                // The header and the column definitions are rebuilt here;
                // CreateQueryFromColumnInfo also resets PrimaryOrderData and ColumnNameData on
                // each call.
                String str = CreateQueryStringForTableName();
                String strColumnInfo = CreateQueryFromColumnInfo();
                String strQuery;
                strQuery = str + strColumnInfo;
            }
        }
    }
    // handles the text changes in the control.
    class SizeFocusListener implements FocusListener {
        public void focusGained(FocusEvent e) {
        }

        public void focusLost(FocusEvent e) {
            // The listener acts only while column 4 is the selected column.
            if (m_listView.getSelectedColumn() != 4)
                return;
            // SetQuery copies the raw cell into the cache before Clear runs, so the cached size
            // holds the typed text until the next full rebuild.
            SetQuery();
            // Clears the cell if it holds non-digit characters
            if (m_listView.getSelectedRow() != -1) {
                String str = (String) m_listView.getValueAt(m_listView
                        .getSelectedRow(), 4);
                Clear(str, m_listView.getSelectedRow(), 4);
            }
        }
    }

    /**
     * Same sequence as SizeFocusListener, applied to the scale column (5).
     */
    class ScaleFocusListener implements FocusListener {
        public void focusGained(FocusEvent e) {
        }

        public void focusLost(FocusEvent e) {
            if (m_listView.getSelectedColumn() != 5)
                return;
            SetQuery();
            if (m_listView.getSelectedRow() != -1) {
                String str = (String) m_listView.getValueAt(m_listView
                        .getSelectedRow(), 5);
                Clear(str, m_listView.getSelectedRow(), 5);
            }
        }
    }

    /**
     * Registered as "IDC_BWP_VIEW". It builds the same statement as OnCreateTableAction but
     * without the schema, name or key-order checks, and shows it in m_queryEditor instead of
     * executing it.
     */
    static class OnViewQuery extends CPfcAction {
        private final CDbcAddTableWnd owner;

        OnViewQuery(CDbcAddTableWnd wnd) {
            super("IDC_BWP_VIEW");
            owner = wnd;
        }

        OnViewQuery(CDbcAddTableWnd wnd, String s) {
            super(s);
            owner = wnd;
        }

        public void actionPerformed(ActionEvent e1) {
            // Commits an open edit so the preview includes the cell being typed.
            if (owner.m_listView.getCellEditor() != null) {
                owner.m_listView.getCellEditor().stopCellEditing();
            }
            owner.FillVectorWithColumnInfo(owner.m_listView.getRowCount(),
                    owner.m_listView.getColumnCount());
            int rowCount = owner.m_listView.getRowCount();
            String query = owner.CreateQueryStringForTableName();
            String st = owner.CreateQueryFromColumnInfo();
            String strUnique = owner.CreateUniqueQry();
            String strCheck = owner.CreateCheckQry();
            String strForeignKey = owner.CreateFKQry();
            if (st != null)
                query += st;
            if (strUnique != null)
                query += strUnique;
            if (strCheck != null)
                query += strCheck;
            if (strForeignKey != null)
                query += strForeignKey;
            query += ")";
            owner.m_queryEditor.setText(query);
        }

    }

    // This method is used to avoid the special and other characters in the text
    // controls
    public void SetText(String strText, JTextField textField, String strMessage) {
        if (strText.length() == 0 || !Character.isDigit(strText.charAt(0))) {
            m_listView.requestFocus();
        } else {
            m_listView.SetCellData("", m_listView.getSelectedRow(), 2);
            textField.requestFocus();
        }
    }

    /**
     * Returns false only for non-empty text whose first character is a digit: "1abc" gives false,
     * while "abc1" and "" give true. A null argument is not accepted because length is called on
     * it directly.
     */
    public boolean SetText(String strText) {
        // return true if table name is entered properly
        boolean validate = true;
        if (strText.length() != 0 && Character.isDigit(strText.charAt(0))) {
            validate = false;

        }
        return validate;
    }

    // This method creates a query string for unique key selected in the Key
    // dialog.

    public String CreateUniqueQry() {
        // Each entry becomes ",unique(entry)", for example ["A","B"] gives ",unique(A),unique(B)".
        // An empty or null list gives "".
        String query = "";
        if (uniqueKeyList != null) {
            for (int i = 0; i < uniqueKeyList.size(); i++) {
                String beforeQry = query;
                query = beforeQry + ",unique(" + (String) uniqueKeyList.get(i)
                        + ")";
            }
        }
        return query;
    }

    // This method creates a query string for check key selected in the Key
    // dialog.
    public String CreateCheckQry() {
        // Appends each value, not the key, after a comma; the values are taken as complete clause
        // text. Hashtable enumeration order is unspecified, so the clause order may differ from
        // the order of entry.
        String query = "";
        if (checkKeyList != null) {
            for (Enumeration e = checkKeyList.keys(); e.hasMoreElements();) {
                String value = (String) e.nextElement();
                String beforeQry = query;
                query = beforeQry + "," + checkKeyList.get(value);
            }
        }

        return query;
    }

    // This method creates a query string for Foreign key selected in the KEY
    // dialog.
    public String CreateFKQry() {
        // Keys are local columns joined by "&"; values are referenced items joined by "&", each
        // split by the one-argument Tokenize into a table part br[0] and a column part br[1]. Key
        // "A&B" with items that split into {T,X} and {T,Y} gives ",foreign key (A,B) references
        // T(X,Y)". Key "A" with {T,X} gives ",foreign key (A) references T(X)".
        String[] strColumn = null;
        String[] strTable = null;
        String query = "";
        String temp = "";
        int j = 0;
        for (Enumeration e = foreignKeyList.keys(); e.hasMoreElements();) {
            // Builds the prefix ",foreign key (A,B) references " from the tokenized key; it is
            // reused for each group of referenced items.
            temp = ",foreign key (";
            String value = (String) e.nextElement();
            strColumn = CPfcWinApp.AfxGetResource().Tokenize(value, "&");
            for (int i = 0; i < strColumn.length; i++) {
                String tempBeforel = temp;

                temp = tempBeforel + strColumn[i];

                if (i < strColumn.length - 1) {
                    tempBeforel = temp;
                    temp = tempBeforel + ",";
                } else {
                    tempBeforel = temp;
                    temp = tempBeforel + ") references ";
                }
            }
            String prefix = temp;
            String preTable = "";
            temp = (String) foreignKeyList.get(value);
            strTable = CPfcWinApp.AfxGetResource().Tokenize(temp, "&");

            for (int i = 0; i < strTable.length; i++) {
                // A new clause with the same prefix starts every strColumn.length items, so one
                // key can yield several references.
                if ((i) % strColumn.length == 0)
                    query = query + prefix;

                String[] br = CPfcWinApp.AfxGetResource().Tokenize(
                        strTable[i]);

                for (int k = 0; k <= 1; k++) {
                    // preTable remembers the previous item's table: a repeated table within a
                    // clause adds only the column, while a new table adds "table(" first.
                    if (br[0].equals(preTable)) {
                        if (i == 0) {
                            if (k == 0)
                                query = query + br[k] + "(";
                            else
                                query = query + br[k];
                        } else {
                            if (k != 0)
                                query += br[k];

                        }

                    } else {
                        if (k == 0)
                            query = query + br[k] + "(";
                        else
                            query = query + br[k];
                    }
                    preTable = br[0];
                }

                // j counts the referenced columns inside the current clause; at the last one it
                // closes the parentheses and resets j to 0. A single-column key closes after every
                // item.
                if (strColumn.length > 1) {
                    if (j < strColumn.length - 1) {
                        query = query + ",";
                        j++;
                    } else {
                        query = query + ")";
                        j = 0;
                    }
                } else
                    query = query + ")";
            }
        }
        return query;
    }

    // This method creates a query string for table name and
    // schema name selected in the combo box.
    public String CreateQueryStringForTableName() {
        // Each part depends on the one before it. No catalog returns null, and no schema returns
        // "CREATE TABLE cat". No table name returns "CREATE TABLE cat.sch". Only all three give
        // "CREATE TABLE cat.sch.tbl(", whose closing ")" is added by the callers.
        String query = null;
        query = "CREATE TABLE ";
        if (tabNameArray[0] != null) {
            query = query + tabNameArray[0];
            if (tabNameArray[1] != null) {

                query = query + ".";
                query = query + tabNameArray[1];

                if (tabNameArray[2] != null) {
                    query = query + ".";
                    query = query + tabNameArray[2];
                    query = query + "(";
                } else {
                    return query;
                }
            } else {
                return query;
            }
        } else
            return null;
        return query;
    }

    // This method fills the vector with the particulat column entries from List
    // View
    public void FillVectorWithColumnInfo(int noOfRows, int noOfCols) {
        // Discards the cache and builds one ColumnValue per row, reading up to noOfCols cells per
        // row. Boolean cells are stored as "true" or "false", and column indexes above 6 are
        // ignored by SetValue.
        ColumnValue colValObj;
        Object cellData;
        tableData.clear();
        for (int i = 0; i < noOfRows; i++) {
            colValObj = new ColumnValue();
            for (int condi = 0; condi < noOfCols; condi++) {
                cellData = m_listView.GetValueAt(i, condi);
                if (cellData != null) {
                    String str = cellData.toString();
                    // Empty and non-empty text are stored alike; only a null cell leaves its slot
                    // null.
                    if (!str.equals(""))
                        colValObj.SetValue(condi, str);
                    else if (str.equals(""))
                        colValObj.SetValue(condi, "");
                }
            }
            tableData.add(colValObj);
        }
    }

    // Updates the cached column data for the selected cell
    public void SetQuery() {
        // Copies only the selected cell into its cached row, when the cache already covers that
        // row. Example: a cache of 2 rows and a selection on row 2 falls to the else branch and
        // rebuilds the whole cache.
        int rowCount = m_listView.getRowCount();
        int colCount = m_listView.getColumnCount();
        int selRow = m_listView.getSelectedRow();
        ColumnValue colVal = null;
        String colVal_gained = null;
        int selCol = m_listView.getSelectedColumn();
        if (tableData != null && tableData.size() > selRow) {
            if (selRow != -1 && selCol != -1) {
                colVal = (ColumnValue) tableData.get(selRow);
                // Columns 0 and 6 hold Booleans and go through toString; the other columns hold
                // strings and are cast.
                if (selCol == 6 || selCol == 0) {
                    colVal_gained = m_listView.GetValueAt(selRow, selCol)
                            .toString();
                } else {
                    colVal_gained = (String) m_listView.GetValueAt(selRow,
                            selCol);
                }
            }
            // With no selection colVal stays null, and nothing is written.
            if (colVal != null)
                colVal.SetValue(selCol, colVal_gained);
        } else {
            // No cached data for this row yet
            FillVectorWithColumnInfo(rowCount, colCount);
        }
        String str = CreateQueryStringForTableName();
        String strColumnInfo = CreateQueryFromColumnInfo();
        String strQuery;
        if (str != null && strColumnInfo != null)
            strQuery = str + strColumnInfo;
    }

    // This method is used to avoid the special and other characters in the text
    // controls
    public void Clear(String string, int row, int col) {

        // Blanks the cell through setValueAt if any character is not a digit, logging each such
        // character to stderr. "12a" is cleared; "" and "12" are left unchanged.
        char[] ca;
        int k2 = 0;
        ca = string.toCharArray(); // Checks whether all characters are digits
        char ca_Temp[] = new char[ca.length];
        for (int i = 0; i < ca_Temp.length; i++) {
            if (Character.isDigit(ca[i]) == true) {
                ca_Temp[k2++] = ca[i]; // digits
            } else {

                System.err.println("insert String: " + ca[i]);
                m_listView.setValueAt("", row, col);
            }
        }

    }

    // This method creates the Query String for generic Query Statement
    public String CreateQueryFromColumnInfo() {
        // Joins the definitions of all rows that have a name with commas, and collects the key
        // order and name of rows that are primary keys and have an order. The primary key clause
        // then lists those names by ascending order. Returns " " when no row gives a definition.
        String strQuery = null;
        String temp = ",primary key(";
        PrimaryOrderData = new Vector();
        ColumnNameData = new Vector();
        int size = tableData.size();
        boolean isPriKey = false;
        if (size != 0) {
            // The first row is handled outside the loop so that it is added without a leading
            // comma.
            ColumnValue colVal_First = (ColumnValue) tableData.elementAt(0);
            if (colVal_First != null) {
                String colQry_First = colVal_First.GetQryStringForCol(0);
                if (colVal_First.GetValue(0).equalsIgnoreCase("TRUE")) {
                    if (colVal_First.GetValue(1).length() > 0) {
                        isPriKey = true;
                        PrimaryOrderData.add(colVal_First.GetValue(1));
                        ColumnNameData.add(colVal_First.GetValue(2));
                    }
                }
                if (colQry_First != null)
                    strQuery = colQry_First;
            }
            for (int i = 1; i < size; i++) {
                ColumnValue colVal = (ColumnValue) tableData.elementAt(i);
                if (colVal != null) {
                    String colQry = colVal.GetQryStringForCol(i);
                    if (colQry != null)
                        strQuery = strQuery + "," + colQry;
                }
                // A row whose name is a single space is not added to the primary key lists.
                if (!colVal.GetValue(2).equals(" ")) {
                    if (colVal.GetValue(0).equalsIgnoreCase("TRUE")) {
                        if (colVal.GetValue(1).length() > 0) {
                            isPriKey = true;
                            PrimaryOrderData.add(colVal.GetValue(1));
                            ColumnNameData.add(colVal.GetValue(2));
                        }
                    }
                }

            }
        }
        if (strQuery != null) {

            if (isPriKey) {
                int pIndex = 0;
                int loopcount = PrimaryOrderData.size();

                // appends the primary key columns ordered by their key order
                for (int j = 0; j <= loopcount - 1; j++) {
                    int lowestVal = 0;
                    // Order text must parse as an int here; OrderFocusListener clears non-digit
                    // input, and an unparsable value throws NumberFormatException.
                    int lowerVal = Integer.parseInt((String) PrimaryOrderData
                            .elementAt(lowestVal));
                    int PSize = PrimaryOrderData.size();
                    if (PSize > 1) {
                        for (int k = 1; k < PSize; k++) {
                            int primord = Integer
                                    .parseInt((String) PrimaryOrderData
                                            .elementAt(k));
                            if (lowerVal > primord) {
                                lowerVal = primord;
                                lowestVal = k;
                            }

                        }
                    }
                    String primName = (String) ColumnNameData
                            .elementAt(lowestVal);
                    if (pIndex == 0) {
                        pIndex = 1;
                        temp = temp + primName;
                    } else {
                        temp = temp + "," + primName;
                    }
                    // Removing the chosen entry from both parallel vectors at the same index keeps
                    // names and orders paired for the next pass.
                    ColumnNameData.remove(lowestVal);
                    PrimaryOrderData.remove(lowestVal);
                }
                temp += ")";
                strQuery += temp;

            }
        } else {
            return " ";
        }

        // The working vectors are released before a normal return; CreateQueryFromColumnInfo
        // creates them again at the start of each call.
        ColumnNameData = null;
        PrimaryOrderData = null;

        return strQuery;
    }

    // updates the advanced data i.e. unique keys,check keys, and foreign keys
    public void UpdateAdvancedData(String oldName, final String newName) {
        // Renames a column in all three key collections. Only the first matching unique entry is
        // replaced. A check key is moved to the new name with its clause text unchanged.
        // Foreign-key keys are rewritten with their referenced values kept.
        if (uniqueKeyList != null) {
            if (uniqueKeyList.contains(oldName)) {
                int ind = uniqueKeyList.indexOf(oldName);
                uniqueKeyList.set(ind, newName);
            }
        }
        if (checkKeyList != null) {
            if (checkKeyList.containsKey(oldName)) {
                for (Enumeration e = checkKeyList.keys(); e.hasMoreElements();) {
                    String value = (String) e.nextElement();
                    if (value.equals(oldName)) {
                        String x = (String) checkKeyList.get(value);
                        checkKeyList.remove(value);
                        checkKeyList.put(newName, x);
                    }
                }
            }
        }
        // The keys are copied into a new Vector first, because the loop removes and adds entries
        // in foreignKeyList itself.
        for (Enumeration e = new Vector(foreignKeyList.keySet()).elements(); e.hasMoreElements();) {
            String value = (String) e.nextElement();
            // Putting '&' around both the key and the names means a name can match only a complete
            // token of the key; the added outer '&' are stripped afterwards.
            String temp = CPfcWinApp.AfxGetResource().ReplaceString("&" + value + "&",
                    "&" + oldName + "&", "&" + newName + "&");
            temp = temp.substring(1, temp.length() - 1);
            String x = (String) foreignKeyList.get(value);
            foreignKeyList.remove(value);
            foreignKeyList.put(temp, x);
        }
    }

    // drops the advanced data i.e. unique keys,check keys, and foreign keys for
    // a particular column name.
    public void DropAdvancedData(String colName) {
        // Removes the column from the key collections. The first equal unique entry is removed,
        // then check keys whose name matches ignoring case, then every foreign key whose local
        // column list has the name as a complete '&' token. Example: key "A&B" is removed when "B"
        // is dropped.
        if (uniqueKeyList != null) {
            if (uniqueKeyList.contains(colName)) {
                uniqueKeyList.remove(colName);
            }
        }
        if (checkKeyList != null) {
            // The containsKey gate is case-sensitive, so the case-insensitive comparison below
            // runs only when an exact-case key exists.
            if (checkKeyList.containsKey(colName)) {
                for (Enumeration e = checkKeyList.keys(); e.hasMoreElements();) {
                    String value = (String) e.nextElement();
                    if (value.equalsIgnoreCase(colName)) {
                        checkKeyList.remove(value);
                    }
                }
            }
        }
        for (Enumeration e = foreignKeyList.keys(); e.hasMoreElements();) {
            String value = (String) e.nextElement();
            value.trim();
            if (("&" + value + "&").indexOf("&" + colName + "&") != -1)
                foreignKeyList.remove(value);
        }
    }

    /**
     * The connection is set first because the title, GetDataTypes and getCatalogList all use
     * m_dbConnection. m_dbActionList is already built at this point because field initializers run
     * before the constructor body, so InitializeActions and the property page can use it.
     */
    public CDbcAddTableWnd(String strTitle, CDbcConnection dbConnection) {
        super(strTitle, 15);
        SetDBConnection(dbConnection);

        InitializeActions();
        storedPage = new CPfcPropertyPage("IDD_BWP_ADDTABLE", CPfcWinApp
                .AfxGetResource(), null, m_dbActionList, dbConnection);
        getContentPane().add(storedPage);
        // The grid and the other controls come from the property page by their control
        // identifiers.
        m_listView = (CPfcListView) storedPage.GetControl("IDC_BWP_TABLE");
        m_listView.addKeyListener(new CPfcTableKeyListener());

        m_listView.RecalcColumnsWidth(true);
        m_listView.setRowSelectionAllowed(true);
        m_listView.getTableHeader().setReorderingAllowed(false);
        // Setting pref width for column 3
        m_listView.getColumn("Data Type").setPreferredWidth(
                m_listView.GetMaxColumnWidth(2));
        m_listView.getColumn("Column Name").setPreferredWidth(
                m_listView.GetMaxColumnWidth(ID_KEYORDER));

        dTypes = new JComboBox();

        GetDataTypes();
        // The checkbox editors are installed before AddCellListeners so that the focus listeners
        // attach to these editor components.
        JCheckBox jcb = new JCheckBox();
        m_listView.getColumn("Not Null").setCellEditor(
                new DefaultCellEditor(jcb));
        JCheckBox jcb2 = new JCheckBox();
        m_listView.getColumn("PKey").setCellEditor(new DefaultCellEditor(jcb2));
        AddCellListeners();
        ((CPfcListModel) m_listView.getModel()).fireTableDataChanged();

        tfTable = (CPfcTextField) storedPage.GetControl("IDC_BWP_NAME");
        jcCatalog = (JComboBox) storedPage.GetControl("IDC_BWP_CATLG");
        jcSchema = (JComboBox) storedPage.GetControl("IDC_BWP_SCHEMA");

        // from View Query
        m_queryEditor = (CPfcTextEditor) storedPage.GetControl("IDC_BWP_QUERY");
        m_queryEditor.setForeground(Color.blue);
        m_queryEditor.setToolTipText(null);
        // The listeners are attached before getCatalogList issues the catalog query.
        jcCatalog.addActionListener(new CatalogChangedListener());
        jcSchema.addActionListener(new SchemaChangeListener());
        tfTable.addFocusListener(new TableNameFocusListener());
        getCatalogList();
        startString = " CREATE TABLE ";
        uniqueKeyList = new Vector();
        checkKeyList = new Hashtable();
        foreignKeyList = new Hashtable();
        referenceKeyList = new Vector();

        // The map holds the very collections the query builders read, under the keys "uk", "ck",
        // "fk" and "rk", so entries added through it appear in the generated SQL.
        m_hashKeysVec = new Hashtable();
        m_hashKeysVec.put("uk", uniqueKeyList);
        m_hashKeysVec.put("ck", checkKeyList);
        m_hashKeysVec.put("fk", foreignKeyList);
        m_hashKeysVec.put("rk", referenceKeyList);
        ((DefaultTableCellRenderer) m_listView.getCellRenderer(m_listView
                .getSelectedRow(), 4)).setHorizontalAlignment(4);
        ((DefaultTableCellRenderer) m_listView.getCellRenderer(m_listView
                .getSelectedRow(), 5)).setHorizontalAlignment(4);
        ((DefaultTableCellRenderer) m_listView.getCellRenderer(m_listView
                .getSelectedRow(), 1)).setHorizontalAlignment(4);
        // The key-order editor starts editing on a single click; the cast expects a
        // DefaultCellEditor for that cell.
        DefaultCellEditor edtior = (DefaultCellEditor) m_listView.getCellEditor(
                0, 1);
        if (edtior != null)
            ((DefaultCellEditor) edtior).setClickCountToStart(1);
        // Multiple selection lets OnAdvPropertyAction pass several columns at once.
        m_listView.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
    }

    /**
     * For each editable column, fetches the editor component and attaches the matching focus
     * listener. A DefaultCellEditor returns one editor component for every row, so one listener
     * per column serves the whole grid. Column 3 is not covered here; AddComboListener handles it
     * once FillDataTypes installs its combo editor.
     */
    public void AddCellListeners() {
        int row = m_listView.getSelectedRow();
        JCheckBox jcb = null;
        JTextField jctf = null;
        TableCellEditor tce = null;
        for (int i = 0; i < m_listView.getColumnCount(); i++) {
            switch (i) {
            case ID_PRIMARYKEY:
                tce = m_listView.getCellEditor(row, 0);
                if (tce != null) {
                    jcb = (JCheckBox) tce
                            .getTableCellEditorComponent(m_listView, null,
                                    false, row, 0);
                    jcb.addFocusListener(new PrimaryKeyFocusListener());
                }
                break;
            case ID_KEYORDER:
                tce = m_listView.getCellEditor(row, 1);
                if (tce != null) {
                    jctf = (JTextField) tce
                            .getTableCellEditorComponent(m_listView, null,
                                    false, row, 1);
                    jctf.addFocusListener(new OrderFocusListener());
                }
                break;
            case ID_COLUMN_NAME:
                tce = m_listView.getCellEditor(row, 2);
                if (tce != null) {
                    jctf = (JTextField) tce
                            .getTableCellEditorComponent(m_listView, null,
                                    false, row, 2);
                    jctf.addFocusListener(new ColumnNameFocus());
                }
                break;
            case ID_SIZE:
                tce = m_listView.getCellEditor(row, 4);
                if (tce != null) {
                    jctf = (JTextField) tce
                            .getTableCellEditorComponent(m_listView, null,
                                    false, row, 4);
                    jctf.addFocusListener(new SizeFocusListener());
                }
                break;
            case ID_SCALE:
                tce = m_listView.getCellEditor(row, 5);
                if (tce != null) {
                    jctf = (JTextField) tce
                            .getTableCellEditorComponent(m_listView, null,
                                    false, row, 5);
                    jctf.addFocusListener(new ScaleFocusListener());
                }
                break;
            case ID_ALLOW_NULLS:
                tce = m_listView.getCellEditor(row, 6);
                if (tce != null) {
                    jcb = (JCheckBox) tce
                            .getTableCellEditorComponent(m_listView, null,
                                    false, row, 6);
                    jcb.addFocusListener(new AllowNullFocusListener());
                }
                break;
            }
        }
    }

    /**
     * Must run after the Data Type column has its combo editor, which is why FillDataTypes calls
     * it last.
     */
    public void AddComboListener() {

        int row = m_listView.getSelectedRow();
        JComboBox jcb = null;
        TableCellEditor tce = null;
        tce = m_listView.getCellEditor(row, 3);
        if (tce != null) {
            jcb = (JComboBox) tce.getTableCellEditorComponent(
                    m_listView, null, false, row, 3);
            jcb.addFocusListener(new ComboFocusListener());
        }
    }

    /**
     * Maps each action's Action.NAME, such as "IDC_BWP_ADDCOL", to the action; a later action with
     * the same name would replace an earlier one.
     */
    public void InitializeActions() {
        m_dbActionMapList = new Hashtable();
        for (int i = 0; i < m_dbActionList.length; i++) {
            final Action act = m_dbActionList[i];
            m_dbActionMapList.put(act.getValue(Action.NAME), act);
        }
    }

    /**
     * Only issues the query; no result is read here, and FillDataTypes is the method that consumes
     * a type-name ResultSet.
     */
    public void GetDataTypes() {
        CPfcWinApp.Trace("CDbcAddTableWnd::GetDataTypes() ...Begin",
                10);
        CPfcWinApp.Trace("Executing Statement " + queryDataTypes,
                25);
        m_dbConnection.ExecuteCommand(8, queryDataTypes,
                new Integer(17));
        CPfcWinApp.Trace("CDbcAddTableWnd::GetDataTypes() ...End",
                10);
    }

    public Rectangle GetMaxSize() {
        Rectangle rect = null;
        // The property page's own size is used only when m_AddTableComp is a CPfcPropertyPage;
        // otherwise the parent's maximum applies.
        if (m_AddTableComp != null && m_AddTableComp instanceof CPfcPropertyPage) {
            rect = ((CPfcPropertyPage) m_AddTableComp).GetSize();
        } else {
            rect = super.GetMaxSize();
        }
        return rect;
    }

    /**
     * SetAddTableName method sets the Table Name of CDbcAddTableWnd Object.
     * 
     * @param strAddTableName
     *            The AddTable name
     */
    public void SetAddTableName(String strAddTableName) {
        // The title is refreshed, but SetAddTableWindowTitle builds it from a resource string and
        // the connection name, not from this table name.
        m_strAddTableName = strAddTableName;
        SetAddTableWindowTitle();
    }

    /**
     * GetAddTableName method returns the Table Name of CDbcAddTableWnd Object.
     * 
     * @return The String which represents the Table name.
     */
    public String GetAddTableName() {
        return m_strAddTableName;
    }

    /**
     * SetAddTableWindowTitle method sets the window title.
     * 
     */
    public void SetAddTableWindowTitle() {
        // Title is the resource text, " - ", then the connection name, which is left out when
        // there is no connection.
        String str = CPfcWinApp.GetResourceString(15017);
        str += " - ";
        if (m_dbConnection != null) {
            str += m_dbConnection.GetName();
        }
        setTitle(str);

        updateUI();
    }

    /**
     * GetChildType method returns the type of the child window.
     * 
     * @return The CDbcAddTableWnd's child type.
     */
    public int GetChildType() {
        return 2;
    }

    /**
     * OnActivate method is an event handler for the activation of Object.
     * 
     */
    public void OnActivate() {
    }

    /**
     * SetDBConnection method sets the database connection to the Object.
     * 
     * @param dbConnection
     *            The database connection
     */
    public void SetDBConnection(CDbcConnection dbConnection) {
        // Also registers this window with the connection through SetAddTableWindow; a null
        // connection only stores null and refreshes the title.
        m_dbConnection = dbConnection;
        SetUserObject(dbConnection);

        if (m_dbConnection != null) {
            m_dbConnection.SetAddTableWindow(this);

        }
        SetAddTableWindowTitle();
    }

    /**
     * GetDBConnection method returns the database connection of the Object.
     * 
     * @return The CDbcConnection of the Object.
     */
    public CDbcConnection GetDBConnection() {
        return m_dbConnection;
    }

    /**
     * OnResize method is called when the window is resized.
     * 
     * @param int The new width of the main component.
     * @param int The new height of main component.
     */
    public void OnResize(int cx, int cy) {
        super.OnResize(cx, cy);
    }

    /**
     * OnFocus method set the focus to the window when this window is activated.
     * 
     * @param boolean The Object which represents the focus.
     */
    public void OnFocus(boolean bSetFocus) {
        // Focus is only requested, never removed; false does nothing.
        Component jcComp = null;
        if (bSetFocus) {
            jcComp = GetAddTableComponent();
            if (jcComp != null) {
                jcComp.requestFocus();
            }
        }
    }

    /**
     * OnClose method asks for confirmation and detaches the window from its
     * connection.
     * 
     * @return The true if the window has closed and false if window not closed
     */
    public boolean OnClose() {
        // The window is de-iconified before the prompt. Without a connection it closes without
        // asking. With one, a result of 0 detaches the window from its connection and closes,
        // while any other result keeps it open.
        boolean bCloseWindow = true;
        CDbcConsoleApp.AfxDbcGetApp().GetMDIFrame().DeIconify(this);
        if (m_dbConnection != null) {
            int nResult = CPfcWinApp.AfxMessageBox(
                    "Do you want to close the Window", 3, 0);
            if (nResult == 0) {
                m_dbConnection.SetAddTableWindow(null);
            } else {
                bCloseWindow = false;
            }

        }
        return bCloseWindow;
    }

    /**
     * SetAddTableSplit method sets the Table Name splitted of CDbcAddTableWnd
     * Object.
     * 
     * @param The
     *            String Array for the splitted Table names
     */
    public void SetAddTableSplit(String[] straAddTableNameSplit) {
        // Stores the caller's array reference as given.
        m_straAddTableNameSplit = straAddTableNameSplit;
    }

    /**
     * GetAddTableSplit method returns the splitted Table Name of
     * CDbcAddTableWnd Object.
     * 
     * @return The String Array which represents the Table names.
     */
    public String[] GetAddTableSplit() {
        return m_straAddTableNameSplit;
    }

    /**
     * OnEditCopy method copies the current selection to the clipboard. By
     * default no processing takes place in this method.
     * 
     */
    public void OnEditCopy() {

    }

    /**
     * CanEditCopy method returns true if the CDbcAddTableWnd Data can be
     * copied.
     * 
     * @return The true if the AddTable data can be copied and false if the
     *         AddTable data can not be copied.
     */
    public boolean CanEditCopy() {
        boolean bReturn = false;

        return bReturn;
    }

    /**
     * GetAddTableComponent method returns the associated component or null.
     * 
     */
    public Component GetAddTableComponent() {
        // Unwraps a scroll pane only when its view is a CPfcListView; any other view leaves the
        // scroll pane itself as the result.
        Component jcComponent = m_AddTableComp;
        if (m_AddTableComp != null && m_AddTableComp instanceof JScrollPane) {
            jcComponent = ((JScrollPane) m_AddTableComp).getViewport().getView();
            if (jcComponent instanceof CPfcListView) {
                // do nothings
            } else {
                jcComponent = m_AddTableComp;
            }
        }
        return jcComponent;
    }

    /**
     * Only issues the catalog query; SetCatalogList reads a catalog ResultSet into the combo.
     */
    public void getCatalogList() {
        CPfcWinApp.Trace("CDbcAddTableWnd:;getCatalogList() ...Begin",
                10);
        CPfcWinApp.Trace("Executing Statement " + queryCatalogs,
                25);
        m_dbConnection.ExecuteCommand(8, queryCatalogs,
                new Integer(9));
        CPfcWinApp.Trace("CDbcAddTableWnd:;getCatalogList() ...End",
                10);
    }

    /**
     * Quotes in the catalog name are doubled, so "A'B" is sent as 'A''B'. A null catalog adds the
     * text "null" between the quotes.
     */
    public void getSchemaList(String strCatalog) {
        CPfcWinApp.Trace("CDbcAddTableWnd::getSchemaList()..Begin",
                10);
        // quotes in the catalog name are doubled for the SQL literal
        String strQuery = querySchemas
                + (strCatalog == null ? null : strCatalog.replace("'", "''"));
        strQuery = strQuery + "'";
        CPfcWinApp.Trace("Executing SQL Statement " + strQuery,
                25);
        m_dbConnection.ExecuteCommand(8, strQuery,
                new Integer(10));
        CPfcWinApp.Trace("CDbcAddTableWnd::getSchemaList()..End",
                10);
    }

    /**
     * catalogVec is rebuilt on every call, but names are appended to jcCatalog without clearing it
     * first. A null first-column value would make trim throw.
     */
    public void SetCatalogList(ResultSet rs) {
        CPfcWinApp.Trace("CDbcAddTableWnd::SetCatalogList()...Begin",
                10);
        catalogVec = new Vector();
       
        try {
            ResultSetMetaData rsmd = rs.getMetaData();
            int nColumns = rsmd.getColumnCount();
            
            if (nColumns < 1) {
                return;
            }
            
            while (rs.next()) {
                String strCatalog = rs.getString(1).trim();
                jcCatalog.addItem(strCatalog);
                catalogVec.add(strCatalog);
            }
        } catch (SQLException e) {
            // An SQLException is only traced; the names read before the failure stay in the combo
            // and in catalogVec.
            CPfcWinApp
                    .Trace(
                            "Exception :Exception in loading Catalog(s) list ",
                            1);
            
        }
    }

    /**
     * Re-enables the grid, then passes the result to advProp when the advanced dialog exists.
     * Otherwise it refills the schema combo. An empty result for a catalog other than the
     * connection's own disables the grid and clears its selection.
     */
    public void SetSchemaList(ResultSet rs) {
        CPfcWinApp.Trace("CDbcAddTableWnd::SetSchemaList()...Begin",
                10);

        storedPage.SetControlEnabled("IDC_BWP_TABLE", true);
        try {
            ResultSetMetaData rsmd = rs.getMetaData();
            int nColumns = rsmd.getColumnCount();
            
            if (nColumns < 1) {
                return;
            }
            if (advProp != null) {
                advProp.SetSchemaList(rs);
                return;
            }

            // rs.next() is used as an emptiness probe, which is why the cursor is rewound with
            // beforeFirst before the fill loop.
            if (!rs.next()) {

                // the connection's own catalog is selected: keep the current list
                if (m_dbConnection.GetDBConnection().getCatalog().equals(
                        (String) jcCatalog.getSelectedItem())) {
                    return;
                }

                else {
                    // that schemas are not present in a particular catalog
                    
                    // Disable TABLE 
                    if(m_listView.getSelectedRows().length > 0){
                        // clear existing selection
                        m_listView.clearSelection();
                    }
                    
                    storedPage.SetControlEnabled("IDC_BWP_TABLE", false);
                }

            }
            // The combo is emptied even for an empty result, so a catalog without schemas ends
            // with an empty combo.
            jcSchema.removeAllItems();
            // beforeFirst requires a scrollable result set; on a forward-only one the SQLException
            // ends up in the catch below.
            rs.beforeFirst();
            while (rs.next()) {
                String strSchema = rs.getString(1).trim();
                jcSchema.addItem(strSchema);
            }
        } catch (SQLException e) {
            CPfcWinApp.Trace("Exception :Exception in loading Schema(s) list ",
                    1);
            
        }
    }

    /**
     * Only passes the result on while the advanced dialog exists; otherwise the result set is
     * ignored.
     */
    public void SetTableList(ResultSet rs) {
        CPfcWinApp.Trace("CDbcAddTableWnd::SetTableList()...Begin",
                10);

        if (advProp != null) {
            advProp.SetTableList(rs);
            return;
        }

    }

    /**
     * Reads the first column as trimmed type names and installs a new combo editor with them on
     * the Data Type column. The focus listener is then attached through AddComboListener.
     */
    public void FillDataTypes(ResultSet rs) {
        Vector dataTypesVec = new Vector();
        try {
            ResultSetMetaData rsmd = rs.getMetaData();
            int nColumns = rsmd.getColumnCount();

            if (nColumns < 1) {
                return;
            }

            while (rs.next()) {
                String strdtype = rs.getString(1).trim();
                dataTypesVec.add(strdtype);
            }
        } catch (SQLException e) {
            CPfcWinApp
                    .Trace(
                            "Exception :Exception in loading Catalog(s) list ",
                            1);
            
        }
        // The combo is built even after an SQLException, holding whatever types were read before
        // it.
        JComboBox dataTypes = new JComboBox(dataTypesVec);
        m_listView.getColumn("Data Type").setCellEditor(
                new javax.swing.DefaultCellEditor(dataTypes));
        AddComboListener();
    }

    class CatalogChangedListener implements ActionListener {
        /**
         * A real catalog is stored in tabNameArray[0] and its schemas are requested. The
         * placeholder clears that slot and leaves only the placeholder in the schema combo. A null
         * selection changes nothing.
         */
        public void actionPerformed(ActionEvent e) {
            m_listView.clearSelection();
            String catalogName = null;

            catalogName = (String) jcCatalog.getSelectedItem();
            if (catalogName != null) {
                if (!catalogName.equals(defaultString)) {
                    tabNameArray[0] = catalogName;
                    getSchemaList(catalogName);
                } else if (catalogName.equals(defaultString)) {
                    tabNameArray[0] = null;
                    jcSchema.removeAllItems();
                    jcSchema.addItem(defaultString);
                }
            }
        }
    }

    class SchemaChangeListener implements ActionListener {
        /**
         * A null selection, as while the combo is being emptied, leaves tabNameArray[1] as it was.
         */
        public void actionPerformed(ActionEvent e) {

            m_listView.clearSelection();

            String schemaName = null;
            schemaName = (String) jcSchema.getSelectedItem();
            if (schemaName != null) {
                if (schemaName.equals(defaultString))
                    tabNameArray[1] = null;
                else
                    tabNameArray[1] = schemaName;
            }
            String str = CreateQueryStringForTableName();
            String strColumnInfo = CreateQueryFromColumnInfo();
            String strQuery;
            if (strColumnInfo != null && tabNameArray[1] != null)
                strQuery = str + strColumnInfo;

        }
    }

    /**
     * A result of 0 from the message resets the form. The four key collections, the cache and the
     * grid rows are cleared, one blank row is added and the table name is blanked. tabNameArray
     * and the combos keep their values.
     */
    public void ClearKeyHashtable() // resets the window after the table was created
    {

        int opt = CPfcWinApp.AfxMessageBox("Table created successfully");
        if (opt == 0) {
            uniqueKeyList.clear();
            foreignKeyList.clear();
            referenceKeyList.clear();
            checkKeyList.clear();
            tableData.clear();
            m_listView.DeleteAllRows();
            AddListViewRow();
            tfTable.setText(null);
        }
    }

    /**
     * Default row: PK is Boolean.FALSE and Not Null is Boolean.TRUE. The Boolean types matter
     * because OnCreateTableAction casts column 0 to Boolean.
     */
    public void AddListViewRow() {
        Object rows[] = { Boolean.FALSE, // PK
                "", // KEY ORDER
                "", // COLUMN NAME
                "", // DATA TYPE
                "", // SIZE
                "", // SCALE
                Boolean.TRUE // NULL
        };
        ((DefaultTableModel) m_listView.getModel()).addRow(m_listView
                .ConvertToVector(rows));
        m_listView.updateUI();
    }

    public void ReleaseObject() {
        m_dbConnection = null;

        m_strAddTableName = null;
        m_straAddTableNameSplit = null;
        super.ReleaseObject();
    }

    protected void finalize() throws Throwable {
        super.finalize();
    }

    class CPfcTableKeyListener implements KeyListener {
        /**
         * Tab pressed while editing the Size column (4) of the last row appends a blank row with
         * the same defaults as AddListViewRow.
         */
        public void keyPressed(KeyEvent e) {
            Object rows[] = { Boolean.FALSE, // PK
                    "", // KEY ORDER
                    "", // COLUMN NAME
                    "", // DATA TYPE
                    "", // SIZE
                    "", // SCALE
                    Boolean.TRUE // NULL
            };
            if (e.getKeyCode() == KeyEvent.VK_TAB) {
                int lastRow = m_listView.getRowCount() - 1;
                if (m_listView.getEditingRow() == lastRow
                        && m_listView.getEditingColumn() == 4) {
                    ((DefaultTableModel) m_listView.getModel())
                            .addRow(m_listView.ConvertToVector(rows));
                    m_listView.updateUI();
                }
            }
        }

        public void keyReleased(KeyEvent e) {

        }

        public void keyTyped(KeyEvent e) {

        }
    }

    /**
     * The array index of each action is noted beside it; the constructor registers all of them by
     * name through InitializeActions.
     */
    protected Action[] m_dbActionList = { new OnAddTableColumnAction(this), // 0
            new OnDeleteColumnAction(this), // 1
            new OnCreateTableAction(this), // 2
            new OnCancelAction(this), // 3
            new OnAdvPropertyAction(this), // 4
            new OnViewQuery(this) // 5
    };

    protected CDbcConnection m_dbConnection = null;

    public CPfcPropertyPage storedPage = null;

    public CDbcAdvAddTableProp advProp = null;

    protected String m_strAddTableName = "";

    protected String[] m_straAddTableNameSplit = null;

    protected JComponent m_AddTableComp = null;

    public JComboBox jcCatalog = null;

    public JComboBox jcSchema = null;

    public CPfcTextField tfTable = null;

    public CPfcListView m_listView = null;

    public String startString = null;

    public String resString = null;

    public String m_tableNameString = null;

    /**
     * Scratch value written and read by ColumnValue.GetQryStringForCol within a single call.
     */
    public String strPK = null;

    /**
     * Trimmed catalog names from SetCatalogList, passed to the advanced-properties dialog.
     */
    public Vector catalogVec = null;

    public Hashtable m_hashKeysVec = null;

    public Vector primaryKeyList = null;

    /**
     * Each entry is wrapped as ",unique(entry)" by CreateUniqueQry; renames and drops match whole
     * entries.
     */
    public Vector uniqueKeyList = null;

    /**
     * Maps a column name to a complete clause text that CreateCheckQry appends as is.
     */
    public Hashtable checkKeyList = null;

    /**
     * Maps local columns joined by "&" to referenced table and column items joined by "&";
     * CreateFKQry parses both sides.
     */
    public Hashtable foreignKeyList = null;

    public Vector referenceKeyList = null;

    /**
     * Parallel working lists of key orders and column names, kept at matching indexes by
     * CreateQueryFromColumnInfo.
     */
    public Vector PrimaryOrderData = null;

    public Vector ColumnNameData = null;

    public TableCellEditor m_tabCellEdit = null;

    public JTextField m_textField = null;

    public JComboBox dTypes = null;

    public CPfcTextEditor m_queryEditor = null;

    public Vector tableName = new Vector();

    /**
     * One ColumnValue per grid row, in the same order. It is rebuilt by FillVectorWithColumnInfo,
     * patched by SetQuery and ColumnNameFocus, and shortened by OnDeleteColumnAction.
     */
    public Vector tableData = new Vector();

    public JTextField colNameTextField = null;

    protected Hashtable m_dbActionMapList;

    /**
     * Slot 0 holds the catalog, 1 the schema and 2 the table name; null means unset, which
     * shortens the header built by CreateQueryStringForTableName.
     */
    protected String tabNameArray[] = new String[3];

}
