/*
 * Holds a fixed table of sixteen parameter definitions, while a real SOLID server knows many more.
 * For any other section and name, Find gives null and Get returns null, so such a parameter can be
 * neither read nor checked and set here.
 */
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
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

// Stand-in for the SOLID server's parameter store (not the real server): the known parameters with their
// type, access mode and factory value, and the server's solid.ini file (in the server's folder) they are
// read from at server start and written to when an ADMIN COMMAND 'parameter s.n=v' changes them.
class SolidAdminParams
{
	static final String	INI_FILE		= "solid.ini";

	static final String	TYPE_STR		= "STR";
	static final String	TYPE_LONG		= "LONG";
	static final String	TYPE_BOOL		= "BOOL";

	static final String	ACCESS_RO		= "R/O";
	static final String	ACCESS_RW		= "R/W";
	static final String	ACCESS_RWS		= "R/W/STARTUP";

	static class Def
	{
		final String	m_strSection;
		final String	m_strName;
		final String	m_strType;
		final String	m_strAccess;
		final String	m_strFactory;
		final String	m_strDescription;

		Def(String strSection, String strName, String strType, String strAccess, String strFactory, String strDescription)
		{
			m_strSection = strSection;
			m_strName = strName;
			m_strType = strType;
			m_strAccess = strAccess;
			m_strFactory = strFactory;
			m_strDescription = strDescription;
		}

		String GetKey()
		{
			return m_strSection + "." + m_strName;
		}
	}

	static final Def[]	DEFS	=
	{
		new Def("Com", "Listen", TYPE_STR, ACCESS_RW, "tcp 1313", "Network names the server listens to: comma-separated 'protocol [host] address' entries"),
		new Def("Com", "Trace", TYPE_BOOL, ACCESS_RW, "no", "Write every admin command the server runs into the trace file"),
		new Def("Com", "TraceFile", TYPE_STR, ACCESS_RW, "soltrace.out", "Trace file name, relative to the server directory"),
		new Def("General", "BackupDirectory", TYPE_STR, ACCESS_RW, "backup", "Directory used by 'backup' when no directory is given"),
		new Def("IndexFile", "FileSpec_1", TYPE_STR, ACCESS_RO, "DBA.mv.db", "Database file"),
		new Def("IndexFile", "BlockSize", TYPE_LONG, ACCESS_RO, "16384", "Database page size in bytes"),
		new Def("IndexFile", "CacheSize", TYPE_LONG, ACCESS_RW, "16777216", "Database cache size in bytes"),
		new Def("Logging", "LogEnabled", TYPE_BOOL, ACCESS_RWS, "yes", "Transaction logging enabled"),
		new Def("Logging", "DurabilityLevel", TYPE_LONG, ACCESS_RW, "2", "Transaction durability: 1 relaxed, 2 adaptive, 3 strict"),
		new Def("HotStandby", "HotStandby", TYPE_BOOL, ACCESS_RW, "no", "This server is one of a HotStandby pair"),
		new Def("HotStandby", "Connect", TYPE_STR, ACCESS_RW, "", "Network name of the other server of the pair: 'tcp [host] port'"),
		new Def("HotStandby", "SafenessLevel", TYPE_STR, ACCESS_RW, "2safe", "Replication safeness: 1safe, 2safe or auto"),
		new Def("HotStandby", "2SafeAckPolicy", TYPE_LONG, ACCESS_RW, "1", "2-safe acknowledgement: 1 received, 2 visible, 3 durable"),
		new Def("HotStandby", "AutoPrimaryAlone", TYPE_BOOL, ACCESS_RW, "no", "Primary goes to PRIMARY ALONE by itself when the secondary is lost"),
		new Def("HotStandby", "CopyDirectory", TYPE_STR, ACCESS_RW, "", "Directory used by 'hsb copy' when no directory is given"),
		new Def("Srv", "At", TYPE_STR, ACCESS_RW, "", "Timed commands: comma-separated '[day] HH:MM command [argument]' entries"),
	};

