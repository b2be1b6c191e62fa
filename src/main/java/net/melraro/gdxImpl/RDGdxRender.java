/*
 * Caller-side handle for one glTF render instance named by m_unqueName. Each operation is wrapped
 * in a Runnable and queued on RDGdxRenderManager, which runs it against the GLTFContext; every
 * operation except release uses AsyncQueueEvent. asyLoad must come first: until it queues
 * successfully, m_manger is null and every other call is dropped silently. The load's outcome
 * reaches the caller only through LibGdxInstanceListen.
 */
package net.melraro.gdxImpl;

import com.badlogic.gdx.Gdx;

public class RDGdxRender {

    private static final String TAG = "RDGdxRender";

    // thread constant msg
    private static final int THREAD_MSG_DEFAULT = 100;
    /**
     * These ids are passed with each queued event, and every transform edit shares
     * THREAD_MSG_TRANSFORM.
     */
    private static final int THREAD_MSG_LOAD = 101;
    private static final int THREAD_MSG_RELEASE_INSTANCE = 102;
    private static final int THREAD_MSG_TRANSFORM = 103;
    private static final int THREAD_MSG_CAMERALIGHT_INTENSITY = 104;


    private RDGdxNotify.LibGdxInstanceListen m_listen;
    /**
     * Holds -1 until a load succeeds; it is written inside queued Runnables and read by
     * getTextureName and isRenderReady.
     */
    private int m_textureId;
    private GLTFContext m_context;
    private RDGdxRenderManager m_manger;
    private String m_unqueName;

    public RDGdxRender(final String i_unqueName) {
        m_listen = null;
        m_textureId = -1;
        m_context = null;
        m_manger = null;
        m_unqueName = "";
        m_unqueName = i_unqueName;
    }

    /**
     * Returns RET_OK once the load is queued and RET_ERR for a null manager or listener; success
     * or failure is reported later as GDX_MSG_INSTANCE_LOAD with error 0 or -1.
     */
    public int asyLoad(RDGdxRenderManager i_engineManger, final String i_gltfConfig,
                       RDGdxNotify.LibGdxInstanceListen i_listen) {
        int result = RDGdxNotify.RET_ERR;
        do {
            if (null == i_engineManger) {
                break;
            }

            if (null == i_listen) {
                break;
            }

            result = RDGdxNotify.RET_OK;
            m_manger = i_engineManger;
            m_listen = i_listen;

            i_engineManger.AsyncQueueEvent(THREAD_MSG_LOAD, new Runnable() {
                @Override
                public void run() {
                    // setLoading brackets the whole load and is cleared on both the success and
                    // the failure paths.
                    m_manger.setLoading(true);

                    m_context = new GLTFContext();

                    // Bridges entity data requests to the manager's listener, which is looked up
                    // at each request, so a data kind asked for by RDEntityMgr reaches
                    // getDetectInfo.
                    int loadStatus = m_context.init(new RDEngineListen() {
                        @Override
                        public byte[] getRequireMsg(int style) {
                            return m_manger.getListener().getDetectInfo(style);
                        }
                    }, true);

                    // A negative status releases and drops the context, and logging is skipped
                    // while Gdx.app is null; loadStatus stays negative, so the check after both
                    // branches sends Load Error with -1.
                    if (RDGdxNotify.RET_OK > loadStatus) {
                        m_context.release();
                        m_context = null;

                        if (null != Gdx.app) {
                            Gdx.app.error(TAG, "init error");
                        }
                    }
                    else {
                        loadStatus = m_context.loadSceneManager(i_gltfConfig);
                        if (RDGdxNotify.RET_OK > loadStatus) {
                            m_context.release();
                            m_context = null;

                            if (null != Gdx.app) {
                                Gdx.app.error(TAG, "loadSceneManager error");
                            }
                        }
                        else {

                            // The texture id is recorded before the context is registered, so
                            // isRenderReady can become true once this runs.
                            m_textureId = m_context.getFBOTexture();

                            // succ
                            m_listen.notifyMsg(m_unqueName, RDGdxNotify.GDX_MSG_INSTANCE_LOAD, 0,
                                    "Load Success");

                            m_manger.addInstance(m_context);
                        }
                    }

                    if (RDGdxNotify.RET_OK > loadStatus) {
                        // fail
                        m_listen.notifyMsg(m_unqueName, RDGdxNotify.GDX_MSG_INSTANCE_LOAD, -1, "Load Error");
                    }


                    m_manger.setLoading(false);
                }
            });
        } while (false);
        return result;
    }

