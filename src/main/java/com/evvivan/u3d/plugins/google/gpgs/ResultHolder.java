/*
 * Mutable holder for an integer code, initially 0, and a string value, initially null.
 */
package com.evvivan.u3d.plugins.google.gpgs;

class ResultHolder {
    public int code = 0;
    public String value = null;
    final GooglePlayGamesController controller;

    ResultHolder(GooglePlayGamesController service) {
        this.controller = service;
    }
}
