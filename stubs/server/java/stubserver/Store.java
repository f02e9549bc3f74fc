/*
 * Stand-in for the app's own server: the in-memory state (members, clubs, rooms, messages, votes,
 * meetings, real-time meeting rounds, street cards, items, hearts, comments, support) and its seed.
 */
package stubserver;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/** Everything the server keeps, in memory. All access goes through the Store's lock. */
public class Store {

    static class Member {
        int no;
        String id = "", pw = "", nick, gen, birth, addr1, addr2, mobile = "", mobileCo = "";
        int type = 1;            // 3 = regular (paid) member: only after a paid store purchase (pay.inapp)
        int hearts;
        String isphoto = "N";    // A shown, W waiting, N none
        List<Photo> photos = new ArrayList<>();
        String greeting = "";
        String inactiveType = "";
        boolean exited;
        String deviceId = "";
        String gcmKey = "", ynDaily = "N", ynAutoJoin = "N", ynBlind = "N", groupMsg = "";
        boolean needFamChat;
        boolean bot;              // seeded members answer on their own
        boolean groupMeet, eventPresent;
        Map<String, Integer> items = new HashMap<>();
        String regDate, lastDate;
        int clubNo = 1;

        String mphoto() {
            for (Photo p : photos) if ("Y".equals(p.ynMphoto)) return p.path;
            return photos.isEmpty() ? "" : photos.get(0).path;
        }

        int age() {
            try {
                int y = Integer.parseInt(birth.length() >= 4 ? birth.substring(0, 4) : birth);
                return Integer.parseInt(new SimpleDateFormat("yyyy").format(new Date())) - y + 1;
            } catch (Exception e) {
                return 20;
            }
        }

        String addr() {
            return (addr1 == null ? "" : addr1) + (addr2 == null || addr2.isEmpty() ? "" : " " + addr2);
        }
    }

    static class Photo {
        int idx;
        String path, ynMphoto = "N", ynAuth = "Y", regDate;
    }

    static class Club {
        int no;
        String name, desc, img;
    }

    static class Room {
        int idx, memNo, chatCnt;
        String subject, title;
        long time;
    }

    static class Booking {
        int no, a, b;
        Set<Integer> deletedBy = new HashSet<>(), spamBy = new HashSet<>();
        List<Msg> msgs = new ArrayList<>();
        String type = "1";

        int other(int me) {
            return me == a ? b : a;
        }
    }

    static class Msg {
        int idx, from, to, kind = 1, presentIdx;
        String content, date;
        boolean read;
    }

    static class Meeting {
        int idx, from, to;
        String state = "W";  // W waiting, Y accepted, R passed
        String date;
    }

    static class RtmRound {
        int idx;
        long open, start; // start: the choosing begins (members who joined earlier wait; 0: not yet, the first join or choice starts it)
        Map<Integer, Long> joined = new LinkedHashMap<>();
        Map<Integer, List<Integer>> choices = new HashMap<>();
    }

    static class RtmMsg {
        int idx, from, to;
        String sendMsg, replyMsg = "", sendDate, replyDate = "", replyViewDate = "0000-00-00 00:00:00"; // not viewed yet
        boolean deleted;
    }

    static class Street {
        int idx, mem, dst;
        String vote = "";
        boolean chat;
        String date;
    }

    static class Item {
        int no, cate, price, count;
        String key, name;
    }

    static class Log {
        int mem;
        String date, desc, detail, change, coinType;
    }

    static class Comment {
        int idx, from, to, category;
        String comment, date, state = "N";
    }

    static class Inquiry {
        int idx, mem;
        String type, content, email, mobile, date, reply = "";
    }

    static class Notice {
        int idx;
        String title, content, date;
    }

    static class GroupMeet {
        int multiNo, mem;
        String content, date, mobile;
    }

    static class VideoChat {
        int idx, mem, dst;
        String date;
    }

    static class Request {
        final String method;
        final Map<String, String> params;

        Request(String method, Map<String, String> params) {
            this.method = method;
            this.params = Collections.unmodifiableMap(new LinkedHashMap<>(params));
        }
    }

