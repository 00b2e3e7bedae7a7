/*
 * Shows an existing database table's columns in an editable list and turns the user's edits into
 * ALTER TABLE statements run on the window's connection. The constructor looks up the
 * property-page controls. It then splits the title into catalog, schema and table, and loads the
 * columns through JDBC metadata. It keeps two row snapshots: initData as loaded and currentData as
 * edited. It also sends queries for data types and schemas whose ResultSets fill the Data Type
 * editor and the schema combo. The button actions, cell focus listeners and schema listener all
 * share the list, the snapshots and nodeNames. CreateQueryFromColumnInfo compares the two
 * snapshots to produce the Rename, Modify and Add statements.
 */
package calbevo;

import java.awt.Color;
import java.awt.Component;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.Action;
import javax.swing.DefaultCellEditor;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableCellEditor;

public class CDbcAlterTableWnd extends CPfcMDIChildWnd
{
	// Constants
	public static final String IDS_AlterTable = "IDS_alterTable";
	public static final String queryDataTypes="select Type_Name from dba._system.sys_types";
	/**
	 * The constructor appends the catalog name and a closing quote to this string, so it is
	 * complete only after construction.
	 */
	public String qrySchemaLst="Select name from dba._system.sys_schemas where schema_catalog = '";
	public String m_tableName=null;
	public CPfcTextField catalog =null;
	public JComboBox schema=null;
	public CPfcTextField table=null;
	/**
	 * Catalog, schema and table split from the title, in that order; SetGUISchema later overwrites
	 * the schema slot.
	 */
	public String nodeNames[]=null;
	public ResultSet dbresult=null;
	public JComponent m_tablePane = null;
	public CPfcListView m_list=null;
	public JComboBox dTypes=null;
	public CPfcTextEditor m_alterQuery=null;
	public static final int ID_VALUE = 5;
	/**
	 * Extra pixels added to the Column Name width in SetColumnsFitToFrame.
	 */
	public static final int ID_COLUMN_WIDTH=10;
	JButton addButton = null;
	/**
	 * Column indexes of the list view; ColumnValue uses the same indexes for its six slots.
	 */
	public static final int ID_PRIMARYKEY=0;
	public static final int ID_COLNAME=1;
	public static final int ID_DATATYPE=2;
	public static final int ID_SIZE=3;
	public static final int ID_SCALE=4;
	public static final int ID_ALLOWNULLS=5;
	/**
	 * Actions keyed by their Action.NAME value, built by InitializeActions.
	 */
	protected Hashtable m_dbActionMapList;

	// Constructors / finalizers
	 public CDbcAlterTableWnd(String strName, CDbcConnection dbConnection)
	{
		super(strName, 15);
		// Runs first because later steps use m_dbConnection; it also registers this window with
		// the connection and sets the title.
		SetDBConnection(dbConnection);
		// Field initializers such as m_dbActionList run before this constructor body, so the
		// action array already exists here.
		InitializeActions();
		storedPage = new CPfcPropertyPage("IDD_DDL_ALTERTABLE", CPfcWinApp.AfxGetResource(),null,m_dbActionList,dbConnection);
		getContentPane().add(storedPage);
        m_list = (CPfcListView) storedPage.GetControl("IDC_DDL_TABLE");
        m_alterQuery=(CPfcTextEditor) storedPage.GetControl("IDC_DDL_QUERY");
        m_alterQuery.setForeground(Color.blue);
        m_alterQuery.setToolTipText(null);
        // Sent with tag 17; the returned type names become the Data Type combo editor in
        // FillDataTypes.
        m_dbConnection.ExecuteCommand(8,queryDataTypes,new Integer(17));
        SetColumnsFitToFrame();

         //Gets the name fields and makes catalog and table read-only
        catalog=(CPfcTextField) storedPage.GetControl("IDC_DDL_CATLG");
        schema=(JComboBox) storedPage.GetControl("IDC_DDL_SCHEMA");
        table=(CPfcTextField) storedPage.GetControl("IDC_DDL_NAME");
        addButton=(JButton) storedPage.GetControl("IDC_DDL_ADDCOL");
        // Catalog and table stay fixed, while the schema combo stays enabled because a schema
        // change issues its own ALTER statement.
        catalog.setEnabled(false);
       	table.setEnabled(false);
        initData = new Vector();
        currentData = new Vector();

        //Sets CheckBox editors for PrimaryKey and Null Values
        m_list.SetCellEditor(ID_ALLOWNULLS,new JCheckBox());
        m_list.SetCellEditor(ID_PRIMARYKEY,new JCheckBox());
        CPfcListModel model = (CPfcListModel)m_list.getModel();
        model.fireTableDataChanged();
		//get the catalog,schema,tablename values from the title and display them
        NodeNames(strName);
        qrySchemaLst=qrySchemaLst+nodeNames[0]+"'";
        // Sent with tag 19; FillSchemaLst fills the schema combo from the result and only then
        // attaches the schema listener.
        m_dbConnection.ExecuteCommand(8,qrySchemaLst,new Integer(19));

        //Adds cell listeners to the editors of the selected row
        AddCellListeners();
	}



