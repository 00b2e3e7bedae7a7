/*
 * Carries out administrative commands and event requests for a database server that runs in the
 * same JVM and is backed by H2, building its replies from that process's sessions, memory, H2
 * statistics, parameter store, message log and backup history. Command counts and traces each
 * command, applies the stored cache and durability settings once per server start, and dispatches
 * through Execute to one handler per verb; every handler fills a SolidAdminReply of return code
 * and text rows, which is then turned into a result set. SQL and I/O failures inside a handler
 * come back as an error row rather than a thrown exception. Event registers or drops a
 * connection's interest in named events and waits up to WAIT_MILLIS for them. OnConnect and
 * OnDisconnect keep the connection counters in the shared SolidAdminServer object, which is locked
 * for every counter update, and raise user events.
 */
package solid.jdbc;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.InetAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

// Stand-in for the SOLID server's admin commands (not the real SOLID server): answers ADMIN COMMAND '...' and
// ADMIN EVENT '...' for the stand-in driver, from the stand-in's real state: its sessions, the JVM's memory,
// the H2 database files and statistics, the server's parameter store (solid.ini in the server folder), its
// message log (solmsg.out), backup history, and the in-memory task manager and hot-standby state.
// Replies are scrollable result sets of (RC INTEGER, TEXT VARCHAR); events have 5 columns.
public class SolidAdmin
{
	static final int	RC_OK			= 0;
	static final int	RC_ERROR		= 1;
	static final int	RC_REPORTFILE	= 11000;
	static final int	RC_NOTHSB		= 11028;
	static final int	RC_TASK			= 14501;
	static final int	RC_HSBCONNECT	= 14503;
	static final int	RC_HSBNOTCONF	= 14527;

	static final long	WAIT_MILLIS		= 2000;
	static final long	SHUTDOWN_DELAY_MILLIS	= 500;

	//-------------------------------------------------------------------------
	// Entry points (called by the stand-in connection's statements)

	public static ResultSet Command(SolidConnection conn, String text) throws SQLException
	{
		SolidServer server = conn.GetServer();
		SolidAdminServer state = SolidAdminServer.Get(server);
		synchronized(state) {
			state.m_nCommands++;
		}
		state.Trace("user " + conn.GetUserName() + " (id " + conn.GetSessionId() + "): ADMIN COMMAND '" + text + "'");
		ApplySettings(state);
		return Execute(state, conn, text).ToResultSet();
	}

	public static ResultSet Event(SolidConnection conn, String text) throws SQLException
	{
		SolidAdminServer state = SolidAdminServer.Get(conn.GetServer());
		String[] words = Words(text);
		SolidAdminReply reply = new SolidAdminReply(SolidAdminReply.EVENT_COLUMNS, SolidAdminReply.EVENT_TYPES);
		String strVerb = words.length > 0 ? words[0].toUpperCase() : "";
		if(strVerb.equals("REGISTER") || strVerb.equals("UNREGISTER"))
		{
			if(words.length < 2)
				throw new SQLException("ADMIN EVENT " + strVerb + ": event name expected", "42000");
			SolidAdminServer.Listener l = state.GetListener(conn, true);
			for(int i = 1; i < words.length; i++)
			{
				String strEvent = words[i].replace(",", "").toUpperCase();
				if(strEvent.length() == 0)
					continue;
				if(!IsEvent(strEvent))
					throw new SQLException("ADMIN EVENT " + strVerb + ": unknown event " + strEvent, "42000");
				synchronized(l.m_events) {
					if(strVerb.equals("REGISTER"))
						l.m_events.add(strEvent);
					else
						l.m_events.remove(strEvent);
				}
			}
			return reply.ToResultSet();
		}
		if(strVerb.equals("WAIT"))
		{
			SolidAdminServer.Listener l = state.GetListener(conn, true);
			List<Object[]> rows;
			try {
				rows = SolidAdminServer.Wait(l, WAIT_MILLIS);
			} catch(InterruptedException e) {
				Thread.currentThread().interrupt();
				return reply.ToResultSet();
			}
			if(rows == null)
				throw SolidAdminServer.Closed();
			for(Object[] row : rows)
				reply.AddRow(row);
			return reply.ToResultSet();
		}
		throw new SQLException("Illegal ADMIN EVENT command: " + text, "42000");
	}

	public static void OnConnect(SolidConnection conn)
	{
		SolidAdminServer state = SolidAdminServer.Get(conn.GetServer());
		synchronized(state) {
			state.m_nConnects++;
		}
		state.Raise(SolidAdminServer.EVENT_USERS, conn.GetSessionId(), 0, "User " + conn.GetUserName() + " connected");
	}

	public static void OnDisconnect(SolidConnection conn, int reason)
	{
		SolidAdminServer state = SolidAdminServer.Get(conn.GetServer());
		synchronized(state) {
			state.m_nDisconnects++;
			state.m_connPrio.remove(Integer.valueOf(conn.GetSessionId()));
			if(reason == 3 && !conn.GetServer().IsShutdown())
				state.m_nThrowouts++;
		}
		state.DropListener(conn);
		state.Raise(SolidAdminServer.EVENT_USERS, conn.GetSessionId(), reason, "User " + conn.GetUserName()
			+ (conn.GetServer().IsShutdown() ? " disconnected by the server shutdown" : reason == 3 ? " thrown out" : " disconnected"));
	}

	//-------------------------------------------------------------------------
	// Command dispatch

