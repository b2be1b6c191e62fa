/*
 * Queues outgoing chat messages and sends them one at a time. The public send stores or updates
 * the message through the chat manager, registers a per-message callback and starts the queue if
 * it is idle. The queue asks the chat manager for the next unsent message and routes it by type.
 * Images go through an upload-token request, the file upload, a download-URL request and then the
 * server send; text and at messages go straight to the server; voice messages go to the audio
 * handler. Image and text paths finish with sendMessage(msgId), which moves the queue on. Progress
 * is 5 after saving, 10 after the token, 10 to 90 during upload, 95 after the download URL and 100
 * on success.
 */
package com.qihoo.qchatkit.agent;

import android.text.TextUtils;

import com.bralefen.env.AppEnvLite;
import com.bralefen.network.service.warning.WarningReportService;
import com.bralefen.utils.LivingLog;
import com.bralefen.utils.ToastUtils;
import com.qihoo.qchat.agent.QChatAgent;
import com.qihoo.qchat.chat.ChatManager;
import com.qihoo.qchat.config.GlobalConfig;
import com.qihoo.qchat.model.Contact;
import com.qihoo.qchat.model.ImageMessageBody;
import com.qihoo.qchat.model.Message;
import com.qihoo.qchat.model.QChatCallback;
import com.qihoo.qchat.s3.upload.LiveCloudUpload;
import com.qihoo.qchat.s3.upload.OnUploadListener;
import com.qihoo.qchat.s3.upload.utils.UploadError;
import com.qihoo.qchat.util.Logger;
import com.qihoo.qchat.utils.CommonUtils;
import com.qihoo.qchatkit.audio.dealing.GroupAudioMsgDealing;

import java.io.File;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

/**
 * 消息发送队列：保存消息、上传图片，并逐条发送到服务器。
 */
public class MsgSender {

	/**
	 * Constants passed to the upload and download URL requests: the type code and the expiry
	 * arguments, 5 * 60 = 300 and 240 * 60 * 60 = 864000.
	 */
	static class S3Config {

		public static class UploadType {

			public static final int IMAGE = 1;

			public static final int VIOCE = 2;

			public static final int VIDEO = 3;
		}

		public static int UploadTokenExpireTime = 5 * 60;

		public static int DownloadUrlExpireTime = 240 * 60 * 60;
	}

	/**
	 * Per-message hook registered after the message is saved. It is looked up and removed in
	 * doSendMessage once the server answers, so it fires at most once.
	 */
	private interface MsgSendCallback {

		void onSuccess(Message result);

		void onError(Message result, int errorCode, String errorMsg);
	}

	/**
	 * Created on the first getInstance call.
	 */
	private static MsgSender mInstance;

	private static String TAG = "MsgSender";
	private static ChatManager mChatMgr;
	/**
	 * Status listeners keyed by trace id, filled by the public send and read by onStatusCallback.
	 */
	private static HashMap<String, QChatKitAgent.MsgStatusCallback> mStatusCallbackMap = new HashMap<>();

	/**
	 * Keyed by local message id and created on the first registerSendCallback call.
	 */
	private HashMap<Long, MsgSendCallback> mSendCallbackMap = null;

	public static MsgSender getInstance() {
		if (mInstance == null) {
			mInstance = new MsgSender();
		}
		return mInstance;
	}

	/**
	 * Returns null for a non-image message, an empty thumbnail path, a missing file or no
	 * recipient. Otherwise it builds the same key getToken built, so the download URL is requested
	 * under the upload's key.
	 */
	private String genS3DataKey(Message msg) {
		if (Message.Type.IMAGE == msg.getType()) {
			String filepath = ((ImageMessageBody) msg.getBody()).getThumbnailUrl();
			if (TextUtils.isEmpty(filepath)) {
				return null;
			}
			File img = new File(filepath);
			if (!img.exists()) {
				return null;
			}
			Contact to = msg.getTo();
			if (null == to) {
				return null;
			}

			return genS3DataKey(filepath, img.length(), to.getId());
		}
		return null;
	}

	private String genS3DataKey(String path, long imgLen, long groupId) {
		// Joins the parts with no separator before hashing. For example, path "/a.jpg", length
		// 2048 and group 77 are hashed as "/a.jpg204877".
		return CommonUtils.genS3DataKey(path + imgLen + groupId);
	}