	//copy the columninfo list view
	public  Vector CreateDataCopy()
	{
		// Makes one ColumnValue per row holding each cell's string form, so a Boolean TRUE becomes
		// "true" and a null cell leaves its slot null.
		Vector v=new Vector();
		for(int i=0;i<m_list.getRowCount();i++)
		{
			ColumnValue col=new ColumnValue();
			for(int j=0;j<m_list.getColumnCount();j++)
			{
				Object colvalue=m_list.GetValueAt(i,j);
				if(colvalue !=null)
				col.SetValue(j,colvalue.toString());
			}
			v.add(col);
		}
		return v;

	}
	public void AddCellListeners()
	{
		int iRow1 = m_list.getSelectedRow();//provide the focus on selected row in the list view
		JCheckBox isPrmKey=null;
		TableCellEditor edColumnName=null;
		JTextField edSize=null;
		JTextField edScale=null;
		JCheckBox isNull=null;
		int colCount=m_list.getColumnCount();
		// With no selected row or no columns, nothing is attached.
		if(iRow1!=-1 && colCount !=0)
		{
			// Index 2 (Data Type) has no case here; its listener is attached by AddComboListener
			// once the combo editor exists.
			for(int k=0;k<m_list.getColumnCount();k++)
			{
				switch(k)
							{
									case 0:
									isPrmKey=(JCheckBox)m_list.getCellEditor(iRow1,ID_PRIMARYKEY).getTableCellEditorComponent(m_list, null, false,iRow1,ID_PRIMARYKEY);
									// Disables the editor component of the Primary Key and Not
									// Null checkboxes, so those flags cannot be toggled in this
									// window.
									isPrmKey.setEnabled(false);
									break;
									case 1:
									edColumnName=(TableCellEditor)m_list.getCellEditor(iRow1,ID_COLNAME);
									((DefaultCellEditor)edColumnName).setClickCountToStart(1);
									JTextField jtndField = (JTextField)edColumnName.getTableCellEditorComponent(m_list, null, false, iRow1, ID_COLNAME);
									// Each call adds another listener to the same component, so
									// calling this method twice would run SetQuery twice per focus
									// loss.
									jtndField.addFocusListener(new ColumnNameFocusListener());
									break;
									case 3:
									edSize =(JTextField)m_list.getCellEditor(iRow1,ID_SIZE).getTableCellEditorComponent(m_list, null, false,iRow1,ID_SIZE);
									edSize.addFocusListener (new SizeFocusListener());
									break;
									case 4:
									edScale =(JTextField)m_list.getCellEditor(iRow1,ID_SCALE).getTableCellEditorComponent(m_list, null, false,iRow1,ID_SCALE);
									edScale.addFocusListener (new ScaleFocusListener());
									break;
									case 5:
									isNull=(JCheckBox)m_list.getCellEditor(iRow1,ID_ALLOWNULLS).getTableCellEditorComponent(m_list, null, false,iRow1, ID_ALLOWNULLS);
									isNull.setEnabled(false);
									break;
			}	   // switch

			}// for
		}// if
	}

	public void AddComboListener()
	{   int iRow=m_list.getSelectedRow();
		JComboBox jcLists=null;
		TableCellEditor typ=null;
		typ=(TableCellEditor)m_list.getCellEditor(iRow,ID_DATATYPE);
		jcLists=(JComboBox)typ.getTableCellEditorComponent(m_list, null, false,iRow,ID_DATATYPE);
		// Attaches to the editor component fetched for the selected row; FillDataTypes calls this
		// right after installing a new combo editor.
		jcLists.addFocusListener(new DataTypeFocusListener());
    }

	/**
	 * Refreshes the edited row in currentData through SetQuery when the name editor loses focus
	 * while Column Name is the selected column.
	 */
	class ColumnNameFocusListener implements FocusListener
	{
		String initVal=null;
		public void focusGained(FocusEvent e) {
		    // Writes the outer colId field, which every focus listener in this window shares.
		    colId = m_list.getSelectedColumn(); // Column ColumnName
			if(colId ==ID_COLNAME)
			{
				return;
			}
		}

		public void focusLost(FocusEvent e) {
			colId = m_list.getSelectedColumn(); // Column ColumnName
			if(colId ==ID_COLNAME)
			{
				SetQuery();
			}
		}

	}

	/**
	 * Same pattern as ColumnNameFocusListener, for the Data Type combo editor.
	 */
	class DataTypeFocusListener implements FocusListener
	{
		public void focusGained(FocusEvent e) {
		    colId = m_list.getSelectedColumn(); // Column Name DataType
			if(colId ==ID_DATATYPE)
			{
				return;
			}
		}

		public void focusLost(FocusEvent e) {
			colId = m_list.getSelectedColumn(); // Column Name DataType
			if(colId ==ID_DATATYPE)
			{
				SetQuery();
			}
		}
	}

	/**
	 * Remembers the size value at focus gain so IsValidText can put it back if the edited text is
	 * not all digits.
	 */
	class SizeFocusListener implements FocusListener
	{
		String inival=null;
		public void focusGained(FocusEvent e) {

			colId = m_list.getSelectedColumn(); // Column Name Size
			if(colId ==ID_SIZE)
			{
				if(m_list.getSelectedRow()!=-1)
				inival=(String)m_list.getValueAt(m_list.getSelectedRow(),(ID_SIZE));
			}
			else
			{
				return;
			}

		}

		public void focusLost(FocusEvent e) {
			// The cell is read as a String, since loaded rows and added rows both keep size text
			// as strings.
			if(m_list.getSelectedRow()!=-1)
			{String sz=(String)m_list.getValueAt(m_list.getSelectedRow(),(ID_SIZE));

			colId = m_list.getSelectedColumn(); // Column Name Size
			if(colId ==ID_SIZE)
			{
				// Validation runs before SetQuery, so currentData receives the restored value
				// rather than the rejected text; inival is then cleared for the next edit.
				IsValidText(sz,m_list.getSelectedRow(),ID_SIZE,inival);
				SetQuery();
				inival=null;
			}

		}
		}
	}

	/**
	 * Mirror of SizeFocusListener for the Scale column.
	 */
	class ScaleFocusListener implements FocusListener
	{
		String inival=null;

