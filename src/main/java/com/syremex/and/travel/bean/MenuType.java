/*
 * Holds public static final constants: three int codes numbered 101 to 103 and two group-name
 * strings.
 */
package com.syremex.and.travel.bean;

public class MenuType {

    public final static int MENU_FACE_DETECT = 101;
    public final static int MENU_FACE_VERIFY = 102;
    public final static int MENU_FACE_IDENTIFY = 103;

    public final static String SHARE_CAR_GROUP = "allstarGroup";
    public final static String SHARE_CAR_GROUP_REAL = "sharecarGroup";
}