    final Map<Integer, Member> members = new LinkedHashMap<>();
    final Map<Integer, Club> clubs = new LinkedHashMap<>();
    final List<Room> rooms = new ArrayList<>();
    final List<Booking> bookings = new ArrayList<>();
    final Map<Integer, Map<Integer, String>> votes = new HashMap<>();
    final List<Meeting> meetings = new ArrayList<>();
    final List<RtmRound> rounds = new ArrayList<>();
    final List<RtmMsg> rtmMsgs = new ArrayList<>();
    final Map<Integer, Set<Integer>> rtmPhotoViews = new HashMap<>();
    final List<Street> streets = new ArrayList<>();
    final List<Item> items = new ArrayList<>();
    final List<Log> logs = new ArrayList<>();
    final List<Comment> comments = new ArrayList<>();
    final List<Inquiry> inquiries = new ArrayList<>();
    final List<Notice> notices = new ArrayList<>();
    final List<Notice> faqs = new ArrayList<>();
    final List<GroupMeet> groupMeets = new ArrayList<>();
    final List<VideoChat> videoChats = new ArrayList<>();
    /** Video chat reports: reported member to the members who reported them. */
    final Map<Integer, Set<Integer>> videoReports = new HashMap<>();
    /** Store orders already credited (pay.inapp), by order id. */
    final Set<String> orders = new HashSet<>();
    final Map<String, String> authCodes = new HashMap<>();
    final Set<String> authDone = new HashSet<>();
    final Map<String, byte[]> uploads = new HashMap<>();
    final Map<String, Integer> counts = new LinkedHashMap<>();
    final List<Request> requests = new ArrayList<>();
    private int seq = 1000;

    synchronized int next() {
        return ++seq;
    }

