/*
 * Shows a teacher's matches in one of three states fixed at construction and handles each row's
 * action buttons. getView binds the cover, title, address and date. It builds a state-specific
 * sign-up line and shows or hides the edit and delete buttons. Each button keeps a reusable
 * MyMatchOperationListener in its tag that records the row position and an operation code. A tap
 * opens the sign-up list, opens the edit screen for a result through the fragment, or sends a
 * delete request whose outcome goes back to the owning fragment. Deleting requires the fragment to
 * be a FinishedMatchFragment for state 2 and an UnStartMatchFragment for state 0.
 */
package com.example.teacherapp.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.TextAppearanceSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.torritix.callteacherlib.base.ListItemAdapter;
import com.torritix.callteacherlib.tool.NewImageLoadTool;
import com.torritix.callteacherlib.tool.UtilTool;
import com.torritix.callteacherlib.util.DensityUtil;
import com.torritix.teacherapp.R;
import com.example.teacherapp.activity.BuildGameActivity;
import com.example.teacherapp.activity.JoinInfoActivity;
import com.example.teacherapp.activity.MyGameActivity;
import com.example.teacherapp.base.BaseFragment;
import com.example.teacherapp.entity.MatchInfo;
import com.example.teacherapp.fragment.FinishedMatchFragment;
import com.example.teacherapp.fragment.UnStartMatchFragment;
import com.torritix.callteacherlib.util.TimeTools;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.HashMap;

public class MyGameAdapter extends ListItemAdapter<MatchInfo> {
	
	public static final String TAG = MyGameAdapter.class.getSimpleName();
	
	/**
	 * Each button's listener holds one of these codes, and onClick switches on it to pick the
	 * action.
	 */
	public static final int BROWSER_PEOPEL_JOINED_OF_OPERATION_CODE = 1;/*浏览报名人数*/
	public static final int REVISE_MATCH_OF_OPERATION_CODE = 2;/*修改比赛*/
	public static final int DELETE_MATCH_OF_OPERATION_CODE = 3;/*删除比赛*/

	class ViewHolder {
		private ImageView matchCoverImg;
		private TextView matchTitleText;
		private TextView matchPeopleText;
		private TextView matchAddressText;
		private TextView matchStartTimeText;
		
		private TextView matchPeopleBtn;
		private ImageView matchDelBtn;
		private ImageView matchEditBtn;
		
		/**
		 * Looks up every row view once when the row is inflated; after that the holder travels in
		 * the row's tag.
		 */
		public ViewHolder(View v) {
			matchCoverImg = (ImageView) v.findViewById(R.id.iv_mygame_cover);
			matchPeopleBtn = (TextView) v.findViewById(R.id.view_item_match_people);
			matchEditBtn = (ImageView) v.findViewById(R.id.view_item_match_edit);
			matchDelBtn = (ImageView) v.findViewById(R.id.view_item_match_del);
			matchTitleText = (TextView) v.findViewById(R.id.tv_mygame_title);
			matchPeopleText = (TextView) v.findViewById(R.id.tv_mygame_teamnum);
			matchAddressText = (TextView) v.findViewById(R.id.view_item_match_location);
			matchStartTimeText = (TextView) v.findViewById(R.id.view_item_match_date);
		}
	}

	private LayoutInflater mInflater;
	/**
	 * Used both to start the edit screen for a result and to receive delete callbacks, through
	 * casts to the concrete fragment type for the current state.
	 */
	private BaseFragment currentFragment;
	private Activity mContext;
	private int currentMatchType;/*0:未开始,1:正在进行,2:已结束*/
	
