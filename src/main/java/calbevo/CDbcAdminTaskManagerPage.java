/*
 * Shows a table of administrative tasks with three columns (task name, suspended marker, priority)
 * and fills it from result sets passed back to its Set… and Refresh… methods. The constructor
 * reads the task names from a resource string, queues one priority request per task through the
 * command handler, then asks for the suspended-task list. SetTaskPriority appends one table row
 * per priority result, using the counters p and indx to walk m_TaskVec in step with those
 * requests. Popup, double-click and toolbar actions open the property and connection-priority
 * dialogs, refresh the priorities, or resume every suspended task.
 */
package calbevo;

import java.awt.Container;
import java.awt.event.ActionEvent;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.Action;
import javax.swing.JScrollPane;
import javax.swing.table.DefaultTableModel;

public class CDbcAdminTaskManagerPage extends CPfcPropertyPage implements CPfcLVListner {
	public static final String IDD_TASKMANAGER = "IDD_TMP_ADMINTASKMANAGER";
	public static final String IDD_SCP = "IDD_TMP_SCPDLG";
	public static final String IDD_TMP_TASKTABLE = "IDD_TMP_TASKTABLE";
	public static final String IDR_ADMINMESSAGES_POPUP = "IDR_ADMINMESSAGES_POPUP";
	public static final String IDD_TMP_PROPERTIES = "IDD_TMP_PROPERTIES";
	public static final String IDD_TMP_SRTL = "IDD_TMP_SRTL";
	public static final String IDD_TMP_SCTP = "IDD_TMP_SCTP";
	public static final String IDD_TMP_RESUME = "IDD_TMP_RESUME";
	public static final String IDD_TMP_SUSPEND = "IDD_TMP_SUSPEND";
	public static final String IDD_TMP_ADMTSKLIST = "IDD_TMP_ADMTSKLIST";

	/**
	 * Actions handed to the page and to each dialog it opens; each holds a back-reference to this
	 * page.
	 */
	private Action [] m_actionList = 
	{		
		new OnPropertyAction(this), 	
		new OnAdvanceTasksAction(this), 
		new OnConnectionPriorityAction(this)
			};

	/**
	 * Maps each entry of m_dbActionList by its Action.NAME value so the right-click popup menu can
	 * find it.
	 */
	protected Hashtable m_dbActionMapList;

	/**
	 * Actions offered in the table's popup menu; InitializeActions must index them before the menu
	 * is shown.
	 */
	private Action[] m_dbActionList = 
	{		
		new OnRefreshAction(this), 

	};

	/**
	 * Non-null only while OnPropertyAction's modal dialog is open, which is how that action
	 * refuses to open a second one.
	 */
	protected CDbcAdminTskMngrProp m_PropertyPage = null;
	protected CDbcTskMngrCtrls m_SrtlPage = null;
	/**
	 * Set only while the connection-priority dialog is modal; OnLoadUserList, SetConnectionPrio
	 * and SetSelectedConnectionPrio forward to it, and only OnLoadUserList checks it for null.
	 */
	protected CDbcTskMngrCtrls m_ScpPage = null; 
	protected CDbcAdminCommandHandler m_adminCmdHandler = null;

	CPfcResource resourcebundle = null;

	public CPfcListView tableCtrl = null;

	public Vector vec1 = new Vector();
	public Vector Vec2 = new Vector();
	public Vector Vec3 = new Vector();

	/**
	 * indx points at the priority slot of the next triple in m_TaskVec and starts at 2, the third
	 * slot of the first triple; p points at the first slot of that triple.
	 */
	public int indx =2;
	public int p = 0;

	/**
	 * Static, so it holds the last priority parsed by any instance and is read through GetTaskP.
	 */
	public static String m_TaskPrio = null;
	public int ColPrioIndex = 0;
	public String SelTask = null;
	public String m_selectedTask = null;
	public CPfcResource m_resBundle = null;
	public String[] m_taskList = null;

