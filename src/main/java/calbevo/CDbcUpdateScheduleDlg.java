package calbevo;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JComboBox;
import javax.swing.JTextField;

class CDbcUpdateScheduleDlg extends CDbcDialog
{
  public static final String IDD_UPDATESCHEDULE = "IDD_ASCHP_UPDATESCHEDULE";

  public static final String IDC_ASCHPU_OK = "IDC_ASCHPU_OK";
  public static final String IDC_ASCHP_CANCEL = "IDC_ASCHP_CANCEL";
  public static final String IDC_ASCHP_HELP = "IDC_ASCHP_HELP";
  public static final String IDC_ASCHP_CMDLIST = "IDC_ASCHP_CMDLIST";
  public static final String IDC_ASCHP_WKLIST = "IDC_ASCHP_WKLIST";
  public static final String IDC_ASCHP_TIME = "IDC_ASCHP_TIME";
  public static final String IDC_ASCHP_ARG = "IDC_ASCHP_ARG";
  public static final String IDC_ASCHP_ARGT = "IDC_ASCHP_ARGT";

  public static final int ASCHP_MODE_ADD = 10;
  public static final int ASCHP_MODE_MODIFY = 20;

  protected String m_strDay = null;
  protected String m_strTime = null;
  protected String m_strCommand = null;
  protected String m_strArgs = null;
  protected CDbcAdminCommands m_htCommands = null;

  static class OnUpdateOKAction extends AbstractAction
  {
    private final CDbcUpdateScheduleDlg dialog;

    OnUpdateOKAction(CDbcUpdateScheduleDlg dlg )
    {
      super( IDC_ASCHPU_OK );
      dialog = dlg;
    }
    OnUpdateOKAction(CDbcUpdateScheduleDlg dlg, String s )
    {
      super( s );
      dialog = dlg;
    }

    public void actionPerformed(ActionEvent actionEvent)
    {
      boolean b = dialog.UpdateData( true );
      if ( b )
      {
        dialog.EndDialog( 1 );
      }
      else
      {
        CPfcWinApp.Trace( "UpdateData ... FAILED", 10 );
      }
    }
  };

  static class OnUpdateCancelAction extends AbstractAction
  {
    private final CDbcUpdateScheduleDlg dialog;

    OnUpdateCancelAction(CDbcUpdateScheduleDlg dlg )
    {
      super( IDC_ASCHP_CANCEL );
      dialog = dlg;
    }
    OnUpdateCancelAction(CDbcUpdateScheduleDlg dlg, String s )
    {
      super(s );
      dialog = dlg;
    }

    public void actionPerformed(ActionEvent actionEvent)
    {
      dialog.EndDialog( 2 );
    }
  };

  protected Action[] m_updActionList = { new OnUpdateOKAction( this ),
                                         new OnUpdateCancelAction( this )
                                        };

  public CDbcUpdateScheduleDlg( Action[] actionList, int nMode, String strCommand, String strTime, String strDay, String strArgs )
  {
    super( IDD_UPDATESCHEDULE, actionList );

    SetActionList( m_updActionList, false );

    m_nMode   = nMode;
    m_strDay  = strDay;
    m_strTime = strTime;
    m_strCommand = strCommand;
    m_strArgs = strArgs;

    if ( m_nMode == ASCHP_MODE_MODIFY )
    {
      setTitle( m_dlgTemplate.GetResource().GetResourceString( "IDS_MODIFYSCHEDULE_TITLE" ) );
    }

    NotifyCBSelChange( IDC_ASCHP_CMDLIST );

    LoadCommandList();

    UpdateData( false );
  }

  public String GetDay()
  {
    return m_strDay;
  }

  public String GetTime()
  {
    return m_strTime;
  }

  public String GetCommand()
  {
    return m_strCommand;
  }

  public String GetArgs()
  {
    return m_strArgs;
  }

  public boolean UpdateData( boolean bSaveAndValidate )
  {
    boolean bReturn = true;

    if ( bSaveAndValidate )
    {
      //Save the current data

      m_strDay = GetControlText( IDC_ASCHP_WKLIST );
      int    iLBracket = m_strDay.indexOf( "[" );
      int    iRBracket = m_strDay.indexOf( "]" );
      if ( iLBracket!= -1 && iRBracket != -1 )
      {
        m_strDay = m_strDay.substring( iLBracket+1, iRBracket );
      }
      else
      {
        m_strDay = "";
      }

      bReturn = ValidateDay( m_strDay );
      if ( bReturn )
      {
         m_strTime = GetControlText( IDC_ASCHP_TIME );
         bReturn = ValidateTime( m_strTime );
      }

      if ( bReturn )
      {
         m_strCommand = GetControlText( IDC_ASCHP_CMDLIST );
         bReturn = ValidateCommand( m_strCommand );
      }

      if ( bReturn )
      {
         m_strArgs = GetControlText( IDC_ASCHP_ARG );
         bReturn = ValidateArgument( m_strArgs );
      }
    }
    else
    {
      //Initialize the dialog fields

      if ( m_strDay != null )
      {
        SelectSubstring((JComboBox) GetControl(IDC_ASCHP_WKLIST), m_strDay);
      }

      if ( m_strCommand != null )
      {
        SelectSubstring((JComboBox) GetControl(IDC_ASCHP_CMDLIST), m_strCommand);
      }

      SetControlText( IDC_ASCHP_TIME, m_strTime );
      SetControlText( IDC_ASCHP_ARG, m_strArgs );
    }

    return bReturn;
  }

