/*
 * Holds one chat message: its conversation, type, direction, status, sender, recipient, body, read
 * state, ids and timestamps, plus send-side state such as progress, trace id and the resend flag.
 * Outgoing messages come from createSendMessage, which marks them as sent and read and gives them
 * a trace id. Incoming messages are built with a constructor and then filled in through the
 * setters. The message is passed between processes as a Parcelable, so writeToParcel and the
 * Parcel constructor must handle the fields in the same order. Each nested enum writes and reads
 * itself as its int value, and clone builds a new message field by field.
 */
package com.qihoo.qchat.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.qihoo.qchat.config.GlobalConfig;
import com.qihoo.qchat.utils.CommonUtils;

/**
 *     description : 消息对象
 */
public class Message implements Cloneable,Parcelable {

    /** Message tag */
    private static final String TAG = "msg";

    /**
     * Android uses this creator to rebuild messages from a Parcel; it hands the parcel to the
     * protected Parcel constructor, so the read order is defined in one place.
     */
    public static final Parcelable.Creator<Message> CREATOR = new Parcelable.Creator<Message>() {
        @Override
        public Message createFromParcel(Parcel source) {
            return new Message(source);
        }

        @Override
        public Message[] newArray(int size) {
            return new Message[size];
        }
    };

    //会话id
    long conversationId;

    /**消息类型*/
    Type type;

    /**维持原有消息类型*/
    int originType;

    /**消息传送方向  发出,接受*/
    Direct direct;

    /**消息当前状态*/
    Status status;

    /**消息发送者，在消息接受时，此字段产生*/
    BizUser from;

    /**消息接受者，在消息发送时，此字段产生*/
    Contact to;

    /**消息body*/
    MessageBody body;

    /**消息是否已读*/
    ReadType readType;

    /**消息id*/
    long msgId;

    /**服务器消息id*/
    long msgSvrId;

    /**消息时间戳*/
    long msgTime;

    boolean timeShow;

    /** 群聊  单聊 */
    ChatType chatType;

    //发送进度
    int sendProgress;

    //发送消息id
    String traceId;

    //是否是二次发送
    boolean isResend;

    //是否是播放状态
    boolean isPlay;

    /**
     * Sets status to CREATE and the read state to UNREAD, and takes msgTime from
     * GlobalConfig.lastMsgTime until setMsgTime replaces it; type, direct and chatType stay null.
     */
    public Message() {
        status = Message.Status.CREATE;
        this.readType = ReadType.UNREAD;
        msgTime = GlobalConfig.lastMsgTime;
    }

    /**
     * Unlike the no-arg constructor, this one also defaults chatType to Chat, so single-chat is
     * assumed until setChatType says otherwise.
     */
    public Message(Type type) {
        status = Message.Status.CREATE;
        this.chatType = ChatType.Chat;
        this.readType = ReadType.UNREAD;
        this.type = type;
        msgTime = GlobalConfig.lastMsgTime;
    }

    /**
     * Builds an outgoing message: on top of the typed constructor's defaults it sets direction
     * SEND, read state READ and a fresh trace id from CommonUtils.genTraceId.
     */
    public static Message createSendMessage(Type type) {
        Message message = new Message(type);
        message.direct = Direct.SEND;
        // The sender has already seen its own message, so isUnread() returns false for every
        // message made here.
        message.readType = ReadType.READ;
        message.traceId = CommonUtils.genTraceId();
        return message;
    }

    public void addBody(MessageBody body) {
        this.body = body;
    }

    public MessageBody getBody() {
        return body;
    }

    public ChatType getChatType() {
        return this.chatType;
    }

    /**
     * Boxes the primitive field, so the result is never null; it is 0 when no id was set.
     */
    public Long getConversationId() {
        return this.conversationId;
    }

    public Direct getDirect() {
        return this.direct;
    }

    public BizUser getFrom() {
        return this.from;
    }

    public boolean getIsResend() {
        return this.isResend;
    }

    public long getMsgId() {
        return this.msgId;
    }

    public long getMsgSvrId(){
        return this.msgSvrId;
    }

    public long getMsgTime() {
        return this.msgTime;
    }

