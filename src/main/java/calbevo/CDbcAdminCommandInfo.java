/*
 * Holds one admin command's text, whether it takes an argument, and its tooltip; ReleaseObject
 * drops both strings.
 */
package calbevo;

/**
 * Admin command information.
 */
class CDbcAdminCommandInfo extends CPfcObject
{
  public CDbcAdminCommandInfo( String sCmd, int nArg, String sToolTip )
  {
    m_strCommand = sCmd;
    m_nArg = nArg;
    m_strToolTip = sToolTip;
  }
    
  public String GetCommand( )
  {
  	return ( m_strCommand );
  }
  public boolean IsArgsRequired( )
  {
  	// Only an argument count of exactly 1 reports true, so 0, 2 or a negative value all report
  	// false.
  	return ( m_nArg == 1 );
  }
  public String GetToolTip( )
  {
    return m_strToolTip;
  }
  
	public void ReleaseObject()
	{
	  // After release, GetCommand and GetToolTip return null.
	  m_strCommand = null;
	  m_strToolTip = null;
	  super.ReleaseObject(); 
	}

  protected void finalize() throws Throwable
  {
    super.finalize();
  }

	// data
  protected String m_strCommand = null;
  protected int m_nArg = 0;
  /**
   * The constructor always replaces this initial value with sToolTip.
   */
  protected String m_strToolTip = "";
} // end class CDbcAdminCommandInfo
