/*
 * Runs each test with the app under Robolectric, talking to a local web service stub that serves a
 * temporary per-test copy of stubs/data, and gives tests helpers to load app data, open menu
 * screens and read their views. Before each test it pins the default time zone, nulls the static
 * fields of the request manager and singleton classes, copies the data and starts the stub with
 * the host proxied to its port. After each test it undoes all of this. writeData changes the
 * served copy, so it must run before the request that should see the change. open is build, which
 * starts the screen a menu item maps to, followed by settle, which waits for the app's request
 * list to empty and then drains the main looper.
 */
package com.velmerel.igotmyapp.discovery;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.activeandroid.query.Select;
import com.foxykeep.datadroid.requestmanager.Request;
import com.foxykeep.datadroid.requestmanager.RequestManager;
import com.velmerel.igotmyapp.discovery.aux.ActivityHelper;
import com.velmerel.igotmyapp.discovery.aux.Singleton;
import com.velmerel.igotmyapp.discovery.data.model.MenuItem;
import com.velmerel.igotmyapp.discovery.data.requestmanager.MyRequestFactory;
import com.velmerel.igotmyapp.discovery.data.requestmanager.MyRequestManager;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.TimeZone;

import host.Host;
import host.Launch;
import host.WebServiceStub;

/**
 * Base of the tests: the app under Robolectric against the web service stub, serving a copy of
 * stubs/data that a test may change.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class HostedApp {

    /**
     * Started on a free port in startServer; tests read its port and the registrations it has
     * recorded.
     */
    protected WebServiceStub server;
    /**
     * A fresh copy per test, so edits made through writeData never reach stubs/data or a later
     * test.
     */
    protected File data;
    /**
     * The zone found before the test, put back in stopServer because TimeZone.setDefault changes
     * it for the whole JVM.
     */
    private TimeZone zone;

    @Before
    public void startServer() throws Exception {
        // The festival's zone, as Tools.getDateFormatter shows times.
        zone = TimeZone.getDefault();
        TimeZone.setDefault(TimeZone.getTimeZone("Europe/Berlin"));
        // Robolectric keeps statics between tests; these hold the context of an earlier test's app.
        clearStatics(MyRequestManager.class, Singleton.class);
        data = Files.createTempDirectory("data").toFile();
        for (File f : new File("stubs/data").listFiles()) {
            Files.copy(f.toPath(), new File(data, f.getName()).toPath());
        }
        // Port 0 lets the stub pick a free port, which is why the proxy is pointed at
        // server.port() rather than a fixed number.
        server = WebServiceStub.start(0, data);
        Host.proxyTo(server.port());
    }

    @After
    public void stopServer() {
        server.stop();
        Host.clearProxy();
        TimeZone.setDefault(zone);
    }

    /**
     * Nulls every static, non-final, reference-typed field declared by each given class, so the
     * next use builds a fresh instance for the current application. Primitive fields are skipped
     * because they cannot hold null, and final ones because they are not reassigned this way.
     * Inherited fields are untouched, since getDeclaredFields lists only the class's own.
     */
    private static void clearStatics(Class<?>... classes) throws Exception {
        for (Class<?> c : classes) {
            for (Field f : c.getDeclaredFields()) {
                if (java.lang.reflect.Modifier.isStatic(f.getModifiers()) && !f.getType().isPrimitive()
                        && !java.lang.reflect.Modifier.isFinal(f.getModifiers())) {
                    f.setAccessible(true);
                    f.set(null, null);
                }
            }
        }
    }

    protected void writeData(String name, String content) throws Exception {
        Files.write(new File(data, name).toPath(), content.getBytes(StandardCharsets.UTF_8));
    }

    /** Runs the app data request as the splash does and waits for its answer. */
    protected void loadAppData() throws Exception {
        // A one-element array lets the anonymous listener set a flag that the lambda below reads.
        // Only onRequestFinished sets it, so any error leaves it false and the assertion fails
        // after 10 seconds.
        final boolean[] done = {false};
        MyRequestManager.from(RuntimeEnvironment.getApplication()).execute(MyRequestFactory.AppDataRequest(),
                new RequestManager.RequestListener() {
                    public void onRequestFinished(Request r, Bundle b) { done[0] = true; }
                    public void onRequestConnectionError(Request r, int s) { }
                    public void onRequestDataError(Request r) { }
                    public void onRequestCustomError(Request r, Bundle b) { }
                });
        assertTrue("no app data", Host.runUntil(() -> done[0], 10000));
    }

    /**
     * Reads the menu items that loadAppData stored, so that call must come first; with no match
     * executeSingle gives null and build fails on it.
     */
    protected static MenuItem menuItem(int typeId) {
        return new Select().from(MenuItem.class).where("typeId = ?", typeId).executeSingle();
    }

    /** Opens the screen of the menu item of that type, as the side menu does, and waits for its requests. */
    protected <T extends Activity> T open(int typeId) throws Exception {
        return settle(this.<T>build(typeId).get());
    }

    /** Starts the screen of the menu item of that type, as the side menu does. */
    @SuppressWarnings("unchecked")
    protected <T extends Activity> ActivityController<T> build(int typeId) throws Exception {
        Intent intent = ActivityHelper.getMenuItemActivityIntent(RuntimeEnvironment.getApplication(), menuItem(typeId));
        // The class comes from the intent's component, so the caller's T must match the activity
        // that the menu item maps to; a wrong T shows only as a ClassCastException at the caller.
        Class<T> cls = (Class<T>) Class.forName(intent.getComponent().getClassName());
        // setup takes the activity through create, start and resume, which fires its requests; the
        // controller is returned so that tests can recreate the screen later.
        return Robolectric.buildActivity(cls, intent).setup();
    }

    /** Waits until no request of the app is open any more. */
    protected <T extends Activity> T settle(T activity) throws Exception {
        final MyApplication app = (MyApplication) RuntimeEnvironment.getApplication();
        assertTrue("requests still open", Host.runUntil(() -> app.getRequestList().isEmpty(), 10000));
        // The last answer's fragment commit runs on the main looper.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /** The text of a view in the content frame (the side menu's rows have ids such as title too), null when hidden. */
    protected static String text(Activity activity, int id) {
        // findViewById gives null for an id that is not in the frame, so getVisibility then
        // throws; INVISIBLE and GONE both give null, and the cast needs the view to be a TextView.
        View v = activity.findViewById(R.id.frame).findViewById(id);
        return v.getVisibility() == View.VISIBLE ? ((TextView) v).getText().toString() : null;
    }

    protected static ListView list(Activity activity) {
        return Launch.mainList(activity);
    }

    protected static List<String> rows(Activity activity) {
        return Launch.rows(Launch.mainList(activity));
    }
}