	/**
	 * Checks the local thumbnail and requests an upload URL sized to that file. On success it
	 * uploads the file; each failure goes to onFailCallback, which marks the message FAIL and
	 * moves the queue on.
	 */
	private void getToken(final Message msg) {
		String filepath = ((ImageMessageBody) msg.getBody()).getThumbnailUrl();
		if (TextUtils.isEmpty(filepath)) {
			onFailCallback(msg);
			return;
		}
		final File img = new File(filepath);
		long len = img.length();
		// A missing file has length 0, so either test rejects it.
		if (!img.exists() || len <= 0) {
			onFailCallback(msg);
			return;
		}

		final long groupId = msg.getTo().getId();
		// The parallel count for the upload request is derived from the file length.
		int parallelCount = LiveCloudUpload.getParallel(len);
		String key = genS3DataKey(filepath, len, groupId);
		QChatKitAgent.asyncGetUploadUrl(S3Config.UploadType.IMAGE, groupId,
				len, parallelCount, 
				S3Config.UploadTokenExpireTime,
				key, new QChatCallback<JSONObject>() {

					@Override
					public void onError(int errno, String errmsg) {
						onFailCallback(msg);
					}

					@Override
					public void onSuccess(JSONObject result) {
						if (result == null) {
							// Routes a null result through this callback's own onError, which
							// marks the message failed.
							onError(-1, "data is null");
							return;
						}

						String token = result.optString("token");
						String host = result.optString("url");
						if (TextUtils.isEmpty(token)
								|| TextUtils.isEmpty(host)) {
							onFailCallback(msg);
							return;
						}
						// 10 marks the token step as done; upload progress builds on top of it.
						msg.setSendProgress(10);
						onStatusCallback(msg, "getToken");
						upload(msg, img, token, host, groupId);
					}
				});
	}

	private void upload(final Message msg, File img, String token, final String host,final long groupID) {
		Logger.i(TAG, "ddyy upload start ,file:" + img.getAbsolutePath()
				+ ", host:" + host);
		LiveCloudUpload.uploadFile(img, token, host,
				new OnUploadListener() {
					@Override
					public void onSuccess(String filekey) {
						Logger.i(TAG, "ddyy upload onSuccess:" + filekey);
						getDownloadUrl(msg);
					}

					@Override
					public void onFailed(UploadError e) {
						Logger.i(
								TAG,
								"ddyy upload onFailed :"
										+ e.getErrMsg()
										+ ","
										+ e.getErrCode() + ", e:" + e.toString());
						onFailCallback(msg);
						// The failed upload is reported with the group id and host after the
						// message is marked failed.
						WarningReportService.Companion.reportUploadWarning(String.valueOf(groupID), host, e.getErrCode(), e.getErrMsg());
					}

					@Override
					public void onProgress(long total, long size) {
						Logger.i(TAG, "ddyy upload onProgress total:" + total
								+ ", progress: " + size);
						// Maps upload progress into 10..90. For example, 512 of 1024 bytes gives
						// 512 * 80 / 1024 = 40, plus 10 = 50. The product is computed as a long.
						int progress = (int) (size * 80 / total) + 10;

						// 防止刷新过于频繁，每次进度要大于5才刷新
						if (progress - msg.getSendProgress() > 5) {
							msg.setSendProgress(progress);
							onStatusCallback(msg, "onProgress");
						}
					}

					@Override
					public void onBlockProgress(int total, int currBlock) {
						Logger.i(TAG, "ddyy upload onBlockProgress total:"
								+ total + ", currBlock: " + currBlock);
					}

				});
	}

