/*
 * A task properties dialog that shows a selected task's current priority and suspension state and,
 * on apply, sends the chosen values through the admin command handler. The constructor takes the
 * radio buttons and checkbox from the dialog resource, and SetCurPrio then preselects them from
 * the strings passed in. The apply action reads them back and always sets the priority. It
 * suspends or resumes only when the checkbox differs from the state recorded at open in b_tsksusp.
 * The apply action closes the dialog with code 1, and cancel closes it with code 2.
 */
package calbevo;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JCheckBox;
import javax.swing.JRadioButton;

public class CDbcAdminTskMngrProp extends CPfcDialog 
{	
	
	public static final String IDD_ADMINTASKPROP = "IDD_TMP_TASKPROP";
	public static final String IDD_TMP_PRIO = "IDD_TMP_PRIO";
	public static final String IDD_TMP_PRIOBOX = "IDD_TMP_PRIOBOX";
	public static final String IDD_TMP_TOV = "IDD_TMP_TOV";
	public static final String IDD_TMP_TOVTEXT = "IDD_TMP_TOVTEXT";
	public static final String IDD_TMP_ASYNC = "IDD_TMP_ASYNC";
	public static final String IDD_TMP_SYNC = "IDD_TMP_SYNC";
	public static final String IDD_TMP_BUTAPP = "IDD_TMP_BUTAPPL";
	public static final String IDD_TMP_BUTCANCEL = "IDD_TMP_BUTCANCEL";
	public static final String IDD_TMP_PRIONORM = "IDD_TMP_PRIONORM";
	public static final String IDD_TMP_PRIOHIGH = "IDD_TMP_PRIOHIGH";
	public static final String IDD_TMP_PRIOIDLE = "IDD_TMP_PRIOIDLE";
	public static final String IDD_TEMP_SUSPEND = "IDD_TEMP_SUSPEND";

	/**
	 * These are the apply and cancel handlers; the constructor installs them through SetActionList
	 * after the superclass call.
	 */
	private Action [] m_actionList =	{	
		new OnApplyAction(this),
		new OnCancelAction(this)	
			};

	public String m_SelTask = null;
	public int m_SelRow = 0;
	public int m_SelPrioCol = 0; 
	public CPfcListView m_tableCtrl = null;
	public CDbcAdminCommandHandler m_adminCmdHandler = null;
	public JRadioButton PNorm =null;
	public JRadioButton PHigh =null;
	public JRadioButton PIdle =null;
	public JCheckBox tskSusp = null;
	public String m_curPriority = null;
	public String m_curSuspension = null;
	/**
	 * Holds the suspension state as it was when the dialog opened, so apply can tell whether the
	 * user changed it.
	 */
	public boolean b_tsksusp ;

	public CDbcAdminTskMngrProp (Action [] actionList, CDbcAdminCommandHandler adminCmdHandler, String Selecttask, String priority, String suspension)
	{
		super(IDD_ADMINTASKPROP,CPfcWinApp.AfxGetResource(),CPfcWinApp.AfxGetApp(),actionList);
		m_adminCmdHandler = adminCmdHandler;
		SetActionList(m_actionList, false);
		m_SelTask = Selecttask;

		m_curPriority = priority;
		// The suspension value is trimmed so padded text such as " YES " still matches, while
		// priority is compared untrimmed.
		m_curSuspension = suspension.trim();

		// The window title gets the task name as a prefix, e.g. "Task1 " followed by the resource
		// title.
		setTitle(m_SelTask+" "+GetTitle());

		PNorm  = (JRadioButton) GetControl(IDD_TMP_PRIONORM);
		PHigh  = (JRadioButton) GetControl(IDD_TMP_PRIOHIGH);
		PIdle  = (JRadioButton) GetControl(IDD_TMP_PRIOIDLE);
		tskSusp = (JCheckBox) GetControl(IDD_TEMP_SUSPEND);
		// This must come after the controls are fetched, because SetCurPrio dereferences them.
		SetCurPrio();
	}

	public void SetCurPrio()
	{
			// Any value other than YES, in any case, counts as not suspended.
			if(m_curSuspension.equalsIgnoreCase("YES"))
			{
				b_tsksusp = true;
				tskSusp.setSelected(true);
			}
			else
			{
				b_tsksusp = false;
				tskSusp.setSelected(false);
			}
		// A priority matching none of the three names leaves the radio buttons as the resource set
		// them.
		if(m_curPriority.equalsIgnoreCase("NORMAL"))
		{
			PNorm.setSelected(true);
		}
		else if(m_curPriority.equalsIgnoreCase("HIGH"))
		{
			PHigh.setSelected(true);
		}
		else if(m_curPriority.equalsIgnoreCase("IDLE"))
		{
			PIdle.setSelected(true);
		}
	}

	/**
	 * Replaces the task name that apply sends commands for; the title is not updated.
	 */
	public void SetValues(String sel_task_prio)
	{
		m_SelTask = sel_task_prio;
	}

	public String GetSelTask()
	{
		return m_SelTask;
	}

	static class OnApplyAction extends AbstractAction 
	{
		private final CDbcAdminTskMngrProp owner; 
		
		OnApplyAction(CDbcAdminTskMngrProp owner)
		{
			// The button's resource id doubles as the action's name.
			super(IDD_TMP_BUTAPP);
			this.owner = owner;
		}
		OnApplyAction(CDbcAdminTskMngrProp owner,String text)
		{
			super(text);
			this.owner = owner;
		}
		public void actionPerformed(ActionEvent arg0) {			
			String taskpriority = null;
			if(owner.PNorm.isSelected())
			{
				taskpriority = "NORMAL";
			}
			else if(owner.PHigh.isSelected())
			{
				taskpriority = "HIGH";
			}
			else if(owner.PIdle.isSelected())
			{
				taskpriority = "IDLE";
			}
			
			owner. m_adminCmdHandler.SetTaskClassPriority(owner.GetSelTask(), taskpriority );

			// If the task opened suspended and is now unchecked, it is resumed. If it opened
			// running and is now checked, it is suspended. An unchanged checkbox sends neither
			// command.
			if(owner.b_tsksusp==true)
			{
				if(!owner.tskSusp.isSelected())
				{
					owner.m_adminCmdHandler.ResumeTask(owner.GetSelTask());
				}
			}
			else
			{
				if(owner.tskSusp.isSelected())
					owner. m_adminCmdHandler.SuspendTask(owner.GetSelTask());
			}

			owner.EndDialog(1);
		}		
	}

	static class OnCancelAction extends AbstractAction 
	{
		private final CDbcAdminTskMngrProp owner; 

		OnCancelAction(CDbcAdminTskMngrProp owner)
		{
			super(IDD_TMP_BUTCANCEL);
			this.owner = owner;
		}
		OnCancelAction(CDbcAdminTskMngrProp owner,String text)
		{
			super(text);
			this.owner = owner;
		}
		public void actionPerformed(ActionEvent arg0) {			
			// Closes with code 2 without sending any command.
			owner.EndDialog(2);
		}	
	}
}
