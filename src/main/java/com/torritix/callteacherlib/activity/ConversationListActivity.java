/*
 * Lists the chat conversations that have messages, newest first, optionally topped by one
 * system-message row. onResume reloads local conversations at once and then asks
 * getRecentlySystemMsg for the system message; a subclass puts it on the adapter and calls
 * refreshConversationList again. The two hooks are empty here, so without a subclass no system row
 * appears and clicks on one do nothing. Clicking a conversation rebuilds the ChatActivity intent
 * from the JSON ext field ChatActivity stored on it, so both screens must agree on its keys.
 */
package com.torritix.callteacherlib.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMMessage;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.torritix.callteacherlib.R;
import com.torritix.callteacherlib.base.BaseMActivity;
import com.torritix.callteacherlib.entity.Friends;
import com.torritix.callteacherlib.entity.SystemMsg;
import com.torritix.callteacherlib.entity.TrainClass;
import com.torritix.callteacherlib.tool.ChangeDateTool;
import com.torritix.callteacherlib.tool.NewImageLoadTool;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 会话列表：最上面是最近一条系统消息（有时才显示），下面是聊天会话（按最后一条消息时间倒序），
 * 点击会话进入ChatActivity。系统消息由子类获取（getRecentlySystemMsg），点击系统消息交给子类
 * （skipToSystemMsg）。
 * @ClassName: ConversationListActivity
 *
 */
public class ConversationListActivity extends BaseMActivity implements AdapterView.OnItemClickListener {

	/** 列表适配器：系统消息行和会话行 */
	protected ConversationListAdapter conversationListAdpter;

