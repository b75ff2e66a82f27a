/*
 * Robolectric tests that drive the engine's JSON routes end to end. Each request is a JSON string
 * with module, action, callbackId 7 and params, sent through GameEngine.send, and the reply is
 * read back from GameEngine.received. The tests check reply codes and data, the calls recorded by
 * the plugins registered in PluginManager, and, for downloads, the files written from
 * MockWebServer responses.
 */
package com.jalnoren.bbmodule.system.route;

import com.jalnoren.Singletons;
import com.jalnoren.app.App;
import com.jalnoren.bbmodule.system.route.actions.DownloadRouteHandler;
import com.jalnoren.bean.BaseDownloadInfo;
import com.jalnoren.engine.GameEngine;
import com.jalnoren.managers.PluginManager;
import com.jalnoren.plugin.shutdown.PluginShutdown;
import com.jalnoren.plugins.pao.DownloadManagerPao;
import com.jalnoren.stubs.AdManagerStub;
import com.jalnoren.stubs.BBAdSystemStub;
import com.jalnoren.stubs.GoogleDownloadSoundStub;
import com.jalnoren.stubs.StubPlugin;
import com.jalnoren.utils.SpUtil;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Locale;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okio.Buffer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class RoutesTest {

    @Before
    public void setUp() throws Exception {
        GameEngine.received.clear();
        // Clearing this static field makes the null check in the failure test hold no matter which
        // test ran before.
        Singletons.clear(PluginShutdown.class, "exitGameAnalysis");
    }

    /** sends a request as the engine does; answers the reply, or null when none came */
    private static String send(String module, String action, String params) {
        // Counting first lets send tell a fresh reply from older ones; a route that answers
        // nothing leaves the size unchanged and gives null.
        int before = GameEngine.received.size();
        GameEngine.send("{\"module\":\"" + module + "\",\"action\":\"" + action + "\",\"callbackId\":\"7\",\"params\":"
                + params + "}");
        // Replies are stored with a reply: prefix, which is cut off so the rest parses as JSON.
        // Only the first new entry is read.
        return GameEngine.received.size() > before ? GameEngine.received.get(before).substring("reply:".length()) : null;
    }

    /**
     * Checks that the reply carries callbackId 7 and code 0, then returns its data field, or null
     * when there is none, so tests compare only the payload.
     */
    private static Object data(String reply) throws Exception {
        JSONObject object = new JSONObject(reply);
        assertEquals("7", object.getString("callbackId"));
        assertEquals(0, object.getInt("code"));
        return object.opt("data");
    }

    /**
     * Looks up a plugin by its registered name; the cast fails if the plugin under that name is
     * not a StubPlugin.
     */
    private static StubPlugin stub(String name) {
        return (StubPlugin) PluginManager.get().getPlugin(name);
    }

    /**
     * These are whole exact replies with no data field, so a route that adds data would not equal
     * them.
     */
    private static final String OK = "{\"callbackId\":\"7\",\"code\":0}";
    private static final String FAILED = "{\"callbackId\":\"7\",\"code\":1}";

    /**
     * Each route must record exactly one call, in order, in the plugin behind it. An empty
     * showCharactersRest falls back to -1, false and empty strings.
     */
    @Test
    public void parentCenterRestAndPrivacyRoutesReachTheirModules() {
        assertEquals(OK, send("system", "showRest", "{}"));
        assertEquals(OK, send("system", "showVerify", "{\"kind\":2,\"place\":\"shop\"}"));
        assertEquals(OK, send("system", "showParentCenter", "{}"));
        assertEquals(OK, send("system", "openWebNavigator", "{}"));
        assertEquals(OK, send("system", "showWebPrivacyAgreement", "{}"));
        assertEquals(OK, send("characterRest", "showCharactersRest",
                "{\"time\":30,\"forceRest\":true,\"clientInfo\":\"c\",\"accessToken\":\"t\",\"appId\":\"a\"}"));
        assertEquals(OK, send("characterRest", "showCharactersRest", "{}"));
        assertEquals(Arrays.asList("showRest()"), stub("Rest").calls);
        // An openWebNavigator request with empty params is recorded with an empty string and 0.
        assertEquals(Arrays.asList("showVerify(2,shop)", "showParentCenter()", "openWebNavigator(,0)"), stub("ParentCenter").calls);
        assertEquals(Arrays.asList("showWebPrivacyAgreementActivity()"), stub("Account").calls);
        assertEquals(Arrays.asList("showRest(30,true,c,t,a)", "showRest(-1,false,,,)"), stub("CharacterRest").calls);
    }

    /**
     * Switches and data set on the ad plugins must come back unchanged through the system routes.
     */
    @Test
    public void adRoutesAnswerFromTheAdModules() throws Exception {
        AdManagerStub adManager = (AdManagerStub) PluginManager.get().getPlugin("AdManager");
        BBAdSystemStub adSystem = (BBAdSystemStub) PluginManager.get().getPlugin("BBAdSystem");
        // It reads false before the switch is set, which shows the answer comes from the plugin
        // and not from a constant.
        assertEquals(false, data(send("system", "isOpenLocalBox", "{}")));
        adManager.setSwitch("isLocalBoxOpen", true);
        assertEquals(true, data(send("system", "isOpenLocalBox", "{}")));
        assertEquals(OK, send("system", "openLocalBox", "{}"));
        assertEquals(Arrays.asList("openLocalBox()"), adManager.calls);

        adManager.setSwitch("isInspireOpen", true);
        assertEquals(true, data(send("system", "isInspireOpen", "{}")));
        // a domestic channel's international build has no incentive video
        App.get().METADATA.putBoolean("INTERNATIONAL", true);
        assertEquals(false, data(send("system", "isInspireOpen", "{}")));

        adSystem.setADData("2", "{\"appKey\":\"k\"}");
        adSystem.setDefaultData("3", "[{\"id\":1}]");
        assertEquals("{\"appKey\":\"k\"}", data(send("system", "getADData", "{\"kind\":\"2\"}")));
        // An unknown non-empty kind still succeeds, with an empty string as its data.
        assertEquals("", data(send("system", "getADData", "{\"kind\":\"9\"}")));
        // getDefaultData's reply is the stored JSON text itself, with no callbackId around it, so
        // it is compared whole without data().
        assertEquals("[{\"id\":1}]", send("system", "getDefaultData", "{\"kind\":\"3\"}"));
        assertEquals(OK, send("system", "requestAdList", "{\"type\":\"2\"}"));
        assertEquals(OK, send("system", "handleLocalData", "{\"type\":\"4\"}"));
        // The type string from params is passed through, and the calls appear in the order they
        // were sent.
        assertEquals(Arrays.asList("requestAdList(2)", "handleLocalData(4)"), adSystem.calls);

        ((GoogleDownloadSoundStub) PluginManager.get().getPlugin("GoogleDownloadSound")).setSoundPath("/sdcard/sounds/");
        assertEquals("/sdcard/sounds/", data(send("system", "getSoundPath", "{}")));
    }

    /**
     * Preloading makes one video ready; showing it uses it up, so the ready flag goes back to
     * false.
     */
    @Test
    public void incentiveVideoIsReadyOncePreloadedAndUsedUpWhenShown() throws Exception {
        assertEquals(false, data(send("system", "isPlayInspireVideo", "{}")));
        assertEquals(OK, send("system", "incentiveVideoPreload", "{}"));
        assertEquals(true, data(send("system", "isPlayInspireVideo", "{}")));
        assertEquals(OK, send("system", "allowInspireVideo", "{}"));
        assertEquals(OK, send("system", "showInspireVideo", "{}"));
        assertEquals(false, data(send("system", "isPlayInspireVideo", "{}")));
        assertEquals(OK, send("system", "rejectedInspireVideo", "{}"));
        assertEquals(OK, send("system", "stopIncentiveVideoSound", "{}"));
        // allowInspireVideo and rejectedInspireVideo must reach the plugin as reportAdAllow and
        // reportAdRejected.
        assertEquals(Arrays.asList("incentiveVideoPreload()", "reportAdAllow()", "showAd()", "reportAdRejected()",
                "stopIncentiveVideoSound()"), stub("YoMob").calls);
    }

    /**
     * With no BABY_AGE saved, both age routes answer 3. Once the setting is saved, getAge4Umeng
     * follows it.
     */
    @Test
    public void ageAndLanguageComeFromTheAppAndItsSettings() throws Exception {
        assertEquals(3, data(send("system", "getAppAge", "{}")));
        assertEquals(3, data(send("system", "getAge4Umeng", "{}")));
        SpUtil.putString("BABY_AGE", "5");
        assertEquals(5, data(send("system", "getAge4Umeng", "{}")));
        // The default Locale is shared by the whole JVM, so it is saved here and restored in
        // finally, which keeps later tests on their own language.
        Locale locale = Locale.getDefault();
        try {
            Locale.setDefault(Locale.CHINA);
            // Expected groups are Chinese 1, English 2 and Japanese 3.
            assertEquals(1, data(send("system", "getLangGroup", "{}")));
            Locale.setDefault(Locale.US);
            assertEquals(2, data(send("system", "getLangGroup", "{}")));
            Locale.setDefault(Locale.JAPAN);
            assertEquals(3, data(send("system", "getLangGroup", "{}")));
        } finally {
            Locale.setDefault(locale);
        }
    }

    /**
     * Missing or empty required fields must give code 1 and leave the plugins untouched. For
     * exitgameanalytics neither type nor var1 is enough alone.
     */
    @Test
    public void missingOrEmptyRequiredFieldsGetTheFailureReply() {
        assertEquals(FAILED, send("system", "showVerify", "{\"place\":\"shop\"}"));
        assertEquals(FAILED, send("system", "showVerify", "{\"kind\":1,\"place\":\"\"}"));
        assertEquals(FAILED, send("system", "requestAdList", "{}"));
        // An empty kind fails here, although an unknown non-empty kind succeeds in the ad test.
        assertEquals(FAILED, send("system", "getADData", "{\"kind\":\"\"}"));
        assertEquals(FAILED, send("system", "handleLocalData", "{}"));
        assertEquals(FAILED, send("system", "getDefaultData", "{}"));
        assertEquals(FAILED, send("system", "exitgameanalytics", "{\"var1\":\"v\"}"));
        assertEquals(FAILED, send("system", "exitgameanalytics", "{\"type\":1}"));
        assertTrue(stub("ParentCenter").calls.isEmpty());
        assertNull(PluginShutdown.getExitGameAnalysis());
        // unknown actions and modules get no reply
        assertNull(send("system", "noSuchAction", "{}"));
        assertNull(send("noSuchModule", "getAppAge", "{}"));
    }

    @Test
    public void exitGameAnalyticsIsStoredInTheShutdownPlugin() {
        assertEquals(OK, send("system", "exitgameanalytics", "{\"type\":2,\"var1\":\"level\",\"var2\":\"3\"}"));
        assertArrayEquals(new String[]{"2", "level", "3", ""}, PluginShutdown.getExitGameAnalysis());
    }

    /**
     * Polls up to 200 times at 25 ms, about five seconds, because downloads finish on other
     * threads. It fails the test if the state never appears.
     */
    private static BaseDownloadInfo waitFor(String url, int state) throws Exception {
        for (int i = 0; i < 200; i++) {
            BaseDownloadInfo info = DownloadManagerPao.getDownloadInfoByUrl(url);
            if (info != null && info.getDownloadState() == state) {
                return info;
            }
            Thread.sleep(25);
        }
        throw new AssertionError("download did not reach state " + state);
    }

    /**
     * The three queued responses are served in request order, so the plain, zip and apk downloads
     * must start in this order.
     */
    @Test
    public void downloadsRunThroughTheDownloadManager() throws Exception {
        byte[] zip = zipOf("readme.txt", "hello");
        MockWebServer server = new MockWebServer();
        server.enqueue(new MockResponse().setBody("0123456789"));
        server.enqueue(new MockResponse().setBody(new Buffer().write(zip)));
        server.enqueue(new MockResponse().setBody("apk"));
        server.start();
        File dir = Files.createTempDirectory("dl").toFile();
        String url = server.url("/file.txt").toString();
        String path = new File(dir, "file.txt").getPath();

        assertEquals(OK, send("download", "startDownload", "{\"url\":\"" + url + "\",\"title\":\"t\",\"filePath\":\"" + path + "\"}"));
        waitFor(url, BaseDownloadInfo.STATE_COMPLETED);
        JSONObject info = new JSONObject((String) data(send("download", "getDownloadInfoByUrl", "{\"url\":\"" + url + "\"}")));
        // The 10-byte body gives soFarBytes and totalBytes of 10 and a progress of 100.
        assertEquals(10, info.getInt("soFarBytes"));
        assertEquals(10, info.getInt("totalBytes"));
        assertEquals(100, info.getInt("progress"));
        assertEquals(path, info.getString("filePath"));
        assertEquals("0123456789", new String(Files.readAllBytes(new File(path).toPath())));
        // Lookup by file path must return the same JSON text as lookup by URL, field for field and
        // in the same order.
        assertEquals(info.toString(), data(send("download", "getDownloadInfoByFilePath", "{\"filePath\":\"" + path + "\"}")));

        String zipUrl = server.url("/pack.zip").toString();
        File unzipDir = new File(dir, "pack");
        assertEquals(OK, send("download", "startZipDownload", "{\"url\":\"" + zipUrl + "\",\"filePath\":\""
                + new File(dir, "pack.zip").getPath() + "\",\"upZipPath\":\"" + unzipDir.getPath() + "\"}"));
        waitFor(zipUrl, BaseDownloadInfo.STATE_COMPLETED);
        // By the time the download reports completed, the zip route must have unpacked readme.txt
        // into upZipPath.
        assertEquals("hello", new String(Files.readAllBytes(new File(unzipDir, "readme.txt").toPath())));

        String apkUrl = server.url("/game.apk").toString();
        assertEquals(OK, send("download", "startApkDownload", "{\"url\":\"" + apkUrl + "\",\"filePath\":\""
                + new File(dir, "game.apk").getPath() + "\",\"packageName\":\"com.example\"}"));
        waitFor(apkUrl, BaseDownloadInfo.STATE_COMPLETED);
        // Index 2 is the third DownloadManager call, made by startApkDownload. It must end with
        // the package name, false and 10000, the same value that an unlisted type gives in the
        // type test.
        assertTrue(stub("DownloadManager").calls.get(2).endsWith(",com.example,false,10000)"));

        // Cancelling by URL with deleteFile true marks the download canceled and removes its file.
        assertEquals(OK, send("download", "cancelByUrl", "{\"url\":\"" + url + "\",\"deleteFile\":true}"));
        assertEquals(BaseDownloadInfo.STATE_CANCELED, DownloadManagerPao.getDownloadInfoByUrl(url).getDownloadState());
        assertFalse(new File(path).exists());
        // Cancelling by file path without deleteFile leaves the finished zip on disk.
        assertEquals(OK, send("download", "cancelByFilePath", "{\"filePath\":\"" + new File(dir, "pack.zip").getPath() + "\"}"));
        assertTrue(new File(dir, "pack.zip").exists());
        server.shutdown();
    }

    /**
     * The first response sends 3 bytes a second, so the download can be paused after 3 of its 6
     * bytes. The resumed request must then ask for bytes=3-, and the 206 response supplies def to
     * finish abcdef.
     */
    @Test
    public void pausedDownloadResumesFromItsBytes() throws Exception {
        MockWebServer server = new MockWebServer();
        server.enqueue(new MockResponse().setBody("abcdef").throttleBody(3, 1, java.util.concurrent.TimeUnit.SECONDS));
        server.enqueue(new MockResponse().setResponseCode(206).setBody("def"));
        server.start();
        String url = server.url("/slow").toString();
        String path = Files.createTempDirectory("dl").resolve("slow").toString();
        send("download", "startSimpleDownload", "{\"url\":\"" + url + "\",\"filePath\":\"" + path + "\"}");
        // Waits up to 200 × 10 ms for the first 3 bytes before pausing.
        for (int i = 0; i < 200 && DownloadManagerPao.getDownloadInfoByUrl(url).getSoFarBytes() < 3; i++) {
            Thread.sleep(10);
        }
        assertEquals(OK, send("download", "pauseByFilePath", "{\"filePath\":\"" + path + "\"}"));
        // Gives the download thread time to stop and record the paused state.
        Thread.sleep(100);
        BaseDownloadInfo info = DownloadManagerPao.getDownloadInfoByUrl(url);
        assertEquals(BaseDownloadInfo.STATE_PAUSED, info.getDownloadState());
        // A pause is not an error, so the error code stays 0.
        assertEquals(0, info.getErrorCode());

        send("download", "startSimpleDownload", "{\"url\":\"" + url + "\",\"filePath\":\"" + path + "\"}");
        waitFor(url, BaseDownloadInfo.STATE_COMPLETED);
        // The first recorded request is the original full download; only the second one carries
        // the Range header.
        server.takeRequest();
        assertEquals("bytes=3-", server.takeRequest().getHeader("Range"));
        assertEquals("abcdef", new String(Files.readAllBytes(new File(path).toPath())));
        assertEquals(6, info.getTotalBytes());
        server.shutdown();
    }

    /**
     * The top-level type field picks the apk type: 1, 2 and 3 give 10001 to 10003, and an unlisted
     * 9 gives 10000. Only the recorded call arguments are checked, not whether the downloads
     * succeed.
     */
    @Test
    public void apkTypeFollowsTheRequestType() {
        String[][] cases = {{"1", "10001"}, {"2", "10002"}, {"3", "10003"}, {"9", "10000"}};
        for (String[] c : cases) {
            // Messages go straight to GameEngine.send without a callbackId, because no reply is
            // read.
            GameEngine.send("{\"module\":\"download\",\"action\":\"startApkDownload\",\"type\":\"" + c[0]
                    + "\",\"params\":{\"url\":\"http://127.0.0.1:1/a" + c[0] + "\",\"filePath\":\"/nonexistent/a\"}}");
        }
        for (int i = 0; i < cases.length; i++) {
            // Call i belongs to case i, so the routes must reach the plugin in the order they were
            // sent.
            assertTrue(stub("DownloadManager").calls.get(i).endsWith("," + cases[i][1] + ")"));
        }
    }

    /**
     * toJson writes {} for null and leaves out text fields that are null or empty, while numeric
     * fields stay in at 0.
     */
    @Test
    public void toJsonLeavesOutEmptyTextFields() throws Exception {
        DownloadRouteHandler handler = new DownloadRouteHandler("download");
        assertEquals("{}", handler.toJson(null));
        BaseDownloadInfo info = new BaseDownloadInfo();
        info.setUrl("http://x");
        // An empty id counts as absent, just like a filePath that was never set.
        info.setId("");
        JSONObject json = new JSONObject(handler.toJson(info));
        assertEquals("http://x", json.getString("url"));
        assertFalse(json.has("id"));
        assertFalse(json.has("filePath"));
        assertFalse(json.has("errorMessage"));
        assertEquals(0, json.getInt("downloadState"));
        assertEquals(0, json.getLong("soFarBytes"));
    }

    /**
     * Builds an in-memory zip with one entry. try-with-resources closes the stream so the zip's
     * central directory is written before the bytes are read.
     */
    private static byte[] zipOf(String name, String content) throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            zip.putNextEntry(new ZipEntry(name));
            zip.write(content.getBytes());
        }
        return bytes.toByteArray();
    }
}
