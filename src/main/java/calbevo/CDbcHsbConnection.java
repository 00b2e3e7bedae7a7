/*
 * Runs HSB database work on a background thread fed by a command queue. ExecuteCommand appends a
 * CDbcHsbCmdInfo to a Vector and starts a worker thread when none is running. run drains the queue
 * one command at a time through ProcessNextCommand, which connects, reconnects or executes an
 * admin command. Admin results, and link-failure SQL states, are reported to the CDbcAdminHSBPage.
 * The constructor queues the initial connect first, so commands queued afterwards run after it, in
 * order. This object's monitor guards the handoff between callers adding commands and the worker
 * deciding to stop.
 */
package calbevo;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Vector;

/**
* CDbcHsbConnection takes care of all connection related activities for HSB.
*  
*/
class CDbcHsbConnection implements Runnable
{
   /**
    * One queued command: the DBCMD id, the parameter (the URL for a connect, the SQL text for an
    * admin command) and the user data (the ADMIN_CMDTYPE Integer used to route the result).
    */
   protected class CDbcHsbCmdInfo
    {
        public CDbcHsbCmdInfo(int nCommandID, Object objParam, Object objUserData)
        {
            m_nCommandID = nCommandID;
            m_objUserData = objUserData;
            m_objParam = objParam;
        }

        public int GetID()
        {
            return m_nCommandID;
        }

        public Object GetUserData()
        {
            return m_objUserData;
        }

        public Object GetParameter()
        {
            return m_objParam;
        }

        public void ReleaseObject()
        {
            m_objUserData = null;
            m_objParam = null;
        }

        int  m_nCommandID;
        String  m_strCmdName;
        Object  m_objParam;
        Object  m_objUserData;
    }

    /**
     * The queue must exist before ExecuteCommand runs, because ExecuteCommand adds to it. The
     * constructor returns while the connect is still running on the worker thread.
     */
    public CDbcHsbConnection(String csURL,CDbcAdminHSBPage hsbPage)
    {
        m_HsbUrl = csURL;
        m_hsbPage = hsbPage;
        m_hsbCmdList = new  Vector();

        //start the thread which connects to the server
        ExecuteCommand(DBCMD_CONNECT, m_HsbUrl);
    }

    public int ExecuteCommand(int nCommandID, Object objParam)
    {
        return ExecuteCommand(nCommandID, objParam, null);
    }

    /**
     * Returns RC_SUCCESS in every case; it only reports that the command was queued, not how it
     * ran.
     */
    public synchronized int ExecuteCommand(int nCommandID, Object objParam, Object objUserData)
    {
        int nRes = RC_SUCCESS;
        CDbcHsbConnection.CDbcHsbCmdInfo cmdInfo = new CDbcHsbConnection.CDbcHsbCmdInfo(nCommandID, objParam, objUserData);

        // A null thread field means no worker is running. The queue is cleared before the add, so
        // the new thread starts with exactly this command.
        if (m_hsbConThread == null)
        {
            m_hsbCmdList.clear();
            m_hsbCmdList.add(cmdInfo);
            m_hsbConThread = new Thread(this);
            m_hsbConThread.start();
        }
        else
            m_hsbCmdList.add(cmdInfo);

        return (nRes);
    }

    /**
     * The stop check runs under the lock that ExecuteCommand also takes. A command added
     * concurrently is therefore either seen by this loop or finds the field null and starts a new
     * thread. Commands are processed outside the lock, so callers are not blocked during database
     * round trips.
     */
    public void run()
    {
        while (true)
        {
            synchronized (this)
            {
                // IsThreadAlive tests the field, not the Thread itself, so on its own it reports
                // false only after the field has been set to null.
                if (!IsThreadAlive() || IsCommandQueueEmpty())
                {
                    if (m_hsbCmdList != null)
                    {
                        // Empty the command info vector.
                        m_hsbCmdList.clear();
                        m_hsbConThread = null;
                    }
                    break;
                }
            }
            ProcessNextCommand();
        }

        System.gc();
    }

    public boolean IsThreadAlive()
    {
        return ((m_hsbConThread != null) ? true : false);
    }

    public boolean IsCommandQueueEmpty()
    {
        boolean bIsEmpty = false;
        if (m_hsbCmdList == null || m_hsbCmdList.size() <= 0)
            bIsEmpty = true;

        return bIsEmpty;
    }

