/*
 * Describes one tab: an id, a label, active and inactive image resource ids and a Class value.
 * These are set together through the constructor and can be read or replaced through getters and
 * setters.
 */
package com.example.teacherapp.entity;

public class Tab {
    private int tabId;
    /**
     * The constructor overwrites the "" default, so a null label passed in is stored as null.
     */
    private String tabDesc = "";
    /**
     * The two visibility ints are not constructor parameters, so they stay 0 unless their setters
     * are called.
     */
    private int textVisiable = 0;
    private int imageVisiable = 0;
    private int imageActiveResId;
    /**
     * A raw Class value; the class only stores it and never instantiates or checks it.
     */
    private Class tabContentTag;
	private int imageUnactiveResId;
    public Tab(int tabId, String tabDesc, int imageActiveResId, int imageUnactiveResId, Class tabContentTag) {
        super();
        this.tabId = tabId;
        this.tabDesc = tabDesc;
        this.imageActiveResId = imageActiveResId ;
        this.tabContentTag = tabContentTag;
        this.imageUnactiveResId = imageUnactiveResId;
    }
    
    
    public int getImageUnactiveResId() {
		return imageUnactiveResId;
	}


	public void setImageUnactiveResId(int imageUnactiveResId) {
		this.imageUnactiveResId = imageUnactiveResId;
	}


	public Class getTabContentTag() {
		return tabContentTag;
	}


	public void setTabContentTag(Class tabContentTag) {
		this.tabContentTag = tabContentTag;
	}


	public int getTabId() {
        return tabId;
    }
    public void setTabId(int tabId) {
        this.tabId = tabId;
    }
    public String getTabDesc() {
        return tabDesc;
    }
    public void setTabDesc(String tabDesc) {
        this.tabDesc = tabDesc;
    }
    public int getTextVisiable() {
        return textVisiable;
    }
    public void setTextVisiable(int textVisiable) {
        this.textVisiable = textVisiable;
    }
    public int getImageVisiable() {
        return imageVisiable;
    }
    public void setImageVisiable(int imageVisiable) {
        this.imageVisiable = imageVisiable;
    }
    
    
    public int getImageActiveResId() {
		return imageActiveResId;
	}
	public void setImageActiveResId(int imageActiveResId) {
		this.imageActiveResId = imageActiveResId;
	}
	
}
