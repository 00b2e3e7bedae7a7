/*
 * Runs the administration window for one database: it registers a callback object with the
 * database's admin command handler, builds its tab pages on a background thread, then sends
 * requests and routes each asynchronous result, failure or server event to the page that shows it.
 * Every request carries a numeric command ID, and OnAdminCommandExecuted in the inner callback
 * switches on that ID to pick the receiving page. The HSB tab and the task manager tab are added
 * later, only when the matching check command reports the feature. Print and save actions dispatch
 * on the selected tab index. ReleaseObject tears down the pages, unregisters the callback and
 * detaches the window from its database.
 */
package calbevo;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Rectangle;
import java.sql.ResultSet;
import java.sql.SQLException;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.SwingConstants;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.border.TitledBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * This object implements the Administration child frame window. It
 * contains main window level functions for the Administration child frame
 * and main TAB controls for it.
**/
public class CDbcAdminWnd extends CPfcMDIChildWnd
    implements ChangeListener, Runnable {
    /**
     * IDR_ADMIN plus "Image" names the frame icon resource; a value of "no" for either flag
     * resource stops SetHSBTab or SetSFTab from adding its tab.
     */
    public static final    String    IDR_ADMIN                    = "IDR_ADMIN";
    public static final    String    IDR_HSBFLAG                  = "IDR_HSBFLAG";
    public static final    String    IDR_SFFLAG                   = "IDR_SFFLAG";
    /**
     * These IDs are compared with the selected tab index, so they rely on the fixed order status,
     * config, messages built in run. ID_ADMIN_HSB matches only while the HSB tab is the fourth
     * tab, and ActivatePage maps ID_ADMIN_TASK to the task manager's real index.
     */
    public static final    int       ID_ADMIN_STATUS              = 0;
    public static final    int       ID_ADMIN_CONFIG              = 1;
    public static final    int       ID_ADMIN_MESSAGES            = 2;
    public static final    int       ID_ADMIN_TASK                = 4;
    public static final    int       ID_ADMIN_HSB                 = 3;
                          
    /**
     * Callback registered with the command handler in the constructor; its methods run when a
     * command completes or fails, when an event arrives and after a reconnect, and forward the
     * data to the enclosing window.
     */
    public class CDbcDatabaseNotify extends CPfcCallback {
        /**
         * Every command ID falls through to default, so this pre-execution hook does nothing.
         */
        public void OnAdminPrepareExec(Object connection, Object cmdID) {
            switch(((Integer)cmdID).intValue()) {
                default:
                    return;
            }
        }

        /**
         * Dispatches a successful result by the ID sent with its request; IDs without a case are
         * ignored. Example: RefreshData sends the parameter command with ID 1, so its result
         * arrives as case 1 and is loaded by OnLoadConfigurationParameters.
         */
        public void OnAdminCommandExecuted(Object connection, java.sql.ResultSet result, Object cmdID) {
            int     nCmdID = ((Integer)cmdID).intValue();

            switch(nCmdID) {
                case 1:
                    OnLoadConfigurationParameters(result);
                    break;
        
                // The same user list feeds the status page and, once it exists, the task manager
                // page.
                case 3:
                    m_statusPage.OnLoadUserList(result);
                    if(m_taskManagerPage != null)
                        m_taskManagerPage.OnLoadUserList(result);
                    break;
        
                // These commands only report a return code and text, which DisplayStatus shows in
                // the status bar.
                case 4:
                case 8:
                case 50:
                case 51:
                    CDbcAdminWnd.this.DisplayStatus(result);
                    break;
        
                case 5:
                    m_messagePage.OnLoadMessages(result);
                    break;
        
                case 6:
                    m_statusPage.OnLoadBackupList(result);
                    break;
        
                // DisplayStatus returns nonzero only when the result has fewer than two columns or
                // reading it throws SQLException, and only then is the backup list requested
                // again.
                case 7:
                    if (DisplayStatus(result) != 0)
                        m_adminCmdHandler.GetBackupList();
                    break;
        
                case 9:
                    m_statusPage.OnLoadProtocolList(result);
                    break;
        
                case 10:
                    m_statusPage.OnLoadScheduleList(result);
                    break;
        
                case 11:
                    // Response from ADD REMOTE USER command.
                    m_statusPage.OnAddUsers(result);
                    break;
        
                // A nonzero return code read by the command handler makes a message box show a
                // resource string.
                case 12:
                    int rc = m_adminCmdHandler.GetRCCode(result);
        
                    if (rc != 0) {
                        CPfcWinApp.AfxMessageBox(CPfcWinApp.GetResourceString(9517));
                    }
                    break;
        
                case 13:
                    rc = m_adminCmdHandler.GetRCCode(result);
        
                    if (rc != 0) {
                        CPfcWinApp.AfxMessageBox(CPfcWinApp.GetResourceString(9516));
                    }
                    break;
        
                case 14:
                    m_statusPage.OnLoadProtocols(result);
                    break;
        
                // Status information IDs 15 to 32, without 24, all go to OnStatusInfo, which
                // receives the ID to tell them apart.
                case 15:
                case 16:
                case 17:
                case 18:
                case 19:
                case 20:
                case 21:
                case 22:
                case 23:
                case 25:
                case 26:
                case 27:
                case 28:
                case 29:
                case 30:
                case 31:
                case 32:
                    m_statusPage.OnStatusInfo(result, nCmdID);
                    break;
        
                case 52:
                    m_statusPage.OnServerShutdown(result);
                    break;
        
                case 53:
                    m_statusPage.OnServerPID(result);
                    break;
        
                // The connection is marked HSB-enabled before SetHSBTab decides about the tab, so
                // the flag is set even when the role is STANDALONE and no tab is created.
                case 153:
                    // If the connection has HSB features... create HSB tab.
                    ((CDbcConnection)connection).SetHsbEnabled(true);
                    SetHSBTab(result);
                break;
        
                // The HSB results below use m_hsbPage with no null check, so they must arrive only
                // after SetHSBTab has created that page.
                case 154:
                    m_hsbPage.OnLoadRole(result);
                break;
        
                case 155:
                    m_hsbPage.SetUrlText(result);
                    break;
        
                case 156:
                    m_hsbPage.SetStatus(result);
                    break;
        
                // The role is requested again before the messages of this result are shown.
                case 157:
                    m_hsbPage.setCopyStatus(result);
                    break;

                case 158:
                    m_hsbPage.setHsbConnectMessage(result);
                    break;

                case 159:
                    m_hsbPage.setMessages(result);
                    break;
        
                case 160:
                    m_hsbPage.SetConnectStatus(result);
                    break;
        
                case 161:
                    m_adminCmdHandler.GetHSBRole();
                    m_hsbPage.setMessages(result);
                    break;
        
                case 165:
                    m_hsbPage.setMessages(result);
                    break;
        
                // The task manager results below use m_taskManagerPage with no null check, so they
                // must arrive only after SetSFTab has created it.
                case 170:
                     m_taskManagerPage.SetActiveTaskList(result);
                     break;
        
                case 171:
                     m_taskManagerPage.SetTaskPriority(result);
                     break;
        
                case 172:
                     m_taskManagerPage.SetSelectedTaskPrio(result);
                     break;
        
                case 173:
                     m_taskManagerPage.SetConnectionPrio(result);
                     break;
        
                case 174:
                     m_taskManagerPage.SetResumeTask(result);
                     break;
        
                case 175:
                     m_taskManagerPage.SetSuspendedTask(result);
                     break;
        
                case 176:
                    m_taskManagerPage.SetSelectedConnectionPrio(result);
                    break;
        
                // This check result can create the task manager tab.
                case 177:
                    SetSFTab(result);
                    break;
                case 178:
                    m_taskManagerPage.SetSuspendedTaskList(result);
                    break;
                case 179:
                    m_taskManagerPage.RefreshTaskPrio(result);
                    break;
                // IDs 220 and 221 update the status page; 222 is shown in the status bar only.
                case 220:
                    CDbcAdminWnd.this.m_statusPage.Setstatus(result);
                    break;
                case 221:
                    CDbcAdminWnd.this.m_statusPage.SetPMon(result);
                    break;
                case 222:
                    CDbcAdminWnd.this.DisplayStatus(result);
                    break;
            }
        }

        /**
         * Failure path: shows the connection name and the failed command text in the status bar.
         * The SQL states 08S01 and 08003 are the standard codes for a communication link failure
         * and a missing connection, so for them the HSB page's link flag is cleared until
         * OnDatabaseReconnected sets it again. The exception must not be null.
         */
        public void OnAdminCommandExecuted(Object connection, String cmdCommand, Object cmdID, SQLException exception) {
            CDbcConnection  con         = (CDbcConnection)connection;
            int             nCmdID      = ((Integer)cmdID).intValue();
            String          strMessage;
            
            strMessage = con.GetName() + " - " + cmdCommand;
            CPfcWinApp.AfxGetApp().GetStatusBar().SetStatusMessage(strMessage, null);
            
            if(CDbcAdminWnd.this.m_hsbPage != null && ("08S01".equals(exception.getSQLState()) 
            || "08003".equals(exception.getSQLState())))
                CDbcAdminWnd.this.m_hsbPage.bLComLinkExists = false;
                
            CPfcWinApp.AfxGetApp().GetStatusBar().GetReadyStatusText();
        }

        /**
         * Event rows are parsed and dispatched by OnAdminEvent.
         */
        public void OnAdminEventNotify(Object connection, ResultSet result) {
            CPfcWinApp.Trace("OnAdminEventNotify() ... Begin", 15);
            CDbcAdminWnd.this.OnAdminEvent((CDbcConnection)connection, result);
        }

        /**
         * Returns early after ReleaseObject has cleared the handler. Otherwise it reopens event
         * monitoring unless this connection is itself the monitoring one, enables monitoring,
         * restores the HSB link flag and sends every RefreshData request again so the pages fill
         * anew.
         */
        public void OnDatabaseReconnected(Object connection, int nLogonCount) {
            if(m_adminCmdHandler == null)
                return;

            CPfcWinApp.Trace("OnDatabaseReconnected() ... Begin", 10);
            
            CDbcConnection  con = (CDbcConnection)connection;

            if(!con.IsMonitoringConnection()) {
                m_adminCmdHandler.OpenEventMonitoring(false);
            }

            m_adminCmdHandler.EnableEventMonitoring(true);
            
            if(CDbcAdminWnd.this.m_hsbPage != null)
                CDbcAdminWnd.this.m_hsbPage.bLComLinkExists = true;
            
            CDbcAdminWnd.this.RefreshData();

            CPfcWinApp.AfxGetApp().GetStatusBar().GetReadyStatusText();
        }
    }

    /**
     * Null until run builds it; methods that run earlier check it or return 0 through
     * GetActivePageID.
     */
    protected JTabbedPane                   m_tabbedPane                = null;
    /**
     * The three fixed pages are created in run; the HSB and task manager pages stay null until
     * their check commands report the feature.
     */
    protected CDbcAdminStatusPage           m_statusPage;
    protected CDbcAdminConfigPage           m_configPage;
    protected CDbcAdminCommandHandler       m_adminCmdHandler;
    CDbcAdminMessagePage                    m_messagePage               = null;
    protected CDbcAdminTaskManagerPage      m_taskManagerPage           = null;
    protected CDbcAdminHSBPage              m_hsbPage                   = null;
    /**
     * Current message filter; the value 3 lets OnAdminEvent add every message, any other value
     * only messages whose numeric data equals it.
     */
    protected int                           m_nMessageType              = 0;
    protected CDbcDatabaseNotify            m_dbNotifier                = null;
    CDbcDatabase                            m_dbDatabase;
    /**
     * Set while the tabs are being built; cleared at the end of run and by Terminate.
     */
    protected Thread                        m_conThread                 = null;
    /**
     * Stored page ID that run selects once the tabs exist, and that ActivatePage updates.
     */
    protected int                           m_nActivePageID             = 0;
    /**
     * Placeholder label shown while the tabs are built; run replaces it.
     */
    protected JLabel                        m_labelLoad                 = null;

     public int HsbCheckStatus = 0;
     public int SfCheckStatus = 0;
     /**
      * Administration menu and items found or created by SetSFTab and SetHSBTab.
      */
     public CPfcMenu pfcMenu = null;
     public JMenuItem jmiHSB = null;
     public JMenuItem jmiCreateHSB = null;
     public JMenuItem jmiSF = null;
    public JMenuItem jmiCreateSF = null;
    public int ActivePageIndex;
    public boolean bAddSFtab= false;

    /**
     * This creates a new Administration child frame.
     *
     * @param dbDatabase The database which this Administration window
     * operates in.
    **/
    public CDbcAdminWnd(CDbcDatabase dbDatabase) {
        super(dbDatabase.GetDatabaseName(), 15);

        m_dbDatabase = dbDatabase;

        if(m_dbDatabase != null)
           m_dbDatabase.SetAdminWindow(this);
        
        // The notifier is registered before the build thread starts, so the results of the
        // requests sent at the end of run reach this window.
        m_adminCmdHandler = m_dbDatabase.GetAdminCommandHandler();
        m_dbNotifier      = new CDbcDatabaseNotify();
        
        m_adminCmdHandler.RegisterNotifier(m_dbNotifier);

        SetUserObject(m_dbDatabase);
        
        String      lpszTitle;
        
        lpszTitle = CPfcWinApp.GetResourceString(15007);
        // The loading label fills the content pane until run swaps in the tabbed pane.
        m_labelLoad = new JLabel(lpszTitle);
        m_labelLoad.setAlignmentY((float)0.5);
        m_labelLoad.setAlignmentX((float)0.5);
        m_labelLoad.setHorizontalAlignment(SwingConstants.CENTER);
        m_labelLoad.setFont(CPfcWinApp.AfxGetAppFont());
        getContentPane().add(m_labelLoad);        
        
        SetAdminWindowTitle();

        ImageIcon icon;
        
        icon = CPfcWinApp.AfxGetResource().LoadIcon(IDR_ADMIN + "Image");
        if(icon != null) {
            setFrameIcon(icon);
        }
        // Starting with type 3 makes the forced LoadMessages in RefreshData request that type and
        // makes OnAdminEvent accept every message.
        m_nMessageType = 3;
        
        setBackground(Color.lightGray);
        
        // The tab pages are built on a separate thread.
        m_conThread = new Thread(this);
        // Started last, after the label is added, so run always finds the label it removes.
        m_conThread.start();
    }

     
    /**
     * Builds the tabbed pane with the status, config and messages pages in the order that matches
     * the page ID constants 0 to 2, swaps out the loading label, selects the stored page, sizes
     * the pages and sends the first requests. Clearing m_conThread at the end leaves Terminate
     * nothing to interrupt.
     */
    public void run() {
        CPfcWinApp.Trace("CDbcAdminWnd::run() ... Begin", 1);
        
        try {
            m_tabbedPane = new JTabbedPane();
            // Every tab switch calls stateChanged, which asks the application to update its
            // status.
            m_tabbedPane.addChangeListener(this);
        
            m_statusPage    = new CDbcAdminStatusPage(CPfcWinApp.AfxGetResource(),this,null, m_adminCmdHandler);
            m_configPage    = new CDbcAdminConfigPage(CPfcWinApp.AfxGetResource(), this, null, m_adminCmdHandler);
            m_messagePage   = new CDbcAdminMessagePage(CPfcWinApp.AfxGetResource(), this, null);

            m_tabbedPane.removeAll();
            m_tabbedPane.addTab(m_statusPage.GetTitle(), null, m_statusPage);
            m_tabbedPane.addTab(m_configPage.GetTitle(), null, m_configPage);
            m_tabbedPane.addTab(m_messagePage.GetTitle(), null, m_messagePage);
        
            getContentPane().remove(m_labelLoad);
            m_labelLoad = null;
            
            getContentPane().add(m_tabbedPane);
            // ActivatePage may have run before the pane existed and only stored its ID, so that ID
            // is applied here.
            m_tabbedPane.setSelectedIndex(m_nActivePageID);
            
            Dimension   ds = getSize();

            OnResize(ds.width, ds.height);
            // RefreshData comes last because its results are dispatched to pages that must already
            // exist.
            RefreshData();
       }
       catch(NullPointerException nex) {
            // Client has been terminated!!!
            
            if(m_labelLoad != null)
                getContentPane().remove(m_labelLoad);
       }
       m_conThread = null;
       CPfcWinApp.Trace("CDbcAdminWnd::run() ... End", 1);
    }

    /**
     * Reads the check result, which needs at least two columns, and keeps column 2 of the last
     * row. The task manager tab is added at most once, and not when the flag resource is "no" or
     * the value starts with "Illegal". SQLException is dropped with no message.
     */
    public void SetSFTab(java.sql.ResultSet result) {

        String value=null;
        try {
            if(CPfcWinApp.GetResourceString(IDR_SFFLAG).equals("no"))
                return;
            java.sql.ResultSetMetaData metaData = result.getMetaData();
            int nColCnt  = metaData.getColumnCount();
            
            if(nColCnt < 2){
                value = null;
                return;
            }

            // beforeFirst rewinds the result before reading; JDBC throws SQLException for it on a
            // forward-only result set, which the silent catch absorbs.
            result.beforeFirst();
            while(result.next()) {
                value = result.getString(2);
            }
        
            if((m_taskManagerPage == null)&&(!value.startsWith("Illegal"))) {

                m_taskManagerPage    = new CDbcAdminTaskManagerPage(CPfcWinApp.AfxGetResource(),this,null, m_adminCmdHandler);
                        
                m_tabbedPane.addTab(m_taskManagerPage.GetTitle(), null, m_taskManagerPage);
                try{
                    // Selection goes by the tab title "Task Manager"; the catch keeps a failed
                    // selection from stopping the menu setup below.
                    m_tabbedPane.setSelectedIndex(m_tabbedPane.indexOfTab("Task Manager"));
                }
                catch (IllegalArgumentException ile){
                }

                // Add the Task Manager item to the administration menu
                pfcMenu = CPfcWinApp.AfxGetApp().GetMenuBar().GetMenu("administration");
			 
                // The menu item is created only when the administration menu has no "Task Manager"
                // entry yet, so reopening the window does not add it twice; it is recorded in the
                // menu model's map under the same name that GetMenu was asked for.
                jmiSF=pfcMenu.GetMenu("Task Manager");
			
                if(jmiSF==null){
                    jmiCreateSF = pfcMenu.GetMenuModel().CreateMenuItem("IDM_ADMIN_TASK",true);	
                    pfcMenu.GetMenuModel().m_menuMap.put("Task Manager",jmiCreateSF);
                    jmiCreateSF.setFont(pfcMenu.getFont());				
                    pfcMenu.add(jmiCreateSF);                      
                }
		
                // Reselects the stored page, so the Task Manager selection made above remains only
                // when the stored ID is ID_ADMIN_TASK.
                ActivatePage(m_nActivePageID);
            }
            return;
        }
        catch(SQLException sqlEx) {
        }
        catch(Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * This adds a new tab for HSB when the server reports an HSB role
     * other than STANDALONE.
    **/
    public void SetHSBTab(java.sql.ResultSet result) {
        // Reads column 2 of the first row only and needs at least two columns. The tab is added at
        // most once, and only when the flag resource isn't "no" and the role is neither STANDALONE
        // nor a value starting with "Illegal". Because m_hsbPage is created once, its watchdog and
        // animation threads are started only once for it.
        try {
            if(CPfcWinApp.GetResourceString(IDR_HSBFLAG).equals("no"))
                return;
            java.sql.ResultSetMetaData metaData = result.getMetaData();
            int nColCnt  = metaData.getColumnCount();
            
            if(nColCnt < 2){
                metaData = null;
                return;
            }
                
            result.beforeFirst();
            // The return value of next is not checked; an empty result makes getString throw
            // SQLException, which the silent catch absorbs.
            result.next();
            String value = result.getString(2); 
            
            if((m_hsbPage == null) && 
                (value.compareTo("STANDALONE") !=0) &&
                (!value.startsWith("Illegal"))) {
               
                // panel1 holds the HSB page in the centre and, below it, panel2 with the bold
                // badge label that is also handed to the page.
                JPanel panel1 = new JPanel();
                panel1.setLayout(new BorderLayout());
                    
                JPanel panel2 = new JPanel();
                // A titled border with a null title draws only a frame around the badge strip.
                TitledBorder border1 = new TitledBorder(null, null, TitledBorder.LEFT, TitledBorder.TOP);
                EmptyBorder border2 = new EmptyBorder(0, 0, 0, 0);
                panel2.setBorder(new CompoundBorder(border1,border2));
                panel2.setLayout(new BorderLayout());
                
                JLabel badgeLabel = new JLabel();
                badgeLabel.setHorizontalAlignment(SwingConstants.LEADING);
                badgeLabel.setFont(new java.awt.Font(null, Font.BOLD, 10));                    
                    
                panel2.add(badgeLabel,BorderLayout.WEST);
                    
                m_hsbPage = new CDbcAdminHSBPage(CPfcWinApp.AfxGetResource(),this,null, m_adminCmdHandler,badgeLabel);
                panel1.add(m_hsbPage, BorderLayout.CENTER);
                panel1.add(panel2, BorderLayout.SOUTH);

                // This adds a new tab for HSB
                m_tabbedPane.addTab(m_hsbPage.GetTitle(), null, panel1);
                // The HSB submenu is added only when the administration menu has none, and is
                // recorded in the menu model's map under "HSB".
                pfcMenu = CPfcWinApp.AfxGetApp().GetMenuBar().GetMenu("administration");
		
                jmiHSB=pfcMenu.GetMenu("HSB");   
                if (jmiHSB == null){                
                    CPfcMenu  hsbMenu = new CPfcMenu("HSB", CPfcWinApp.AfxGetResource(), pfcMenu.GetMenuModel().m_menuActionList);
                    jmiHSB = pfcMenu.GetMenu("HSB");
                    hsbMenu.setFont(pfcMenu.getFont());
                    pfcMenu.add(hsbMenu);
                    pfcMenu.GetMenuModel().m_menuMap.put("HSB",hsbMenu);
                }
                
                if (m_hsbPage!=null){
                m_hsbPage.bIsHsb=true;
                // The watchdog starts before the URL request is sent, and the animation thread
                // after it.
                m_hsbPage.m_WatchDog.start(); 
                m_adminCmdHandler.GetHSBUrl();
                m_hsbPage.m_animateThread.start();
                
                // The tree view's monitoring mode is copied into the page: automatic wins over
                // monitor, monitor over no-monitor; with none of them set, the page keeps its own
                // values.
                if(CDbcConsoleApp.AfxDbcGetApp().GetTreeView().bAutomatic )
                    m_hsbPage.m_bAutomatic = true;
                else
                    if (CDbcConsoleApp.AfxDbcGetApp().GetTreeView().bMonitor )
                        m_hsbPage.m_bAutomatic = false;
                    else 
                        if (CDbcConsoleApp.AfxDbcGetApp().GetTreeView().bNoMonitor)
                        {
                            m_hsbPage.m_bAutomatic = false;
                            m_hsbPage.m_bNoMonitor = true;
                        }

                }
             }
        	value = null;
        }
        catch(SQLException sqlEx) {
        }
    }
    
    /**
     * Passes keyboard focus to the tabs; before run has built them this does nothing.
     */
    public void OnFocus(boolean bFocus) {
        if(bFocus && m_tabbedPane != null)
            m_tabbedPane.requestFocus();
    }
    
    /**
     * This refreshes all possible configuration information of the
     * server database.
    **/
    public void RefreshData()    {
        // Every request below returns asynchronously through the callback. m_statusPage is used
        // with no null check, so this needs run to have built the pages first.
        if(m_adminCmdHandler == null)
            return;
        
        CPfcWinApp.Trace("CDbcAdminWnd::RefreshData() ... Begin", 10);
        m_adminCmdHandler.GetStatusInfo(15);
        m_adminCmdHandler.GetServerPID();
        // ID 1 matches case 1 in OnAdminCommandExecuted, which loads the configuration page.
        m_adminCmdHandler.ExecuteCommand("ADMIN COMMAND 'parameter'", new Integer(1));
        m_adminCmdHandler.GetProtocols();
        // Forced, so the message list reloads even when the type is unchanged.
        LoadMessages(m_nMessageType, true);
        m_statusPage.RefreshData();
        // The HSB and SF checks go last; their results may add tabs after the three fixed ones.
        m_adminCmdHandler.GetHSBRoleCheck();
        m_adminCmdHandler.GetSFCheck();

    }

    /**
     * This retrieves the child type. Child type defines what kind of
     * child frame is created and which document makes it visible in MDI
     * frame.
     *
     * @return The child type of the Administration window.
    **/
    public int GetChildType() {
        return 3;
    }

    /**
     * This retrieves the maximum size of the Administration child
     * window. Each child frame has its own maximum size before framework
     * creates default view or custom splitter view inside it.
     *
     * @return The Rectangle object which defines the maximum size.
    **/
    public Rectangle GetMaxSize() {
        return super.GetMaxSize();
    }

    /**
     * Joins a resource title, " - ", the database name, a backslash and the user ID; for database
     * "db1" and user "admin" the title ends with "- db1\admin". With no database only the prefix
     * and " - " remain.
     */
    public void SetAdminWindowTitle() {
        String      strTitle;
        
        strTitle = CPfcWinApp.GetResourceString(15003);
        strTitle += " - ";

        if(m_dbDatabase != null) {
            strTitle += m_dbDatabase.GetDatabaseName();
            strTitle += "\\";
            strTitle += m_dbDatabase.GetUserID();
        }
        setTitle(strTitle);
        updateUI();
    }

    public void OnActivate() {
        try {
            // Lays the status page out again at its current size whenever the window is activated.
            Dimension   ds = m_statusPage.getSize();

            m_statusPage.OnResize(ds.width, ds.height);
        } catch(NullPointerException nex) {
            // The window has been disconnected and terminated!!!!
        }
    }

    /**
     * This tries to close Administration session in a graceful way. Before
     * calling parent destroying operation it informs control threads to
     * terminate.
     *
     * @return Boolean flag specifying whether destroy operation was
     *         complete.
    **/
    public boolean OnClose() {
        // Always returns true; the window is deiconified in the MDI frame before its resources are
        // released.
        boolean     bClose = true;

        
        CDbcConsoleApp.AfxDbcGetApp().GetMDIFrame().DeIconify(this);
        ReleaseObject();
        return bClose;
    }

    /**
     * Only the three fixed pages are resized; the HSB and task manager pages are not passed the
     * new size.
     */
    public void OnResize(int x, int y) {
        if(m_configPage != null) {
            m_configPage.OnResize(x, y);
        }
        if(m_statusPage != null) {
            m_statusPage.OnResize(x, y);
        }
        if(m_messagePage != null) {
            m_messagePage.OnResize(x, y);
        }
    }

    /**
     * This is the main printing function for the active page. It
     * checks which page is selected and then performs needed
     * printing to the selected device.
    **/
    public int OnPrint() {
        int             nRet = -1;

        // Dispatches on the selected tab index; the status tab, the task manager tab and an
        // unmatched index leave the result at -1.
        switch(GetActivePageID()) {
            case ID_ADMIN_CONFIG:
                nRet = m_configPage.OnPrint();
                break;

            case ID_ADMIN_MESSAGES:
                nRet = m_messagePage.OnPrint();
                break;

            case ID_ADMIN_HSB:
                if(m_hsbPage != null)
                    nRet = m_hsbPage.OnPrint();
                break;
        }

        return nRet;
    }

    /**
     * This checks whether the active page can be printed out.
     *
     * @return Boolean flag specifying whether object can be printed out.
    **/
    public boolean CanPrint() {
        boolean             bPrint;
        int                 nID;
        
        bPrint = false;
        nID = GetActivePageID();
        // Before the tabs exist GetActivePageID returns 0, so no page is asked and the result is
        // false; the status page is never printable.
        if((nID == ID_ADMIN_MESSAGES && m_messagePage.CanPrint()) ||
            (nID == ID_ADMIN_CONFIG && m_configPage.CanPrint()) ||
            (nID == ID_ADMIN_HSB && m_hsbPage != null && m_hsbPage.CanPrint()))

            bPrint = true;

        return bPrint;
    }


    public int OnSave() {
        int             nRet = -1;

        // Same dispatch as OnPrint; -1 means no page handled the save.
        switch(GetActivePageID()) {
            case ID_ADMIN_CONFIG:
                nRet = m_configPage.OnSave();
                break;

            case ID_ADMIN_MESSAGES:
                nRet = m_messagePage.OnSave();
                break;
        
            case ID_ADMIN_HSB:
                if(m_hsbPage != null)
                    nRet = m_hsbPage.OnSave();
            break;
        }

        return nRet;
    }

    public boolean CanSave() {
        boolean     bCanSave = false;
        int         nID     = GetActivePageID();
        
        // The config page can always be saved when selected, the messages page only with at least
        // one message, the HSB page whenever it exists.
        if((nID == ID_ADMIN_MESSAGES && m_messagePage.GetNoOfMessages() > 0) ||
            nID == ID_ADMIN_CONFIG || 
            (nID == ID_ADMIN_HSB && m_hsbPage != null))
            bCanSave = true;
                
        return bCanSave;
    }

    /**
     * This activates the given tab page.
     *
     * @param nTabPageID Index of the tab page to activate.
    **/
    public void ActivatePage(int nTabPageID) {
        // The ID is stored first so run can apply it when the pane isn't built yet. ID_ADMIN_TASK
        // becomes the task manager's real index: with an HSB tab present it is 4, without one 3.
        // IDs at or past the tab count are ignored.
        m_nActivePageID = nTabPageID;
        try {
            if(nTabPageID == ID_ADMIN_TASK && m_taskManagerPage != null)
                m_nActivePageID = m_tabbedPane.indexOfComponent(m_taskManagerPage);
            if(m_tabbedPane != null && m_nActivePageID < m_tabbedPane.getTabCount())
                m_tabbedPane.setSelectedIndex(m_nActivePageID);
        } catch(ArrayIndexOutOfBoundsException nex) {
            // The tab may not exist!!!!!
        }
    }

    /**
     * This retrieves the active tab page ID identifier.
     *
     * @return Identifier of the page which activated.
    **/
    public int GetActivePageID() {
        int     nID = 0;

        // Returns the selected tab index, which the page ID constants are compared against; 0
        // before the pane exists.
        if(m_tabbedPane != null)
            nID = m_tabbedPane.getSelectedIndex();
        return nID;
    }

    /**
     * Configuration parameter editing is allowed when the configuration
     * page is selected and the selected parameter is not disabled.
     *
     * @return Boolean flag specifying whether parameter can be edited.
    **/
    public boolean IsCfgParamEditingAllowed() {
        boolean             bEdit = false;

        CPfcIniEntryData    dtData;
        
        dtData = null;
        // m_tabbedPane is used directly, so this needs run to have built the tabs.
        if(m_tabbedPane.getSelectedIndex() == ID_ADMIN_CONFIG &&
            (dtData = m_configPage.GetSelectedEntryData()) != null && !dtData.IsDisabled())
            bEdit = true;

        return bEdit;
    }

    public void LoadMessages(int nMessageTypeID, boolean bForceReload) {
        // Skips the request when the type is unchanged and no reload is forced. The page is
        // cleared before the request so old rows don't mix with the reply, which the callback
        // loads.
        if(m_nMessageType == nMessageTypeID && !bForceReload)
            return;

        m_nMessageType = nMessageTypeID;
        m_messagePage.Clear();
        m_adminCmdHandler.GetMessagesList(nMessageTypeID);
    }

    /**
     * Retrieve the type of messages selected.
     *
     * @return The message type identifier.
    **/
    public int GetMessagesType() {
        return m_nMessageType;
    }

    public void OnEditParameter() {
        m_configPage.OnEditParameter();
    }

    public CDbcAdminWnd GetAdminWindow() {
        return this;
    }

    public void stateChanged(ChangeEvent e) {
        //
        // Refresh default menubar...
        //
        CPfcWinApp.AfxGetApp().UpdateStatus();
    }

    /**
     * This displays the status of the internal SQL in the status bar after
     * executing the internal command. This function is asynchronous call
     * backed from the fetching command handler.
     *
     * @param result A result set describing command results.
    **/
    public int DisplayStatus(java.sql.ResultSet result) {
        // Needs at least two columns: column 1 is a code and column 2 the text shown in the status
        // bar for each row. While the status page's report flag is set, code 11000 shows a message
        // box and creates the report, and code 0 clears the flag. The return value stays 0
        // whatever the codes are.
        int                     nRet = 0;
        String                  strMsg;
        String                  lpszMsg;
        int                     nCode;
        java.sql.ResultSetMetaData   metaData;

        try {
            metaData = result.getMetaData();
            int nColCnt  = metaData.getColumnCount();
            
            if(nColCnt < 2){
                CPfcWinApp.Trace("\tInvalid column data fetch. Expect 2 columns. !!!!", 10);
                nRet = -1;
                return nRet;
            }

            CPfcStatusBar   sb = CPfcWinApp.AfxGetApp().GetStatusBar();
            
            while(result.next()) {
                lpszMsg = result.getString(2);
                sb.SetStatusMessage(lpszMsg, null);

                nCode = result.getInt(1);
                if(nCode == 11000&&m_statusPage.m_statPage != null&&m_statusPage.m_statPage.m_bStatReport){
                         sb.SetStatusMessage(lpszMsg, null);
                    CPfcWinApp.AfxMessageBox(lpszMsg);
                    m_statusPage.CreateReport();
                }
                else if (nCode == 0&&m_statusPage.m_statPage != null&&m_statusPage.m_statPage.m_bStatReport){
                    sb.SetStatusMessage(lpszMsg, null);
                    m_statusPage.m_statPage.m_bStatReport=false;
                }
                
                strMsg = "RC = " + nRet + ", TEXT = " + lpszMsg;
                CPfcWinApp.Trace(strMsg, 20);
            }
        } catch (SQLException sqlEx) {
            nRet = -1;
            CPfcWinApp.Trace("Exception: DisplayStatus()", 1);
        }
        return nRet;
    }

    /**
     * This releases object resources and leaves object in valid state
     * where it can be called again or finally garbage collected. Of course
     * object cannot be anymore used properly until re-initialized.
    **/
    public void ReleaseObject() {
        // Terminate runs first so the build thread is interrupted before the fields it uses are
        // cleared.
        Terminate();

        m_labelLoad = null;
        if(m_tabbedPane != null) {
            // The listener is removed before the pane is dropped, so a late tab change can't call
            // stateChanged on a released window.
            m_tabbedPane.removeChangeListener(this);
            m_tabbedPane = null;
        }
        
        if(m_statusPage != null) {
            m_statusPage.ReleaseObject();
            m_statusPage = null;
        }
        if(m_configPage != null) {
            m_configPage.ReleaseObject();
            m_configPage = null;
        }
        if(m_messagePage != null) {
            m_messagePage.ReleaseObject();
            m_messagePage = null;
        }
        if(m_hsbPage != null) {
            m_hsbPage.ReleaseObject();
            m_hsbPage = null;
        }

        if(m_adminCmdHandler != null) {
            // Unregistering the notifier before dropping the handler stops further results and
            // events from reaching the released pages.
            m_adminCmdHandler.UnregisterNotifier();
            m_dbNotifier = null;
            m_adminCmdHandler = null;
        }

        if(m_dbDatabase != null) {
            m_dbDatabase.SetAdminWindow(null);
            m_dbDatabase = null;
        }
        // Each step above checks its field for null and clears it, so a second call, such as the
        // one from finalize after OnClose, skips the work already done.
        super.ReleaseObject();
    }

    protected void finalize() throws Throwable {
        ReleaseObject();
        super.finalize();
    }

    protected int OnLoadConfigurationParameters(java.sql.ResultSet result) {
        CPfcWinApp.Trace("OnLoadConfigurationParameters() ... Begin", 50);
        int                 nRet = 0;
        try {
            // The section list is filled from the result, completed by DescribeParameter and then
            // shown on the config page. On SQLException the method shows an error box and returns
            // -1; otherwise it returns 0.
            CPfcIniSectionList  list = new CPfcIniSectionList(null, null);
            list.LoadData(result);
            m_adminCmdHandler.DescribeParameter(list);
            m_configPage.LoadConfigParameters(list);
        } catch(SQLException sqlEx) {
            CPfcWinApp.Trace("Exception: Load Configuration Parameters", 1);
            nRet = -1;
            CPfcWinApp.DisplayMessageBox(sqlEx, getTitle());
        }
        return nRet;
    }

    protected void OnParameterModified(String strParam) {
        String[]            strTokens;
        String              strMsg;
        CPfcIniSectionData  dtE;
        CPfcIniEntryData    dtData = null;
        CPfcIniSectionList  sList;
        
        strMsg = null;
        // Expects "Section.Parameter"; "Srv.Param" gives the tokens "Srv" and "Param". A null
        // string or fewer than two tokens only writes a trace line.
        if(strParam == null || (strTokens = CPfcWinApp.AfxGetResource().Tokenize(strParam, ".", true)) == null || strTokens.length < 2) {
            strMsg = "\tError!! Invalid data Section.Parameter = " + strParam;
            CPfcWinApp.Trace(strMsg, 25);
            return;
        }
        sList = m_configPage.GetParameterList();
        // A parameter missing from the config page list is only traced here; processing goes on
        // with a new empty entry.
        if(sList == null || (dtE = (CPfcIniSectionData)sList.FindKey(strTokens[0])) == null || (dtData = (CPfcIniEntryData)dtE.GetKey(strTokens[1])) == null) {
            // Parameter not found - load new one!
            strMsg = "\tError!! Parameter not found" + strTokens[0] + "." + strTokens[1];
            CPfcWinApp.Trace(strMsg, 25);
        }
        
        // Records whether the entry existed, because only existing entries are passed back to the
        // config page.
        boolean bExists = (dtData != null);
        
        if(dtData == null)
            dtData = new CPfcIniEntryData(strTokens[1], "", null, null, "", null);

        m_adminCmdHandler.DescribeParameter(strTokens[0], dtData);

        // Protocol and scheduler parameters also update the status page with the described value,
        // whether or not the entry existed.
        if(m_adminCmdHandler.IsProtocolParam(strTokens[0], strTokens[1]))
            m_statusPage.OnProtocolModified(dtData.GetData());
        else if(m_adminCmdHandler.IsSchedulerParam(strTokens[0], strTokens[1]))
            m_statusPage.OnScheduleModified(dtData.GetData());

        if(bExists)
            m_configPage.OnParameterModified(dtData);
    }

    protected void OnAdminEvent(CDbcConnection con, java.sql.ResultSet result) {
        // Each event row needs five columns: event name, message, user ID, numeric data and text.
        // The name is turned into an event ID by the command handler; a blank or null user ID or
        // numeric data counts as 0. SQLException stops the loop with a trace line.
        if(m_adminCmdHandler == null)
            return;
        CPfcWinApp.Trace("OnAdminEvent() ... Begin", 20);
        try     {
            String  strEventName;
            java.sql.ResultSetMetaData   metaData = result.getMetaData();
            int nColCnt  = metaData.getColumnCount();
            
            if(nColCnt < 5){
                CPfcWinApp.Trace("ERROR: Invalid Event ResultSet Data", 1);
                return;
            }

            String  strData;
            String  strMsgData, strUserID, strNumData, strTextData;
            int     nEventID, nUserID, nNumData;
            
            while(result.next()) {
                int param = 1;

                strEventName = result.getString(param);
                nEventID = m_adminCmdHandler.GetCommandID(strEventName);

                strData = "Event Name = " + strEventName + ", Event ID = " + nEventID;
                CPfcWinApp.Trace(strData, 10);
                
                param++;

                strMsgData = result.getString(param);
                param++;
  
                strUserID = result.getString(param);
                nUserID = 0;

                if(strUserID != null) {
                    strUserID = strUserID.trim();
                    if(strUserID != null && strUserID.length() > 0)
                        nUserID = CPfcResource.AfxGetIntValue(strUserID);
                }
                
                strData = "\tUser ID = " + strUserID;
                CPfcWinApp.Trace(strData, 10);
                param++;
                
                strNumData = result.getString(param);
                nNumData = 0;

                if(strNumData != null) {
                    strNumData = strNumData.trim();
                    if(strNumData != null && strNumData.length() > 0)
                        nNumData = CPfcResource.AfxGetIntValue(strNumData);
                }
                
                strData = "\tNUMDATA = " + strNumData;
                CPfcWinApp.Trace(strData, 10);
                param++;

                strTextData = result.getString(param);    // Text Data!
                if(strTextData != null)
                    strTextData = strTextData.trim();
                
                strData = "\tTEXT DATA = " + strTextData;
                CPfcWinApp.Trace(strData, 10);

                String  strMessage;
                
                switch(nEventID) {
                    case 501:
                        CPfcWinApp.Trace("ADMIN_CMDTYPE_EVENT_MESSAGES", 25);

                        CPfcStatusBar   sb = CPfcWinApp.AfxGetApp().GetStatusBar();
                        strMessage = (strMsgData != null) ? strMsgData + "  " : "";
                        if(strTextData != null)
                            strMessage += strTextData;
                        if(sb != null)
                            sb.SetStatusMessage(strMessage, null);
                        
                        // Type 3 accepts every message; any other filter adds only messages whose
                        // numeric data equals it.
                        if(m_nMessageType == 3 || (m_nMessageType == nNumData))
                            m_messagePage.AddMessage(strMessage, nNumData);
                        break;
                                
                    case 502:
                        strMessage = strTextData + " :: " + CPfcWinApp.GetResourceString(15012) + " = " + strUserID;
                        sb = CPfcWinApp.AfxGetApp().GetStatusBar();
                        if(sb != null)
                            sb.SetStatusMessage(strMessage, null);
                        // Numeric data 0 adds the user by numeric ID, 1 to 3 remove it by its text
                        // ID; either way status info 16 is requested, whose result goes to
                        // OnStatusInfo.
                        switch(nNumData) {
                            case 0:
                                m_adminCmdHandler.AddUser(nUserID);
                                break;
                            case 1:
                            case 2:
                            case 3:
                                m_statusPage.OnDeleteUser(strUserID);
                                break;
                        }
                        m_adminCmdHandler.GetStatusInfo(16);
                        break;
                                            
                    case 503:
                    case 504:
                        sb = CPfcWinApp.AfxGetApp().GetStatusBar();
                        if(sb != null)
                            sb.SetStatusMessage(strTextData, null);
                        // Only numeric data 0 reloads the backup list.
                        if(nNumData == 0)
                            m_adminCmdHandler.GetBackupList();
                        break;
                        
                    case 505:
                        CPfcWinApp.Trace("ADMIN_CMDTYPE_EVENT_PARAMETER", 25);
                        // For parameter events the text data holds the "Section.Parameter" name.
                        OnParameterModified(strTextData);
                        break;
                                    
                    case 506:
                        CPfcWinApp.Trace("ADMIN_CMDTYPE_EVENT_STATE_OPEN", 25);
                        // The database state is passed on as the raw numeric-data text.
                        m_statusPage.UpdateDBState(strNumData);
                        break;
                }
            }
        }
        catch(SQLException ex) {
            CPfcWinApp.Trace("Exception!! Invalid Admin Event ResultSet data", 1);
        }
        CPfcWinApp.Trace("OnAdminEvent() ... End", 20);
    }

    protected void Terminate() {
        
        try {
            // The field is cleared before the interrupt so a second call finds nothing to do.
            // interrupt only sets the thread's flag, and run never checks it, so building may
            // still finish.
            if(m_conThread != null) {
                Thread  threadTmp = m_conThread;
                
                m_conThread = null;
                threadTmp.interrupt();
            }
        } catch(NullPointerException nex) {
            CPfcWinApp.Trace("Exception :-))) CPfcMenuModel::Terminate() - NullPointerException", 1);
        }
    }
}
