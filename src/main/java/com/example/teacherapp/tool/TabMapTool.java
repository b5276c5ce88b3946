/*
 * Process-wide singleton that holds bottom tabs in a LinkedHashMap keyed by tab id. Every getter
 * walks values() in insertion order, so index i of one returned list matches index i of the
 * others.
 */
package com.example.teacherapp.tool;

import com.example.teacherapp.entity.Tab;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 首页底部菜单的登记表：BaseApplication 启动时按顺序 addTab，底部菜单和首页按下标读取。
 * 以 tabId 为键，同一 id 再次添加时替换原来的那一项，位置不变。
 */
public class TabMapTool {
	private static TabMapTool instance;
	private Map<Integer, Tab> tabs = new LinkedHashMap<Integer, Tab>();

	private TabMapTool() {
	}

	/**
	 * Synchronized, so concurrent first calls still create only one instance.
	 */
	public static synchronized TabMapTool getInstance() {
		if (instance == null) {
			instance = new TabMapTool();
		}
		return instance;
	}

	public void addTab(Tab tab) {
		// put on an existing key keeps the original position in a LinkedHashMap; e.g. adding ids
		// 1, 2, then 1 again gives order 1, 2, with the newer tab for 1.
		tabs.put(tab.getTabId(), tab);
	}

	/** 各菜单的文字 */
	public List<String> getTabsDesc() {
		// Each getter builds a new list, so callers may change it without touching the registry.
		List<String> list = new ArrayList<String>();
		for (Tab tab : tabs.values()) {
			list.add(tab.getTabDesc());
		}
		return list;
	}

	/** 各菜单选中时的图片 */
	public List<Integer> getTabsActiveImgRes() {
		List<Integer> list = new ArrayList<Integer>();
		for (Tab tab : tabs.values()) {
			list.add(tab.getImageActiveResId());
		}
		return list;
	}

	/** 各菜单未选中时的图片 */
	public List<Integer> getTabsUnctiveImgRes() {
		List<Integer> list = new ArrayList<Integer>();
		for (Tab tab : tabs.values()) {
			list.add(tab.getImageUnactiveResId());
		}
		return list;
	}

	/** 各菜单对应的 Fragment 类 */
	public List<Class> getTabsContentTag() {
		List<Class> list = new ArrayList<Class>();
		for (Tab tab : tabs.values()) {
			list.add(tab.getTabContentTag());
		}
		return list;
	}
}