		public void focusGained(FocusEvent e) {
			colId = m_list.getSelectedColumn(); // Column Name Scale
			if(colId ==ID_SCALE)
			{
				if(m_list.getSelectedRow()!=-1)
				inival=(String)m_list.getValueAt(m_list.getSelectedRow(),(ID_SCALE));
			}
			else
			{
				return;
			}

		}

		public void focusLost(FocusEvent e) {
			colId = m_list.getSelectedColumn(); // Column Name Scale
			if(m_list.getSelectedRow()!=-1)
			{String sz=(String)m_list.getValueAt(m_list.getSelectedRow(),(ID_SCALE));
			if(colId==ID_SCALE)
			{
				IsValidText(sz,m_list.getSelectedRow(),ID_SCALE,inival);
				SetQuery();
				inival=null;
			}

		}
	}
	}


//Restores the previous cell value if the text contains anything but digits
	public void IsValidText(String text,int i,int j,String inival)
	{
		// Each non-digit writes inival back into cell (i, j). For example, "12a" with inival "10"
		// leaves "10", and "-5" is also restored because '-' is not a digit. Empty text runs no
		// iteration and stays as it is.
		char aText[]=text.toCharArray();
		char validText[]=new char[aText.length];
		int k=0;
				for(int l=0;l<=validText.length-1;l++)
				{
					if(Character.isDigit(aText[l]))
						{
					 	validText[k++]=aText[l];
						}
					else{
				 		m_list.setValueAt(inival,i,j);
		 			}
		 		}

	}
//Method to set the properties of Columns

	public void SetColumnsFitToFrame(){
		// Columns are then found by header text; JTable.getColumn throws IllegalArgumentException
		// if a header is not present.
		m_list.RecalcColumnsWidth(true);
		m_list.getTableHeader().setReorderingAllowed (false);
		m_list.getColumn("PKey").setPreferredWidth(35);
		m_list.getColumn("Data Type").setPreferredWidth(m_list.GetMaxColumnWidth(2));
		// Column Name gets its widest content plus ID_COLUMN_WIDTH (10) pixels.
		m_list.getColumn("Column Name").setPreferredWidth(((m_list.GetMaxColumnWidth(1,true)))+(ID_COLUMN_WIDTH));
		m_list.getColumn("Size").setPreferredWidth(m_list.GetMaxColumnWidth(3,true));
		m_list.getColumn("Scale").setPreferredWidth(m_list.GetMaxColumnWidth(4,true));
		m_list.getColumn("Not Null").setPreferredWidth(m_list.GetMaxColumnWidth(5,true));
		((DefaultTableCellRenderer)m_list.getCellRenderer(m_list.getSelectedRow(),(ID_SIZE))).setHorizontalAlignment(4);
		((DefaultTableCellRenderer)m_list.getCellRenderer(m_list.getSelectedRow(),(ID_SCALE))).setHorizontalAlignment(4);
	}

	//gets catalog,schema and table node names for the title
	public void NodeNames(String title)
	{
		// The title must have three dot-separated parts, for example "CAT.SCH.TBL"; fewer parts
		// make the indexing below fail.
		nodeNames=CPfcWinApp.AfxGetResource().Tokenize(title,".");
		catalog.setText(nodeNames[0]);
		// The combo may still be empty here, in which case the selection does not change;
		// FillSchemaLst selects this schema again once the list exists.
		schema.setSelectedItem(nodeNames[1]);
		table.setText(nodeNames[2]);
		// Clears old rows so a reload does not append to them.
		if(m_list.getRowCount()>0)
		{
			((CPfcListModel)m_list.getModel()).setRowCount(0);
			m_list.updateUI();
		}

		GetTableNameData();
		CreateViewComponent();
		// Two separate copies are taken, so edits recorded in currentData never change the
		// initData baseline.
		initData=CreateDataCopy();
		currentData=CreateDataCopy();
		CreateQueryStringForTableName();

	}
	//get the table names and table data from the catalog,schema,table names
	public void GetTableNameData()
	{
		try
			{
				DatabaseMetaData db= m_dbConnection.GetDBConnection().getMetaData( );
			   	// Cleared first so that, after a failure, CreateViewComponent sees null and adds
			   	// no rows.
			   	dbresult=null;
			   	// A null column pattern requests all columns; the JDBC schema and table arguments
			   	// are patterns, so '_' and '%' in names act as wildcards.
			   	dbresult = db.getColumns(nodeNames[0],nodeNames[1],nodeNames[2],null);
			}
		catch(SQLException e)
			{
				CPfcWinApp.AfxMessageBox("sqlexception  "+e);
			}
		catch(NullPointerException ne)
			{
				// Also covers a connection that returns null.
				CPfcWinApp.AfxMessageBox("null point exception  "+ne);
		}

	}



public void CreateViewComponent()
{
	// No metadata result, so the list keeps whatever rows it has.
	if(dbresult==null)return;
	else
	{	 ResultSet rsKey=null;
		 int nColumns=0;
		 int col_num=0;
		 try{
		 	 // to Get primary key of a table
	 		  rsKey=m_dbConnection.GetDBConnection().getMetaData().getPrimaryKeys(nodeNames[0], nodeNames[1], nodeNames[2]);
			  dbresult.getMetaData();
			  nColumns=m_list.GetColumnCount();
			  dbresult.beforeFirst();
			  while(dbresult.next())
			   {
			   		col_num++;
			   		m_dbConnection.IsThreadAlive(true);
			   	  	Object data[]= new Object[nColumns];
			   	  	data[ID_PRIMARYKEY]="false";
			   	  	// getColumns column 4 is COLUMN_NAME, matched case-insensitively against
			   	  	// getPrimaryKeys column 4 to set the PKey flag.
			   	  	data[ID_COLNAME]=dbresult.getString(4);
				    rsKey.beforeFirst();
				    while(rsKey.next())
				    {
						if(dbresult.getString(4).equalsIgnoreCase(rsKey.getString(4))==true)
						{
							data[ID_PRIMARYKEY]="true";
							break;
						}
			   		}
			   	// getColumns columns 6, 7, 9 and 11 are TYPE_NAME, COLUMN_SIZE, DECIMAL_DIGITS and
			   	// NULLABLE.
			   	data[ID_DATATYPE]=dbresult.getString(6);
			   	data[ID_SIZE]=dbresult.getString(7);
			   	data[ID_SCALE]=dbresult.getString(9);
			   	data[ID_ALLOWNULLS]=dbresult.getString(11);
			   	// NULLABLE 1 (columnNullable) shows Not Null as "false"; 0 (no nulls) and 2
			   	// (unknown) both show "true".
			   	if(Integer.parseInt(data[ID_ALLOWNULLS].toString())==1)
			   		data[ID_ALLOWNULLS]="false";
			   	else
			   		data[ID_ALLOWNULLS]="true";
			   	// A null scale becomes "", so GetColumnType then emits only "(size)".
			   	if(data[ID_SCALE]==null)data[ID_SCALE]="";
			   	DefaultTableModel dtm=(DefaultTableModel)m_list.getModel();
				dtm.addRow(m_list.ConvertToVector(data));
			   }
		  }
		  catch(SQLException e){
			  e.printStackTrace();
			  CPfcWinApp.Trace("Exception :-))) FillTable()", 1);
		  }
		 // Runs even after an SQLException, keeping the rows added so far and selecting the first.
		 m_list.FlushBufferedRows();
		 m_list.SelectRow(0);
	}

	}

