/*
 * Stand-in for the app's own video-chat master server: a plain socket server. Each message is a
 * 2-character type, JSON and a newline, both ways. Connect, heartbeat, random match between two
 * connected members, bot match, ready/pass and the in-call controls.
 */
package stubserver;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

/** The socket named by videochat.server.config (socketIp, socketPort). */
class VideoSocket {

    private class Session {
        final Socket socket;
        int userSeq;
        int qKey;
        boolean searching;
        Session partner;

        Session(Socket socket) {
            this.socket = socket;
        }

        void send(String type, Map<String, Object> body) {
            body.put("msgType", type);
            body.putIfAbsent("result", "true");
            String line = type + StubServer.GSON.toJson(body) + "\n";
            synchronized (this) {
                try {
                    OutputStream os = socket.getOutputStream();
                    os.write(line.getBytes(StandardCharsets.UTF_8));
                    os.flush();
                } catch (IOException ignored) {
                }
            }
        }
    }

    private final Store st;
    private final ServerSocket server;
    private final List<Session> sessions = new CopyOnWriteArrayList<>();
    private final Random random = new Random();
    private volatile String httpHost = "127.0.0.1";
    private int matchSeq = 1;

    VideoSocket(Store st, int port) throws IOException {
        this.st = st;
        server = new ServerSocket(port, 50, StubServer.address());
        Thread t = new Thread(this::acceptLoop, "stubserver-video");
        t.setDaemon(true);
        t.start();
    }

    void setHttpHost(String host) {
        httpHost = host;
    }

    int getPort() {
        return server.getLocalPort();
    }

    void close() {
        try {
            server.close();
        } catch (IOException ignored) {
        }
        for (Session s : sessions) {
            try {
                s.socket.close();
            } catch (IOException ignored) {
            }
        }
    }

    private void acceptLoop() {
        while (!server.isClosed()) {
            try {
                Socket s = server.accept();
                Session session = new Session(s);
                sessions.add(session);
                Thread t = new Thread(() -> readLoop(session), "stubserver-video-session");
                t.setDaemon(true);
                t.start();
            } catch (IOException e) {
                return;
            }
        }
    }

    private void readLoop(Session s) {
        try (BufferedReader in = new BufferedReader(new InputStreamReader(s.socket.getInputStream(), StandardCharsets.UTF_8))) {
            String line;
            while ((line = in.readLine()) != null) {
                if (line.length() < 2) continue;
                Map<String, Object> body;
                try {
                    body = StubServer.GSON.fromJson(line.substring(2), new com.google.gson.reflect.TypeToken<Map<String, Object>>() {
                    }.getType());
                } catch (Exception e) {
                    body = null;
                }
                handle(s, line.substring(0, 2), body == null ? new LinkedHashMap<>() : body);
            }
        } catch (IOException ignored) {
        } finally {
            drop(s);
        }
    }

    private void drop(Session s) {
        sessions.remove(s);
        s.searching = false;
        if (s.partner != null) {
            s.partner.partner = null;
            s.partner = null;
        }
        try {
            s.socket.close();
        } catch (IOException ignored) {
        }
    }

    private static int num(Map<String, Object> body, String key) {
        Object v = body.get(key);
        if (v instanceof Number) return ((Number) v).intValue();
        try {
            return Integer.parseInt(String.valueOf(v));
        } catch (Exception e) {
            return 0;
        }
    }

