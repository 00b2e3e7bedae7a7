/*
 * Drives a connection list dialog that shows one row per user connection and lets the user change
 * the priority of a selected connection. The constructor asks the command handler for the user
 * list, and LoadUserList then turns a fixed-width text result into table rows, inserting a blank
 * priority cell at column 3. Priority values arrive separately. SetConnectionPrio buffers them in
 * vConPrio until one has arrived for each listed connection, while SetSelectedConnectionPrio
 * writes to the selected row only. The set action opens a modal CDbcScpChange dialog for the
 * selected row's user id and priority.
 */
package calbevo;

import java.awt.event.ActionEvent;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.table.JTableHeader;

public class CDbcTskMngrCtrls extends CDbcDialog {

	// Control Id's
	public static final String IDD_TMP_TASKPROP 	= "IDD_SF_CONNECTPROP";
	public static final String IDD_TMP_SCPL 		= "IDD_TMP_SCPL";

	public static final String IDD_TMP_SCPTXT 		= "IDD_TMP_SCPTXT";
	public static final String IDD_TMP_SCPSET 		= "IDD_TMP_SCPSET";
	public static final String IDD_TMP_SCPCANCEL	= "IDD_TMP_SCPCANCEL";
	
	public CDbcTskMngrCtrls(Action [] mainConsole,String dlgName, CDbcAdminCommandHandler adminCmdHandler){

		super(dlgName, mainConsole);
		m_adminCmdHandler = adminCmdHandler;
		// m_actionList is already built here, because field initializers run after the super call
		// and before this body. The super constructor received only the caller's actions.
		SetActionList(m_actionList, false);
		m_adminCmdHandler.GetUserList();
		listView = (CPfcListView)GetControl("IDD_TMP_USERLISTVIEW");
		JTableHeader header = listView.getTableHeader();
		// Reordering is disabled because JTable getValueAt and setValueAt take view column
		// indices, and this class reads and writes columns 1 and 3 by fixed position.
		header.setReorderingAllowed(false);

	}

	public void LoadUserList(ResultSet m_rsQueryResult, boolean bRefresh){
		
		listView = (CPfcListView)GetControl("IDD_TMP_USERLISTVIEW");
		if(!bRefresh)
			listView.ResetTable();
		
		try {

			ResultSetMetaData metaData = m_rsQueryResult.getMetaData();

			int columnCount = metaData.getColumnCount();

			CPfcWinApp.Trace("Number of Columns = " + columnCount, 10);

			// Every row's text is taken from column 2, so fewer than two columns ends loading
			// early.
			if(columnCount < 2) {

				CPfcWinApp.Trace("\tInvalid column data fetch. Expect 2 columns. !!!!",
																			10);
			  return;
			}

			// Jumping to the last row to count rows needs a scrollable result set. RowCount
			// includes the first row, which holds the column titles, so it is one more than the
			// number of connections.
			m_rsQueryResult.last();
			RowCount = m_rsQueryResult.getRow();
			m_rsQueryResult.beforeFirst();

			m_rsQueryResult.next();//bypass user name 
			//get the priority from 2nd column
			String strTitle = m_rsQueryResult.getString(2);
			
			Vector vIndex = new Vector();
			
			String strTitleList[] = null;
			// Each title token's first offset in the title line is recorded, and every later row
			// is cut at those same character offsets, so the text is treated as fixed-width
			// columns.
			if(strTitle != null && (strTitleList = CPfcWinApp.AfxGetResource().Tokenize(strTitle, ":", true)) != null){
				
				if(strTitleList.length > 0)
				{ 
					// At least three tokens are needed, since indexes 0 to 2 are copied without a
					// length check.
					AddPrioToArray(strTitleList);      //To add the column add on.
					
				}	
				
				for(int i = 0 ;i < strTitleList.length ;i++)
				{
					int pos = strTitle.indexOf(strTitleList[i]);
					
					vIndex.add(new Integer(pos));
				}
			}
			
																								
			// On a refresh the table was not reset, so its columns are not added again.
			if(!bRefresh){
						
			  listView.AddColumn(m_strTitleList);
			  listView.RecalcColumnsWidth();
			}
				
		  while(m_rsQueryResult.next()){


			  String strPriority = m_rsQueryResult.getString(2);
			  String [] prioList = new String[vIndex.size()];
			  
			  for(int i = 0 ;i < vIndex.size();i++)
			  {
			  	String token = null;
				  int nStart =  ((Integer)vIndex.elementAt(i)).intValue(); //if i=0 nStart should = 0
					
				  int nEnd = strPriority.length();
				  // Example: offsets 0, 6 and 14 cut a row into [0,6), [6,14) and [14,end), each
				  // trimmed. A row shorter than an offset makes substring throw.
				  if(i+1 < vIndex.size())
					 nEnd = ((Integer)vIndex.elementAt(i+1)).intValue();         
					
				  token = strPriority.substring(nStart,nEnd);
					token = token.trim();
					prioList[i] = token;
			  }
			  
			  // The second field is parsed as an int and handed to GetConPrio. A non-numeric value
			  // throws NumberFormatException, which this method does not catch.
			  int priority = Integer.parseInt(prioList[1].trim());
			  m_adminCmdHandler.GetConPrio(priority);

			  // Inserts a blank placeholder at column 3 for the priority that SetConnectionPrio
			  // fills in later.
			  AddValPrioToArray(prioList);
			  listView.AddRow(m_strValList);

			}

		}

		catch(SQLException e){

			CPfcWinApp.Trace("Exception: Loading list", 1);

		}
		listView.RecalcColumnsWidth();

	}

  
	static class OnPrioritySetAction extends CPfcAction {

