/*
 * Serializable node of a sport type tree. Each node carries an id, a name, a path, an integer
 * method code, a unit and initials, and sub_item holds child nodes of the same class, so nesting
 * can go to any depth. sub_item stays null when no children are set, so code walking the tree must
 * check it.
 */
package com.example.teacherapp.entity;

import java.io.Serializable;
import java.util.List;

/**
 * @ClassName: GradeSportTypeInfo
 * @Description: 结果运动类型提交信息
 *
 */
public class GradeSportTypeInfo implements Serializable{

    private int sport_type_id;
    private String sport_name;
    private String sport_path;
    private int sport_computing_method;
    private String unit;

    public String getUnit() {
        // A null unit reads as an empty string, so it can be appended after a value without
        // printing "null".
        return unit==null?"":unit;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    public String getInitials() {
        return initials;
    }

    public void setInitials(String initials) {
        this.initials = initials;
    }

    private String initials;
    private List<GradeSportTypeInfo> sub_item;

    public int getSport_type_id() {
        return sport_type_id;
    }

    public void setSport_type_id(int sport_type_id) {
        this.sport_type_id = sport_type_id;
    }

    public String getSport_name() {
        return sport_name;
    }

    public void setSport_name(String sport_name) {
        this.sport_name = sport_name;
    }

    public String getSport_path() {
        return sport_path;
    }

    public void setSport_path(String sport_path) {
        this.sport_path = sport_path;
    }

    public int getSport_computing_method() {
        return sport_computing_method;
    }

    public void setSport_computing_method(int sport_computing_method) {
        this.sport_computing_method = sport_computing_method;
    }


    public List<GradeSportTypeInfo> getSub_item() {
        return sub_item;
    }

    public void setSub_item(List<GradeSportTypeInfo> sub_item) {
        this.sub_item = sub_item;
    }



}
