/*
 * Hosts the live-room comment input: it adds a grey mask to itself and inflates a keyboard-panel
 * layout whose edit field, emoji panel, title cards, hotwords and fly-screen switch are wired to a
 * KeyBroadMatchingSupporterLayout. Showing goes through showInput, which opens a
 * LiveRoomKeyBroadDialog and fades the panel in. Closing goes through dismissInput, reached from
 * the dialog's dismiss listener, the dismiss area, back press and hotword clicks. Sent text leaves
 * as messages posted to the Handler given to init (what 101, 110 or 111), and keyboard and panel
 * heights are forwarded to the LiveRoomKeyBroadCallBack. The length limit and hint are recomputed
 * from inputMode, editMode and the fly-comment switch on each state change, and a WeakHandler
 * drives the send countdown and delayed sends.
 */
package com.bralefen.views.emojiedit;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputFilter;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.engine.imageloader.FrescoImageLoader;
import com.facebook.drawee.view.SimpleDraweeView;
import com.bralefen.base.WeakHandler;
import com.bralefen.detail.view.ScrollController;
import com.bralefen.env.AppEnvLite;
import com.bralefen.face.ImChatUitl;
import com.bralefen.face.facehelper.EmojiHelper;
import com.bralefen.face.facehelper.EmojiOnSendListener;
import com.bralefen.face.faceview.FaceView;
import com.bralefen.face.model.EmojiModel;
import com.bralefen.keybroad.KeyBroadBindDataBean;
import com.bralefen.keybroad.KeyBroadModuleSuitBean;
import com.bralefen.keybroad.keybroaddriver.KeyBroadListener;
import com.bralefen.keybroad.keybroadlayout.KeyBroadLayout;
import com.bralefen.keybroad.keybroadlayout.KeyBroadMatchingSupporterLayout;
import com.bralefen.keybroad.view.BackEditText;
import com.bralefen.lite.R;
import com.bralefen.base.disturb.DialogDisturbWatcher;
import com.bralefen.main.liveroomkeybroaddialog.LiveRoomKeyBroadCallBack;
import com.bralefen.main.liveroomkeybroaddialog.LiveRoomKeyBroadDialog;
import com.bralefen.manager.PreferenceManager;
import com.bralefen.network.HttpClient;
import com.bralefen.network.HttpConstant;
import com.bralefen.network.HttpError;
import com.bralefen.network.HttpRequest;
import com.bralefen.network.HttpUtilsLite;
import com.bralefen.network.Request.ModelRequest;
import com.bralefen.network.Request.ModelRequestListener;
import com.bralefen.proom.ProomStateGetter;
import com.bralefen.statistics.EventAgentWrapper;
import com.bralefen.user.UserHttpManager;
import com.bralefen.user.UserUtils;
import com.bralefen.user.UserUtilsLite;
import com.bralefen.utils.DisplayUtils;
import com.bralefen.utils.LivingLog;
import com.bralefen.utils.StringUtils;
import com.bralefen.utils.ToastUtils;
import com.bralefen.views.emojiedit.hotword.HotwordAdapter;
import com.bralefen.views.emojiedit.hotword.HotwordList;
import com.bralefen.views.emojiedit.hotword.HotwordView;
import com.bralefen.views.emojiedit.hotword.OnHotwordListener;
import com.bralefen.views.emojiedit.liveflyscreenview.FlyCommentManager;
import com.bralefen.views.emojiedit.liveflyscreenview.LiveFlyScreenViewNew;
import com.bralefen.views.emojiedit.livetitlecardview.LiveTitleCardView;
import com.bralefen.views.emojiedit.livetitlecardview.TitleCardManager;
import com.bralefen.views.gradual.DSTINDecoration;
import com.prinono.zego.HotWordsPopMenu;
import com.prinono.zego.NobleInvisibleHelper;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import org.jetbrains.annotations.NotNull;

/**
 * 弹幕输入view
 */
public class EditInputView extends RelativeLayout implements View.OnClickListener, WeakHandler.IHandler, OnHotwordListener {
    /**
     * 220dp converted to pixels once, when the class loads, using the app context; it is only the
     * mask's starting height, which updateBackgroundHeight replaces with the measured keyboard
     * plus panel height.
     */
    public static final int PANEL_HEIGHT = ImChatUitl.dip2px(AppEnvLite.getContext(), 220.0f);

    /**
     * Decides what a send produces: COMMENT goes to callbackHandler as message 101, STICKER as 110
     * and NOTICE as 111 with arg1 1; the mode also picks which toast onSendClick shows for blank
     * text.
     */
    public enum EditMode {
        COMMENT,
        STICKER,
        NOTICE
    }

    /**
     * The imeMode given to the last showInput call; when the next call passes a different value
     * the emoji panel is closed first, and setInputVisible(true) reopens with this stored value.
     */
    private boolean imeMode = false;
    /**
     * True from showInput until dismissInput; dismissIfShowing, isInputShown and isHidden read it.
     */
    private boolean inputVisible = false;
    /**
     * Only stored and returned; showInput sets it to false on every show.
     */
    private boolean inputEnabled = true;
    /**
     * True while the mask is faded out: updateBackgroundHeight fades the mask in once and clears
     * it, and dismissInput sets it again so the next show fades in anew.
     */
    private boolean backgroundPending = true;
    /**
     * Receives every outgoing message; init only replaces it with a non-null handler, and each
     * sender skips the message when it is still null.
     */
    private Handler callbackHandler = null;
    private View backgroundMask;
    private KeyBroadMatchingSupporterLayout keyBroadLayout;
    private RelativeLayout topLayout;
    private RelativeLayout bottomLayout;
    private ImageView switchAccountView;
    private ImageView barrageSwitch;
    private EditMode editMode = EditMode.COMMENT;
    private LiveFlyScreenViewNew flyScreenView;
    private LiveTitleCardView titleCardView;
    private SimpleDraweeView titleCardIcon;
    private TextView titleCardText;
    /**
     * Mirror of the field's text, kept current by the TextWatcher; it is written back into the
     * field, with emoji parsed, by showRemarkInput, clickExtraButton and clickBarrageSwitch, and
     * clearText empties only this copy.
     */
    private String inputText = "";

    private Button extraButton;
    private LinearLayout emojiEntry;
    private FaceView faceView;
    private Button sendButton;
    private View noticeView;
    private TextView noticeSubmit;
    private View dismissArea;
    /**
     * Set on the first initKeyBroadLayout call so the layout is inflated once; dismiss,
     * showRemarkInput, clickExtraButton, clickBarrageSwitch and setLandscape do nothing while it
     * is false.
     */
    private boolean viewsInitialized = false;

    private RecyclerView hotwordRecycler;
    private TextView moreHotwordsView;
    private HotwordAdapter hotwordAdapter;
    private RelativeLayout hotwordContainer;
    private HotwordView hotwordView;
    private String liveId;
    private String author;
    private String recordSource;
    private String flySource;
    /**
     * Created on the first showInput and reused afterwards; its dismiss listener calls back into
     * dismiss through a weak reference.
     */
    private LiveRoomKeyBroadDialog keyBroadDialog;
    private HotWordsPopMenu popMenu;
    /**
     * Told to leave invisible mode when the user confirms in the dialog from NobleInvisibleHelper
     * before a send.
     */
    NobleInvisibleHelper.InvisibleCallBack invisibleCallBack;

