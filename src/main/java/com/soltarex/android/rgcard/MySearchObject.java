package com.soltarex.android.rgcard;

import java.util.ArrayList;

/**
 * Holds the names a dashboard filter matched (MyBaseAdpter.getFilter).
 */
public class MySearchObject {
    private ArrayList<String> strs;

    public void setStrs(ArrayList<String> strs) {
        this.strs = strs;
    }

    public ArrayList<String> getStrs() {
        return strs;
    }
}