	/**
	 * Space-separated names of the tasks marked suspended by the last SetSuspendedTaskList call,
	 * for example " B C".
	 */
	public String suspendedTasks;
	/**
	 * Set by OnAdvanceTasksAction so that the next suspended-task result resumes those tasks;
	 * cleared once that result is handled.
	 */
	public boolean bAST = false; 
	/**
	 * Flat list of triples (name, suspended marker, priority); the priority slot stays null until
	 * SetTaskPriority fills it.
	 */
	public Vector m_TaskVec = new Vector();

	public CDbcAdminTaskManagerPage(CPfcResource resBundle, Container parent, Action [] actionList,
			CDbcAdminCommandHandler admCmdHandler )
	{		
		super(IDD_TASKMANAGER, resBundle, parent, actionList, null);
		InitializeActions();
		m_adminCmdHandler = admCmdHandler;	
		m_resBundle= resBundle;
		SetActionList(m_actionList ,false);
		tableCtrl = (CPfcListView) GetControl(IDD_TMP_TASKTABLE);
		tableCtrl.AddLVListner(this);
		tableCtrl.getTableHeader().setReorderingAllowed(false);

		// The task list is one resource string split on spaces; every token becomes a row once its
		// priority result arrives.
		m_taskList = m_resBundle.Tokenize(m_resBundle.GetResourceString(IDD_TMP_ADMTSKLIST)," ",false);
		PrepareVector(m_taskList);
		m_adminCmdHandler.GetSuspendedTasks();
	}

	public void InitializeActions() 
	{				
		m_dbActionMapList =  new Hashtable();

		for (int i = 0; i < m_dbActionList.length; i++) {
			Action action = m_dbActionList[i];
			m_dbActionMapList.put(action.getValue(Action.NAME), action);
		}
	}

	/**
	 * Adds a (name, " ", null) triple for each task and sends one priority request per task, in
	 * list order. SetTaskPriority consumes the triples in that same order, so it expects one
	 * result per request, in sequence.
	 */
	public Vector PrepareVector( String[] task)
	{	
		int   p, cnt = 0;

		for ( p = 0; p < task.length; )
		{
			String taskstr= task[p];
			m_TaskVec.add(cnt,taskstr);
			m_TaskVec.add(cnt+1," ");
			m_TaskVec.add(cnt+2,null);

			m_adminCmdHandler.GetTaskPriority(taskstr);
			p++;

			cnt +=3;
		}
		return m_TaskVec;
	}

	/**
	 * Column 2 of each result row holds a task name, and every table row whose first column
	 * matches has its suspended column blanked. A name starting with "Illegal" stops the scan,
	 * leaving later rows untouched.
	 */
	public void SetActiveTaskList( ResultSet res) 
	{ 
		try
		{
			if (res.getMetaData().getColumnCount() < 2)
				return;
			String Task = null;
			int i = 0;

			res.beforeFirst();
			while(res.next())
			{
				Task = res.getString(2);

				if(Task.startsWith("Illegal"))
				{
					return;
				}
				else
				{
					int numofRows = tableCtrl.getRowCount();
					Object Act = null;
					if(numofRows>0)
					{
						for( int j = 0; j < numofRows;  j++)
						{
							Act = tableCtrl.getValueAt(j,0);
							if ( Act.equals(Task))
							{
								tableCtrl.setValueAt(" ", j, 1);
							}	
						}
					}
				}
			}
		} catch (SQLException ignored) {		
		}
	}