	static SolidAdminReply Execute(SolidAdminServer state, SolidConnection conn, String text)
	{
		String strText = text == null ? "" : text.trim();
		String[] words = Words(strText);
		String strCmd = words.length > 0 ? words[0].toLowerCase() : "";
		String strArgs = words.length > 0 ? strText.substring(strText.indexOf(words[0]) + words[0].length()).trim() : "";
		SolidAdminReply reply = new SolidAdminReply();
		try {
			switch(strCmd)
			{
				case "uid":
					if(conn == null)
						break;
					return reply.Add(RC_OK, Integer.toString(conn.GetSessionId()));
				case "pid":
					return reply.Add(RC_OK, Long.toString(ProcessHandle.current().pid()));
				case "info":
					return Info(state, strArgs, reply);
				case "userlist":
					return UserList(state, strArgs, reply);
				case "throwout":
					return Throwout(state, conn, strArgs, reply);
				case "messages":
					return Messages(state, words, reply);
				case "parameter":
					return Parameter(state, conn, strArgs, reply);
				case "describe":
					if(words.length >= 2 && words[1].equalsIgnoreCase("parameter"))
						return Describe(state, words.length >= 3 ? words[2] : "", reply);
					break;
				case "protocols":
					reply.Add(RC_OK, "tcp TCP/IP");
					return reply.Add(RC_OK, "upipe UNIX pipes");
				case "backup":
					if(IsSuspended(state, "TASK_BACKUP"))
						return reply.Add(RC_ERROR, "Backup not started: task TASK_BACKUP is suspended");
					return Backup(state, Unquote(strArgs), reply);
				case "backuplist":
					return BackupList(state, reply);
				case "makecp":
					if(IsSuspended(state, "TASK_CHECKPOINT"))
						return reply.Add(RC_ERROR, "Checkpoint not started: task TASK_CHECKPOINT is suspended");
					return Checkpoint(state, reply);
				case "open":
				case "close":
					return OpenClose(state, strCmd.equals("open"), reply);
				case "shutdown":
					return Shutdown(state, reply);
				case "status":
					for(String s : Status(state))
						reply.Add(RC_OK, s);
					return reply;
				case "pmon":
				case "perfmon":
					for(String s : PMon(state))
						reply.Add(RC_OK, s);
					return reply;
				case "report":
					return Report(state, Unquote(strArgs), reply);
				case "hsb":
					return SolidAdminHsb.Command(state, conn, strArgs, reply);
				case "getactivetask":
				case "gettaskclassprio":
				case "settaskclassprio":
				case "getsuspendedtask":
				case "suspendtask":
				case "resumetask":
				case "getconnectionprio":
				case "setconnectionprio":
					return Task(state, strCmd, words, reply);
				case "version":
					return reply.Add(RC_OK, "SOLID server stand-in, code base " + SolidConnection.SERVER_CODE_BASE + ", database engine H2 "
						+ org.h2.engine.Constants.FULL_VERSION);
				case "trace":
					if(words.length != 2 || !(words[1].equalsIgnoreCase("on") || words[1].equalsIgnoreCase("off")))
						return reply.Add(RC_ERROR, "Illegal command: trace on|off");
					return SetParameter(state, conn, SolidAdminParams.Find("Com", "Trace"), words[1].equalsIgnoreCase("on") ? "yes" : "no", reply);
				case "notify":
					return Notify(state, conn, strArgs, reply);
				case "help":
					for(String s : HELP)
						reply.Add(RC_OK, s);
					return reply;
			}
		} catch(SQLException e) {
			return new SolidAdminReply().Add(RC_ERROR, "Error: " + e.getMessage());
		} catch(IOException e) {
			return new SolidAdminReply().Add(RC_ERROR, "Error: " + e.getMessage());
		}
		return reply.Add(RC_ERROR, "Illegal command");
	}

	static final String[]	HELP	=
	{
		"uid, pid, info <item>[, <item>...], userlist [<id>], throwout <id>|<user>|all, messages [warnings|errors] [<count>]",
		"parameter [-r] [<section>[.<name>[=<value>]]], describe parameter <section>.<name>, protocols",
		"backup [\"<directory>\"], backuplist, makecp, open, close, shutdown, status, pmon, report <file>",
		"hsb role|state|cominfo|status connect [ping]|status copy|connect|switch primary|switch secondary|set primary alone|copy [<directory>]",
		"getactivetask, gettaskclassprio <task>, settaskclassprio <task> high|normal|idle, getsuspendedtask, suspendtask <task>,",
		"resumetask <task>..., getconnectionprio <user id>, setconnectionprio <user id> high|normal|idle",
		"perfmon (= pmon), trace on|off (Com.Trace), notify user <user id>|all [<message>], version, help",
	};

	//-------------------------------------------------------------------------
	// info

	static final String[]	INFO_ITEMS	=
	{
		"Numusers", "Maxusers", "Sernum", "Dbsize", "Logsize", "Uptime", "BckTime", "Cptime", "tracestate", "openstate",
		"NumMerges", "NumLocks", "NumCursors", "NumTransactions", "MemTotal", "DbFreeSize", "DbPageSize",
		"primarystarttime", "secondarystarttime"
	};

	static SolidAdminReply Info(SolidAdminServer state, String strArgs, SolidAdminReply reply) throws SQLException
	{
		String[] items = strArgs.split("[,\\s]+");
		H2Stats stats = null;
		for(String strItem : items)
		{
			if(strItem.length() == 0)
				continue;
			String strName = null;
			for(String s : INFO_ITEMS)
				if(s.equalsIgnoreCase(strItem))
					strName = s;
			if(strName == null)
			{
				reply.Add(RC_ERROR, "Illegal info item " + strItem);
				continue;
			}
			if(stats == null && NeedsStats(strName))
				stats = new H2Stats(state);
			reply.Add(RC_OK, InfoValue(state, strName, stats));
		}
		if(reply.GetRowCount() == 0)
			reply.Add(RC_ERROR, "Illegal command: info item expected");
		return reply;
	}

	static boolean NeedsStats(String strName)
	{
		return strName.equals("NumLocks") || strName.equals("NumCursors") || strName.equals("NumTransactions")
			|| strName.equals("DbFreeSize") || strName.equals("DbPageSize");
	}

