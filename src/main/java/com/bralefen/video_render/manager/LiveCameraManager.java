package com.bralefen.video_render.manager;

import android.app.Activity;
import android.graphics.ImageFormat;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.didiglobal.booster.instrument.ShadowExecutors;
import com.engine.logfile.LogManagerLite;
import com.engine.utils.JSONUtils;
import com.gesture.GestureDetect;
import com.gesture.GestureInfo;
import com.bralefen.camera.CameraHelper;
import com.bralefen.cloudcontrol.BlackWhiteList;
import com.bralefen.env.AppEnvLite;
import com.bralefen.jni.LibYuv;
import com.bralefen.live.camera.CameraOrientationManager;
import com.bralefen.utils.ToastUtils;
import com.mediatools.cocos2dx.gesture.MTGestureInfo;
import com.mediatools.fu.FUFaceDetector;
import com.mediatools.fu.FUFaceInfo;
import com.openglesrender.FaceUBaseSurface;
import com.qihoo.faceapi.QhFaceApi;
import com.qihoo.faceapi.util.QhFaceInfo;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Implements the preview callback to receive camera frames and the orientation listener to track
 * device rotation, which feeds the FU tracking rotation and the gesture frame angle.
 */
public class LiveCameraManager implements Camera.PreviewCallback, CameraOrientationManager.IOrientationListener {
    private static final String logTag = LiveCameraManager.class.getSimpleName();
    /**
     * Process-wide instance created by getInstance and cleared by release, so a later getInstance
     * builds a fresh manager.
     */
    private static LiveCameraManager instance = null;
    private GestureDetect gestureDetect = null;
    /**
     * Result slots reused by every getGestures call; they are allocated in initGestureDetect
     * together with the detector.
     */
    private GestureInfo[] gestureInfos = new GestureInfo[5];
    private CameraOrientationManager orientationManager = null;
    /**
     * Device rotation in degrees as reported by the orientation listener; trackFaces adds 90 to it
     * and gesture detection turns it into a frame angle.
     */
    private int deviceRotation = 0;
    /**
     * Which camera openCamera(false) reopens when no camera id is set; switchCamera and openCamera
     * update it so the last chosen side is remembered.
     */
    private boolean defaultFront = true;
    public int defaultWidth = 504;
    public int defaultHeight = 896;
    /**
     * Current preview size in pixels; zero means none chosen yet, and openCamera resets both to
     * zero when the front/back mode changes.
     */
    public int previewWidth = 0;
    public int previewHeight = 0;
    // 人脸追踪 设备旋转角度
    private int displayRotation = 0;
    /**
     * The open camera, or null; closeCamera releases it and sets it back to null.
     */
    private Camera camera = null;
    /**
     * True between a successful openCamera and closeCamera or release; the worker task and the
     * preview callback check it before touching the camera or trackers.
     */
    private AtomicBoolean cameraOpened = new AtomicBoolean(false);
    /**
     * Camera id in use; -1 means openCamera picks a camera from preferFront and the requested
     * mode.
     */
    private int cameraId = -1;
    private CameraHelper cameraHelper = null;
    private List<Camera.Size> previewSizes = null;
    private SurfaceTexture surfaceTexture = null;
    /**
     * Starts true so the first missed face goes through the timeout in updateFaceState before
     * onFaceFind(false) is reported.
     */
    private AtomicBoolean faceFound = new AtomicBoolean(true);
    /**
     * Bitmask built by setFeature; any non-zero value turns on Qh landmark tracking in the worker
     * task.
     */
    private int featureFlags = 0;
    private boolean preferFront = true;
    /**
     * Chooses the coordinate layout for base points, face detection size, gesture coordinates and
     * the front-camera tracking rotation.
     */
    private boolean mirror = false;
    /**
     * Mode last passed to openCamera; a change closes the camera and clears the preview size.
     */
    private boolean frontCamera = false;
    private int orientation;
    /**
     * Single copy of the latest frame shared with the executor task; it is reallocated when the
     * frame length changes.
     */
    private byte[] previewBuffer;
    /**
     * Empty callback handed to autoFocus, which needs a non-null callback object.
     */
    private Camera.AutoFocusCallback autoFocusCallback = new Camera.AutoFocusCallback() {

        @Override
        public void onAutoFocus(boolean success, Camera camera) {

        }
    };
    /**
     * Size seen at the previous open; checkSizeChanged compares against it to decide whether the
     * quarter-size buffer must be rebuilt.
     */
    private int lastPreviewWidth = 0;
    private int lastPreviewHeight = 0;
    /**
     * Tells the worker task to reallocate scaledFrame and rebuild the base points before the next
     * frame.
     */
    boolean needsReallocate = true;
    /**
     * When true, frames arrive in the three preallocated buffers below instead of fresh arrays per
     * frame.
     */
    private boolean useCallbackBuffer = true;
    /**
     * Prevents setPreviewCallbacks from registering and enqueuing buffers a second time.
     */
    private boolean previewCallbackSet = false;
    /**
     * Buffers handed to the camera; onPreviewFrame ignores any data array that is not one of them,
     * which rejects frames after clearPreviewCallback drops them.
     */
    private byte[] previewBufferA = null;
    private byte[] previewBufferB = null;
    private byte[] previewBufferC = null;
    private QhTracker faceTracker = null;
    /**
     * Set when the frame size or camera changes so copyPoints recomputes the fallback points for
     * the new size.
     */
    private boolean pointsDirty = true;
    /**
     * Size of the frame the worker last processed; fillFaceInfo and trackFaces compare it with the
     * preview size to ignore results from an older size.
     */
    private int trackedWidth = 0;
    private int trackedHeight = 0;
    /**
     * Quarter-size NV21 frame of (h/4)*(w/4)*3/2 bytes; for 1280x720 that is 320*180*3/2 = 86400
     * bytes.
     */
    byte[] scaledFrame = null;
    /**
     * Frames queued or running on the executor; onPreviewFrame drops new frames while it is above
     * zero.
     */
    private AtomicInteger pendingFrames = new AtomicInteger(0);
    /**
     * One worker thread, so frames are processed strictly one after another off the camera
     * callback thread.
     */
    private ExecutorService executor = ShadowExecutors.newSingleThreadExecutor("\u200bcom.bralefen.video_render.manager.LiveCameraManager");
    /**
     * Guards cachedPoints between the worker that writes them and getFacePoints that reads them.
     */
    private Object pointsLock = new Object();
    /**
     * Guards faceTracker and faceDetector so closeCamera and releaseFaceDetector cannot free them
     * while the worker calls into them.
     */
    private final Object trackerLock = new Object();
    /**
     * True when cachedPoints holds landmarks from the latest Qh result; every early exit in the
     * worker clears it.
     */
    private AtomicBoolean pointsReady = new AtomicBoolean(false);
    /**
     * Landmarks published to readers; created on first use with 95 entries.
     */
    private PointF[] cachedPoints = null;
    /**
     * Raw landmark array from the last Qh result, transformed in place before being copied into
     * cachedPoints.
     */
    private PointF[] detectedPoints = null;
    /**
     * Fallback landmarks built by initBasePoints and returned when no tracked points exist and the
     * caller asks for a refresh.
     */
    private PointF[] basePoints = null;
    /**
     * Three 3D head angles copied from the last Qh result and handed out through fillFaceInfo.
     */
    private float[] angles3D = new float[3];
    private LiveCameraManagerCallback callback = null;
    /**
     * Time of the last frame with a face; together with the 1500 ms timeout it delays reporting a
     * lost face.
     */
    private long lastFaceTime = 0;
    private long faceTimeoutMs = 1500;
    private AtomicBoolean gestureEnabled = new AtomicBoolean(false);
    private AtomicBoolean faceDetectEnabled = new AtomicBoolean(false);
    private FUFaceDetector faceDetector = null;
    private FUFaceInfo faceInfo = null;
    private String serialInfo = null;
    /**
     * Set by trackFaces when the FU detector finds at least one face; getSerialInfo returns empty
     * text while it is false.
     */
    private AtomicBoolean faceDetected = new AtomicBoolean(false);
    /**
     * Key passed to Authpack.getAuthData when trackFaces creates the FU detector.
     */
    private String authKey = null;
    /**
     * Weak reference so the long-lived instance does not keep the Activity reachable; openCamera
     * and switchCamera return early once it is cleared.
     */
    private WeakReference<Activity> activityRef;
    /**
     * Expression flags copied from the last Qh result and exposed through fillFaceInfo.
     */
    private boolean mouthOpen;
    public boolean headLeftRight;
    public boolean headUpDown;
    public boolean eyeBlink;
    public boolean eyebrowUp;

