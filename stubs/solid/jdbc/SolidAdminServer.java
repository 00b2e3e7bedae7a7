package solid.jdbc;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.nio.charset.StandardCharsets;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

// Stand-in for the SOLID server (not the real server): the admin-side state of one server (one host:port of
// the stand-in): its parameter store, message log (solmsg.out), trace file, backup history, counters, the
// system-event queues of the connections that registered for events, the task manager's task and connection
// priorities, and the hot-standby role and link. Kept per server, dropped when the server shuts down.
class SolidAdminServer
{
	static final String	MSG_FILE		= "solmsg.out";
	static final String	BACKUP_FILE		= "solbackup.lst";

	static final int	MSG_INFO		= 0;
	static final int	MSG_WARNING		= 1;
	static final int	MSG_ERROR		= 2;

	static final String	EVENT_MESSAGES		= "SYS_EVENT_MESSAGES";
	static final String	EVENT_USERS			= "SYS_EVENT_USERS";
	static final String	EVENT_CHECKPOINT	= "SYS_EVENT_CHECKPOINT";
	static final String	EVENT_BACKUP		= "SYS_EVENT_BACKUP";
	static final String	EVENT_PARAMETER		= "SYS_EVENT_PARAMETER";
	static final String	EVENT_STATE_OPEN	= "SYS_EVENT_STATE_OPEN";
	static final String	EVENT_NOTIFY		= "SYS_EVENT_NOTIFY";
	static final String[]	EVENTS			= { EVENT_NOTIFY, EVENT_MESSAGES, EVENT_USERS, EVENT_CHECKPOINT, EVENT_BACKUP, EVENT_PARAMETER, EVENT_STATE_OPEN };

	// Task classes of the task manager, in the order the console lists them (IDD_TMP_ADMTSKLIST).
	static final String[]	TASKS			= { "TASK_REMOTEUSERS", "TASK_LOCALUSERS", "TASK_CHECKPOINT", "TASK_BACKUP", "TASK_MERGE",
		"TASK_LOGWRITER", "TASK_HOTSTANDBY" };
	// User tasks run the clients' statements: suspending them would stop the server answering.
	static final String[]	TASKS_NOSUSPEND	= { "TASK_LOCALUSERS", "TASK_REMOTEUSERS" };

	// Events waiting for one connection, and the events it registered for.
	static class Listener
	{
		final Set<String>					m_events	= new HashSet<String>();
		final LinkedBlockingQueue<Object[]>	m_queue		= new LinkedBlockingQueue<Object[]>();
		volatile boolean					m_bClosed	= false;
	}

	private static final Map<String, SolidAdminServer>	s_servers	= new HashMap<String, SolidAdminServer>();

	final SolidServer			m_server;
	final File					m_dir;
	final SolidAdminParams		m_params;
	final long					m_lStartTime	= System.currentTimeMillis();
	boolean						m_bSettingsApplied	= false;

	long						m_lLastCheckpoint	= 0;
	long						m_lLastBackup		= 0;
	int							m_nCheckpoints		= 0;
	int							m_nBackups			= 0;
	int							m_nCommands			= 0;
	int							m_nConnects			= 0;
	int							m_nDisconnects		= 0;
	int							m_nThrowouts		= 0;
	int							m_nEvents			= 0;
	int							m_nReports			= 0;

	private final Map<SolidConnection, Listener>	m_listeners	= new IdentityHashMap<SolidConnection, Listener>();

	final LinkedHashMap<String, String>	m_taskPrio		= new LinkedHashMap<String, String>();
	final Set<String>					m_suspended		= new HashSet<String>();
	final Map<Integer, String>			m_connPrio		= new HashMap<Integer, String>();

	// Hot standby: role PRIMARY or SECONDARY (null until first needed), the link to the other server.
	String						m_strHsbRole		= null;
	boolean						m_bHsbAlone			= false;
	boolean						m_bHsbConnected		= false;
	String						m_strHsbPartner		= null;
	String						m_strCopyStatus		= null;

