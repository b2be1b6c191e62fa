package net.melraro.gdxImpl;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

/**
 * The render thread of the glTF instances: every load, change and release of an instance runs on it in order; it keeps
 * the loaded contexts and hands the engine's detection messages on from its listener.
 */
public class RDGdxRenderManager {
    private final RDGdxNotify.LibGdxManagerListen m_listener;
    private final ExecutorService m_thread = Executors.newSingleThreadExecutor();
    private final List<GLTFContext> m_instances = new ArrayList<>();
    private volatile boolean m_loading;

    public RDGdxRenderManager(RDGdxNotify.LibGdxManagerListen listener) {
        m_listener = listener;
    }

    public RDGdxNotify.LibGdxManagerListen getListener() {
        return m_listener;
    }

    public void setLoading(boolean loading) {
        m_loading = loading;
    }

    /** Queues the event's work on the render thread. */
    public void AsyncQueueEvent(int what, Runnable runnable) {
        m_thread.execute(runnable);
    }

    /** Runs the event's work on the render thread and waits for it. */
    public void SyncQueueEvent(int what, Runnable runnable) {
        Future<?> future = m_thread.submit(runnable);
        try {
            future.get();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        } catch (ExecutionException e) {
            throw new RuntimeException(e.getCause());
        }
    }

    public synchronized void addInstance(GLTFContext context) {
        m_instances.add(context);
    }

    public synchronized void releaseInstance(GLTFContext context) {
        m_instances.remove(context);
    }
}