	static String InfoValue(SolidAdminServer state, String strName, H2Stats stats)
	{
		SolidServer server = state.m_server;
		switch(strName)
		{
			case "Numusers":
				return Integer.toString(server.GetSessions().size());
			case "Maxusers":
				// the stand-in has no licence limit on users
				return "0";
			case "Sernum":
				return Long.toString(Serial(state));
			case "Dbsize":
				return Long.toString(DbFile(state).length() / 1024);
			case "Logsize":
				return Long.toString(LogSize(state) / 1024);
			case "Uptime":
				return Long.toString((System.currentTimeMillis() - state.m_lStartTime) / 1000);
			case "BckTime":
				return state.m_lLastBackup == 0 ? "0" : SolidAdminServer.Format(state.m_lLastBackup);
			case "Cptime":
				return state.m_lLastCheckpoint == 0 ? "0" : SolidAdminServer.Format(state.m_lLastCheckpoint);
			case "tracestate":
				return state.m_params.GetBool("Com", "Trace") ? "1" : "0";
			case "openstate":
				return server.IsOpen() ? "1" : "0";
			case "NumMerges":
				// checkpoints merge the in-memory tree into the database file
				return Integer.toString(state.m_nCheckpoints);
			case "NumLocks":
				return Integer.toString(stats.m_nLocks);
			case "NumCursors":
				return Integer.toString(stats.m_nCursors);
			case "NumTransactions":
				return Integer.toString(stats.m_nTransactions);
			case "MemTotal":
				Runtime rt = Runtime.getRuntime();
				return Long.toString((rt.totalMemory() - rt.freeMemory()) / 1024);
			case "DbFreeSize":
				return Long.toString(stats.GetFreeBytes(DbFile(state).length()) / 1024);
			case "DbPageSize":
				return Long.toString(stats.GetPageSize() / 1024);
			case "primarystarttime":
			case "secondarystarttime":
				return SolidAdminHsb.StartTime(state, strName.startsWith("primary"));
		}
		return "";
	}

	static File DbFile(SolidAdminServer state)
	{
		return new File(state.m_dir, "DBA.mv.db");
	}

	// The server's log files: H2's trace file, the message log and the admin trace file.
	static long LogSize(SolidAdminServer state)
	{
		long l = new File(state.m_dir, "DBA.trace.db").length() + new File(state.m_dir, SolidAdminServer.MSG_FILE).length();
		File trace = state.Resolve(state.m_params.Get("Com", "TraceFile"));
		return l + trace.length();
	}

	// A stable serial number of the server installation: derived from its database folder.
	static long Serial(SolidAdminServer state)
	{
		java.util.zip.CRC32 crc = new java.util.zip.CRC32();
		crc.update(state.m_dir.getAbsolutePath().getBytes(StandardCharsets.UTF_8));
		return crc.getValue() & 0x7fffffff;
	}

	// Figures H2 keeps about the database: its store statistics and the sessions' locks, statements and transactions.
	static class H2Stats
	{
		final Map<String, String>	m_info	= new HashMap<String, String>();
		int							m_nLocks;
		int							m_nCursors;
		int							m_nTransactions;

		H2Stats(SolidAdminServer state) throws SQLException
		{
			try(Connection c = state.m_server.OpenSystemConnection(); Statement s = c.createStatement()) {
				ResultSet rs = s.executeQuery("SELECT SETTING_NAME, SETTING_VALUE FROM INFORMATION_SCHEMA.SETTINGS WHERE SETTING_NAME LIKE 'info.%'");
				while(rs.next())
					m_info.put(rs.getString(1).substring(5), rs.getString(2));
				rs = s.executeQuery("SELECT COUNT(*) FROM INFORMATION_SCHEMA.LOCKS");
				rs.next();
				m_nLocks = rs.getInt(1);
				rs = s.executeQuery("SELECT COUNT(*) FROM INFORMATION_SCHEMA.SESSIONS WHERE EXECUTING_STATEMENT IS NOT NULL AND SESSION_ID <> SESSION_ID()");
				rs.next();
				m_nCursors = rs.getInt(1);
				rs = s.executeQuery("SELECT COUNT(*) FROM INFORMATION_SCHEMA.SESSIONS WHERE CONTAINS_UNCOMMITTED");
				rs.next();
				m_nTransactions = rs.getInt(1);
			}
		}

		long GetLong(String strName)
		{
			String s = m_info.get(strName);
			if(s == null)
				return 0;
			try {
				return Long.parseLong(s.replace("%", "").trim());
			} catch(NumberFormatException e) {
				try {
					return (long)Double.parseDouble(s.replace("%", "").trim());
				} catch(NumberFormatException e2) {
					return 0;
				}
			}
		}

		long GetPageSize()
		{
			return GetLong("PAGE_SIZE");
		}

		// The part of the file the store does not use (CHUNKS_FILL_RATE is the used percentage).
		long GetFreeBytes(long lFileSize)
		{
			long lFill = GetLong("CHUNKS_FILL_RATE");
			return lFileSize * (100 - Math.max(0, Math.min(100, lFill))) / 100;
		}
	}

	//-------------------------------------------------------------------------
	// userlist, throwout

	static final int[]	USER_COLUMNS	= { 20, 10, 8, 24 };

	static SolidAdminReply UserList(SolidAdminServer state, String strArgs, SolidAdminReply reply)
	{
		reply.Add(RC_OK, Columns(USER_COLUMNS, "User name:", "User id:", "Type:", "Machine id:", "Login time:"));
		Integer id = null;
		if(strArgs.length() > 0)
		{
			try {
				id = Integer.valueOf(strArgs.trim());
			} catch(NumberFormatException e) {
				return new SolidAdminReply().Add(RC_ERROR, "Illegal user id " + strArgs);
			}
		}
		String strMachine = MachineName();
		for(SolidConnection c : state.m_server.GetSessions())
		{
			if(id != null && c.GetSessionId() != id.intValue())
				continue;
			reply.Add(RC_OK, Columns(USER_COLUMNS, c.GetUserName(), Integer.toString(c.GetSessionId()), "Java", strMachine,
				SolidAdminServer.Format(c.GetLoginTime())));
		}
		return reply;
	}

