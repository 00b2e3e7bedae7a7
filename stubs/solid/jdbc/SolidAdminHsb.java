/*
 * Answers the 'hsb' admin subcommands and the HotStandby parts of 'info' from flags kept on each
 * SolidAdminServer, always under one lock on this class, so both servers of a pair are read and
 * changed together. Connecting only marks the two servers as linked. No transactions flow from
 * primary to secondary afterwards, unlike a real HotStandby pair, whose secondary receives the
 * primary's committed transactions.
 */
package solid.jdbc;

import java.io.File;
import java.io.IOException;

// Stand-in for the SOLID server's hot standby (not the real server): a pair of stand-in servers that both have
// HotStandby.HotStandby=yes, each naming the other in HotStandby.Connect ("tcp [host] port"). Roles and the
// link are kept in memory; "hsb copy" makes a real copy of the primary's database. A server whose partner is
// shut down loses the link (PRIMARY BROKEN, or PRIMARY ALONE with HotStandby.AutoPrimaryAlone=yes).
class SolidAdminHsb
{
	static final String	PRIMARY		= "PRIMARY";
	static final String	SECONDARY	= "SECONDARY";
	static final String[]	COMMANDS	= { "state", "status connect", "status connect ping", "connect", "switch primary", "switch secondary",
		"set primary alone", "copy" };

	static SolidAdminReply Command(SolidAdminServer state, SolidConnection conn, String strArgs, SolidAdminReply reply)
	{
		String strSub = strArgs.trim().replaceAll("\\s+", " ").toLowerCase();
		synchronized(SolidAdminHsb.class) {
			if(strSub.equals("role"))
			{
				if(!IsEnabled(state))
					return reply.Add(SolidAdmin.RC_OK, "STANDALONE");
				CheckLink(state);
				EnsureRole(state);
				return reply.Add(SolidAdmin.RC_OK, Role(state));
			}
			if(strSub.equals("cominfo"))
			{
				String strConnect = state.m_params.Get("HotStandby", "Connect");
				if(!IsEnabled(state) || strConnect.length() == 0)
					return reply.Add(SolidAdmin.RC_HSBNOTCONF, "HotStandby connect information is not configured");
				return reply.Add(SolidAdmin.RC_OK, "HotStandby Connect \"" + strConnect + "\"");
			}
			if(strSub.startsWith("status copy"))
				return reply.Add(SolidAdmin.RC_OK, state.m_strCopyStatus == null ? "NO COPY STARTED" : state.m_strCopyStatus);
			if(!java.util.Arrays.asList(COMMANDS).contains(strSub) && !strSub.startsWith("copy "))
				return reply.Add(SolidAdmin.RC_ERROR, "Illegal command");
			if(!IsEnabled(state))
				return reply.Add(SolidAdmin.RC_NOTHSB, "SOLID System Error 11028: This server is not a HotStandby server");
			CheckLink(state);
			EnsureRole(state);
			if(strSub.equals("state"))
				return reply.Add(SolidAdmin.RC_OK, State(state));
			if(strSub.equals("status connect") || strSub.equals("status connect ping"))
			{
				if(state.m_bHsbConnected)
					return reply.Add(SolidAdmin.RC_OK, "CONNECTED");
				return reply.Add(Reachable(state, new String[1]) != null ? SolidAdmin.RC_OK : SolidAdmin.RC_HSBCONNECT, "BROKEN");
			}
			if(strSub.equals("connect"))
				return Connect(state, reply);
			if(strSub.equals("switch primary") || strSub.equals("switch secondary"))
				return Switch(state, strSub.endsWith("primary") ? PRIMARY : SECONDARY, reply);
			if(strSub.equals("set primary alone"))
			{
				if(!PRIMARY.equals(state.m_strHsbRole))
					return reply.Add(SolidAdmin.RC_ERROR, "Server is not PRIMARY");
				if(state.m_bHsbConnected)
					return reply.Add(SolidAdmin.RC_ERROR, "Server is connected to its SECONDARY");
				state.m_bHsbAlone = true;
				state.Message(SolidAdminServer.MSG_INFO, "HotStandby: set to PRIMARY ALONE");
				return reply.Add(SolidAdmin.RC_OK, "PRIMARY ALONE");
			}
			if(strSub.equals("copy") || strSub.startsWith("copy "))
				return Copy(state, SolidAdmin.Unquote(strArgs.trim().substring(4)), reply);
		}
		return reply.Add(SolidAdmin.RC_ERROR, "Illegal command");
	}

