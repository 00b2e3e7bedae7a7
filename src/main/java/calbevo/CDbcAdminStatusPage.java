/*
 * Runs an administration status page for a server: a grid sheet of status controls is filled from
 * server result sets, and its image controls open modal sub-pages or send commands. A refresh
 * cycle starts when the memory monitor control fires StatusUpdate, which asks the command handler
 * for status code 15. The reply arrives in OnStatusInfo, which passes each row's value to
 * ExtractStatusInfo by code. The disk-related codes cache sizes and recompute the disk display in
 * UpdateDiskUsage. Sub-page fields such as m_userPage are non-null only while their modal dialog
 * is open, so list replies from the handler reach a page only during that window.
 */
package calbevo;

import java.awt.Color;
import java.awt.Container;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.Action;

/**
 * Owns a single CPfcGridSheet that holds every displayed value, plus the handler through which all
 * server requests go. The On... methods are the reply side of those requests.
 */
public class CDbcAdminStatusPage extends CPfcPropertyPage
{

    /**
     * Same string that the constructor passes as a literal both to the superclass and to the grid
     * sheet.
     */
    public static final String IDD_ADMINSTATUS = "IDD_ASP_ADMINSTATUS";
    /**
     * Control id strings. The sheet addresses a control by a grid index plus one of these ids.
     * Some of them also serve as action names, for example IDC_ASP_USRIMAGE for OnUsersAction.
     */
    public static final String IDC_ASP_USRIMAGE = "IDC_ASP_USRIMAGE";
    public static final String IDC_ASP_BKPGRPIMAGE = "IDC_ASP_BKPGRPIMAGE";
    public static final String IDC_ASP_PROTIMAGE = "IDC_ASP_PROTIMAGE";
    public static final String IDC_ASP_SCHDIMAGE = "IDC_ASP_SCHDIMAGE";
    public static final String IDC_ASP_DBIMAGE = "IDC_ASP_DBIMAGE";
    public static final String IDC_ASP_SRVIMAGE = "IDC_ASP_SRVIMAGE";
    public static final String IDC_ASP_MEMUIMAGE = "IDC_ASP_MEMUIMAGE";
    public static final String IDC_ASP_DSKIMAGE = "IDC_ASP_DSKIMAGE";
    public static final String IDC_ASP_SRVNO = "IDC_ASP_SRVNO";
    public static final String IDC_ASP_SRVUP = "IDC_ASP_SRVUP";
    public static final String IDC_ASP_SRVPID = "IDC_ASP_SRVPID";
    public static final String IDC_ASP_SRVIDATE = "IDC_ASP_SRVIDATE";
    public static final String IDC_ASP_USRCURNO = "IDC_ASP_USRCURNO";
    public static final String IDC_ASP_USRMAXNO = "IDC_ASP_USRMAXNO";
    public static final String IDC_ASP_DBSIZE = "IDC_ASP_DBSIZE";
    public static final String IDC_ASP_DBLOCK = "IDC_ASP_DBLOCK";
    public static final String IDC_ASP_DBCUR = "IDC_ASP_DBCUR";
    public static final String IDC_ASP_DBTRANS = "IDC_ASP_DBTRANS";
    public static final String IDC_ASP_DSKCUR = "IDC_ASP_DSKCUR";
    public static final String IDC_ASP_DSKTOTAL = "IDC_ASP_DSKTOTAL";
    public static final String IDC_ASP_DSKPAGE = "IDC_ASP_DSKPAGE";
    public static final String IDC_ASP_DSKPGFREE = "IDC_ASP_DSKPGFREE";
    public static final String IDC_ASP_DSKCURCLR = "IDC_ASP_DSKCURCLR";
    public static final String IDC_ASP_DSKTOTALCLR = "IDC_ASP_DSKTOTALCLR";
    public static final String IDC_ASP_BKPLAST = "IDC_ASP_BKPLAST";
    public static final String IDC_ASP_CKPLAST = "IDC_ASP_CKPLAST";
    public static final String IDC_ASP_BONTPGMEM = "IDC_ASP_BONTPGMEM";
    public static final String IDC_ASP_BONTPGDISK = "IDC_ASP_BONTPGDISK";
    public static final String IDC_ASP_BONTMRGSTATE = "IDC_ASP_BONTMRGSTATE";
    public static final String IDC_ASP_PROTCUR = "IDC_ASP_PROTCUR";
    /**
     * Name given to the StatusUpdate action by its one-argument constructor.
     */
    public static final String ID_ADMIN_STATUS_UPDATE = "ID_ADMIN_STATUS_UPDATE";
    public static final String IDC_ASP_STATIMAGE = "IDC_ASP_STATIMAGE";

    /**
     * Grid indices of the sheet. The code passes the matching literals rather than these names,
     * for example 3 with IDC_ASP_MEMUIMAGE and 10 with IDC_ASP_CKPLAST.
     */
    public static final int GRID_SERVER_INDEX = 0;
    public static final int GRID_USERS_INDEX = 1;
    public static final int GRID_DB_INDEX = 2;
    public static final int GRID_MEMORY_INDEX = 3;
    public static final int GRID_DISK_INDEX = 4;
    public static final int GRID_BACKUP_INDEX = 5;
    public static final int GRID_BONTREE_INDEX = 6;
    public static final int GRID_SCHEDULER_INDEX = 7;
    public static final int GRID_PROTOCOL_INDEX = 8;
    /**
     * Checkpoint is 10 and statistics is 9, so these constants are not listed in numeric order.
     */
    public static final int GRID_CHECKPOINT_INDEX = 10;
    public static final int GRID_STATISTICS_INDEX = 9;

