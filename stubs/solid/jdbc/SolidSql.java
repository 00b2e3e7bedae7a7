package solid.jdbc;

// Stand-in for the SOLID server's SQL (not the real SOLID server): the solidDB statements H2 does not take.
// Procedures, triggers and events in the solidDB procedure language are kept with their text in the _SYSTEM
// tables (H2 cannot run that language); dense sequences, EXECUTE grants, RENAME/MODIFY COLUMN, MODIFY SCHEMA
// and the solidDB type names are turned into what H2 does.

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

class SolidSql
{
	private static final String NAME = "(?:\"(?:[^\"]|\"\")+\"|[A-Za-z_$#][A-Za-z0-9_$#]*)";
	private static final String QNAME = NAME + "(?:\\s*\\.\\s*" + NAME + "){0,2}";
	private static final int FLAGS = Pattern.CASE_INSENSITIVE | Pattern.DOTALL;

	private static final Pattern DENSE_SEQUENCE = Pattern.compile("CREATE\\s+DENSE\\s+SEQUENCE\\s+(" + QNAME + ")(.*)", FLAGS);
	private static final Pattern CREATE_PROCEDURE = Pattern.compile("CREATE\\s+PROCEDURE\\s+(" + QNAME + ").*", FLAGS);
	private static final Pattern CREATE_TRIGGER = Pattern.compile(
		"CREATE\\s+TRIGGER\\s+(" + QNAME + ")\\s+ON\\s+(" + QNAME + ")\\s+(BEFORE|AFTER)\\s+(INSERT|UPDATE|DELETE)\\b.*", FLAGS);
	private static final Pattern CREATE_EVENT = Pattern.compile("CREATE\\s+EVENT\\s+(" + QNAME + ")\\s*(?:\\((.*)\\))?\\s*;?", FLAGS);
	private static final Pattern DROP = Pattern.compile("DROP\\s+(PROCEDURE|TRIGGER|EVENT)\\s+(" + QNAME + ")\\s*;?", FLAGS);
	private static final Pattern ALTER_TRIGGER = Pattern.compile("ALTER\\s+TRIGGER\\s+(" + QNAME + ")\\s+SET\\s+(ENABLED|DISABLED)\\s*;?", FLAGS);
	private static final Pattern GRANT_EXECUTE = Pattern.compile(
		"(GRANT|REVOKE)\\s+EXECUTE\\s+ON\\s+(?:PROCEDURE\\s+)?(" + QNAME + ")\\s+(?:TO|FROM)\\s+(.+?)\\s*;?", FLAGS);
	private static final Pattern MODIFY_SCHEMA = Pattern.compile("ALTER\\s+TABLE\\s+(" + QNAME + ")\\s+MODIFY\\s+SCHEMA\\s+(" + NAME + ")\\s*;?", FLAGS);
	private static final Pattern USER_PASSWORD = Pattern.compile(
		"(CREATE|ALTER)\\s+USER\\s+(" + NAME + ")\\s+IDENTIFIED\\s+BY\\s+(\"(?:[^\"]|\"\")+\"|\\S+?)\\s*;?", FLAGS);
	private static final Pattern RENAME_COLUMN = Pattern.compile(
		"ALTER\\s+TABLE\\s+(" + QNAME + ")\\s+RENAME\\s+COLUMN\\s+(" + NAME + ")\\s+(?!TO\\s)(" + NAME + ")\\s*;?", FLAGS);
	// Modify/Add Column <c> <TYPE>(<size>,<scale>), size and scale possibly empty
	private static final Pattern COLUMN_TYPE = Pattern.compile(
		"ALTER\\s+TABLE\\s+(" + QNAME + ")\\s+(MODIFY|ADD)\\s+COLUMN\\s+(" + NAME + ")\\s+([A-Za-z][A-Za-z_ ]*?)\\s*"
		+ "(?:\\(([^,)]*),?([^,)]*)\\))?\\s*;?", FLAGS);
	// solidDB type names H2 does not know, outside quoted text
	private static final Pattern SOLID_TYPE = Pattern.compile(
		"'(?:[^']|'')*'|\"(?:[^\"]|\"\")*\"|\\bLONG\\s+W?VARCHAR\\b|\\bLONG\\s+VARBINARY\\b|\\bWVARCHAR\\b|\\bWCHAR\\b", FLAGS);