	static String MachineName()
	{
		try {
			return InetAddress.getLocalHost().getHostName();
		} catch(IOException e) {
			return "localhost";
		}
	}

	static SolidAdminReply Throwout(SolidAdminServer state, SolidConnection conn, String strArgs, SolidAdminReply reply)
	{
		String strWho = strArgs.trim();
		if(strWho.length() == 0)
			return reply.Add(RC_ERROR, "Illegal command: throwout <user id>|<user name>|all");
		List<SolidConnection> victims = new ArrayList<SolidConnection>();
		boolean bAll = strWho.equalsIgnoreCase("all");
		Integer id = null;
		try {
			id = Integer.valueOf(strWho);
		} catch(NumberFormatException e) {
			// a user name or all
		}
		for(SolidConnection c : state.m_server.GetSessions())
		{
			// by id exactly that session; by user name that user's other sessions; all: every non-admin session but this one
			if(bAll ? (c == conn || c.IsAdminSession()) : id != null ? c.GetSessionId() != id.intValue() : (c == conn || !c.GetUserName().equalsIgnoreCase(strWho)))
				continue;
			victims.add(c);
		}
		if(victims.isEmpty())
		{
			if(bAll)
				return reply.Add(RC_OK, "No users to throw out");
			return reply.Add(RC_ERROR, "User " + strWho + " not found");
		}
		if(conn != null && victims.contains(conn))
			return reply.Add(RC_ERROR, "Cannot throw out the connection giving the command (user id " + conn.GetSessionId() + ")");
		for(SolidConnection c : victims)
		{
			state.Message(SolidAdminServer.MSG_INFO, "User " + c.GetUserName() + " (user id " + c.GetSessionId() + ") thrown out by " + Who(conn));
			c.ThrowOut();
			reply.Add(RC_OK, "User " + c.GetUserName() + " (user id " + c.GetSessionId() + ") thrown out");
		}
		return reply;
	}

	// notify user <id>|all [message]: a SYS_EVENT_NOTIFY for the user's connection(s) that registered for it.
	static SolidAdminReply Notify(SolidAdminServer state, SolidConnection conn, String strArgs, SolidAdminReply reply)
	{
		String[] words = strArgs.trim().split("\\s+", 3);
		if(words.length < 2 || !words[0].equalsIgnoreCase("user"))
			return reply.Add(RC_ERROR, "Illegal command: notify user <user id>|all [<message>]");
		String strText = words.length > 2 ? words[2] : "";
		int nSent = 0;
		for(SolidConnection c : state.m_server.GetSessions())
		{
			if(!words[1].equalsIgnoreCase("all") && !words[1].equals(Integer.toString(c.GetSessionId())))
				continue;
			state.RaiseTo(c, SolidAdminServer.EVENT_NOTIFY, conn == null ? 0 : conn.GetSessionId(), 0, strText);
			nSent++;
		}
		if(nSent == 0)
			return reply.Add(RC_ERROR, "User " + words[1] + " not found");
		return reply.Add(RC_OK, "Notification sent to " + nSent + " connection(s)");
	}

	//-------------------------------------------------------------------------
	// messages

	static SolidAdminReply Messages(SolidAdminServer state, String[] words, SolidAdminReply reply)
	{
		int nType = SolidAdminServer.MSG_INFO;
		int nCount = -1;
		for(int i = 1; i < words.length; i++)
		{
			String w = words[i].toLowerCase();
			if(w.startsWith("warn"))
				nType = SolidAdminServer.MSG_WARNING;
			else if(w.startsWith("err"))
				nType = SolidAdminServer.MSG_ERROR;
			else
			{
				try {
					nCount = Integer.parseInt(w);
				} catch(NumberFormatException e) {
					return reply.Add(RC_ERROR, "Illegal command: messages [warnings|errors] [<count>]");
				}
			}
		}
		List<String> lines = state.ReadMessages(nType);
		int nFrom = nCount >= 0 ? Math.max(0, lines.size() - nCount) : 0;
		for(int i = nFrom; i < lines.size(); i++)
			reply.Add(RC_OK, lines.get(i));
		return reply;
	}

	//-------------------------------------------------------------------------
	// parameter, describe parameter

	static SolidAdminReply Parameter(SolidAdminServer state, SolidConnection conn, String strArgs, SolidAdminReply reply)
		throws SQLException, IOException
	{
		boolean bRaw = false;
		String strSpec = strArgs.trim();
		if(strSpec.startsWith("-r"))
		{
			bRaw = true;
			strSpec = strSpec.substring(2).trim();
		}
		String strValue = null;
		int nEq = strSpec.indexOf('=');
		if(nEq >= 0)
		{
			strValue = strSpec.substring(nEq + 1);
			strSpec = strSpec.substring(0, nEq).trim();
		}
		List<SolidAdminParams.Def> defs = new ArrayList<SolidAdminParams.Def>();
		if(strSpec.length() == 0)
		{
			if(strValue != null)
				return reply.Add(RC_ERROR, "Illegal command: parameter <section>.<name>=<value>");
			for(SolidAdminParams.Def def : SolidAdminParams.DEFS)
				defs.add(def);
		}
		else if(strSpec.indexOf('.') < 0)
		{
			defs = SolidAdminParams.FindSection(strSpec);
			if(defs.isEmpty() || strValue != null)
				return reply.Add(RC_ERROR, "Unknown parameter " + strSpec);
		}
		else
		{
			String strSection = strSpec.substring(0, strSpec.indexOf('.')).trim();
			String strName = strSpec.substring(strSpec.indexOf('.') + 1).trim();
			SolidAdminParams.Def def = SolidAdminParams.Find(strSection, strName);
			if(def == null)
				return reply.Add(RC_ERROR, "Unknown parameter " + strSpec);
			if(strValue != null)
				return SetParameter(state, conn, def, strValue, reply);
			defs.add(def);
		}
		for(SolidAdminParams.Def def : defs)
			reply.Add(RC_OK, ParameterLine(state, def, bRaw));
		return reply;
	}