	/**
	 * Recomputes the key from the message, then requests the download URL. An empty result or
	 * missing body fails the message; otherwise the URL becomes the body's remote URL and the
	 * message is sent.
	 */
	private void getDownloadUrl(final Message msg) {
		final long groupId = msg.getTo().getId();
		String key = genS3DataKey(msg);

		QChatKitAgent.asyncGetDownloadUrl(S3Config.UploadType.IMAGE, groupId,
				S3Config.DownloadUrlExpireTime, key, new QChatCallback<String>() {
					@Override
					public void onError(int errno, String errmsg) {
						onFailCallback(msg);
					}
					@Override
					public void onSuccess(String result) {
						ImageMessageBody imageMsg;
						if (!TextUtils.isEmpty(result)) {
							imageMsg = (ImageMessageBody) msg
									.getBody();
							if (null == imageMsg) {
								onFailCallback(msg);
								return;
							}
							// 只要有下载地址就算success
							imageMsg.setRemoteUrl(result);
							if (null == imageMsg) {
								onFailCallback(msg);
								return;
							}
							msg.setSendProgress(95);
							onStatusCallback(msg, "getDownloadUrl");
						} else {
							onFailCallback(msg);
							return;
						}
						// With UPLOADED_FILE set, the queue can send this message straight to the
						// server if it is picked up again, without uploading it a second time.
						msg.setStatus(Message.Status.UPLOADED_FILE);
						msg.addBody(imageMsg);
						doSendMessage(msg);
					}

				});
	}

	/**
	 * Saves a new message or updates a resent one. Only a saved result whose local id matches goes
	 * on to progress 5, callback registration and a queue start. A null or mismatched result stops
	 * here.
	 */
	private void send(final Message msg) {
		String txt = msg.getIsResend() ? "updateMsg" : "saveMsg";
		Logger.i(TAG, "dbgmsg sendMsgInBackground SDK " + txt
				+ " b4 , traceId :" + msg.getTraceId() + ", to:"
				+ msg.getTo().getId() + ", status:" + msg.getStatus().getValue());

		mChatMgr.sendMessage(msg, new QChatCallback<Message>() {

			@Override
			public void onSuccess(Message result) {
				Logger.i(TAG, "dbgmsg sendMessage onSuccess msg : "
						+ (result != null ? result : "null"));
				if (result == null)
					return;
				if (msg.getMsgId() != result.getMsgId())
					return;
				if (msg.getBody() == null){
					LivingLog.c("qchatvoice", "message.getBody()==null-----3");
				}
						LivingLog.c("qchatvoice---111","sendMessage--存入数据库成功");
				msg.setSendProgress(5);
				onStatusCallback(msg,"sendMessage--存入数据库成功");
				doSend(msg.getMsgId());
			}

			@Override
			public void onError(int errno, String errmsg) {
				
				Logger.i(TAG, "dbgmsg sendMessage onError code : " + errno
						+ ", error:" + errmsg + ", traceId :" + msg.getTraceId());
				onFailCallback(msg);
			}

			// Registration comes before the queue starts, so the callback is already in the map
			// when doSendMessage's response handler looks it up.
			private void doSend(final long msgId) {
				registerCallback(msgId);
				if (msg.getBody() == null){
					LivingLog.c("qchatvoice", "message.getBody()==null-----4");
				}

				sendMessage();
			}

			private void registerCallback(final long msgId) {
                // Copies the server id, status, read type and progress onto the caller's msg,
                // which is the object the status listener receives. The time is copied only when
                // it is positive.
                MsgSender.this.registerSendCallback(msgId, new MsgSendCallback() {

					@Override
					public void onSuccess(Message result) {
						if (result == null) {
							return;
						}
						if (msg.getMsgId() != result.getMsgId())
							return;
						msg.setMsgSvrId(result.getMsgSvrId());
						msg.setStatus(result.getStatus());
						msg.setReadType(result.getReadType());
						msg.setSendProgress(result.getSendProgress());
						if (result.getMsgTime() > 0) {
							msg.setMsgTime(result.getMsgTime());
						}
						onStatusCallback(msg, "registerCallback---onSuccess");
					}

					@Override
					public void onError(Message result, int errorCode, String errorMsg) {
						if (result == null) {
							return;
						}
						// The toast is shown before the id check, so it appears even when the ids
						// differ.
						if (!TextUtils.isEmpty(errorMsg)) {
							ToastUtils.showToast(AppEnvLite
									.getContext(), errorMsg);
						}
						if (msg.getMsgId() != result.getMsgId())
							return;
						msg.setStatus(result.getStatus());
						msg.setReadType(result.getReadType());
						onStatusCallback(msg, "registerCallback---onError");
					}

				});
			}
		});

	}

