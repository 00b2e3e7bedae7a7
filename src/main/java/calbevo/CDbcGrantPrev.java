/*
 * Builds a grant dialog listing tables, views, procedures and, for a user, roles, each with
 * privilege checkboxes showing what the selected user or role now holds, and turns the boxes the
 * operator changes into GRANT and REVOKE statements. The dialog ID IDD_GRANT_USER selects the user
 * view with its role column; any other ID uses the role view. The constructor runs the catalog
 * queries, whose results come back through GetGrantQueries, reads JDBC metadata, fills the view in
 * CreateViewComponent and takes two identical row snapshots. Checkbox listeners write each toggle
 * into the second snapshot only; on OK the snapshots are compared and the resulting statements are
 * executed before the dialog closes.
 */
package calbevo;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.Action;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableCellEditor;

public class CDbcGrantPrev extends CPfcDialog
{	
	
	/* Resource control names */
	public final static String IDC_GRANT_OK = "IDC_GRANT_OK";
	public final static String IDC_GRANT_CANCEL = "IDC_GRANT_CANCEL";
	public final static String IDC_GRANT_INFO = "IDC_GRANT_INFO";
	public final static String IDC_GRANT_OBJECTS = "IDC_GRANT_OBJECTS";
	public final static String IDC_GRANTROLE_OBJECTS = "IDC_GRANTROLE_OBJECTS";
	
	/**
	 * Returns the name of catalog 1; GetGrantQueries stores it in dbDefaultUsr, and
	 * CreateViewComponent hides tables in that catalog's _SYSTEM schema.
	 */
	public final static String defaultUser = "select Name from sys_catalogs where id = 1";
	
	/**
	 * Every role row of sys_users; CreateViewComponent takes the role name from column 2 of this
	 * select *.
	 */
	public final static  String roleList = "select * from sys_users where TYPE = 'ROLE'";
	/**
	 * Split around the user name: roleListPrev + name + roleListPrev1 yields the names of roles
	 * mapped to that user through sys_urole.
	 */
	public final static  String roleListPrev ="SELECT  name FROM sys_users a where a.id in (select r_id from sys_urole where u_id = " + 
	        "(select id from  _SYSTEM.SYS_USERS WHERE name = '";
	public final static String roleListPrev1 ="')) ";     
	
	/**
	 * One row per procedure privilege: grantee name in column 1, procedure catalog, schema and
	 * name in columns 2 to 4, privilege value in column 5, grantee id in column 6.
	 */
	public final static  String procListPrev = "select  a.name , b.procedure_catalog,b.procedure_schema,b.procedure_name,c.priv,c.ur_id "+
	                                            " from sys_users a,"+
	                                            "sys_procedures b, sys_relauth c "+
	                                            "where b.id = c.rel_id " + 
	                                             " and c.ur_id = a.id";
	                                            
	  /**
	   * Only the view matching m_dlgID is filled and read; the other is looked up but unused.
	   */
	  public CPfcListView m_dataObjects = null;
	  public CPfcListView m_dataObjects_role = null;
	  public JLabel m_label = null;
	  public String m_dlgID =null;
	  public CDbcConnection m_dbConnection =null;
	  
	  /**
	   * Kept open between GetTableListData, GetGrantQueries and CreateViewComponent, which rewinds
	   * each with beforeFirst; on a forward-only result set that call throws SQLException.
	   */
	  public DatabaseMetaData dbmd = null; 
	  public ResultSet dbTableresult = null;
	  public ResultSet dbProcresult =null;
	  public ResultSet dbTableList = null;
	  public ResultSet dbroleList = null;
	  public ResultSet dbProcListPrev = null;
	  /**
	   * Role names already mapped to the user, filled from result id 25; a role row starts checked
	   * only on an exact, case-sensitive match here.
	   */
	  public Vector  RoleListPreVect  = new Vector();
	  /**
	   * Per-row ColumnValue snapshots: initData keeps the loaded values, finalData receives every
	   * toggle, and the two are diffed on OK.
	   */
	  public Vector  initData = new Vector();
	  public Vector  finalData = new Vector();
	  /**
	   * Statements rebuilt from scratch by each CompareForChangedValues call.
	   */
	  public Vector  GrantQueries = new Vector();
	  /**
	   * Column count of the active view; it sizes every row array and every ColumnValue, so it
	   * must be set before CreateViewComponent and CreateDataCopy run.
	   */
	  int tableColumns =0;
	  /**
	   * Tokens of the node string: [0] is shown in the label, [1] is the grantee matched against
	   * privilege rows and named in every statement.
	   */
	  String[] nodeValue = null;
	  String dbDefaultUsr = null;
	
