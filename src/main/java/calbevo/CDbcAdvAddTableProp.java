/*
 * Edits the unique, check and foreign-key settings for one or more columns being added to a table,
 * reading and writing per-column state kept in a shared hashtable under the keys "uk", "fk" and
 * "ck". The constructor restores any saved state for the selected column key. Checking the
 * foreign-key box enables a catalog, schema and table chain: catalog and schema choices submit SQL
 * queries, and a table choice runs JDBC metadata lookups that list the referenced table's
 * primary-key columns. Add copies those columns, prefixed by the qualified table name, into the
 * selection grid, and Drop removes one table's block of rows. OK writes the checkboxes, grid and
 * check text back into the shared collections and ends with 1; Cancel ends with 2.
 */
package calbevo;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.ListSelectionModel;
import javax.swing.table.DefaultTableModel;

public class CDbcAdvAddTableProp extends CPfcDialog
{
  public static final String IDD_ADDTAB_ADVPROP = "IDD_ADDTAB_ADVPROP";
  public static final String IDC_ADVPROP_UNIQUE = "IDC_ADVPROP_UNIQUE";
  public static final String IDC_ADVPROP_CHECK = "IDC_ADVPROP_CHECK";
  public static final String IDC_ADVPROP_FKEY = "IDC_ADVPROP_FKEY";

  public static final String IDC_ADVPROP_CATLOG = "IDC_ADVPROP_CATLOG";
  public static final String IDC_ADVPROP_SCHEMA = "IDC_ADVPROP_SCHEMA";
  public static final String IDC_ADVPROP_TABLIST = "IDC_ADVPROP_TABLIST";
  public static final String IDC_ADVPROP_FKEYDATA = "IDC_ADVPROP_FKEYDATA";
  public static final String IDC_ADVPROP_OK = "IDC_ADVPROP_OK";
  public static final String IDC_ADVPROP_CANCEL = "IDC_ADVPROP_CANCEL";
  public static final String IDC_ADVPROP_ADDFKDATA = "IDC_ADVPROP_ADDFKDATA";
  public static final String IDC_ADVPROP_DROPFKDATA = "IDC_ADVPROP_DROPFKDATA";
  public static final String IDC_ADVPROP_SELFKDATA = "IDC_ADVPROP_SELFKDATA";

  public static final String querySchemas = "select name  from _system.sys_schemas where schema_catalog = '";
  public static final String queryTables1 = "\tselect  table_name from  _system.tables where table_catalog = '";
  public static final String queryTables2 = "AND table_schema = '";

  /**
   * Placeholder entry kept at index 0 of the catalog, schema and table combos; choosing it in the
   * catalog combo resets the schema list instead of running a query.
   */
  public static final String defaultString = "Select an item" ;

  /**
   * Template text for the check editor; CheckEquals treats this and any other all-blank body as no
   * constraint.
   */
  public static final String CHECK_STRING = "CHECK(   )";

  public JComboBox m_catalog = null;
  public JComboBox m_schema = null;
  public JComboBox m_tableList = null;

  public CPfcListView m_tableData = null;
  public JCheckBox m_fKey = null;

  public JButton m_addFkey = null;
  public JButton m_dropFkey = null;

  public CPfcListView m_selFKeyData = null;
  public CPfcTextEditor m_check = null;
  public JCheckBox m_unique = null;

  public CDbcConnection m_dbConnection = null;

  /**
   * Catalog names that are copied into the catalog combo the first time the foreign-key box is
   * checked.
   */
  public Vector m_vect = null;

  /**
   * Column and primary-key metadata of the table chosen in the combos, set by GetTableNameData and
   * scanned by CreateViewComponent, which rewinds both with beforeFirst.
   */
  public ResultSet dbresult = null;
  public ResultSet pkResultset = null;

  public String m_colName =  null;
  /**
   * Tokens of the last description in ColNamesPassed; index 0 is the column name, and indexes 1
   * and 2 are compared with "true" by UniqueKeyChanged.
   */
  public String[] passedValues =  null;
  public String[] ColNamesPassed =  null;

