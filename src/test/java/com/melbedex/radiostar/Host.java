/*
 * Drives the app under Robolectric by taking on the system's part. A test builds a Host and then
 * calls launch or start to open activities. It calls run to move the app's clock forward, or await
 * to wait in real time for network replies. Both of these keep calling serve, which drains what
 * ShadowApplication has queued: service starts and stops, activity starts, and finishing
 * activities. Each request is turned into lifecycle calls on the controllers kept here. The
 * activity stack, the prebuilt service controllers and the set of created services are shared by
 * every pass, so services must be prepared before anything binds to them, which the constructor
 * does.
 */
package com.melbedex.radiostar;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;

import com.melbedex.radiostar.activities.HomeActivity;
import com.melbedex.radiostar.services.MediaPlayerService;
import com.melbedex.radiostar.services.Timer_Service;
import com.melbedex.radiostar.services.UpdateProgramNamesService;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.BooleanSupplier;

import shoutcast.StreamServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * Does Android's part for the app under Robolectric, which only records what the app asks for: it
 * builds the activities and services asked for, hands a bound service's binder to its connection,
 * destroys what is finished or stopped and hands a result back. The station is the stand-in
 * server, and Robolectric's ShadowMediaPlayer, given the stream's address, is the audio device.
 */
public class Host {
    /**
     * Static, so one server serves every Host and test in the JVM. The static block publishes its
     * address under the system property radiostar.server when the class first loads.
     */
    public static final StreamServer SERVER;

    static {
        try {
            SERVER = new StreamServer();
        } catch (IOException e) {
            // Turning the failure into an unchecked error makes loading Host fail, so every test
            // that uses it fails rather than running without a server.
            throw new IllegalStateException(e);
        }
        System.setProperty("radiostar.server", SERVER.url());
    }

