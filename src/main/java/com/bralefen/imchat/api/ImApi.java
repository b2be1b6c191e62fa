/*
 * Holds one shared ImApi instance that the chat module uses to build, store, send, resend and
 * delete chat messages, and to build the session list the message tab shows. Most sends and
 * resends are wrapped in MsgUnCallbackTask and run later on the PriorityQueueSource queue: a
 * MessageBean is built, stored through MsgManager, then handed to ImDealing, ImageMsgDealing or
 * AudioMsgDealing. findRecentSessionList merges helper entries (customer service, mentions, latest
 * push, say-hello, official) with contact rows and sorts them newest first. It stores the result
 * in a list guarded by lock and sets the "upgradedSixinSession" preference. Many readers check
 * that flag to choose ContactManager over MsgManager. The latest push of each kind is kept per
 * user in preferences as Gson JSON, with "-1" meaning none, and the delete and clean methods
 * rewrite those entries.
 */
package com.bralefen.imchat.api;

import android.os.SystemClock;
import android.text.TextUtils;

import com.engine.logfile.LogManagerLite;
import com.engine.utils.JSONUtils;
import com.google.gson.Gson;
import com.bralefen.bean.AuchorBean;
import com.bralefen.env.AppEnvLite;
import com.bralefen.im.R;
import com.bralefen.imchat.bean.ContactBean;
import com.bralefen.imchat.bean.GarbageBean;
import com.bralefen.imchat.bean.MessageBean;
import com.bralefen.imchat.dealing.AudioMsgDealing;
import com.bralefen.imchat.dealing.ImDealing;
import com.bralefen.imchat.dealing.ImageMsgDealing;
import com.bralefen.imchat.logic.ImConst;
import com.bralefen.imchat.model.OfficalMessageEntry;
import com.bralefen.main.message.chatlist.DraftBean;
import com.bralefen.main.message.chatlist.MessageContactBean;
import com.bralefen.main.message.chatlist.SayHelloUIbean;
import com.bralefen.main.message.data.PushDataManager;
import com.bralefen.main.message.sayhello.PushSayHelloManager;
import com.bralefen.manager.DbManager;
import com.bralefen.manager.EventBusManager;
import com.bralefen.manager.PreferenceManagerLite;
import com.bralefen.network.HttpClient;
import com.bralefen.network.HttpConstant;
import com.bralefen.network.HttpError;
import com.bralefen.network.HttpRequest;
import com.bralefen.network.Request.JsonRequest;
import com.bralefen.network.Request.JsonRequestListener;
import com.bralefen.priorityqueue.task.MsgUnCallbackTask;
import com.bralefen.priorityqueue.use.PriorityQueueSource;
import com.bralefen.push.PushFollowerManager;
import com.bralefen.push.bean.BasePushMessage;
import com.bralefen.push.bean.PushAreaControllerBean;
import com.bralefen.push.bean.PushCommentBean;
import com.bralefen.push.bean.PushDatePlayBean;
import com.bralefen.push.bean.PushFollowerBean;
import com.bralefen.push.bean.PushFollowingBean;
import com.bralefen.push.bean.PushNotificationBean;
import com.bralefen.push.bean.PushOfficialBean;
import com.bralefen.push.bean.PushPrivilegeBean;
import com.bralefen.user.UserUtilsLite;
import com.bralefen.utils.LivingLog;
import com.bralefen.utils.StringUtilsLite;
import com.bralefen.utils.TimeUtils;
import com.bralefen.utils.ToastUtils;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.WhereBuilder;
import com.lidroid.xutils.exception.DbException;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ImApi {

    /**
     * Monitor for cachedContacts: findRecentSessionList refills the list and clearContactCache
     * empties it only while holding this object, and getCachedContacts reads the reference under
     * it.
     */
    public byte[] lock = new byte[0];

    /**
     * Callback for checkIsFriend. onResult runs only after a successful response has been parsed
     * and saved through ContactManager. It never runs on a network error or a JSON failure.
     */
    public static interface OnCheckIsFriendCallback {
        public void onResult();
    }

    /**
     * Holds the last list built by findRecentSessionList. configure and clearContactCache empty
     * it, so it stays empty until the next rebuild finishes.
     */
    private List<MessageContactBean> cachedContacts;

    private static ImApi instance;

    private ImApi() {
        cachedContacts = new ArrayList<>();
    }

    /**
     * Every call takes the class lock, so concurrent first callers still create exactly one ImApi.
     */
    public static ImApi getInstance() {
        synchronized (ImApi.class) {
            if (instance == null) {
                instance = new ImApi();
            }
        }
        return instance;
    }

    /************发送消息*********/

    public void sendTextMessageAsync(final String uid, final String content) {

        // Sends as type 1 with empty url1 and url2. Insertion and queueing happen later on the
        // background queue, so the caller gets no MessageBean and cannot see a failure.
        PriorityQueueSource.submit(new MsgUnCallbackTask() {
            @Override
            public void asyncInvoke() {
                sendMessage(uid, content, 1, "", "");
            }
        });
    }

    public void sendSystemMessageAsync(final String uid, final String content) {

        // Same path as the text send but with type 8.
        PriorityQueueSource.submit(new MsgUnCallbackTask() {
            @Override
            public void asyncInvoke() {
                sendMessage(uid, content, 8, "", "");
            }
        });
    }

    public void sendRecallMessageAsync(final String uid, final String content) {

        // Type 7 takes a special branch in sendMessage. The row is inserted as type 1 with recall
        // expiry -1, and type 7 is set back on the returned bean before it goes to ImDealing.
        PriorityQueueSource.submit(new MsgUnCallbackTask() {
            @Override
            public void asyncInvoke() {
                sendMessage(uid, content, 7, "", "");
            }
        });
    }

    public void saveDraft(final String uid, final String content) {

        PriorityQueueSource.submit(new MsgUnCallbackTask() {
            @Override
            public void asyncInvoke() {
                // buildMessage starts the draft at status 0, and the next step overwrites it with
                // 4. The draft is passed to MsgManager.saveDraft rather than sent. The DraftBean
                // event that follows lets subscribers reload draft state.
                MessageBean draftMessage = buildMessage("", uid, content, 1, "", "");

                draftMessage.setStatus(4);

                MsgManager.getInstance().saveDraft(draftMessage);

                EventBusManager.getInstance().getEventBus().post(new DraftBean());
            }
        });
    }

    /**
     * The argument order here is uid, url2, type, url1. The stored body is always
     * ImConst.SPECIAL_CONTENT whatever content is passed, and buildSpecialMessage gives it status
     * 6. The row is inserted only and never queued for sending.
     */
    public MessageBean createAndInsertMessage(String uid, String url2, int type, String url1, String content) {

        MessageBean message = buildSpecialMessage("", uid, ImConst.SPECIAL_CONTENT, type, url1, url2);
        return MsgManager.getInstance().insert(message);
    }

    /**
     * Builds a sent, already-read row stamped with getServerTime() and status 1, and stores it
     * without queueing. isVideo picks type 1701 when true and 501 when false; url1 is blank and
     * url2 is taken from the caller.
     */
    public MessageBean insertOutgoingMessage(String uid, String content, String url2, boolean isVideo) {

        MessageBean message = new MessageBean();
        message.setUid(uid);
        message.setContent(content);
        message.setDate(getServerTime());
        message.setType(isVideo ? 1701 : 501);
        message.setUrl1("");
        message.setUrl2(url2);
        message.setOutgoing(true);
        message.setRead(true);
        message.setOwner(UserUtilsLite.getUserId());
        message.setStatus(1);
        return insertMessage(message);
    }

    /**
     * Stores an incoming (outgoing false) type-101 row that is already marked read, so it should
     * not add to unread counts. It is dated with getServerTime().
     */
    public MessageBean insertSystemMessage(String uid, String content) {

        MessageBean message = new MessageBean();
        message.setUid(uid);
        message.setContent(content);
        message.setDate(getServerTime());
        message.setType(101);
        message.setUrl1("");
        message.setUrl2("");
        message.setOutgoing(false);
        message.setRead(true);
        message.setOwner(UserUtilsLite.getUserId());
        message.setStatus(1);
        return insertMessage(message);
    }

    /**
     * Stores ImConst.TEXTJSON_CONTENT as the body with status 0, whatever content is passed. For
     * type 5 or 17, buildMessageWithStatus also copies that constant into textjson. For type 6 the
     * body becomes ImConst.GIFT_CONTENT.
     */
    public MessageBean insertTextMessage(String uid, String url2, int type, String url1, String content) {

        MessageBean message = buildMessage("", uid, ImConst.TEXTJSON_CONTENT, type, url1, url2);
        return insertMessage(message);
    }

    public void updateContactMessage(ContactBean bean, MessageBean msg, boolean refresh, boolean readafter) {
        ContactManager.getInstance().updateContactMessage(bean, msg, refresh, readafter);
    }

    /************重发消息*********/
    public void sendPendingMessage(final int messageId) {
        // Reloads the message by id and does nothing if the row is gone. Unlike resubmitMessage,
        // the stored status is left as it is and the bean goes to ImDealing.sendPending.
        PriorityQueueSource.submit(new MsgUnCallbackTask() {
            @Override
            public void asyncInvoke() {
                MessageBean pendingMessage = MsgManager.getInstance().getMessage(messageId);

                if (pendingMessage != null) {
                    ImDealing.getInstance().sendPending(pendingMessage);
                }
            }
        });
    }


    public void resubmitMessage(final int messageId) {

        // Reloads the message, sets status back to 0 and passes it to ImDealing.send. A missing id
        // is ignored without notice. The new status lives only on the loaded bean unless ImDealing
        // saves it.
        PriorityQueueSource.submit(new MsgUnCallbackTask() {
            @Override
            public void asyncInvoke() {
                MessageBean pendingMessage = MsgManager.getInstance().getMessage(messageId);

                if (pendingMessage != null) {
                    pendingMessage.setStatus(0);
                    ImDealing.getInstance().send(pendingMessage);
                }
            }
        });
    }

    /**
     * Same as resubmitMessage.
     */
    public void retryMessage(final int messageId) {
        resubmitMessage(messageId);
    }


    /**************其他控制**************/

    public void refreshContactAsync(final String uid, final int lastMsgId) {

        // Recomputes a contact's summary after its latest message changes. lastMsgId -1 means the
        // conversation is now empty, so every summary and count field is reset. Any other id
        // copies date, snippet, type, id and status from that message. The contact is then saved,
        // converted, put in the cache, and the no-disturb count is recounted. The latest stranger
        // contact is cached again, or the un-focus stick entry is cleared when none is left. If
        // uid has no contact, nothing runs and no DraftBean is posted.
        PriorityQueueSource.submit(new MsgUnCallbackTask() {
            @Override
            public void asyncInvoke() {

                ContactBean contactBean = getContact(uid);

                if (contactBean != null) {

                    // With -1 the snippet becomes null and the counters become 0, so the row shows
                    // no last message and no unread badge.
                    if (lastMsgId == -1) {

                        contactBean.setReplied(false);
                        contactBean.setSnippet(null);
                        contactBean.setLatestStatus(0);
                        contactBean.setMsgid(0);
                        contactBean.setType(0);
                        contactBean.setDatetime(0);
                        contactBean.setMsgCount(0);
                        contactBean.setUnreadCount(0);
                    } else {

                        // If the message id no longer exists the old summary fields stay, but the
                        // replied flag below is still recomputed.
                        MessageBean messageBean = getMessageById(lastMsgId);

                        if (messageBean != null) {
                            contactBean.setDatetime(messageBean.getDate());
                            // A message in status 3 shows its desc text as the snippet instead of
                            // its content.
                            if (messageBean.getStatus() == 3) {
                                contactBean.setSnippet(messageBean.getDesc());
                            } else {
                                contactBean.setSnippet(messageBean.getContent());
                            }

                            contactBean.setType(messageBean.getType());
                            contactBean.setMsgid(messageBean.getId());
                            contactBean.setLatestStatus(messageBean.getStatus());
                        }

                        // A contact counts as replied once the current user has sent at least one
                        // message to that uid. For example, a sent count of 2 gives true and 0
                        // gives false.
                        boolean replied = MsgManager.getInstance().getSentCount(uid) > 0;
                        contactBean.setReplied(replied);
                    }

                    //更新数据库最后一条消息
                    ContactManager.getInstance().saveContact(contactBean);
                    //判断转换为联系人的格式
                    ContactBean newContact = ContactManager.getInstance().convertContact(contactBean);
                    //更新内存MAP中的联系人结构
                    ContactManager.getInstance().updateCache(newContact);
                    //重新设置消息免打扰联系人数量
                    ContactManager.getInstance().refreshNoDisturbCount();

                    // Re-caching the latest stranger contact keeps the grouped stranger row
                    // current. When none is left, the stick setting of that grouped row is removed
                    // as well.
                    ContactBean other = ContactManager.getInstance().getLatestStrangerContact();

                    if (other != null) {
                        newContact = ContactManager.getInstance().convertContact(other);
                        //更新内存
                        ContactManager.getInstance().updateCache(newContact);
                    } else {
                        //移除免打扰头部置顶信息
                        updateUnFocusStick(false, 0);
                    }

                    //更新草稿
                    EventBusManager.getInstance().getEventBus().post(new DraftBean());
                }
            }
        });
    }

    /**************获取数据*************/

    public void updateMessageAsync(final MessageBean messageBean, final String... columns) {
        // Runs MsgManager.update on the queue with the caller's column names passed straight
        // through. The same MessageBean object is captured, not a copy.
        PriorityQueueSource.submit(new MsgUnCallbackTask() {
            @Override
            public void asyncInvoke() {
                MsgManager.getInstance().update(messageBean, columns);
            }
        });
    }

    public void updateMessageStatusAsync(final int messageId, final int status) {
        // Updates only the status of the row with this id, off the caller thread.
        PriorityQueueSource.submit(new MsgUnCallbackTask() {
            @Override
            public void asyncInvoke() {
                MsgManager.getInstance().updateStatus(messageId, status);
            }
        });
    }

    /************填充数据***********/

    //获取要保存到本地的推送
    public PushNotificationBean getNotificationPush(boolean isAt) {

        // isAt selects mention or non-mention notifications. The code treats the first element of
        // PushDataManager's result as the one to show, converts it in place and returns it. A null
        // or empty result gives null.
        List<PushNotificationBean> list = PushDataManager.getInstance().queryListByMention(PushNotificationBean.class, isAt);

        if (list == null || list.size() == 0) {
            return null;
        }
        list.get(0).convert();
        return list.get(0);
    }

    //获取要保存到本地的推送
    public PushCommentBean getCommentPush() {

        // Same pattern as getNotificationPush for comment pushes: convert and return the first
        // row, or null when there is none. The following getters apply it to the other push kinds.
        List<PushCommentBean> list = PushDataManager.getInstance().queryList(PushCommentBean.class);

        if (list == null || list.size() == 0) {
            return null;
        }
        list.get(0).convert();
        return list.get(0);
    }

    //获取要保存到本地的推送
    public PushFollowerBean getFollowerPush() {
        List<PushFollowerBean> list = PushDataManager.getInstance().queryList(PushFollowerBean.class);

        if (list == null || list.size() == 0) {
            return null;
        }
        list.get(0).convert();
        return list.get(0);
    }

    //获取要保存到本地的推送
    public PushFollowingBean getFollowingPush() {
        List<PushFollowingBean> list = PushDataManager.getInstance().queryList(PushFollowingBean.class);

        if (list == null || list.size() == 0) {
            return null;
        }
        list.get(0).convert();
        return list.get(0);
    }

    //获取要保存到本地的推送
    public PushAreaControllerBean getAreaControllerPush() {
        List<PushAreaControllerBean> list = PushDataManager.getInstance().queryList(PushAreaControllerBean.class);

        if (list == null || list.size() == 0) {
            return null;
        }
        list.get(0).convert();
        return list.get(0);
    }

    //获取要保存到本地的推送
    public PushPrivilegeBean getPrivilegePush() {
        List<PushPrivilegeBean> list = PushDataManager.getInstance().queryList(PushPrivilegeBean.class);

        if (list == null || list.size() == 0) {
            return null;
        }
        list.get(0).convert();
        return list.get(0);
    }

    //获取要保存到本地的推送
    public PushDatePlayBean getDatePlayPush() {
        List<PushDatePlayBean> list = PushDataManager.getInstance().queryList(PushDatePlayBean.class);

        if (list == null || list.size() == 0) {
            return null;
        }
        list.get(0).convert();
        return list.get(0);
    }

    /**
     * Reads one page of official pushes through queryPage(…, true, queryOpt, dateLong) and maps
     * each to an OfficalMessageEntry. Beans with innertype 1 get viewType 1 and title; all others
     * get viewType 0 and mTitle. Each entry is inserted at index 0, so rows read as [A, B, C] come
     * back as [C, B, A]. The whole page is then marked read. An empty page gives an empty list,
     * never null.
     */
    public ArrayList<OfficalMessageEntry> getOfficialMessages(int queryOpt, long dateLong) { // 获取未读的官方消息
        List<PushOfficialBean> list = (List<PushOfficialBean>) PushDataManager.getInstance().queryPage(PushOfficialBean.class, true, queryOpt, dateLong);
        ArrayList<OfficalMessageEntry> sList = new ArrayList<>();

        if (list == null || list.size() == 0) {
            return sList;
        }

        for (PushOfficialBean bean : list) {

            // Sets read to 1 on the in-memory bean; the database change is made by markRead after
            // the loop.
            bean.read = 1;
            bean.convert();

            OfficalMessageEntry entry = new OfficalMessageEntry();
            entry.contents = bean.contents;
            entry.scheme = bean.scheme;
            entry.innertype = bean.innertype;
            entry.mText = bean.mText;
            entry.cover = bean.cover;

            if (entry.innertype == 1) {
                entry.viewType = 1;
                entry.title = bean.title;
            } else {
                entry.viewType = 0;
                entry.title = bean.mTitle;
            }

            entry.status = bean.status;
            entry.showTime = TimeUtils.formatShowTime(bean.mTime);

            // Prepending reverses the query order, so the last row read ends up first in the list.
            sList.add(0, entry);
        }

        //获取未读数量后取消未读状态
        PushDataManager.getInstance().markRead(list);

        return sList;
    }

    /**
     * Builds the full message-tab list. With showHelper it adds the customer-service row, then the
     * mention and latest-push rows when they exist. The say-hello row is added whenever greetings
     * exist, and an official row when showOfficial is set and one is returned. Contact rows
     * follow, from one of two builders chosen by useNewDb. The list is sorted newest first and
     * copied into cachedContacts. draftInfo is not read here.
     */
    public List<MessageContactBean> findRecentSessionList(boolean showHelper, boolean showOfficial, boolean showRecalled, String draftInfo, boolean useNewDb) {

        List<MessageContactBean> recentList = new ArrayList<>();
        long start = System.currentTimeMillis();

        LogManagerLite.getInstance().reportEvent("ImApi--findRecentlySessionList--starttime:" + start);
        LivingLog.debug("im_perf", "ImApi--findRecentlySessionList--starttime:" + start);

        if (showHelper) {
            //手动添加客服的会话
            recentList.add(buildCustomerServiceContact());
            //手动添加提到我的会话
            MessageContactBean atBean = buildMentionContact();
            if (atBean != null) {

                // A missing or unparsable stick preference gives null, so the row keeps its
                // default, unstuck state.
                JSONObject atJson = getSecretaryStickJson();

                if (atJson != null) {
                    atBean.isStick = atJson.optBoolean("stick");
                    atBean.stickTime = atJson.optLong("stickTime");
                }

                recentList.add(atBean);
            }
            //手动添加小助手最新的消息
            MessageContactBean secretaryBean = buildLatestPushContact();
            if (secretaryBean != null) {

                JSONObject secretaryJson = getDynamicMessageStick();

                if (secretaryJson != null) {
                    secretaryBean.isStick = secretaryJson.optBoolean("stick");
                    secretaryBean.stickTime = secretaryJson.optLong("stickTime");
                }

                recentList.add(secretaryBean);
            }
        }

        //手动添加打招呼消息
        MessageContactBean sayhelloBean = buildSayHelloContact();
        if (sayhelloBean != null) {
            JSONObject sayhelloJson = getSayHelloStickJson();
            if (sayhelloJson != null) {
                sayhelloBean.isStick = sayhelloJson.optBoolean("stick");
                sayhelloBean.stickTime = sayhelloJson.optLong("stickTime");
            }
            recentList.add(sayhelloBean);
        }


        if (showOfficial) {
            //手动添加官方消息的最新的消息
            MessageContactBean officialBean = getOfficialContact();
            if (officialBean != null) {
                JSONObject officeJson = getOfficeStickJson();
                if (officeJson != null) {
                    officialBean.isStick = officeJson.optBoolean("stick");
                    officialBean.stickTime = officeJson.optLong("stickTime");
                }

                LivingLog.debug("im-pushofficial", "findlastbean--lastOfficialtype: " + officialBean.type + " lastOfficialtime: " + officialBean.time);
                LogManagerLite.getInstance().reportEvent("findlastbean--lastOfficialtype: " + officialBean.type + " lastOfficialtime: " + officialBean.time);

                recentList.add(officialBean);
            }
        }

        LogManagerLite.getInstance().reportEvent("ImApi--findRecentlySessionList--PUSH--costtime:" + (System.currentTimeMillis() - start) + " ms");
        LivingLog.debug("im_perf", "ImApi--findRecentlySessionList--PUSH--costtime:" + (System.currentTimeMillis() - start) + " ms");

        // The first call after install or upgrade copies sessions from the message table into the
        // contact table. The flag is set only at the end of this method, so the copy runs once per
        // successful build.
        if (!PreferenceManagerLite.getBoolean("upgradedSixinSession", false)) {
            //未升级时把消息表中的会话同步到联系人表
            syncContactsFromMessages(showRecalled);
        }

        // Both builders receive showRecalled as their useNewDb argument. That value decides
        // whether type-7 contacts appear as type 6 rows or are dropped.
        if (!useNewDb) {
            //获取sessionList 旧表结构的列表
            List<MessageContactBean> sessionList = buildSessionContactList(showRecalled);
            if (sessionList != null && sessionList.size() > 0) {
                recentList.addAll(sessionList);
            }

        } else {
            //数据库升级后走的流程
            List<MessageContactBean> contactList = buildContactMessageList(showRecalled);

            if (contactList != null && contactList.size() > 0) {
                recentList.addAll(contactList);
            }
        }
        //对会话列表进行排序
        Collections.sort(recentList, new Comparator<MessageContactBean>() {
            @Override
            public int compare(MessageContactBean bean1,
                               MessageContactBean bean2) {
                if (bean1.time < bean2.time) {
                    return 1;
                } else if (bean1.time > bean2.time) {
                    return -1;
                } else {
                    return bean1.time < bean2.time ? -1 : (bean1.time == bean2.time ? 0 : 1);
                }
            }
        });


        // Setting the flag here switches getAllContacts, getSessionList, the unread counters and
        // the clear methods to ContactManager on later calls.
        PreferenceManagerLite.putBoolean("upgradedSixinSession", true);

        LogManagerLite.getInstance().reportEvent("ImApi--findRecentlySessionList--costtime:" + (System.currentTimeMillis() - start) + " ms");
        LivingLog.debug("im_perf", "ImApi--findRecentlySessionList--costtime:" + (System.currentTimeMillis() - start) + " ms");
        LivingLog.debug("im_perf", "ImApi--findRecentlySessionList--list size:" + recentList.size());
        // The cache is refilled under lock with the same elements. The method returns its own
        // list, not the cached one.
        if (null != cachedContacts) {
            synchronized (lock) {
                cachedContacts.clear();
                cachedContacts.addAll(recentList);
            }
        }
        return recentList;
    }


    /**
     * Sets up the chat of the user now signed in: the messages held while the user changed go
     * out, and the session list is read afresh with these settings.
     */
    public void configure(final boolean showHelper, final boolean showOfficial, final boolean showRecalled, final String draftInfo, final boolean useNewDb) {
        // The steps run in this order: drop the cached list, reset the session cache of whichever
        // store the flag selects, unpause ImDealing, then queue a rebuild. Until that queued
        // rebuild runs, getCachedContacts sees an empty list.
        clearContactCache();
        resetSessionCache();
        setImDealingPaused(false);
        PriorityQueueSource.submit(new MsgUnCallbackTask() {
            @Override
            public void asyncInvoke() {
                findRecentSessionList(showHelper, showOfficial, showRecalled, draftInfo, useNewDb);
            }
        });
    }

    /**
     * Returns the same list object that findRecentSessionList refills and clearContactCache
     * empties, not a snapshot. The lock covers only the read of the reference.
     */
    public List<MessageContactBean> getCachedContacts() {
        synchronized (lock) {
            return cachedContacts;
        }
    }

    public void clearContactCache() {
        if (null != cachedContacts) {
            synchronized (lock) {
                cachedContacts.clear();
            }
        }
    }

    /**
     * 获取最后一个官方消息bean
     */
    private MessageContactBean getOfficialContact() {

        return null;
    }


    /**
     * Builds a status-0 outgoing message, inserts it, and queues the inserted bean, which carries
     * the stored id, on ImDealing. Type 7 is written as type 1 with recall expiry -1; type 7 is
     * then set back on the returned bean before queueing. So the queued object and the inserted
     * row can differ in type.
     */
    protected void sendMessage(String uid, String text, int type, String url1,
                               String url2) {

        //需要发送
        MessageBean sendMessage = buildMessage("", uid, text, type,
                url1, url2);

        if (type == 7) {
            sendMessage.setType(1);

            sendMessage.setRecallExpire(-1);

            sendMessage = MsgManager.getInstance().insert(sendMessage);

            sendMessage.setType(7);
        } else {
            //插入库中
            sendMessage = MsgManager.getInstance().insert(sendMessage);
        }

        //提交队列
        ImDealing.getInstance().send(sendMessage);
    }


    /**
     * Before the session upgrade flag is set, contacts come from the message table through
     * MsgManager; afterwards they come from ContactManager.
     */
    public List<ContactBean> getAllContacts() {
        if (PreferenceManagerLite.getBoolean("upgradedSixinSession", false)) {
            return ContactManager.getInstance().getAllContacts();
        }
        return MsgManager.getInstance().getAllContacts();
    }

    public List<ContactBean> getFilteredContacts() {

        // This method reads through MsgManager whatever the upgrade flag says.
        return MsgManager.getInstance().getFilteredContacts();
    }

    /**
     * Chooses the source by the upgrade flag, the same way as getAllContacts.
     */
    public List<ContactBean> getSessionList() {
        if (PreferenceManagerLite.getBoolean("upgradedSixinSession", false)) {
            return ContactManager.getInstance().getSessionList();
        }
        return MsgManager.getInstance().getSessionList();
    }

    public List<MessageBean> getMessagesByUid(String uid, int count) {

        // Reads the first page, with index 0; getMessagesPaged passes its own index through
        // unchanged.
        return MsgManager.getInstance().getMessages(uid, count, 0);
    }

    public List<MessageBean> getMessagesPaged(String uid, int count, int index) {

        return MsgManager.getInstance().getMessages(uid, count, index);
    }

    public MessageBean getMessageById(int id) {
        return MsgManager.getInstance().getMessage(id);
    }

    public MessageBean getLatestMessage(String uid) {
        return MsgManager.getInstance().getLatestMessage(uid);
    }

    public ContactBean getContact(String uid) {
        return ContactManager.getInstance().getContact(uid);
    }

    /**
     * Estimates server time in milliseconds from the preference "serverMillis;elapsedAtSave" plus
     * the elapsedRealtime ticks since the save. For "1000000;500" saved and elapsedRealtime now
     * 2500, the result is 1000000 + 2000 = 1002000. elapsedRealtime does not move when the device
     * clock is changed.
     */
    public long getServerTime() {
        long serverElapsed = 0;
        try {
            String s = PreferenceManagerLite.getString("server_elapsed_time");
            String[] timelapse = s.split(";");
            // A value without exactly two parts leaves serverElapsed at 0. A parse error, or a
            // null string failing on split, is caught and also gives 0.
            if (timelapse.length == 2) {
                serverElapsed = Long.valueOf(timelapse[0]) + (SystemClock.elapsedRealtime() - Long.valueOf(timelapse[1]));
            }
        } catch (Exception e) {
            serverElapsed = 0;
        }
        // A zero or negative estimate falls back to the device clock, so callers always get a
        // positive millisecond time.
        if (serverElapsed <= 0) {
            serverElapsed = System.currentTimeMillis();
        }
        return serverElapsed;
    }

    /**
     * The argument is in seconds and is stored multiplied by 1000 together with the current
     * elapsedRealtime. For example, 1234 is stored as "1234000;<elapsed>". Zero or negative values
     * are ignored, so the last good offset stays in place.
     */
    public void saveServerTime(long timelapse) {
        if (timelapse > 0) {
            PreferenceManagerLite.putString("server_elapsed_time", (timelapse * 1000) + ";" + SystemClock.elapsedRealtime());
        }
    }

    public MessageBean insertMessage(MessageBean message) {

        return MsgManager.getInstance().insert(message);
    }

    /**
     * 返回插入之后的message
     */
    public MessageBean saveMessage(MessageBean message) {

        return MsgManager.getInstance().save(message);
    }

    /**
     * 收到的礼物消息标记为已显示
     */
    public MessageBean saveMessageWithGiftFlag(MessageBean message) {
        // Only an incoming type-6 message whose isShowGift is 0 is switched to 1 before saving.
        // Outgoing, other types and already-flagged messages are saved as they are, and null is
        // passed straight to MsgManager.
        if (message != null && message.getType() == 6
                && !message.isOutgoing()) {
            if (message.getIsShowGift() == 0) {
                message.setIsShowGift(1);
            }
        }
        return MsgManager.getInstance().saveWithGiftFlag(message);
    }

    /**
     * 保存联系人
     */
    public void saveContacts(List<ContactBean> listData) {
        ContactManager.getInstance().saveContacts(listData);
    }

    /**
     * Builds a contact from the profile, then copies follow and friend state, message counts,
     * last-message summary and stick fields from any stored contact. A refresh therefore changes
     * only profile fields. A null profile or empty uid is ignored. The in-memory cache is not
     * updated here; updateContactFromAuchorAndSort does that.
     */
    public void updateContactFromAuchor(AuchorBean auchor) {
        if (auchor == null || TextUtils.isEmpty(auchor.getUid())) {
            return;
        }
        ContactBean found = ContactManager.getInstance().getContact(auchor.getUid());

        ContactBean newInfo = ContactBean.convertAuchor2Contact(auchor);
        if (found != null) {
            newInfo.setFollowed(found.isFollowed());
            newInfo.setIsFriend(found.isFriend());

            newInfo.setLatestStatus(found.getLatestStatus());
            newInfo.setMsgCount(found.getMsgCount());
            newInfo.setUnreadCount(found.getUnreadCount());
            newInfo.setDatetime(found.getDatetime());
            newInfo.setMsgid(found.getMsgid());
            newInfo.setSnippet(found.getSnippet());
            newInfo.setReplied(found.isReplied());
            newInfo.setType(found.getType());
            newInfo.setStick(found.getStick());
            newInfo.setStickTime(found.getStickTime());
        }

        //更新满足条件的联系人的信息
        ContactManager.getInstance().saveContact(newInfo);
    }


    /**
     * Splits uids into chunks of BATCH_SEND_MESSAGE_COUNT joined by commas and sends one batch ack
     * per chunk. With 65 uids, times = 2 + 1 = 3 and the chunks hold 30, 30 and 5 uids. A null or
     * empty list sends nothing.
     */
    public void batchSendSecretAck(List<String> uids, final String text) {
        if (uids == null || uids.size() == 0) {
            return;
        }

        int count = uids.size();

        int max = BATCH_SEND_MESSAGE_COUNT;

        // Ceiling division: 60 uids give exactly 2 chunks, 61 give 3.
        int times = (count / max) + (count % max == 0 ? 0 : 1);

        for (int j = 0; j < times; j++) {
            StringBuffer uidsArray = new StringBuffer();
            for (int i = 0; i < max; i++) {
                int index = j * max + i;

                if (index < count) {
                    uidsArray.append(uids.get(index));
                    // No comma goes after the very last uid or after the last slot of a chunk. For
                    // the 5-uid chunk at indices 60–64, commas follow 60 through 63 and none
                    // follows 64.
                    if (index == (count - 1)) {
                        //最后一个的时候要结束
                    } else {
                        //其他的时候都要在后面加分隔符 除了每次计算的最后一个
                        if (i == (max - 1)) {
                            //如果是最后一个字符
                        } else {
                            uidsArray.append(",");
                        }
                    }
                }
            }

            //发送新消息到服务器
            sendBatchSecretAckMessage(uidsArray.toString(), text);
        }

    }

    /**
     * Chunk size for batchSendSecretAck: at most this many uids go in one comma-joined uid string.
     */
    private final static int BATCH_SEND_MESSAGE_COUNT = 30;

    /**
     * The uid field carries the comma-joined list, not a single user. The seqid is
     * "<userId>|<getServerTime()>". The bean is never stored in the database and goes straight to
     * ImDealing.sendBatchAck as type 1.
     */
    public void sendBatchSecretAckMessage(String uids, final String text) {

        LivingLog.info("im_ack", "batchSendSecretAckMessageInner text:" + text + ", uids:" + uids);

        final MessageBean message = new MessageBean();

        message.setUid(uids);
        message.setContent(text);
        message.setType(1);
        message.setUrl1("");
        message.setUrl2("");
        message.setSeqid(UserUtilsLite.getUserId() + "|" + getServerTime());

        ImDealing.getInstance().sendBatchAck(message);
    }

    /**
     * 同步MessageTable中的数据到ContentTable中
     *
     * @param useNewDb 是否同时同步系统消息会话
     */
    private void syncContactsFromMessages(boolean useNewDb) {
        //步骤1，从消息表中查找所有会话列表
        List<ContactBean> contactList = MsgManager.getInstance().getSessionContacts();

        for (ContactBean bean : contactList) {
            MessageContactBean mBean = new MessageContactBean();
            mBean.type = 1;
            mBean.contactBean = bean;

            mBean.isStick = bean.isStick();
            mBean.stickTime = bean.getStickTime();
            mBean.time = bean.getDatetime();
            mBean.unReadNum = (int) bean.getUnreadCount();

            MessageBean msg = MsgManager.getInstance().getMessage(bean.getMsgid());
            ContactManager.getInstance().updateContactMessage(bean, msg, true, false);
        }

        //步骤2，查找通知消息列表并转换为MessageBean
        ContactBean notifyContact = MsgManager.getInstance().getNotifyContact();

        if (notifyContact != null) {
            MessageContactBean mBean = new MessageContactBean();
            mBean.type = 5;
            mBean.contactBean = notifyContact;

            mBean.isStick = notifyContact.isStick();
            mBean.stickTime = notifyContact.getStickTime();
            mBean.time = notifyContact.getDatetime();
            mBean.unReadNum = (int) notifyContact.getUnreadCount();

            MessageBean msg = MsgManager.getInstance().getMessage(notifyContact.getMsgid());
            ContactManager.getInstance().updateContactMessage(notifyContact, msg, true, false);
        }

        if (useNewDb) {
            //步骤3，查找系统通知消息列表并转换为MessageBean
            ContactBean systemContact = MsgManager.getInstance().getSystemContact();

            if (systemContact != null) {
                MessageContactBean mBean = new MessageContactBean();
                mBean.type = 6;
                mBean.contactBean = systemContact;

                mBean.isStick = systemContact.isStick();
                mBean.stickTime = systemContact.getStickTime();
                mBean.time = systemContact.getDatetime();
                mBean.unReadNum = (int) systemContact.getUnreadCount();

                MessageBean msg = MsgManager.getInstance().getMessage(systemContact.getMsgid());
                ContactManager.getInstance().updateContactMessage(systemContact, msg, true, false);
            }
        }
    }

    /**
     * Turns ContactManager rows into list entries, adding the latest un-focus contact and latest
     * stranger contact after the regular list. Each row's "other" JSON is parsed into auchorBean;
     * a parse failure is logged and leaves it null. Type-7 rows become type 6 when the flag is
     * true and are skipped otherwise. Replied or followed contacts become type 1, and the rest
     * become type 5.
     */
    private List<MessageContactBean> buildContactMessageList(boolean useNewDb) {
        List<MessageContactBean> recentList = new ArrayList<MessageContactBean>();

        List<ContactBean> contactList = ContactManager.getInstance().getContactList();
        //查找最新未关注联系人的消息
        ContactBean unFocusContact = ContactManager.getInstance().getLatestUnFocusContact();
        if (unFocusContact != null) {
            contactList.add(unFocusContact);
        }

        ContactBean other = ContactManager.getInstance().getLatestStrangerContact();

        if (other != null) {
            contactList.add(other);
        }

        for (ContactBean bean : contactList) {
            MessageContactBean mBean = new MessageContactBean();
            mBean.contactBean = bean;

            String jsonStr = bean.getOther();
            if (!TextUtils.isEmpty(jsonStr)) {
                try {
                    AuchorBean auchor = JSONUtils.fromJson(
                            AuchorBean.class, jsonStr);
                    mBean.auchorBean = auchor;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            mBean.isStick = bean.isStick();
            mBean.stickTime = bean.getStickTime();
            mBean.time = bean.getDatetime();
            mBean.unReadNum = (int) bean.getUnreadCount();
            // The type check runs before the replied or followed test, so a type-7 contact never
            // becomes a type 1 row even when it is followed.
            if (bean.getType() == 7) {
                if (useNewDb) {
                    mBean.type = 6;
                } else {
                    continue;
                }
            } else if (bean.isReplied() || bean.followed) {
                mBean.type = 1;
            } else {
                // A type-5 row shows the overall unread total from getUnreadTotal, not the unread
                // count of its own contact.
                mBean.unReadNum = getInstance().getUnreadTotal();
                mBean.type = 5;
            }
            recentList.add(mBean);
        }

        return recentList;
    }

    /**
     * Same mapping as buildContactMessageList but starts from getSessionContacts. Only the latest
     * un-focus contact is appended, with no stranger contact. Type-5 rows take their stick state
     * from the un-focus stick preference instead of the contact row.
     */
    private List<MessageContactBean> buildSessionContactList(boolean useNewDb) {
        List<MessageContactBean> recentList = new ArrayList<MessageContactBean>();

        List<ContactBean> sessionList = ContactManager.getInstance().getSessionContacts();

        //查找最新未关注联系人的消息
        ContactBean unFocusContact = ContactManager.getInstance().getLatestUnFocusContact();
        if (unFocusContact != null) {
            sessionList.add(unFocusContact);
        }

        for (ContactBean bean : sessionList) {
            MessageContactBean mBean = new MessageContactBean();
            mBean.contactBean = bean;

            String jsonStr = bean.getOther();
            if (!TextUtils.isEmpty(jsonStr)) {
                try {
                    AuchorBean auchor = JSONUtils.fromJson(
                            AuchorBean.class, jsonStr);
                    mBean.auchorBean = auchor;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            mBean.isStick = bean.isStick();
            mBean.stickTime = bean.getStickTime();
            mBean.time = bean.getDatetime();
            mBean.unReadNum = (int) bean.getUnreadCount();
            if (bean.getType() == 7) {
                if (useNewDb) {
                    mBean.type = 6;
                } else {
                    continue;
                }
            } else if (bean.isReplied() || bean.followed) {
                mBean.type = 1;
            } else {
                mBean.unReadNum = getInstance().getUnreadTotal();
                mBean.type = 5;
                // 非主播通知需要置顶的信息
                JSONObject obj = getUnFocusStickJson();
                if (obj != null) {
                    mBean.isStick = obj.optBoolean("stick");
                    mBean.stickTime = obj.optLong("stickTime");
                }
            }
            recentList.add(mBean);
        }

        return recentList;
    }

    /**
     * 获取一个客服信息
     */
    private MessageContactBean buildCustomerServiceContact() {

        BasePushMessage secretaryBean = new BasePushMessage();
        secretaryBean.mText = StringUtilsLite.getString(R.string.im_customer_service_text);
        secretaryBean.mTitle = PreferenceManagerLite.getStringOrDefault("kefu_last_messagemessage" + UserUtilsLite.getUserId(),
                StringUtilsLite.getString(R.string.im_customer_service_title));
        secretaryBean.mType = 0;

        MessageContactBean bean = new MessageContactBean();
        bean.type = 4;
        bean.pushBean = secretaryBean;

        bean.time = Long.MAX_VALUE;

        bean.unReadNum = PreferenceManagerLite.getInt("kefu_unreadnum" + UserUtilsLite.getUserId(), 0);

        return bean;
    }

    /**
     * 获取最后的一条提到我的消息
     */
    private MessageContactBean buildMentionContact() {

        // Returns null when there is no mention-side push, so findRecentSessionList skips the row.
        // The unread count comes from PushDataManager, not from the chosen push.
        BasePushMessage pushBean = getLatestMentionPush();

        if (pushBean != null) {
            MessageContactBean bean = new MessageContactBean();
            bean.type = 2;
            bean.pushBean = pushBean;
            bean.time = pushBean.mTime;

            //秒级时间转换为毫秒
            if (bean.time < 9999999999L) {
                bean.time = bean.time * 1000;
            }

            bean.unReadNum = (int) PushDataManager.getInstance().getMentionUnreadCount();

            return bean;
        }
        return null;
    }

    /**
     * 获取最后一条消息
     */
    private MessageContactBean buildLatestPushContact() {
        // Type-11 row built from the newest notification or comment push, with the same
        // seconds-to-milliseconds scaling. The unread count comes from
        // PushDataManager.getSecretaryUnreadCount.
        BasePushMessage pushBean = getLatestSecretaryPush();

        if (pushBean != null) {
            MessageContactBean bean = new MessageContactBean();
            bean.type = 11;
            bean.pushBean = pushBean;
            bean.time = pushBean.mTime;
            //秒级时间转换为毫秒
            if (bean.time < 9999999999L) {
                bean.time = bean.time * 1000;
            }

            bean.unReadNum = (int) PushDataManager.getInstance().getSecretaryUnreadCount();

            return bean;
        }
        return null;
    }

    /**
     * The row exists only when the total greeting count is above 0. Its badge and text use the
     * unread count. With 0 unread it shows the fixed "暂无打招呼"; with 3 unread the text becomes
     * "有3人向您打招呼". The time comes from getLatestTime and is not scaled here.
     */
    private MessageContactBean buildSayHelloContact() {

        long counts = PushSayHelloManager.getInstance().getSayHelloCount();

        if (counts > 0) {

            MessageContactBean bean = new MessageContactBean();
            bean.type = 10;
            bean.mSayHelloUIbean = new SayHelloUIbean();
            bean.mSayHelloUIbean.title = "收到打招呼";

            counts = PushSayHelloManager.getInstance().getUnreadCount();

            bean.mSayHelloUIbean.counts = counts;
            bean.unReadNum = (int) bean.mSayHelloUIbean.counts;

            bean.time = PushSayHelloManager.getInstance().getLatestTime();

            if (counts == 0) {
                bean.mSayHelloUIbean.content = "暂无打招呼";
            } else {
                bean.mSayHelloUIbean.content = "有" + counts + "人向您打招呼";
            }

            return bean;
        } else {
            return null;
        }
    }

    /**
     * 获取最后一条消息
     */
    public BasePushMessage getLatestSecretaryPush() {

        long lastQueryTime = System.currentTimeMillis();

        LogManagerLite.getInstance().reportEvent("ImApi--getLastestSecretaryBean--starttime:" + lastQueryTime);
        LivingLog.debug("im_perf", "ImApi--getLastestSecretaryBean--starttime:" + lastQueryTime);

        List<BasePushMessage> sendList = new ArrayList<>();

        String notiJson = PreferenceManagerLite.getString(
                "recentlyNotification" + UserUtilsLite.getUserId());

        if (!TextUtils.isEmpty(notiJson)) {

            // "-1" marks that the last lookup found no push of this kind, so the database is not
            // queried again until the preference is rewritten.
            if (!notiJson.equals("-1")) {
                PushNotificationBean notiSend = (new Gson()).fromJson(notiJson, PushNotificationBean.class);

                notiSend.author = (new Gson().fromJson(notiSend.authorJson, AuchorBean.class));
                sendList.add(notiSend);
            }
        } else {
            PushNotificationBean sendBean = getNotificationPush(false);

            if (sendBean != null) {

                // mTime is set from creatime before serialising, so later reads from the
                // preference carry a sortable time without a database query.
                sendBean.mTime = TimeUtils.parseTime(sendBean.creatime);

                sendList.add(sendBean);

                PreferenceManagerLite.putString("recentlyNotification" + UserUtilsLite.getUserId(),
                        new Gson().toJson(sendBean, PushNotificationBean.class));

            } else {
                PreferenceManagerLite.putString("recentlyNotification" + UserUtilsLite.getUserId(),
                        "-1");
            }
        }

        String comJson = PreferenceManagerLite.getString(
                "recentlyComment" + UserUtilsLite.getUserId());
        if (!TextUtils.isEmpty(comJson)) {
            if (!comJson.equals("-1")) {
                PushCommentBean notiSend = (new Gson()).fromJson(comJson, PushCommentBean.class);
                notiSend.author = (new Gson().fromJson(notiSend.authorJson, AuchorBean.class));

                sendList.add(notiSend);
            }
        } else {
            PushCommentBean sendBean = getCommentPush();

            if (sendBean != null) {
                sendBean.mTime = TimeUtils.parseTime(sendBean.creatime);

                sendList.add(sendBean);

                PreferenceManagerLite.putString("recentlyComment" + UserUtilsLite.getUserId(),
                        new Gson().toJson(sendBean, PushCommentBean.class));
            } else {
                PreferenceManagerLite.putString("recentlyComment" + UserUtilsLite.getUserId(),
                        "-1");
            }
        }

        //对会话列表进行排序
        if (sendList.size() == 0) {
            return null;
        }
        // Sorts by mTime, newest first. The sort is stable, so on a tie the notification, added
        // first, stays ahead of the comment.
        Collections.sort(sendList, new Comparator<BasePushMessage>() {
            @Override
            public int compare(BasePushMessage basePushMessage, BasePushMessage t1) {
                if (basePushMessage.mTime < t1.mTime) {
                    return 1;
                } else if (basePushMessage.mTime > t1.mTime) {
                    return -1;
                } else {
                    return basePushMessage.mTime < t1.mTime ? -1 : (basePushMessage.mTime == t1.mTime ? 0 : 1);
                }
            }
        });

        LogManagerLite.getInstance().reportEvent("ImApi--getLastestSecretaryBean--costtime:" + (System.currentTimeMillis() - lastQueryTime) + " ms");
        LivingLog.debug("im_perf", "ImApi--getLastestSecretaryBean--costtime:" + (System.currentTimeMillis() - lastQueryTime) + " ms");

        return sendList.get(0);
    }

    /**
     * 获取最后一条消息
     */
    public BasePushMessage getLatestMentionPush() {

        long lastQueryTime = System.currentTimeMillis();

        LogManagerLite.getInstance().reportEvent("ImApi--getLastestSecretaryBean--starttime:" + lastQueryTime);
        LivingLog.debug("im_perf", "ImApi--getLastestSecretaryBean--starttime:" + lastQueryTime);

        List<BasePushMessage> sendList = new ArrayList<>();

        String notiJson = PreferenceManagerLite.getString(
                "recentlynotification_mention" + UserUtilsLite.getUserId());

        if (!TextUtils.isEmpty(notiJson)) {
            if (!notiJson.equals("-1")) {

                PushNotificationBean notiSend = (new Gson()).fromJson(notiJson, PushNotificationBean.class);

                notiSend.author = (new Gson().fromJson(notiSend.authorJson, AuchorBean.class));

                sendList.add(notiSend);
            }
        } else {
            PushNotificationBean sendBean = getNotificationPush(true);

            if (sendBean != null) {
                sendBean.mTime = TimeUtils.parseTime(sendBean.creatime);

                sendList.add(sendBean);

                PreferenceManagerLite.putString("recentlynotification_mention" + UserUtilsLite.getUserId(),
                        new Gson().toJson(sendBean, PushNotificationBean.class));

            } else {
                PreferenceManagerLite.putString("recentlynotification_mention" + UserUtilsLite.getUserId(),
                        "-1");
            }
        }

        String followerJson = PreferenceManagerLite.getString(
                "recentlyFollower" + UserUtilsLite.getUserId());

        if (!TextUtils.isEmpty(followerJson)) {
            if (!followerJson.equals("-1")) {

                PushFollowerBean followerSend = (new Gson()).fromJson(followerJson, PushFollowerBean.class);

                followerSend.user = (new Gson().fromJson(followerSend.userJson, AuchorBean.class));
                // fromin is read from the "from" key of the raw userJson. If that JSON does not
                // parse, fromin keeps whatever Gson restored.
                try {
                    JSONObject json = new JSONObject(followerSend.userJson);
                    followerSend.fromin = json.optString("from");
                } catch (Exception e) {

                }
                sendList.add(followerSend);
            }
        } else {
            PushFollowerBean sendBean = getFollowerPush();

            if (sendBean != null) {

                sendBean.mTime = TimeUtils.parseTime(sendBean.creatime);

                sendList.add(sendBean);

                PreferenceManagerLite.putString("recentlyFollower" + UserUtilsLite.getUserId(),
                        new Gson().toJson(sendBean, PushFollowerBean.class));

            } else {
                PreferenceManagerLite.putString("recentlyFollower" + UserUtilsLite.getUserId(),
                        "-1");
            }
        }

        String areacontrollerJsonr = PreferenceManagerLite.getString(
                "recentlyAreaController" + UserUtilsLite.getUserId());

        if (!TextUtils.isEmpty(areacontrollerJsonr)) {
            if (!areacontrollerJsonr.equals("-1")) {

                PushAreaControllerBean followerSend = (new Gson()).fromJson(areacontrollerJsonr, PushAreaControllerBean.class);

                followerSend.sender = (new Gson().fromJson(followerSend.senderJson, AuchorBean.class));

                sendList.add(followerSend);
            }
        } else {

            PushAreaControllerBean sendBean = getAreaControllerPush();

            if (sendBean != null) {

                sendBean.mTime = TimeUtils.parseTime(sendBean.creatime);

                sendList.add(sendBean);

                PreferenceManagerLite.putString("recentlyAreaController" + UserUtilsLite.getUserId(),
                        new Gson().toJson(sendBean, PushAreaControllerBean.class));

            } else {
                PreferenceManagerLite.putString("recentlyAreaController" + UserUtilsLite.getUserId(),
                        "-1");
            }
        }

        String privilegeJson = PreferenceManagerLite.getString(
                "recentlyPrivilege" + UserUtilsLite.getUserId());

        if (!TextUtils.isEmpty(privilegeJson)) {
            if (!privilegeJson.equals("-1")) {

                PushPrivilegeBean privilegeSend = (new Gson()).fromJson(privilegeJson, PushPrivilegeBean.class);
                privilegeSend.sender = (new Gson().fromJson(privilegeSend.senderJson, AuchorBean.class));

                sendList.add(privilegeSend);
            }
        } else {

            PushPrivilegeBean sendBean = getPrivilegePush();

            if (sendBean != null) {
                sendBean.mTime = TimeUtils.parseTime(sendBean.creatime);

                sendList.add(sendBean);

                PreferenceManagerLite.putString("recentlyPrivilege" + UserUtilsLite.getUserId(),
                        new Gson().toJson(sendBean, PushPrivilegeBean.class));

            } else {
                PreferenceManagerLite.putString("recentlyPrivilege" + UserUtilsLite.getUserId(),
                        "-1");
            }
        }

        String datePlayJson = PreferenceManagerLite.getString(
                "recently_dateplay" + UserUtilsLite.getUserId());

        if (!TextUtils.isEmpty(datePlayJson)) {
            if (!datePlayJson.equals("-1")) {

                PushDatePlayBean followerSend = (new Gson()).fromJson(datePlayJson, PushDatePlayBean.class);
                followerSend.user = (new Gson().fromJson(followerSend.userJson, AuchorBean.class));
                try {
                    JSONObject json = new JSONObject(followerSend.userJson);
                    followerSend.fromin = json.optString("from");
                } catch (Exception e) {

                }
                sendList.add(followerSend);
            }
        } else {
            PushDatePlayBean sendBean = getDatePlayPush();

            if (sendBean != null) {

                sendBean.mTime = TimeUtils.parseTime(sendBean.creatime);

                sendList.add(sendBean);

                PreferenceManagerLite.putString("recently_dateplay" + UserUtilsLite.getUserId(),
                        new Gson().toJson(sendBean, PushDatePlayBean.class));

            } else {
                PreferenceManagerLite.putString("recently_dateplay" + UserUtilsLite.getUserId(),
                        "-1");
            }
        }
        //对会话列表进行排序
        if (sendList.size() == 0) {
            return null;
        }
        Collections.sort(sendList, new Comparator<BasePushMessage>() {
            @Override
            public int compare(BasePushMessage basePushMessage, BasePushMessage t1) {
                if (basePushMessage.mTime < t1.mTime) {
                    return 1;
                } else if (basePushMessage.mTime > t1.mTime) {
                    return -1;
                } else {
                    return basePushMessage.mTime < t1.mTime ? -1 : (basePushMessage.mTime == t1.mTime ? 0 : 1);
                }
            }
        });

        LogManagerLite.getInstance().reportEvent("ImApi--getLastestSecretaryBean--costtime:" + (System.currentTimeMillis() - lastQueryTime) + " ms");
        LivingLog.debug("im_perf", "ImApi--getLastestSecretaryBean--costtime:" + (System.currentTimeMillis() - lastQueryTime) + " ms");

        return sendList.get(0);
    }

    /************联系人资料填充***************/

    public List<GarbageBean> getGarbageMessages() {
        return MsgManager.getInstance().getGarbageMessages();
    }

    public void removeGarbageMessages(List<String> list) {
        MsgManager.getInstance().removeGarbage(list);
    }

    /**
     * Builds with status 0 through buildMessageWithStatus; buildSpecialMessage below uses status
     * 6.
     */
    public MessageBean buildMessage(String nick, String uid, String content, int type, String url1, String url2) {
        return buildMessageWithStatus(nick, uid, content, type, url1, url2, 0);
    }

    public MessageBean buildSpecialMessage(String nick, String uid, String content, int type, String url1, String url2) {
        return buildMessageWithStatus(nick, uid, content, type, url1, url2, 6);
    }

    /**
     * 创建message对象
     */
    public MessageBean buildSentMessage(String uid, String content, int type, String url1, String url2,
                                        String messageid, String traceid, String seqid, long timelapse) {

        MessageBean sendMessage = new MessageBean();
        sendMessage.setRead(true);
        sendMessage.setUid(uid);
        sendMessage.setContent(content);
        sendMessage.setOutgoing(true);
        sendMessage.setType(type);
        sendMessage.setUrl1(url1);
        sendMessage.setUrl2(url2);

        sendMessage.setTraceid(traceid);
        sendMessage.setMessageid(messageid);
        sendMessage.setSeqid(seqid);
        sendMessage.setDate(timelapse * 1000);

        sendMessage.setStatus(1);

        sendMessage.setOwner(UserUtilsLite.getUserId());
        return sendMessage;
    }

    /**
     * 创建message对象
     */
    public MessageBean buildMessageWithStatus(String nick, String uid,
                                              String content, int type, String url1, String url2, int status) {

        MessageBean sendMessage = new MessageBean();
        sendMessage.setRead(true);
        sendMessage.setUid(uid);

        if (type == 5 || type == 17) {
            sendMessage.setTextjson(content);
            sendMessage.setContent(ImConst.TEXTJSON_CONTENT);
        } else if (type == 6) {
            sendMessage.setTextjson(content);
            sendMessage.setContent(ImConst.GIFT_CONTENT);
        } else {
            sendMessage.setContent(content);
        }

        sendMessage.setOutgoing(true);
        sendMessage.setType(type);
        sendMessage.setUrl1(url1);
        sendMessage.setUrl2(url2);

        sendMessage.setStatus(status);

        sendMessage.setOwner(UserUtilsLite.getUserId());
        return sendMessage;
    }

    /*****************图片管理******************/

    public String getImageLocalPath(String remote) {

        return ImageMsgDealing.getInstance().getLocalPath(remote);
    }

    public String getImageThumbnailPath(String remote) {

        return ImageMsgDealing.getInstance().getThumbnailPath(remote);
    }

    public void clearImageTasks() {
        ImageMsgDealing.getInstance().clearTasks();
    }

    public boolean isImDealingBusy() {

        return ImDealing.getInstance().isBusy();
    }

    public void setImDealingPaused(boolean isPause) {

        ImDealing.getInstance().setPaused(isPause);
    }

    /**
     * Reloads the message and resets it to status 0. url1 must name an existing local file, or a
     * toast is shown and the method returns without posting the change. url2 must be JSON with
     * integer width and height, which go into a new SendImageTask. If that JSON is bad the status
     * becomes 2 and no task is added. Either way a clone is posted so listeners see the new
     * status.
     */
    public void resendImageMessage(final int messageId) {

        PriorityQueueSource.submit(new MsgUnCallbackTask() {
            @Override
            public void asyncInvoke() {
                MessageBean mb = getMessageById(messageId);

                if (mb == null) {
                    return;
                }

                mb.setStatus(0);

                String localPath = mb.getUrl1();

                File f = new File(localPath);

                if (!f.exists()) {
                    ToastUtils.showToast(AppEnvLite.getContext(), StringUtilsLite.getString(R.string.im_image_file_missing));
                    return;
                }

                try {

                    JSONObject json = new JSONObject(mb.getUrl2());

                    int w = json.getInt("width");
                    int h = json.getInt("height");

                    ImageMsgDealing.getInstance().addTask(new ImageMsgDealing.SendImageTask(mb, localPath, w, h));

                } catch (JSONException e) {

                    mb.setStatus(2);
                }

                EventBusManager.getInstance().getEventBus().post(mb.clone());
            }
        });
    }

    /************AUDIO管理**********************/
    public void resendAudioMessage(final int messageId) {

        PriorityQueueSource.submit(new MsgUnCallbackTask() {
            @Override
            public void asyncInvoke() {
                MessageBean messageBean = getMessageById(messageId);

                if (messageBean == null) {
                    return;
                }

                String url = messageBean.getUrl1();

                boolean shouldSend = false;

                if (!TextUtils.isEmpty(url)) {

                    try {
                        JSONObject json = new JSONObject(url);
                        String remotePath = json.optString("url");
                        long duration = json.optLong("duration", 0);

                        // An empty "url", a missing duration or unparsable url1 leaves shouldSend
                        // false, so control falls through to the local-file path below.
                        if (!TextUtils.isEmpty(remotePath) && duration > 0) {
                            shouldSend = true;

                            messageBean.setStatus(0);

                            EventBusManager.getInstance().getEventBus().post(messageBean.clone());

                            //直接重发
                            ImDealing.getInstance().send(messageBean);
                        }

                    } catch (JSONException e) {

                        e.printStackTrace();
                    }
                }

                if (!shouldSend) {

                    url = messageBean.getUrl2();

                    if (!TextUtils.isEmpty(url)) {

                        try {
                            JSONObject json = new JSONObject(url);
                            String path = json.optString("path");
                            long duration = json.optLong("duration");

                            File f = new File(path);

                            // A missing file or a duration under 1 shows a toast and stops; the
                            // message keeps its old status and nothing is posted.
                            if (!f.exists() || duration < 1) {
                                ToastUtils.showToast(AppEnvLite.getContext(), StringUtilsLite.getString(R.string.im_audio_file_missing));
                                return;
                            }

                            //本地文件存在，重新上传发送
                            messageBean.setStatus(0);
                            EventBusManager.getInstance().getEventBus().post(messageBean.clone());

                            AudioMsgDealing.getInstance().resend(messageBean);

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        });
    }


    /****************小助手清除**********/

    public void cleanExpiredPush(final long time) {

        WhereBuilder builder = WhereBuilder.b("selfId", "=", UserUtilsLite.getUserId());

        //普通通知
        WhereBuilder nbuilder = WhereBuilder.b("selfId", "=", UserUtilsLite.getUserId());
        nbuilder.and("mType", "!=", 233);

        if (time > 0) {
            builder.and("mTime", "<", time);
        }

        DbManager.getInstance().delete(PushCommentBean.class, builder);

        DbManager.getInstance().delete(PushNotificationBean.class, nbuilder);

        PushNotificationBean sendBean = getNotificationPush(false);

        if (sendBean != null) {
            sendBean.mTime = TimeUtils.parseTime(sendBean.creatime);
            PreferenceManagerLite.putString("recentlyNotification" + UserUtilsLite.getUserId(), new Gson().toJson(sendBean, PushNotificationBean.class));
        } else {
            PreferenceManagerLite.putString("recentlyNotification" + UserUtilsLite.getUserId(), "-1");
        }
        PushCommentBean comBean = getCommentPush();

        if (comBean != null) {
            comBean.mTime = TimeUtils.parseTime(comBean.creatime);
            PreferenceManagerLite.putString("recentlyComment" + UserUtilsLite.getUserId(), new Gson().toJson(comBean, PushCommentBean.class));
        } else {
            PreferenceManagerLite.putString("recentlyComment" + UserUtilsLite.getUserId(), "-1");
        }

    }

    /**
     * Deletes all mType-233 notifications of the current user whatever the time. Following, area
     * controller and privilege pushes are deleted by the time filter, and follower pushes too
     * before the follower upgrade. The in-memory follower store loses rows before time, or all
     * rows when time is 0 or less. The follower, area controller, privilege and mention preference
     * entries are then rebuilt.
     */
    public void cleanExpiredPushAll(final long time) {

        WhereBuilder nbuilder = WhereBuilder.b("selfId", "=", UserUtilsLite.getUserId());

        WhereBuilder sbuilder = WhereBuilder.b("selfId", "=", UserUtilsLite.getUserId());
        sbuilder.and("mType", "=", 233);

        if (time > 0) {
            nbuilder.and("mTime", "<", time);
        }

        DbManager.getInstance().delete(PushNotificationBean.class, sbuilder);

        DbManager.getInstance().delete(PushFollowingBean.class, nbuilder);

        DbManager.getInstance().delete(PushAreaControllerBean.class, nbuilder);

        DbManager.getInstance().delete(PushPrivilegeBean.class, nbuilder);

        if (!PreferenceManagerLite.getBoolean("upgradedSecretaryFollower", false)) {

            DbManager.getInstance().delete(PushFollowerBean.class, nbuilder);
        }

        //清除主播通知内存
        if (time > 0) {
            PushFollowerManager.getInstance().deleteBefore(time);
        } else {
            PushFollowerManager.getInstance().deleteAll();
        }

        PushFollowerBean followerBean;

        // After the follower upgrade, PushFollowerManager holds the follower pushes instead of the
        // database, so the latest follower is read from there.
        if (!PreferenceManagerLite.getBoolean("upgradedSecretaryFollower", false)) {
            followerBean = getFollowerPush();
        } else {

            followerBean = PushFollowerManager.getInstance().getLatestFollower();
        }

        if (followerBean != null) {
            followerBean.mTime = TimeUtils.parseTime(followerBean.creatime);
            PreferenceManagerLite.putString("recentlyFollower" + UserUtilsLite.getUserId(), new Gson().toJson(followerBean, PushFollowerBean.class));
        } else {
            PreferenceManagerLite.putString("recentlyFollower" + UserUtilsLite.getUserId(), "-1");
        }

        PushAreaControllerBean areaBean = getAreaControllerPush();

        if (areaBean != null) {
            areaBean.mTime = TimeUtils.parseTime(areaBean.creatime);
            PreferenceManagerLite.putString("recentlyAreaController" + UserUtilsLite.getUserId(), new Gson().toJson(areaBean, PushAreaControllerBean.class));
        } else {
            PreferenceManagerLite.putString("recentlyAreaController" + UserUtilsLite.getUserId(), "-1");
        }

        PushPrivilegeBean privilegeBean = getPrivilegePush();

        if (privilegeBean != null) {
            privilegeBean.mTime = TimeUtils.parseTime(privilegeBean.creatime);
            PreferenceManagerLite.putString("recentlyPrivilege" + UserUtilsLite.getUserId(), new Gson().toJson(privilegeBean, PushPrivilegeBean.class));
        } else {
            PreferenceManagerLite.putString("recentlyPrivilege" + UserUtilsLite.getUserId(), "-1");
        }
        PushNotificationBean atBean = getNotificationPush(true);

        if (atBean != null) {
            atBean.mTime = TimeUtils.parseTime(atBean.creatime);
            PreferenceManagerLite.putString("recentlynotification_mention" + UserUtilsLite.getUserId(), new Gson().toJson(atBean, PushNotificationBean.class));
        } else {
            PreferenceManagerLite.putString("recentlynotification_mention" + UserUtilsLite.getUserId(), "-1");
        }
    }

    /**
     * Deletes the row, then refreshes the cached latest entry only if the cached push has the same
     * mTraceid. A re-query, or "-1" when nothing is left, replaces it. When the deleted push was
     * not the cached one, the preference is left alone. isAt picks the mention key or the plain
     * notification key.
     */
    public void deleteNotificationPush(PushNotificationBean bean, boolean isAt) {
        PushDataManager.getInstance().deleteById(PushNotificationBean.class, bean._id);

        PushNotificationBean sendBean;
        String preKey = "recentlyNotification";
        if (isAt) {
            preKey = "recentlynotification_mention";
        }

        String pushJson = PreferenceManagerLite.getString(preKey + UserUtilsLite.getUserId());

        if (!TextUtils.isEmpty(pushJson) && !pushJson.equals("-1")) {
            PushNotificationBean canditateBean = (new Gson()).fromJson(pushJson, PushNotificationBean.class);

            if (canditateBean != null && canditateBean.mTraceid.equals(bean.mTraceid)) {
                sendBean = getNotificationPush(isAt);

                if (sendBean != null) {
                    String json = new Gson().toJson(sendBean, PushNotificationBean.class);
                    PreferenceManagerLite.putString(preKey + UserUtilsLite.getUserId(), json);
                } else {
                    PreferenceManagerLite.putString(preKey + UserUtilsLite.getUserId(), "-1");
                }
            }
        }
    }

    /**
     * Same delete-then-refresh rule as deleteNotificationPush, using the comment preference key
     * and getCommentPush.
     */
    public void deleteCommentPush(PushCommentBean bean) {

        PushDataManager.getInstance().deleteById(PushCommentBean.class, bean._id);

        PushCommentBean sendBean = null;

        String preKey = "recentlyComment";

        String pushJson = PreferenceManagerLite.getString(preKey + UserUtilsLite.getUserId());

        if (!TextUtils.isEmpty(pushJson) && !pushJson.equals("-1")) {
            PushCommentBean canditateBean = (new Gson()).fromJson(pushJson, PushCommentBean.class);

            if (canditateBean != null && canditateBean.mTraceid.equals(bean.mTraceid)) {
                sendBean = getCommentPush();

                if (sendBean != null) {
                    String json = new Gson().toJson(sendBean, PushCommentBean.class);
                    PreferenceManagerLite.putString(preKey + UserUtilsLite.getUserId(), json);
                } else {
                    PreferenceManagerLite.putString(preKey + UserUtilsLite.getUserId(), "-1");
                }
            }
        }
    }

    /**
     * The follower upgrade flag decides where the row is deleted from and where the next latest
     * follower comes from: PushDataManager before the upgrade, PushFollowerManager after.
     */
    public void deleteFollowerPush(PushFollowerBean bean) {

        if (!PreferenceManagerLite.getBoolean("upgradedSecretaryFollower", false)) {
            PushDataManager.getInstance().deleteById(PushFollowerBean.class, bean._id);
        } else {
            PushFollowerManager.getInstance().delete(bean);
        }

        PushFollowerBean sendBean;

        String preKey = "recentlyFollower";

        String pushJson = PreferenceManagerLite.getString(preKey + UserUtilsLite.getUserId());

        if (!TextUtils.isEmpty(pushJson) && !pushJson.equals("-1")) {
            PushFollowerBean canditateBean = (new Gson()).fromJson(pushJson, PushFollowerBean.class);

            if (canditateBean != null && canditateBean.mTraceid.equals(bean.mTraceid)) {

                if (!PreferenceManagerLite.getBoolean("upgradedSecretaryFollower", false)) {
                    sendBean = getFollowerPush();
                } else {
                    sendBean = PushFollowerManager.getInstance().getLatestFollower();
                }

                if (sendBean != null) {
                    String json = new Gson().toJson(sendBean, PushFollowerBean.class);
                    PreferenceManagerLite.putString(preKey + UserUtilsLite.getUserId(), json);
                } else {
                    PreferenceManagerLite.putString(preKey + UserUtilsLite.getUserId(), "-1");
                }
            }
        }
    }

    /**
     * Same rule for following pushes under the "recentlyFollowing" key.
     */
    public void deleteFollowingPush(PushFollowingBean bean) {

        PushDataManager.getInstance().deleteById(PushFollowingBean.class, bean._id);

        PushFollowingBean sendBean;

        String preKey = "recentlyFollowing";

        String pushJson = PreferenceManagerLite.getString(preKey + UserUtilsLite.getUserId());

        if (!TextUtils.isEmpty(pushJson) && !pushJson.equals("-1")) {
            PushFollowingBean canditateBean = (new Gson()).fromJson(pushJson, PushFollowingBean.class);

            if (canditateBean != null && canditateBean.mTraceid.equals(bean.mTraceid)) {

                sendBean = getFollowingPush();

                if (sendBean != null) {
                    String json = new Gson().toJson(sendBean, PushFollowingBean.class);
                    PreferenceManagerLite.putString(preKey + UserUtilsLite.getUserId(), json);
                } else {
                    PreferenceManagerLite.putString(preKey + UserUtilsLite.getUserId(), "-1");
                }
            }
        }

    }

    /**
     * Same rule for area controller pushes.
     */
    public void deleteAreaControllerPush(PushAreaControllerBean bean) {

        PushDataManager.getInstance().deleteById(PushAreaControllerBean.class, bean._id);

        PushAreaControllerBean sendBean;

        String preKey = "recentlyAreaController";

        String pushJson = PreferenceManagerLite.getString(preKey + UserUtilsLite.getUserId());

        if (!TextUtils.isEmpty(pushJson) && !pushJson.equals("-1")) {
            PushAreaControllerBean canditateBean = (new Gson()).fromJson(pushJson, PushAreaControllerBean.class);

            if (canditateBean != null && canditateBean.mTraceid.equals(bean.mTraceid)) {

                sendBean = getAreaControllerPush();

                if (sendBean != null) {
                    String json = new Gson().toJson(sendBean, PushAreaControllerBean.class);
                    PreferenceManagerLite.putString(preKey + UserUtilsLite.getUserId(), json);
                } else {
                    PreferenceManagerLite.putString(preKey + UserUtilsLite.getUserId(), "-1");
                }
            }
        }

    }

    /**
     * Same rule for privilege pushes.
     */
    public void deletePrivilegePush(PushPrivilegeBean bean) {

        PushDataManager.getInstance().deleteById(PushPrivilegeBean.class, bean._id);

        PushPrivilegeBean sendBean;

        String preKey = "recentlyPrivilege";

        String pushJson = PreferenceManagerLite.getString(preKey + UserUtilsLite.getUserId());

        if (!TextUtils.isEmpty(pushJson) && !pushJson.equals("-1")) {
            PushPrivilegeBean canditateBean = (new Gson()).fromJson(pushJson, PushPrivilegeBean.class);

            if (canditateBean != null && canditateBean.mTraceid.equals(bean.mTraceid)) {

                sendBean = getPrivilegePush();

                if (sendBean != null) {

                    String json = new Gson().toJson(sendBean, PushPrivilegeBean.class);
                    PreferenceManagerLite.putString(preKey + UserUtilsLite.getUserId(), json);
                } else {
                    PreferenceManagerLite.putString(preKey + UserUtilsLite.getUserId(), "-1");
                }
            }
        }

    }

    /**
     * Deletes the current user's official pushes older than time; a time of 0 or less deletes all
     * of them.
     */
    public void deleteOfficialBefore(long time) {
        WhereBuilder nbuilder = WhereBuilder.b("selfId", "=", UserUtilsLite.getUserId());

        if (time > 0) {
            nbuilder.and("mTime", "<", time);
        }

        DbManager.getInstance().delete(PushOfficialBean.class, nbuilder);
    }


    //获取未读消息
    public int getUnreadSessionCount() {
        // Each unread counter reads ContactManager after the session upgrade and MsgManager before
        // it, matching the store findRecentSessionList uses.
        if (PreferenceManagerLite.getBoolean("upgradedSixinSession", false)) {
            return ContactManager.getInstance().getUnreadSessionCount();
        }
        return MsgManager.getInstance().getUnreadSessionCount();
    }

    public int getUnreadMessageCount() {
        if (PreferenceManagerLite.getBoolean("upgradedSixinSession", false)) {
            return ContactManager.getInstance().getUnreadMessageCount();
        }
        return MsgManager.getInstance().getUnreadMessageCount();
    }

    public int getUnreadCountByUid(String uid) {
        if (PreferenceManagerLite.getBoolean("upgradedSixinSession", false)) {
            return ContactManager.getInstance().getUnreadCount(uid);
        }
        return MsgManager.getInstance().getUnreadCount(uid);
    }

    public int getUnreadTotal() {
        if (PreferenceManagerLite.getBoolean("upgradedSixinSession", false)) {
            return ContactManager.getInstance().getUnreadTotal();
        }
        return MsgManager.getInstance().getUnreadTotal();
    }

    //官方消息置顶信息处理
    public void updateOfficeStick(boolean stick, long stickTime) {
        // Each stick setter builds a per-user preference key and stores the state through
        // updateMessageStickInfo; the matching get…StickJson method reads the same key.
        String key = "officeMessageStick" + UserUtilsLite.getUserId();
        LivingLog.debug("im_stick", "ImApi--updateOfficeMessageStickInfo--stick,stickTime:" + stick + "," + stickTime);
        updateMessageStickInfo(key, stick, stickTime);
    }

    public void updateDynamicMessageStick(boolean stick, long stickTime) {
        String key = "dynamicMessageStick" + UserUtilsLite.getUserId();
        LivingLog.debug("im_stick", "ImApi--updateSecretaryMessageStickInfo--stick,stickTime:" + stick + "," + stickTime);
        updateMessageStickInfo(key, stick, stickTime);
    }

    //新关注的消息置顶信息数据处理
    public void updateUnFocusStick(boolean stick, long stickTime) {
        // refreshContactAsync calls this with false when no stranger contact is left, which
        // removes the stored stick state.
        String key = "unFocusMessageStick" + UserUtilsLite.getUserId();
        LivingLog.debug("im_stick", "ImApi--updateUnFocusMessageStickInfo--stick,stickTime:" + stick + "," + stickTime);
        updateMessageStickInfo(key, stick, stickTime);
    }

    //通知消息置顶信息处理
    public void updateSecretaryStick(boolean stick, long stickTime) {
        String key = "secretaryMessageStick" + UserUtilsLite.getUserId();
        LivingLog.debug("im_stick", "ImApi--updateSecretaryMessageStickInfo--stick,stickTime:" + stick + "," + stickTime);
        updateMessageStickInfo(key, stick, stickTime);
    }

    //打招呼消息置顶信息处理
    public void updateSayHelloStick(boolean stick, long stickTime) {
        String key = "sayHelloMessageStick" + UserUtilsLite.getUserId();
        LivingLog.debug("im_stick", "ImApi--updateSayHelloMessageStickInfo--stick,stickTime:" + stick + "," + stickTime);
        updateMessageStickInfo(key, stick, stickTime);
    }


    public JSONObject getDynamicMessageStick() {
        return readStickJson("dynamicMessageStick" + UserUtilsLite.getUserId());
    }

    public JSONObject getOfficeStickJson() {
        return readStickJson("officeMessageStick" + UserUtilsLite.getUserId());
    }

    public JSONObject getSecretaryStickJson() {
        return readStickJson("secretaryMessageStick" + UserUtilsLite.getUserId());
    }

    public JSONObject getSayHelloStickJson() {
        return readStickJson("sayHelloMessageStick" + UserUtilsLite.getUserId());
    }

    public JSONObject getUnFocusStickJson() {
        return readStickJson("unFocusMessageStick" + UserUtilsLite.getUserId());
    }

    /**
     * Returns the stored object, or null when the value does not parse as JSON. Callers treat null
     * as not stuck.
     */
    public JSONObject readStickJson(String key) {
        String json = PreferenceManagerLite.getString(key);
        LivingLog.debug("im_stick", "ImApi--getMessageStickInfo--json:" + json);
        JSONObject obj = null;
        try {
            obj = new JSONObject(json);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return obj;
    }

    /**
     * true stores {"stick":true,"stickTime":n}. false removes the key instead of storing false, so
     * readStickJson then returns null.
     */
    public void updateMessageStickInfo(String key, boolean stick, long stickTime) {
        LivingLog.debug("im_stick", "ImApi--updateMessageStickInfo--key,stick,stickTime:" + key + "," + stick + "," + stickTime);
        if (stick) {
            try {
                JSONObject obj = new JSONObject();
                obj.put("stick",stick);
                obj.put("stickTime",stickTime);
                PreferenceManagerLite.putString(key, obj.toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            PreferenceManagerLite.remove(key);
        }
    }

    /**
     * Does the same merge as updateContactFromAuchor. It then converts the saved contact and
     * updates the ContactManager cache, so the change shows without a full list rebuild.
     */
    public void updateContactFromAuchorAndSort(AuchorBean author) {
        if (author == null || TextUtils.isEmpty(author.getUid())) {
            return;
        }
        ContactBean found = ContactManager.getInstance().getContact(author.getUid());

        ContactBean newInfo = ContactBean.convertAuchor2Contact(author);
        if (found != null) {
            newInfo.setFollowed(found.isFollowed());
            newInfo.setIsFriend(found.isFriend());

            newInfo.setLatestStatus(found.getLatestStatus());
            newInfo.setMsgCount(found.getMsgCount());
            newInfo.setUnreadCount(found.getUnreadCount());
            newInfo.setDatetime(found.getDatetime());
            newInfo.setMsgid(found.getMsgid());
            newInfo.setSnippet(found.getSnippet());
            newInfo.setReplied(found.isReplied());
            newInfo.setType(found.getType());
            newInfo.setStick(found.getStick());
            newInfo.setStickTime(found.getStickTime());
        }

        ContactManager.getInstance().saveContact(newInfo);
        ContactBean bean = ContactManager.getInstance().convertContact(newInfo);
        ContactManager.getInstance().updateCache(bean);

    }

    public void updateContactStick(String uid, int stick, long stickTime) {
        ContactManager.getInstance().updateStick(uid, stick, stickTime);
    }

    public void updateContactStickTime(int id, long stickTime) {
        ContactManager.getInstance().updateStickTime(id, stickTime);
    }

    /**
     * After the upgrade, only sessions before time are cleared. Before it, MsgManager clears its
     * sessions without using time.
     */
    public void clearSessionsBefore(long time) {
        if (PreferenceManagerLite.getBoolean("upgradedSixinSession", false)) {
            ContactManager.getInstance().clearBefore(time);
        } else {
            MsgManager.getInstance().clearSessions();
        }
    }

    public void clearAllSessions() {
        if (PreferenceManagerLite.getBoolean("upgradedSixinSession", false)) {
            ContactManager.getInstance().clearAll();
        } else {
            MsgManager.getInstance().clearAll();
        }
    }

    /**
     * 刷新某一个联系人的所有消息，更新一些基本信息
     *
     * @param uid
     * @param time
     */
    public void refreshConversation(String uid, long time) {
        //更新DB作为基本数据
        MsgManager.getInstance().deleteMessages(uid, time);

        if (PreferenceManagerLite.getBoolean("upgradedSixinSession", false)) {
            int unreadCount = MsgManager.getInstance().getMessageCount(uid);

            if (unreadCount > 0) {
                ContactManager.getInstance().setUnreadCount(uid, unreadCount);
                ContactManager.getInstance().setMsgCount(uid, unreadCount);
            } else {
                ContactManager.getInstance().clearUnreadCount(uid);
                ContactManager.getInstance().clearMsgCount(uid);
            }
        }
    }

    /**
     * 刷新所有联系人的消息状态
     *
     * @param time
     */
    public void refreshAllSessions(long time) {
        // Runs only after the session upgrade, calling refreshConversation for every contact; an
        // empty or null contact list returns at once.
        if (PreferenceManagerLite.getBoolean("upgradedSixinSession", false)) {

            List<ContactBean> list = ContactManager.getInstance().getAllContacts();

            if (list == null || list.size() == 0)
                return;

            for (ContactBean b : list) {
                refreshConversation(b.getUserid(), time);
            }
        }
    }

    /**
     * 把所有消息设为已读，清零，刷新缓存计数为0
     */
    public void markAllMessagesRead() {
        // Bulk-updates only the read column to true for the current user's unread rows whose type
        // is not 2. A DbException is caught with no action, but the ContactManager unread counters
        // are cleared either way.
        MessageBean mb = new MessageBean();
        mb.setRead(true);

        DbUtils db = DbManager.getInstance().getDbUtils();

        try {

            WhereBuilder builder = WhereBuilder.b("owner", "=",
                    UserUtilsLite.getUserId());
            builder.and("read", "=", "0");
            builder.and("type", "!=", "2");
            db.update(mb, builder, "read");

        } catch (DbException e) {

        }

        //将缓存中的未读数全部清0
        ContactManager.getInstance().clearAllUnread();
    }

    /**
     * 删除聊天记录，数据库和ContactMap的计数记录去除
     */
    public void deleteConversation(String uid) {
        // Keeps the contact row but clears its counters after the upgrade, then deletes every
        // message of that uid. clearConversation below removes the contact as well.
        if (PreferenceManagerLite.getBoolean("upgradedSixinSession", false)) {
            ContactManager.getInstance().clearUnreadCount(uid);
            ContactManager.getInstance().clearMsgCount(uid);
        }
        MsgManager.getInstance().deleteMessages(uid, 0);
    }

    /**
     * 清除聊天记录，数据库中的UID记录删除，缓存相关的数据也删除
     */
    public void clearConversation(String uid) {

        // After the upgrade, the contact is removed from ContactManager before the uid's messages
        // are cleared; before it, only the messages go.
        if (PreferenceManagerLite.getBoolean("upgradedSixinSession", false)) {
            ContactManager.getInstance().removeContact(uid);
            MsgManager.getInstance().clearMessages(uid);
        } else {
            MsgManager.getInstance().clearMessages(uid);
        }
    }

    /**
     * Runs MsgManager.removeMessage on the queue. removeMessage below also runs on the queue but
     * calls MsgManager.deleteMessage.
     */
    public void removeMessageAsync(final int messageId) {

        PriorityQueueSource.submit(new MsgUnCallbackTask() {
            @Override
            public void asyncInvoke() {
                MsgManager.getInstance().removeMessage(messageId);
            }
        });
    }

    public void deleteMessages(List<Integer> messageIds) {
        MsgManager.getInstance().deleteMessagesByIds(messageIds);
    }

    public void removeMessage(final int messageId) {

        PriorityQueueSource.submit(new MsgUnCallbackTask() {
            @Override
            public void asyncInvoke() {
                MsgManager.getInstance().deleteMessage(messageId);
            }
        });
    }

    /**
     * Points the contact's last message at newid, then deletes oldid, in that order. If newid no
     * longer exists, a placeholder with date 0, null content, id 0 and status 0 is used. Its uid
     * is taken from the old message, or "" if that is gone too, so the contact's summary is
     * cleared.
     */
    public void replaceContactMessage(final int oldid, final int newid) {

        PriorityQueueSource.submit(new MsgUnCallbackTask() {
            @Override
            public void asyncInvoke() {
                MessageBean oldMessage = getMessageById(oldid);
                MessageBean resetMessage = getMessageById(newid);
                if (resetMessage == null) {
                    resetMessage = new MessageBean();
                    resetMessage.setDate(0L);
                    resetMessage.setContent(null);
                    resetMessage.setId(0);

                    String uid = "";
                    if (oldMessage != null) {
                        uid = oldMessage.getUid();
                    }

                    resetMessage.setUid(uid);
                    resetMessage.setStatus(0);
                }
                //修改Contact的时间和snippet
                ContactManager.getInstance().updateLastMessage(resetMessage);
                //删除msgid对应的记录
                MsgManager.getInstance().deleteMessage(oldid);
            }
        });
    }


    public boolean hasMessagesFrom(String uid) {

        return MsgManager.getInstance().hasMessages(uid);
    }

    public boolean isConversationFlagged(String uid) {

        return MsgManager.getInstance().isFlagged(uid);
    }

    public boolean isConversationHidden(String uid) {

        return MsgManager.getInstance().isHidden(uid);
    }

    public void setConversationStick(String uid, boolean stick, boolean isStranger) {

        ContactManager.getInstance().setStick(uid, stick, isStranger);
    }

    /**
     * An empty uid is ignored, so no contact flag is written for it.
     */
    public void setConversationFlag(String uid, boolean flag) {
        if (TextUtils.isEmpty(uid)) {
            return;
        }
        ContactManager.getInstance().setFlag(uid, flag);
    }

    /**
     * Resets whichever session store the upgrade flag selects; configure calls this before its
     * rebuild.
     */
    public void resetSessionCache() {
        if (PreferenceManagerLite.getBoolean("upgradedSixinSession", false)) {
            ContactManager.getInstance().resetSessions();
        } else {
            MsgManager.getInstance().clearSessions();
        }
    }

    public List<ContactBean> getContactsOf(String chatLoverUid) {

        return MsgManager.getInstance().getContacts(chatLoverUid);
    }

    public void updateContactWithMessage(ContactBean contact, MessageBean message) {

        ContactManager.getInstance().updateContactWithMessage(contact, message);
    }

    /**
     * Sends the ids as the "fids" GET parameter; an empty string sends no request. Each item in
     * the response "data" array gives a user id from "fid", or "uid" when "fid" is absent, plus
     * "followed" and "followeach". The contacts built from these fields are saved together. A
     * missing key or a malformed item throws before saving, so nothing is saved and the callback
     * does not run.
     */
    public void checkIsFriend(String list, final OnCheckIsFriendCallback callback) {
        if (TextUtils.isEmpty(list)) {
            return;
        }
        JsonRequestListener listener = new JsonRequestListener() {
            @Override
            public void onError(HttpError error, int errno, String msg, JSONObject data) {
            }

            @Override
            public void onSuccess(JSONObject response) {
                try {
                    JSONArray friendAr = null;
                    friendAr = response.getJSONArray("data");
                    List<ContactBean> list = new ArrayList<>();
                    for (int i = 0; i < friendAr.length(); i++) {
                        ContactBean newCon = new ContactBean();
                        JSONObject json = friendAr.getJSONObject(i);


                        if (json.has("fid")) {
                            newCon.setUserid(json.getString("fid"));
                        } else {
                            newCon.setUserid(json.getString("uid"));
                        }

                        newCon.setFollowed(json.getBoolean("followed"));
                        newCon.setIsFriend(json.getBoolean("followeach"));


                        list.add(newCon);
                    }

                    ContactManager.getInstance().saveContacts(list);

                    if (null != callback) {
                        callback.onResult();
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        };

        HttpRequest request = new JsonRequest(HttpConstant.USER.isFollowedUrl, listener);

        request.addGetParameter("fids", list);
        HttpClient.addRequest(request);
    }
}