  public CDbcAdvAddTableProp(Action[] actions,CDbcConnection connection,Vector vect,Hashtable hashKeyList,
                             String[] colNames)
  {
    super(IDD_ADDTAB_ADVPROP, CPfcWinApp.AfxGetResource(),CPfcWinApp.AfxGetApp(),actions);
    SetActionList(m_actionList,false) ;
    ColNamesPassed = colNames ;
    // For descriptions whose first tokens are a and b this yields "a&b", the key later used in the
    // uk, fk and ck collections.
    m_columnName = GetSelectedColumnName();

    m_vect = vect ;
    m_dbConnection = connection;
    m_hashKeyVecList = hashKeyList ;

    m_fKey = (JCheckBox)GetControl(IDC_ADVPROP_FKEY);
    m_fKey.addItemListener(new  ForeignKeyChanged());

    m_unique = (JCheckBox)GetControl(IDC_ADVPROP_UNIQUE);
    m_unique.addItemListener(new UniqueKeyChanged());

    m_check = (CPfcTextEditor)GetControl(IDC_ADVPROP_CHECK) ;

    m_catalog = (JComboBox)GetControl(IDC_ADVPROP_CATLOG);
    // The placeholder goes in before the catalog listener is attached below, so the selection
    // event from this first insert is not handled.
    m_catalog.addItem(defaultString) ;

    m_schema = (JComboBox)GetControl(IDC_ADVPROP_SCHEMA);

    m_tableList = (JComboBox)GetControl(IDC_ADVPROP_TABLIST);

    m_tableData = (CPfcListView)GetControl(IDC_ADVPROP_FKEYDATA);

    m_selFKeyData = (CPfcListView)GetControl(IDC_ADVPROP_SELFKDATA);
    m_selFKeyData.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);

    m_addFkey = (JButton)GetControl(IDC_ADVPROP_ADDFKDATA);
    m_dropFkey = (JButton)GetControl(IDC_ADVPROP_DROPFKDATA);

    // With two or more columns the unique and check controls stay disabled, so a composite key can
    // only get a foreign key.
    if(colNames.length >= 2)
    {
      m_unique.setEnabled(false) ;
      m_check.setEnabled(false) ;
    }

    // Foreign-key controls start disabled; ForeignKeyChanged enables them when the box gets
    // checked.
    SetFKeyControls(false);

    m_catalog.addItemListener(new CatalogChangedListener());
    m_schema.addItemListener(new SchemaChangeListener());
    m_tableList.addItemListener(new TableChangeListener());

    m_check.setText(CHECK_STRING) ;
    m_check.setForeground(Color.blue);
    // The collections are only pulled out when both the column key and the hashtable exist;
    // otherwise they stay null and the three status calls below change nothing.
    if(m_columnName != null && m_hashKeyVecList != null)
    {
      m_uniqueKeyList = (Vector)m_hashKeyVecList.get("uk");
      m_foreignKeyList = (Hashtable)m_hashKeyVecList.get("fk");
      m_checkKeyList = (Hashtable)m_hashKeyVecList.get("ck");
    }

