package com.norritec.atmega_tutoriallite;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import app.thingspeak.ThingspeakClient;
import localserver.LocalServer;

/**
 * Starts the app under Robolectric as a device would: the local replacement server runs and the
 * base-URL settings point at it, external storage is mounted, Myapp is created and the manifest's
 * launcher activity is launched. When the download has opened the main menu, each main-menu
 * button is pressed in turn. Every screen's title and visible texts are printed and a screenshot
 * of it is saved under target/screens/.
 * Not a *Test, so the test suite leaves it out; run it with: mvn -o test -Dtest=StartRun
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartRun {
    static final File OUT = new File("target/screens");
    int shot = 0;
    final java.util.Set<android.app.Dialog> printed = new java.util.HashSet<>();

    @Test
    public void start() throws Exception {
        LocalServer server = new LocalServer().start();
        try {
            Activity_main.configBaseUrl = server.getBaseUrl();
            ThingspeakClient.baseUrl = server.getBaseUrl();
            ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
            OUT.mkdirs();
            System.out.println("local server: " + server.getBaseUrl());

            Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                    .setPackage("com.norritec.atmega_tutoriallite");
            String launcher = org.robolectric.RuntimeEnvironment.getApplication().getPackageManager()
                    .resolveActivity(launch, 0).activityInfo.name;
            Class<? extends Activity> launcherClass = Class.forName(launcher).asSubclass(Activity.class);
            Activity start = Robolectric.buildActivity(launcherClass, launch).setup().visible().get();
            show(start);

            Intent[] next = new Intent[1];
            if (!Waits.until(() -> (next[0] = shadowOf(start).getNextStartedActivity()) != null, 15000)) {
                System.out.println("the download did not open the main menu; pressing GO");
                start.findViewById(R.id.btn_go).performClick();
                next[0] = shadowOf(start).getNextStartedActivity();
            }
            Activity menu = Robolectric.buildActivity(Class.forName(next[0].getComponent().getClassName())
                    .asSubclass(Activity.class), next[0]).setup().visible().get();
            Waits.until(() -> false, 1000);
            show(menu);

            int[] buttons = {R.id.btn_demo, R.id.btn_code_wizard, R.id.btn_tutorial, R.id.btn_resource,
                    R.id.btn_datasheet, R.id.btn_faq, R.id.btn_toolbox, R.id.btn_whatsnew,
                    R.id.btn_file_manager, R.id.btn_share, R.id.ibtn_preference};
            for (int id : buttons) {
                shadowOf(menu).clearNextStartedActivities();
                try {
                    menu.findViewById(id).performClick();
                    Intent intent = shadowOf(menu).getNextStartedActivity();
                    if (intent == null || intent.getComponent() == null) {
                        System.out.println("\n[" + menu.getResources().getResourceEntryName(id) + "] opened no screen");
                        continue;
                    }
                    Activity screen = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName())
                            .asSubclass(Activity.class), intent).setup().visible().get();
                    Waits.until(() -> false, 300);
                    show(screen);
                } catch (Throwable t) {
                    System.out.println("\n[" + menu.getResources().getResourceEntryName(id) + "] failed: " + t);
                }
            }
        } finally {
            server.stop();
        }
    }

    void show(Activity activity) throws Exception {
        View root = activity.getWindow().getDecorView();
        List<String> texts = new ArrayList<>();
        collect(root, texts);
        System.out.println("\n=== " + activity.getClass().getSimpleName() + ": " + activity.getTitle());
        for (String t : texts) {
            System.out.println("  " + t);
        }
        int w = Math.max(1, root.getWidth());
        int h = Math.max(1, root.getHeight());
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File png = new File(OUT, String.format("%02d_%s.png", ++shot, activity.getClass().getSimpleName()));
        try (FileOutputStream os = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, os);
        }
        System.out.println("  screenshot: " + png.getPath());
        for (android.app.Dialog d : ShadowDialog.getShownDialogs()) {
            if (d.isShowing() && printed.add(d)) {
                List<String> dialogTexts = new ArrayList<>();
                collect(d.getWindow().getDecorView(), dialogTexts);
                System.out.println("  dialog: " + String.join(" | ", dialogTexts));
            }
        }
    }

    static void collect(View v, List<String> out) {
        if (!v.isShown()) return;
        if (v instanceof TextView) {
            CharSequence t = ((TextView) v).getText();
            if (t != null && t.toString().trim().length() > 0) out.add(t.toString().trim());
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) collect(g.getChildAt(i), out);
        }
    }
}
