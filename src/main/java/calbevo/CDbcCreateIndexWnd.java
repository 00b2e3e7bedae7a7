/*
 * Builds and runs a CREATE INDEX statement for one table, in an MDI child window. The constructor
 * splits a dotted catalog.schema.table name and loads the table's columns through JDBC metadata.
 * It shows one editable row per column: an Index Key checkbox, a numeric key order, the column
 * name, the data type and Asc/Desc. The View action shows the statement from GetQuery in the text
 * editor. The Create action builds the same text through OnCreateIndexAction and CompleteQuery and
 * hands it to the connection. Both builders go through the model column indexes
 * ID_INDEXKEY..ID_ASCEND, the name parts in nodeNames, and m_createIndexName, which is split on
 * dots again.
 */
package calbevo;

import java.awt.Color;
import java.awt.Component;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.Action;
import javax.swing.DefaultCellEditor;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableCellEditor;

public class CDbcCreateIndexWnd extends CPfcMDIChildWnd 
{
	/**
	 * Created during field initialization, before the constructor body runs. The array is passed
	 * to the property page, and InitializeActions indexes each entry by its Action.NAME value.
	 */
	protected Action m_dbActionList[] = {

        new OnCloseAction(this),
		new OnCreateIndexAction(this),
		new OnViewAction(this)
    };

	/**
	 * Set through SetDBConnection, which also registers this window with the connection; OnClose
	 * clears that registration.
	 */
	protected CDbcConnection	m_dbConnection = null;

	public CPfcPropertyPage storedpage = null;
	public CPfcTextField m_tabName = null;
	public CPfcTextField m_indxName = null;
	public CPfcListView m_toIndxData = null;
	public CPfcTextEditor m_indxQuery = null;
	public JCheckBox m_unique= null;
	public DefaultTableModel dm=null;
	/**
	 * Column metadata from GetTableNameData; it stays null when the lookup fails, and
	 * CreateViewComponent then adds no rows.
	 */
	public ResultSet dbresult = null;
	/**
	 * The catalog, schema and table parts of the constructor argument, at indexes 0, 1 and 2.
	 */
	public String nodeNames[] = null;
	/**
	 * The full dotted name; GetQuery and OnCreateIndexAction split it into tokens again to write
	 * the ON clause.
	 */
	public String m_createIndexName = null;
	/**
	 * Reset to "Create " each time the View or Create action builds a statement.
	 */
	public String Query=null;
	/**
	 * Extended only by the index-name and unique-checkbox focus listeners.
	 */
	public String Query1 = null;
	public JCheckBox m_check =null;
	public JTextField m_txtOrder = null;
	/**
	 * Pixel padding added to each column's measured content width in the constructor.
	 */
	public static final int ID_VALUE = 20;
	public String m_setQuery = null;
	
	/**
	 * Model column indexes of the list view: 0 is the Index Key checkbox, 1 the key order text, 2
	 * the column name, 3 the data type and 4 Asc/Desc.
	 */
	public static final int ID_INDEXKEY = 0;
	public static final int ID_INDXORDER = 1;
	public static final int ID_COLUMN_NAME = 2;
	public static final int ID_DATATYPE = 3;
	public static final int ID_ASCEND = 4;
	public String oldIdxValue = null;
	
	public static final String IDS_CreateIndex = "IDS_CreateIndex";
	
