/*
 * Presents one ini parameter entry for editing. The constructor copies the entry, styles the value
 * field by the entry's data type, and pushes the name, current, default and factory values into
 * the controls. Four nested actions registered through SetActionList handle the buttons. Save,
 * Default and Factory read the value field back through UpdateData(true, ...) and, if that
 * succeeds, end the dialog with IDSAVE, while Cancel ends it with IDCANCEL without reading
 * anything. Callers fetch the result with GetParameterData before ReleaseObject clears it.
 */
package calbevo;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;

public class CDbcAdminCfgParamDlg extends CDbcDialog
{
	public static final String IDD_ADMIN_PARAMETER 	  = "IDD_ADMIN_PARAMETER";
	public static final String IDC_ADPARAM_SAVE       = "IDC_ADPARAM_SAVE";
	public static final String IDC_ADPARAM_CANCEL     = "IDC_ADPARAM_CANCEL";
	public static final String IDC_ADPARAM_HELP 	  = "IDC_ADPARAM_HELP";
	public static final String IDC_ADPARAM_DEFAULT 	  = "IDC_ADPARAM_DEFAULT";
	public static final String IDC_ADPARAM_FACTORY 	  = "IDC_ADPARAM_FACTORY";	
	public static final String IDC_ADPARAM_VALUE      = "IDC_ADPARAM_VALUE";
	public static final String IDC_ADPARAM_NAME       = "IDC_ADPARAM_NAME";
	public static final String IDC_ADPARAM_DEFVALUE   = "IDC_ADPARAM_DEFVALUE";
	public static final String IDC_ADPARAM_FACTVALUE  = "IDC_ADPARAM_FACTVALUE";
	
	// Action return values
	public static final int	   IDSAVE		= 1;
	public static final int	   IDCANCEL	    = 2;
	
	/**
	  * CDbcAdminCfgParamDlg
	  */
	
	public CDbcAdminCfgParamDlg(CPfcIniEntryData entryData)
	{
		super( IDD_ADMIN_PARAMETER, null );
		// m_actionList is already filled here, because Java runs field initializers right after
		// the super call and before this line, so all four actions exist when they are registered.
		SetActionList(m_actionList, false);
		
		// Edits land on this new instance built from entryData, which GetParameterData later
		// returns.
		m_paramData = new CPfcIniEntryData(entryData);
		
		// Set style based on data.
		CPfcTextField ctValue = (CPfcTextField) (GetControl( IDC_ADPARAM_VALUE ));

		// A type id of 2, 3 or 4 switches the value field to a restricted input style; any other
		// id keeps the field's existing style.
		switch(entryData.GetDataTypeID())
		{
			case 2: // numeric
				ctValue.SetNumericStyle();
				break;	
			case 3: // float
				ctValue.SetFloatStyle();
				break;	
			case 4: // boolean
				ctValue.SetBooleanStyle();
				break;	
			default:
				// nothing to do
				break;	
		}

		// Update data on controls
		UpdateData( false, false );
	}
	
	/**
	  * UpdateData method
	  * This method is used for updating data from/to the screen.
	  * @param fromDialog boolean 
	  * @param validate boolean 
	  */
	public boolean UpdateData( boolean fromDialog, boolean validate )
	{
		boolean retVal = true;
		String buffer = null;
		
		if( fromDialog ) // retrieve data from screen
		{
			// Reading from the screen starts at false, so it reports true only once the text has
			// been stored; writing to the screen always returns true.
			retVal = false;
			CPfcTextField ctValue = 
						   (CPfcTextField) (GetControl( IDC_ADPARAM_VALUE ));
							
			buffer = GetControlText( IDC_ADPARAM_VALUE );

			// With validate false, any text is stored. With validate true, the field's own
			// ValidateData must accept the text, otherwise m_paramData stays unchanged and false
			// is returned.
			if( !validate || (ctValue != null && ctValue.ValidateData(buffer)) )
			{
				m_paramData.SetData(buffer);
				retVal = true;
			}
			buffer = null;
			}
		else // set data to the screen
		{
			SetControlText( IDC_ADPARAM_NAME, m_paramData.GetKeyName() );
			SetControlText( IDC_ADPARAM_VALUE, m_paramData.GetData() );
			SetControlText(IDC_ADPARAM_DEFVALUE, m_paramData.GetDefaultData() );
			SetControlText( IDC_ADPARAM_FACTVALUE, m_paramData.GetFactoryData());
		}
		return retVal;
	}
	/**
	  * GetParameterData method
	  * This method is used to get the parameter data.
	  * @return CPfcIniEntryData 
	  */
	public CPfcIniEntryData GetParameterData()
	{
		// Returns the dialog's own instance, which is null once ReleaseObject has run.
		return m_paramData;
	}
	/**
	  * ReleaseObject method
	  */
	public void ReleaseObject() 
	{
	  // Dropping the entry makes later GetParameterData calls return null.
	  m_paramData = null;
	  super.ReleaseObject();
	}

