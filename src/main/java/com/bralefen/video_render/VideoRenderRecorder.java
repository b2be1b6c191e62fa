/*
 * Records rendered video together with captured audio into a file through a BaseRecord. start
 * resets the state, creates the BaseRecord and the listeners once, and asks the surface plugin to
 * begin audio capture. The first AAC or PCM packet that arrives afterwards configures and begins
 * encoding and starts video capture on the plugin. Later audio packets, encoded video and extra
 * data are then forwarded to the BaseRecord. stop either keeps the file, and the BaseRecord's
 * completion callback then makes a thumbnail and reports success, or discards it and deletes the
 * files; errors from either side reset the BaseRecord, delete the files and report failure.
 */
package com.bralefen.video_render;

import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.engine.logfile.LogManagerLite;
import com.bralefen.utils.JobWorker;
import com.bralefen.utils.LivingLog;
import com.nativecore.utils.LogDebug;
import com.qihoo.livecloud.play.jni.JPlayer;
import com.utils.base.BaseRecord;
import com.utils.base.UrlAttr;

import java.io.File;
import java.nio.ByteBuffer;

public class VideoRenderRecorder implements IVideoRenderRecorder, RenderRecorderListener {

    /**
     * Set by init. The recording methods skip it when it is null, but beginEncode uses it without
     * a check.
     */
    private VideoRenderSurfaceViewPlugin surfacePlugin;
    /**
     * Created on the first start and reused by later recordings; it is reset after completion,
     * after an error, or after a discarded stop.
     */
    private BaseRecord baseRecord = null;
    /**
     * Both listeners are created once by initListeners and kept for every later recording.
     */
    private BaseRecord.record_listen recordListener = null;
    private IVideoRecordListener videoRecordListener;

    private String videoPath;
    private String imagePath;

    /**
     * Chosen by the first packet of a recording; it decides the format bits in beginEncode.
     */
    private boolean aacMode = true;
    /**
     * started marks that beginEncode has run for the current recording. stopped makes both audio
     * callbacks drop packets from stop until the next start.
     */
    private boolean started = false;
    private boolean stopped = false;
    /**
     * This is the capacity of pcmBuffer. The direct buffer is reallocated only when a larger PCM
     * array arrives, so it never shrinks.
     */
    private int pcmBufferSize = 0;
    private ByteBuffer pcmBuffer;

    private IVideoRenderRecorderListener listener;
    private int recordOffsetY;

    /**
     * Stored by stop and handed back to the listener in onSuccess.
     */
    private int stopFlag;


    /**
     * The last PCM timestamp sent. startRecording does not reset it, so timestamps of a later
     * recording also stay above the last one sent before.
     */
    private long lastTimestamp = 0;
    /**
     * Added to the clock reading for PCM timestamps. It is 0 unless the device check in
     * onCapAudioPCM sets it to 2000, after which it keeps that value.
     */
    private long timeOffset = 0;

    /**
     * Taken from the first PCM packet of a recording and read by beginEncode to build the pcm info
     * string.
     */
    private int sampleRate = 0;
    private int channels = 0;
    private int bitDepth = 0;

    private int encoderType = 0;
    private int aacStyle = 0;

    /**
     * Cached by onExtraReady, so onCapAudioAAC can pass it to the BaseRecord again.
     */
    private ByteBuffer extraBuffer;
    private int extraSize = 0;

    @Override
    public void setListener(IVideoRenderRecorderListener listener) {
        this.listener = listener;
    }

    @Override
    public void setRecordOffsetY(int recordOffsetY) {
        this.recordOffsetY = recordOffsetY;
    }

    @Override
    public void setAACStyle(int aacStyle) {
        this.aacStyle = aacStyle;
    }

    @Override
    public void setEncoderType(int encoderType) {
        this.encoderType = encoderType;
    }

    /**
     * Registers this object with the plugin as its RenderRecorderListener. Call it before start,
     * because recording reaches the plugin only through the field set here.
     */
    public void init(VideoRenderSurfaceViewPlugin plugin) {
        this.surfacePlugin = plugin;
        plugin.setRenderRecorderListener(this);
    }

