/*
 * Checks that connectionInstance picks SSLConnection for an https scheme in any letter case, and a
 * plain Connection for http even when "https" appears later in the path.
 */
package com.renvivo.pmp.core;

import static org.junit.Assert.assertTrue;

import com.renvivo.pmp.common.Commons;

import org.junit.Test;

public class ConnectionFactoryTest {

    @Test
    public void transportFollowsTheScheme() {
        Commons commons = new Commons(null);
        assertTrue(ConnectionFactory.connectionInstance("HTTPS://localhost/status", commons) instanceof SSLConnection);
        assertTrue(ConnectionFactory.connectionInstance("http://localhost/https/status", commons) instanceof Connection);
    }
}