    /**
     * True on devices whose model string matches the static list below; setAutoFocusMode then
     * prefers FOCUS_MODE_AUTO over continuous video focus.
     */
    public static boolean useAutoFocus = false;

    static {
        String model = Build.MODEL;

        // Any listed substring enables auto focus, except that a model containing SM-N9008 is
        // excluded even though it also contains SM-N900.
        if ((model.contains("GT-I9505") || model.contains("GT-I9506") || model.contains("GT-I9500")
                || model.contains("SGH-I337") || model.contains("SGH-M919") || model.contains("SCH-I545")
                || model.contains("SPH-L720") || model.contains("GT-I9508") || model.contains("SHV-E300")
                || model.contains("SCH-R970") || model.contains("SM-N900") || model.contains("LG-D801"))
                && !model.contains("SM-N9008")) {
            useAutoFocus = true;
        } else {
            useAutoFocus = false;
        }
    }

    /**
     * With a null Activity no orientation manager is created, so openCamera skips orientation
     * setup and deviceRotation stays at its last value.
     */
    public LiveCameraManager(Activity context) {
        new ArrayBlockingQueue<Runnable>(1);
        activityRef = new WeakReference<>(context);
        if (context != null) {
            orientationManager = new CameraOrientationManager(context.getApplicationContext());
            orientationManager.setOrientationListener(this);
        }
    }


    /**
     * The flag is cleared even when the camera is closed, so a later setPreviewCallbacks can
     * register again; buffers are dropped only while the camera is open.
     */
    private void clearPreviewCallback() {
        previewCallbackSet = false;
        if (camera != null && cameraOpened.get()) {
            camera.setPreviewCallback(null);
            camera.setPreviewCallbackWithBuffer(null);
            previewBufferA = null;
            previewBufferB = null;
            previewBufferC = null;
            pointsReady.set(false);
        }
    }

    /**
     * Applies hysteresis to face presence: a new face is reported at once, but a lost face is
     * reported only after faceTimeoutMs without one. Example: with faceFound true and lastFaceTime
     * at 10000, a miss at 11000 changes nothing, while a miss at 11600 calls onFaceFind(false) and
     * clears faceFound. The second comparison also trips when the clock has moved back more than
     * the timeout.
     */
    private void updateFaceState(boolean hasFace) {
        if (faceFound.get()) {
            if (hasFace) {
                lastFaceTime = System.currentTimeMillis();
            } else {
                long t = System.currentTimeMillis();
                if (t - lastFaceTime > faceTimeoutMs || lastFaceTime - t > faceTimeoutMs) {
                    if (callback != null) {
                        callback.onFaceFind(hasFace);
                    }
                    faceFound.set(hasFace);
                }
            }
        } else {
            if (hasFace) {
                if (callback != null) {
                    callback.onFaceFind(hasFace);
                }
                faceFound.set(hasFace);
                lastFaceTime = System.currentTimeMillis();
            }
        }
    }

    /**
     * Registers frame callbacks when any processing is wanted and removes them otherwise;
     * setFeature, setGestureEnabled, setFaceDetectEnabled and openCamera call it after changing
     * state.
     */
    private void updatePreviewCallback() {
        if (needsProcessing()) {
            setPreviewCallbacks();
        } else {
            clearPreviewCallback();
        }
    }

    /**
     * Called at the end of openCamera; a size different from the previous open forces the worker
     * to rebuild scaledFrame and the base points.
     */
    private void checkSizeChanged() {
        if (lastPreviewHeight != previewHeight || lastPreviewWidth != previewWidth) {
            needsReallocate = true;
            lastPreviewWidth = previewWidth;
            lastPreviewHeight = previewHeight;
        }
    }

    /**
     * Returns 0 with previewWidth/Height set, 1 when parameters are null or no candidate fits, and
     * 2 when the camera lists no preview sizes. Order of preference: the current size if still
     * supported, then the primary target (front 640x480, back 1280x720), then the secondary target
     * (front 1280x720, back 640x480), then the largest 16:9 size.
     */
    private int selectPreviewSize(Camera.Parameters cameraParameters, boolean frontCamera) {
        // Prefer the exact requested sizes, then fall back to the largest 16:9 size
        int tryWidth = frontCamera ? 640 : 1280;
        int tryHeight = frontCamera ? 480 : 720;

        int tryPreviewWidth = frontCamera ? 1280 : 640;
        int tryPreviewHeight = frontCamera ? 720 : 480;
        if (!frontCamera) {
            tryWidth = 1280;
            tryHeight = 720;
            tryPreviewWidth = 640;
            tryPreviewHeight = 480;
        }
        if (cameraParameters == null) {
            return 1;
        }
        previewSizes = cameraParameters.getSupportedPreviewSizes();
        if (previewSizes != null && previewSizes.size() > 0) {
            // Keeps an already chosen size, so reopening the same camera does not change
            // resolution.
            if (previewWidth != 0 && previewHeight != 0) {
                for (int j = 0; j < previewSizes.size(); j++) {
                    Camera.Size tempSize = previewSizes.get(j);
                    if ((tempSize.width == previewWidth)
                            && (tempSize.height == previewHeight)) {
                        return 0;
                    }
                }
            }

            // The secondary target is only remembered here; a primary target later in the list
            // still wins.
            boolean found = false;
            for (int j = 0; j < previewSizes.size(); j++) {
                Camera.Size tempSize = previewSizes.get(j);
                if (tempSize.width == tryWidth && tempSize.height == tryHeight) {
                    previewWidth = tempSize.width;
                    previewHeight = tempSize.height;
                    return 0;
                }
                if (tempSize.width == tryPreviewWidth && tempSize.height == tryPreviewHeight) {
                    found = true;
                }
            }
            if (found) {
                previewWidth = tryPreviewWidth;
                previewHeight = tryPreviewHeight;
                return 0;
            }

            // The test s.width*startWidth == s.height*startHeight accepts sizes whose width:height
            // equals startHeight:startWidth, which is 1280:720 for both cameras. Example:
            // 1920x1080 gives 1920*720 = 1080*1280 = 1382400 and is accepted.
            int startWidth = 720;
            int startHeight = 1280;
            if (!frontCamera) {
                startWidth = tryHeight;
                startHeight = tryWidth;
            }
            Camera.Size largest = null;
            for (int j = 0; j < previewSizes.size(); j++) {
                final Camera.Size s = previewSizes.get(j);
                if (s.width * startWidth == s.height * startHeight) {
                    if (largest != null) {
                        // A size replaces the current best only when it is larger in both
                        // dimensions.
                        if (s.width > largest.width && s.height > largest.height) {
                            largest = s;
                        }
                    } else {
                        largest = s;
                    }
                }
            }
            if (largest != null) {
                previewWidth = largest.width;
                previewHeight = largest.height;
                return 0;
            }
            return 1;
        }
        return 2;
    }

