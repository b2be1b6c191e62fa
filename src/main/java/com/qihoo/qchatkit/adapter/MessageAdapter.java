/*
 * Binds a group chat's messages to a ListView, choosing a row layout by message type and direction
 * and filling it with text, emoji, images, voice clips, red packets, recall notices and
 * timestamps. getView builds or reuses a row and then hands it to one handle method per type. For
 * sent rows those methods also start sending through sendMsgInBackground, whose status callbacks
 * come back on the main handler and update the same holder. Voice playback is a small state
 * machine around currentAudioMeaasgeBody and one ImAudioPlayer, and downloads report back through
 * a weakly held load listener. Long presses open a shared popup with recall, copy and delete
 * actions, and taps on red packets query their status or detail before a dialog is shown. Callers
 * replace or append the list with updateConversation and addMessage and then refresh; onDestroy
 * detaches the listeners and drops the activity.
 */
package com.qihoo.qchatkit.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.engine.imageloader.FrescoImageLoader;
import com.engine.logfile.LogManagerLite;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.view.SimpleDraweeView;
import com.bralefen.detail.comment.DialogPackageInfoBean;
import com.bralefen.detail.comment.DialogUtils;
import com.bralefen.dialog.CustomDialogNew;
import com.bralefen.dialog.ProgressDialog;
import com.bralefen.env.AppEnvLite;
import com.bralefen.manager.EventBusManager;
import com.bralefen.manager.PreferenceManagerLite;
import com.bralefen.network.HttpUtilsLite;
import com.bralefen.party.dialog.LoadingDialog;
import com.bralefen.redpacket.GetRedBagDetailCallback;
import com.bralefen.redpacket.GetRedBagStatusCallback;
import com.bralefen.redpacket.OpenRedPackrtView;
import com.bralefen.redpacket.SubsisiaryRedPacketDialog;
import com.bralefen.statistics.EventAgentWrapper;
import com.bralefen.utils.DisplayUtils;
import com.bralefen.utils.JumpUtils;
import com.bralefen.utils.LivingLog;
import com.bralefen.utils.StringUtilsLite;
import com.bralefen.utils.ToastUtils;
import com.qihoo.qchat.agent.QChatAgent;
import com.qihoo.qchat.model.AtMessageBody;
import com.qihoo.qchat.model.AudioMeaasgeBody;
import com.qihoo.qchat.model.BizUser;
import com.qihoo.qchat.model.BurstMessageBody;
import com.qihoo.qchat.model.CardMessageBody;
import com.qihoo.qchat.model.Contact;
import com.qihoo.qchat.model.Conversation;
import com.qihoo.qchat.model.FileMessageBody;
import com.qihoo.qchat.model.ImageMessageBody;
import com.qihoo.qchat.model.Message;
import com.qihoo.qchat.model.MessageBody;
import com.qihoo.qchat.model.QChatCallback;
import com.qihoo.qchat.model.ReCallMessageBody;
import com.qihoo.qchat.model.RedBagMessageBody;
import com.qihoo.qchat.model.RedBagTipMessageBody;
import com.qihoo.qchat.model.TextMessageBody;
import com.qihoo.qchat.saver.SaveExecutor;
import com.qihoo.qchat.thumbnails.ImageCacheManager;
import com.qihoo.qchat.utils.CommonUtils;
import com.qihoo.qchatkit.ImageUtils;
import com.qihoo.qchatkit.R;
import com.qihoo.qchatkit.activity.PictureViewerActivity;
import com.qihoo.qchatkit.agent.QChatKitAgent;
import com.qihoo.qchatkit.appintf.common.AppCommonAsyncActionListener;
import com.qihoo.qchatkit.appintf.common.AppCommonHelper;
import com.qihoo.qchatkit.audio.ImAudioPlayer;
import com.qihoo.qchatkit.audio.dealing.GroupAudioLoadListener;
import com.qihoo.qchatkit.audio.dealing.GroupAudioMsgDealing;
import com.qihoo.qchatkit.bean.NobleInfo;
import com.qihoo.qchatkit.bean.UpdateMessageStatus;
import com.qihoo.qchatkit.common.ImChatViewControl;
import com.qihoo.qchatkit.common.WHandler;
import com.qihoo.qchatkit.config.Constant;
import com.qihoo.qchatkit.dialog.CustomDialog;
import com.qihoo.qchatkit.dialog.ExitGroupChatDialog;
import com.qihoo.qchatkit.manager.GroupManagerController;
import com.qihoo.qchatkit.utils.AsyncHelper;
import com.qihoo.qchatkit.utils.DateUtils;
import com.qihoo.qchatkit.utils.GlobalUtils;
import com.qihoo.qchatkit.utils.Mark;
import com.qihoo.qchatkit.utils.NoticeMessageUtils;
import com.qihoo.qchatkit.utils.SmileUtils;
import com.qihoo.qchatkit.utils.Tools;
import com.qihoo.qchatkit.view.ChatImageView;
import com.qihoo.qchatkit.view.ChatMsgText;
import com.qihoo.qchatkit.view.CutImageView;
import com.qihoo.qchatkit.view.GroupItemPopup;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Holds the message list, the shared popup and dialogs, and the playback state for the chat
 * screen. Every bound row keeps a ViewHolder in its tag, so every handler below expects
 * convertView tags to be ViewHolder objects built by createViewByMessage.
 */
public class MessageAdapter extends BaseAdapter {
    /**
     * View-type ids returned by getItemViewType. ListView recycles rows only between equal ids, so
     * each id must stay between 0 and MESSAGE_TYPE_COUNT - 1 and must map to exactly one layout.
     */
    private static final int MESSAGE_TYPE_SENT_IMAGE = 2;
    private ReCallEditOnClickListener reCallEditOnClickListener;
    /**
     * First and last visible list positions. deal_onScroll writes them, and a late noble
     * background reads them to skip rows that have scrolled away.
     */
    int VisibleItemFirst_here;
    int VisibleItemLast_here;
    private static final String TAG = "chatdev";
    /**
     * 收接收消息
     */
    private static final int MESSAGE_TYPE_RECV_TXT = 0;
    /**
     * 发送消息
     */
    private static final int MESSAGE_TYPE_SENT_TXT = 1;
    /**
     * 接收图片
     */
    private static final int MESSAGE_TYPE_RECV_IMAGE = 3;
    /**
     * 通知
     */
    private static final int MESSAGE_TYPE_SYSTEM = 4;
    /**
     * 未知类型
     */
    private static final int MESSAGE_TYPE_UNKONWN = 5;
    /**
     * 阅后即焚
     */
    private static final int MESSAGE_TYPE_BURST = 6;
    /**
     * 红包
     */
    private static final int MESSAGE_TYPE_SENT_RED_BAG = 7;
    private static final int MESSAGE_TYPE_RECV_RED_BAG = 8;
    private static final int MESSAGE_TYPE_TIP_RED_BAG = 9;
    private static final int MESSAGE_TYPE_SENT_CARD = 10;
    private static final int MESSAGE_TYPE_RECV_CARD = 11;
    private static final int MESSAGE_TYPE_RECALL = 12;
    private static final int MESSAGE_TYPE_SEND_AUDIO = 13;
    private static final int MESSAGE_TYPE_RECV_AUDIOL = 14;
    /**
     * Reported by getViewTypeCount. It must exceed the largest id above, which is 14, so adding an
     * id also means raising this count.
     */
    private static final int MESSAGE_TYPE_COUNT = 15;
    int visibleItemCount_here;
    int totalItemCount_here;
    /**
     * Used to inflate every row with a null parent; see createViewByMessage.
     */
    private android.view.LayoutInflater inflater;
    private Context context;
    /**
     * The context cast to Activity. It starts screens and builds dialogs, and onDestroy sets it to
     * null.
     */
    private Activity activity;
    /**
     * Shared long-press menu. setMassageLongTouchEvent reloads its text, icon and action arrays
     * before each show, and onDestroy destroys it and nulls the field.
     */
    private GroupItemPopup itemPopup;
    /**
     * Created lazily by showRecallLoading and reused for every recall.
     */
    private LoadingDialog mLoadingView;
    /**
     * Callback for the latest recall request. Each recallMessage call replaces it, and onDestroy
     * drops it.
     */
    private QChatCallback recallCallBack;
    private ExitGroupChatDialog recallDialog;
    /**
     * Id of the local user. It loads the user's own avatar, nickname and noble id, and it is the
     * profile target when the user's own avatar is tapped.
     */
    private Long userId;
    /**
     * One progress dialog reused by checkRedBag and getRedBagDetail. Every success or error path
     * in their callbacks dismisses it.
     */
    private ProgressDialog progressDialog = null;
    protected SaveExecutor mSaveExecutor = null;
    /**
     * Last red-packet dialog opened by checkRedBag, kept so hiddenAllDialog can close it.
     */
    private OpenRedPackrtView openRedPackrtView;
    // 语音条最小宽度
    private int minAudioWidth = DisplayUtils.dpToPx(50.0F);
    // 语音条最大宽度为屏幕宽度的一半
    private int maxAudioWidth = DisplayUtils.getScreenWidth() / 2;

    /**
     * Backing list of rows. updateConversation swaps in a fresh copy, addMessage appends and
     * removeMessage deletes, and none of them notify the ListView.
     */
    private List<Message> msgList = new ArrayList<>();
    private boolean isZhuBo = false;
    /**
     * Player shared by all voice rows. The constructor installs its listeners and onDestroy
     * removes them.
     */
    private ImAudioPlayer audioPlayer = new ImAudioPlayer();
    /**
     * Body of the voice message selected for playback, or null. playOrStopAudio sets it, and the
     * completion, error and stop paths clear it. Its isPlay flag decides the icon drawn on the
     * next bind.
     */
    private AudioMeaasgeBody currentAudioMeaasgeBody = null;
    /**
     * True only while this adapter holds the transient audio focus taken in pauseMusic, so
     * abortPauseMusic gives up only focus it actually requested.
     */
    private boolean isMusicPause = false;
    /**
     * Group id sent with recall requests and statistics events.
     */
    private long groupId;
    private AvatorOnLongClickListener avatorOnLongClickListener;
    /**
     * Group category for statistics. eventGroupChat maps 0 and 1 to named types and counts any
     * other value as official.
     */
    private int mGroupType;
    public OnPoPDismissListener onPoPDismissListener;
    /**
     * Together with unreadMessageCheckBack, forms a one-shot hook that getView fires when the row
     * with this message id is first bound; see setUnreadMessageCheckBack.
     */
    private long firstUnReadMsgId;
    private QChatCallback unreadMessageCheckBack = null;

    /**
     * Screen mode. Avatar taps open a profile only in PORTRAIT.
     */
    Constant.ChatViewType mChatViewType = null;
    /**
     * Handler that applies noble backgrounds arriving asynchronously.
     */
    WHandler mWHandler = new WHandler();
    /**
     * Result of the last handleNoticeMessage call: true when the notice text was empty, which
     * makes getView hide that row's timestamp. It is read only for NOTICE rows, right after being
     * set.
     */
    private boolean isNull;
    /**
     * Last known noble id of the local user, where the string "-null" stands for none.
     * setNobleIdBgFromCache compares against it to detect a change and refresh the list.
     */
    String NobleId_self = "-null";
    /**
     * Optional veto that canPlayAudio consults before any clip starts.
     */
    public CheckPlayAudioListener checkPlayAudioListener = null;
    private int lastPosition = -1;
    /**
     * Latest red-packet callbacks, kept so onDestroy can detach their inner callbacks from a
     * pending request.
     */
    private GetRedBagDetailCallback redBagDetailCallback;
    private GetRedBagStatusCallback redBagStatusCallback;
    /**
     * Screen-level controller. It owns the copy, delete and resend actions, scroll handling, and
     * the touch flags set from avatar rows.
     */
    ImChatViewControl mImChatViewControl;
    int chat_image_radius;
    int default_image_width;
    int default_image_height;
    /**
     * Fixed square size, in pixels, of a hot-emoji image row.
     */
    private static final int HOT_EMOJI_SIZE = DisplayUtils.dpToPx(109.0F);