	private final File									m_fileIni;
	private final LinkedHashMap<String, LinkedHashMap<String, String>>	m_ini		= new LinkedHashMap<String, LinkedHashMap<String, String>>();
	private final Map<String, String>					m_startup	= new LinkedHashMap<String, String>();
	private final Map<String, String>					m_current	= new LinkedHashMap<String, String>();

	// Loads solid.ini from the server folder; values missing there start from the given defaults
	// (computed ones, e.g. Com.Listen from the server's port) or the factory value.
	SolidAdminParams(File dir, Map<String, String> computedDefaults)
	{
		m_fileIni = new File(dir, INI_FILE);
		ReadIni();
		for(Def def : DEFS)
		{
			String strValue = GetIni(def.m_strSection, def.m_strName);
			if(strValue == null)
				strValue = computedDefaults.containsKey(def.GetKey()) ? computedDefaults.get(def.GetKey()) : def.m_strFactory;
			if(def.m_strAccess.equals(ACCESS_RO) && computedDefaults.containsKey(def.GetKey()))
				strValue = computedDefaults.get(def.GetKey());
			m_startup.put(def.GetKey(), strValue);
			m_current.put(def.GetKey(), strValue);
		}
	}

	static Def Find(String strSection, String strName)
	{
		for(Def def : DEFS)
			if(def.m_strSection.equalsIgnoreCase(strSection) && def.m_strName.equalsIgnoreCase(strName))
				return def;
		return null;
	}

	static List<Def> FindSection(String strSection)
	{
		List<Def> list = new ArrayList<Def>();
		for(Def def : DEFS)
			if(def.m_strSection.equalsIgnoreCase(strSection))
				list.add(def);
		return list;
	}

	synchronized String Get(Def def)
	{
		return m_current.get(def.GetKey());
	}

	synchronized String Get(String strSection, String strName)
	{
		Def def = Find(strSection, strName);
		return def == null ? null : Get(def);
	}

	synchronized String GetStartup(Def def)
	{
		return m_startup.get(def.GetKey());
	}

	boolean GetBool(String strSection, String strName)
	{
		return "yes".equalsIgnoreCase(Get(strSection, strName));
	}

	// Checks and normalises a new value; returns null and puts the reason in err[0] when it is refused.
	// An empty value means the startup value, "*" the factory value.
	synchronized String Check(Def def, String strValue, String[] err)
	{
		if(def.m_strAccess.equals(ACCESS_RO))
		{
			err[0] = "Parameter " + def.m_strSection + "." + def.m_strName + " is read-only";
			return null;
		}
		strValue = strValue.trim();
		if(strValue.length() == 0)
			return m_startup.get(def.GetKey());
		if(strValue.equals("*"))
			return def.m_strFactory;
		if(def.m_strType.equals(TYPE_BOOL))
		{
			String v = strValue.toLowerCase();
			if(v.equals("yes") || v.equals("y") || v.equals("true") || v.equals("1"))
				return "yes";
			if(v.equals("no") || v.equals("n") || v.equals("false") || v.equals("0"))
				return "no";
			err[0] = "Illegal value '" + strValue + "' for " + def.GetKey() + ": yes or no expected";
			return null;
		}
		if(def.m_strType.equals(TYPE_LONG))
		{
			long l;
			try {
				l = Long.parseLong(strValue);
			} catch(NumberFormatException e) {
				err[0] = "Illegal value '" + strValue + "' for " + def.GetKey() + ": a number expected";
				return null;
			}
			if((def.m_strName.equals("DurabilityLevel") || def.m_strName.equals("2SafeAckPolicy")) && (l < 1 || l > 3))
			{
				err[0] = "Illegal value '" + strValue + "' for " + def.GetKey() + ": 1, 2 or 3 expected";
				return null;
			}
			if(l < 0)
			{
				err[0] = "Illegal value '" + strValue + "' for " + def.GetKey() + ": a positive number expected";
				return null;
			}
			return Long.toString(l);
		}
		if(def.m_strName.equals("SafenessLevel"))
		{
			String v = strValue.toLowerCase();
			if(!v.equals("1safe") && !v.equals("2safe") && !v.equals("auto"))
			{
				err[0] = "Illegal value '" + strValue + "' for " + def.GetKey() + ": 1safe, 2safe or auto expected";
				return null;
			}
			return v;
		}
		if(def.m_strName.equals("Connect") && strValue.length() > 0 && !strValue.toLowerCase().startsWith("tcp "))
		{
			err[0] = "Illegal value '" + strValue + "' for " + def.GetKey() + ": 'tcp [host] port' expected";
			return null;
		}
		return strValue;
	}

