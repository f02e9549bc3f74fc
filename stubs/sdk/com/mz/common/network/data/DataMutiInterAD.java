/*
 * Stand-in for the Mezzo/MAPPS ad SDK's response data (com.mz.common.network.data), which no
 * registry serves: one ad entry of an interstitial response; its fields are DataCommonAD's.
 */
package com.mz.common.network.data;

public class DataMutiInterAD extends DataCommonAD {
}
