/*
 * Lists the stages of one match, built from the jname and jdate arrays in the match's arrange JSON
 * and sorted by time. Once a stage's time has passed, a tap opens an editor:
 * AddFinalMatchResultAty for the last stage in that order, GameResultEditNomalActivity for every
 * other one. Both editors get the shared MatchInfo under request code 17. When an editor returns
 * RESULT_OK, its game_over text is copied into matchDetail, so the next editor opened starts from
 * the saved results.
 */
package com.example.teacherapp.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.torritix.callteacherlib.base.ListItemAdapter;
import com.torritix.callteacherlib.tool.UtilTool;
import com.torritix.callteacherlib.widget.PullToRefreshBase;
import com.torritix.callteacherlib.widget.PullToRefreshListView;
import com.torritix.teacherapp.R;
import com.example.teacherapp.base.BaseActivity;
import com.example.teacherapp.entity.GameResult;
import com.example.teacherapp.entity.MatchInfo;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class GameResultListActivity extends BaseActivity {
	
	private static final String TAG = "GamePhotoListActivity";
	private PullToRefreshListView lv_gamephoto_list;
	private GameResultListAdapter gameResultListAdapter;
	private MatchInfo matchDetail;
	private List<GameResult> mgameResultlist = new ArrayList<GameResult>();
	/**
	 * One request code serves both editors, since both return the MatchInfo the same way.
	 */
	private final static int ForGameResultManage = 17;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_gamephoto_list);
		setIshasTitle(true);
		setMyTitleView(true, "赛事结果", "");
		Bundle bundle = getIntent().getExtras();
		if(bundle != null){
			matchDetail = (MatchInfo) bundle.getSerializable("matchinfo");
		}
		initView();
		initData();
		addListener();
	}

	@Override
	public void backBtnOnClick(View v) {
		super.backBtnOnClick(v);
		finish();
	}

	@Override
	protected void initView() {
		super.initView();
		lv_gamephoto_list = (PullToRefreshListView) findViewById(R.id.lv_gamephoto_list);
	}

	@Override
	protected void initData() {
		super.initData();
		// Pull-to-refresh is disabled; the list comes only from arrange and is never reloaded.
		lv_gamephoto_list.setMode(PullToRefreshBase.Mode.DISABLED);
		String arrange = matchDetail.getArrange();
		JsonParser parser = new JsonParser();
		// Also guards against the literal string null; in that case no adapter is set and only a
		// toast shows.
		if(null != arrange && !arrange.equals("null")){
			Gson g = new Gson();
			JsonObject arrangeObject = (JsonObject) parser.parse(arrange);
			JsonElement jDate = arrangeObject.get("jdate");
			JsonElement jName = arrangeObject.get("jname");
			// jdate and jname are parallel arrays, so stage i is jnames[i] at jdates[i]. The loop
			// runs over jnames, so jdates must be at least as long.
			long[] jdates = g.fromJson(jDate, long[].class);
			String[] jnames = g.fromJson(jName, String[].class);
			if(jdates != null && jnames != null){
				for(int i=0;i<jnames.length;i++){
					GameResult gameResult = new GameResult();
					gameResult.setR_name(jnames[i]);
					String time = jdates[i]+ "";
					gameResult.setR_time(time);
					mgameResultlist.add(gameResult);
				}
				// Sorting by r_timeL puts the latest stage last, and the click handler treats that
				// row as the final stage.
				Collections.sort(mgameResultlist, new Comparator<GameResult>() {

					@Override
					public int compare(GameResult lhs, GameResult rhs) {
						return lhs.getR_timeL() < rhs.getR_timeL() ? -1 : (lhs.getR_timeL() > rhs.getR_timeL() ? 1 : 0);
					}
				});
			}
			gameResultListAdapter = new GameResultListAdapter(this);
			gameResultListAdapter.setmList(mgameResultlist);
			lv_gamephoto_list.setAdapter(gameResultListAdapter);
		}else{
			UtilTool.getInstance().showToast(this, "网络数据异常");
		}
	}

	@Override
	protected void addListener() {
		super.addListener();
		lv_gamephoto_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// List positions run one ahead of the adapter index, so position - 1 is the tapped
				// stage; the same offset identifies the last row below.
				GameResult item = gameResultListAdapter.getItem(position - 1);
				// Stage times are compared with the current time in epoch seconds; only a stage
				// strictly in the past can be edited.
				long currentTime = System.currentTimeMillis()/1000;
				if(item.getR_timeL() < currentTime){
					if (null != item) {
						if(position -1 == gameResultListAdapter.getCount() - 1){
							Intent intent = new Intent(GameResultListActivity.this,AddFinalMatchResultAty.class);
							intent.putExtra("gameresult", item);
							intent.putExtra("matchinfo", matchDetail);
							startActivityForResult(intent, ForGameResultManage);
						}else{
							Intent intent = new Intent(GameResultListActivity.this,GameResultEditNomalActivity.class);
							intent.putExtra("gameresult", item);
							intent.putExtra("sys_id", matchDetail.getSys_id());
							intent.putExtra("matchinfo", matchDetail);
							startActivityForResult(intent, ForGameResultManage);
						}
					}
				}else{
					UtilTool.getInstance().showToast(GameResultListActivity.this, "阶段赛事未结束，尚不能编辑");
				}
			}
		});
	}
	
	@Override
	protected void onActivityResult(int requsetcode, int resultcode,
			Intent data) {
		super.onActivityResult(requsetcode, resultcode, data);
		if(resultcode == RESULT_OK){
			switch (requsetcode) {
			case ForGameResultManage:
				if(data != null){
					Bundle bundle = data.getExtras();
					if(bundle != null){
						// The editors return the updated MatchInfo under the key gameresult. Only
						// its game_over is copied, so the stage list built from arrange stays
						// unchanged.
						MatchInfo mMatchinfo = (MatchInfo) bundle.get("gameresult");
						matchDetail.setGame_over(mMatchinfo.getGame_over());
						
					}
				}
				break;

			default:
				break;
			}
		}
	}

	class GameResultListAdapter extends ListItemAdapter<GameResult> {
		
		private LayoutInflater mInflater = null;

		public GameResultListAdapter(Context mcontext) {
			super(mcontext);
			mInflater = (LayoutInflater) mcontext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}


		/**
		 * Rows reuse convertView through ViewHolder. The tag image is hidden once when a row is
		 * inflated, and each bind shows the date, then the name after three spaces.
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.item_of_about_me_fragment, parent, false);
				holder = new ViewHolder();
				holder.tagImg = (ImageView) convertView.findViewById(R.id.item_of_about_me_fragment_img);
				holder.tagImg.setVisibility(View.GONE);
				holder.text = (TextView) convertView.findViewById(R.id.item_of_about_me_fragment_text);
				holder.arrowImg = (ImageView) convertView.findViewById(R.id.item_of_about_me_fragment_arrow);
				holder.authTips = (TextView) convertView.findViewById(R.id.item_of_about_me_fragment_auth_tips);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			GameResult item = getItem(position);
			holder.text.setTextColor(GameResultListActivity.this.getResources().getColor(R.color.black808080));
			holder.text.setText(item.getmDate() + "   " + item.getR_name());
			return convertView;
		}
		
		private class ViewHolder {
			public TextView authTips;
			public ImageView arrowImg;
			public ImageView tagImg;
			public TextView text;
		}
	}
}