    SetUniqueStatus();
    SetCheckStatus();
    // Selecting m_fKey fires ForeignKeyChanged, which enables the foreign-key controls and fills
    // the catalog list before the saved rows are added.
    SetFKeyStatus();
  }

  public void  SetFKeyControls(boolean rhs)
  {
    m_catalog.setEnabled(rhs);
    m_schema.setEnabled(rhs);
    m_tableList.setEnabled(rhs);
    m_tableData.setEnabled(rhs);
    m_selFKeyData.setEnabled(rhs);
    m_addFkey.setEnabled(rhs);
    m_dropFkey.setEnabled(rhs);
  }

  /**
   * Joins the first token of each description with "&"; i % length is zero only for i == 0 because
   * i stays below the length, so only the first name has no separator. As a side effect
   * passedValues keeps the tokens of the last description.
   */
  public String GetSelectedColumnName()
  {
    String theColName = "" ;
    for(int i = 0;i<ColNamesPassed.length;i++)
    {
      m_colName = ColNamesPassed[i] ;
      passedValues = CPfcWinApp.AfxGetResource().Tokenize(m_colName) ;
      if(ColNamesPassed.length > 1)
      {
        if(i % ColNamesPassed.length == 0)
          theColName = theColName + passedValues[0];
        else
          theColName = theColName + "&" +  passedValues[0];
      }
      else
        theColName = passedValues[0];
    }

    return theColName ;
  }

  /**
   * Replaces the CHECK template with the saved constraint text for m_columnName, if one exists.
   */
  public void SetCheckStatus()
  {
    if(m_checkKeyList != null && m_checkKeyList.size() != 0)
    {
      if(m_checkKeyList.containsKey(m_columnName))
      {
        m_check.setText((String)m_checkKeyList.get(m_columnName));
      }
    }
  }

  public void SetFKeyStatus()
  {
    if(m_foreignKeyList != null && m_foreignKeyList.size() != 0)
    {
      if(m_foreignKeyList.containsKey(m_columnName))
      {
        m_fKey.setSelected(true);
        AddSelectedFKData(m_foreignKeyList.get(m_columnName).toString());
      }
    }
  }

  /**
   * Reads back the format written by CreateFKeyDataVector: the string is split on "&" into rows,
   * each row tokenized into cells, and every row appended to the selection grid.
   */
  public void AddSelectedFKData(String fkData)
  {
    String[] tempArr1 = null;
    String[] tempArr2 = null;
    DefaultTableModel selModel = (DefaultTableModel)m_selFKeyData.getModel();;

    tempArr1 = CPfcWinApp.AfxGetResource().Tokenize(fkData,"&");
    for(int i = 0;i < tempArr1.length;i++)
    {
      tempArr2 = CPfcWinApp.AfxGetResource().Tokenize(tempArr1[i]);
      selModel.addRow(m_selFKeyData.ConvertToVector(tempArr2));
    }

    m_selFKeyData.updateUI();
  }

  public void SetUniqueStatus()
  {
    if(m_uniqueKeyList != null && m_uniqueKeyList.size() != 0)
    {
      if(m_uniqueKeyList.contains(m_columnName))
      {
         m_unique.setSelected(true);
      }
    }
  }

  /**
   * Only submits the schema query through ExecuteCommand with codes 8 and 10; the method reads no
   * result itself. Catalog cat1 gives: select name  from _system.sys_schemas where schema_catalog
   * = 'cat1'.
   */
  public void  GetSchemaList(String catlg)
  {
    CPfcWinApp.Trace("CDbcAddTableWnd::getSchemaList()..Begin",10) ;

    String querySchemas1 = "select name  from _system.sys_schemas where schema_catalog = '";
    String querySchemas2;
    querySchemas1 = querySchemas1 + catlg;
    querySchemas2 = querySchemas1 + "'" ;

    CPfcWinApp.Trace("Executing SQL Statement "+querySchemas2,25);
    m_dbConnection.ExecuteCommand(8,querySchemas2,new Integer(10));
    CPfcWinApp.Trace("CDbcAddTableWnd::getSchemaList()..End",10) ;

  }

  public void  GetTableList(String schema)
  {
    CPfcWinApp.Trace("CDbcAddTableWnd::getSchemaList()..Begin",10) ;
    String catalog;
    String queryTables;
    String queryTables3;
    catalog = (String)m_catalog.getSelectedItem() ;
    catalog = catalog.trim() ;
    // Catalog cat1 and schema s1 give "... where table_catalog = 'cat1'AND table_schema = 's1'";
    // the closing quote ends the literal, so AND needs no leading space. Only the catalog is
    // trimmed.
    queryTables = queryTables1 + catalog + "'" ;
    queryTables3 = queryTables + queryTables2;
    queryTables3 = queryTables3 + schema+"'";

    CPfcWinApp.Trace("Executing SQL Statement "+queryTables3,25);
    // Submitted with code 16 instead of 10; no result is read here.
    m_dbConnection.ExecuteCommand(8,queryTables3,new Integer(16));
    CPfcWinApp.Trace("CDbcAddTableWnd::getSchemaList()..End",10) ;

  }

  /**
   * Refills the schema combo behind the placeholder with the trimmed first column of each row. A
   * result with no columns leaves the combo untouched; an SQLException midway keeps the rows read
   * so far and is only traced.
   */
  public void SetSchemaList(ResultSet rset)
  {
    try
    {
      if(rset.getMetaData().getColumnCount() < 1)
        return ;

      m_schema.removeAllItems() ;
      m_schema.addItem(defaultString) ;
      while(rset.next())
      {
        m_schema.addItem(rset.getString(1).trim()) ;
      }
    }
    catch(SQLException sq)
    {
      CPfcWinApp.Trace("Exception :Exception in loading Schema(s) list ",1);
    }

  }

  /**
   * Same refill rules as SetSchemaList, applied to the table combo.
   */
  public void SetTableList(ResultSet rset)
  {
    try
    {
      if(rset.getMetaData().getColumnCount() < 1)
        return ;

      m_tableList.removeAllItems() ;
      m_tableList.addItem(defaultString) ;
      while(rset.next())
      {
        m_tableList.addItem(rset.getString(1).trim()) ;
      }
    }
    catch(SQLException sq)
    {
      CPfcWinApp.Trace("Exception :Exception in loading Schema(s) list ",1);
    }
  }

  /**
   * Fetches all columns (null column pattern) and the primary keys of the table named by the
   * trimmed combo selections. Exceptions are swallowed, including the NullPointerException raised
   * when a combo has no selection, so a failing lookup leaves the field it would set unchanged.
   */
  public void GetTableNameData()
  {
    try
    {
      dbresult = m_dbConnection.GetDBConnection().getMetaData()
      .getColumns(((String)m_catalog.getSelectedItem()).trim(),
                  ((String)m_schema.getSelectedItem()).trim(),
                  ((String)m_tableList.getSelectedItem()).trim(),
                  null);

      pkResultset = m_dbConnection.GetDBConnection().getMetaData().
                            getPrimaryKeys(((String)m_catalog.getSelectedItem()).trim(),
                            ((String)m_schema.getSelectedItem()).trim(),
                            ((String)m_tableList.getSelectedItem()).trim()) ;
    }
    catch(SQLException sq)
    {
    }
    catch(NullPointerException npe)
    {
    }
  }

  /**
   * Adds to the column grid only the columns that also appear in the primary-key result,
   * rescanning every primary-key row for each column row. Returns early while no column lookup has
   * succeeded.
   */
  public void CreateViewComponent()
  {
    if(dbresult == null)
      return  ;

    Object[] tableData = null;

    int i = 0;
    try
    {
      dbresult.getMetaData();
      int colCount = m_tableData.GetColumnCount();
      // beforeFirst lets a later call rescan from the start and needs scrollable result sets.
      dbresult.beforeFirst();
      while(dbresult.next())
      {
        pkResultset.beforeFirst();
        while(pkResultset.next())
        {
          // only primary key columns of the referenced table are listed
          if(dbresult.getString(4).equalsIgnoreCase(pkResultset.getString(4)))
          {
            m_dbConnection.IsThreadAlive(true);
            tableData = new Object[colCount];
          	// JDBC getColumns positions: 4 column name, 6 type name, 7 size, 9 decimal digits, 11
          	// nullability; getPrimaryKeys also holds the column name at 4.
          	tableData[i++] = dbresult.getString(4);
            tableData[i++] = dbresult.getString(6);
            tableData[i++] = dbresult.getString(7);
            tableData[i++] = dbresult.getString(9);
            tableData[i++] = dbresult.getString(11);

            // Only nullability code 1 (nullable) becomes "true". A nullable VARCHAR column name of
            // size 30 with null decimal digits yields the row name, VARCHAR, 30, "", true.
            if(Integer.parseInt(tableData[4].toString()) == 1)
            {
              tableData[4] = "true" ;
            }
            else
            {
              tableData[4] = "false" ;
            }
           if(tableData[3] == null)
           {
             tableData[3] = "" ;
           }
            ((DefaultTableModel)m_tableData.getModel()).addRow(m_tableData.ConvertToVector(tableData));
            // Reset after each added row so the next matching column fills the array from index 0.
            i=0;
          }
        }
      }
    }
    catch(SQLException  sq)
  	{
  		sq.printStackTrace();
  		CPfcWinApp.Trace("Exception :-))) FillTable()",1);
  	}
    // Runs even after an SQLException, so any rows already added are shown and the first row is
    // selected.
    m_tableData.FlushBufferedRows();
    m_tableData.RecalcColumnsWidth();
    m_tableData.SelectRow(0);
  }

  /**
   * Builds the qualified name from the three combo selections, e.g. cat1, s1 and t1 give
   * "cat1.s1.t1"; the same text is kept in m_tableResName.
   */
  public String GetTableName()
  {
    String tempCat = null;
    String tempSchema = null;
    String tempTable = null;

    String tmpstr = null;
    tempCat = (String)m_catalog.getSelectedItem();
    if(tempCat != null)
    {
      m_tableResName = tempCat + ".";
      tmpstr = tempCat +".";
    }

    tempSchema = (String)m_schema.getSelectedItem();
    if(tempSchema != null)
    {
      m_tableResName = m_tableResName + tempSchema + ".";
      tmpstr += tempSchema+".";
    }

    tempTable = (String)m_tableList.getSelectedItem();
    if(tempTable != null)
    {
      m_tableResName = m_tableResName + tempTable;
      tmpstr += tempTable;
    }

    return tmpstr ;
  }

  /**
   * Appends grid column 0 (column names) of the selected rows to the "rk" vector; fkColumnList is
   * that same vector object, so the additions show up in the shared hashtable. Does nothing
   * without a selection.
   */
  public void GetReferenceColList()
  {
    String selColName = null ;

    int[] selRows = m_tableData.getSelectedRows() ;
    if(selRows.length < 1)
      return ;

    fkColumnList = (Vector)m_hashKeyVecList.get("rk") ;
    for(int i = 0; i < selRows.length;i++)
    {
      selColName = (String)m_tableData.GetValueAt(selRows[i],0) ;
      fkColumnList.add(selColName);
    }
  }

  /**
   * Serializes the selection grid under colName, each cell followed by a space and each row by
   * "&": the row cat1.s1.t1, id, INT, 10, 0, false becomes "cat1.s1.t1 id INT 10 0 false &". put
   * replaces any earlier string.
   */
  public void CreateFKeyDataVector(String colName)
  {
    String fkData = "";
    for(int i = 0;i < m_selFKeyData.getRowCount();i++)
    {
      for(int j = 0;j < m_selFKeyData.getColumnCount();j++)
        fkData = fkData + ((String)m_selFKeyData.GetValueAt(i,j) + " ");
      fkData = fkData + "&";
    }
    m_foreignKeyList.put(colName,fkData) ;
  }

  class ForeignKeyChanged implements ItemListener
  {
    public void itemStateChanged(ItemEvent e)
    {
      // Unchecking disables the controls but keeps the rows in the selection grid; OK decides from
      // the box state whether they are saved.
      boolean checked = IsButtonChecked(IDC_ADVPROP_FKEY);
      SetFKeyControls(checked);
      // fill the catalog list only once, when it holds just the default entry
      if(checked && m_catalog.getItemCount() <= 1)
      {
        for(int i = 0; i < m_vect.size(); i++)
        {
          m_catalog.addItem(m_vect.elementAt(i));
        }
      }
    }
  }

  class UniqueKeyChanged implements ItemListener
  {
    public void itemStateChanged(ItemEvent e)
    {
      // Rejects the unique flag when neither token 1 nor token 2 of the last description is
      // "true". Unchecking here fires this listener again, but the box is then clear, so the test
      // is skipped and no loop arises.
      if(IsButtonChecked(IDC_ADVPROP_UNIQUE)
         && !passedValues[1].equalsIgnoreCase("true")
         && !passedValues[2].equalsIgnoreCase("true"))
      {
        CPfcWinApp.AfxMessageBox("Unique Constraint Column must be not null") ;
        m_unique.setSelected(false);
      }
    }
  }

  class CatalogChangedListener implements ItemListener
  {

    /**
     * Switching between two items delivers a deselect and a select event; the counter alternates
     * so only the first of each pair is handled, and getSelectedItem already returns the new item
     * at that point.
     */
    int fireCount = 0;

    public void itemStateChanged(ItemEvent e)
    {
      String str = null ;
      if(fireCount < 1)
      {
        fireCount++;
        str = (String)m_catalog.getSelectedItem() ;
        if(str != null)
        {
          if(str.equalsIgnoreCase(defaultString))
          {
              m_schema.removeAllItems() ;
              m_schema.addItem(defaultString) ;
              CPfcWinApp.AfxMessageBox(defaultString) ;
              return  ;
          }

          GetSchemaList(str) ;
        }
      }
      else
      {
          fireCount = 0;
      }
    }
  }

  class SchemaChangeListener implements ItemListener
  {
    public void itemStateChanged(ItemEvent e)
    {
      String str = null ;
      // Runs for every schema item event with a non-null selection, so refilling the combo in
      // SetSchemaList also submits table queries.
      str = (String)m_schema.getSelectedItem() ;
      if(str != null)
      {
        GetTableList(str);
      }
    }
  }

  class TableChangeListener implements ItemListener
  {

    public void itemStateChanged(ItemEvent e)
    {
      // Clears the grid first so rows of the previously chosen table do not mix with the new
      // lookup.
      if(m_tableData.getRowCount() > 0)
      {
        ((CPfcListModel)m_tableData.getModel()).setRowCount(0);
        m_tableData.updateUI();
      }
      String catName = (String)m_catalog.getSelectedItem() ;
      if(catName.trim() != null)
      {
        GetTableNameData();
        CreateViewComponent();
      }
    }
  }

  static class OnOKAction extends CPfcAction
  {
    private final CDbcAdvAddTableProp dialog;

    OnOKAction(CDbcAdvAddTableProp db)
    {
      super(IDC_ADVPROP_OK);
      dialog = db;
    }

    OnOKAction(CDbcAdvAddTableProp db, String name)
    {
      super(name);
      dialog = db;
    }

    public void actionPerformed(ActionEvent e)
    {
      // Write-back only happens when the column key and hashtable exist; in either case the
      // hashtable is then assigned to the add-table window and the dialog ends with 1.
      if(dialog.m_columnName != null && dialog.m_hashKeyVecList != null)
      {
        if(dialog.IsButtonChecked(IDC_ADVPROP_UNIQUE))
        {
          if(!dialog.m_uniqueKeyList.contains(dialog.m_columnName))
            dialog.m_uniqueKeyList.add(dialog.m_columnName);
        }
        else
        {
          if(dialog.m_uniqueKeyList.contains(dialog.m_columnName))
            dialog.m_uniqueKeyList.remove(dialog.m_columnName);
        }

        // The foreign-key entry is rebuilt from the current grid whether or not one existed, so
        // rows added or dropped in this session replace the stored string.
        if(dialog.IsButtonChecked(IDC_ADVPROP_FKEY))
        {
          if(!dialog.m_foreignKeyList.containsKey(dialog.m_columnName))
          {
            dialog.CreateFKeyDataVector(dialog.m_columnName);
          }
          else
          {
            dialog.m_foreignKeyList.remove(dialog.m_columnName);
            dialog.CreateFKeyDataVector(dialog.m_columnName);
          }
        }
        else
        {
          if(dialog.m_foreignKeyList.containsKey(dialog.m_columnName))
          {
            dialog.m_foreignKeyList.remove(dialog.m_columnName);
          }
        }

        dialog.m_checkString = dialog.m_check.getText();

        // Check text is stored only when non-empty and not a blank body per CheckEquals; otherwise
        // an existing entry is removed. "CHECK(a>0)" is stored, "CHECK(   )" is not.
        if(dialog.m_checkKeyList.containsKey(dialog.m_columnName))
        {
          if(!dialog.CheckEquals(dialog.m_checkString) && !dialog.m_checkString.equalsIgnoreCase(""))
          {
            dialog.m_checkKeyList.remove(dialog.m_columnName);
            dialog.m_checkKeyList.put(dialog.m_columnName,dialog.m_checkString) ;
          }
          else
          {
            dialog.m_checkKeyList.remove(dialog.m_columnName);
          }
        }
        else
        {
          if(!dialog.CheckEquals(dialog.m_checkString) && !dialog.m_checkString.equalsIgnoreCase(""))
          {
            dialog.m_checkKeyList.put(dialog.m_columnName,dialog.m_checkString) ;
          }
        }
      }

      dialog.m_dbConnection.GetAddTableWindow().m_hashKeysVec = dialog.m_hashKeyVecList;

      dialog.EndDialog(1);
    }
  }

  /**
   * Checks characters from index 6, just past "CHECK(", up to a trailing ")" if there is one; the
   * first six characters are not examined. True only if that range is non-empty and holds only
   * spaces or tabs: "CHECK(   )" gives true, while "CHECK()" and strings of six characters or
   * fewer give false.
   */
  public boolean CheckEquals(String str)
  {
    int diff = -1 ;
    boolean retval = false ;
    int last = 0 ;

    if(str.length() > 0 && str.charAt(str.length() - 1) == ')')
     last = str.length() - 1 ;
    else
     last = str.length() ;

    // true only if everything between "CHECK(" and the closing bracket is blank
    for(int i = 6 ; i < last ; i++)
    {
      if(str.charAt(i) == ' ' || str.charAt(i) == '\t')
        retval = true ;
      else
      {
        retval = false ;
        break ;
      }
    }

    return retval ;
  }

  static class OnAddFKeyAction extends CPfcAction
  {
    private final CDbcAdvAddTableProp dialog;

    OnAddFKeyAction(CDbcAdvAddTableProp db)
    {
      super(IDC_ADVPROP_ADDFKDATA);
      dialog = db;
    }

    OnAddFKeyAction(CDbcAdvAddTableProp db, String name)
    {
      super(name);
      dialog = db;
    }

    public void actionPerformed(ActionEvent e)
    {
      // Adding requires the referenced table to list exactly as many primary-key columns as there
      // are passed columns, e.g. a two-column selection can only reference a table with a
      // two-column primary key.
      if(dialog.m_tableData.getRowCount() > 0)
      {
        if(dialog.m_tableData.getRowCount() != dialog.ColNamesPassed.length)
        {
          CPfcWinApp.AfxMessageBox("You cannot make reference to this table") ;
        }
        else
        {
          dialog.AddSelectedRows();
        }
      }
    }
  }

  /**
   * Copies every grid row, prefixed by the qualified table name, into the selection grid. If that
   * name is already in column 0 of any selection row, nothing is copied, so this method never adds
   * one table twice.
   */
  public void AddSelectedRows()
  {
    String temp = GetTableName();
    Vector data = null;
    int i = 0,j = 0;

    DefaultTableModel selModel = (DefaultTableModel)m_selFKeyData.getModel();;

    for(int k = 0;k < m_selFKeyData.getRowCount();k++)
    {
      if(m_selFKeyData.GetValueAt(k,0).toString().equalsIgnoreCase(temp))
        return ;
    }
    for(i = 0; i < m_tableData.getRowCount();i++)
    {
      data = new Vector();
      if(temp != null)
        data.add(temp);

      for(j = 0; j < m_tableData.getColumnCount();j++)
        data.add(m_tableData.GetValueAt(i,j));
      selModel.addRow(data) ;
      m_selFKeyData.updateUI();
    }
  }

  static class OnDropFKeyAction extends CPfcAction
  {
    private final CDbcAdvAddTableProp dialog;

    OnDropFKeyAction(CDbcAdvAddTableProp db)
    {
      super(IDC_ADVPROP_DROPFKDATA);
      dialog = db;
    }

    OnDropFKeyAction(CDbcAdvAddTableProp db, String name)
    {
      super(name);
      dialog = db;
    }

    public void actionPerformed(ActionEvent e)
    {
      boolean checkSelect = false ;
      boolean checkSelect1 = false ;
      String tabName = null ;

      int[] cols = dialog.m_selFKeyData.getSelectedRows() ;

      // A valid drop selects rows that all carry the same table name in column 0 and number
      // exactly ColNamesPassed.length, matching one block added by AddSelectedRows.
      if(cols.length == 0)
      {
        CPfcWinApp.AfxMessageBox("Invalid Selection") ;
        return  ;
      }
      tabName = (String)dialog.m_selFKeyData.GetValueAt(cols[0],0);
      if(cols.length == 1)
        checkSelect = true ;
      else
        for(int i = 1; i < cols.length;i++)
        {
          if(tabName.equalsIgnoreCase((String)dialog.m_selFKeyData.GetValueAt(cols[i],0)))
          {
            checkSelect = true ;
            tabName = (String)dialog.m_selFKeyData.GetValueAt(cols[i],0);
          }
          else
          {
            checkSelect = false ;
            break ;
          }
         }

      // checkSelect1 becomes true only when row 0 carries the selection's table name, since the
      // scan stops at the first differing row; such a selection is rejected. With rows T1, T1, T2,
      // T2 and two columns, selecting rows 2 and 3 passes.
      if(checkSelect && cols[0] != 0)
      {
        for(int i = 0; i < cols[0];i++)
        {
          if(tabName.equalsIgnoreCase((String)dialog.m_selFKeyData.getValueAt(i,0)))
            checkSelect1 = true ;
          else
          {
            break ;
          }

        }
      }
      if(cols.length == dialog.ColNamesPassed.length && (checkSelect1 == false) && (checkSelect == true))
      {
        // Rows are deleted from the highest index down so each deletion leaves the lower indexes
        // still to be deleted in place.
        for(int i = cols.length-1 ; i >= 0;i--)
        {
          dialog.m_selFKeyData.DeleteRow(cols[i]);
          dialog.m_selFKeyData.updateUI();
        }
      }
      else
        CPfcWinApp.AfxMessageBox("Invalid Selection") ;
    }
  }

  static class OnCancelAction extends CPfcAction
  {
    private final CDbcAdvAddTableProp dialog;

    OnCancelAction(CDbcAdvAddTableProp db)
    {
      super(IDC_ADVPROP_CANCEL);
      dialog = db;
    }

    OnCancelAction(CDbcAdvAddTableProp db, String name)
    {
      super(name);
      dialog = db;
    }

    public void actionPerformed(ActionEvent e)
    {
      // Ends with 2 without writing the checkboxes, grid or check text into the shared
      // collections.
      dialog.EndDialog(2);
    }
  }

  /**
   * Instance initializers run right after the superclass constructor returns, so this array exists
   * when the constructor body calls SetActionList; each action holds this dialog.
   */
  private Action[] m_actionList  = new Action[] {
    new OnOKAction(this),
    new OnCancelAction(this),
    new OnAddFKeyAction(this),
    new OnDropFKeyAction(this)
  };
  /**
   * Shared per-column state: "uk" is a Vector of column keys, "fk" and "ck" are Hashtables from
   * column key to foreign-key string or check text, and "rk" is a Vector of referenced column
   * names.
   */
  protected Hashtable m_hashKeyVecList = null ;
  protected String m_columnName  = null;
  protected String m_tableResName  = null;

  public String m_checkString = null;
  public Vector fkColumnList = null ;
  /**
   * These hold the objects taken from m_hashKeyVecList, so edits made on OK change that
   * hashtable's contents directly.
   */
  public Vector m_uniqueKeyList = null ;
  public Hashtable m_foreignKeyList = null ;
  public Hashtable  m_checkKeyList = null ;
}
