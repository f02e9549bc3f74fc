/*
 * Stand-in for the Mezzo/MAPPS ad SDK's response data (com.mz.common.network.data), which no
 * registry serves: one ad entry of a banner response; its fields are DataCommonAD's.
 */
package com.mz.common.network.data;

public class DataBannerAD extends DataCommonAD {
}
