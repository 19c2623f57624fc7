/*
 * Holds one friend's id, name and installed flag as filled in by FriendsListCallback and stored in
 * friendsById, plus an int value that starts at 0.
 */
package com.evvivan.u3d.plugins.facebook;

class FriendInfo {
    public boolean installed;
    public String name;
    final FacebookManager outer;

    public int value;

    FriendInfo(FacebookManager outer) {
        this.outer = outer;
        this.id = null;
        this.name = null;
        this.installed = false;
        this.value = 0;
    }

    public String id;
}
