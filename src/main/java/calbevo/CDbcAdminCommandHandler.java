/*
 * Builds the text of server admin commands (status info, messages, parameters, backups, users,
 * task scheduling, hot-standby roles) and sends each one over one command connection, with an
 * integer command ID as context data. A second event connection, created on demand, carries
 * REGISTER and UNREGISTER requests for seven system event names, which the constructor maps to IDs
 * 500–506 in m_mapCommandID. OpenEventMonitoring, EnableEventMonitoring and CloseEventMonitoring
 * call one another to keep that connection and the m_bEnableEventMinitoring flag in step.
 * DescribeParameter is the one method that runs a JDBC query itself, filling parameter entries row
 * by row. ReleaseObject tears everything down and is also run from finalize.
 */
package calbevo;

import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Hashtable;

// -----------------------------------------------------------------------------
class CDbcAdminCommandHandler
{
  //---------------------------------------------------------------------------
  // Enumerated Data
    
  /** 
   * Connection Name of admin command handler
   */
  public static final String    ADMIN_CONNECTION_CMDHANDLER_NAME       = "Admin Command Handler";
  
  /**
   *  * Connection Name of admin event command handler
   *   */
  public static final String    ADMIN_CONNECTION_EVENTHANDLER_NAME     = "Admin Command Event Handler";
  
  /**
   *  * Command Type
   *   */
  public static final String    ADMIN_CMD_EXIT                         = "Exit";
  /**
   * Most command constants are prefixes that end in an open quote, often followed by a space; the
   * builder methods append an argument and then a closing quote. Constants that already end in a
   * quote, such as the open, close and shutdown commands, are sent unchanged.
   */
  public static final String    ADMIN_CMD_STATUSINFO                   = "ADMIN COMMAND 'info ";
  public static final String    ADMIN_CMD_OPENDB                       = "ADMIN COMMAND 'open'";
  public static final String    ADMIN_CMD_CLOSEDB                      = "ADMIN COMMAND 'close'";
  public static final String    ADMIN_CMD_SHUTDOWN                     = "ADMIN COMMAND 'shutdown'";
  public static final String    ADMIN_CMD_PID                          = "ADMIN COMMAND 'pid'";
  public static final String    ADMIN_CMD_PARAMETER                    = "ADMIN COMMAND 'parameter'";
  /**
   * DescribeParameter appends section.entry and a quote to the describe prefix;
   * UpdateParameterData appends key.entry=value and a quote to the update prefix on the next line.
   */
  public static final String    ADMIN_CMD_PARAMETERINFO                = "ADMIN COMMAND 'describe parameter ";
  public static final String    ADMIN_CMD_PARAMETER_UPDATE             = "ADMIN COMMAND 'parameter ";
  public static final String    ADMIN_CMD_USERLIST                     = "ADMIN COMMAND 'userlist'";
  public static final String    ADMIN_CMD_DROPUSER                     = "ADMIN COMMAND 'throwout ";
  /**
   * Shares the userlist verb with ADMIN_CMD_USERLIST but is a prefix; AddUser appends a numeric
   * user ID and the closing quote.
   */
  public static final String    ADMIN_CMD_USERINFO                     = "ADMIN COMMAND 'userlist ";
  public static final String    ADMIN_CMD_UID                          = "ADMIN COMMAND 'uid'";
  public static final String    ADMIN_CMD_BACKUPLIST                   = "ADMIN COMMAND 'backuplist'";
  public static final String    ADMIN_CMD_CREATEBACKUP                 = "ADMIN COMMAND 'backup ";
  public static final String    ADMIN_CMD_CREATECHECKPOINT             = "ADMIN COMMAND 'makecp'";
  public static final String    ADMIN_CMD_PROTOCOLS                    = "ADMIN COMMAND 'protocols'";
  /**
   * The -r forms list the com.listen and srv.at parameters; the paired update prefixes set the
   * same parameter to a caller-supplied value after the equals sign.
   */
  public static final String    ADMIN_CMD_PROTOCOLLIST                 = "ADMIN COMMAND 'parameter -r com.listen'";
  public static final String    ADMIN_CMD_UPDATEPROTOCOL               = "ADMIN COMMAND 'parameter com.listen=";
  public static final String    ADMIN_CMD_SCHEDULELIST                 = "ADMIN COMMAND 'parameter -r srv.at'";
  public static final String    ADMIN_CMD_UPDATESCHEDULE               = "ADMIN COMMAND 'parameter srv.at=";
  /**
   * Event prefixes take an event name and a closing quote, giving for example ADMIN EVENT
   * 'REGISTER SYS_EVENT_USERS'; RegisterEvent and UnregisterEvent send these over the event
   * connection, not the command connection.
   */
  public static final String    ADMIN_CMD_REGISTEREVENT                = "ADMIN EVENT 'REGISTER ";
  public static final String    ADMIN_CMD_UNREGISTEREVENT              = "ADMIN EVENT 'UNREGISTER ";
  public static final String    ADMIN_CMD_WAITFOREVENT                 = "ADMIN EVENT 'WAIT'";
  public static final String    ADMIN_CMD_STATUS                       = "ADMIN COMMAND 'STATUS'";
  public static final String    ADMIN_CMD_PMON                         = "ADMIN COMMAND 'PMON'";
  public static final String    ADMIN_CMD_REPORT                       = "ADMIN COMMAND 'REPORT ";

  /**
   * Event Type
   */
  public static final String    ADMIN_EVENT_NOTIFY                     = "SYS_EVENT_NOTIFY";
  /**
   * These names are the keys of m_mapCommandID, and GetCommandID upper-cases and trims a name
   * before looking it up, so the keys must stay upper case and unpadded to be found.
   */
  public static final String    ADMIN_EVENT_MESSAGES                   = "SYS_EVENT_MESSAGES";
  public static final String    ADMIN_EVENT_USERS                      = "SYS_EVENT_USERS";  
  public static final String    ADMIN_EVENT_CHECKPOINT                 = "SYS_EVENT_CHECKPOINT";  
  public static final String    ADMIN_EVENT_BACKUP                      = "SYS_EVENT_BACKUP";
  public static final String    ADMIN_EVENT_PARAMETER                  = "SYS_EVENT_PARAMETER";
  public static final String    ADMIN_EVENT_STATE_OPEN                 = "SYS_EVENT_STATE_OPEN";

  /**
   * GetMessagesList appends at most one of these options and then a quote; each option carries its
   * own trailing space.
   */
  public static final String    ADMIN_CMD_MESSAGES                     = "ADMIN COMMAND 'messages ";
  public static final String    ADMIN_CMDOPTION_MESSAGES_WARN          = "warnings ";
  public static final String    ADMIN_CMDOPTION_MESSAGES_ERRORS        = "errors ";

  public static final String    ADMIN_CMD_SF_ACTIVETASKS               = "ADMIN COMMAND 'GETACTIVETASK'";
  public static final String    ADMIN_CMD_SF_TASKPRIO                  = "ADMIN COMMAND 'GETTASKCLASSPRIO ";
  public static final String    ADMIN_CMD_SF_SETTASKPRIO               = "ADMIN COMMAND 'SETTASKCLASSPRIO ";
  public static final String    ADMIN_CMD_SF_GETCONPRIO                = "ADMIN COMMAND 'getconnectionprio ";
  public static final String    ADMIN_CMD_SF_RESUMETASK                = "ADMIN COMMAND 'resumetask ";
  public static final String    ADMIN_CMD_SF_SUSPENDTASK               = "ADMIN COMMAND 'suspendtask ";
  public static final String    ADMIN_CMD_SF_GETSUSPENDEDTASKLIST      = "ADMIN COMMAND 'getsuspendedtask'";
  public static final String    ADMIN_CMD_SF_SETCONNECTIONPRIO         = "ADMIN COMMAND 'setconnectionprio ";

  /**
   * GetStatus(int) appends copy to the HSB status prefix for ID_HSB_STATUS_COPY, and Switch
   * appends primary or secondary to the hsb switch prefix.
   */
  public static final String    ADMIN_CMD_HSB_ROLE                     = "ADMIN COMMAND 'HSB role'";
  public static final String    ADMIN_CMD_HSB_STATUS                   = "ADMIN COMMAND 'HSB status ";
  public static final String    ADMIN_CMD_HSB_STATUS_MAXLOGSIZE        = "maxlogsize";
  public static final String    ADMIN_CMD_HSB_STATUS_LOGSIZE           = "logsize";
  public static final String    ADMIN_CMD_HSB_STATUS_TRANSCOUNT        = "transcount ";
  public static final String    ADMIN_CMD_HSB_STATUS_OPERCOUNT         = "opercount ";
  public static final String    ADMIN_CMD_HSB_STATUS_CONNECT           = "ADMIN COMMAND 'hsb status connect'";
  public static final String    ADMIN_CMD_HSB_COPY_STATUS              = "ADMIN COMMAND 'HSB status copy'";
  public static final String    ADMIN_CMD_HSB_CONNECT                  = "ADMIN COMMAND 'hsb connect'";
  public static final String    ADMIN_CMD_HSB_SWITCH                   = "ADMIN COMMAND 'hsb switch ";
  public static final String    ADMIN_CMD_HSB_SWITCH_PRIMARY           = "primary";
  public static final String    ADMIN_CMD_HSB_SWITCH_SECONDARY         = "secondary";
  public static final String    ADMIN_CMD_HSB_STATUSCONNECT_PING       = "ADMIN COMMAND 'hsb status connect ping'";
  public static final String    ADMIN_CMD_HSB_SET_PRIMARYALONE         = "ADMIN COMMAND 'HSB set primary alone'";
  public static final String    ADMIN_CMD_HSB_COPY                     = "ADMIN COMMAND 'hsb copy ";
  public static final String    ADMIN_CMD_HSB_COMINFO                  = "ADMIN COMMAND 'HSB cominfo'";
  public static final String    ADMIN_CMD_HSB_PRIMARY_STARTTIME        = "ADMIN COMMAND 'info primarystarttime'";
  public static final String    ADMIN_CMD_HSB_SECONDARY_STARTTIME      = "ADMIN COMMAND 'info secondarystarttime'";