    /**
     * Receives keyboard and panel state from keyBroadLayout.bind. Both state callbacks close the
     * dialog when the keyboard is hidden with height 0, forward the height plus the bar height to
     * callBack, and, while visible, resize the mask and reset the length limit and hint for the
     * current mode.
     */
    private KeyBroadListener keyBroadListener = new KeyBroadListener() {

        @Override
        public void OnSoftKeyboardStateChangedForOther(boolean visible, int height) {
            // A hidden keyboard with height 0 dismisses the dialog, and its MyOnDismissListener
            // then runs dismiss on this view as well.
            if (!visible && (height == 0) && keyBroadDialog != null) {
                keyBroadDialog.dismiss();
            }
            if (callBack != null) {
                // Height 0 is passed on as 0; any other height gets the bar added, e.g. a 800 px
                // keyboard with a 120 px bottom row and a visible 90 px top row is reported as
                // 1010.
                callBack.OnSoftKeyboardStateChangedForViewMeasure(visible, height == 0 ? height : (height + getKeyboardPanelHeight()));
            }
            if (visible) {
                updateBackgroundHeight(height + getKeyboardPanelHeight());
                // Secondary mode allows 140 characters, fly comments 20, anything else 140; the
                // toast number always equals the limit here.
                if (isSecondaryMode()) {
                    setMaxLength(140, 140);
                } else if (isFlyCommentOn()) {
                    setMaxLength(20, 20);
                } else {
                    setMaxLength(140, 140);
                }
                iminutBackEditText.setHint(getInputHint());
            }
            // This callback posts 105 for any positive height and 104 otherwise, whether or not
            // visible is set.
            if (height > 0) {
                if (callbackHandler != null) {
                    callbackHandler.sendEmptyMessage(105);
                }
            } else {
                if (callbackHandler != null) {
                    callbackHandler.sendEmptyMessage(104);
                }
            }
        }

        @Override
        public void OnSoftKeyboardStateChangedForViewMeasure(boolean visible, int height) {
            if (!visible && (height == 0) && keyBroadDialog != null) {
                keyBroadDialog.dismiss();
            }
            if (callBack != null) {
                callBack.OnSoftKeyboardStateChangedForViewMeasure(visible, height == 0 ? height : (height + getKeyboardPanelHeight()));
            }
            if (visible) {
                updateBackgroundHeight(height + getKeyboardPanelHeight());
                if (isSecondaryMode()) {
                    setMaxLength(140, 140);
                } else if (isFlyCommentOn()) {
                    setMaxLength(20, 20);
                } else {
                    setMaxLength(140, 140);
                }
                iminutBackEditText.setHint(getInputHint());
                // Unlike the other callback, this one posts only 105 and only while visible;
                // nothing is posted when the keyboard hides.
                if (callbackHandler != null) {
                    callbackHandler.sendEmptyMessage(105);
                }
            }
        }

        @Override
        public void keyBroadOnClick(View v, int keyCode, int height, boolean fromBarrage) {
            // Clicks from the barrage path skip the event logging and the mask resize; callBack
            // hears of every click either way.
            if (!fromBarrage) {
                if (v != null) {
                    // The title-card icon logs its event and reloads the card list; the
                    // more-hotwords view only logs its event.
                    if (v.getId() == R.id.b7q) {
                        EventAgentWrapper.onEvent(AppEnvLite.getContext(), "LivePage_TitleCard");
                        titleCardView.refresh();
                    } else if (v.getId() != R.id.nn && v.getId() == R.id.dok) {
                        EventAgentWrapper.onEvent(AppEnvLite.getContext(), "LivingHotWord_More");
                    }
                }
                updateBackgroundHeight(height + getKeyboardPanelHeight());
            }
            if (callBack != null) {
                callBack.keyBroadOnClick(v);
            }
        }

        @Override
        public boolean keyBroadPreOnClick(View v, int height, int keyCode, boolean visible) {
            return true;
        }
    };

    /**
     * The one edit field shared by all modes; setMaxLength replaces its whole filter array, so
     * exactly one length filter is active at a time.
     */
    private BackEditText iminutBackEditText;
    // 1: primary mode, 2: secondary mode
    private int inputMode = 1;
    /**
     * Delivers countdown ticks (what 1) and delayed sends (what 201) to handleMessage; its queue
     * is cleared in onDetachedFromWindow and release.
     */
    WeakHandler weakHandler = new WeakHandler(this);

    /**
     * While true, countdown ticks leave the send button untouched.
     */
    private boolean countdownPaused = false;
    /**
     * Told of keyboard heights, clicks, dismissal with the typed text, and account-switch clicks;
     * every call checks it for null.
     */
    private LiveRoomKeyBroadCallBack callBack;

    public EditInputView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Height of the bar above the keyboard: the bottom row alone, plus the top row when it is
     * VISIBLE (which is 0). Example: top 90 and bottom 120 give 210; with the top row gone, 120.
     * Measured heights are used, so rows not yet laid out count as 0.
     */
    private int getKeyboardPanelHeight() {
        if (topLayout.getVisibility() == 0) {
            return topLayout.getHeight() + bottomLayout.getHeight();
        } else {
            return bottomLayout.getHeight();
        }
    }