    private static Map<String, Object> reply(int status) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("status", status);
        return m;
    }

    private Session session(int userSeq) {
        for (Session s : sessions) if (s.userSeq == userSeq) return s;
        return null;
    }

    /**
     * The User object the app reads (userSeq, name, sex 1/2, profileImage, qKey, ...), as the
     * viewer sees it: reportCount counts the reports against the user, isReport is 1 when the
     * viewer reported them (videochat.report).
     */
    private Map<String, Object> user(int userSeq, int viewer) {
        Map<String, Object> u = new LinkedHashMap<>();
        Store.Member m;
        Set<Integer> reporters;
        synchronized (st) {
            m = st.members.get(userSeq);
            reporters = new HashSet<>(st.videoReports.getOrDefault(userSeq, Collections.emptySet()));
        }
        Session s = session(userSeq);
        u.put("userSeq", userSeq);
        u.put("qKey", s != null && s.qKey != 0 ? s.qKey : 500000 + userSeq);
        u.put("quickBloxSeq", 500000 + userSeq);
        u.put("appType", 3);
        u.put("nationCode", 123);
        u.put("isBlind", false);
        u.put("reportCount", reporters.size());
        u.put("isReport", reporters.contains(viewer) ? 1 : 0);
        if (m != null) {
            u.put("name", m.nick);
            u.put("sex", "M".equals(m.gen) ? 1 : 2);
            u.put("profileImage", m.mphoto().isEmpty() ? "" : "http://" + httpHost + "/" + m.mphoto());
            u.put("area", m.addr());
            u.put("coin", m.hearts);
            u.put("userType", m.bot ? 1 : 0);
            try {
                u.put("birth", Integer.parseInt(m.birth.substring(0, 4)));
            } catch (Exception ignored) {
            }
        }
        return u;
    }

    private String gen(int userSeq) {
        synchronized (st) {
            Store.Member m = st.members.get(userSeq);
            return m == null ? "" : m.gen;
        }
    }

    private void handle(Session s, String type, Map<String, Object> body) {
        st.count("video." + type);
        int seq = num(body, "userSeq");
        if (seq != 0) s.userSeq = seq;
        int target = num(body, "targetUserSeq");
        int status = num(body, "status");
        switch (type) {
            case "00": {  // connect
                Session old = null;
                for (Session o : sessions) if (o != s && o.userSeq == s.userSeq) old = o;
                if (old != null) {
                    Map<String, Object> dup = reply(1);
                    dup.put("userSeq", s.userSeq);
                    old.send("02", dup);
                    drop(old);
                }
                Map<String, Object> r = reply(1);
                r.put("quickBloxSeq", 500000 + s.userSeq);
                s.send("00", r);
                break;
            }
            case "01":  // disconnect
                s.send("01", reply(1));
                drop(s);
                break;
            case "03":  // heartbeat: nothing to answer
                break;
            case "06":  // qKey update
                s.qKey = num(body, "qKey");
                break;
            case "31": {  // random match start
                s.searching = true;
                s.partner = null;
                s.send("31", reply(1));
                Session other = null;
                for (Session o : sessions) {
                    if (o != s && o.searching && o.userSeq != 0 && !gen(o.userSeq).equals(gen(s.userSeq))) other = o;
                }
                if (other != null) {
                    s.searching = false;
                    other.searching = false;
                    s.partner = other;
                    other.partner = s;
                    int matching;
                    synchronized (this) {
                        matching = matchSeq++;
                    }
                    for (Session[] pair : new Session[][]{{s, other}, {other, s}}) {
                        Map<String, Object> r = reply(1);
                        r.put("targetUser", user(pair[1].userSeq, pair[0].userSeq));
                        r.put("videoChatMatchingSeq", matching);
                        r.put("isBlind", 0);
                        pair[0].send("32", r);
                    }
                }
                break;
            }
            case "33":  // cancel
                s.searching = false;
                s.send("33", reply(1));
                break;
            case "34":  // bot ("C user") match
            case "47": {  // bot match with a video
                s.searching = false;
                List<Integer> bots = new ArrayList<>();
                synchronized (st) {
                    for (Store.Member m : st.members.values()) {
                        if (m.bot && !m.exited && !m.gen.equals(gen(s.userSeq))) bots.add(m.no);
                    }
                }
                if (bots.isEmpty()) {
                    s.send(type, reply(2));
                    break;
                }
                Map<String, Object> r = reply(1);
                r.put("targetUser", user(bots.get(random.nextInt(bots.size())), s.userSeq));
                r.put("user", user(s.userSeq, s.userSeq));
                r.put("isAutoReject", 0);
                r.put("videoSrc", type.equals("47") ? "http://" + httpHost + "/video/bot.mp4" : "");
                r.put("isBlind", 0);
                s.send(type, r);
                break;
            }
            case "35": {  // ready confirm: 1 accept, 2 un-ready, 3 pass
                s.send("35", reply(status == 0 ? 1 : status));
                Session other = session(target);
                if (other != null) {
                    Map<String, Object> r = reply(status);
                    r.put("targetUser", user(s.userSeq, other.userSeq));
                    r.put("user", user(other.userSeq, other.userSeq));
                    other.send("36", r);
                    if (status == 3) {
                        other.partner = null;
                        s.partner = null;
                    }
                }
                break;
            }
            case "41":  // volume -> the opponent gets 42
            case "43": {  // screen -> the opponent gets 44
                Session other = session(target);
                if (other != null) other.send(type.equals("41") ? "42" : "44", reply(status));
                break;
            }
            case "39":  // target video request / response, forwarded
            case "40":
            case "45": {  // video permission: the opponent gets 46
                Session other = session(target);
                if (type.equals("45")) s.send("45", reply(1));
                if (other != null) {
                    Map<String, Object> r = reply(status);
                    r.put("targetUser", user(s.userSeq, other.userSeq));
                    r.put("user", user(other.userSeq, other.userSeq));
                    other.send(type.equals("45") ? "46" : type, r);
                }
                break;
            }
            default:  // 62-65 chat room, 91 block: counted only
                break;
        }
    }
}