  /**
   * Selectors passed to GetStatus(int) and Switch: 5, 6, 7, 10, 11 and 12 pick distinct queries in
   * GetStatus, while 8 and 9 pick the direction in Switch.
   */
  public static final int       ID_HSB_STATUS_DURABILITY               = 5;
  public static final int       ID_HSB_STATUS_LOGGING                  = 6;
  public static final int       ID_HSB_STATUS_SAFENESS                 = 7;
  public static final int       ID_HSB_STATUS_SWITCH_PRIMARY           = 8;
  public static final int       ID_HSB_STATUS_SWITCH_SECONDARY         = 9;
  public static final int       ID_HSB_STATUS_2SAFEACKPOLICY           = 10;
  public static final int       ID_HSB_STATUS_COPY                     = 11;
  public static final int       ID_HSB_STATUS_STATE                    = 12;

  /**
   * Options for GetMessagesList; only WARN and ERRORS change the command text, so INFO and ALL
   * both send the bare messages command.
   */
  public static final int       ID_MESSAGES_INFO                       = 0;
  public static final int       ID_MESSAGES_WARN                       = 1;
  public static final int       ID_MESSAGES_ERRORS                     = 2;
  public static final int       ID_MESSAGES_ALL                        = 3;

  /**
   * Field names for the info command; GetStatusInfo sends one of them, or INFO_ALL to ask for
   * every field in one command.
   */
  public static final String    INFO_NUMUSERS                          = "Numusers";
  public static final String    INFO_MAXUSERS                          = "Maxusers";
  public static final String    INFO_SERNUM                            = "Sernum";
  public static final String    INFO_DBSIZE                            = "Dbsize";
  public static final String    INFO_LOGSIZE                           = "Logsize";
  public static final String    INFO_UPTIME                            = "Uptime";
  public static final String    INFO_BCKTIME                           = "BckTime";
  public static final String    INFO_CPTIME                            = "Cptime";
  public static final String    INFO_TRACE                             = "tracestate";
  public static final String    INFO_DBOPEN                            = "openstate";
  public static final String    INFO_NUMMERGES                         = "NumMerges";
  public static final String    INFO_NUMLOCKS                          = "NumLocks";
  public static final String    INFO_NUMCURSORS                        = "NumCursors";
  public static final String    INFO_NUMTRANS                          = "NumTransactions";
  public static final String    INFO_MEMTOTAL                          = "MemTotal";
  public static final String    INFO_DBFREESIZE                         = "DbFreeSize";
  public static final String    INFO_DBPAGESIZE                         = "DbPageSize";
  /**
   * Holds the seventeen names above, in the same order and comma separated, matching the seventeen
   * ADMIN_CMDTYPE_INFO_ IDs 16 to 32.
   */
  public static final String    INFO_ALL                               = "Numusers, Maxusers, Sernum, Dbsize, Logsize, Uptime, BckTime, Cptime, tracestate, openstate, NumMerges, NumLocks, NumCursors, NumTransactions, MemTotal, DbFreeSize, DbPageSize";

  /**
   * Row ordinals of the describe parameter result: DescribeParameter counts rows from 0 and uses
   * these to pick which entry field each row's second column fills; row 0, the name, is read but
   * not stored.
   */
  public static final int       PARAMINFO_NAME                         = 0;
  public static final int       PARAMINFO_DESCRIPTION                  = 1;
  public static final int       PARAMINFO_TYPE                         = 2;
  public static final int       PARAMINFO_ACCESSMODE                   = 3;
  public static final int       PARAMINFO_DEFVALUE                     = 4;
  public static final int       PARAMINFO_CURVALUE                     = 5;
  public static final int       PARAMINFO_FACTVALUE                    = 6;
  /**
   * DescribeParameter compares only against R/O; any other non-null mode, including the three R/W
   * variants, is treated as writable.
   */
  public static final String    PARAMACCESS_MODE_RO                    = "R/O";
  public static final String    PARAMACCESS_MODE_RW                    = "R/W";
  public static final String    PARAMACCESS_MODE_RWC                   = "R/W/CREATE";
  public static final String    PARAMACCESS_MODE_RWS                   = "R/W/STARTUP";
  
  /**
   *  * Command ID
   *   */
  public static final int       ADMIN_CMDTYPE_PARAMETER                = 1;
  /**
   * Each ID goes to ExecuteCommand as Integer context data next to the command it tags. USERINFO
   * and ADDUSER share the value 11, and the info IDs 15 to 32 also serve as the case values in
   * GetStatusInfo.
   */
  public static final int       ADMIN_CMDTYPE_PARAMETER_UPDATE         = 2;
  public static final int       ADMIN_CMDTYPE_USERLIST                 = 3;
  public static final int       ADMIN_CMDTYPE_DROPUSER                 = 4;
  public static final int       ADMIN_CMDTYPE_MESSAGES                 = 5;
  public static final int       ADMIN_CMDTYPE_BACKUPLIST               = 6;
  public static final int       ADMIN_CMDTYPE_CREATEBACKUP             = 7;
  public static final int       ADMIN_CMDTYPE_CREATECHECKPOINT         = 8;
  public static final int       ADMIN_CMDTYPE_PROTOCOLLIST             = 9;
  public static final int       ADMIN_CMDTYPE_SCHEDULELIST             = 10;
  public static final int       ADMIN_CMDTYPE_USERINFO                 = 11;
  public static final int       ADMIN_CMDTYPE_ADDUSER                  = 11;
  public static final int       ADMIN_CMDTYPE_UPDATESCHEDULE           = 12;
  public static final int       ADMIN_CMDTYPE_UPDATEPROTOCOL           = 13;
  public static final int       ADMIN_CMDTYPE_PROTOCOLS                = 14;
  public static final int       ADMIN_CMDTYPE_INFO_ALL                 = 15;
  public static final int       ADMIN_CMDTYPE_INFO_NUMUSERS            = 16;
  public static final int       ADMIN_CMDTYPE_INFO_MAXUSERS            = 17;
  public static final int       ADMIN_CMDTYPE_INFO_SERNUM              = 18;
  public static final int       ADMIN_CMDTYPE_INFO_DBSIZE              = 19;
  public static final int       ADMIN_CMDTYPE_INFO_LOGSIZE             = 20;
  public static final int       ADMIN_CMDTYPE_INFO_UPTIME              = 21;
  public static final int       ADMIN_CMDTYPE_INFO_BCKTIME             = 22;
  public static final int       ADMIN_CMDTYPE_INFO_CPTIME              = 23;
  public static final int       ADMIN_CMDTYPE_INFO_TRACE               = 24;
  public static final int       ADMIN_CMDTYPE_INFO_DBOPEN              = 25;
  public static final int       ADMIN_CMDTYPE_INFO_NUMMERGES           = 26;
  public static final int       ADMIN_CMDTYPE_INFO_NUMLOCKS            = 27;
  public static final int       ADMIN_CMDTYPE_INFO_NUMCURSORS          = 28;
  public static final int       ADMIN_CMDTYPE_INFO_NUMTRANS            = 29;
  public static final int       ADMIN_CMDTYPE_INFO_MEMTOTAL            = 30;
  public static final int       ADMIN_CMDTYPE_INFO_DBFREESIZE          = 31;
  public static final int       ADMIN_CMDTYPE_INFO_DBPAGESIZE          = 32;
  /**
   * IDs for the fixed database-level commands sent by OpenDatabase, CloseDatabase, ShutdownServer
   * and GetServerPID.
   */
  public static final int       ADMIN_CMDTYPE_OPENDB                   = 50;
  public static final int       ADMIN_CMDTYPE_CLOSEDB                  = 51;
  public static final int       ADMIN_CMDTYPE_SHUTDOWN                 = 52;
  public static final int       ADMIN_CMDTYPE_PID                      = 53;

  /**
   * Status and reports
   */
  public static final int       ADMIN_CMDTYPE_STATUS                   = 220;
  public static final int       ADMIN_CMDTYPE_PMON                     = 221;
  public static final int       ADMIN_CMDTYPE_REPORT                   = 222;

  /**
   * HA command
   */
  public static final int       ADMIN_CMDTYPE_SF_CHECK                 = 177;
  /**
   * IDs are not in numeric order; SF_CHECK (177) and SF_TASKPRIOREF (179) tag the same command
   * strings that SF_ACTIVETASKS (170) and SF_TASKPRIO (171) tag, so the same request can carry a
   * different ID per caller.
   */
  public static final int       ADMIN_CMDTYPE_SF_ACTIVETASKS           = 170;
  public static final int       ADMIN_CMDTYPE_SF_TASKPRIO              = 171;
  public static final int       ADMIN_CMDTYPE_SF_TASKPRIOREF           = 179;
  public static final int       ADMIN_CMDTYPE_SF_SETTASKPRIO           = 172;
  public static final int       ADMIN_CMDTYPE_SF_GETCONPRIO            = 173;
  public static final int       ADMIN_CMDTYPE_SF_RESUMETASK            = 174;
  public static final int       ADMIN_CMDTYPE_SF_SUSPENDTASK           = 175;
  public static final int       ADMIN_CMDTYPE_SF_SETCONNECTIONPRIO     = 176;
  public static final int       ADMIN_CMDTYPE_SF_GETSUSPENDEDTASKS     = 178;

