// Stand-in for the outside 3D engine renderer, one per owner; it lets the app's code run, nothing is rendered.
package com.openglesrender;

import android.content.Context;
import com.mediatools.ogre.base.MTOgreBaseListener;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class BaseEngineRenderer {
    /** One action for the PNG generator: render resource's action key for duration seconds. */
    public static class LayerCommand {
        public final String resourceName;
        public final int type;
        public final String key;
        public final float duration;

        public LayerCommand(String resourceName, int type, String key, float duration) {
            this.resourceName = resourceName;
            this.type = type;
            this.key = key;
            this.duration = duration;
        }
    }

    static final int NOTIFY_ACTION_DONE = 16584;
    static final int NOTIFY_ALL_DONE = 16580;

    private static final Map<Integer, BaseEngineRenderer> INSTANCES = new ConcurrentHashMap<>();

    private final Context context;
    private final List<MTOgreBaseListener> listeners = new CopyOnWriteArrayList<>();
    private final ScheduledExecutorService engineThread = Executors.newSingleThreadScheduledExecutor(r -> {
        Thread thread = new Thread(r, "BaseEngineRenderer");
        thread.setDaemon(true);
        return thread;
    });
    private volatile MTOgreBaseListener generatorListener;

    private BaseEngineRenderer(Context context) {
        this.context = context;
    }

    public static BaseEngineRenderer getInstance(int owner, Context context, boolean reserved) {
        return INSTANCES.computeIfAbsent(owner, k -> new BaseEngineRenderer(context));
    }

    public static void releaseInstance(int owner) {
        BaseEngineRenderer engine = INSTANCES.remove(owner);
        if (engine != null) {
            engine.engineThread.shutdown();
        }
    }

    public void addListener(MTOgreBaseListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(MTOgreBaseListener listener) {
        listeners.remove(listener);
    }

    void post(Runnable r) {
        postDelayed(r, 0);
    }

    void postDelayed(Runnable r, long delayMs) {
        if (!engineThread.isShutdown()) {
            engineThread.schedule(r, delayMs, TimeUnit.MILLISECONDS);
        }
    }

    /** Renders no frames: each action is reported done with no frame, then the whole run. */
    public int createPNGGeneratorLayer(String layerType, String path, final List<LayerCommand> commands, int width, int height, final MTOgreBaseListener listener) {
        if (path == null || commands == null || listener == null || width <= 0 || height <= 0) {
            return -1;
        }
        generatorListener = listener;
        post(() -> {
            for (LayerCommand command : commands) {
                if (generatorListener != listener) {
                    return;
                }
                listener.onNotify(NOTIFY_ACTION_DONE, 0, command.key);
            }
            if (generatorListener == listener) {
                listener.onNotify(NOTIFY_ALL_DONE, 0, "");
            }
        });
        return 0;
    }

    public void destroyPNGGeneratorLayer() {
        generatorListener = null;
    }
}