	// executes the statements the stand-in answers itself; false = not one of them
	static boolean ExecuteOwn(SolidConnection conn, String strSql, String strUpper) throws SQLException
	{
		if (!strUpper.matches("(CREATE|DROP|ALTER|GRANT|REVOKE) .*"))
			return false;
		if (strUpper.startsWith("DROP USER ")) // the user's own schema goes with him while it is empty
			Execute(conn, "DROP SCHEMA IF EXISTS " + strSql.trim().substring(10).trim() + " RESTRICT");
		SolidServer server = conn.GetServer();
		Matcher m;
		if ((m = DENSE_SEQUENCE.matcher(strSql)).matches())
		{
			// The sequence made here is a plain H2 sequence, and only the DENSE = 'YES' mark in
			// SYS_STUB_OBJECTS sets it apart. H2 does not give back values taken in a transaction
			// that rolls back, so gaps can appear. A solidDB dense sequence is transactional and
			// leaves no gaps.
			Execute(conn, "CREATE SEQUENCE " + m.group(1) + m.group(2));
			String strName[] = Resolve(conn, m.group(1));
			SolidCatalog.Sync(server);
			SolidCatalog.Update(server, "UPDATE _SYSTEM.SYS_STUB_OBJECTS SET DENSE = 'YES' "
				+ "WHERE OBJ_TYPE = 'SEQUENCE' AND OBJ_SCHEMA = ? AND OBJ_NAME = ?", strName[1], strName[2]);
			return true;
		}
		if ((m = CREATE_PROCEDURE.matcher(strSql)).matches())
		{
			String strName[] = ResolveNew(conn, m.group(1), "PROCEDURE");
			SolidCatalog.Update(server, "INSERT INTO _SYSTEM.SYS_PROCEDURES(PROCEDURE_NAME, PROCEDURE_TEXT, PROCEDURE_SCHEMA, "
				+ "PROCEDURE_CATALOG, TYPE) VALUES(?, ?, ?, ?, 'PROCEDURE')", strName[2], strSql, strName[1], strName[0]);
			return true;
		}
		if ((m = CREATE_TRIGGER.matcher(strSql)).matches())
		{
			// the table as H2 resolves the name for this session (search path, rights)
			Statement s = conn.GetH2Connection().createStatement();
			ResultSetMetaData meta = s.executeQuery("SELECT * FROM " + m.group(2) + " WHERE 1 = 0").getMetaData();
			String strTable[] = { null, meta.getSchemaName(1), meta.getTableName(1) };
			s.close();
			String strName[] = ResolveNew(conn, m.group(1), "TRIGGER");
			if (!m.group(1).contains("."))
				strName[1] = strTable[1]; // a trigger is in the schema of its table
			SolidCatalog.Sync(server);
			Object relId = SolidCatalog.Lookup(server, "SELECT ID FROM _SYSTEM.SYS_TABLES WHERE TABLE_SCHEMA = ? AND TABLE_NAME = ? "
				+ "AND TABLE_TYPE = 'BASE TABLE'", strTable[1], strTable[2]);
			if (relId == null)
				throw new SQLException(strTable[1] + "." + strTable[2] + " is not a base table", "42S02");
			SolidCatalog.Update(server, "INSERT INTO _SYSTEM.SYS_TRIGGERS(TRIGGER_NAME, TRIGGER_TEXT, TRIGGER_SCHEMA, TRIGGER_CATALOG, "
				+ "TYPE, REL_ID) VALUES(?, ?, ?, ?, ?, ?)", strName[2], strSql, strName[1], strName[0],
				(m.group(3) + " " + m.group(4)).toUpperCase(), relId);
			return true;
		}
		if ((m = CREATE_EVENT.matcher(strSql)).matches())
		{
			String strName[] = ResolveNew(conn, m.group(1), "EVENT");
			List<String> types = new ArrayList<String>();
			for (String strParam : SplitList(m.group(2)))
				types.add(strParam.replaceFirst("^\\s*" + NAME + "\\s+", "").trim());
			SolidCatalog.Update(server, "INSERT INTO _SYSTEM.SYS_EVENTS(EVENT_NAME, EVENT_PARAMCOUNT, EVENT_PARAMTYPES, EVENT_SCHEMA, "
				+ "EVENT_CATALOG, EVENT_TEXT) VALUES(?, ?, ?, ?, ?, ?)", strName[2], types.size(), String.join(", ", types),
				strName[1], strName[0], strSql);
			return true;
		}
		if ((m = DROP.matcher(strSql)).matches())
		{
			String strKind = m.group(1).toUpperCase();
			String strName[] = Resolve(conn, m.group(2));
			Object id = FindOwn(server, strKind, strName);
			if (id == null && strKind.equals("TRIGGER"))
				return false; // an H2 trigger
			CheckSchemaRights(conn, strName[1]);
			if (id == null)
				throw new SQLException(Capital(strKind) + " " + strName[1] + "." + strName[2] + " not found", "42S02");
			SolidCatalog.Update(server, "DELETE FROM _SYSTEM.SYS_RELAUTH WHERE REL_ID = ?", id);
			SolidCatalog.Update(server, "DELETE FROM _SYSTEM.SYS_" + strKind + "S WHERE ID = ?", id);
			return true;
		}
		if ((m = ALTER_TRIGGER.matcher(strSql)).matches())
		{
			String strName[] = Resolve(conn, m.group(1));
			Object id = FindOwn(server, "TRIGGER", strName);
			if (id == null)
				throw new SQLException("Trigger " + strName[1] + "." + strName[2] + " not found", "42S02");
			CheckSchemaRights(conn, strName[1]);
			SolidCatalog.Update(server, "UPDATE _SYSTEM.SYS_TRIGGERS SET TRIGGER_ENABLED = ? WHERE ID = ?",
				m.group(2).equalsIgnoreCase("ENABLED") ? "YES" : "NO", id);
			return true;
		}
		if ((m = GRANT_EXECUTE.matcher(strSql)).matches())
		{
			String strName[] = Resolve(conn, m.group(2));
			Object procId = FindOwn(server, "PROCEDURE", strName);
			if (procId == null)
				throw new SQLException("Procedure " + strName[1] + "." + strName[2] + " not found", "42S02");
			CheckSchemaRights(conn, strName[1]);
			SolidCatalog.Sync(server);
			String strFind = "SELECT ID FROM _SYSTEM.SYS_STUB_OBJECTS WHERE OBJ_TYPE IN ('USER', 'ROLE') AND OBJ_NAME = ?";
			for (String strGrantee : SplitList(m.group(3)))
			{
				String strUser = Unquote(strGrantee.trim());
				Object userId = SolidCatalog.Lookup(server, strFind, strUser);
				if (userId == null)
					throw new SQLException("User or role " + strUser + " not found", "42000");
				if (m.group(1).equalsIgnoreCase("GRANT"))
					SolidCatalog.Update(server, "MERGE INTO _SYSTEM.SYS_RELAUTH(REL_ID, UR_ID, PRIV, GRANT_ID) KEY(REL_ID, UR_ID) "
						+ "VALUES(?, ?, 64, ?)", procId, userId, SolidCatalog.Lookup(server, strFind, conn.GetUserName()));
				else
					SolidCatalog.Update(server, "DELETE FROM _SYSTEM.SYS_RELAUTH WHERE REL_ID = ? AND UR_ID = ?", procId, userId);
			}
			return true;
		}
		if ((m = MODIFY_SCHEMA.matcher(strSql)).matches())
		{
			ModifySchema(conn, Resolve(conn, m.group(1)), Unquote(m.group(2)));
			return true;
		}
		return false;
	}