    @Override
    public void start(String path) {
        startRecording(path);
    }

    @Override
    public void stop(boolean isSave, int stopFlag) {
        stopRecording(isSave, stopFlag);
    }

    @Override
    public int onExtraReady(ByteBuffer buffer, int size) {
        // The data is cached whether or not a BaseRecord exists yet; the method always returns 0.
        extraBuffer = buffer;
        extraSize = size;
        if(baseRecord != null) {
            baseRecord.set_extra(buffer, size);
        }
        return 0;
    }

    @Override
    public void onCapAudioAAC(ByteBuffer buffer, int size, long timestamp, int flag) {
        LivingLog.i("VideoRenderRecorder", "onCapAudioAAC i_nSize=" + size + " i_nSysTime=" + timestamp + " i_nFlag=" + flag + "  stoped" + stopped);
        if(stopped) {
            return;
        }
        if(baseRecord != null) {
            // The first AAC packet after start selects AAC mode, begins encoding to the path given
            // to start, and starts video capture on the plugin. Video recording therefore begins
            // only once audio data arrives.
            if (!started) {
                started = true;
                aacMode = true;
                beginEncode(videoPath);
                if(surfacePlugin != null) {
                    surfacePlugin.startRecordVideo(1000000, 15, 1, recordOffsetY, encoderType);
                }
            }
            int ret = baseRecord.onCapAAC(buffer, 0, size, timestamp, flag);
            LivingLog.i("VideoRenderRecorder", "onCapAudioAAC = " + ret);
            // On a return of 3, the extra data cached by onExtraReady is passed to the BaseRecord
            // again, if any has been received.
            if(ret == 3 && baseRecord != null && extraBuffer != null) {
                baseRecord.set_extra(extraBuffer, extraSize);
            }
        }
    }

    @Override
    public void onCapAudioPCM(byte[] data, int size, int sampleRate, int bitDepth) {
        if(stopped) {
            return;
        }
        if(baseRecord != null) {
            // The first PCM packet after start selects PCM mode and stores its arguments before
            // beginEncode, which reads them into the pcm info string.
            if (!started) {
                started = true;
                aacMode = false;
                this.sampleRate = sampleRate;
                this.channels = size;
                this.bitDepth = bitDepth;
                beginEncode(videoPath);
                // timestamp offset applied on Meizu PRO5 devices
                if(Build.BOARD.equalsIgnoreCase("Meizu") && Build.DEVICE.equalsIgnoreCase("PRO5")) {
                    timeOffset =  2000;
                }
                if(surfacePlugin != null) {
                    surfacePlugin.startRecordVideo(1000000, 15, 1, recordOffsetY, encoderType);
                }
            }
            // The direct buffer is reused when it is big enough. clear rewinds it so put writes
            // from position 0, and onCapPCM is given data.length explicitly.
            if (pcmBufferSize < data.length ) {
                pcmBuffer =  ByteBuffer.allocateDirect(data.length);
                pcmBufferSize = data.length;
            }
            pcmBuffer.clear();
            pcmBuffer.put(data);
            long timestamp = (System.currentTimeMillis()+timeOffset);
            // If the clock reading is not later than the last timestamp sent, that one is bumped
            // by one so consecutive packets increase; readings 1000, 1000, 1000 give 1000, 1001, 1002.
            if (timestamp <= lastTimestamp) {
                lastTimestamp = lastTimestamp + 1;
            } else {
                lastTimestamp = timestamp;
            }
            // A non-zero return is only logged; the packet is not retried and recording continues.
            int ret = baseRecord.onCapPCM(pcmBuffer, 0, data.length, lastTimestamp, 0);
            if(ret != 0) {
                Log.e("VideoRenderRecorder", "onCapAudioPCM err" + ret);
            }
        }
    }