    /**
     * Removes and runs the head of the queue, so commands run in first-in, first-out order. Ids
     * other than the three DBCMD values are dropped without effect.
     */
    public void ProcessNextCommand()
    {
        int nRetCode = RC_SUCCESS;

        // Get the first command info from the list.
        CDbcHsbConnection.CDbcHsbCmdInfo cmdInfo = (CDbcHsbConnection.CDbcHsbCmdInfo)m_hsbCmdList.elementAt(0);
        m_hsbCmdList.remove(0);
        // Process command according to the command info.
        int nCommandID = cmdInfo.GetID();
        Object objParam = cmdInfo.GetParameter();

        switch (nCommandID)
        {
            case DBCMD_CONNECT:
                connectToDatabase(false);
                break;

            case DBCMD_RECONNECT:
                connectToDatabase(true);
                break;

            case DBCMD_ADMIN:
                OnExecuteAdminCommand(cmdInfo);
                break;
        }
    }
    
    /**
     * Opens the connection through DriverManager and then runs GetUID as a check, so bConnected
     * becomes true only when both succeed. Returns RC_SUCCESS or RC_ERR_NOCONNECTION.
     */
    public int connectToDatabase(boolean bReconnect)
    {
        int nRetCode = RC_ERR_NOCONNECTION;
        // Cleared first, so IsConnected reads false during the attempt and after any failure.
        bConnected = false;

        try
        {
            m_dbConnection = DriverManager.getConnection(m_HsbUrl);
            nRetCode = GetUID();
            if (nRetCode == RC_SUCCESS)
                bConnected = true;
        }
        catch (SQLException sqle)
        {
            // Shows the SQL error to the user, together with the URL that failed.
            CPfcWinApp.DisplayMessageBox(sqle,m_HsbUrl);
            nRetCode = RC_ERR_NOCONNECTION;
        }
        catch (NullPointerException NPE)
        {
            nRetCode = RC_ERR_NOCONNECTION;
        }

        // Trace for an initial connect that fails: nRetCode is -1, and OnReConnect returns true,
        // so bProcessed is true. OnDatabaseConnected is skipped and the page is not updated. A
        // failed reconnect also produces no callback.
        if (!bReconnect)
        {
            boolean bProcessed = false;
            if (nRetCode != RC_SUCCESS)
                bProcessed = OnReConnect(this, RC_ERR_NOCONNECTION);

            if (!bProcessed)
                OnDatabaseConnected(nRetCode);
        }
        else if (nRetCode == RC_SUCCESS)
        {
            // We have been reconnected.
                OnDatabaseReConnected();
        }

        return nRetCode;
    }

    /**
     * Runs "ADMIN COMMAND 'uid'" and stores column 2 of the first row in m_uid. Any SQLException,
     * including reading from an empty result, is reported as RC_ERR_NOCONNECTION.
     */
    public int GetUID()
    {
        int nRetCode = RC_SUCCESS;
        ResultSet dbResult = null;
        Statement dbStmt = null;
        String strCommand = "ADMIN COMMAND 'uid'";

        try   
        {
            dbStmt = m_dbConnection.createStatement();
            dbResult = dbStmt.executeQuery(strCommand);
            dbResult.next();
            m_uid = dbResult.getString(2);
            dbResult.close();
            dbResult = null;
            dbStmt.close();
            dbStmt = null;
        }
        catch (SQLException sqle)
        {
            nRetCode = RC_ERR_NOCONNECTION;
        }
        return nRetCode;
    }

    /**
     * Does nothing until a connect has set m_dbConnection. The parameter must be the SQL text as a
     * String. A statement that returns an update count (execute gives false) produces no callback.
     */
    public void OnExecuteAdminCommand(CDbcHsbCmdInfo cmdInfo)
    {
        int nRetCode = RC_SUCCESS;
        if (m_dbConnection == null)
            return;

        try
        {
            Statement dbStmt = m_dbConnection.createStatement();
            if (dbStmt.execute((String) cmdInfo.GetParameter()))
            {
                ResultSet dbResult = dbStmt.getResultSet();
                if (dbResult != null)
                {
                    OnAdminCommandExecuted(dbResult, cmdInfo.GetUserData());
                    dbResult.close();
                    dbResult = null;
                }
            }
            dbStmt.close();
            dbStmt = null;
        }

        catch (SQLException sqle)
        {
            // SQL failures go to the overload that checks for lost links; the cause of any other
            // error is not passed on.
            OnAdminCommandExecuted(cmdInfo.GetUserData(), sqle);
        }
        catch (NullPointerException NPE)
        {
        }
    }