	   /* Table - Columns Index Id's */
	  public final static int ID_OBJECT_NAME =0;
	  public final static int ID_OBJECT_TYPE =1;
	  public final static int ID_SELECT      =2;
	  public final static int ID_INSERT       =3;
	  public final static int ID_UPDATE      =4;
	  public final static int ID_DELETE      =5;
	  public final static int ID_EXECUTE     =6;
	  public final static int ID_ROLE        =7;
	  
  
  // constructor
  public CDbcGrantPrev(Action[] pActionList, CDbcConnection pConnection, String pNode,String dlgID)
  {
    // m_actionList is initialised once this super call returns, so the next line installs this
    // dialog's own OK and Cancel actions.
    super(dlgID, CPfcWinApp.AfxGetResource(), CPfcWinApp.AfxGetApp(),pActionList);
    SetActionList(m_actionList, false);
    
    m_dlgID = dlgID;
    // Must come first: every later step issues queries through m_dbConnection.
    SetDBConnection(pConnection);
    // Loads the default catalog, the procedure privileges and, for a user, all roles before the
    // view is built.
    GetProcedureList();
   
    GetTableListData();
    
    
    // nodeValue[1] must exist: the label, GetUserMappedRoles and every statement read it.
    nodeValue = CPfcWinApp.AfxGetResource().Tokenize(pNode);
    m_label = (JLabel) GetControl(IDC_GRANT_INFO);
    String infoData = m_label.getText() + " " + nodeValue[0] + "  :  " + nodeValue[1];
    m_label.setText(infoData);
    
    m_dataObjects = (CPfcListView)GetControl(IDC_GRANT_OBJECTS);
    m_dataObjects_role = (CPfcListView)GetControl(IDC_GRANTROLE_OBJECTS);
    
    
     // The user dialog also loads the roles already mapped to the user so role rows can start
     // checked; the column count comes from whichever view this dialog uses.
     if(m_dlgID.equalsIgnoreCase("IDD_GRANT_USER"))
    {
    	GetUserMappedRoles(nodeValue);
    	tableColumns =  m_dataObjects.getColumnCount();
    }
     else
    	 tableColumns =  m_dataObjects_role.getColumnCount();
   
    // Rows must be in the model before the snapshots and listeners, since both walk the model's
    // rows.
    CreateViewComponent();
   
    // Two separate copies: finalData is edited by the listeners while initData keeps the loaded
    // values for comparison.
    initData = CreateDataCopy();
    finalData = CreateDataCopy();
   
    AddCellListeners();
  }
  
  /**
   * Prints, for each row and column, the loaded and the current value side by side on standard
   * output; both vectors must have the same length.
   */
  public void DisplayVectorData()
  {
	  ColumnValue initVectorObj=null;
 	 ColumnValue finalVectorObj =null;
      for(int i =0;i<initData.size();i++)
      {
    	initVectorObj = (ColumnValue)initData.get(i);
    	finalVectorObj = (ColumnValue)finalData.get(i);
    	 for(int j =0;j<initVectorObj.GetObjSize();j++)
    	 {
    		 System.out.println(initVectorObj.GetValue(j) + "...." + finalVectorObj.GetValue(j));
    		 
    	} 
      }
  }
  
  /* Add ItemListener's to Edibale cell Editor's */
  
 public void AddCellListeners()
{
	Component editor = null;
	TableCellEditor cellEditor = null;
	
    // Walks every cell of the active view and attaches a CellItemChangeListener to each editor
    // component that is a JCheckBox; cells without an editor are skipped.
    if(m_dlgID.equalsIgnoreCase("IDD_GRANT_USER"))
    {
	    for(int row = 0; row < m_dataObjects.getRowCount();row++)
	    {
	       for(int col = 0; col < m_dataObjects.getColumnCount();col++)
		    {
	    	    cellEditor = m_dataObjects.getCellEditor(row,col);
	    	    if(cellEditor != null)
	    	    {
	    	    	editor = cellEditor.getTableCellEditorComponent(m_dataObjects,null,false, row ,col);
	    	    	if(editor instanceof JCheckBox)
	    	    	{
	    	    		((JCheckBox)editor).addItemListener(new CellItemChangeListener() );
	    	    	}
	    	    }
	     	}
	    }
	 }
 else
 {
	 for(int row = 0; row < m_dataObjects_role.getRowCount();row++)
	    {
	       for(int col = 0; col < m_dataObjects_role.getColumnCount();col++)
		    {
	    	    cellEditor = m_dataObjects_role.getCellEditor(row,col);
	    	    if(cellEditor != null)
	    	    {
	    	    	editor = cellEditor.getTableCellEditorComponent(m_dataObjects_role,null,false, row ,col);
	    	    	if(editor instanceof JCheckBox)
	    	    	{
	    	    		((JCheckBox)editor).addItemListener(new CellItemChangeListener() );
	    	    	}
	    	    }
	     	}
	    }
 }
 }
 
