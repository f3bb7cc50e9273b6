/*
 * The launcher (stubs/, run by stubs/start): starts the web service stub with stubs/data, opens the
 * app at its SplashActivity under Robolectric, lets it reach the first menu item's screen, prints
 * what that screen shows and saves a screenshot at target/screenshot.png.
 */
package host;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.velmerel.igotmyapp.discovery.R;
import com.velmerel.igotmyapp.discovery.activity.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launch {

    @Test
    public void launch() throws Exception {
        String data = System.getProperty("stubs.data", System.getProperty("user.dir") + "/stubs/data");
        WebServiceStub server = WebServiceStub.start(0, new File(data));
        Host.proxyTo(server.port());
        try {
            Robolectric.buildActivity(SplashActivity.class).setup();
            assertTrue("the splash opened no screen within 15 s", Host.runUntil(
                    () -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null, 15000));

            final Activity activity = Host.startNextActivity();
            assertTrue("the screen showed no rows within 15 s", Host.runUntil(() -> mainList(activity) != null, 15000));

            System.out.println("activity: " + activity.getClass().getName());
            System.out.println("title: " + ((SherlockFragmentActivity) activity).getSupportActionBar().getTitle());
            ListView list = mainList(activity);
            System.out.println("rows:");
            for (String row : rows(list)) System.out.println("  " + row);
            System.out.println("side menu:");
            for (ListView side : listViews(activity.findViewById(R.id.sidemenuFragmentframe), new ArrayList<ListView>())) {
                for (String row : rows(side)) System.out.println("  " + row);
            }
            System.out.println("registrations: " + server.registrations());

            View decor = activity.getWindow().getDecorView();
            // A window that has no size yet is laid out at a fixed 480 by 800 pixels, where a
            // device would give it the display's size.
            if (decor.getWidth() == 0) {
                decor.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                        View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
                decor.layout(0, 0, 480, 800);
            }
            Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
            decor.draw(new Canvas(bitmap));
            File png = new File(System.getProperty("user.dir"), "target/screenshot.png");
            png.getParentFile().mkdirs();
            FileOutputStream out = new FileOutputStream(png);
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.close();
            System.out.println("screenshot: " + png.getAbsolutePath());
        } finally {
            server.stop();
            Host.clearProxy();
        }
    }

    /** The first list outside the side menu that has rows, or null. */
    public static ListView mainList(Activity activity) {
        List<ListView> side = listViews(activity.findViewById(R.id.sidemenuFragmentframe), new ArrayList<ListView>());
        for (ListView list : listViews(activity.getWindow().getDecorView(), new ArrayList<ListView>())) {
            if (!side.contains(list) && list.getAdapter() != null && list.getAdapter().getCount() > 0) return list;
        }
        return null;
    }

    public static List<ListView> listViews(View view, List<ListView> out) {
        if (view instanceof ListView) out.add((ListView) view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) listViews(((ViewGroup) view).getChildAt(i), out);
        }
        return out;
    }

    /** The texts of each row of the list's adapter. */
    public static List<String> rows(ListView list) {
        List<String> rows = new ArrayList<String>();
        ListAdapter adapter = list.getAdapter();
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            // Each row is built anew from the adapter with no recycled view, so rows off screen
            // are listed too, unlike what a device screen shows.
            View row = adapter.getView(i, null, list);
            List<String> texts = new ArrayList<String>();
            texts(row, texts);
            rows.add(String.join(" | ", texts));
        }
        return rows;
    }

    public static void texts(View view, List<String> out) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) out.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) texts(((ViewGroup) view).getChildAt(i), out);
        }
    }
}
