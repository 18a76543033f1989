/*
 * Runs Madex.initialize and turns its asynchronous listener result into a value a test can assert.
 * The success case checks the initialized flags, that the first request went to VERSIONS_PATH, and
 * the adapter log line. The failure case checks the code for an empty id, a 500 on the versions
 * path, a replaced versions body and a dropped connection. The server starts once per class and is
 * reset before each test. It is also reset between failure cases, so an injected failure never
 * reaches the next call.
 */
package dortanex.tech.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import dortanex.tech.madex.Madex;
import dortanex.tech.unfiled.AdException;
import standin.StandInServer;

/** Madex.initialize against the stand-in SDK server: success and each failure code. */
@RunWith(RobolectricTestRunner.class)
public class InitializeTest {
    private static StandInServer server;

    @BeforeClass
    public static void startServer() {
        server = StandInServer.start();
    }

    @Before
    public void setUp() {
        server.reset();
    }

    /** Null on success, else the failure. */
    static AdException initialize(String appId) throws InterruptedException {
        // One count, because exactly one of the two callbacks is expected per call.
        CountDownLatch done = new CountDownLatch(1);
        // The callback may run on another thread; the latch release publishes the value before
        // await returns.
        AtomicReference<AdException> failure = new AtomicReference<>();
        Madex.initialize(appId, new InitializationListener() {
            public void onInitializeSuccess() { done.countDown(); }
            public void onInitializeFailed(AdException e) { failure.set(e); done.countDown(); }
        });
        // Waiting is bounded, so a call that never answers fails the test instead of hanging it.
        assertTrue(done.await(20, TimeUnit.SECONDS));
        return failure.get();
    }

    @Test
    public void initializeReadsVersionsLoadsAdaptersAndMarksInitialized() throws Exception {
        assertNull(initialize("app-ok"));
        assertTrue(Madex.isInitialized());
        assertTrue(Madex.isInitialized("app-ok"));
        assertEquals(StandInServer.VERSIONS_PATH, server.hits().get(0).path());
        assertTrue(ShadowLog.getLogsForTag("dortanex-waterfall").stream()
                .anyMatch(log -> log.msg.equals("yandex.YandexAdapter — NOT INSTALLED")));
    }

    @Test
    public void failuresGiveTheirCodes() throws Exception {
        assertEquals(10, initialize("").getCode());
        server.fail(StandInServer.VERSIONS_PATH, 500);
        assertEquals(2, initialize("app-e1").getCode());
        server.reset();
        // A body naming 1.7.5 as both minimum and latest version, which initialize also rejects
        // with code 10.
        server.setVersionsJson("{\"sdk\": {\"minVersion\": \"1.7.5\", \"latestVersion\": \"1.7.5\"}}");
        assertEquals(10, initialize("app-e2").getCode());
        server.reset();
        server.fail(StandInServer.VERSIONS_PATH, StandInServer.DROP);
        assertEquals(10, initialize("app-e3").getCode());
        // A failed id is not marked initialized.
        assertFalse(Madex.isInitialized("app-e3"));
    }
}