	// "Section Name current startup factory", or with -r "Section Name current".
	static String ParameterLine(SolidAdminServer state, SolidAdminParams.Def def, boolean bRaw)
	{
		String s = def.m_strSection + " " + def.m_strName + " " + state.m_params.Get(def);
		if(bRaw)
			return s;
		return s + " " + state.m_params.GetStartup(def) + " " + def.m_strFactory;
	}

	static SolidAdminReply SetParameter(SolidAdminServer state, SolidConnection conn, SolidAdminParams.Def def, String strValue, SolidAdminReply reply)
		throws SQLException, IOException
	{
		String[] err = new String[1];
		String strNew = state.m_params.Check(def, strValue, err);
		if(strNew == null)
			return reply.Add(RC_ERROR, err[0]);
		if(def.GetKey().equals("Srv.At"))
		{
			String strBad = SolidAdminScheduler.Check(strNew);
			if(strBad != null)
				return reply.Add(RC_ERROR, "Illegal value for Srv.At: " + strBad);
		}
		Apply(state, def, strNew);
		state.m_params.Set(def, strNew);
		boolean bStartup = def.m_strAccess.equals(SolidAdminParams.ACCESS_RWS);
		state.Message(SolidAdminServer.MSG_INFO, "Parameter " + def.GetKey() + " set to '" + strNew + "' by " + Who(conn)
			+ (bStartup ? " (takes effect at the next server start)" : ""));
		state.Raise(SolidAdminServer.EVENT_PARAMETER, conn == null ? 0 : conn.GetSessionId(), 0, def.GetKey());
		if(def.m_strSection.equals("HotStandby"))
			SolidAdminHsb.OnParameterChanged(state);
		if(def.GetKey().equals("Srv.At"))
			SolidAdminScheduler.Start(state);
		return reply.Add(RC_OK, ParameterLine(state, def, false));
	}

	// Parameters the stand-in's database honours: the cache size and the durability (H2's write delay).
	static void Apply(SolidAdminServer state, SolidAdminParams.Def def, String strValue) throws SQLException
	{
		String strSql = null;
		if(def.GetKey().equals("IndexFile.CacheSize"))
			strSql = "SET CACHE_SIZE " + Math.max(1, Long.parseLong(strValue) / 1024);
		else if(def.GetKey().equals("Logging.DurabilityLevel"))
			strSql = "SET WRITE_DELAY " + (strValue.equals("3") ? 0 : strValue.equals("1") ? 2000 : 500);
		if(strSql == null)
			return;
		try(Connection c = state.m_server.OpenSystemConnection(); Statement s = c.createStatement()) {
			s.execute(strSql);
		}
	}

	// At the first command after the server starts: the settings of solid.ini take effect, the timed commands start.
	static void ApplySettings(SolidAdminServer state)
	{
		synchronized(state) {
			if(state.m_bSettingsApplied)
				return;
			state.m_bSettingsApplied = true;
		}
		for(String strKey : new String[] { "IndexFile.CacheSize", "Logging.DurabilityLevel" })
		{
			SolidAdminParams.Def def = SolidAdminParams.Find(strKey.substring(0, strKey.indexOf('.')), strKey.substring(strKey.indexOf('.') + 1));
			String strValue = state.m_params.Get(def);
			if(strValue.equals(def.m_strFactory))
				continue;
			try {
				Apply(state, def, strValue);
			} catch(SQLException | RuntimeException e) {
				state.Message(SolidAdminServer.MSG_WARNING, "Parameter " + strKey + "=" + strValue + " not applied: " + e.getMessage());
			}
		}
		SolidAdminScheduler.Start(state);
	}

	static SolidAdminReply Describe(SolidAdminServer state, String strSpec, SolidAdminReply reply)
	{
		int nDot = strSpec.indexOf('.');
		SolidAdminParams.Def def = nDot < 0 ? null : SolidAdminParams.Find(strSpec.substring(0, nDot), strSpec.substring(nDot + 1));
		if(def == null)
			return reply.Add(RC_ERROR, "Unknown parameter " + strSpec);
		reply.Add(RC_OK, def.m_strSection + "." + def.m_strName);
		reply.Add(RC_OK, def.m_strDescription);
		reply.Add(RC_OK, def.m_strType);
		reply.Add(RC_OK, def.m_strAccess);
		reply.Add(RC_OK, state.m_params.GetStartup(def));
		reply.Add(RC_OK, state.m_params.Get(def));
		return reply.Add(RC_OK, def.m_strFactory);
	}

	//-------------------------------------------------------------------------
	// backup, backuplist, makecp

	static final int[]	BACKUP_COLUMNS	= { 6, 22, 10 };

	static SolidAdminReply Backup(SolidAdminServer state, String strDir, SolidAdminReply reply)
	{
		if(strDir.length() == 0)
			strDir = state.m_params.Get("General", "BackupDirectory");
		File dir = state.Resolve(strDir).getAbsoluteFile();
		long lTime = System.currentTimeMillis();
		state.Message(SolidAdminServer.MSG_INFO, "Backup started to " + dir.getPath());
		String strError = CopyDatabase(state, dir);
		state.AddBackup(lTime, strError == null ? "OK" : "FAILED", dir.getPath());
		if(strError != null)
		{
			state.Message(SolidAdminServer.MSG_ERROR, "Backup to " + dir.getPath() + " failed: " + strError);
			state.Raise(SolidAdminServer.EVENT_BACKUP, 0, 0, "Backup failed: " + strError);
			return reply.Add(RC_ERROR, "Backup failed: " + strError);
		}
		synchronized(state) {
			state.m_lLastBackup = lTime;
			state.m_nBackups++;
		}
		state.Message(SolidAdminServer.MSG_INFO, "Backup completed to " + dir.getPath());
		state.Raise(SolidAdminServer.EVENT_BACKUP, 0, 0, "Backup completed to " + dir.getPath());
		return reply.Add(RC_OK, "Backup completed to " + dir.getPath());
	}