	/**
	 * arg must be a dotted name with at least three parts, such as "cat.sch.emp"; NodeNames reads
	 * part index 2 and fails on fewer parts. SetDBConnection runs first, so the title and the
	 * connection's back-reference exist before the page is built.
	 */
	public CDbcCreateIndexWnd(String arg,CDbcConnection dbConnection)
	{
		super(arg, 15);
		SetDBConnection(dbConnection);
		
		m_createIndexName = arg;
		InitializeActions();
		// Every GetControl lookup below needs this page to exist first, and each cast assumes the
		// resource defines that control with the matching type.
		storedPage = new CPfcPropertyPage("IDD_DDL_INDEX",CPfcWinApp.AfxGetResource(),null, m_dbActionList,dbConnection);
		getContentPane().add(storedPage);
		Query1 = "Create ";
		m_indxName = (CPfcTextField) storedPage.GetControl("IDC_INDX_INDXNAME");
		m_indxName.addFocusListener(new IndexTableNameListener());
		m_tabName = (CPfcTextField) storedPage.GetControl("IDC_INDX_TABNAME");
		m_unique = (JCheckBox) storedPage.GetControl("IDC_INDX_UNIQUE");
		m_unique.addFocusListener(new UniqueFocusListener());
		m_toIndxData = (CPfcListView) storedPage.GetControl("IDC_INDX_TOINDXDATA");
		m_toIndxData.getTableHeader().setReorderingAllowed(false);
		m_indxQuery = (CPfcTextEditor) storedPage.GetControl("IDC_INDX_QUERY");
		m_indxQuery.setToolTipText(null);
		m_indxQuery.setForeground(Color.blue);
		m_toIndxData.RecalcColumnsWidth(true);
		// Each column's preferred width is its widest content plus ID_VALUE; for example, widest
		// content 80 gives 100.
		m_toIndxData.getColumn("Index Key").setPreferredWidth(m_toIndxData.GetMaxColumnWidth(0, true) + ID_VALUE);
        m_toIndxData.getColumn("Index Order").setPreferredWidth(m_toIndxData.GetMaxColumnWidth(1, true) + ID_VALUE);
        m_toIndxData.getColumn("Column Name").setPreferredWidth(m_toIndxData.GetMaxColumnWidth(2, true) + ID_VALUE);
        m_toIndxData.getColumn("Data Type").setPreferredWidth(m_toIndxData.GetMaxColumnWidth(3, true) + ID_VALUE);
        m_toIndxData.getColumn("Asc/Desc").setPreferredWidth(m_toIndxData.GetMaxColumnWidth(4, true) + ID_VALUE);
		
			// The table name is display-only; NodeNames fills it from the third part of the dotted
			// name.
			m_tabName.setEnabled(false);
		
		m_toIndxData.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
		// dm has to be set before NodeNames runs, because CreateViewComponent appends its rows
		// through dm.addRow.
		dm=(DefaultTableModel)m_toIndxData.getModel();
        
        // Column 4 is edited through a combo box offering exactly "Asc" and "Desc"; CompleteQuery
        // maps "Asc" to ASC and any other value to DESC.
        Object[] iord = { "Asc", "Desc" };		
        JComboBox cb1 = new JComboBox(iord);
        m_toIndxData.getColumn("Asc/Desc").setCellEditor(new DefaultCellEditor(cb1));
        m_toIndxData.getColumn("Index Key").setCellEditor(new DefaultCellEditor(new JCheckBox()));
		NodeNames(arg);
		// This runs after NodeNames, because CreateViewComponent selects row 0 and getSelectedRow
		// here then points at a loaded row. The order column's renderer is right-aligned.
		DefaultTableCellRenderer rr = (DefaultTableCellRenderer)m_toIndxData.getCellRenderer(m_toIndxData.getSelectedRow(), 1);
			rr.setHorizontalAlignment(SwingConstants.RIGHT);	
		// The order column's editor component is a JTextField, and the IndexOrderFocusListener is
		// attached to it. Validation therefore runs whenever editing of an order cell loses focus.
		m_tabCell = m_toIndxData.getCellEditor(m_toIndxData.getSelectedRow(), 1);
		
		if(m_tabCell!=null){
			m_txtOrder = (JTextField)m_tabCell.getTableCellEditorComponent(m_toIndxData, null, true, m_toIndxData.getSelectedRow(), 1); 
		    m_txtOrder.addFocusListener(new IndexOrderFocusListener());
		}	DefaultCellEditor  d;
		// Setting a click count of 1 starts editing an order cell on a single click. The cast
		// requires the column-1 editor to be a DefaultCellEditor.
		d = (DefaultCellEditor) m_toIndxData.getCellEditor(0, 1);
		
			if(d != null)
			{
				d.setClickCountToStart(1);
			}
}
		