    /**
     * The context must be an Activity because it is cast. The constructor reads dimensions, seeds
     * NobleId_self for the local user, and wires the popup, download and player listeners the rest
     * of the adapter relies on.
     */
    public MessageAdapter(Context context, ImChatViewControl mImChatViewControl_in, Constant.ChatViewType mChatViewType, Long userId, boolean isZhuBo_, long groupId_, int mGroupType_) {
        inflater = android.view.LayoutInflater.from(context);
        activity = (Activity) context;
        mImChatViewControl = mImChatViewControl_in;
        this.context = context;
        this.userId = userId;
        this.isZhuBo = isZhuBo_;
        this.groupId = groupId_;
        this.mGroupType = mGroupType_;
        this.mChatViewType = mChatViewType;
        // getDimensionPixelOffset truncates to whole pixels. getResourceDimen uses
        // getDimensionPixelSize, which rounds and keeps any non-zero size at least one pixel.
        chat_image_radius = context.getApplicationContext().getResources().getDimensionPixelOffset(R.dimen.chat_image_radius);
        default_image_width = getResourceDimen(context.getApplicationContext(), R.dimen.chat_image_default_width);
        default_image_height = getResourceDimen(context.getApplicationContext(), R.dimen.chat_image_default_height);

        // Seeds NobleId_self. If the user record or its extra info is missing, the exception is
        // printed and the "-null" default stays.
        try {
            BizUser biz = QChatKitAgent.getBizUser(userId);
            String NobleId = biz.getUserExtInfo().getNobleId();
            if (NobleId == null)
                NobleId = "-null";

            NobleId_self = NobleId;
            ALog.i("dbg02", "--MessageAdapter--constructor-->>" + NobleId_self);
        } catch (Exception e) {
            e.printStackTrace();
        }


        //实例化引用
        itemPopup = new GroupItemPopup(context);
        // Passes popup dismissal on to the optional onPoPDismissListener.
        itemPopup.setOnDismissListener(new GroupItemPopup.OnDismissListener() {
            @Override
            public void onDismiss() {
                if (null != onPoPDismissListener) {
                    onPoPDismissListener.OnPoPDismiss();
                }
            }
        });

        // Registered through a weak wrapper so the shared GroupAudioMsgDealing instance does not
        // keep this adapter alive. onDestroy sets the listener back to null.
        GroupAudioMsgDealing.getInstance().setLoadListener(new WeakAudioLoadListener(this));

        // When a clip ends, clears its playing state so the next bind shows the static voice icon,
        // then gives back any audio focus taken.
        audioPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                // Clears and refreshes only when a clip was marked as playing, so a completion
                // arriving after the user already stopped the clip does not cause another refresh.
                if (null != currentAudioMeaasgeBody) {
                    if (currentAudioMeaasgeBody.isPlay) {
                        currentAudioMeaasgeBody.isPlay = false;
                        currentAudioMeaasgeBody = null;
                        notifyDataSetChanged();//如果已经结束播放，进行刷新
                    }
                }
                // Focus is released whether or not a clip was marked, because the player has
                // stopped either way.
                abortPauseMusic();
            }
        });

        // Same reset as on completion, so a failed clip does not stay drawn as playing.
        audioPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                if (null != currentAudioMeaasgeBody) {
                    if (currentAudioMeaasgeBody.isPlay) {
                        currentAudioMeaasgeBody.isPlay = false;
                        currentAudioMeaasgeBody = null;
                        notifyDataSetChanged();//如果播放发生错误，进行刷新
                    }
                }
                abortPauseMusic();
                // Returning false reports the error to the player as not handled.
                return false;
            }
        });

        // Once a clip is prepared, any other music that is playing is asked to pause through audio
        // focus.
        audioPlayer.setOnPrepareListener(new MediaPlayer.OnPreparedListener() {

            @Override
            public void onPrepared(MediaPlayer mp) {
                pauseMusic();
            }
        });
    }

    /**
     * Requests transient focus only when other music is active and records this in isMusicPause.
     * If nothing else is playing, no focus is requested and the flag is unchanged.
     */
    private void pauseMusic() {
        AudioManager am = (AudioManager) AppEnvLite.getContext().getSystemService(Context.AUDIO_SERVICE);
        if (am.isMusicActive()) {
            am.requestAudioFocus(null, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
            isMusicPause = true;
        }
    }

    /**
     * Gives up focus only when pauseMusic took it, then resets the flag, so repeated calls from
     * the completion and error handlers do no harm.
     */
    private void abortPauseMusic() {
        AudioManager am = (AudioManager) AppEnvLite.getContext().getSystemService(Context.AUDIO_SERVICE);
        if (isMusicPause) {
            am.abandonAudioFocus(null);
            isMusicPause = false;
        }
    }

    /**
     * Replaces the rows with a snapshot of the conversation's messages. It does not notify the
     * ListView, so callers refresh afterwards; the logs record which thread did the swap.
     */
    public void updateConversation(Conversation conversation, String mark) {
        Log.e("dbg03", "--MessageAdapter--updateConversation--1-Thread.currentThread().getName()-->>" + Thread.currentThread().getName());
        Log.e("dbg03", "--MessageAdapter--updateConversation--1-isInMainThread()-->>" + Tools.isInMainThread());

        List<Message> msgList_new = new ArrayList<Message>();
        // Copies into a new list, so later changes inside the conversation do not reach the
        // adapter's rows until the next update.
        conversation.copyMsgList(msgList_new);
        // The mark argument is only logged, to identify the caller.
        ALog.i("dbg03", "--MessageAdapter--updateConversation--mark->>" + mark);
        ALog.i("dbg03", "--MessageAdapter--updateConversation--msgList_new.size())-2->>" + msgList_new.size());
        msgList = msgList_new;
    }

    /**
     * Inflates the layout for the message's type and direction, then fills only the holder fields
     * that type's handler uses. All other fields stay null, so a holder must not be reused across
     * types that bind different ids. The position argument is not read.
     */
    private View createViewByMessage(Message message, ViewHolder holder, int position) {
        View view = null;
        // TXT and AT share layouts, and so do NOTICE and UNKONWN. Voice, text, image and
        // red-packet rows have separate received and sent layouts.
        switch (message.getType()) {
            case VOICE:
                view = message.getDirect() == Message.Direct.RECEIVE ?
                        inflater.inflate(
                                R.layout.qchat_list_voice_left_holder, null) :
                        inflater.inflate(
                                R.layout.qchat_list_voice_holder, null);
                break;
            case AT:
            case TXT: {
                int layout_resource_id = message.getDirect() == Message.Direct.RECEIVE ?
                        R.layout.row_received_message
                        : R.layout.row_sent_message;
                // With a null parent the root's layout_ attributes are dropped, and ListView
                // supplies default layout params when it adds the row.
                view = inflater.inflate(layout_resource_id, null);
                break;
            }
            case NOTICE: {
                view = inflater.inflate(R.layout.row_system_message, null);
                break;
            }
            case RED_BAG: {
                int layoutResource = message.getDirect() == Message.Direct.RECEIVE ? R.layout.red_bag_left_redpacket : R.layout.red_bag_right_redpacket;
                view = inflater.inflate(layoutResource, null);
                break;
            }
            case RED_BAG_TIP: {
                int layoutResource = R.layout.red_bag_tip_redpacket;
                view = inflater.inflate(layoutResource, null);
                break;
            }
            case UNKONWN: {
                view = inflater.inflate(R.layout.row_system_message, null);
                break;
            }
            case BURST:
                view = inflater.inflate(R.layout.lay_burst_photo, null);
                break;
            case IMAGE:
                view = message.getDirect() == Message.Direct.RECEIVE ?
                        inflater.inflate(
                                R.layout.row_received_picture, null)
                        : inflater.inflate(
                        R.layout.row_sent_picture, null);
                break;
            case RECALL:
                view = inflater.inflate(R.layout.row_recall_message, null);
                break;
            // Any other type, such as CHECK, gets the text layout, but the binding chain below
            // assigns it no holder fields and only logs.
            default: {
                int layout_resource_id = message.getDirect() == Message.Direct.RECEIVE ?
                        R.layout.row_received_message
                        : R.layout.row_sent_message;
                view = inflater.inflate(layout_resource_id, null);
                break;
            }
        }
        // Binding chain. Each branch looks up the ids present in the layout chosen above, and a
        // missing id leaves its field null.
        if (message.getType() == Message.Type.IMAGE) {
            holder.ivCut = (CutImageView) view.findViewById(R.id.iv_sendPicture_cut);
            holder.sdv = (SimpleDraweeView) view.findViewById(R.id.sdv_sendPicture);
            holder.iv = (ChatImageView) view.findViewById(R.id.iv_sendPicture);
            holder.head_iv = (ImageView) view.findViewById(R.id.iv_userhead);
            holder.tv = (TextView) view.findViewById(R.id.percentage);
            holder.pb = (ProgressBar) view.findViewById(R.id.progressBar);
            holder.staus_iv = (ImageView) view.findViewById(R.id.msg_status);
            holder.tv_userId = (TextView) view.findViewById(R.id.tv_userid);
        } else if (message.getType() == Message.Type.RED_BAG) {
            holder.contentView = view.findViewById(R.id.chat_redpacket_contentlayout);
            holder.head_iv = (ImageView) view.findViewById(R.id.iv_userhead);
            holder.tv_userId = (TextView) view.findViewById(R.id.tv_userid);
            holder.tv = (TextView) view.findViewById(R.id.chat_redpacket_textview_title);
            holder.tvLocalStatus = (TextView) view.findViewById(R.id.tv_red_bag_local_status);
        } else if (message.getType() == Message.Type.RED_BAG_TIP) {
            holder.tv = (TextView) view.findViewById(R.id.tv_red_bag_tip);
            // A movement method is needed for the ClickableSpan set by handleRedBagTipMessage to
            // receive taps. Without one the span is drawn but does not react.
            holder.tv.setMovementMethod(LinkMovementMethod.getInstance());
        } else if (message.getType() == Message.Type.TXT
                || message.getType() == Message.Type.AT) {
            ALog.i("dbg02", "--MessageAdapter--createViewByMessage--holder赋值-TXT||AT->>");
            holder.pb = (ProgressBar) view.findViewById(R.id.pb_sending);
            holder.staus_iv = (ImageView) view.findViewById(R.id.msg_status);
            holder.head_iv = (ImageView) view.findViewById(R.id.iv_userhead);
            holder.tv = (ChatMsgText) view.findViewById(R.id.tv_chatcontent);
            holder.tv_userId = (TextView) view.findViewById(R.id.tv_userid);
            holder.dbg_tv_sender = (TextView) view.findViewById(R.id.tv_chatcontent_dbg_sender);
            holder.dbg_tv_receiver = (TextView) view.findViewById(R.id.tv_chatcontent_dbg_receiver);
        } else if (message.getType() == Message.Type.NOTICE
                || message.getType() == Message.Type.UNKONWN) {
            ALog.i("dbg02", "--MessageAdapter--createViewByMessage--holder赋值-UNKONWN||NOTICE->>");
            holder.tv = (TextView) view.findViewById(R.id.tv_chatcontent);
        } else if (message.getType() == Message.Type.RECALL) {
            ALog.i("dbg02", "--MessageAdapter--createViewByMessage--holder赋值-RECALL->>");
            holder.tv = (TextView) view.findViewById(R.id.tv_chatcontent);
            holder.reEdit = (TextView) view.findViewById(R.id.tv_reedite);
        } else if (message.getType() == Message.Type.BURST) {
            //阅后即焚消息
            ALog.i("dbg02", "--MessageAdapter--createViewByMessage--holder赋值-BURST->>");
            holder.burst = (TextView) view.findViewById(R.id.text_burst);
            ALog.i("dbg02", "--MessageAdapter--createViewByMessage--holder赋值-BURST-holder.burst->>" + holder.burst);
        } else if (message.getType() == Message.Type.VOICE) {
            holder.pb = (ProgressBar) view.findViewById(R.id.pb_sending);
            holder.staus_iv = (ImageView) view.findViewById(R.id.msg_status);
            holder.head_iv = (ImageView) view.findViewById(R.id.iv_userhead);
            holder.tv_userId = (TextView) view.findViewById(R.id.tv_userid);
            holder.audioPointImage = (ImageView) view.findViewById(R.id.chat_left_audio_read_status);
            holder.audioBg = (RelativeLayout) view.findViewById(R.id.chat_right_audio_bg);
            holder.durationView = (TextView) view.findViewById(R.id.chat_right_audio_duration);
            holder.audioImgView = (ImageView) view.findViewById(R.id.chat_right_audio_img);
        } else {
            // Reached for types that have no binding branch; the holder stays empty.
            ALog.i("dbg02", "--MessageAdapter--createViewByMessage--holder赋值-error->>");
            ALog.i("dbgerror", "--MessageAdapter--createViewByMessage--holder赋值-->>");
        }
        return view;
    }

    /**
     * 获取item数
     */
    @Override
    public int getCount() {
        // The row count equals the list size, and a null list counts as empty.
        if (null == msgList) {
            return 0;
        }
        return msgList.size();
    }


    @Override
    public int getViewTypeCount() {
        // Fixed at MESSAGE_TYPE_COUNT so ListView keeps one recycle pool for each id returned by
        // getItemViewType.
        return MESSAGE_TYPE_COUNT;
    }

    /**
     * 获取item
     */
    @Override
    public Message getItem(int position) {
        // Returns null through getMessage for a null list or an out-of-range position. getView
        // dereferences the result, so getView must only be called with positions below getCount.
        if (null == msgList) {
            return null;
        }
        return getMessage(position);
    }

    @Override
    public int getItemViewType(int position) {
        Message message = getMessage(position);
        if (message.getType() == Message.Type.TXT
                || message.getType() == Message.Type.AT) {
            return message.getDirect() == Message.Direct.RECEIVE ?
                    MESSAGE_TYPE_RECV_TXT : MESSAGE_TYPE_SENT_TXT;
        } else if (message.getType() == Message.Type.IMAGE) {
            return message.getDirect() == Message.Direct.RECEIVE ?
                    MESSAGE_TYPE_RECV_IMAGE : MESSAGE_TYPE_SENT_IMAGE;
        } else if (message.getType() == Message.Type.NOTICE) {
            return MESSAGE_TYPE_SYSTEM;
        } else if (message.getType() == Message.Type.BURST) {
            return MESSAGE_TYPE_BURST;
        } else if (message.getType() == Message.Type.UNKONWN) {
            return MESSAGE_TYPE_UNKONWN;
        } else if (message.getType() == Message.Type.RED_BAG) {
            return message.getDirect() == Message.Direct.RECEIVE ? MESSAGE_TYPE_RECV_RED_BAG : MESSAGE_TYPE_SENT_RED_BAG;
        } else if (message.getType() == Message.Type.VOICE) {
            return message.getDirect() == Message.Direct.RECEIVE ? MESSAGE_TYPE_RECV_AUDIOL : MESSAGE_TYPE_SEND_AUDIO;
        } else if (message.getType() == Message.Type.RECALL) {
            return MESSAGE_TYPE_RECALL;
        } else if (message.getType() == Message.Type.RED_BAG_TIP) {
            return MESSAGE_TYPE_TIP_RED_BAG;
        } else {
            ALog.i("dbg_error", "--MessageAdapter--getItemViewType--wjw_error--message.getType()-->>" + message.getType());
            // -1 equals AdapterView.ITEM_VIEW_TYPE_IGNORE, so such rows are not recycled.
            return -1;
        }
    }

    /**
     * Returns the newest message, or null when there is none.
     */
    public Message getLastMessage() {
        if (null == msgList || msgList.isEmpty()) {
            return null;
        }
        return msgList.get(msgList.size() - 1);
    }

    public Message getMessage(int position) {
        // The range check makes an out-of-range position return null instead of throwing.
        if (null == msgList || position < 0 || position >= msgList.size()) {
            return null;
        }
        Message message = msgList.get(position);
        return message;
    }

    /**
     * 获取item在listview中位置
     */
    @Override
    public long getItemId(int position) {
        // Ids are positions, so they shift when messages are inserted or removed and are not
        // stable.
        return position;
    }

    @SuppressLint("NewApi")
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        final Message message = getItem(position);

        // Fires at most once, because the callback is cleared after the first bound row whose id
        // matches firstUnReadMsgId.
        if (null != unreadMessageCheckBack && message.getMsgId() == firstUnReadMsgId) {
            unreadMessageCheckBack.onSuccess(message);
            unreadMessageCheckBack = null;
        }


        View view = convertView;
        // New row. The holder records trace id, position and type so a later reuse can tell
        // whether the layout still fits.
        if (null == view) {
            holder = new ViewHolder();
            view = createViewByMessage(message, holder, position);
            holder.TraceId = message.getTraceId();
            holder.Position = position;
            holder.MessageType = message.getType();
            test_holder(holder);
            view.setTag(holder);
            test_holder(holder);
        } else {
            // Reused row. The holder from the tag is kept when its recorded type matches;
            // otherwise a fresh view replaces it.
            holder = (ViewHolder) convertView.getTag();


            holder.TraceId = message.getTraceId();
            holder.Position = position;

            // TXT and AT rows share layout and holder fields, so switching between them keeps the
            // view. Any other change of type inflates a new row.
            if (holder.MessageType != message.getType()) {
                if (!((Message.Type.TXT == message.getType()) && (Message.Type.AT == holder.MessageType))
                        && !((Message.Type.AT == message.getType()) && (Message.Type.TXT == holder.MessageType))) {
                    holder = new ViewHolder();
                    view = createViewByMessage(message, holder, position);
                    view.setTag(holder);
                    holder.TraceId = message.getTraceId();
                    holder.Position = position;
                    holder.MessageType = message.getType();
                }
            }


        }

        // Burst rows read the click count from the body. Once clicked, the button is drawn
        // disabled; otherwise exectuteClick arms it.
        if (Message.Type.BURST == message.getType()) {
            GroupManagerController managerController = GroupManagerController.InstanceHolder.groupManagerController;
            final GroupManagerController.OnBurstListener onBurstListener = managerController.getOnBurstListener();
            MessageBody body = message.getBody();
            if (body instanceof BurstMessageBody) {
                BurstMessageBody burstMessageBody = (BurstMessageBody) body;
                if (null != body) {
                    int clickCount = burstMessageBody.getClickCount();
                    ALog.i("chatdev", "clickCount的值：" + clickCount);
                    ALog.i("chatdev", "message.getMsgId()的值：" + message.getMsgId());
                    test_holder(holder);
                    //点击按钮之后再也不允许被点击
                    if (clickCount >= 1) {
                        holder.burst.setBackgroundResource(R.drawable.chat_burst_text_not_click);
                        holder.burst.setClickable(false);
                    } else {
                        //表示数据库中的信息一次都没有被点击过,那么可以设置其点击
                        exectuteClick(holder, message, onBurstListener);
                    }
                }
            }
        }

        // Types without an avatar and name area are excluded, because their layouts have no head
        // or name views.
        if (Message.Type.RECALL != message.getType() && message.getType() != Message.Type.NOTICE
                && message.getType() != Message.Type.UNKONWN && message.getType() != Message.Type.BURST
                && message.getType() != Message.Type.RED_BAG_TIP && message.getType() != Message.Type.CHECK) {
            //展示头像和昵称
            showAvatorAndName(message, holder);
        }

        // Per-type content binding. BURST and any type not listed have no handler here.
        switch (message.getType()) {
            case TXT:
                handleTextMessage(message, holder, position);
                break;
            case AT:
                handleAtMessage(message, holder, position);
                break;
            case VOICE:
                handleVoiceMessage(message, holder, position);
                break;
            case IMAGE:
                handleImageMessage(message, holder, position, view);
                break;
            case RECALL:
                handleRecallMessage(message, holder, position);
                break;
            case NOTICE:
                // Stores whether the notice was empty; the timestamp step below uses it.
                isNull = handleNoticeMessage(message, holder, position);
                break;
            case RED_BAG:
                handleRedBagMessage(message, holder, position, view);
                break;
            case RED_BAG_TIP:
                handleRedBagTipMessage(message, holder);
                break;
            case UNKONWN:
                handleUnkonwnMessage(message, holder, position);
                break;
            default:
                break;
        }

        // Sent rows swallow the avatar long press and turn the status icon into a resend button.
        if (message.getDirect() == Message.Direct.SEND) {
            if (holder.head_iv != null) {
                // Returns true, so a long press on the user's own avatar is consumed and does
                // nothing.
                holder.head_iv.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        return true;
                    }
                });
            }
            // Looked up from the view, so any layout that contains a status icon gets the resend
            // handler even if its holder did not bind the icon.
            View staus_iv = null;
            if (view != null) {
                staus_iv = view.findViewById(R.id.msg_status);
            }
            if (staus_iv != null) {
                staus_iv.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // 点击重新发送;
                        dealAgainSend(message, position);
                    }
                });
            }

        } else {
            if (holder.head_iv != null) {
                // Received rows pass an avatar long press to avatorOnLongClickListener, which must
                // be set before such rows can be long-pressed.
                holder.head_iv.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        avatorOnLongClickListener.avatorOnLongClick(message);
                        return true;
                    }
                });

                // Marks on the screen controller that a touch began on an avatar, and clears the
                // mark on up or cancel. Returning false lets the click and long-click listeners
                // still run.
                holder.head_iv.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        com.qihoo.qchatkit.push.ALog.i("dbg02", "--MessageAdapter--holder.head_iv.setOnTouchListener--01--event.getAction()-->>" + event.getAction());
                        if (event.getAction() == MotionEvent.ACTION_DOWN) {
                            mImChatViewControl.setAvatorOnLongClickListener_mark = true;
                            mImChatViewControl.ListView_ACTION_DOWN_Yes = false;
                        } else if (event.getAction() == MotionEvent.ACTION_CANCEL) {
                            mImChatViewControl.setAvatorOnLongClickListener_mark = false;
                        } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
                        } else if (event.getAction() == MotionEvent.ACTION_UP) {
                            mImChatViewControl.setAvatorOnLongClickListener_mark = false;
                        }

                        return false;
                    }
                });
            }
        }

        if (holder.head_iv != null) {
            // Tapping an avatar opens the profile screen for the sender, or for the local user on
            // sent rows.
            holder.head_iv.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (mChatViewType != Constant.ChatViewType.PORTRAIT) {
                        ALog.i("dbg02", "--MessageAdapter--head_iv.setOnClickListener--非PORTRAIT不跳-->>");
                        return;
                    }

                    // 0 is only a starting value; both branches overwrite it.
                    long targetId = 0;

                    if (message.getDirect() == Message.Direct.SEND) {
                        targetId = userId;
                    } else {
                        targetId = message.getFrom().getId();
                    }

                    // Starts the profile screen by class name, passing the target id.
                    GlobalUtils.throwPackageStartActivity(activity
                            , GlobalUtils.packageName, "com.bralefen.profile.ta.PersonalActivity", targetId);
                    GlobalUtils.goActivity(activity);
                }
            });
        }

        // Empty notices show no timestamp, burst rows skip this step, and everything else goes
        // through showTimestamp.
        if (isNull && message.getType() == Message.Type.NOTICE) {
            //不显示时间
            TextView timestamp = (TextView) view.findViewById(R.id.timestamp);
            timestamp.setVisibility(View.GONE);
            ALog.i("chatdev", "通知类型下隐藏时间布局");
        } else if (Message.Type.BURST != message.getType()) {
            showTimestamp(message, position, view);
        }
        return view;
    }

    /**
     * Starts a remote lookup of the noble background only when the id is non-empty and the cache
     * had no drawable. The result arrives in onGetNobleInfoResponse, which caches it and applies
     * it if the row still shows this position.
     */
    private void getNobleIdBgFromBraleFen(Message message, ViewHolder holder, String NobleId, boolean NobleIdPic_have, int position, String mark) {
        if (null != NobleId && !NobleId.equals("")) {
            if (NobleIdPic_have == false) {
                AppCommonHelper.asyncGetNobleInfo(NobleId, new GetNobleInfoListener(this, message, mark, holder, position));
            }
        }
        ALog.i("dbg02", "--MessageAdapter--asyncGetNobleInfo--NobleId-last->>");
    }

    /**
     * Sets the text bubble background from the drawable cache and reports the result: element 0 is
     * the noble id, which may be null, and element 1 says whether a cached drawable was applied.
     * On a miss the default bubble selector is used until a fetch fills the cache. It can also
     * refresh the whole list when it notices a noble id change.
     */
    private Object[] setNobleIdBgFromCache(Message message, ViewHolder holder, String mark) {
        String NobleId = null;
        String NobleIdPic_Mark = null;
        Drawable mDrawable;
        boolean NobleIdPic_have = false;

        if (message.getDirect() == Message.Direct.SEND) {
            try {
                BizUser biz = QChatKitAgent.getBizUser(userId);
                // Example of the change check. With NobleId_self "-null" and a new id "2", the
                // field becomes "2" without a refresh. A later change to "3" refreshes all rows
                // because the old value was real. A drop to null refreshes again and stores
                // "-null".
                NobleId = biz.getUserExtInfo().getNobleId();

                //更换星耀稀有度
                if (null != NobleId && !NobleId.equals(NobleId_self)) {
                    if (!("-null").equals(NobleId_self)) {
                        notifyDataSetChanged();
                    }
                    NobleId_self = NobleId;
                } else if (null == NobleId) {
                    if (null != NobleId_self) {
                        if (!("-null").equals(NobleId_self)) {
                            notifyDataSetChanged();
                        }
                        NobleId_self = "-null";
                    }
                }
            } catch (Exception e) {
                ALog.i("dbg02", "--MessageAdapter--setNobleIdBgFromCache--" + mark + "--Exception-->>" + e);
                e.printStackTrace();
            }
            // The cache key ignores direction; see getNobleIdPic_Mark.
            NobleIdPic_Mark = getNobleIdPic_Mark(NobleId, message.getDirect());
            ALog.i("dbg02", "--MessageAdapter--setNobleIdBgFromCache--" + mark + "--NobleIdPic_Mark-->>" + NobleIdPic_Mark);
            mDrawable = ImageCacheManager.getTinyDrawableCaches(NobleIdPic_Mark);

            // A cache hit is applied both as the view background and as ChatMsgText's own text
            // background.
            if (mDrawable != null) {
                NobleIdPic_have = true;
                ALog.i("dbg02", "--MessageAdapter--setNobleIdBgFromCache--" + mark + "--NobleId-mDrawable!=null->>");
                ((ChatMsgText) holder.tv).setBackgroundDrawable(mDrawable);
                ((ChatMsgText) holder.tv).setTextBgDrawable(mDrawable);
            } else {
                NobleIdPic_have = false;
                ALog.i("dbg02", "--MessageAdapter--setNobleIdBgFromCache--" + mark + "--NobleId-mDrawable==null->>");
                ((ChatMsgText) holder.tv).setBackgroundResource(R.drawable.chat_send_selector);
            }
            ALog.i("dbg02", "--MessageAdapter--setNobleIdBgFromCache--" + mark + "--NobleId-SEND->>" + NobleId);
        } else {
            try {
                // For received rows, the sender's cached user record is compared with the copy
                // carried by the message, and the message copy is updated so later binds agree.
                NobleId = QChatKitAgent.getBizUser(message.getFrom().getUserId()).getUserExtInfo().getNobleId();
                String NobleId_get = message.getFrom().getUserExtInfo().getNobleId();
                // Example: record "2" and message "1" set the message to "2" and refresh. Record
                // null and message "1" set the message to "0" and refresh. The next bind then sees
                // null and "0" and changes nothing.
                if (null != NobleId && !NobleId.equals(NobleId_get)) {
                    message.getFrom().getUserExtInfo().setNobleId(NobleId);
                    notifyDataSetChanged();
                } else if (null != NobleId_get && !NobleId_get.equals(NobleId) && !"0".equals(NobleId_get)) {
                    message.getFrom().getUserExtInfo().setNobleId("0");
                    notifyDataSetChanged();
                }
            } catch (Exception e) {
                ALog.i("dbg02", "--MessageAdapter--setNobleIdBgFromCache--" + mark + "--Exception-->>" + e);
                e.printStackTrace();
            }
            NobleIdPic_Mark = getNobleIdPic_Mark(NobleId, message.getDirect());
            mDrawable = ImageCacheManager.getTinyDrawableCaches(NobleIdPic_Mark);

            if (mDrawable != null) {
                NobleIdPic_have = true;
                ((ChatMsgText) holder.tv).setBackgroundDrawable(mDrawable);
                ((ChatMsgText) holder.tv).setTextBgDrawable(mDrawable);
            } else {
                NobleIdPic_have = false;
                ((ChatMsgText) holder.tv).setBackgroundResource(R.drawable.chat_receive_selector);
            }
            ALog.i("dbg02", "--MessageAdapter--setNobleIdBgFromCache--" + mark + "--NobleId-RECEIVE->>" + NobleId);
        }
        ALog.i("dbg02", "--MessageAdapter--setNobleIdBgFromCache--" + mark + "--NobleIdPic_have->>" + NobleIdPic_have);
        // Returned as an Object array; callers unbox index 1 as a Boolean.
        Object[] mObj = {NobleId, NobleIdPic_have};
        return mObj;
    }

    // 缓存键始终以SEND方向组成
    private String getNobleIdPic_Mark(String NobleId, Message.Direct mDirect) {
        // Example: noble id "2" yields "2-dbg-" followed by the SEND constant's string form. A
        // null id becomes the text "null" through string concatenation.
        String NobleIdPic_Mark = NobleId + "-dbg-" + Message.Direct.SEND;
        return NobleIdPic_Mark;
    }

    /**
     * Binds a text row: styled text, long-press menu, noble background and, for sent messages, the
     * send state. A row still in CREATE state starts sending from here.
     */
    private void handleTextMessage(final Message message, ViewHolder holder, final int position) {
        TextMessageBody txtBody = (TextMessageBody) message.getBody();
        // Returns early without binding when the body or its text is missing.
        if (null == txtBody || null == txtBody.getMessage()) {
            return;
        }
        // SmileUtils turns the text into a Spannable sized to the view's current text size.
        Spannable span = SmileUtils.getSmiledText(context, txtBody.getMessage(), holder.tv.getTextSize());
        // 设置内容
        holder.tv.setText(span, TextView.BufferType.SPANNABLE);
        // A long press on the text opens the shared message menu.
        holder.tv.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                setMassageLongTouchEvent(v, message);
                return true;
            }
        });
        // onGetNobleInfoResponse compares its own position against this tag. A background that
        // arrives after the view has been rebound to another row is therefore not applied. The tag
        // must be set before getNobleIdBgFromBraleFen starts the request.
        holder.tv.setTag(position);

        // Checks the cache first. It applies any cached background and reports whether the remote
        // fetch below is still needed.
        Object[] mobj = setNobleIdBgFromCache(message, holder, "handleTextMessage");
        String NobleId = (String) mobj[0];
        boolean NobleIdPic_have = (Boolean) mobj[1];

        // Fetches only when the cache missed; the response is matched against the position tag set
        // above.
        getNobleIdBgFromBraleFen(message, holder, NobleId, NobleIdPic_have, position, "handleTextMessage");


        Message.Direct direct = message.getDirect();
        //发件箱
        if (direct == Message.Direct.SEND) {
            // The status drives the indicators. SUCCESS hides both, FAIL shows the resend icon,
            // LOCAL_SAVED and SENDING show the spinner, and CREATE hands the message to
            // sendMsgInBackground.
            switch (message.getStatus()) {
                case SUCCESS: // 发送成功
                    try {
                        holder.pb.setVisibility(View.GONE);
                        holder.staus_iv.setVisibility(View.GONE);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    break;
                case FAIL: // 发送失败
                    try {
                        holder.pb.setVisibility(View.GONE);
                        holder.staus_iv.setVisibility(View.VISIBLE);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    break;
                case LOCAL_SAVED:
                case SENDING: // 发送中
                    try {
                        holder.pb.setVisibility(View.VISIBLE);
                        holder.staus_iv.setVisibility(View.GONE);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case CREATE: //已存在内存中
                    // A message still in CREATE is sent from here with isResend false, so its
                    // status changes refresh the whole list.
                    sendMsgInBackground(
                            message, holder, false);
                    break;
                default:
                    break;
            }
        }

    }

    /**
     * Same flow as handleTextMessage for @ messages. Nothing is bound when the body or its text is
     * missing.
     */
    private void handleAtMessage(final Message message, final ViewHolder holder, final int position) {
        AtMessageBody atBody = (AtMessageBody) message.getBody();
        if (null != atBody && null != atBody.getMessage()) {
            Spannable span = SmileUtils.getSmiledText(context, atBody.getMessage(), holder.tv.getTextSize());
            // 设置内容
            holder.tv.setText(span, TextView.BufferType.SPANNABLE);
            holder.tv.setOnLongClickListener(new View.OnLongClickListener() {

                @Override
                public boolean onLongClick(View v) {
                    setMassageLongTouchEvent(v, message);
                    return true;
                }
            });
            // Tag read by onGetNobleInfoResponse to drop backgrounds for rows that were rebound in
            // the meantime.
            holder.tv.setTag(position);

            Object[] mobj = setNobleIdBgFromCache(message, holder, "handleAtMessage");
            String NobleId = (String) mobj[0];
            boolean NobleIdPic_have = (Boolean) mobj[1];

            getNobleIdBgFromBraleFen(message, holder, NobleId, NobleIdPic_have, position, "handleAtMessage");

            Message.Direct direct = message.getDirect();
            if (direct == Message.Direct.SEND) {
                switch (message.getStatus()) {
                    case SUCCESS: // 发送成功
                        holder.pb.setVisibility(View.GONE);
                        holder.staus_iv.setVisibility(View.GONE);
                        break;
                    case FAIL: // 发送失败
                        holder.pb.setVisibility(View.GONE);
                        holder.staus_iv.setVisibility(View.VISIBLE);
                        break;
                    case LOCAL_SAVED:
                    case SENDING: // 发送中
                        holder.pb.setVisibility(View.VISIBLE);
                        holder.staus_iv.setVisibility(View.GONE);
                        break;
                    case CREATE: //已存在内存中
                        sendMsgInBackground(
                                message, holder, false);
                        break;
                    default:
                        break;
                }
            }
        }
    }

    /**
     * Binds an image row; the view argument is not read. Both the plain image and the emoji view
     * open the long-press menu, and the direction picks the receive or send path.
     */
    private void handleImageMessage(final Message message, ViewHolder holder, final int position, View view) {
        // The progress bar is tagged with the row position.
        holder.pb.setTag(position);

        try {
            Mark.mark();
            holder.iv.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    setMassageLongTouchEvent(v, message);
                    return true;
                }
            });
            holder.sdv.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    setMassageLongTouchEvent(v, message);
                    return true;
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Directions other than RECEIVE and SEND bind nothing further.
        if (Message.Direct.RECEIVE == message.getDirect()) {
            //接收图片
            handleReceiveImageMessage(message, holder);

        } else if (Message.Direct.SEND == message.getDirect()) {
            handleSendImageMessage(message, holder);
        }

    }

    /**
     * Binds a red-packet row from its local status. 0 means not yet checked; 1, 2 and 3 are
     * outcomes recorded by checkRedBag, where 3 means already received and 2 means expired.
     */
    private void handleRedBagMessage(final Message message, ViewHolder holder, final int position, View view) {
        final RedBagMessageBody redBagMessageBody = (RedBagMessageBody) message.getBody();
        // An empty comment falls back to the default greeting string.
        if (!TextUtils.isEmpty(redBagMessageBody.getComment())) {
            holder.tv.setText(redBagMessageBody.getComment());
        } else {
            holder.tv.setText(StringUtilsLite.getString(R.string.red_packet_default_comment));
        }
        holder.contentView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                setMassageLongTouchEvent(v, message);
                return true;
            }
        });
        // A tap on a packet already received opens its detail directly; anything else first
        // queries the status through checkRedBag.
        holder.contentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (redBagMessageBody.getLocalStatus() == 3) { // 该红包已领取
                    getRedBagDetail(redBagMessageBody.getSender(), redBagMessageBody.getTsId());
                } else {
                    checkRedBag(message, redBagMessageBody);
                }
            }
        });
        // Any recorded status gets the light background and a status label. Unchecked packets keep
        // the regular background with a label that depends on direction.
        if (redBagMessageBody.getLocalStatus() > 0) {
            if (redBagMessageBody.getLocalStatus() == 3) {
                holder.tvLocalStatus.setText(StringUtilsLite.getString(R.string.received));
            } else if (redBagMessageBody.getLocalStatus() == 2) {
                holder.tvLocalStatus.setText(StringUtilsLite.getString(R.string.red_bag_expired));
            } else {
                holder.tvLocalStatus.setText(StringUtilsLite.getString(R.string.red_bag_has_not_got));
            }
            holder.contentView.setBackgroundResource(R.drawable.chat_redpacket_message_back_light);
        } else {
            // Unchecked packets: the sender sees a view prompt, the receiver a receive prompt.
            if (message.getDirect() == Message.Direct.SEND) {
                holder.tvLocalStatus.setText(StringUtilsLite.getString(R.string.im_to_see_red_envelope));
            } else {
                holder.tvLocalStatus.setText(StringUtilsLite.getString(R.string.im_receive_red_envelope));
            }
            holder.contentView.setBackgroundResource(R.drawable.fanbingbing_group_chat_right_redpacket_back);
        }
    }

    /**
     * Builds the red-packet tip line and makes the word 红包 in it tappable, opening that packet's
     * detail.
     */
    private void handleRedBagTipMessage(final Message message, ViewHolder holder) {
        final RedBagTipMessageBody redBagTipBody = (RedBagTipMessageBody) message.getBody();
        String tip = DialogUtils.getRedBagTipText(redBagTipBody);
        if (TextUtils.isEmpty(tip)) {
            holder.tv.setText("");
        } else {
            // Only the first occurrence becomes a link. Example: a tip of six characters followed
            // by 红包 gives index 6, and the span covers 6 to 8.
            int index = tip.indexOf("红包");
            if (index > -1) {
                SpannableString span = stripUnderlines(tip, index, index + 2, redBagTipBody);
                holder.tv.setText(span);
            } else {
                holder.tv.setText(tip);
            }
        }
    }

    /**
     * Wraps s in a SpannableString and, when the range fits, attaches a Clickable that opens the
     * packet detail with the span's underline removed. Returns null for empty input.
     */
    private SpannableString stripUnderlines(String s, int firstIndex, int lastIndex, final RedBagTipMessageBody redBagTipMessageBody) {
        if (TextUtils.isEmpty(s)) {
            return null;
        }
        SpannableString spannableString = new SpannableString(s);
        // Range check: for a string of length 8, indices 6 and 8 pass, while 8 and 10 fail and the
        // string comes back without a span.
        if (spannableString.length() > firstIndex && spannableString.length() >= lastIndex && firstIndex >= 0 && lastIndex >= 0) {
            Clickable clickable = new Clickable(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    LivingLog.e("redbag", "--checkRedBagTip--redBagMessageBody:" + redBagTipMessageBody.toString());
                    getRedBagDetail(redBagTipMessageBody.getSender(), redBagTipMessageBody.getTsId());
                }
            });
            // EXCLUSIVE_EXCLUSIVE keeps the link from growing when text is inserted at either
            // edge.
            spannableString.setSpan(clickable, firstIndex, lastIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return spannableString;
    }

    /**
     * Binds a recall notice. The user's own recalls read as a fixed sentence, and a re-edit link
     * is offered for recent own recalls that carried text content.
     */
    private void handleRecallMessage(final Message message, ViewHolder holder, final int position) {
        ReCallMessageBody reCallMessageBody = (ReCallMessageBody) message.getBody();
        String txt = reCallMessageBody.getTxt();
        String recallContent = reCallMessageBody.getRecallContent();
        final int recallType = reCallMessageBody.getRecallType();
        // The user's own recalls ignore the server text.
        if (message.getDirect() == Message.Direct.SEND) {
            txt = "你撤回了一条消息";
        }
        ALog.i("chatdev", "撤回消息msg的值：" + txt);
        // Both views start hidden so a reused row does not keep its previous state.
        holder.tv.setVisibility(View.GONE);
        holder.reEdit.setVisibility(View.GONE);
        // 自己发送的文本消息在可编辑时限内显示重新编辑
        if (!isReEditTimeOut(message) && !TextUtils.isEmpty(recallContent) &&
                message.getDirect() != Message.Direct.RECEIVE && recallType != Message.Type.IMAGE.getValue()
                && recallType != Message.Type.VOICE.getValue()) {
            // Shown only within five minutes of sending, when content was saved, for messages not
            // received from others, and never for recalled images or voice clips.
            holder.reEdit.setVisibility(View.VISIBLE);
        } else {
            holder.reEdit.setVisibility(View.GONE);
        }
        // The listener is set even when the link is hidden, and it acts only if a
        // reCallEditOnClickListener was registered.
        holder.reEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != reCallEditOnClickListener) {
                    reCallEditOnClickListener.onReCallEditClick(message, v);
                }
            }
        });
        // An empty notice text hides the line entirely.
        if (TextUtils.isEmpty(txt)) {
            holder.tv.setVisibility(View.GONE);
        } else {
            holder.tv.setVisibility(View.VISIBLE);
            // A full-width comma joins the notice to the visible re-edit link.
            if (holder.reEdit.getVisibility() == View.VISIBLE) {
                holder.tv.setText(txt + "，");
            } else {
                holder.tv.setText(txt);
            }
        }
    }

    /**
     * 处理语音消息
     */
    private void handleVoiceMessage(final Message message, final ViewHolder holder, int position) {
        // Binds a voice row. Sent rows show the send state and a width based on duration; received
        // rows also show the unplayed dot. A long press opens the menu and stops any playing clip.
        AudioMeaasgeBody audioMeaasgeBody = (AudioMeaasgeBody) message.getBody();
        if (null == audioMeaasgeBody) {
            return;
        }

        if (message.getDirect() == Message.Direct.SEND) {
            switch (message.getStatus()) {
                case SUCCESS: // 发送成功
                    LivingLog.print("qchatvoice", "getview---handleVoiceMessage--发送语音消息----发送成功--SUCCESS");
                    holder.pb.setVisibility(View.GONE);
                    holder.staus_iv.setVisibility(View.GONE);
                    // The hideStar argument is true here only for a successful send; failed,
                    // pending and new messages pass false.
                    updateAudioInfo(message, holder.audioBg, holder.durationView, holder.audioImgView, audioMeaasgeBody.length, true,audioMeaasgeBody.isPlay,audioMeaasgeBody.isAvailable);
                    break;
                case FAIL: // 发送失败
                    LivingLog.print("qchatvoice", "getview---handleVoiceMessage--发送语音消息-----发送失败--FAIL");
                    holder.pb.setVisibility(View.GONE);
                    holder.staus_iv.setVisibility(View.VISIBLE);
                    updateAudioInfo(message, holder.audioBg, holder.durationView, holder.audioImgView, audioMeaasgeBody.length, false,audioMeaasgeBody.isPlay,audioMeaasgeBody.isAvailable);
                    break;
                case LOCAL_SAVED:
                case SENDING: // 发送中
                    if (message.getStatus() == Message.Status.LOCAL_SAVED) {
                        LivingLog.print("qchatvoice", "getview---handleVoiceMessage--发送语音消息-----已存本地库--LOCAL_SAVED");
                    } else {
                        LivingLog.print("qchatvoice", "getview---handleVoiceMessage--发送语音消息-----发送中--SENDING");
                    }
                    holder.pb.setVisibility(View.VISIBLE);
                    holder.staus_iv.setVisibility(View.GONE);
                    updateAudioInfo(message, holder.audioBg, holder.durationView, holder.audioImgView, audioMeaasgeBody.length, false,audioMeaasgeBody.isPlay,audioMeaasgeBody.isAvailable);
                    break;
                case CREATE: //已存在内存中
                    LivingLog.print("qchatvoice", "getview---handleVoiceMessage--发送语音消息-----发送消息--CREATE");
                    // A new voice message is sent from here and drawn at once with its duration.
                    sendMsgInBackground(message, holder, false);
                    updateAudioInfo(message, holder.audioBg, holder.durationView, holder.audioImgView, audioMeaasgeBody.length, false,audioMeaasgeBody.isPlay,audioMeaasgeBody.isAvailable);
                    break;
                default:
                    break;
            }
        } else {
            LivingLog.print("qchatvoice", "getview---handleVoiceMessage--收到语音消息");
            // Received clips always pass true, so the tap handler and unplayed dot are set up.
            updateLeftAudioInfo(message, holder.audioBg, holder.durationView, holder.audioPointImage, holder.audioImgView, audioMeaasgeBody.length, true,audioMeaasgeBody.isPlay,audioMeaasgeBody.isAvailable);
        }
        holder.audioBg.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                setMassageLongTouchEvent(v, message);
                // Any playing clip is stopped when the menu opens.
                stopCurrentAudio();
                return true;
            }
        });

    }

    /**
     * Tappable span for red-packet tips. Implementing View.OnClickListener adds no method, because
     * ClickableSpan already declares onClick(View).
     */
    class Clickable extends ClickableSpan implements View.OnClickListener {
        private final View.OnClickListener mListener;

        public Clickable(View.OnClickListener l) {
            mListener = l;
        }

        @Override
        public void onClick(View v) {
            mListener.onClick(v);
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            // After the default link style, the underline and shadow are removed and the text is
            // drawn in a fixed color.
            super.updateDrawState(ds);
            ds.setUnderlineText(false);
            ds.clearShadowLayer();
            ds.setColor(Color.parseColor("#FB6C13"));
        }
    }

    /**
     * Received images: emoji images load from their remote URL into the Fresco view, and normal
     * images load from the thumbnail path. A missing source shows the default image.
     */
    private void handleReceiveImageMessage(final Message message, final ViewHolder holder) {
        holder.pb.setVisibility(View.GONE);
        holder.tv.setVisibility(View.GONE);
        ImageMessageBody imageMessageBody = (ImageMessageBody) message.getBody();


        // pic_type "emoji" selects the large emoji view instead of the bubble image.
        if (TextUtils.equals("emoji", imageMessageBody.getPic_type())) {
            //表情大图
            holder.iv.setVisibility(View.GONE);
            holder.ivCut.setVisibility(View.VISIBLE);
            if (TextUtils.isEmpty(imageMessageBody.getRemoteUrl())) {
                holder.sdv.setBackgroundResource(R.drawable.default_image);
            } else {
                showHotEmojiView(holder.ivCut, holder.sdv, message);
            }
        } else {
            //普通图片
            holder.iv.setVisibility(View.VISIBLE);
            holder.ivCut.setVisibility(View.GONE);
            // Without a thumbnail path the placeholder is shown and the view is not clickable.
            if (TextUtils.isEmpty(imageMessageBody.getTinyPath())) {
                setImageNull(holder.iv);
            } else {
                showImageView(holder.iv, message);
            }
        }

    }

    /**
     * Loads an emoji image through Fresco and sizes its wrapper to the fixed hot-emoji square.
     * Load failures are reported through the log manager.
     */
    private void showHotEmojiView(final CutImageView ivCut, final SimpleDraweeView sdv, final Message message) {
        ALog.i("chatdev", "showImageView展示hot表情方法执行");
        FileMessageBody fileMessageBody = (ImageMessageBody) message.getBody();
        if (null == fileMessageBody) {
            return;
        }
        final String remoteUrl = fileMessageBody.getRemoteUrl();
        FrescoImageLoader.getInstance().loadImageWithListener(sdv, remoteUrl, new BaseControllerListener() {
            @Override
            public void onFailure(String id, Throwable throwable) {
                super.onFailure(id, throwable);
                // The first report carries the URL; a second one carries the error when there is
                // one.
                LogManagerLite.getInstance().reportEvent("fresco qchat thmimage Loadfailed url=" + remoteUrl);
                if (throwable != null) {
                    LogManagerLite.getInstance().reportEvent("fresco qchat thmimage Loadfailed error=" + throwable.toString());
                }
            }
        }, "emoji");

        // Both dimensions are HOT_EMOJI_SIZE, so emoji rows stay square whatever the image size.
        ivCut.setLayoutParams(getImageViewLayoutParams(ivCut, HOT_EMOJI_SIZE, HOT_EMOJI_SIZE));
        ivCut.setClickable(false);
    }

    /**
     * Shows a thumbnail from the in-memory byte cache or, on a miss, reads the file off the main
     * thread, caches the bytes and applies them on the main handler. Returns false only when the
     * body is missing, and true otherwise, even while the file load is still running.
     */
    private boolean showImageView(final ChatImageView iv, final Message message) {
        ALog.i("chatdev", "showImageView展示图片方法执行");
        ImageMessageBody imageMessageBody = (ImageMessageBody) message.getBody();
        if (null == imageMessageBody) {
            return false;
        }

        String tinyPath = null;

        // Sent images use the local thumbnail; received ones use the downloaded thumbnail path.
        if (Message.Direct.SEND == message.getDirect()) {
            tinyPath = imageMessageBody.getTinyLocalPath();
        } else {
            tinyPath = imageMessageBody.getTinyPath();
        }

        // A cache hit is decoded synchronously, so a visible row gets its image without waiting
        // for a load.
        byte[] tinyBytes = ImageCacheManager.getTinyCaches(tinyPath);
        boolean sucess = false;
        if (null != tinyBytes) {
            Bitmap img = GlobalUtils.compressBitmapByWH(activity, tinyBytes);
            if (null != img) {
                BitmapDrawable bd = GlobalUtils.getBitmapDrawable(img);
                if ((bd != null)) {
                    ALog.i("chatdev", "从内存中读取图片");
                    // The view is sized to the decoded bitmap before the drawable is set.
                    iv.setLayoutParams(getImageViewLayoutParams(iv, img.getWidth(), img.getHeight()));
                    iv.setBackgroundDrawable(bd);
                    iv.setClickable(true);
                    // The tag carries the message for imageClickListener and showsMessage.
                    iv.setTag(message);
                    iv.setOnClickListener(imageClickListener);
                    sucess = true;
                }

            }
        }

        // Runs on a cache miss or a failed decode, loading from the file.
        if (false == sucess) {
            ALog.i("chatdev", "从文件缓存中读取图片");
            final String tinyPath_get = tinyPath;
            // Tagged before the load starts, so the completion can check that the view still shows
            // this message.
            iv.setTag(message);
            AsyncHelper.asyncRun(new AsyncHelper.AsyncRunnable() {//异步执行该方法
                @Override
                public Object run() {
                    ALog.i("chatdev", "tinyPath：" + tinyPath_get);
                    byte[] data = CommonUtils.getFileBytes(tinyPath_get);
                    return data;
                }
            }, new AsyncHelper.AsyncCallback() {
                @Override
                public void onFailure(int errno, String errmsg) {
                    ALog.i("chatdev", "onFailure方法执行！！");
                    // Posted to the main handler, where views are changed.
                    GlobalUtils.getHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            if (showsMessage(iv, message)) {
                                setImageNull(iv);
                            }
                        }
                    });
                }

                @Override
                public void onSuccess(Object data) {
                    ALog.i("chatdev", "onSuccess方法执行！！");
                    ALog.i("chatdev", "data的值：" + data);
                    final byte[] tinyBytes = (byte[]) data;
                    // When no bytes were read, for example for a missing file, the placeholder is
                    // shown if the row still shows this message.
                    if (tinyBytes == null) {
                        GlobalUtils.getHandler().post(new Runnable() {
                            @Override
                            public void run() {
                                if (showsMessage(iv, message)) {
                                    setImageNull(iv);
                                }
                            }
                        });
                        return;
                    }

                    //保存缓存
                    ImageCacheManager.setTinyCaches(tinyPath_get, tinyBytes);

                    // The bytes were cached just before this post, so the next bind of this row
                    // hits the memory cache.
                    GlobalUtils.getHandler().post(new Runnable() {

                        @Override
                        public void run() {
                            // Skips the update if the row was recycled to another message during
                            // the load.
                            if (!showsMessage(iv, message)) {
                                return;
                            }
                            Bitmap img = GlobalUtils.compressBitmapByWH(activity, tinyBytes);
                            if (null == img) {
                                return;
                            }

                            BitmapDrawable bd = GlobalUtils.getBitmapDrawable(img);
                            if (null == bd) {
                                return;
                            }

                            iv.setLayoutParams(getImageViewLayoutParams(iv, img.getWidth(), img.getHeight()));
                            iv.setBackgroundDrawable(bd);
                            iv.setClickable(true);
                            iv.setTag(message);
                            iv.setOnClickListener(imageClickListener);
                            // During the screen's initial load, the controller re-scrolls because
                            // this row just changed height.
                            if (mImChatViewControl.init_first) {
                                mImChatViewControl.dealScrollNewItem();
                            }
                        }
                    });


                }
            });
        }

        // Returned while the file load may still be pending.
        return true;
    }


    /** Whether the view still shows the message; a recycled row may show another when a load ends. */
    private boolean showsMessage(ImageView iv, Message message) {
        // Matches by message id, so another object with an equal id also counts, while a cleared
        // or non-message tag fails.
        Object tag = iv.getTag();
        return tag instanceof Message && ((Message) tag).getMsgId() == message.getMsgId();
    }

    /**
     * Sent images follow the same split as received ones. A missing source shows the resend icon
     * and returns before the status switch; an existing file goes through showImageView.
     */
    private void handleSendImageMessage(final Message message, final ViewHolder holder) {
        holder.tv.setVisibility(View.GONE);
        ImageMessageBody imageMessageBody = (ImageMessageBody) message.getBody();
        String tinyLocalPath = imageMessageBody.getTinyLocalPath();
        ALog.i("chatdev", "tinyLocalPath的值：" + tinyLocalPath);
        if (TextUtils.equals("emoji", imageMessageBody.getPic_type())) {
            //表情大图
            holder.iv.setVisibility(View.GONE);
            holder.ivCut.setVisibility(View.VISIBLE);
            // An emoji without a remote URL is drawn as failed, with the default image.
            if (TextUtils.isEmpty(imageMessageBody.getRemoteUrl())) {
                holder.pb.setVisibility(View.GONE);
                holder.staus_iv.setVisibility(View.VISIBLE);
                holder.sdv.setBackgroundResource(R.drawable.default_image);
                return;
            } else {
                showHotEmojiView(holder.ivCut, holder.sdv, message);
            }
        } else {
            //普通图片
            holder.iv.setVisibility(View.VISIBLE);
            holder.ivCut.setVisibility(View.GONE);
            // With an empty local path the row shows the resend icon and the status switch below
            // is skipped.
            if (TextUtils.isEmpty(tinyLocalPath)) {
                holder.pb.setVisibility(View.GONE);
                holder.staus_iv.setVisibility(View.VISIBLE);
                setImageNull(holder.iv);
                return;
            } else {
                // A missing or empty thumbnail file is treated like a missing path.
                File file = new File(tinyLocalPath);
                if (!file.exists() || file.length() <= 0) {
                    holder.pb.setVisibility(View.GONE);
                    holder.staus_iv.setVisibility(View.VISIBLE);
                    setImageNull(holder.iv);
                    return;
                }
                showImageView(holder.iv, message);
            }
        }

        // Status indicators for sent images, after the picture itself is bound.
        switch (message.getStatus()) {
            case LOCAL_SAVED:
            case SENDING: // 发送中
                holder.pb.setVisibility(View.VISIBLE);
                holder.staus_iv.setVisibility(View.GONE);
                break;
            // Unlike text rows, UPLOADED_FILE also starts a send, alongside CREATE.
            case CREATE:
            case UPLOADED_FILE:
                sendMsgInBackground(message, holder, false);
                break;
            case SUCCESS: // 发送成功
                holder.tv.setVisibility(View.GONE);
                holder.pb.setVisibility(View.GONE);
                holder.staus_iv.setVisibility(View.GONE);
                break;
            case FAIL: // 发送失败
                holder.tv.setVisibility(View.GONE);
                holder.pb.setVisibility(View.GONE);
                holder.staus_iv.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }

        if (Message.Status.SUCCESS == message.getStatus() && Message.Type.TXT != message.getType()) {
            holder.tv.setVisibility(View.GONE);
        }
    }


    /**
     * Unknown types show a fixed string; the message itself is not read.
     */
    private void handleUnkonwnMessage(final Message message, ViewHolder holder, final int position) {

        holder.tv.setText(AppEnvLite.getContext().getResources().getString(R.string.qchat_unkonw_message_type));
        holder.tv.setVisibility(View.VISIBLE);
    }

    /**
     * 展示通知
     */
    private boolean handleNoticeMessage(Message message, ViewHolder holder, final int position) {
        // Turns the notice body into display text. Returns true when the text is empty, which
        // getView uses to hide the timestamp.
        String msg = NoticeMessageUtils.getNoticeMsg(((TextMessageBody) message.getBody()).getMessage());
        ALog.i("chatdev", "通知的消息msg的值：" + msg);
        if (TextUtils.isEmpty(msg)) {
            holder.tv.setVisibility(View.GONE);
            return true;
        } else {
            holder.tv.setVisibility(View.VISIBLE);
            holder.tv.setText(msg);
        }
        return false;
    }

    /**
     * True only for AT messages addressed to "all". Such messages lose the recall option in the
     * long-press menu.
     */
    private boolean isNoticeAt(Message message) {
        if (message.getType().ordinal() == Message.Type.AT.ordinal()) {
            if (TextUtils.equals(((AtMessageBody) message.getBody()).getAtUserIds(), "all")) {
                return true;
            }
        }
        return false;
    }

    /**
     * 显示头像和昵称
     *
     * @param message
     * @param holder
     */
    private void showAvatorAndName(Message message, ViewHolder holder) {
        // Received rows take the avatar and nickname from the message sender; sent rows take them
        // from the local user's record.
        if (message.getDirect().equals(Message.Direct.RECEIVE)) {
            //设置头像路径
            String avatarUrl = null;
            //设置呢称
            String nickName = null;

            // A null sender leaves both values null, and they are set on the views as null.
            Contact contact = message.getFrom();
            if (null != contact) {
                avatarUrl = contact.getAvatar();
                nickName = contact.getNickname();
            }
            ALog.i("chatdev", "接收的nickName的值：" + nickName);
            ALog.i("chatdev", "接收的小头像的avatarUrl" + avatarUrl);
            holder.tv_userId.setText(nickName);
            ImageUtils.showAvator(avatarUrl, holder.head_iv);
        } else if (message.getDirect().equals(Message.Direct.SEND)) {
            String avatarUrl = null;
            String nickName = null;
            // When the local user's record is missing, the name and avatar are set from null.
            BizUser bizUser = QChatKitAgent.getBizUser(userId);
            if (bizUser != null) {
                //设置头像路径
                avatarUrl = bizUser.getAvatarUrl();
                //设置呢称
                nickName = bizUser.getNickname();
            }
            ALog.i("chatdev", "发送人的nickName的值：" + nickName);
            ALog.i("chatdev", "发送人的小头像的avatarUrl" + avatarUrl);
            holder.tv_userId.setText(nickName);
            ImageUtils.showAvator(avatarUrl, holder.head_iv);
        }
    }

    /**
     * 展示时间
     *
     * @param message
     * @param position
     */
    private void showTimestamp(Message message, int position, View view) {
        //获取时间
        TextView timeStampView = (TextView) view.findViewById(R.id.timestamp);
        ALog.i("chatdev", "position的值：" + position);
        ALog.i("chatdev", "message.getMsgTime()的值：" + message.getMsgTime());
        // The first row and rows flagged by getTimeShow always show the time. Position 0 is tested
        // first, so getMessage(position - 1) is read only for position 1 and above.
        if (position == 0 || message.getTimeShow()) {
            ALog.i("chatdev", "position == 0,显示时间");
            timeStampView.setText(DateUtils.getTimestampString(message.getMsgTime()));
            timeStampView.setVisibility(View.VISIBLE);
        } else if (DateUtils.isShowEnough(message.getMsgTime(), getMessage(position - 1).getMsgTime())) {
            ALog.i("chatdev", "两条消息时间离得稍长,显示时间");
            timeStampView.setText(DateUtils.getTimestampString(message.getMsgTime()));
            timeStampView.setVisibility(View.VISIBLE);
        } else {
            ALog.i("chatdev", "隐藏时间布局");
            timeStampView.setVisibility(View.GONE);
        }
    }

    // 图片单击事件：查看大图
    View.OnClickListener imageClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The tag set by showImageView carries the message. A tag cleared by setImageNull ends
            // the tap here.
            if (v == null) {
                return;
            }
            Message message = (Message) v.getTag();
            if (message == null) {
                return;
            }
            ImageMessageBody imageMessageBody = (ImageMessageBody) message.getBody();
            if (imageMessageBody == null) {
                return;
            }

            // The viewer gets the message's conversation id, not the adapter's groupId.
            long groupId = message.getConversationId();

            Intent intent = new Intent(activity, PictureViewerActivity.class);
            // The viewer receives type 1, the conversation id and the message id.
            intent.putExtra("params_type", 1);
            intent.putExtra("params_groupid", groupId);
            intent.putExtra("params_msgid", message.getMsgId());
            activity.startActivity(intent);
        }
    };

    /**
     * Passes send status updates back to the adapter. The adapter and holder are held weakly so a
     * finished screen can be collected; the message is held strongly because its fields are
     * updated from the status snapshot.
     */
    private static class SendMsgInBackgroundCallback implements QChatKitAgent.MsgStatusCallback {

        private WeakReference<MessageAdapter> weakParent;
        private Message message;
        private WeakReference<ViewHolder> holder;
        private boolean isResend;

        /**
         * isResend is carried to updateSendedView, where it chooses between a full refresh and a
         * single-row update.
         */
        SendMsgInBackgroundCallback(MessageAdapter parent, Message message, ViewHolder holder, boolean isResend) {
            this.weakParent = new WeakReference<>(parent);
            this.message = message;
            this.holder = new WeakReference<>(holder);
            this.isResend = isResend;
        }

        @Override
        public void onMsgStatusChanged(final Message msg) {
            if (null == msg) {
                return;
            }

            GlobalUtils.getHandler().post(new Runnable() {
                @Override
                public void run() {
                    try {
                        MessageAdapter parent = weakParent.get();
                        ViewHolder holder1 = holder.get();

                        if (parent == null || holder1 == null) {
                            return;
                        }
                        parent.onSendMessageInBackgroundStatusChanged(msg, message, holder1, isResend);
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }

                }
            });
        }
    }

    /**
     * 更新发送方语音消息的视图
     */
    private void updateAudioInfo(final Message message, View iv_bg, TextView audioDuraion, ImageView audioImg, long length, boolean hideStar, boolean isPlay, final boolean isAvailable) {
        // 根据长度修改 内容的宽度
        if (hideStar) {
            // Both branches set the same visibility, duration text, width and tap handler; only
            // the first logs isAvailable.
            audioDuraion.setVisibility(View.VISIBLE);
            audioImg.setVisibility(View.VISIBLE);
            audioDuraion.setText(length + "″");
            // Width grows with duration; see calcAudioWidth.
            int width = calcAudioWidth((int) length);
            ViewGroup.LayoutParams root_param = iv_bg.getLayoutParams();
            if (null != root_param) {
                root_param.width = width;
                iv_bg.setLayoutParams(root_param);
            }
            iv_bg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    LivingLog.print("updateMessageisAvailable","isAvailable==="+isAvailable);
                    // When isAvailable is true the clip is not played, and the text from
                    // getUnCheckText is shown instead.
                    if(isAvailable){
                        ToastUtils.showToast(AppEnvLite.getContext(), getUnCheckText());
                    }else{
                        if (!canPlayAudio()) {
                            return;
                        }
                        playOrStopAudio(message);
                    }


                }
            });
        } else {
            audioDuraion.setVisibility(View.VISIBLE);
            audioImg.setVisibility(View.VISIBLE);
            audioDuraion.setText(length + "″");
            int width = calcAudioWidth((int) length);
            ViewGroup.LayoutParams root_param = iv_bg.getLayoutParams();
            if (null != root_param) {
                root_param.width = width;
                iv_bg.setLayoutParams(root_param);
            }
            iv_bg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(isAvailable){
                        ToastUtils.showToast(AppEnvLite.getContext(), getUnCheckText());
                    }else{
                        if (!canPlayAudio()) {
                            return;
                        }
                        playOrStopAudio(message);
                    }

                }
            });
        }

        // A playing clip shows the frame animation, started here; otherwise the static icon is
        // shown.
        if (isPlay) {
            // 修改图片

            AnimationDrawable drawArray_ = (AnimationDrawable) audioImg.getResources().getDrawable(R.drawable.im_voice_play_right);
            audioImg.setImageDrawable(drawArray_);
            drawArray_.start();
        } else {
            // Sent clips use the white static icon; received ones use the black icon in
            // updateLeftAudioInfo.
            audioImg.setImageResource(R.drawable.im_icon_yuyin_white_3);
        }
    }

    /**
     * Width grows linearly from minAudioWidth at 0 seconds to maxAudioWidth at 60. Under 2 seconds
     * gives the minimum and over 60 gives the maximum. Example with min 150 and max 540 pixels: 30
     * seconds gives 150 + 390 × 0.5 = 345.
     */
    private int calcAudioWidth(int audioLength) {
        if (audioLength < 2) {
            return minAudioWidth;
        }

        if (audioLength > 60) {
            return maxAudioWidth;
        } else {
            // In the same example, 12 seconds gives 150 + 390 × 0.2 = 228, and 60 seconds lands
            // exactly on 540.
            return (int) (minAudioWidth + (maxAudioWidth - minAudioWidth) * (audioLength / 60.0f));
        }
    }

    /**
     * 更新接收方语音消息的视图
     */
    private void updateLeftAudioInfo(final Message message, View iv_bg, TextView audioDuraion, ImageView audioPointImage, ImageView audioImg, long length, boolean hideStar, boolean isPlay, final boolean isAvailable) {
        // 根据长度修改 内容的宽度
        if (hideStar) {
            // Received clips size the bubble by duration and show the unplayed dot until isPlayed
            // is set. The tap handler is attached only when hideStar is true.
            audioDuraion.setText(length + "″");
            int width = calcAudioWidth((int) length);
            ViewGroup.LayoutParams root_param = iv_bg.getLayoutParams();
            if (null != root_param) {
                root_param.width = width;
                iv_bg.setLayoutParams(root_param);
            }
            LivingLog.print("qchatvoice","message.getReadType()===="+message.getReadType().getValue()+"   msgid==="+message.getMsgId());

            // The dot follows isPlayed on the body; a missing or non-voice body hides it.
            if (null != message.getBody() && message.getBody() instanceof AudioMeaasgeBody){
                if(((AudioMeaasgeBody) message.getBody()).isPlayed){
                    audioPointImage.setVisibility(View.GONE);
                }else{
                    audioPointImage.setVisibility(View.VISIBLE);
                }
            }else{
                audioPointImage.setVisibility(View.GONE);
            }

            // Tap on a received clip: unless blocked by review or by canPlayAudio, it marks the
            // clip played, reports it read to the server along with whether it is the newest
            // message, then toggles playback.
            iv_bg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(isAvailable){
                        ToastUtils.showToast(AppEnvLite.getContext(), getUnCheckText());
                    }else{
                        if (!canPlayAudio()) {
                            return;
                        }
                        if (null != message.getBody() && message.getBody() instanceof AudioMeaasgeBody){
                            ((AudioMeaasgeBody) message.getBody()).isPlayed = true;
                        }

                        // isLastMsg compares server ids with the newest row.
                        QChatAgent.getInstance().updateMessageRead(message.getMsgSvrId(),isLastMsg(message.getMsgSvrId()));
                        playOrStopAudio(message);
                    }


                }
            });
        } else {
            // With hideStar false, only the bubble is sized; neither a tap handler nor the dot is
            // set.
            audioDuraion.setText(length + "″");
            int width = calcAudioWidth((int) length);
            ViewGroup.LayoutParams root_param = iv_bg.getLayoutParams();
            if (null != root_param) {
                root_param.width = width;
                iv_bg.setLayoutParams(root_param);
            }
        }

        if (isPlay) {
            // 修改图片

            AnimationDrawable drawArray_ = (AnimationDrawable) audioImg.getResources().getDrawable(R.drawable.im_voice_play_left);
            audioImg.setImageDrawable(drawArray_);
            drawArray_.start();
        } else {
            audioImg.setImageResource(R.drawable.im_icon_yuyin_black_3);
        }
    }

    /**
     * True when the newest row has this server id. With an empty list getItem returns null, so the
     * result is false.
     */
    private boolean isLastMsg(long msgSvrId) {
        Message lst = getItem(msgList.size() - 1);
        if (null != lst && lst.getMsgSvrId() == msgSvrId) {
            return true;
        }
        return false;
    }

    /**
     * Playback is refused with a toast during a live session, and then the optional listener may
     * refuse it too. With no listener, playback is allowed.
     */
    private boolean canPlayAudio() {
        if (AppEnvLite.isLiving()) {
            ToastUtils.showToastRes(AppEnvLite.getContext(), R.string.im_record_not_play_inlive);
            return false;
        }
        if (null != checkPlayAudioListener) {
            return checkPlayAudioListener.canPlayAudio();
        }

        return true;
    }

    /**
     * 添加消息
     *
     * @param message 要添加的消息
     */
    public void addMessage(Message message, String mark) {

        Log.e("dbg03", "--MessageAdapter--addMessage--1-Thread.currentThread().getName()-->>" + Thread.currentThread().getName());
        Log.e("dbg03", "--MessageAdapter--addMessage--1-isInMainThread()-->>" + Tools.isInMainThread());
        ALog.i("dbg03", "--MessageAdapter--addMessage--mark->>" + mark);
        ALog.d("dbg03", "--MessageAdapter--addMessage--type->>" + message.getType());
        // Creates the list if it is null. The ListView is not notified here.
        if (null == msgList) {
            msgList = new ArrayList<Message>();
        }
        msgList.add(message);
    }

    /**
     * Removes the first message with this id, if there is one. The list is not notified, so
     * callers refresh.
     */
    public void removeMessage(long msgId) {
        int size = msgList.size();
        for (int i = 0; i < size; i++) {
            if (msgList.get(i).getMsgId() == msgId) {
                msgList.remove(i);
                break;
            }
        }
    }

    /**
     * Public entry point for a full rebind of visible rows.
     */
    public void refresh() {
        ALog.i("chatdev", "refresh方法执行！！");
        notifyDataSetChanged();
    }

    /**
     * Arms a burst row: the button becomes clickable, and a tap marks the body clicked, saves it,
     * and on success tells the burst listener on the main handler. With no listener the tap does
     * nothing.
     */
    private void exectuteClick(ViewHolder holder, final Message message, final GroupManagerController.OnBurstListener onBurstListener) {
        holder.burst.setClickable(true);
        Mark.mark();
        holder.burst.setBackgroundResource(R.drawable.chat_burst_text_pressed);

        holder.burst.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != onBurstListener) {
                    BurstMessageBody messageBody = (BurstMessageBody) message.getBody();
                    // The count is set in memory before saving, so the next bind draws the row as
                    // used even if saving fails.
                    messageBody.setClickCount(1);
                    //将该点击事件存在MessageBody中,同时开启服务器的更新操作
                    QChatKitAgent.asyncUpdateMessage(message, new QChatCallback() {
                        @Override
                        public void onError(int errno, String errmsg) {
                            ALog.i("chatdev", "更新失败");
                            ALog.i("chatdev", "errno的值：" + errno);
                            ALog.i("chatdev", "errmsg的值：" + errmsg);
                        }

                        @Override
                        public void onSuccess(Object obj) {
                            // The burst listener runs on the main handler after the save succeeds;
                            // a failed save is only logged.
                            GlobalUtils.getHandler().post(new Runnable() {
                                @Override
                                public void run() {
                                    ALog.i("chatdev", "更新成功");
                                    onBurstListener.onBurst();
                                }
                            });
                        }
                    });
                }
            }
        });
    }

    /**
     * Shows the spinner, resets the status to CREATE and sends. Status changes come back through
     * SendMsgInBackgroundCallback to the same holder. Each call also sends a statistics event,
     * including resends.
     */
    public void sendMsgInBackground(Message message, ViewHolder holder, boolean isResend) {
        ALog.i("chatdev", "sendMsgInBackground方法执行！！");
        ALog.i("chatdev", "isResend的值：" + isResend);
        holder.staus_iv.setVisibility(View.GONE);
        holder.pb.setVisibility(View.VISIBLE);
        message.setStatus(Message.Status.CREATE);
        if (null == message.getBody()) {
            LivingLog.print("qchatvoice","message.getBody()==null-----1");
        }
        QChatKitAgent.asyncSendMsg(message, new SendMsgInBackgroundCallback(this, message, holder, isResend));  //将发送的消息传入进去
        //统计
        eventGroupChat(message);
    }

    /**
     * Applies a status snapshot to the row. Image sends show percent progress; FAIL and SUCCESS
     * copy state onto the adapter's message and update the indicators; other statuses only log.
     */
    private void onSendMessageInBackgroundStatusChanged(Message status_msg, Message sentMessage, ViewHolder holder, boolean isResend) {
        LivingLog.print("qchatvoice","onSendMessageInBackgroundStatusChanged--存入数据库成功之后刷新UI-消息的状态改变");
        Message.Type type = status_msg.getType();
        ALog.i("chatdev", "type的值：" + type);
        // Example: a sent image at 45 percent shows "45%" in the holder text.
        if (type == Message.Type.IMAGE) {
            int progress = status_msg.getSendProgress();
            ALog.i("chatdev", "sendProgress的值：" + progress);
            Message.Direct direct = status_msg.getDirect();
            ALog.i("chatdev", "direct的值：" + direct);
            if (direct == Message.Direct.SEND) {
                ALog.i("chatdev", "holder.tv的值：" + holder.tv);
                if (null != holder.tv) {
                    holder.tv.setVisibility(View.VISIBLE);
                    holder.tv.setText(progress + "%");
                }

            }
        }

        Message.Status status = status_msg.getStatus();
        ALog.i("chatdev", "status的值：" + status);
        if (status == Message.Status.SENDING) {
            LivingLog.print("qchatvoice","onSendMessageInBackgroundStatusChanged--存入数据库成功之后刷新UI-消息的状态改变-----发送中");
        } else if (status == Message.Status.LOCAL_SAVED) {
            LivingLog.print("qchatvoice","onSendMessageInBackgroundStatusChanged--存入数据库成功之后刷新UI-消息的状态改变-----存储在本地");
        } else if (status == Message.Status.UPLOADED_FILE) {
            // UPLOADED_FILE returns before any update, so the row keeps its current indicators.
            return;
        } else if (status == Message.Status.FAIL) {
            LivingLog.print("qchatvoice","onSendMessageInBackgroundStatusChanged--存入数据库成功之后刷新UI-消息的状态改变-----发送失败");
            sentMessage.setReadType(Message.ReadType.READ);
            sentMessage.setStatus(Message.Status.FAIL);
            if (null != holder.tv && sentMessage.getType() == Message.Type.IMAGE) {
                holder.tv.setVisibility(View.GONE);
            }
            updateSendedView(sentMessage, holder, isResend);
        } else if (status == Message.Status.SUCCESS) {
            LivingLog.print("qchatvoice","sendMessage--存入数据库成功之后刷新UI-消息的状态改变-----发送成功");

            // Server id, time, status and read type replace the local values, so recall and the
            // timeout checks use the server's values.
            sentMessage.setMsgSvrId(status_msg.getMsgSvrId());
            sentMessage.setMsgTime(status_msg.getMsgTime());
            sentMessage.setStatus(status_msg.getStatus());
            sentMessage.setReadType(status_msg.getReadType());

            if (null != holder.tv && sentMessage.getType() == Message.Type.IMAGE) {
                holder.tv.setVisibility(View.GONE);
            }
            updateSendedView(sentMessage, holder, isResend);

        }
    }

    /**
     * Sets the indicators for SUCCESS or FAIL and leaves them for other statuses. A normal send
     * refreshes the whole list, while a resend from updateItemView updates only this row.
     */
    private void updateSendedView(Message message, ViewHolder holder, boolean isResend) {
        ALog.i("chatdev", "updateSendedView方法执行！！");
        if (message.getStatus() == Message.Status.SUCCESS) {
            holder.pb.setVisibility(View.GONE);
            holder.staus_iv.setVisibility(View.GONE);
        } else if (message.getStatus() == Message.Status.FAIL) {
            holder.pb.setVisibility(View.GONE);
            holder.staus_iv.setVisibility(View.VISIBLE);
        }
        if (!isResend) {
            notifyDataSetChanged();
        }
    }

    /**
     * 重新发送消息
     *
     * @param message
     * @param position
     */
    private void dealAgainSend(final Message message, final int position) {
        // Asks for confirmation, then hands the message and position to the controller's
        // ReSendMessage. Cancel does nothing.
        CustomDialog dialog = new CustomDialog(activity);
        dialog.setDialogModeEnum(CustomDialog.DialogModeEnum.DOUBLE);
        dialog.setSureText("确定");
        dialog.setCancelText("取消");
        dialog.setDismissListener(new CustomDialog.DismissListener() {
            @Override
            public void Trigger(Object obj) {

            }

            @Override
            public void onClickSure() {
                //重新发送该条消息
                mImChatViewControl.ReSendMessage(message, position);
            }

            @Override
            public void onClickCancel() {

            }
        });
        dialog.setContent(activity.getString(R.string.confirm_resend));
        dialog.show();
    }

    /**
     * 根据图片的高度和宽度,设计imageview的layoutparams
     *
     * @param image
     * @param bitmapWidth
     * @param bitmapHeight
     */
    public android.view.ViewGroup.LayoutParams getImageViewLayoutParams(View image, int bitmapWidth, int bitmapHeight) {
        // Edits the view's existing layout params in place and returns them. The view must already
        // have params, which means it sits inside an inflated layout.
        android.view.ViewGroup.LayoutParams params = image.getLayoutParams();
        params.height = bitmapHeight;
        params.width = bitmapWidth;
        return params;
    }

    /**
     * Shows the default image and clears the tag, so showsMessage and imageClickListener treat the
     * view as empty.
     */
    public void setImageNull(ImageView imageView) {
        imageView.setBackgroundResource(R.drawable.default_image);
        imageView.setClickable(false);
        imageView.setTag(null);
    }


    /**
     * Per-row view cache stored in the view tag. Only the fields for the row's type are set; the
     * others stay null.
     */
    public static class ViewHolder {
        TextView tv_delivered;
        TextView tv_ack;
        TextView tv;
        TextView tvLocalStatus;
        TextView reEdit;
        public ProgressBar pb;
        public ImageView staus_iv;
        ChatImageView iv;
        ImageView iv_read_status;
        ImageView head_iv;
        TextView tv_userId;
        TextView tv_file_name;
        TextView tv_file_size;
        TextView tv_file_download_state;
        LinearLayout ll_container;
        TextView size;
        TextView dbg_tv_sender;
        TextView dbg_tv_receiver;
        View contentView;

        LinearLayout container_status_btn;
        LinearLayout lin_notice;

        //表情
        SimpleDraweeView sdv;
        CutImageView ivCut;

        //阅后即焚布局控件
        TextView burst;
        TextView tvGuide;
        /**
         * Position, trace id and type are refreshed on every bind, and MessageType decides whether
         * getView can reuse the view.
         */
        public int Position;
        public String TraceId;
        public ImageView audioPointImage;
        RelativeLayout audioBg;
        TextView durationView;
        ImageView audioImgView;
        public Message.Type MessageType;
        TextView tvContent;
        SimpleDraweeView iv1;
    }

    /**
     * Notified when the long-press popup closes.
     */
    public interface OnPoPDismissListener {
        public void OnPoPDismiss();
    }

    /**
     * 将自己隐藏
     */
    public void hideItemPopup(Message message) {
        // Hides the popup only when it was opened for a message with the same id, for example when
        // that message goes away.
        if (null != message && null != itemPopup && null != itemPopup.getMessage() && message.getMsgId() == itemPopup.getMessage().getMsgId()) {
            itemPopup.hide();
        }
    }

    /**
     * True while the shared popup is on screen.
     */
    public boolean isPopupShowing() {
        if (null != itemPopup && itemPopup.isShowing()) {
            return true;
        }
        return false;
    }

    /**
     * Builds and shows the long-press popup. The text, icon and action arrays are parallel, so
     * index i in each belongs to the same entry. Types other than voice, image, text, AT and red
     * packet get no popup.
     */
    private void setMassageLongTouchEvent(View view, final Message message) {

        int type = message.getType().ordinal();

        boolean isNotice = isNoticeAt(message);
        // True once more than three minutes have passed since sending; recall is then no longer
        // offered.
        boolean reCallTimeOut = isShowReCallTimeOut(message);

        String[] textArray = null;
        int[] iconArray = null;
        Runnable[] listenerArray = null;
        Runnable recallRunnable = new Runnable() {

            @Override
            public void run() {
                ALog.i("dbg02", "--MessageAdapter--setMassageLongTouchEvent--TXT-AT-撤回--run-->>");
                recallMessage(message);
            }
        };
        Runnable copyTextRun = new Runnable() {

            @Override
            public void run() {
                ALog.i("dbg02", "--MessageAdapter--setMassageLongTouchEvent--TXT-AT-复制--run-->>");
                mImChatViewControl.CopyMessage(message);
            }
        };
        Runnable deleteMessageRun = new Runnable() {

            @Override
            public void run() {
                ALog.i("dbg02", "--MessageAdapter--setMassageLongTouchEvent--TXT-AT--删除--run-->>");
                mImChatViewControl.DeleteMessage(message);
            }
        };
        // Voice and image offer recall and delete.
        if (type == Message.Type.VOICE.ordinal() || type == Message.Type.IMAGE.ordinal()) {
            textArray = new String[]{activity.getResources().getString(R.string.recall_message), activity.getResources().getString(R.string.delete_message)};
            iconArray = new int[]{R.drawable.group_chat_icon_withdraw, R.drawable.group_chat_icon_delete};
            listenerArray = new Runnable[]{recallRunnable, deleteMessageRun};
            // Any one of these conditions removes recall: received, @all, timed out, failed,
            // sending or only saved locally.
            if (message.getDirect() == Message.Direct.RECEIVE || isNotice || reCallTimeOut || message.getStatus() == Message.Status.FAIL || message.getStatus() == Message.Status.SENDING || message.getStatus() == Message.Status.LOCAL_SAVED) {
                textArray = new String[]{activity.getResources().getString(R.string.delete_message)};
                iconArray = new int[]{R.drawable.group_chat_icon_delete};
                listenerArray = new Runnable[]{deleteMessageRun};
            }
            itemPopup.setTextArray(textArray);
            itemPopup.setListenerArray(listenerArray);
            itemPopup.setIconArry(iconArray);
            itemPopup.setMessage(message);
            itemPopup.show(view);

        } else if (type == Message.Type.TXT.ordinal()
                || type == Message.Type.AT.ordinal()) {

            // Text and @ offer recall, copy and delete; the same conditions reduce this to copy
            // and delete.
            textArray = new String[]{activity.getResources().getString(R.string.recall_message), activity.getResources().getString(R.string.copy_message), activity.getResources().getString(R.string.delete_message)};
            iconArray = new int[]{R.drawable.group_chat_icon_withdraw, R.drawable.group_chat_icon_copy, R.drawable.group_chat_icon_delete};
            listenerArray = new Runnable[]{recallRunnable, copyTextRun, deleteMessageRun};

            if (message.getDirect() == Message.Direct.RECEIVE || isNotice || reCallTimeOut || message.getStatus() == Message.Status.FAIL || message.getStatus() == Message.Status.SENDING || message.getStatus() == Message.Status.LOCAL_SAVED) {
                textArray = new String[]{activity.getResources().getString(R.string.copy_message), activity.getResources().getString(R.string.delete_message)};
                iconArray = new int[]{R.drawable.group_chat_icon_copy, R.drawable.group_chat_icon_delete};
                listenerArray = new Runnable[]{copyTextRun, deleteMessageRun};
            }
            itemPopup.setTextArray(textArray);
            itemPopup.setListenerArray(listenerArray);
            itemPopup.setIconArry(iconArray);
            itemPopup.setMessage(message);
            itemPopup.show(view);

        } else if (type == Message.Type.RED_BAG.ordinal()) {
            // Red packets offer only delete.
            textArray = new String[]{activity.getResources().getString(R.string.delete)};
            iconArray = new int[]{R.drawable.group_chat_icon_delete};
            listenerArray = new Runnable[]{deleteMessageRun};
            itemPopup.setTextArray(textArray);
            itemPopup.setListenerArray(listenerArray);
            itemPopup.setIconArry(iconArray);
            itemPopup.setMessage(message);
            itemPopup.show(view);
            ALog.i("dbg02", "--MessageAdapter--setMassageLongTouchEvent--IMAGE|RED_BAG--delete--Dialog.show-2->>");
        }
    }

    /**
     * Creates the loading dialog lazily. FLAG_ALT_FOCUSABLE_IM keeps it from taking over the input
     * method, and tapping outside does not dismiss it.
     */
    private void showRecallLoading() {
        if (null == mLoadingView) {
            mLoadingView = new LoadingDialog(activity);
            mLoadingView.getWindow().setFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM,
                    WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
            mLoadingView.setLoadingText("消息撤回中");
            mLoadingView.setCanceledOnTouchOutside(false);
        }
        mLoadingView.show();
    }

    /**
     * Dismisses only when the dialog is showing, so the error and success paths can both call it.
     */
    private void hideRecallLoading() {
        if (mLoadingView != null && mLoadingView.isShowing()) {
            mLoadingView.dismiss();
        }
    }


    /**
     * Asks for confirmation, then sends a recall with the message's server id and a payload: the
     * text for text and @ messages, the body as JSON for images and voice, and empty otherwise.
     */
    private void recallMessage(final Message message) {
        final int messageType = message.getType().ordinal();
        // The confirm dialog is built once. Its listener is replaced on each call so it acts on
        // the latest message.
        if (null == recallDialog) {
            recallDialog = new ExitGroupChatDialog(context);
            recallDialog.setContent("是否撤回该条消息？");
            recallDialog.getWindow().setGravity(Gravity.BOTTOM);
        }

        recallCallBack = new QChatCallback() {
            @Override
            public void onError(int errno, String errmsg) {
                hideRecallLoading();
                // Errno -1 or an empty message shows the network hint; otherwise the server's
                // message is shown.
                String msg = (errno == -1 || TextUtils.isEmpty(errmsg)) ? "撤回不成功，请检查网络设置" : errmsg;
                ToastUtils.showToast(AppEnvLite.getContext(), msg);
            }

            @Override
            public void onSuccess(Object obj) {
                hideRecallLoading();
                // Success with a null result is still reported as a failure.
                if (null == obj) {
                    ToastUtils.showToast(AppEnvLite.getContext(), "撤回不成功，请检查网络设置");
                }
            }
        };
        // OK dismisses first, then checks the network, logs the event, shows the loading dialog
        // and sends. Cancel only closes.
        recallDialog.setExitDialogDismissListener(new ExitGroupChatDialog.ExitDialogDismissListener() {
            @Override
            public void onCLickOk() {
                if (recallDialog != null) {
                    recallDialog.dismiss();
                }
                // Without a network connection the request is not sent.
                if (!HttpUtilsLite.isNetworkAvailable(context)) {
                    ToastUtils.showToast(context, "撤回不成功，请检查网络设置");
                    return;
                }
                //统计
                Message eventMessage = new Message();
                // A throwaway RECALL message is built only for the statistics event.
                eventMessage.setType(Message.Type.RECALL);
                eventGroupChat(eventMessage);

                showRecallLoading();
                String txt = "";
                if (messageType == Message.Type.TXT.ordinal() || messageType == Message.Type.AT.ordinal()) {
                    txt = ((TextMessageBody) message.getBody()).getMessage();
                } else if (messageType == Message.Type.IMAGE.ordinal()) {
                    ImageMessageBody imageMessageBody = (ImageMessageBody) message.getBody();
                    txt = imageMessageBody.toJson();
                } else if (messageType == Message.Type.VOICE.ordinal()) {
                    AudioMeaasgeBody audioMeaasgeBody = (AudioMeaasgeBody) message.getBody();
                    txt = audioMeaasgeBody.toJson();
                }
                // Uses the adapter's groupId, not the message's conversation id.
                QChatKitAgent.recall(groupId, message.getMsgSvrId(), txt, message.getType().getValue(), recallCallBack);
            }

            @Override
            public void onClickCancel() {
                if (recallDialog != null) {
                    recallDialog.dismiss();
                }
            }
        });
        recallDialog.show();
    }

    /**
     * msgTime is in seconds and is scaled to milliseconds. Example: a message sent at 1,000 s and
     * checked at 1,200,000 ms gives 1,200,000 - 1,000,000 = 200,000, which exceeds 180,000, so it
     * has timed out.
     */
    private boolean isShowReCallTimeOut(Message message) {
        long msgTime = message.getMsgTime();
        long currentTimeMillis = System.currentTimeMillis();
        return (currentTimeMillis - msgTime * 1000L > 180000L);
    }

    /**
     * Same check with a five-minute limit; it governs the re-edit link.
     */
    private boolean isReEditTimeOut(Message message) {
        long msgTime = message.getMsgTime();
        long currentTimeMillis = System.currentTimeMillis();
        return (currentTimeMillis - msgTime * 1000L > 300000L);
    }

    /**
     * Arms the one-shot hook that getView fires when the row with this id is bound.
     */
    public void setUnreadMessageCheckBack(long firstUnReadMsgId, QChatCallback unreadMessageCheckBack) {
        this.firstUnReadMsgId = firstUnReadMsgId;
        this.unreadMessageCheckBack = unreadMessageCheckBack;
    }

    /**
     * Receives taps on the re-edit link of a recall notice.
     */
    public interface ReCallEditOnClickListener {
        public void onReCallEditClick(Message message, View v);
    }

    public void setReCallEditOnClickListener(ReCallEditOnClickListener reCallEditOnClickListener) {
        this.reCallEditOnClickListener = reCallEditOnClickListener;
    }

    /**
     * Must be set before received avatars can be long-pressed.
     */
    public void setAvatorOnLongClickListener(AvatorOnLongClickListener avatorOnLongClickListener) {
        this.avatorOnLongClickListener = avatorOnLongClickListener;
    }

    public void setCheckPlayAudioListener(CheckPlayAudioListener checkPlayAudioListener) {
        this.checkPlayAudioListener = checkPlayAudioListener;
    }

    public void setGroupType(int mGroupType) {
        this.mGroupType = mGroupType;
    }

    public void setOnPoPDismissListener(OnPoPDismissListener onPoPDismissListener) {
        this.onPoPDismissListener = onPoPDismissListener;
    }

    /**
     * Records the visible window; the view argument is not read.
     */
    public void deal_onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount_here, int totalItemCount_here) {
        VisibleItemFirst_here = firstVisibleItem;
        this.visibleItemCount_here = visibleItemCount_here;
        this.totalItemCount_here = totalItemCount_here;
        // Example: first 10 with 8 visible gives last 17, and onGetNobleInfoResponse then accepts
        // positions 9 through 17.
        VisibleItemLast_here = firstVisibleItem + visibleItemCount_here - 1;
        ALog.i("dbg01", "--MessageAdapter--deal_onScroll--VisibleItemFirst_here-->" + VisibleItemFirst_here);
        ALog.i("dbg01", "--MessageAdapter--deal_onScroll--VisibleItemLast_here-->" + VisibleItemLast_here);
        ALog.i("dbg01", "--MessageAdapter--deal_onScroll--visibleItemCount_here-->" + this.visibleItemCount_here);
        ALog.i("dbg01", "--MessageAdapter--deal_onScroll--totalItemCount_here-->" + this.totalItemCount_here);
    }

    /**
     * Toggles playback for a tapped clip. Tapping the current clip flips its flag and plays or
     * stops it. Tapping a different clip stops the current one if it is playing and then treats
     * the tap as new. Example: tap A plays A, tap B stops A and plays B, tap B again stops B and
     * clears the selection.
     */
    public void playOrStopAudio(Message message) {
        if (null != message && null != message.getBody()) {

            // The body must be a voice body; any other body fails the cast.
            AudioMeaasgeBody newAudioMeaasgeBody = (AudioMeaasgeBody) message.getBody();

            LivingLog.print("qchatvoice","playOrStopAudio---"+newAudioMeaasgeBody.toString());


            boolean handleNew = false;

            if (null != currentAudioMeaasgeBody) {
                LivingLog.print("qchatvoice","currentAudioMeaasgeBody---已存在");
                // isSame decides whether the tap hit the selected clip.
                if (currentAudioMeaasgeBody.isSame(newAudioMeaasgeBody)) {
                    LivingLog.print("qchatvoice","currentAudioMeaasgeBody---相同的");
                    //则认为是同一条播放消息
                    // 非播放状态,点击即表示打开,否则表示关闭
                    currentAudioMeaasgeBody.isPlay = !currentAudioMeaasgeBody.isPlay;
                    if (currentAudioMeaasgeBody.isPlay) {
                        playAudio((int) message.getMsgId(), newAudioMeaasgeBody);
                    } else {
                        audioPlayer.stopAudio(getAudioPath(newAudioMeaasgeBody));
                        currentAudioMeaasgeBody = null;
                    }
                } else {
                    LivingLog.print("qchatvoice","currentAudioMeaasgeBody---不同的getAudioPath(currentAudioMeaasgeBody)=="+getAudioPath(currentAudioMeaasgeBody));
                    //不同的消息
                    //1、stop old；2、start new；
                    if (currentAudioMeaasgeBody.isPlay) {
                        currentAudioMeaasgeBody.isPlay = false;
                        audioPlayer.stopAudio(getAudioPath(currentAudioMeaasgeBody));
                        currentAudioMeaasgeBody = null;
                    }

                    handleNew = true;
                }
            } else {
                LivingLog.print("qchatvoice","currentAudioMeaasgeBody---不存在");
                handleNew = true;
            }

            if (handleNew) {
                LivingLog.print("qchatvoice", "handleNew==true");
                // A new clip's flag is flipped, so a leftover true flag makes this tap stop it
                // instead of playing it.
                newAudioMeaasgeBody.isPlay = !newAudioMeaasgeBody.isPlay;
                if (newAudioMeaasgeBody.isPlay) {
                    currentAudioMeaasgeBody = newAudioMeaasgeBody;
                    playAudio((int) message.getMsgId(), newAudioMeaasgeBody);
                } else {
                    LivingLog.print("qchatvoice", "handleNew==false");
                    audioPlayer.stopAudio(getAudioPath(newAudioMeaasgeBody));
                }

            }
            // Every call refreshes, redrawing play icons on the visible voice rows.
            notifyDataSetChanged();
        }
    }

    /**
     * Stops the selected clip if it is playing and refreshes. The selection is cleared in every
     * case.
     */
    public void stopCurrentAudio() {
        if (null != currentAudioMeaasgeBody && currentAudioMeaasgeBody.isPlay) {
            currentAudioMeaasgeBody.isPlay = false;
            audioPlayer.stopAudio(getAudioPath(currentAudioMeaasgeBody));
            notifyDataSetChanged();
        }
        currentAudioMeaasgeBody = null;
    }

    /**
     * Stops a path on the player without touching the selection or the flags.
     */
    public void stopLocalAudio(String path) {
        audioPlayer.stopAudio(path);
    }

    /**
     * Stops the clip for a voice message by its path, leaving the selection and flags unchanged.
     */
    public void stopAudioByMessage(Message message) {
        if (null != message) {
            if (null != message.getBody() && message.getType().ordinal() == Message.Type.VOICE.ordinal()) {
                AudioMeaasgeBody audioMeaasgeBody = (AudioMeaasgeBody) message.getBody();

                if (null != audioMeaasgeBody) {

                    String muri = getAudioPath(audioMeaasgeBody);
                    if (!TextUtils.isEmpty(muri) && null != audioPlayer) {
                        audioPlayer.stopAudio(muri);
                    }
                }
            }
        }
    }

    /**
     * Stops only when the URL matches the selected clip's remote URL.
     */
    public void stopCurrentAudio(String audioUrl) {
        if (null != audioUrl && null != currentAudioMeaasgeBody && TextUtils.equals(audioUrl, currentAudioMeaasgeBody.remoteUrl)) {
            stopCurrentAudio();
        }
    }

    /**
     * Releases what this adapter registered: stops playback, detaches the download and player
     * listeners and the red-packet callbacks, destroys the popup and drops the activity. Call it
     * once the screen ends.
     */
    public void onDestroy() {
        stopCurrentAudio();
        GroupAudioMsgDealing.getInstance().setLoadListener(null);
        audioPlayer.setOnPrepareListener(null);
        audioPlayer.setOnCompletionListener(null);
        audioPlayer.setOnErrorListener(null);
        if (recallCallBack != null) {
            recallCallBack = null;
        }
        // Detaches the inner callbacks of any pending red-packet request.
        if (redBagDetailCallback != null) {
            redBagDetailCallback.callback = null;
        }
        if (redBagStatusCallback != null) {
            redBagStatusCallback.callback = null;
        }
        if (itemPopup != null) {
            itemPopup.destroy();
            itemPopup = null;
        }
        activity = null;
    }

    /**
     * Closes the red-packet dialog if it is showing.
     */
    public void hiddenAllDialog() {
        if (openRedPackrtView != null && openRedPackrtView.isShowing()) {
            openRedPackrtView.closeDialog();
        }
    }

    /**
     * Resend path for one visible row. It rebinds the holder's indicator, name and avatar views
     * from the view, with the progress bar id depending on the type. It then sends with isResend
     * true, so the list is not refreshed, and redraws the timestamp.
     */
    public void updateItemView(View view, int position, Message message) {
        ALog.i("chatdev", "updateView方法执行！！");
        ALog.i("chatdev", "view的值：" + view);
        ALog.i("chatdev", "message的值：" + message);
        if (view != null && message != null) {
            ViewHolder holder = (ViewHolder) view.getTag();
            holder.pb = null;
            if (holder != null) {
                if (message.getType() == Message.Type.IMAGE) {
                    holder.pb = (ProgressBar) view.findViewById(R.id.progressBar);
                } else {
                    holder.pb = (ProgressBar) view.findViewById(R.id.pb_sending);
                }
                holder.staus_iv = (ImageView) view.findViewById(R.id.msg_status);
                holder.tv_userId = (TextView) view.findViewById(R.id.tv_userid);
                holder.head_iv = (ImageView) view.findViewById(R.id.iv_userhead);
                sendMsgInBackground(message, holder, true);
                showTimestamp(message, position, view);
            }
        }
    }

    /**
     * Rebinds a single visible row in place, found by message id among the visible list positions.
     */
    public void updateSingleRow(ListView listView, long msgId) {
        LivingLog.e("redbag", "--updateSingleRow--id:" + msgId);
        if (listView != null) {
            int firstVisiblePosition = listView.getFirstVisiblePosition();
            int lastVisiblePosition = listView.getLastVisiblePosition();
            // Items are read from the ListView, so positions here include the header.
            for (int i = firstVisiblePosition; i <= lastVisiblePosition; i++) {
                Message itemAtPosition = (Message) listView.getItemAtPosition(i);
                if (itemAtPosition != null && msgId == itemAtPosition.getMsgId()) {
                    LivingLog.e("redbag", "--updateSingleRow--id:" + msgId + ",start:" + firstVisiblePosition);
                    // The child index is relative to the first visible position.
                    View childAt = listView.getChildAt(i - firstVisiblePosition);
                    // 列表位置比适配器位置多一个头部
                    i--;
                    // Example: a message at adapter position 4 sits at list position 5. It is
                    // found at 5, its child is taken from 5, and getView receives 4.
                    getView(i, childAt, listView);
                    return;
                }
            }
        }
    }


    /**
     * Uploaded clips play from the audio path; others play from the local recording path.
     */
    private String getAudioPath(AudioMeaasgeBody audioMessageBody) {
        String path;
        if (audioMessageBody.hasUpload()) {
            path = audioMessageBody.getAudioPath();
        } else {
            path = audioMessageBody.getLocalPath();
        }
        return path;
    }

    /**
     * Plays from the file when present. An uploaded clip whose file is missing is marked not
     * playing and downloaded, and onLoadResult starts it later if it is still the selected clip.
     */
    private void playAudio(int msgId, AudioMeaasgeBody body) {
        //1、已经上传了
        if (body.hasUpload()) {
            LivingLog.print("qchatvoice","playAudio----audioInfo.hasUpload()==true     path===" + body.getAudioPath());
            String path = body.getAudioPath();
            // Plays only if the file exists.
            if (new File(path).exists()) {
                audioPlayer.playAudio(path);
            } else {
                //本地找不到了，不能播
                body.isPlay = false;
                String url = body.remoteUrl;
                // The download is keyed by message id and saved to the path the clip expects.
                GroupAudioMsgDealing.getInstance().downloadAudio(msgId, url, path);
            }
        } else {
            LivingLog.print("qchatvoice","playAudio----audioInfo.hasUpload()==false     getLocalPath==" + body.getLocalPath());
            // A missing local recording simply does not play.
            String path = body.getLocalPath();
            if (new File(path).exists()) {
                audioPlayer.playAudio(path);
            }
        }
    }


    /**
     * Download result. It is ignored when nothing is selected or the URL differs from the selected
     * clip, for example after the user tapped another clip. Success marks the clip playing, plays
     * the file if present and refreshes; failure shows a toast.
     */
    private void onLoadResult(boolean succ, int msgId, String url, String localFilePath) {

        if (null == currentAudioMeaasgeBody) {
            return;
        }
        //想要播放的文件已经不是最后一次点击的了
        if (!TextUtils.equals(url, currentAudioMeaasgeBody.remoteUrl)) {
            return;
        }
        if (succ) {
            currentAudioMeaasgeBody.isPlay = true;
            if (new File(localFilePath).exists()) {
                audioPlayer.playAudio(localFilePath);
            }
            notifyDataSetChanged();//如果已经开始播放，进行刷新
        } else {
            ToastUtils.showToast(AppEnvLite.getContext(), "播放失败");
        }
    }

    /**
     * Weak wrapper registered with GroupAudioMsgDealing. Results arriving after the adapter is
     * collected are dropped, and exceptions while handling them are printed.
     */
    private static class WeakAudioLoadListener implements GroupAudioLoadListener {

        private WeakReference<MessageAdapter> weakReference = null;

        public WeakAudioLoadListener(MessageAdapter messageAdapter) {
            weakReference = new WeakReference<>(messageAdapter);
        }

        @Override
        public void onLoadResult(boolean succ, int msgId, String url, String localFilePath) {
            try {
                if (null != weakReference && null != weakReference.get()) {
                    weakReference.get().onLoadResult(succ, msgId, url, localFilePath);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Receives long presses on other users' avatars.
     */
    public interface AvatorOnLongClickListener {
        public void avatorOnLongClick(Message message);
    }

    /**
     * Lets the screen refuse playback; consulted after the live-session check.
     */
    public interface CheckPlayAudioListener {
        boolean canPlayAudio();
    }

    /**
     * Carries the row context of a noble background request back to the adapter. The adapter and
     * holder are held weakly, so results arriving after they are gone are dropped.
     */
    private static class GetNobleInfoListener implements AppCommonAsyncActionListener<NobleInfo> {

        private WeakReference<MessageAdapter> weakParent;
        private Message message;
        private String mark;
        private WeakReference<ViewHolder> holder;
        private int position;

        GetNobleInfoListener(MessageAdapter parent, Message message, String mark, ViewHolder holder, int position) {
            this.weakParent = new WeakReference<>(parent);
            this.message = message;
            this.mark = mark;
            this.holder = new WeakReference<>(holder);
            this.position = position;
        }

        @Override
        public void onResponse(final NobleInfo nobleInfo) {
            try {
                MessageAdapter parent = weakParent.get();
                ViewHolder holder1 = holder.get();

                if (parent == null || holder1 == null) {
                    return;
                }
                parent.onGetNobleInfoResponse(nobleInfo, message, mark, holder1, position);
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Uses the right-side background for sent messages and the left-side one for received
     * messages, caches it, and applies it on the handler only if the holder still shows this
     * position and that position is inside the visible window.
     */
    private void onGetNobleInfoResponse(NobleInfo nobleInfo, final Message message, final String mark, ViewHolder holder1, final int position) {
        Drawable drawable;
        try {
            if (message.getDirect() == Message.Direct.SEND) {
                drawable = nobleInfo.getRightTextBg();
            } else {
                drawable = nobleInfo.getLeftTextBg();
            }
        } catch (Exception e) {
            ALog.i("dbg02", "--MessageAdapter--asyncGetNobleInfo--" + mark + "--printStackTrace-->>" + e);
            e.printStackTrace();
            drawable = null;
        }
        // Without a drawable, nothing is cached or applied.
        if (drawable == null) {
            ALog.i("dbg02", "--MessageAdapter--asyncGetNobleInfo--" + mark + "--mDrawable==null-->>");
            return;
        }
        final Drawable mDrawable = drawable;
        // Cached before the position check, so even a stale response fills the cache and the next
        // bind with that noble id finds it.
        ImageCacheManager.setTinyDrawableCaches(getNobleIdPic_Mark(nobleInfo.getNobleId(), message.getDirect()), mDrawable);
        // The tag must be an Integer position, as set by the text and AT handlers.
        final int position_last = (Integer) holder1.tv.getTag();
        if (position_last != position) {
            ALog.i("dbg02", "--MessageAdapter--asyncGetNobleInfo--" + mark + "--position_last!=position--position_last->>" + position_last);
            return;
        }
        final ViewHolder holder = holder1;
        ALog.i("dbg02", "--MessageAdapter--asyncGetNobleInfo--" + mark + "--isInMainThread-->>" + Tools.isInMainThread());
        mWHandler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    ALog.i("dbg02", "--MessageAdapter--asyncGetNobleInfo--" + mark + "--message-->>" + ((TextMessageBody) message.getBody()).getMessage());
                    ALog.i("dbg02", "--MessageAdapter--asyncGetNobleInfo--" + mark + "--position_last-->>" + position_last);

                    // Example: with first 10 and last 17, positions 9 to 17 are applied and 18 is
                    // skipped.
                    if (position_last < VisibleItemFirst_here - 1 || position_last > VisibleItemLast_here) {
                        ALog.i("dbg02", "--MessageAdapter--asyncGetNobleInfo--" + mark + "--不在显示范围-->>");
                        ALog.i("dbg02", "--MessageAdapter--asyncGetNobleInfo--" + mark + "--VisibleItemFirst_here-->>" + VisibleItemFirst_here);
                        ALog.i("dbg02", "--MessageAdapter--asyncGetNobleInfo--" + mark + "--VisibleItemLast_here-->>" + VisibleItemLast_here);
                        return;
                    }
                    ((ChatMsgText) holder.tv).setTextBgDrawable(mDrawable);

                    // Re-scrolls during the initial load, because the bubble may have changed
                    // size.
                    if (mImChatViewControl.init_first) {
                        mImChatViewControl.dealScrollNewItem();
                    } else {
                        boolean loadMoreMsgMark = mImChatViewControl.LoadMoreMsgMark;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Text shown for a blocked voice clip, read from preferences with a built-in default.
     */
    private String getUnCheckText() {
        String unCheckText = PreferenceManagerLite.getString("groupchat_voice_uncheck");
        if (TextUtils.isEmpty(unCheckText)) {
            unCheckText = "语音审核未通过";
        }
        return unCheckText;
    }

    /**
     * Sends a GroupChatEvent with message type, group type and group id. Example: a picture in
     * group type 1 reports "picture", "knightage" and the id. Types outside the switch report an
     * empty message type.
     */
    private void eventGroupChat(Message eventMessage) {
        if (null == eventMessage || null == context) {
            return;
        }
        HashMap<String, String> eventMap = new HashMap<>();
        String messageType = "";
        switch (eventMessage.getType()) {
            case VOICE:
                messageType = "voice";
                break;
            case TXT:
                messageType = "text";
                break;
            case IMAGE:
                // Images report "hotexpression" for emoji and "picture" otherwise; a non-image
                // body leaves the type empty.
                MessageBody messageBody = eventMessage.getBody();
                if (messageBody instanceof ImageMessageBody) {
                    ImageMessageBody imagemessageBody = (ImageMessageBody) messageBody;
                    if (TextUtils.equals("emoji", imagemessageBody.getPic_type())) {
                        messageType = "hotexpression";
                    } else {
                        messageType = "picture";
                    }
                }
                break;
            case RECALL:
                messageType = "recall";
                break;
            default:
                break;
        }
        eventMap.put("messagetype", messageType);

        // 0 and 1 are named; any other mGroupType reports "official".
        String grouptype = "official";
        if (mGroupType == 0) {
            grouptype = "guard";
        } else if (mGroupType == 1) {
            grouptype = "knightage";
        }
        eventMap.put("grouptype", grouptype);
        eventMap.put("groupid", String.valueOf(groupId));
        EventAgentWrapper.onEvent(context, "GroupChatEvent", eventMap);
    }

    private void handleCardMessage(final Message message, ViewHolder holder) {
        final CardMessageBody cardMessageBody = (CardMessageBody) message.getBody();
        holder.tv.setText(cardMessageBody.getTitle());
        holder.tvContent.setText(cardMessageBody.getSubContent());
        holder.tvGuide.setText(cardMessageBody.getGuide());
        if (!TextUtils.isEmpty(cardMessageBody.getPic())) {
            if (TextUtils.equals("default", cardMessageBody.getPic())) {
                FrescoImageLoader.getInstance().loadResource(holder.iv1, com.bralefen.baseui.R.drawable.default_card_pic);
            } else {
                FrescoImageLoader.getInstance().loadImage(holder.iv1, cardMessageBody.getPic(), "chat");
            }
        } else {
            FrescoImageLoader.getInstance().loadResource(holder.iv1, com.bralefen.baseui.R.drawable.default_card_pic);
        }
        holder.contentView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                setMassageLongTouchEvent(v, message);
                return true;
            }
        });
        holder.contentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isZhuBo) {
                    ToastUtils.showToast(AppEnvLite.getContext(), StringUtilsLite.getString(R.string.group_card_not_open_inlive));
                } else {
                    EventAgentWrapper.onEvent(AppEnvLite.getContext(), "card_redenvelope_groups", "url", cardMessageBody.getSchema(), "id", String.valueOf(groupId));
                    JumpUtils.H5Inner.create(cardMessageBody.getSchema()).startActivity(activity);
                }

            }
        });
    }

    /**
     * Queries a red packet's status and shows the matching dialog. On the first successful check,
     * a local status is derived and saved: 3 when the user already received an amount, otherwise
     * the server status if it is 1 or 2. Example: local 0, amount 0 and server status 2 give 2,
     * which is saved and then opens the expired view.
     */
    public void checkRedBag(final Message message, final RedBagMessageBody redBagMessageBody) {
        LivingLog.e("redbag", "--checkRedBag--redBagMessageBody:" + redBagMessageBody.toString());
        if (!HttpUtilsLite.isNetworkAvailable(AppEnvLite.getContext())) {
            ToastUtils.showToast(AppEnvLite.getContext(), StringUtilsLite.getString(R.string.red_bag_network_exception));
            return;
        }
        // Created once and reused.
        if (null == progressDialog) {
            progressDialog = new ProgressDialog(activity);
        }
        // Not cancelable; every result path dismisses it.
        progressDialog.setCancelableListener(false, new ProgressDialog.Progressdialoglistener() {

            @Override
            public void onDialogDispear() {
            }
        });
        progressDialog.showDialog();
        // Kept in a field so onDestroy can detach it.
        redBagStatusCallback = new GetRedBagStatusCallback(new QChatCallback<DialogPackageInfoBean>() {
            @Override
            public void onError(int errno, String errmsg) {
                String msg = TextUtils.isEmpty(errmsg) ? StringUtilsLite.getString(R.string.red_bag_network_exception) : errmsg;
                ToastUtils.showToast(AppEnvLite.getContext(), msg);
                if (progressDialog != null) {
                    progressDialog.dismissDialog();
                }
            }

            @Override
            public void onSuccess(DialogPackageInfoBean bean) {
                if (null != bean) {
                    if (bean.errno == 0) {
                        if (progressDialog != null) {
                            progressDialog.dismissDialog();
                        }
                        // Only an unchecked packet records a status; a server status of 0 records
                        // nothing.
                        if (redBagMessageBody.getLocalStatus() == 0) {
                            int status = 0;
                            // A received amount takes priority over the server status.
                            if (bean.mamountself > 0) {
                                status = 3;
                            } else if (bean.status == 1 || bean.status == 2) {
                                status = bean.status;
                            }
                            if (status > 0) {
                                redBagMessageBody.setLocalStatus(status);
                                // The new status is saved to the message store, and on success a
                                // bus event announces that this message changed.
                                QChatKitAgent.asyncUpdateMessage(message, new QChatCallback() {
                                    @Override
                                    public void onError(int errno, String errmsg) {
                                        ALog.i("redbag", "--asyncUpdateMessage--更新失败,errno的值：" + errno + ",errmsg的值：" + errmsg);
                                    }

                                    @Override
                                    public void onSuccess(Object obj) {
                                        GlobalUtils.getHandler().post(new Runnable() {
                                            @Override
                                            public void run() {
                                                ALog.i("redbag", "--asyncUpdateMessage--更新成功");
                                                // Posted on the main handler with the message id.
                                                EventBusManager.getInstance().getBus().post(new UpdateMessageStatus(message.getMsgId()));
                                            }
                                        });
                                    }
                                });
                            }
                        }
                        // Dialog choice: an amount already received shows the detail, and statuses
                        // 2 and 1 open the view in those modes. Otherwise the real-name checks may
                        // stop it; if not, the view opens in mode 0.
                        if (bean.mamountself > 0) {
                            LivingLog.print("openRedPacket","红包详情---红包已经被拆过--展示红包详情");
                            getRedBagDetail(redBagMessageBody.getSender(), redBagMessageBody.getTsId());
                        } else if (redBagMessageBody.getLocalStatus() == 2) {
                            LivingLog.print("openRedPacket","红包详情---红包没有被拆--但是红包已过期");
                            openRedPackrtView = new OpenRedPackrtView(activity, bean, message, redBagMessageBody, 2);
                            openRedPackrtView.show();
                        } else if (redBagMessageBody.getLocalStatus() == 1) {
                            LivingLog.print("openRedPacket","红包详情---手慢了--红包已被抢完");
                            openRedPackrtView = new OpenRedPackrtView(activity, bean, message, redBagMessageBody, 1);
                            openRedPackrtView.show();
                        } else {
                            // Certification status 2 or 3 blocks opening and goes to
                            // handleRealNameCertify.
                            if (bean.certificationStatus == 2 || bean.certificationStatus == 3) {
                                handleRealNameCertify(bean.certificationStatus, bean.certificationStatusMessage);
                                return;
                            }
                            LivingLog.print("openRedPacket","红包详情---红包没有被拆--需要拆红包");
                            openRedPackrtView = new OpenRedPackrtView(activity, bean, message, redBagMessageBody, 0);
                            openRedPackrtView.show();
                        }
                    } else {
                        // A non-zero errno is routed through onError with the server's message.
                        onError(bean.errno, bean.errmsg);
                    }
                } else {
                    // A null bean reports -1 with no message, which falls back to the network
                    // error text.
                    onError(-1, null);
                }
            }
        });
        QChatKitAgent.getRedBagStatus(redBagMessageBody.getSender(), redBagMessageBody.getTsId(), redBagStatusCallback);
    }

    /**
     * Loads a packet's detail and shows it in a dialog. The host activity must be a
     * FragmentActivity.
     */
    private void getRedBagDetail(int sender, String tsId) {
        if (!HttpUtilsLite.isNetworkAvailable(AppEnvLite.getContext())) {
            ToastUtils.showToast(AppEnvLite.getContext(), StringUtilsLite.getString(R.string.red_bag_network_exception));
            return;
        }
        if (null == progressDialog) {
            progressDialog = new ProgressDialog(activity);
        }
        progressDialog.setCancelableListener(false, new ProgressDialog.Progressdialoglistener() {

            @Override
            public void onDialogDispear() {
            }
        });
        progressDialog.showDialog();
        // Stored in a field so onDestroy can detach it; the success and error paths dismiss the
        // shared progress dialog.
        redBagDetailCallback = new GetRedBagDetailCallback(new QChatCallback<DialogPackageInfoBean>() {
            @Override
            public void onError(int errno, String errmsg) {
                String msg = TextUtils.isEmpty(errmsg) ? StringUtilsLite.getString(R.string.red_bag_network_exception) : errmsg;
                ToastUtils.showToast(AppEnvLite.getContext(), msg);
                if (progressDialog != null) {
                    progressDialog.dismissDialog();
                }
            }

            @Override
            public void onSuccess(DialogPackageInfoBean bean) {
                if (bean != null) {
                    if (bean.errno == 0) {
                        if (progressDialog != null) {
                            progressDialog.dismissDialog();
                        }
                        // The detail dialog needs a FragmentActivity, and the cast fails on any
                        // other host.
                        SubsisiaryRedPacketDialog receiveRedPackageDialog = new SubsisiaryRedPacketDialog((FragmentActivity) activity, bean);
                        receiveRedPackageDialog.show();
                    } else {
                        onError(bean.errno, bean.errmsg);
                    }
                } else {
                    onError(-1, null);
                }
            }
        });
        QChatKitAgent.getRedBagDetail(sender, tsId, redBagDetailCallback);
    }

    /**
     * Status 2 offers the verification screen in a dialog, and other statuses, such as 3 from
     * checkRedBag, show a toast. An empty message uses the default tip.
     */
    private void handleRealNameCertify(int status, String msg) {
        if (TextUtils.isEmpty(msg)) {
            msg = StringUtilsLite.getString(R.string.red_bag_real_name_tip);
        }
        if (status == 2) {
            showVerfyDialog(msg);
        } else {
            ToastUtils.showToast(AppEnvLite.getContext(), msg);
        }
    }

    /**
     * Confirm opens the real-name screen by class name with from set to 3; cancel does nothing.
     */
    private void showVerfyDialog(String msg) {
        CustomDialogNew builder = new CustomDialogNew(activity);
        builder.setTitleText(StringUtilsLite.getString(R.string.comment_goto_authentication_tips));
        builder.setContentText(msg);
        builder.setCancelText(StringUtilsLite.getString(R.string.comment_authentication_not_now));
        builder.setConfirmText(StringUtilsLite.getString(R.string.comment_goto_authentication));
        builder.setDismissListener(new CustomDialogNew.DismissListener() {
            @Override
            public void Trigger(Object obj) {

            }

            @Override
            public void onCLickOk() {
                Intent it = new Intent();
                it.setClassName(AppEnvLite.getPackageName(),
                        "com.bralefen.me.realname.UnApplyRealNameActivity");
                it.putExtra("from", 3);
                activity.startActivity(it);
            }

            @Override
            public void onClickCancel() {
            }
        });
        builder.show();
    }

    /**
     * Pixel size of a dimension resource, rounded by getDimensionPixelSize.
     */
    private int getResourceDimen(Context context, int resource) {
        return context.getResources().getDimensionPixelSize(resource);
    }

    /**
     * Thin log wrapper: e and first log at error level, and all the others, including w and d, log
     * at info.
     */
    public static class ALog {
        public static void e(String tag, String msg) {
            Log.e(tag, msg);
        }

        public static void w(String tag, String msg) {
            Log.i(tag, msg);
        }

        public static void i(String tag, String msg) {
            Log.i(tag, msg);
        }

        public static void first(String tag, String msg) {
            Log.e(tag, msg);
        }

        public static void v(String tag, String msg) {
            Log.i(tag, msg);
        }

        public static void d(String tag, String msg) {
            Log.i(tag, msg);
        }
    }

    /**
     * Logs the holder's fields and the current thread for debugging.
     */
    private void test_holder(ViewHolder holder) {
        ALog.i("dbg02", "--MessageAdapter--test_holder--holder.Position-->>" + holder.Position);
        ALog.i("dbg02", "--MessageAdapter--test_holder--holder.MessageType-->>" + holder.MessageType);
        ALog.i("dbg02", "--MessageAdapter--test_holder--holder.burst-->>" + holder.burst);
        ALog.i("dbg02", "--MessageAdapter--test_holder--holder.iv-->>" + holder.iv);
        ALog.i("dbg02", "--MessageAdapter--test_holder--holder.tv-->>" + holder.tv);
        ALog.i("dbg02", "--MessageAdapter--test_holder--holder.pb-->>" + holder.pb);
        ALog.i("dbg02", "--MessageAdapter--test_holder--holder.staus_iv-->>" + holder.staus_iv);
        ALog.i("dbg02", "--MessageAdapter--test_holder--holder.head_iv-->>" + holder.head_iv);
        ALog.i("dbg02", "--MessageAdapter--test_holder--holder.tv_userId-->>" + holder.tv_userId);
        ALog.i("dbg02", "--MessageAdapter--test_holder--holder.dbg_tv_sender-->>" + holder.dbg_tv_sender);
        ALog.i("dbg02", "--MessageAdapter--test_holder--holder.dbg_tv_receiver-->>" + holder.dbg_tv_receiver);
        ALog.i("dbg02", "--MessageAdapter--handleImageMessage--1-Thread.currentThread().getName()-->>" + Thread.currentThread().getName());
    }

    /**
     * Cycles the local user's noble id from 1 to 2 to 3 and back to 1; any other value, including
     * none, becomes 1.
     */
    public void changeNobleId_self() {

        BizUser biz = QChatKitAgent.getBizUser(userId);
        String NobleId = biz.getUserExtInfo().getNobleId();
        if (NobleId == null)
            NobleId = "-null";
        if (NobleId.equals("1"))        {
            biz.getUserExtInfo().setNobleId("2");
        }
        else if (NobleId.equals("2"))        {
            biz.getUserExtInfo().setNobleId("3");
        }
        else if (NobleId.equals("3"))        {
            biz.getUserExtInfo().setNobleId("1");
        }
        else        {
            biz.getUserExtInfo().setNobleId("1");
        }
        // NobleId_self is re-read from the record, so the next bind of sent rows sees no change
        // and does not refresh.
        NobleId_self = QChatKitAgent.getBizUser(userId).getUserExtInfo().getNobleId();
        ALog.i("dbg02", "--MessageAdapter--changeNobleId_self--NobleId_self-->>" + NobleId_self);
    }
}
