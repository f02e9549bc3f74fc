/*
 * Stand-in for the Mezzo/MAPPS ad SDK's response data (com.mz.common.network.data), which no
 * registry serves: the package targeting list. Plain fields set by the parsers, clear() and toString().
 */
package com.mz.common.network.data;

/**
 * This class does not extend DataNTCommonResponse, so error_code is its own field and getResponse
 * cannot fill it. Nothing checks section_count against listSection.
 */
public class DataNTPkgAgList {
    private String package_info;
    private String version;
    private String error_code;
    private String section_count;
    private DataListSection listSection;

    public void setPackage_info(String package_info) {
        this.package_info = package_info;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public void setError_code(String error_code) {
        this.error_code = error_code;
    }

    public void setSection_count(String section_count) {
        this.section_count = section_count;
    }

    public void setListSection(DataListSection listSection) {
        this.listSection = listSection;
    }

    public void clear() {
        package_info = null;
        version = null;
        error_code = null;
        section_count = null;
        listSection = null;
    }

    @Override
    public String toString() {
        return "DataNTPkgAgList{"
                + "package_info=" + package_info
                + ", version=" + version
                + ", error_code=" + error_code
                + ", section_count=" + section_count
                + ", listSection=" + listSection
                + "}";
    }
}