    /**
     * The action list is built before the grid sheet because the sheet is constructed with it. The
     * handler is stored before any listener that could issue requests is registered.
     */
    public CDbcAdminStatusPage(CPfcResource apxResource, Container pParent, Action alActions[], CDbcAdminCommandHandler pAdminCmdHandler)
    {
        super("IDD_ASP_ADMINSTATUS", apxResource, pParent, alActions, null);
        m_statusSheet = null;
        m_userPage = null;
        m_backupPage = null;
        m_schedulePage = null;
        m_protocolPage = null;
        m_adminCmdHandler = null;
        m_obProtocolList = null;
        m_nNumUsers = 0;
        m_nNumMaxUsers = 0;
        m_strSrvSerial = null;
        // -1 marks the database state as unknown until the first open-state status value arrives,
        // so ToggleDBState does nothing before then.
        m_nDBOpenState = -1;
        m_lDbSize = 0L;
        m_lLogSize = 0L;
        m_nDbPageSize = 0;
        m_lDbFreeSize = 0L;
        m_lMemCurUsage = 0L;
        m_strPID = null;
        // Every action keeps a back-reference to this page. The same array is later handed to each
        // sub-page, so actions fired from those pages act on this page's fields.
        m_actionList = (new Action[] {
            new OnUsersAction(this), new OnDropUserAction(this), new OnDropAllUserAction(this), new OnDatabaseAction(this), new OnServerAction(this), new OnBackupAction(this), new OnDoBackupAction(this), new OnCheckpointAction(this), new OnProtocolAction(this), new OnScheduleAction(this), 
            new OnReportAction(this), new OnStatisticsAction(this)
        });
        m_adminCmdHandler = pAdminCmdHandler;
        // Starts empty. OnLoadProtocols refills it on each reply, and DisplayProtocols copies it
        // into a new protocol page.
        m_obProtocolList = new Vector();
        {
            m_statusSheet = new CPfcGridSheet("IDD_ASP_ADMINSTATUS", apxResource, pParent, m_actionList);
            // After attaching, the memory monitor gets a StatusUpdate listener. That listener is
            // what drives the periodic status requests answered in OnStatusInfo.
            m_statusSheet.Attach(this);
            ((CPfcMemoryMonitor)m_statusSheet.GetControl(3, "IDC_ASP_MEMUIMAGE")).AddUpdateListner(new StatusUpdate(this));
            // Fixed background colors for the two colour controls of the disk grid (index 4).
            m_statusSheet.GetControl(4, "IDC_ASP_DSKCURCLR").setBackground(Color.blue);
            m_statusSheet.GetControl(4, "IDC_ASP_DSKTOTALCLR").setBackground(Color.magenta);
            return;
        }
    }

    /**
     * Returns the sheet's size with its origin forced to 0,0, so callers read only the width and
     * height.
     */
    public Rectangle GetMaxSize()
    {
        Rectangle winRect = m_statusSheet.GetSize();
        winRect.x = 0;
        winRect.y = 0;
        return winRect;
    }

    /**
     * Redraws the memory graph and re-requests the list for each sub-page that is currently open.
     * Closed pages are skipped because their field is null. It ends by re-enabling the server
     * image.
     */
    public void RefreshData()
    {
        ((CPfcMemoryMonitor)m_statusSheet.GetControl(3, "IDC_ASP_MEMUIMAGE")).DisplayGraph();
        if(m_userPage != null)
        {
            CPfcWinApp.Trace("Refreshing User list", 20);
            m_adminCmdHandler.GetUserList();
        }
        if(m_backupPage != null)
        {
            CPfcWinApp.Trace("Refreshing Backup list", 20);
            m_adminCmdHandler.GetBackupList();
        }
        if(m_schedulePage != null)
        {
            CPfcWinApp.Trace("Refreshing Schedule list", 20);
            m_adminCmdHandler.GetScheduleList();
        }
        if(m_protocolPage != null)
        {
            CPfcWinApp.Trace("Refreshing protocol list", 20);
            m_adminCmdHandler.GetProtocolList();
        }
        // OnServerAction disables this control before sending a shutdown. A refresh turns it back
        // on, as does a shutdown reply with a non-zero mode.
        m_statusSheet.SetControlEnabled(0, "IDC_ASP_SRVIMAGE", true);
    }

    /**
     * Reads the PID from column 2 of the first row only and shows it in the server grid.
     */
    public void OnServerPID(ResultSet rs)
    {
        try
        {
            rs.next();
            m_strPID = rs.getString(2);
            CPfcWinApp.Trace((new StringBuffer()).append("Server PID = ").append(m_strPID).toString(), 20);
            m_statusSheet.SetControlText(0, "IDC_ASP_SRVPID", m_strPID);
        }
        catch(SQLException e)
        {
            // On a database error the cached PID becomes empty, but the displayed control keeps
            // its previous text.
            m_strPID = "";
        }
    }

    /**
     * Column 1 of the first row holds a numeric mode; a null or empty value leaves the mode at 0.
     * Column 2 of every row is joined into one message.
     */
    public void OnServerShutdown(ResultSet rs)
    {
        try
        {
            int mode = 0;
            rs.next();
            String modeStr = rs.getString(1);
            if(modeStr != null && modeStr.length() > 0)
                mode = CPfcResource.AfxGetIntValue(modeStr);
            String msg = rs.getString(2);
            // Appends column 2 of each further row after a newline. For example, rows ("1","a")
            // and ("x","b") give mode 1 and message "a\nb"; the "x" is never read.
            for(; rs.next(); msg = (new StringBuffer()).append(msg).append("\n").append(rs.getString(2)).toString());
            // Only a non-zero mode re-enables the server image and shows a message box. Every
            // reply, whatever its mode, goes to the status bar.
            if(mode != 0)
            {
                m_statusSheet.SetControlEnabled(0, "IDC_ASP_SRVIMAGE", true);
                CPfcWinApp.AfxMessageBox(msg);
            }
            CPfcWinApp.AfxGetApp().GetStatusBar().SetStatusMessage(msg, null);
        }
        catch(SQLException e) { }
    }