    public final Application app = RuntimeEnvironment.getApplication();
    /** What was asked of other apps: the store, the home screen. */
    public final List<Intent> outside = new ArrayList<>();
    private final ShadowApplication shadowApp = shadowOf(app);
    /**
     * The activity back stack: the last entry is the top, and new starts are appended.
     */
    private final List<ActivityController<? extends Activity>> activities = new ArrayList<>();
    /**
     * One controller per service class name, built in advance by prepare and replaced after each
     * destroy.
     */
    private final Map<String, ServiceController<? extends Service>> services = new HashMap<>();
    /**
     * Names of services whose controller has had create() called and has not been destroyed since;
     * service() returns null for any other name.
     */
    private final Set<String> created = new HashSet<>();
    /**
     * A 1x1 target that run draws the top window into on every step.
     */
    private final Canvas frame = new Canvas(Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888));

    public Host() {
        // The server outlives each test, so its state from earlier tests is cleared here.
        SERVER.reset();
        // The stream lasts 24 h (86,400,000 ms) and takes 500 ms of looper time to prepare, which
        // is why tests run 500 ms after tapping play.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(AppController.STREAMING_URL),
                new ShadowMediaPlayer.MediaInfo(24 * 60 * 60 * 1000, 500));
        // Each service is prepared before the app starts, so that its first bindService already
        // finds a binder.
        prepare(MediaPlayerService.class.getName());
        prepare(UpdateProgramNamesService.class.getName());
        prepare(Timer_Service.class.getName());
    }

    /** Opens the app from the launcher and runs it until the splash screen has opened home. */
    public Activity launch() {
        start(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
        // 3000 ms of the app's clock pass first; await then gives the network real time and throws
        // if home never reaches the top.
        run(3000);
        await(() -> top() instanceof HomeActivity);
        return top();
    }

    public Activity start(Intent intent) {
        // setup() takes the activity through create, start, resume and visible before it is pushed
        // as the new top.
        activities.add(Robolectric.buildActivity(activityClass(intent), intent).setup());
        return top();
    }

    public Activity top() {
        return activities.isEmpty() ? null : activities.get(activities.size() - 1).get();
    }

    @SuppressWarnings("unchecked")
    public <S extends Service> S service(Class<S> serviceClass) {
        // A service that was destroyed has been removed from created, so it gives null even though
        // a fresh controller sits in services.
        return created.contains(serviceClass.getName()) ? (S) services.get(serviceClass.getName()).get() : null;
    }

    /** Runs the main looper over this span of the app's clock, doing the host's part as it goes. */
    public void run(long millis) {
        // Serving before the loop means run(0) still handles requests already queued. For millis =
        // 250 the steps are 100, 100 and 50 ms.
        serve();
        for (long done = 0; done < millis; done += 100) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Math.min(100, millis - done)));
            serve();
            // A frame drawn moves the screen's animations on.
            if (top() != null) {
                top().getWindow().getDecorView().draw(frame);
            }
        }
    }

    /** Runs the main looper until the condition holds, giving the network real time. */
    public void await(BooleanSupplier condition) {
        // At most 1000 waits of 10 ms, so the app gets about 10 s of real time.
        for (int i = 0; i < 1000 && !condition.getAsBoolean(); i++) {
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
            serve();
        }
        if (!condition.getAsBoolean()) {
            throw new AssertionError("the app did not get there");
        }
    }

    private void serve() {
        // Handling one request can post work that asks for more, so passes repeat until one finds
        // nothing new.
        while (serveOnce()) {
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** Does what was asked since the last time; false when nothing was. */
    private boolean serveOnce() {
        // Idling first lets posted work queue its requests before they are read.
        shadowOf(Looper.getMainLooper()).idle();
        boolean asked = false;
        List<Intent> started = new ArrayList<>();
        Set<String> startedNames = new HashSet<>();
        for (Intent intent; (intent = shadowApp.getNextStartedService()) != null; ) {
            // ArrayList.add always returns true, so any started service marks the pass as asked.
            asked = started.add(intent);
            // Used below to tell a stop that was followed by a start in the same pass.
            startedNames.add(intent.getComponent().getClassName());
        }
        for (Intent intent; (intent = shadowApp.getNextStoppedService()) != null; ) {
            asked = true;
            String name = intent.getComponent().getClassName();
            // A service stopped and started again before the host got to it is the one its new
            // connection was given.
            if (created.remove(name) && !startedNames.contains(name)) {
                // The destroyed controller is replaced by prepare, so a later start or bind gets a
                // new instance and binder.
                services.get(name).destroy();
                prepare(name);
            }
        }
        for (Intent intent : started) {
            String name = intent.getComponent().getClassName();
            // create runs only on the first start since the last destroy. Every start is delivered
            // with flags 0 and start id 1.
            if (created.add(name)) {
                services.get(name).create();
            }
            services.get(name).withIntent(intent).startCommand(0, 1);
        }
        for (Intent intent; (intent = shadowApp.getNextStartedActivity()) != null; ) {
            asked = true;
            // Only explicit intents for this package become activities on the stack. Implicit
            // intents and intents for other packages are recorded in outside.
            if (intent.getComponent() != null && app.getPackageName().equals(intent.getComponent().getPackageName())) {
                start(intent);
            } else {
                outside.add(intent);
            }
        }
        // Walking from the top down keeps remove(i) from shifting entries that have not been
        // checked yet.
        for (int i = activities.size() - 1; i >= 0; i--) {
            ActivityController<? extends Activity> controller = activities.get(i);
            if (controller.get().isFinishing()) {
                asked = true;
                ShadowActivity finished = shadowOf(controller.get());
                controller.pause().stop().destroy();
                activities.remove(i);
                // A result goes only to the activity directly below, and only when the finished
                // one set a result intent. Its own starting intent is passed as the request
                // intent.
                if (i > 0 && finished.getResultIntent() != null) {
                    shadowOf(activities.get(i - 1).get()).receiveResult(controller.getIntent(), finished.getResultCode(), finished.getResultIntent());
                }
            }
        }
        return asked;
    }

    /** Builds a service as Android would on its first start or bind, and makes its binder the one bound to. */
    private void prepare(String name) {
        try {
            // The service is built but not created here; creation waits for its first start in
            // serveOnce.
            ServiceController<? extends Service> controller = Robolectric.buildService(Class.forName(name).asSubclass(Service.class));
            Intent intent = new Intent().setClassName(app, name);
            // Registers the binder with ShadowApplication, so that bindService for this class gets
            // this component name and binder.
            shadowApp.setComponentNameAndServiceForBindServiceForIntent(intent, new ComponentName(app, name), controller.get().onBind(intent));
            services.put(name, controller);
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    private static Class<? extends Activity> activityClass(Intent intent) {
        try {
            // The intent must name a component; an implicit intent throws NullPointerException
            // here.
            return Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }
}
