/*
 * Edits the final-round result of a match. On start it parses the match's stored game_over data
 * with GameResultJsonTool and finds the round whose time and name equal those of the GameResult
 * passed in. It fills the three podium fields and an editable list of special awards from that
 * round's team strings. On save it rebuilds those strings from the form and compares them with the
 * loaded ones. It then sends every round to the server, with the edited one marked final. A
 * successful reply updates the MatchInfo's game_over and returns it to the caller. The extras must
 * be read before initView, initData and addListener run in that order, because initData uses both
 * the views and the extras.
 */
package com.example.teacherapp.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.android.volley.Request.Method;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.torritix.callteacherlib.base.UserManager;
import com.torritix.callteacherlib.exception.NetWorkErrorHelper;
import com.torritix.callteacherlib.request.BaseStringRequest;
import com.torritix.callteacherlib.request.RequestEntity;
import com.torritix.callteacherlib.tool.DebugLog;
import com.torritix.callteacherlib.tool.UtilTool;
import com.torritix.callteacherlib.util.KeyBoardUtils;
import com.torritix.teacherapp.R;
import com.example.teacherapp.activity.BuildGameActivity.StringStringPair;
import com.example.teacherapp.base.BaseActivity;
import com.example.teacherapp.entity.GameResult;
import com.example.teacherapp.entity.MatchInfo;
import com.example.teacherapp.tool.GameResultJsonTool;
import com.example.teacherapp.view.NoScrollListView;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Screen state lives in the fields below and is shared by the form, the award adapter and the save
 * path.
 */
public class AddFinalMatchResultAty extends BaseActivity {
	public static final String TAG = AddFinalMatchResultAty.class
			.getSimpleName();
	private EditText championET, cameSecondET, finishedThirdET;
	private NoScrollListView specialAwardListView;
	private View mGameSpecialListFooter;
	private SpecialAwardAdapter mAdapter;
	private Button saveBtn;
	private LayoutInflater mInflate = null;
	private GameResult gameresult;
	private MatchInfo matchinfo;
	/**
	 * Team strings of the matched stored round; stays null when no stored round matches, which
	 * makes checkData always report a change.
	 */
	private String[] r_team;

	private String game_over;
	/**
	 * Every round parsed from the match's game_over; dealWithData copies these back so that saving
	 * one round keeps the others.
	 */
	private List<GameResult> gameResult2;
	/**
	 * Backing list of the award adapter; each pair is an award name (key) and its winner (value).
	 */
	private List<BuildGameActivity.StringStringPair> mMatchSpecilaAwards;
	/**
	 * Holds the loaded round's strings until save, then is cleared and refilled from the form by
	 * dealwithSingleGameResult; it is sent as r_team.
	 */
	private List<String> gameresultlist = new ArrayList<String>();

