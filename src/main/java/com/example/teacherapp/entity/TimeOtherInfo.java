/*
 * Pairs an int state with a text value; the only constructor needs both, so no empty instance can
 * be made, and setters can change either value afterwards.
 */
package com.example.teacherapp.entity;

public class TimeOtherInfo {
    private int  state;
    private String otherinfo;
    public TimeOtherInfo( int state, String otherinfo) {
        this.state = state;
        this.otherinfo = otherinfo;
    }
    public int getState() {
        return state;
    }
    public void setState(int state) {
        this.state = state;
    }
    public String getOtherinfo() {
        return otherinfo;
    }
    public void setOtherinfo(String otherinfo) {
        this.otherinfo = otherinfo;
    }
}