	/**
	 * Splits arg on "." and shows the table part; for example, "cat.sch.emp" puts "emp" in the
	 * table field. Existing rows are removed before reloading, so calling it again does not
	 * duplicate columns.
	 */
	public void NodeNames(String arg)
	{
		nodeNames = CPfcWinApp.AfxGetResource().Tokenize(arg, ".");
		m_tabName.setText (nodeNames[2]);
		if (m_toIndxData.getRowCount() > 0)
		{
			((CPfcListModel)m_toIndxData.getModel ()).setRowCount(0);
			m_toIndxData.updateUI ();
		}
		
		GetTableNameData();
		CreateViewComponent();
	}
	
	/**
	 * getColumns takes the catalog and the schema and table patterns, with a null column pattern
	 * meaning every column. On an SQLException, or a NullPointerException from a missing
	 * connection, dbresult keeps its earlier value, which is null on the first call.
	 */
	public void GetTableNameData()
	{
		try
		{
			dbresult = m_dbConnection.GetDBConnection().getMetaData().getColumns(nodeNames[0],nodeNames[1],nodeNames[2],null);
		}
		catch(SQLException sqlex)
		{
		}
		catch(NullPointerException npe)
		{
		}
	}
	
	/**
	 * Adds one row per result row of the column metadata. The order column starts empty, the
	 * direction starts as "Asc", and the key flag starts as the string "false".
	 */
	public void CreateViewComponent()
	{
		if (dbresult==null)
			return;

		{
	    try 
	    {
	     dbresult.getMetaData ();	
	     int coulmncount= m_toIndxData.GetColumnCount();
	     int  i =0;
	   
	     // Rewinds only scrollable result sets, because beforeFirst throws on a TYPE_FORWARD_ONLY
	     // result.
	     if (dbresult.getType() != ResultSet.TYPE_FORWARD_ONLY)
	    	 dbresult.beforeFirst();
	     while(dbresult.next())
	     {
	    	
	 	 	m_dbConnection.IsThreadAlive (true);
 
			// Sized from the view's column count, which must be at least five, since index 4 is
			// written.
			Object FooObj1[]=new Object[coulmncount];
			
				// In the standard getColumns result, column 4 is COLUMN_NAME and column 6 is
				// TYPE_NAME.
				FooObj1[ID_COLUMN_NAME] = dbresult.getString(4);
				
				FooObj1[ID_DATATYPE] = dbresult.getString(6);
				
				// Stored as a string; the builders compare toString() case-insensitively with
				// "true", so both this string and a Boolean from the checkbox editor are matched.
				FooObj1[ID_INDEXKEY] = "false";
				
				FooObj1[ID_INDXORDER] = "";
				
				FooObj1[ID_ASCEND] = "Asc";

				dm.addRow(m_toIndxData.ConvertToVector(FooObj1));	
			}	  
		
		}
	    catch (SQLException e) 
	    {			
	    	e.printStackTrace();
	    	
	      CPfcWinApp.Trace("Exception :-))) FillTable()",1);
		}
		// Selecting row 0 here is what the constructor relies on when it asks for the selected
		// row's renderer and editor.
		m_toIndxData.FlushBufferedRows();
		m_toIndxData.SelectRow(0);
		
    }
}
	
	/**
	 * Clears the table selection when the index name field gains focus. On focus loss it appends
	 * "catalog.schema.name on " to Query1.
	 */
	class IndexTableNameListener implements FocusListener
	{

		@Override
		public void focusGained(FocusEvent e)
		{
			m_toIndxData.clearSelection();
		}

		@Override
		public void focusLost(FocusEvent e)
		{
			if(!m_indxName.getText().equals(null))
            {
            	Query1= Query1+nodeNames[0]+"."+nodeNames[1]+"."+m_indxName.getText()+" on ";
            		return;
            }
			else
			{
				CPfcWinApp.AfxMessageBox("Enter the Index Name");
			}
		}
		
	}
	/**
	 * On focus loss, appends "unique index " or "index " to Query1, depending on the unique
	 * checkbox.
	 */
	class UniqueFocusListener implements FocusListener
	{

		@Override
		public void focusGained(FocusEvent e)
		{
			
		}

