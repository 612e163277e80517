// Stand-in for the platform's server host: the monitoring database (schema, then the sample data)
// and Axis 1.4's SimpleAxisServer on 127.0.0.1, deploying server-config.wsdd: every back-end
// service under its service id, and the sign-in service.
package it.bribelia.backend.system;

import it.bribelia.ws.BaseWSProxy;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Scanner;

import org.apache.axis.Constants;
import org.apache.axis.configuration.FileProvider;
import org.apache.axis.encoding.TypeMapping;
import org.apache.axis.encoding.TypeMappingRegistry;
import org.apache.axis.transport.http.SimpleAxisServer;

public class AxisServerHost {

	private static boolean loaded = false;
	private static SimpleAxisServer server;

	/**
	 * Creates the tables of db/schema.sql and loads db/sample-data.sql, once; the database
	 * settings hpm.db.url and hpm.db.driver then name it for every service of this JVM.
	 */
	public static synchronized void loadDatabase() throws SQLException {
		if (loaded)
			return;
		if (System.getProperty("hpm.db.url") == null) {
			System.setProperty("hpm.db.url", WSSystemService.DEFAULT_DB_URL);
			System.setProperty("hpm.db.driver", "org.h2.Driver");
		}
		Connection conn = DriverManager.getConnection(System.getProperty("hpm.db.url"));
		try {
			Statement stm = conn.createStatement();
			stm.execute("RUNSCRIPT FROM 'classpath:/db/schema.sql' CHARSET 'UTF-8'");
			stm.execute("RUNSCRIPT FROM 'classpath:/db/sample-data.sql' CHARSET 'UTF-8'");
			stm.close();
		} finally {
			conn.close();
		}
		loaded = true;
	}

	/** Starts the database and the Axis server on 127.0.0.1:port, once. */
	public static synchronized SimpleAxisServer start(int port) throws Exception {
		if (server != null)
			return server;
		loadDatabase();
		InputStream in = AxisServerHost.class.getClassLoader().getResourceAsStream("server-config.wsdd");
		String wsdd = new Scanner(in, "UTF-8").useDelimiter("\\A").next().replace("${hpm.port}", String.valueOf(port));
		in.close();
		FileProvider config = new FileProvider(new ByteArrayInputStream(wsdd.getBytes("UTF-8")));
		server = new SimpleAxisServer();
		server.setMyConfig(config);
		server.setServerSocket(new ServerSocket(port, 50, InetAddress.getByName("127.0.0.1")));
		server.getAxisServer();
		TypeMappingRegistry tmr = config.getTypeMappingRegistry();
		BaseWSProxy.registerWireTypes((TypeMapping) tmr.getOrMakeTypeMapping(Constants.URI_SOAP11_ENC));
		server.start(true);
		return server;
	}

	/** The port of the setting hpm.port. */
	public static int port() {
		return Integer.parseInt(System.getProperty("hpm.port", "8090"));
	}
}
