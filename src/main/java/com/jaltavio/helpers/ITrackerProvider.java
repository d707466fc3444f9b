package com.jaltavio.helpers;

/**
 * Implemented by the application that hands out analytics trackers.
 */
public interface ITrackerProvider {

    /**
     * @param trackerName name of the tracker; null gives the default one
     */
    IAnalyticHelper getTracker(String trackerName);
}