    public String getDataPath() {
        return AppEnvLite.getDataPath();
    }

    /**
     * Returns the existing instance regardless of the argument; without one it builds a manager
     * only for a non-null Activity that is not finishing, and initializes LibYuv once to pair with
     * LibYuv.uninit in release.
     */
    public static LiveCameraManager getInstance(Activity activity) {
        if (instance == null) {
            if (activity != null) {
                if (activity != null && activity.isFinishing()) {
                    return null;
                } else {
                    instance = new LiveCameraManager(activity);
                    LibYuv.init();
                }
            }
        }
        return instance;

    }

    /**
     * Builds fallback landmarks: 95 points of which indexes 39, 45, 51 and 57 (eyes) and 66, 71
     * and 78 (mouth) get coordinates, scaled from a 640x360 reference to the preview size; the
     * others keep their previous values. Example with mirror on and a 1280x720 preview: both
     * factors are 2, so point 39 becomes (193.96, 73.54). Without mirror the axes are swapped,
     * dividing height by 360 for x and width by 640 for y.
     */
    private void initBasePoints() {
        if (basePoints == null) {
            basePoints = new PointF[95];
            for (int i = 0; i < basePoints.length; i++) {
                basePoints[i] = new PointF();
            }
        }

        // 眼睛
        if (mirror) {
            float widthK = (float)(previewWidth) / 640.0f;
            float heightK = (float)(previewHeight) / 360.0f;
            basePoints[39].x = 96.98045f * widthK;
            basePoints[39].y = 36.768097f * heightK;
            basePoints[45].x = 90.18387f * widthK;
            basePoints[45].y = 36.525116f * heightK;
            basePoints[51].x = 80.76038f * widthK;
            basePoints[51].y = 36.355556f * heightK;
            basePoints[57].x = 73.83659f * widthK;
            basePoints[57].y = 36.46944f * heightK;

            // mouth
            basePoints[66].x = 90.85895f * widthK;
            basePoints[66].y = 44.215195f * heightK;
            basePoints[71].x = 80.53021f * widthK;
            basePoints[71].y = 44.147713f * heightK;
            basePoints[78].x = 85.84371f * widthK;
            basePoints[78].y = 50.88611f * heightK;
        } else {
            float widthK = (float)(previewHeight) / 360.0f;
            float heightK = (float)(previewWidth) / 640.0f;
            basePoints[39].x = 56.663044f * widthK;
            basePoints[39].y = 74.875465f * heightK;
            basePoints[45].x = 49.538357f * widthK;
            basePoints[45].y = 74.72132f * heightK;
            basePoints[51].x = 38.892017f * widthK;
            basePoints[51].y = 74.61875f * heightK;
            basePoints[57].x = 31.77602f * widthK;
            basePoints[57].y = 74.484604f * heightK;

            // mouth
            basePoints[66].x = 49.886257f * widthK;
            basePoints[66].y = 84.35812f * heightK;
            basePoints[71].x = 38.576107f * widthK;
            basePoints[71].y = 84.14751f * heightK;
            basePoints[78].x = 44.18642f * widthK;
            basePoints[78].y = 91.90639f * heightK;
        }

        // Back camera: flip the points horizontally
        if (cameraHelper == null || cameraHelper.isFrontCamera(cameraId)) {
        } else {
            if (mirror) {
                for (int i = 0; i < basePoints.length; i++) {
                    basePoints[i].x = previewWidth / 4 - basePoints[i].x;
                }
            } else {
                for (int i = 0; i < basePoints.length; i++) {
                    basePoints[i].x = previewHeight / 4 - basePoints[i].x;
                }
            }
        }
    }

    /**
     * Lazily rebuilds the fallback points when pointsDirty is set, then copies them into the
     * caller's array, which must hold 95 non-null entries.
     */
    private boolean copyPoints(PointF[] points) {
        if (pointsDirty) {
            initBasePoints();
            pointsDirty = false;
        }

        if (basePoints == null) {
            return false;
        }

        for (int i = 0; i < basePoints.length; i++) {
            points[i].x = basePoints[i].x;
            points[i].y = basePoints[i].y;
        }
        return true;
    }

    /**
     * Synchronized on the instance, the same monitor openCamera, closeCamera and switchCamera
     * hold.
     */
    private synchronized boolean needsProcessing() {
        return featureFlags != 0 || gestureEnabled.get() || faceDetectEnabled.get();
    }

    /**
     * Marks the camera closed first so in-flight work bails out, then frees LibYuv and both
     * detectors and shuts down the executor, which makes onPreviewFrame ignore further frames. The
     * camera itself is closed by closeCamera, which this method does not call.
     */
    public void release() {
        cameraOpened.set(false);
        LibYuv.uninit();
        releaseGestureDetect();
        releaseFaceDetector();
        executor.shutdown();
        if (instance != null) {
            instance = null;
        }
        if (activityRef != null) {
            activityRef = null;
        }
    }

    /**
     * Does nothing for an empty path or an existing detector; when init returns a negative code
     * the detector is dropped, so gesture work is skipped until a later successful call.
     */
    public void initGestureDetect(String modelPath) {
        if (TextUtils.isEmpty(modelPath)) {
            return;
        }
        if (gestureDetect == null) {
            for (int i = 0; i < gestureInfos.length; i++) {
                gestureInfos[i] = new GestureInfo();
            }

            // 初始化手势识别模型
            gestureDetect = new GestureDetect();
            int ret = gestureDetect.init(modelPath);
            if (ret < 0) {
                Log.e(logTag, "getsture detect init fail");
                gestureDetect = null;
                return;
            }
        }
    }

    /**
     * Fills the caller's array with the latest tracked landmarks and returns true; when none are
     * ready it copies the fallback points if refreshPoints is set, otherwise returns false. A
     * caller array whose first entry is null gets all 95 entries allocated.
     */
    public boolean getFacePoints(PointF[] points, boolean refreshPoints) {
        if (points == null) {
            points = new PointF[95];
        }

        if (points[0] == null) {
            for (int i = 0; i < 95; i++) {
                points[i] = new PointF();
            }
        }

        // Lock-free early check; the flag is tested again under pointsLock because the worker may
        // clear it in between.
        if (!pointsReady.get()) {
            if (refreshPoints) {
                return copyPoints(points);
            }
            return false;
        }

        synchronized (pointsLock) {
            if (!pointsReady.get()) {
                if (refreshPoints) {
                    return copyPoints(points);
                }
                return false;
            }
            if (cachedPoints != null) {
                for (int i = 0; i < cachedPoints.length; i++) {
                    points[i].x = cachedPoints[i].x;
                    points[i].y = cachedPoints[i].y;
                }
            } else {
                if (refreshPoints) {
                    return copyPoints(points);
                }
                return false;
            }

        }
        return true;
    }