  /**
   * HSB IDs run from 153 to 169; ROLECHECK, ROLE and HSBSEC_ROLE all tag the same HSB role
   * command, and HSB_STATUS tags every query GetStatus(int) builds.
   */
  public static final int       ADMIN_CMDTYPE_HSB_ROLECHECK            = 153;
  public static final int       ADMIN_CMDTYPE_HSB_ROLE                 = 154;
  public static final int       ADMIN_CMDTYPE_HSB_COMINFO              = 155;
  public static final int       ADMIN_CMDTYPE_HSB_STATUS               = 156;
  public static final int       ADMIN_CMDTYPE_HSB_COPY                 = 157;
  public static final int       ADMIN_CMDTYPE_HSB_CONNECT              = 158;
  public static final int       ADMIN_CMDTYPE_HSB_SWITCH               = 159;
  public static final int       ADMIN_CMDTYPE_HSB_STATUSCONNECT_PING   = 160;
  public static final int       ADMIN_CMDTYPE_HSB_SET_PRIMARYALONE     = 161;
  public static final int       ADMIN_CMDTYPE_HSBSEC_STATUS            = 162;
  public static final int       ADMIN_CMDTYPE_HSBSEC_ROLE              = 163;
  public static final int       ADMIN_CMDTYPE_HSBSEC_COMINFO           = 164;
  public static final int       ADMIN_CMDTYPE_HSB_COPY_STATUS          = 165;
  public static final int       ADMIN_CMDTYPE_HSB_STATUS_CONNECT       = 166;
  public static final int       ADMIN_CMDTYPE_HSB_STATE                = 167;
  public static final int       ADMIN_CMDTYPE_HSB_PRIMARY_STARTTIME    = 168;
  public static final int       ADMIN_CMDTYPE_HSB_SECONDARY_STARTTIME  = 169;

  /**
   *  * Event types
   *   */
  public static final int       ADMIN_CMDTYPE_EVENT_NOTIFY             = 500;
  /**
   * Values stored in m_mapCommandID for the seven event names; none is 0, which GetCommandID
   * returns to mean the name is not known.
   */
  public static final int       ADMIN_CMDTYPE_EVENT_MESSAGES           = 501;
  public static final int       ADMIN_CMDTYPE_EVENT_USERS              = 502;
  public static final int       ADMIN_CMDTYPE_EVENT_CHECKPOINT         = 503;
  public static final int       ADMIN_CMDTYPE_EVENT_BACKUP             = 504;
  public static final int       ADMIN_CMDTYPE_EVENT_PARAMETER          = 505;
  public static final int       ADMIN_CMDTYPE_EVENT_STATE_OPEN         = 506;

  /**
   *  * Generic Identifiers
   *   */
  public static final String    USERID_ALL                             = "all";
 
  /**
   *  * Event Notifications
   *   */
  public static final int       EVENT_USER_CONNECT                     = 0;
  public static final int       EVENT_USER_DISCONNECT                  = 1;
  public static final int       EVENT_USER_ABNDISCONNECT               = 2;
  public static final int       EVENT_USER_THROWOUT                    = 3;
  public static final int       EVENT_USER_CONNECTTIMEOUT              = 4;

  
  /**
   * Sections
   */
  public static final String    ADMIN_SECTION_SCHEDULER                = "srv";
  /**
   * IsSchedulerParam and IsProtocolParam compare section and parameter names against these pairs
   * without regard to case.
   */
  public static final String    ADMIN_PARAM_SCHEDULER                  = "at";
  public static final String    ADMIN_SECTION_PROTOCOL                 = "com";
  public static final String    ADMIN_PARAM_PROTOCOL                   = "listen";
  public static final String    ADMIN_PARAM_PROTOCOL_DISABLE           = "-d";

  public static final String    DB_STATE_OPEN                          = "Open";
  public static final String    DB_STATE_CLOSE                         = "Closed";

  public static final int       MAX_EVENT_RSCOLUMNS                    = 5;

  //---------------------------------------------------------------------------
  // Constructor/Destructor
  public CDbcAdminCommandHandler (CDbcDatabase dbDatabase)
  {
    // The database must be non-null, since its name, user ID and notifier are read below.
    m_dbDatabase                = dbDatabase;

    // Maps each event name to its event ID; RegisterEvent and UnregisterEvent reach it through
    // GetCommandID, and ReleaseObject clears it only after events are unregistered.
    m_mapCommandID              = new Hashtable ();
    m_mapCommandID.put(ADMIN_EVENT_NOTIFY, new Integer (ADMIN_CMDTYPE_EVENT_NOTIFY));
    m_mapCommandID.put(ADMIN_EVENT_MESSAGES, new Integer (ADMIN_CMDTYPE_EVENT_MESSAGES));
    m_mapCommandID.put(ADMIN_EVENT_USERS, new Integer (ADMIN_CMDTYPE_EVENT_USERS));
    m_mapCommandID.put(ADMIN_EVENT_CHECKPOINT, new Integer (ADMIN_CMDTYPE_EVENT_CHECKPOINT));
    m_mapCommandID.put(ADMIN_EVENT_BACKUP, new Integer (ADMIN_CMDTYPE_EVENT_BACKUP));
    m_mapCommandID.put(ADMIN_EVENT_PARAMETER, new Integer (ADMIN_CMDTYPE_EVENT_PARAMETER));
    m_mapCommandID.put(ADMIN_EVENT_STATE_OPEN, new Integer (ADMIN_CMDTYPE_EVENT_STATE_OPEN));

    String              strDatabase             = m_dbDatabase.GetDatabaseName();
    // Both connection names share the prefix database name, one backslash, user ID and a dash; for
    // database SALES and user dba the event handler name becomes SALES\dba - Admin Command Event
    // Handler.
    strDatabase                                 = strDatabase + "\\" + m_dbDatabase.GetUserID() + " - ";  
    // The command handler name takes its suffix from the IDS_ADMIN resource string, not from
    // ADMIN_CONNECTION_CMDHANDLER_NAME.
    m_strCmdHandlerName                         = strDatabase + CPfcWinApp.GetResourceString("IDS_ADMIN");
    m_strCmdEventHandlerName                    = strDatabase + ADMIN_CONNECTION_EVENTHANDLER_NAME;

    // Create command handler connection
    m_dbConnection                              = new CDbcConnection (m_strCmdHandlerName, m_dbDatabase, 
                                                                      (2 | 8));
    // Only the command connection exists after construction, with the database's notifier in slot
    // 1; the event connection is made later by OpenEventMonitoring, and RegisterNotifier fills
    // slot 3 on whichever connections exist.
    m_dbConnection.SetNotifier(1, m_dbDatabase.GetNotifier());
  }
  
  //---------------------------------------------------------------------------
  // Connection Management

  /**
   * Get the connection name for command handler
   */
  public String             GetCmdHandlerName()
  {
    return m_strCmdHandlerName;
  }
  
  /**
   * Get the command handler connection
   */
  public CDbcConnection     GetCmdHandlerConnection()
  {
    return m_dbConnection;
  }

  /**
   * Test if connection exist
   */
  public boolean              IsConnected ()
  {
    boolean   bConnected            = false;
    // The null check short-circuits, so after Close or ReleaseObject has cleared the field this
    // reports false instead of throwing.
    if (m_dbConnection != null && m_dbConnection.IsConnectionExist())
    {
      bConnected                    = true;  
    }
    
    return bConnected;
  }
  
  /**
   * Check if a database connection is in progress.
   */
  public boolean              IsConnecting ()
  {
    boolean   bConnecting           = false;
    // Same null guard as IsConnected; a released handler reports that no connection is in
    // progress.
    if (m_dbConnection != null && m_dbConnection.IsConnecting())
    {
      bConnecting                   = true;  
    }
    
    return bConnecting;
  }
  
  /**
   * Get admin database
   */
  public CDbcDatabase       GetDatabase()
  {
    return m_dbDatabase;
  }  
  
  /**
   * OpenDatabase command
   */
  public void              OpenDatabase ()
  {
    String              strCommand;
    
    strCommand          = ADMIN_CMD_OPENDB;
    
    // Execute command
    CPfcWinApp.Trace("Execute command: " + strCommand, 25);
    // Like every fixed command below, the string is sent unchanged with mode 5; the method returns
    // nothing, and the ID passed as context data is what marks this request as an open-database
    // command.
    m_dbConnection.ExecuteCommand(5, strCommand, new Integer(ADMIN_CMDTYPE_OPENDB));
  }  

  /**
   * CloseDatabase command
   */
  public void              CloseDatabase ()
  {
    String              strCommand;
    
    strCommand          = ADMIN_CMD_CLOSEDB;
    
    // Execute command
    CPfcWinApp.Trace("Execute command: " + strCommand, 25);
    m_dbConnection.ExecuteCommand(5, strCommand, new Integer(ADMIN_CMDTYPE_CLOSEDB));
  }  

  /**
   * ShutdownServer command
   */
  public void              ShutdownServer ()
  {
    String              strCommand;
    
    strCommand          = ADMIN_CMD_SHUTDOWN;
    
    // Execute command
    CPfcWinApp.Trace("Execute command: " + strCommand, 25);
    m_dbConnection.ExecuteCommand(5, strCommand, new Integer(ADMIN_CMDTYPE_SHUTDOWN));
  }  

  /**
   * GetServerPID command
   */
  public void              GetServerPID ()
  {
    String              strCommand;
    
    strCommand          = ADMIN_CMD_PID;
    
    // Execute command
    CPfcWinApp.Trace("Execute command: " + strCommand, 25);
    m_dbConnection.ExecuteCommand(5, strCommand, new Integer(ADMIN_CMDTYPE_PID));
  }  

  /**
   * GetRCCode from the return result set
   */
  public int          GetRCCode(ResultSet res)
  {
    // Starts at 0, so a result with no rows, or only rows whose first column is empty, returns 0.
    int             iRC       = 0;

    try
    {
      ResultSetMetaData   rsMeta  = res.getMetaData();
      // At least two columns are required even though only column 1 is read; a narrower result
      // returns -1 before any row is fetched.
      if (rsMeta.getColumnCount() < 2)
      {
        CPfcWinApp.Trace("\tInvalid column data fetch. Expect 2 columns. !!!!", 10);
        return -1;
      }

      // Advance to row where the data results are available
      String      strData;  
      // Walks rows, skipping those whose first column is null or empty; for rows '', '0', '14',
      // '3' the result is 14, because the loop stops at the first non-zero code and the 3 is never
      // read.
      while (res.next())
      {
        strData = res.getString(1);
        if (strData == null || strData.length() <= 0)
        {
          continue;
        }

        // Get RC code
        iRC     = CPfcResource.AfxGetIntValue(strData);
        // A zero code lets the loop go on, so the value returned is either the first non-zero code
        // or 0 from the last non-empty row.
        if (iRC != 0)
        {
          // Error detected. Terminate data fetch
          break;
        }
      }
    }
    catch (SQLException e)
    {
      // Any JDBC failure, including one while moving through rows, becomes -1, the same value as
      // the too-few-columns case, so the return value alone does not say which happened.
      iRC       = -1;
    }

    return iRC;
  }

