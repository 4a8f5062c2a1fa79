/*
 * Runs HttpManager's service calls against a local MockWebServer: setUp points the shared Retrofit
 * client at it, and each test queues replies and checks what the service layer makes of them.
 * Successful replies are unwrapped to their data. Failed ones surface as RetrofitException,
 * carrying either the server's code and message or the IO error as cause. Binary downloads and
 * WebSocket upgrades go through the same client unchanged.
 */
package com.torvodex.common.httpmodule;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.torvodex.common.httpmodule.entity.APIResult;
import com.torvodex.common.httpmodule.entity.request.ConfirmVCReq;
import com.torvodex.common.httpmodule.entity.response.PubKeyResp;
import com.torvodex.common.httpmodule.retrofit.RetrofitBuilder;
import com.torvodex.common.httpmodule.retrofit.RetrofitException;
import com.torvodex.common.httpmodule.utils.DataUtils;

import java.io.IOException;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import okhttp3.Request;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okio.Buffer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class HttpManagerTest {

    /**
     * JUnit builds one instance per test method, so each test gets its own server, port and reply
     * queue.
     */
    private final MockWebServer server = new MockWebServer();

    @Before
    public void setUp() throws IOException {
        server.start();
        String url = server.url("/").toString();
        // server.url("/") ends in a slash, which is cut so the base URL has the same form as the
        // configured ones; the built object is dropped, and later calls depend on build() having
        // installed it as the client behind HttpManager and RetrofitBuilder.get().
        new RetrofitBuilder.Builder().baseUrl(url.substring(0, url.length() - 1)).build();
    }

    @After
    public void tearDown() throws IOException {
        server.shutdown();
    }

    private static MockResponse json(String body) {
        return new MockResponse().setHeader("Content-Type", "application/json").setBody(body);
    }

    /**
     * Subscribes and blocks: a RetrofitException from the stream is returned, any other exception
     * propagates, and an item instead of an error fails the test.
     */
    private RetrofitException failure(rx.Observable<?> call) {
        try {
            call.toBlocking().first();
        } catch (RetrofitException e) {
            return e;
        }
        throw new AssertionError("no RetrofitException");
    }

    @Test
    public void goodReplyReachesDataAndFailedReplyCarriesServerCode() throws Exception {
        // A string statusCode of 10000200 is the Moos success form, so dataTransformer yields the
        // PubKeyResp from data.
        server.enqueue(json("{\"statusCode\":\"10000200\",\"info\":\"ok\",\"data\":{\"publicKey\":\"KEY\"}}"));
        PubKeyResp key = HttpManager.createUmLiveService().getPubKey()
                .compose(DataUtils.<PubKeyResp>dataTransformer()).toBlocking().first();
        assertEquals("KEY", key.getPublicKey());
        assertEquals("/StarGateWay/Login/getPublicKey.do", server.takeRequest().getPath());

        server.enqueue(json("{\"statusCode\":40000004,\"message\":\"wrong password\"}"));
        RetrofitException e = failure(HttpManager.createUmLiveService().getPubKey());
        assertEquals(40000004, e.getCode());
        assertEquals("wrong password", e.getMessage());

        // Moos style failure on a reply without data, as confirmVC gets it
        server.enqueue(json("{\"statusCode\":\"10001013\",\"info\":\"wrong code\"}"));
        // Even without a data field, a Moos code other than 10000200 gives its number as the
        // failure code.
        assertEquals(10001013, failure(HttpManager.createUmLiveService().confirmVC(new ConfirmVCReq("13800000000", "1234"))).getCode());
    }

    @Test
    public void networkFailureKeepsItsCause() throws IOException {
        // The call is only built here and is sent when failure subscribes; by then the server is
        // down, so the connect error becomes the cause.
        rx.Observable<APIResult<PubKeyResp>> call = HttpManager.createUmLiveService().getPubKey();
        server.shutdown();
        assertTrue(failure(call).getCause() instanceof IOException);
    }

    @Test
    public void binaryBodiesAndWebSocketUpgradePassUntouched() throws Exception {
        // The body starts with '{' and holds a quote and a byte that is not valid UTF-8, so
        // treating it as JSON text would change it; the test expects the same bytes back.
        byte[] apk = {'{', 0, (byte) 0xff, '"', 1};
        server.enqueue(new MockResponse().setHeader("Content-Type", "application/octet-stream").setBody(new Buffer().write(apk)));
        // read inside the stream, as the call is cancelled once it completes
        assertArrayEquals(apk, HttpManager.createUmLiveService().downloadFile(server.url("/x.apk").toString())
                .map(body -> {
                    try {
                        return body.bytes();
                    } catch (IOException e) {
                        throw new RuntimeException(e);
                    }
                }).toBlocking().first());

        final CountDownLatch open = new CountDownLatch(1);
        server.enqueue(new MockResponse().withWebSocketUpgrade(new WebSocketListener() {
        }));
        WebSocket ws = RetrofitBuilder.get().okHttpClient().newWebSocket(
                new Request.Builder().url(server.url("/StarGateWay/Login/connect/x")).build(), new WebSocketListener() {
                    @Override
                    public void onOpen(WebSocket webSocket, Response response) {
                        open.countDown();
                    }

                    @Override
                    public void onFailure(WebSocket webSocket, Throwable t, Response response) {
                        // A failed handshake is only printed; the test then fails through the
                        // timeout below.
                        t.printStackTrace();
                    }
                });
        if (!open.await(10, TimeUnit.SECONDS)) {
            fail("WebSocket did not open");
        }
        // cancel drops the connection at once, before tearDown shuts the server down.
        ws.cancel();
    }
}