    /**
     * The user-list reply is dropped unless the user page is open. The same pattern applies to the
     * other On... forwarders.
     */
    public void OnLoadUserList(ResultSet rs)
    {
        if(m_userPage != null)
            m_userPage.OnLoadUserList(rs);
    }

    /**
     * Needs at least two columns, because the value is always read from column 2. With fewer
     * columns it returns before reading any row.
     */
    public void OnStatusInfo(ResultSet rs, int nStat)
    {
        CPfcWinApp.Trace("OnStatusInfo() ... Begin", 70);
        try
        {
            ResultSetMetaData rsMD = rs.getMetaData();
            int numCol = rsMD.getColumnCount();
            CPfcWinApp.Trace((new StringBuffer()).append("Number of Columns = ").append(numCol).toString(), 70);
            if(numCol < 2)
            {
                CPfcWinApp.Trace("\tInvalid column data fetch. Expect 2 columns. !!!!", 70);
                return;
            }
            switch(nStat)
            {
            // Code 15 requests the full status set. Each row is mapped to the next code in turn:
            // row 1 to 16 (current users), row 2 to 17 (maximum users), row 3 to 18 (serial), and
            // so on. The server's row order must therefore match codes 16 and up.
            case 15: // '\017'
                // Full status request: each row maps to the next status code
                int sStat = nStat + 1;
                for(; rs.next(); sStat++)
                {
                    String dataStr = rs.getString(2);
                    ExtractStatusInfo(dataStr, sStat);
                }

                break;
            }
            // For any code other than 15, only the first row's value is extracted, under the code
            // that was passed in.
            rs.next();
            String dataStr = null;
            dataStr = rs.getString(2);
            ExtractStatusInfo(dataStr, nStat);
        }
        catch(SQLException e)
        {
            CPfcWinApp.Trace((new StringBuffer()).append("Exception: Extracting Status = ").append(CPfcWinApp.AfxExtractMessage(e)).toString(), 1);
        }
    }

    /**
     * Each code writes its value to one control or updates a cached field. Codes outside 16 to 32
     * are ignored, and code 24 is only traced.
     */
    public void ExtractStatusInfo(String dataStr, int nStat)
    {
        // The trim result is assigned back, so blank values are rejected as well. The null sheet
        // check drops late replies that arrive after ReleaseObject.
        if(m_statusSheet == null || dataStr == null || (dataStr = dataStr.trim()) == null || dataStr.length() <= 0)
        {
            CPfcWinApp.Trace((new StringBuffer()).append("\t No Data for = ").append(nStat).toString(), 70);
            return;
        }
        switch(nStat)
        {
        case 16: // '\020'
            CPfcWinApp.Trace((new StringBuffer()).append("\tNumusers=").append(dataStr).toString(), 70);
            m_statusSheet.SetControlText(1, "IDC_ASP_USRCURNO", dataStr);
            break;

        case 17: // '\021'
            CPfcWinApp.Trace((new StringBuffer()).append("\tMaxusers=").append(dataStr).toString(), 70);
            // A maximum of "0" is displayed as the IDS_UNLIMITED resource string rather than as a
            // number.
            if(dataStr.compareToIgnoreCase("0") == 0)
            {
                String unlimited = CPfcWinApp.GetResourceString("IDS_UNLIMITED");
                dataStr = unlimited;
            }
            m_statusSheet.SetControlText(1, "IDC_ASP_USRMAXNO", dataStr);
            break;

        case 18: // '\022'
            CPfcWinApp.Trace((new StringBuffer()).append("\tSernum=").append(dataStr).toString(), 70);
            m_statusSheet.SetControlText(0, "IDC_ASP_SRVNO", dataStr);
            break;

        case 19: // '\023'
            CPfcWinApp.Trace((new StringBuffer()).append("\tDbsize=").append(dataStr).toString(), 70);
            // Database size, log size, free size and page size each arrive as separate rows. Each
            // one recomputes the disk view, which uses the latest cached value of the other three,
            // including values left from a previous poll.
            m_lDbSize = CPfcResource.AfxGetLongValue(dataStr);
            UpdateDiskUsage();
            break;

        case 20: // '\024'
            CPfcWinApp.Trace((new StringBuffer()).append("\tLogsize=").append(dataStr).toString(), 70);
            m_lLogSize = CPfcResource.AfxGetLongValue(dataStr);
            UpdateDiskUsage();
            break;

        case 21: // '\025'
            CPfcWinApp.Trace((new StringBuffer()).append("\tUptime=").append(dataStr).toString(), 70);
            m_statusSheet.SetControlText(0, "IDC_ASP_SRVUP", dataStr);
            break;

        case 22: // '\026'
            CPfcWinApp.Trace((new StringBuffer()).append("\tBckTime=").append(dataStr).toString(), 70);
            m_statusSheet.SetControlText(5, "IDC_ASP_BKPLAST", dataStr);
            break;

        case 23: // '\027'
            CPfcWinApp.Trace((new StringBuffer()).append("\tCptime=").append(dataStr).toString(), 70);
            m_statusSheet.SetControlText(10, "IDC_ASP_CKPLAST", dataStr);
            break;

        case 24: // '\030'
            CPfcWinApp.Trace((new StringBuffer()).append("\ttracestate=").append(dataStr).toString(), 70);
            break;

        case 25: // '\031'
            CPfcWinApp.Trace((new StringBuffer()).append("\topenstate=").append(dataStr).toString(), 70);
            // ExtractStatusInfo has already rejected null and blank values, so UpdateDBState
            // always receives non-empty text from here.
            UpdateDBState(dataStr);
            break;

        case 26: // '\032'
            CPfcWinApp.Trace((new StringBuffer()).append("\tNumMerges=").append(dataStr).toString(), 70);
            m_statusSheet.SetControlText(6, "IDC_ASP_BONTMRGSTATE", dataStr);
            break;

        case 27: // '\033'
            CPfcWinApp.Trace((new StringBuffer()).append("\tNumLocks=").append(dataStr).toString(), 70);
            m_statusSheet.SetControlText(2, "IDC_ASP_DBLOCK", dataStr);
            break;

        case 28: // '\034'
            CPfcWinApp.Trace((new StringBuffer()).append("\tNumCursors=").append(dataStr).toString(), 70);
            m_statusSheet.SetControlText(2, "IDC_ASP_DBCUR", dataStr);
            break;

        case 29: // '\035'
            CPfcWinApp.Trace((new StringBuffer()).append("\tNumTransactions=").append(dataStr).toString(), 70);
            m_statusSheet.SetControlText(2, "IDC_ASP_DBTRANS", dataStr);
            break;

        case 30: // '\036'
            CPfcWinApp.Trace((new StringBuffer()).append("\tMemTotal=").append(dataStr).toString(), 70);
            // The memory total is cached and then pushed into the monitor graph in grid 3.
            m_lMemCurUsage = CPfcResource.AfxGetLongValue(dataStr);
            ((CPfcMemoryMonitor)m_statusSheet.GetControl(3, "IDC_ASP_MEMUIMAGE")).UpdateGraph(m_lMemCurUsage);
            break;

        case 31: // '\037'
            CPfcWinApp.Trace((new StringBuffer()).append("\tDbFreeSize=").append(dataStr).toString(), 70);
            m_lDbFreeSize = CPfcResource.AfxGetLongValue(dataStr);
            UpdateDiskUsage();
            break;

        case 32: // ' '
            CPfcWinApp.Trace((new StringBuffer()).append("\tDbPageSize=").append(dataStr).toString(), 70);
            // A page size of 0 or less makes UpdateDiskUsage show 0 used and 0 free pages instead
            // of dividing by it.
            m_nDbPageSize = CPfcResource.AfxGetIntValue(dataStr);
            UpdateDiskUsage();
            break;
        }
    }

