/*
 * Stand-in for the Mezzo/MAPPS ad SDK's response data (com.mz.common.network.data), which no
 * registry serves: one ad entry of an end (exit) ad response; its fields are DataCommonAD's.
 */
package com.mz.common.network.data;

public class DataIEndAD extends DataCommonAD {
}
