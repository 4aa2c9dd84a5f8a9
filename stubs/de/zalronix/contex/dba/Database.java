/*
 * Stand-in for the host's database access: opens the H2 database named by the setting
 * de.zalronix.contex.db.url (default: a file database ./ixtag in the working folder) and creates
 * the monitoring tables.
 */
package de.zalronix.contex.dba;

import de.zalronix.contex.CXProperties;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.sql.Statement;

public class Database {

	public static Connection open() throws SQLException {
		String url = CXProperties.getProperty("de.zalronix.contex.db.url");
		Connection connection = DriverManager.getConnection(url == null ? "jdbc:h2:./ixtag" : url, "sa", "");
		Statement statement = connection.createStatement();
		try {
			statement.execute("CREATE TABLE IF NOT EXISTS ICat_progress (master BIGINT, subcat BIGINT, marker INT, maximum INT, done INT, info VARCHAR(4000))");
			statement.execute("CREATE TABLE IF NOT EXISTS ICat_log (lastaccess BIGINT, application INT, master BIGINT, subcat BIGINT, memory BIGINT, info VARCHAR(4000))");
		} finally {
			statement.close();
		}
		return connection;
	}
}