    /**
     * Builds the disk figures from the cached fields, all labelled with the IDS_KB unit string.
     * For example, with db 8000, log 2000, free 1500 and page size 4: the database size shows
     * 8000, the total 10000, the current usage 8500, 2125 used pages, 375 free pages, and a pie
     * split of 85 to 15.
     */
    public void UpdateDiskUsage()
    {
        String unit = CPfcWinApp.GetResourceString("IDS_KB");
        long lTotalSize = m_lDbSize;
        m_statusSheet.SetControlText(2, "IDC_ASP_DBSIZE", (new StringBuffer()).append(String.valueOf(lTotalSize)).append(" ").append(unit).toString());
        // lTotalSize is reused three times: first for the database size, then for the current
        // usage (total minus free), and finally for the free page count.
        lTotalSize = m_lDbSize + m_lLogSize;
        long lTotalDisk = lTotalSize;
        lTotalSize -= m_lDbFreeSize;
        long lCurDisk = lTotalSize;
        m_statusSheet.SetControlText(4, "IDC_ASP_DSKCUR", (new StringBuffer()).append(String.valueOf(lTotalSize)).append(" ").append(unit).toString());
        m_statusSheet.SetControlText(4, "IDC_ASP_DSKTOTAL", (new StringBuffer()).append(String.valueOf(lTotalDisk)).append(" ").append(unit).toString());
        lTotalSize = 0L;
        int lCurPgs = 0;
        // Integer division truncates both page counts.
        if(m_nDbPageSize > 0)
        {
            lTotalSize = (int)(m_lDbFreeSize / (long)m_nDbPageSize);
            lCurPgs = (int)((lTotalDisk - m_lDbFreeSize) / (long)m_nDbPageSize);
        }
        m_statusSheet.SetControlText(4, "IDC_ASP_DSKPAGE", String.valueOf(lCurPgs));
        m_statusSheet.SetControlText(4, "IDC_ASP_DSKPGFREE", String.valueOf(lTotalSize));
        // The usage percentage is also truncated, and a total of 0 yields 0 rather than a division
        // by zero. The pie receives the used share and 100 minus it.
        lCurPgs = lTotalDisk != 0L ? (int)((lCurDisk * 100L) / lTotalDisk) : 0;
        ((CPfcPieChart)m_statusSheet.GetControl(4, "IDC_ASP_DSKIMAGE")).UpdateData(lCurPgs, 100 - lCurPgs);
    }

