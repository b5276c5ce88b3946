/*
 * Groups a title, a position and a school id as private fields without accessors.
 */
package com.example.teacherapp.entity;

public class Table_TrainClass {
    private String title;
    private String position;
    private int school_id;

}