  protected void finalize() throws Throwable
  {
		ReleaseObject();
    super.finalize();
  }

	// inner classes
	/**
	 * class CancelAction
	 * This Inner class is used to perform <Cancel> action.
	 */
	static class CancelAction extends AbstractAction
	{
		/**
		 * The dialog whose EndDialog this action calls.
		 */
		private final CDbcAdminCfgParamDlg owner;
		
		CancelAction( CDbcAdminCfgParamDlg dlg )
		{
			// The one-argument form names the action after the control id; the two-argument form
			// accepts any name.
			super( IDC_ADPARAM_CANCEL );
			owner = dlg;
		}
		CancelAction ( CDbcAdminCfgParamDlg dlg, String name )
		{
			super( name );
			owner = dlg;
		}
		public void actionPerformed( ActionEvent evt )
		{
			owner.EndDialog( CDbcAdminCfgParamDlg.IDCANCEL );
		}
	}	
	
	static class SaveAction extends AbstractAction
	{
		private final CDbcAdminCfgParamDlg owner;
		
		SaveAction( CDbcAdminCfgParamDlg dlg )
		{
			super( IDC_ADPARAM_SAVE );
			owner = dlg;
		}
		SaveAction ( CDbcAdminCfgParamDlg dlg, String name )
		{
			super( name );
			owner = dlg;
		}
		public void actionPerformed( ActionEvent evt )
		{
			// This is a validated read, so a rejected value leaves the dialog open and the entry
			// unchanged.
			if( owner.UpdateData( true, true ) )
				owner.EndDialog( CDbcAdminCfgParamDlg.IDSAVE );
		}
	}

	static class DefaultValueAction extends AbstractAction
	{
		private final CDbcAdminCfgParamDlg owner;
		
		DefaultValueAction( CDbcAdminCfgParamDlg dlg )
		{
			super( IDC_ADPARAM_DEFAULT );
			owner = dlg;
		}
		DefaultValueAction ( CDbcAdminCfgParamDlg dlg, String name )
		{
			super( name );
			owner = dlg;
		}
		public void actionPerformed( ActionEvent evt )
		{
			// The field is cleared and that text is stored without validation, so the numeric,
			// float or boolean style cannot reject it, and the dialog then closes with IDSAVE.
			owner.SetControlText(IDC_ADPARAM_VALUE, "");
			if( owner.UpdateData( true, false ) )
				owner.EndDialog( CDbcAdminCfgParamDlg.IDSAVE );
		}
	}
	
	static class FactoryValueAction extends AbstractAction
	{
		private final CDbcAdminCfgParamDlg owner;
		
		FactoryValueAction( CDbcAdminCfgParamDlg dlg )
		{
			super( IDC_ADPARAM_FACTORY );
			owner = dlg;
		}
		FactoryValueAction ( CDbcAdminCfgParamDlg dlg, String name )
		{
			super( name );
			owner = dlg;
		}
		public void actionPerformed( ActionEvent evt )
		{
			// Puts "*" into the value field and stores it unvalidated, in the same way as the
			// default action, then closes with IDSAVE.
			owner.SetControlText( IDC_ADPARAM_VALUE, "*" );
			if( owner.UpdateData( true, false ) )
				owner.EndDialog( CDbcAdminCfgParamDlg.IDSAVE );
		}
	}
	
	/* 
	 * Actions that respond to the gui controls
	 */
	private Action[] m_actionList = 
	{	  	
		new SaveAction( this ),
		new CancelAction( this ),
		new DefaultValueAction( this ),
		new FactoryValueAction( this )
	};
	
	// Parameter data
	CPfcIniEntryData m_paramData;	//ini entry data
}