	/**
	 * True while a chain started by sendMessage(long) is running. It is cleared only when the
	 * queue query returns nothing.
	 */
	private static boolean isSending = false;

	/**
	 * While a chain is running, a newly saved message is not started here; it waits for the
	 * running chain's next query.
	 */
	private void sendMessage() {

		Logger.i(TAG, "dbgmsg sendMessage isSending : "+isSending);
		if(isSending){
			return;
		}
		sendMessage(0);
	}
	/**
	 * The first registration for an id wins, and later ones are ignored.
	 */
	private void registerSendCallback(long msgID, MsgSendCallback callback) {
		if (mSendCallbackMap == null) {
			mSendCallbackMap = new HashMap<>();
		}

		if (!mSendCallbackMap.containsKey(msgID)) {
			mSendCallbackMap.put(msgID, callback);
		}
	}

	/**
	 * A null message just moves the queue on from 0. Otherwise the message is marked SENDING and
	 * posted. A reply containing "error", or one that fails to parse, takes the failure path; any
	 * other reply stores msgid and ts. Both paths save the status, fire and remove the registered
	 * callback, and continue the queue from this message's id.
	 */
	public void doSendMessage(final Message msg) {
		if (msg == null) {
			Logger.i(TAG, "dbgmsg doSendMessage msg: null");
			sendMessage(0);
			return;
		}

		Logger.i(TAG, "dbgmsg doSendMessage msg: " + msg);
		msg.setStatus(Message.Status.SENDING);

		QChatKitAgent.sendMsgToServer(msg, new QChatCallback<String>() {

			MsgSendCallback getCallback() {
				long msgId = msg.getMsgId();
				if (!mSendCallbackMap.containsKey(msgId)) {
					return null;
				}

				MsgSendCallback callback = mSendCallbackMap.remove(msgId);
				return callback;
			}

			void onSuccess(Message msg) {

				// Records the server timestamp from this send as the global last message time.
				GlobalConfig.lastMsgTime = msg.getMsgTime();
				msg.setStatus(Message.Status.SUCCESS);
				msg.setSendProgress(100);
				mChatMgr.updateMessage(msg, null);

				MsgSendCallback callback = getCallback();
				if (callback != null) {
					callback.onSuccess(msg);
				}

				sendMessage(msg.getMsgId());
			}

			void onError(Message msg, int error, String errmsg) {
				msg.setStatus(Message.Status.FAIL);
				mChatMgr.updateMessage(msg, null);

				MsgSendCallback callback = getCallback();
				if (callback != null) {
					callback.onError(msg, error, errmsg);
				}

				sendMessage(msg.getMsgId());
			}

			@Override
			public void onSuccess(String result) {
				Logger.i(TAG, "dbgmsg doSendMessage onSuccess res: " + result);
				JSONObject jsonObject;
				try {
					jsonObject = new JSONObject(result);
				} catch (Throwable e) {
					LivingLog.c("qchatvoice", "send语音消息失败--22222");
					onError(-1, "doSendMessage res json parse failed");
					return;
				}
				if (jsonObject.has("error")) {
					LivingLog.c("qchatvoice", "send语音消息失败--11111");
					onError(jsonObject.optInt("error"), "server error");
				} else{
					msg.setMsgSvrId(jsonObject.optLong("msgid"));
					msg.setMsgTime(jsonObject.optLong("ts"));
					LivingLog.c("qchatvoice", "send语音消息成功");
					onSuccess(msg);

				}
			}

			@Override
			public void onError(int errno, String errmsg) {
				Logger.i(TAG, "dbgmsg doSendMessage onError errno: " + errno
						+ ",errmsg:" + errmsg);
				onError(msg, errno, errmsg);
			}

		});
	}

	/**
	 * Marks the message FAIL, saves it, notifies the listener and moves the queue on past this
	 * message's id.
	 */
	public void onFailCallback(Message msg) {
		if (msg == null) {
			return;
		}
		msg.setStatus(Message.Status.FAIL);
		mChatMgr.updateMessage(msg, null);
		onStatusCallback(msg,"onFailCallback");
		sendMessage(msg.getMsgId());

	}

