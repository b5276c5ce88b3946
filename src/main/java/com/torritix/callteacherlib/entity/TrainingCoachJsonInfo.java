/*
 * Carries a coach's name, sport type code and avatar path, and turns the sport type into a display
 * name through RetrieveUtil.
 */
package com.torritix.callteacherlib.entity;

import com.torritix.callteacherlib.tool.RetrieveUtil;

import java.io.Serializable;

public class TrainingCoachJsonInfo implements Serializable {
    private String coachername;
    private String sporttype;
    private String uurl;

    public String getCoachername() {
        return coachername;
    }

    public void setCoachername(String coachername) {
        this.coachername = coachername;
    }

    public String getSporttype() {
        return sporttype;
    }

    public void setSporttype(String sporttype) {
        this.sporttype = sporttype;
    }

    public String getUurl() {
        return uurl;
    }

    public void setUurl(String uurl) {
        this.uurl = uurl;
    }

    //返回运动名
    public String getSportName() {
        String name = "";
        // Null or empty sporttype skips the lookup and gives ""; a lookup returning null also
        // leaves "", otherwise the SportType's name is returned.
        if (sporttype != null && !sporttype.equals("")) {
            SportType sportname = (SportType) RetrieveUtil.retrieveSport(sporttype);
            if (sportname != null) {
                name = sportname.getName();
            }
        }
        return name;
    }
}