	// the H2 text of a statement that goes to H2
	static String Rewrite(SolidConnection conn, String strSql, String strUpper) throws SQLException
	{
		Matcher m = USER_PASSWORD.matcher(strSql);
		if (m.matches()) // the password as typed, not an upper-cased identifier
			return m.group(1) + " USER " + m.group(2) + (m.group(1).equalsIgnoreCase("ALTER") ? " SET" : "") + " PASSWORD '"
				+ (m.group(3).startsWith("\"") ? Unquote(m.group(3)) : m.group(3)).replace("'", "''") + "'";
		if (!strUpper.startsWith("CREATE TABLE ") && !strUpper.startsWith("ALTER TABLE "))
			return strSql;
		strSql = SOLID_TYPE.matcher(strSql).replaceAll(r -> Matcher.quoteReplacement(MapType(r.group())));
		m = RENAME_COLUMN.matcher(strSql);
		if (m.matches())
			return "ALTER TABLE " + m.group(1) + " ALTER COLUMN " + m.group(2) + " RENAME TO " + m.group(3);
		m = COLUMN_TYPE.matcher(strSql);
		if (m.matches() && (m.group(2).equalsIgnoreCase("MODIFY") || m.group(5) != null))
		{
			String strType = FixType(conn, m.group(4), m.group(5), m.group(6));
			if (m.group(2).equalsIgnoreCase("MODIFY"))
				return "ALTER TABLE " + m.group(1) + " ALTER COLUMN " + m.group(3) + " SET DATA TYPE " + strType;
			return "ALTER TABLE " + m.group(1) + " ADD COLUMN " + m.group(3) + " " + strType;
		}
		return strSql;
	}