    public int getOriginType() {
        return originType;
    }

    public ReadType getReadType() {
        return this.readType;
    }

    public int getSendProgress() {
        return sendProgress;
    }

    public Status getStatus() {
        return this.status;
    }

    public boolean getTimeShow() {
        return this.timeShow;
    }

    public Contact getTo() {
        return this.to;
    }

    public String getTraceId() {
        return this.traceId;
    }

    public Type getType() {
        return this.type;
    }

    /**
     * Only UNREAD counts as unread; a null readType makes this return false.
     */
    public boolean isUnread() {
        return readType == ReadType.UNREAD;
    }



    public void setChatType(ChatType chatType) {
        this.chatType = chatType;
    }

    /**
     * The Long is unboxed into a primitive field, so passing null throws NullPointerException.
     */
    public void setConversationId(Long conversationId) {
        this.conversationId = conversationId;
    }

    public void setDirect(Direct direct) {
        this.direct = direct;
    }

    public void setFrom(BizUser value) {
        // A null sender is ignored and the previous sender is kept, so this setter cannot clear
        // the field.
        if (value == null) {
            return;
        }
        // Stores the result of value.copy() rather than the caller's object.
        this.from = value.copy();
    }

    public void setIsResend(boolean value) {
        this.isResend = value;
    }

    public void setMsgId(long msgId) {
        this.msgId = msgId;
    }

    public void setMsgSvrId(long msgSvrId){
        this.msgSvrId = msgSvrId;
    }

    public void setMsgTime(long setMsgTime) {
        this.msgTime = setMsgTime;
    }

    public void setOriginType(int originType) {
        this.originType = originType;
    }

    public void setReadType(ReadType readType) {
        this.readType = readType;
    }

    public void setSendProgress(int sendProgress) {
        this.sendProgress = sendProgress;
    }

    public void setStatus(Status status) {
        this.status = status;
    }

    public void setTimeShow(boolean timeShow) {
        this.timeShow = timeShow;
    }

    public void setTo(Contact to) {
        // As with setFrom, null leaves the old recipient in place, and otherwise the result of
        // to.copy() is stored.
        if (to == null) {
            return;
        }
        this.to = to.copy();
    }

    public void setTraceId(String traceId) {
        this.traceId = traceId;
    }

    public void setType(Type type) {
        this.type = type;
    }

    @Override
    public String toString() {
        // A null from, to or body adds only its label, e.g. "from_id:, to_id:", so this never
        // dereferences a missing sender, recipient or body.
        StringBuffer stringBuffer = new StringBuffer();
        stringBuffer.append("msg{ ");
        stringBuffer.append("traceId:"+traceId);
        stringBuffer.append("from_id:");
        if (from != null) {
            stringBuffer.append(this.from.getId() + ", from_name:"
                    + this.from.nickname);
        }
        stringBuffer.append(", to_id:");
        if (to != null) {
            stringBuffer.append(to.getId() + ", to_name:"
                    + to.nickname);
        }
        stringBuffer.append(", msgId:" + msgId);
        stringBuffer.append(", status:" + status);
        stringBuffer.append(", body:");
        if(null != body) {
            stringBuffer.append(body.toString());
        }
        stringBuffer.append(" }");
        return stringBuffer.toString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order here is the parcel layout. Any field added here must be read at the same
        // position in the Parcel constructor, or every later value will be misread. isPlay is not
        // written, so it is false after a round trip.
        dest.writeLong(this.conversationId);
        // writeParcelable records the object's class and writes a null marker for null values, so
        // null enums, users or bodies read back as null.
        dest.writeParcelable(this.type, flags);
        dest.writeInt(this.originType);
        dest.writeParcelable(this.direct, flags);
        dest.writeParcelable(this.status, flags);
        dest.writeParcelable(this.from, flags);
        dest.writeParcelable(this.to, flags);
        dest.writeParcelable(this.body, flags);
        dest.writeParcelable(this.readType, flags);
        dest.writeLong(this.msgId);
        dest.writeLong(this.msgSvrId);
        dest.writeLong(this.msgTime);
        dest.writeParcelable(this.chatType, flags);
        dest.writeInt(this.sendProgress);
        dest.writeString(this.traceId);
        // Booleans go out as a single byte of 1 or 0; the reader treats any non-zero byte as true.
        dest.writeByte(this.isResend ? (byte) 1 : (byte) 0);
        dest.writeByte(this.timeShow ? (byte) 1 : (byte) 0);
    }

