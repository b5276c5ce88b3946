/*
 * Shows the signed-in teacher's matches in three tabs (not started, running, finished): a
 * ViewPager of fragments, kept in step with a TopIndicator through the shared currentPageIndex.
 * requestMyMatchInfo sends a GET with an action string and hands the reply to parserMatchInfo.
 * That method fills the matching public list and tells the tab's fragment to refresh, or shows an
 * empty-state tip when the server answers ret 1. The "create" button opens BuildGameActivity; on
 * an OK result the not-started tab refreshes and, if the extras say a password was set, a dialog
 * offers to share it. A static helper sends POST requests to the same server method and reports
 * back through OnManageMyMatchCallBack.
 */
package com.example.teacherapp.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewStub;
import android.widget.LinearLayout;

import com.android.volley.Request.Method;
import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;
import com.torritix.callteacherlib.base.UserManager;
import com.torritix.callteacherlib.exception.NetWorkErrorHelper;
import com.torritix.callteacherlib.request.BaseStringRequest;
import com.torritix.callteacherlib.request.RequestEntity;
import com.torritix.callteacherlib.tool.DebugLog;
import com.torritix.callteacherlib.widget.PullToRefreshListView;
import com.torritix.teacherapp.R;
import com.example.teacherapp.base.BaseActivity;
import com.example.teacherapp.entity.MatchInfo;
import com.example.teacherapp.fragment.FinishedMatchFragment;
import com.example.teacherapp.fragment.RunningMatchFragment;
import com.example.teacherapp.fragment.UnStartMatchFragment;
import com.example.teacherapp.tool.ProgressDialogTool;
import com.example.teacherapp.tool.PublicAsksDialog;
import com.example.teacherapp.tool.ShareTool;
import com.example.teacherapp.view.TopIndicator;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 我的赛事
 */
