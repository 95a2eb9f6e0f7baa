/*
 * Mutable holder for one app entry: an ID, icon name, display name, subheading and package name,
 * all set by the constructor and each replaceable through its setter, plus an optional
 * TimeInterpolator. Adapter reads getIcon to build the icon URL.
 */
package com.dalmetia.allapps;

import android.animation.TimeInterpolator;

public class AppRow {

    private String ID;
    private String Icon;
    private String AppName;
    private String SubHeading;
    private String Packagename;
    /**
     * The constructor does not set this, so it stays null until setInterpolator is called.
     */
    private TimeInterpolator interpolator;



    /**
     * Arguments are stored as given, with no null or empty checks.
     */
    public AppRow(String ID,String Icon, String AppName,String SubHeading,String Packagename){

        this.ID = ID;
        this.Icon = Icon;
        this.AppName = AppName;
        this.SubHeading=SubHeading;
        this.Packagename=Packagename;

    }

    public void setAppName(String appName) {
        this.AppName = appName;
    }

    public void setIcon(String icon) {
        this.Icon = icon;
    }

    public void setSubHeading(String subHeading){
        this.SubHeading=subHeading;
    }

    public void setInterpolator(TimeInterpolator interpolator) {
        this.interpolator = interpolator;
    }

    public void setID(String id){
        this.ID =id;}

    public void setPackagename(String packagename){
        this.Packagename=packagename;}

    public String getAppName() {
        return AppName;
    }

    public String getIcon() {
        return  Icon;
    }

    public String getSubHeading(){
        return SubHeading;
    }

    public TimeInterpolator getInterpolator() {
        return interpolator;
    }

    public String getPackagename(){ return  Packagename; }

    public String getID() {
        return ID;
    }
}