    static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    static String date(long millis) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(millis));
    }

    synchronized void count(String key) {
        counts.merge(key, 1, Integer::sum);
    }

    Store() {
        seed();
    }

    // ---------------------------------------------------------------- seed

    private void seed() {
        String[][] clubSeed = {
                {"음악카페", "음악을 좋아하는 사람들"}, {"나의 선물", "선물 같은 만남"}, {"모닝커피", "아침을 함께"},
                {"공감대형성", "이야기가 통하는 사람"}, {"한잔의 여유", "퇴근 후 한잔"}, {"영화 데이트", "영화 좋아하는 사람"}};
        for (int i = 0; i < clubSeed.length; i++) {
            Club c = new Club();
            c.no = i + 1;
            c.name = clubSeed[i][0];
            c.desc = clubSeed[i][1];
            c.img = "upload/mobile/club/club" + c.no + ".png";
            clubs.put(c.no, c);
        }
        // id, pw, nick, gen, birth, addr1, addr2, greeting
        String[][] memberSeed = {
                {"man1@naver.com", "1234", "민수", "M", "1990", "서울", "강남구", "반갑습니다"},
                {"woman1@naver.com", "1234", "지은", "F", "1993", "서울", "서초구", "좋은 인연 만나요"},
                {"man2@naver.com", "1234", "준호", "M", "1988", "경기", "성남시", "영화 좋아해요"},
                {"woman2@naver.com", "1234", "수진", "F", "1995", "서울", "마포구", "커피 한잔 해요"},
                {"man3@naver.com", "1234", "태현", "M", "1992", "부산", "해운대구", "바다 보러 가요"},
                {"woman3@naver.com", "1234", "하늘", "F", "1991", "경기", "수원시", "음악 들어요"},
                {"man4@naver.com", "1234", "성진", "M", "1985", "인천", "남동구", "대화해요"},
                {"woman4@naver.com", "1234", "유나", "F", "1997", "서울", "송파구", "산책 좋아해요"},
        };
        for (int i = 0; i < memberSeed.length; i++) {
            String[] s = memberSeed[i];
            Member m = new Member();
            m.no = 101 + i;
            m.id = s[0];
            m.pw = s[1];
            m.nick = s[2];
            m.gen = s[3];
            m.birth = s[4];
            m.addr1 = s[5];
            m.addr2 = s[6];
            m.greeting = s[7];
            m.mobile = "0101000" + String.format("%04d", m.no);
            m.bot = true;
            m.isphoto = "A";
            m.clubNo = i / 2 % clubs.size() + 1; // a man and a woman in each of the first four clubs
            m.regDate = now();
            m.lastDate = now();
            for (int p = 1; p <= 2; p++) {
                Photo ph = new Photo();
                ph.idx = next();
                ph.path = "upload/mobile/seed/" + m.no + "_" + p + ".png";
                ph.ynMphoto = p == 1 ? "Y" : "N";
                ph.regDate = now();
                m.photos.add(ph);
            }
            members.put(m.no, m);
        }
        // rooms and messages
        // member, subject code, title code (Api.ROOM_CATEGORIES)
        String[][] roomSeed = {{"101", "1", "2"}, {"102", "2", "4"}, {"104", "3", "7"}, {"105", "1", "1"}};
        for (String[] r : roomSeed) {
            Room room = new Room();
            room.idx = next();
            room.memNo = Integer.parseInt(r[0]);
            room.subject = r[1];
            room.title = r[2];
            room.time = System.currentTimeMillis();
            room.chatCnt = 1;
            rooms.add(room);
        }
        sendMessage(101, 102, "안녕하세요 반가워요", 1, 0);
        sendMessage(102, 101, "네 안녕하세요!", 1, 0);
        sendMessage(103, 104, "프로필 보고 연락드려요", 1, 0);
        sendMessage(106, 105, "부산 어디 사세요?", 1, 0);
        // items: cate_no (as the payment screens ask: 6 heart, 7 club, 8 phone, 9 vote, 10 chat), key, name, price (hearts), count
        Object[][] itemSeed = {
                {7, "club", "클럽 이동권 1개", 10, 1}, {7, "club", "클럽 이동권 5개", 40, 5},
                {8, "phone", "전화번호 보기 1개", 20, 1}, {8, "phone", "전화번호 보기 3개", 50, 3},
                {9, "vote", "나를 좋아한 회원 보기 1일", 15, 1}, // 9 and 10: one-item screens (one label, the first item bought)
                {10, "chat", "대화 이용권 1일", 30, 1},
                {5, "package", "영상 채팅 이용권 1일", 30, 1}, {5, "package", "영상 채팅 이용권 7일", 150, 7},
                // 6: hearts, sold only through the store, one row per SKU in the heart shop's order
                {6, "lime50", "하트 50개", 5500, 50}, {6, "lime100", "하트 100개", 11000, 100}, {6, "lime210", "하트 210개", 22000, 210},
                {6, "lime321", "하트 321개", 33000, 321}, {6, "lime550", "하트 550개", 55000, 550}};
        for (Object[] o : itemSeed) {
            Item it = new Item();
            it.no = items.size() + 1;
            it.cate = (Integer) o[0];
            it.key = (String) o[1];
            it.name = (String) o[2];
            it.price = (Integer) o[3];
            it.count = (Integer) o[4];
            items.add(it);
        }
        String[][] noticeSeed = {{"서비스 점검 안내", "매주 화요일 새벽 점검이 있습니다."}, {"새 기능 안내", "영상 채팅이 추가되었습니다."}};
        for (String[] n : noticeSeed) {
            Notice no = new Notice();
            no.idx = notices.size() + 1;
            no.title = n[0];
            no.content = n[1];
            no.date = now();
            notices.add(no);
        }
        String[][] faqSeed = {{"아이디를 잊어버렸어요", "로그인 화면의 아이디/비밀번호 찾기를 이용하세요."},
                {"하트는 어디에 쓰나요?", "아이템 구매와 선물에 사용합니다."}, {"탈퇴는 어떻게 하나요?", "설정 > 회원 탈퇴에서 할 수 있습니다."}};
        for (String[] n : faqSeed) {
            Notice no = new Notice();
            no.idx = faqs.size() + 1;
            no.title = n[0];
            no.content = n[1];
            no.date = now();
            faqs.add(no);
        }
        Street st = new Street();
        st.idx = next();
        st.mem = 102;
        st.dst = 101;
        st.vote = "good";
        st.date = now();
        streets.add(st);
        voteSet(102, 101, "good");
        voteSet(104, 101, "good");
        voteSet(101, 102, "good");
        Meeting mt = new Meeting();
        mt.idx = next();
        mt.from = 104;
        mt.to = 101;
        mt.date = now();
        meetings.add(mt);
    }

    // ---------------------------------------------------------------- shared operations

    synchronized Member member(String no) {
        try {
            Member m = members.get(Integer.parseInt(no.trim()));
            return m == null || m.exited ? null : m;
        } catch (Exception e) {
            return null;
        }
    }

    synchronized Booking booking(int a, int b, boolean create) {
        for (Booking bk : bookings) {
            if ((bk.a == a && bk.b == b) || (bk.a == b && bk.b == a)) return bk;
        }
        if (!create) return null;
        Booking bk = new Booking();
        bk.no = next();
        bk.a = a;
        bk.b = b;
        bookings.add(bk);
        return bk;
    }

    synchronized Msg sendMessage(int from, int to, String content, int kind, int presentIdx) {
        Booking bk = booking(from, to, true);
        Msg m = new Msg();
        m.idx = next();
        m.from = from;
        m.to = to;
        m.content = content;
        m.kind = kind;
        m.presentIdx = presentIdx;
        m.date = now();
        bk.msgs.add(m);
        bk.deletedBy.clear();
        return m;
    }

    synchronized void voteSet(int from, int to, String vote) {
        votes.computeIfAbsent(from, k -> new HashMap<>()).put(to, vote);
    }

    synchronized int votesFor(int to, String vote) {
        int n = 0;
        for (Map<Integer, String> v : votes.values()) if (vote.equals(v.get(to))) n++;
        return n;
    }

    synchronized void log(int mem, String coinType, String desc, int change) {
        Log l = new Log();
        l.mem = mem;
        l.coinType = coinType;
        l.date = now();
        l.desc = desc;
        l.detail = desc;
        l.change = (change > 0 ? "+" : "") + change;
        logs.add(l);
    }

    // ---------------------------------------------------------------- read-only view for tests

    View view() {
        return new View();
    }

    /** What the server holds and received, as copies. */
    public class View {
        /** The member number for a login id, or -1. */
        public int memberNo(String id) {
            synchronized (Store.this) {
                for (Member m : members.values()) if (m.id.equals(id) && !m.exited) return m.no;
                return -1;
            }
        }

        /** The member number for a mobile number, or -1. */
        public int memberNoByMobile(String mobile) {
            synchronized (Store.this) {
                String d = mobile == null ? "" : mobile.replaceAll("[^0-9]", "");
                for (Member m : members.values()) if (m.mobile.equals(d) && !m.exited) return m.no;
                return -1;
            }
        }

        /** A member's fields (no, id, nick, gen, birth, addr1, addr2, mobile, type, hearts, isphoto, photos, greeting, exited, inactive_type). */
        public Map<String, Object> member(int no) {
            synchronized (Store.this) {
                Member m = members.get(no);
                if (m == null) return null;
                Map<String, Object> r = new LinkedHashMap<>();
                r.put("no", m.no);
                r.put("id", m.id);
                r.put("nick", m.nick);
                r.put("gen", m.gen);
                r.put("birth", m.birth);
                r.put("addr1", m.addr1);
                r.put("addr2", m.addr2);
                r.put("mobile", m.mobile);
                r.put("type", m.type);
                r.put("hearts", m.hearts);
                r.put("isphoto", m.isphoto);
                List<String> photos = new ArrayList<>();
                for (Photo p : m.photos) photos.add(p.path);
                r.put("photos", photos);
                r.put("greeting", m.greeting);
                r.put("exited", m.exited);
                r.put("inactive_type", m.inactiveType);
                r.put("items", new HashMap<>(m.items));
                return Collections.unmodifiableMap(r);
            }
        }

        /** The one-to-one messages between two members, oldest first, as "from:to:content". */
        public List<String> messages(int a, int b) {
            synchronized (Store.this) {
                List<String> r = new ArrayList<>();
                Booking bk = booking(a, b, false);
                if (bk != null) for (Msg m : bk.msgs) r.add(m.from + ":" + m.to + ":" + m.content);
                return r;
            }
        }

        /** The last code sent to a mobile number (or e-mail address), or null. */
        public String authCode(String mobile) {
            synchronized (Store.this) {
                if (mobile == null) return null;
                return authCodes.get(mobile.contains("@") ? mobile.trim().toLowerCase() : mobile.replaceAll("[^0-9]", ""));
            }
        }

        /** Counters: "install", "push.*", "stats.<method>", "video.<type>". */
        public int count(String key) {
            synchronized (Store.this) {
                return counts.getOrDefault(key, 0);
            }
        }

        /** Every method posted so far, in order. */
        public List<String> methods() {
            synchronized (Store.this) {
                List<String> r = new ArrayList<>();
                for (Request q : requests) r.add(q.method);
                return r;
            }
        }

        /** The parameters of the last request of a method, or null. */
        public Map<String, String> lastRequest(String method) {
            synchronized (Store.this) {
                for (int i = requests.size() - 1; i >= 0; i--) {
                    if (requests.get(i).method.equals(method)) return requests.get(i).params;
                }
                return null;
            }
        }

        /** Chat rooms, newest first, as "member:subject code:title code". */
        public List<String> rooms() {
            synchronized (Store.this) {
                List<String> r = new ArrayList<>();
                for (int i = rooms.size() - 1; i >= 0; i--) r.add(rooms.get(i).memNo + ":" + rooms.get(i).subject + ":" + rooms.get(i).title);
                return r;
            }
        }
    }
}
