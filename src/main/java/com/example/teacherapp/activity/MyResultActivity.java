/*
 * Fetches the chosen user's result categories with method "GameCoacher.user_score" and act
 * "get_my_score_type", parses the "data" array into SportResult objects, and builds one tab
 * TextView per item in a horizontal strip above a ViewPager fed by ResultPagerFragmentAdapter. Tab
 * clicks move the pager, and page selection recolors the tabs. During page scrolls the strip
 * follows, using the swipe direction that the pager's touch listener records. LoseNet_ShowViewTool
 * checks the network and shows the failure view, and its reload button sends the request again.
 * onCreate creates screenInfo and reads uid before initData runs, and creates the tool before
 * initData starts the request.
 */
package com.example.teacherapp.activity;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.torritix.callteacherlib.util.DensityUtil;
import com.torritix.callteacherlib.base.UserManager;
import com.torritix.callteacherlib.request.BaseStringRequest;
import com.torritix.callteacherlib.request.RequestEntity;
import com.torritix.callteacherlib.tool.UtilTool;
import com.torritix.teacherapp.R;
import com.example.teacherapp.adapter.ResultPagerFragmentAdapter;
import com.example.teacherapp.base.BaseActivity;
import com.example.teacherapp.entity.SportResult;
import com.example.teacherapp.tool.LoseNet_ShowViewTool;
import com.example.teacherapp.view.timePicker.ScreenInfo;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;

public class MyResultActivity extends BaseActivity implements View.OnClickListener{
	private static final String TAG=MyResultActivity.class.getSimpleName();

	private View iv_back;
	private TextView tv_title;
	private HorizontalScrollView hlv_myresult_tab;
	private LinearLayout hll_myresult_tabcontent;
	
	private RelativeLayout rl_myresult_allcontent;
	private LinearLayout ll_myresult_mcontent;
	
	private ViewPager vP_myresult;
	private ResultPagerFragmentAdapter fragmentAdapter;//FragmentAdapter
	/**
	 * Parsed result items; once addMyTab runs, each item also holds its tab view.
	 */
	private List<SportResult>mlist;
	private ScreenInfo screenInfo;
	/**
	 * Index of the page shown last; starts at 0 to match the first tab, which is highlighted when
	 * the tabs are built.
	 */
	private int currentindex=0;//当前选中的页
	/**
	 * For example, a 1080 px wide screen gives 360 px per tab, so three tabs are visible at a
	 * time.
	 */
	private int columnWidth;//tab的宽，为屏幕宽度的三分之一
	/**
	 * The highlighted tab, set back to gray when another page is selected.
	 */
	private TextView lastTab;
	private LinearLayout.LayoutParams layoutParams;
    private LinearLayout.LayoutParams lp_line;
    private int stopindex=0;
    private int tabwidth=0;
    private int uid;
    