	/**
	 * matchType becomes currentMatchType and stays fixed for the adapter's life; it selects the
	 * branches in both getView and onClick.
	 */
	public MyGameAdapter(Activity mcontext,int matchType,BaseFragment fragment) {
		super(mcontext);
		this.mContext = mcontext;
		this.currentFragment = fragment;
		this.mInflater = (LayoutInflater) mcontext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.currentMatchType = matchType;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		if (convertView == null) {
			
			convertView = mInflater.inflate(R.layout.view_item_mygame, parent, false);
			
			ViewHolder viewHolder = new ViewHolder(convertView);
			
			convertView.setTag(viewHolder);
		}
		
		// The holder is read back from the tag on both paths, so new rows and recycled rows are
		// bound the same way.
		ViewHolder viewHolder = (ViewHolder) convertView.getTag();
		
		MatchInfo matchInfo = getItem(position);
		
		// A null item skips all binding, so the row keeps whatever it last showed.
		if (null != matchInfo) {
			
			
			// The cover is loaded at an 80dp square, converted to pixels for the current screen
			// density.
			NewImageLoadTool.imageloadBy_our_image(mContext, matchInfo.getCover(),viewHolder.matchCoverImg,
					DensityUtil.dip2px(mcontext, 80), DensityUtil.dip2px(mcontext, 80),TAG);
			 
			viewHolder.matchTitleText.setText(matchInfo.getTitle_name());
			
			viewHolder.matchAddressText.setText(matchInfo.getAddress());
			
			// s_time is turned into a string before TimeTools formats it as a year-month-day date.
			viewHolder.matchStartTimeText.setText(TimeTools.timeStamp2Date(matchInfo.getS_time() + "", "yyyy-MM-dd"));
			 
			switch (currentMatchType) {
				
				case 0:/*未开始*/
					
					String signUpPeopleText = matchInfo.getBmrs() + "人已报名";
					SpannableStringBuilder signUpBuilder = new SpannableStringBuilder(signUpPeopleText);
					
					// The last 3 characters get the suffix style and the rest the prefix style;
					// for 12 sign-ups the text is 6 characters long, so 0..3 styles the count with
					// its first character and 3..6 styles the remaining three.
					signUpBuilder.setSpan(new TextAppearanceSpan(mContext, R.style.unstart_match_signUp_people_prefix),
							0, signUpPeopleText.length() - 3,
							Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					
					signUpBuilder.setSpan(new TextAppearanceSpan(mContext, R.style.unstart_match_signUp_people_suffix),
							signUpPeopleText.length() - 3, signUpPeopleText.length(),
							Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					
					viewHolder.matchPeopleText.setText(signUpBuilder, TextView.BufferType.SPANNABLE);
		
					// Edit and delete are offered only while nobody has signed up; both visibility
					// and clickability are set in each branch because recycled rows carry earlier
					// settings.
					if (0 == matchInfo.getBmrs()) {/*如果没人报名，可以删除或修改*/
						
						viewHolder.matchDelBtn.setVisibility(View.VISIBLE);
						viewHolder.matchDelBtn.setClickable(true);
						
						viewHolder.matchEditBtn.setVisibility(View.VISIBLE);
						viewHolder.matchEditBtn.setClickable(true);
						
					} else {/*不可以删除或修改*/
						
						viewHolder.matchDelBtn.setVisibility(View.INVISIBLE);
						viewHolder.matchDelBtn.setClickable(false);
						
						viewHolder.matchEditBtn.setVisibility(View.INVISIBLE);
						viewHolder.matchEditBtn.setClickable(false);
					}
					
					break;
					
				// Running matches show the total count in a single style, and neither edit nor
				// delete is offered.
				case 1:
					
					String allSignUpPeople = "共" + matchInfo.getBmrs() + "人报名";
					
					SpannableStringBuilder buildSignUpText = new SpannableStringBuilder(allSignUpPeople);
					
					buildSignUpText.setSpan(new TextAppearanceSpan(mContext, R.style.running_match_signUp_people),
							0, allSignUpPeople.length(),
							Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					
					viewHolder.matchPeopleText.setText(buildSignUpText, TextView.BufferType.SPANNABLE);
					
					viewHolder.matchDelBtn.setVisibility(View.INVISIBLE);
					viewHolder.matchDelBtn.setClickable(false);
					
					viewHolder.matchEditBtn.setVisibility(View.INVISIBLE);
					viewHolder.matchEditBtn.setClickable(false);
					
					break; 
					
				// Finished matches show a fixed label in the running style, and this case hides
				// only the edit button.
				case 2:
					
					String overSignUpText = "已结束";
					
					SpannableStringBuilder buildOverText = new SpannableStringBuilder(overSignUpText);
					
					buildOverText.setSpan(new TextAppearanceSpan(mContext, R.style.running_match_signUp_people),
							0, overSignUpText.length(),
							Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					
					viewHolder.matchPeopleText.setText(buildOverText, TextView.BufferType.SPANNABLE);
					
					viewHolder.matchEditBtn.setVisibility(View.INVISIBLE);
					viewHolder.matchEditBtn.setClickable(false);
					
					break; 

				default:
					break;
					
				}

			// The listener lives in the button's tag so each row view creates it only once; on
			// reuse, reset points it at the new position so taps act on the item now shown.
			MyMatchOperationListener browerPeopleJoinedListener = (MyMatchOperationListener) viewHolder.matchPeopleBtn.getTag();
			
				if (null == browerPeopleJoinedListener) {
					
					MyMatchOperationListener createdLiestener = new MyMatchOperationListener(position, BROWSER_PEOPEL_JOINED_OF_OPERATION_CODE);
					
					viewHolder.matchPeopleBtn.setOnClickListener(createdLiestener);
					
					viewHolder.matchPeopleBtn.setTag(createdLiestener);
					
				} else {
					
					browerPeopleJoinedListener.reset(position, BROWSER_PEOPEL_JOINED_OF_OPERATION_CODE);
					
			}

			// Same pattern for the edit button, with the revise code.
			MyMatchOperationListener reviseMatchLiestener = (MyMatchOperationListener) viewHolder.matchEditBtn.getTag();
			
				if (null == reviseMatchLiestener) {
					
					MyMatchOperationListener createdLiestener = new MyMatchOperationListener(position, REVISE_MATCH_OF_OPERATION_CODE);
					
					viewHolder.matchEditBtn.setOnClickListener(createdLiestener);
					
					viewHolder.matchEditBtn.setTag(createdLiestener);
					
					} else {
						
						reviseMatchLiestener.reset(position, REVISE_MATCH_OF_OPERATION_CODE);
					
			}

			// Same pattern for the delete button, with the delete code.
			MyMatchOperationListener delMatchLiestener = (MyMatchOperationListener) viewHolder.matchDelBtn.getTag();
			
			if (null == delMatchLiestener) {
				
				MyMatchOperationListener createdLiestener = new MyMatchOperationListener(position, DELETE_MATCH_OF_OPERATION_CODE);
				
				viewHolder.matchDelBtn.setOnClickListener(createdLiestener);
				
				viewHolder.matchDelBtn.setTag(createdLiestener);
				
			} else {
				
				delMatchLiestener.reset(position, DELETE_MATCH_OF_OPERATION_CODE);
		}
			
		}
		
		return convertView;
	}
	
	/**
	 * Holds the row position and operation code for one button; both are set by the constructor
	 * and changed by reset whenever the row is rebound.
	 */
	private class MyMatchOperationListener implements View.OnClickListener {
		
		private int position = -1;
		private int operationCode = -1;
		
		public MyMatchOperationListener(int _index, int _code) {
			position = _index;
			operationCode = _code;
		}

		@Override
		public void onClick(View v) {
			switch (operationCode) {

			// Passes the game type, sign-up count and sys_id as extras under these keys for
			// JoinInfoActivity.
			case BROWSER_PEOPEL_JOINED_OF_OPERATION_CODE:/*浏览报名人数*/
				Intent itent = new Intent(mContext, JoinInfoActivity.class);
				itent.putExtra("gameType", getItem(position).getGame_type());
				itent.putExtra("joinNum", getItem(position).getBmrs());
				itent.putExtra("gameid", getItem(position).getSys_id());
				mContext.startActivity(itent);
				break;
			case REVISE_MATCH_OF_OPERATION_CODE:/*修改比赛*/
				Intent intent = new Intent(mContext, BuildGameActivity.class);
				// The whole MatchInfo goes into the intent, so it must be Serializable or
				// Parcelable; the position is sent along with it.
				intent.putExtra("matchInfo", getItem(position));
				intent.putExtra("mIndex", position);
				// Started from the fragment so that the fragment's onActivityResult receives
				// request code 101 and reloads the list after a saved edit.
				currentFragment.startActivityForResult(intent,101);
				break;
			case DELETE_MATCH_OF_OPERATION_CODE:/*删除比赛*/
				// Finished matches can be deleted whatever their sign-up count; no bmrs check is
				// made here.
				if (currentMatchType==2) {
					
					((FinishedMatchFragment)currentFragment).preOperationCallBack("delete");
					// Copied into a final local so the callback removes the row that was tapped,
					// even if the listener is reset for another row before the response arrives.
					final int deletePosition = position;
					
					HashMap<String, String> expandParams = new HashMap<String, String>();
					// The request sends act=del and competition_id set to the match's sys_id as a
					// string.
					expandParams.put("act", "del");
					expandParams.put("competition_id", getItem(position).getSys_id() + "");
					
					MyGameActivity.OnManageMyMatchCallBack onManageCallBack = new MyGameActivity.OnManageMyMatchCallBack() {
						@Override
						public void onManageSuccess(String response) {
							// The progress dialog is dismissed first on every successful transport
							// response, before the body is checked.
							if (null != ((MyGameActivity)mcontext).progressDialogTool) {
								((MyGameActivity)mcontext).progressDialogTool.dismissLoginDialog();
							}
							// A null or empty body, or the literal text null in any letter case,
							// leads to no fragment callback at all.
							if(response != null && !TextUtils.isEmpty(response) && !"null".equals(response.toLowerCase())){
								JsonParser parser = new JsonParser();
								int resultCode = -100;
								try{
									JsonObject getObj = (JsonObject) parser.parse(response);
									resultCode = getObj.get("ret").getAsInt();
									// ret 0 shows a toast and lets the fragment remove
									// deletePosition; any other ret reports a parse problem with
									// no message, and a body that is not an object or has no ret
									// reports the exception message.
									if (resultCode == 0) {
										UtilTool.getInstance().showToast(mContext, "删除成功", Toast.LENGTH_SHORT);
										((FinishedMatchFragment)currentFragment).postSuccessOperationCallBack("delete",deletePosition);
									} else {
										((FinishedMatchFragment)currentFragment).postParserExceptionCallBack("delete", null);
									}
								} catch(Exception e){
									e.printStackTrace();
									((FinishedMatchFragment)currentFragment).postParserExceptionCallBack("delete", e.getMessage());
								}
							}
						}
						
						// Transport failures go straight to the fragment's failure callback; the
						// dialog is not dismissed here.
						@Override
						public void onManageFailure(VolleyError error) {
							((FinishedMatchFragment)currentFragment).postFailureOperationCallBack("delete");
						}
					};
					
					// The fragment's TAG is passed along with the request.
					MyGameActivity.requestDeleteMatchInfo(mContext, FinishedMatchFragment.TAG,expandParams, null, onManageCallBack);
				}
				// Unstarted matches are deleted only with zero sign-ups, the same rule that shows
				// the delete button in getView; running matches (state 1) do nothing on delete.
				if (currentMatchType==0) {
					
					/*如果没有人报名可以删除*/
					if (getItem(position).getBmrs()==0) {
					
						((UnStartMatchFragment)currentFragment).preOperationCallBack("delete");
						// Captured for the callback for the same reason as in the finished-match
						// branch.
						final int deletePosition = position;
						
						HashMap<String, String> expandParams = new HashMap<String, String>();
						expandParams.put("act", "del");
						expandParams.put("competition_id", getItem(position).getSys_id() + "");
						
						MyGameActivity.OnManageMyMatchCallBack onManageCallBack = new MyGameActivity.OnManageMyMatchCallBack() {
							@Override
							public void onManageSuccess(String response) {
								if (null != ((MyGameActivity)mcontext).progressDialogTool) {
									((MyGameActivity)mcontext).progressDialogTool.dismissLoginDialog();
								}
								if(response != null && !TextUtils.isEmpty(response) && !"null".equals(response.toLowerCase())){
									JsonParser parser = new JsonParser();
									int resultCode = -100;
									try{
										JsonObject getObj = (JsonObject) parser.parse(response);
										resultCode = getObj.get("ret").getAsInt();
										if (resultCode == 0) {
											UtilTool.getInstance().showToast(mContext, "删除成功", Toast.LENGTH_SHORT);
											((UnStartMatchFragment)currentFragment).postSuccessOperationCallBack("delete",deletePosition);
										} else {
											((UnStartMatchFragment)currentFragment).postParserExceptionCallBack("delete", null);
										}
									} catch(Exception e){
										e.printStackTrace();
										((UnStartMatchFragment)currentFragment).postParserExceptionCallBack("delete", e.getMessage());
									}
								}
							}
							
							@Override
							public void onManageFailure(VolleyError error) {
								((UnStartMatchFragment)currentFragment).postFailureOperationCallBack("delete");
							}
						};
						
						// The same request and response handling as for finished matches,
						// reporting to UnStartMatchFragment and tagged with its TAG.
						MyGameActivity.requestDeleteMatchInfo(mContext, UnStartMatchFragment.TAG,expandParams, null, onManageCallBack);
					}
					
				}
				break;

			default:
				
				break;

			}
			
		}
		
		/**
		 * Called by getView when a recycled row is rebound; the operation code passed in is always
		 * the one the button already had.
		 */
		public void reset(int _index, int _code) {
			position = _index;
			operationCode =_code;

		}
	}

}
