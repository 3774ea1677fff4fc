/*
 * The start: runs the dispatch server replacement on this machine (taxiquick.server) and launches
 * the app's SplashActivity under Robolectric, its host, pointed at it; prints the screen it reaches
 * and what that screen shows. Run by the README's start command (mvn test -Dtest=StartApp).
 */
package dispatchserver;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galvotor.taxiquickdriver.SplashActivity;

import java.net.URI;
import java.nio.file.Paths;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        URI address = URI.create(System.getProperty("taxiquick.server"));
        DispatchServer server = new DispatchServer(Paths.get("stubs/dispatchserver/seed.json"), address.getHost(), address.getPort());
        server.start();
        try {
            Robolectric.buildActivity(SplashActivity.class).setup();
            Intent next = null;
            for (long end = System.currentTimeMillis() + 20000; next == null && System.currentTimeMillis() < end; Thread.sleep(20)) {
                shadowOf(Looper.getMainLooper()).idle();
                next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            }
            if (next == null) {
                System.out.println("The app stayed on SplashActivity (server " + address + ")");
                return;
            }
            @SuppressWarnings("unchecked")
            Class<? extends Activity> screen = (Class<? extends Activity>) Class.forName(next.getComponent().getClassName());
            Activity activity = Robolectric.buildActivity(screen, next).setup().get();
            System.out.println("The app reached " + screen.getSimpleName() + " (server " + address + "). It shows:");
            print(activity.getWindow().getDecorView());
        } finally {
            server.stop();
        }
    }

    static void print(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            String shown = text.getText().length() > 0 ? text.getText().toString() : text.getHint() == null ? "" : "[" + text.getHint() + "]";
            if (!shown.isEmpty()) {
                System.out.println("  " + shown);
            }
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