	/**
	 * Six string slots, one per list column; ids outside 0..5 are ignored by SetValue and read
	 * back as null by GetValue.
	 */
	class ColumnValue
	{
		private String colData[];
		private String initColData[];
		public ColumnValue()
		{
			colData = new String[6];
			initColData = new String[6];

		}
		public void SetValue(int colId, String colValue)
		{
			switch(colId)
			{
				case 0:
					colData[0] = colValue;
					break;
				case 1:
					colData[1] = colValue;
					 break;
				case 2:
					colData[2] = colValue;
					break;
				case 3:
					colData[3] = colValue;
					 break;
				case 4:
					colData[4] = colValue;
					break;
				case 5:
					colData[5] = colValue;
					 break;
			}
		}
		public String GetValue(int colId)
		{
			String strValue = null;

			switch(colId)
			{
				case 0:
					strValue = colData[0];
					break;
				case 1:
					strValue = colData[1];
					 break;
				case 2:
					strValue = colData[2];
					break;
				case 3:
					strValue = colData[3];
					 break;
				case 4:
					strValue = colData[4];
					break;
				case 5:
					strValue = colData[5];
					 break;
			}

		   return strValue;
		}

	   public int GetObjSize()
	   {   return colData.length;
	   }
	}




	public void InitializeActions()
	{
		m_dbActionMapList = new Hashtable();
		// Reads the field-initialized action array; a duplicate NAME would replace the earlier
		// entry in the map.
		for (int i = 0; i < m_dbActionList.length; i++)
		{
			Action a = m_dbActionList[i];
			m_dbActionMapList.put(a.getValue(Action.NAME), a);
		}
	}


	public Rectangle GetMaxSize()
	{
		Rectangle rect = null;

		// Uses the property page's own size when the component is one; otherwise falls back to the
		// superclass rule.
		if (m_AlterTableComp != null && m_AlterTableComp instanceof CPfcPropertyPage)
		{
			rect = ((CPfcPropertyPage)m_AlterTableComp).GetSize();
		}
		else
			rect = super.GetMaxSize();

	   return rect;
	}

	public void SetAlterTableName(String strName)
	{
		m_strAlterTableName = strName;
		SetAlterTableWindowTitle();
	}

	public String GetAlterTableName()
	{
	   return m_strAlterTableName;
	}

	// Sets the window title from the resource string and the connection name
	public void SetAlterTableWindowTitle()
	{
		// The result is "<resource text> - <connection name>"; with no connection the text ends in
		// " - ".
		String strTitle = CPfcWinApp.GetResourceString(15018);
		strTitle += " - ";

		if (m_dbConnection != null)
		{
			strTitle += m_dbConnection.GetName();
		}

        setTitle(strTitle);
        updateUI();
	}

	public int GetChildType()
	{
		 return 2;
	}

	public void OnActivate()
	{

	}

	public void SetDBConnection(CDbcConnection dbConnection)
	{
		m_dbConnection = dbConnection;
		SetUserObject(dbConnection);

		// Registers this window on the connection; OnClose unregisters it with null.
		if (m_dbConnection != null)
			m_dbConnection.SetAlterTableWindow(this);

		SetAlterTableWindowTitle();
	}

	public CDbcConnection GetDBConnection()
	{
		return m_dbConnection;
	}

	public void OnResize(int x, int y)
	{
		super.OnResize(x,y);
	}

	public void OnFocus(boolean selected)
	{
	  	Component comp = null;

		if (selected)
		{
			// GetAlterTableComponent unwraps a scroll pane to its list view, so focus lands on the
			// list itself.
			comp = GetAlterTableComponent();
			if (comp!=null)
				comp.requestFocus();
		}
	}