 /**
  * Turns a checkbox toggle into a "true" or "false" string stored in finalData at the cell being
  * edited.
  */
 class CellItemChangeListener implements ItemListener
 {
	 int currow =-1;
	 int curCol =-1;
	 public void itemStateChanged(ItemEvent e)
	 {
		 if(m_dlgID.equalsIgnoreCase("IDD_GRANT_USER"))
		 {
		    // The editing row and column identify the toggled cell; when either is -1 no cell is
		    // being edited and the event is ignored.
		    currow =   m_dataObjects.getEditingRow();
		    curCol =  m_dataObjects.getEditingColumn();
		 }
		 else
		 {
			 currow =   m_dataObjects_role.getEditingRow();
			 curCol =  m_dataObjects_role.getEditingColumn();
		 }
		if((currow != -1)&&(curCol !=-1))
		{
			String state =null;
			if(e.getStateChange() == ItemEvent.SELECTED)
			  state = "true";
			else
			  state = "false";
			
        // Both branches call the same update because finalData is built from whichever view is
        // active.
        if(m_dlgID.equalsIgnoreCase("IDD_GRANT_USER"))
		  UpdateVectorWithColumnInfo( currow ,curCol, state);
        else
		  UpdateVectorWithColumnInfo( currow ,curCol, state);
		}
	 }
		
}
 /**
  * Copies each model cell of the active view into a ColumnValue as a string, one per row in model
  * order; null cells stay null.
  */
 public Vector CreateDataCopy()
 {
	    Vector vecData = new Vector();
	    
	    if(m_dlgID.equalsIgnoreCase("IDD_GRANT_USER"))
	    {
		    for(int row = 0; row < m_dataObjects.getRowCount();row++)
		    {
		       ColumnValue rowData =new ColumnValue();
		       
			    for(int col = 0;col< m_dataObjects.getColumnCount();col++)
			    {
			    	Object colData = m_dataObjects.GetValueAt(row, col);
			    	if(colData!=null)
				     rowData.SetValue(col,colData.toString());
			     }
			    vecData.add(rowData);
		    }
	    }
	    else
	    {
	    	 for(int row = 0; row < m_dataObjects_role.getRowCount();row++)
	 	    {
	    		ColumnValue rowData =new ColumnValue();
	 	     for(int col = 0;col< m_dataObjects_role.getColumnCount();col++)
	 	    	{
	 	    		Object colData = m_dataObjects_role.GetValueAt(row, col);
	 	    		if(colData!=null)
	 	    			rowData.SetValue(col,colData.toString());
	 	     }
	 	     vecData.add(rowData);
	 	     } 
	    }
	    return vecData;
 }
   public void SetDBConnection(CDbcConnection pConn)
   {
     m_dbConnection = pConn;
     // The dialog is registered with the connection only when one is given.
     if(m_dbConnection != null )
    	 m_dbConnection.SetGrantPrevileges(this);
    
   }
  
   
   public void GetUserMappedRoles(String[] nodeData)
   {
  	 // Quotes in the user name are doubled so the literal stays intact
  	 String tabledispBuff = roleListPrev  + nodeData[1].toUpperCase().replace("'", "''") + roleListPrev1;
     m_dbConnection.ExecuteQueryStatement(tabledispBuff,25);
   }
  
   
   public void GetProcedureList()
   {
	   m_dbConnection.ExecuteQueryStatement(defaultUser,33); // at once: CreateViewComponent reads the results
	   m_dbConnection.ExecuteQueryStatement(procListPrev,27);
	   // Role list only for the user dialog; the role view has no role column.
	   if(m_dlgID.equalsIgnoreCase("IDD_GRANT_USER"))
	    m_dbConnection.ExecuteQueryStatement(roleList,26);
   }
   