	/**
	 * Rebuilds the suspended column. Every cell is blanked first, then each task name read from
	 * column 2 of the result is searched for from ind onward, so the result is expected in table
	 * order.
	 */
	public void SetSuspendedTaskList(ResultSet  res)
	{  
		try
		{
			if (res.getMetaData().getColumnCount() < 2)
				return;
			String Task = null;
			int i = 0;

			int ind =0;

			res.beforeFirst();	
			suspendedTasks = "";
			for(int j = 0; j < tableCtrl.getRowCount(); j++)
				tableCtrl.setValueAt(" ", j, 1);
			while(res.next())
			{
				Task =  res.getString(2);		
				if(Task.startsWith("Illegal"))
				{
					return;
				}
				else
				{
					int numofRows = tableCtrl.getRowCount();
					Object Act = null;
					if(numofRows>0)
					{
						// Example: table rows A, B, C and result B, C. For B, row 0 is blanked,
						// row 1 gets "YES " and ind becomes 2. For C, the scan starts at row 2 and
						// marks it. Marks made earlier stay, because later scans never go back
						// before ind.
						for( int j = ind; j < numofRows;  j++)
						{
							Act = tableCtrl.getValueAt(j,0);
							if ( Act.equals(Task))
							{
								suspendedTasks = suspendedTasks +" "+ Task;
								tableCtrl.setValueAt("YES " , j , 1);
								ind  = j+1;
							}
							else
								tableCtrl.setValueAt(" ", j, 1);
						}
					}
					else
						continue;
				}
			}
		} catch (SQLException e3) {
			CPfcWinApp.Trace("Exception :Exception in loading suspended tasks", 1);
		}
		// Reached after a full scan or after an SQLException, but not after an "Illegal" row or a
		// short result set; in those cases bAST stays set.
		if (bAST)
		{
			if (suspendedTasks.trim().equals(""))
			{
				bAST=false;
			}
			else
			{
				m_adminCmdHandler.ResumeTask(suspendedTasks);
				bAST = false;
			}
		}
	}

	/**
	 * Takes the text after the last space of column 2 in the first row as the priority, so
	 * "Priority 5" gives "5". It fills the current triple, appends it as a table row and moves p
	 * and indx on by 3.
	 */
	public void SetTaskPriority(ResultSet  res)
	{
		try
		{
			if (res.getMetaData().getColumnCount() < 2)
				return;

			res.next();
			String Priority = res.getString(2);
			int idx = Priority.lastIndexOf(" ");
			String s1 =  Priority.substring(idx+1);			
			m_TaskPrio = s1;

			m_TaskVec.setElementAt(s1,indx);

			String[] obarray = new String[3];
			obarray[0] = (String) m_TaskVec.elementAt(p);
			obarray[1] = (String) m_TaskVec.elementAt(p+1);		
			obarray[2] = (String) m_TaskVec.elementAt(p+2);		
			p = p + 3;

			indx = indx + 3;

			((DefaultTableModel)tableCtrl.getModel()).addRow(tableCtrl.ConvertToVector(obarray));
			tableCtrl.FlushBufferedRows();	

		} catch (SQLException ignored) { 
			// A failed result still uses up its triple, so later results stay matched to their own
			// tasks.
			p = p + 3;
			indx = indx + 3;
		} catch(IndexOutOfBoundsException  e4)
		{
		}
	}

	public void OnLoadUserList(ResultSet userList) 
	{
		if(m_ScpPage != null)  
			m_ScpPage.LoadUserList(userList, false);
	}

	public void SetConnectionPrio(ResultSet res) 
	{
		m_ScpPage.SetConnectionPrio(res);
	}

	/**
	 * A code of 0 in column 1 marks success. The priority parsed from the message goes into the
	 * selected row. With no selection, the row index is -1 and the resulting exception is
	 * swallowed.
	 */
	public void SetSelectedTaskPrio(ResultSet  res) 
	{  
		try
		{
			if (res.getMetaData().getColumnCount() < 2)
				return;

			res.next();
			int code  = res.getInt(1);
			if(code==0)
			{
				String msg = res.getString(2);
				int idx = msg.lastIndexOf(" ");
				String tp = msg.substring(idx+1);
				tableCtrl.setValueAt(tp, GetSelectedRow(), 2);
			}
		} 
		catch (SQLException ignored) {
		}
		catch (Exception  ignored) {
		}
	}

	/**
	 * Same parsing as SetSelectedTaskPrio, but the row is found from the task name inside the
	 * message rather than from the selection.
	 */
	public void RefreshTaskPrio(ResultSet  res) 
	{  
		try
		{
			if (res.getMetaData().getColumnCount() < 2)
				return;

			res.next();
			int code  = res.getInt(1);
			if(code==0)
			{
				String msg = res.getString(2);
				int idx = msg.lastIndexOf(" ");
				String tp = msg.substring(idx+1);
				GettheTaskRow(msg,tp);
			}
		} 
		catch (SQLException ignored) { 
		}
		catch (Exception  ignored) { 
		} 
	}

