/*
 * Feeds raw chunks straight to a ProcessReceiveMsgThread and checks that the listener gets each
 * script-wrapped update exactly once and whole, both when a frame spans two chunks and when a
 * chunk lands while the receiver checks whether its queue is empty.
 */
package com.renvivo.pmp.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.renvivo.pmp.common.Commons;

import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

public class ProcessReceiveMsgThreadTest {
    private final Commons commons = new Commons(null);
    private final Recorder.Messages messages = new Recorder.Messages();
    private final ProcessReceiveMsgThread receiver = new ProcessReceiveMsgThread(commons);

    /** runs the receiver for a logged-in session */
    private void start() {
        // A set sid stands for a logged-in session, with the quotes session values keep.
        commons.sid = "\"s1\"";
        commons.notifier.addListener(messages);
        Thread thread = new Thread(receiver);
        thread.setDaemon(true);
        thread.start();
    }

    @Test
    public void frameSplitAcrossChunksIsDeliveredOnceWhole() throws Exception {
        String update = "{\"id\":\"data\",\"val\":[{\"rc\":0,\"tpc\":\"T1\",\"item\":[]}]}";
        // Chunks are queued before the thread starts, with the update cut 20 characters into its
        // JSON.
        receiver.notifyMsg("<script>h();</script><script>u(" + update.substring(0, 20));
        receiver.notifyMsg(update.substring(20) + ");</script><script>h();</script>");
        start();

        assertEquals("subscribe " + update, messages.await(String.class, s -> s.startsWith("subscribe ")));
        // Nothing more reaches the listener within 500 ms: no second copy and nothing from the
        // trailing h() frame.
        assertNull(messages.events.poll(500, TimeUnit.MILLISECONDS));
    }

    @Test
    public void chunkAddedBetweenTheEmptyCheckAndTheWaitIsDelivered() throws Exception {
        final String update = "{\"id\":\"data\",\"val\":[]}";
        // The overriding isEmpty queues a chunk on its first call, after reading the queue as
        // empty, so data arrives between the emptiness check and the wait; the test passes only if
        // the receiver still wakes for it.
        commons.loginReturnMsgQueue = new ConcurrentLinkedQueue<String>() {
            private boolean first = true;

            @Override
            public boolean isEmpty() {
                boolean empty = super.isEmpty();
                if (first) {
                    first = false;
                    receiver.notifyMsg("<script>u(" + update + ");</script>");
                }
                return empty;
            }
        };
        start();

        assertEquals("subscribe " + update, messages.await(String.class));
    }
}