   /**
    * Takes query results by id: 33 and 25 are read out at once into dbDefaultUsr and
    * RoleListPreVect, while 26 and 27 are kept as result sets for CreateViewComponent to rewind
    * and scan; other ids are ignored and SQL errors are swallowed.
    */
   public void GetGrantQueries( int Id, ResultSet rsData )
   {
	 switch(Id)
	 {
	 /* Default catalog name */
	 case 33:
		 try
		 {
		   rsData.beforeFirst();
		      
		 while(rsData.next())
	      {
	        // If the query returns several rows, the last one wins.
	        dbDefaultUsr = rsData.getString(1);
	      }    
		 }catch(SQLException  e){}
         break; 
         
	 /* Roles mapped to the user */
	 case 25 :
		 try
		 {
			 rsData.beforeFirst();
		      
			 while(rsData.next())
		      {
		        RoleListPreVect.add(rsData.getString(1));
		        
		      }    
			 
		 }catch(SQLException  e){}
	 break;
	 
	 /* Get All the roles defined */
	 case 26:
		 		 dbroleList = rsData;
	             break;
	             
        /* Execute privileges */
	 case 27:
		         dbProcListPrev = rsData;
		         break;
	 }
   }
   /**
    * Asks JDBC metadata for all tables and views and all procedures across every catalog and
    * schema; a missing connection raises NullPointerException, which is caught and leaves both
    * result sets null.
    */
   public void GetTableListData()
   {
	 try
	 {
	   String types[] = {"VIEW","TABLE"}; 
	   dbmd = m_dbConnection.GetDBConnection().getMetaData();
	   
	   if(dbmd != null)
	   {
	     // Retrieve an entire list of tables and views for this database...
	      dbTableresult = dbmd.getTables(null,null,"%",types);
	      
         // Retrieve an entire list of procedures
	      dbProcresult = dbmd.getProcedures( null, null,"%");
	    }
	  }catch(SQLException e)
	  {
		
	  }
	  catch(NullPointerException e)
	  {
		 
	  }
   }
   
