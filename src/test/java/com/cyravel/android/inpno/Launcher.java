package com.cyravel.android.inpno;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.cyravel.android.inpno.ui.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

/**
 * The start (README): the host's part, then the launcher activity of the manifest and each screen it
 * starts up to MainActivity, and a PNG of the main screen under target/. On a first start the splash
 * shows the guide, which is walked through as a user would. Run with `mvn -B -q test -Dtest=Launcher`.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launcher extends HostTest {
    @Test
    public void start() throws Exception {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        ActivityController<? extends Activity> splash = Robolectric.buildActivity(activityClass(launch), launch).setup();
        Activity screen = splash.get();
        print(screen);
        if (screen.findViewById(R.id.cb_guide) != null) {
            ((ViewPager) screen.findViewById(R.id.vp_guide)).setCurrentItem(2);
            click(screen.findViewById(R.id.tv_guide));
            Activity guide = next(screen);
            print(guide);
            click(guide.findViewById(R.id.btn_guide_done));
            splash.pause().resume();
            print(screen);
            click(screen.findViewById(R.id.cb_guide));
            click(screen.findViewById(R.id.enter_app));
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        while (!(screen instanceof MainActivity)) {
            final Activity from = screen;
            waitFor(() -> shadowOf(from).peekNextStartedActivity() != null);
            screen = next(from);
            print(screen);
        }
        waitFor(() -> true);
        View root = screen.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File png = new File("target/main-screen.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("saved " + png.getAbsolutePath());
    }

    private static void print(Activity screen) {
        System.out.println("screen: " + screen.getClass().getName());
    }
}