    /**
     * Builds the UrlAttr info from the chosen mode and the plugin's record size, then begins the
     * BaseRecord. Callers reach it only with baseRecord non-null.
     */
    private void beginEncode(String path) {
        // rec_av_format is a bit mask; the video and audio settings below depend on its bits
        int rec_av_format = 0;
        if(aacMode) {
            // AAC gives 0x09 (bits 0x08 and 0x01); PCM gives 0x05 (bits 0x04 and 0x01).
            rec_av_format = 0x09;
        } else {
            rec_av_format = 0x05;
        }
        UrlAttr attr = new UrlAttr();
        UrlAttr.Url_Attr_Info info = attr.query_info();
        info.m_pUrl = "capvideo";
        info.m_nCodecStyle = 0;
        info.m_nMediaStyle = 5;
        info.m_rec_av_format = rec_av_format;

        info.m_nCapStyle   = 0x04;
        info.m_pTrsDstUrl  = path;
        info.m_nCapWidth   = surfacePlugin.getRecordVideoWidth();
        info.m_nCapHeight  = surfacePlugin.getRecordVideoHeight();

        // Neither value has bit 0x02, so both modes take the 0x01 branch and set colour style 3.
        if((rec_av_format & 0x02) != 0) {
            info.m_nCodecStyle = 2;
            info.m_nTrsDstFps  = 15;
            info.m_nTrsCodeRate = 1000 * 1000;
        } else if((rec_av_format & 0x01) != 0) {
            info.m_nColorStyle = 3;
        }

        // PCM (0x05) writes the stored format twice plus a trailing 0; for example, 44100, 2 and
        // 16 give {44100;2;16;44100;2;16;0}. AAC (0x09) instead fixes the capture sample rate at
        // 44100.
        if((rec_av_format & 0x04) != 0) {
            info.m_pcm_info = "{"+sampleRate+";" +channels+";"+bitDepth+";"+sampleRate+";" +channels+";"+bitDepth+";0}";
        } else if((rec_av_format & 0x08) != 0) {
            info.m_nCapSampleRate = 44100;
        }

        int ret = baseRecord.begin(attr.getAttr(), info.m_rec_av_format, aacStyle);

         LivingLog.i("VideoRenderRecorder", "begin_encode AACStyle="+aacStyle+ "  ret="+ret);

        // A negative result is only logged; the caller still starts video capture and keeps
        // feeding packets.
        if(ret < 0) {
            LogDebug.e("VideoRenderRecorder", "begin record err");
        }

    }


    /**
     * Clears stopped and started so that the next audio packet begins a new encode. The path is
     * used only once that packet arrives.
     */
    private void startRecording(String path) {
        stopped = false;
        // The listeners are built once, but the video listener is registered with the plugin on
        // every start.
        initListeners();
        if(baseRecord == null) {
            baseRecord = new BaseRecord();
            baseRecord.init(recordListener);
        }
        videoPath = path;
        started = false;
        if(surfacePlugin != null) {
            surfacePlugin.startRecordAudio();
        }
    }

    private void stopRecording(final boolean isSave, final int stopFlag) {
        // Set first, so audio packets arriving during the stop calls below are dropped.
        stopped = true;
        this.stopFlag = stopFlag;
        if(surfacePlugin != null) {
            surfacePlugin.stopRecordAAC();
            LogManagerLite.getInstance().d("VideoRenderRecorderstopRecord:isSave = " + isSave);
            surfacePlugin.stopRecordVideo(isSave);
        }
        // When the file is kept, the BaseRecord is left alone and the result arrives later through
        // onRecordComplete. When it is discarded, the BaseRecord is reset at once and the files at
        // the current paths are deleted.
        if(!isSave) {
            if(baseRecord != null) {
                baseRecord.reset();
            }
            cleanRecordFiles();
        }
        started = false;
    }