  /**
   * Open event connection
   */
  public boolean           OpenEventMonitoring (boolean bEnable)
  {
    // Returns true on every path through this method.
    boolean         bResult         = true;
    
    // Check if Handler connection exist
    if (m_dbEventConnection != null && m_dbEventConnection.IsConnectionExist())
    {
      // A live event connection is reused as it is; the method returns here without registering
      // events, even when bEnable is true and monitoring is off.
      return bResult;
    }
    
    // Close current before proceed
    CloseEventMonitoring();
    // The CloseEventMonitoring call just above releases any event connection object that exists
    // but is no longer connected, unregistering its events first if the flag says they were
    // registered. A fresh connection is then created under the event handler name built in the
    // constructor.
    CPfcWinApp.Trace("OpenEventMonitoring() ... Opened", 20);
    
    // create event connection
    m_dbEventConnection             = new CDbcConnection (m_strCmdEventHandlerName, m_dbDatabase, 
                                                          (2 | 4));
    
    // Notify handler
    if (m_dbNotifier != null)
    {
      // Slot 3 is set only if RegisterNotifier has already stored a notifier; otherwise
      // RegisterNotifier sets it on this connection when it is called later.
      m_dbEventConnection.SetNotifier(3, m_dbNotifier);
    }
    
    // Register to events
    if (bEnable && m_bEnableEventMinitoring != bEnable)
    {
      // The flag check prevents registering the seven events twice; EnableEventMonitoring passes
      // false when it only needs the connection, so this does not call back into it.
      EnableEventMonitoring(true);
    }
    
    return bResult;
  }

  /**
   * Close event connection
   */
  public boolean           CloseEventMonitoring ()
  {
    // Returns true on every path, whether or not an event connection existed.
    boolean         bResult         = true;
    
    // Check if connection exist
    if (m_dbEventConnection != null)
    {
      // Unregister the events
      if (m_bEnableEventMinitoring)
      {
        // Events are unregistered over the old connection before it is released, because
        // UnregisterEvent sends through m_dbEventConnection; this call also sets the flag back to
        // false.
        EnableEventMonitoring(false);
      }
      CPfcWinApp.Trace("CloseEventMonitoring() ... Closed", 20);
      
      // Force release of handler connection
      m_dbEventConnection.ReleaseObject();
      // With the field null, OpenEventMonitoring and EnableEventMonitoring see that no event
      // connection exists and create a new one when asked.
      m_dbEventConnection               = null;
    }
    
    return bResult;
  }

  /**
   * EnableEventMonitoring
   *  register/unregister the admin events on the event connection
   */
  public void           EnableEventMonitoring (boolean bEnable)
  {
    // Without a live event connection, a disable request only clears the flag, since nothing can
    // be unregistered; an enable request first opens one through OpenEventMonitoring(false).
    if (m_dbEventConnection == null || !m_dbEventConnection.IsConnectionExist())
    {
      if (!bEnable)
      {
        m_bEnableEventMinitoring            = false;
        return;
      }
      OpenEventMonitoring(false);
    }
    CPfcWinApp.Trace("EnableEventMonitoring() = " + bEnable, 20);
    
    // The flag records the requested state even when single registrations are skipped because
    // GetCommandID returns 0 for a name.
    m_bEnableEventMinitoring                = bEnable;
    if (bEnable)
    {
      // Register command events
      RegisterEvent(ADMIN_EVENT_NOTIFY);
      // Each call sends one REGISTER command tagged with that event's ID; the same seven names are
      // unregistered in the else branch, so the two lists must be kept in step.
      RegisterEvent(ADMIN_EVENT_MESSAGES);
      RegisterEvent(ADMIN_EVENT_USERS);
      RegisterEvent(ADMIN_EVENT_BACKUP);
      RegisterEvent(ADMIN_EVENT_CHECKPOINT);
      RegisterEvent(ADMIN_EVENT_PARAMETER);
      RegisterEvent(ADMIN_EVENT_STATE_OPEN);
    }
    else
    {
      // Unregister command events
      UnregisterEvent(ADMIN_EVENT_NOTIFY);
      UnregisterEvent(ADMIN_EVENT_MESSAGES);
      UnregisterEvent(ADMIN_EVENT_USERS);
      UnregisterEvent(ADMIN_EVENT_BACKUP);
      UnregisterEvent(ADMIN_EVENT_CHECKPOINT);
      UnregisterEvent(ADMIN_EVENT_PARAMETER);
      // After the seven commands, the event connection's own monitoring switch is set to the same
      // bEnable value.
      UnregisterEvent(ADMIN_EVENT_STATE_OPEN);
    }
    
    // Enable monitoring event
    m_dbEventConnection.EnableEventMonitoring (bEnable);
  }

  /**
   * IsEventMonitoringEnabled
   * true if event monitoring is enabled
   */
  public boolean           IsEventMonitoringEnabled ()
  {
    // Reflects the last value set by EnableEventMonitoring, not a check of the server.
    return m_bEnableEventMinitoring;
  }

  /**
   * RegisterNotifier object
   */
  public void           RegisterNotifier (CPfcCallback dbNotifier)
  {
    // The notifier is stored so that an event connection created later by OpenEventMonitoring also
    // receives it; connections that already exist get it in slot 3 at once.
    m_dbNotifier            = dbNotifier;
    if (m_dbConnection != null)
    {
      m_dbConnection.SetNotifier(3, m_dbNotifier);
    }
    if (m_dbEventConnection != null)
    {
      m_dbEventConnection.SetNotifier(3, m_dbNotifier);
    }
  }
  
  /**
   * UnregisterNotifier object
   */
  public void           UnregisterNotifier ()
  {
    // Clears slot 3 on each connection that exists; slot 1, set by the constructor on the command
    // connection, is left alone.
    if (m_dbConnection != null)
    {
      m_dbConnection.SetNotifier(3, null);
    }
    if (m_dbEventConnection != null)
    {
      m_dbEventConnection.SetNotifier(3, null);
    }
  }
  
  /**
   * RegisterEvent
   *   Register for an event
   */
  public void           RegisterEvent (String strEventName)
  {
    // A null, empty or unknown name maps to 0 and nothing is sent; ' sys_event_users' is found as
    // SYS_EVENT_USERS and yields 502, though the command text below uses the name as passed.
    int             iCommand        = GetCommandID(strEventName);
    if (iCommand == 0)
    {
      return;
    }
    
    String              strCommand;
    
    strCommand          = ADMIN_CMD_REGISTEREVENT + strEventName + "'";
    
    // Execute command
    CPfcWinApp.Trace("Execute command: " + strCommand, 25);
    // Requires a non-null event connection; EnableEventMonitoring opens one before it calls here.
    m_dbEventConnection.ExecuteCommand(5, strCommand, new Integer(iCommand));
  } 

  /**
   * UnregisterEvent
   *   Unregister for an event
   */
  public void           UnregisterEvent (String strEventName)
  {
    // Same lookup as RegisterEvent; a name without an ID is skipped without sending anything.
    int             iCommand        = GetCommandID(strEventName);
    if (iCommand == 0)
    {
      return;
    }
    
    String              strCommand;
    
    strCommand          = ADMIN_CMD_UNREGISTEREVENT + strEventName + "'";
    
    // Execute command
    CPfcWinApp.Trace("Execute command: " + strCommand, 25);
    m_dbEventConnection.ExecuteCommand(5, strCommand, new Integer(iCommand));
  } 

  /**
   * VerifyUID
   *  This method verify if sqlConnection UID exists in current admin command and event handler connections
   */
  public boolean           VerifyUID (String strUID)
  {
    boolean       bResult       = false;
    
    if (strUID == null)
    {
      return bResult;
    }
        
    // && binds tighter than ||, so each null check guards only its own VerifyUID call; the command
    // connection is asked first and the event connection only if that returns false.
    if (m_dbConnection != null && m_dbConnection.VerifyUID(strUID) ||
        m_dbEventConnection != null && m_dbEventConnection.VerifyUID(strUID))
    {
      bResult         = true;
    }
    
    return bResult;                        
  }
  
  /**
   * UpdateParameterData
   */
  public void             UpdateParameterData (CPfcIniEntryData dbData)
  {
    String          strParamUpdate;
    // The entry's parent key supplies the section name; an entry without a parent key is dropped
    // and nothing is sent.
    CPfcIniKeyData  dbKey                   = dbData.GetParentKey();
    
    if (dbKey == null)
    {
      return;
    }
    
    strParamUpdate                          = ADMIN_CMD_PARAMETER_UPDATE;
    // ReplaceString is called with one quote and two quotes so that a quote inside the value does
    // not end the quoted command early.
    String          strValue                = CPfcWinApp.AfxGetResource().ReplaceString(dbData.GetData(), "'", "''");
    // For key Srv, entry Name and value a'b the command becomes ADMIN COMMAND 'parameter
    // Srv.Name=a''b'.
    strParamUpdate                          = strParamUpdate + dbKey.GetKeyName() + "." + dbData.GetKeyName() + "=" + strValue + "'";
    
    // Execute update command
    CPfcWinApp.Trace("Execute command: " + strParamUpdate, 15);
    m_dbConnection.ExecuteCommand(5, strParamUpdate, new Integer(ADMIN_CMDTYPE_PARAMETER_UPDATE));
  }
  
