/*
 * Stand-in for the app's own server: what it serves by GET (stored photos and plain placeholder
 * images, ad banner images, the web payment page, the bot video) and the ad config read from
 * stubs/server/ads.json.
 */
package stubserver;

import com.google.gson.reflect.TypeToken;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

/** GET paths and the ad data file. */
class Files {

    static class Reply {
        final String type;
        final byte[] body;

        Reply(String type, byte[] body) {
            this.type = type;
            this.body = body;
        }
    }

    static Reply get(Store st, String path, Map<String, String> params, String host) throws IOException {
        String p = path.startsWith("/") ? path.substring(1) : path;
        if (p.startsWith("pay/")) return payPage(p, params, host);
        if (p.startsWith("video/")) return new Reply("video/mp4", "stub video".getBytes(StandardCharsets.UTF_8));
        if (p.startsWith("upload/")) {
            // buildThumbUrl / buildOrgUrl / the blurred URL swap "mobile" for another word: one picture serves all
            String stored = p.replaceFirst("^upload/[A-Za-z_]+/", "upload/mobile/");
            byte[] data;
            synchronized (st) {
                data = st.uploads.get(stored);
            }
            if (data != null) return new Reply("image/jpeg", data);
            return new Reply("image/png", placeholder(stored, st, 300, 300));
        }
        if (p.startsWith("ads/landing")) {
            String html = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>광고</title></head><body><p>광고 페이지 "
                    + p.substring(p.lastIndexOf('_') + 1) + "</p></body></html>";
            return new Reply("text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
        }
        if (p.startsWith("ads/")) {
            boolean line = p.contains("line");
            return new Reply("image/png", placeholder(p, st, line ? 640 : 600, line ? 100 : 900));
        }
        return null;
    }

    /** One solid colour: blue for men's photos, pink for women's, green for clubs, orange for ads. */
    private static byte[] placeholder(String path, Store st, int w, int h) throws IOException {
        Color c = new Color(0x9E, 0x9E, 0x9E);
        if (path.startsWith("ads/")) {
            c = new Color(0xFF, 0x98, 0x00);
        } else if (path.contains("/club/")) {
            c = new Color(0x4C, 0xAF, 0x50);
        } else if (path.contains("/present/")) {
            c = new Color(0xE9, 0x1E, 0x63);
        } else {
            String name = path.substring(path.lastIndexOf('/') + 1);
            String no = name.split("[_.]")[0];
            Store.Member m = st.member(no);
            if (m != null) c = "M".equals(m.gen) ? new Color(0x42, 0x85, 0xF4) : new Color(0xF4, 0x8F, 0xB1);
        }
        BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setColor(c);
        g.fillRect(0, 0, w, h);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }

    /**
     * The web payment page the pay.* methods point at. No payment is taken here: the page offers
     * only the app's own fail URL ("toapp:fail:...") and the close URL (".../close"), with no port in
     * it, as a real server's: the payment activities take a URL of three colon-separated parts for
     * a "toapp:" one before they look for "close".
     */
    private static Reply payPage(String p, Map<String, String> params, String host) {
        String data = "";
        try {
            data = URLEncoder.encode("item_no=" + params.getOrDefault("item_no", "") + "&mem_no=" + params.getOrDefault("mem_no", ""), "UTF-8");
        } catch (Exception ignored) {
        }
        String html = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>결제</title></head><body>"
                + "<p>이 서버에서는 결제를 할 수 없습니다.</p>"
                + "<p><a id=\"fail\" href=\"toapp:fail:" + data + "\">결제 취소</a></p>"
                + "<p><a id=\"close\" href=\"http://" + host.split(":")[0] + "/pay/close\">닫기</a></p>"
                + "</body></html>";
        return new Reply("text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
    }

    /** The get.ad.info reply: stubs/server/ads.json with "{host}" replaced by this server's host. */
    static Map<String, Object> adConfig(String host) {
        File f = adsFile();
        if (f == null) return null;
        try {
            String text = new String(java.nio.file.Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8).replace("{host}", host);
            Map<String, Object> m = StubServer.GSON.fromJson(text, new TypeToken<Map<String, Object>>() {
            }.getType());
            integers(m);
            return m;
        } catch (IOException e) {
            return null;
        }
    }

    /** Gson reads every number as a double; the app's getInt accepts those, but write whole numbers back as ints. */
    @SuppressWarnings("unchecked")
    private static void integers(Object o) {
        if (o instanceof Map) {
            for (Map.Entry<String, Object> e : ((Map<String, Object>) o).entrySet()) {
                if (e.getValue() instanceof Double) e.setValue(((Double) e.getValue()).intValue());
                else integers(e.getValue());
            }
        } else if (o instanceof List) {
            List<Object> l = (List<Object>) o;
            for (int i = 0; i < l.size(); i++) {
                if (l.get(i) instanceof Double) l.set(i, ((Double) l.get(i)).intValue());
                else integers(l.get(i));
            }
        }
    }

    /** -Dstubserver.ads=FILE, else stubs/server/ads.json. */
    private static File adsFile() {
        String prop = System.getProperty("stubserver.ads");
        if (prop != null && new File(prop).isFile()) return new File(prop);
        return find("stubs/server/ads.json");
    }

    /** A file under the working directory or one of its parents. */
    static File find(String relative) {
        File dir = new File(System.getProperty("user.dir")).getAbsoluteFile();
        while (dir != null) {
            File f = new File(dir, relative);
            if (f.isFile()) return f;
            dir = dir.getParentFile();
        }
        return null;
    }
}