	// A consistent copy of the database (H2 BACKUP TO, unpacked) and of solid.ini into the directory;
	// the error text, or null when it worked.
	static String CopyDatabase(SolidAdminServer state, File dir)
	{
		try {
			if(dir.getCanonicalFile().equals(state.m_dir.getCanonicalFile()))
				return "the directory is the database directory";
			if(!dir.isDirectory() && !dir.mkdirs())
				return "cannot create directory " + dir.getPath();
			File zip = File.createTempFile("solbackup", ".zip", dir);
			try {
				try(Connection c = state.m_server.OpenSystemConnection(); Statement s = c.createStatement()) {
					s.execute("BACKUP TO '" + zip.getAbsolutePath().replace("'", "''") + "'");
				}
				try(ZipInputStream in = new ZipInputStream(new FileInputStream(zip))) {
					ZipEntry e;
					while((e = in.getNextEntry()) != null)
					{
						if(e.isDirectory())
							continue;
						File out = new File(dir, new File(e.getName()).getName());
						Files.copy(in, out.toPath(), StandardCopyOption.REPLACE_EXISTING);
					}
				}
			} finally {
				zip.delete();
			}
			File ini = state.m_params.GetIniFile();
			if(ini.isFile())
				Files.copy(ini.toPath(), new File(dir, ini.getName()).toPath(), StandardCopyOption.REPLACE_EXISTING);
			return null;
		} catch(IOException e) {
			return e.getMessage();
		} catch(SQLException e) {
			return e.getMessage();
		}
	}

	static SolidAdminReply BackupList(SolidAdminServer state, SolidAdminReply reply)
	{
		reply.Add(RC_OK, Columns(BACKUP_COLUMNS, "Nr:", "Date:", "Status:", "Directory:"));
		for(String[] b : state.ReadBackups())
			reply.Add(RC_OK, Columns(BACKUP_COLUMNS, b[0], b[1], b[2], b[3]));
		return reply;
	}

	static SolidAdminReply Checkpoint(SolidAdminServer state, SolidAdminReply reply) throws SQLException
	{
		try(Connection c = state.m_server.OpenSystemConnection(); Statement s = c.createStatement()) {
			s.execute("CHECKPOINT");
		}
		synchronized(state) {
			state.m_lLastCheckpoint = System.currentTimeMillis();
			state.m_nCheckpoints++;
		}
		state.Message(SolidAdminServer.MSG_INFO, "Checkpoint created");
		state.Raise(SolidAdminServer.EVENT_CHECKPOINT, 0, 0, "Checkpoint created");
		return reply.Add(RC_OK, "Checkpoint created");
	}

	//-------------------------------------------------------------------------
	// open, close, shutdown

	static SolidAdminReply OpenClose(SolidAdminServer state, boolean bOpen, SolidAdminReply reply)
	{
		if(state.m_server.IsOpen() == bOpen)
			return reply.Add(RC_OK, bOpen ? "Database is already open" : "Database is already closed");
		state.m_server.SetOpen(bOpen);
		String strText = bOpen ? "Database opened for new connections" : "Database closed for new connections";
		state.Message(SolidAdminServer.MSG_INFO, strText);
		state.Raise(SolidAdminServer.EVENT_STATE_OPEN, 0, bOpen ? 1 : 0, strText);
		return reply.Add(RC_OK, strText);
	}

	// The server shuts down just after the reply has gone back: shutting down closes the connection
	// that asked, and its statement would not hand over the reply any more.
	static SolidAdminReply Shutdown(final SolidAdminServer state, SolidAdminReply reply)
	{
		if(state.m_server.IsShutdown())
			return reply.Add(RC_ERROR, "SOLID server is already shut down");
		state.Message(SolidAdminServer.MSG_INFO, "SOLID server shutdown started");
		SolidAdminScheduler.Stop(state);
		SolidAdminHsb.OnShutdown(state);
		Thread t = new Thread("SOLID stand-in shutdown " + state.m_server.GetKey())
		{
			public void run()
			{
				try {
					Thread.sleep(SHUTDOWN_DELAY_MILLIS);
				} catch(InterruptedException e) {
					// shut down now
				}
				state.m_server.Shutdown();
				state.CloseListeners();
				state.Message(SolidAdminServer.MSG_INFO, "SOLID server shut down");
			}
		};
		t.start();
		return reply.Add(RC_OK, "SOLID server shutdown started");
	}

	//-------------------------------------------------------------------------
	// status, pmon, report