    /**
     * Every child view is built here, so all other methods may assume the views exist once the
     * object is constructed; the two-argument constructor passes defStyle 0.
     */
    public EditInputView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initBackground();
    }

    /**
     * A count of 0 enables the button with its normal text; any other count disables it and shows
     * the formatted seconds, e.g. 3, then 2, then 1 as ticks arrive.
     */
    private void updateSendCountdown(int countdown) {
        if (countdownPaused) {
            return;
        }
        if (countdown == 0) {
            sendButton.setEnabled(true);
            sendButton.setText(StringUtils.getString(R.string.c3k));
        } else {
            sendButton.setEnabled(false);
            sendButton.setText(StringUtils.getString(R.string.c1n, countdown));
        }
    }

    /**
     * With fly comments on in primary mode the hint shows the user's fly-card count when above 0,
     * else FlyCommentManager's remaining count; secondary mode and plain comments use the plain
     * hint.
     */
    private String getInputHint() {
        if (isSecondaryMode()) {
            return StringUtils.getString(R.string.bzv);
        } else {
            if (isFlyCommentOn()) {
                if (UserUtils.getFlyCardCount() > 0) {
                    return StringUtils.getString(R.string.a63, UserUtils.getFlyCardCount());
                } else {
                    return StringUtils.getString(R.string.a61, FlyCommentManager.getInstance().getRemainCount());
                }
            } else {
                return StringUtils.getString(R.string.bzv);
            }
        }
    }

    private InputFilter lengthFilter(int length) {
        return new InputFilter.LengthFilter(length);
    }

    /**
     * Returns "" when the view has no context.
     */
    private String getStringRes(int res) {
        Context context = getContext();
        if (context != null) {
            return context.getResources().getString(res);
        }
        return "";
    }

    /**
     * Order matters: flags and the pager lock are reset, the view is hidden and the mask and panel
     * made transparent, then callBack learns of the hidden keyboard and receives the current text
     * before the keyboard is closed and the text possibly cleared, so onInputDismiss still sees
     * what was typed. Sticker and notice text is cleared; comment text stays in the field.
     */
    private void dismissInput() {
        inputVisible = false;
        if (outerPager != null) outerPager.setLocked(false);
        DialogDisturbWatcher.getInstance().setDialogShowing(false);
        setVisibility(View.GONE);
        backgroundPending = true;
        // Duration 0 makes both fades immediate, so the next showInput starts from alpha 0.
        backgroundMask.animate().alpha(0f).setDuration(0L).start();
        getKeyBroadLayout().animate().alpha(0f).setDuration(0L).start();
        if (callBack != null) {
            callBack.OnSoftKeyboardStateChangedForOther(false, 0);
        }
        if (callBack != null) {
            callBack.onInputDismiss(iminutBackEditText.getText().toString());
        }
        if (keyBroadLayout != null) {
            keyBroadLayout.hideKeyBroad(iminutBackEditText, true);
        }
        // Cancelling a dialog fires its dismiss listener, which calls dismiss again; on that
        // second pass the dialog is no longer showing, so this branch is skipped.
        if (keyBroadDialog != null && keyBroadDialog.isShowing()) {
            keyBroadDialog.cancel();
        }
        if (popMenu != null) {
            popMenu.dismiss();
        }
        if (editMode != EditMode.COMMENT) {
            clearInput();
        }
        if (callbackHandler != null) {
            callbackHandler.sendEmptyMessage(104);
        }
    }

    /**
     * The mask is bottom-aligned, PANEL_HEIGHT tall and visible but transparent until
     * updateBackgroundHeight fades it in; the panel layout itself is inflated without a parent and
     * handed out by getKeyBroadLayout.
     */
    private void initBackground() {
        backgroundMask = new View(getContext());
        backgroundMask.setBackgroundColor(Color.parseColor("#f2f2f2"));
        LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, PANEL_HEIGHT);
        layoutParams.addRule(ALIGN_PARENT_BOTTOM);
        addView(backgroundMask, layoutParams);
        backgroundMask.setVisibility(View.VISIBLE);
        backgroundMask.setAlpha(0f);
        //初始化底部弹起框
        initKeyBroadLayout();
    }

    /**
     * Looks up every child of the inflated layout and wires its listeners, then registers the
     * emoji, title-card and hotword panels with keyBroadLayout.bind together with the edit field
     * and keyBroadListener. bind runs last so every view it receives already exists; the early
     * return keeps a second call from inflating again.
     */
    private void initKeyBroadLayout() {
        if (viewsInitialized) {
            return;
        } else {
            viewsInitialized = true;
        }
        keyBroadLayout = (KeyBroadMatchingSupporterLayout) KeyBroadMatchingSupporterLayout.inflate(getContext(), R.layout.a68, null);
        keyBroadLayout.setAlpha(0f);
        dismissArea = keyBroadLayout.findViewById(R.id.kp);
        hotwordRecycler = keyBroadLayout.findViewById(R.id.cmd);
        LinearLayoutManager manager = new LinearLayoutManager(getContext());
        manager.setOrientation(RecyclerView.HORIZONTAL);
        hotwordRecycler.setLayoutManager(manager);
        // The decoration is added on the first layout pass and the listener removed straight
        // after, so it is added only once; below API 16 the older removal method name is used.
        hotwordRecycler.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                RecyclerView.ItemDecoration mItemDecoration = new DSTINDecoration(hotwordRecycler, false, false, false, true);
                hotwordRecycler.addItemDecoration(mItemDecoration);
                if (Build.VERSION.SDK_INT < 16) {
                    hotwordRecycler.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                } else {
                    hotwordRecycler.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }
            }
        });
        hotwordAdapter = new HotwordAdapter();
        hotwordAdapter.setOnHotwordListener(this);
        hotwordRecycler.setAdapter(hotwordAdapter);
        moreHotwordsView = keyBroadLayout.findViewById(R.id.dok);
        hotwordView = (HotwordView) keyBroadLayout.findViewById(R.id.axo);
        hotwordView.setOnHotwordListener(this);
        hotwordContainer = keyBroadLayout.findViewById(R.id.cu7);
        KeyBroadLayout emojiContainer = (KeyBroadLayout) keyBroadLayout.findViewById(R.id.bb6);
        bottomLayout = keyBroadLayout.findViewById(R.id.dh9);
        topLayout = keyBroadLayout.findViewById(R.id.dh8);
        switchAccountView = (ImageView) keyBroadLayout.findViewById(R.id.azl);
        switchAccountView.setOnClickListener(this);
        flyScreenView = (LiveFlyScreenViewNew) keyBroadLayout.findViewById(R.id.e4p);
        barrageSwitch = flyScreenView.getSwitchView();
        flyScreenView.getContentView().setVisibility(isFlyCommentOn() ? VISIBLE : GONE);
        barrageSwitch.setOnClickListener(this);
        titleCardIcon = keyBroadLayout.findViewById(R.id.b7q);
        titleCardText = keyBroadLayout.findViewById(R.id.bia);
        FrescoImageLoader.getInstance().loadDrawable(titleCardIcon, R.drawable.akp);

        dismissArea.setOnClickListener(this);
        extraButton = keyBroadLayout.findViewById(R.id.nn);
        iminutBackEditText = keyBroadLayout.findViewById(R.id.a_v);
        noticeView = keyBroadLayout.findViewById(R.id.aai);
        noticeSubmit = keyBroadLayout.findViewById(R.id.a22);
        noticeSubmit.setOnClickListener(this);
        // Starts at 140 characters until the first mode change replaces the filter through
        // setMaxLength.
        setFilters(iminutBackEditText, lengthFilter(140));
        if (!TextUtils.isEmpty(inputText)) {
            SpannableString span = EmojiHelper.getInstance().parseEmoji(inputText);
            iminutBackEditText.setText(span);
        }
        iminutBackEditText.setOnEditorActionListener(new ImOnEditorActionListener(this));
        iminutBackEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Fires for every edit, including setText calls made by this class, so inputText
                // always follows the field.
                if (s != null) {
                    inputText = s.toString();
                } else {
                    inputText = "";
                }

            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        this.emojiEntry = (LinearLayout) keyBroadLayout.findViewById(R.id.dh7);
        emojiEntry.setOnClickListener(this);
        faceView = (FaceView) keyBroadLayout.findViewById(R.id.acz);
        faceView.setEmojiOnSendListener(new EmojiOnSendListener() {
            @Override
            public void addEmoji(EmojiModel model) {
                if (model == null || TextUtils.isEmpty(model.text)) {
                    return;
                }
                SpannableString span = EmojiHelper.getInstance().createEmojiSpan(model.text, model.icon);
                if (span == null) {
                    return;
                }
                int index = iminutBackEditText.getSelectionStart();
                Editable edit = iminutBackEditText.getEditableText();
                if (edit != null) {
                    edit.insert(index, span);
                } else {
                    iminutBackEditText.append(span);
                }
            }

            @Override
            public void deleteEmoji(EmojiModel model) {
                int index = iminutBackEditText.getSelectionStart();
                String content = iminutBackEditText.getText().toString();
                if (index > 0) {
                    if (']' == (content.charAt(index - 1))) {
                        // 删除整个 [xxx] 表情
                        int tempIndex = content.substring(0, index - 1).lastIndexOf("[");
                        if (tempIndex >= 0 && index >= tempIndex) {
                            iminutBackEditText.getText().delete(tempIndex, index);
                            return;
                        }
                        // With no earlier '[', only the ']' itself is deleted below.
                    }
                    iminutBackEditText.getText().delete(index - 1, index);
                }

            }

            @Override
            public void sendGif(EmojiModel model) {
            }
        });

        titleCardView = keyBroadLayout.findViewById(R.id.dg2);
        titleCardView.setDataListener(new LiveTitleCardView.TitleCardDataListener() {
            @Override
            public String getLiveId() {
                return liveId;
            }
        });
        titleCardView.setChangeCallBack(new LiveTitleCardView.TitleCardChangeCallBack() {

            // Reloads the user info, shows the card icon and text only when TitleCardManager
            // counts at least one card, then picks their content: in a proom the proom card with
            // status 2, else the watch card with status 2; outside a proom only the watch card;
            // anything else falls back to the default drawable and empty text.
            @Override
            public void onCardsChanged() {
                new UserHttpManager().requestUserInfo(null);
                if (TitleCardManager.getInstance().cardCount > 0) {
                    titleCardIcon.setVisibility(View.VISIBLE);
                    titleCardText.setVisibility(View.VISIBLE);
                } else {
                    titleCardIcon.setVisibility(View.GONE);
                    titleCardText.setVisibility(GONE);
                }
                if (ProomStateGetter.getInstance().isProomMode()) {
                    if (TitleCardManager.getInstance().checkBean != null
                            && TitleCardManager.getInstance().checkBean.proomTitleCardInfo != null
                            && TitleCardManager.getInstance().checkBean.proomTitleCardInfo.status == 2) {
                        FrescoImageLoader.getInstance().loadImage(titleCardIcon, TitleCardManager.getInstance().checkBean.proomTitleCardInfo.iconBig, "danmu");
                        if (!TextUtils.isEmpty(TitleCardManager.getInstance().checkBean.proomTitleCardInfo.text)) {
                            titleCardText.setText(TitleCardManager.getInstance().checkBean.proomTitleCardInfo.text);
                        } else {
                            titleCardText.setText("");
                        }

                    } else if (TitleCardManager.getInstance().checkBean != null
                            && TitleCardManager.getInstance().checkBean.watchTitleCardInfo != null
                            && TitleCardManager.getInstance().checkBean.watchTitleCardInfo.status == 2) {
                        FrescoImageLoader.getInstance().loadImage(titleCardIcon, TitleCardManager.getInstance().checkBean.watchTitleCardInfo.iconBig, "danmu");
                        if (!TextUtils.isEmpty(TitleCardManager.getInstance().checkBean.watchTitleCardInfo.text)) {
                            titleCardText.setText(TitleCardManager.getInstance().checkBean.watchTitleCardInfo.text);
                        } else {
                            titleCardText.setText("");
                        }
                    } else {
                        FrescoImageLoader.getInstance().loadDrawable(titleCardIcon, R.drawable.akp);
                        titleCardText.setText("");
                    }
                } else {
                    if (TitleCardManager.getInstance().checkBean != null
                            && TitleCardManager.getInstance().checkBean.watchTitleCardInfo != null
                            && TitleCardManager.getInstance().checkBean.watchTitleCardInfo.status == 2) {
                        FrescoImageLoader.getInstance().loadImage(titleCardIcon, TitleCardManager.getInstance().checkBean.watchTitleCardInfo.iconBig, "danmu");
                        if (!TextUtils.isEmpty(TitleCardManager.getInstance().checkBean.watchTitleCardInfo.text)) {
                            titleCardText.setText(TitleCardManager.getInstance().checkBean.watchTitleCardInfo.text);
                        } else {
                            titleCardText.setText("");
                        }
                    } else {
                        FrescoImageLoader.getInstance().loadDrawable(titleCardIcon, R.drawable.akp);
                        titleCardText.setText("");
                    }
                }

            }
        });

        // The hint shows fly-card and remaining counts, so each fly-screen change recomputes it.
        flyScreenView.setOnChangeListener(() -> updateHint());

        sendButton = (Button) keyBroadLayout.findViewById(R.id.pz);
        sendButton.setOnClickListener(this);
        sendButton.setBackgroundResource(R.drawable.em);
        sendButton.setTextColor(getContext().getResources().getColor(R.color.a5x));
        sendButton.setText(StringUtils.getString(R.string.c3k));
        sendButton.setTextSize(14f);

        // Three panels: the emoji panel opened by extraButton, whose background switches between
        // bgd and bgc, the title cards opened by the card icon, and the full hotword list opened
        // by moreHotwordsView; each carries two pixel heights in its KeyBroadBindDataBean, e.g.
        // 130dp and 220dp for the emoji panel.
        ArrayList<KeyBroadModuleSuitBean> kayBroadList = new ArrayList<>();
        KeyBroadModuleSuitBean item = new KeyBroadModuleSuitBean()
                .setOnclickView(extraButton)
                .setKeyBroadChildrenLayout(faceView)
                .setChange(true)
                .setOriginBackground(R.drawable.bgd)
                .setChangeBackground(R.drawable.bgc)
                .setHeightType(100)
                .setmKeyBroadBindDataBean(new KeyBroadBindDataBean(DisplayUtils.dip2px(130f), DisplayUtils.dip2px(220f)));

        KeyBroadModuleSuitBean item2 = new KeyBroadModuleSuitBean()
                .setOnclickView(titleCardIcon)
                .setKeyBroadChildrenLayout(titleCardView)
                .setHeightType(100)
                .setmKeyBroadBindDataBean(new KeyBroadBindDataBean(DisplayUtils.dip2px(220f), DisplayUtils.dip2px(220f)));

        KeyBroadModuleSuitBean item3 = new KeyBroadModuleSuitBean()
                .setOnclickView(moreHotwordsView)
                .setKeyBroadChildrenLayout(hotwordView)
                .setHeightType(100)
                .setmKeyBroadBindDataBean(new KeyBroadBindDataBean(0, DisplayUtils.dip2px(317f)));

        kayBroadList.add(item);
        kayBroadList.add(item2);
        kayBroadList.add(item3);
        keyBroadLayout.bind(iminutBackEditText, keyBroadListener, kayBroadList);
    }

    /**
     * Needs both comment mode 201 in FlyCommentManager and a loaded fly config; the mode alone
     * does not count.
     */
    private boolean isFlyCommentOn() {
        return FlyCommentManager.getCommentMode() == 201 && FlyCommentManager.getInstance().getFlyConfig() != null;
    }

    private void updateHint() {
        iminutBackEditText.setHint(getInputHint());
    }

    /**
     * Keeps at most one hotword request in flight; cleared on response or failure.
     */
    boolean requestingHotwords = false;

    /**
     * Clears the recycler's views and sends a GET with author and liveId. A non-empty list shows
     * the hotword row and fills both the row adapter and the full list view; a null response, null
     * list or empty list runs onFailure, which hides the row. Without network, or while a request
     * is pending, nothing is sent.
     */
    private void requestHotwords(String author, String liveId) {
        if (requestingHotwords) {
            return;
        }

        if (!HttpUtilsLite.isNetworkConnected(AppEnvLite.getContext())) {
            requestingHotwords = false;
            return;
        }

        ModelRequestListener<HotwordList> listener = new ModelRequestListener<HotwordList>() {
            @Override
            public void onFailure(HttpError error, int errno, String msg, HotwordList errData) {
                requestingHotwords = false;
                setHotwordVisibility(View.GONE);
            }

            @Override
            public void onAsyncResponse(HotwordList response) {
            }

            @Override
            public void onResponse(HotwordList response) {
                requestingHotwords = false;
                if (response == null || response.getList() == null || response.getList().isEmpty()) {
                    // An empty result is handled as a failure so the row is hidden the same way.
                    onFailure(null, 0, "", null);
                    return;
                }
                setHotwordVisibility(View.VISIBLE);
                if (hotwordAdapter != null) {
                    hotwordAdapter.setData(response.getList());
                }
                if (hotwordView != null) {
                    hotwordView.setData(response.getList());
                }
            }
        };

        requestingHotwords = true;
        if (hotwordRecycler != null) {
            hotwordRecycler.removeAllViews();
        }
        HttpRequest request = new ModelRequest<>(0, HttpConstant.LIVE.hotWordUrl, listener);
        request.addGetParameter("author", author);
        request.addGetParameter("liveId", liveId);
        HttpClient.addRequest(request);
    }

    /**
     * Empty text is ignored. The cursor moves to the end, and with fly comments on the limit
     * becomes 20 beyond the preset text, e.g. 15 characters give a limit of 35 while the toast
     * still says 20, so the preset text itself is never cut. Emoji codes are not parsed here.
     */
    public void setInputText(String text) {
        if (!TextUtils.isEmpty(text)) {
            iminutBackEditText.setText(text);
            iminutBackEditText.setSelection(iminutBackEditText.length());
            if (isSecondaryMode()) {
                setMaxLength(140, 140);
            } else if (isFlyCommentOn()) {
                setMaxLength(20 + iminutBackEditText.length(), 20);
            } else {
                setMaxLength(140, 140);
            }
            iminutBackEditText.setHint(getInputHint());
        }
    }

    /**
     * The input closes first, then the hotword goes out as a comment; in primary mode the dialog
     * decides: confirm leaves invisible mode and sends after 1 s, continue sends at once, cancel
     * drops the hotword.
     */
    @Override
    public void onHotwordClick(@NotNull String text) {
        dismiss();
        if (isPrimaryMode()) {
            NobleInvisibleHelper.getInstance().showInvisibleDialog(getContext(), new NobleInvisibleHelper.InvisibleDialogCallBack() {
                @Override
                public void onConfirm() {
                    if (invisibleCallBack != null) {
                        invisibleCallBack.onExitInvisible();
                    }
                    weakHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            submitComment(text);
                        }
                    }, 1000L);
                }

                @Override
                public void onContinue() {
                    submitComment(text);
                }

                @Override
                public void onCancel() {

                }
            });
        } else {
            submitComment(text);
        }
    }

    /**
     * dispatchComment may disable the send button for a fly comment; the setSendEnabled(true) call
     * right after enables it again.
     */
    final void submitComment(String text) {
        dispatchComment(text);
        setSendEnabled(true);
    }

    // 处理输入发送
    private void sendInputText(String text) {
        clearInputText();

        if (editMode == EditMode.STICKER) {
            if (callbackHandler != null) {
                Message msg = callbackHandler.obtainMessage(110);
                msg.obj = text.trim();
                callbackHandler.sendMessage(msg);
            }
            return;
        } else if (editMode == EditMode.NOTICE) {
            if (callbackHandler != null) {
                Message msg = callbackHandler.obtainMessage(111);
                msg.arg1 = 1;
                msg.obj = text.trim();
                callbackHandler.sendMessage(msg);
            }
            return;
        } else {
            if (isSecondaryMode()) {
                setMaxLength(140, 140);
            } else if (isFlyCommentOn()) {
                setMaxLength(20, 20);
                iminutBackEditText.setHint(getInputHint());
            } else if (editMode == EditMode.COMMENT) {
                setMaxLength(140, 140);
            } else if (editMode == EditMode.STICKER) {
                setMaxLength(20, 20);
            } else if (editMode == EditMode.NOTICE) {
                setMaxLength(25, 25);
            }
        }

        Message msg = new Message();
        msg.what = 101;
        msg.arg1 = 233;
        if (!isSecondaryMode()) {
            if (isFlyCommentOn()) {
                // A fly send disables the button, subject to setSendEnabled's own checks, and logs
                // the send with its cost; it stays off until startCountdown or
                // setSendEnabled(true) enables it.
                setSendEnabled(false);
                EventAgentWrapper.onRecordFeipingSend(getContext(), liveId, author,
                        recordSource, UserUtilsLite.getUserId(), FlyCommentManager.getInstance().getSendCost());
                msg.arg1 = 250;
                if (text.length() > 40) {
                    text = text.substring(0, 20);
                }
            } else {
                setMaxLength(140, 140);
                iminutBackEditText.setHint("说点什么吧");
            }
        } else {
            setMaxLength(140, 140);
            iminutBackEditText.setHint("说点什么吧");
        }
        msg.obj = text;
        if (callbackHandler != null) {
            callbackHandler.sendMessage(msg);
        }
    }

    /**
     * A null field is ignored; the given filters replace all existing ones.
     */
    private void setFilters(EditText editText, InputFilter... filters) {
        if (editText == null) {
            return;
        }
        editText.setFilters(filters);
    }

    /**
     * Marks the input visible, locks the pager, creates the dialog once, syncs the fly switch on
     * the barrage path in primary mode, and shows the dialog. Primary mode then refreshes title
     * cards, fly data and, when enabled, hotwords. Finally the view is shown and the panel fades
     * in over 500 ms.
     */
    private void showInput(boolean imeMode, boolean fromBarrage) {
        inputVisible = true;
        if (outerPager != null) outerPager.setLocked(true);
        DialogDisturbWatcher.getInstance().setDialogShowing(true);
        setInputEnabled(false);
        if (keyBroadDialog == null) {
            // The view's context must be an Activity; the cast throws otherwise.
            keyBroadDialog = new LiveRoomKeyBroadDialog((Activity) getContext(), this);
            keyBroadDialog.setOnDismissListener(new MyOnDismissListener(this));
        }
        if (fromBarrage && isPrimaryMode()) {
            if (isFlyCommentOn()) {
                barrageSwitch.setSelected(true);
                flyScreenView.getContentView().setVisibility(VISIBLE);
            } else {
                barrageSwitch.setSelected(false);
                flyScreenView.getContentView().setVisibility(GONE);
            }
        }
        keyBroadDialog.showDialog(isSecondaryMode(), fromBarrage);
        if (isPrimaryMode()) {
            titleCardView.refresh();
            if (isFlyCommentOn()) {
                flyScreenView.loadData(flySource, author);
            }
            // Hotwords are fetched only after setHotwordsVisible(true).
            if (hotwordsVisible) {
                requestHotwords(author, liveId);
            }
            if (titleCardView != null) {
                titleCardView.refreshForLayoutChange();
            }
        }
        if (imeMode) {
            iminutBackEditText.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI);
        }
        // A change of imeMode since the last show closes the emoji panel.
        if (this.imeMode != imeMode) {
            faceView.setPanelVisible(false);
        }
        this.imeMode = imeMode;
        setVisibility(View.VISIBLE);
        getKeyBroadLayout().animate().alpha(1f).setDuration(500L).start();
    }

    /**
     * Clearing the field also fires the TextWatcher, which sets inputText to "" again.
     */
    private void clearInputText() {
        clearText();
        if (iminutBackEditText.getText() != null) {
            iminutBackEditText.getText().clear();
        }

    }

    /**
     * Focus is requested before showSoftInput because the keyboard attaches to the focused view; a
     * null field is ignored.
     */
    private void focusAndShowKeyboard(EditText editText) {
        if (editText != null) {
            editText.requestFocus();
            InputMethodManager imm = (InputMethodManager) getContext()
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.showSoftInput(editText, 0);
        }
    }

    /**
     * Blank or whitespace-only text shows the toast for the current mode and sends nothing. In
     * primary mode the dialog decides: confirm leaves invisible mode and posts message 201 with a
     * 1 s delay, which handleMessage passes to sendInputText; continue sends at once; cancel drops
     * it. The text is captured at click time, so the delayed send uses what was typed then.
     */
    private void onSendClick() {
        final String text = iminutBackEditText.getText().toString();
        if (text == null || text.trim().length() == 0) {
            if (editMode == EditMode.COMMENT) {
                ToastUtils.showToast(getContext(), getStringRes(R.string.art));
            } else if (editMode == EditMode.STICKER) {
                ToastUtils.showToast(getContext(), getStringRes(R.string.arv));
            } else if (editMode == EditMode.NOTICE) {
                ToastUtils.showToast(getContext(), getStringRes(R.string.arw));
            }
            return;
        }

        if (isPrimaryMode()) {
            NobleInvisibleHelper.getInstance().showInvisibleDialog(getContext(), new NobleInvisibleHelper.InvisibleDialogCallBack() {
                @Override
                public void onCancel() {

                }

                @Override
                public void onConfirm() {
                    if (invisibleCallBack != null) {
                        invisibleCallBack.onExitInvisible();
                    }
                    Message msg = Message.obtain();
                    msg.what = 201;
                    msg.obj = text;
                    weakHandler.sendMessageDelayed(msg, 1000);
                }

                @Override
                public void onContinue() {
                    sendInputText(text);
                }
            });
        } else {
            sendInputText(text);
        }

    }

    /**
     * Does nothing before the field exists.
     */
    public void refreshHint() {
        if (iminutBackEditText != null) iminutBackEditText.setHint(getInputHint());
    }

    /**
     * Ignored in secondary mode. Pending ticks are removed first so two countdowns never run
     * together. A positive count starts ticking at once: 3 shows 3, 2, 1 a second apart, then 0
     * enables the button with its normal text. Zero or negative counts enable the button right
     * away.
     */
    public void startCountdown(int countdown, String reason) {
        if (isSecondaryMode()) {
            return;
        }
        weakHandler.removeMessages(1);
        if (countdown != 0) {
            if (countdown < 0) {
                countdown = 0;
            }
            if (countdown > 0) {
                weakHandler.obtainMessage(1, countdown)
                        .sendToTarget();
                return;
            }
        }
        setSendEnabled(true);
    }

    public void setCallBack(LiveRoomKeyBroadCallBack callBack) {
        this.callBack = callBack;
    }

    /**
     * Also calls setCommentMode(false), which sets 140 characters, hides the top row and closes
     * the popup menu; enterPrimaryMode changes only inputMode.
     */
    public void enterSecondaryMode() {
        inputMode = 2;
        setCommentMode(false);
    }

    public void enterPrimaryMode() {
        inputMode = 1;
    }

    public void setInvisibleCallBack(NobleInvisibleHelper.InvisibleCallBack invisibleCallBack) {
        this.invisibleCallBack = invisibleCallBack;
    }

    private boolean keyboardShown;
    private int keyboardHeight;

    /**
     * Only stored: setHotwordVisibility replays these values to callBack, and isKeyboardShowing
     * returns the first.
     */
    public void setKeyboardState(boolean keyboardShown, int keyboardHeight) {
        this.keyboardHeight = keyboardHeight;
        this.keyboardShown = keyboardShown;
    }

    /**
     * True only when the hotword container is visible and the adapter holds at least one item.
     */
    public boolean hasHotwords() {
        return hotwordContainer.getVisibility() == View.VISIBLE && hotwordAdapter != null && hotwordAdapter.getItemCount() > 0;
    }

    public String getInputText() {
        if (iminutBackEditText != null && iminutBackEditText.getText() != null) {
            return iminutBackEditText.getText().toString();
        } else {
            return "";
        }
    }

    public KeyBroadMatchingSupporterLayout getKeyBroadLayout() {
        return keyBroadLayout;
    }

    /**
     * No-op before the views exist; every public closing path goes through here.
     */
    public void dismiss() {
        if (viewsInitialized) {
            dismissInput();
        }
    }

    public boolean isInputEnabled() {
        return inputEnabled;
    }

    public boolean isSecondaryMode() {
        return inputMode == 2;
    }

    public boolean isPrimaryMode() {
        return inputMode == 1;
    }

    public boolean isInputVisible() {
        return inputVisible;
    }

    /**
     * Only action id 4 sends; the result is ignored by ImOnEditorActionListener.
     */
    public boolean handleEditorAction(TextView ed, int keyCode, KeyEvent action) {
        if (4 == keyCode) {
            onSendClick();
            return true;
        }
        return false;
    }

    /**
     * Follows the comment branch of sendInputText but leaves the field as it is, adds arg2 1 and
     * takes the hint from getInputHint; arg1 is 233, or 250 for fly comments.
     */
    public void dispatchComment(String text) {
        Message msg = new Message();
        msg.what = 101;
        msg.arg1 = 233;
        msg.arg2 = 1;
        if (!isSecondaryMode()) {
            if (isFlyCommentOn()) {
                setMaxLength(20, 20);
                if (isPrimaryMode()) {
                    setSendEnabled(false);
                }
                EventAgentWrapper.onRecordFeipingSend(getContext(), liveId, author,
                        recordSource, UserUtilsLite.getUserId(), FlyCommentManager.getInstance().getSendCost());
                msg.arg1 = 250;
                if (text.length() > 40) {
                    text = text.substring(0, 20);
                }
            } else {
                setMaxLength(140, 140);
            }
        } else {
            setMaxLength(140, 140);
        }
        iminutBackEditText.setHint(getInputHint());
        msg.obj = text;
        if (callbackHandler != null) {
            callbackHandler.sendMessage(msg);
        }
    }

    /**
     * Non-positive heights and the current height are ignored, so repeated callbacks with the same
     * size cause no relayout; the first size change after a dismiss fades the mask in over 500 ms.
     */
    public void updateBackgroundHeight(int height) {
        LayoutParams params = (LayoutParams) backgroundMask.getLayoutParams();
        if (height > 0 && params.height != height) {
            params.height = height;
            backgroundMask.setLayoutParams(params);
            if (backgroundPending) {
                backgroundPending = false;
                backgroundMask.animate().alpha(1f).setDuration(500L).start();
            }
        }
    }

    /**
     * Empty text is ignored; the next visible-keyboard callback replaces this hint with
     * getInputHint.
     */
    public void setHintText(String text) {
        if (!TextUtils.isEmpty(text)) {
            if (iminutBackEditText != null) {
                iminutBackEditText.setHint(text);
            }
        }
    }

    /**
     * Stores the text in the mirror even before the field exists, then parses emoji codes into
     * spans and puts the cursor at the end; empty text changes nothing, so clearing goes through
     * clearInput.
     */
    public void setInitialText(String text) {
        if (!TextUtils.isEmpty(text)) {
            inputText = text;
            if (iminutBackEditText != null) {
                SpannableString span = EmojiHelper.getInstance().parseEmoji(text);
                iminutBackEditText.setText(span);
                iminutBackEditText.setSelection(iminutBackEditText.length());
            }
        }
    }

    public void setInputEnabled(boolean enabled) {
        inputEnabled = enabled;
    }

    /**
     * Sets all three hotword views, then replays the stored keyboard state to callBack so its
     * measurements follow the changed row.
     */
    public void setHotwordVisibility(int visibility) {
        if (hotwordRecycler != null) {
            hotwordRecycler.setVisibility(visibility);
        }
        if (moreHotwordsView != null) {
            moreHotwordsView.setVisibility(visibility);
        }

        if (hotwordContainer != null) {
            hotwordContainer.setVisibility(visibility);
        }
        if (callBack != null) {
            callBack.OnSoftKeyboardStateChangedForViewMeasure(keyboardShown, keyboardHeight);
        }
        if (callBack != null) {
            callBack.OnSoftKeyboardStateChangedForOther(keyboardShown, keyboardHeight);
        }
    }

    private boolean hotwordsVisible = false;

    /**
     * The flag also decides whether showInput requests hotwords and whether setLandscape shows the
     * container.
     */
    public void setHotwordsVisible(boolean visible) {
        hotwordContainer.setVisibility(visible ? View.VISIBLE : View.GONE);
        hotwordsVisible = visible;
    }

    /**
     * Used by the hotword request, the title-card data listener, fly-screen loading, send logging
     * and the send-limit preference lookup.
     */
    public void setLiveInfo(String liveid, String author, String recordSource, String flySource) {
        this.liveId = liveid;
        this.author = author;
        this.recordSource = recordSource;
        this.flySource = flySource;
    }

    /**
     * This and showInputMode take the barrage path, which syncs the fly switch; showInput(boolean)
     * and showKeyboard do not.
     */
    public void showCommentInput(boolean normalMode) {
        showInput(normalMode, true);
    }

    /**
     * Replaces all filters with one LengthFilter that toasts whenever it trims input, since
     * LengthFilter returns null only when the edit fits. Example: limit 20 with 18 characters
     * typed, pasting 5 keeps 2 and shows the toast. toastLength may differ from length, as
     * setInputText shows.
     */
    public void setMaxLength(final int length, final int toastLength) {
        if (iminutBackEditText != null) {
            iminutBackEditText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(length) {
                @Override
                public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                    CharSequence result = super.filter(source, start, end, dest, dstart, dend);
                    if (result != null) {
                        ToastUtils.showToast(EditInputView.this.getContext(), StringUtils.getString(R.string.bb3, toastLength));
                    }
                    return result;
                }
            }});
        }
    }

    /**
     * Nothing changes in secondary mode, or when PreferenceManager reports the send limit as off
     * for this author and live.
     */
    public void setSendEnabled(boolean enabled) {
        if (isSecondaryMode()) {
            return;
        }

        if (!PreferenceManager.isSendLimitEnabled(author, liveId)) {
            return;
        }
        sendButton.setEnabled(enabled);
    }

    /**
     * Switches to NOTICE with a 25-character limit, shows the notice panel, and enables its submit
     * button only when initial text is given; empty text clears both field and mirror.
     */
    public void showNoticeInput(String initialText) {
        editMode = EditMode.NOTICE;
        setMaxLength(25, 25);
        if (noticeView != null) {
            noticeView.setVisibility(VISIBLE);
        }
        if (noticeSubmit != null) {
            if (TextUtils.isEmpty(initialText)) {
                noticeSubmit.setEnabled(false);
            } else {
                noticeSubmit.setEnabled(true);
            }
        }
        iminutBackEditText.setHint(StringUtils.getString(R.string.cnk));
        if (TextUtils.isEmpty(initialText)) {
            inputText = "";
            iminutBackEditText.setText("");
        } else {
            setInitialText(initialText);
        }

    }

    /**
     * Empties only the mirror; the field keeps its text.
     */
    public void clearText() {
        inputText = "";
    }

    public void clearInput() {
        inputText = "";
        if (iminutBackEditText != null && iminutBackEditText.getText() != null) {
            iminutBackEditText.getText().clear();
        }

    }

    /**
     * true selects COMMENT and sets limit and hint for the current mode; false leaves editMode as
     * it is, sets 140, hides the top row and the notice panel, and closes the popup menu. The
     * notice panel is hidden in both cases.
     */
    public void setCommentMode(boolean commentMode) {
        if (commentMode) {
            editMode = EditMode.COMMENT;
            if (isSecondaryMode()) {
                setMaxLength(140, 140);
                iminutBackEditText.setHint(StringUtils.getString(R.string.bzw));
            } else if (isFlyCommentOn()) {
                setMaxLength(20, 20);
                iminutBackEditText.setHint(getInputHint());
            } else {
                setMaxLength(140, 140);
                iminutBackEditText.setHint(StringUtils.getString(R.string.bzw));
            }
            if (noticeView != null) noticeView.setVisibility(GONE);

        } else {
            setMaxLength(140, 140);
            topLayout.setVisibility(GONE);
            if (noticeView != null) noticeView.setVisibility(GONE);

            if (popMenu != null) {
                popMenu.dismiss();
            }
        }
    }

    /**
     * Stickers allow 20 characters.
     */
    public void setStickerMode() {
        editMode = EditMode.STICKER;
        if (noticeView != null) noticeView.setVisibility(GONE);
        setMaxLength(20, 20);
        if (iminutBackEditText != null) {
            iminutBackEditText.setHint(StringUtils.getString(R.string.bzw));
        }
    }

    /**
     * isShown needs this view and its ancestors visible and attached; true means the press was
     * used to close the input.
     */
    public boolean handleBackPress() {
        if (isShown()) {
            dismiss();
            return true;
        }
        return false;
    }

    /**
     * With fly comments on, the keyboard opens through keyBroadLayout; otherwise comment mode is
     * forced to 200, the switch unselected, the limit set to 140 and the keyboard shown directly.
     * The stored text is then written back with emoji parsed.
     */
    public void showRemarkInput() {
        if (viewsInitialized) {
            if (isFlyCommentOn()) {
                keyBroadLayout.showKeyBroad(iminutBackEditText);
            } else {
                EventAgentWrapper.onEvent(AppEnvLite.getContext(), "LivePage_Remark");
                focusAndShowKeyboard(iminutBackEditText);
                FlyCommentManager.setCommentMode(200);
                setMaxLength(140, 140);
                barrageSwitch.setSelected(false);
            }
            if (!TextUtils.isEmpty(inputText)) {
                SpannableString span = EmojiHelper.getInstance().parseEmoji(inputText);
                iminutBackEditText.setText(span);
                iminutBackEditText.setSelection(iminutBackEditText.length());
            }
        }
    }

    public void showInputMode(boolean normalMode) {
        showInput(normalMode, true);
    }

    /**
     * A null handler keeps the previous one; the initial text goes through setInitialText.
     */
    public void init(Handler callbackHandler, String initialText) {
        if (callbackHandler != null) {
            this.callbackHandler = callbackHandler;
        }
        setInitialText(initialText);
    }

    /**
     * Simulates a tap on the emoji button so keyBroadLayout handles it like a user tap, then
     * writes the stored text back with emoji parsed and the cursor at the end.
     */
    public void clickExtraButton() {
        if (viewsInitialized) {
            extraButton.performClick();
            if (!TextUtils.isEmpty(inputText)) {
                SpannableString span = EmojiHelper.getInstance().parseEmoji(inputText);
                iminutBackEditText.setText(span);
                iminutBackEditText.setSelection(iminutBackEditText.length());
            }
        }
    }

    /**
     * Same as clickExtraButton but for the fly-comment switch, which reaches onClick.
     */
    public void clickBarrageSwitch() {
        if (viewsInitialized) {
            LivingLog.d("tgbyhndialog", "mmmmmmm");
            barrageSwitch.performClick();
            if (!TextUtils.isEmpty(inputText)) {
                SpannableString span = EmojiHelper.getInstance().parseEmoji(inputText);
                iminutBackEditText.setText(span);
                iminutBackEditText.setSelection(iminutBackEditText.length());
            }
        }
    }

    public void setScrollController(ScrollController scrollController) {
        if (faceView != null) {
            faceView.setScrollController(scrollController);
        }
    }

    /**
     * Holds the view weakly so the dialog does not keep it alive; closing the dialog by any means
     * closes the input.
     */
    private static final class MyOnDismissListener implements DialogInterface.OnDismissListener {
        private final WeakReference<EditInputView> viewRef;

        public MyOnDismissListener(EditInputView view) {
            viewRef = new WeakReference<>(view);
        }

        @Override
        public void onDismiss(DialogInterface dialog) {
            if (viewRef != null && viewRef.get() != null) {
                viewRef.get().dismiss();
            }
        }
    }

    /**
     * Always returns false, so the editor's default handling still runs; exceptions from the send
     * path are printed and swallowed.
     */
    private static class ImOnEditorActionListener implements TextView.OnEditorActionListener {
        public WeakReference<EditInputView> viewRef;

        public ImOnEditorActionListener(EditInputView view) {
            viewRef = new WeakReference<>(view);
        }

        @Override
        public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
            try {
                if (viewRef != null && viewRef.get() != null) {
                    viewRef.get().handleEditorAction(textView, i, keyEvent);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return false;
        }
    }

    /**
     * What 1 is a countdown tick that reposts itself with one less after a second until it reaches
     * 0; what 201 is the delayed send after the confirm dialog, dropped when its text is empty.
     */
    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 1:
                int countdown = (Integer) msg.obj;
                updateSendCountdown(countdown);
                if (countdown > 0) {
                    weakHandler.sendMessageDelayed(weakHandler.obtainMessage(1, countdown - 1), 1000);
                }
                break;
            case 201:
                String title = (String) msg.obj;
                if (!TextUtils.isEmpty(title)) {
                    sendInputText(title);
                }
                break;
        }
    }

    /**
     * The notice submit posts 111 with arg1 2 and no text; switching account closes the input
     * before callBack hears of it.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.kp:
                dismiss();
                break;
            case R.id.a22:
                if (callbackHandler != null) {
                    Message msg = callbackHandler.obtainMessage(111);
                    msg.arg1 = 2;
                    callbackHandler.sendMessage(msg);
                }
                break;
            case R.id.pz:
                onSendClick();
                break;
            case R.id.azl:
                EventAgentWrapper.onEvent(AppEnvLite.getContext(), "LivePage_SwitchAccount");
                dismiss();
                if (callBack != null) callBack.onSwitchAccountClick();
                break;
            case R.id.azv:
                EventAgentWrapper.onEvent(AppEnvLite.getContext(), "LivingBarrage_Switch");
                // Turning fly comments off sets mode 200, 140 characters, the plain hint, and
                // hides and resets the fly panel; turning them on sets mode 201, 20 characters,
                // the count hint, shows the panel and loads its data.
                if (barrageSwitch.isSelected()) {
                    FlyCommentManager.setCommentMode(200);
                    barrageSwitch.setSelected(false);
                    setMaxLength(140, 140);
                    iminutBackEditText.setHint(StringUtils.getString(R.string.bzv));
                    flyScreenView.getContentView().setVisibility(GONE);
                    flyScreenView.reset();
                } else {
                    EventAgentWrapper.onEvent(AppEnvLite.getContext(), "LivePage_Barrage");
                    FlyCommentManager.setCommentMode(201);
                    barrageSwitch.setSelected(true);
                    flyScreenView.getContentView().setVisibility(VISIBLE);
                    setMaxLength(20, 20);
                    iminutBackEditText.setHint(getInputHint());
                    flyScreenView.loadData(flySource, author);
                }
                break;
        }

    }

    /**
     * Empty titles and a missing button are ignored; updateSendCountdown later overwrites this
     * text.
     */
    public void setSendButtonText(String title) {
        if (!TextUtils.isEmpty(title)) {
            if (sendButton != null) {
                sendButton.setText(title);
            }
        }
    }

    /**
     * Drops pending ticks and delayed sends so none run after the view leaves the window.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (weakHandler != null) {
            weakHandler.removeCallbacksAndMessages(null);
        }

    }
    /** The input covers the whole screen (the room in full screen), not just the bar over the keyboard. */
    private boolean fullScreenMode;
    /** The room's pager, held still while the input shows. */
    private com.bralefen.views.VerticalViewPager outerPager;

    /**
     * Only stored and returned.
     */
    public void setFullScreenMode(boolean fullScreenMode) {
        this.fullScreenMode = fullScreenMode;
    }

    public boolean isFullScreenMode() {
        return fullScreenMode;
    }

    /** 2 the secondary input (140 characters, no fly comments), else the room's primary one. */
    public void setInputMode(int mode) {
        if (mode == 2) {
            enterSecondaryMode();
        } else {
            enterPrimaryMode();
        }
    }

    /**
     * setText goes through setInputText (plain text, fly limit widened), while setDraftText and
     * restoreText below go through setInitialText (emoji parsed, limit unchanged).
     */
    public void setText(String text) {
        setInputText(text);
    }

    /**
     * Inserts at the cursor, or at 0 when there is none (selection -1); emoji codes are not
     * parsed.
     */
    public void insertText(String text) {
        if (iminutBackEditText != null && !TextUtils.isEmpty(text)) {
            iminutBackEditText.getText().insert(Math.max(0, iminutBackEditText.getSelectionStart()), text);
        }
    }

    public void setDraftText(String text) {
        setInitialText(text);
    }

    public void restoreText(String text) {
        setInitialText(text);
    }

    /**
     * This and getContentText return "" when the field or its text is null.
     */
    public String getText() {
        return getInputText();
    }

    public String getContentText() {
        return getInputText();
    }

    /**
     * Only focuses the field and shows the keyboard; visibility and the dialog are left to
     * showInput.
     */
    public void requestInput() {
        focusAndShowKeyboard(iminutBackEditText);
    }

    public void requestInputFocus() {
        requestInput();
    }

    public void showInput(boolean imeMode) {
        showInput(imeMode, false);
    }

    /**
     * Defaults imeMode to true and skips the barrage path.
     */
    public void showKeyboard() {
        showKeyboard(true);
    }

    public void showKeyboard(boolean imeMode) {
        showInput(imeMode, false);
    }

    /**
     * true reopens with the last imeMode; false dismisses.
     */
    public void setInputVisible(boolean visible) {
        if (visible) {
            showKeyboard(imeMode);
        } else {
            dismiss();
        }
    }

    public void setShown(boolean shown) {
        setInputVisible(shown);
    }

    public void hideInput() {
        dismiss();
    }

    /** Closes the input if it shows; true when it did. */
    public boolean dismissIfShowing() {
        if (!inputVisible) {
            return false;
        }
        dismiss();
        return true;
    }

    public boolean isInputShown() {
        return inputVisible;
    }

    public boolean isHidden() {
        return !inputVisible;
    }

    public boolean isKeyboardShowing() {
        return keyboardShown;
    }

    /**
     * False before the top row exists.
     */
    public boolean isTopBarShown() {
        return topLayout != null && topLayout.getVisibility() == VISIBLE;
    }

    public void onKeyboardStateChanged(boolean shown, int height) {
        setKeyboardState(shown, height);
    }

    /** The keyboard closed: forget its height, and drop the focus when asked. */
    public void resetInputState(boolean clearFocus) {
        setKeyboardState(false, 0);
        if (clearFocus && iminutBackEditText != null) {
            iminutBackEditText.clearFocus();
        }
    }

    /**
     * Landscape always hides the hotword container; portrait shows it only when hotwordsVisible,
     * which is left unchanged so rotating back restores it.
     */
    public void setLandscape(boolean landscape) {
        if (viewsInitialized) {
            hotwordContainer.setVisibility(landscape || !hotwordsVisible ? View.GONE : View.VISIBLE);
        }
    }

    /**
     * setLand and setRotated are other names for setLandscape.
     */
    public void setLand(boolean landscape) {
        setLandscape(landscape);
    }

    public void setRotated(boolean rotated) {
        setLandscape(rotated);
    }

    /** The room the comments go to: its live and its anchor. */
    public void setRoomInfo(String liveId, String author, String userId, String publicRoom) {
        setLiveInfo(liveId, author, recordSource, flySource);
    }

    public void bindRoom(String liveId, String author, String userId, String publicRoom) {
        setRoomInfo(liveId, author, userId, publicRoom);
    }

    public void setInvisibleCallback(NobleInvisibleHelper.InvisibleCallBack invisibleCallBack) {
        setInvisibleCallBack(invisibleCallBack);
    }

    /**
     * setHandler and bindHandler are other names for init.
     */
    public void setHandler(Handler handler, String initialText) {
        init(handler, initialText);
    }

    public void bindHandler(Handler handler, String initialText) {
        init(handler, initialText);
    }

    public void setKeyboardCallback(LiveRoomKeyBroadCallBack callBack) {
        setCallBack(callBack);
    }

    public void setListener(LiveRoomKeyBroadCallBack callBack) {
        setCallBack(callBack);
    }

    /**
     * The pager stored here is locked by showInput and unlocked by dismissInput.
     */
    public void setOuterTouchListener(com.bralefen.views.VerticalViewPager pager) {
        this.outerPager = pager;
    }

    /** The fly cards changed: the fly-screen switch shows the new count. */
    public void refreshFlyCardCount() {
        // Reloads with the stored flySource and author; does nothing before the fly view exists.
        if (flyScreenView != null) {
            flyScreenView.loadData(flySource, author);
        }
    }

    /**
     * Prepares NOTICE mode first, then shows with the last imeMode outside the barrage path.
     */
    public void showNotice(String notice) {
        showNoticeInput(notice);
        showInput(imeMode, false);
    }

    /** A send failed: the wait (none when negative) runs before the next send. */
    public void setInviteWaitTime(int seconds, String uid) {
        startCountdown(seconds, uid);
    }

    /** A personal room's input sends plain comments only. */
    public void setProomMode(boolean proomMode) {
        // false leaves the comment mode unchanged.
        if (proomMode) {
            FlyCommentManager.setCommentMode(FlyCommentManager.MODE_NORMAL);
        }
    }

    /**
     * Selects COMMENT with the limit and hint for the current mode.
     */
    public void bindInput() {
        setCommentMode(true);
    }

    /**
     * The text is cleared before dismiss, so onInputDismiss receives "".
     */
    public void reset() {
        clearInput();
        dismiss();
    }

    /**
     * Clears the handler queue like onDetachedFromWindow and forgets the pager; the input is not
     * dismissed.
     */
    public void release() {
        weakHandler.removeCallbacksAndMessages(null);
        outerPager = null;
    }
}
