/*
 * Holds an Alldata array; toString prints the array's identity hash, not its elements.
 */
package com.sellelin.slambook.home.model;

public class HomeModel {
    private Alldata[] Alldata;

    public Alldata[] getAlldata() {
        return this.Alldata;
    }

    public void setAlldata(Alldata[] alldata) {
        this.Alldata = alldata;
    }

    public String toString() {
        return "ClassPojo [Alldata = " + this.Alldata + "]";
    }
}
