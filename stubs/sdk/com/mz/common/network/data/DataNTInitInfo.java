/*
 * Stand-in for the Mezzo/MAPPS ad SDK's response data (com.mz.common.network.data), which no
 * registry serves: the SDK init info. Plain fields set by the parsers, clear() and toString().
 */
package com.mz.common.network.data;

/**
 * The six fields are plain strings that nothing parses or checks. clear() sets each one to null,
 * and toString then prints "null" for that field.
 */
public class DataNTInitInfo {
    private String version;
    private String pkg_target_use;
    private String pkg_target_info_ver;
    private String pkg_target_period;
    private String conf_period;
    private String ab_interval;

    public void setVersion(String version) {
        this.version = version;
    }

    public void setPkg_target_use(String pkg_target_use) {
        this.pkg_target_use = pkg_target_use;
    }

    public void setPkg_target_info_ver(String pkg_target_info_ver) {
        this.pkg_target_info_ver = pkg_target_info_ver;
    }

    public void setPkg_target_period(String pkg_target_period) {
        this.pkg_target_period = pkg_target_period;
    }

    public void setConf_period(String conf_period) {
        this.conf_period = conf_period;
    }

    public void setAb_interval(String ab_interval) {
        this.ab_interval = ab_interval;
    }

    public void clear() {
        version = null;
        pkg_target_use = null;
        pkg_target_info_ver = null;
        pkg_target_period = null;
        conf_period = null;
        ab_interval = null;
    }

    @Override
    public String toString() {
        return "DataNTInitInfo{"
                + "version=" + version
                + ", pkg_target_use=" + pkg_target_use
                + ", pkg_target_info_ver=" + pkg_target_info_ver
                + ", pkg_target_period=" + pkg_target_period
                + ", conf_period=" + conf_period
                + ", ab_interval=" + ab_interval
                + "}";
    }
}
