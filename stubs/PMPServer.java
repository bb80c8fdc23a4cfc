/*
 * Stand-in for the PMP push server, which cannot be had here: a small working server written from
 * what this library sends and reads, to run the Demo and the tests against. JDK only.
 *
 *   java stubs/PMPServer.java [PORT [USER PASSWORD]]      (defaults 8080 test 1111; port 0 picks a free port)
 *
 * With -Djavax.net.ssl.keyStore=... -Djavax.net.ssl.keyStorePassword=... it serves HTTPS with that key
 * store. Every reply is a stream of <script>X({...});</script> frames. Topic values are computed from the
 * topic name and the time (p a price, v a volume, t the tick's time); they are not market data.
 */
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.StringJoiner;
import java.util.UUID;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import javax.net.ssl.SSLContext;

public class PMPServer {
    // seconds: the client reports a time-out after SEND_TIMER_EXPIRE without data, sends a heartbeat
    // every RECV_TIMER; a pull session not heard from for RESET_TIMER ends
    static final int SEND_TIMER_EXPIRE = 30, RECV_TIMER = 5, RESET_TIMER = 60;
    static final int RECORDS_PER_PAGE = 10;
    static final List<String> DEFAULT_FIELDS = Arrays.asList("p", "v", "t");
    static final DateTimeFormatter TICK_TIME = DateTimeFormatter.ofPattern("HH:mm:ss");
    static final DateTimeFormatter RECORD_DATE = DateTimeFormatter.ofPattern("yyyy-MM-dd");
    // one entry of "sub" or "qry" as MessageBuilder writes it; the topic stays JSON-escaped as sent
    static final Pattern ENTRY = Pattern.compile("\\{\"tpc\":\"((?:[^\"\\\\]|\\\\.)*)\",\"param\":(?:\"\"|\\{\"fids\":\\[([^\\]]*)\\]\\})"
            + "(?:,\"enable\":(true|false))?(?:,\"day\":(-?\\d+),\"page\":(-?\\d+))?\\}");
    static final Pattern QUOTED = Pattern.compile("\"([^\"]*)\"");

    static final Map<String, Session> sessions = new ConcurrentHashMap<>();
    static final AtomicInteger clients = new AtomicInteger();
    static String user = "test", password = "1111";

    static class Session {
        final boolean pull;
        // topic -> fields, guarded by itself
        final Map<String, List<String>> topics = new LinkedHashMap<>();
        final Map<String, Integer> updates = new HashMap<>();
        final BlockingQueue<String> frames = new LinkedBlockingQueue<>();
        volatile long seen = System.currentTimeMillis();