	public boolean OnClose()
	{
		 boolean closed = true;
		 CDbcConsoleApp app = (CDbcConsoleApp) CDbcConsoleApp.AfxDbcGetApp();
		 // Restores the window before the confirmation question is shown.
		 app.GetMDIFrame().DeIconify(this);

		 if (m_dbConnection!=null)
		 {
		   	//Test if you really want to close the Window
			int iRet = CPfcWinApp.AfxMessageBox("Do you want to close the Window",3,0);

			// Answer 0 is taken as yes, as in the other questions asked through AfxMessageBox(...,
			// 3, 0) in this class; without a connection the window closes without asking.
			if (iRet == 0)
			{
				//remove it from the AlterTable Window List
				m_dbConnection.SetAlterTableWindow(null);

			}
			else
			   closed = false;
		 }

		 return closed;
	}

	void SetAlterTableSplit(String [] straSplit)
	{
		m_straAlterTableNameSplit = straSplit;
	}

	String [] GetAlterTableSplit()
	{
		return m_straAlterTableNameSplit;
	}


	public void OnEditCopy()
	{

	} // OnEditCopy()

   	public boolean CanEditCopy()
	{

		return false;
   	}

	public Component GetAlterTableComponent()
	{
		 Component comp =  m_AlterTableComp;

		 if (comp!=null && comp instanceof JScrollPane)
		 {
		 	// Returns the list view inside a scroll pane, or the component itself in any other
		 	// case.
		 	Component view = ((JScrollPane)m_AlterTableComp).getViewport().getView();

			if (view instanceof CPfcListView)
				comp = view;
		}

		return comp;
	}
	public void FillDataTypes(ResultSet dbresult1)
	{
		Vector vList=new Vector();
		try{
			// Needs a scrollable result for first(); an empty result or an SQLException leaves the
			// combo with whatever was read so far.
			if(dbresult1.first())
			{
				vList.add(dbresult1.getString(1));
 				while(dbresult1.next())
 				{
					vList.add(dbresult1.getString(1));
				}
			}
		}
		catch(SQLException e)
		{
		}
		dTypes=new JComboBox(vList);
		(m_list.getColumn("Data Type")).setCellEditor(new DefaultCellEditor(dTypes));
		AddComboListener();

	}

	public void FillSchemaLst(ResultSet dbresult1)
	{
		try{
			dbresult1.first();
			// On an empty result getString throws an SQLException, which is printed, and the combo
			// stays empty.
			schema.addItem(dbresult1.getString(1));
			while(dbresult1.next())
			{
			   schema.addItem(dbresult1.getString(1));
			}
		}catch(SQLException e)
		{e.printStackTrace();
		}

		schema.setSelectedItem(nodeNames[1]);
		// Added after the items and the selection are set, so filling the combo does not trigger a
		// schema ALTER.
		schema.addItemListener(new SchemachangedListener());
	}

	//AddColumnToTable
	public void AddNewColumn(int iRow)
	{
		// Builds "<startqry> ADD name type(size[,scale])"; for example AGE, INTEGER, "10" and ""
		// give "... ADD AGE INTEGER(10)". startqry is assigned in DropColumn.
		String alterQuery1=startqry+" ADD ";
		int column=1;
		String colName=m_list.GetValueAt(iRow,column).toString();
		alterQuery1=alterQuery1+colName+" "+m_list.GetValueAt(iRow,++column).toString();
		String size=m_list.GetValueAt(iRow,++column).toString();
			if(!size.equals(""))
			{
				alterQuery1=alterQuery1+"("+size;
				String scale=m_list.GetValueAt(iRow,++column).toString();
					if(!scale.equals(""))
					{
						alterQuery1=alterQuery1+","+scale;
					}
					alterQuery1=alterQuery1+")";
			}
		m_alterQuery.setText(null);
		m_alterQuery.setText(alterQuery1);
		// Tag 14 is used for every DDL statement in this class and tag 20 for commits.
		m_dbConnection.ExecuteCommand(8,alterQuery1,new Integer(14));
	}
	//Action to be performed is submitted after a change in Schema
	public void ModifySchema(String alterQuery1)
	{	String alterQuery="";
		alterQuery=alterQuery1;
		m_list.setEnabled(true);
		m_dbConnection.ExecuteCommand(8,alterQuery,new Integer(14));
	}

	//sets schema to previous Schema
	public void SetGUISchema()
	{
		// Stores the confirmed schema (preSchema) so later statements address the table under it,
		// then commits.
		nodeNames[1]=preSchema;
		m_dbConnection.ExecuteCommand(8,"Commit Work",new Integer(20));
	}
	public void ModifyColumn(int iRow)
	{
		// Like AddNewColumn with MODIFY, but a null cell, rather than an empty one, skips the size
		// and scale; for example NAME, VARCHAR and "20" give "... MODIFY  NAME VARCHAR(20)".
		String alterQuery2=startqry+" MODIFY  ";
		int column=1;
		String colName=(String)m_list.GetValueAt(iRow,column);
		alterQuery2=alterQuery2+colName+" ";
		String Type=(String)m_list.GetValueAt(iRow,++column);
		alterQuery2=alterQuery2+Type;
		String size=(String)m_list.GetValueAt(iRow,++column);
			if(size!=null)
			{
				alterQuery2=alterQuery2+"("+size;
				String scale=(String)m_list.GetValueAt(iRow,++column);
					if(scale!=null)
					{
						alterQuery2=alterQuery2+","+scale;
					}
					alterQuery2=alterQuery2+")";
			}
		m_alterQuery.setText(null);
		m_alterQuery.setText(alterQuery2);
		m_dbConnection.ExecuteCommand(8,alterQuery2,new Integer(14));
	}
	public void ReleaseObject()
	{
		// Drops this window's references before the superclass releases its own.
		m_dbConnection = null;
		m_strAlterTableName = null;
		m_straAlterTableNameSplit = null;
		super.ReleaseObject();
	}


//////////////////////////////////////////INNER CLASSES/////////////////////////////////////////