    /**
     * Reads the values in exactly the sequence writeToParcel wrote them. The enums are rebuilt
     * through their own CREATORs from the stored int.
     */
    protected Message(Parcel in) {
        this.conversationId = in.readLong();
        this.type = in.readParcelable(Type.class.getClassLoader());
        this.originType = in.readInt();
        this.direct = in.readParcelable(Direct.class.getClassLoader());
        this.status = in.readParcelable(Status.class.getClassLoader());
        this.from = in.readParcelable(Contact.class.getClassLoader());
        this.to = in.readParcelable(Contact.class.getClassLoader());
        this.body = in.readParcelable(MessageBody.class.getClassLoader());
        this.readType = in.readParcelable(ReadType.class.getClassLoader());
        this.msgId = in.readLong();
        this.msgSvrId = in.readLong();
        this.msgTime = in.readLong();
        this.chatType = in.readParcelable(ChatType.class.getClassLoader());
        this.sendProgress = in.readInt();
        this.traceId = in.readString();
        this.isResend = in.readByte() != 0;
        this.timeShow = in.readByte() != 0;
    }

    @Override
    public Message clone() throws CloneNotSupportedException {
        super.clone();
        // The copy is built through the no-arg constructor and then overwritten field by field.
        // from, to and body are the same object references as in this message, and isPlay is not
        // copied, so it is false in the copy.
        Message message = new Message();
        message.conversationId = this.conversationId;
        message.type = this.type;
        message.originType = this.originType;
        message.direct = this.direct;
        message.status = this.status;
        message.from = this.from;
        message.to = this.to;
        message.body = this.body;
        message.readType = this.readType;
        message.msgId = this.msgId;
        message.msgSvrId = this.msgSvrId;
        message.msgTime = this.msgTime;
        message.chatType = this.chatType;
        message.sendProgress = this.sendProgress;
        message.traceId = this.traceId;
        message.isResend = this.isResend;
        message.timeShow = this.timeShow;
        return message;
    }

    /**
     * 消息传送方向
     */
    public enum Direct implements Parcelable {
        /**
         * These numbers, not the enum ordinals, are what the parcel carries.
         */
        SEND(1),
        RECEIVE(2);
        private int value = 1;

        Direct(int value) {
            this.value = value;
        }

        /**
         * Scans the values linearly for a matching number; any unmatched number, e.g. 0 or 3,
         * falls back to SEND.
         */
        public static Direct setValue(int value) {
            for (Direct c : Direct.values()) {
                if (value == c.getValue()) {
                    return c;
                }
            }
            return SEND;
        }

        public int getValue() {
            return value;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(this.value);
        }

        public static final Parcelable.Creator<Direct> CREATOR = new Parcelable.Creator<Direct>() {
            @Override
            public Direct createFromParcel(Parcel source) {
                // Routes the stored int through setValue, so an unknown number yields the fallback
                // value rather than failing.
                return Direct.setValue(source.readInt());
            }

            @Override
            public Direct[] newArray(int size) {
                return new Direct[size];
            }
        };
    }

    /**
     * 消息当前状态
     */
    public enum Status implements Parcelable {
        /**
         * Declared in descending number order; lookups go by the stored number, so the declaration
         * order does not matter.
         */
        TRANSIENT(6),//穿透消息
        UPLOADED_FILE(5),//文件已上传
        SUCCESS(4),//成功
        FAIL(3),//失败
        SENDING(2),//发送中
        LOCAL_SAVED(1),//本地已保存
        CREATE(0);//创建
        private int value = 0;

        Status(int value) {
            this.value = value;
        }

        /**
         * Unmatched numbers fall back to CREATE, e.g. setValue(7) returns CREATE.
         */
        public static Status setValue(int value) {
            for (Status c : Status.values()) {
                if (value == c.getValue()) {
                    return c;
                }
            }
            return CREATE;
        }