	private View iv_back;
	private ListView lv_conversations;
	private TextView tv_noConversation;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.chat_conversation_list);
		initView();
		initData();
		addListener();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// 先显示本地会话，系统消息获取后子类再刷新
		refreshConversationList();
		// This runs after the local refresh, so conversations show before any slower
		// system-message result arrives.
		getRecentlySystemMsg();
	}

	@Override
	protected void initView() {
		super.initView();
		iv_back = findViewById(R.id.chat_conversation_back);
		lv_conversations = (ListView) findViewById(R.id.chat_conversation_list);
		tv_noConversation = (TextView) findViewById(R.id.chat_no_conversation);
	}

	@Override
	protected void initData() {
		super.initData();
		// The adapter is created here in onCreate, before onResume's refresh uses it.
		conversationListAdpter = new ConversationListAdapter();
		lv_conversations.setAdapter(conversationListAdpter);
	}

	@Override
	protected void addListener() {
		super.addListener();
		iv_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish(true);
			}
		});
		lv_conversations.setOnItemClickListener(this);
	}

	/**
	 * 获取最近一条系统消息，由子类实现；获取后设置到conversationListAdpter并调用refreshConversationList
	 */
	protected void getRecentlySystemMsg() {
	}

	/**
	 * 点击了系统消息行，由子类跳转
	 * @param recentSystemMsg 最近一条系统消息
	 */
	protected void skipToSystemMsg(SystemMsg recentSystemMsg) {
	}

	/**
	 * 没有聊天会话时VISIBLE，否则GONE
	 */
	protected void setNoMessageTipVisiable(int visiable) {
		// refreshConversationList calls this hook, which by default just forwards to
		// setnoConversationTextVisiable.
		setnoConversationTextVisiable(visiable);
	}

	/**
	 * 显示或隐藏"暂无消息"
	 */
	protected void setnoConversationTextVisiable(int visiable) {
		tv_noConversation.setVisibility(visiable);
	}

	/**
	 * 重新读取聊天会话（有消息的），按最后一条消息时间倒序
	 */
	protected void refreshConversationList() {
		List<EMConversation> conversations = new ArrayList<EMConversation>();
		// Conversations without messages are skipped, so each listed one has a last message to
		// sort by and display.
		for (EMConversation conversation : EMChatManager.getInstance().getAllConversations().values()) {
			if (conversation.getMsgCount() > 0) {
				conversations.add(conversation);
			}
		}
		Collections.sort(conversations, new Comparator<EMConversation>() {
			@Override
			public int compare(EMConversation a, EMConversation b) {
				long ta = a.getLastMessage().getMsgTime();
				long tb = b.getLastMessage().getMsgTime();
				// Sorts newest first: ta=200 and tb=100 return -1, placing a before b; equal times
				// return 0.
				return ta == tb ? 0 : (ta > tb ? -1 : 1);
			}
		});
		// Only the conversation list is replaced; the system-message row and its unread count stay
		// as set.
		conversationListAdpter.setConversations(conversations);
		conversationListAdpter.notifyDataSetChanged();
		setNoMessageTipVisiable(conversations.isEmpty() ? View.VISIBLE : View.GONE);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The adapter maps the position, shifting by one when a system row is shown.
		Object item = conversationListAdpter.getItem(position);
		if (item instanceof SystemMsg) {
			skipToSystemMsg((SystemMsg) item);
		} else {
			startActivity(chatIntent((EMConversation) item));
		}
	}

	/**
	 * 打开该会话的ChatActivity，参数取自ChatActivity保存在会话中的信息
	 */
	private Intent chatIntent(EMConversation conversation) {
		JsonObject ext = extOf(conversation);
		// This requires the ext field ChatActivity wrote, with chat_type and chat_id present as
		// numbers.
		int chatType = ext.get("chat_type").getAsInt();
		int chatId = ext.get("chat_id").getAsInt();
		String name = stringOf(ext, "name");
		String avatar = stringOf(ext, "avatar");

		Intent intent = new Intent(this, ChatActivity.class);
		intent.putExtra("chat_type", chatType);
		intent.putExtra("chat_id", chatId);
		if (chatType == ChatActivity.CHAT_TYPE_GROUP) {
			intent.putExtra("chat_class", stringOf(ext, "chat_class"));
			intent.putExtra("group_chat_id_dispatched_hx", stringOf(ext, "group_id"));
			// A TrainClass is rebuilt so ChatActivity takes its TrainClass branch for the title
			// and cover.
			TrainClass trainClass = new TrainClass();
			trainClass.setScid(chatId);
			trainClass.setTitle(name);
			trainClass.setCover(avatar);
			trainClass.setGroupid(stringOf(ext, "group_id"));
			intent.putExtra("chat_expand_info", trainClass);
		} else {
			// Single chats get a Friends built from id, avatar and name, so ChatActivity takes its
			// Friends branch for the title.
			intent.putExtra("chat_expand_info", new Friends(chatId, avatar, name));
		}
		return intent;
	}

	private static JsonObject extOf(EMConversation conversation) {
		return new JsonParser().parse(conversation.getExtField()).getAsJsonObject();
	}

	private static String stringOf(JsonObject ext, String key) {
		JsonElement value = ext.get(key);
		// A missing key and a JSON null both give null; anything else is read as a string.
		return value == null || value.isJsonNull() ? null : value.getAsString();
	}

	/**
	 * 会话列表适配器：有最近系统消息时第一行为系统消息（带未读数），其后为聊天会话
	 */
	public class ConversationListAdapter extends BaseAdapter {

		/**
		 * When this is set, it occupies row 0 and every conversation moves down one row.
		 */
		private SystemMsg recentSystemMsg;
		private int unreadSystemMsgNum;
		private List<EMConversation> conversations = new ArrayList<EMConversation>();

		public SystemMsg getRecentSystemMsg() {
			return recentSystemMsg;
		}

		public void setRecentSystemMsg(SystemMsg recentSystemMsg) {
			this.recentSystemMsg = recentSystemMsg;
		}

		public void setUnreadSystemMsgNum(int unreadSystemMsgNum) {
			this.unreadSystemMsgNum = unreadSystemMsgNum;
		}

		void setConversations(List<EMConversation> conversations) {
			this.conversations = conversations;
		}

		@Override
		public int getCount() {
			// For example, a system message and 3 conversations give 4 rows.
			return (recentSystemMsg == null ? 0 : 1) + conversations.size();
		}

		/** 系统消息行为SystemMsg，会话行为EMConversation */
		@Override
		public Object getItem(int position) {
			if (recentSystemMsg != null) {
				// With a system row, position 2 returns conversations.get(1).
				return position == 0 ? recentSystemMsg : conversations.get(position - 1);
			}
			return conversations.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Both row kinds share one layout, so each branch below sets every view again to
			// overwrite what a recycled row showed.
			if (convertView == null) {
				convertView = LayoutInflater.from(ConversationListActivity.this).inflate(
						R.layout.chat_conversation_item, parent, false);
			}
			ImageView iv_avatar = (ImageView) convertView.findViewById(R.id.chat_conversation_avatar);
			TextView tv_name = (TextView) convertView.findViewById(R.id.chat_conversation_name);
			TextView tv_message = (TextView) convertView.findViewById(R.id.chat_conversation_message);
			TextView tv_time = (TextView) convertView.findViewById(R.id.chat_conversation_time);
			TextView tv_unread = (TextView) convertView.findViewById(R.id.chat_conversation_unread);

			Object item = getItem(position);
			if (item instanceof SystemMsg) {
				SystemMsg msg = (SystemMsg) item;
				iv_avatar.setImageResource(R.drawable.login_logo);
				tv_name.setText("系统消息");
				tv_message.setText(msg.getTitle());
				// The system message time is passed as is, while message times below are divided
				// by 1000 from milliseconds.
				tv_time.setText(ChangeDateTool.ChangeDate(msg.getOtime()));
				// The unread badge shows only for a count above zero.
				if (unreadSystemMsgNum > 0) {
					tv_unread.setText(String.valueOf(unreadSystemMsgNum));
					tv_unread.setVisibility(View.VISIBLE);
				} else {
					tv_unread.setVisibility(View.GONE);
				}
			} else {
				EMConversation conversation = (EMConversation) item;
				JsonObject ext = extOf(conversation);
				String name = stringOf(ext, "name");
				NewImageLoadTool.headerImageload(ConversationListActivity.this,
						stringOf(ext, "avatar"), iv_avatar, TAG);
				// Falls back to the conversation's user name when the ext field has no name.
				tv_name.setText(TextUtils.isEmpty(name) ? conversation.getUserName() : name);
				EMMessage last = conversation.getLastMessage();
				tv_message.setText(last.getBody().getMessage());
				tv_time.setText(ChangeDateTool.ChangeDate(last.getMsgTime() / 1000));
				// Conversation rows never show a badge. It is hidden because a recycled view may
				// come from the system row.
				tv_unread.setVisibility(View.GONE);
			}
			return convertView;
		}
	}
}
