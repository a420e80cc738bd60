// Stand-in for the app's backend servers, which cannot be had here: one HTTPS server on 127.0.0.1
// that serves the version-check document, answers the SOAP 1.1 methods the app calls, the RSS news
// feed and the image servlet. State is kept in memory; the catalogue comes from stubs/backend/data.
package com.dratarel.backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public final class Backend {

    /** The port is a setting (system property backend.port); the app's server strings name 18443. */
    public static final int PORT = Integer.getInteger("backend.port", 18443);
    public static final String BASE = "https://127.0.0.1:" + PORT;
    static final File HOME = new File(System.getProperty("backend.home", "stubs/backend"));

    private static Backend running;

    final HttpsServer server;
    final Services services;
    /** What the app asked for, in order: "GET /checkversion", "SOAP lS", ... */
    public final List<String> calls = Collections.synchronizedList(new ArrayList<String>());

    private Backend() throws Exception {
        services = new Services(new Catalogue(new File(HOME, "data")));
        KeyStore keys = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(new File(HOME, "backend.p12"))) {
            keys.load(in, "backend".toCharArray());
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keys, "backend".toCharArray());
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(kmf.getKeyManagers(), null, null);
        server = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), PORT), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(ssl));
        server.createContext("/", this::handle);
        server.start();
    }

    /** Starts the stand-in once per JVM; later calls return the running one. */
    public static synchronized Backend start() throws Exception {
        if (running == null) {
            running = new Backend();
        }
        return running;
    }

    /** The digits the captcha of that id shows: what the user reads off the image. */
    public String captcha(String id) {
        return services.users.captchas.get(id);
    }

    public static void main(String[] args) throws Exception {
        start();
        System.out.println("Backend stand-in listening on " + BASE);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        byte[] body = read(exchange.getRequestBody());
        String type = "text/xml; charset=UTF-8";
        int status = 200;
        byte[] reply;
        try {
            if (path.startsWith("/checkversion") && body.length == 0) {
                calls.add("GET /checkversion");
                reply = services.versionDocument().getBytes(StandardCharsets.UTF_8);
            } else if (path.startsWith("/rss")) {
                calls.add("GET /rss");
                reply = services.rss().getBytes(StandardCharsets.UTF_8);
            } else if (path.startsWith("/image")) {
                calls.add("GET /image");
                type = "image/png";
                reply = services.image(exchange.getRequestURI().getQuery());
            } else if (path.startsWith("/ws/") || path.startsWith("/checkversion")) {
                // The coupon visit notifier posts its SOAP calls to the version-check address.
                Soap.Request request = Soap.parse(body, exchange.getRequestHeaders().getFirst("Authorization"));
                calls.add("SOAP " + request.method);
                try {
                    reply = Soap.reply(request, services.answer(request)).getBytes(StandardCharsets.UTF_8);
                } catch (Soap.Fault fault) {
                    status = 500;
                    reply = Soap.fault(fault.getMessage(), fault.detail).getBytes(StandardCharsets.UTF_8);
                }
            } else {
                status = 404;
                reply = new byte[0];
            }
        } catch (Exception e) {
            e.printStackTrace();
            status = 500;
            reply = Soap.fault("Server error: " + e).getBytes(StandardCharsets.UTF_8);
        }
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, reply.length == 0 ? -1 : reply.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(reply);
        }
    }

    private static byte[] read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0;) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }
}