	static boolean IsEnabled(SolidAdminServer state)
	{
		return state.m_params.GetBool("HotStandby", "HotStandby");
	}

	// "PRIMARY", "PRIMARY ALONE", "PRIMARY BROKEN" or "SECONDARY".
	static String Role(SolidAdminServer state)
	{
		if(SECONDARY.equals(state.m_strHsbRole))
			return SECONDARY;
		if(state.m_bHsbConnected)
			return PRIMARY;
		return state.m_bHsbAlone ? "PRIMARY ALONE" : "PRIMARY BROKEN";
	}

	static String State(SolidAdminServer state)
	{
		synchronized(SolidAdminHsb.class) {
			if(!IsEnabled(state))
				return "STANDALONE";
			CheckLink(state);
			EnsureRole(state);
			if(SECONDARY.equals(state.m_strHsbRole))
				return state.m_bHsbConnected ? "SECONDARY ACTIVE" : "SECONDARY ALONE";
			if(state.m_bHsbConnected)
				return "PRIMARY ACTIVE";
			return state.m_bHsbAlone ? "PRIMARY ALONE" : "PRIMARY UNCERTAIN";
		}
	}

	// info primarystarttime / secondarystarttime: the start of the server holding that role in the pair.
	static String StartTime(SolidAdminServer state, boolean bPrimary)
	{
		synchronized(SolidAdminHsb.class) {
			if(!IsEnabled(state))
				return "0";
			CheckLink(state);
			EnsureRole(state);
			String strRole = bPrimary ? PRIMARY : SECONDARY;
			if(strRole.equals(state.m_strHsbRole))
				return SolidAdminServer.Format(state.m_lStartTime);
			SolidAdminServer partner = state.m_bHsbConnected ? SolidAdminServer.Find(state.m_strHsbPartner) : null;
			return partner == null ? "0" : SolidAdminServer.Format(partner.m_lStartTime);
		}
	}

	// The server HotStandby.Connect names, or null when it names none.
	static SolidServer Partner(SolidAdminServer state)
	{
		String[] words = state.m_params.Get("HotStandby", "Connect").trim().split("\\s+");
		if(words.length < 2 || !words[0].equalsIgnoreCase("tcp"))
			return null;
		try {
			int nPort = Integer.parseInt(words[words.length - 1]);
			String strHost = words.length >= 3 ? words[1] : state.m_server.GetHost();
			return SolidServer.Get(strHost, nPort);
		} catch(NumberFormatException e) {
			return null;
		}
	}

	// The partner's state when it runs and is a HotStandby server; else null with the reason in why[0].
	static SolidAdminServer Reachable(SolidAdminServer state, String[] why)
	{
		SolidServer server = Partner(state);
		if(server == null)
		{
			why[0] = "HotStandby.Connect does not name the other server";
			return null;
		}
		if(server.GetKey().equals(state.m_server.GetKey()))
		{
			why[0] = "HotStandby.Connect names this server itself";
			return null;
		}
		if(server.IsShutdown() || !new File(server.GetDirectory(), "DBA.mv.db").isFile())
		{
			why[0] = "server " + server.GetKey() + " is not running";
			return null;
		}
		SolidAdminServer partner = SolidAdminServer.Get(server);
		if(!IsEnabled(partner))
		{
			why[0] = "server " + server.GetKey() + " is not a HotStandby server";
			return null;
		}
		return partner;
	}

