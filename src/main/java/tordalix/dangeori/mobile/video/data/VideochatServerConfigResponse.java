/*
 * Wraps a config reply: an int result code in stats and a VideochatServerConfig, both filled by
 * Gson from keys of the same names; absent keys leave 0 and null.
 */
package tordalix.dangeori.mobile.video.data;

public class VideochatServerConfigResponse {
    int stats;
    VideochatServerConfig videochatServerConfig;

    public int getStats() {
        return stats;
    }

    public void setStats(int stats) {
        this.stats = stats;
    }

    public VideochatServerConfig getVideochatServerConfig() {
        return videochatServerConfig;
    }

    public void setVideochatServerConfig(VideochatServerConfig videochatServerConfig) {
        this.videochatServerConfig = videochatServerConfig;
    }

}