	/**
	 * Takes the task name from the first "TASK_" up to the next space. For "TASK_X prio 3", it
	 * writes "3" into the priority column of the first row named TASK_X.
	 */
	public void GettheTaskRow(String str , String tp)
	{
		int idx = str.indexOf("TASK_");
		int idx0 = str.indexOf(" ",idx);

		if(idx!=-1)
		{			
			String Task = str.substring(idx,idx0);
			int numofRows = tableCtrl.getRowCount();
			String Act = null;
			for( int j = 0; j < numofRows;  j++)
			{
				Act = (String)tableCtrl.GetValueAt(j,0);
				if ( Act.equals(Task))
				{
					tableCtrl.setValueAt(tp, j, 2);
					break;
				}
			}
		}
	}

	public void SetSelectedConnectionPrio(ResultSet res) 
	{
		m_ScpPage.SetSelectedConnectionPrio(res);
	}

	public String GetSelectedTask()
	{
		String selectedTask =null;

		int row = GetSelectedRow();
		if(row!=-1)
		{
			m_selectedTask = (String)tableCtrl.getValueAt(row,0);
			selectedTask = m_selectedTask;
		}
		return selectedTask;
	}

	public int GetSelectedRow()
	{
		return tableCtrl.getSelectedRow();
	}

	/**
	 * Any result code other than 14501 triggers a reload of the suspended list. For 14501 the
	 * message in column 2 is shown instead and the table is left as it is.
	 */
	public void SetSuspendedTask(ResultSet  res)
	{  
		try
		{
			if (res.getMetaData().getColumnCount() < 2)
				return;

			res.next();
			int code  = res.getInt(1);
			if(code != 14501)
			{
				m_adminCmdHandler.GetSuspendedTasks();
			}
			else
			{
				int result = CPfcWinApp.AfxMessageBox(res.getString(2), 1, -1);
				if (result != 0)
				{
					return; 
				}
			}
		} catch (SQLException ignored) {
		} catch (Exception ignored) {
		} 
	}

	public void SetResumeTask(ResultSet  res)		
	{  
		try
		{
			if (res.getMetaData().getColumnCount() < 2)
				return;

			res.next();
			int code  = res.getInt(1);
			if(code != 14501)
			{
				m_adminCmdHandler.GetSuspendedTasks();
			}
			else
			{
				int result = CPfcWinApp.AfxMessageBox(res.getString(2), 1, -1);
				if (result != 0)
				{
					return;
				}
			}
		} catch (SQLException ignored) {
		} catch (Exception ignored) {
		} 
	}

	public void OnLVSelChange(CPfcListView pListView, int item, int pos) 
	{
	}

	/**
	 * Opens the property dialog for the double-clicked selected row and waits for it to close.
	 */
	public void OnLVLButtonDblClk(CPfcListView pListView, int item, int pos) 
	{
		Object o = null; 
		Object object = null;
		int row = tableCtrl.getSelectedRow();
		if( row != -1 )
		{
			SelTask =  (String) tableCtrl.getValueAt(row,0);
			String haspriority = (String) tableCtrl.getValueAt(row,2);
			String issusp = (String) tableCtrl.getValueAt(row,1);

			m_PropertyPage = new CDbcAdminTskMngrProp(m_actionList, m_adminCmdHandler, SelTask, haspriority, issusp);		
			m_PropertyPage.DoModal();
		}
		m_PropertyPage  = null; 
	}

	/**
	 * The popup is built from m_dbActionMapList, so only the refresh action is reachable from it.
	 */
	public void OnLVRButtonClk(CPfcListView pListView, int item, int pos) 
	{
		CPfcPopupMenu parent = new CPfcPopupMenu(
				"IDR_SFTABLE_POPUP", 
				CPfcWinApp.AfxGetApp().GetResource(), 
				m_dbActionMapList);
		Object  object = null;
		parent.show(pListView, item, pos);
		object = null;
	}

	public void OnLVEnterKey(CPfcListView pListView, int item, int pos) 
	{ 
	}	

	static class OnPropertyAction extends CPfcAction 
	{
		private final CDbcAdminTaskManagerPage owner;

		OnPropertyAction(CDbcAdminTaskManagerPage owner)
		{
			super(IDD_TMP_PROPERTIES);
			this.owner = owner;
		}