    public int getTextureName() {
        return m_textureId;
    }

    /**
     * Only a positive id counts as ready, so both -1 and 0 read as not ready.
     */
    public boolean isRenderReady() {
        return (0 < m_textureId);
    }

    /**
     * Uses SyncQueueEvent rather than the async path: the context is released and unregistered,
     * and the id is reset to -1; nothing happens if no load succeeded. m_manger is kept, so later
     * calls still queue but find no context.
     */
    public void release() {
        if (null != m_manger) {
            m_manger.SyncQueueEvent(THREAD_MSG_RELEASE_INSTANCE, new Runnable() {
                @Override
                public void run() {
                    if (null != m_context) {
                        m_context.release();
                        m_manger.releaseInstance(m_context);
                        m_context = null;
                        m_textureId = -1;
                    }
                }
            });
        }
    }

    /**
     * Like every edit below, this is queued and then skipped if m_context is null when it runs, so
     * such an edit is lost rather than deferred.
     */
    public void resetOrigin() {
        if (null != m_manger) {
            m_manger.AsyncQueueEvent(THREAD_MSG_TRANSFORM, new Runnable() {
                @Override
                public void run() {
                    if (null != m_context) {
                       m_context.resetOrigin();
                    }
                }
            });
        }
    }

    public void rotateY(final float i_angle) {
        if (null != m_manger) {
            m_manger.AsyncQueueEvent(THREAD_MSG_TRANSFORM, new Runnable() {
                @Override
                public void run() {
                    if (null != m_context) {
                        m_context.rotateY(i_angle);
                    }
                }
            });
        }
    }

    public void scale(final float i_value) {
        if (null != m_manger) {
            m_manger.AsyncQueueEvent(THREAD_MSG_TRANSFORM, new Runnable() {
                @Override
                public void run() {
                    if (null != m_context) {
                        m_context.scale(i_value);
                    }
                }
            });
        }
    }

    public void setCameraOrbit(final boolean i_bSetOrbit) {
        if (null != m_manger) {
            m_manger.AsyncQueueEvent(THREAD_MSG_TRANSFORM, new Runnable() {
                @Override
                public void run() {
                    if (null != m_context) {
                        m_context.setCameraOrbit(i_bSetOrbit);
                    }
                }
            });
        }
    }

    /**
     * Uses its own event id and passes style and intensity through unchanged.
     */
    public void setLightStrength(final int i_style, final float i_intensity) {
        if (null != m_manger) {
            m_manger.AsyncQueueEvent(THREAD_MSG_CAMERALIGHT_INTENSITY, new Runnable() {
                @Override
                public void run() {
                    if (null != m_context) {
                        m_context.setLightStrength(i_style, i_intensity);
                    }
                }
            });
        }
    }

    /**
     * Queued under the default event id rather than the transform id.
     */
    public void setMaterialTexture(final String i_filePath) {
        if (null != m_manger) {
            m_manger.AsyncQueueEvent(THREAD_MSG_DEFAULT, new Runnable() {
                @Override
                public void run() {
                    if (null != m_context) {
                        m_context.setMaterialTexture(i_filePath);
                    }
                }
            });
        }
    }


    public void translateX(final float i_value) {
        if (null != m_manger) {
            m_manger.AsyncQueueEvent(THREAD_MSG_TRANSFORM, new Runnable() {
                @Override
                public void run() {
                    if (null != m_context) {
                        m_context.translateX(i_value);
                    }
                }
            });
        }
    }

    public void translateY(final float i_value) {
        if (null != m_manger) {
            m_manger.AsyncQueueEvent(THREAD_MSG_TRANSFORM, new Runnable() {
                @Override
                public void run() {
                    if (null != m_context) {
                        m_context.translateY(i_value);
                    }
                }
            });
        }
    }


}
