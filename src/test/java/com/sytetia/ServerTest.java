/*
 * Each test gets a fresh backend server, stopped afterward, so tests may change the default time
 * zone freely.
 */
package com.sytetia;

import org.junit.After;
import org.junit.Before;

import java.util.TimeZone;

import backend.ApiServer;

/** Starts the backend replacement before each test and stops it after; puts back the time zone. */
public abstract class ServerTest {
    protected ApiServer server;
    /**
     * Read when JUnit builds the instance, before any test code runs.
     */
    private final TimeZone zone = TimeZone.getDefault();

    @Before
    public void startServer() throws Exception {
        server = Host.startServer();
    }

    @After
    public void stopServer() {
        server.stop();
        TimeZone.setDefault(zone);
    }
}
