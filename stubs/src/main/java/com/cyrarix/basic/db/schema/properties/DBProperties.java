package com.cyrarix.basic.db.schema.properties;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import javax.sql.DataSource;

/** Stand-in of the framework: named text properties stored in a table of the database. */
public class DBProperties {

	private final DataSource _pool;

	public DBProperties(DataSource pool) {
		_pool = pool;
	}

	public String getProperty(String name) {
		try (Connection connection = connect();
				PreparedStatement select = connection.prepareStatement("SELECT prop_value FROM db_properties WHERE prop_key = ?")) {
			select.setString(1, name);
			try (ResultSet result = select.executeQuery()) {
				return result.next() ? result.getString(1) : null;
			}
		} catch (SQLException ex) {
			throw new IllegalStateException(ex);
		}
	}

	public boolean setProperty(String name, String value) {
		try (Connection connection = connect();
				PreparedStatement update = connection.prepareStatement(value == null
					? "DELETE FROM db_properties WHERE prop_key = ?"
					: "MERGE INTO db_properties KEY (prop_key) VALUES (?, ?)")) {
			update.setString(1, name);
			if (value != null) {
				update.setString(2, value);
			}
			update.executeUpdate();
			return true;
		} catch (SQLException ex) {
			return false;
		}
	}

	private Connection connect() throws SQLException {
		Connection connection = _pool.getConnection();
		connection.createStatement()
			.execute("CREATE TABLE IF NOT EXISTS db_properties (prop_key VARCHAR PRIMARY KEY, prop_value VARCHAR)");
		return connection;
	}
}
