// Stand-in for the core library's settings: JDBC connection, server instance and season from the core plug-in's config.
package net.dorveza.DorvezaCore;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;

public class CoreSettings {
    private static final CoreSettings INSTANCE = new CoreSettings();

    public static CoreSettings getInstance() { return INSTANCE; }

    private String get(String key, String def) {
        Object v = DorvezaCore.getInstance() == null ? null : DorvezaCore.getInstance().getConfig().get(key);
        return v == null ? def : v.toString();
    }

    public Connection getConnection() throws SQLException {
        return DriverManager.getConnection(get("database", "jdbc:mariadb://localhost:3306/dorveza?user=root"));
    }

    public String getThisInstance() { return get("instance", "default"); }

    public String getSeason() { return get("season", "1"); }
}