  //OnComboBoxSelChange
  public void OnCBSelChange( JComboBox uiCB )
  {
    CPfcWinApp.Trace( "OnCBSelChange() ... Begin", 10 );

    if ( uiCB == (JComboBox) GetControl( IDC_ASCHP_CMDLIST ) )
    {
      String strCommand = GetControlText( IDC_ASCHP_CMDLIST );

      boolean bArgs = m_htCommands.IsArgsRequired( strCommand );

      if ( ! bArgs )
        ((JTextField) GetControl( IDC_ASCHP_ARG )).setText( null );

      SetControlEnabled( IDC_ASCHP_ARG, bArgs );
      SetToolTip( IDC_ASCHP_ARG, m_htCommands.GetToolTip( strCommand ) );

      SetControlEnabled( IDC_ASCHP_ARGT, bArgs );
    }
  }

  //OnDestroy
  public void ReleaseObject()
  {
    super.ReleaseObject();

    m_strDay  = null;
    m_strTime = null;
    m_strCommand = null;
    m_strArgs = null;

    if ( m_htCommands != null )
    {
      m_htCommands.ReleaseObject();
      m_htCommands = null;
    }
  }

  protected void finalize() throws java.lang.Throwable
  {
    super.finalize();
  }

  protected void LoadCommandList()
  {
      m_htCommands = new CDbcAdminCommands( "IDR_TIMEDCOMMAND_LIST" );
      CBAddItems( (JComboBox) GetControl(IDC_ASCHP_CMDLIST), m_htCommands.GetCommands(), true );
  }

  protected boolean ValidateDay( String value )
  {
    boolean bFlag = true;

    if ( value == null )
    {
      bFlag = false;
      GetControl( IDC_ASCHP_WKLIST ).requestFocus();
    }

    return bFlag;
  }

  protected boolean ValidateTime( String value )
  {
    boolean bFlag = false;
    int  iTemp = -1;

    if ( value != null && value.length() >= 0 &&
         (iTemp = value.indexOf( ":" ) ) != -1 )
    {
      int iHour = 0;
      int iMins = 0;
      String     strHour = value.substring( 0, iTemp );
      String     strMins = value.substring( iTemp + 1 );

      // HH:MM ... Add zero in front of the minutes digit if it is one digit value
      if ( (strMins.length() == 1) && Character.isDigit( strMins.charAt( 0 ) ) )
      {
        strMins = "0" + strMins;
        m_strTime = strHour + ":" + strMins;
      }

      if ( strHour != null && strHour.length() > 0 &&
          (iHour = CPfcResource.AfxGetIntValue( strHour )) >= 0 && iHour <= 24 &&
           strMins != null && strMins.length() > 0 &&
          (iMins = CPfcResource.AfxGetIntValue( strMins )) >= 0 && iMins <= 60 &&
           !( iHour == 24 && iMins != 0) )
      {
        bFlag = true;
      }
    }

    if ( !bFlag )
    {
      String  sMsg = CPfcWinApp.GetResourceString( 9507 );
      CPfcWinApp.AfxMessageBox( sMsg );
      GetControl( IDC_ASCHP_TIME ).requestFocus();
    }

    return bFlag;
  }

  protected boolean ValidateCommand( String value )
  {
    boolean bFlag = true;

    if ( value == null || value.length() <= 0 )
    {
      bFlag = false;
      String  sMsg = CPfcWinApp.GetResourceString( 9506 );
      CPfcWinApp.AfxMessageBox( sMsg );
      GetControl( IDC_ASCHP_CMDLIST ).requestFocus();
    }

    return bFlag;
  }

  protected boolean ValidateArgument( String value )
  {
    boolean bFlag = true;

    boolean bArgs = m_htCommands.IsArgsRequired( m_strCommand );

    if ( bArgs )
    {
       if ( value == null || value.length() <= 0 )
       {
          bFlag = false;
          String  sMsg = CPfcWinApp.GetResourceString( 9508 );
          CPfcWinApp.AfxMessageBox( sMsg + " [ " +
                                    m_htCommands.GetToolTip( m_strCommand ) + " ]" );
          GetControl( IDC_ASCHP_ARG ).requestFocus();
       }
    }

    return bFlag;
  }

  int m_nMode;
}
