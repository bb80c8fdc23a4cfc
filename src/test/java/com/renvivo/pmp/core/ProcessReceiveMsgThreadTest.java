package com.renvivo.pmp.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.renvivo.pmp.common.Commons;

import java.util.concurrent.TimeUnit;

import org.junit.Test;

public class ProcessReceiveMsgThreadTest {

    @Test
    public void frameSplitAcrossChunksIsDeliveredOnceWhole() throws Exception {
        Commons commons = new Commons(null);
        commons.sid = "\"s1\"";
        Recorder.Messages messages = new Recorder.Messages();
        commons.notifier.addListener(messages);
        ProcessReceiveMsgThread receiver = new ProcessReceiveMsgThread(commons);
        String update = "{\"id\":\"data\",\"val\":[{\"rc\":0,\"tpc\":\"T1\",\"item\":[]}]}";
        receiver.notifyMsg("<script>h();</script><script>u(" + update.substring(0, 20));
        receiver.notifyMsg(update.substring(20) + ");</script><script>h();</script>");
        Thread thread = new Thread(receiver);
        thread.setDaemon(true);
        thread.start();

        assertEquals("subscribe " + update, messages.await(String.class, s -> s.startsWith("subscribe ")));
        assertNull(messages.events.poll(500, TimeUnit.MILLISECONDS));
    }
}
