package com.bralefen;

import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;
import androidx.test.runner.lifecycle.Stage;

import com.bralefen.bean.AuchorBean;
import com.bralefen.bean.feed.LiveFeed;
import com.bralefen.detail.WatchesListActivity;
import com.bralefen.detail.refactor.ModeDispatch;
import com.bralefen.env.AppEnvLite;
import com.bralefen.imchat.api.ImApi;
import com.bralefen.manager.EventBusManager;
import com.bralefen.network.HttpClient;
import com.bralefen.network.HttpClientNative;
import com.bralefen.network.HttpConstant;
import com.bralefen.network.HttpError;
import com.bralefen.network.Request.JsonRequestListener;
import com.bralefen.network.Request.SecurityPostJsonRequest;
import com.bralefen.snackbar.SnackBarActivityListener;
import com.bralefen.snackbar.SnackBarBaseActivity;
import com.bralefen.utils.ReplaceNetHostUtils;

import com.sun.net.httpserver.HttpServer;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import stubserver.LiteServer;

/**
 * What the feed tests share: the app set up as its application does, with its hosts pointed at
 * the server stand-in.
 */
public class FeedsTestEnv {
    public final LiteServer server;
    private HttpServer recorder;

    public FeedsTestEnv() throws Exception {
        // A preference commit that an earlier test's thread still waited on when that test ended was dropped with
        // Robolectric's queued work and would hold the thread for good (the IM queue's one worker too, so later IM
        // sends never ran): interrupted, the commit returns.
        // Only a thread that waits, and on the commit's own latch, when it is checked (its stack taken then).
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            StackTraceElement[] frames = thread.getState() == Thread.State.WAITING ? thread.getStackTrace() : new StackTraceElement[0];
            for (int i = 1; i < frames.length; i++) {
                if (frames[i].getClassName().equals("android.app.SharedPreferencesImpl$EditorImpl") && frames[i].getMethodName().endsWith("commit")
                        && frames[i - 1].getClassName().equals("java.util.concurrent.CountDownLatch") && thread.getState() == Thread.State.WAITING) {
                    thread.interrupt();
                    break;
                }
            }
        }
        // BaseApplication's start-up thread (this test's, or one an earlier test left running) sets the app's
        // statics up: let it finish before the test sets its own.
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if ("BaseApplication".equals(thread.getName())) {
                thread.join(10000);
            }
        }
        // and the applications, screens and pages of earlier tests stay subscribed on the process-wide bus, where
        // a sign-in or a tab switch would reach them: only this test's application stays
        EventBus bus = EventBusManager.getInstance().getEventBus();
        java.lang.reflect.Field subscribers = EventBus.class.getDeclaredField("typesBySubscriber");
        subscribers.setAccessible(true);
        for (Object subscriber : new ArrayList<>(((Map<?, ?>) subscribers.get(bus)).keySet())) {
            // (with an earlier room's chat push support, which would take this test's room messages as its own, and its
            // multi-person link manager, which would take a link's switch)
            boolean screen = subscriber instanceof android.app.Activity || subscriber instanceof androidx.fragment.app.Fragment
                    || subscriber instanceof com.bralefen.detail.refactor.ChatPushSupport || subscriber instanceof com.bralefen.pk.MultiLinkManager;
            if (screen || subscriber instanceof android.app.Application && subscriber != RuntimeEnvironment.getApplication()) {
                bus.unregister(subscriber);
            }
        }
        // the bus hands its main-thread events on by one handler message at a time: one an earlier test's looper dropped at
        // its end left the poster waiting on it for good (every later main-thread event held: drafts, arriving messages,
        // the long connection's and the syncs' answers), so its queue goes and it is told none is pending
        Object poster = field(bus, "mainThreadPoster");
        synchronized (poster) {
            Object queue = field(poster, "queue");
            java.lang.reflect.Method poll = queue.getClass().getDeclaredMethod("poll");
            poll.setAccessible(true);
            while (poll.invoke(queue) != null) {
            }
            java.lang.reflect.Field active = poster.getClass().getDeclaredField("handlerActive");
            active.setAccessible(true);
            active.setBoolean(poster, false);
        }
        // an earlier test's sign-in pauses the IM sending until its application's connection step, which may have
        // gone with that test's looper; and a private message an earlier test left under way (its call cancelled at
        // that test's end, so never answered) would hold the ones after it
        com.bralefen.imchat.dealing.ImDealing dealing = com.bralefen.imchat.dealing.ImDealing.getInstance();
        synchronized (dealing) {
            java.lang.reflect.Field sending = dealing.getClass().getDeclaredField("sending");
            sending.setAccessible(true);
            sending.setInt(dealing, 0);
            FeedsTestEnv.<List<?>>field(dealing, "waiting").clear();
        }
        com.bralefen.imchat.api.ImApi.getInstance().setImDealingPaused(false);
        AppEnvLite.init(RuntimeEnvironment.getApplication(), "1.0", "test", 1, "lite", "");
        com.engine.imageloader.FrescoImageLoader.getInstance().init(RuntimeEnvironment.getApplication(), false);
        SnackBarBaseActivity.setListener(new SnackBarActivityListener() {
            @Override
            public boolean isEnabled() {
                return true;
            }

            @Override
            public Context getContext() {
                return RuntimeEnvironment.getApplication();
            }

            @Override
            public void startLiveNotification(Context context) {
            }
        });
        connection = null;
        handed = 0;
        // (a new server's message ids start again: those an earlier test's connection took are forgotten, and the group
        // chats' messages kept by their ids)
        com.bralefen.imchat.logic.ImMsgReceiver.getInstance().init();
        FeedsTestEnv.<Map<?, ?>>field(com.qihoo.qchat.agent.QChatAgent.getInstance().getChatManager(), "conversations").clear();
        FeedsTestEnv.<java.util.Set<?>>field(com.qihoo.qchat.agent.QChatAgent.getInstance().getChatManager(), "deletedSvrIds").clear();
        server = LiteServer.start(0, Paths.get("stubs/server/data.json"));
        System.setProperty(ReplaceNetHostUtils.PORT_PROPERTY, String.valueOf(server.port()));
        ReplaceNetHostUtils.init();
        // a sign-in under BaseApplication in an earlier test pauses IM until its push-init message runs
        ImApi.getInstance().setImDealingPaused(false);
        // and a room an earlier test opened leaves its anchor's filter on the process-wide gift list
        com.bralefen.giftnew.manager.HostSpecifiedGiftListFilter.INSTANCE.clearFilter();
    }

    /** Points the app's hosts at a server that only keeps each request to the path ("query" + "\n" + "body"). */
    public List<String> record(String path) throws IOException {
        List<String> requests = new CopyOnWriteArrayList<>();
        recorder = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        recorder.createContext(path, exchange -> {
            requests.add(exchange.getRequestURI().getRawQuery() + "\n" + new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            byte[] reply = "{\"errno\":0,\"data\":{}}".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, reply.length);
            exchange.getResponseBody().write(reply);
            exchange.close();
        });
        recorder.start();
        System.setProperty(ReplaceNetHostUtils.PORT_PROPERTY, String.valueOf(recorder.getAddress().getPort()));
        ReplaceNetHostUtils.init();
        return requests;
    }

    /** A form post to the server stand-in as another user's app makes it, signed in as uid: the reply. */
    public String post(String uid, String path, String form) throws IOException {
        java.net.HttpURLConnection send = (java.net.HttpURLConnection) new java.net.URL("http://127.0.0.1:" + server.port() + path).openConnection();
        send.setRequestProperty("Cookie", "userId=" + uid + "; token=t" + uid);
        send.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        send.setDoOutput(true);
        send.getOutputStream().write(form.getBytes(StandardCharsets.UTF_8));
        return new String(send.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
    }

    /** Signs in through the passport's login, as the sign-in page does, and keeps the user. */
    public void signIn(String mobile, String password) throws Exception {
        final JSONObject[] reply = new JSONObject[1];
        SecurityPostJsonRequest request = new SecurityPostJsonRequest(HttpConstant.Login.loginUrl, new JsonRequestListener() {
            @Override
            public void onSuccess(JSONObject json) {
                reply[0] = json.optJSONObject("data");
            }

            @Override
            public void onError(HttpError error, int errno, String msg, JSONObject data) {
            }
        });
        request.addSecurityPostParameter("mobile", mobile);
        request.addSecurityPostParameter("password", password);
        HttpClient.addRequest(request);
        await(() -> reply[0] != null);
        RuntimeEnvironment.getApplication().getSharedPreferences("user", Context.MODE_PRIVATE).edit()
                .putString("uid", reply[0].optString("uid")).putString("token", reply[0].optString("token"))
                .putString("nickname", reply[0].optString("nickname")).commit();
    }

    /** Keeps a user signed in as the sign-in page leaves one (the server stand-in's token is "t" + uid). */
    public void keepUser(String uid) {
        RuntimeEnvironment.getApplication().getSharedPreferences("user", Context.MODE_PRIVATE).edit()
                .putString("uid", uid).putString("token", "t" + uid).commit();
    }

    private static final List<org.robolectric.android.controller.ActivityController<?>> rooms = new ArrayList<>();

    public void close() {
        // a room ends with its test: left open, it keeps its polls and what it set on process-wide managers
        for (org.robolectric.android.controller.ActivityController<?> room : rooms) {
            if (!room.get().isDestroyed()) {
                // the render view's requests held for a GL step that may never come would repost for good in the
                // lifecycle's idle(): they go with the room
                Object renderView = field(room.get(), room.get() instanceof WatchesListActivity ? "videoRenderView" : "renderView");
                if (renderView instanceof com.bralefen.video_render.VideoRenderSurfaceViewPlugin) {
                    ((android.os.Handler) field(renderView, "mainHandler")).removeCallbacksAndMessages(null);
                }
                room.pause().stop().destroy();
            }
        }
        rooms.clear();
        // and so does every other activity the test made and left up (one built by the test itself, or one a failing test
        // never closed), once its due work has run: a room left resumed takes the next test's link callbacks
        runDue();
        androidx.test.runner.lifecycle.ActivityLifecycleMonitor monitor = androidx.test.runner.lifecycle.ActivityLifecycleMonitorRegistry.getInstance();
        android.app.Instrumentation instrumentation = androidx.test.platform.app.InstrumentationRegistry.getInstrumentation();
        for (android.app.Activity activity : monitor.getActivitiesInStage(Stage.RESUMED)) {
            instrumentation.callActivityOnPause(activity);
        }
        for (Stage stage : new Stage[] {Stage.STARTED, Stage.PAUSED}) {
            for (android.app.Activity activity : monitor.getActivitiesInStage(stage)) {
                org.robolectric.util.reflector.Reflector.reflector(org.robolectric.shadows.ActivityReflector.class, activity).performStop(true, "stop()");
            }
        }
        for (Stage stage : new Stage[] {Stage.CREATED, Stage.STOPPED, Stage.RESTARTED}) {
            for (android.app.Activity activity : monitor.getActivitiesInStage(stage)) {
                instrumentation.callActivityOnDestroy(activity);
            }
        }
        // A call still under way would answer into the next test.
        HttpClientNative.getInstance().getClient().dispatcher().cancelAll();
        // (bounded: a render view whose GL step never came, its room gone, reposts its held requests for good)
        runDue();
        System.clearProperty(ReplaceNetHostUtils.PORT_PROPERTY);
        ReplaceNetHostUtils.init();
        server.stop();
        if (connection != null) {
            connection.onDestroy();
        }
        if (recorder != null) {
            recorder.stop(0);
        }
    }

    public static void await(BooleanSupplier done) throws InterruptedException {
        // Counted in rounds: idling the looper moves the app's clock on.
        // A task that posts itself again while another thread has yet to act (the render view's layout waits for the
        // GL thread so) would keep idle() from returning: a round runs at most 1000 due tasks.
        for (int round = 0; round < 3000 && !done.getAsBoolean(); round++) {
            handPackets();
            runDue();
            Thread.sleep(10);
        }
        assertTrue("timed out", done.getAsBoolean());
    }

    /** Awaits done, once the app's asks have answered: 20 rounds with none under way. */
    public static void awaitQuiet(BooleanSupplier done) throws InterruptedException {
        okhttp3.Dispatcher calls = HttpClientNative.getInstance().getClient().dispatcher();
        int[] quiet = {0};
        await(() -> done.getAsBoolean() && (quiet[0] = calls.runningCallsCount() + calls.queuedCallsCount() == 0 ? quiet[0] + 1 : 0) > 20);
    }

    private static com.bralefen.push.service.BusinessHJReceiver connection;
    private static int handed;

    /** The packets the long connection started the push service with go to the one service, as Android hands them. */
    private static void handPackets() {
        List<Intent> started;
        try {
            started = org.robolectric.Shadows.shadowOf(RuntimeEnvironment.getApplication()).getAllStartedServices();
        } catch (java.util.ConcurrentModificationException e) {
            return; // (the connection's thread starts one now: the next round takes it)
        }
        for (; handed < started.size(); handed++) {
            if (started.get(handed).hasExtra("key8")) {
                if (connection == null) {
                    connection = Robolectric.buildService(com.bralefen.push.service.BusinessHJReceiver.class).get();
                    connection.onCreate();
                }
                connection.onStartCommand(started.get(handed), 0, handed);
            }
        }
    }

    /** Runs the main thread's due tasks, at most 1000. */
    private static void runDue() {
        ShadowLooper main = org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper());
        for (int task = 0; task < 1000 && !main.isIdle(); task++) {
            main.runOneTask();
        }
    }

    /** What the app gives once it has it: asked till it answers, then kept (a started activity is taken off the queue). */
    public static <T> T awaitValue(java.util.function.Supplier<T> value) throws InterruptedException {
        java.util.concurrent.atomic.AtomicReference<T> got = new java.util.concurrent.atomic.AtomicReference<>();
        await(() -> {
            if (got.get() == null) {
                got.set(value.get());
            }
            return got.get() != null;
        });
        return got.get();
    }

    /** A room opened as a feed tap opens it (WatchIntent), once its delayed start has picked the room's mode. */
    public static WatchesListActivity openRoom(LiveFeed feed) throws Exception {
        return openRoom(new WatchesListActivity.WatchIntent().setFeed(feed).buildIntent(RuntimeEnvironment.getApplication()));
    }

    /** A room opened by the intent (a list's, whose rooms a swipe goes through), as openRoom(feed). */
    public static WatchesListActivity openRoom(Intent intent) throws Exception {
        org.robolectric.android.controller.ActivityController<WatchesListActivity> controller = Robolectric.buildActivity(WatchesListActivity.class, intent);
        rooms.add(controller);
        WatchesListActivity room = controller.setup().get();
        ModeDispatch modes = field(room, "modeDispatch");
        // the room is set up once its delayed start (500 ms) has run
        for (int round = 0; round < 300 && modes.getCurrentMode() == null; round++) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            Thread.sleep(10);
        }
        assertTrue("no room", modes.getCurrentMode() != null);
        // and its first asks are answered (the feed's answer resets the room's views, closing a panel opened before it)
        awaitQuiet(() -> true);
        return room;
    }

    /** The host's live page, which ends with the test as a room does (its render's end releases the process-wide camera). */
    public static <T extends android.app.Activity> org.robolectric.android.controller.ActivityController<T> live(org.robolectric.android.controller.ActivityController<T> page) {
        rooms.add(page);
        return page;
    }

    /** The application's start once the user has agreed to the privacy policy (as the splash does it). */
    public static void startApp() {
        com.bralefen.base.permission.dialog.PrivatePolicyManager.getInstance().agree();
        ((com.bralefen.base.BaseApplication) RuntimeEnvironment.getApplication()).initBaseApplication();
    }

    /** A push (its JSON) as the long connection hands it on. */
    public static void push(String json) {
        // created as the controller does, with its main-thread work run bounded (see runDue) instead of idle()
        com.bralefen.push.service.BusinessHJReceiver connection = Robolectric.buildService(com.bralefen.push.service.BusinessHJReceiver.class).get();
        connection.onCreate();
        runDue();
        connection.onStartCommand(new Intent().putExtra("key8", new com.bralefen.comm.im.packet.MsgPacket(2080, "push", json.getBytes())), 0, 1);
    }

    /** The device's surface for the view stands, phone-sized, as the system reports it. */
    public static void standSurface(android.view.SurfaceView view) {
        org.robolectric.shadows.ShadowSurfaceView.FakeSurfaceHolder holder = org.robolectric.Shadows.shadowOf(view).getFakeSurfaceHolder();
        for (android.view.SurfaceHolder.Callback callback : holder.getCallbacks()) {
            callback.surfaceCreated(holder);
            callback.surfaceChanged(holder, 0, 1080, 1920);
        }
    }

    /** The bottom bar of the room's current mode. */
    public static View bottomBar(WatchesListActivity room) {
        ModeDispatch modes = field(room, "modeDispatch");
        return field(field(modes.getCurrentLiveMode(), "bottomActionManager"), "bottomView");
    }

    /** A finger's tap at the middle of the shown view, sent through its window (whatever lies above the view takes it);
     * a list clicks its row once the row's pressed state has shown. */
    public static void tap(View view) {
        assertTrue("not shown", view.isShown() && view.getWidth() > 0 && view.getHeight() > 0);
        int[] at = new int[2];
        view.getLocationInWindow(at);
        float x = at[0] + view.getWidth() / 2f, y = at[1] + view.getHeight() / 2f;
        android.graphics.Rect seen = new android.graphics.Rect();
        assertTrue("its middle is cut off", view.getGlobalVisibleRect(seen) && seen.contains((int) x, (int) y));
        tap(view.getRootView(), x, y);
    }

    /** A finger's tap at x, y of the window whose root view is given. */
    public static void tap(View root, float x, float y) {
        long time = android.os.SystemClock.uptimeMillis();
        root.dispatchTouchEvent(android.view.MotionEvent.obtain(time, time, android.view.MotionEvent.ACTION_DOWN, x, y, 0));
        root.dispatchTouchEvent(android.view.MotionEvent.obtain(time, time + 50, android.view.MotionEvent.ACTION_UP, x, y, 0));
        runDue();
        org.robolectric.shadows.ShadowSystemClock.advanceBy(android.view.ViewConfiguration.getPressedStateDuration(), TimeUnit.MILLISECONDS);
        runDue();
    }

    /** A feed of the server's data for a live by its id and anchor. */
    public static LiveFeed feed(String relateid, String uid) {
        LiveFeed feed = new LiveFeed();
        feed.relateid = relateid;
        feed.author = new AuchorBean();
        feed.author.uid = uid;
        return feed;
    }

    /** A copy of the server stand-in's list under key (empty till the server makes it), taken under the lock its
     * handlers hold: the server's threads write its data while the app asks. */
    public List<Map<String, Object>> serverList(String key) {
        synchronized (server) {
            return new ArrayList<>(FeedsTestEnv.<Map<String, List<Map<String, Object>>>>field(server, "data").getOrDefault(key, List.of()));
        }
    }

    /** A field of the app's object that the app gives no getter for. */
    @SuppressWarnings("unchecked")
    public static <T> T field(Object owner, String name) {
        for (Class<?> type = owner.getClass(); type != null; type = type.getSuperclass()) {
            try {
                java.lang.reflect.Field f = type.getDeclaredField(name);
                f.setAccessible(true);
                return (T) f.get(owner);
            } catch (NoSuchFieldException e) {
                // declared higher up
            } catch (IllegalAccessException e) {
                throw new AssertionError(e);
            }
        }
        throw new AssertionError("no field " + name);
    }

    /** The list under a page, laid out on a phone-sized screen. */
    public static RecyclerView layoutList(View page) {
        RecyclerView list = findList(page);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        return list;
    }

    private static RecyclerView findList(View view) {
        if (view instanceof RecyclerView) {
            return (RecyclerView) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                RecyclerView found = findList(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