    private void initListeners() {
        if(recordListener == null) {
            // listener is called here without a null check, so setListener must come before any
            // recording that can complete or fail.
            recordListener = new BaseRecord.record_listen() {
                @Override
                public void onRecordComplete() {
                    if(baseRecord != null) {
                        baseRecord.reset();
                    }
                    // The thumbnail is made in doInBackground on the JobWorker, and the result
                    // goes to onComplete, which reports success or takes the error path.
                    JobWorker.submit(new JobWorker.Task<Boolean>() {
                        @Override
                        public Boolean doInBackground() {
                            // The image path is the video path with .mp4 replaced by .jpg; for
                            // example, clip.mp4 gives clip.jpg.
                            imagePath = videoPath.replace(".mp4", ".jpg");
                            boolean b = generateThumb(videoPath, imagePath);
                            LivingLog.i("VideoRenderRecorder", "saveVideoImage  " + videoPath + " success=" + b);
                            return b;
                        }

                        @Override
                        public void onComplete(Boolean result) {
                            if(result) {
                                listener.onSuccess(videoPath, imagePath, stopFlag);
                                // Paths are cleared only after a successful report, so a later
                                // cleanRecordFiles cannot delete the saved files.
                                clearPaths();
                            } else {
                                // A failed thumbnail is treated as a record error, which deletes
                                // the video as well.
                                onRecordErr(-1, -1);
                            }
                        }
                    });
                }

                @Override
                public void onRecordErr(int what, int extra) {
                    // The RuntimeException is created only so that the log carries a stack trace.
                    Log.e("VideoRenderRecorder", "onRecordErr what=" + what + " extra=" + extra , new RuntimeException("log"));
                    if(baseRecord != null) {
                        baseRecord.reset();
                    }
                    cleanRecordFiles();
                    listener.onFailed(IVideoRenderRecorderListener.ErrorType.RecordError, what, extra);
                }

            };
        }
        if(videoRecordListener == null) {
            // Callbacks from the plugin's video recording: end of stream and encoded packets go to
            // the BaseRecord, and errors end the recording.
            videoRecordListener = new IVideoRecordListener() {

                @Override
                public int onFlag(int what) {
                    return 0;
                }

                @Override
                public void onEof() {

                    if(baseRecord != null) {
                        baseRecord.cap_eof();
                    }
                }

                @Override
                public void onError(int errNo) {

                    LivingLog.e("VideoRenderRecorder","IVideoRecordListener onError " + errNo);

                    LogManagerLite.getInstance().d("IVideoRecordListener onError " + errNo);
                    // On a render error, audio capture is stopped and the BaseRecord reset before
                    // RenderError is reported with the error number and the files are deleted.
                    if(surfacePlugin != null) {
                        surfacePlugin.stopRecordAAC();
                    }
                    if(baseRecord != null) {
                        baseRecord.reset();
                    }

                    listener.onFailed(IVideoRenderRecorderListener.ErrorType.RenderError, errNo, 0);
                    cleanRecordFiles();
                }

                @Override
                public void onCapEs(ByteBuffer data, int size, long pts, long dts, int key) {
                    // Encoded video is forwarded with its timestamps and key flag only while a
                    // BaseRecord exists.
                    if(baseRecord != null) {
                        baseRecord.onCapEs(data, size, pts, dts, key);
                    }
                }
            };
        }
        if(surfacePlugin != null) {
            surfacePlugin.setVideoRecordListener(videoRecordListener);
        }
    }

    private void clearPaths() {
        videoPath = null;
        imagePath = null;
    }

    /**
     * Deletes any old image first, so a failed run leaves no earlier image at jpgPath. A negative
     * genthumb result counts as failure.
     */
    private boolean generateThumb(String videoPath, String jpgPath) {
        File jpgFile = new File(jpgPath);
        if (jpgFile.exists()) jpgFile.delete();
        if (JPlayer.genthumb(videoPath, jpgPath, 0, 0, 0L) < 0) {
            Log.e("VideoRenderRecorder", "JPlayer.genthumb ERROR videoPath=" + videoPath + " jpgPath=" + jpgPath);
            return false;
        }

        return true;
    }

    /**
     * Deletes the video and the image at the current paths when those paths are set and the files
     * exist. The paths themselves are kept, and only the video's delete result is logged.
     */
    private void cleanRecordFiles() {
        if (!TextUtils.isEmpty(videoPath)) {
            File video = new File(videoPath);
            if (video.exists()){
                boolean delete = video.delete();
                LivingLog.i("VideoRenderRecorder", "cleanRecordFiles " + delete + "  " + videoPath);
            }
        }
        if (!TextUtils.isEmpty(imagePath)) {
            File cover = new File(imagePath);
            if (cover.exists()) {
                cover.delete();
            }
        }
    }
}
