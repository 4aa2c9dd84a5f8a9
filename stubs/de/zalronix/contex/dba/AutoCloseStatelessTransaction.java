/*
 * Stand-in for the host's stateless database access: each call opens a connection, runs
 * SELECT * FROM <simple class name> WHERE <where> and fills one object per row through its setters.
 */
package de.zalronix.contex.dba;

import java.lang.reflect.Method;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

public class AutoCloseStatelessTransaction {

	public <T> List<T> loadObjectsWhere(String where, Class<T> type) throws TransactionException {
		List<T> objects = new ArrayList<T>();
		try {
			Connection connection = Database.open();
			try {
				Statement statement = connection.createStatement();
				ResultSet rs = statement.executeQuery("SELECT * FROM " + type.getSimpleName() + " WHERE " + where);
				ResultSetMetaData meta = rs.getMetaData();
				while (rs.next()) {
					T object = type.newInstance();
					for (int i = 1; i <= meta.getColumnCount(); i++) {
						Method setter = setter(type, meta.getColumnLabel(i));
						if (setter == null) {
							continue;
						}
						Class<?> parameter = setter.getParameterTypes()[0];
						if (parameter == long.class) {
							setter.invoke(object, rs.getLong(i));
						} else if (parameter == int.class) {
							setter.invoke(object, rs.getInt(i));
						} else {
							setter.invoke(object, rs.getString(i));
						}
					}
					objects.add(object);
				}
				statement.close();
			} finally {
				connection.close();
			}
		} catch (Exception e) {
			throw new TransactionException(e);
		}
		return objects;
	}

	private Method setter(Class<?> type, String column) {
		for (Method method : type.getMethods()) {
			if (method.getName().equalsIgnoreCase("set" + column) && method.getParameterTypes().length == 1) {
				return method;
			}
		}
		return null;
	}
}