    /**
     * Accepts "1" or "Open" and "0" or "Closed", ignoring case. The matching resource string is
     * shown on the database image and the cached state is set to 1 or 0.
     */
    public void UpdateDBState(String dbState)
    {
        String imgRes = "";
        boolean fEnableDB = true;
        if(dbState.compareToIgnoreCase("1") == 0 || dbState.compareToIgnoreCase("Open") == 0)
        {
            imgRes = CPfcWinApp.GetResourceString(15014);
            m_statusSheet.SetControlText(2, "IDC_ASP_DBIMAGE", imgRes);
            m_nDBOpenState = 1;
        } else
        if(dbState.compareToIgnoreCase("0") == 0 || dbState.compareToIgnoreCase("Closed") == 0)
        {
            imgRes = CPfcWinApp.GetResourceString(15013);
            m_statusSheet.SetControlText(2, "IDC_ASP_DBIMAGE", imgRes);
            m_nDBOpenState = 0;
        } else
        {
            // Any other text marks the state as unknown (-1), blanks the image and disables it, so
            // it cannot be toggled until a recognised state arrives.
            fEnableDB = false;
            m_nDBOpenState = -1;
            m_statusSheet.SetControlText(2, "IDC_ASP_DBIMAGE", "");
        }
        m_statusSheet.SetControlEnabled(2, "IDC_ASP_DBIMAGE", fEnableDB);
    }

    /**
     * Toggling works only from a known state. Before sending its command, each branch sets the
     * state to -1 and disables the image, so a second click does nothing until the next open-state
     * status re-enables it.
     */
    public void ToggleDBState()
    {
        if(m_nDBOpenState == 1)
        {
            // Closing needs confirmation; any message box result other than 0 cancels. Opening, by
            // contrast, is sent without asking.
            if(CPfcWinApp.AfxMessageBox(CPfcWinApp.GetResourceString(7005), 3, 0) != 0)
                return;
            m_nDBOpenState = -1;
            m_statusSheet.SetControlEnabled(2, "IDC_ASP_DBIMAGE", false);
            m_statusSheet.SetControlText(2, "IDC_ASP_DBIMAGE", "");
            m_adminCmdHandler.CloseDatabase();
        } else
        if(m_nDBOpenState == 0)
        {
            m_nDBOpenState = -1;
            m_statusSheet.SetControlEnabled(2, "IDC_ASP_DBIMAGE", false);
            m_statusSheet.SetControlText(2, "IDC_ASP_DBIMAGE", "");
            m_adminCmdHandler.OpenDatabase();
        }
    }

    public void OnAddUsers(ResultSet rs)
    {
        if(m_userPage != null)
            m_userPage.OnAddUsers(rs);
    }

    public void OnDeleteUser(String userID)
    {
        if(m_userPage != null)
            m_userPage.DeleteUser(userID);
    }

    public void OnLoadBackupList(ResultSet rs)
    {
        if(m_backupPage != null)
            m_backupPage.OnLoadBackupList(rs);
    }

    /**
     * Returns 1 without sending anything when the backup page is not open or gives no directory.
     * Otherwise it returns the handler's result.
     */
    public int CreateBackup()
    {
        int nRes = 1;
        if(m_backupPage == null)
            return nRes;
        String bkpDirectory = m_backupPage.GetBackupDirectory();
        if(bkpDirectory != null)
        {
            // The directory is wrapped in double quotes before it is sent, so for example C:\My
            // Backups goes out as "C:\My Backups".
            bkpDirectory = (new StringBuffer()).append('"').append(bkpDirectory).append('"').toString();
            nRes = m_adminCmdHandler.CreateBackup(bkpDirectory);
        }
        return nRes;
    }

    /**
     * The initial 1 is always replaced by the handler's result.
     */
    public int CreateCheckpoint()
    {
        int nRes = 1;
        nRes = m_adminCmdHandler.CreateCheckpoint();
        return nRes;
    }

    /**
     * Opens the protocol page only if none is open. The field is assigned before the list request
     * so that the reply can reach the page through OnLoadProtocolList. It is cleared once DoModal
     * returns and the page is released.
     */
    public void DisplayProtocols()
    {
        if(m_protocolPage != null)
        {
            return;
        } else
        {
            // The page starts from a snapshot array of the protocol names cached by the last
            // OnLoadProtocols.
            m_protocolPage = new CDbcAdminProtocolPage(this, m_obProtocolList.toArray(), m_actionList);
            m_adminCmdHandler.GetProtocolList();
            m_protocolPage.DoModal();
            m_protocolPage.ReleaseObject();
            m_protocolPage = null;
            return;
        }
    }

    public void OnProtocolModified(String protocol)
    {
        if(m_protocolPage != null)
            m_protocolPage.OnProtocolModified(protocol, true);
    }

    public void OnLoadProtocolList(ResultSet rs)
    {
        if(m_protocolPage != null)
            m_protocolPage.OnLoadProtocolList(rs);
    }

    /**
     * Rebuilds the cached protocol names from column 2 of each row, keeping only the first
     * space-separated token. For example, a row value "tcp 5000" adds "tcp".
     */
    public void OnLoadProtocols(ResultSet rs)
    {
        String protoList[] = null;
        CPfcWinApp.Trace("OnLoadProtocols() ... Begin", 10);
        // The cache is cleared before the column check, so a reply with fewer than two columns
        // leaves it empty and nothing is pushed to the page.
        m_obProtocolList.clear();
        try
        {
            ResultSetMetaData rsMD = rs.getMetaData();
            int numCol = rsMD.getColumnCount();
            CPfcWinApp.Trace((new StringBuffer()).append("Number of Columns = ").append(numCol).toString(), 10);
            if(numCol < 2)
            {
                CPfcWinApp.Trace("\tInvalid column data fetch. Expect 2 columns. !!!!", 10);
                return;
            }
            for(; rs.next(); protoList = null)
            {
                String dataStr = rs.getString(2);
                if(dataStr != null)
                {
                    CPfcResource resH = CPfcWinApp.AfxGetResource();
                    // Rows with a null value, or with no tokens, are skipped.
                    protoList = resH.Tokenize(dataStr, " ", true);
                    if(protoList != null && protoList.length >= 1)
                        m_obProtocolList.add(protoList[0]);
                }
            }

        }
        catch(SQLException e)
        {
            CPfcWinApp.Trace("Exception: Loading Protocols", 1);
        }
        // If a database error stops the loop, the names gathered so far are still pushed to an
        // open protocol page. An empty result is never pushed.
        if(m_protocolPage != null && m_obProtocolList != null && m_obProtocolList.size() > 0)
            m_protocolPage.SetProtocolList((String[])m_obProtocolList.toArray(new String[0]));
    }