		@Override
		public void focusLost(FocusEvent e)
		{
			boolean TabCheck = storedPage.IsButtonChecked("IDC_INDX_UNIQUE");
			if(TabCheck)
			{
				Query1=Query1+"unique index ";
			}
			else
			{
				Query1=Query1+"index ";
				
			}
				
		}
		
	}
	/**
	 * Validates a key order cell when its editor loses focus, blanking it in three cases. The
	 * first is a value with a non-digit character, which Clear replaces with a space. The second
	 * is a number above the row count; for example, with 5 rows, "7" is cleared. The third is a
	 * value equal to another row's order; for example, entering "2" when another row already holds
	 * "2" clears the new one.
	 */
	class IndexOrderFocusListener implements FocusListener
    {
		int currow;
		int colNo;
		int rowCount;
		int cellVal;
		int cellVal1;
		Integer data1=null;
		String Str=null;
		String sTr=null;
		
		@Override
		public void focusGained(FocusEvent e)
		{
		}
		
		@Override
		public void focusLost(FocusEvent e)
		{
			
			String sPortNo;
			currow = m_toIndxData.getSelectedRow();
			colNo = m_toIndxData.getSelectedColumn();
			rowCount = m_toIndxData.getRowCount();
			boolean TabCheck1 = true;
			if (m_toIndxData.getSelectedRow()!= -1)
			{
				// When the row's checkbox value is Boolean.FALSE, any order is removed, even
				// before the column check below.
				if(m_toIndxData.getValueAt (m_toIndxData.getSelectedRow(), 0).equals(Boolean.FALSE))// Index Key checkbox is not selected
				{
					m_toIndxData.setValueAt("",m_toIndxData.getSelectedRow(),1);
				}
				// The order cell must hold a String; a different type would throw a
				// ClassCastException here.
				sPortNo= ((String)m_toIndxData.getValueAt(m_toIndxData.getSelectedRow(),1)).trim();
				if(colNo!=1)
					return;
				TabCheck1 = Clear(sPortNo,m_toIndxData.getSelectedRow(),1);
				if(sPortNo.length()!=0)
				{
					if(TabCheck1)
					{
						cellVal = Integer.parseInt(sPortNo);
					}
				}
				if(TabCheck1)
				{
					if(cellVal > rowCount)
					{
						m_toIndxData.setValueAt("", m_toIndxData.getSelectedRow(), 1);
					}
				}			
								
				boolean bErr=false;
				// the key order must be unique among all rows
				sTr= (String) m_toIndxData.getValueAt(m_toIndxData.getSelectedRow(), 1);
				for(int row=0;row<rowCount;row++)
				{					
					String Boolten =(String) m_toIndxData.getValueAt(row, 1);
					if((row!=m_toIndxData.getSelectedRow()) && (sTr.equals(Boolten)))
					{
						bErr= true;
						break;
					}					
				}
				if(bErr==true)
				{
					m_toIndxData.setValueAt("", m_toIndxData.getSelectedRow(), 1);
				}
			}
		}
		
		
	}
	/**
	 * Returns true for an empty string or an all-digit string; for example, "12" gives true. Each
	 * non-digit character writes a single space into cell (i, k) and makes the result false; for
	 * example, "1a" and "-1" both give false.
	 */
	public boolean Clear(String str, int i,int k)
	{
	char [] c = str.toCharArray();
	char [] c1 = new char[c.length]; 
	boolean bSecond=true;
	if (str.length()!=0)
		{
	int j=0;
	for(int pos = 0;pos<c1.length;pos++){
		if(Character.isDigit(c[pos]))
			{
			c1[j]=c[pos];
			j++;
			}
		    else
		    {
		    	
		    	m_toIndxData.setValueAt(" ", i, k);
		    	
		    	
		    	String str1 ="0";
		    	bSecond=false;
		    }
	}
		}
		else
		{
			 bSecond=true;
		}
		return bSecond;
}

	/**
	 * Maps each action's Action.NAME value to the action; when two actions share a name, the later
	 * entry replaces the earlier one.
	 */
	public void InitializeActions()
	{
		m_dbActionMapList = new Hashtable ();

		Action dbAction;

        for (int i = 0; i < m_dbActionList.length; i ++ )
		{
            dbAction = m_dbActionList [i];
			m_dbActionMapList.put (dbAction.getValue (Action.NAME), dbAction);
		}
	}

