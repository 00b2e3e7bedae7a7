/*
 * Builds the text of HSB admin commands and queues each one on a CDbcHsbConnection as a
 * DBCMD_ADMIN command. Each command carries an ADMIN_CMDTYPE id, boxed as an Integer, as its user
 * data. The connection's worker thread runs the text and switches on that id to decide which page
 * update receives the result set. Some base strings leave the quoted part open ("hsb status ",
 * "hsb switch ", "hsb copy "), and the caller appends a suffix that closes it. No method returns a
 * result, because results arrive later on the connection's thread.
 */
package calbevo;

/**
* This class contains all the HSB specific AdminCommands.
*  
*/
class CDbcHsbAdminCommandHandler
{
    /**
     * The connection is the handler's only state, so any number of handlers can share one
     * connection and its single command queue.
     */
    CDbcHsbAdminCommandHandler(CDbcHsbConnection dbcHsbCon)
    {
        m_dbConnection = dbcHsbCon;
    }

    public void GetHsbRole()
    {
        //get the HSB role
        String strCommand = ADMIN_CMD_HSB_ROLE;
        // The Integer user data is what CDbcHsbConnection.OnAdminCommandExecuted switches on;
        // ADMIN_CMDTYPE_HSB_ROLE sends the result to SetTheHsbRole.
        m_dbConnection.ExecuteCommand(CDbcHsbConnection.DBCMD_ADMIN, strCommand, new Integer(ADMIN_CMDTYPE_HSB_ROLE));
    }

    public void ExecuteConnectStatusPing()
    {
        //update the hsb(status connect ping) grid
        String strCommand = ADMIN_CMD_HSB_STATUS_CONNECT_PING;
        m_dbConnection.ExecuteCommand(CDbcHsbConnection.DBCMD_ADMIN, strCommand, new Integer(ADMIN_CMDTYPE_HSB_CONNECT_PING));
    }

    public void ConnectStatus()
    {
        //update the hsb(status connect) grid
        String strCommand = ADMIN_CMD_HSB_STATUS_CONNECT;
        m_dbConnection.ExecuteCommand(CDbcHsbConnection.DBCMD_ADMIN, strCommand, new Integer(ADMIN_CMDTYPE_HSB_STATUS_CONNECT));
    }

    /**
     * Picks the command text from the attribute id; for example, ID_HSB_STATUS_SAFENESS (7) sends
     * the hotstandby.safenesslevel parameter query.
     */
    public void GetStatus(int nStatusObjectID)
    {
        String strCommand = ADMIN_CMD_HSB_STATUS;
        switch(nStatusObjectID)
        {
            case ID_HSB_STATUS_STATE:
                strCommand = ADMIN_CMD_HSB_STATE;
                break;

            case ID_HSB_STATUS_DURABILITY:
                strCommand = "admin command 'parameter logging.durabilitylevel'";
                break;

            case ID_HSB_STATUS_LOGGING:
                strCommand = "admin command 'parameter logging.logenabled'";
                break;

            case ID_HSB_STATUS_SAFENESS:
                strCommand = "admin command 'parameter hotstandby.safenesslevel'";
                break;

            case ID_HSB_STATUS_2SAFEACKPOLICY:
                strCommand = "admin command 'parameter hotstandby.2safeackpolicy'";
                break;
        }

        // All attribute variants share ADMIN_CMDTYPE_HSB_STATUS, so every status result goes to
        // SetFields, whichever attribute was asked for.
        m_dbConnection.ExecuteCommand(CDbcHsbConnection.DBCMD_ADMIN, strCommand, new Integer(ADMIN_CMDTYPE_HSB_STATUS));
    }

    /**
     * Example: ID_HSB_SWITCH_PRIMARY (10) gives "ADMIN COMMAND 'hsb switch " + "primary" + "'",
     * which is "ADMIN COMMAND 'hsb switch primary'".
     */
    public void switchStatus(int switchType)
    {
        String strCommand = ADMIN_CMD_HSB_SWITCH;
        switch(switchType)
        {
        case ID_HSB_SWITCH_PRIMARY:
            strCommand = strCommand + ADMIN_CMD_HSB_SWITCH_PRIMARY;
            break;
        case ID_HSB_SWITCH_SECONDARY:
            strCommand = strCommand + ADMIN_CMD_HSB_SWITCH_SECONDARY;
            break;
        }
        // The closing quote is added after the switch because ADMIN_CMD_HSB_SWITCH leaves the
        // quoted text open.
        strCommand = strCommand+"'";
        m_dbConnection.ExecuteCommand(CDbcHsbConnection.DBCMD_ADMIN, strCommand, new Integer(ADMIN_CMDTYPE_HSB_SWITCH));

    }

    public void SetPrimaryAlone( )
    {
        //set master as alone
        String strCommand = ADMIN_CMD_HSB_SETPRIMARYALONE;
        m_dbConnection.ExecuteCommand(CDbcHsbConnection.DBCMD_ADMIN, strCommand,new Integer(ADMIN_CMDTYPE_HSB_SETPRIMARYALONE));
    }

    public void ConnectToLServer()
    {
        //Connect to master
        String strCommand = ADMIN_CMD_HSB_CONNECT;
        m_dbConnection.ExecuteCommand(CDbcHsbConnection.DBCMD_ADMIN,strCommand , new Integer(ADMIN_CMDTYPE_HSB_CONNECT));
    }