	private SolidAdminServer(SolidServer server)
	{
		m_server = server;
		m_dir = server.GetDirectory();
		m_dir.mkdirs();
		Map<String, String> computed = new HashMap<String, String>();
		computed.put("Com.Listen", "tcp " + server.GetPort());
		computed.put("IndexFile.FileSpec_1", new File(m_dir, "DBA.mv.db").getAbsolutePath());
		m_params = new SolidAdminParams(m_dir, computed);
		for(String strTask : TASKS)
			m_taskPrio.put(strTask, "NORMAL");
	}

	// The state of a server (a shut-down server keeps its state: it does not start again in this JVM).
	static SolidAdminServer Get(SolidServer server)
	{
		SolidAdminServer state;
		boolean bNew = false;
		synchronized(s_servers) {
			state = s_servers.get(server.GetKey());
			if(state == null || state.m_server != server)
			{
				state = new SolidAdminServer(server);
				s_servers.put(server.GetKey(), state);
				bNew = true;
			}
		}
		if(bNew && !server.IsShutdown())
			state.Message(MSG_INFO, "SOLID server " + server.GetHost() + ":" + server.GetPort() + " started, database " + state.m_dir.getAbsolutePath());
		return state;
	}

	// The state of the server of a key, if that server runs now.
	static SolidAdminServer Find(String strKey)
	{
		synchronized(s_servers) {
			SolidAdminServer state = s_servers.get(strKey);
			if(state != null && state.m_server.IsShutdown())
				return null;
			return state;
		}
	}

	// The running servers' states whose database folder is the given one.
	static boolean IsRunningDirectory(File dir) throws IOException
	{
		synchronized(s_servers) {
			for(SolidAdminServer state : s_servers.values())
				if(!state.m_server.IsShutdown() && state.m_dir.getCanonicalFile().equals(dir.getCanonicalFile()))
					return true;
		}
		return false;
	}

	// After shutdown: every WAIT still blocked ends as on a closed connection.
	void CloseListeners()
	{
		List<Listener> list;
		synchronized(this) {
			list = new ArrayList<Listener>(m_listeners.values());
			m_listeners.clear();
		}
		for(Listener l : list)
			Close(l);
	}

	//-------------------------------------------------------------------------
	// Events

	synchronized Listener GetListener(SolidConnection conn, boolean bCreate)
	{
		Listener l = m_listeners.get(conn);
		if(l == null && bCreate)
		{
			l = new Listener();
			m_listeners.put(conn, l);
		}
		return l;
	}

	synchronized void DropListener(SolidConnection conn)
	{
		Listener l = m_listeners.remove(conn);
		if(l != null)
			Close(l);
	}

	private static void Close(Listener l)
	{
		l.m_bClosed = true;
		l.m_queue.add(new Object[0]);
	}

	// Queues the event for every connection that registered for it.
	void Raise(String strEvent, int nUserId, int nNumData, String strText)
	{
		Object[] row = new Object[] { strEvent, Now(), Integer.valueOf(nUserId), Integer.valueOf(nNumData), strText };
		synchronized(this) {
			m_nEvents++;
			for(Listener l : m_listeners.values())
				synchronized(l.m_events) {
					if(l.m_events.contains(strEvent))
						l.m_queue.add(row);
				}
		}
	}

	// Queues an event for one connection, if it registered for it.
	void RaiseTo(SolidConnection conn, String strEvent, int nUserId, int nNumData, String strText)
	{
		Listener l = GetListener(conn, false);
		if(l == null)
			return;
		synchronized(this) {
			m_nEvents++;
		}
		synchronized(l.m_events) {
			if(l.m_events.contains(strEvent))
				l.m_queue.add(new Object[] { strEvent, Now(), Integer.valueOf(nUserId), Integer.valueOf(nNumData), strText });
		}
	}

	// Waits up to the timeout for the connection's events; null when the connection was closed meanwhile.
	static List<Object[]> Wait(Listener l, long lTimeoutMillis) throws InterruptedException
	{
		List<Object[]> rows = new ArrayList<Object[]>();
		Object[] row = l.m_queue.poll(lTimeoutMillis, TimeUnit.MILLISECONDS);
		if(row != null)
		{
			rows.add(row);
			l.m_queue.drainTo(rows);
		}
		List<Object[]> events = new ArrayList<Object[]>();
		for(Object[] r : rows)
			if(r.length > 0)
				events.add(r);
		if(l.m_bClosed)
			return null;
		return events;
	}