    /**
     * Gets the maximum size for this window
     *
     * @return The maximum size for the window
     */
	public Rectangle GetMaxSize ()
	{
		Rectangle rMinSize = null;

		// Uses the property page's own size only when the tracked component is a CPfcPropertyPage;
		// otherwise it defers to the superclass.
		if ((m_CreateIndexComp != null) && (m_CreateIndexComp instanceof CPfcPropertyPage))
		{
			rMinSize = ((CPfcPropertyPage)m_CreateIndexComp).GetSize ();
		}
		else
		{
			rMinSize = super.GetMaxSize ();
		}
        return rMinSize;
    }

	public void SetCreateIndexName (String indexName)
	{
		m_strCreateIndexName = indexName;
		SetCreateIndexWindowTitle();
	}

	public String GetCreateIndexName ()
	{
		return m_strCreateIndexName;
	}

	/**
	 * The title is resource string 15019 followed by " - " and the connection name; without a
	 * connection it ends in " - ".
	 */
	public void SetCreateIndexWindowTitle ()
	{
		String strTitle = CPfcWinApp.GetResourceString (15019);
		strTitle += " - ";
		if(m_dbConnection != null)
        {
			strTitle += m_dbConnection.GetName();
        }
        setTitle(strTitle);
        updateUI();
        
	}

	public int GetChildType ()
	{
        return 2;
	}

	public void OnActivate ()
	{
	}

	/**
	 * The window registers itself with the connection so the connection can reach it; OnClose
	 * passes null to undo this.
	 */
	public void SetDBConnection (CDbcConnection dbConnection)
	{
        m_dbConnection = dbConnection;
        SetUserObject (m_dbConnection);
		if(m_dbConnection != null)
		{
			m_dbConnection.SetCreateIndexWindow (this);
		}
		SetCreateIndexWindowTitle();
	}

    /**
     * Gets the database connection that this window is associated with
     *
     * @return The database connection that this window is associated with
     */
    public CDbcConnection GetDBConnection ()
    {
        return m_dbConnection;
	}
	
	public void OnResize (int width,int height)
	{
		super.OnResize (width, height);
	}

	/**
	 * Acts only when focus is being set and a component is tracked; for a scroll pane around a
	 * list view, the list view itself gets focus.
	 */
	public void OnFocus (boolean bSet)
	{
		Component m_CreateIndexWndComp = null;
		if (m_CreateIndexComp != null)
		{
            if (bSet)
            {
                m_CreateIndexWndComp = GetCreateIndexComponent ();
	            if (m_CreateIndexWndComp != null)
                {
		            m_CreateIndexWndComp.requestFocus ();
                }
            }
        }
	}

	/**
	 * Restores the window from the iconified state before prompting. A result of 0 from the
	 * three-option box confirms the close and unregisters the window; any other answer keeps it
	 * open. Without a connection, the window closes without asking.
	 */
	public boolean OnClose ()
	{
		boolean bClose = true;
		CDbcConsoleApp.AfxDbcGetApp ().GetMDIFrame ().DeIconify (this);
		if (m_dbConnection != null)
		{
            if (CPfcWinApp.AfxMessageBox("Do you want to close the Window", 3, 0) == 0)
            {
			    m_dbConnection.SetCreateIndexWindow (null);
			}
            else
            {
                bClose = false;
            }
		}
		return bClose;
	}

	void SetAlterTableSplit (String strSplit[])
	{
		m_straCreateIndexNameSplit = strSplit;
	}

	String[] GetCreateIndexSplit ()
	{
		return m_straCreateIndexNameSplit;
	}
	
	public void OnEditCopy ()
	{
	}

	public boolean CanEditCopy ()
	{		
		return false;
	}

	/**
	 * Unwraps a JScrollPane only when its view is a CPfcListView; any other component is returned
	 * as is, and null when nothing is tracked.
	 */
	public Component GetCreateIndexComponent ()
	{
		Component comp = null;
		comp = m_CreateIndexComp;

		if (comp != null)
		{
			if (comp instanceof JScrollPane)
			{
				Component compComp = ((JScrollPane)comp).getViewport ().getView ();
				if (compComp instanceof CPfcListView)
				{
					comp = compComp;
				}
			}
		}
		return comp;
	}

