/*
 * Serves one MyResultFragment page for each SportResult in the list. getItem stamps the stored uid
 * onto the result and hands it to the new fragment as a serializable argument under the key
 * "myresult". Because it extends FragmentStatePagerAdapter, pages that scroll away are destroyed
 * and are rebuilt through getItem when needed again.
 */
package com.example.teacherapp.adapter;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.view.ViewGroup;

import com.example.teacherapp.entity.SportResult;
import com.example.teacherapp.fragment.MyResultFragment;

import java.util.List;

public class ResultPagerFragmentAdapter extends FragmentStatePagerAdapter {

	/**
	 * 比赛列表
	 */
	private List<SportResult> mresultlist;
	private int uid;
	public ResultPagerFragmentAdapter(FragmentManager fragmentManager,List<SportResult> resultlist,int uid) {
		super(fragmentManager);
		mresultlist=resultlist;
		this.uid=uid;
	}

	@Override
	public Fragment getItem(int index) {
		Fragment fragment = new MyResultFragment();
		Bundle args = new Bundle();
		SportResult myResult = mresultlist.get(index);
		// This changes the element inside the caller's list, so the uid stays set on that object
		// after the page is built.
		myResult.setUid(uid);
		args.putSerializable("myresult", myResult);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public int getCount() {
		// A null list gives zero pages instead of a NullPointerException.
		return mresultlist == null ? 0 : mresultlist.size();
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		super.destroyItem(container, position, object);
	}

	
}