    /**
     * Describes at most one face, in slot 0, and marks every later slot as undetected, so all
     * entries must be non-null. The face counts as detected only when points were obtained and the
     * tracked frame size equals the current preview size. The detection size is a quarter of the
     * preview, swapped when mirror is off: 1280x720 gives 320x180 with mirror and 180x320 without.
     * The return value reports only whether points were obtained.
     */
    public boolean fillFaceInfo(FaceUBaseSurface.FaceUFaceInfo[] faceInfos, boolean refreshPoints) {

        if (null == faceInfos) {
            return false;
        }

        if (null == faceInfos[0]) {
            return false;
        }

        if (null == faceInfos[0].mFacePoints) {
            return false;
        }

        boolean gotPoints = getFacePoints(faceInfos[0].mFacePoints, refreshPoints);
        if (gotPoints && previewWidth != 0 && previewHeight != 0 && previewHeight == trackedHeight && previewWidth == trackedWidth) {
            faceInfos[0].mDetected = true;
            if (mirror) {
                faceInfos[0].mFaceDetWidth = (previewWidth) / 4;
                faceInfos[0].mFaceDetHeight = previewHeight / 4;
            } else {
                faceInfos[0].mFaceDetWidth = (previewHeight) / 4;
                faceInfos[0].mFaceDetHeight = previewWidth / 4;
            }
            faceInfos[0].mFrontCamera = this.isFrontCamera();
            faceInfos[0].mOpenMouth = this.mouthOpen;
            faceInfos[0].isHeadUD = this.headUpDown;
            faceInfos[0].isHeadLR = this.headLeftRight;
            faceInfos[0].isEyeBlink = this.eyeBlink;
            faceInfos[0].isEyebrowUp = this.eyebrowUp;
            faceInfos[0].mAngleX = this.angles3D[0];
            faceInfos[0].mAngleY = this.angles3D[1];
            faceInfos[0].mAngleZ = this.angles3D[2];
        } else {
            faceInfos[0].mDetected = false;
        }
        for (int i = 1; i < faceInfos.length; i++) {
            faceInfos[i].mDetected = false;
        }
        return gotPoints;
    }

    /**
     * Serializes while holding the faceInfo monitor, which trackFaces also holds while filling it,
     * so a half-written result is not read.
     */
    public String getSerialInfo() {
        if (faceInfo != null && faceDetected.get()) {
            synchronized (faceInfo) {
                serialInfo = FUFaceInfo.serialInfo(faceInfo);
                return serialInfo;
            }
        }
        return "";
    }

    /**
     * Returns null when gestures are off, no detector exists, nothing is detected, or no detected
     * type lies in 1..14; otherwise a JSON list of type and coordinates.
     */
    public String getGestureJson(boolean refreshPoints) {
        String ret = null;
        if (gestureEnabled.get() && gestureDetect != null) {
            int type;
            float x, y;
            int detected = gestureDetect.getGestures(gestureInfos);
            if (detected <= 0) {
                return ret;
            }
            MTGestureInfo mtGestureInfo = new MTGestureInfo();
            for (int i = 0; i < detected; i++) {
                //手势坐标为目标调整到原来0-1之间
                if (this.isFrontCamera()) {
                    if (mirror) {
                        x = refreshPoints ? gestureInfos[i].x : gestureInfos[i].rotatedX;
                        y = gestureInfos[i].rotatedY;
                    } else {
                        x = refreshPoints ? gestureInfos[i].rotatedX : gestureInfos[i].x;
                        y = 1.0f - gestureInfos[i].rotatedY;
                    }
                } else {
                    x = gestureInfos[i].x;
                    y = gestureInfos[i].y;
                }
                // 只处理的一些手势
                type = gestureInfos[i].type;
                if (type > 0 && type < 15) {
                    MTGestureInfo.GesturesBean bean = new MTGestureInfo.GesturesBean(type, x, y);
                    mtGestureInfo.gestures.add(bean);
                }
            }
            if (mtGestureInfo.gestures.size() > 0) {
                ret = JSONUtils.toJson(mtGestureInfo);
            }
        }
        return ret;
    }

    /**
     * The key is read later when trackFaces lazily creates the FU detector; the callback state is
     * updated right away.
     */
    public void setFaceDetectEnabled(boolean enabled, String authpack) {
        faceDetectEnabled.set(enabled);
        this.authKey = authpack;
        updatePreviewCallback();
    }

    /**
     * Uses trackerLock so the detector cannot be released while the worker runs trackFaces under
     * the same lock.
     */
    private void releaseFaceDetector() {
        synchronized (trackerLock) {
            if (faceDetector != null) {
                faceDetector.release();
                faceDetector = null;
            }
        }
    }

    private void syncOrientation() {
        int temOri = orientation;
    }

    public void setMirror(boolean mirror) {
        this.mirror = mirror;
    }

    /**
     * Picks AUTO when useAutoFocus is set and supported, otherwise continuous video, otherwise
     * infinity, and applies it at once. On failure the previous mode is put back on params, which
     * openCamera reuses for its next setParameters. Returns true only when a mode was applied.
     */
    private boolean setAutoFocusMode(final Camera camera, Camera.Parameters params) {
        List<String> focusModes = params.getSupportedFocusModes();
        if (focusModes == null) {
            return false;
        }
        String valueToSet = null;

        String previousMode = params.getFocusMode();
        if (useAutoFocus && focusModes.contains(Camera.Parameters.FOCUS_MODE_AUTO)) {
            valueToSet = Camera.Parameters.FOCUS_MODE_AUTO;
        } else if (focusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO)) {
            valueToSet = Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO;
        } else if (focusModes.contains(Camera.Parameters.FOCUS_MODE_INFINITY)) {
            valueToSet = Camera.Parameters.FOCUS_MODE_INFINITY;
        }

