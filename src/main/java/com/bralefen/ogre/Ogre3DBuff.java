/*
 * Shows a buff effect on a render view in three steps. GiftVideoManager downloads the effect, then
 * a JobWorker task reads the downloaded folder's config.json and writes that folder path into
 * BaseRes.ResPath. The rewritten JSON then goes to the view's showGiftBuff3D. Download failures, a
 * bad config, a refused show and the engine's notifications are all turned into onStart, onEnd or
 * onError on the callback stored by showBuff. The view has to be set through setRenderView by the
 * time the config is ready, or the show counts as failed.
 */
package com.bralefen.ogre;

import android.text.TextUtils;

import com.engine.logfile.LogManager;
import com.bralefen.detail.gift.GiftVideoManager;
import com.bralefen.detail.gift.model.GiftEffectModel;
import com.bralefen.gift.anim.EffectAnimCallback;
import com.bralefen.thread.ThreadUtils;
import com.bralefen.utils.JobWorker;
import com.bralefen.video_render.IGift3DBaseListener;
import com.bralefen.video_render.IVideoRenderViewInterface;
import com.mediatools.utils.MTFileUtils;

import org.json.JSONObject;

/**
 * buff礼物 OgreView 封装
 */
public class Ogre3DBuff {

    /**
     * Read when the config is ready, not when showBuff is called, so a view set or cleared during
     * the download decides the outcome.
     */
    private IVideoRenderViewInterface renderView;
    /**
     * Holds the callback of the latest showBuff call. Every posted report reads this field when it
     * runs, so a newer showBuff sends the events of an earlier, still-running show to the new
     * callback.
     */
    private EffectAnimCallback callback;

    /**
     * Stops the buff before dropping the view. A show whose config is still loading then finds no
     * view and reports onError.
     */
    public void release() {
        stop();
        renderView = null;
    }

    public void setRenderView(IVideoRenderViewInterface view) {
        this.renderView = view;
    }

    /**
     * 显示buff 3d 效果
     */
    public void showBuff(GiftEffectModel model, EffectAnimCallback callback, boolean isShowGiftTray) {
        // Stored before the download starts so that a download failure already has a callback to
        // reach.
        this.callback = callback;

        // The listener's two methods are the only ways a show proceeds: failure reports onError at
        // once, and success continues in a JobWorker task.
        GiftVideoManager.getInstance().downloadGiftEffect(model, new GiftVideoManager.OnDownloadPngListener() {
            @Override
            public void onDownloadFailed(GiftEffectModel entry) {
                // Every callback goes through ThreadUtils.postOnUiThread rather than being called directly,
                // and is skipped when no callback is set.
                ThreadUtils.postOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (Ogre3DBuff.this.callback != null) {
                            Ogre3DBuff.this.callback.onError();
                        }
                    }
                });
                LogManager.getLogManager().i("buff", "doanload buff gift fail. " + entry);
            }

            @Override
            public void onDownloadSuccess(GiftEffectModel entry, final String the_3dEffectPath) {
                JobWorker.submit_IO(new JobWorker.Task<String>() {

                    @Override
                    public String doInBackground() {
                        String jsonString = MTFileUtils.readFile(the_3dEffectPath + "/config.json");

                        // Parsing the config, or writing ResPath into a missing BaseRes object
                        // (optJSONObject gives null, so put throws), can throw. Any such exception
                        // is logged, and null is returned.
                        try {
                            JSONObject obj = new JSONObject(jsonString);
                            JSONObject baseObj = obj.optJSONObject("BaseRes");
                            // Puts the local download folder into the config that is passed to the
                            // view, so the resources are looked up where they were saved.
                            baseObj.put("ResPath", the_3dEffectPath);

                            return obj.toString();
                        } catch (Exception e) {
                            LogManager.getLogManager().i("buff", e.toString());
                            e.printStackTrace();
                        }
                        return null;
                    }

                    @Override
                    public void onComplete(String configString) {
                        // A null or empty config, which is what a failed parse gives, ends the
                        // show with onError before the view is ever asked to render.
                        if (TextUtils.isEmpty(configString)) {
                            ThreadUtils.postOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if (Ogre3DBuff.this.callback != null) {
                                        Ogre3DBuff.this.callback.onError();
                                    }
                                }
                            });
                            return;
                        }
                        // With no view, result is simply false, and the block below treats this
                        // like a show the view refused.
                        boolean result = renderView == null ? false : renderView.showGiftBuff3D(configString, new IGift3DBaseListener() {
                            @Override
                            public int onNotify(int msg, int iValue, String aValue) {
                                // Engine codes are handled as 16531 onStart, 4096 onError plus a
                                // log line, and 16532 (the animation's end) or -66666 onEnd. Any
                                // other code is ignored, and every call returns 0.
                                switch (msg) {
                                    case 16532:
                                    case -66666:
                                        ThreadUtils.postOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                if (Ogre3DBuff.this.callback != null) {
                                                    Ogre3DBuff.this.callback.onEnd();
                                                }
                                            }
                                        });
                                        break;
                                    case 4096:
                                        ThreadUtils.postOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                if (Ogre3DBuff.this.callback != null) {
                                                    Ogre3DBuff.this.callback.onError();
                                                }
                                            }
                                        });
                                        LogManager.getLogManager().i("buff", "showBuff error = " + msg);
                                        break;
                                    case 16531:
                                        ThreadUtils.postOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                if (Ogre3DBuff.this.callback != null) {
                                                    Ogre3DBuff.this.callback.onStart();
                                                }
                                            }
                                        });
                                        break;
                                }
                                return 0;
                            }

                            @Override
                            public String onRequireMessage(int msg, String keyword) {
                                // The buff answers no engine requests and returns null to each
                                // one.
                                return null;
                            }
                        }, isShowGiftTray);
                        // A false result logs and reports onError. When the result is true, all
                        // further reports come only from onNotify.
                        if (!result) {
                            ThreadUtils.postOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if (Ogre3DBuff.this.callback != null) {
                                        Ogre3DBuff.this.callback.onError();
                                    }
                                }
                            });
                            LogManager.getLogManager().i("buff", "showBuff return not ok");
                        }
                    }
                });
            }
        });
    }


    /**
     * Does nothing without a view, and calls no callback itself.
     */
    public void stop() {
        if (renderView != null) {
            renderView.stopGiftBuff3D(false);
        }
    }
}
