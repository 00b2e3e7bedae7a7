/*
 * Dialog for changing a connection's priority. The constructor preselects one of three radio
 * buttons from the given priority string. Apply reads the checked button back into a priority
 * string, passes it with the selected connection UID to the admin command handler, and then closes
 * the dialog. Cancel closes it without saving.
 */
package calbevo;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JRadioButton;

public class CDbcScpChange extends CPfcDialog{

	/**
	 * Control identifiers used to look up the radio buttons; the two button IDs also serve as the
	 * names of the actions.
	 */
	public static final String IDD_TMP_PRIONORM = "IDD_CONNECT_PRIONORM";
	public static final String IDD_TMP_PRIOHIGH = "IDD_CONNECT_PRIOHIGH";
	public static final String IDD_TMP_PRIOIDLE = "IDD_CONNECT_PRIOIDLE";
	public static final String IDD_TMP_BUTAPPL = "IDD_CONNECT_BUTAPPL";
	public static final String IDD_TMP_BUTCANCEL = "IDD_CONNECT_BUTCANCEL";


/*
 * CDbcScpChange Dialog constructor.
 */
	public CDbcScpChange(Action popUpActions[],
						 String ppszName,
						 CDbcAdminCommandHandler cmdHand,
						 int nSelectedUID,
						 String priority){
		super(ppszName , CPfcWinApp.AfxGetResource(),CPfcWinApp.AfxGetApp(),popUpActions);
		m_adminCmdHandler = cmdHand;
		// m_actionList is already built here because instance field initializers run right after
		// the super call, before this line.
		SetActionList(m_actionList,false);
		m_conPriority = priority;
		m_SelectedUID = nSelectedUID;
		RbHigh = (JRadioButton) GetControl(IDD_TMP_PRIOHIGH);
		RbNorm = (JRadioButton) GetControl(IDD_TMP_PRIONORM);
		RbIdle = (JRadioButton) GetControl(IDD_TMP_PRIOIDLE);

		// Matching ignores case, so "high" checks RbHigh; any value other than HIGH, NORMAL or
		// IDLE leaves no button selected.
		if(m_conPriority.equalsIgnoreCase("HIGH"))
			RbHigh.setSelected(true);
		else if(m_conPriority.equalsIgnoreCase("NORMAL"))
			RbNorm.setSelected(true);
		else if(m_conPriority.equalsIgnoreCase("IDLE"))
			RbIdle.setSelected(true);
	}

//--------------------Button Actions------------------------------	
	static class OnCancelAction extends AbstractAction {
		private final CDbcScpChange owner;

		OnCancelAction(CDbcScpChange owner) {
			super(IDD_TMP_BUTCANCEL);
			
			this.owner = owner;
		}
		OnCancelAction(CDbcScpChange owner,String strId) {
			super(strId);
			
			this.owner = owner;
		}
	    public void actionPerformed(ActionEvent e) {
		    // Result code 2 ends the dialog without calling the handler.
		    owner.EndDialog(2);
	    }
	}

	static class OnApplyAction extends AbstractAction {
		private final CDbcScpChange owner;

		OnApplyAction(CDbcScpChange owner) {
			super(IDD_TMP_BUTAPPL);
			
			this.owner = owner;
		}
		OnApplyAction(CDbcScpChange owner,String strId) {
			super(strId);
			
			this.owner = owner;
		}
	    public void actionPerformed(ActionEvent e) {
		    // -1 means no connection is chosen: the save is skipped, but the dialog still ends
		    // with code 1.
		    if(owner.m_SelectedUID!=-1)	
		    	owner.m_adminCmdHandler.SetConnectionPrio(owner.m_SelectedUID,owner.GetSelectedPriority());	 	// save	    	

			owner.EndDialog(1);
	    }
	}
	
//-------------------Action List-----------------------------------
	private Action[] m_actionList = new Action[] {new OnCancelAction(this), new OnApplyAction(this)}; 


public void SetSelUID(int newSelUID) {
    // Writes both UID fields: Apply reads m_SelectedUID, while GetSelUid reads m_SelectedUid.
    m_SelectedUid = m_SelectedUID = newSelUID;
}

	public int GetSelUid()		{ return m_SelectedUid; }
	
	/**
	 * Checks Normal, then High, then Idle, and returns the first selected; returns null when none
	 * is checked, as after an unknown priority in the constructor.
	 */
	public String GetSelectedPriority() {
		JRadioButton LbChkNorm = (JRadioButton) GetControl(IDD_TMP_PRIONORM);
			JRadioButton LbChkHigh = (JRadioButton) GetControl(IDD_TMP_PRIOHIGH);
				JRadioButton LbChkIdle = (JRadioButton) GetControl(IDD_TMP_PRIOIDLE);
					String strResult = null;
					if (LbChkNorm.isSelected())
						strResult = "NORMAL";
					else if (LbChkHigh.isSelected())
						strResult = "HIGH";
					else if (LbChkIdle.isSelected()) 
						strResult = "IDLE";
					return strResult;
				}
					
	CDbcAdminCommandHandler m_adminCmdHandler = null;

	public int m_SelectedUid = -1;
	public String m_conPriority = null;

	public JRadioButton RbHigh = null, RbNorm = null, RbIdle = null;

	public int m_SelectedUID = -1;
}
