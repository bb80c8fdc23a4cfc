/*
 * Supplies two test listeners that push every callback onto one blocking queue in arrival order,
 * plus an await that takes events off that queue until one of the wanted type that passes the
 * predicate turns up within five seconds. Events stores the beans as they are; Messages stores
 * each raw JSON string behind its callback's name and a space. A test reuses one Recorder across
 * its steps, so each wait drops every earlier event that does not match.
 */
package com.renvivo.pmp.core;

import com.renvivo.pmp.api.EventListener;
import com.renvivo.pmp.api.MessageListener;
import com.renvivo.pmp.bean.ConfirmReturnBean;
import com.renvivo.pmp.bean.DebugBean;
import com.renvivo.pmp.bean.LoginReturnBean;
import com.renvivo.pmp.bean.PMPExceptionBean;
import com.renvivo.pmp.bean.QueryReturnBean;
import com.renvivo.pmp.bean.StatusBean;
import com.renvivo.pmp.bean.SubscribeReturnBean;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.function.Predicate;

/**
 * Test listeners that record every callback in order, with a bounded wait for the one a test
 * expects.
 */
abstract class Recorder {
    /**
     * A LinkedBlockingQueue with no set bound, so add from a callback thread does not wait.
     */
    final BlockingQueue<Object> events = new LinkedBlockingQueue<Object>();

    <T> T await(Class<T> type, Predicate<? super T> match) throws InterruptedException {
        // The deadline is fixed once, so skipped events don't stretch the five seconds; the loop
        // ends when none is left.
        long end = System.currentTimeMillis() + 5000;
        for (long left; (left = end - System.currentTimeMillis()) > 0; ) {
            Object event = events.poll(left, TimeUnit.MILLISECONDS);
            // A null from a timed-out poll fails isInstance, so it is simply skipped; the
            // predicate only sees events of the wanted type.
            if (type.isInstance(event) && match.test(type.cast(event))) {
                return type.cast(event);
            }
        }
        // An AssertionError fails the calling test like a failed assert.
        throw new AssertionError("no matching " + type.getSimpleName() + " within 5 s");
    }

    <T> T await(Class<T> type) throws InterruptedException {
        // Returns the first event of the type.
        return await(type, event -> true);
    }

    /** records the beans */
    static class Events extends Recorder implements EventListener {
        public void subscribeQueryConfirmCallback(ConfirmReturnBean bean) { events.add(bean); }
        public void loginCallback(LoginReturnBean bean) { events.add(bean); }
        public void subscribeCallback(SubscribeReturnBean bean) { events.add(bean); }
        public void queryCallback(QueryReturnBean bean) { events.add(bean); }
        public void connectionStatusCallback(StatusBean bean) { events.add(bean); }
        public void debugCallback(DebugBean bean) { events.add(bean); }
        public void exceptionCallback(PMPExceptionBean bean) { events.add(bean); }
    }

    /** records the raw JSON, each behind the name of its callback */
    static class Messages extends Recorder implements MessageListener {
        public void subscribeQueryConfirmCallback(String data) { events.add("confirm " + data); }
        public void loginCallback(String data) { events.add("login " + data); }
        public void subscribeCallback(String data) { events.add("subscribe " + data); }
        public void queryCallback(String data) { events.add("query " + data); }
        public void connectionStatusCallback(String data) { events.add("status " + data); }
        public void debugCallback(String data) { events.add("debug " + data); }
        public void exceptionCallback(String data) { events.add("exception " + data); }
    }
}
