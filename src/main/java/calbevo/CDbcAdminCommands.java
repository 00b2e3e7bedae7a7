/*
 * Loads a named list of administrative commands from the application resources into a sorted map
 * keyed by lower-case command name. It then answers lookups for the command names, their argument
 * flag and their tool tip. The constructor fills the map once. ReleaseObject empties it, and after
 * that the lookup methods cannot be used because the map is null.
 */
package calbevo;

import java.util.TreeMap;

public class CDbcAdminCommands extends CPfcObject
{
  public static final String IDR_TIMEDCOMMAND_LIST = "IDR_TIMEDCOMMAND_LIST";
  public static final String IDR_ADMINCOMMAND_LIST = "IDR_ADMINCOMMAND_LIST";

  public CDbcAdminCommands( String sListName )
  {
    LoadCommandList( sListName );
  }

  public Object[] GetCommands( )
  {
    // TreeMap keys come back in ascending order, so the command names are sorted.
    return m_htCommands.keySet().toArray();
  }
  CDbcAdminCommandInfo GetCommandInfo( String sCmd )
  {
    CDbcAdminCommandInfo cmdInfo = (CDbcAdminCommandInfo)m_htCommands.get( sCmd ); 
    return cmdInfo;
  }

  public boolean IsValidCommand( String command )
  {
    boolean bIsValid = false;
    if( command == null || command.length() <= 0 )
    {
      return bIsValid;
    }
	// The input is lower-cased here; GetCommandInfo does not do that, so a mixed-case name passed
	// to IsArgsRequired or GetToolTip gets the default result.
	return m_htCommands.containsKey(command.toLowerCase());
  }
  public boolean IsArgsRequired( String sCmd )
  {
    boolean bIsArgsRequired = false;
    CDbcAdminCommandInfo cmdInfo = GetCommandInfo( sCmd );
    if( cmdInfo	!= null )
      bIsArgsRequired = cmdInfo.IsArgsRequired( );
    return bIsArgsRequired;
  }
  public String GetToolTip( String sCmd )
  {
    String sToolTip = "";
    CDbcAdminCommandInfo cmdInfo = GetCommandInfo( sCmd );
    if( cmdInfo	!= null )
      sToolTip = cmdInfo.GetToolTip( );
    return sToolTip;
  }

	/**
 	 * Release object
 	 */
	public void ReleaseObject( )
	{
		CPfcObject.ReleaseHashTable( m_htCommands );
		m_htCommands = null;
	  super.ReleaseObject( );
	}

  protected void finalize() throws Throwable
  {
    super.finalize();
  }

  protected void LoadCommandList( String sListName )
  {
    // A new map replaces any earlier one, so reloading discards previous entries.
    m_htCommands = new TreeMap();

    String sResValue = null;
    String sResStrings[] = null;

	CPfcResource res = CPfcWinApp.AfxGetResource(); 

	sResValue = (res.GetResourceString(sListName));

    if( sResValue !=null )
	  {
      // The list resource holds the resource names of the entries; each name is resolved to its
      // own comma-separated definition below.
      sResStrings = res.Tokenize( sResValue );
      if( sResStrings == null )
		return;

      // each entry: command[,argument flag[,tool tip]]
      for( int i=0; i<sResStrings.length; i++ )
      {
        sResValue = (res.GetResourceString( sResStrings[i] ));
        String sResToks[] = null;
        if( sResValue != null )
          sResToks = res.Tokenize( sResValue, "," , true);

        if( sResToks == null )
          continue;

        // A missing flag defaults to 1 and a missing tool tip to "", e.g. "Backup,0,Run backup"
        // gives key "backup", flag 0 and tool tip "Run backup".
        int nArg = 1;
        if( sResToks.length >= 2 )
          nArg = CPfcResource.AfxGetIntValue( sResToks[1] );

        String sToolTip = "";
        if( sResToks.length >= 3 )
          sToolTip = sResToks[2];

        CDbcAdminCommandInfo cmd = new CDbcAdminCommandInfo(
						      sResToks[0].toLowerCase(), nArg, sToolTip );
        // A later entry with the same lower-case name replaces the earlier one.
        m_htCommands.put( sResToks[0].toLowerCase(), cmd ); 
      }
    }
  }
  protected TreeMap		m_htCommands	= null;
}
