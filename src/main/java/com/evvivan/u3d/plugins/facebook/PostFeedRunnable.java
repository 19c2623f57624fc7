/*
 * Posts a story to the user's feed with an async POST to me/feed on the active session, and
 * PostFeedCallback reports the outcome. Nothing is sent when there is no open session.
 */
package com.evvivan.u3d.plugins.facebook;

import android.os.Bundle;

import com.facebook.HttpMethod;
import com.facebook.Request;
import com.facebook.Session;

class PostFeedRunnable implements Runnable {
    private final String description;
    private final String link;
    private final String message;
    private final String name;
    final FacebookManager owner;
    private final String picture;

    PostFeedRunnable(FacebookManager owner, String message, String link, String picture, String name, String description) {
        this.owner = owner;
        this.message = message;
        this.link = link;
        this.picture = picture;
        this.name = name;
        this.description = description;
    }

    public void run() {
        Session session = Session.getActiveSession();
        if (session != null && session.isOpened()) {
            Bundle params = new Bundle();
            // A null or empty message is left out of the request rather than sent as an empty
            // string.
            if (!(this.message == null || this.message.equals(""))) {
                params.putString("message", this.message);
            }
            // picture, name and description are only sent along with a link
            if (!(this.link == null || this.link.equals(""))) {
                params.putString("link", this.link);
            }
            if (!(this.link == null || this.link.equals(""))) {
                // Only link is checked, so picture, name and description are put as given even
                // when null or empty; Bundle accepts null string values.
                params.putString("picture", this.picture);
            }
            if (!(this.link == null || this.link.equals(""))) {
                params.putString("name", this.name);
            }
            if (!(this.link == null || this.link.equals(""))) {
                params.putString("description", this.description);
            }
            // For example, a message with no link posts only the message text, and a link with no
            // message posts the link fields alone.
            Request.executeBatchAsync(new Request(session, "me/feed", params, HttpMethod.POST, new PostFeedCallback(this)));
        }
    }
}