	static List<String> Status(SolidAdminServer state) throws SQLException
	{
		H2Stats stats = new H2Stats(state);
		SolidServer server = state.m_server;
		Runtime rt = Runtime.getRuntime();
		List<SolidConnection> sessions = server.GetSessions();
		int nAdmin = 0;
		for(SolidConnection c : sessions)
			if(c.IsAdminSession())
				nAdmin++;
		long lDb = DbFile(state).length();
		List<String> lines = new ArrayList<String>();
		lines.add("SOLID server " + server.GetHost() + ":" + server.GetPort() + " (stand-in on H2 " + stats.m_info.get("VERSION") + ")");
		lines.add("  Database: " + state.m_dir.getAbsolutePath() + ", " + (server.IsOpen() ? "open" : "closed") + " for new connections");
		lines.add("  Started: " + SolidAdminServer.Format(state.m_lStartTime) + ", uptime " + (System.currentTimeMillis() - state.m_lStartTime) / 1000 + " seconds");
		lines.add("  Users: " + sessions.size() + " current (" + nAdmin + " admin), " + state.m_nConnects + " connects, "
			+ state.m_nDisconnects + " disconnects, " + state.m_nThrowouts + " thrown out");
		lines.add("  Memory: " + (rt.totalMemory() - rt.freeMemory()) / 1024 + " KB used, " + rt.totalMemory() / 1024 + " KB allocated, "
			+ rt.maxMemory() / 1024 + " KB maximum");
		lines.add("  Database file: " + lDb / 1024 + " KB, " + stats.GetFreeBytes(lDb) / 1024 + " KB free, page size "
			+ stats.GetPageSize() + " bytes, " + stats.GetLong("PAGE_COUNT") + " pages (" + stats.GetLong("PAGE_COUNT_LIVE") + " live)");
		lines.add("  Log files: " + LogSize(state) / 1024 + " KB");
		lines.add("  Cache: " + stats.GetLong("CACHE_SIZE") + " MB used of " + stats.GetLong("CACHE_MAX_SIZE") + " MB, hit ratio "
			+ stats.GetLong("CACHE_HIT_RATIO") + " %");
		lines.add("  Transactions: " + stats.m_nTransactions + " open, " + stats.m_nLocks + " locks, " + stats.m_nCursors + " statements running");
		lines.add("  Checkpoints: " + state.m_nCheckpoints + ", last " + (state.m_lLastCheckpoint == 0 ? "none" : SolidAdminServer.Format(state.m_lLastCheckpoint)));
		lines.add("  Backups: " + state.m_nBackups + ", last " + (state.m_lLastBackup == 0 ? "none" : SolidAdminServer.Format(state.m_lLastBackup)));
		lines.add("  HotStandby: " + SolidAdminHsb.State(state));
		return lines;
	}

	static List<String> PMon(SolidAdminServer state) throws SQLException
	{
		H2Stats stats = new H2Stats(state);
		List<String> lines = new ArrayList<String>();
		String[][] counters =
		{
			{ "File read", Long.toString(stats.GetLong("FILE_READ")) },
			{ "File read bytes", Long.toString(stats.GetLong("FILE_READ_BYTES")) },
			{ "File write", Long.toString(stats.GetLong("FILE_WRITE")) },
			{ "File write bytes", Long.toString(stats.GetLong("FILE_WRITE_BYTES")) },
			{ "Cache hit ratio %", Long.toString(stats.GetLong("CACHE_HIT_RATIO")) },
			{ "Store chunks", Long.toString(stats.GetLong("CHUNK_COUNT")) },
			{ "Store pages", Long.toString(stats.GetLong("PAGE_COUNT")) },
			{ "Store fill rate %", Long.toString(stats.GetLong("FILL_RATE")) },
			{ "Locks", Integer.toString(stats.m_nLocks) },
			{ "Open transactions", Integer.toString(stats.m_nTransactions) },
			{ "Statements running", Integer.toString(stats.m_nCursors) },
			{ "Users", Integer.toString(state.m_server.GetSessions().size()) },
			{ "Connects", Integer.toString(state.m_nConnects) },
			{ "Disconnects", Integer.toString(state.m_nDisconnects) },
			{ "Thrown out", Integer.toString(state.m_nThrowouts) },
			{ "Admin commands", Integer.toString(state.m_nCommands) },
			{ "Events posted", Integer.toString(state.m_nEvents) },
			{ "Checkpoints", Integer.toString(state.m_nCheckpoints) },
			{ "Backups", Integer.toString(state.m_nBackups) },
			{ "Memory used KB", Long.toString((Runtime.getRuntime().totalMemory() - Runtime.getRuntime().freeMemory()) / 1024) },
			{ "Threads", Integer.toString(Thread.activeCount()) },
		};
		lines.add("Performance counters at " + SolidAdminServer.Now() + ":");
		for(String[] c : counters)
			lines.add(Columns(new int[] { 24 }, c[0], c[1]));
		return lines;
	}

	static SolidAdminReply Report(SolidAdminServer state, String strFile, SolidAdminReply reply) throws SQLException
	{
		if(strFile.length() == 0)
			return reply.Add(RC_REPORTFILE, "Report file name expected");
		File file = state.Resolve(strFile).getAbsoluteFile();
		if(file.isDirectory())
			return reply.Add(RC_REPORTFILE, "Cannot write report file " + file.getPath() + ": it is a directory");
		List<String> status = Status(state);
		List<String> pmon = PMon(state);
		try(PrintWriter out = new PrintWriter(new OutputStreamWriter(new FileOutputStream(file), StandardCharsets.UTF_8))) {
			out.println("SOLID server report " + SolidAdminServer.Now());
			out.println();
			for(String s : status)
				out.println(s);
			out.println();
			for(String s : pmon)
				out.println(s);
			out.println();
			out.println("Users:");
			for(Object[] row : UserList(state, "", new SolidAdminReply()).GetRows())
				out.println("  " + row[1]);
			out.println();
			out.println("Information:");
			H2Stats stats = new H2Stats(state);
			for(int i = 0; i < 17; i++)
				out.println("  " + Columns(new int[] { 18 }, INFO_ITEMS[i], InfoValue(state, INFO_ITEMS[i], stats)));
			out.println();
			out.println("Parameters:");
			for(SolidAdminParams.Def def : SolidAdminParams.DEFS)
				out.println("  " + def.GetKey() + "=" + state.m_params.Get(def));
			out.println();
			out.println("Messages:");
			List<String> msgs = state.ReadMessages(SolidAdminServer.MSG_INFO);
			for(int i = Math.max(0, msgs.size() - 50); i < msgs.size(); i++)
				out.println("  " + msgs.get(i));
		} catch(IOException e) {
			return reply.Add(RC_REPORTFILE, "Cannot write report file " + file.getPath() + ": " + e.getMessage());
		}
		synchronized(state) {
			state.m_nReports++;
		}
		state.Message(SolidAdminServer.MSG_INFO, "Report written to " + file.getPath());
		return reply.Add(RC_OK, "Report written to " + file.getPath());
	}

	//-------------------------------------------------------------------------
	// Task manager

	static final String[]	PRIORITIES	= { "HIGH", "NORMAL", "IDLE" };

