package com.bralefen.views.emojiedit.liveflyscreenview;

/**
 * The comment mode of the room input (200 plain comments, 201 fly-screen comments) and the loaded
 * fly-screen setting.
 */
public class FlyCommentManager {
    public static final int MODE_NORMAL = 200;
    public static final int MODE_FLY = 201;

    private static volatile FlyCommentManager instance;
    private static int commentMode = MODE_NORMAL;
    private static boolean useBalance;
    private FlyScreenCheckBean flyConfig;
    private FlyCommentListener flyCommentListener;

    /** Told when fly-screen comments start and when the viewer's fly cards change. */
    public interface FlyCommentListener {
        void onFlyStart();

        void onFlyCardChanged();
    }

    public static FlyCommentManager getInstance() {
        if (instance == null) {
            synchronized (FlyCommentManager.class) {
                if (instance == null) {
                    instance = new FlyCommentManager();
                }
            }
        }
        return instance;
    }

    public static int getCommentMode() {
        return commentMode;
    }

    public static void setCommentMode(int mode) {
        commentMode = mode;
    }

    /** Whether a fly-screen comment may be paid from the balance once the cards run out. */
    public static void setUseBalance(boolean use) {
        useBalance = use;
    }

    public FlyScreenCheckBean getFlyConfig() {
        return flyConfig;
    }

    public void setFlyConfig(FlyScreenCheckBean flyConfig) {
        this.flyConfig = flyConfig;
        if (flyCommentListener != null) {
            flyCommentListener.onFlyCardChanged();
        }
    }

    public void setFlyCommentListener(FlyCommentListener listener) {
        this.flyCommentListener = listener;
    }

    /** Whether a fly-screen comment is paid from the balance once the cards run out. */
    public static boolean isAutoPay() {
        return useBalance;
    }

    /** The fly gift the comments are sent as, null before the setting loads. */
    public FlyScreenCheckBean getCurrentFly() {
        return flyConfig;
    }

    public void clear() {
        flyConfig = null;
    }

    public String getFlyId() {
        return flyConfig == null ? null : flyConfig.flyid;
    }

    public int getFlyLevel() {
        return flyConfig == null ? 0 : flyConfig.level;
    }

    public int getGiftLevel() {
        return getFlyLevel();
    }

    public int getGiftComment() {
        return flyConfig == null ? 0 : flyConfig.giftComment;
    }

    public int getFlyType() {
        return flyConfig == null ? 0 : flyConfig.type;
    }

    public String getFlyColor() {
        return flyConfig == null ? null : flyConfig.color;
    }

    public String getFlyIcon() {
        return flyConfig == null ? null : flyConfig.icon;
    }

    public int getCardCost() {
        return flyConfig == null ? 0 : flyConfig.cardCost;
    }

    public int getFreeCost() {
        return getCardCost();
    }

    public int getCoinCost() {
        return getSendCost();
    }

    public int getCost() {
        return getSendCost();
    }

    public int getRemainCount() {
        return flyConfig == null ? 0 : flyConfig.remainCount;
    }

    public int getSendCost() {
        return flyConfig == null ? 0 : flyConfig.cost;
    }
}