    /**
     * Same single-instance modal pattern as DisplayProtocols: the field is set first, the list is
     * requested, and the field is cleared after the dialog returns.
     */
    public void DisplayScheduler()
    {
        if(m_schedulePage != null)
        {
            return;
        } else
        {
            m_schedulePage = new CDbcAdminSchedulePage(this, m_actionList);
            m_adminCmdHandler.GetScheduleList();
            m_schedulePage.DoModal();
            m_schedulePage.ReleaseObject();
            m_schedulePage = null;
            return;
        }
    }

    public void OnLoadScheduleList(ResultSet rs)
    {
        if(m_schedulePage != null)
            m_schedulePage.OnLoadScheduleList(rs);
    }

    public void OnScheduleModified(String schedule)
    {
        if(m_schedulePage != null)
            m_schedulePage.OnScheduleModified(schedule, true);
    }

    /**
     * Sends the schedule text unchanged after tracing it; OnUpdateProtocol does the same for a
     * protocol.
     */
    public void OnUpdateSchedule(String sched)
    {
        CPfcWinApp.Trace((new StringBuffer()).append("OnUpdateSchedule() = ").append(sched).toString(), 10);
        m_adminCmdHandler.UpdateSchedule(sched);
    }

    public void OnUpdateProtocol(String proto)
    {
        CPfcWinApp.Trace((new StringBuffer()).append("OnUpdateProtocol() = ").append(proto).toString(), 10);
        m_adminCmdHandler.UpdateProtocol(proto);
    }

    public void OnResize(int nWidth, int nHeight)
    {
        m_statusSheet.OnResize(nWidth, nHeight);
    }

    /**
     * Returns true only when the drop command was sent. A null id returns false at once.
     */
    public boolean DropUser(String sUserId, boolean fConsent)
    {
        boolean fOK = false;
        if(sUserId == null)
        {
            return fOK;
        } else
        {
            // The message is built as a quoted line in the form 'label =  id' followed by a
            // newline. The same prefix is reused for the confirmation text and for the refusal
            // text.
            String msg = (new StringBuffer()).append("'").append(CPfcWinApp.GetResourceString(15012)).toString();
            msg = (new StringBuffer()).append(msg).append(" =  ").append(sUserId).append("'\n").toString();
            // With consent, any message box result other than 0 cancels. Without consent, no
            // dialog is shown in either outcome.
            if(fConsent && CPfcWinApp.AfxMessageBox((new StringBuffer()).append(msg).append(CPfcWinApp.GetResourceString(9502)).toString(), 3, 0) != 0)
                return fOK;
            // The database manager decides whether this user may be dropped. Only when it allows
            // the drop is the command sent.
            if(CDbcConsoleApp.AfxGetDatabaseManager().CanDropUser(sUserId))
            {
                m_adminCmdHandler.DropUser(sUserId);
                fOK = true;
            } else
            if(fConsent)
            {
                msg = (new StringBuffer()).append(msg).append(CPfcWinApp.GetResourceString(9504)).toString();
                CPfcWinApp.AfxMessageBox(msg);
            }
            return fOK;
        }
    }

    /**
     * Releases the sheet and nulls it, which makes later status values in ExtractStatusInfo return
     * early. It also empties and drops the protocol cache before the superclass cleanup runs.
     */
    public void ReleaseObject()
    {
        if(m_statusSheet != null)
        {
            m_statusSheet.ReleaseObject();
            m_statusSheet = null;
        }
        if(m_obProtocolList != null)
        {
            m_obProtocolList.clear();
            m_obProtocolList = null;
        }
        m_strPID = null;
        super.ReleaseObject();
    }

    /**
     * Forwards to the statistics page that OnStatisticsAction keeps open. SetPMon does the same
     * for its reply.
     */
    public void Setstatus(ResultSet rs)
    {
        m_statPage.Setstatus(rs);
    }

    public void SetPMon(ResultSet rs)
    {
        m_statPage.setPMon(rs);
    }

    /**
     * Returns 1 without sending when the statistics page is closed or gives no directory. Unlike
     * CreateBackup, the directory is sent without quotes.
     */
    public int CreateReport()
    {
        int nRes = 1;
        if(m_statPage == null)
            return nRes;
        // The report flag is set on the statistics page before its directory is read.
        m_statPage.m_bStatReport = true;
        String bkpDirectory = m_statPage.GetBackupDirectory();
        if(bkpDirectory != null)
            nRes = m_adminCmdHandler.CreateReport(bkpDirectory);
        return nRes;
    }

    protected void finalize()
        throws Throwable
    {
        super.finalize();
    }

