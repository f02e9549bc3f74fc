/*
 * Stand-in for the Mezzo/MAPPS ad SDK's response data (com.mz.common.network.data), which no
 * registry serves: a list of DataSection, filled by the parsers.
 */
package com.mz.common.network.data;

import java.util.ArrayList;

public class DataListSection extends ArrayList<DataSection> {
}
