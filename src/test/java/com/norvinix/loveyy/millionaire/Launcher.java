/*
 * Resolves the launcher activity through the package manager and builds it through its full
 * lifecycle. It then walks the window's views for buttons and renders the window into one bitmap,
 * with any showing dialog centred on top, written out as a PNG.
 */
package com.norvinix.loveyy.millionaire;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.FileOutputStream;
import java.util.List;

/**
 * Starts the app as Android would: the MAIN/LAUNCHER activity from the package manager. Prints
 * the menu's buttons and the open dialog's title and saves a picture of the screen to
 * target/screen.png. Run with: mvn -q test -Dtest=Launcher
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launcher {

    @Test
    public void start() throws Exception {
        android.content.Context context = RuntimeEnvironment.getApplication();
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(context.getPackageName());
        // Starts the first activity that answers MAIN with LAUNCHER in this package, as a home
        // screen would; found.get(0) throws if none is declared.
        List<ResolveInfo> found = context.getPackageManager().queryIntentActivities(main, 0);
        main.setClassName(context, found.get(0).activityInfo.name);
        @SuppressWarnings("unchecked")
        Class<? extends Activity> launcher =
                (Class<? extends Activity>) Class.forName(found.get(0).activityInfo.name);
        // setup runs create, start and resume, so the screen is laid out as it is on launch.
        Activity activity = Robolectric.buildActivity(launcher, main).setup().get();

        View root = activity.getWindow().getDecorView();
        printButtons(root);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Native graphics mode lets the views paint real pixels into this bitmap.
        Bitmap screen = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(screen);
        root.draw(canvas);
        // A dialog has its own window, so it is drawn separately, centred over the activity as it
        // would appear on a device.
        if (dialog != null && dialog.isShowing()) {
            System.out.println("Dialog: " + shadowOf(dialog).getTitle());
            View window = dialog.getWindow().getDecorView();
            canvas.translate((root.getWidth() - window.getWidth()) / 2f,
                    (root.getHeight() - window.getHeight()) / 2f);
            window.draw(canvas);
        }
        // try-with-resources closes the file even if compressing fails; the target directory must
        // already exist.
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            screen.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen saved to target/screen.png");
    }

    private static void printButtons(View view) {
        // Depth-first walk that prints each button's text; the children of a button are not
        // visited.
        if (view instanceof Button) {
            System.out.println("Button: " + ((Button) view).getText());
        } else if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++)
                printButtons(group.getChildAt(i));
        }
    }
}