  /**
   * GetStatusInfo
   */
  public void           GetStatusInfo (int iInfoType)
  {
    String              strCommand;
    String              strParam;

    // Each case appends one field name and the closing quote; ADMIN_CMDTYPE_INFO_UPTIME (21) sends
    // ADMIN COMMAND 'info Uptime'.
    strCommand          = ADMIN_CMD_STATUSINFO;
    
    // Filter type of status to retrieve
    switch (iInfoType)
    {
      // Any value outside 16 to 32 lands here and is rewritten to 15, so the context ID always
      // matches the command sent; 99 sends the full INFO_ALL list tagged 15.
      case ADMIN_CMDTYPE_INFO_ALL:
      default:
        iInfoType       = ADMIN_CMDTYPE_INFO_ALL;
        strParam        = strCommand + INFO_ALL + "'";
        break;
        
      case ADMIN_CMDTYPE_INFO_NUMUSERS:
        strParam        = strCommand + INFO_NUMUSERS + "'";
        break;
        
      case ADMIN_CMDTYPE_INFO_MAXUSERS:
        strParam        = strCommand + INFO_MAXUSERS + "'";
        break;
        
      case ADMIN_CMDTYPE_INFO_SERNUM:
        strParam        = strCommand + INFO_SERNUM + "'";
        break;
        
      case ADMIN_CMDTYPE_INFO_DBSIZE:
        strParam        = strCommand + INFO_DBSIZE + "'";
        break;
  
      case ADMIN_CMDTYPE_INFO_LOGSIZE:
        strParam        = strCommand + INFO_LOGSIZE + "'";
        break;
  
      case ADMIN_CMDTYPE_INFO_UPTIME:
        strParam        = strCommand + INFO_UPTIME + "'";
        break;
  
      case ADMIN_CMDTYPE_INFO_BCKTIME:
        strParam        = strCommand + INFO_BCKTIME + "'";
        break;
  
      case ADMIN_CMDTYPE_INFO_CPTIME:
        strParam        = strCommand + INFO_CPTIME + "'";
        break;
  
      case ADMIN_CMDTYPE_INFO_TRACE:
        strParam        = strCommand + INFO_TRACE + "'";
        break;
  
      case ADMIN_CMDTYPE_INFO_DBOPEN:
        strParam        = strCommand + INFO_DBOPEN + "'";
        break;
  
      case ADMIN_CMDTYPE_INFO_NUMMERGES:
        strParam        = strCommand + INFO_NUMMERGES + "'";
        break;
  
      case ADMIN_CMDTYPE_INFO_NUMLOCKS:
        strParam        = strCommand + INFO_NUMLOCKS + "'";
        break;
  
      case ADMIN_CMDTYPE_INFO_NUMCURSORS:
        strParam        = strCommand + INFO_NUMCURSORS + "'";
        break;

      case ADMIN_CMDTYPE_INFO_NUMTRANS:
        strParam        = strCommand + INFO_NUMTRANS + "'";
        break;
  
      case ADMIN_CMDTYPE_INFO_MEMTOTAL:
        strParam        = strCommand + INFO_MEMTOTAL + "'";
        break;

      case ADMIN_CMDTYPE_INFO_DBFREESIZE:
        strParam        = strCommand + INFO_DBFREESIZE + "'";
        break;
        
      case ADMIN_CMDTYPE_INFO_DBPAGESIZE:
        strParam        = strCommand + INFO_DBPAGESIZE + "'";
        break;
    }    

    // Execute command
    CPfcWinApp.Trace("Execute command: " + strParam, 25);
    // The possibly rewritten iInfoType, not a fixed constant, is the context ID here.
    m_dbConnection.ExecuteCommand(5, strParam, new Integer(iInfoType));
  }

  /**
   * GetMessagesList
   */
  public void           GetMessagesList (int iOption)
  {
    String              strCommand;
    
    // ID_MESSAGES_WARN gives ADMIN COMMAND 'messages warnings ' with a space before the quote;
    // INFO, ALL and any unknown value give ADMIN COMMAND 'messages '.
    strCommand          = ADMIN_CMD_MESSAGES;
    // Filter display type option 
    switch (iOption)
    {
      case CDbcAdminCommandHandler.ID_MESSAGES_WARN:
        strCommand      = strCommand + ADMIN_CMDOPTION_MESSAGES_WARN;
        break;
      case CDbcAdminCommandHandler.ID_MESSAGES_ERRORS:
        strCommand      = strCommand + ADMIN_CMDOPTION_MESSAGES_ERRORS;
        break;
      case CDbcAdminCommandHandler.ID_MESSAGES_INFO:
      default:
        break;
    }
    
    strCommand          = strCommand + "'";    
    
    // Execute command
    CPfcWinApp.Trace("Execute command: " + strCommand, 25);
    // Every option is tagged ADMIN_CMDTYPE_MESSAGES, so the ID does not carry which filter was
    // asked for.
    m_dbConnection.ExecuteCommand(5, strCommand, new Integer(ADMIN_CMDTYPE_MESSAGES));
  }

  /**
   * GetCommandID
   *  Return Command ID from the event name
   */
  public int              GetCommandID (String strEventName)
  {
    int             iValue            = 0;

    // Null or empty names return 0 before the map is touched.
    if (strEventName == null || strEventName.length() <= 0)
    {
      return iValue;
    }
    
    // Get event type
    Integer         oEventID          = (Integer)m_mapCommandID.get(strEventName.toUpperCase().trim());
    // Lookup uses the upper-cased, trimmed name, so ' sys_event_backup' finds 504; a name missing
    // from the map leaves 0. The map must still exist, so this runs only before ReleaseObject sets
    // it to null.
    if (oEventID != null)
    {
      iValue          = oEventID.intValue();
    }

    return iValue;
  }
  
  /**
   * GetBackupList
   *  List available backups
   */
  public void              GetBackupList ()
  {
    String              strCommand;
    
    strCommand          = ADMIN_CMD_BACKUPLIST;
    
    // Execute command
    CPfcWinApp.Trace("Execute command: " + strCommand, 25);
    m_dbConnection.ExecuteCommand(5, strCommand, new Integer(ADMIN_CMDTYPE_BACKUPLIST));
  }  

  /**
   * CreateBackup (Admin command) Create backup
   */
  public int              CreateBackup (String strFileName)
  {
    String              strCommand;
    
    // The file name goes between the prefix and a closing quote as given; bkp01 gives ADMIN
    // COMMAND 'backup bkp01'.
    strCommand          = ADMIN_CMD_CREATEBACKUP + strFileName + "'";
    
    // Execute command
    CPfcWinApp.Trace("Execute command: " + strCommand, 25);
    m_dbConnection.ExecuteCommand(5, strCommand, new Integer(ADMIN_CMDTYPE_CREATEBACKUP));
    
    
    // Always 0; the return value says nothing about the backup itself.
    return 0;
  }

  /**
   * CreateCheckpoint (Admin command) Create a checkpoint
   */
  public int              CreateCheckpoint ()
  {
    String              strCommand;
    
    strCommand          = ADMIN_CMD_CREATECHECKPOINT;
    
    // Execute command
    CPfcWinApp.Trace("Execute command: " + strCommand, 25);
    m_dbConnection.ExecuteCommand(5, strCommand, new Integer(ADMIN_CMDTYPE_CREATECHECKPOINT));
    
    // Always 0, whatever the checkpoint command leads to.
    return 0;
  }

  /**
   * GetStatus
   */
  public void            GetStatus ()
  {
    String              strCommand;
    
    strCommand          = ADMIN_CMD_STATUS;

    // Execute command
    CPfcWinApp.Trace("Execute command: " + strCommand, 25);
    // The fixed STATUS command, tagged 220; GetStatus(int) below is a separate HSB query.
    m_dbConnection.ExecuteCommand(5, strCommand, new Integer(ADMIN_CMDTYPE_STATUS));
  }

  /**
   * GetPMon
   */
  public void            GetPMon ()
  {
    String              strCommand;
    
    strCommand          = ADMIN_CMD_PMON;

    // Execute command
    CPfcWinApp.Trace("Execute command: " + strCommand, 25);
    m_dbConnection.ExecuteCommand(5, strCommand, new Integer(ADMIN_CMDTYPE_PMON));
  }
  
  /**
   * CreateReport
   */
  public int              CreateReport (String strFileName)
  {
    String              strCommand;
    
    // The file name is inserted as given; rep1 gives ADMIN COMMAND 'REPORT rep1'. The method
    // always returns 0.
    strCommand          = ADMIN_CMD_REPORT + strFileName + "'";
    
    // Execute command
    CPfcWinApp.Trace("Execute command: " + strCommand, 25);
    m_dbConnection.ExecuteCommand(5, strCommand, new Integer(ADMIN_CMDTYPE_REPORT));
    return 0;
  }

  /**
   * GetProtocols
   */
  public void            GetProtocols()
  {
    String              strCommand;
    
    // Sends the protocols command, tagged 14; GetProtocolList asks for the com.listen parameter
    // instead.
    strCommand          = ADMIN_CMD_PROTOCOLS;

    // Execute command
    CPfcWinApp.Trace("Execute command: " + strCommand, 25);
    m_dbConnection.ExecuteCommand(5, strCommand, new Integer(ADMIN_CMDTYPE_PROTOCOLS));
  }

  /**
   * GetProtocolList
   *   parameter -r com.listen
   */
  public void              GetProtocolList ()
  {
    String              strCommand;
    
    strCommand          = ADMIN_CMD_PROTOCOLLIST;
    
    // Execute command
    CPfcWinApp.Trace("Execute command: " + strCommand, 25);
    m_dbConnection.ExecuteCommand(5, strCommand, new Integer(ADMIN_CMDTYPE_PROTOCOLLIST));
  }

