/*
 * Drives PMPConnection end to end as a caller would, mostly against one stub server process
 * started for the whole class, and in two tests against servers built inside the test. Each test
 * logs in, submits SubscribeQueryRequests and waits on the shared Recorder.Events for the status,
 * login, confirm, update, exception or debug beans its listener receives. Because await drops
 * every event it passes over, the steps wait in the order callbacks arrive. After each test the
 * connection is logged out, unless the test already did so and cleared the field.
 */
package com.renvivo.pmp.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.renvivo.pmp.api.IPMPConnection.State;
import com.renvivo.pmp.api.SubscribeOrQueryBean;
import com.renvivo.pmp.api.SubscribeQueryRequest;
import com.renvivo.pmp.bean.ConfirmReturnBean;
import com.renvivo.pmp.bean.DebugBean;
import com.renvivo.pmp.bean.Items;
import com.renvivo.pmp.bean.LoginReturnBean;
import com.renvivo.pmp.bean.PMPExceptionBean;
import com.renvivo.pmp.bean.QueryReturnBean;
import com.renvivo.pmp.bean.QueryReturnValues;
import com.renvivo.pmp.bean.StatusBean;
import com.renvivo.pmp.bean.SubscribeReturnBean;
import com.renvivo.pmp.bean.SubscribeReturnValues;
import com.renvivo.pmp.common.PMPException;
import com.renvivo.pmp.listener.EventAdapter;

import com.sun.net.httpserver.HttpServer;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Each job of the library as a caller runs it: a PMPConnection with a listener, against the
 * stand-in server.
 */
public class PMPConnectionTest {
    /**
     * One stub process serves every test in the class: started before the first, destroyed after
     * the last.
     */
    private static StubServer server;
    private PMPConnection connection;
    /**
     * JUnit 4 builds a new instance per test, so each test gets its own queue and sees none of an
     * earlier test's events.
     */
    private final Recorder.Events events = new Recorder.Events();
    /**
     * Set by login to the reply it waited for, for tests that check rc or sid.
     */
    private LoginReturnBean loginReturn;

    @BeforeClass
    public static void startServer() throws Exception {
        server = new StubServer();
    }

    @AfterClass
    public static void stopServer() {
        server.close();
    }

    @After
    public void logout() {
        // Null when a test made no connection or already logged out and cleared the field.
        if (connection != null) {
            connection.logout();
        }
    }

    /** logs in and waits for the login's status, then for its reply */
    private StatusBean login(String url, int pullTime, String password) throws Exception {
        // Tests pass -1 for a long connection and 1 for pull mode.
        connection = new PMPConnection(url, events, pullTime);
        connection.login("test", password);
        // The status arrives before the login reply, so it is awaited first; awaiting the reply
        // first would drop the status.
        StatusBean status = events.await(StatusBean.class);
        loginReturn = events.await(LoginReturnBean.class);
        return status;
    }

    /**
     * Builds one bean per topic; fields holds each topic's field list separated by spaces, taken
     * by index, so "p,v,t p" gives T1 "p,v,t" and T2 "p". Every topic gets the same day and page;
     * with no topics the loop does not run and the bean array is empty.
     */
    private static SubscribeQueryRequest request(int type, String fields, int day, int page, String... topics) {
        SubscribeOrQueryBean[] beans = new SubscribeOrQueryBean[topics.length];
        for (int i = 0; i < topics.length; i++) {
            beans[i] = new SubscribeOrQueryBean();
            beans[i].setTopicName(topics[i]);
            beans[i].setFileds(fields.split(" ")[i]);
            beans[i].setDayNumber(day);
            beans[i].setPageNumber(page);
        }
        SubscribeQueryRequest request = new SubscribeQueryRequest();
        request.setRequestType(type);
        request.setSubscribeOrQueryBean(beans);
        return request;
    }

    /**
     * Concatenates each item's field name in order, so three records of p and t read "ptptpt".
     */
    private static String fields(Items[] items) {
        StringBuilder fields = new StringBuilder();
        for (Items item : items) {
            fields.append(item.getFmt());
        }
        return fields.toString();
    }

    private SubscribeReturnValues awaitUpdate() throws InterruptedException {
        // Takes the first topic of the next subscribe update, skipping any other events before it.
        return events.await(SubscribeReturnBean.class).getSubscribeReturnValues()[0];
    }

