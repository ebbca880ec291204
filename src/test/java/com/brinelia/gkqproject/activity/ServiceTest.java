/*
 * Tests of the service layer below the screens. One test runs GkqDownLoadFileService.down against
 * a local HTTP server that serves seeded random bytes, then checks the saved file, the installer
 * Intent and the progress call into the page's JavaScript. The other checks that LoginService
 * callbacks arrive on the main looper, and that a synchronous login with a wrong password returns
 * status 500.
 */
package com.brinelia.gkqproject.activity;

import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;

import com.brinelia.gkqproject.R;
import com.brinelia.gkqproject.service.BaseService;
import com.brinelia.gkqproject.service.GkqDownLoadFileService;
import com.brinelia.gkqproject.service.LoginService;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.okhttplib.HttpInfo;
import com.okhttplib.callback.BaseCallback;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.File;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ServiceTest extends StartedApp {

    @Test
    public void updateDownloadsApkAndOpensInstaller() throws Exception {
        // The seed makes the bytes the same on every run, so the saved file can be compared byte
        // for byte.
        byte[] apk = new byte[300_000];
        new Random(7).nextBytes(apk);
        // Port 0 lets the system pick a free port, which is read back later through
        // getAddress().getPort().
        HttpServer files = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        files.createContext("/app.apk", exchange -> {
            // Passing the exact length sends a Content-Length header rather than using chunked
            // transfer.
            exchange.sendResponseHeaders(200, apk.length);
            exchange.getResponseBody().write(apk);
            exchange.close();
        });
        files.start();
        // CommonWebViewActivity hosts a GkzyFragment, whose mAgentWeb is handed to the download.
        GkzyFragment page = (GkzyFragment) Robolectric.buildActivity(CommonWebViewActivity.class).setup().get()
                .getFragmentManager().findFragmentById(android.R.id.content);
        GkqDownLoadFileService.down("http://127.0.0.1:" + files.getAddress().getPort() + "/app.apk", page.mAgentWeb);
        waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        // The server is stopped once the installer start is seen, so the second down call below
        // finds no server on that port.
        files.stop(0);

        Intent install = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The file is shared through the app's provider authority, and the Intent grants read
        // permission and opens in a new task.
        assertEquals("com.brinelia.gkqproject.provider", install.getData().getAuthority());
        assertTrue((install.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0 && (install.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        // Exactly one gkq-<digits>-release.apk must be in the external cache, and it must be the
        // file the Intent points at.
        File[] saved = app.getExternalCacheDir().listFiles((dir, name) -> name.matches("gkq-\\d+-release\\.apk"));
        assertEquals(1, saved.length);
        assertTrue(install.getData().getPath().endsWith(saved[0].getName()));
        assertArrayEquals(apk, Files.readAllBytes(saved[0].toPath()));
        WebView web = (WebView) ((android.view.ViewGroup) page.getView().findViewById(R.id.gkzy_linearlayout)).getChildAt(0);
        // The page learns of download progress through updateApkCallBack, and the last call must
        // report 100.0.
        assertEquals("updateApkCallBack('100.0')", shadowOf(web).getLastEvaluatedJavascript());

        GkqDownLoadFileService.down("http://127.0.0.1:" + files.getAddress().getPort() + "/app.apk", page.mAgentWeb);
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        // With the server gone, the repeated download must not start an installer.
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void serviceCallsAnswerOnMainThread() throws Exception {
        Map<String, HttpInfo> answers = new HashMap<>();
        LoginService service = new LoginService();
        // Two asynchronous calls, each recorded under its name once answered. waitFor drains the
        // main looper until both have arrived.
        service.getAuthCode(record(answers, "captcha"));
        service.loginOut(record(answers, "out"));
        waitFor(() -> answers.size() == 2);
        // The captcha reply carries a relative url, which is joined to URL_BASE and fetched
        // directly.
        String url = JsonParser.parseString(answers.get("captcha").getRetDetail()).getAsJsonObject().get("url").getAsString();
        byte[] picture = new URL(BaseService.URL_BASE + url).openStream().readAllBytes();
        // The fetched picture must start with the PNG file signature.
        assertArrayEquals(new byte[]{(byte) 0x89, 'P', 'N', 'G'}, Arrays.copyOf(picture, 4));
        assertEquals(200, status(answers.get("out")));

        Map<String, String> wrong = new HashMap<>();
        wrong.put("phone", "13800000001");
        wrong.put("password", "wrong");
        // requestPostSync returns the HttpInfo directly, with no callback. The wrong password must
        // come back as status 500.
        HttpInfo login = service.requestPostSync(HttpInfo.Builder().setUrl(BaseService.URL_BASE + LoginService.GET_LOGIN_APi).addParams(wrong).build());
        assertEquals(500, status(login));
    }

    private static int status(HttpInfo info) {
        // Reads status from a JSON body. A body that is not JSON throws here and fails the test.
        JsonObject json = JsonParser.parseString(info.getRetDetail()).getAsJsonObject();
        return json.get("status").getAsInt();
    }

    private static BaseCallback record(Map<String, HttpInfo> answers, String name) {
        return new BaseCallback() {
            @Override
            public void onSuccess(HttpInfo info) {
                // Asserts that each callback runs on the main looper's thread.
                assertEquals(Looper.getMainLooper(), Looper.myLooper());
                answers.put(name, info);
            }

            @Override
            public void onFailure(HttpInfo info) {
            }
        };
    }
}