	class  SchemachangedListener implements ItemListener
	{	int fire=0;
		public void itemStateChanged(ItemEvent ie)
		{
			if (fire < 1)
			 {
				fire++;
				m_list.clearSelection();
				String selectedSchema="";
				Object sel=schema.getSelectedItem();
				if(sel!=null)
				{
					selectedSchema=((String)sel).trim();
					if(!selectedSchema.equalsIgnoreCase(nodeNames[1]))
					{
						// The path still uses the current schema (nodeNames[1]) because the table
						// lives there until the statement runs.
						String alterQuery="ALTER TABLE "+catalog.getText();
						alterQuery=alterQuery+"."+nodeNames[1];
						alterQuery=alterQuery+"."+table.getText();
						alterQuery=alterQuery+" modify schema "+selectedSchema;
						m_alterQuery.setText(null);
						m_alterQuery.setText(alterQuery);
						m_list.setEnabled(false);
						int iRet = CPfcWinApp.AfxMessageBox("Do you want to Alter the Schema",3,0);
						if (iRet==0)
							{
								// preSchema receives the newly chosen schema, which SetGUISchema
								// then copies into nodeNames[1].
								preSchema=(String)schema.getSelectedItem();
								ModifySchema(alterQuery);
							}

						else
						{//Set the schema to the previous value
							// Reverting fires further item events; with the old schema selected
							// again they only clear the query text.
							schema.setSelectedItem(nodeNames[1]);
						}
						m_list.setEnabled(true);
					}
					else
					{m_alterQuery.setText(null);
					m_list.setEnabled(true);
					}
				}

			 }
		else
			{
						fire=0;
				}
	}
	}


	static class AlterTableAction extends CPfcAction
	{
		private final CDbcAlterTableWnd wnd;
		AlterTableAction(CDbcAlterTableWnd aWnd)
		{
			this(aWnd, "IDC_DDL_ALTER");
		}
		AlterTableAction(CDbcAlterTableWnd aWnd, String name)
		{
			super(name);
			wnd = aWnd;
		}
		public void actionPerformed(ActionEvent ae)
		{
			if(wnd.m_list.getCellEditor() !=null)
			{
				// Commits the cell being edited into the model before CreateQueryFromColumnInfo
				// copies the rows.
				wnd.m_list.getCellEditor().stopCellEditing();
			}
			String alterTableColumn="ALTER TABLE "+wnd.catalog.getText();
			alterTableColumn=alterTableColumn+"."+wnd.nodeNames[1];
			// The prefix matches the generated "Modify Column" statements, since
			// CreateQueryStringForTableName uses the same catalog, schema and table.
			alterTableColumn=alterTableColumn+"."+wnd.table.getText()+" Modify";
			Vector columnInfo=wnd.CreateQueryFromColumnInfo();
			Vector refQuery1=new Vector();
			if(columnInfo==null || columnInfo.isEmpty())return;
			else
			{
				// Modify statements run first, all others afterwards
				for(int i=0;i< columnInfo.size() ;i++)
				{if(columnInfo.elementAt(i).toString().startsWith(alterTableColumn))
					wnd.m_dbConnection.ExecuteCommand(8,columnInfo.elementAt(i).toString(),new Integer(14));
					else
						refQuery1.add(columnInfo.elementAt(i));
				}
				for(int i=0;i<refQuery1.size();i++)
				{
					String fromQuery=(String)refQuery1.elementAt(i);
					wnd.m_dbConnection.ExecuteCommand(8,fromQuery,new Integer(14));
				}
				// One commit after all statements; a failing statement does not stop the loop
				// here.
				wnd.m_dbConnection.ExecuteCommand(8,"commit Work",new Integer(20));
			}
		}
	}
	public  void DropColumn(int iRow)
	{
		// Also sets startqry, which AddNewColumn and ModifyColumn prefix, using the combo's schema
		// and the table name in double quotes. For example, this gives ALTER TABLE CAT.SCH."TBL"
		// DROP AGE.
		startqry="ALTER TABLE ";
	  	startqry=startqry+catalog.getText();
	  	startqry=startqry+"."+(String)schema.getSelectedItem();
	  	startqry=startqry+".\""+table.getText()+"\"" ;
		String alterQuery3=startqry+" DROP ";

			String colName=(String)m_list.GetValueAt(iRow,1);
			alterQuery3=alterQuery3+colName;
		m_alterQuery.setText(null);
		m_alterQuery.setText(alterQuery3);
		m_dbConnection.ExecuteCommand(8,alterQuery3,new Integer(14));
	}
	public void UpdateListView()
	{
		// Rows are removed first so the reload does not duplicate them; both snapshots are then
		// retaken so the reloaded state becomes the new baseline.
		m_list.DeleteAllRows();
		GetTableNameData();
		CreateViewComponent();
		m_list.RefreshUI();
		initData=CreateDataCopy();
	    currentData=CreateDataCopy();

		m_alterQuery.setText(null);
	}

	public  void DeleteRowFromTable(String qryString)
	{
		// Retakes the baseline from the current rows so the removed column no longer counts as
		// existing, and updates iniRowCount to match.
		initData=CreateDataCopy();
		iniRowCount=initData.size();
		m_dbConnection.ExecuteCommand(8,"Commit Work",new Integer(20));

	}
	public void AddRowToTable()
	{}
	public void CommitTable()
	{}