	/**
	 * Bound to the cancel control id; it closes through the inherited CloseWindow.
	 */
	static class OnCloseAction extends CPfcAction
	{
		private final CDbcCreateIndexWnd window;

        OnCloseAction(CDbcCreateIndexWnd window)
		{
			super ("IDC_INDX_CANCEL");
			this.window = window;
		}
		
		OnCloseAction(CDbcCreateIndexWnd window, String name)
		{
			super (name);
			this.window = window;
		}

		public void actionPerformed(ActionEvent e)
        {
            window.CloseWindow ();
        }
	}
	
	/**
	 * Bound to the create control id. The pending cell edit is stopped first, so a value still
	 * being typed reaches the model before rows are read.
	 */
	static class OnCreateIndexAction extends CPfcAction
	{
		private final CDbcCreateIndexWnd window;

        OnCreateIndexAction(CDbcCreateIndexWnd window)
		{
			super ("IDC_INDX_CREATEINDX");
			this.window = window;
		}
		
		OnCreateIndexAction(CDbcCreateIndexWnd window, String name)
		{
			super (name);
			this.window = window;
		}

		public void actionPerformed(ActionEvent e)
        {
			if(window.m_toIndxData.getCellEditor()!=null)
			{
				window.m_toIndxData.getCellEditor().stopCellEditing();
			}
			
			// Gives, for example, Create  unique  index cat.sch.ix1 on cat.sch."emp" ( for the
			// name "cat.sch.emp", index "ix1" with unique checked. With an empty index name, only
			// a message is shown and nothing runs.
			window.Query="Create ";
				String str = window.m_indxName.getText();
				int countT=0;				
				boolean TabCheck = window.storedPage.IsButtonChecked("IDC_INDX_UNIQUE");
							
				if(TabCheck)
				{
					window.Query=window.Query+" unique ";
				}
				if(!str.equals(""))
				{ 
					window.Query=window.Query+" index "+window.nodeNames[0]+"."+window.nodeNames[1]+"."+str+" on ";
				
				String str1 = window.m_createIndexName;
				StringTokenizer st = new StringTokenizer(str1,".");
				// Token 1 is the catalog; at token 2 the schema is added and the table name is
				// consumed into str1. The loop ends at count 3, so tokens after the third are
				// ignored, and a name with fewer than three parts throws at nextToken.
				while(st.hasMoreTokens())
				{
					countT = countT + 1;
					if(countT == 1)
					{
						String catname = st.nextToken();
						window.Query = window.Query+catname;
					}
					else if(countT == 2){
						String schemaName = st.nextToken();
						window.Query = window.Query+"."+schemaName;
						str1 = st.nextToken();
					}
					if(countT == 3){
						break;
					}
				}
				window.Query = window.Query+".\""+str1+"\""+" (";				
        window.CompleteQuery(window.Query);
				return;
			}
			else
			{
				CPfcWinApp.AfxMessageBox("Enter the Index Name");
			}
        } 
	}