        public int getValue() {
            return value;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(this.value);
        }

        public static final Parcelable.Creator<Status> CREATOR = new Parcelable.Creator<Status>() {
            @Override
            public Status createFromParcel(Parcel source) {
                return Status.setValue(source.readInt());
            }

            @Override
            public Status[] newArray(int size) {
                return new Status[size];
            }
        };
    }

    /**
     * 消息类型
     */
    public enum Type implements Parcelable {
        /**
         * Numbers 4, 6 and 11 are unused, and the two highest values sit well apart at 98 and 99.
         */
        TXT(1),  //文字
        IMAGE(2),//图片
        VOICE(3),//声音
        NOTICE(5),//tips
        RED_BAG(7),//红包
        AT(8),//@xx
        /**爆炸消息*/
        BURST(9),
        /**个人信息卡片*/
        CARD(10),
        /**撤回*/
        RECALL(12),
        /**消息核对*/
        CHECK(13),
        RED_BAG_TIP(98),
        UNKONWN(99);//未知
        private int value = 99;

        Type(int value) {
            this.value = value;
        }

        /**
         * Any number without a matching constant maps to UNKONWN, e.g. setValue(4) and
         * setValue(11) both return it.
         */
        public static Type setValue(int value) {
            for (Type c : Type.values()) {
                if (value == c.getValue()) {
                    return c;
                }
            }
            return UNKONWN;
        }

        public int getValue() {
            return value;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(this.value);
        }

        public static final Parcelable.Creator<Type> CREATOR = new Parcelable.Creator<Type>() {
            @Override
            public Type createFromParcel(Parcel source) {
                return Type.setValue(source.readInt());
            }

            @Override
            public Type[] newArray(int size) {
                return new Type[size];
            }
        };
    }

    /**
     * 消息已阅类型
     */
    public enum ReadType implements Parcelable {
        /**
         * UNREAD is 1 and READ is 2; these numbers are what the parcel carries.
         */
        UNREAD(1), READ(2);
        private int value = 1;

        ReadType(int value) {
            this.value = value;
        }

        /**
         * Unmatched numbers fall back to UNREAD, e.g. setValue(0) returns UNREAD.
         */
        public static ReadType setValue(int value) {
            for (ReadType c : ReadType.values()) {
                if (value == c.getValue()) {
                    return c;
                }
            }
            return UNREAD;
        }

        public int getValue() {
            return value;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(this.value);
        }

        public static final Parcelable.Creator<ReadType> CREATOR = new Parcelable.Creator<ReadType>() {
            @Override
            public ReadType createFromParcel(Parcel source) {
                return ReadType.setValue(source.readInt());
            }

            @Override
            public ReadType[] newArray(int size) {
                return new ReadType[size];
            }
        };
    }

    /**
     * 群和单聊消息类型
     */
    public enum ChatType implements Parcelable {
        /**
         * Chat is 1, GroupChat is 2 and System is 3; setValue maps each of these numbers back to
         * its constant.
         */
        Chat(1), GroupChat(2),System(3);
        private int value = 1;

        ChatType(int value) {
            this.value = value;
        }

        /**
         * Only the exact, case-sensitive name "Chat" returns Chat. Any other input, including
         * "System", "chat" or null, returns GroupChat, so this method never yields System.
         */
        public static ChatType getChatType(String name) {
            if (Chat.toString().equals(name)) {
                return Chat;
            } else
                return GroupChat;
        }
        /**
         * Unlike getChatType, this method can return System, for 3; any unmatched number, e.g. 0,
         * falls back to Chat.
         */
        public static ChatType setValue(int value) {
            for (ChatType c : ChatType.values()) {
                if (value == c.getValue()) {
                    return c;
                }
            }
            return Chat;
        }

        public int getValue() {
            return value;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(this.value);
        }

        public static final Parcelable.Creator<ChatType> CREATOR = new Parcelable.Creator<ChatType>() {
            @Override
            public ChatType createFromParcel(Parcel source) {
                return ChatType.setValue(source.readInt());
            }

            @Override
            public ChatType[] newArray(int size) {
                return new ChatType[size];
            }
        };
    }
}
