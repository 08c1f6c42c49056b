/*
 * Stand-in for the OpenFeint leaderboard service's dashboard: the online service is not rebuilt
 * here. It logs the leaderboard it was asked to open and keeps its id for a caller to read.
 */
package com.openfeint.api.ui;

import android.util.Log;

public class Dashboard {

    private static String openedLeaderboard;

    public static void openLeaderboard(String leaderboardId) {
        Log.i("Dashboard", "open leaderboard " + leaderboardId);
        openedLeaderboard = leaderboardId;
    }

    public static String getOpenedLeaderboard() {
        return openedLeaderboard;
    }
}