	// Drops the link when the partner went away, stopped being HotStandby, or either side names another server.
	static void CheckLink(SolidAdminServer state)
	{
		if(!state.m_bHsbConnected)
			return;
		SolidAdminServer partner = SolidAdminServer.Find(state.m_strHsbPartner);
		SolidServer named = IsEnabled(state) ? Partner(state) : null;
		if(partner != null && named != null && named.GetKey().equals(partner.m_server.GetKey()) && IsEnabled(partner)
			&& partner.m_bHsbConnected && state.m_server.GetKey().equals(partner.m_strHsbPartner))
			return;
		Break(state, "the other server " + state.m_strHsbPartner + " is not available");
		if(partner != null && partner.m_bHsbConnected && state.m_server.GetKey().equals(partner.m_strHsbPartner))
			Break(partner, "the other server " + state.m_server.GetKey() + " left the pair");
	}

	static void Break(SolidAdminServer state, String strWhy)
	{
		state.m_bHsbConnected = false;
		if(PRIMARY.equals(state.m_strHsbRole))
			state.m_bHsbAlone = state.m_params.GetBool("HotStandby", "AutoPrimaryAlone");
		state.Message(SolidAdminServer.MSG_WARNING, "HotStandby: connection to " + state.m_strHsbPartner + " broken, " + strWhy + "; role " + Role(state));
	}

	// A server's first role: SECONDARY when the other server already is PRIMARY, else PRIMARY ALONE.
	static void EnsureRole(SolidAdminServer state)
	{
		if(state.m_strHsbRole != null)
			return;
		SolidAdminServer partner = Reachable(state, new String[1]);
		if(partner != null && PRIMARY.equals(partner.m_strHsbRole))
			state.m_strHsbRole = SECONDARY;
		else
		{
			state.m_strHsbRole = PRIMARY;
			state.m_bHsbAlone = true;
		}
		state.Message(SolidAdminServer.MSG_INFO, "HotStandby: server starts as " + Role(state));
	}

	static SolidAdminReply Connect(SolidAdminServer state, SolidAdminReply reply)
	{
		if(state.m_bHsbConnected)
			return reply.Add(SolidAdmin.RC_OK, "Already connected to " + state.m_strHsbPartner);
		if(state.m_params.Get("HotStandby", "Connect").length() == 0)
			return reply.Add(SolidAdmin.RC_HSBNOTCONF, "HotStandby connect information is not configured");
		String[] why = new String[1];
		SolidAdminServer partner = Reachable(state, why);
		if(partner == null)
			return reply.Add(SolidAdmin.RC_HSBCONNECT, "Connect failed: " + why[0]);
		CheckLink(partner);
		if(partner.m_bHsbConnected)
			return reply.Add(SolidAdmin.RC_HSBCONNECT, "Connect failed: server " + partner.m_server.GetKey() + " is connected to " + partner.m_strHsbPartner);
		EnsureRole(partner);
		if(state.m_strHsbRole.equals(partner.m_strHsbRole))
			return reply.Add(SolidAdmin.RC_HSBCONNECT, "Connect failed: both servers are " + state.m_strHsbRole);
		state.m_bHsbConnected = partner.m_bHsbConnected = true;
		state.m_strHsbPartner = partner.m_server.GetKey();
		partner.m_strHsbPartner = state.m_server.GetKey();
		state.m_bHsbAlone = partner.m_bHsbAlone = false;
		state.Message(SolidAdminServer.MSG_INFO, "HotStandby: connected to " + partner.m_server.GetKey() + ", role " + Role(state));
		partner.Message(SolidAdminServer.MSG_INFO, "HotStandby: connected to " + state.m_server.GetKey() + ", role " + Role(partner));
		return reply.Add(SolidAdmin.RC_OK, "Connected to " + partner.m_server.GetKey());
	}