	private static String MapType(String strWord)
	{
		String strType = strWord.toUpperCase().replaceAll("\\s+", " ");
		if (strType.startsWith("'") || strType.startsWith("\""))
			return strWord;
		if (strType.equals("LONG VARBINARY"))
			return "BLOB";
		if (strType.startsWith("LONG "))
			return "CLOB";
		return strType.substring(1); // WVARCHAR, WCHAR
	}

	// the type with the size and scale it takes: the first of T(size,scale), T(size), T that H2 accepts
	private static String FixType(SolidConnection conn, String strType, String strSize, String strScale) throws SQLException
	{
		strSize = strSize == null || strSize.trim().equalsIgnoreCase("null") ? "" : strSize.trim();
		strScale = strScale == null || strScale.trim().equalsIgnoreCase("null") ? "" : strScale.trim();
		List<String> candidates = new ArrayList<String>();
		if (strSize.length() > 0 && strScale.length() > 0)
			candidates.add(strType + "(" + strSize + "," + strScale + ")");
		if (strSize.length() > 0)
			candidates.add(strType + "(" + strSize + ")");
		candidates.add(strType);
		Statement s = conn.GetH2Connection().createStatement();
		try
		{
			for (String strCandidate : candidates)
			{
				try
				{
					s.executeQuery("SELECT CAST(NULL AS " + strCandidate + ")").close();
					return strCandidate;
				}
				catch (SQLException e)
				{
					// H2 does not take this form
				}
			}
		}
		finally
		{
			s.close();
		}
		return candidates.get(0);
	}

	// copies the table (columns, constraints, indexes, rows) into the other schema and drops the old one
	private static void ModifySchema(SolidConnection conn, String strTable[], String strSchema) throws SQLException
	{
		String strOld = Quote(strTable[1]) + "." + Quote(strTable[2]);
		String strNew = Quote(strSchema) + "." + Quote(strTable[2]);
		List<String> ddl = new ArrayList<String>();
		synchronized (conn.GetServer())
		{
			Statement s = conn.GetServer().GetCatalogConnection().createStatement();
			ResultSet rs = s.executeQuery("SCRIPT NODATA TABLE " + strOld);
			while (rs.next())
			{
				String strLine = rs.getString(1);
				if (strLine.contains(strOld) && strLine.matches("(?s)(CREATE|ALTER TABLE) .*"))
					ddl.add(strLine.replace(strOld, strNew).replaceAll("(CONSTRAINT |INDEX )" + Pattern.quote(Quote(strTable[1]) + "."),
						"$1" + Matcher.quoteReplacement(Quote(strSchema) + ".")));
			}
			s.close();
		}
		if (ddl.isEmpty())
			throw new SQLException("Table " + strTable[1] + "." + strTable[2] + " not found", "42S02");
		boolean bCreated = false;
		try
		{
			for (String strDdl : ddl)
			{
				Execute(conn, strDdl);
				bCreated = true;
			}
			Execute(conn, "INSERT INTO " + strNew + " SELECT * FROM " + strOld);
			Execute(conn, "DROP TABLE " + strOld);
		}
		catch (SQLException e)
		{
			if (bCreated)
				Execute(conn, "DROP TABLE " + strNew);
			throw e;
		}
	}

