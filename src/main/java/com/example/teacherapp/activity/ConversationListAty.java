/*
 * Adapts the library conversation list to this app. It fetches system messages through
 * SystemMsgManager and places the latest message and unread count into the adapter, opens
 * SystemMsgListAty when the system entry is chosen, and decides whether the empty-list text
 * appears.
 */
package com.example.teacherapp.activity;

import android.content.Intent;
import android.view.View;

import com.android.volley.VolleyError;
import com.torritix.callteacherlib.activity.ConversationListActivity;
import com.torritix.callteacherlib.entity.SystemMsg;
import com.torritix.callteacherlib.exception.NetWorkErrorHelper;
import com.example.teacherapp.base.SystemMsgManager;

/**
 * Name：ConversationListAty
 */
public class ConversationListAty extends ConversationListActivity {

    @Override
    protected void getRecentlySystemMsg() {
        super.getRecentlySystemMsg();
        // The conversation list is refreshed whether or not the request succeeds, so a network
        // failure still shows chat conversations.
        SystemMsgManager.getInstance().requestSystemMsg(new SystemMsgManager.OnRequestSystemMsgCallback() {
            @Override
            public void onRequestSystemMsgSuccess() {
                conversationListAdpter.setRecentSystemMsg(SystemMsgManager.getInstance().getRecentSystemMsg());
                conversationListAdpter.setUnreadSystemMsgNum(SystemMsgManager.getInstance().getUnReadMsgNum());
                conversationListAdpter.notifyDataSetChanged();
                refreshConversationList();
            }

            @Override
            public void onRequestSystemMsgFailure(Exception exception) {
                // Only Volley errors are reported to the user; other exceptions just fall through
                // to the refresh.
                if (exception instanceof VolleyError)
                    NetWorkErrorHelper.matchNetworkError((VolleyError) (exception), ConversationListAty.this, TAG);
                refreshConversationList();
            }

        }, 1);
    }

    @Override
    protected void skipToSystemMsg(SystemMsg recentSystemMsg) {
        super.skipToSystemMsg(recentSystemMsg);
        Intent intent = new Intent();
        intent.setClass(ConversationListAty.this, SystemMsgListAty.class);
        startActivity(intent);
    }

    @Override
    protected void setNoMessageTipVisiable(int visiable) {
        super.setNoMessageTipVisiable(visiable);
        // A recent system message counts as content, so the empty text appears only when the base
        // asks for the tip and no system message exists.
        if (visiable == View.VISIBLE && conversationListAdpter.getRecentSystemMsg() == null) {
            setnoConversationTextVisiable(View.VISIBLE);
        } else {
            setnoConversationTextVisiable(View.GONE);
        }
    }
}