    /**
     * The directory path is placed between the open base string and the closing quote. For
     * example, "/data/hsb" gives "ADMIN COMMAND 'hsb copy /data/hsb'", whose result is routed to
     * setStatusCopy.
     */
    public void CopyRServerDB(String strDirPath)
    {
        //start the hsb copy
        String strCommand = ADMIN_CMD_HSB_COPY + strDirPath;
        strCommand = strCommand+"'";
        // The full text is traced before it is queued, so the log shows exactly what was sent even
        // if execution fails later.
        CPfcWinApp.Trace("Executed command: "+strCommand,25);
        m_dbConnection.ExecuteCommand(CDbcHsbConnection.DBCMD_ADMIN,strCommand , new Integer(ADMIN_CMDTYPE_HSB_COPY));
    }

    /**
     * Uses a different type id from the copy command itself, so the copy status result goes to
     * setMessages, not setStatusCopy.
     */
    public void GetCopyStatus()
    {
       String strCommand = ADMIN_CMD_HSB_COPY_STATUS;
        CPfcWinApp.Trace("Executed command: "+strCommand,25);
        m_dbConnection.ExecuteCommand(CDbcHsbConnection.DBCMD_ADMIN,strCommand , new Integer(ADMIN_CMDTYPE_HSB_COPY_STATUS));
    }

    /**
     * Hsb Admin command strings.
     */
    public static final String ADMIN_CMD_HSB_ROLE = "ADMIN COMMAND 'hsb role'";
    public static final String ADMIN_CMD_HSB_STATE = "ADMIN COMMAND 'hsb state'";
    /**
     * Ends inside an open quote, so a suffix such as ADMIN_CMD_HSB_STATUS_LOGSIZE must follow to
     * complete the command.
     */
    public static final String ADMIN_CMD_HSB_STATUS = "ADMIN COMMAND 'hsb status ";
    public static final String ADMIN_CMD_HSB_STATUS_CONNECT_PING = "ADMIN COMMAND 'hsb status connect ping'";
    public static final String ADMIN_CMD_HSB_STATUS_CONNECT = "ADMIN COMMAND  'hsb status connect'";
    /**
     * Left open so that switchStatus can append the target role and the closing quote.
     */
    public static final String ADMIN_CMD_HSB_SWITCH = "ADMIN COMMAND 'hsb switch ";
    public static final String ADMIN_CMD_HSB_SETPRIMARYALONE = "ADMIN COMMAND 'hsb set primary alone'";
    public static final String ADMIN_CMD_HSB_CONNECT = "ADMIN COMMAND 'hsb connect'";
    /**
     * Ends after "copy " so that a directory path can follow, as in CopyRServerDB.
     */
    public static final String ADMIN_CMD_HSB_COPY = "ADMIN COMMAND 'hsb copy ";
    public static final String ADMIN_CMD_HSB_COPY_STATUS = "ADMIN COMMAND 'hsb status copy'";

    /**
     * Each suffix carries its own closing quote, so appending it to ADMIN_CMD_HSB_STATUS gives a
     * complete command, for example "ADMIN COMMAND 'hsb status logsize'".
     */
    public static final String ADMIN_CMD_HSB_STATUS_LOGSIZE = "logsize'";
    public static final String ADMIN_CMD_HSB_STATUS_MAXLOGSIZE = "maxlogsize'";
    public static final String ADMIN_CMD_HSB_STATUS_TRANSCOUNT = "transcount'";
    public static final String ADMIN_CMD_HSB_STATUS_OPERCOUNT = "opercount'";

    public static final String ADMIN_CMD_HSB_SWITCH_PRIMARY = "primary";
    public static final String ADMIN_CMD_HSB_SWITCH_SECONDARY = "secondary";

    /**
     * Hsb Admin command ID's.
     */
    public static final int ADMIN_CMDTYPE_HSB_ROLE = 15;
    /**
     * These ids are the case labels in CDbcHsbConnection.OnAdminCommandExecuted, so each must stay
     * distinct for results to reach the right page method.
     */
    public static final int ADMIN_CMDTYPE_HSB_STATUS = 16;
    public static final int ADMIN_CMDTYPE_HSB_CONNECT_PING = 17;
    public static final int ADMIN_CMDTYPE_HSB_STATUS_CONNECT = 18;
    public static final int ADMIN_CMDTYPE_HSB_SWITCH = 19;
    public static final int ADMIN_CMDTYPE_HSB_SETPRIMARYALONE = 20;
    public static final int ADMIN_CMDTYPE_HSB_CONNECT = 21;
	public static final int ADMIN_CMDTYPE_HSB_COPY = 22;
    public static final int ADMIN_CMDTYPE_HSB_COPY_STATUS = 23;
  /**
     * Information constants for HSB status attributes
     */
    public static final int ID_HSB_STATUS_DURABILITY = 5;
    public static final int ID_HSB_STATUS_LOGGING = 6;
    public static final int ID_HSB_STATUS_SAFENESS = 7;
    public static final int ID_HSB_STATUS_2SAFEACKPOLICY = 8;
    public static final int ID_HSB_SWITCH_PRIMARY = 10;
    public static final int ID_HSB_SWITCH_SECONDARY = 11;
    public static final int ID_HSB_STATUS_STATE= 12;

    /**
     * Set once in the constructor; every command method dereferences it.
     */
    protected CDbcHsbConnection m_dbConnection = null;

}