	private static void Execute(SolidConnection conn, String strSql) throws SQLException
	{
		Statement s = conn.GetH2Connection().createStatement();
		try
		{
			s.execute(strSql);
		}
		finally
		{
			s.close();
		}
	}

	// { catalog, schema, name } of a [catalog.][schema.]name, defaults from the session
	private static String[] Resolve(SolidConnection conn, String strQName) throws SQLException
	{
		List<String> parts = new ArrayList<String>();
		Matcher m = Pattern.compile(NAME).matcher(strQName);
		while (m.find())
			parts.add(Unquote(m.group()));
		Connection h2 = conn.GetH2Connection();
		String strName[] = { h2.getCatalog(), h2.getSchema(), parts.get(parts.size() - 1) };
		if (parts.size() > 1)
			strName[1] = parts.get(parts.size() - 2);
		if (parts.size() > 2 && !parts.get(0).equals(strName[0]))
			throw new SQLException("Catalog " + parts.get(0) + " not found", "3D000");
		return strName;
	}

	// resolves the name of a new procedure/trigger/event: the schema must exist, be the user's, and not hold the name
	private static String[] ResolveNew(SolidConnection conn, String strQName, String strKind) throws SQLException
	{
		String strName[] = Resolve(conn, strQName);
		CheckSchemaRights(conn, strName[1]);
		if (FindOwn(conn.GetServer(), strKind, strName) != null)
			throw new SQLException(Capital(strKind) + " " + strName[1] + "." + strName[2] + " already exists", "42S01");
		return strName;
	}

	// as H2 does for its own objects: an administrator, or the owner of the schema
	private static void CheckSchemaRights(SolidConnection conn, String strSchema) throws SQLException
	{
		SolidServer server = conn.GetServer();
		Object owner = SolidCatalog.Lookup(server, "SELECT SCHEMA_OWNER FROM INFORMATION_SCHEMA.SCHEMATA WHERE SCHEMA_NAME = ?", strSchema);
		if (owner == null)
			throw new SQLException("Schema " + strSchema + " not found", "3F000");
		Object admin = SolidCatalog.Lookup(server, "SELECT IS_ADMIN FROM INFORMATION_SCHEMA.USERS WHERE USER_NAME = ?", conn.GetUserName());
		if (!Boolean.TRUE.equals(admin) && !owner.equals(conn.GetUserName()))
			throw new SQLException("Not enough rights for schema " + strSchema, "42501");
	}

	private static Object FindOwn(SolidServer server, String strKind, String strName[]) throws SQLException
	{
		return SolidCatalog.Lookup(server, "SELECT ID FROM _SYSTEM.SYS_" + strKind + "S WHERE " + strKind + "_SCHEMA = ? AND "
			+ strKind + "_NAME = ?", strName[1], strName[2]);
	}

	// items of a comma list, commas inside parentheses kept
	private static List<String> SplitList(String strList)
	{
		List<String> items = new ArrayList<String>();
		if (strList == null || strList.trim().length() == 0)
			return items;
		int nDepth = 0, nStart = 0;
		for (int i = 0; i < strList.length(); i++)
		{
			char c = strList.charAt(i);
			if (c == '(')
				nDepth++;
			else if (c == ')')
				nDepth--;
			else if (c == ',' && nDepth == 0)
			{
				items.add(strList.substring(nStart, i).trim());
				nStart = i + 1;
			}
		}
		items.add(strList.substring(nStart).trim());
		return items;
	}

	private static String Unquote(String strName)
	{
		if (strName.startsWith("\"") && strName.endsWith("\"") && strName.length() > 1)
			return strName.substring(1, strName.length() - 1).replace("\"\"", "\"");
		return strName.toUpperCase();
	}

	private static String Quote(String strName)
	{
		return "\"" + strName.replace("\"", "\"\"") + "\"";
	}

	private static String Capital(String strKind)
	{
		return strKind.charAt(0) + strKind.substring(1).toLowerCase();
	}
}
