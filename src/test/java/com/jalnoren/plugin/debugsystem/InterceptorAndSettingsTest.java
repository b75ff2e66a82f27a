/*
 * Runs OkHttp calls through the NetworkManager logging interceptor against a local MockWebServer,
 * then checks the HttpGroup records it keeps. It also checks where SettingConfig stores a switch
 * when App.writeSDCard is set. setUp gives each test a fresh manager with an empty record list.
 * tearDown stops the server and puts back the static flag that all tests share.
 */
package com.jalnoren.plugin.debugsystem;

import com.jalnoren.Singletons;
import com.jalnoren.app.App;
import com.jalnoren.plugin.debugsystem.bean.HttpGroup;
import com.jalnoren.plugin.debugsystem.config.SettingConfig;
import com.jalnoren.plugin.debugsystem.manage.NetworkManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okio.Buffer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

@RunWith(RobolectricTestRunner.class)
public class InterceptorAndSettingsTest {
    private MockWebServer server;
    private OkHttpClient client;

    @Before
    public void setUp() throws Exception {
        // The singleton must be reset before addLoggingInterceptor, so the interceptor is bound to
        // a fresh manager. Otherwise, records left by earlier tests could be read at index 0.
        Singletons.reset(NetworkManager.class);
        server = new MockWebServer();
        server.start();
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        NetworkManager.getInstance().addLoggingInterceptor(builder);
        client = builder.build();
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
        // writeSDCard is static, so leaving it true would change where later tests store their
        // settings.
        App.writeSDCard = false;
    }

    /**
     * Sends the request to the server root and closes the response, then returns the group at
     * index 0. Each of the three calls in the first test reads back its own data, so index 0 holds
     * the most recent call.
     */
    private HttpGroup call(Request.Builder request) throws IOException {
        client.newCall(request.url(server.url("/")).build()).execute().close();
        return NetworkManager.getInstance().getHttpGroups().get(0);
    }

    @Test
    public void plainBodiesAreKeptAndEncodedOrBinaryOnesAreNot() throws Exception {
        server.enqueue(new MockResponse().setBody("ok"));
        HttpGroup post = call(new Request.Builder().post(RequestBody.create(MediaType.parse("text/plain"), "a=1")));
        assertEquals("a=1", post.getRequestParameters());
        // The body "a=1" is three bytes long, so the recorded content length is 3.
        assertEquals(3, post.getContentLength());
        assertEquals("ok", post.getResponseContent());
        assertTrue(post.getErrors().isEmpty());

        server.enqueue(new MockResponse().setBody(new Buffer().write(new byte[]{0, 1, 2, 3})));
        // A gzip Content-Encoding on the request leaves the body unread, and the single recorded
        // error is "requestBody:bodyEncoded". The four raw response bytes are not kept as content,
        // but their size of 4 is still counted.
        HttpGroup binary = call(new Request.Builder().header("Content-Encoding", "gzip")
                .post(RequestBody.create(MediaType.parse("text/plain"), "zipped")));
        assertEquals("[requestBody:bodyEncoded]", binary.getErrors().toString());
        assertNull(binary.getRequestParameters());
        assertNull(binary.getResponseContent());
        assertEquals(4, binary.getResponseSize());

        // With a br-encoded response, neither content nor size is recorded, so the size stays 0,
        // unlike the binary case above.
        server.enqueue(new MockResponse().setHeader("Content-Encoding", "br").setBody("compressed"));
        HttpGroup encoded = call(new Request.Builder());
        assertNull(encoded.getResponseContent());
        assertEquals(0, encoded.getResponseSize());
    }

    @Test
    public void aFailedCallIsNotStored() throws Exception {
        // With the server stopped, execute throws IOException, and no group is stored for a call
        // that got no response.
        server.shutdown();
        try {
            client.newCall(new Request.Builder().url(server.url("/")).build()).execute();
            fail();
        } catch (IOException expected) {
            assertTrue(NetworkManager.getInstance().getHttpGroups().isEmpty());
        }
    }

    @Test
    public void switchesGoToTheSdCardKeychainWhenSelected() throws Exception {
        // The flag is set before the SettingConfig reset, so the fresh instance picks the SD card
        // store.
        App.writeSDCard = true;
        Singletons.reset(SettingConfig.class);
        SettingConfig.getInstance().setOpenGameLog(true);
        // The switch is not written under KEY_GAME_LOG in the "debugSystemConfig" preferences. Yet
        // a new instance still reads it back as true, while the HTTP listener switch stays false.
        assertFalse(App.get().getSharedPreferences("debugSystemConfig", 0).contains("KEY_GAME_LOG"));
        Singletons.reset(SettingConfig.class);
        assertTrue(SettingConfig.getInstance().isOpenGameLog());
        assertFalse(SettingConfig.getInstance().isOpenHttpLogListener());
    }
}
