package com.igaworks.adbrix.interfaces;

/**
 * Stand-in for AdBrix's interface: the cohort slots.
 */
public interface ADBrixInterface {
    enum CohortVariable { COHORT_1 }
}
