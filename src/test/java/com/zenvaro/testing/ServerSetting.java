package com.zenvaro.testing;

import org.junit.rules.ExternalResource;

import standin.server.StandInServer;

/**
 * A stand-in server for one test class, set as the app's server (`zenvaro.server.url`) before the
 * app of each test builds its network parts. Used as a {@code @ClassRule}.
 */
public class ServerSetting extends ExternalResource {
    public StandInServer server;

    @Override
    protected void before() throws Throwable {
        server = StandInServer.start(0);
        System.setProperty("zenvaro.server.url", server.baseUrl());
    }

    @Override
    protected void after() {
        System.clearProperty("zenvaro.server.url");
        server.stop();
    }

    public String baseUrl() {
        return server.baseUrl();
    }
}