	public void SetQuery()
	{ 	int ColumnCount=0;
		int RowCount=0;
		String colValue=null;
		RowCount=m_list.getRowCount();
    	ColumnCount=m_list.getColumnCount();
    	int irow=m_list.getSelectedRow();
    	ColumnValue rowCurrentData=null;
		int icol=m_list.getSelectedColumn();
		// A selected row inside currentData updates just that row's slot. A row past its end, such
		// as a newly added one, rebuilds currentData from the whole list instead.
		if(currentData!=null &&currentData.size()>irow)
		{
			if(irow!=-1 && icol!=-1)
			{
				rowCurrentData=(ColumnValue)currentData.get(irow);             // populated with previous data
				// Columns 0 and 5 can hold Booleans, as AddColumnAction's rows do, so they are
				// read with toString instead of a String cast.
				if(!(icol==5 || icol==0))
				{	colValue=(String)m_list.GetValueAt(irow,icol);
				}
				else
				{	colValue=m_list.GetValueAt(irow,icol).toString();
				}
			}
	    	if(rowCurrentData!=null)
			{
				rowCurrentData.SetValue(icol,colValue);
			}
    	}
    	else
    	{FillVectorWithColumnInfo(RowCount,ColumnCount);}
    CreateQueryStringForTableName();
	}




	public String CreateQueryStringForTableName()
	{
		String query1="";
		// Example: "ALTER TABLE CAT.SCH.TBL"; when the schema slot is null, only the catalog
		// follows ALTER TABLE.
		query1=("ALTER TABLE "+nodeNames[0]);
		if (nodeNames[1] != null)
		{
			query1=query1+"."+nodeNames[1]+"."+nodeNames[2];
		}
		return query1;
	}
	public Vector CreateQueryFromColumnInfo()
	{   	currentData=CreateDataCopy();
			int icount=0;
			int ColumnCount=0;
			ColumnCount=currentData.size();
			int initialColumnCount=0;
			initialColumnCount=initData.size();
			int ColumnCountForCurrentrow=0;
			int ColumnCountForCurrentrow1=0;
			String query1="";
			query1=CreateQueryStringForTableName();
			icount=(initialColumnCount*2)+(ColumnCount-initialColumnCount);
			Vector queryStrings=new Vector();
			String colstr=null;
			// An empty list returns null, and both callers treat null as nothing to do.
			if(ColumnCount==0)
				return null;
			for(int i=0;i <ColumnCount;i++)
				{
					ColumnCountForCurrentrow=0;
					ColumnCountForCurrentrow1=0;
					ColumnValue rowCurrentData=(ColumnValue)currentData.elementAt(i);
					// Compares only slots 1 to 4 (name, type, size and scale), so changing the
					// PKey or Not Null flags produces no statement.
					for(int k=1;k<=4;k++)
					{
					   String colCurrentData=rowCurrentData.GetValue(k);
					   ColumnValue rowPreviousData=null;
					   // Rows within the initData size are existing columns compared position by
					   // position; later rows are new columns.
					   if(i<=initialColumnCount-1)
					    {
					   rowPreviousData=(ColumnValue)initData.elementAt(i);
					   String colPreviousData = null;
					   colPreviousData=rowPreviousData.GetValue(k);

					   // A null current value or a case-insensitive match counts as unchanged.
					   if(!(colCurrentData==null || colCurrentData.equalsIgnoreCase(colPreviousData)))
					   {
							switch(k)
							{
							case 1: colstr=" Rename Column "+colPreviousData+" "+colCurrentData;
									queryStrings.add(query1+colstr);
									break;
							case 2:
							case 3:
							case 4:
									// However many of type, size and scale changed, a row yields
									// one Modify Column, which uses the old name and the full
									// current type.
									if(ColumnCountForCurrentrow==0)
									{
										colstr=(" Modify Column "+rowPreviousData.GetValue(1)+" ");
											colstr=colstr+GetColumnType(rowCurrentData);
									queryStrings.add(query1+colstr);
									ColumnCountForCurrentrow=1;
									}
							}
						}
					}
					else
					{
						// new row: one Add Column statement covers the whole row
						if(ColumnCountForCurrentrow1==0)
						{
							colstr=" Add Column "+colCurrentData+" ";
								colstr=colstr+GetColumnType(rowCurrentData);
							queryStrings.add(query1+colstr);
							ColumnCountForCurrentrow1=1;
							// A new row yields a single Add Column built from its current name and
							// type, and k=4 ends the slot loop.
							k=4;
						}

					}
				}

			}
			return queryStrings;

	}



	// the column's type, with "(size[,scale])" only when a size is given
	String GetColumnType(ColumnValue rowData)
	{
		String strType=rowData.GetValue(2);
		// Example: DECIMAL, "10" and "2" give "DECIMAL(10,2)", while an empty size gives just
		// "DECIMAL" and drops any scale.
		if(rowData.GetValue(3)!=null && rowData.GetValue(3).length()>0)
			strType=strType+"("+rowData.GetValue(3)+(rowData.GetValue(4)!=null && rowData.GetValue(4).length()>0 ? ","+rowData.GetValue(4) : "")+")";
		return strType;
	}

public void FillVectorWithColumnInfo(int RowCount,int ColumnCount)
{   currentData.clear();
	for(int i=0;i <RowCount;i++)
	{
		ColumnValue vec=new ColumnValue();
		for(int j=0;j<ColumnCount ;j++)
		{
			Object colvalue=m_list.GetValueAt(i,j);
			if(colvalue !=null)
			{
					String colVal=colvalue.toString();
					if(!colVal.equals(""))
					{  	vec.SetValue(j,colVal);
					}
					else if(colVal.equals(""))
					{ 	vec.SetValue(j,"");
					}
			}

		}
		currentData.add(vec);
	}
}



	/////////////////////////////////////// INNER CLASS ////////////////////////////////////////////////