	/**
	 * Extras are read first because initData reads matchinfo and gameresult.
	 */
	protected void onCreate(android.os.Bundle arg0) {
		super.onCreate(arg0);
		setContentView(R.layout.activity_gameresult_final);
		setIshasTitle(true);
		setMyTitleView(true, "决赛结果", null);

		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			gameresult = (GameResult) bundle.getSerializable("gameresult");
			matchinfo = (MatchInfo) bundle.getSerializable("matchinfo");
		}
		initView();
		initData();
		addListener();
	};

	@Override
	protected void initView() {
		super.initView();
		championET = (EditText) findViewById(R.id.edt_gr_final_1);
		cameSecondET = (EditText) findViewById(R.id.edt_gr_final_2);
		finishedThirdET = (EditText) findViewById(R.id.edt_gr_final_3);

		specialAwardListView = (NoScrollListView) findViewById(R.id.ll_gr_final_listview);
		saveBtn = (Button) findViewById(R.id.btn_gr_nomal_save);

		mGameSpecialListFooter = View.inflate(this,
				R.layout.item_build_game_add_footer_view, null);
	}

	@Override
	protected void initData() {
		super.initData();
		if (matchinfo != null) {
			game_over = matchinfo.getGame_over();
		}
		mMatchSpecilaAwards = new ArrayList<BuildGameActivity.StringStringPair>();
		gameResult2 = GameResultJsonTool.getGameResult(game_over);
		if (gameResult2 != null) {
			for (int i = 0; i < gameResult2.size(); i++) {
				// Picks the stored round with the same time and name as the one being edited. Its
				// entries seed the form.
				if(gameResult2.get(i).getR_timeL()==gameresult.getR_timeL()&&gameresult.getR_name().equals(gameResult2.get(i).getR_name())){
					// Each matching round appends its entries to gameresultlist, while r_team
					// keeps only the last match.
					r_team = gameResult2.get(i).getR_team();
					if(r_team!=null){
						for (int j =0;j<r_team.length;j++) {
							// Appending "" turns a null entry into the text "null", so the later
							// contains check compares strings without failing on null.
							gameresultlist.add(r_team[j]+"");
						}
					}
				}
			}
		}
		// Entries 0 to 2 fill the podium fields and later entries become special awards. The text
		// kept is split on the full-width colon, or else the ASCII one, and the part after it is
		// used: "冠军：A队" gives "A队". An entry with no colon leaves its field empty.
		if(r_team!=null){
			for (int j =0;j<r_team.length;j++) {
				
					switch (j) {
					case 0:
						if (r_team[0].contains("：")) {
							String[] result = r_team[0].split("：");
							if (result.length >= 2) {
								championET.setText(result[1] + "");
							}
						}else if (r_team[0].contains(":")) {
							String[] result = r_team[0].split(":");
							if (result.length >= 2) {
								championET.setText(result[1] + "");
							}
						}
						break;
					case 1:
						if (r_team[1].contains("：")) {
							String[] result = r_team[1].split("：");
							if (result.length >= 2) {
								cameSecondET.setText(result[1] + "");
							}
						}else if (r_team[1].contains(":")) {
							String[] result = r_team[1].split(":");
							if (result.length >= 2) {
								cameSecondET.setText(result[1] + "");
							}
						}
						break;
					case 2:
						if (r_team[2].contains("：")) {
							String[] result = r_team[2].split("：");
							if (result.length >= 2) {
								finishedThirdET.setText(result[1] + "");
							}
						}else if (r_team[2].contains(":")) {
							String[] result = r_team[2].split(":");
							if (result.length >= 2) {
								finishedThirdET.setText(result[1] + "");
							}
						}
						break;
					default:
						// An entry that is only a colon is skipped. Otherwise the text before the
						// colon becomes the award name and the text after it the winner. The
						// full-width colon is tested first, so "x：y:z" yields the pair x and y:z.
						if (r_team[j].contains("：")&&!r_team[j].equals("：")) {
							String[] result = r_team[j].split("：");
							if (result.length >= 2) {
								StringStringPair entity = new BuildGameActivity.StringStringPair();
								entity.setKey(result[0]);
								entity.setValue(result[1]);
								mMatchSpecilaAwards.add(entity); 
							}
						}else if (r_team[j].contains(":")&&!r_team[j].equals(":")) {
							String[] result = r_team[j].split(":");
							if (result.length >= 2) {
								StringStringPair entity = new BuildGameActivity.StringStringPair();
								entity.setKey(result[0]);
								entity.setValue(result[1]);
								mMatchSpecilaAwards.add(entity);
							}
						}
						break;
					}
				
			}
		}
		mInflate = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		// The footer acts as the add-award row handled in onClick. It is attached before
		// setAdapter, which older ListView versions require.
		specialAwardListView.addFooterView(mGameSpecialListFooter);
		mAdapter = new SpecialAwardAdapter();
		specialAwardListView.setAdapter(mAdapter);
	}

	@Override
	protected void addListener() {
		super.addListener();
		mGameSpecialListFooter.setOnClickListener(this);
		saveBtn.setOnClickListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	public void backBtnOnClick(View v) {
		super.backBtnOnClick(v);
		finish();
	};

	@Override
	public void onClick(View v) {
		super.onClick(v);
		// A blank award row is added only when every existing row has both a name and a winner, so
		// at most one incomplete row can exist.
		if (v == mGameSpecialListFooter) {
			KeyBoardUtils.closeKeybord(championET, this);// 一键关闭输入法
			if (checkGameSpecialAwardInfo()) {
				StringStringPair pair = new BuildGameActivity.StringStringPair();
				mMatchSpecilaAwards.add(pair);
				mAdapter.notifyDataSetChanged();
			} else {
				UtilTool.getInstance().showToast(this, "请完善已添加的项后重试", Toast.LENGTH_SHORT);
			}
		}
		// Dispatches on the view id for every click, the footer included.
		switch (v.getId()) {
		case R.id.btn_gr_nomal_save:
			// The order matters. The podium fields are checked first, then gameresultlist is
			// rebuilt from the form, and only then is it compared with r_team.
			if(checkEdit()){
			dealwithSingleGameResult();
			if (checkData()) {
				requestAddGame();
			} else {
				UtilTool.getInstance().showToast(this, "数据没有变化，不需要保存");
			}
			}
			break;
		}
	}

	/**
	 * Reports no change only when a round was loaded, the rebuilt list has the same size and each
	 * loaded entry appears in it. For example, with loaded A, B, C under the podium labels,
	 * retyping the same names gives false, and changing C to D gives true. Order is ignored, and a
	 * missing loaded round or a size difference always counts as a change.
	 */
	private boolean checkData(){
		if (r_team != null&&r_team.length == gameresultlist.size()) {
			for (int i=0;i<r_team.length;i++) {
				if(!gameresultlist.contains(r_team[i])){
					return true;
				}
			}
			return false;
		}
		return true;
	}
	/**
	 * Each podium field must be non-blank after trimming. One toast covers any blank field.
	 */
	private boolean checkEdit(){
		boolean flag  = true;
		if(TextUtils.isEmpty(championET.getText().toString().trim())||TextUtils.isEmpty(cameSecondET.getText().toString().trim())||TextUtils.isEmpty(finishedThirdET.getText().toString().trim())){
			flag = false;
			UtilTool.getInstance().showToast(this, "请输入前三名的队伍");
		}
		return flag;
	}
	/**
	 * 组装提交的赛事结果，当前决赛结果标记为final，其余为nomal
	 * */
	private HashMap<String, Object> dealWithData() {

		// With no stored rounds the payload holds only the edited round. Otherwise each stored
		// round is copied in order, and a stored round that was final before is sent as nomal. The
		// stored round matching by time and name is replaced by the edited one. If none matches,
		// the edited round is appended last. The result is wrapped under result_data.
		HashMap<String, Object> mresult = new HashMap<String, Object>();
		/**组装的数据集合**/
		List<HashMap<String, Object>> mList = new ArrayList<HashMap<String,Object>>();
		if(gameResult2==null){
			HashMap<String, Object> result_mode = new HashMap<String, Object>();
			result_mode.put("r_url",new ArrayList<Object>());
			result_mode.put("r_name",gameresult.getR_name());
			result_mode.put("r_team", gameresultlist);
			result_mode.put("r_time", gameresult.getR_time());
			result_mode.put("r_type", "final");
			mList.add(result_mode);
		}
		if(gameResult2!=null){
			boolean isExits =false;
			for (int i=0;i<gameResult2.size();i++) {
				HashMap<String, Object> result_mode = new HashMap<String, Object>();
				if(gameResult2.get(i).getR_timeL()==gameresult.getR_timeL()&&gameresult.getR_name().equals(gameResult2.get(i).getR_name())){
					result_mode.put("r_url",new ArrayList<Object>());
					result_mode.put("r_name",gameresult.getR_name());
					result_mode.put("r_team", gameresultlist);
					result_mode.put("r_time", gameresult.getR_time());
					result_mode.put("r_type", "final");
					isExits = true;
				}else{
					result_mode.put("r_url",new ArrayList<Object>());
					result_mode.put("r_name",gameResult2.get(i).getR_name());
					result_mode.put("r_team", gameResult2.get(i).getR_team());
					result_mode.put("r_time", gameResult2.get(i).getR_time());
					result_mode.put("r_type", "nomal");
				}
				mList.add(result_mode);
			}
			if(!isExits){
				HashMap<String, Object> result_mode = new HashMap<String, Object>();
				result_mode.put("r_url",new ArrayList<Object>());
				result_mode.put("r_name",gameresult.getR_name());
				result_mode.put("r_team", gameresultlist);
				result_mode.put("r_time", gameresult.getR_time());
				result_mode.put("r_type", "final");
				mList.add(result_mode);
			}
		
		}
		
		mresult.put("result_data",mList);
		return mresult;
	}

	/**
	 * 根据输入组装决赛结果列表*/
	private void dealwithSingleGameResult() {
		// Clearing first keeps repeated save taps from piling up entries. Podium entries take
		// positions 0 to 2 with untrimmed field text, so " A " becomes "冠军： A ". Awards follow,
		// joined by a full-width colon, and only pairs with both parts non-empty are kept.
		gameresultlist.clear();
		gameresultlist.add(0,"冠军："+championET.getText());
		gameresultlist.add(1,"亚军："+cameSecondET.getText());
		gameresultlist.add(2,"季军："+finishedThirdET.getText());
		for(int i=0; i<mMatchSpecilaAwards.size(); i++){
			StringStringPair entity = mMatchSpecilaAwards.get(i);
			if (!TextUtils.isEmpty(entity.getKey())&&!TextUtils.isEmpty(entity.getValue().toString())){
				StringBuffer sb = new StringBuffer();
				sb.append(entity.getKey()).append("：").append(entity.getValue());
				gameresultlist.add(sb.toString());
			}
		}
	}

	/**
	 * 提交赛事结果
	 * */
	private void requestAddGame() {
		// Identity comes from UserManager's uid and session key. The payload built by dealWithData
		// goes under game_over, while act=edit and the match's sys_id are sent as extra
		// parameters.
		RequestEntity requestEntity = new RequestEntity();
		requestEntity.setUid(UserManager.getIntance().getUserInfo().getUid() + "");
		requestEntity.setSession_key(UserManager.getIntance().getUserSessionKey());
		requestEntity.setMethod("GameCoacher.coacher_manageCompetition");
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("game_over", dealWithData());
		requestEntity.setParam(params);
		HashMap<String, String> expandParams = new HashMap<String, String>();
		expandParams.put("act", "edit");
		expandParams.put("competition_id", matchinfo.getSys_id() + "");
		BaseStringRequest<RequestEntity> baseStringRequest = new BaseStringRequest<RequestEntity>(
				Method.GET, requestEntity, expandParams);
		// Caching is off so that each save really reaches the server.
		baseStringRequest.setShouldCache(false);
		baseStringRequest.sendRequest(TAG, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				parserAddGameResult(response);
			}
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				DebugLog.userLog(TAG, error.getMessage());
				// Failures are logged and then passed to the shared network error handler, which
				// is given this activity.
				NetWorkErrorHelper.matchNetworkError(error,
						AddFinalMatchResultAty.this, TAG);
			}
		});
	}

	/**
	 * 解析提交赛事结果的返回
	 * */
	private void parserAddGameResult(String response) {
		// An empty reply or the literal text null is dropped without any toast.
		if (response == null || TextUtils.isEmpty(response) || "null".equals(response.toLowerCase())) {
			return;
		}
		JsonParser parser = new JsonParser();
		try {
			JsonObject object = (JsonObject) parser.parse(response);
			// A ret of 0 means success. A missing ret, or a reply that is not a JSON object,
			// throws and ends in the failure toast below.
			int success = object.get("ret").getAsInt();
			if (success == 0) {
				JsonElement je = object.get("data");
				if (je != null && je.isJsonObject()) {
					JsonElement je1 = je.getAsJsonObject().get("game_over");
					// data.game_over is optional. When it is present, the MatchInfo is updated
					// before being returned, so the caller sees the saved state.
					if (je1 != null && !je1.isJsonNull()) {
						String game_over = je1.getAsString();
						matchinfo.setGame_over(game_over);
					}
				}
				UtilTool.getInstance().showToast(this, "赛事结果添加成功",Toast.LENGTH_SHORT);
				Intent intent = new Intent();
				intent.putExtra("gameresult", matchinfo);
				setResult(RESULT_OK, intent);
				finish(true);

			} else {
				UtilTool.getInstance().showToast(this, "赛事结果添加失败",Toast.LENGTH_SHORT);
			}

		} catch (Exception e) {
			e.printStackTrace();
			UtilTool.getInstance().showToast(this, "赛事结果添加失败",Toast.LENGTH_SHORT);
		}

	}

	/**
	 * Stops at the first pair whose name or winner is empty. An empty list counts as complete.
	 */
	private boolean checkGameSpecialAwardInfo() {
		boolean isCompleted = true;

		if(mMatchSpecilaAwards != null){
			for(StringStringPair entity : mMatchSpecilaAwards){
				String name = entity.getKey();
				String award = entity.getValue();
				if(name.equals("")||award.equals("")){
					isCompleted = false;
					break;
				}
			}
		}
		return isCompleted;
	}

	/**
	 * Binds one editable row per award pair. Rows report isEnabled false, so they take no
	 * list-item clicks, while their fields and delete button still respond.
	 */
	private class SpecialAwardAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return (mMatchSpecilaAwards == null) ? 0 : mMatchSpecilaAwards
					.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public boolean isEnabled(int position) {
			return false;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			GameAwardViewHolder holder;
			// View-holder pattern. A recycled row keeps its views in the tag, and each listener is
			// kept in the tag of the view it listens to.
			if (convertView == null) {
				holder = new GameAwardViewHolder();
				convertView = mInflate.inflate(
						R.layout.item_build_game_reward_view, parent, false);
				holder.itemName = (EditText) convertView
						.findViewById(R.id.item_build_game_reward_view_name);
				holder.itemValue = (EditText) convertView
						.findViewById(R.id.item_build_game_reward_view_award);
				holder.delBtn = (ImageView) convertView
						.findViewById(R.id.item_build_game_reward_view_delBtn);
				convertView.setTag(holder);
			} else {
				holder = (GameAwardViewHolder) convertView.getTag();
			}
			setDataToUi(position, holder);
			return convertView;
		}

		private void setDataToUi(int position, GameAwardViewHolder holder) {

			// A recycled row reuses its one click listener and text watchers, retargeted through
			// reset. Adding new watchers instead would stack them, and an old watcher would write
			// into another row's pair.
			MyOperationListener listener = (MyOperationListener) holder.delBtn
					.getTag();
			if (listener == null) {
				listener = new MyOperationListener(position);
				holder.delBtn.setOnClickListener(listener);
				holder.delBtn.setTag(listener);
			} else {
				listener.reset(position);
			}

			MyTextWatcherListener mTextWatcherListener = (MyTextWatcherListener) holder.itemName
					.getTag();
			if (mTextWatcherListener == null) {
				mTextWatcherListener = new MyTextWatcherListener(position, 1);
				holder.itemName.addTextChangedListener(mTextWatcherListener);
				holder.itemName.setTag(mTextWatcherListener);
			} else {
				mTextWatcherListener.reset(position, 1);
			}

			mTextWatcherListener = (MyTextWatcherListener) holder.itemValue
					.getTag();
			if (mTextWatcherListener == null) {
				mTextWatcherListener = new MyTextWatcherListener(position, 2);
				holder.itemValue.addTextChangedListener(mTextWatcherListener);
				holder.itemValue.setTag(mTextWatcherListener);
			} else {
				mTextWatcherListener.reset(position, 2);
			}

			// Watchers are reset before setText, so the text change fired here points at this
			// position. Because the text equals the stored value, nothing is written back. A hint
			// appears when the value is empty.
			if (mMatchSpecilaAwards.get(position).getKey() != null
					&& !mMatchSpecilaAwards.get(position).getKey().equals("")) {
				holder.itemName
						.setText(mMatchSpecilaAwards.get(position).getKey());
			} else {
				holder.itemName
						.setText(mMatchSpecilaAwards.get(position).getKey());
				holder.itemName.setHint("输入奖项");
			}
			if (mMatchSpecilaAwards.get(position).getValue() != null
					&& !mMatchSpecilaAwards.get(position).getValue()
							.equals("")) {
				holder.itemValue.setText(mMatchSpecilaAwards.get(position)
						.getValue());
			} else {
				holder.itemValue.setText(mMatchSpecilaAwards.get(position)
						.getValue());
				holder.itemValue.setHint("输入队伍/个人");
			}
			holder.delBtn.setVisibility(View.VISIBLE);
			holder.delBtn.setClickable(true);
		}

		private class GameAwardViewHolder {
			EditText itemName;
			EditText itemValue;
			ImageView delBtn;
		}

		/**
		 * Deletes the pair at its bound position and refreshes the list, which rebinds every row's
		 * position.
		 */
		private class MyOperationListener implements View.OnClickListener {
			private int position = -1;

			public MyOperationListener(int position) {
				this.position = position;
			}

			@Override
			public void onClick(View v) {
				int len = mMatchSpecilaAwards.size();
				// The bound position can be out of date after an earlier delete; the size check
				// avoids removing past the end.
				if (position < len) {
					mMatchSpecilaAwards.remove(position);
				}
				mAdapter.notifyDataSetChanged();
			}

			public void reset(int position) {
				this.position = position;
			}
		}

		/**
		 * itemLocation 1 edits the pair's key and 2 edits its value. onTextChanged marks a change
		 * only when the trimmed text differs from the stored one, and afterTextChanged writes it,
		 * trimmed, only then.
		 */
		private class MyTextWatcherListener implements TextWatcher {

			private int position;
			private int itemLocation;
			boolean isChanged;

			public MyTextWatcherListener(int position, int itemLocation) {
				this.position = position;
				this.itemLocation = itemLocation;
				isChanged = false;
			}

			public void reset(int position, int itemLocation) {
				this.position = position;
				this.itemLocation = itemLocation;
				isChanged = false;
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Without this comparison, the setText during binding would write each row's text
				// back into its pair on every redraw.
				if (itemLocation == 1) {
					String name = mMatchSpecilaAwards.get(position).getKey();
					if (name.equals(s.toString().trim())) {
						isChanged = false;
						return;
					} else {
						isChanged = true;
					}

				}
				if (itemLocation == 2) {

					String award = mMatchSpecilaAwards.get(position).getValue();
					if (award.equals(s.toString().trim())) {
						isChanged = false;
					} else {
						isChanged = true;
					}
				}
			}

			@Override
			public void afterTextChanged(Editable s) {
				// isChanged is cleared after writing so that a later callback without a real edit
				// stores nothing.
				if (itemLocation == 1&&isChanged) {
					mMatchSpecilaAwards.get(position).setKey(
							s.toString().trim());
					isChanged = false;
				}
				if (itemLocation == 2&&isChanged) {
					mMatchSpecilaAwards.get(position).setValue(
							s.toString().trim());
					isChanged = false;
				}

			}

		}
	}

}