  /**
   * UpdateProtocol
   *    parameter com.listen=?
   */
  public void              UpdateProtocol (String strValue)
  {
    String              strCommand;
    
    // The value follows com.listen= unchanged; tcp 2000 gives ADMIN COMMAND 'parameter
    // com.listen=tcp 2000'.
    strCommand          = ADMIN_CMD_UPDATEPROTOCOL + strValue + "'";
    
    // Execute command
    CPfcWinApp.Trace("Execute command: " + strCommand, 25);
    m_dbConnection.ExecuteCommand(5, strCommand, new Integer(ADMIN_CMDTYPE_UPDATEPROTOCOL));
  }

  /**
   * GetHSBRoleCheck
   */
  public void              GetHSBRoleCheck ()
  {
    String              strCommand;

    // GetHSBRoleCheck, GetHSBRole and GetRoleSec all send this same HSB role command; only the
    // context ID differs, 153, 154 or 163.
    strCommand          = ADMIN_CMD_HSB_ROLE;

    // Execute command
    CPfcWinApp.Trace("Execute command:  " + strCommand, 25);
    m_dbConnection.ExecuteCommand(5, strCommand, new Integer(ADMIN_CMDTYPE_HSB_ROLECHECK));
  }

  /**
   * GetHSBRole
   */
  public void              GetHSBRole ()
  {
    String              strCommand;

    strCommand          = ADMIN_CMD_HSB_ROLE;

    // Execute command
    CPfcWinApp.Trace("Execute command:  " + strCommand, 25);
    m_dbConnection.ExecuteCommand(5, strCommand, new Integer(ADMIN_CMDTYPE_HSB_ROLE));
  }

  /**
   * GetHSBPrimaryStarttime
   */
  public void              GetHSBPrimaryStarttime ()
  {
    String              strCommand;

    strCommand          = ADMIN_CMD_HSB_PRIMARY_STARTTIME;

    // Execute command
    CPfcWinApp.Trace("Execute command:  " + strCommand, 25);
    m_dbConnection.ExecuteCommand(5, strCommand, new Integer(ADMIN_CMDTYPE_HSB_PRIMARY_STARTTIME));
  }

  /**
   * GetHSBSecondaryStarttime
   */
  public void              GetHSBSecondaryStarttime ()
  {
    String              strCommand;

    strCommand          = ADMIN_CMD_HSB_SECONDARY_STARTTIME;

    // Execute command
    CPfcWinApp.Trace("Execute command:  " + strCommand, 25);
    m_dbConnection.ExecuteCommand(5, strCommand, new Integer(ADMIN_CMDTYPE_HSB_SECONDARY_STARTTIME));
  }

  /**
   * GetHSBUrl
   */
  public void              GetHSBUrl ()
  {
    String              strCommand;
    
    // Sends the HSB cominfo command tagged ADMIN_CMDTYPE_HSB_COMINFO (155).
    strCommand          = ADMIN_CMD_HSB_COMINFO;

    // Execute command
    CPfcWinApp.Trace("Executed command: " + strCommand, 25);
    m_dbConnection.ExecuteCommand(5, strCommand, new Integer(ADMIN_CMDTYPE_HSB_COMINFO));
  }

  /**
   * GetCopyDB
   */
  public void              GetCopyDB (String strDatabase)
  {
    String              strCommand;
    
    // The argument is placed after hsb copy as given; db2 gives ADMIN COMMAND 'hsb copy db2'.
    strCommand          = ADMIN_CMD_HSB_COPY + strDatabase;
    strCommand          = strCommand + "'";
    
    CPfcWinApp.Trace("Executed command: " + strCommand, 25);
    m_dbConnection.ExecuteCommand(5, strCommand, new Integer(ADMIN_CMDTYPE_HSB_COPY));
  }

  /**
   * GetStatusConnectPing
   */
  public void              GetStatusConnectPing ()
  {
    String              strCommand;
    
    // The ping form of hsb status connect, tagged 160; GetConnectStatus sends the form without
    // ping, tagged 166.
    strCommand          = ADMIN_CMD_HSB_STATUSCONNECT_PING;

    CPfcWinApp.Trace("Executed command: " + strCommand, 25);
    m_dbConnection.ExecuteCommand(5, strCommand, new Integer(ADMIN_CMDTYPE_HSB_STATUSCONNECT_PING));
  } 
  
  /**
   * GetConnectStatus
   */
  public void              GetConnectStatus ()
  {
    String              strCommand;
    
    strCommand          = ADMIN_CMD_HSB_STATUS_CONNECT;

    CPfcWinApp.Trace("Executed command: " + strCommand, 25);
    m_dbConnection.ExecuteCommand(5, strCommand, new Integer(ADMIN_CMDTYPE_HSB_STATUS_CONNECT));
  }

  /**
   * SetPrimaryAlone
   */
  public void              SetPrimaryAlone ()
  {
    String              strCommand;
    
    // A fixed command with no argument, tagged 161.
    strCommand          = ADMIN_CMD_HSB_SET_PRIMARYALONE;

    CPfcWinApp.Trace("Executed command: " + strCommand, 25);
    m_dbConnection.ExecuteCommand(5, strCommand, new Integer(ADMIN_CMDTYPE_HSB_SET_PRIMARYALONE));
  }  

  /**
   * GetCopyStatus
   */
  public void              GetCopyStatus ()
  {

    String              strCommand;
    // Sends the same text that GetStatus(ID_HSB_STATUS_COPY) builds, but tagged
    // ADMIN_CMDTYPE_HSB_COPY_STATUS (165) instead of 156.
    strCommand          = ADMIN_CMD_HSB_COPY_STATUS;

    CPfcWinApp.Trace("Executed command: " + strCommand, 25);
    m_dbConnection.ExecuteCommand(5, strCommand, new Integer(ADMIN_CMDTYPE_HSB_COPY_STATUS));
  }


  /**
   * ID_HSB_STATUS_DURABILITY: DURABILITY,
   * ID_HSB_STATUS_LOGGING: LOGGING,
   * ID_HSB_STATUS_SAFENESS: SAFENESS,
   */
  public void              GetStatus (int iCommand)
  {
    String              strCommand;
    String              strParam;
  
    // Only the copy case and the default use this prefix; durability, logging, safeness, 2-safe
    // ack policy and state build their own lowercase admin command strings, each closed by the
    // quote added after the switch.
    strCommand          = ADMIN_CMD_HSB_STATUS;
    // Filter display type option 
    switch (iCommand)
    {
      // ID_HSB_STATUS_DURABILITY (5) sends admin command 'parameter logging.durabilitylevel'.
      case CDbcAdminCommandHandler.ID_HSB_STATUS_DURABILITY:
        strParam        = "admin command 'parameter logging.durabilitylevel";
        break;
  
      case CDbcAdminCommandHandler.ID_HSB_STATUS_LOGGING:
        strParam        = "admin command 'parameter logging.logenabled";
        break;

      case CDbcAdminCommandHandler.ID_HSB_STATUS_SAFENESS:
        strParam        = "admin command 'parameter hotstandby.safenesslevel";
        break;

      case CDbcAdminCommandHandler.ID_HSB_STATUS_2SAFEACKPOLICY:
        strParam        = "admin command 'parameter hotstandby.2safeackpolicy";
        break;

      case CDbcAdminCommandHandler.ID_HSB_STATUS_COPY:
        strParam        = strCommand + "copy";
        break;

      case CDbcAdminCommandHandler.ID_HSB_STATUS_STATE:
        strParam        = "admin command 'hsb state";
        break;

      // The switch IDs and any unknown value send the bare prefix, ADMIN COMMAND 'HSB status '
      // with a space before the quote.
      case CDbcAdminCommandHandler.ID_HSB_STATUS_SWITCH_PRIMARY:
      case CDbcAdminCommandHandler.ID_HSB_STATUS_SWITCH_SECONDARY:
      default:
        strParam        = strCommand;
        break;
    }

    strCommand          = strParam + "'";    
  
    CPfcWinApp.Trace("Executed command: " + strCommand, 25);
    // Every branch is tagged ADMIN_CMDTYPE_HSB_STATUS (156), so the ID alone does not say which of
    // these queries was sent.
    m_dbConnection.ExecuteCommand(5, strCommand, new Integer(ADMIN_CMDTYPE_HSB_STATUS));
  }        

  /**
   * ConnectTOSecondary
   */
  public void              ConnectTOSecondary ()
  {
    String              strCommand;
    
    // Sends hsb connect with no argument, tagged 158.
    strCommand          = ADMIN_CMD_HSB_CONNECT;    

    CPfcWinApp.Trace("Executed command: " + strCommand, 25);
    m_dbConnection.ExecuteCommand(5, strCommand, new Integer(ADMIN_CMDTYPE_HSB_CONNECT));
  }

  /**
   * Switch from one role to other
   */
  public void              Switch (int iCommand)
  {
    String              strCommand;
    String              strParam;
  
    // ID_HSB_STATUS_SWITCH_PRIMARY (8) gives ADMIN COMMAND 'hsb switch primary'; any value other
    // than 8 or 9 sends the prefix with no direction, ADMIN COMMAND 'hsb switch '.
    strCommand          = ADMIN_CMD_HSB_SWITCH;
    
    switch (iCommand)
    {
      case CDbcAdminCommandHandler.ID_HSB_STATUS_SWITCH_PRIMARY:
        strParam        = strCommand + ADMIN_CMD_HSB_SWITCH_PRIMARY;
        break;
        
      case CDbcAdminCommandHandler.ID_HSB_STATUS_SWITCH_SECONDARY:
        strParam        = strCommand + ADMIN_CMD_HSB_SWITCH_SECONDARY;
        break;
      default:
        strParam        = strCommand;
        break;
    }
  
    strCommand          = strParam + "'";    

    CPfcWinApp.Trace("Executed command: " + strCommand, 25);
    m_dbConnection.ExecuteCommand(5, strCommand, new Integer(ADMIN_CMDTYPE_HSB_SWITCH));
  }