    static class AddColumnAction extends CPfcAction
	{
		private final CDbcAlterTableWnd wnd;
		AddColumnAction(CDbcAlterTableWnd aWnd)
		{
			this(aWnd, "IDC_DDL_ADDCOL");
		}
		AddColumnAction(CDbcAlterTableWnd aWnd, String name)
		{
			super(name);
			wnd = aWnd;
		}
		public void actionPerformed(ActionEvent ae)
		{
			// The PKey and Not Null cells hold Booleans, while the text cells start as "".
			Object values[] = {Boolean.FALSE,"","","","",Boolean.TRUE};
			// Add a new row to the table for a new column
			((DefaultTableModel)wnd.m_list.getModel()).addRow(wnd.m_list.ConvertToVector(values));
		   	wnd.m_list.updateUI();
			// Selecting the new row lets the user type its name and type straight away.
			wnd.m_list.SelectRow(wnd.m_list.getRowCount()-1);   // Select the new blank row
		}
	}



	static class DropColumnAction extends CPfcAction
	{
		private final CDbcAlterTableWnd wnd;
		DropColumnAction(CDbcAlterTableWnd aWnd)
		{
			this(aWnd, "IDC_DDL_DROPCOL");
		}
		DropColumnAction(CDbcAlterTableWnd aWnd, String name)
		{
			super(name);
			wnd = aWnd;
		}
		public void actionPerformed(ActionEvent ae)
		{
			 // Rows below the baseline size exist in the database; rows from that index on have
			 // only been added in the list.
			 wnd.iniRowCount=wnd.initData.size();
			 int iRow=wnd.m_list.getSelectedRow();
			 if(iRow!=-1)
			 {
				if(wnd.m_list.getCellEditor() !=null)
			   {
					 wnd.m_list.getCellEditor().stopCellEditing();
				 }
			 	 // For example, with 3 baseline rows, selecting index 3 only removes the unsaved
			 	 // row, while index 1 asks before sending DROP. The confirmed branch leaves the
			 	 // list row in place and removes its entry from currentData.
			 	 if(iRow<wnd.iniRowCount)
			  	{
				   	int iRet = CPfcWinApp.AfxMessageBox("Do you Want to drop the Column",3,0);
					if (iRet==0)
				   	{
				   	  	wnd.DropColumn(iRow);
					   	wnd.currentData.remove(iRow);

					}
			 	}
			 	else
			 	{
					wnd.m_list.DeleteRow(iRow);
			   }
		 	}
		 	else
		 	{CPfcWinApp.AfxMessageBox("Select one column u want to drop");
			}
	   }
	}


	static class OnCloseAction extends CPfcAction
	{
		private final CDbcAlterTableWnd wnd;
		OnCloseAction(CDbcAlterTableWnd aWnd)
		{
			this(aWnd, "IDC_DDL_CANCEL");
		}
		OnCloseAction(CDbcAlterTableWnd aWnd, String name)
		{
			super(name);
			wnd = aWnd;
		}
		public void actionPerformed(ActionEvent ae)
		{
		    wnd.CloseWindow();
		}
	}
	//viewbutton
	static class OnViewClick extends CPfcAction
	{
		private final CDbcAlterTableWnd wnd;
		OnViewClick(CDbcAlterTableWnd aWnd)
		{
			this(aWnd, "IDC_DDL_VIEW");
		}
		OnViewClick(CDbcAlterTableWnd aWnd, String name)
		{
			super(name);
			wnd = aWnd;
		}
		public void actionPerformed(ActionEvent ae)
		{
		 // Commits any pending edit so the preview reflects it.
		 if(wnd.m_list.getCellEditor() !=null)
		 {
			wnd.m_list.getCellEditor().stopCellEditing();
		 }
		 wnd.m_alterQuery.setText(null);
		 // Shows the statements one per line without running them; a null result leaves the editor
		 // empty.
		 Vector qryString=wnd.CreateQueryFromColumnInfo();
		 if(qryString==null)
			return;
		 for(int i=0;i < qryString.size();i++)
		 {
			wnd.m_alterQuery.append(qryString.elementAt(i).toString());
			wnd.m_alterQuery.append("\n");

		 }
		}
	}


	 protected void finalize()  throws Throwable
	{
		super.finalize();
	}

	/**
	 * Each action keeps this window as wnd; initialized before the constructor body, which relies
	 * on it.
	 */
	protected Action[] m_dbActionList = { new AlterTableAction(this),new AddColumnAction(this),new DropColumnAction(this),new OnCloseAction(this),new OnViewClick(this)};
	protected CDbcConnection m_dbConnection = null;
	public CPfcPropertyPage storedPage=null;
	protected String m_strAlterTableName = "";
	protected String [] m_straAlterTableNameSplit = null;

	/**
	 * Last selected column, written by every focus listener.
	 */
	public int colId=0;
	public String iniVal=null;
	protected JComponent m_AlterTableComp = null;
	public JComboBox jcCatalog =null;
	public JComboBox jcSchema=null;
	public CPfcTextField tfTable=null;
	/**
	 * Number of baseline rows, set by DropColumnAction and DeleteRowFromTable.
	 */
	protected int iniRowCount=0;
	public String initSchema=null;
	/**
	 * Set when a schema change is confirmed, then copied into nodeNames[1] by SetGUISchema.
	 */
	public String preSchema=null;
	public String startqry=null;
	/**
	 * Rows as loaded from the database, the baseline for CreateQueryFromColumnInfo.
	 */
	public Vector initData=null;
	/**
	 * Rows as currently edited, compared row by row against initData.
	 */
	public Vector currentData=null;

} // CDbcAlterTableWnd