    @Test
    public void longConnectionLoginIsActive() throws Exception {
        StatusBean status = login(server.url, -1, "1111");

        assertEquals(0, loginReturn.getRc());
        assertFalse(loginReturn.getSid().isEmpty());
        assertEquals(0, connection.getStatus());
        assertEquals(State.S_Active.toString(), status.getStatus());
        assertEquals("login successful", status.getMsg());
    }

    @Test
    public void wrongPasswordIsUnauthorisedAndItsRequestsFail() throws Exception {
        StatusBean status = login(server.url, -1, "2222");
        assertEquals(State.S_Unauthorised.toString(), status.getStatus());
        assertEquals("username or password error", status.getMsg());

        // Unlike a submit before any login, which throws, this one goes out and the server's
        // refusal comes back as an exception bean.
        connection.submitSubscribeQueryRequest(request(1, "p", 0, 0, "T1"));
        assertEquals("session not found", events.await(PMPExceptionBean.class).getMsg());
    }

    @Test
    public void subscribeThenUnsubscribeOne() throws Exception {
        login(server.url, -1, "1111");
        // Type 1 subscribes; the confirmation lists the topics in request order.
        connection.submitSubscribeQueryRequest(request(1, "p,v,t p", 0, -1, "T1", "T2"));
        ConfirmReturnBean confirm = events.await(ConfirmReturnBean.class);
        assertEquals("T1", confirm.getVal()[0].getTpc());
        assertEquals("T2", confirm.getVal()[1].getTpc());
        // Updates of the two topics interleave, so each wait matches by topic name and skips the
        // other's updates.
        assertEquals("pvt", fields(events.await(SubscribeReturnBean.class, u -> u.getSubscribeReturnValues()[0].getTpc().equals("T1"))
                .getSubscribeReturnValues()[0].getItem()));
        assertEquals("p", fields(events.await(SubscribeReturnBean.class, u -> u.getSubscribeReturnValues()[0].getTpc().equals("T2"))
                .getSubscribeReturnValues()[0].getItem()));

        // Type 2 drops T1 only, and its confirmation shows enable false.
        connection.submitSubscribeQueryRequest(request(2, "p", 0, 0, "T1"));
        confirm = events.await(ConfirmReturnBean.class);
        assertEquals("T1", confirm.getVal()[0].getTpc());
        assertFalse(confirm.getVal()[0].isEnable());
        // updates arrive in tick order, T1 before T2: an update of T1 in flight may still come
        // before the next T2, none after the second T2 since then
        for (int t2 = 0; t2 < 3; ) {
            String topic = awaitUpdate().getTpc();
            if (topic.equals("T2")) {
                t2++;
            } else if (t2 >= 2) {
                fail("T1 still updated after its unsubscribe");
            }
        }
    }

    @Test
    public void queryHistoryPage() throws Exception {
        login(server.url, -1, "1111");
        // Type 3 queries topic H1 for day 12, page 1, with fields p and t.
        connection.submitSubscribeQueryRequest(request(3, "p,t", 12, 1, "H1"));

        ConfirmReturnBean confirm = events.await(ConfirmReturnBean.class);
        assertEquals("H1", confirm.getVal()[0].getTpc());
        assertEquals(12, confirm.getVal()[0].getDay());
        QueryReturnValues history = events.await(QueryReturnBean.class).getQueryReturnValues()[0];
        assertEquals("H1", history.getTpc());
        assertEquals(12, history.getDay());
        assertEquals(1, history.getPage());
        // page 1 holds the records 10 to 12 days back, each with the two fields
        assertEquals("ptptpt", fields(history.getItem()));
        // Each item also carries the page it belongs to.
        assertEquals(1, history.getItem()[0].getPage());
    }

    @Test
    public void pullModeDeliversUpdatesThroughPulls() throws Exception {
        login(server.url, 1, "1111");
        connection.submitSubscribeQueryRequest(request(1, "p,v", 0, 0, "P1"));

        SubscribeReturnValues update = awaitUpdate();
        assertEquals("P1", update.getTpc());
        assertEquals("pv", fields(update.getItem()));
        // Waits for the debug event keyed "pull" that pull mode reports.
        events.await(DebugBean.class, debug -> debug.getKey().equals("pull"));
    }