	static SolidAdminReply Switch(SolidAdminServer state, String strRole, SolidAdminReply reply)
	{
		if(strRole.equals(state.m_strHsbRole))
			return reply.Add(SolidAdmin.RC_ERROR, "Server is already " + strRole);
		state.m_strHsbRole = strRole;
		if(state.m_bHsbConnected)
		{
			SolidAdminServer partner = SolidAdminServer.Find(state.m_strHsbPartner);
			partner.m_strHsbRole = strRole.equals(PRIMARY) ? SECONDARY : PRIMARY;
			partner.Message(SolidAdminServer.MSG_INFO, "HotStandby: switched to " + Role(partner));
		}
		else if(strRole.equals(PRIMARY))
			state.m_bHsbAlone = state.m_params.GetBool("HotStandby", "AutoPrimaryAlone");
		state.Message(SolidAdminServer.MSG_INFO, "HotStandby: switched to " + Role(state));
		return reply.Add(SolidAdmin.RC_OK, "Switched to " + strRole);
	}

	/**
	 * The copy runs to its end inside this call, and Command holds the class lock while it does. A
	 * 'status copy', which takes the same lock, therefore never sees ACTIVE, only SUCCESSFUL or
	 * FAILED. The real command starts the copy and returns at once, and progress is then followed
	 * with 'status copy'.
	 */
	static SolidAdminReply Copy(SolidAdminServer state, String strDir, SolidAdminReply reply)
	{
		if(!PRIMARY.equals(state.m_strHsbRole))
			return reply.Add(SolidAdmin.RC_ERROR, "Copy failed: server is not PRIMARY");
		if(SolidAdmin.IsSuspended(state, "TASK_HOTSTANDBY"))
			return reply.Add(SolidAdmin.RC_ERROR, "Copy not started: task TASK_HOTSTANDBY is suspended");
		if(strDir.length() == 0)
			strDir = state.m_params.Get("HotStandby", "CopyDirectory");
		if(strDir.length() == 0)
			return reply.Add(SolidAdmin.RC_ERROR, "Copy failed: directory expected (or HotStandby.CopyDirectory)");
		File dir = state.Resolve(strDir).getAbsoluteFile();
		String strError;
		try {
			strError = SolidAdminServer.IsRunningDirectory(dir) ? "the directory holds a running server's database" : null;
		} catch(IOException e) {
			strError = e.getMessage();
		}
		state.m_strCopyStatus = "ACTIVE";
		state.Message(SolidAdminServer.MSG_INFO, "HotStandby: copy of the database to " + dir.getPath() + " started");
		if(strError == null)
			strError = SolidAdmin.CopyDatabase(state, dir);
		if(strError != null)
		{
			state.m_strCopyStatus = "FAILED: " + strError;
			state.Message(SolidAdminServer.MSG_ERROR, "HotStandby: copy to " + dir.getPath() + " failed: " + strError);
			return reply.Add(SolidAdmin.RC_ERROR, "Copy failed: " + strError);
		}
		state.m_strCopyStatus = "SUCCESSFUL";
		state.Message(SolidAdminServer.MSG_INFO, "HotStandby: copy of the database to " + dir.getPath() + " completed");
		return reply.Add(SolidAdmin.RC_OK, "Copy to " + dir.getPath() + " completed");
	}

	// A HotStandby parameter changed: a server no longer HotStandby leaves the pair and its role.
	static void OnParameterChanged(SolidAdminServer state)
	{
		synchronized(SolidAdminHsb.class) {
			CheckLink(state);
			if(!IsEnabled(state))
				state.m_strHsbRole = null;
		}
	}

	// The server shuts down: its partner loses the link now.
	static void OnShutdown(SolidAdminServer state)
	{
		synchronized(SolidAdminHsb.class) {
			if(!state.m_bHsbConnected)
				return;
			SolidAdminServer partner = SolidAdminServer.Find(state.m_strHsbPartner);
			state.m_bHsbConnected = false;
			if(partner != null && partner.m_bHsbConnected && state.m_server.GetKey().equals(partner.m_strHsbPartner))
				Break(partner, "the other server " + state.m_server.GetKey() + " shut down");
		}
	}
}
