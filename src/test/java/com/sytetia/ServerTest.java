package com.sytetia;

import org.junit.After;
import org.junit.Before;

import backend.ApiServer;

/** Starts the backend replacement before each test and stops it after. */
public abstract class ServerTest {
    protected ApiServer server;

    @Before
    public void startServer() throws Exception {
        server = Host.startServer();
    }

    @After
    public void stopServer() {
        server.stop();
    }
}
