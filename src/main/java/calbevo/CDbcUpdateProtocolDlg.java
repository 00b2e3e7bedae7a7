/*
 * Collects a protocol name, a server name and an enabled flag in a modal dialog, for adding or
 * modifying a protocol entry. The constructor stores the starting values, retitles the dialog in
 * modify mode, fills the protocol combo box and pushes the values into the controls with
 * UpdateData(false). OK runs UpdateData(true), which reads and validates the controls and ends the
 * dialog with 1 only on success, while Cancel ends it with 0. Callers read the result through
 * GetProtocol, GetServerName and IsProtocolEnabled.
 */
package calbevo;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JComboBox;

class CDbcUpdateProtocolDlg extends CDbcDialog 
{
	//Control Id's
    public static final String IDD_UPDATEPROTOCOL 	= "IDD_APCP_UPDATEPROTOCOL";    

	public static final String IDC_APCPU_OK 		= "IDC_APCPU_OK";
	public static final String IDC_APCP_CANCEL 		= "IDC_APCP_CANCEL";
	public static final String IDC_APCP_HELP 		= "IDC_APCP_HELP";

	public static final String IDC_APCP_PROTOCOLLIST 	= "IDC_APCP_PROTOCOLLIST";
	public static final String IDC_APCP_SRVNAME 	= "IDC_APCP_SRVNAME";
	public static final String IDC_APCP_ENABLE 		= "IDC_APCP_ENABLE";
    
    public static final int APCP_MODE_ADD			= 10;
	public static final int APCP_MODE_MODIFY		= 20;

    public CDbcUpdateProtocolDlg(Action[] updActionList, int nMode, Object[] protocolList, String strProtocol, String strServerName, boolean bEnable)
    {
    	super(IDD_UPDATEPROTOCOL, updActionList);
    	
    	// m_updActionList is already initialized here, because field initializers run before the
    	// constructor body.
    	SetActionList(m_updActionList, false);
    	
    	m_nMode = nMode;
    	m_strProtocol = strProtocol;
    	m_strServerName = strServerName;
    	m_bEnable = bEnable;
    	
    	// Only the modify mode changes the title; any other mode value keeps the template's title.
    	if(m_nMode == APCP_MODE_MODIFY)
    	{
    		String strText = m_dlgTemplate.GetResource().GetResourceString("IDS_MODIFYPROTOCOL_TITLE");
    		setTitle(strText);
    	}
    	
    	JComboBox cBox = (JComboBox)GetControl(IDC_APCP_PROTOCOLLIST);
    	LoadCBItems(cBox, protocolList, true);
    	UpdateData(false);
    	
    }
	
	public String GetProtocol()
	{
		return m_strProtocol;
	}
	
	public String GetServerName()
	{
		return m_strServerName;
	}

	public boolean IsProtocolEnabled()
	{
		return m_bEnable;
	}	
	
	static class OnUpdateOKAction extends AbstractAction {

		private final CDbcUpdateProtocolDlg owner;
		OnUpdateOKAction(CDbcUpdateProtocolDlg owner) {super(IDC_APCPU_OK); this.owner = owner;}
		OnUpdateOKAction(CDbcUpdateProtocolDlg owner, String aCmd) {super(aCmd); this.owner = owner;}
	  
		public void actionPerformed(ActionEvent ev) {

			 // On a failed validation the dialog stays open, and the validator has already shown a
			 // message and moved focus.
			 if(owner.UpdateData(true))
	 			{
 					owner.EndDialog(1);
 				}
    			else
 				{
 					CPfcWinApp.Trace("UpdateData ... FAILED", 10);	 					
 				}


		}

	 }

	 static class OnUpdateCancelAction extends AbstractAction {

		private final CDbcUpdateProtocolDlg owner;
		OnUpdateCancelAction(CDbcUpdateProtocolDlg owner) {super(IDC_APCP_CANCEL); this.owner = owner;}
		OnUpdateCancelAction(CDbcUpdateProtocolDlg owner, String aCmd) {super(aCmd); this.owner = owner;}
	  
		public void actionPerformed(ActionEvent ev) {

			owner.EndDialog(0);

		}

	 }
	 
	 public boolean UpdateData(boolean bSaveAndValidate)
	 {
	 	boolean	bStatus = true;
	 	
		// Fields are read in order, and each step runs only if the earlier check passed. Only the
		// first empty field is reported, m_bEnable changes only when both texts are valid, and an
		// invalid protocol text is still kept in m_strProtocol.
		if(bSaveAndValidate)
		{	
			// Save and Validate Dialog data
			m_strProtocol = GetControlText(IDC_APCP_PROTOCOLLIST);				
			bStatus = ValidateProtocol(m_strProtocol);
			
			if(bStatus)
			{
				m_strServerName = GetControlText(IDC_APCP_SRVNAME);
	 			bStatus = ValidateServerName(m_strServerName);
	 		}
	 		if(bStatus)				
	 			m_bEnable = IsButtonChecked(IDC_APCP_ENABLE);
		}
		else
		{
			// Initialize the Dialog data
			if(m_strProtocol != null)
	 		{
	 			JComboBox cBox = (JComboBox)GetControl(IDC_APCP_PROTOCOLLIST);
	 			SelectSubstring(cBox, m_strProtocol);
	 		}
	 		if(m_strServerName != null)
	 			SetControlText(IDC_APCP_SRVNAME, m_strServerName);

	 		// Unlike the two text values, which are pushed only when non-null, the checkbox is
	 		// always set from m_bEnable.
	 		SetButtonChecked(IDC_APCP_ENABLE, m_bEnable);
		}
		
		return bStatus;
		
	}

	public void ReleaseObject() {
	
		super.ReleaseObject();

	}
	
	
	protected void finalize() throws Throwable {
	
		super.finalize();

	}
	
	protected boolean ValidateProtocol(String strProtocol)
	{
	 	boolean	bStatus = true;

		// Null or empty text fails. The message comes from resource string 9513, and focus returns
		// to the protocol combo box.
		if(strProtocol == null || strProtocol.length() <= 0)
		{
			bStatus = false;
	 		CPfcWinApp.AfxMessageBox(CPfcWinApp.GetResourceString(9513));
	 		GetControl(IDC_APCP_PROTOCOLLIST).requestFocus();
		}
		
		return bStatus;
		
	}
	
	protected boolean ValidateServerName(String strServerName)
	{
	 	boolean	bStatus = true;

		// Applies the same rule as ValidateProtocol to the server name field, using resource
		// string 9514.
		if(strServerName == null || strServerName.length() <= 0)
		{
			bStatus = false;
	 		CPfcWinApp.AfxMessageBox(CPfcWinApp.GetResourceString(9514));
	 		GetControl(IDC_APCP_SRVNAME).requestFocus();
		}
		
		return bStatus;
		
	}

	protected String	m_strProtocol = null;
	protected String	m_strServerName = null;
	protected boolean	m_bEnable;
	
	int	m_nMode;
	
	/**
	 * Built with this before the constructor body runs. The OK and Cancel actions keep this dialog
	 * so they can call UpdateData and EndDialog.
	 */
	protected Action[] m_updActionList = {
	 	new OnUpdateOKAction(this), 	new OnUpdateCancelAction(this)
	};	
	
}