  /**
   * GetRoleSec
   */
  public void              GetRoleSec ()
  {
    String              strCommand;
    
    // The same HSB role command again, here tagged ADMIN_CMDTYPE_HSBSEC_ROLE (163).
    strCommand          = ADMIN_CMD_HSB_ROLE;

    // Execute command
    CPfcWinApp.Trace("Execute command:  " + strCommand, 25);
    m_dbConnection.ExecuteCommand(5, strCommand, new Integer(ADMIN_CMDTYPE_HSBSEC_ROLE));
  }

  /**
   * GetActiveTasks
   */
  public void              GetActiveTasks ()
  {
    String              strCommand;
    
    strCommand          = ADMIN_CMD_SF_ACTIVETASKS;

    // Execute command
    CPfcWinApp.Trace("Execute command:  " + strCommand, 25);
    m_dbConnection.ExecuteCommand(5, strCommand, new Integer(ADMIN_CMDTYPE_SF_ACTIVETASKS));
  }

  /**
   * GetSuspendedTasks
   */
  public void              GetSuspendedTasks ()
  {
    String              strCommand;
    // A fixed command with no argument, tagged 178.
    strCommand          = ADMIN_CMD_SF_GETSUSPENDEDTASKLIST;

    // Execute command
    CPfcWinApp.Trace("Execute command:  " + strCommand, 25);
    m_dbConnection.ExecuteCommand(5, strCommand, new Integer(ADMIN_CMDTYPE_SF_GETSUSPENDEDTASKS));
  }

  /**
   * GetSFCheck
   */
  public void              GetSFCheck ()
  {
    String              strCommand;
    
    // Sends the same GETACTIVETASK command as GetActiveTasks, tagged ADMIN_CMDTYPE_SF_CHECK (177)
    // instead of 170.
    strCommand          = ADMIN_CMD_SF_ACTIVETASKS;

    // Execute command
    CPfcWinApp.Trace("Execute command:  " + strCommand, 25);
    m_dbConnection.ExecuteCommand(5, strCommand, new Integer(ADMIN_CMDTYPE_SF_CHECK));
  }

  /**
   * GetTaskPriority
   */
  public void              GetTaskPriority (String strTaskClass)
  {
    String              strCommand;
    
    // The task class follows the prefix as given; SQL gives ADMIN COMMAND 'GETTASKCLASSPRIO SQL'.
    strCommand          = ADMIN_CMD_SF_TASKPRIO + strTaskClass;
    strCommand          = strCommand + "'";    

    // Execute command
    CPfcWinApp.Trace("Execute command:  " + strCommand, 25);
    m_dbConnection.ExecuteCommand(5, strCommand, new Integer(ADMIN_CMDTYPE_SF_TASKPRIO));
  }
  
  /**
   * GetRefreshTaskPriority
   */
  public void              GetRefreshTaskPriority (String strTaskClass)
  {
    String              strCommand;
    
    // Same text as GetTaskPriority for the same class; only the context ID, 179 instead of 171,
    // differs.
    strCommand          = ADMIN_CMD_SF_TASKPRIO + strTaskClass;
    strCommand          = strCommand + "'";    

    // Execute command
    CPfcWinApp.Trace("Execute command:  " + strCommand, 25);
    m_dbConnection.ExecuteCommand(5, strCommand, new Integer(ADMIN_CMDTYPE_SF_TASKPRIOREF));
  }

  /**
   * SetTaskClassPriority
   */
  public void              SetTaskClassPriority (String strTaskClass, String strNewPrio)
  {
    String              strCommand;
    
    // Class and priority are joined by one space; class SQL and priority 2 give ADMIN COMMAND
    // 'SETTASKCLASSPRIO SQL 2'.
    strCommand          = ADMIN_CMD_SF_SETTASKPRIO + strTaskClass + " ";
    strCommand          = strCommand + strNewPrio;
    
    strCommand          = strCommand + "'";    

    // Execute command
    CPfcWinApp.Trace("Execute command:  " + strCommand, 25);
    m_dbConnection.ExecuteCommand(5, strCommand, new Integer(ADMIN_CMDTYPE_SF_SETTASKPRIO));
  }

  /**
   * GetConPrio
   */
  public void              GetConPrio (int iConID)
  {
    String              strCommand;
    
    // The int is written in decimal; connection 7 gives ADMIN COMMAND 'getconnectionprio 7'.
    strCommand          = ADMIN_CMD_SF_GETCONPRIO + iConID;
    strCommand          = strCommand + "'";    

    // Execute command
    CPfcWinApp.Trace("Execute command:  " + strCommand, 25);
    m_dbConnection.ExecuteCommand(5, strCommand, new Integer(ADMIN_CMDTYPE_SF_GETCONPRIO));
  }

  /**
   * ResumeTask
   */
  public void              ResumeTask (String strTaskName)
  {
    String              strCommand;
    // The task name is inserted as given before the closing quote.
    strCommand          = ADMIN_CMD_SF_RESUMETASK + strTaskName;
    strCommand          = strCommand + "'";    

    // Execute command
    CPfcWinApp.Trace("Execute command:  " + strCommand, 25);
    m_dbConnection.ExecuteCommand(5, strCommand, new Integer(ADMIN_CMDTYPE_SF_RESUMETASK));
  }

  /**
   * SuspendTask
   */
  public void              SuspendTask (String strTaskName)
  {

    String              strCommand;
    
    strCommand          = ADMIN_CMD_SF_SUSPENDTASK + strTaskName;
    strCommand          = strCommand + "'";    

    // Execute command
    CPfcWinApp.Trace("Execute command:  " + strCommand, 25);
    // The check runs after the command is built and traced, so a refused request still shows in
    // the trace; the match is exact and case-sensitive, and a null name throws here.
    if (strTaskName.equals("TASK_REMOTEUSERS"))
    {
      CPfcWinApp.AfxMessageBox("Task TASK_REMOTEUSERS cannot be suspended");
      return;
    }
    m_dbConnection.ExecuteCommand(5, strCommand, new Integer(ADMIN_CMDTYPE_SF_SUSPENDTASK));
  }

  /**
   * SetConnectionPrio
   */
  public void             SetConnectionPrio (int iConID, String strTaskName)
  {
    String              strCommand;
    
    // ID and name are joined by one space; connection 7 and name HIGH give ADMIN COMMAND
    // 'setconnectionprio 7 HIGH'.
    strCommand          = ADMIN_CMD_SF_SETCONNECTIONPRIO + iConID;
    strCommand          = strCommand + " ";
    strCommand          = strCommand + strTaskName;
    strCommand          = strCommand + "'";

    // Execute command
    CPfcWinApp.Trace("Execute command:  " + strCommand, 25);
    m_dbConnection.ExecuteCommand(5, strCommand, new Integer(ADMIN_CMDTYPE_SF_SETCONNECTIONPRIO));
  }

  //---------------------------------------------------------------------------
  // Operational --        

  /**
   * IsProtocolParam
   *  Return true if the parameter and section specify Protocol
   */
  public boolean           IsProtocolParam (String strSection, String strParam)
  {
    boolean         bValue            = false;

    // Both tests ignore case and handle null: (COM, Listen) returns true, (com, null) returns
    // false.
    if (strSection == null || strSection.compareToIgnoreCase(ADMIN_SECTION_PROTOCOL) != 0)
    {
      return bValue;
    }

    if (strParam == null || strParam.compareToIgnoreCase(ADMIN_PARAM_PROTOCOL) != 0)
    {
      return bValue;
    }
    
    bValue          = true;
    return bValue;
  }
  
  //---------------------------------------------------------------------------
  // Operational --        

  /**
   * GetScheduleList
   *   parameter -r srv.at
   */
  public void              GetScheduleList ()
  {
    String              strCommand;
    
    strCommand          = ADMIN_CMD_SCHEDULELIST;
    
    // Execute command
    CPfcWinApp.Trace("Execute command: " + strCommand, 25);
    m_dbConnection.ExecuteCommand(5, strCommand, new Integer(ADMIN_CMDTYPE_SCHEDULELIST));
  }
  
  /**
   * IsSchedulerParam -> Return true if the parameter and section specify Scheduler
   */
  public boolean           IsSchedulerParam (String strSection, String strParam)
  {
    boolean         bValue            = false;

    // Same pattern as IsProtocolParam for section srv and parameter at; (SRV, AT) returns true.
    if (strSection == null || strSection.compareToIgnoreCase(ADMIN_SECTION_SCHEDULER) != 0)
    {
      return bValue;
    }

    if (strParam == null || strParam.compareToIgnoreCase(ADMIN_PARAM_SCHEDULER) != 0)
    {
      return bValue;
    }
    
    bValue          = true;
    return bValue;
  }
  
  /**
   * UpdateSchedule
   *    parameter srv.at=?
   */
  public void              UpdateSchedule (String strValue)
  {
    String              strCommand;
    
    // The value follows srv.at= unchanged, then the closing quote.
    strCommand          = ADMIN_CMD_UPDATESCHEDULE + strValue + "'";
    
    // Execute command
    CPfcWinApp.Trace("Execute command: " + strCommand, 25);
    m_dbConnection.ExecuteCommand(5, strCommand, new Integer(ADMIN_CMDTYPE_UPDATESCHEDULE));
  }
  
  /**
   * GetUserList
   *  user list
   */
  public void              GetUserList ()
  {
    String              strCommand;
    
    strCommand          = ADMIN_CMD_USERLIST;
    
    // Execute command
    CPfcWinApp.Trace("Execute command: " + strCommand, 25);
    m_dbConnection.ExecuteCommand(5, strCommand, new Integer(ADMIN_CMDTYPE_USERLIST));
  }  
  
  /**
   * AddUser
   *  user info
   */
  public void              AddUser (int iUserID)
  {
    String              strCommand;
    
    // User ID 12 gives ADMIN COMMAND 'userlist 12', tagged ADMIN_CMDTYPE_ADDUSER, whose value 11
    // equals ADMIN_CMDTYPE_USERINFO.
    strCommand          = ADMIN_CMD_USERINFO + iUserID + "'";
    
    // Execute command
    CPfcWinApp.Trace("Execute command: " + strCommand, 25);
    m_dbConnection.ExecuteCommand(5, strCommand, new Integer(ADMIN_CMDTYPE_ADDUSER));
  }