        try {
            if (!TextUtils.isEmpty(valueToSet)) {
                params.setFocusMode(valueToSet);
                camera.setParameters(params);
                return true;
            }
        } catch (Exception e) {
            params.setFocusMode(previousMode);
        }
        return false;
    }

    /**
     * Clamps the request to 0..maxZoom before applying it: with a maximum of 30, a request of 45
     * sets 30. Returns false with no camera, no zoom support, or an exception.
     */
    public boolean setZoom(int zoom) {
        try {
            if (camera != null && camera.getParameters().isZoomSupported()) {
                if (zoom < 0) {
                    zoom = 0;
                } else if (zoom > camera.getParameters().getMaxZoom()) {
                    zoom = camera.getParameters().getMaxZoom();
                }
                Camera.Parameters params = camera.getParameters();
                params.setZoom(zoom);
                camera.setParameters(params);
                return true;
            }
        } catch (Exception e) {
            return false;
        }
        return false;
    }

    /**
     * Reports 0 when no camera is open or the parameters cannot be read.
     */
    public int getZoom() {
        try {
            if (camera != null) {
                return camera.getParameters().getZoom();
            }
        } catch (Exception e) {
            return 0;
        }
        return 0;
    }

    /**
     * Reports 0 when no camera is open or the parameters cannot be read.
     */
    public int getMaxZoom() {
        try {
            if (camera != null) {
                return camera.getParameters().getMaxZoom();
            }
        } catch (Exception e) {
            return 0;
        }
        return 0;
    }

    /**
     * Reports false when no camera is open or the parameters cannot be read.
     */
    public boolean isZoomSupported() {
        try {
            if (camera != null) {
                return camera.getParameters().isZoomSupported();
            }
        } catch (Exception e) {
            return false;
        }
        return false;
    }


    /**
     * Cancels any running autofocus, then prefers AUTO whenever supported, regardless of
     * useAutoFocus, so the autoFocus call in focusOnArea can run a focus sweep.
     */
    private boolean resetFocusMode(Camera camera, Camera.Parameters params) {
        camera.cancelAutoFocus();
        List<String> focusModes = params.getSupportedFocusModes();
        if (focusModes == null) {
            return false;
        }
        String valueToSet = null;
        String previousMode = params.getFocusMode();

        if (focusModes.contains(Camera.Parameters.FOCUS_MODE_AUTO)) {
            valueToSet = Camera.Parameters.FOCUS_MODE_AUTO;
        } else if (focusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO)) {
            valueToSet = Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO;
        } else if (focusModes.contains(Camera.Parameters.FOCUS_MODE_INFINITY)) {
            valueToSet = Camera.Parameters.FOCUS_MODE_INFINITY;
        }

        try {
            if (!TextUtils.isEmpty(valueToSet)) {
                params.setFocusMode(valueToSet);
                camera.setParameters(params);
                return true;
            }
        } catch (Exception e) {
            params.setFocusMode(previousMode);
        }
        return false;
    }

    /**
     * Needs the camera open and the preview size set, which openCamera arranges before calling
     * updatePreviewCallback. Each buffer holds one NV21 frame of w*h*3/2 bytes, 1,382,400 for
     * 1280x720; three of them let the camera keep filling while one frame is being copied.
     */
    private void setPreviewCallbacks() {
        if (camera == null || !cameraOpened.get() || previewCallbackSet) {
            return;
        }

        previewCallbackSet = true;
        if (useCallbackBuffer) {
            camera.setPreviewCallbackWithBuffer(this);
            previewBufferA = new byte[previewWidth * previewHeight * 3 / 2];
            previewBufferB = new byte[previewWidth * previewHeight * 3 / 2];
            previewBufferC = new byte[previewWidth * previewHeight * 3 / 2];
            camera.addCallbackBuffer(previewBufferA);
            camera.addCallbackBuffer(previewBufferB);
            camera.addCallbackBuffer(previewBufferC);
        } else {
            camera.setPreviewCallback(this);
        }
    }

    /**
     * Runs on the orientation manager's callback; the value is read later by the worker thread.
     */
    @Override
    public void onOrientationChanged(int nowDegree) {
        deviceRotation = nowDegree;
    }

    /**
     * Creates the FU detector lazily once the worker has confirmed the frame size matches the
     * preview, then tracks with rotation (90 + deviceRotation) % 360, so 270 gives 0. On a hit the
     * face info is filled under its own monitor for getSerialInfo. The worker calls this while
     * holding trackerLock.
     */
    private void trackFaces(byte[] data) {
        if (faceDetectEnabled.get() && cameraOpened.get()) {

            if (faceDetector == null && previewWidth != 0 && previewHeight != 0
                    && cameraOpened.get() && previewHeight == trackedHeight && previewWidth == trackedWidth) {
                faceDetector = new FUFaceDetector();
                boolean isFrontCamera = this.isFrontCamera();
                String dataPath = this.getDataPath();
                faceDetector.init(AppEnvLite.getContext(), previewWidth, previewHeight,
                        true, isFrontCamera, dataPath, Authpack.getAuthData(authKey));
            }

            if (faceDetector != null && cameraOpened.get() && previewHeight == trackedHeight
                    && previewWidth == trackedWidth) {
                int rotation = this.deviceRotation;
                rotation = (90 + rotation) % 360;
                long start = System.currentTimeMillis();
                boolean isFrontCamera = this.isFrontCamera();
                int faceNum = faceDetector.trackFace(data, previewWidth, previewHeight,
                        rotation, isFrontCamera);
                long end = System.currentTimeMillis();
                if (faceNum > 0) {
                    if (faceInfo == null) {
                        faceInfo = new FUFaceInfo();
                    }
                    faceDetected.set(true);
                    synchronized (faceInfo) {
                        faceDetector.getFaceInfo(faceInfo);
                    }

                } else {
                    faceDetected.set(false);
                }
            }
        }
    }

    /**
     * Thin wrapper over the Qh face API: init and release map to its global setup and teardown.
     */
    public static class QhTracker {
        public void init() {
            QhFaceApi.qhFaceDetectInit(AppEnvLite.getApplicationContext(), 1);
        }

        /**
         * Maps degrees to the API's rotation codes: 0 to 0, 90 to 3, 180 to 2, 270 to 1; any other
         * value keeps 1. Returns the first face found, or null.
         */
        public QhFaceInfo detectFace(byte[] data, int width, int height,
                                     int rotation) {
            int r = 1;
            switch (rotation) {
                case 0: {
                    r = 0;
                    break;
                }
                case 90: {
                    r = 3;
                    break;
                }
                case 180: {
                    r = 2;
                    break;
                }
                case 270: {
                    r = 1;
                    break;
                }
            }
            QhFaceInfo faces[] = QhFaceApi.faceDetectYUV(data, width, height, r);
            if (faces != null && faces.length > 0) {
                return faces[0];
            }
            return null;
        }

        public void release() {
            QhFaceApi.qhFaceDetectDestroy();
        }
    }

    /**
     * Called from onPreviewFrame; because closeCamera releases the tracker, the next processed
     * frame after reopening creates a new one.
     */
    public void initFaceTracker() {
        if (faceTracker == null) {
            faceTracker = new QhTracker();
            faceTracker.init();
        }
    }

    /**
     * Runs on the camera callback thread and does only cheap work: it filters frames, copies at
     * most one into previewBuffer and hands the rest to the executor.
     */
    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        if (this.camera == null || executor.isShutdown()) {
            return;
        }
        // Arrays other than the registered buffers come from an earlier registration and are
        // dropped without being returned to the camera.
        if (data == null || (data != previewBufferA && data != previewBufferB && data != previewBufferC)) {
            return;
        }
        // When nothing needs frames the buffer goes straight back to the camera, otherwise preview
        // would stall once all three are held.
        if (!needsProcessing()) {
            if (useCallbackBuffer) {
                this.camera.addCallbackBuffer(data);
            }
            return;
        }
        initFaceTracker();
        // A frame is still being processed, so this one is dropped and its buffer returned.
        if (pendingFrames.get() > 0) {
            if (useCallbackBuffer) {
                this.camera.addCallbackBuffer(data);
            }
            return;
        }

        if (previewBuffer == null || data.length != previewBuffer.length) {
            previewBuffer = null;
            previewBuffer = new byte[data.length];
        }
        // Counted before the task is queued so the next callback already sees the worker as busy.
        pendingFrames.incrementAndGet();
        System.arraycopy(data, 0, previewBuffer, 0, data.length);

        // The frame is copied, so the camera buffer can be returned before processing starts.
        if (useCallbackBuffer) {
            if (this.camera != null) {
                this.camera.addCallbackBuffer(data);
            }
        }
        // Worker task: validates the copied frame, then runs either FU face tracking or the
        // quarter-size pipeline (gestures, YUV callback, Qh landmarks). Every exit path clears
        // pointsReady and decrements pendingFrames, except a successful landmark update, which
        // sets pointsReady.
        executor.execute(new Runnable() {
            @Override
            public void run() {
                byte[] cameraBuffer;
                try {
                    cameraBuffer = previewBuffer;
                } catch (Throwable t) {
                    pendingFrames.decrementAndGet();
                    pointsReady.set(false);
                    return;
                }
                // Rejects frames of an older size: after a change from 1280x720 to 640x480 the
                // expected length is 460,800 bytes, not 1,382,400.
                int expectedSize = previewWidth * previewHeight * 3 / 2;
                if (cameraBuffer.length != expectedSize) {
                    pendingFrames.decrementAndGet();
                    pointsReady.set(false);
                    return;
                }

                // Records the size actually processed; fillFaceInfo and trackFaces accept results
                // only while it equals the preview size.
                trackedWidth = previewWidth;
                trackedHeight = previewHeight;
                // With face detection on, the frame goes only to the FU detector; gestures,
                // onCapYuv and Qh tracking are skipped for it.
                if (faceDetectEnabled.get()) {
                    synchronized (trackerLock) {
                        trackFaces(cameraBuffer);
                    }
                    pendingFrames.decrementAndGet();
                    pointsReady.set(false);
                    return;
                }
                if (featureFlags == 0 && !gestureEnabled.get()) {
                    pendingFrames.decrementAndGet();
                    pointsReady.set(false);
                    return;
                }
                if (cameraBuffer == null) {
                    pendingFrames.decrementAndGet();
                    pointsReady.set(false);
                    return;
                }

                // Rebuilds the quarter-size buffer after a size change and marks the fallback
                // points for rescaling.
                if (scaledFrame == null || needsReallocate) {
                    scaledFrame = new byte[trackedHeight / 4 * trackedWidth / 4 * 3 / 2];
                    needsReallocate = false;
                    pointsDirty = true;
                }

                long timeStamp = System.currentTimeMillis();

                // Front camera: without mirror the rotation is turned by 180 degrees (display 90
                // becomes 270); with mirror it is the display rotation. Back camera keeps the
                // display rotation and the mirror flag is 0.
                int rotate = displayRotation;
                int mirror;
                if (cameraHelper != null && cameraHelper.isFrontCamera(cameraId)) {
                    if (!LiveCameraManager.this.mirror) {
                        rotate = (displayRotation + 180) % 360;
                    } else {
                        rotate = displayRotation % 360;
                    }
                    mirror = 1;
                } else {
                    mirror = 0;
                }

                // closeCamera may have run on another thread since the earlier checks.
                if (!LiveCameraManager.this.cameraOpened.get()) {
                    pendingFrames.decrementAndGet();
                    pointsReady.set(false);
                    return;
                }

                // Produces the quarter-size frame in scaledFrame from the full NV21 copy; gesture
                // and Qh detection read this smaller frame.
                LibYuv.turnAndRotation(cameraBuffer, trackedWidth, trackedHeight, scaledFrame,
                        trackedWidth / 4, trackedHeight / 4, 0, 0, 1);

                if (gestureEnabled.get()) {
                    if (gestureDetect != null) {
                        // Synchronizes on the detector object, the same monitor
                        // releaseGestureDetect takes before freeing it.
                        synchronized (gestureDetect) {
                            if (gestureDetect != null) {
                                int angle = CameraHelper.getFrameRotation(cameraId, deviceRotation);
                                gestureDetect.setFrameParams(trackedWidth / 4, trackedHeight / 4, angle, rotate, (mirror == 1));
                                gestureDetect.detect(scaledFrame, 0.0f, 0.5f, 0.5f, -1);
                            }
                        }
                    }
                }

                // Hands out the full-resolution copy; pendingFrames is still above zero here, so
                // onPreviewFrame cannot overwrite previewBuffer during the callback.
                if (callback != null) {
                    callback.onCapYuv(previewBuffer, previewWidth, previewHeight, rotate, timeStamp);
                }

                // Without feature flags the Qh landmark step is skipped.
                if (featureFlags == 0) {
                    pendingFrames.decrementAndGet();
                    pointsReady.set(false);
                    return;
                }

                QhFaceInfo faceInfo;
                // Detection runs under trackerLock so closeCamera cannot destroy the tracker
                // during the call.
                synchronized (trackerLock) {
                    if (faceTracker == null) {
                        return;
                    }
                    faceInfo = faceTracker.detectFace(scaledFrame, trackedWidth / 4,
                            trackedHeight / 4, rotate);
                }

                // A miss feeds the lost-face timeout and withdraws any published points.
                if (faceInfo == null) {
                    if (faceFound.get()) {
                        updateFaceState(false);
                    }
                    pendingFrames.decrementAndGet();
                    pointsReady.set(false);
                    return;
                }
                // A face after a loss is reported at once; otherwise only the timestamp is
                // refreshed.
                if (faceFound.get() == false) {
                    updateFaceState(true);
                } else {
                    lastFaceTime = System.currentTimeMillis();
                }
                mouthOpen = faceInfo.isMouthOpen == 1;
                headLeftRight = faceInfo.isHeadLR == 1;
                headUpDown = faceInfo.isHeadUD == 1;
                eyebrowUp = faceInfo.isEyebrowUp == 1;
                eyeBlink = faceInfo.isEyeBlink == 1;
                detectedPoints = faceInfo.getPointsArray();

                // Converts the landmarks from the rotated quarter-size frame into preview
                // coordinates, passing the same factor 4 used to shrink the frame.
                CameraOrientationManager.transformFacePoints(mirror, rotate, faceInfo, detectedPoints, LiveCameraManager.this.mirror,
                        trackedWidth, trackedHeight, 4);
                angles3D[0] = faceInfo.attrs_3D[0];
                angles3D[1] = faceInfo.attrs_3D[1];
                angles3D[2] = faceInfo.attrs_3D[2];
                // Publishes the points under pointsLock; the copy runs over detectedPoints.length
                // entries, so that array must not exceed the 95 cached entries.
                synchronized (pointsLock) {
                    if (cachedPoints == null) {
                        cachedPoints = new PointF[95];
                        for (int i = 0; i < cachedPoints.length; i++) {
                            cachedPoints[i] = new PointF();
                        }
                    }

                    if (detectedPoints != null) {
                        for (int i = 0; i < detectedPoints.length; i++) {
                            cachedPoints[i].x = detectedPoints[i].x;
                            cachedPoints[i].y = detectedPoints[i].y;
                        }
                        pointsReady.set(true);
                    } else {
                        pointsReady.set(false);
                    }
                }
                // Releasing the counter last lets onPreviewFrame accept the next frame only after
                // the results are published.
                pendingFrames.decrementAndGet();
            }
        });
    }

    /**
     * Returns false until openCamera has created the camera helper.
     */
    public boolean isFrontCamera() {
        if (cameraHelper != null) {
            return cameraHelper.isFrontCamera(cameraId);
        }
        return false;
    }

    /**
     * Marks the camera closed first so the worker and callbacks bail out, detaches callbacks and
     * the preview texture (unless the device list disables the texture reset), then stops and
     * releases the camera. Exceptions during teardown are swallowed so release still happens. It
     * then frees the Qh tracker under trackerLock, resets the frame counter so frames are accepted
     * after a reopen, and frees the FU detector.
     */
    public synchronized void closeCamera() {
        if (orientationManager != null) {
            orientationManager.disable();
        }
        cameraOpened.set(false);
        pointsReady.set(false);
        if (camera != null) {
            try {
                clearPreviewCallback();
                if (!BlackWhiteList.isPreviewTextureResetDisabled())
                    camera.setPreviewTexture(null);
                camera.stopPreview();
            } catch (Throwable e) {
            }
            try {
                camera.release();
            } catch (Throwable t) {
            }
            camera = null;
        }
        synchronized (trackerLock) {
            if (faceTracker != null) {
                faceTracker.release();
                faceTracker = null;
            }
        }
        pointsReady.set(false);
        if (pendingFrames != null) {
            pendingFrames.set(0);
        }
        releaseFaceDetector();
    }


    /**
     * Stores the orientation for later opens and, when a camera is open, applies the matching
     * display rotation and forwards it to the callback; errors from the camera are ignored.
     */
    public void updateDisplayOrientation(int orientation) {
        if (activityRef.get() == null)
            return;

        this.orientation = orientation;
        syncOrientation();
        if (cameraHelper != null && camera != null) {
            try {
                displayRotation = CameraHelper.getDisplayOrientation(cameraId, orientation);
                camera.setDisplayOrientation(displayRotation);

                if (callback != null) {
                    callback.setRotation(displayRotation);
                }

            } catch (Throwable t) {

            }

        }
    }

    /**
     * Maps a view point to the camera's -1000..1000 area space, then rotates it by the display
     * rotation and mirrors it for the front camera. Example: x = 540 in a width of 1080 gives 0,
     * and x = 1080 gives 1000. At rotation 90 on the back camera, (500, -200) becomes (-200,
     * -500). The focus square is 200 units wide and clamped to the edges, so x = 950 yields left
     * 850 and right 1000.
     */
    public void focusAt(int x, int y, int width, int height) {
        x = x * 2000 / width - 1000;
        y = y * 2000 / height - 1000;

        int rotate = displayRotation;
        boolean mirror = false;
        if (cameraHelper == null || !cameraHelper.isFrontCamera(cameraId)) {
            mirror = false;
        } else {
            mirror = true;
        }
        if (rotate == 0) {
            if (mirror) {
                x = -x;
            }
        } else if (rotate == 90) {
            if (mirror) {
                y = -y;
            }
            x = -x;
            int temp = y;
            y = x;
            x = temp;
        } else if (rotate == 180) {
            x = -x;
            y = -y;
            if (mirror) {
                x = -x;
            }

        } else if (rotate == 270) {
            y = -y;
            if (mirror) {
                y = -y;
            }
            int temp = y;
            y = x;
            x = temp;
        }
        int left = Math.max(x - 100, -1000);
        int top = Math.max(y - 100, -1000);
        int right = Math.min(x + 100, 1000);
        int bottom = Math.min(y + 100, 1000);
        Rect rect = new Rect(left, top, right, bottom);
        focusOnArea(rect);
    }

    /**
     * Uses the same rectangle, with the maximum weight of 1000, for focus and metering where the
     * camera supports areas, switches to a mode that can run autofocus, applies the parameters and
     * starts a focus sweep. Errors are printed and otherwise ignored.
     */
    private void focusOnArea(Rect rect) {
        if (camera != null) {
            try {
                Camera.Parameters parameters = camera.getParameters();
                Log.d(logTag, "parameters.getMaxNumFocusAreas() : " + parameters.getMaxNumFocusAreas());
                List<Camera.Area> focusAreas = new ArrayList<Camera.Area>();
                List<Camera.Area> meteringAreas = new ArrayList<Camera.Area>();
                focusAreas.add(new Camera.Area(rect, 1000));
                meteringAreas.add(new Camera.Area(rect, 1000));
                if (parameters.getMaxNumMeteringAreas() > 0) {
                    parameters.setMeteringAreas(meteringAreas);
                }
                if (parameters.getMaxNumFocusAreas() > 0) {
                    parameters.setFocusAreas(focusAreas);
                }

                resetFocusMode(camera, parameters);

                camera.cancelAutoFocus();
                camera.setParameters(parameters);

                camera.autoFocus(autoFocusCallback);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Read by openCamera when no camera id is set and the front camera is not forced.
     */
    public void setPreferFront(boolean preferFront) {
        this.preferFront = preferFront;
    }

    /**
     * True only when the current flash mode is torch; false with no camera or when the parameters
     * cannot be read.
     */
    public boolean isTorchOn() {
        Camera mCamera = camera;
        if (mCamera == null)
            return false;
        try {
            if (Camera.Parameters.FLASH_MODE_TORCH.equals(mCamera.getParameters().getFlashMode())) {
                return true;
            }
        } catch (Throwable t) {
            t.printStackTrace();
        }
        return false;
    }

    /**
     * True when the supported flash modes include auto or torch; a missing list or any error gives
     * false.
     */
    public boolean hasFlash() {
        Camera mCamera = camera;
        if (mCamera != null) {
            try {
                List<String> modes = mCamera.getParameters().getSupportedFlashModes();
                int i = 0;
                while (i < modes.size()) {
                    if (modes.get(i).equalsIgnoreCase(Camera.Parameters.FLASH_MODE_AUTO) || modes.get(i).equalsIgnoreCase(Camera.Parameters.FLASH_MODE_TORCH)) {
                        return true;
                    }
                    i++;
                }
            } catch (Throwable th) {
            }
        }
        return false;
    }

    /**
     * Sets or clears bits and then updates callbacks. Example: flags 0b0110 with feature 0b0010
     * disabled become 0b0100.
     */
    public void setFeature(int feature, boolean enabled) {
        if (enabled) {
            featureFlags |= feature;
        } else {
            featureFlags = ~feature & featureFlags;
        }
        updatePreviewCallback();
    }

    /**
     * Toggles between the cameras behind CameraHelper.getCameraId(0) and getCameraId(1): closes
     * the camera, pauses rendering, reopens in the same mode and reattaches the saved texture. If
     * starting preview fails, the first attempt shows a message and retries once with isFallback
     * set; a failing retry calls callback.release. Fallback points are marked dirty because the
     * back-camera flip depends on the camera.
     */
    public synchronized void switchCamera(boolean isFallback) {

        if (activityRef == null) {
            return;
        }

        Activity activity = activityRef.get();
        if (activity == null || activity.isFinishing()) {
            return;
        }

        if (!CameraHelper.hasFrontCamera()) {
            ToastUtils.showToast(activity, "没有前置摄像头");
            return;
        }

        closeCamera();
        if (callback != null) {
            callback.setRenderEnabled(false);
        }
        // defaultFront is updated only in non-forced mode so a later openCamera(false) reopens the
        // side chosen here.
        if (cameraId == CameraHelper.getCameraId(0)) {
            LiveCameraManager.this.cameraId = CameraHelper.getCameraId(1);
            if (!frontCamera) {
                defaultFront = true;
            }
        } else {
            LiveCameraManager.this.cameraId = CameraHelper.getCameraId(0);
            if (!frontCamera) {
                defaultFront = false;
            }
        }

        // Cleared so selectPreviewSize queries the sizes of the newly opened camera.
        previewSizes = null;
        openCamera(frontCamera);
        if (this.camera == null) return;
        try {
            if (surfaceTexture != null) {
                this.camera.setPreviewTexture(this.surfaceTexture);
                this.camera.startPreview();
            }
        } catch (Throwable t) {
            if (isFallback) {
                if (callback != null)
                    callback.release();
            } else {
                ToastUtils.showToast(activity, "摄像头切换出现问题");
                switchCamera(true);
            }
        }
        if (callback != null) {
            callback.resetRender();
        }
        pointsDirty = true;
    }

    /**
     * Opens or reuses the camera for the requested mode, applies display rotation, preview size,
     * NV21 format and focus, installs frame callbacks and reports size and success to the
     * callback. Every failure path ends with callback.release and no open camera.
     */
    public synchronized void openCamera(boolean frontCamera) {
        if (activityRef == null) {
            LogManagerLite.getInstance().reportLink("LiveCameraManager openCamera mActivity == null");
            return;
        }

        Activity activity = activityRef.get();

        if (activity == null) {
            LogManagerLite.getInstance().reportLink("LiveCameraManager openCamera mActivity.get() == null");
            return;
        }

        // Forcing the front camera while another camera is open closes it and clears the id so the
        // front camera is chosen below.
        if (frontCamera) {
            if (!isFrontCamera()) {
                closeCamera();
                this.cameraId = -1;
            }
        }
        // A mode change closes the camera and clears the preview size so selectPreviewSize starts
        // over; leaving forced-front mode also restores preferFront from defaultFront and turns FU
        // face detection off.
        if (frontCamera != this.frontCamera) {
            if (!frontCamera) {
                this.cameraId = -1;
                this.preferFront = this.defaultFront;
                faceDetectEnabled.set(false);
            }
            closeCamera();
            previewWidth = 0;
            previewHeight = 0;
        }
        this.frontCamera = frontCamera;
        if (orientationManager != null) {
            orientationManager.enable();
            this.syncOrientation();
            orientationManager.setActivity(activity);
            deviceRotation = orientationManager.getOrientation();
        }
        if (camera == null) {
            if (cameraHelper == null) {
                cameraHelper = new CameraHelper();
            }
            if (cameraId != -1) {
                camera = cameraHelper.openCamera(cameraId);
            } else {
                if (this.preferFront || frontCamera) {
                    camera = cameraHelper.openFrontCamera();
                    cameraId = 1;
                    if (!frontCamera)
                        this.defaultFront = true;
                } else {
                    camera = cameraHelper.openBackCamera();
                    cameraId = 0;
                    if (!frontCamera)
                        this.defaultFront = false;
                }
            }
            // One retry after 500 ms when the first open attempt returns no camera.
            if (camera == null) {
                try {
                    Thread.sleep(500);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                if (cameraHelper == null) {
                    cameraHelper = new CameraHelper();
                }
                if (cameraId != -1) {
                    camera = cameraHelper.openCamera(cameraId);
                } else {
                    if (this.preferFront || frontCamera) {
                        camera = cameraHelper.openFrontCamera();
                        cameraId = 1;
                    } else {
                        camera = cameraHelper.openBackCamera();
                        cameraId = 0;
                    }
                }
            }
            // cameraOpened becomes true only when the display orientation was applied; if that
            // throws (including when no camera was obtained), closeCamera leaves camera null and
            // the check below reports failure.
            try {
                displayRotation = CameraHelper.getDisplayOrientation(cameraId, orientation);
                camera.setDisplayOrientation(displayRotation);

                if (callback != null) {
                    callback.setRotation(displayRotation);
                }
                cameraOpened.set(true);
            } catch (Throwable e) {
                e.printStackTrace();
                closeCamera();
            }
        }
        if (camera == null) {
            if (callback != null)
                callback.release();
            return;
        }

        Camera.Parameters parameters = camera.getParameters();
        // Any nonzero result closes the camera, since no usable preview size was found.
        int result = selectPreviewSize(parameters, frontCamera);
        if (result != 0) {
            closeCamera();
            if (callback != null)
                callback.release();
            return;
        }

        // setAutoFocusMode may already call setParameters; size and format follow in a second call
        // with the same parameters object.
        setAutoFocusMode(camera, parameters);
        parameters.setPreviewSize(previewWidth, previewHeight);
        parameters.setPreviewFormat(ImageFormat.NV21);
        camera.setParameters(parameters);
        // Run after the size is applied so the callback buffers match the new frame length.
        updatePreviewCallback();


        if (this.cameraId == 1) {
            try {
                List<String> modes = camera.getParameters().getSupportedFlashModes();
                int i = 0;
                while (i < modes.size()) {
                    if (modes.get(i).equalsIgnoreCase(Camera.Parameters.FLASH_MODE_AUTO) || modes.get(i).equalsIgnoreCase(Camera.Parameters.FLASH_MODE_TORCH)) {
                        break;
                    }
                    i++;
                }
            } catch (Throwable th) {
            }
        }
        // Flags the worker to rebuild its scaled buffer when the size differs from the previous
        // open; the 4 passed on below is the frame shrink factor.
        checkSizeChanged();
        if (callback != null) {
            callback.onCameraPreviewSize(previewWidth, previewHeight, 4);
            callback.onOpenCameraSuccess();
        }
    }


    /**
     * Updates callbacks at once; gesture detection also needs a successful initGestureDetect.
     */
    public void setGestureEnabled(boolean enabled) {
        gestureEnabled.set(enabled);
        updatePreviewCallback();
    }

    /**
     * Checks again inside the detector's monitor, which the worker holds during detect, so the
     * detector is not freed mid-call.
     */
    public void releaseGestureDetect() {
        if (gestureDetect != null) {
            synchronized (gestureDetect) {
                if (gestureDetect != null) {
                    gestureDetect.release();
                    gestureDetect = null;
                }
            }
        }
    }

    public void setCallback(LiveCameraManagerCallback callback) {
        this.callback = callback;
    }

    public int getPreviewWidth() {
        return this.previewWidth;
    }

    public int getPreviewHeight() {
        return this.previewHeight;
    }

    /**
     * Opens the camera first if needed; a null texture returns right after that, and the texture
     * is saved for switchCamera only when preview starts without an exception.
     */
    public void startPreview(SurfaceTexture surfaceTexture, boolean frontCamera) {
        if (camera == null) {
            openCamera(frontCamera);
        }
        if (surfaceTexture == null) {
            return;
        }
        try {
            camera.setPreviewTexture(surfaceTexture);
            camera.startPreview();
            this.surfaceTexture = surfaceTexture;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Switches the flash to torch mode; errors are printed and otherwise ignored.
     */
    public void turnOnFlash() {
        Camera mCamera = camera;
        if (mCamera == null)
            return;
        try {
            Camera.Parameters mParameters = mCamera.getParameters();
            mParameters.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
            mCamera.setParameters(mParameters);
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    /**
     * Switches the flash off; errors are printed and otherwise ignored.
     */
    public void turnOffFlash() {
        Camera mCamera = camera;
        if (mCamera == null)
            return;
        try {
            Camera.Parameters mParameters = mCamera.getParameters();
            mParameters.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
            mCamera.setParameters(mParameters);
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }


}
