/*
 * Shows the "invite friends" screen: a title, an invite text, and a list of friends fed by
 * MyFriendsAdapter. The list is filled with five placeholder Myfriends entries instead of fetched
 * data. The header back image closes the screen.
 */
package com.example.teacherapp.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.torritix.callteacherlib.base.ListItemAdapter;
import com.torritix.callteacherlib.view.CircleImageView;
import com.torritix.teacherapp.R;
import com.example.teacherapp.base.BaseActivity;
import com.example.teacherapp.object.Myfriends;

import java.util.ArrayList;
import java.util.List;

public class InviteFriendActivity extends BaseActivity implements View.OnClickListener {

    private TextView title;
    private ImageView backImg;
    private TextView tv_inviteFriend;
    private ListView lv_myfriend;
    private List<Myfriends> friendslist;
    private MyFriendsAdapter myFriendsAdapter;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_invitefriend);
        // The list must exist before initView, because initView calls initDate, which fills it.
        friendslist = new ArrayList<Myfriends>();
        initView();
    }

    @Override
    protected void initView() {
        super.initView();
        backImg = (ImageView) findViewById(R.id.back_and_title_header_backImg);
        title = (TextView) findViewById(R.id.back_and_title_header_titleText);
        tv_inviteFriend = (TextView) findViewById(R.id.tv_inviteFriend);
        lv_myfriend = (ListView) findViewById(R.id.lv_myfriend);
        // Data setup and listener binding run from inside initView, so onCreate only calls
        // initView.
        initDate();
        addListener();
    }

    /**
     * 数据初始化
     */
    private void initDate() {
        title.setText("邀请好友");
        // Adds five identical placeholder friends, each with the name "friend_demo" and an empty
        // second value.
        for (int i = 0; i< 5; i++){
            friendslist.add(new Myfriends("friend_demo", ""));
        }

        myFriendsAdapter = new MyFriendsAdapter(this);
        // The adapter receives the list after it has been filled, so all five rows appear on first
        // display.
        myFriendsAdapter.addList(friendslist);
        lv_myfriend.setAdapter(myFriendsAdapter);
    }


    @Override
    protected void addListener() {
        super.addListener();
        backImg.setOnClickListener(this);
        tv_inviteFriend.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {

        // Only the back image is handled; a tap on the invite text reaches the default branch and
        // does nothing.
        switch (v.getId()){
            case R.id.back_and_title_header_backImg:
                finish();
                break;
            default:
                break;
        }

    }

    class MyFriendsAdapter extends ListItemAdapter<Myfriends>{

        public MyFriendsAdapter(Context _mcontext) {
            super(_mcontext);
        }

        /**
         * Rows are recycled: a new row is inflated only when convertView is null, and its
         * ViewHolder is stored in the tag for reuse. The position is not read, so every row shows
         * the layout as inflated.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            ViewHolder viewHolder;

            if (convertView == null){
                convertView = View.inflate(mcontext, R.layout.view_itme_myfriends, null);
                viewHolder = new ViewHolder(convertView);
                convertView.setTag(viewHolder);
            }else{
                viewHolder = (ViewHolder) convertView.getTag();
            }

            return convertView;
        }

        /**
         * Caches the row's avatar and name views so a recycled row does not look them up again.
         */
        class ViewHolder{

            CircleImageView riv_friendIcon;
            TextView tv_friendName;

            public ViewHolder(View convertView){

                riv_friendIcon = (CircleImageView) convertView.findViewById(R.id.riv_friendIcon);
                tv_friendName = (TextView) convertView.findViewById(R.id.tv_friendName);

            }
        }
    }
}