	public void onStatusCallback(Message msg,String log) {
		if (msg == null) {
			return;
		}

		LivingLog.c("qchatvoice", "onStatusCallback-----log=="+log);
		// A message with no registered listener gets no notification.
		QChatKitAgent.MsgStatusCallback callback = mStatusCallbackMap.get(msg
				.getTraceId());
		if (callback != null) {
			callback.onMsgStatusChanged(msg);
		}
	}

	/**
	 * Entry point for callers. SUCCESS and SENDING messages are ignored. A FAIL message goes on
	 * only when it is flagged as a resend; for example, FAIL with getIsResend false returns before
	 * any listener is stored.
	 */
	public void send(Message msg, QChatKitAgent.MsgStatusCallback callback) {
		if (msg == null) {
			return;
		}
		// The chat manager is fetched on the first call and kept in a static field for every later
		// path.
		if (mChatMgr == null) {
			mChatMgr = QChatAgent.getInstance().getChatManager();
		}

		Message.Status status = msg.getStatus();
		if (Message.Status.SUCCESS == status
				|| Message.Status.SENDING == status) {
			return;
		}
		// 失败的消息只有在重发时才继续发送
		if (Message.Status.FAIL == status && !msg.getIsResend()) {
			return;
		}
		if (callback != null) {
			mStatusCallbackMap.put(msg.getTraceId(), callback);
		}

		if (Message.Status.CREATE == status) {
			// CREATE becomes LOCAL_SAVED, the status the queue uses to start an image upload or
			// hand over a voice message.
			msg.setStatus(Message.Status.LOCAL_SAVED);

		}
		// Outgoing messages are marked read.
		msg.setReadType(Message.ReadType.READ);
		LivingLog.c("qchatvoice", "sendMessage----11111");
		if (msg.getBody() == null){
			LivingLog.c("qchatvoice", "message.getBody()==null-----2");
		}else{
			LivingLog.c("qchatvoice", "message.getBody()==" + msg.getBody().toString());
		}
		send(msg);
	}

	/**
	 * Asks the chat manager for unsent messages, passing the id just finished and a count of 1,
	 * then routes only the first one returned.
	 */
	private void sendMessage(long msgId){
		LivingLog.c("qchatvoice", "msgId===" + msgId);
		// Set before the query, so a sendMessage() call made meanwhile returns at once.
		isSending = true;
		List<Message> list = mChatMgr.queryUnSendMessage(msgId, 1);
		LivingLog.c("qchatvoice", "msgId===" + msgId + "      list size====" + (list != null ? list.size() : 0) + "    list.isEmpty()==" + (list == null || list.isEmpty()));
		if (list == null || list.isEmpty()) {
			isSending = false;
			LivingLog.c("qchatvoice", "aaaaa---msgId===" + msgId
					+ "      list size====" + (list != null ? list.size() : 0));
			return;
		}
		Message message = list.get(0);
		if (message.getBody() == null){
			LivingLog.c("qchatvoice", "message.getBody()==null-----4    msgId===" + msgId + "     msgType===" + message.getType());
		}
		Message.Type type = message.getType();
		Message.Status status = message.getStatus();
		if (Message.Type.IMAGE == type) {
			// Emoji images skip the token, upload and download steps and are sent as they are.
			if("emoji".equals(((ImageMessageBody)message.getBody()).getPic_type())){
				doSendMessage(message);
			}else{
				// 如果是本地失败,需要重新去拿token,完整的再走一遍流程
				if (Message.Status.LOCAL_SAVED == status) {
					getToken(message);
				} else if (Message.Status.UPLOADED_FILE == status) {
					doSendMessage(message);
				}
			}
		} else if (Message.Type.TXT == type || Message.Type.AT == type) {
			doSendMessage(message);
		} else if (Message.Type.VOICE == type) {
			LivingLog.c("qchatvoice", "sendMessage----33333");
			if (message.getBody() == null){
				LivingLog.c("qchatvoice", "message.getBody()==null-----5");
			}
			if (Message.Status.LOCAL_SAVED == status) {
				// Only a LOCAL_SAVED voice message is handed to the audio handler; this method
				// takes no further step for it.
				GroupAudioMsgDealing.getInstance().sendAudio(message);
			}
		}
	}
}
