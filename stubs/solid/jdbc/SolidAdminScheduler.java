/*
 * A daemon thread per server, started at most once through Start and tracked in s_running,
 * re-reads Srv.At every 15 seconds and runs each entry whose optional day and HH:MM match the
 * current time, running the same entry text at most once per minute. It logs each result as info
 * or warning depending on the reply's RC, and it stops on Stop, on server shutdown or on
 * interrupt.
 */
package solid.jdbc;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

// Stand-in for the SOLID server's timed commands (not the real server): runs the Srv.At entries
// ("[day] HH:MM command [argument]", comma-separated) of a running server at their time, as admin commands.
class SolidAdminScheduler implements Runnable
{
	static final String[]	DAYS	= { "sun", "mon", "tue", "wed", "thu", "fri", "sat" };

	private static final Map<SolidAdminServer, SolidAdminScheduler>	s_running	= new HashMap<SolidAdminServer, SolidAdminScheduler>();

	private final SolidAdminServer	m_state;
	private volatile boolean		m_bStop		= false;
	private final Map<String, Long>	m_lastRun	= new HashMap<String, Long>();

	private SolidAdminScheduler(SolidAdminServer state)
	{
		m_state = state;
	}

	// Null when the Srv.At value is well formed, else what is wrong with it.
	static String Check(String strValue)
	{
		for(String strEntry : strValue.split(","))
		{
			String[] words = SolidAdmin.Words(strEntry);
			if(words.length == 0)
				continue;
			int n = 0;
			if(words[0].indexOf(':') < 0)
			{
				if(Day(words[0]) < 0)
					return "'" + strEntry.trim() + "': day (sun, mon, ..., sat) or time HH:MM expected";
				n = 1;
			}
			if(words.length < n + 2)
				return "'" + strEntry.trim() + "': time and command expected";
			if(Minutes(words[n]) < 0)
				return "'" + strEntry.trim() + "': time HH:MM expected";
		}
		return null;
	}

	static int Day(String strWord)
	{
		String w = strWord.toLowerCase();
		for(int i = 0; i < DAYS.length; i++)
			if(w.startsWith(DAYS[i]))
				return i;
		return -1;
	}

	static int Minutes(String strTime)
	{
		String[] parts = strTime.split(":");
		if(parts.length != 2)
			return -1;
		try {
			int h = Integer.parseInt(parts[0]);
			int m = Integer.parseInt(parts[1]);
			return h < 0 || h > 23 || m < 0 || m > 59 ? -1 : h * 60 + m;
		} catch(NumberFormatException e) {
			return -1;
		}
	}

	// Starts the server's timer thread when it has timed commands (once per server).
	static void Start(SolidAdminServer state)
	{
		synchronized(s_running) {
			if(s_running.containsKey(state) || state.m_params.Get("Srv", "At").trim().length() == 0)
				return;
			SolidAdminScheduler s = new SolidAdminScheduler(state);
			s_running.put(state, s);
			Thread t = new Thread(s, "SOLID stand-in timed commands " + state.m_server.GetKey());
			t.setDaemon(true);
			t.start();
		}
	}

	static void Stop(SolidAdminServer state)
	{
		synchronized(s_running) {
			SolidAdminScheduler s = s_running.remove(state);
			if(s != null)
				s.m_bStop = true;
		}
	}

	public void run()
	{
		while(!m_bStop && !m_state.m_server.IsShutdown())
		{
			Calendar now = Calendar.getInstance();
			int nDay = now.get(Calendar.DAY_OF_WEEK) - 1;
			int nMinutes = now.get(Calendar.HOUR_OF_DAY) * 60 + now.get(Calendar.MINUTE);
			long lMinute = now.getTimeInMillis() / 60000;
			for(String strEntry : m_state.m_params.Get("Srv", "At").split(","))
			{
				String[] words = SolidAdmin.Words(strEntry);
				int n = words.length > 0 && words[0].indexOf(':') < 0 ? 1 : 0;
				if(words.length < n + 2 || (n == 1 && Day(words[0]) != nDay) || Minutes(words[n]) != nMinutes)
					continue;
				Long last = m_lastRun.get(strEntry.trim());
				if(last != null && last.longValue() == lMinute)
					continue;
				m_lastRun.put(strEntry.trim(), Long.valueOf(lMinute));
				StringBuilder sb = new StringBuilder();
				for(int i = n + 1; i < words.length; i++)
					sb.append(i > n + 1 ? " " : "").append(words[i]);
				SolidAdminReply reply = SolidAdmin.Execute(m_state, null, sb.toString());
				String strResult = reply.GetRowCount() > 0 ? (String)reply.GetRows().get(reply.GetRowCount() - 1)[1] : "";
				m_state.Message(reply.GetRC() == 0 ? SolidAdminServer.MSG_INFO : SolidAdminServer.MSG_WARNING,
					"Timed command '" + sb + "': " + strResult);
			}
			try {
				Thread.sleep(15000);
			} catch(InterruptedException e) {
				return;
			}
		}
		synchronized(s_running) {
			if(s_running.get(m_state) == this)
				s_running.remove(m_state);
		}
	}
}
