/*
 * Checks the exact subscribe message subMsgBuilder builds from a list of topics and a session's
 * values.
 */
package com.renvivo.pmp.core;

import static org.junit.Assert.assertEquals;

import com.renvivo.pmp.api.SubscribeOrQueryBean;
import com.renvivo.pmp.common.LoginRetunBean;

import org.junit.Test;

public class MessageBuilderTest {

    private static SubscribeOrQueryBean topic(String name, String fields) {
        SubscribeOrQueryBean bean = new SubscribeOrQueryBean();
        bean.setTopicName(name);
        bean.setFileds(fields);
        return bean;
    }

    @Test
    public void fieldsBecomeFidsListOrEmptyParam() {
        LoginRetunBean session = new LoginRetunBean();
        // The session keeps name, sid and cid with their JSON quotes, and the builder copies them
        // in as they are, so the message has no doubled quotes.
        session.setName("\"test\"");
        session.setSid("\"s1\"");
        session.setCid("\"c1\"");

        // Fields "a,b" become a fids list of two strings, while an empty string and the text
        // "null" both give an empty param.
        assertEquals("{\"id\":\"data\",\"name\":\"test\",\"sid\":\"s1\",\"cid\":\"c1\",\"sub\":["
                + "{\"tpc\":\"A\",\"param\":{\"fids\":[\"a\",\"b\"]},\"enable\":true},"
                + "{\"tpc\":\"B\",\"param\":\"\",\"enable\":true},"
                + "{\"tpc\":\"C\",\"param\":\"\",\"enable\":true}]}",
                MessageBuilder.subMsgBuilder(new SubscribeOrQueryBean[] {topic("A", "a,b"), topic("B", ""), topic("C", "null")}, session, true));
    }
}
