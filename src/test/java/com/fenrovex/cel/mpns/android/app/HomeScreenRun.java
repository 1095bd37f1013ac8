/*
 * Starts MfpStandIn, binds TestMfp and opens the home screen through the launcher intent. It
 * prints the file rows and the label and state of four buttons, then draws the window's decor view
 * into a bitmap and writes it as a PNG. It reuses HomeScreenTest's start and rows helpers and
 * asserts nothing.
 */
package com.fenrovex.cel.mpns.android.app;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Paths;

import mfpstub.MfpStandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the app as its host does (README): the MFP stand-in on 127.0.0.1, then MpnsApplication and
 * the launcher; prints what the home screen shows and saves a screenshot (-Dscreenshot=file.png).
 * Run by name only: mvn -q test -Dtest=HomeScreenRun
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MpnsApplication.class, qualifiers = "w360dp-h640dp")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HomeScreenRun {
    @Test
    public void start() throws Exception {
        MfpStandIn mfp = MfpStandIn.start(Paths.get("stubs/mfp/data"));
        // Everything after the start sits in the try block, so finally stops MfpStandIn even if
        // the screen fails to open.
        try {
            Application app = RuntimeEnvironment.getApplication();
            TestMfp.bind(app);
            MainActivity home = HomeScreenTest.start(app).get();
            System.out.println("Home screen (" + home.getClass().getSimpleName() + "), files:");
            for (String row : HomeScreenTest.rows(home)) {
                System.out.println("  " + row);
            }
            int[] buttons = {R.id.primary_perform, R.id.secondary_previous, R.id.secondary_next, R.id.secondary_open_menu};
            for (int id : buttons) {
                View button = home.findViewById(id);
                // Text buttons print their text and the others their content description; a
                // disabled button is marked.
                CharSequence name = button instanceof TextView ? ((TextView) button).getText() : button.getContentDescription();
                System.out.println("Button " + name + (button.isEnabled() ? "" : " (disabled)"));
            }
            View decor = home.getWindow().getDecorView();
            // The bitmap takes the decor view's laid-out size, which follows the screen qualifiers
            // in @Config.
            Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
            decor.draw(new Canvas(bitmap));
            // Without the screenshot property the file goes to target/home.png under the working
            // directory, made absolute so the printed path is complete.
            File png = new File(System.getProperty("screenshot", "target/home.png")).getAbsoluteFile();
            try (FileOutputStream out = new FileOutputStream(png)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("Screenshot: " + png);
        } finally {
            mfp.stop();
        }
    }
}
