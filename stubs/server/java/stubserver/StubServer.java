// Server stand-in: one small HTTPS server on 127.0.0.1:443 that answers for every host the app
// calls (stubs/hosts points them here), computing each answer from the request and the accounts
// in stubs/server/accounts.txt:
//   sampleprovider.example             /balance.version, /mkt.apk
//   statistic.cablestats.example       /index_trk.php?ls=N           (TV accounts)
//   portal.provider-one.example, statistic.orbitline.example   provider 1, Basic auth
//   portal.provider-two.example, statistic.linkway.example     provider 2, Basic auth
//                                      /client/, /client/ipay/on.php (promised payment)
//   api.telegram.org                   /bot<token>/sendMessage?...&text=...  (recorded)
// Its certificate is made by keytool at build time (target/stub.p12), which the JVM trusts.
package stubserver;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class StubServer {
    private static StubServer running;

    private final File dir;
    private final Map<String, String[]> tvAccounts = new HashMap<>();
    private final Map<String, String[]> logins = new HashMap<>();
    /** The version that balance.version announces: the file's, until a test publishes another. */
    public volatile String version;
    /** Texts sent to the Telegram bot API, in order. */
    public final List<String> telegramMessages = Collections.synchronizedList(new ArrayList<String>());
    /** While a test sets it, every connection is closed unanswered, as when the network is lost. */
    public volatile boolean down;

    private StubServer(File dir) throws IOException {
        this.dir = dir;
        version = new String(Files.readAllBytes(new File(dir, "balance.version").toPath()), StandardCharsets.UTF_8).trim();
        for (String line : Files.readAllLines(new File(dir, "accounts.txt").toPath(), StandardCharsets.UTF_8)) {
            String[] f = line.split("\\|");
            if (f[0].equals("ktv")) tvAccounts.put(f[1], f);
            else if (f[0].equals("net")) logins.put(f[1] + "|" + f[2], f);
        }
    }

    /** Starts the server once for this JVM, with the accounts as the file gives them. */
    public static synchronized StubServer start() throws Exception {
        if (running != null) return running;
        StubServer server = new StubServer(new File("stubs/server"));
        KeyStore keys = KeyStore.getInstance("PKCS12");
        char[] password = System.getProperty("javax.net.ssl.trustStorePassword").toCharArray();
        try (InputStream in = new FileInputStream(System.getProperty("javax.net.ssl.trustStore"))) {
            keys.load(in, password);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keys, password);
        SSLContext tls = SSLContext.getInstance("TLS");
        tls.init(kmf.getKeyManagers(), null, null);
        final ServerSocket socket = tls.getServerSocketFactory().createServerSocket();
        socket.setReuseAddress(true);
        socket.bind(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 443));
        Thread acceptor = new Thread(() -> {
            while (true) {
                try {
                    Socket client = socket.accept();
                    Thread worker = new Thread(() -> server.serve(client));
                    worker.setDaemon(true);
                    worker.start();
                } catch (IOException e) {
                    return;
                }
            }
        }, "stub-server");
        acceptor.setDaemon(true);
        acceptor.start();
        running = server;
        return server;
    }

    private void serve(Socket client) {
        try (Socket s = client) {
            if (down) return;
            InputStream in = s.getInputStream();
            // The request line is read leniently: the JVM sends the Telegram text unencoded, so
            // the target is everything between the first and the last space.
            String requestLine = readLine(in);
            String host = "", authorization = "";
            for (String header = readLine(in); !header.isEmpty(); header = readLine(in)) {
                int colon = header.indexOf(':');
                if (colon < 0) continue;
                String name = header.substring(0, colon).trim().toLowerCase(Locale.ROOT);
                String value = header.substring(colon + 1).trim();
                if (name.equals("host")) host = value.replaceFirst(":\\d+$", "");
                if (name.equals("authorization")) authorization = value;
            }
            String target = requestLine.substring(requestLine.indexOf(' ') + 1, requestLine.lastIndexOf(' '));
            int q = target.indexOf('?');
            String path = q < 0 ? target : target.substring(0, q);
            String query = q < 0 ? "" : target.substring(q + 1);
            answer(s.getOutputStream(), host, path, query, authorization);
        } catch (Exception e) {
            // a broken request gets no answer
        }
    }

    private void answer(OutputStream out, String host, String path, String query, String authorization) throws IOException {
        switch (host) {
            case "sampleprovider.example":
                if (path.equals("/balance.version")) {
                    send(out, 200, text(version + " https://" + host + "/mkt.apk"));
                } else if (path.equals("/mkt.apk")) {
                    send(out, 200, Files.readAllBytes(new File(dir, "mkt.apk").toPath()));
                } else {
                    send(out, 404, text("not found"));
                }
                return;
            case "statistic.cablestats.example":
                String account = param(query, "ls");
                String[] tv = tvAccounts.get(account);
                if (!path.equals("/index_trk.php")) send(out, 404, text("not found"));
                else if (tv == null) send(out, 200, text("0|-|" + account + "|0"));
                else send(out, 200, text(new SimpleDateFormat("dd.MM.yyyy").format(new Date()) + "|" + tv[2] + "|" + tv[1] + "|" + tv[3]));
                return;
            case "portal.provider-one.example":
            case "statistic.orbitline.example":
                client(out, "1", path, authorization);
                return;
            case "portal.provider-two.example":
            case "statistic.linkway.example":
                client(out, "2", path, authorization);
                return;
            case "api.telegram.org":
                if (path.matches("/bot[^/]+/sendMessage") && !param(query, "text").isEmpty()) {
                    telegramMessages.add(param(query, "text"));
                    System.out.println("stub server: telegram message: " + param(query, "text"));
                    send(out, 200, text("{\"ok\":true}"));
                } else {
                    send(out, 400, text("{\"ok\":false}"));
                }
                return;
            default:
                send(out, 404, text("unknown host"));
        }
    }

    /** A provider's client page: "id|name|provider|status|balance|charge|days" for a valid login. */
    private void client(OutputStream out, String provider, String path, String authorization) throws IOException {
        String[] login = null;
        if (authorization.startsWith("Basic ")) {
            String credentials = new String(Base64.getDecoder().decode(authorization.substring(6)), StandardCharsets.UTF_8);
            int colon = credentials.indexOf(':');
            String[] found = colon < 0 ? null : logins.get(provider + "|" + credentials.substring(0, colon));
            if (found != null && found[3].equals(credentials.substring(colon + 1))) login = found;
        }
        if (login == null) {
            send(out, 401, text("unauthorized"));
            return;
        }
        synchronized (login) {
            if (path.equals("/client/ipay/on.php")) {
                login[6] = "5";
                send(out, 200, text("ok"));
            } else if (path.equals("/client/")) {
                double balance = Double.parseDouble(login[7]), charge = Double.parseDouble(login[8]);
                long days = balance > 0 ? (long) Math.floor(balance * 30 / charge) : 0;
                String providerName = provider.equals("1") ? "Горизонт" : "SkyLine";
                send(out, 200, text(login[4] + "|" + login[5] + "|" + providerName + "|" + login[6] + "|" + login[7] + "|" + login[8] + "|" + days));
            } else {
                send(out, 404, text("not found"));
            }
        }
    }

    private static String param(String query, String name) {
        for (String pair : query.split("&")) {
            if (pair.startsWith(name + "=")) {
                String value = pair.substring(name.length() + 1);
                try {
                    return URLDecoder.decode(value, StandardCharsets.UTF_8);
                } catch (IllegalArgumentException e) {
                    return value;
                }
            }
        }
        return "";
    }

    private static byte[] text(String s) {
        return s.getBytes(StandardCharsets.UTF_8);
    }

    private static void send(OutputStream out, int code, byte[] body) throws IOException {
        String head = "HTTP/1.1 " + code + (code == 200 ? " OK" : " Error") + "\r\nContent-Length: " + body.length
                + "\r\nContent-Type: text/plain; charset=utf-8\r\nConnection: close\r\n\r\n";
        out.write(head.getBytes(StandardCharsets.US_ASCII));
        out.write(body);
        out.flush();
    }

    private static String readLine(InputStream in) throws IOException {
        ByteArrayOutputStream line = new ByteArrayOutputStream();
        for (int b = in.read(); b != '\n'; b = in.read()) {
            if (b < 0) throw new IOException("connection closed");
            if (b != '\r') line.write(b);
        }
        return line.toString(StandardCharsets.UTF_8.name());
    }
}