	  private final CDbcTskMngrCtrls owner;
	  OnPrioritySetAction(CDbcTskMngrCtrls owner) {super(IDD_TMP_SCPSET); this.owner = owner;}
	  OnPrioritySetAction(CDbcTskMngrCtrls owner, String aCmd) {super(aCmd); this.owner = owner;}
	  
	  
	  public void actionPerformed(ActionEvent evt) {

		// A non-null m_ScpChange means a change dialog is already open, so repeated clicks are
		// ignored. The field is cleared after the modal dialog returns so that the next click
		// works.
		if (owner.m_ScpChange != null)
			return;

		if (owner.GetSelectedRow() != -1) {

		owner.GetSelectedUserId();
		//Construct a dialog box & load with new priority
		owner.m_ScpChange = new CDbcScpChange(owner.m_actionList,IDD_TMP_TASKPROP,owner.m_adminCmdHandler
												,owner.m_SelectedUID, owner.m_SelConPriority);
		owner.m_ScpChange.DoModal();
		owner.m_ScpChange.ReleaseObject();
		owner.m_ScpChange = null;
	  }
	  else {

		int nResponse = CPfcWinApp.AfxMessageBox("Select the User (Connection) from the List",
															1, -1);
		if(nResponse != 0)
		return;
	  }

	 }
	}

	static class OnScpCancelAction extends AbstractAction {

		private final CDbcTskMngrCtrls owner;
		OnScpCancelAction(CDbcTskMngrCtrls owner) {super(IDD_TMP_SCPCANCEL); this.owner = owner;}
		OnScpCancelAction(CDbcTskMngrCtrls owner, String aCmd) {super(aCmd); this.owner = owner;}
	  
		public void actionPerformed(ActionEvent e) {

			owner.EndDialog(2);

		}

	}

	public int GetSelectedRow()	{

			return	listView.getSelectedRow();

	}



	/**
	 * Stores the selected row's column 1 as m_SelectedUID and its column 3 as m_SelConPriority.
	 * OnPrioritySetAction calls it only after confirming that a row is selected.
	 */
	public void GetSelectedUserId(){
		int uid = -1;
		String value = null;
		int nRow = GetSelectedRow();
		if(nRow !=-1){
			value = (String)listView.getValueAt(nRow,1);
			uid = Integer.parseInt(value.trim());
		}
		
		value = null;
		m_SelectedUID = uid;
		m_SelConPriority = (String)listView.getValueAt(nRow,3);
		m_SelConPriority = m_SelConPriority.trim();
	}

	public int GetPriorityColIndex()
	{
		return 3; // the priority follows the first three columns
		
	}
	
