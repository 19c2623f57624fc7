// Stand-in for Facebook's Graph API servers, which can't be reached here: objects kept in memory by path.
// GET reads (honouring the asked-for fields), POST stores, DELETE removes. "me" is the user of the access
// token; an app token is "appId|secret". Publishing through the API needs the publish_actions permission.
// The stand-in installs a URL handler, so that the plugin's own https://graph.facebook.com/... calls reach
// this Graph too; no https request leaves the process.
package com.facebook;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.net.URLStreamHandler;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class InMemoryGraph {
    private static final Map<String, JSONObject> objects = new HashMap<String, JSONObject>();
    private static final Map<String, List<String>> edges = new HashMap<String, List<String>>();
    /** user access token -> {user id, app id, granted permissions}. */
    private static final Map<String, Object[]> tokens = new HashMap<String, Object[]>();
    private static String deviceUserId = null;
    private static int nextId = 1000;

    /** Sends https:// URLs to this Graph; called when the plugin first loads the SDK stand-in. */
    static void installUrlHandler() {
        try {
            URL.setURLStreamHandlerFactory(protocol -> "https".equals(protocol) ? new Handler() : null);
        } catch (Error alreadySet) {
            // A factory was set earlier in this process; it is this one.
        }
    }

    private InMemoryGraph() {
    }

    /**
     * The data's part, as Facebook's users made it: "me" stores the device's account, "id/edge" adds the
     * object to that edge (friends, likes, feed...), anything else stores the object at that id.
     */
    public static synchronized void put(String path, JSONObject object) {
        try {
            if (path.equals("me")) {
                deviceUserId = object.getString("id");
                objects.put(deviceUserId, object);
            } else if (path.contains("/")) {
                String[] parts = resolve(path, deviceUserId).split("/", 2);
                String id = object.has("id") ? object.getString("id") : newId();
                object.put("id", id);
                objects.put(id, object);
                edge(parts[0] + "/" + parts[1]).add(id);
            } else {
                objects.put(path, object);
            }
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }

    /** What a GET with the device account's full permissions would answer, as JSON text. */
    public static synchronized String get(String path) {
        return handle("GET", path, Collections.<String, String>emptyMap(), null, deviceUserId, true);
    }

    /** Signs the device's account in to the app; null when the device has no account. */
    static synchronized String issueToken(String appId, List<String> permissions) {
        if (deviceUserId == null) {
            return null;
        }
        String token = "token-" + newId();
        tokens.put(token, new Object[] {deviceUserId, appId, new ArrayList<String>(permissions)});
        return token;
    }

    @SuppressWarnings("unchecked")
    static synchronized void grant(String token, List<String> permissions) {
        Object[] t = tokens.get(token);
        if (t != null) {
            for (String p : permissions) {
                if (!((List<String>) t[2]).contains(p)) {
                    ((List<String>) t[2]).add(p);
                }
            }
        }
    }

    static synchronized void revoke(String token) {
        tokens.remove(token);
    }

    /** A Graph call made with a user's access token (or none); dialogs act with the user's consent. */
    public static synchronized String call(String method, String path, Map<String, String> params, String token,
            boolean dialog) {
        Object[] t = token == null ? null : tokens.get(token);
        if (token != null && t == null) {
            return error(190, "Error validating access token: the session is invalid.");
        }
        return handle(method, path, params, t, t == null ? null : (String) t[0], dialog);
    }

    @SuppressWarnings("unchecked")
    private static String handle(String method, String path, Map<String, String> params, Object[] userToken,
            String me, boolean trusted) {
        try {
            path = path.startsWith("/") ? path.substring(1) : path;
            // Any client_id and client_secret pair is answered with the app token "id|secret"
            // without being checked, unlike Facebook's token endpoint, which rejects an unknown
            // app or a wrong secret.
            if (path.startsWith("oauth/access_token")) {
                return params.containsKey("client_id") && params.containsKey("client_secret")
                        ? "access_token=" + params.get("client_id") + "|" + params.get("client_secret")
                        : error(101, "Missing client_id or client_secret parameter.");
            }
            String appToken = params.get("access_token");
            // Any access_token parameter containing "|" counts as an app token and may publish,
            // with no check of its secret, unlike the Graph API, which validates app tokens.
            boolean isApp = userToken == null && appToken != null && appToken.contains("|");
            if (userToken == null && !isApp && !trusted) {
                if (appToken == null || !tokens.containsKey(appToken)) {
                    return error(190, "Invalid OAuth access token.");
                }
                userToken = tokens.get(appToken);
                me = (String) userToken[0];
            }
            if (path.equals("me") || path.startsWith("me/")) {
                if (me == null) {
                    return error(2500, "An active access token must be used to query information about the current user.");
                }
                path = resolve(path, me);
            }
            String[] parts = path.split("/", 2);
            String id = parts[0];
            String edgeName = parts.length > 1 ? parts[1] : null;
            if (method.equals("DELETE") && edgeName != null && edgeName.startsWith("permissions/") && userToken != null) {
                // The user takes one permission back from the app.
                ((List<String>) userToken[2]).remove(edgeName.substring("permissions/".length()));
                return "true";
            }
            if (method.equals("DELETE")) {
                if (objects.remove(id) == null && !(id.contains("_")
                        && objects.remove(id.substring(0, id.lastIndexOf('_'))) != null)) {
                    return error(100, "Unsupported delete request.");
                }
                return "true";
            }
            if (method.equals("POST")) {
                boolean mayPublish = trusted || isApp
                        || ((List<String>) userToken[2]).contains("publish_actions");
                if (!mayPublish) {
                    return error(200, "(#200) Requires extended permission: publish_actions");
                }
                String appId = isApp ? appToken.substring(0, appToken.indexOf('|')) : (String) userToken[1];
                return post(id, edgeName, params, appId);
            }
            if (edgeName == null) {
                JSONObject object = objects.get(id);
                return object == null ? error(100, "Unsupported get request.") : fields(object, params.get("fields")).toString();
            }
            // The picture edge always answers with JSON, unlike the Graph API, which by default
            // answers with a redirect to the image and gives this JSON shape only when
            // redirect=false is asked for.
            if (edgeName.equals("picture")) {
                if (!objects.containsKey(id)) {
                    return error(100, "Unsupported get request.");
                }
                String size = params.containsKey("width") ? "?width=" + params.get("width") + "&height=" + params.get("height") : "";
                JSONObject data = new JSONObject().put("url", "https://graph.facebook.com/" + id + "/picture" + size);
                if (params.containsKey("width")) {
                    data.put("width", Integer.parseInt(params.get("width"))).put("height", Integer.parseInt(params.get("height")));
                }
                return new JSONObject().put("data", data).toString();
            }
            JSONArray data = new JSONArray();
            for (String member : edge(id + "/" + edgeName)) {
                data.put(fields(objects.get(member), params.get("fields")));
            }
            return new JSONObject().put("data", data).toString();
        } catch (JSONException e) {
            return error(1, "An unknown error occurred.");
        }
    }

    /** Scores: one per user and app, best first. Achievements: kept by URL. Anything else: a new object. */
    private static String post(String id, String edgeName, Map<String, String> params, String appId)
            throws JSONException {
        JSONObject user = objects.get(id);
        if (user == null) {
            return error(100, "Unsupported post request.");
        }
        JSONObject from = new JSONObject().put("id", id).put("name", user.optString("name"));
        if ("scores".equals(edgeName)) {
            List<String> scores = edge(appId + "/scores");
            scores.remove(appId + "_score_" + id);
            JSONObject score = new JSONObject().put("user", from).put("score", Integer.parseInt(params.get("score")))
                    .put("application", new JSONObject().put("id", appId));
            objects.put(appId + "_score_" + id, score);
            int at = 0;
            while (at < scores.size() && objects.get(scores.get(at)).getInt("score") >= score.getInt("score")) {
                at++;
            }
            scores.add(at, appId + "_score_" + id);
            return "true";
        }
        JSONObject object = new JSONObject();
        for (Map.Entry<String, String> p : params.entrySet()) {
            if (!p.getKey().equals("access_token")) {
                object.put(p.getKey(), p.getValue());
            }
        }
        String newId = id + "_" + newId();
        // created_time is stored as a number of Unix seconds, unlike the Graph API, which by
        // default returns it as an ISO 8601 date string.
        object.put("id", newId).put("from", from).put("created_time", System.currentTimeMillis() / 1000);
        if ("achievements".equals(edgeName)) {
            String url = params.get("achievement");
            object = new JSONObject().put("id", newId).put("from", from).put("achievement", new JSONObject()
                    .put("id", url).put("url", url).put("type", "game.achievement").put("title", url));
        }
        objects.put(newId, object);
        if (edgeName != null) {
            edge(id + "/" + edgeName).add(newId);
        }
        return "achievements".equals(edgeName) ? "true" : new JSONObject().put("id", newId).toString();
    }

    private static JSONObject fields(JSONObject object, String fields) throws JSONException {
        if (fields == null) {
            return object;
        }
        JSONObject selected = new JSONObject().put("id", object.get("id"));
        for (String field : fields.split(",")) {
            field = field.trim();
            if (object.has(field)) {
                selected.put(field, object.get(field));
            } else if (field.equals("picture")) {
                selected.put("picture", new JSONObject().put("data", new JSONObject()
                        .put("url", "https://graph.facebook.com/" + object.get("id") + "/picture")));
            }
        }
        return selected;
    }

    private static String resolve(String path, String me) {
        return path.equals("me") ? me : path.startsWith("me/") ? me + path.substring(2) : path;
    }

    private static List<String> edge(String path) {
        List<String> members = edges.get(path);
        if (members == null) {
            members = new ArrayList<String>();
            edges.put(path, members);
        }
        return members;
    }

    private static String newId() {
        return String.valueOf(nextId++);
    }

    private static String error(int code, String message) {
        try {
            return new JSONObject().put("error", new JSONObject().put("message", message)
                    .put("type", code == 190 ? "OAuthException" : "GraphMethodException").put("code", code)).toString();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    static Map<String, String> parseQuery(String query, Map<String, String> into) {
        if (query != null && query.length() > 0) {
            for (String pair : query.split("&")) {
                String[] kv = pair.split("=", 2);
                try {
                    into.put(URLDecoder.decode(kv[0], "utf-8"), kv.length > 1 ? URLDecoder.decode(kv[1], "utf-8") : "");
                } catch (IOException e) {
                    throw new IllegalArgumentException(e);
                }
            }
        }
        return into;
    }

    /** https:// URLs: graph.facebook.com is this Graph; every other host is unreachable. */
    private static final class Handler extends URLStreamHandler {
        @Override
        protected URLConnection openConnection(URL url) {
            return new Connection(url);
        }
    }

    private static final class Connection extends HttpURLConnection {
        private final ByteArrayOutputStream body = new ByteArrayOutputStream();
        private byte[] reply = null;

        Connection(URL url) {
            super(url);
        }

        @Override
        public void connect() throws IOException {
            // Any host other than graph.facebook.com fails here with UnknownHostException, unlike
            // the platform's own https handler, which would open a network connection to that
            // host.
            if (!"graph.facebook.com".equals(url.getHost())) {
                throw new UnknownHostException(url.getHost());
            }
            connected = true;
        }

        @Override
        public OutputStream getOutputStream() throws IOException {
            connect();
            return body;
        }

        private void execute() throws IOException {
            connect();
            if (reply == null) {
                Map<String, String> params = parseQuery(url.getQuery(), new HashMap<String, String>());
                parseQuery(body.toString("utf-8"), params);
                String answer = call(method, url.getPath(), params, null, false);
                // Every error answer gets status 400 and every other answer gets 200.
                responseCode = answer.startsWith("{\"error\"") ? 400 : 200;
                reply = answer.getBytes("utf-8");
            }
        }

        @Override
        public int getResponseCode() throws IOException {
            execute();
            return responseCode;
        }

        @Override
        public InputStream getInputStream() throws IOException {
            execute();
            if (responseCode >= 400) {
                throw new IOException("Server returned HTTP response code: " + responseCode);
            }
            return new ByteArrayInputStream(reply);
        }

        @Override
        public InputStream getErrorStream() {
            return reply != null && responseCode >= 400 ? new ByteArrayInputStream(reply) : null;
        }

        @Override
        public void disconnect() {
        }

        @Override
        public boolean usingProxy() {
            return false;
        }
    }
}