    /**
     * Sub-page fields below are non-null only while their modal dialog is open. Their null checks
     * both block a second dialog and decide whether a reply is forwarded.
     */
    protected CPfcGridSheet m_statusSheet;
    protected CDbcAdminCommandHandler m_adminCmdHandler;
    protected CDbcAdminUserPage m_userPage;
    protected CDbcAdminBackupPage m_backupPage;
    protected CDbcAdminStatPage m_statPage;
    protected CDbcAdminProtocolPage m_protocolPage;
    protected CDbcAdminSchedulePage m_schedulePage;
    /**
     * Package-private and holding only protocol name strings, filled by OnLoadProtocols.
     */
    Vector m_obProtocolList;
    protected int m_nNumUsers;
    protected int m_nNumMaxUsers;
    protected String m_strSrvSerial;
    /**
     * 1 means open, 0 closed, -1 unknown or a toggle still pending.
     */
    protected int m_nDBOpenState;
    /**
     * Sizes cached from separate status rows so that UpdateDiskUsage can combine them.
     */
    protected long m_lDbSize;
    protected long m_lLogSize;
    protected int m_nDbPageSize;
    protected long m_lDbFreeSize;
    protected long m_lMemCurUsage;
    protected String m_strPID;
    /**
     * Shared by the grid sheet and all sub-pages. Each action's name matches one control or
     * command id.
     */
    private Action m_actionList[];

    /**
     * Listener attached to the memory monitor. On each event it requests the full status set (code
     * 15), but only while the handler reports a connection.
     */
    static class StatusUpdate extends CPfcAction
    {

        StatusUpdate(CDbcAdminStatusPage parent)
        {
            super("ID_ADMIN_STATUS_UPDATE");
            statusPage = parent;
        }

        StatusUpdate(CDbcAdminStatusPage parent, String name)
        {
            super(name);
            statusPage = parent;
        }

        public void actionPerformed(ActionEvent e)
        {
            if(statusPage.m_adminCmdHandler.IsConnected())
                statusPage.m_adminCmdHandler.GetStatusInfo(15);
        }

        private final CDbcAdminStatusPage statusPage;
    }

    /**
     * Opens the user page as a single modal dialog. The page is assigned to the field before
     * GetUserList so that OnLoadUserList can reach it, and the field is cleared after release.
     */
    static class OnUsersAction extends CPfcAction
    {

        OnUsersAction(CDbcAdminStatusPage parent)
        {
            super("IDC_ASP_USRIMAGE");
            statusPage = parent;
        }

        OnUsersAction(CDbcAdminStatusPage parent, String name)
        {
            super(name);
            statusPage = parent;
        }

        public void actionPerformed(ActionEvent e)
        {
            if(statusPage.m_userPage != null)
            {
                return;
            } else
            {
                statusPage.m_userPage = new CDbcAdminUserPage(statusPage.m_actionList);
                statusPage.m_adminCmdHandler.GetUserList();
                statusPage.m_userPage.DoModal();
                statusPage.m_userPage.ReleaseObject();
                statusPage.m_userPage = null;
                return;
            }
        }

        private final CDbcAdminStatusPage statusPage;
    }

    /**
     * Clicking the database image toggles between open and closed through ToggleDBState.
     */
    static class OnDatabaseAction extends CPfcAction
    {

        OnDatabaseAction(CDbcAdminStatusPage parent)
        {
            super("IDC_ASP_DBIMAGE");
            statusPage = parent;
        }

        OnDatabaseAction(CDbcAdminStatusPage parent, String name)
        {
            super(name);
            statusPage = parent;
        }

        public void actionPerformed(ActionEvent e)
        {
            statusPage.ToggleDBState();
        }

        private final CDbcAdminStatusPage statusPage;
    }

    /**
     * Asks for confirption before shutting down the server. After a confirmed result of 0, the
     * server image is disabled before ShutdownServer is sent, which prevents a repeat click until
     * a reply or refresh re-enables it.
     */
    static class OnServerAction extends CPfcAction
    {

        OnServerAction(CDbcAdminStatusPage parent)
        {
            super("IDC_ASP_SRVIMAGE");
            statusPage = parent;
        }

        OnServerAction(CDbcAdminStatusPage parent, String name)
        {
            super(name);
            statusPage = parent;
        }

        public void actionPerformed(ActionEvent e)
        {
            if(CPfcWinApp.AfxMessageBox(CPfcWinApp.GetResourceString(9518), 3, 0) != 0)
            {
                return;
            } else
            {
                statusPage.m_statusSheet.SetControlEnabled(0, "IDC_ASP_SRVIMAGE", false);
                statusPage.m_adminCmdHandler.ShutdownServer();
                return;
            }
        }

        private final CDbcAdminStatusPage statusPage;
    }

    /**
     * Takes the selection from the open user page and drops it with consent, so the user confirms
     * and any refusal is shown.
     */
    static class OnDropUserAction extends CPfcAction
    {

        OnDropUserAction(CDbcAdminStatusPage parent)
        {
            super("IDC_AUP_DROP");
            statusPage = parent;
        }

        OnDropUserAction(CDbcAdminStatusPage parent, String name)
        {
            super(name);
            statusPage = parent;
        }

        public void actionPerformed(ActionEvent e)
        {
            String userid = statusPage.m_userPage.GetSelectedUSerID();
            statusPage.DropUser(userid, true);
        }

        private final CDbcAdminStatusPage statusPage;
    }

    /**
     * After confirmation, sends the literal id "all" straight to the handler. This bypasses the
     * CanDropUser check that DropUser applies.
     */
    static class OnDropAllUserAction extends CPfcAction
    {

        OnDropAllUserAction(CDbcAdminStatusPage parent)
        {
            super("IDC_AUP_DROPALL");
            statusPage = parent;
        }