        Session(boolean pull) {
            this.pull = pull;
        }
    }

    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        if (args.length > 2) {
            user = args[1];
            password = args[2];
        }
        boolean tls = System.getProperty("javax.net.ssl.keyStore") != null;
        InetSocketAddress address = new InetSocketAddress(InetAddress.getLoopbackAddress(), port);
        HttpServer server;
        if (tls) {
            HttpsServer https = HttpsServer.create(address, 0);
            https.setHttpsConfigurator(new HttpsConfigurator(SSLContext.getDefault()));
            server = https;
        } else {
            server = HttpServer.create(address, 0);
        }
        server.createContext("/", PMPServer::handle);
        server.setExecutor(Executors.newCachedThreadPool());
        server.start();
        Executors.newSingleThreadScheduledExecutor().scheduleAtFixedRate(PMPServer::tick, 1, 1, TimeUnit.SECONDS);
        System.out.println("listening on " + (tls ? "https" : "http") + "://localhost:" + server.getAddress().getPort() + "/status");
    }

    static void handle(HttpExchange exchange) throws IOException {
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        String kind = field(body, "id");
        exchange.getResponseHeaders().set("Content-Type", "text/html; charset=utf-8");
        exchange.sendResponseHeaders(200, 0);
        try (OutputStream out = exchange.getResponseBody()) {
            if (kind.equals("login")) {
                login(body, out);
                return;
            }
            Session session = sessions.get(field(body, "sid"));
            if (session == null) {
                write(out, "e({\"id\":\"" + kind + "\",\"rc\":\"3\",\"desc\":\"session not found\"})");
                return;
            }
            session.seen = System.currentTimeMillis();
            if (kind.equals("data")) {
                data(session, body, out);
            } else if (kind.equals("pull")) {
                List<String> queued = new ArrayList<>();
                session.frames.drainTo(queued);
                for (String frame : queued) {
                    write(out, frame);
                }
            }
        }
    }

    /** the first string value of the key, "" if there is none; lenient, as pull mode's param is not valid JSON */
    static String field(String body, String key) {
        Matcher m = Pattern.compile("\"" + key + "\":\"([^\"]*)\"").matcher(body);
        return m.find() ? m.group(1) : "";
    }

    static void write(OutputStream out, String frame) throws IOException {
        out.write(("<script>" + frame + ";</script>").getBytes(StandardCharsets.UTF_8));
        out.flush();
    }

    static void login(String body, OutputStream out) throws IOException {
        String name = field(body, "name");
        boolean ok = name.equals(user) && field(body, "pwd").equals(password);
        String sid = ok ? UUID.randomUUID().toString().replace("-", "") : "";
        String cid = ok ? "c" + clients.incrementAndGet() : "";
        // ProcessReceiveMsgThread reads these keys by position
        write(out, "l({\"id\":\"login\",\"name\":\"" + name + "\",\"sid\":\"" + sid + "\",\"cid\":\"" + cid + "\",\"rc\":" + (ok ? 0 : 1)
                + ",\"send_timer_expire\":" + SEND_TIMER_EXPIRE + ",\"recv_timer\":" + RECV_TIMER + ",\"reset_timer\":" + RESET_TIMER + "})");
        if (!ok) {
            return;
        }
        Session session = new Session(body.contains("\"ct\":\"s\""));
        sessions.put(sid, session);
        if (session.pull) {
            return;
        }
        // long connection: this reply is the session's push channel until a write fails
        try {
            while (true) {
                write(out, session.frames.take());
            }
        } catch (IOException | InterruptedException e) {
            sessions.remove(sid);
        }
    }

    static void data(Session session, String body, OutputStream out) throws IOException {
        boolean query = body.contains("\"qry\":[");
        StringJoiner confirms = new StringJoiner(","), results = new StringJoiner(",");
        Matcher m = ENTRY.matcher(body);
        while (m.find()) {
            String tpc = m.group(1);
            List<String> fields = m.group(2) == null ? DEFAULT_FIELDS : quoted(m.group(2));
            boolean enable = query || Boolean.parseBoolean(m.group(3));
            int day = query ? Integer.parseInt(m.group(4)) : 0, page = query ? Integer.parseInt(m.group(5)) : 0;
            String head = "{\"rc\":0,\"tpc\":\"" + tpc + "\",\"day\":" + day + ",\"page\":" + page;
            confirms.add(head + ",\"enable\":" + enable + "}");
            if (query) {
                results.add(head + ",\"item\":[" + history(tpc, fields, day, page) + "]}");
            } else {
                synchronized (session.topics) {
                    if (enable) {
                        session.topics.put(tpc, fields);
                    } else {
                        session.topics.remove(tpc);
                    }
                }
            }
        }
        write(out, "c({\"id\":\"data\",\"val\":[" + confirms + "]})");
        if (query) {
            write(out, "q({\"id\":\"data\",\"val\":[" + results + "]})");
        }
    }

    static List<String> quoted(String list) {
        List<String> values = new ArrayList<>();
        Matcher m = QUOTED.matcher(list);
        while (m.find()) {
            values.add(m.group(1));
        }
        return values;
    }

    /** a page of daily records going back from today, no further than day days */
    static String history(String tpc, List<String> fields, int day, int page) {
        StringJoiner items = new StringJoiner(",");
        for (int record = Math.max(0, page * RECORDS_PER_PAGE); record < (page + 1) * RECORDS_PER_PAGE && record <= day; record++) {
            LocalDateTime close = LocalDate.now().minusDays(record).atTime(16, 0);
            items.add(items(tpc, fields, record, page, close, RECORD_DATE));
        }
        return items.toString();
    }

    static String items(String tpc, List<String> fields, int item, int page, LocalDateTime when, DateTimeFormatter time) {
        StringJoiner items = new StringJoiner(",");
        for (String field : fields) {
            items.add("{\"fmt\":\"" + field + "\",\"item\":" + item + ",\"page\":" + page + ",\"val\":\"" + value(tpc, field, when, time) + "\"}");
        }
        return items.toString();
    }

    /** each topic's own series: the price moves every second, the volume grows through the day */
    static String value(String tpc, String field, LocalDateTime when, DateTimeFormatter time) {
        int seed = tpc.hashCode() & 0xffff;
        switch (field) {
            case "p":
                return String.format(Locale.ROOT, "%.2f", 10 + seed % 90 + 5 * Math.sin(when.toEpochSecond(ZoneOffset.UTC) / 30.0 + seed));
            case "v":
                return String.valueOf(when.toLocalTime().toSecondOfDay() * (1L + seed % 9));
            case "t":
                return time.format(when);
            default:
                return "";
        }
    }

    /** once a second: an update per subscribed topic, a keep-alive on an idle long connection */
    static void tick() {
        LocalDateTime now = LocalDateTime.now().withNano(0);
        for (Map.Entry<String, Session> entry : sessions.entrySet()) {
            Session session = entry.getValue();
            if (session.pull && System.currentTimeMillis() - session.seen > RESET_TIMER * 1000L) {
                sessions.remove(entry.getKey());
                continue;
            }
            List<String> frames = new ArrayList<>();
            synchronized (session.topics) {
                for (Map.Entry<String, List<String>> topic : session.topics.entrySet()) {
                    int update = session.updates.merge(topic.getKey(), 1, Integer::sum);
                    frames.add("u({\"id\":\"data\",\"val\":[{\"rc\":0,\"tpc\":\"" + topic.getKey() + "\",\"item\":["
                            + items(topic.getKey(), topic.getValue(), update, 0, now, TICK_TIME) + "]}]})");
                }
            }
            if (frames.isEmpty() && !session.pull) {
                frames.add("h()");
            }
            session.frames.addAll(frames);
        }
    }
}