   /**
    * Builds the cell key for the view's component table; (3, 2) gives "3###2", the SELECT box of
    * row 3.
    */
   public String ConcatenatedString(int itemNum, int subItemNum)
   {
	   StringBuffer strBuff = new StringBuffer(Integer.toString(itemNum));
	   strBuff.append("###");
	   strBuff.append(Integer.toString(subItemNum));
	   return strBuff.toString();
   }
   public void CreateViewComponent()
  { 
	  DefaultTableModel tabModel_r =null;
	  DefaultTableModel tabModel_t =null;
	  
	  // Returns early only when both metadata lists are missing.
	  if(dbTableresult == null && dbProcresult == null)
		  return;
		
	  String tableDBName =null;
	  // index is the model row of the last added row: it starts at -1 and is bumped only for rows
	  // actually added, so skipped system tables leave no gap; rows go tables, then procedures,
	  // then roles.
	  int index =-1;
	  try
	  {
		    dbTableresult.beforeFirst();
		    
		   /* table list */
		    if(m_dlgID.equalsIgnoreCase("IDD_GRANT_USER"))
		    	tabModel_r = (DefaultTableModel)m_dataObjects.getModel();
		    else
		      tabModel_t = (DefaultTableModel)m_dataObjects_role.getModel();
		   
		    while(dbTableresult.next())
		    {
		    	// Table rows start with the four privilege columns "false"; columns that do not
		    	// apply to a table stay empty.
		    	String [] rowData = new String[tableColumns];
		    	
		    	if(m_dlgID.equalsIgnoreCase("IDD_GRANT_USER"))
		    	{
		    	 rowData[ID_OBJECT_NAME] =  "";
		    	 rowData[ID_OBJECT_TYPE] =  "";
		    	 rowData[ID_SELECT] =  "false";
		    	 rowData[ID_INSERT] =  "false";
		    	 rowData[ID_UPDATE] =  "false";
		    	 rowData[ID_DELETE] =  "false";
		    	 rowData[ID_EXECUTE] =  "";
		    	 rowData[ID_ROLE] =  "";
		    	}
		    else
		    	{
		    	 rowData[ID_OBJECT_NAME] =  "";
		    	 rowData[ID_OBJECT_TYPE] =  "";
		    	 rowData[ID_SELECT] =  "false";
		    	 rowData[ID_INSERT] =  "false";
		    	 rowData[ID_UPDATE] =  "false";
		    	 rowData[ID_DELETE] =  "false";
		    	 rowData[ID_EXECUTE] =  "";
		    	}
		    	
		    	 m_dbConnection.IsThreadAlive(true);
		    	
		    	// Hides objects in the _SYSTEM schema of the default catalog; such rows do not
		    	// advance index.
		    	if((dbTableresult.getString(1).equalsIgnoreCase(dbDefaultUsr))
		    		&&(dbTableresult.getString(2).equalsIgnoreCase("_SYSTEM")))
		    	{
		    		continue;
		    	}
		    	index++;
		    	String catalogName = dbTableresult.getString(1);
		    	String schemaName = dbTableresult.getString(2);
		    	String  tablename = dbTableresult.getString(3);
		    	tableDBName = catalogName + "." + schemaName + "." + tablename ;
		    	rowData[ID_OBJECT_NAME] = tableDBName;
		    	rowData[ID_OBJECT_TYPE] = dbTableresult.getString(4);
		    	
		       // JDBC getTablePrivileges rows carry catalog, schema and table in columns 1 to 3,
		       // grantee in 5 and privilege name in 6; only rows for this object and the grantee
		       // nodeValue[1] count, compared case-insensitively.
		       dbTableList = dbmd.getTablePrivileges(catalogName,schemaName,tablename);
		       
		   	   if(dbTableList != null)		
		   	   {
		   		dbTableList.beforeFirst();
		   		while(dbTableList.next())
		   		{
		   		  String catalogRows = dbTableList.getString(1) + "." + dbTableList.getString(2) + "." + dbTableList.getString(3);
		   		   if((tableDBName.equalsIgnoreCase(catalogRows)) && (dbTableList.getString(5).equalsIgnoreCase(nodeValue[1]))){
		   			 // Each privilege row sets one flag, so a table with SELECT and DELETE granted
		   			 // yields two rows and two "true" columns.
		   			 if(dbTableList.getString(6).equalsIgnoreCase("select"))
		   				rowData[ID_SELECT] =  "true";
		   			 if(dbTableList.getString(6).equalsIgnoreCase("Insert"))
			   				rowData[ID_INSERT] =  "true";
		   			 if(dbTableList.getString(6).equalsIgnoreCase("Update"))
			   				rowData[ID_UPDATE] =  "true";
		   			 if(dbTableList.getString(6).equalsIgnoreCase("Delete"))
			   				rowData[ID_DELETE] =  "true";
		   		   }
		   		}	
		   	   }  	
		    	
		    	if(m_dlgID.equalsIgnoreCase("IDD_GRANT_USER"))
		    	{
		    		tabModel_r.addRow(m_dataObjects.ConvertToVector(rowData));
		    		// Each privilege cell gets its own checkbox, keyed by model row and column and
		    		// labelled with the cell's true/false text.
		    		m_dataObjects.AddCellBasedCompToHashTable(ConcatenatedString( index, ID_SELECT),new JCheckBox((String)rowData[ID_SELECT]));
		    		m_dataObjects.AddCellBasedCompToHashTable(ConcatenatedString( index, ID_INSERT),new JCheckBox((String)rowData[ID_INSERT]));
		    		m_dataObjects.AddCellBasedCompToHashTable(ConcatenatedString( index, ID_UPDATE),new JCheckBox((String)rowData[ID_UPDATE]));
		    		m_dataObjects.AddCellBasedCompToHashTable(ConcatenatedString( index, ID_DELETE),new JCheckBox((String)rowData[ID_DELETE]));
		    	}
		    else
		    {
		    	     tabModel_t.addRow(m_dataObjects_role.ConvertToVector(rowData));
		    	     m_dataObjects_role.AddCellBasedCompToHashTable(ConcatenatedString( index, ID_SELECT),new JCheckBox((String)rowData[ID_SELECT]));
		    	     m_dataObjects_role.AddCellBasedCompToHashTable(ConcatenatedString( index, ID_INSERT),new JCheckBox((String)rowData[ID_INSERT]));
		    	     m_dataObjects_role.AddCellBasedCompToHashTable(ConcatenatedString( index, ID_UPDATE),new JCheckBox((String)rowData[ID_UPDATE]));
		    	     m_dataObjects_role.AddCellBasedCompToHashTable(ConcatenatedString( index, ID_DELETE),new JCheckBox((String)rowData[ID_DELETE]));
		    		
		    }
		    }
		    
		    /* Procedure Lists */
		    dbProcresult.beforeFirst();
		    while(dbProcresult.next())
       		{
		    	// Procedure rows use only the execute column; the table privilege columns stay
		    	// empty.
		    	String [] rowData = new String[tableColumns];
		    	
		    	if(m_dlgID.equalsIgnoreCase("IDD_GRANT_USER"))
		    	{
		    	 rowData[ID_OBJECT_NAME] =  "";
		    	 rowData[ID_OBJECT_TYPE] =  "";
		    	 rowData[ID_SELECT] =  "";
		    	 rowData[ID_INSERT] =  "";
		    	 rowData[ID_UPDATE] =  "";
		    	 rowData[ID_DELETE] =  "";
		    	 rowData[ID_EXECUTE] =  "false";
		    	 rowData[ID_ROLE] =  "";
		    	}
		    else
		    	{
		    	 rowData[ID_OBJECT_NAME] =  "";
		    	 rowData[ID_OBJECT_TYPE] =  "";
		    	 rowData[ID_SELECT] =  "";
		    	 rowData[ID_INSERT] =  "";
		    	 rowData[ID_UPDATE] =  "";
		    	 rowData[ID_DELETE] =  "";
		    	 rowData[ID_EXECUTE] =  "false";
		    	}
		    	
		    	 m_dbConnection.IsThreadAlive(true);
		    	
		    	String procdispBuff =  dbProcresult.getString(1)+ "." + dbProcresult.getString(2) + "." + dbProcresult.getString(3); 
		        rowData[ID_OBJECT_NAME] = procdispBuff;
		        rowData[ID_OBJECT_TYPE] = "PROCEDURE";
		       
		        // The privilege list is rewound and rescanned for every procedure, so cost grows
		        // with procedures times privilege rows.
		        dbProcListPrev.beforeFirst();
		       
		        while(dbProcListPrev.next())
				 {
					
				  String name = dbProcListPrev.getString(2) +"."+ dbProcListPrev.getString(3) +"."+ dbProcListPrev.getString(4);
			      if(procdispBuff.equalsIgnoreCase(name))
			       {		    
			    	   // The scan stops at the first row for this procedure and grantee, whether
			    	   // or not that row's value checks the box.
			    	   if(dbProcListPrev.getString(1).equalsIgnoreCase(nodeValue[1])) {
			    		   String execBuff = dbProcListPrev.getString(5);		    		   
		    		   // privilege value 64 or 127 means execute is granted
		    		   if((Integer.parseInt(execBuff) == 64) || (Integer.parseInt(execBuff) == 127)) {
		    			   
		    			   rowData[ID_EXECUTE] = "true";
		    		   }
			    		   
			    		   break;
			    	   }
			       }
				 }
		        
		       
		       // Bumped after the scan but before addRow, so index still equals the new row's
		       // model position.
		       index++;
		      		    	
		    	if(m_dlgID.equalsIgnoreCase("IDD_GRANT_USER"))
		    	{
		    		tabModel_r.addRow(m_dataObjects.ConvertToVector(rowData));
		    		m_dataObjects.AddCellBasedCompToHashTable(ConcatenatedString( index, ID_EXECUTE),new JCheckBox((String)rowData[ID_EXECUTE]));
		    	}
		    	else
		    	{
		    	     tabModel_t.addRow(m_dataObjects_role.ConvertToVector(rowData));
		    	     m_dataObjects_role.AddCellBasedCompToHashTable(ConcatenatedString( index, ID_EXECUTE),new JCheckBox((String)rowData[ID_EXECUTE]));
		    	}
      		 	    		
       		}
	   // Role rows exist only in the user dialog and use the ID_ROLE column.
	   if(m_dlgID.equalsIgnoreCase("IDD_GRANT_USER")){
		dbroleList.beforeFirst();
	    while(dbroleList.next())
	    {
	    	String [] rowData = new String[tableColumns];
	    	index++;
	    	rowData[ID_OBJECT_NAME] =  "";
	    	rowData[ID_OBJECT_TYPE] =  "";
	    	rowData[ID_SELECT] =  "";
	    	rowData[ID_INSERT] =  "";
	    	rowData[ID_UPDATE] =  "";
	    	rowData[ID_DELETE] =  "";
	    	rowData[ID_EXECUTE] =  "";
	    	rowData[ID_ROLE] =  "false";
	    	
	    	
	    	 m_dbConnection.IsThreadAlive(true);
	    	
	    	// Column 2 of the select * on sys_users is taken as the role name.
	    	rowData[ID_OBJECT_NAME] =   dbroleList.getString(2);
	    	
	    	rowData[ID_OBJECT_TYPE] =   "ROLE";
	    	if(RoleListPreVect.contains(dbroleList.getString(2)))
	    	{
	    		rowData[ID_ROLE] =   "true";
	    	}
	    	else
	    		rowData[ID_ROLE] =   "false";
	    	
	    		tabModel_r.addRow(m_dataObjects.ConvertToVector(rowData));
	          m_dataObjects.AddCellBasedCompToHashTable(ConcatenatedString( index, ID_ROLE),new JCheckBox((String)rowData[ID_ROLE]));
	    	
	    }
		}
	  }catch(SQLException e)
	  {
		  e.printStackTrace();
		  CPfcWinApp.Trace("Exception :-))) FillTable()", 1);
	  }
	  
	  if(m_dlgID.equals("IDD_GRANT_USER"))
	  {
	    	m_dataObjects.FlushBufferedRows();
		    m_dataObjects.RecalcColumnsWidth();
	  }
      else
      {
    	    m_dataObjects_role.FlushBufferedRows();
    	    m_dataObjects_role.RecalcColumnsWidth();
      }
  }

