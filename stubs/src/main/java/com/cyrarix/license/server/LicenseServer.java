package com.cyrarix.license.server;

import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Stand-in of the licence server: an HTTPS server on localhost, at the port of the setting
 * cyrarix.license.server.url, with the key store that is the JVM's trust store. It reads each
 * request and always refuses it (403).
 */
public class LicenseServer {

	private final List<String> _requests = new CopyOnWriteArrayList<>();

	private final HttpsServer _server;

	public LicenseServer() throws IOException, GeneralSecurityException {
		char[] password = System.getProperty("javax.net.ssl.trustStorePassword").toCharArray();
		KeyStore keyStore = KeyStore.getInstance("PKCS12");
		try (InputStream in = new FileInputStream(System.getProperty("javax.net.ssl.trustStore"))) {
			keyStore.load(in, password);
		}
		KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		keys.init(keyStore, password);
		SSLContext ssl = SSLContext.getInstance("TLS");
		ssl.init(keys.getKeyManagers(), null, null);

		int port = new URL(System.getProperty("cyrarix.license.server.url")).getPort();
		_server = HttpsServer.create(new InetSocketAddress("localhost", port), 0);
		_server.setHttpsConfigurator(new HttpsConfigurator(ssl));
		_server.createContext("/", exchange -> {
			_requests.add(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
			exchange.sendResponseHeaders(403, -1);
			exchange.close();
		});
		_server.start();
	}

	public List<String> getRequests() {
		return _requests;
	}

	public void stop() {
		_server.stop(0);
	}
}
