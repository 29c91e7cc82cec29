package com.cyrarix.basic.sql;

import org.h2.jdbcx.JdbcDataSource;

import javax.sql.DataSource;

/** Stand-in of the framework: the default database, its JDBC URL the setting cyrarix.db.url. */
public class ConnectionPoolRegistry {

	public static DataSource getDefaultConnectionPool() {
		JdbcDataSource pool = new JdbcDataSource();
		pool.setURL(System.getProperty("cyrarix.db.url", "jdbc:h2:mem:cyrarix;DB_CLOSE_DELAY=-1"));
		return pool;
	}
}