		OnPropertyAction(CDbcAdminTaskManagerPage owner, String text)
		{
			super(text);
			this.owner = owner;
		}

		public void actionPerformed(ActionEvent e) {
			// Returns at once if a property dialog is already open from an earlier invocation.
			if(owner.m_PropertyPage != null)
				return;
			int row = owner.tableCtrl.getSelectedRow();

			if( row != -1 )
			{
				owner.SelTask =  (String) owner.tableCtrl.getValueAt(row,0);
				String haspriority = (String) owner.tableCtrl.getValueAt(row,2);
				String issusp = (String) owner.tableCtrl.getValueAt(row,1);

				owner.m_PropertyPage = new CDbcAdminTskMngrProp(owner.m_actionList, owner.m_adminCmdHandler, owner.SelTask, haspriority , issusp);
				owner.m_PropertyPage.DoModal();
				owner.m_PropertyPage.ReleaseObject();
				owner.m_PropertyPage  = null; 
			}
			else
			{
				int result = CPfcWinApp.AfxMessageBox("Select the task from the list", 1, -1);
				if (result != 0)
				{
					return; 
				}
			}
		}
	}
	public static String GetTaskP()
	{
		return m_TaskPrio;
	}	
	static class OnAdvanceTasksAction extends CPfcAction 
	{
		private final CDbcAdminTaskManagerPage owner;

		OnAdvanceTasksAction(CDbcAdminTaskManagerPage owner)
		{
			super(IDD_TMP_SRTL);
			this.owner = owner;
		}

		OnAdvanceTasksAction(CDbcAdminTaskManagerPage owner, String text)
		{
			super(text);
			this.owner = owner;
		}

		/**
		 * Just sets the flag and requests the suspended list; the resume itself happens in
		 * SetSuspendedTaskList.
		 */
		public void actionPerformed(ActionEvent e) {
			owner.bAST = true;
			owner.m_adminCmdHandler.GetSuspendedTasks();
		}
	}

	static class OnConnectionPriorityAction extends CPfcAction 
	{
		private final CDbcAdminTaskManagerPage owner;

		OnConnectionPriorityAction(CDbcAdminTaskManagerPage owner)
		{
			super(IDD_TMP_SCTP);
			this.owner = owner;
		}

		OnConnectionPriorityAction(CDbcAdminTaskManagerPage owner, String text)
		{
			super(text);
			this.owner = owner;
		}

		/**
		 * The dialog exists only for the length of DoModal, and results forwarded to m_ScpPage are
		 * handled during that window.
		 */
		public void actionPerformed(ActionEvent e) {

			owner.m_ScpPage = new CDbcTskMngrCtrls(owner.m_actionList, IDD_SCP, owner.m_adminCmdHandler); 
			owner.m_ScpPage.DoModal();
			owner.m_ScpPage.ReleaseObject();
			owner.m_ScpPage = null;
		}
	}

	static class OnRefreshAction extends CPfcAction 
	{
		private final CDbcAdminTaskManagerPage owner;

		OnRefreshAction(CDbcAdminTaskManagerPage owner)
		{
			super("RefreshTask");
			this.owner = owner;		
		}

		OnRefreshAction(CDbcAdminTaskManagerPage owner, String text)
		{
			super(text);
			this.owner = owner;
		}

		/**
		 * Requests a fresh priority for every task currently in the table, then reloads the
		 * suspended markers.
		 */
		public void actionPerformed(ActionEvent e) {
			int totalrows = owner.tableCtrl.getRowCount();
			for (int row =0; row<totalrows; row++)
			{
				String vt = (String) owner.tableCtrl.GetValueAt(row,0); // Gets the string value 			
				owner.m_adminCmdHandler.GetRefreshTaskPriority(vt);
			}	
			owner.m_adminCmdHandler.GetSuspendedTasks();
		}
	}
	/**
	 * Releases the page's resources through ReleaseObject before the superclass finalizer runs.
	 */
	protected void finalize() throws Throwable 
	{
		ReleaseObject();
		super.finalize();
	}
	JScrollPane m_scrollPane = null;
}