        OnDropAllUserAction(CDbcAdminStatusPage parent, String name)
        {
            super(name);
            statusPage = parent;
        }

        public void actionPerformed(ActionEvent e)
        {
            if(CPfcWinApp.AfxMessageBox(CPfcWinApp.GetResourceString(9503), 3, 0) != 0)
                return;
            statusPage.m_adminCmdHandler.DropUser("all");
        }

        private final CDbcAdminStatusPage statusPage;
    }

    /**
     * Single-instance modal backup page. The list request is sent after the field is set so that
     * OnLoadBackupList can forward the reply.
     */
    static class OnBackupAction extends CPfcAction
    {

        OnBackupAction(CDbcAdminStatusPage parent)
        {
            super("IDC_ASP_BKPGRPIMAGE");
            statusPage = parent;
        }

        OnBackupAction(CDbcAdminStatusPage parent, String name)
        {
            super(name);
            statusPage = parent;
        }

        public void actionPerformed(ActionEvent e)
        {
            if(statusPage.m_backupPage != null)
            {
                return;
            } else
            {
                statusPage.m_backupPage = new CDbcAdminBackupPage(statusPage.m_actionList);
                statusPage.m_adminCmdHandler.GetBackupList();
                statusPage.m_backupPage.DoModal();
                statusPage.m_backupPage.ReleaseObject();
                statusPage.m_backupPage = null;
                return;
            }
        }

        private final CDbcAdminStatusPage statusPage;
    }

    /**
     * Extends AbstractAction rather than CPfcAction, like the report and checkpoint actions. Its
     * return value from CreateBackup is discarded.
     */
    static class OnDoBackupAction extends AbstractAction
    {

        OnDoBackupAction(CDbcAdminStatusPage parent)
        {
            super("IDC_ABKP_BACKUP");
            statusPage = parent;
        }

        OnDoBackupAction(CDbcAdminStatusPage parent, String name)
        {
            super(name);
            statusPage = parent;
        }

        public void actionPerformed(ActionEvent e)
        {
            statusPage.CreateBackup();
        }

        private final CDbcAdminStatusPage statusPage;
    }

    /**
     * Starts a report through CreateReport and ignores its result code.
     */
    static class OnReportAction extends AbstractAction
    {

        OnReportAction(CDbcAdminStatusPage parent)
        {
            super("IDC_STAT_REPORT");
            statusPage = parent;
        }

        OnReportAction(CDbcAdminStatusPage parent, String name)
        {
            super(name);
            statusPage = parent;
        }

        public void actionPerformed(ActionEvent e)
        {
            statusPage.CreateReport();
        }

        private final CDbcAdminStatusPage statusPage;
    }

    /**
     * Starts a checkpoint through CreateCheckpoint and ignores its result code.
     */
    static class OnCheckpointAction extends AbstractAction
    {

        OnCheckpointAction(CDbcAdminStatusPage parent)
        {
            super("IDC_ABKP_CHECKPOINT");
            statusPage = parent;
        }

        OnCheckpointAction(CDbcAdminStatusPage parent, String name)
        {
            super(name);
            statusPage = parent;
        }

        public void actionPerformed(ActionEvent e)
        {
            statusPage.CreateCheckpoint();
        }

        private final CDbcAdminStatusPage statusPage;
    }

    /**
     * Opens the protocol page via DisplayProtocols, which handles the single-instance check.
     */
    static class OnProtocolAction extends CPfcAction
    {

        OnProtocolAction(CDbcAdminStatusPage parent)
        {
            super("IDC_ASP_PROTIMAGE");
            statusPage = parent;
        }

        OnProtocolAction(CDbcAdminStatusPage parent, String name)
        {
            super(name);
            statusPage = parent;
        }

        public void actionPerformed(ActionEvent e)
        {
            statusPage.DisplayProtocols();
        }

        private final CDbcAdminStatusPage statusPage;
    }

    /**
     * Opens the schedule page via DisplayScheduler, which handles the single-instance check.
     */
    static class OnScheduleAction extends CPfcAction
    {

        OnScheduleAction(CDbcAdminStatusPage parent)
        {
            super("IDC_ASP_SCHDIMAGE");
            statusPage = parent;
        }

        OnScheduleAction(CDbcAdminStatusPage parent, String name)
        {
            super(name);
            statusPage = parent;
        }

        public void actionPerformed(ActionEvent e)
        {
            statusPage.DisplayScheduler();
        }

        private final CDbcAdminStatusPage statusPage;
    }

    /**
     * Single-instance modal statistics page. While it is open, Setstatus, SetPMon and CreateReport
     * on the parent act on it.
     */
    static class OnStatisticsAction extends CPfcAction
    {

        OnStatisticsAction(CDbcAdminStatusPage parent)
        {
            super("IDC_ASP_STATIMAGE");
            statusPage = parent;
        }

        OnStatisticsAction(CDbcAdminStatusPage parent, String name)
        {
            super(name);
            statusPage = parent;
        }

        public void actionPerformed(ActionEvent e)
        {
            if(statusPage.m_statPage != null)
            {
                return;
            } else
            {
                // Unlike the other sub-pages, this one is also given the command handler.
                statusPage.m_statPage = new CDbcAdminStatPage(statusPage.m_actionList, statusPage.m_adminCmdHandler);
                // The status request is sent after the field is set, so a reply through Setstatus
                // finds the page.
                statusPage.m_adminCmdHandler.GetStatus();
                statusPage.m_statPage.DoModal();
                statusPage.m_statPage.ReleaseObject();
                statusPage.m_statPage = null;
                return;
            }
        }

        private final CDbcAdminStatusPage statusPage;
    }
}
