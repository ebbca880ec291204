package com.brinelia.gkqproject.activity;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.widget.TextView;

import com.brinelia.gkqproject.R;
import com.brinelia.gkqproject.service.BaseService;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.util.function.BooleanSupplier;

import apistub.ApiServer;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The host's part of the start: the API stand-in on this machine, then the launcher activity of the manifest.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class StartedApp {
    protected ApiServer server;
    protected Application app;
    protected LoginActivity login;
    private HttpServer gateway;

    @Before
    public void start() throws Exception {
        server = new ApiServer();
        BaseService.URL_BASE = server.url;
        app = RuntimeEnvironment.getApplication();
        launch();
    }

    /** Opens the launcher activity of the manifest, as a tap on the app's icon does. */
    protected void launch() throws Exception {
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        ResolveInfo info = app.getPackageManager().resolveActivity(launcher, 0);
        login = (LoginActivity) Robolectric.buildActivity(Class.forName(info.activityInfo.name).asSubclass(Activity.class), launcher).setup().get();
    }

    @After
    public void stop() {
        server.stop();
        if (gateway != null) gateway.stop(0);
    }

    /** Points the app at a network's sign-in page that answers every request with HTML. */
    protected void serveErrorPage() throws IOException {
        gateway = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        gateway.createContext("/", exchange -> {
            exchange.sendResponseHeaders(200, 0);
            exchange.getResponseBody().write("<html>Sign in to the network</html>".getBytes());
            exchange.close();
        });
        gateway.start();
        BaseService.URL_BASE = "http://127.0.0.1:" + gateway.getAddress().getPort();
    }

    /** Runs the main looper until the condition holds; the answers of the stand-in come on other threads. */
    protected static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            shadowOf(android.os.Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue(condition.getAsBoolean());
    }

    protected static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    protected static void tap(Activity activity, int id) {
        activity.findViewById(id).performClick();
    }

    /** Fills the phone tab, ticks the agreement if it is not yet and taps login. */
    protected void loginByPhone(String phone, String password) {
        type(login, R.id.login_et_view_phone, phone);
        type(login, R.id.login_et_password, password);
        if (agreementIcon() != R.drawable.gkq_1) {
            tap(login, R.id.register_protocol_view);
        }
        tap(login, R.id.login_commit_view);
    }

    protected int agreementIcon() {
        return shadowOf(login.findViewById(R.id.register_protocol_iv).getBackground()).getCreatedFromResId();
    }

    /** Builds the activity that the app last started, as the host would. */
    protected <T extends Activity> T opened(Class<T> type) {
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertTrue(intent.getComponent().getClassName().equals(type.getName()));
        return Robolectric.buildActivity(type, intent).setup().get();
    }
}