public class MyGameActivity extends BaseActivity implements
		TopIndicator.OnTopIndicatorListener,ViewPager.OnPageChangeListener
{
	/**
	 * Used as the tag for the Volley requests sent here and for log lines.
	 */
	public static final String TAG = MyGameActivity.class.getSimpleName();

	private ViewStub noMatchTipVS; //暂无赛事，去创建
	/** 切换未开赛，进行中和已结束的赛事列表 */
	private ViewStub matchVS; // 赛事列表
	private LinearLayout noMatchTipContainor;
	private LinearLayout allMatchContainor;
	
	/** 顶部的指示器 */
	private TopIndicator mIndicator;
	private ViewPager mViewPager;
	
	private ViewPagerAdapter mViewPagerAdapter;
	private List<Fragment> mFragments;
	/**当前Pager页面的索引*/
	private int currentPageIndex = 0;
	
	/**
	 * Request code passed to startActivityForResult in moreMenuOnClick and matched again in
	 * onActivityResult.
	 */
	public static final int GAMECREATEREQUEST = 17;
	
	public ProgressDialogTool progressDialogTool;
	
	/**请求我所创建的赛事的类型*/
	public static final String GET_UNSTART_MATCH_ACTION = "list_nostart";//未开赛的赛事
	/**
	 * Each action string is sent as the "act" parameter and also picks which list and tab
	 * parserMatchInfo updates.
	 */
	public static final String GET_RUNNING_MATCH_ACTION = "list_starting";//正在进行的赛事
	public static final String GET_FINISHED_MATCH_ACTION = "list_over";//已经结束的赛事
	
	/**
	 * These type values are pager indices, so they must match the order in which initData adds the
	 * fragments (0 not started, 1 running, 2 finished).
	 */
	public static final int UNSTART_OF_MATCH_TYPE = 0;//指示未开始赛事的类型
	public static final int RUNNING_OF_MATCH_TYPE = 1;//指示正在进行的赛事的类型
	public static final int FINISHED_OF_MATCH_TYPE = 2;//指示已经结束的赛事的类型
	
	/**
	 * Each list stays null until the first successful reply for its action; after that the same
	 * list object is cleared and refilled on every reply.
	 */
	public List<MatchInfo> unStartMatches;//未开始的赛事列表
	public List<MatchInfo> runningMatches;//正在进行的赛事
	public List<MatchInfo> finishedMatches;//已经结束的赛事
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// The order matters: initView needs the layout, initData uses mIndicator and mViewPager
		// found by initView, and addListener comes last.
		setContentView(R.layout.activity_mygame);
		setIshasTitle(true);
		setMyTitleView(true, "我的赛事", "创建");
		initView();
		initData();
		addListener();
	}
	
	public void backBtnOnClick(View v)
	{
		super.backBtnOnClick(v);
		finish();
	}
	
	@Override
	public void moreMenuOnClick(View v)
	{
		super.moreMenuOnClick(v);
		Intent gameAddIntent = new Intent(this, BuildGameActivity.class);
		// The result returns through onActivityResult with GAMECREATEREQUEST.
		startActivityForResult(gameAddIntent, GAMECREATEREQUEST);
	}
	
	@Override
	protected void initView()
	{
		super.initView();
		noMatchTipVS = (ViewStub) findViewById(R.id.no_create_match_tip);
		matchVS = (ViewStub) findViewById(R.id.create_match_containor);
		// The stub is inflated at once so the indicator and pager exist before initData; a
		// ViewStub can only be inflated once.
		View matchView = matchVS.inflate();
		mIndicator = (TopIndicator) matchView.
				findViewById(R.id.view_created_match_containor_indicator);
		mViewPager = (ViewPager) matchView.
				findViewById(R.id.view_created_match_containor_viewPager);
	}
	
	@Override
	protected void initData()
	{
		super.initData();
		// The tab labels come from this string array, so their order must follow the fragment
		// order below.
		mIndicator.setResource(null, getResources().getStringArray(R.array.match_array), this);
		mFragments = new ArrayList<Fragment>();
		// The add order fixes the pager indices that parserMatchInfo and onActivityResult cast
		// against.
		mFragments.add(new UnStartMatchFragment());
		mFragments.add(new RunningMatchFragment());
		mFragments.add(new FinishedMatchFragment());
		mViewPagerAdapter = new ViewPagerAdapter(getSupportFragmentManager());
		mViewPager.setAdapter(mViewPagerAdapter);
		/*保留全部三个页面，切换时不重新创建*/
		mViewPager.setOffscreenPageLimit(2);
		// The adapter is set first with a count of 0; setFragments then calls notifyDataSetChanged
		// so the pager sees three pages.
		mViewPagerAdapter.setFragments(mFragments);
	}
	
	@Override
	protected void addListener()
	{
		super.addListener();
		mIndicator.setOnTopIndicatorListener(this);
		mViewPager.addOnPageChangeListener(this);
	}
	
	/*
	 * 在创建完赛事界面返回到该页面的时候需要刷新未开始的赛事列表
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled or other result does nothing, so the lists are only reloaded after a
		// successful create.
		if(requestCode == GAMECREATEREQUEST && resultCode == Activity.RESULT_OK)
		{
			// This cast relies on index 0 holding the UnStartMatchFragment added in initData.
			UnStartMatchFragment unStartMatchFragment = 
					(UnStartMatchFragment) mFragments.get(0);
			unStartMatchFragment.refresh();
			if(data != null)
			{
				Bundle bundle = data.getExtras();
				if(bundle != null)
				{
					// getBoolean returns false when the key is missing, so no share dialog appears
					// unless BuildGameActivity set it.
					boolean isHasPw = bundle.getBoolean("isHasPw");
					String gameTitle = bundle.getString("gameTitle");
					String mcoverurl = bundle.getString("mcoverurl");
					String pw = bundle.getString("pw");
					if(isHasPw)
					{
						showAskDialog(gameTitle, mcoverurl, pw);
					}
				}
			}
		}
	}
	
	/**
	 * 发起请求获取当前老师所创建的赛事
	 * @param action 赛事列表模式，
	 * "list_nostart"：未开赛的赛事，
	 * "list_starting"：正在进行的赛事，
	 * "list_over"：已经结束的赛事；
	 * @param listView 需要显示数据的listView控件
	 */
	public synchronized void requestMyMatchInfo(final String action, final PullToRefreshListView listView)
	{
		// Builds the list request from the current user's uid and session key; only the "act"
		// value differs between the three tabs.
		RequestEntity createdMatchRequestEntity = new RequestEntity();
		createdMatchRequestEntity.setUid(UserManager.getIntance()
				.getUserInfo().getUid() + "");
		createdMatchRequestEntity.setSession_key(UserManager.getIntance()
				.getUserSessionKey());
		createdMatchRequestEntity.setMethod("GameCoacher.coacher_manageCompetition");
		createdMatchRequestEntity.setParam(0);
		HashMap<String, String> expandParams = new HashMap<String, String>();
		expandParams.put("act", action);
		BaseStringRequest<RequestEntity> createdMatchInfoRequest = 
				new BaseStringRequest<RequestEntity>(Method.GET, 
						createdMatchRequestEntity, expandParams);
		// Caching is off so every pull-to-refresh goes to the server.
		createdMatchInfoRequest.setShouldCache(false);
		createdMatchInfoRequest.sendRequest(TAG,
				new Listener<String>()
				{
					@Override
					public void onResponse(
							String response)
					{
						// Refresh is completed on both the success and the error path, so the
						// list's refresh state ends either way.
						listView.onRefreshComplete();
						// The action is passed along so the parser knows which list and tab the
						// reply belongs to.
						parserMatchInfo(action, response);
					}
				}, new ErrorListener()
				{
					@Override
					public void onErrorResponse(
							VolleyError error)
					{
						listView.onRefreshComplete();
						DebugLog.userLog(TAG, error.getMessage());
						NetWorkErrorHelper.matchNetworkError(error,
								MyGameActivity.this, TAG);
					}
				});
	}
	
	/**
	 * 通过静态方法发起请求对赛事进行删除和分享等操作
	 */
	public static void requestDeleteMatchInfo(final Context  context,
			final String TAG, HashMap<String, String> expandParams,
			HashMap<String, Object> params, 
			final OnManageMyMatchCallBack callBack
			)
	{
		// Uses the same server method as the list request but as a POST, with the caller's
		// expandParams; a null params map falls back to 0.
		RequestEntity myMatchRequestEntity = new RequestEntity();
		myMatchRequestEntity.setUid(UserManager.getIntance()
				.getUserInfo().getUid() + "");
		myMatchRequestEntity.setSession_key(UserManager.getIntance()
				.getUserSessionKey());
		myMatchRequestEntity.setMethod
		("GameCoacher.coacher_manageCompetition");
		if(params == null)
		{
			myMatchRequestEntity.setParam(0);
		}else 
		{
			myMatchRequestEntity.setParam(params);
		}
		BaseStringRequest<RequestEntity> myMatchInfoRequest = 
				new BaseStringRequest<RequestEntity>(Method.POST, 
						myMatchRequestEntity, expandParams);
		myMatchInfoRequest.setShouldCache(false);
		myMatchInfoRequest.sendRequest(TAG,
				new Listener<String>()
				{
					@Override
					public void onResponse(
							String response)
					{
						// The callback is optional; on error the message is still logged and
						// handed to NetWorkErrorHelper whether or not a callback exists.
						if(callBack != null)
						{
							callBack.onManageSuccess(response);
						}
					}
				}, new ErrorListener()
				{
					@Override
					public void onErrorResponse(
							VolleyError error)
					{
						if(callBack != null)
						{
							callBack.onManageFailure(error);
						}
						DebugLog.userLog(TAG, error.getMessage());
						NetWorkErrorHelper.matchNetworkError(error,
								context, TAG);
					}
				});
	}

	/**
	 * 解析获取到的赛事数据
	 * @param response 服务器端返回的数据
	 */
	private void parserMatchInfo(String action,String response) 
	{
		// Skips a null or empty reply and the literal text "null" in any letter case.
		if(response != null && !TextUtils.isEmpty(response) && 
				!"null".equals(response.toLowerCase()))
		{
			JsonParser parser = new JsonParser();
			try
			{
				// A reply that is not a JSON object, or has no "ret", throws here; the catch below
				// only prints it, so no tab is updated.
				JsonObject parserResult = (JsonObject) parser
						.parse(response);
				int ret = parserResult.get("ret").getAsInt();
				// ret 0 carries a "data" array, ret 1 means no matches, and any other value
				// changes nothing.
				if (ret == 0)
				{
					JsonArray array = parserResult.get("data")
							.getAsJsonArray();
					Type type = new TypeToken<List<MatchInfo>>(){}.getType();
					List<MatchInfo> matchInfos = 
							new Gson().fromJson(array, type);
					// For example, "list_starting" refills runningMatches and calls refreshUi on
					// pager item 1; an unknown action parses the data but stores none of it.
					if(action.equals(GET_UNSTART_MATCH_ACTION))
					{
						if(unStartMatches == null)
						{
							unStartMatches = new ArrayList<MatchInfo>();
						}
						unStartMatches.clear();
						unStartMatches.addAll(matchInfos);
						UnStartMatchFragment unStartMatchFragment = 
								(UnStartMatchFragment) mViewPagerAdapter.getItem(UNSTART_OF_MATCH_TYPE);
						unStartMatchFragment.refreshUi();
					}else if(action.equals(GET_RUNNING_MATCH_ACTION))
					{
						if(runningMatches == null)
						{
							runningMatches= new ArrayList<MatchInfo>();
						}
						runningMatches.clear();
						runningMatches.addAll(matchInfos);
						RunningMatchFragment runningMatchFragment = 
								(RunningMatchFragment) mViewPagerAdapter.getItem(RUNNING_OF_MATCH_TYPE);
						runningMatchFragment.refreshUi();
					}else if(action.equals(GET_FINISHED_MATCH_ACTION))
					{
						if(finishedMatches == null)
						{
							finishedMatches= new ArrayList<MatchInfo>();
						}
						finishedMatches.clear();
						finishedMatches.addAll(matchInfos);
						FinishedMatchFragment finishedMatchFragment = 
								(FinishedMatchFragment) mViewPagerAdapter.getItem(FINISHED_OF_MATCH_TYPE);
						finishedMatchFragment.refreshUi();
					}
				}else if(ret == 1)
				{
					// On ret 1 only the tip is shown; the stored list for that action keeps its
					// earlier contents.
					if(action.equals(GET_UNSTART_MATCH_ACTION))
					{
						UnStartMatchFragment unStartMatchFragment = 
								(UnStartMatchFragment) mViewPagerAdapter.getItem(UNSTART_OF_MATCH_TYPE);
						unStartMatchFragment.showBaseTip("点击刷新", "目前还没有未开始的赛事~");
					}else if(action.equals(GET_RUNNING_MATCH_ACTION))
					{
						RunningMatchFragment runningtMatchFragment = 
								(RunningMatchFragment) mViewPagerAdapter.getItem(RUNNING_OF_MATCH_TYPE);
						runningtMatchFragment.showBaseTip("点击刷新", "目前还没有正在进行中的赛事~");
					}else if(action.equals(GET_FINISHED_MATCH_ACTION))
					{
						FinishedMatchFragment finishedMatchFragment = 
								(FinishedMatchFragment) mViewPagerAdapter.getItem(FINISHED_OF_MATCH_TYPE);
						finishedMatchFragment.showBaseTip("点击刷新","目前还没有已结束的赛事~");
					}
				}
			} catch (Exception e)
			{
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Lets callers of requestDeleteMatchInfo react to the server reply or to the Volley error.
	 */
	public interface OnManageMyMatchCallBack
	{
		public void onManageSuccess(String response);
		public void onManageFailure(VolleyError error);
	}
	
	@Override
	public void onIndicatorSelected(int index)
	{
		// setCurrentItem fires onPageSelected with the same index, which the check there then
		// ignores, so the two listeners do not loop.
		if(currentPageIndex != index)
		{
			currentPageIndex = index;
			mIndicator.setTabsDisplay(this, currentPageIndex);
			mViewPager.setCurrentItem(currentPageIndex);
		}
	}
	
	@Override
	public void onPageScrollStateChanged(int arg0)
	{
		
	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2)
	{
		
	}

	@Override
	public void onPageSelected(int index)
	{
		// On a swipe the pager has already moved, so only the indicator needs updating.
		if(currentPageIndex != index)
		{
			currentPageIndex = index;
			mIndicator.setTabsDisplay(this, currentPageIndex);
		}
	}
	
	/**
	 * Holds its own copy of the fragment list and returns those same instances from getItem.
	 */
	public class ViewPagerAdapter extends FragmentStatePagerAdapter
	{
		
		private List<Fragment> fragments;
		private FragmentManager fm;
		
		public ViewPagerAdapter(FragmentManager fm)
		{
			super(fm);
			this.fm = fm;
		}

		@Override
		public Fragment getItem(int arg0)
		{
			// The index must lie between 0 and getCount() - 1; getCount is 0 until setFragments
			// runs.
			return fragments.get(arg0);
		}
		
		public void setFragments(List<Fragment> fragments)
		{
			// The caller's list is copied, so later changes to it are not seen unless setFragments
			// is called again.
			if(this.fragments == null)
			{
				this.fragments = new ArrayList<Fragment>();
			}
			this.fragments.clear();
			this.fragments.addAll(fragments);
			notifyDataSetChanged();
		}

		@Override
		public int getCount()
		{
			return fragments == null ? 0 : fragments.size();
		}
	}
	
	/**
	 * 弹出询问是否需要分享赛事的密码
	 */
	private void showAskDialog(final String gameTitle,final String mcoverurl,final String pw)
	{
		final PublicAsksDialog publicAsksDialog = new PublicAsksDialog(
				this,
				"将赛事密码分享给相关人员？",
				17,
				"温馨提示");
		publicAsksDialog
				.setOnComfortBtnClickListener(new PublicAsksDialog.OnComfortBtnClickListener()
				{

					@Override
					public void OnComfortBtnClick()
					{
						ShareTool shareTool = new ShareTool(
								MyGameActivity.this);
						// The indicator view is passed to the share dialog, and the shared text is
						// built from the password returned by the create screen.
						shareTool.showShareDialog(mIndicator,
								0, gameTitle,
								"赛事报名密码：" +pw,
								mcoverurl);
					}
				});
	}
}