   /**
    * Compares each row's loaded and current values, skipping columns 0 and 1 (name and type);
    * every other differing cell yields one statement, a GRANT when the new value is "true" and a
    * REVOKE otherwise.
    */
   public void CompareForChangedValues()
   {
	   GrantQueries.clear();
	   
	   ColumnValue initVectorObj=null;
	   ColumnValue finalVectorObj =null;
	   int colCount =0;
	   
	   for(int row=0;row< initData.size();row++)
	   {
		   initVectorObj = (ColumnValue)initData.get(row);
		   finalVectorObj = (ColumnValue)finalData.get(row);
		   colCount = initVectorObj.GetObjSize();
		
		   for(int col=0;col< colCount ;col++)
		   {
			   if(col > 1 && !initVectorObj.GetValue(col).equals(finalVectorObj.GetValue(col)))
			   {  
				   String query=null;
				  if(finalVectorObj.GetValue(col).equals("true"))
					query = BuildQuery(col,true,initVectorObj);
				  else
					query = BuildQuery(col,false,initVectorObj);
				  
				  GrantQueries.add(query);
			   }
		   }
	   }
   }
   
   /**
    * Example: ID_INSERT, state true, object CAT.S.T1 and grantee U1 give "Grant Insert on CAT.S.T1
    * to U1"; ID_ROLE with role R1 and state false gives "Revoke R1 from U1", with no operation
    * word.
    */
   public String BuildQuery(int index, boolean state, ColumnValue currRowData)
   {
    StringBuffer strBuff = null;
    String operation = null;
    
    switch(index)
    {
	   case ID_SELECT:
		   operation ="Select";
		   break;
	
	   case ID_INSERT:
		   operation = "Insert";
		   break;
		
	  case  ID_UPDATE :
		   operation = "update";
		   break;
	  
	 case ID_DELETE:
		 operation = "delete";
		  break; 
		  
	case ID_EXECUTE:
		   operation = "execute";
		   break;
    }
    
    if(state == true){
    	if(index != ID_ROLE)
    	strBuff =	new StringBuffer("Grant ");
    	else
    		strBuff =	new StringBuffer("Grant ");
    }
    
    else
    {
    	if(index != ID_ROLE)
        	strBuff =	new StringBuffer("Revoke ");
        	else
        		strBuff =	new StringBuffer("Revoke ");
    }
    
    if(index !=ID_ROLE)
    {
      strBuff.append(operation);
      strBuff.append(" on ");
      strBuff.append(currRowData.GetValue(0));
      strBuff.append(state ? " to " : " from "); 
      strBuff.append(nodeValue[1]);
    }
    else
    {
    	strBuff.append(currRowData.GetValue(0));
    	strBuff.append(state ? " to " : " from "); 
        strBuff.append(nodeValue[1]);
    }

    return strBuff.toString();
   } 	
   /**
    * OK action: diffs the snapshots, runs each statement through ExecuteCommand in list order,
    * then closes the dialog with result 1.
    */
   static class OnGrantAction extends CPfcAction
   {
	   
