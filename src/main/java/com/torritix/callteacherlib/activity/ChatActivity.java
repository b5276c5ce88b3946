/*
 * Opens a one-to-one or class group conversation from intent extras, lists its text messages and
 * sends typed text. initData reads the extras, picks the conversation id, stores a JSON ext field
 * on the conversation, and fills the adapter. ConversationListActivity parses that ext field back
 * to reopen this screen. The messages list is shared by refreshMessages and MessageAdapter and is
 * reloaded after each successful send. onCreate calls initView before initData because initData
 * writes into the views found there.
 */
package com.torritix.callteacherlib.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMMessage;
import com.google.gson.JsonObject;
import com.torritix.callteacherlib.R;
import com.torritix.callteacherlib.base.BaseMActivity;
import com.torritix.callteacherlib.entity.Friends;
import com.torritix.callteacherlib.entity.TrainClass;
import com.torritix.callteacherlib.tool.ChangeDateTool;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 聊天界面：单聊（chat_type 1，chat_id为对方uid）和培训班群聊（chat_type 2，
 * group_chat_id_dispatched_hx为环信群id，chat_class + chat_id为班级标识），只有文字消息。
 * chat_expand_info为对方（Friends）或班级（TrainClass）信息，用作标题。
 * @ClassName: ChatActivity
 *
 */
public class ChatActivity extends BaseMActivity implements View.OnClickListener {

	/** 单聊 */
	public static final int CHAT_TYPE_SINGLE = 1;
	/** 群聊 */
	public static final int CHAT_TYPE_GROUP = 2;

	/** 两条消息相隔超过5分钟才显示时间 */
	private static final long TIME_SHOW_INTERVAL = 5 * 60 * 1000;

	private View iv_back;
	private TextView tv_title;
	private ListView lv_messages;
	private EditText edt_input;
	private View btn_send;