  /**
   * DropUser
   *  throwout
   */
  public void              DropUser (String strParamUpdate)
  {
    String              strCommand;
    
    // The argument follows throwout as given; USERID_ALL gives ADMIN COMMAND 'throwout all'.
    strCommand          = ADMIN_CMD_DROPUSER + strParamUpdate + "'";
    
    // Execute command
    CPfcWinApp.Trace("Execute command: " + strCommand, 25);
    m_dbConnection.ExecuteCommand(5, strCommand, new Integer(ADMIN_CMDTYPE_DROPUSER));
  }
  
  /**
   * Execute Command
   */
  public void              ExecuteCommand (String strCommand, Object oContextData)
  {
    // Sends a caller-built command with the caller's own context object and the same mode 5 the
    // builders use; no trace is written and no quote is added.
    m_dbConnection.ExecuteCommand(5, strCommand, oContextData);
  }

  /**
   * DescribeParameter: List of Sections
   */
  public void             DescribeParameter (CPfcIniSectionList dbSections)
  {
    // Relies on the list's GetFirstKey and GetNextKey returning null after the last section; each
    // section is then described one entry at a time.
    CPfcIniSectionData      dbSection               = (CPfcIniSectionData)dbSections.GetFirstKey();
    
    // Process all sections
    while (dbSection != null)
    {
      DescribeParameter(dbSection);
      dbSection                                   = (CPfcIniSectionData)dbSections.GetNextKey();
    }
  }
  
  /**
   * DescribeParameter: Sections
   */
  public void             DescribeParameter (CPfcIniSectionData dbSection)
  {
    // Walks the section's entries with its own first/next cursor, running one describe query per
    // entry.
    CPfcIniEntryData        dbEntry                 = (CPfcIniEntryData)dbSection.GetFirstKey();
    
    // Process all entries
    while (dbEntry != null)
    {
      DescribeParameter(dbSection, dbEntry);
      dbEntry                                     = (CPfcIniEntryData)dbSection.GetNextKey();
    }
  }
  
  /**
   * DescribeParameter: Entry
   */
  public boolean          DescribeParameter (CPfcIniSectionData dbSection, CPfcIniEntryData dbEntry)
  {
    // Forwards the section's key name so the string overload can build the section.entry path.
    return DescribeParameter(dbSection.GetKeyName(), dbEntry);
  }
  
  /**
   * DescribeParameter: Section name and entry
   */
  public boolean          DescribeParameter (String strSection, CPfcIniEntryData dbEntry)
  {
    // False only when executeQuery returns null; once a result set exists the method returns true,
    // even if reading a later row throws.
    boolean                 bResult                 = false;
    // For section Srv and entry Name the query is ADMIN COMMAND 'describe parameter Srv.Name'.
    String                  strCommand              = ADMIN_CMD_PARAMETERINFO+strSection+"."+dbEntry.GetKeyName()+"'";
    
    CPfcWinApp.Trace("Executing Command: "+strCommand, 50);

    try 
    {
      // Unlike the other commands, this one skips ExecuteCommand and runs on the command
      // connection's JDBC connection, so the entry is filled before the method returns; the
      // command connection must still exist.
      Statement         stmConnection               = m_dbConnection.GetDBConnection().createStatement();

      // Process command    
      ResultSet         rsData                      = stmConnection.executeQuery(strCommand);      
      if (rsData == null)
      {
        CPfcWinApp.Trace("Error!! DescribeParameter() -> Result is NULL", 20);
        return bResult;
      }
      bResult             = true;

      // Update specific field information from result set
      int             iColumn           = 0;      
      String          strData;
      String          strCurrent;
      int             iState;
      // Rows are positional: iColumn starts at 0 and rises once per row, so the nth row fills the
      // field that PARAMINFO n names, always from column 2; row 0 and any row past 6 change
      // nothing.
      while (rsData.next() == true)
      {
        switch (iColumn)
        {
          case PARAMINFO_DESCRIPTION:
            strData                         = rsData.getString(2);
            CPfcWinApp.Trace("\tDescription: " + strData, 50);
            
            // Update object with information
            dbEntry.SetComment(strData);
            break;

          case PARAMINFO_TYPE:
            strData                         = rsData.getString(2);
            CPfcWinApp.Trace("\tType: " + strData, 50);

            // Update object with information
            dbEntry.SetDataType(strData);
            break;
            
          case PARAMINFO_ACCESSMODE:
            strData                         = rsData.getString(2);
            CPfcWinApp.Trace("\tAccess Mode: " + strData, 50);

            // Update object with information
            iState                          = dbEntry.GetState();
            // A null mode, or R/O in any case, sets the bit with value 1; any other text, such as
            // R/W/STARTUP, clears it. Other state bits are kept, and the raw mode text is stored
            // as well.
            if (strData != null && strData.compareToIgnoreCase(PARAMACCESS_MODE_RO) != 0)
            {
              // Writable parameter: clear the read only flag
              iState                        = iState & ~1;
            }
            else
            {
              // Read Only parameter
              iState                        = iState | 1;
            }
            dbEntry.SetState(iState);
            dbEntry.SetStateString(strData);
            break;

          case PARAMINFO_DEFVALUE:
            strData                         = rsData.getString(2);
            CPfcWinApp.Trace("\tDefault Value: " + strData, 50);

            // Update object with information
            dbEntry.SetDefaultData(strData);
            break;
            
          case PARAMINFO_CURVALUE:
            strData                         = rsData.getString(2);
            CPfcWinApp.Trace("\tCurrent Value: " + strData, 50);

            // The default arrives in row 4, before this row, so an empty current value can fall
            // back to it.
            if (strData == null || strData.length() <= 0)
            {
              strData                       = dbEntry.GetDefaultData();
            }
            // Update object with information
            dbEntry.SetData(strData);
            break;
            
          case PARAMINFO_FACTVALUE:
            strData                         = rsData.getString(2);
            CPfcWinApp.Trace("\tFactory Value: " + strData, 50);
            
            // Update object with information
            dbEntry.SetFactoryData(strData);
            
            // Use the factory value if no current value exists
            strCurrent                      = dbEntry.GetData();
            // Together with the earlier fallback, the current value falls back first to the
            // default and then to the factory value; current and default both empty with factory 8
            // leave the entry's data as 8.
            if (strCurrent == null || strCurrent.length() <= 0)
            {
              dbEntry.SetData(strData);
            }
            break;
        }
        iColumn++;
      }
      // Close statement
      stmConnection.close();
    }
    catch (SQLException e)
    {
      CPfcWinApp.Trace("Exception: Unable to execute admin command = " + strCommand, 1);
      // A JDBC failure replaces the entry's whole state with 1, the read-only bit, dropping any
      // bits set before.
      dbEntry.SetState(1);
    }
    
    return bResult;
  }

  //---------------------------------------------------------------------------
  // Object management
  
  /**
   * Close connection
   */
  public boolean          Close ()
  {
    // With both connections present the result is the event connection's Close value, which
    // replaces the command connection's; false is returned when neither connection exists.
    boolean         bResult           = false;

    if (m_dbConnection != null)
    {
      bResult             = m_dbConnection.Close();
      m_dbConnection      = null;
    }
    // This closes the event connection without unregistering events, and m_bEnableEventMinitoring
    // keeps its value.
    if (m_dbEventConnection != null)
    {
      bResult             = m_dbEventConnection.Close();
      m_dbEventConnection = null;
    }
    return bResult;
  }
  
  /**
   * ReleaseObject
   */
  public void             ReleaseObject ()
  {
    // Each step checks for null first, so a second call, such as from finalize after an explicit
    // release, skips the work already done.
    m_dbNotifier          = null;

    // Release command handler connection
    if (m_dbConnection != null)
    {
      m_dbConnection.ReleaseObject();  
      m_dbConnection      = null;
    }

    // Release destroy event handler
    CloseEventMonitoring();
    
    // The map is cleared only after CloseEventMonitoring, because its unregister calls go through
    // GetCommandID and this map; nulling the map earlier would make that lookup throw.
    if (m_mapCommandID != null)
    {
      m_mapCommandID.clear();
      m_mapCommandID      = null;
    }
    m_dbDatabase          = null;
  }

  /**
   * Runs ReleaseObject when the handler is finalized, then the superclass's finalize.
   */
  protected void finalize() throws Throwable 
  {
    // perform cleanup
    ReleaseObject();
    super.finalize();
  }

  //---------------------------------------------------------------------------
  // Internal Data
  protected CDbcDatabase             m_dbDatabase                 = null;
  /**
   * Created in the constructor and used by every command builder; Close and ReleaseObject set it
   * to null, after which any builder call throws NullPointerException.
   */
  protected CDbcConnection           m_dbConnection               = null;
  /**
   * Created only by OpenEventMonitoring and cleared by CloseEventMonitoring and Close;
   * RegisterEvent and UnregisterEvent send their commands over it.
   */
  protected CDbcConnection           m_dbEventConnection          = null;
  protected String                  m_strCmdHandlerName          = null;
  protected String                  m_strCmdEventHandlerName     = null;
  /**
   * Event name to Integer event ID, filled in the constructor and read by GetCommandID.
   */
  protected Hashtable               m_mapCommandID               = null;
  /**
   * True while the seven events are taken as registered; set by EnableEventMonitoring and read by
   * OpenEventMonitoring and CloseEventMonitoring to avoid registering twice or unregistering when
   * nothing was registered.
   */
  protected boolean                 m_bEnableEventMinitoring     = false;
  /**
   * Kept so OpenEventMonitoring can attach it to a new event connection; set by RegisterNotifier
   * and cleared by ReleaseObject.
   */
  protected CPfcCallback             m_dbNotifier                 = null;
}
// -----------------------------------------------------------------------------
