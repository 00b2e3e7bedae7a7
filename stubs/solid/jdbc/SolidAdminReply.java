package solid.jdbc;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;
import java.util.ArrayList;
import java.util.List;

import javax.sql.rowset.CachedRowSet;
import javax.sql.rowset.RowSetMetaDataImpl;
import javax.sql.rowset.RowSetProvider;

// Stand-in for the SOLID server (not the real server): builds the scrollable, disconnected
// result sets the stand-in's ADMIN COMMAND (RC, TEXT) and ADMIN EVENT (5 columns) replies are made of.
class SolidAdminReply
{
	static final String[]	COMMAND_COLUMNS	= { "RC", "TEXT" };
	static final int[]		COMMAND_TYPES	= { Types.INTEGER, Types.VARCHAR };
	static final String[]	EVENT_COLUMNS	= { "ENAME", "POSTSRVTIME", "UID", "NUMDATA", "TEXTDATA" };
	static final int[]		EVENT_TYPES		= { Types.VARCHAR, Types.VARCHAR, Types.INTEGER, Types.INTEGER, Types.VARCHAR };

	private final String[]		m_strColumns;
	private final int[]			m_nTypes;
	private final List<Object[]>	m_rows = new ArrayList<Object[]>();

	SolidAdminReply()
	{
		this(COMMAND_COLUMNS, COMMAND_TYPES);
	}

	SolidAdminReply(String[] strColumns, int[] nTypes)
	{
		m_strColumns = strColumns;
		m_nTypes = nTypes;
	}

	SolidAdminReply Add(int nRC, String strText)
	{
		m_rows.add(new Object[] { Integer.valueOf(nRC), strText == null ? "" : strText });
		return this;
	}

	SolidAdminReply AddRow(Object[] row)
	{
		m_rows.add(row);
		return this;
	}

	int GetRowCount()
	{
		return m_rows.size();
	}

	// First non-zero RC of the reply, 0 when every row succeeded.
	int GetRC()
	{
		for(Object[] row : m_rows)
			if(row[0] instanceof Integer && ((Integer)row[0]).intValue() != 0)
				return ((Integer)row[0]).intValue();
		return 0;
	}

	List<Object[]> GetRows()
	{
		return m_rows;
	}

	ResultSet ToResultSet() throws SQLException
	{
		RowSetMetaDataImpl md = new RowSetMetaDataImpl();
		md.setColumnCount(m_strColumns.length);
		for(int i = 0; i < m_strColumns.length; i++)
		{
			int nCol = i + 1;
			md.setColumnName(nCol, m_strColumns[i]);
			md.setColumnLabel(nCol, m_strColumns[i]);
			md.setColumnType(nCol, m_nTypes[i]);
			md.setColumnTypeName(nCol, m_nTypes[i] == Types.INTEGER ? "INTEGER" : "VARCHAR");
			md.setColumnDisplaySize(nCol, m_nTypes[i] == Types.INTEGER ? 11 : 254);
			md.setPrecision(nCol, m_nTypes[i] == Types.INTEGER ? 10 : 254);
			md.setNullable(nCol, ResultSetMetaDataNullable());
		}
		CachedRowSet rs = RowSetProvider.newFactory().createCachedRowSet();
		rs.setMetaData(md);
		// CachedRowSet inserts after the current row: keep the cursor on the last row so rows keep their order.
		for(Object[] row : m_rows)
		{
			rs.moveToInsertRow();
			for(int i = 0; i < m_strColumns.length; i++)
			{
				Object value = i < row.length ? row[i] : null;
				if(m_nTypes[i] == Types.INTEGER)
					rs.updateInt(i + 1, value instanceof Number ? ((Number)value).intValue() : 0);
				else
					rs.updateString(i + 1, value == null ? "" : value.toString());
			}
			rs.insertRow();
			rs.moveToCurrentRow();
			rs.last();
		}
		rs.beforeFirst();
		return rs;
	}

	private static int ResultSetMetaDataNullable()
	{
		return java.sql.ResultSetMetaData.columnNoNulls;
	}
}