	static SolidAdminReply Task(SolidAdminServer state, String strCmd, String[] words, SolidAdminReply reply)
	{
		synchronized(state) {
			switch(strCmd)
			{
				case "getactivetask":
					for(String strTask : SolidAdminServer.TASKS)
						if(!state.m_suspended.contains(strTask))
							reply.Add(RC_OK, strTask);
					return reply;
				case "getsuspendedtask":
					for(String strTask : SolidAdminServer.TASKS)
						if(state.m_suspended.contains(strTask))
							reply.Add(RC_OK, strTask);
					return reply;
				case "gettaskclassprio":
				case "settaskclassprio":
				{
					if(words.length < 2)
						return reply.Add(RC_ERROR, "Illegal command: task class expected");
					String strTask = TaskName(words[1]);
					if(strTask == null)
						return reply.Add(RC_ERROR, "Illegal task class " + words[1]);
					if(strCmd.equals("settaskclassprio"))
					{
						String strPrio = words.length >= 3 ? Priority(words[2]) : null;
						if(strPrio == null)
							return reply.Add(RC_ERROR, "Illegal priority: HIGH, NORMAL or IDLE expected");
						state.m_taskPrio.put(strTask, strPrio);
					}
					return reply.Add(RC_OK, strTask + " " + state.m_taskPrio.get(strTask));
				}
				case "suspendtask":
				case "resumetask":
				{
					boolean bSuspend = strCmd.equals("suspendtask");
					if(words.length < 2)
						return reply.Add(RC_ERROR, "Illegal command: task class expected");
					List<String> tasks = new ArrayList<String>();
					for(int i = 1; i < words.length; i++)
					{
						String strTask = TaskName(words[i]);
						if(strTask == null)
							return reply.Add(RC_TASK, "Task " + words[i] + " does not exist");
						if(bSuspend && java.util.Arrays.asList(SolidAdminServer.TASKS_NOSUSPEND).contains(strTask))
							return reply.Add(RC_TASK, "Task " + strTask + " cannot be suspended");
						if(bSuspend && state.m_suspended.contains(strTask))
							return reply.Add(RC_TASK, "Task " + strTask + " is already suspended");
						if(!bSuspend && !state.m_suspended.contains(strTask))
							return reply.Add(RC_TASK, "Task " + strTask + " is not suspended");
						tasks.add(strTask);
					}
					for(String strTask : tasks)
					{
						if(bSuspend)
							state.m_suspended.add(strTask);
						else
							state.m_suspended.remove(strTask);
						reply.Add(RC_OK, "Task " + strTask + (bSuspend ? " suspended" : " resumed"));
					}
					return reply;
				}
				case "getconnectionprio":
				case "setconnectionprio":
				{
					SolidConnection c = words.length >= 2 ? FindSession(state, words[1]) : null;
					if(c == null)
						return reply.Add(RC_ERROR, "User id " + (words.length >= 2 ? words[1] : "") + " not found");
					Integer id = Integer.valueOf(c.GetSessionId());
					if(strCmd.equals("setconnectionprio"))
					{
						String strPrio = words.length >= 3 ? Priority(words[2]) : null;
						if(strPrio == null)
							return reply.Add(RC_ERROR, "Illegal priority: HIGH, NORMAL or IDLE expected");
						state.m_connPrio.put(id, strPrio);
					}
					String strPrio = state.m_connPrio.get(id);
					return reply.Add(RC_OK, "User " + c.GetUserName() + " id " + id + " priority " + (strPrio == null ? "NORMAL" : strPrio));
				}
			}
		}
		return reply.Add(RC_ERROR, "Illegal command");
	}

	static boolean IsSuspended(SolidAdminServer state, String strTask)
	{
		synchronized(state) {
			return state.m_suspended.contains(strTask);
		}
	}

	static String TaskName(String strWord)
	{
		for(String strTask : SolidAdminServer.TASKS)
			if(strTask.equalsIgnoreCase(strWord) || strTask.equalsIgnoreCase("TASK_" + strWord))
				return strTask;
		return null;
	}

	static String Priority(String strWord)
	{
		for(String s : PRIORITIES)
			if(s.equalsIgnoreCase(strWord))
				return s;
		return null;
	}

	static SolidConnection FindSession(SolidAdminServer state, String strId)
	{
		int nId;
		try {
			nId = Integer.parseInt(strId.trim());
		} catch(NumberFormatException e) {
			return null;
		}
		for(SolidConnection c : state.m_server.GetSessions())
			if(c.GetSessionId() == nId)
				return c;
		return null;
	}

	//-------------------------------------------------------------------------
	// Helpers

	// Who gave a command: the connection's user, or the server's timed commands.
	static String Who(SolidConnection conn)
	{
		return conn == null ? "a timed command" : conn.GetUserName();
	}

	static boolean IsEvent(String strEvent)
	{
		for(String s : SolidAdminServer.EVENTS)
			if(s.equals(strEvent))
				return true;
		return false;
	}

	static String[] Words(String text)
	{
		String s = text == null ? "" : text.trim();
		return s.length() == 0 ? new String[0] : s.split("\\s+");
	}

	static String Unquote(String s)
	{
		s = s.trim();
		if(s.length() >= 2 && (s.startsWith("\"") && s.endsWith("\"") || s.startsWith("'") && s.endsWith("'")))
			s = s.substring(1, s.length() - 1).trim();
		return s;
	}

	// Fixed-width columns as the console's list parser cuts them: every column but the last padded to its width.
	static String Columns(int[] widths, String... values)
	{
		StringBuilder sb = new StringBuilder();
		for(int i = 0; i < values.length; i++)
		{
			String v = values[i] == null ? "" : values[i];
			if(i < widths.length)
			{
				if(v.length() > widths[i] - 1)
					v = v.substring(0, widths[i] - 1);
				sb.append(v);
				for(int n = v.length(); n < widths[i]; n++)
					sb.append(' ');
			}
			else
				sb.append(v);
		}
		return sb.toString();
	}
}