    /**
     * X position of the first ACTION_MOVE of a gesture, used as the reference for the direction.
     */
    private float down_x=0;
    private int movetype=0;//记录滑动方向，1表示手指向右滑，-1表示向左滑
    /**
     * True until the first move event of a gesture is seen; ACTION_UP resets it for the next
     * gesture.
     */
    private boolean isFirstMove=true;
    /**
     * Page index at the moment scrolling last came to rest; the strip offsets during a swipe are
     * computed from it.
     */
    private int myindex=0;
    private LoseNet_ShowViewTool loseNet_ShowViewTool;
    private TextView tv_myresult_nodata;
    /**
     * Becomes true once a response body parses as JSON; after that requestProjectInfo skips the
     * network check.
     */
    private boolean ishasData=false;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_myresult);
		screenInfo=new ScreenInfo(MyResultActivity.this);
		Bundle extras = getIntent().getExtras();
		if (extras!=null) {
			// The id of the user whose results are requested; stays 0 if the intent has no extras.
			uid = (Integer) extras.get("uid");
		}
		initView();
		loseNet_ShowViewTool=new LoseNet_ShowViewTool(this);
		initData();
		addListener();
	}
	
    @Override
    protected void initView() {
    	super.initView();
       iv_back=findViewById(R.id.back_title_header_back_img) ;
       tv_title=(TextView)findViewById(R.id.back_title_header_title_text);
       tv_myresult_nodata=(TextView)findViewById(R.id.tv_myresult_nodata);
       
       hlv_myresult_tab=(HorizontalScrollView)findViewById(R.id.hlv_myresult_tab);
       hll_myresult_tabcontent=(LinearLayout)findViewById(R.id.hll_myresult_tabcontent);
       rl_myresult_allcontent=(RelativeLayout)findViewById(R.id.rl_myresult_allcontent);
       ll_myresult_mcontent=(LinearLayout)findViewById(R.id.ll_myresult_mcontent);
       vP_myresult=(ViewPager)findViewById(R.id.vP_myresult);
    }
    
    @Override
    protected void initData() {
    	super.initData();
    	columnWidth=screenInfo.getWidth()/3;
		tv_title.setText("我的成绩");
		// Each tab is one column wide and 40 dp high.
		layoutParams=new LinearLayout.LayoutParams(columnWidth, DensityUtil.dip2px(this, 40));
        lp_line=new LinearLayout.LayoutParams(screenInfo.getWidth()/3,DensityUtil.dip2px(this, 2));
        // Tabs and pages appear only after the response arrives, through analyzeProjectJSON and
        // then addMyTab.
        requestProjectInfo();
    }
    
    private void addMyTab(List<SportResult> tab) {
		if (tab==null) {
			return;
		}
		hlv_myresult_tab.setVisibility(View.VISIBLE);
		// The strip is emptied first, so a repeated response rebuilds the tabs instead of adding a
		// second set.
		hll_myresult_tabcontent.removeAllViews();
		for (int i=0;i<tab.size();i++) {
			SportResult sportResult=tab.get(i);
			TextView tv_tab=new TextView(this);
			tv_tab.setText(sportResult.getSport_item_name());
			tv_tab.setTextSize(14);
			tv_tab.setGravity(Gravity.CENTER);
			tv_tab.setLayoutParams(layoutParams);
			tv_tab.setTextColor(getResources().getColor(R.color.gray888b90));
			hll_myresult_tabcontent.addView(tv_tab);
			/**tab的点击事件*/
			tv_tab.setTag(i);
			tv_tab.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					int index=(Integer) v.getTag();
					vP_myresult.setCurrentItem(index);
					// Puts the tapped tab in the middle column: x = (index-1)*columnWidth. With
					// index 3 and 360 px columns that is 720, so tabs 2 to 4 are visible. For
					// index 0 the target is negative, and the strip stays at its start.
					hlv_myresult_tab.smoothScrollTo((index-1)*columnWidth,0);
				}
			});
		    // The page listener finds a tab by page index through this stored view.
		    sportResult.setTab_view(tv_tab);
		}
		if (mlist.size()>0) {
			SportResult tab1=mlist.get(0);
		    lastTab=tab1.getTab_view();
			lastTab.setTextColor(getResources().getColor(R.color.blue10b6e8));
		}
		// A new adapter is built from the fresh list each time, with uid passed on to the pages.
		fragmentAdapter=new ResultPagerFragmentAdapter(getSupportFragmentManager(), mlist,uid);
		vP_myresult.setAdapter(fragmentAdapter);
	}
    
    @Override
    protected void addListener() {
    	super.addListener();
    	
    	iv_back.setOnClickListener(this);
    	vP_myresult.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Only records the swipe direction and returns false, so the ViewPager still
				// handles the touch itself.
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					break;
				case MotionEvent.ACTION_MOVE:
					if (isFirstMove) {
						down_x=event.getX();
						isFirstMove=false;
					}
					// For example, down_x 500 and a current x of 420 give -80, so movetype is -1
					// (finger moving left, toward the next page).
					if((event.getX()-down_x)>0){
						movetype=1;
					}else if((event.getX()-down_x)<0){
						movetype=-1;
					}else{
						movetype=0;
					}
					break;
				case MotionEvent.ACTION_UP:
					isFirstMove=true;
					break;
				}
				return false;
			}
		});
    	vP_myresult.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			
			@Override
			public void onPageSelected(int index) {
				// Selecting the page that is already current changes nothing.
				if (index!=currentindex) {
					SportResult tab=mlist.get(index);
					tab.getTab_view().setTextColor(getResources().getColor(R.color.blue10b6e8));
					lastTab.setTextColor(getResources().getColor(R.color.gray999999));
					lastTab=tab.getTab_view();
					currentindex=index;
				}
			}
			
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
				// arg1 is the fractional offset and arg2 the pixel offset past page arg0. Dividing
				// arg2 by 3 moves the strip one column for a full page width when the pager spans
				// the screen. Swiping left from myindex 2 with 360 px columns and arg2 of 540
				// scrolls to 360+180=540, between 360 and 720.
				if (arg1>0) {
					if (movetype==-1) {
						if (myindex>=1) {
							hlv_myresult_tab.scrollTo(columnWidth*(myindex-1)+arg2/3, 0);
						}
					}else if (movetype==1) {
						// Swiping right from myindex 3: arg2 falls from one page width to 0, so
						// the strip moves from 720 back to 360. This matches the tab-click
						// position for each page.
						if (myindex>1&&myindex<mlist.size()-1) {
							hlv_myresult_tab.scrollTo(columnWidth*(myindex-2)+arg2/3, 0);
						}
					}
				}
			}
			
			@Override
			public void onPageScrollStateChanged(int arg0) {
				// State 0 is idle: the pager has settled, so the next swipe starts from the
				// current page.
				if (arg0==0) {
					myindex=currentindex;
				}
			}
		});
    	
    	loseNet_ShowViewTool.setOnLoadAgainClickListener(new LoseNet_ShowViewTool.OnLoadAgainClickListener() {
			
			@Override
			public void onLoadAgainClick() {
				requestProjectInfo();
			}
		});
    }
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_title_header_back_img:
			finish();
			break;

		default:
			break;
		}
		
	}
	private void requestProjectInfo() {
		// Until data has once been parsed, the tool checks the network; if that check fails, it
		// switches the two layouts to its no-network view and no request is sent.
		if (!ishasData) {
			boolean netState = loseNet_ShowViewTool.CheckNetState(ll_myresult_mcontent, rl_myresult_allcontent);
			if (!netState) {
				return;
			}
		}
		RequestEntity obj=new RequestEntity();
		obj.setMethod("GameCoacher.user_score");
		obj.setSession_key(UserManager.getIntance().getUserSessionKey());
		obj.setUid(String.valueOf(UserManager.getIntance().getUserInfo().getUid()));
		HashMap<String, String> hashMap = new HashMap<String, String>();
		hashMap.put("user_id",String.valueOf(uid));
		obj.setParam(hashMap);
		HashMap<String,String>otherdata=new HashMap<>();
		otherdata.put("act","get_my_score_type");
		BaseStringRequest<RequestEntity> getinfoRequest=new BaseStringRequest<RequestEntity>(Request.Method.GET, obj,otherdata);
		// Lets Volley keep the response in its cache.
		getinfoRequest.setShouldCache(true);
		getinfoRequest.sendRequest(TAG, new Response.Listener<String>() {

			@Override
			public void onResponse(String response) {
				// An empty body or the literal "false" is ignored, which leaves the current views
				// unchanged.
				if (response==null||response.equals("false")||TextUtils.isEmpty(response)) {
					return;
				}
   			  // If an earlier failure hid the content, it is restored before parsing.
   			  if (ll_myresult_mcontent.getVisibility()==View.GONE) {
   				loseNet_ShowViewTool.resetView(ll_myresult_mcontent, rl_myresult_allcontent);
			  }
				analyzeProjectJSON(response);
			}
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
   			  // On any Volley error the tool shows its failure view, which carries the reload
   			  // button wired in addListener.
   			  loseNet_ShowViewTool.dataLoadFail(ll_myresult_mcontent, rl_myresult_allcontent);
				UtilTool.getInstance().showToast(MyResultActivity.this, "网络连接失败，请检查网络连接");
			}
		});
	}
	/**解析成绩项目数据*/
	private void analyzeProjectJSON(String response) {
		// Also ignores a body reading "null" in any letter case.
		if (response==null||TextUtils.isEmpty(response)||"null".equals(response.toLowerCase())) {
			return;
		}
		JsonParser parser = new JsonParser();
        try {
        	JsonObject obj = (JsonObject) parser.parse(response);
        	
        	// ishasData is set as soon as "ret" is read, even when ret is not 0, so later reloads
        	// skip the network check.
        	int resultCode = obj.get("ret").getAsInt();
        	ishasData=true;
        	// Only ret 0 counts as success; any other code shows the no-data text.
        	if (resultCode==0) {
        		tv_myresult_nodata.setVisibility(View.GONE);
				JsonElement jsonElement = obj.get("data");
			      if (mlist!=null) {
			    	  mlist.clear();
			      }
			      if (jsonElement!=null&&jsonElement.isJsonArray()) {
			    	JsonArray tabArray = jsonElement.getAsJsonArray();
			    	Type listType = new TypeToken<List<SportResult>>(){}.getType();
			        Gson gson = new Gson();
			        // Gson maps the array into a new list that replaces mlist. If "data" is
			        // missing or is not an array, the tabs are not rebuilt.
			        mlist = gson.fromJson(tabArray, listType);
			        addMyTab(mlist);
			      }
			}else {
   			   tv_myresult_nodata.setVisibility(View.VISIBLE);
			}
		} catch (Exception e) {
			e.printStackTrace();
			UtilTool.getInstance().showToast(MyResultActivity.this, "数据解析异常"+e.getMessage(), Toast.LENGTH_SHORT);
		}
		
	}
	
}
