/*
 * Edits the team list of one non-final stage of a match, shows it as deletable chips wrapped into
 * rows, and saves it to the server. The stage, the match and sys_id arrive in the launching
 * intent. initData parses the match's game_over text into the stored stages and seeds
 * gameresultlist from the matching stage. Each add or delete rebuilds the chip rows and reruns
 * checkData, which enables or disables save. Saving rebuilds the full result_data list from
 * gameResult2 plus the edited list, sends it, and on success returns the updated MatchInfo to the
 * caller.
 */
package com.example.teacherapp.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.torritix.callteacherlib.base.UserManager;
import com.torritix.callteacherlib.exception.NetWorkErrorHelper;
import com.torritix.callteacherlib.request.BaseStringRequest;
import com.torritix.callteacherlib.request.RequestEntity;
import com.torritix.callteacherlib.tool.DebugLog;
import com.torritix.callteacherlib.tool.UtilTool;
import com.torritix.teacherapp.R;
import com.example.teacherapp.base.BaseActivity;
import com.example.teacherapp.entity.GameResult;
import com.example.teacherapp.entity.MatchInfo;
import com.example.teacherapp.tool.GameResultJsonTool;
import com.torritix.callteacherlib.util.DensityUtil;
import com.example.teacherapp.view.timePicker.ScreenInfo;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class GameResultEditNomalActivity extends BaseActivity {

	
	private static final String TAG = "GameResultEditNomalActivity";
	private GameResult gameresult;
	private EditText edt_gr_nomal;
	private ImageView iv_gr_nomal_addteam;
	private Button btn_gr_nomal_save;
	private ScreenInfo screenInfo;
	private int sys_id;
	private MatchInfo matchDetail;
	private LinearLayout ll_gr_nomal_addcontent;
	private String game_over;
	private List<GameResult> gameResult2;
	private String[] r_team;
	/**
	 * These layout fields belong to addGameGroupsView, and each call resets them: the row being
	 * filled, whether a new row must start, the pixel width used so far, the usable width, and the
	 * index last pushed to a fresh row.
	 */
	private LinearLayout l_Row;
	private boolean needaddRow = true;
	private int rowwidth = 0;
	private int currtentWidth = 0;
	private int lastIndex = -1;
	/**
	 * True when gameresultlist differs from the stored r_team; it drives both the save button's
	 * enabled state and the guard in the save click.
	 */
	private boolean isHasChange = false;
	private List<String> gameresultlist = new ArrayList<String>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_gameresult_nomal);
		Bundle bundle = getIntent().getExtras();
		if(bundle != null){
			gameresult = (GameResult) bundle.getSerializable("gameresult");
			matchDetail = (MatchInfo) bundle.getSerializable("matchinfo");
			sys_id = bundle.getInt("sys_id");
		}
		setIshasTitle(true);
		setMyTitleView(true, gameresult.getR_name(), "");
		// screenInfo must exist before initData, which derives rowwidth from it. initView must run
		// first because initData disables the save button and fills the chip container.
		screenInfo = new ScreenInfo(this);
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
		edt_gr_nomal = (EditText) findViewById(R.id.edt_gr_nomal);
		iv_gr_nomal_addteam = (ImageView) findViewById(R.id.iv_gr_nomal_addteam);
		btn_gr_nomal_save = (Button) findViewById(R.id.btn_gr_nomal_save);
		ll_gr_nomal_addcontent = (LinearLayout) findViewById(R.id.ll_gr_nomal_addcontent);
	}

	@Override
	protected void initData() {
		super.initData();
		btn_gr_nomal_save.setEnabled(isHasChange);
		if(null != matchDetail)
			game_over = matchDetail.getGame_over();
		// Usable row width is the screen width minus 24dp; for example, 1080px at density 3 leaves
		// 1080 - 72 = 1008px.
		rowwidth = screenInfo.getWidth() - DensityUtil.dip2px(this, 24);
		// If the parser returns null, gameresultlist starts empty and r_team stays null, so
		// checkData treats any added entry as a change.
		gameResult2 = GameResultJsonTool.getGameResult(game_over);
		if(gameResult2 != null){
			for(int i=0;i<gameResult2.size();i ++){
				// The stored stage with the same r_timeL and name adds its teams, and checkData
				// compares against them.
				if(gameResult2.get(i).getR_timeL() == gameresult.getR_timeL() && gameresult.getR_name().equals(gameResult2.get(i).getR_name())){
					r_team = gameResult2.get(i).getR_team();
					if(r_team != null){
						for(int j=0;j<r_team.length;j ++){
							// gameresultlist is a separate list, so adding or removing chips
							// leaves r_team intact as the baseline for checkData.
							gameresultlist.add(r_team[j]+"");
						}
					}
				}
			}
		}
		addGameGroupsView(0, ll_gr_nomal_addcontent, gameresultlist);
	}

	@Override
	protected void addListener() {
		super.addListener();
		iv_gr_nomal_addteam.setOnClickListener(this);
		btn_gr_nomal_save.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.btn_gr_nomal_save:
			// The button is already disabled when nothing changed; this check also keeps a click
			// from sending an unchanged list.
			if(isHasChange){
				//添加赛事成绩请求
				requestAddGame();
			}
			break;
		case R.id.iv_gr_nomal_addteam:
			String programName = edt_gr_nomal.getText().toString();
			if(programName != null && !TextUtils.isEmpty(programName)){
		        // The check charges the text measured at 13sp plus 31dp, 2dp more than the 29dp
		        // that addGameGroupsView charges, so any accepted entry fits an empty row. With
		        // rowwidth 1008px at density 3, text wider than 1008 - 93 = 915px is refused.
		        if(getTextWidth(this,programName,13) + DensityUtil.dip2px(this, 22 + 9) > rowwidth){
		        	UtilTool.getInstance().showToast(this ,"字条过长，请缩减字符", Toast.LENGTH_SHORT);
		        	return;
		        }
				edt_gr_nomal.setText("");
				gameresultlist.add(programName);
				addGameGroupsView(0, ll_gr_nomal_addcontent, gameresultlist);
				checkData();
			}else{
				UtilTool.getInstance().showToast(this ,"请先输入比赛项目再添加", Toast.LENGTH_SHORT);
			}
			break;
		case R.id.iv_lable_delete:
			// tag_first holds the entry's index in gameresultlist, taken from the layout loop over
			// that same list, so the removal hits the tapped entry. tag_second is 0 here because
			// every call passes type 0.
			int index = (Integer) v.getTag(R.id.tag_first);
			@SuppressWarnings("unused")
			int type = (Integer) v.getTag(R.id.tag_second);
			gameresultlist.remove(index);
			addGameGroupsView(0, ll_gr_nomal_addcontent, gameresultlist);
			checkData();
			break;
		default:
			break;
		}
	}

	/**
	 * Compares the edited list with r_team by size and membership only, ignoring order. For r_team
	 * {A, B}, the list {B, A} counts as no change and disables save, while {A, C} or {A} counts as
	 * a change. Without a stored r_team, any non-empty list is a change.
	 */
	private void checkData() {
		if(r_team == null){
			if(gameresultlist.size() > 0){
				isHasChange = true;
			}else{
				isHasChange = false;
			}
		}else{
			isHasChange = false;
			if(r_team.length == gameresultlist.size()){
				for(int i=0;i<r_team.length;i ++){
					if(!gameresultlist.contains(r_team[i])){
						isHasChange = true;
						break;
					}
				}
			}else{
				isHasChange = true;
			}
		}
		btn_gr_nomal_save.setEnabled(isHasChange);
	}
	
	/**
	 * Builds the full result_data list for the server. Every stage is re-sent with an empty r_url
	 * and its own r_type, the current stage as "nomal". The current stage replaces the entry with
	 * the same r_timeL and name, or is appended if none matches.
	 */
	private HashMap<String, Object> dealWithData() {
		HashMap<String, Object> mresult = new HashMap<String, Object>();
		List<HashMap<String, Object>> mList = new ArrayList<HashMap<String, Object>>();
		if(null == gameResult2){
			//gameResult2为空，直接添加当前的赛事成绩数据
			HashMap<String, Object> result_mode = new HashMap<String, Object>();
			result_mode.put("r_url", new ArrayList<String>());
			result_mode.put("r_name", gameresult.getR_name());
			result_mode.put("r_team", gameresultlist);
			result_mode.put("r_time", gameresult.getR_time());
			result_mode.put("r_type", "nomal");
			mList.add(result_mode);
		}
		if(null != gameResult2){
			//gameResult2不为空，更新当前的赛事成绩数据
			boolean isExist = false;
			for(int i=0;i<gameResult2.size();i++){
				HashMap<String, Object> result_mode = new HashMap<String, Object>();
				// Uses the same r_timeL and name test as initData, so the stage seeded into the
				// editor is the one replaced here.
				if(gameResult2.get(i).getR_timeL() == gameresult.getR_timeL() && gameresult.getR_name().equals(gameResult2.get(i).getR_name())){
					//代表是需要更新的赛事成绩，那么更新当前添加的赛事成绩数据
					result_mode.put("r_url", new ArrayList<String>());
					result_mode.put("r_name", gameresult.getR_name());
					result_mode.put("r_team", gameresultlist);
					result_mode.put("r_time", gameresult.getR_time());
					result_mode.put("r_type", "nomal");
					isExist = true;
				}else{
					//把不需要更新的赛事成绩数据也加入到需要更新的数据中
					result_mode.put("r_url", new ArrayList<String>());
					result_mode.put("r_name", gameResult2.get(i).getR_name());
					result_mode.put("r_team", gameResult2.get(i).getR_team());
					result_mode.put("r_time", gameResult2.get(i).getR_time());
					result_mode.put("r_type", gameResult2.get(i).getR_type());
				}
				mList.add(result_mode);
			}
			//添加新数据
			if(!isExist){
				HashMap<String, Object> result_mode = new HashMap<String, Object>();
				result_mode.put("r_url", new ArrayList<String>());
				result_mode.put("r_name", gameresult.getR_name());
				result_mode.put("r_team", gameresultlist);
				result_mode.put("r_time", gameresult.getR_time());
				result_mode.put("r_type", "nomal");
				mList.add(result_mode);
			}
		}
		mresult.put("result_data", mList);
		return mresult;
	}

	/**
	 * Rebuilds every chip row from scratch. Each non-blank entry costs 29dp plus its text width
	 * and goes into the current row until the sum passes rowwidth; that row is then attached and
	 * the entry is retried in a new row. Blank entries are skipped but keep their index, so delete
	 * tags match list positions. Example at rowwidth 1008px, density 3, with texts of 400px: each
	 * chip costs 487px, two chips take 974px, and the third would reach 1461px, so it starts row
	 * two.
	 */
	private void addGameGroupsView(int type,final LinearLayout parentView, List<String> content) {
        parentView.removeAllViews();
        needaddRow = true;
        currtentWidth = 0;
        l_Row = null;
        lastIndex = -1;
        for(int i=0;i<content.size();i++) {
            if(content.get(i) != null && !TextUtils.isEmpty(content.get(i).toString().trim())) {
                if(needaddRow) {
                    l_Row = new LinearLayout(this);
                    LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);
                    lp.bottomMargin = DensityUtil.dip2px(this, 5);
                    l_Row.setGravity(Gravity.CENTER_VERTICAL);
                    l_Row.setLayoutParams(lp);
                    l_Row.setOrientation(LinearLayout.HORIZONTAL);
                    needaddRow = false;
                }
                float width = getTextWidth(this, content.get(i), 13); 
                currtentWidth += (int) (DensityUtil.dip2px(this, 20 + 9) + width);
                if(currtentWidth > rowwidth) {
                    parentView.addView(l_Row);
                    currtentWidth = 0;
                    needaddRow = true;
                    i --;//如果添加不了，则让该条目回滚
                    // An entry that overflows even a fresh row would be retried forever; a second
                    // overflow at the same index ends the layout and leaves later entries unshown.
                    // At index 0 the decrement gives -1, which equals the reset lastIndex, so the
                    // first overflow there already stops the loop.
                    if(lastIndex == i){
                    	lastIndex = -1;
                    	break;//极端情况，即只有一个控件，且长度大于一行长度,则停止操作
                    }else{
                    	lastIndex = i;
                    }
                } else {
                    View v      = View.inflate(this, R.layout.view_lable_2, null);
                    TextView text = (TextView) v.findViewById(R.id.tv_lable_text);

                    ImageView iv_lable_delete = (ImageView) v.findViewById(R.id.iv_lable_delete);
            		iv_lable_delete.setTag(R.id.tag_first, i);
            		iv_lable_delete.setTag(R.id.tag_second, type);
            		iv_lable_delete.setOnClickListener(this);
                    text.setText( content.get(i));
                    text.setTag(i);
                    l_Row.addView(v);
                    // Attaching the row at the final entry closes it at once; the check after the
                    // loop covers the case where the last entries were blank and skipped.
                    if(i == content.size() - 1){
                    	parentView.addView(l_Row);
                        currtentWidth = 0;
                        needaddRow = true;
                    }
                }
            }
        }
        if(!needaddRow && l_Row != null) {
            parentView.addView(l_Row);
            currtentWidth = 0;
            needaddRow = true;
        }
    }
	
	/**
	 * Returns the pixel width of str at textsize sp, scaled by scaledDensity, so 13sp at
	 * scaledDensity 3 gives a 39px text size. It measures with a default TextPaint, not the chip
	 * TextView's style.
	 */
	public float getTextWidth(Context context, String str, int textsize) {
        TextPaint paint = new TextPaint();
        float textSizeScale = context.getResources().getDisplayMetrics().scaledDensity;
        paint.setTextSize(textSizeScale * textsize);
        return paint.measureText(str);
    }
	
	/**
	 * 发起添加或修改赛事成绩的请求
	 */
	private void requestAddGame() {
		RequestEntity entity = new RequestEntity();
		entity.setUid(UserManager.getIntance().getUserInfo().getUid() + "");
		entity.setSession_key(UserManager.getIntance().getUserSessionKey());
		entity.setMethod("GameCoacher.coacher_manageCompetition");
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("game_over", dealWithData());
		entity.setParam(params);

		HashMap<String, String> expandParams = new HashMap<String, String>();
		expandParams.put("act", "edit");
		expandParams.put("competition_id", sys_id + "");
		
		// Volley caching is off, so each save goes to the server.
		BaseStringRequest<RequestEntity> request = new BaseStringRequest<RequestEntity>(Request.Method.GET, entity, expandParams);
		request.setShouldCache(false);
		request.sendRequest(TAG, new Response.Listener<String>() {

			@Override
			public void onResponse(String response) {
				parserAddGameResult(response);
			}
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				// A failure only logs the error and passes it to the shared network helper; the
				// screen stays open with save still enabled.
				DebugLog.userLog(TAG, error.getMessage());
				NetWorkErrorHelper.matchNetworkError(error, GameResultEditNomalActivity.this, TAG);
			}

		});
	}
	
	/**
	 * 解析添加或修改赛事成绩返回的数据
	 * @param response
	 */
	private void parserAddGameResult(String response) {
		// A null, empty or literal null body is ignored and shows no toast.
		if(response != null && !TextUtils.isEmpty(response) && !"null".equals(response.toLowerCase())){
			JsonParser parser = new JsonParser();
			try {
				// The cast throws if the body is not a JSON object; that case and a missing ret
				// both fall to the catch, which shows the failure toast.
				JsonObject element = (JsonObject) parser.parse(response);
				int resultCode = element.get("ret").getAsInt();
				if(0 == resultCode){
					JsonElement jsonElement = element.get("data");
					if(jsonElement != null && jsonElement.isJsonObject()){
						JsonObject asJsonObject = jsonElement.getAsJsonObject();
						// The returned game_over replaces the match's copy so the caller sees the
						// saved results; if it is absent, matchDetail keeps its old text.
						if(asJsonObject.get("game_over") != null && !asJsonObject.get("game_over").isJsonNull()){
							String game_over = asJsonObject.get("game_over").getAsString();
							matchDetail.setGame_over(game_over);
						}
					}
					UtilTool.getInstance().showToast(this, "赛事结果添加成功", Toast.LENGTH_SHORT);
					isHasChange = false;
					btn_gr_nomal_save.setEnabled(isHasChange);
					// The updated MatchInfo goes back under the key gameresult, which
					// GameResultListActivity reads to refresh its own copy.
					Intent intent = new Intent();
					intent.putExtra("gameresult", matchDetail);
					setResult(RESULT_OK, intent);
					finish(true);
				}else{
					UtilTool.getInstance().showToast(this, "赛事结果添加失败", Toast.LENGTH_SHORT);
				}
			} catch (Exception e) {
				e.printStackTrace();
				UtilTool.getInstance().showToast(this, "赛事结果添加失败", Toast.LENGTH_SHORT);
			}
		}
	}
}