    @Test
    public void messageListenerGetsRawJson() throws Exception {
        Recorder.Messages messages = new Recorder.Messages();
        // The constructor taking a MessageListener delivers raw JSON strings instead of beans.
        connection = new PMPConnection(server.url, messages);
        connection.login("test", "1111");
        // The raw login reply starts with its id and name and, for the right password, holds rc 0.
        assertTrue(messages.await(String.class, s -> s.startsWith("login {\"id\":\"login\",\"name\":\"test\"")).contains("\"rc\":0"));

        connection.submitSubscribeQueryRequest(request(1, "p", 0, 0, "M1"));
        String update = messages.await(String.class, s -> s.startsWith("subscribe "));
        // The update text is checked up to its first field, in the server's key order; passing it
        // as the message shows the text on failure.
        assertTrue(update, update.startsWith("subscribe {\"id\":\"data\",\"val\":[{\"rc\":0,\"tpc\":\"M1\",\"item\":[{\"fmt\":\"p\""));
    }

    @Test
    public void httpsLoginTrustsTheJavaTrustStore() throws Exception {
        // A fresh PKCS12 key pair for localhost is made with the JDK's keytool on each run;
        // deleting the old file first keeps keytool from failing on an existing alias.
        File keyStore = new File("target/test-localhost.p12");
        keyStore.delete();
        Process keytool = new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair", "-alias", "localhost",
                "-keyalg", "RSA", "-dname", "CN=localhost", "-ext", "SAN=dns:localhost", "-validity", "2",
                "-keystore", keyStore.getPath(), "-storepass", "changeit").inheritIO().start();
        assertEquals(0, keytool.waitFor());
        // The same file becomes the client's trust store, the default store that JavaTrustManager
        // consults, so the self-signed certificate passes its check.
        System.setProperty("javax.net.ssl.trustStore", keyStore.getPath());
        System.setProperty("javax.net.ssl.trustStorePassword", "changeit");
        // The stub's JVM gets the same file as its key store, which makes it serve https, as the
        // next assert checks.
        try (StubServer https = new StubServer("-Djavax.net.ssl.keyStore=" + keyStore.getPath(), "-Djavax.net.ssl.keyStorePassword=changeit")) {
            assertTrue(https.url.startsWith("https://localhost:"));
            assertEquals(State.S_Active.toString(), login(https.url, -1, "1111").getStatus());
            assertEquals(0, loginReturn.getRc());
        } finally {
            // JVM-wide properties, cleared in finally so tests after this one use the normal trust
            // store.
            System.clearProperty("javax.net.ssl.trustStore");
            System.clearProperty("javax.net.ssl.trustStorePassword");
        }
    }

    /** whether a thread started since the given ones still runs the login reader */
    private static boolean loginReaderRuns(Set<Thread> before) {
        // Scans every live thread's stack for a frame of a nested or anonymous class of
        // LoginCommunications, marked by the "$" in its name; threads alive before the login are
        // ignored, so readers left from earlier tests don't count.
        for (Map.Entry<Thread, StackTraceElement[]> thread : Thread.getAllStackTraces().entrySet()) {
            for (StackTraceElement frame : thread.getValue()) {
                if (!before.contains(thread.getKey()) && frame.getClassName().startsWith(LoginCommunications.class.getName() + "$")) {
                    return true;
                }
            }
        }
        return false;
    }

    @Test
    public void loginReplySplitInItsTimerKeySecondsApartThenEnded() throws Exception {
        HttpServer split = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        split.createContext("/", exchange -> {
            // A login reply in a script frame, sent in two writes 1100 ms apart, split inside the
            // reset_timer key.
            String frame = "<script>l({\"id\":\"login\",\"name\":\"test\",\"sid\":\"s1\",\"cid\":\"c1\",\"rc\":0,"
                    + "\"send_timer_expire\":30,\"recv_timer\":0,\"reset_timer\":60});</script>";
            // indexOf plus the 6 characters of "reset_" puts the split just after "reset_",
            // mid-key.
            int inKey = frame.indexOf("reset_") + 6;
            // Length 0 selects chunked transfer, so the body goes out in parts and ends when the
            // stream closes.
            exchange.sendResponseHeaders(200, 0);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(frame.substring(0, inKey).getBytes("UTF-8"));
                out.flush();
                Thread.sleep(1100);
                out.write(frame.substring(inKey).getBytes("UTF-8"));
                out.flush();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        });
        split.start();
        // Threads alive before the login, so loginReaderRuns sees only ones started by it.
        Set<Thread> before = new HashSet<Thread>(Thread.getAllStackTraces().keySet());
        try {
            // Despite the pause inside a key, the login still ends Active.
            StatusBean status = login("http://localhost:" + split.getAddress().getPort() + "/status", -1, "1111");
            assertEquals(State.S_Active.toString(), status.getStatus());
            // the server has ended the long connection's reply: its reader stops
            for (long end = System.currentTimeMillis() + 5000; loginReaderRuns(before); Thread.sleep(100)) {
                assertTrue("login reader still runs on the ended reply", System.currentTimeMillis() < end);
            }
        } finally {
            // Logs out here and clears the field so the @After method does not log out again.
            connection.logout();
            connection = null;
            // stop(0) closes the server at once without waiting for open exchanges.
            split.stop(0);
        }
    }

    @Test
    public void httpsGoesThroughTheGivenProxy() throws Exception {
        // A plain listening socket on loopback serves as the proxy address; accept gives up after
        // 5 s.
        try (ServerSocket proxy = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            proxy.setSoTimeout(5000);
            // The target localhost:1 only has to show up in the CONNECT line the proxy reads.
            final PMPConnection proxied = new PMPConnection("https://localhost:1/status",
                    new Proxy(Proxy.Type.HTTP, proxy.getLocalSocketAddress()), events, -1);
            // Login runs on another thread so this one can accept the proxy's connection; the
            // proxy never answers.
            new Thread(() -> {
                try {
                    proxied.login("test", "1111");
                } catch (PMPException e) {
                    e.printStackTrace();
                }
            }).start();
            try (Socket client = proxy.accept()) {
                // HTTPS through an HTTP proxy must open with a CONNECT to the target host and
                // port.
                assertTrue(new BufferedReader(new InputStreamReader(client.getInputStream())).readLine().startsWith("CONNECT localhost:1 "));
            }
        }
    }

    @Test
    public void noUpdatesAfterLogout() throws Exception {
        login(server.url, -1, "1111");
        connection.submitSubscribeQueryRequest(request(1, "p", 0, 0, "L1"));
        // Waits until updates flow before logging out.
        awaitUpdate();

        connection.logout();
        // Cleared so @After does not log out a second time.
        connection = null;
        // one update already read may still be delivered; the stub pushes one a second
        int updates = 0;
        long end = System.currentTimeMillis() + 3000;
        // Drains events against a fixed 3 s deadline, counting only subscribe updates.
        for (long left; (left = end - System.currentTimeMillis()) > 0; ) {
            if (events.events.poll(left, TimeUnit.MILLISECONDS) instanceof SubscribeReturnBean) {
                updates++;
            }
        }
        // At most the one update already read may arrive; at one update a second, three seconds
        // would otherwise give about three.
        assertTrue(updates + " updates after logout", updates <= 1);
    }

    @Test
    public void requestRules() throws Exception {
        // No login yet: submit throws and an S_Init status is reported.
        connection = new PMPConnection(server.url, events);
        try {
            connection.submitSubscribeQueryRequest(request(1, "p", 0, 0, "R1"));
            fail("submitted before login");
        } catch (PMPException expected) {
            assertEquals(State.S_Init.toString(), events.await(StatusBean.class).getStatus());
        }

        connection.login("test", "1111");
        events.await(LoginReturnBean.class);
        try {
            // With no topics the bean array is empty, which submit refuses with this message.
            connection.submitSubscribeQueryRequest(request(1, "", 0, 0));
            fail("empty request submitted");
        } catch (PMPException expected) {
            assertEquals("must fill query or subscribe data!", expected.getMessage());
        }
    }

    @Test
    public void addedEventAdapterGetsLoginAndDebugWithQuotes() throws Exception {
        // An empty anonymous subclass makes a plain Recorder to collect what the adapter receives.
        final Recorder received = new Recorder() { };
        connection = new PMPConnection(server.url, events);
        // An EventAdapter added through the notifier gets callbacks alongside the constructor's
        // listener; this one records only login and debug beans.
        connection.getNotifier().addListener(new EventAdapter() {
            public void loginCallback(LoginReturnBean bean) {
                received.events.add(bean);
            }

            public void debugCallback(DebugBean bean) {
                received.events.add(bean);
            }

            // Exceptions are dropped by this adapter.
            public void exceptionCallback(PMPExceptionBean bean) {
            }
        });
        connection.login("test", "1111");

        // what the server sent, quotes and all, comes before the login it carries
        received.await(DebugBean.class, debug -> debug.getKey().equals("notifyMsg") && debug.getMsg().contains("\"sid\""));
        // Awaited second, since await drops every event it passes over.
        assertEquals(0, received.await(LoginReturnBean.class).getRc());
    }
}
