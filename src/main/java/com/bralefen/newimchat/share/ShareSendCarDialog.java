/*
 * Shows a confirmation dialog for sending a share card from a ShareSendCarBean to contacts already
 * picked, with an optional leave-word typed by the user. The constructor wires the views and
 * listeners. The send button splits the contacts into comma-separated user and group id lists and
 * hands them to shareToUsers, which posts one request and keeps the typed word in the word field.
 * onAsyncResponse feeds the returned messages into the local IM store through
 * insertSuccessMessages. onResponse dismisses the dialog, shows a result toast and notifies the
 * ChatClickListerner given to setClickListener.
 */
package com.bralefen.newimchat.share;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.engine.imageloader.FrescoImageLoader;
import com.facebook.drawee.view.SimpleDraweeView;
import com.bralefen.contacts.helper.ContactsEntry;
import com.bralefen.env.AppEnvLite;
import com.bralefen.imchat.api.ImApi;
import com.bralefen.imchat.api.MsgManager;
import com.bralefen.imchat.bean.MessageBean;
import com.bralefen.imchat.logic.ImMsgReceiver;
import com.bralefen.imchat.ui.onclicklistener.ChatClickListerner;
import com.bralefen.lite.R;
import com.bralefen.network.HttpClient;
import com.bralefen.network.HttpConstant;
import com.bralefen.network.HttpError;
import com.bralefen.network.HttpRequest;
import com.bralefen.network.HttpUtilsLite;
import com.bralefen.network.Request.JsonAsyncRequestListener;
import com.bralefen.network.Request.JsonRequest;
import com.bralefen.priorityqueue.task.MsgUnCallbackTask;
import com.bralefen.priorityqueue.use.PriorityQueueSource;
import com.bralefen.statistics.EventAgentWrapper;
import com.bralefen.user.UserUtilsLite;
import com.bralefen.utils.LivingLog;
import com.bralefen.utils.ToastUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class ShareSendCarDialog extends Dialog {
	
	private TextView hintView;
	private TextView nameView;
	private Button sendButton;
	private Button cancelButton;
	private RecyclerView recyclerView;
	private TextView titleView;
	private EditText messageInput;
	
	private SeleteAdapter adapter;
	private ArrayList<ContactsEntry> contacts = new ArrayList<ContactsEntry>();
	
	private RelativeLayout maskLayout;
	
	private ShareSendCarBean shareBean = null;
	/**
	 * Trimmed leave-word captured in shareToUsers when the request is built; insertSuccessMessages
	 * reads it later and inserts no local message when it is empty.
	 */
	private String word = "";
	
	private ChatClickListerner clickListener = null;
	
	public ShareSendCarDialog(Activity context,ShareSendCarBean shareBean,ArrayList<ContactsEntry> contacts){
		// The layout is set here rather than in onCreate, so the findViewById calls below already
		// find their views during construction.
		super(context, R.style.a3r);
		this.shareBean = shareBean;
		word = "";
		setContentView(R.layout.oa);
		
		cancelButton = (Button)findViewById(R.id.d11);
		hintView = (TextView)findViewById(R.id.a4f);
		maskLayout = (RelativeLayout)findViewById(R.id.d2q);
		// The mask covers the dialog while a send is pending; giving it a click listener makes it
		// consume taps so they do not reach the buttons beneath it.
		maskLayout.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
			}
		});
		
		cancelButton.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				if (messageInput != null && messageInput.hasFocus()) {
					InputMethodManager imm = (InputMethodManager) AppEnvLite.getContext()
							.getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(messageInput.getWindowToken(), 0); // 强制隐藏键盘
					messageInput.clearFocus();
				}
				EventAgentWrapper.onEvent(AppEnvLite.getContext(), "SendDialog_Cancel");
				dismiss();
				
			}
		});
		
		sendButton = (Button)findViewById(R.id.d12);
		sendButton.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				if (messageInput != null && messageInput.hasFocus()) {
					InputMethodManager imm = (InputMethodManager) AppEnvLite.getContext()
							.getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(messageInput.getWindowToken(), 0); // 强制隐藏键盘
					messageInput.clearFocus();
				}
				EventAgentWrapper.onEvent(AppEnvLite.getContext(), "SendDialog_Send");
				// The contacts read here are the constructor argument, captured by the listener.
				// Non-group entries that shouldSkipUser does not reject are joined: the first id
				// goes in bare and each later one after a comma, so user_size counts the ids. For
				// example, user 11, group 7, user 12 yields "11,12" with user_size 2.
				StringBuilder builder = new StringBuilder();
				int user_size = 0;
				if(contacts != null && contacts.size() >0){
					for(int i=0;i<contacts.size();i++){
						if(contacts.get(i) != null && !contacts.get(i).isGroup && !ShareContactListView.shouldSkipUser(contacts.get(i))){
							if(user_size == 0){
								user_size = 1;
								builder.append(contacts.get(i).user.getUserid());
							}else{
								user_size++;
								builder.append(",");
								builder.append(contacts.get(i).user.getUserid());
							}
						}
					}
				}
				
				// Same pass for groups, filtered by shouldSkipGroup; the example above yields "7"
				// with group_size 1, and a selection with no groups leaves an empty string.
				int group_size = 0;
				StringBuilder gid_builder = new StringBuilder();
				if(contacts != null && contacts.size() >0){
					for(int i=0;i<contacts.size();i++){
						if(contacts.get(i) != null && contacts.get(i).isGroup && !ShareContactListView.shouldSkipGroup(contacts.get(i))){
							if(group_size == 0){
								group_size = 1;
								gid_builder.append(contacts.get(i).group.getId());
							}else{
								group_size++;
								gid_builder.append(",");
								gid_builder.append(contacts.get(i).group.getId());
							}
						}
					}
				}
				
				shareToUsers(user_size,builder,group_size,gid_builder);
			}
			
		});
		
		nameView = (TextView)findViewById(R.id.d13);
		recyclerView = (RecyclerView)findViewById(R.id.d0z);
		titleView = (TextView)findViewById(R.id.d14);
		messageInput = (EditText)findViewById(R.id.abz);
		messageInput.setOnTouchListener(new View.OnTouchListener(){

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Only ACTION_DOWN is logged, so one tap counts once; returning false leaves the
				// touch to the EditText for its own focus and cursor handling.
				if(event.getAction() == MotionEvent.ACTION_DOWN){
					EventAgentWrapper.onEvent(AppEnvLite.getContext(), "SendDialog_LeaveWord");
				}
				return false;
			}
			
		});
		
		adapter = new SeleteAdapter();
		recyclerView.setAdapter(adapter);
		recyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
		recyclerView.setItemViewCacheSize(0);

		// One recipient shows its group name or verified user name beside the single-target label.
		// Zero, null or several recipients hide the name and use the label for sending to each
		// separately, so the avatar row alone shows who is included.
		if(contacts != null && contacts.size() == 1 && contacts.get(0) != null){
			ContactsEntry entry = contacts.get(0);
			if(entry != null){
				if (entry.isGroup) {
					if (entry.group != null) {
						nameView.setText(contacts.get(0).group.getGroupName());
					}
				} else {
					if (entry.user != null) {
						nameView.setText(contacts.get(0).user.getVerifiedName());
					}
				}
			}
			nameView.setVisibility(View.VISIBLE);
			hintView.setText("发送给:");
		}else{
			nameView.setVisibility(View.GONE);
			hintView.setText("分别发送给:");
		}
		
		if(shareBean != null && !TextUtils.isEmpty(shareBean.title)){
			titleView.setText(shareBean.title);
		}
		
		// Fills the avatar row; the adapter copies the entries into its own list.
		adapter.setContacts(contacts);
	}
	
	/**
	 * Returns at once when neither list has an id. Otherwise it raises the mask, and when there is
	 * no network it shows a toast and lowers the mask again before anything is sent.
	 */
	private void shareToUsers(final int user_size,final StringBuilder builder,final int group_size,final StringBuilder gid_builder){
		if(user_size <=0 && group_size <=0){
			return;
		}
		if(maskLayout.getVisibility() != View.VISIBLE){
			maskLayout.setVisibility(View.VISIBLE);
		}
		if (!isNetworkAvailable()) {
			ToastUtils.showToast(AppEnvLite.getContext(), AppEnvLite.getContext().getResources().getString(R.string.ob));
			maskLayout.setVisibility(View.GONE);
			return;
		}
		// Both response callbacks act only on errno 0, and getJSONObject throws when "data" is
		// missing, which lands in the catch and skips the rest of that callback.
		final JsonAsyncRequestListener request_listener = new JsonAsyncRequestListener() {
			@Override
			public void onAsyncResponse(JSONObject response) {
				// This callback does not check isShowing, so returned messages are stored even if
				// the dialog was already closed.
				if (response != null) {
					LivingLog.debug("zhannei", "response==" + response.toString());
					try{
						int dataErrno = response.optInt("errno");
						if(dataErrno == 0){
							JSONObject dataObject = response.getJSONObject("data");
							if(dataObject != null){
								final JSONArray targetArray = dataObject.optJSONArray("sucessList");
								insertSuccessMessages(targetArray);
								final JSONArray groupArray = dataObject.optJSONArray("groupSuccessList");
								handleGroupSuccess(groupArray,word);
							}
						}
					}catch(Exception e){
						e.printStackTrace();
					}
				}
			}

			@Override
			public void onFailure(HttpError error, int responseCode, String msg, JSONObject response) {
				// A failure after the dialog was closed shows nothing; otherwise the dialog closes
				// and shows the server message, or a generic retry text when that message is
				// empty.
				if (!isShowing()) {
					return;
				}
				dismiss();
				if(!TextUtils.isEmpty(msg)){
					ToastUtils.showToast(AppEnvLite.getContext(), msg);
				}else{
					ToastUtils.showToast(AppEnvLite.getContext(), "分享失败,稍后请重试");
				}
			}

			@Override
			public void onResponse(JSONObject response) {
				// Returns silently when the dialog is already gone or the body is null, so neither
				// the toast nor clickListener fires in those cases.
				if (!isShowing()) {
					return;
				}
				if (response == null) {
					return;
				}
				dismiss();
				maskLayout.setVisibility(View.GONE);
				try{
					int errno = response.optInt("errno");
					if (errno == 0) {
						JSONObject dataObject = response.getJSONObject("data");
						if(dataObject != null){
							JSONArray targetArray = dataObject.optJSONArray("sucessList");
							JSONArray groupArray = dataObject.optJSONArray("groupSuccessList");
							
							int userState = -1; //-1 未发送 ，0 全部成功，1 全部失败，2 部分成功
							int groupState = -1;
							// Compares the requested count with the returned success list: with
							// user_size 3, a list of 3 entries gives 0, an empty or absent list
							// gives 1, and a list of 2 gives 2.
							if(user_size > 0){
								if(targetArray != null){
									if(user_size == targetArray.length()){
										userState = 0;
									}else{
										if(targetArray.length() == 0){
											userState = 1;
										}else{
											userState = 2;
										}
									}
								}else{
									userState = 1;
								}
							}
							if(group_size > 0){
								if(groupArray != null){
									if(group_size == groupArray.length()){
										groupState = 0;
									}else{
										if(groupArray.length() == 0){
											groupState = 1;
										}else{
											groupState = 2;
										}
									}
								}else{
									groupState = 1;
								}
							}
							
							// Both states cannot be -1, since shareToUsers returns early when both
							// sizes are 0. Success needs every sent kind at 0 and failure every
							// sent kind at 1; any mix, such as users 0 with groups 1 or a 2
							// anywhere, gives the partial toast.
							if(userState == 0 && groupState == 0){
								ToastUtils.showToast(AppEnvLite.getContext(), "已分享成功");
							}else if(userState == -1 && groupState == 0){
								ToastUtils.showToast(AppEnvLite.getContext(), "已分享成功");
							}else if(userState == 0 && groupState == -1){
								ToastUtils.showToast(AppEnvLite.getContext(), "已分享成功");
							}else if(userState == 1 && groupState == 1){
								ToastUtils.showToast(AppEnvLite.getContext(), "分享失败");
							}else if(userState == -1 && groupState == 1){
								ToastUtils.showToast(AppEnvLite.getContext(), "分享失败");
							}else if(userState == 1 && groupState == -1){
								ToastUtils.showToast(AppEnvLite.getContext(), "分享失败");
							}else{
								ToastUtils.showToast(AppEnvLite.getContext(), "部分分享成功");
							}
							
						}
						// Runs only for errno 0 with a readable data object, after the toast.
						if(clickListener != null){
							clickListener.onClick(1);
						}
					}
				}catch(Exception e){
					e.printStackTrace();
				}
			}
			
		};
		
		// The word is read when Send is pressed, so the later async insert uses that text even if
		// the input changes afterwards.
		if(shareBean != null){
			Editable text = messageInput.getText();
			if(text != null){
				word = text.toString().trim();
			}
			LivingLog.debug("onShareLumora", "私信分享--guide="+shareBean.guide
					+"\n icon="+shareBean.icon 
					+"\n text="+shareBean.text
					+"\n title="+shareBean.title
					+"\n url="+shareBean.url
					+"\n receiverList="+builder.toString()
					+"\n gid_list="+gid_builder.toString()
					+"\n userid="+UserUtilsLite.getUserId()
					+"\n word="+word);
			
			// gidList and receiverList go out as comma-separated strings, empty when no id of that
			// kind was chosen.
			HttpRequest<JSONObject> mRequest = new JsonRequest(1, HttpConstant.FEED.messageSendCardToMultiUrl, request_listener);
			mRequest.addPostParameter("gidList", gid_builder.toString());
			mRequest.addPostParameter("receiverList", builder.toString());
			mRequest.addPostParameter("userid", UserUtilsLite.getUserId());
			mRequest.addPostParameter("word", word);
			mRequest.addPostParameter("guide", shareBean.guide);
			mRequest.addPostParameter("url", shareBean.url);
			mRequest.addPostParameter("text", shareBean.text);
			mRequest.addPostParameter("title", shareBean.title);
			mRequest.addPostParameter("icon", shareBean.icon);
			HttpClient.addRequest(mRequest);
		}
	}
	
	private void handleGroupSuccess(final JSONArray array,final String word){
	}
	
	/**
	 * Each returned element is passed as a string to ImMsgReceiver. When a word was typed and the
	 * element is a JSON object, its "text" field is parsed as nested JSON to read fakeReceiver,
	 * and a local text message carrying the word is queued for insertion. The try wraps the whole
	 * loop, so one malformed element stops processing of every element after it.
	 */
	private void insertSuccessMessages(final JSONArray targetArray){
		if(targetArray != null){
			try{
				for(int i=0;i<targetArray.length();i++){
					String json = targetArray.getString(i);
					if(!TextUtils.isEmpty(json)){
		        		ImMsgReceiver.getInstance().handleMessageJson(json);
		                LivingLog.debug("zhannei", "json=="+json);
						final JSONObject infoJson = targetArray.optJSONObject(i);
						if(infoJson != null && !TextUtils.isEmpty(word)){
		        			LivingLog.debug("zhannei", "插入消息"+word);
			            	String text = infoJson.getString("text");
			            	JSONObject textObj = new JSONObject(text);
			            	String toUid = textObj.getString("fakeReceiver");
			            	LivingLog.debug("zhannei", "插入消息---toUid=="+toUid);
			            	// Skips an empty receiver and the current user, so the word is never
			            	// stored in a chat with oneself.
			            	if(!TextUtils.isEmpty(toUid) && !TextUtils.equals(toUid, UserUtilsLite.getUserId())){
			        			final MessageBean messageBean = ImApi.getInstance().buildMessageWithStatus("",toUid, word,
			    						1, "", "", 1);
			        			long serverTime = ImApi.getInstance().getServerTime();
			        			// seqid joins sender id, server time and receiver with "|"; for
			        			// example, user 100, time 5000 and receiver 200 give
			        			// "100|5000|200".
			        			messageBean.setSeqid(UserUtilsLite.getUserId() + "|" + serverTime + "|" + toUid);
			            		// MsgManager.insert runs as a queued task rather than inline in
			            		// this response callback.
			            		PriorityQueueSource.submit(new MsgUnCallbackTask(252) {
			        				@Override
			        				public void asyncInvoke() {
			        					MsgManager.getInstance().insert(messageBean);
			        				}
			        			});
			            	}
		                }
					}
				}
			}catch(Exception e){
				e.printStackTrace();
			}
		}
	}
	
	private boolean isNetworkAvailable() {
		if (HttpUtilsLite.isNetworkConnected(AppEnvLite.getContext())) {
			return true;
		}
		return false;
	}

	@Override
	public void cancel() {
		super.cancel();
	}

	@Override
	public void dismiss() {
		// Hides the keyboard before closing so it does not stay open over the activity; back press
		// and cancel also end here, since Dialog.cancel calls dismiss.
		if (messageInput != null && messageInput.hasFocus()) {
			InputMethodManager imm = (InputMethodManager) AppEnvLite.getContext()
					.getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(messageInput.getWindowToken(), 0); // 强制隐藏键盘
			messageInput.clearFocus();
		}
		super.dismiss();
	}
	
	/**
	 * Receives onClick(1) after a send that returned errno 0 with a data object.
	 */
	public void setClickListener(ChatClickListerner clickListener) {
		this.clickListener = clickListener;
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// ADJUST_PAN shifts the window when the keyboard opens instead of resizing it, and
		// STATE_HIDDEN keeps the keyboard closed when the dialog appears.
		getWindow().setGravity(Gravity.CENTER);
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN
						| WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		
		// Touching outside does not close the dialog, so it closes only through Cancel, back or a
		// send response.
		setCanceledOnTouchOutside(false);
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	public void show() {
		super.show();
	}
	
    /**
     * Horizontal row of avatars for the chosen contacts; it keeps its own list, so changes to the
     * caller's list after setContacts do not alter the row.
     */
    class SeleteAdapter extends RecyclerView.Adapter<SeleteAdapter.ViewHolder> {

		public ArrayList<ContactsEntry> contacts = new ArrayList<ContactsEntry>();
		
        class ViewHolder extends RecyclerView.ViewHolder {
            private SimpleDraweeView avatarView;
            ViewHolder(View view) {
                super(view);
                avatarView = (SimpleDraweeView) view.findViewById(R.id.avw);
            }
        }

        @Override
        public int getItemCount() {
            return contacts.size();
        }

        @Override
        public void onBindViewHolder(final ViewHolder holder, int position) {
        	// Group entries use the group avatar and the rest use the user avatar; a null entry,
        	// or a missing group or user, leaves the recycled view showing whatever was bound to
        	// it before.
        	final ContactsEntry entry = contacts.get(position);
			if(entry != null){
				if(entry.isGroup){
					if (entry.group != null) {
						FrescoImageLoader.getInstance().loadImage(holder.avatarView,entry.group.getAvatar(), "user_avatar");
					}
				}else{
					if (entry.user != null) {
						FrescoImageLoader.getInstance().loadImage(holder.avatarView,entry.user.getAvatar(), "user_avatar");
					}
				}
			}
        }

		@Override
		public ViewHolder onCreateViewHolder(ViewGroup parent, int position) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.ac4,parent, false);
            return new ViewHolder(view);
		}
		
		/**
		 * Null is ignored and keeps the current items; otherwise the list is replaced and the
		 * whole row redrawn.
		 */
		public void setContacts(ArrayList<ContactsEntry> array) {
			if(array == null){
				return;
			}
			contacts.clear();
			contacts.addAll(array);
			notifyDataSetChanged();
		}
    }

}
