/*
 * Nothing reaches the AdBrix servers; the log line is the only effect.
 */
package com.igaworks.adbrix;

import android.util.Log;

import com.igaworks.adbrix.interfaces.ADBrixInterface;

/**
 * Stand-in for IGAWorks' AdBrix: each report is logged under "IGAW" with its arguments.
 */
public class IgawAdbrix {

    public static void firstTimeExperience(String type, String name) {
        Log.d("IGAW", "IgawAdbrix.firstTimeExperience(" + type + ", " + name + ")");
    }

    public static void retention(String type, String value) {
        Log.d("IGAW", "IgawAdbrix.retention(" + type + ", " + value + ")");
    }

    public static void setCustomCohort(ADBrixInterface.CohortVariable cohort, String value) {
        Log.d("IGAW", "IgawAdbrix.setCustomCohort(" + cohort + ", " + value + ")");
    }
}