    /**
     * Routes the result by the Integer user data. Null user data throws NullPointerException here,
     * which OnExecuteAdminCommand catches and ignores. Ids without a case are ignored. Both
     * connect-status types go to SetConnectionStatus.
     */
    public void OnAdminCommandExecuted(ResultSet dbResult, Object objCmdID)
    {
        int nCmdID = ((Integer) objCmdID).intValue();
        switch (nCmdID)
        {
            case CDbcHsbAdminCommandHandler.ADMIN_CMDTYPE_HSB_ROLE:
                m_hsbPage.SetTheHsbRole(dbResult);
                break;
            case  CDbcHsbAdminCommandHandler.ADMIN_CMDTYPE_HSB_STATUS:
                m_hsbPage.SetFields(dbResult);
                break;
            case CDbcHsbAdminCommandHandler.ADMIN_CMDTYPE_HSB_CONNECT_PING:
                m_hsbPage.SetConnectionStatus(dbResult);
                break;
            case CDbcHsbAdminCommandHandler.ADMIN_CMDTYPE_HSB_STATUS_CONNECT:
                m_hsbPage.SetConnectionStatus(dbResult);
                break;
            case CDbcHsbAdminCommandHandler.ADMIN_CMDTYPE_HSB_SWITCH:
                    m_hsbPage.setMessages(dbResult);
                    break;
            case CDbcHsbAdminCommandHandler.ADMIN_CMDTYPE_HSB_SETPRIMARYALONE:
                m_hsbPage.setMessages(dbResult);
                break;
            case CDbcHsbAdminCommandHandler.ADMIN_CMDTYPE_HSB_CONNECT:
                    m_hsbPage.setHsbConnectMessage(dbResult);
                    break;
            case CDbcHsbAdminCommandHandler.ADMIN_CMDTYPE_HSB_COPY_STATUS:
                m_hsbPage.setMessages(dbResult);
                break;
            case CDbcHsbAdminCommandHandler.ADMIN_CMDTYPE_HSB_COPY:
                m_hsbPage.setStatusCopy(dbResult);
                break;
        }
    }

    /**
     * The standard SQLSTATEs 08S01 (communication link failure) and 08003 (connection does not
     * exist) clear the page's bRComLinkExists flag; every other state leaves it unchanged.
     */
    public void OnAdminCommandExecuted(Object objCmdID, SQLException dbExcp)
    {
         String Link_Failure = "08S01";
         String Link_failure = "08003";
         if ( Link_Failure.equals(dbExcp.getSQLState()) || Link_failure.equals(dbExcp.getSQLState()))
             m_hsbPage.bRComLinkExists = false ;
    }

    /**
     *@return  : the flag bConnected.
     */
    public boolean IsConnected()
    {
        return bConnected;
    }

    /**
     * Only a successful connect touches the page: it loads properties, marks the link as present
     * and shows a message.
     */
    public void OnDatabaseConnected(int nRetCode)
    {
        if (nRetCode == RC_SUCCESS)
        {
            m_hsbPage.SetRProperties();
            m_hsbPage.bRComLinkExists = true;//set the r link flag to true  i.e. connection
            m_hsbPage.setMessages("CalbeVo Connected to Secondary");
        }
    }

    /**
     * This function always returns true, so a failed connect is treated as handled
     * and OnDatabaseConnected is not called for it.
     * @return : true.
     */
    public boolean OnReConnect(CDbcHsbConnection pDbConnection, int nRetCode)
    {
        return true;
    }

    /**
     * Same page updates as a first connect, except that no message is shown.
     */
    public void OnDatabaseReConnected()
    {
        m_hsbPage.bRComLinkExists = true;
        m_hsbPage.SetRProperties();
    }

    /*
     *@return the corresponding admin command handler for hsb.
     */
    public CDbcHsbAdminCommandHandler GetHsbAdminCmdHandler()
    {
       // A new handler is created on each call; each handler adds to this connection's single
       // queue.
       return new CDbcHsbAdminCommandHandler(this);
    }

    /*
     * Return values for a function.
     */
    public static final int RC_SUCCESS = 0;
    public static final int RC_ERR_NOCONNECTION = -1;
    public static final int RC_ERR_RECONNECTING = -2;

    /*
     *Command Id's  defined for connection related activities.
     */
    public static final int DBCMD_CONNECT = 1;
    public static final int DBCMD_RECONNECT = 2;
    public static final int DBCMD_ADMIN = 3;

    /**
     * Null when no worker is running; written by ExecuteCommand and run while holding this
     * object's lock.
     */
    protected Thread m_hsbConThread = null;
    protected String   m_HsbUrl = null;
    protected boolean bConnected = false;
    /**
     * Shared between calling threads, which add, and the worker, which removes from index 0.
     */
    protected Vector  m_hsbCmdList;
    /**
     * Set by connectToDatabase and used by OnExecuteAdminCommand, both on worker threads that run
     * one after another.
     */
    protected Connection m_dbConnection = null;
    protected String m_uid = null;
    protected CDbcAdminHSBPage m_hsbPage = null;
}
