/*
 * A small working replacement of the app's own HTTP API (/ws/*.json, /updateAvatar.jspx, the images and
 * the update APK), written for this project because the real server can't be had. It is not the real
 * server. It runs in-process on 127.0.0.1 (a free port, JDK com.sun.net.httpserver), loads its data
 * from /apiserver/seed.json (stubs/apiserver/seed.json) and keeps everything written while it runs in
 * memory. Requests and answer codes follow what the app sends and reads.
 */
package apiserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public class ApiServer {

    private static final Charset UTF8 = Charset.forName("UTF-8");
    private static final long DAY = 24L * 60 * 60 * 1000;

    // The in-memory state, every item a fastjson JSONObject (keys as in seed.json); read it inside synchronized (server) { ... }.
    /** Articles (channelId 70) and events (channelId 73). */
    public final List<JSONObject> contents = new ArrayList<>();
    public final List<JSONObject> tags = new ArrayList<>();
    public final List<JSONObject> topics = new ArrayList<>();
    public final List<JSONObject> searchWords = new ArrayList<>();
    public final List<JSONObject> notices = new ArrayList<>();
    /** id, username, mobilePhone, password, avatar, gender, comment, token, openId, loginType. */
    public final List<JSONObject> users = new ArrayList<>();
    /** commentId, contentId, userId, text, createTime, checked. */
    public final List<JSONObject> comments = new ArrayList<>();
    /** Likes: userId, commentId. */
    public final List<JSONObject> ups = new ArrayList<>();
    /** contentId, userId, createTime. */
    public final List<JSONObject> collects = new ArrayList<>();
    /** contentId, userId, realName, eventMobilePhone. */
    public final List<JSONObject> joins = new ArrayList<>();
    /** userId, guestbookTypeId, commentId, email, content, createTime. */
    public final List<JSONObject> guestbook = new ArrayList<>();
    /** userId, channelId, deviceType. */
    public final List<JSONObject> devices = new ArrayList<>();
    /** Uploaded avatars: served path → bytes. */
    public final Map<String, byte[]> avatars = new LinkedHashMap<>();

    private HttpServer mServer;
    private ExecutorService mExecutor;
    private String mVersions = "1";
    private byte[] mApk;
    private int mNextUserId;
    private int mNextCommentId;
    private int mUploads;

    /** Loads the seed, starts listening on a free loopback port and returns the running server. */
    public static ApiServer start() {
        ApiServer server = new ApiServer();
        server.loadSeed();
        try {
            server.mServer = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        server.mExecutor = Executors.newCachedThreadPool(new ThreadFactory() {
            @Override
            public Thread newThread(Runnable r) {
                Thread t = new Thread(r, "apiserver");
                t.setDaemon(true);
                return t;
            }
        });
        server.mServer.setExecutor(server.mExecutor);
        final ApiServer s = server;
        server.mServer.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange ex) throws IOException {
                s.handle(ex);
            }
        });
        server.mServer.start();
        return server;
    }

    public String getBaseUrl() {
        return "http://127.0.0.1:" + mServer.getAddress().getPort();
    }

    public void stop() {
        mServer.stop(0);
        mExecutor.shutdownNow();
    }

    /** What /ws/update.json answers: versions as given, path getBaseUrl() + "/apk/dstd.apk" serving apkBytes. */
    public synchronized void setUpdate(String versions, byte[] apkBytes) {
        mVersions = versions;
        mApk = apkBytes;
    }

    private void loadSeed() {
        JSONObject seed;
        try {
            InputStream in = ApiServer.class.getResourceAsStream("/apiserver/seed.json");
            seed = JSON.parseObject(new String(readAll(in), UTF8));
            in.close();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        for (JSONObject a : seed.getJSONArray("articles").toJavaList(JSONObject.class)) {
            a.put("channelId", 70);
            contents.add(a);
        }
        // Event dates are relative to today, so they stay current.
        Calendar today = Calendar.getInstance();
        today.set(Calendar.HOUR_OF_DAY, 0);
        today.set(Calendar.MINUTE, 0);
        today.set(Calendar.SECOND, 0);
        today.set(Calendar.MILLISECOND, 0);
        long midnight = today.getTimeInMillis();
        for (JSONObject e : seed.getJSONArray("events").toJavaList(JSONObject.class)) {
            e.put("channelId", 73);
            e.put("startDate", midnight + e.getIntValue("startOffsetDays") * DAY);
            e.put("endDate", midnight + e.getIntValue("endOffsetDays") * DAY);
            contents.add(e);
            // seedJoins: how many stand-in participants have already joined.
            for (int k = 0; k < e.getIntValue("seedJoins"); k++) {
                JSONObject j = new JSONObject();
                j.put("contentId", e.getIntValue("contentId"));
                j.put("userId", 900 + k);
                j.put("realName", "参与者" + (k + 1));
                j.put("eventMobilePhone", String.valueOf(13900000001L + k));
                joins.add(j);
            }
        }
        tags.addAll(seed.getJSONArray("tags").toJavaList(JSONObject.class));
        topics.addAll(seed.getJSONArray("topics").toJavaList(JSONObject.class));
        searchWords.addAll(seed.getJSONArray("searchWords").toJavaList(JSONObject.class));
        notices.addAll(seed.getJSONArray("notices").toJavaList(JSONObject.class));
        for (JSONObject u : seed.getJSONArray("users").toJavaList(JSONObject.class)) {
            u.put("token", newToken());
            users.add(u);
            mNextUserId = Math.max(mNextUserId, u.getIntValue("id") + 1);
        }
        for (JSONObject c : seed.getJSONArray("comments").toJavaList(JSONObject.class)) {
            comments.add(c);
            mNextCommentId = Math.max(mNextCommentId, c.getIntValue("commentId") + 1);
        }
    }

    // ---------------------------------------------------------------- HTTP

    private void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        byte[] body = readAll(ex.getRequestBody());
        int status = 200;
        String type = "application/json;charset=UTF-8";
        byte[] out;
        try {
            if (path.startsWith("/ws/") && path.endsWith(".json")) {
                String answer = answer(path.substring(4, path.length() - 5), new String(body, UTF8));
                out = answer == null ? null : answer.getBytes(UTF8);
            } else if (path.equals("/updateAvatar.jspx")) {
                out = uploadAvatar(ex.getRequestURI().getRawQuery(), ex.getRequestHeaders().getFirst("Content-Type"), body).getBytes(UTF8);
            } else if (path.startsWith("/img/")) {
                out = Png.solid(path, 240, 160);
                type = "image/png";
            } else if (path.startsWith("/upload/")) {
                synchronized (this) {
                    out = avatars.get(path);
                }
                type = out != null && out.length > 0 && out[0] == (byte) 0x89 ? "image/png" : "image/jpeg";
            } else if (path.equals("/apk/dstd.apk")) {
                synchronized (this) {
                    out = mApk;
                }
                type = "application/vnd.android.package-archive";
            } else {
                out = null;
            }
        } catch (RuntimeException e) {
            // A body that isn't JSON, for example.
            status = 500;
            out = code("500").toJSONString().getBytes(UTF8);
        }
        if (out == null) {
            status = 404;
            out = code("404").toJSONString().getBytes(UTF8);
            type = "application/json;charset=UTF-8";
        }
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, out.length == 0 ? -1 : out.length);
        OutputStream os = ex.getResponseBody();
        os.write(out);
        os.close();
    }

    /** The answer text of /ws/<name>.json, or null for an unknown path. */
    private synchronized String answer(String name, String text) {
        JSONObject b = text.trim().isEmpty() ? new JSONObject() : JSON.parseObject(text);
        switch (name) {
            case "selectedTopic":
                return page(sorted(channel("70"), s(b, "orderBy")), b).toJSONString();
            case "topic": {
                List<JSONObject> list = new ArrayList<>();
                for (JSONObject c : channel(s(b, "channelId").isEmpty() ? "70" : s(b, "channelId"))) {
                    if (c.getString("topicId").equals(s(b, "topicId"))) {
                        list.add(c);
                    }
                }
                return page(sorted(list, s(b, "orderBy")), b).toJSONString();
            }
            case "topicList": {
                List<JSONObject> list = new ArrayList<>();
                for (JSONObject t : topics) {
                    if (!"true".equals(s(b, "recommend")) || t.getBooleanValue("recommended")) {
                        list.add(t);
                    }
                }
                return page(list, b).toJSONString();
            }
            case "tags": {
                Set<String> ids = strings(b.getJSONArray("tagIds"));
                List<JSONObject> list = new ArrayList<>();
                for (JSONObject c : channel("70")) {
                    if (!Collections.disjoint(ids, strings(c.getJSONArray("tagIds")))) {
                        list.add(c);
                    }
                }
                return page(sorted(list, s(b, "orderBy")), b).toJSONString();
            }
            case "tagsList":
                return page(tags, b).toJSONString();
            case "eventList":
                return page(sorted(channel(s(b, "channelId").isEmpty() ? "73" : s(b, "channelId")), s(b, "orderBy")), b).toJSONString();
            case "search":
                return search(b).toJSONString();
            case "searchWordList": {
                List<JSONObject> list = new ArrayList<>(searchWords);
                if ("2".equals(s(b, "orderBy"))) {
                    Collections.sort(list, new Comparator<JSONObject>() {
                        @Override
                        public int compare(JSONObject x, JSONObject y) {
                            return Integer.compare(y.getIntValue("hitCount"), x.getIntValue("hitCount"));
                        }
                    });
                }
                return JSON.toJSONString(list);
            }
            case "content":
            case "event": {
                JSONObject c = content(s(b, "contentId"));
                return c == null ? code("404").toJSONString() : detail(c).toJSONString();
            }
            case "collectExist":
                return code(collect(s(b, "contentId"), s(b, "userId")) != null ? "800" : "701").toJSONString();
            case "collect":
                return collect(b).toJSONString();
            case "collectList":
                return collectList(b).toJSONString();
            case "isJoinEvent":
                return code(join(s(b, "contentId"), s(b, "userId")) != null ? "800" : "701").toJSONString();
            case "joinEvent":
                return joinEvent(b).toJSONString();
            case "exitEvent": {
                JSONObject j = join(s(b, "contentId"), s(b, "userId"));
                joins.remove(j);
                return code(j != null ? "801" : "701").toJSONString();
            }
            case "commentList":
                return commentList(b).toJSONString();
            case "addComment":
                return addComment(b).toJSONString();
            case "upComment":
            case "downComment":
                return upDown(b, name.equals("upComment")).toJSONString();
            case "myCommentList":
                return myCommentList(b).toJSONString();
            case "addGuestbook":
                return addGuestbook(b).toJSONString();
            case "isExist":
                return code(userByPhone(s(b, "mobilePhone")) != null ? "700" : "701").toJSONString();
            case "addUser":
                return addUser(b).toJSONString();
            case "login": {
                JSONObject u = userByPhone(s(b, "mobilePhone"));
                if (u == null || !u.getString("password").equals(s(b, "password"))) {
                    // No "id" key in a failure answer: the app looks for one.
                    return "{\"code\":\"401\",\"msg\":\"login failed\"}";
                }
                return userJson(u).toJSONString();
            }
            case "findMe": {
                JSONObject u = user(s(b, "userId"));
                if (u == null || !u.getString("token").equals(s(b, "token"))) {
                    return "{\"code\":\"403\"}";
                }
                return userJson(u).toJSONString();
            }
            case "updateUser":
                return updateUser(b).toJSONString();
            case "resetPassword": {
                JSONObject u = userByPhone(s(b, "mobilePhone"));
                if (u == null || s(b, "password").isEmpty()) {
                    return code("701").toJSONString();
                }
                u.put("password", s(b, "password"));
                return code("200").toJSONString();
            }
            case "theThirdPartyUser":
                return code(userByOpenId(s(b, "openId"), s(b, "loginType")) == null ? "701" : "200").toJSONString();
            case "theThirdLogin": {
                JSONObject u = userByOpenId(s(b, "openId"), s(b, "loginType"));
                return u == null ? code("401").toJSONString() : userJson(u).toJSONString();
            }
            case "addDevice": {
                JSONObject d = new JSONObject();
                d.put("userId", s(b, "userId"));
                d.put("channelId", s(b, "channelId"));
                d.put("deviceType", s(b, "deviceType"));
                devices.add(d);
                return code("200").toJSONString();
            }
            case "myNoticeList":
                return myNoticeList(b).toJSONString();
            case "update": {
                JSONObject r = new JSONObject();
                r.put("versions", mVersions);
                r.put("path", getBaseUrl() + "/apk/dstd.apk");
                return r.toJSONString();
            }
            default:
                return null;
        }
    }

    // ---------------------------------------------------------------- lists

    private JSONObject search(JSONObject b) {
        Set<String> channels = strings(b.getJSONArray("channelIds"));
        Set<String> types = strings(b.getJSONArray("typeIds"));
        String title = s(b, "title");
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject c : contents) {
            if ((channels.isEmpty() || channels.contains(c.getString("channelId")))
                    && (types.isEmpty() || types.contains(c.getString("typeId")))
                    && c.getString("title").contains(title)) {
                list.add(c);
            }
        }
        return page(sorted(list, s(b, "orderBy")), b);
    }

    private JSONObject collectList(JSONObject b) {
        List<JSONObject> list = new ArrayList<>();
        for (int i = collects.size() - 1; i >= 0; i--) {
            JSONObject col = collects.get(i);
            JSONObject c = content(col.getString("contentId"));
            if (col.getString("userId").equals(s(b, "userId")) && c.getString("channelId").equals(s(b, "channelId"))) {
                list.add(summary(c));
            }
        }
        return page(list, b);
    }

    private JSONObject commentList(JSONObject b) {
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject c : newestFirst(comments, "createTime")) {
            if (c.getString("contentId").equals(s(b, "contentId"))
                    && (!"1".equals(s(b, "checked")) || c.getBooleanValue("checked"))) {
                JSONObject u = user(c.getString("userId"));
                JSONObject row = new JSONObject();
                row.put("commentId", c.getIntValue("commentId"));
                row.put("username", u == null ? "" : u.getString("username"));
                row.put("avatar", u == null ? null : u.getString("avatar"));
                row.put("text", c.getString("text"));
                row.put("createTime", c.getLongValue("createTime"));
                int count = 0;
                boolean mine = false;
                for (JSONObject up : ups) {
                    if (up.getString("commentId").equals(c.getString("commentId"))) {
                        count++;
                        mine |= up.getString("userId").equals(s(b, "userId"));
                    }
                }
                row.put("ups", count);
                row.put("hasUps", mine);
                list.add(row);
            }
        }
        return page(list, b);
    }

    private JSONObject myCommentList(JSONObject b) {
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject c : newestFirst(comments, "createTime")) {
            if (c.getString("userId").equals(s(b, "userId"))) {
                JSONObject content = content(c.getString("contentId"));
                JSONObject row = new JSONObject();
                row.put("commentId", c.getIntValue("commentId"));
                row.put("contentId", c.getIntValue("contentId"));
                row.put("title", content == null ? "" : content.getString("title"));
                row.put("text", c.getString("text"));
                row.put("createTime", c.getLongValue("createTime"));
                list.add(row);
            }
        }
        return page(list, b);
    }

    private JSONObject myNoticeList(JSONObject b) {
        boolean registered = false;
        for (JSONObject d : devices) {
            registered |= !s(b, "channelId").isEmpty() && d.getString("channelId").equals(s(b, "channelId"));
        }
        return page(registered ? newestFirst(notices, "sendTime") : new ArrayList<JSONObject>(), b);
    }

    // ---------------------------------------------------------------- writes

    private JSONObject collect(JSONObject b) {
        if (content(s(b, "contentId")) == null || user(s(b, "userId")) == null) {
            return code("500");
        }
        JSONObject col = collect(s(b, "contentId"), s(b, "userId"));
        if ("1".equals(s(b, "operate")) && col == null) {
            col = new JSONObject();
            col.put("contentId", Integer.valueOf(s(b, "contentId")));
            col.put("userId", Integer.valueOf(s(b, "userId")));
            col.put("createTime", System.currentTimeMillis());
            collects.add(col);
        } else if ("0".equals(s(b, "operate"))) {
            collects.remove(col);
        }
        return code("200");
    }

    private JSONObject joinEvent(JSONObject b) {
        JSONObject c = content(s(b, "contentId"));
        if (c == null || user(s(b, "userId")) == null || s(b, "realName").isEmpty() || s(b, "eventMobilePhone").isEmpty()) {
            return code("500");
        }
        joins.remove(join(s(b, "contentId"), s(b, "userId")));
        JSONObject j = new JSONObject();
        j.put("contentId", c.getIntValue("contentId"));
        j.put("userId", Integer.valueOf(s(b, "userId")));
        j.put("realName", s(b, "realName"));
        j.put("eventMobilePhone", s(b, "eventMobilePhone"));
        joins.add(j);
        return code("800");
    }

    private JSONObject addComment(JSONObject b) {
        JSONObject content = content(s(b, "contentId"));
        if (content == null || user(s(b, "userId")) == null || s(b, "text").isEmpty()) {
            return code("500");
        }
        JSONObject c = new JSONObject();
        c.put("commentId", mNextCommentId++);
        c.put("contentId", content.getIntValue("contentId"));
        c.put("userId", Integer.valueOf(s(b, "userId")));
        c.put("text", s(b, "text"));
        c.put("createTime", System.currentTimeMillis());
        c.put("checked", true);
        comments.add(c);
        return code("200");
    }

    private JSONObject upDown(JSONObject b, boolean up) {
        JSONObject comment = null;
        for (JSONObject c : comments) {
            if (c.getString("commentId").equals(s(b, "commentId"))) {
                comment = c;
            }
        }
        if (comment == null || user(s(b, "userId")) == null) {
            return code("500");
        }
        JSONObject mine = null;
        for (JSONObject u : ups) {
            if (u.getString("commentId").equals(s(b, "commentId")) && u.getString("userId").equals(s(b, "userId"))) {
                mine = u;
            }
        }
        if (up && mine == null) {
            mine = new JSONObject();
            mine.put("userId", Integer.valueOf(s(b, "userId")));
            mine.put("commentId", comment.getIntValue("commentId"));
            ups.add(mine);
        } else if (!up) {
            ups.remove(mine);
        }
        return code("200");
    }

    private JSONObject addGuestbook(JSONObject b) {
        if (!Arrays.asList("1", "2", "3").contains(s(b, "guestbookTypeId"))) {
            return code("500");
        }
        JSONObject g = new JSONObject();
        g.put("userId", s(b, "userId"));
        g.put("guestbookTypeId", s(b, "guestbookTypeId"));
        g.put("commentId", s(b, "commentId"));
        g.put("email", s(b, "email"));
        g.put("content", s(b, "content"));
        g.put("createTime", System.currentTimeMillis());
        guestbook.add(g);
        return code("200");
    }

    private JSONObject addUser(JSONObject b) {
        if (!s(b, "mobilePhone").isEmpty() && userByPhone(s(b, "mobilePhone")) != null) {
            return code("700");
        }
        if (userByName(s(b, "userName")) != null) {
            JSONObject r = code("500");
            r.put("msg", "user name is exist");
            return r;
        }
        JSONObject u = new JSONObject();
        u.put("id", mNextUserId++);
        u.put("username", s(b, "userName"));
        u.put("mobilePhone", s(b, "mobilePhone"));
        u.put("password", s(b, "password"));
        u.put("avatar", s(b, "avatar"));
        u.put("gender", number(s(b, "gender"), 0));
        u.put("comment", s(b, "comment"));
        u.put("openId", s(b, "openId"));
        u.put("loginType", s(b, "loginType"));
        u.put("token", newToken());
        users.add(u);
        JSONObject r = code("200");
        r.put("userId", u.getIntValue("id"));
        r.put("token", u.getString("token"));
        return r;
    }

    private JSONObject updateUser(JSONObject b) {
        JSONObject u = user(s(b, "userId"));
        if (u == null || !u.getString("token").equals(s(b, "token")) || s(b, "username").isEmpty()) {
            return code("500");
        }
        JSONObject other = userByName(s(b, "username"));
        if (other != null && other != u) {
            return code("700");
        }
        u.put("username", s(b, "username"));
        u.put("comment", s(b, "comment"));
        u.put("gender", number(s(b, "gender"), u.getIntValue("gender")));
        return userJson(u);
    }

    private synchronized String uploadAvatar(String query, String contentType, byte[] body) {
        String userId = "";
        if (query != null) {
            for (String kv : query.split("&")) {
                if (kv.startsWith("userId=")) {
                    userId = kv.substring(7);
                }
            }
        }
        JSONObject u = user(userId);
        byte[] file = contentType == null ? null : filePart(contentType, body);
        if (u == null || file == null) {
            return code("500").toJSONString();
        }
        String path = "/upload/avatar-" + userId + "-" + (++mUploads) + ".jpg";
        avatars.put(path, file);
        u.put("avatar", path);
        JSONObject r = code("200");
        r.put("avatar", path);
        return r.toJSONString();
    }

    /** The bytes of the multipart part named "file". */
    private static byte[] filePart(String contentType, byte[] body) {
        int at = contentType.indexOf("boundary=");
        if (at < 0) {
            return null;
        }
        String boundary = contentType.substring(at + 9).split(";")[0].trim().replace("\"", "");
        byte[] delim = ("--" + boundary).getBytes(UTF8);
        byte[] next = ("\r\n--" + boundary).getBytes(UTF8);
        int pos = indexOf(body, delim, 0);
        while (pos >= 0 && pos + delim.length + 2 <= body.length && body[pos + delim.length] != '-') {
            int headEnd = indexOf(body, "\r\n\r\n".getBytes(UTF8), pos);
            int end = indexOf(body, next, headEnd + 4);
            if (headEnd < 0 || end < 0) {
                return null;
            }
            String head = new String(body, pos, headEnd - pos, UTF8);
            if (head.contains("name=\"file\"")) {
                return Arrays.copyOfRange(body, headEnd + 4, end);
            }
            pos = end + 2;
        }
        return null;
    }

    // ---------------------------------------------------------------- helpers

    private JSONObject summary(JSONObject c) {
        JSONObject r = new JSONObject();
        for (String k : new String[]{"contentId", "channelId", "typeId", "title", "shortTitle", "titleImg", "coverImg", "releaseDate",
                "shareCount", "tagIds", "topicId", "startDate", "endDate", "totalCount"}) {
            if (c.containsKey(k)) {
                r.put(k, c.get(k));
            }
        }
        int collectCount = 0;
        for (JSONObject col : collects) {
            if (col.getString("contentId").equals(c.getString("contentId"))) {
                collectCount++;
            }
        }
        int commentCount = 0;
        for (JSONObject com : comments) {
            if (com.getString("contentId").equals(c.getString("contentId")) && com.getBooleanValue("checked")) {
                commentCount++;
            }
        }
        r.put("collectCount", collectCount);
        r.put("commentCount", commentCount);
        if (c.getIntValue("channelId") == 73) {
            int entries = 0;
            for (JSONObject j : joins) {
                if (j.getString("contentId").equals(c.getString("contentId"))) {
                    entries++;
                }
            }
            r.put("entriesCount", entries);
        }
        return r;
    }

    private JSONObject detail(JSONObject c) {
        JSONObject r = summary(c);
        r.put("txt", c.getString("txt"));
        r.put("url", c.getString("url"));
        return r;
    }

    private static JSONObject userJson(JSONObject u) {
        JSONObject r = new JSONObject(true);
        r.put("id", u.getIntValue("id"));
        r.put("token", u.getString("token"));
        r.put("username", u.getString("username"));
        r.put("avatar", u.getString("avatar"));
        r.put("comment", u.getString("comment") == null ? "" : u.getString("comment"));
        r.put("gender", u.getIntValue("gender"));
        r.put("mobilePhone", u.getString("mobilePhone") == null ? "" : u.getString("mobilePhone"));
        return r;
    }

    /** Articles and events of one channel, as list rows with their counts. */
    private List<JSONObject> channel(String channelId) {
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject c : contents) {
            if (c.getString("channelId").equals(channelId)) {
                list.add(c);
            }
        }
        return list;
    }

    /** "4": most shared first, ties newest first; anything else newest first. Gives list rows. */
    private List<JSONObject> sorted(List<JSONObject> items, final String orderBy) {
        List<JSONObject> list = new ArrayList<>(items);
        Collections.sort(list, new Comparator<JSONObject>() {
            @Override
            public int compare(JSONObject x, JSONObject y) {
                if ("4".equals(orderBy) && x.getIntValue("shareCount") != y.getIntValue("shareCount")) {
                    return Integer.compare(y.getIntValue("shareCount"), x.getIntValue("shareCount"));
                }
                return Long.compare(y.getLongValue("releaseDate"), x.getLongValue("releaseDate"));
            }
        });
        List<JSONObject> rows = new ArrayList<>();
        for (JSONObject c : list) {
            rows.add(summary(c));
        }
        return rows;
    }

    private static List<JSONObject> newestFirst(List<JSONObject> items, final String key) {
        List<JSONObject> list = new ArrayList<>(items);
        Collections.sort(list, new Comparator<JSONObject>() {
            @Override
            public int compare(JSONObject x, JSONObject y) {
                return Long.compare(y.getLongValue(key), x.getLongValue(key));
            }
        });
        return list;
    }

    /** pageNo = the page served, clamped to [1, last page]; totalCount; list. */
    private static JSONObject page(List<JSONObject> items, JSONObject b) {
        int size = number(s(b, "pageSize"), 10);
        if (size < 1) {
            size = 10;
        }
        int last = Math.max(1, (items.size() + size - 1) / size);
        int no = Math.min(Math.max(number(s(b, "pageNo"), 1), 1), last);
        JSONObject r = new JSONObject(true);
        r.put("pageNo", no);
        r.put("totalCount", items.size());
        r.put("list", new ArrayList<>(items.subList(Math.min((no - 1) * size, items.size()), Math.min(no * size, items.size()))));
        return r;
    }

    private JSONObject content(String contentId) {
        for (JSONObject c : contents) {
            if (c.getString("contentId").equals(contentId)) {
                return c;
            }
        }
        return null;
    }

    private JSONObject collect(String contentId, String userId) {
        for (JSONObject c : collects) {
            if (c.getString("contentId").equals(contentId) && c.getString("userId").equals(userId)) {
                return c;
            }
        }
        return null;
    }

    private JSONObject join(String contentId, String userId) {
        for (JSONObject j : joins) {
            if (j.getString("contentId").equals(contentId) && j.getString("userId").equals(userId)) {
                return j;
            }
        }
        return null;
    }

    private JSONObject user(String id) {
        for (JSONObject u : users) {
            if (u.getString("id").equals(id)) {
                return u;
            }
        }
        return null;
    }

    private JSONObject userByPhone(String phone) {
        for (JSONObject u : users) {
            if (!phone.isEmpty() && phone.equals(u.getString("mobilePhone"))) {
                return u;
            }
        }
        return null;
    }

    private JSONObject userByName(String name) {
        for (JSONObject u : users) {
            if (name.equals(u.getString("username"))) {
                return u;
            }
        }
        return null;
    }

    private JSONObject userByOpenId(String openId, String loginType) {
        for (JSONObject u : users) {
            if (!openId.isEmpty() && openId.equals(u.getString("openId")) && loginType.equals(u.getString("loginType"))) {
                return u;
            }
        }
        return null;
    }

    private static JSONObject code(String code) {
        JSONObject r = new JSONObject(true);
        r.put("code", code);
        return r;
    }

    /** A body value as a string, "" when absent. */
    private static String s(JSONObject b, String key) {
        String v = b.getString(key);
        return v == null ? "" : v;
    }

    private static Set<String> strings(JSONArray array) {
        Set<String> set = new HashSet<>();
        if (array != null) {
            for (Object o : array) {
                set.add(String.valueOf(o));
            }
        }
        return set;
    }

    private static int number(String v, int otherwise) {
        try {
            return Integer.parseInt(v.trim());
        } catch (NumberFormatException e) {
            return otherwise;
        }
    }

    private static String newToken() {
        // Hex digits only, so a token never contains "id".
        return UUID.randomUUID().toString().replace("-", "");
    }

    private static int indexOf(byte[] data, byte[] part, int from) {
        for (int i = Math.max(from, 0); i <= data.length - part.length; i++) {
            int k = 0;
            while (k < part.length && data[i + k] == part[k]) {
                k++;
            }
            if (k == part.length) {
                return i;
            }
        }
        return -1;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }
}