	   OnGrantAction(CDbcGrantPrev dialog)
	   {
		   super(IDC_GRANT_OK);
		   m_dialog = dialog;
	   }
	   
	   OnGrantAction(CDbcGrantPrev dialog ,String resourceID)
	   {
		   super(resourceID);
		   m_dialog = dialog;
	   }
	   public void actionPerformed(ActionEvent e)
	   {
	     m_dialog.CompareForChangedValues();
	     String query ="";
	     for(int i=0;i<m_dialog.GrantQueries.size();i++)
	     {
	    	 query = (String) m_dialog.GrantQueries.get(i);
	         m_dialog.m_dbConnection.ExecuteCommand(8,query,new Integer(24));
	     } 
	     m_dialog.EndDialog(1);
	   }

	   private final CDbcGrantPrev m_dialog;
   }
   /**
    * Cancel action: closes with result 2 and sends nothing to the database.
    */
   static class OnCancelAction extends CPfcAction
   {
	  OnCancelAction(CDbcGrantPrev dialog)
	  {
		  super(IDC_GRANT_CANCEL);
		  m_dialog = dialog;
	  }
	  OnCancelAction(CDbcGrantPrev dialog ,String resourceID)
	  {
		  super(resourceID);
		  m_dialog = dialog;
	  }

