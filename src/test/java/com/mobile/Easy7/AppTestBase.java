package com.mobile.Easy7;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;

import com.mobile.platformstub.PlatformServer;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Shared ground of the tests: the platform stand-in on 127.0.0.1 (port 0), the app's own start from its launcher,
 * waiting for the worker threads' answers on the main looper, and pictures of the screens under target/screens.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    protected static int port;

    static final String[] PERMISSIONS = {
            "android.permission.WRITE_EXTERNAL_STORAGE",
            "android.permission.READ_EXTERNAL_STORAGE",
            "android.permission.INTERNET",
            "android.permission.READ_PHONE_STATE",
            "android.permission.CAMERA",
            "android.permission.RECORD_AUDIO",
            "android.permission.ACCESS_FINE_LOCATION",
            "android.permission.ACCESS_COARSE_LOCATION"
    };

    /**
     * A worker thread's crash. The app's CrashHandler hands it on to the handler it found, as it does to the system's
     * on a device; with none it ends the JVM, so the tests give it one that fails the running test instead.
     */
    private static volatile Throwable workerCrash;

    /**
     * The tests run at noon, local time: recordings an hour either side of now stay within their day, and no run
     * crosses midnight, whenever the machine runs them.
     */
    static {
        java.util.TimeZone.setDefault(new java.util.SimpleTimeZone(
                (int) (12 * 3600000L - System.currentTimeMillis() % (24 * 3600000L)), "Noon"));
    }

    @BeforeClass
    public static void startPlatform() throws Exception {
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> {
            e.printStackTrace();
            if (workerCrash == null) {
                workerCrash = e;
            }
        });
        port = PlatformServer.start(0);
    }

    /** Restarts the platform stand-in on its port, on the data of stubs/platform/data.json as the change leaves it. */
    static void restartPlatform(java.util.function.UnaryOperator<String> change) throws Exception {
        String data = new String(java.nio.file.Files.readAllBytes(new File("stubs/platform/data.json").toPath()),
                java.nio.charset.StandardCharsets.UTF_8);
        File file = new File(System.getProperty("build.dir", "target"), "changed-platform.json");
        java.nio.file.Files.write(file.toPath(), change.apply(data).getBytes(java.nio.charset.StandardCharsets.UTF_8));
        PlatformServer.stop();
        System.setProperty("platform.data", file.getPath());
        try {
            port = PlatformServer.start(port);
        } finally {
            System.clearProperty("platform.data");
        }
    }

    /**
     * Robolectric starts the next test by running the main looper before it has an application: a worker thread of
     * this test that touches one of its views just then would have that window laid out with no app behind it. A
     * process's windows end with it; each test's end with the test.
     */
    @org.junit.After
    public void closeWindows() {
        android.view.WindowManagerGlobal windows = android.view.WindowManagerGlobal.getInstance();
        for (String name : windows.getViewRootNames()) {
            windows.removeView(windows.getRootView(name), true);
        }
    }

    /**
     * Each test is a new start of the app: the screens that its process keeps (live view, playback and the one shown)
     * begin anew, whichever test ran before.
     */
    @org.junit.Before
    public void newProcess() {
        LiveVideoTest.newScreens();
        com.mobile.Easy7.main.MainFrameActivity.contentFragment = null;
    }

    @org.junit.After
    public void noWorkerCrashed() {
        Throwable crash = workerCrash;
        workerCrash = null;
        if (crash != null) {
            throw new AssertionError("a worker thread crashed", crash);
        }
    }

    @AfterClass
    public static void stopPlatform() {
        PlatformServer.stop();
    }

    /**
     * Each test runs in new app folders, but FileProvider keeps the folders of the first test it served in a static
     * cache: a process on a device never sees its folders move.
     */
    @org.junit.After
    public void forgetFileProviderRoots() throws Exception {
        java.lang.reflect.Field cache = android.support.v4.content.FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((java.util.Map<?, ?>) cache.get(null)).clear();
    }

    /** A microphone that gives its samples in real time (20 ms a read), as a device's does. */
    @org.junit.Before
    public void realTimeMicrophone() {
        org.robolectric.shadows.ShadowAudioRecord.setSource(new org.robolectric.shadows.ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInByteArray(byte[] data, int offset, int size, boolean blocking) {
                try {
                    Thread.sleep(20);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
                return size;
            }
        });
    }

    protected static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    protected static void grantAll() {
        shadowOf(app()).grantPermissions(PERMISSIONS);
    }

    /** The latest dialog's OK, and what it starts on the main looper */
    protected static void confirm() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The latest dialog's cancel, and what it starts on the main looper */
    protected static void cancel() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The phone's Back key pressed and let go on the screen, as the system delivers it */
    protected static void pressBack(Activity screen) {
        KeyEvent.DispatcherState keys = new KeyEvent.DispatcherState();
        new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK).dispatch(screen, keys, screen);
        new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK).dispatch(screen, keys, screen);
    }

    /** Runs the main looper until the condition holds; the worker threads answer in real time. */
    protected static <T> T waitFor(String what, Callable<T> condition) throws Exception {
        long end = System.currentTimeMillis() + 30000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            T value = condition.call();
            if (value != null && !Boolean.FALSE.equals(value)) {
                return value;
            }
            Thread.sleep(20);
        }
        fail("timed out waiting for " + what);
        return null;
    }

    /** The next activity that the given one started, of the given class. */
    protected static Intent nextStarted(final Activity from, final Class<?> cls) throws Exception {
        return waitFor(cls.getSimpleName() + " started", () -> {
            Intent intent = shadowOf(from).getNextStartedActivity();
            if (intent == null) {
                intent = shadowOf(app()).getNextStartedActivity();
            }
            if (intent != null && intent.getComponent() != null
                    && !intent.getComponent().getClassName().equals(cls.getName())) {
                return null;
            }
            return intent;
        });
    }

    protected static <A extends Activity> A launch(Class<A> cls, Intent intent) {
        return launched(cls, intent).get();
    }

    /** The same, keeping the activity's controller (to turn the phone under it) */
    protected static <A extends Activity> ActivityController<A> launched(Class<A> cls, Intent intent) {
        ActivityController<A> controller = Robolectric.buildActivity(cls, intent).setup();
        assertNotNull(controller.get());
        return controller;
    }

    /** The activity's configuration with the phone turned to landscape, for ActivityController.configurationChange */
    protected static android.content.res.Configuration landscape(Activity activity) {
        android.content.res.Configuration turned = new android.content.res.Configuration(activity.getResources().getConfiguration());
        turned.orientation = android.content.res.Configuration.ORIENTATION_LANDSCAPE;
        return turned;
    }

    /** A view's bounds in its window */
    protected static android.graphics.Rect bounds(View view) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        return new android.graphics.Rect(at[0], at[1], at[0] + view.getWidth(), at[1] + view.getHeight());
    }

    /** Saves a picture of the activity's window under target/screens. */
    protected static void picture(Activity activity, String name) throws Exception {
        shadowOf(Looper.getMainLooper()).idle();
        View root = activity.getWindow().getDecorView().getRootView();
        int w = Math.max(root.getWidth(), 1), h = Math.max(root.getHeight(), 1);
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File dir = new File(System.getProperty("build.dir", "target"), "screens");
        dir.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(dir, name + ".png"))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