	private int chatType;
	private EMConversation conversation;
	private final List<EMMessage> messages = new ArrayList<EMMessage>();
	private MessageAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.chat_activity);
		initView();
		initData();
		addListener();
	}

	@Override
	protected void initView() {
		super.initView();
		iv_back = findViewById(R.id.chat_back);
		tv_title = (TextView) findViewById(R.id.chat_title);
		lv_messages = (ListView) findViewById(R.id.chat_message_list);
		edt_input = (EditText) findViewById(R.id.chat_input);
		btn_send = findViewById(R.id.chat_send);
	}

	@Override
	protected void initData() {
		super.initData();
		Intent intent = getIntent();
		// A missing chat_type opens a single chat, and a missing chat_id becomes 0.
		chatType = intent.getIntExtra("chat_type", CHAT_TYPE_SINGLE);
		int chatId = intent.getIntExtra("chat_id", 0);
		String chatClass = intent.getStringExtra("chat_class");
		String groupId = intent.getStringExtra("group_chat_id_dispatched_hx");
		Serializable expandInfo = intent.getSerializableExtra("chat_expand_info");

		String name = "";
		String avatar = null;
		// The title prefers the nickname and falls back to uname when the nickname is empty. Any
		// other extra, or none, leaves name as "" and avatar as null.
		if (expandInfo instanceof Friends) {
			Friends friends = (Friends) expandInfo;
			name = TextUtils.isEmpty(friends.getUnickname()) ? friends.getUname() : friends.getUnickname();
			avatar = friends.getUurl();
		} else if (expandInfo instanceof TrainClass) {
			name = ((TrainClass) expandInfo).getTitle();
			avatar = ((TrainClass) expandInfo).getCover();
		}
		tv_title.setText(name);

		// 会话id：单聊为对方uid，群聊为环信群id（没有时用班级标识）
		String conversationId;
		if (chatType == CHAT_TYPE_GROUP) {
			// A group with no group id uses class plus id as text. For example, chatClass "A" and
			// chatId 12 give "A12", and a null chatClass gives "null12".
			conversationId = TextUtils.isEmpty(groupId) ? chatClass + chatId : groupId;
		} else {
			conversationId = String.valueOf(chatId);
		}
		conversation = EMChatManager.getInstance().getConversation(conversationId,
				chatType == CHAT_TYPE_GROUP);

		// 会话列表用这些信息显示会话并重新打开本界面
		JsonObject ext = new JsonObject();
		ext.addProperty("chat_type", chatType);
		ext.addProperty("chat_id", chatId);
		ext.addProperty("chat_class", chatClass);
		ext.addProperty("group_id", groupId);
		ext.addProperty("name", name);
		ext.addProperty("avatar", avatar);
		// These keys and types must match what ConversationListActivity.chatIntent reads:
		// chat_type and chat_id as ints, the rest as strings. Gson stores a null value as JSON
		// null, which stringOf there turns back into null. The field is rewritten each time this
		// screen opens.
		conversation.setExtField(ext.toString());

		// The adapter must exist before refreshMessages, which notifies it.
		adapter = new MessageAdapter();
		lv_messages.setAdapter(adapter);
		refreshMessages();
	}

	@Override
	protected void addListener() {
		super.addListener();
		iv_back.setOnClickListener(this);
		btn_send.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.chat_back) {
			finish(true);
		} else if (id == R.id.chat_send) {
			// The text is trimmed, so input of only spaces counts as empty and sendText drops it.
			sendText(edt_input.getText().toString().trim());
		}
	}

	/**
	 * 发送文字消息，成功后清空输入框
	 */
	private void sendText(String text) {
		if (TextUtils.isEmpty(text)) {
			return;
		}
		// The recipient is the conversation's user name, i.e. the id chosen in initData.
		EMMessage message = EMMessage.createTxtSendMessage(text, conversation.getUserName());
		// Only group conversations change the message's chat type; single chats keep its default.
		if (chatType == CHAT_TYPE_GROUP) {
			message.setChatType(EMMessage.ChatType.GroupChat);
		}
		EMChatManager.getInstance().sendMessage(message, new EMCallBack() {
			@Override
			public void onSuccess() {
				// Callbacks are moved to the UI thread before any view is touched.
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// The input is cleared only on success, so text that failed to send stays
						// for another try.
						edt_input.setText("");
						refreshMessages();
					}
				});
			}

			@Override
			public void onError(int code, final String message) {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// Only the SDK's message text is shown; the error code is ignored.
						DisplayShortToast("消息发送失败：" + message);
					}
				});
			}

			@Override
			public void onProgress(int progress, String status) {
			}
		});
	}

	/**
	 * 重新读取会话中的消息并滚到最新一条
	 */
	private void refreshMessages() {
		// The list is rebuilt in place because the adapter reads this same final list.
		messages.clear();
		messages.addAll(conversation.getAllMessages());
		adapter.notifyDataSetChanged();
		if (!messages.isEmpty()) {
			// Scrolls to the newest message; skipped when the list is empty, where the index would
			// be -1.
			lv_messages.setSelection(messages.size() - 1);
		}
	}

	/**
	 * 消息列表：自己发的在右边，别人发的在左边（群聊显示发送者）
	 */
	private class MessageAdapter extends BaseAdapter {

		/**
		 * The two row types map to two layouts. With getViewTypeCount returning 2, a recycled
		 * convertView always has the layout of its own type.
		 */
		private static final int TYPE_SEND = 0;
		private static final int TYPE_RECEIVE = 1;

		@Override
		public int getCount() {
			return messages.size();
		}

		@Override
		public EMMessage getItem(int position) {
			return messages.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public int getViewTypeCount() {
			return 2;
		}

		@Override
		public int getItemViewType(int position) {
			String from = getItem(position).getFrom();
			// A message counts as sent only when its sender equals the current user; a null sender
			// counts as received.
			return from != null && from.equals(EMChatManager.getInstance().getCurrentUser())
					? TYPE_SEND : TYPE_RECEIVE;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			int type = getItemViewType(position);
			if (convertView == null) {
				convertView = LayoutInflater.from(ChatActivity.this).inflate(
						type == TYPE_SEND ? R.layout.chat_row_send : R.layout.chat_row_receive,
						parent, false);
			}
			EMMessage message = getItem(position);
			TextView tv_time = (TextView) convertView.findViewById(R.id.chat_row_time);
			// The first row always shows its time, and later rows only after a gap of more than
			// five minutes. For example, 10:00:00 then 10:06:00 differ by 360000 ms and show the
			// time; 10:04:00 would not. ChangeDate is given the millisecond time divided by 1000.
			if (position == 0 || message.getMsgTime()
					- getItem(position - 1).getMsgTime() > TIME_SHOW_INTERVAL) {
				tv_time.setText(ChangeDateTool.ChangeDate(message.getMsgTime() / 1000));
				tv_time.setVisibility(View.VISIBLE);
			} else {
				tv_time.setVisibility(View.GONE);
			}
			// Only received rows have a name view, and it is visible only in group chats.
			if (type == TYPE_RECEIVE) {
				TextView tv_name = (TextView) convertView.findViewById(R.id.chat_row_name);
				tv_name.setText(message.getFrom());
				tv_name.setVisibility(chatType == CHAT_TYPE_GROUP ? View.VISIBLE : View.GONE);
			}
			((TextView) convertView.findViewById(R.id.chat_row_text)).setText(message.getBody().getMessage());
			return convertView;
		}
	}
}