	/**
	 * Collects the rows whose key flag is true, then repeatedly takes the remaining row with the
	 * smallest numeric order. Each taken row adds "column ASC" or "column DESC" followed by a
	 * comma, or ")" after the last. For example, emp_id with order 2 and Desc, plus name with
	 * order 1 and Asc, gives (name ASC,emp_id DESC). The statement then goes to the connection.
	 */
	public void CompleteQuery(String strQuery)
	{
		 Vector<String> V = null;
		
			String str = strQuery;
			boolean bError =false;
			V = new Vector<String>();
			
			for(int row=0;row<m_toIndxData.getRowCount();row++)
			{
				
				if(m_toIndxData.getValueAt(row,0).toString().equalsIgnoreCase("true"))
				{
					String index =(String) m_toIndxData.getValueAt(row, 1);
					index = index.trim();
					if(index.length()>0)
					{
						V.add(Integer.toString(row));
					}
				  else
					{	
						int iRow=row+1;
						bError = true;
						CPfcWinApp.AfxMessageBox("enter the key order for the column "+m_toIndxData.getValueAt(row,2).toString());
					}
			}
			// The first checked row without an order stops the whole statement after its message
			// box, so nothing is executed.
			if(bError)
			{
				return;
			}
			}
			
			int startCnt = 0;
			
			int iFirstValue1 = 0;
			int iValue=0;
			int iVectSize = V.size();
			// The order cells must hold integers, because each one goes through Integer.parseInt.
			// On equal orders the earlier row in V wins, since only a strictly smaller value
			// replaces the current minimum.
			while(startCnt <= iVectSize-1)
			{
			startCnt++;		

				String StrCount = (String) V.elementAt(0);
				int iFirstValue = Integer.parseInt(StrCount);

				String strVal = m_toIndxData.GetValueAt(iFirstValue,1).toString().trim();
				String strCntLoop = "";							
				iFirstValue1 = Integer.parseInt(strVal);
				int iVectSize1 = V.size();
				if (iVectSize1 > 1)
				{
					//starting from the first found element we loop  and find the minmum value in the vector list.
					for(int i1=1; i1< iVectSize1; i1++)
					{
						strCntLoop = (String) V.elementAt(i1);
						iValue = Integer.parseInt(strCntLoop);
						String strVal1 = m_toIndxData.GetValueAt(iValue,1).toString().trim();		
						int iFirstValue11 = Integer.parseInt(strVal1);
						//checking the min value
						if(iFirstValue1>iFirstValue11)
						{
							iFirstValue1 = iFirstValue11;
							iFirstValue = iValue;
							StrCount = strCntLoop;
						}
					}	
				}


				String Index = m_toIndxData.GetValueAt(iFirstValue,2).toString();
			
						
				str = str+Index;
				
			    boolean bOrderASC = m_toIndxData.GetValueAt(iFirstValue,4).toString().equals("Asc");
			    
						if(bOrderASC)
						{//for asc
							str = str+" ASC";
						}
						else
						{
							str = str+" DESC";//for desc
						}
				if(startCnt < iVectSize )
				{
						str=str+",";
				}
				else
				{
					str=str+")";
				}
				// Row numbers in V are unique, so removing the matching string drops exactly the
				// row just appended.
				V.remove(StrCount); //removing the min value
			}
			m_indxQuery.setText(null);
			// When no row is checked, the loop does not run and the text sent ends with the
			// opening parenthesis.
			m_dbConnection.ExecuteCommand(8,str,new Integer(15));
	
	}
	/**
	 * Shows the statement built by GetQuery without running it; a null result leaves the editor
	 * empty.
	 */
	static class OnViewAction extends CPfcAction
	{
		private final CDbcCreateIndexWnd window;

        OnViewAction(CDbcCreateIndexWnd window)
		{
			super ("IDC_INDX_VIEW");
			this.window = window;
		}
		
		OnViewAction(CDbcCreateIndexWnd window, String name)
		{
			super (name);
			this.window = window;
		}

		public void actionPerformed(ActionEvent e)
        {
			 
      String qeryStr2= window.GetQuery();
	  window.m_indxQuery.setText(qeryStr2);
        } 
	}

	
	
