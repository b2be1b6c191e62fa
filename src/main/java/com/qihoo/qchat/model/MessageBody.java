/*
 * Defines how each message body is written to and read from JSON, and builds one from a message
 * type or from a Parcel. Subclasses supply toJsonObject and read; toJson, toString and
 * writeToParcel all go through toJson, so a body's parcel carries the same text as its stored
 * form. fromJson picks the class by type, createFromParcel by the class name written ahead of the
 * JSON.
 */
package com.qihoo.qchat.model;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

/**
 * The content of a message. It travels to the chat server, into the store and through parcels as
 * the JSON of toJson(), read back by fromJson with the message type.
 */
public abstract class MessageBody implements Parcelable {

    public abstract JSONObject toJsonObject() throws Exception;

    abstract void read(JSONObject json);

    public String toJson() {
        try {
            return toJsonObject().toString();
        } catch (Exception e) {
            // Any failure while building the object yields "{}", so callers always get a JSON
            // string.
            return "{}";
        }
    }

    /** The body of a message of the given type from its JSON; null for a type without one. */
    public static MessageBody fromJson(Message.Type type, String json) {
        MessageBody body;
        switch (type) {
            // TXT and NOTICE share the plain text body.
            case TXT:
            case NOTICE:
                body = new TextMessageBody("");
                break;
            case AT:
                body = new AtMessageBody("", "");
                break;
            case IMAGE:
                body = new ImageMessageBody();
                break;
            case VOICE:
                body = new AudioMeaasgeBody();
                break;
            case RED_BAG:
                body = new RedBagMessageBody();
                break;
            case RED_BAG_TIP:
                body = new RedBagTipMessageBody();
                break;
            case BURST:
                body = new BurstMessageBody();
                break;
            case CARD:
                body = new CardMessageBody();
                break;
            case RECALL:
                body = new ReCallMessageBody();
                break;
            // Types without a case return null rather than an empty body.
            default:
                return null;
        }
        try {
            // A null or empty string is read as {}, so every field gets its opt default.
            body.read(new JSONObject(json == null || json.isEmpty() ? "{}" : json));
        } catch (Exception e) {
            // If the text isn't valid JSON, the body is still returned, with only what its
            // constructor set.
            return body;
        }
        return body;
    }

    @Override
    public String toString() {
        return toJson();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The class name goes first so createFromParcel can build the matching subclass before
        // reading its JSON.
        dest.writeString(getClass().getName());
        dest.writeString(toJson());
    }

    public static final Creator<MessageBody> CREATOR = new Creator<MessageBody>() {
        @Override
        public MessageBody createFromParcel(Parcel source) {
            try {
                // Each subclass needs a no-arg constructor; setAccessible lets package-private
                // ones such as TextMessageBody's be used.
                java.lang.reflect.Constructor<?> make = Class.forName(source.readString()).getDeclaredConstructor();
                make.setAccessible(true);
                MessageBody body = (MessageBody) make.newInstance();
                body.read(new JSONObject(source.readString()));
                return body;
            } catch (Exception e) {
                // Any failure here, such as an unknown class, no such constructor or bad JSON,
                // gives null instead of an exception.
                return null;
            }
        }

        @Override
        public MessageBody[] newArray(int size) {
            return new MessageBody[size];
        }
    };
}
