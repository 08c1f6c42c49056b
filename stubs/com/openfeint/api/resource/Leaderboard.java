/*
 * Stand-in for the OpenFeint leaderboard service's Leaderboard resource: it only carries its id.
 */
package com.openfeint.api.resource;

public class Leaderboard {

    private final String id;

    public Leaderboard(String id) {
        this.id = id;
    }

    public String resourceID() {
        return id;
    }
}