	//-------------------------------------------------------------------------
	// Message log

	// Writes a line into solmsg.out and raises SYS_EVENT_MESSAGES.
	void Message(int nType, String strText)
	{
		String strTime = Now();
		String strLine = (nType == MSG_WARNING ? "Warning: " : nType == MSG_ERROR ? "Error: " : "") + strText;
		synchronized(MSG_FILE) {
			try(PrintWriter out = new PrintWriter(new OutputStreamWriter(new FileOutputStream(new File(m_dir, MSG_FILE), true), StandardCharsets.UTF_8))) {
				out.println(strTime + "  " + strLine);
			} catch(IOException e) {
				// the event still tells the console
			}
		}
		Raise(EVENT_MESSAGES, 0, nType, strLine);
	}

	// The message log lines, all of them or only the warnings or errors.
	List<String> ReadMessages(int nType)
	{
		List<String> lines = ReadLines(new File(m_dir, MSG_FILE));
		if(nType == MSG_INFO)
			return lines;
		String strMark = nType == MSG_WARNING ? "  Warning: " : "  Error: ";
		List<String> list = new ArrayList<String>();
		for(String s : lines)
			if(s.indexOf(strMark) >= 0)
				list.add(s);
		return list;
	}

	// Appends a line to the trace file when Com.Trace is on.
	void Trace(String strLine)
	{
		if(!m_params.GetBool("Com", "Trace"))
			return;
		File file = Resolve(m_params.Get("Com", "TraceFile"));
		synchronized(MSG_FILE) {
			try(PrintWriter out = new PrintWriter(new OutputStreamWriter(new FileOutputStream(file, true), StandardCharsets.UTF_8))) {
				out.println(Now() + "  " + strLine);
			} catch(IOException e) {
				Message(MSG_WARNING, "Cannot write trace file " + file.getAbsolutePath() + ": " + e.getMessage());
			}
		}
	}

	//-------------------------------------------------------------------------
	// Backup history: one line per backup, "nr|time|status|directory"

	synchronized void AddBackup(long lTime, String strStatus, String strDir)
	{
		List<String[]> list = ReadBackups();
		int nNr = list.size() + 1;
		try(PrintWriter out = new PrintWriter(new OutputStreamWriter(new FileOutputStream(new File(m_dir, BACKUP_FILE), true), StandardCharsets.UTF_8))) {
			out.println(nNr + "|" + Format(lTime) + "|" + strStatus + "|" + strDir);
		} catch(IOException e) {
			Message(MSG_WARNING, "Cannot write backup history " + BACKUP_FILE + ": " + e.getMessage());
		}
	}

	synchronized List<String[]> ReadBackups()
	{
		List<String[]> list = new ArrayList<String[]>();
		for(String s : ReadLines(new File(m_dir, BACKUP_FILE)))
		{
			String[] parts = s.split("\\|", 4);
			if(parts.length == 4)
				list.add(parts);
		}
		return list;
	}

	//-------------------------------------------------------------------------
	// Helpers

	File Resolve(String strPath)
	{
		File file = new File(strPath);
		return file.isAbsolute() ? file : new File(m_dir, strPath);
	}

	static String Now()
	{
		return Format(System.currentTimeMillis());
	}

	static String Format(long lTime)
	{
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(lTime));
	}

	static List<String> ReadLines(File file)
	{
		List<String> lines = new ArrayList<String>();
		if(!file.isFile())
			return lines;
		try(BufferedReader in = new BufferedReader(new InputStreamReader(new FileInputStream(file), StandardCharsets.UTF_8))) {
			String s;
			while((s = in.readLine()) != null)
				if(s.length() > 0)
					lines.add(s);
		} catch(IOException e) {
			// unreadable: no lines
		}
		return lines;
	}

	static SQLException Closed()
	{
		return new SQLException("Connection is closed", "08003");
	}
}
