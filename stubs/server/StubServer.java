/*
 * Stand-in for the app's servers (the gateway app.telco-service.example, the TSM hosts, the notice board,
 * the CMS): one small working replacement on 127.0.0.1 (or the loopback address the system property
 * pm.server.host names), plain HTTP on port 80 and HTTPS on 443 and 2443 with the self-signed certificate
 * resources.sh makes. The app reaches it through the same property (ServerEndpoints.host). Each area's endpoints are a Route; files the app
 * downloads as they are (the XML app config, the voice dictionaries) are served from stubs/server/static.
 */
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class StubServer {

    /** One endpoint family: answers the requests whose path it takes, else returns null. */
    public interface Route {
        Reply handle(Request request) throws IOException;
    }

    public static class Request {
        public final String method, path, query, body;
        public final HttpExchange exchange;

        Request(HttpExchange exchange, String body) {
            this.exchange = exchange;
            this.method = exchange.getRequestMethod();
            this.path = exchange.getRequestURI().getPath();
            this.query = exchange.getRequestURI().getRawQuery();
            this.body = body;
        }

        public String header(String name) {
            return exchange.getRequestHeaders().getFirst(name);
        }
    }

    public static class Reply {
        final int status;
        final String type;
        final byte[] body;

        public Reply(int status, String type, byte[] body) {
            this.status = status;
            this.type = type;
            this.body = body;
        }

        public static Reply json(String json) {
            return new Reply(200, "application/json; charset=utf-8", json.getBytes(StandardCharsets.UTF_8));
        }
    }

    private final List<Route> routes = new CopyOnWriteArrayList<>();
    private final List<HttpServer> servers = new ArrayList<>();
    private final File staticRoot;
    /** Every request served, "METHOD path", for whoever checks what the app asked. */
    public final List<String> log = new CopyOnWriteArrayList<>();

    public StubServer(File projectRoot) {
        this.staticRoot = new File(projectRoot, "stubs/server/static");
    }

    public StubServer add(Route route) {
        routes.add(route);
        return this;
    }

    public StubServer start(File keystore, char[] password) throws Exception {
        String host = System.getProperty("pm.server.host", "127.0.0.1");
        HttpServer http = HttpServer.create(new InetSocketAddress(host, 80), 0);
        servers.add(http);
        KeyStore ks = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(keystore)) {
            ks.load(in, password);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, password);
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(kmf.getKeyManagers(), null, null);
        for (int port : new int[] {443, 2443}) {
            HttpsServer https = HttpsServer.create(new InetSocketAddress(host, port), 0);
            https.setHttpsConfigurator(new HttpsConfigurator(ssl));
            servers.add(https);
        }
        for (HttpServer s : servers) {
            s.createContext("/", this::serve);
            s.start();
        }
        return this;
    }

    public void stop() {
        for (HttpServer s : servers) {
            s.stop(0);
        }
    }

    private void serve(HttpExchange exchange) throws IOException {
        Reply reply;
        try {
            Request request = new Request(exchange, new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8));
            log.add(request.method + " " + request.path);
            reply = null;
            for (Route route : routes) {
                if ((reply = route.handle(request)) != null) {
                    break;
                }
            }
            if (reply == null) {
                reply = file(request.path);
            }
        } catch (Exception e) {
            reply = new Reply(500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
        exchange.getResponseHeaders().set("Content-Type", reply.type);
        exchange.sendResponseHeaders(reply.status, reply.body.length == 0 ? -1 : reply.body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(reply.body);
        }
    }

    private Reply file(String path) throws IOException {
        File f = new File(staticRoot, path).getCanonicalFile();
        if (!f.getPath().startsWith(staticRoot.getCanonicalPath()) || !f.isFile()) {
            return new Reply(404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
        }
        String name = f.getName();
        String type = name.endsWith(".json") ? "application/json" : name.endsWith(".xml") ? "application/xml"
                : name.endsWith(".png") ? "image/png" : name.endsWith(".html") ? "text/html" : "application/octet-stream";
        return new Reply(200, type, Files.readAllBytes(f.toPath()));
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    /** The stand-in with every area's routes. */
    public static StubServer create(File projectRoot) {
        Data data = new Data();
        return new StubServer(projectRoot).add(data::smsRoute).add(new GatewayRoutes(data)).add(new NoticeBoardRoutes(data))
                .add(new SelfCareRoutes(data)).add(new TsmRoutes(data)).add(new TravelRoutes(data))
                .add(new AmazonRoutes());
    }

    /** Runs the stand-in until the process is stopped: StubServer [projectRoot]. */
    public static void main(String[] args) throws Exception {
        File root = new File(args.length > 0 ? args[0] : ".");
        create(root).start(new File(root, "target/stub-server.p12"), "changeit".toCharArray());
        System.out.println("stub server on 127.0.0.1: http 80, https 443 and 2443");
    }
}