	// Stores a checked value: in solid.ini always, as current value unless the parameter only takes effect at startup.
	synchronized void Set(Def def, String strValue) throws IOException
	{
		LinkedHashMap<String, String> section = GetIniSection(def.m_strSection, true);
		String strOld = null;
		for(String strName : section.keySet())
			if(strName.equalsIgnoreCase(def.m_strName))
				strOld = strName;
		if(strOld != null)
			section.remove(strOld);
		section.put(def.m_strName, strValue);
		WriteIni();
		if(!def.m_strAccess.equals(ACCESS_RWS))
			m_current.put(def.GetKey(), strValue);
	}

	// The value solid.ini holds now (differs from the current one for startup parameters changed since start).
	synchronized String GetIniValue(Def def)
	{
		String strValue = GetIni(def.m_strSection, def.m_strName);
		return strValue == null ? m_startup.get(def.GetKey()) : strValue;
	}

	File GetIniFile()
	{
		return m_fileIni;
	}

	private String GetIni(String strSection, String strName)
	{
		LinkedHashMap<String, String> section = GetIniSection(strSection, false);
		if(section == null)
			return null;
		for(Map.Entry<String, String> e : section.entrySet())
			if(e.getKey().equalsIgnoreCase(strName))
				return e.getValue();
		return null;
	}

	private LinkedHashMap<String, String> GetIniSection(String strSection, boolean bCreate)
	{
		for(Map.Entry<String, LinkedHashMap<String, String>> e : m_ini.entrySet())
			if(e.getKey().equalsIgnoreCase(strSection))
				return e.getValue();
		if(!bCreate)
			return null;
		LinkedHashMap<String, String> section = new LinkedHashMap<String, String>();
		Def def = null;
		for(Def d : DEFS)
			if(d.m_strSection.equalsIgnoreCase(strSection))
				def = d;
		m_ini.put(def != null ? def.m_strSection : strSection, section);
		return section;
	}

	private void ReadIni()
	{
		if(!m_fileIni.isFile())
			return;
		try(BufferedReader in = new BufferedReader(new InputStreamReader(new FileInputStream(m_fileIni), StandardCharsets.ISO_8859_1))) {
			String strLine;
			LinkedHashMap<String, String> section = null;
			while((strLine = in.readLine()) != null)
			{
				strLine = strLine.trim();
				if(strLine.length() == 0 || strLine.startsWith(";") || strLine.startsWith("#"))
					continue;
				if(strLine.startsWith("[") && strLine.indexOf(']') > 0)
				{
					section = GetIniSection(strLine.substring(1, strLine.indexOf(']')).trim(), true);
					continue;
				}
				int nEq = strLine.indexOf('=');
				if(section == null || nEq <= 0)
					continue;
				String strValue = strLine.substring(nEq + 1);
				int nComment = strValue.indexOf(';');
				if(nComment >= 0)
					strValue = strValue.substring(0, nComment);
				section.put(strLine.substring(0, nEq).trim(), strValue.trim());
			}
		} catch(IOException e) {
			// an unreadable solid.ini leaves the defaults in effect
		}
	}

	private void WriteIni() throws IOException
	{
		try(PrintWriter out = new PrintWriter(new OutputStreamWriter(new FileOutputStream(m_fileIni), StandardCharsets.ISO_8859_1))) {
			for(Map.Entry<String, LinkedHashMap<String, String>> e : m_ini.entrySet())
			{
				if(e.getValue().isEmpty())
					continue;
				out.println("[" + e.getKey() + "]");
				for(Map.Entry<String, String> p : e.getValue().entrySet())
					out.println(p.getKey() + "=" + p.getValue());
				out.println();
			}
		}
	}
}