	/**
	 * Builds the same text as the Create path, with three differences. An empty index name shows a
	 * message but building continues without the index clause. The direction is appended as the
	 * raw cell text, for example (name Asc,emp_id Desc). A checked row without an order returns
	 * null right after its message.
	 */
	public String GetQuery()
	{
		String str3 =null;
		int startCnt =0;
		String strVal =null;
		String strCntLoop=null;
		int vSize=0;
		Object strVal11=null;
		String Index = null;
		Vector<String> V3 = null;
		int firstVal=0;		
		if(m_toIndxData.getCellEditor()!=null)
		{
			m_toIndxData.getCellEditor().stopCellEditing();
		}
		
		Query="Create ";
			String str2 = m_indxName.getText();
			int countT=0;
			
			boolean TabCheck = storedPage.IsButtonChecked("IDC_INDX_UNIQUE");
						
			if(TabCheck)
			{
				Query=Query+" unique ";
			}
			if(!str2.equals(""))
			{ 
				Query=Query+" index "+nodeNames[0]+"."+nodeNames[1]+"."+str2+" on ";
			}
			else
			{
				CPfcWinApp.AfxMessageBox("Enter the Index Name");
			}
			
			String str1 = m_createIndexName;
			StringTokenizer st = new StringTokenizer(str1,".");
			while(st.hasMoreTokens())
			{
				countT = countT + 1;
				if(countT == 1)
				{
					String catname = st.nextToken();
					Query = Query+catname;
				}
				else if(countT == 2){
					String schemaName = st.nextToken();
					Query = Query+"."+schemaName;
					str1 = st.nextToken();
				}
				if(countT == 3){
					break;
				}
			}
			Query = Query+".\""+str1+"\""+" (";
			
			str3 = Query ;
			boolean  bError =false;
			V3 = new Vector<String>();
			for(int row=0;row<m_toIndxData.getRowCount();row++)
			{
				if(m_toIndxData.getValueAt(row, 0).toString().equalsIgnoreCase("true"))
				{
					String idx1= (String) m_toIndxData.getValueAt(row, 1);
					idx1 = idx1.trim();
					if(idx1.length()>0)
					{
						V3.add(Integer.toString(row));
					}
					else 
						if(str1 !=null)
					{
						int iRow=row+1;
						bError =true;
						CPfcWinApp.AfxMessageBox("enter the key order for the column "+m_toIndxData.getValueAt(row, 2).toString());
						
					}
					if(bError)
			{
				return null;
			}	
				}
			}
			
			int iVectSize = V3.size();
			// Uses the same smallest-order-first selection as CompleteQuery; each pass appends one
			// column and removes that row's entry from V3.
			while(startCnt <= iVectSize-1)
			{
			startCnt++;		
			strVal =(String) V3.elementAt(0);
			vSize =Integer.parseInt(strVal);
			strVal11=m_toIndxData.GetValueAt(vSize,1).toString().trim();
			firstVal=Integer.parseInt((String)strVal11);
			
			// find the row with the smallest key order
			if(V3.size()>1)
			{
				for(int i1=1;i1<V3.size();i1++)
				{
					strCntLoop=(String)V3.elementAt(i1);
					int candidate=Integer.parseInt(strCntLoop);
					strVal11=m_toIndxData.GetValueAt(candidate,1).toString().trim();
					int number = Integer.parseInt((String)strVal11);
					if(firstVal > number)
					{
						firstVal=number;
						vSize=Integer.parseInt(strCntLoop);
						strVal=strCntLoop;
					}	
				}
			}
			
			Index=(String) m_toIndxData.GetValueAt(vSize,2).toString();
			
			str3 = str3+Index;
			
			str3 = str3+" "+m_toIndxData.GetValueAt(vSize,4).toString();
			V3.remove(strVal);
		    
			if(startCnt < iVectSize )
			{
					str3=str3+",";
			}
			else
			{
				str3=str3+")";
			}
			}
		
		m_indxQuery.setText(null);
		return str3;
	}
	/**
	 * Drops this window's references to the connection and the name before the superclass releases
	 * its own.
	 */
	public void ReleaseObject()
    {
    	m_dbConnection = null;
    	m_strCreateIndexName = null;
    	m_straCreateIndexNameSplit = null;
        super.ReleaseObject();
    }
	protected void finalize()throws Throwable
    {
        super.finalize();
    }
	/**
	 * Filled by InitializeActions, which maps action names to actions.
	 */
	protected Hashtable m_dbActionMapList;
	/**
	 * The property page that holds every control; the constructor sets it, and both query builders
	 * read the unique checkbox through it.
	 */
	public CPfcPropertyPage storedPage = null;
	protected String m_strCreateIndexName = "";
	protected String[] m_straCreateIndexNameSplit = null;
	/**
	 * Read by GetMaxSize, OnFocus and GetCreateIndexComponent; while it is null, they use the
	 * superclass size, do nothing, or return null.
	 */
	protected JComponent m_CreateIndexComp = null;
	/**
	 * The editor of the key order column; its text field carries the IndexOrderFocusListener.
	 */
	protected TableCellEditor m_tabCell = null;
	
}