	  public void actionPerformed(ActionEvent e)
	  {
		  m_dialog.EndDialog(2);
	  }

	  private final CDbcGrantPrev m_dialog;
   }

   /**
    * Records a toggle in finalData only; a row beyond its size is ignored. The view's editing row
    * is used directly as the snapshot index.
    */
   public void UpdateVectorWithColumnInfo( int row ,int columnId,String state)
   {
	  ColumnValue colValue =null;
	  
	  if((finalData != null)&&(finalData.size() > row))
	  {
	    colValue = (ColumnValue)finalData.get(row);
	    if(colValue != null)
	     colValue.SetValue( columnId ,state);
	  }
   }
  
   /**
    * One row snapshot whose array is sized from tableColumns when created. SetValue and GetValue
    * map indexes 0 to 7 onto the same slots and ignore others, GetValue then returning null; an
    * index from 0 to 7 at or above tableColumns throws.
    */
   class ColumnValue
   {
	  private String [] colData = new String[tableColumns];
	  public void SetValue(int index,String data)
	  {
		  switch(index)
		  {
		  case 0:
			  colData[ID_OBJECT_NAME] =  data;
			  break;
		  case 1:
			  colData[ID_OBJECT_TYPE] =  data;
			  break;
		  case 2:
			  colData[ID_SELECT] =  data;
			  break;
		  case 3:
			  colData[ID_INSERT] =  data;
			  break;
		  case 4:
			  colData[ID_UPDATE] =  data;
			  break;
		  case 5:
			  colData[ID_DELETE] =  data;
			  break;
		  case 6:
			  colData[ID_EXECUTE] =  data;
			  break;
		  case 7:
			  colData[ID_ROLE] =  data;
			  break;
		  }
	  }
	  public String GetValue(int index)
	  {
		String data =null;  
		  switch(index)
		  {
		  case 0:
			  data = colData[ID_OBJECT_NAME];
			  break;
		  case 1:
			  data =  colData[ID_OBJECT_TYPE];
			  break;
		  case 2:
			  data =  colData[ID_SELECT];
			  break;
		  case 3:
			  data =  colData[ID_INSERT];
			  break;
		  case 4:
			  data =  colData[ID_UPDATE];
			  break;
		  case 5:
			  data =   colData[ID_DELETE];
			  break;
		  case 6:
			  data =  colData[ID_EXECUTE];
			  break;
		  case 7:
			  data =   colData[ID_ROLE];
			  break;
		  }
		  return data;
	  }
	  public int  GetObjSize()
	  {
		return colData.length;  
	  }
   }
   
   /**
    * Each action holds this dialog; the array is ready before the constructor body passes it to
    * SetActionList.
    */
   private Action[] m_actionList = 
     {
       new OnGrantAction(this),
       new OnCancelAction(this)
     };

	protected Hashtable m_hashKeyVecList = null;
	public Hashtable m_checkKeyList = null;
	public Hashtable m_foreignKeyList = null;

	protected String m_columnName = null, m_tableResName = null;
	public String m_checkString = null;

	public Vector m_uniqueKeyList = null;
	public Vector fkColumnList = null;
}
