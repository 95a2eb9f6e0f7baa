/*
 * Holds one app entry as five strings read through accessors. It declares no constructor or
 * setters, so each field is null until it is assigned directly within the package.
 */
package com.dalmetia.allapps;

public class Contact {

    String ID;
    String AppName;
    String SubHeading;
    String Icon;
    String PackageName;

    public String getID() {
        return ID;
    }

    public String AppName() {
        return AppName;
    }


    public String SubHeading() {
        return SubHeading;
    }
    public String Icon() {
        return Icon;
    }

    public String PackageName() {
        return PackageName;
    }
}