	/**
	 * Copies the titles into an array one element longer, with "Priority" at index 3: [a,b,c,d]
	 * becomes [a,b,c,Priority,d].
	 */
	public void AddPrioToArray(String strTitleList[])
	{
		String buffer[] = null;
		
		int nLength = strTitleList.length;
		
		buffer = new String[nLength + 1];
		for(int i = 0;i < nLength + 1 ;i++)
		{
			if(i <= 2)
				buffer[i] = strTitleList[i];
			else if(i == 3)
				buffer[3] = "Priority";
			else if(i > 3)
				buffer[i] = strTitleList[i-1];
			
		}
		
		m_strTitleList =  buffer;	
		buffer = null;
	}
	
	/**
	 * Uses the same layout as AddPrioToArray but for a data row, with two spaces as the priority
	 * placeholder.
	 */
	public void AddValPrioToArray(String strTitleList[])
	{
		String buffer[] = null;
		
		int nLength = strTitleList.length;
		
		buffer = new String[nLength + 1];

		for(int i = 0;i < nLength + 1 ;i++)
		{
			if(i <= 2)
				buffer[i] = strTitleList[i];
			else if(i == 3)
				buffer[i] = "  ";
			else if(i > 3)
				buffer[i] = strTitleList[i-1];
				
			
		}
			
		m_strValList = buffer;
		buffer = null;
	}

	/**
	 * Called once per connection. Each call takes the text after the last space in column 2 of the
	 * first row as the priority, so "x 5" gives "5", and text without a space is taken whole.
	 */
	public void SetConnectionPrio(ResultSet validVal){
		
		try {
			String rscData; 
			
			ResultSetMetaData metaData = validVal.getMetaData();
			int columnCount = metaData.getColumnCount();

			if(columnCount < 2) {

			  return;
			}
			
			int i = 0;
			validVal.next();//bypass the username
			rscData = (String)validVal.getString(2);
			
			int nLastPosition = rscData.lastIndexOf(" ");
			
			String strPrio = rscData.substring(nLastPosition +1);
			
			vConPrio.add(strPrio);
			
		}
		catch(SQLException e){}
		catch(Exception e){}
		
		// Example: with RowCount 4 (a title row plus three connections), nothing is written until
		// the third value arrives. The values then go into column 3 of rows 0 to 2 in arrival
		// order.
		if(vConPrio.size() != RowCount - 1) // wait until every listed connection has its priority
			return;

		for(int i = 0 ;i<vConPrio.size();i++){	
			try{
				// Rows missing from the table are skipped through the caught exception.
				listView.setValueAt((String)vConPrio.elementAt(i), i , 3);
			}
			catch(ArrayIndexOutOfBoundsException e){
			}	


		}
		
	}

	public void SetSelectedConnectionPrio(ResultSet validVal){

		try{
			String rscData; 
			
			ResultSetMetaData metaData = validVal.getMetaData();
			int columnCount = metaData.getColumnCount();

			if(columnCount < 2) {

			  return;
			}
			
			validVal.next();//bypass the username
			rscData = (String)validVal.getString(2);
			
			int nLastPosition = rscData.lastIndexOf(" ");
			
			String strPrio = rscData.substring(nLastPosition +1);
			
				// Writes only to the selected row. With no selection the row index is -1, and the
				// resulting exception is caught and ignored along with any other.
				listView.setValueAt(strPrio, GetSelectedRow(), 3);

		}
		catch(SQLException e){}
		catch(Exception e){}
		
	}
	
  private Action [] m_actionList = {
	 	new OnPrioritySetAction(this),
		new OnScpCancelAction(this)
  };

  protected CDbcScpChange m_ScpChange = null;

  public CDbcAdminCommandHandler m_adminCmdHandler = null;
  
  public CPfcListView listView = null;

  /**
   * Collects priorities across SetConnectionPrio calls in arrival order and is compared against
   * RowCount.
   */
  public Vector vConPrio = new Vector();
  
  public int RowCount = 0;
  
  public String []m_strTitleList = null;
  
  public String [] m_strValList  = null;

  public int m_SelectedUID = -1;
  
  public String m_SelConPriority = null;

}
