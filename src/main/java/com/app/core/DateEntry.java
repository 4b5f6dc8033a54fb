/*
 * Value-keyed entry with metadata and images. Ordering is ascending when both values lie in 1–12
 * or both are at least 1970, descending otherwise, and a null counts as equal.
 */
package com.app.core;

import java.util.ArrayList;
import java.util.List;

public class DateEntry implements Comparable<DateEntry> {
	public AdConfigItem meta = new AdConfigItem();
	public int value;
	public List<ImageItem2> items = new ArrayList<ImageItem2>();

	@Override
	public int compareTo(DateEntry another) {
		if (another == null) {
			return 0;
		} else if ((value >= 1 && value <= 12)
				&& (another.value >= 1 && another.value <= 12)) {
			if (value == another.value) {
				return 0;
			} else if (value > another.value) {
				return 1;
			} else {
				return -1;
			}
		} else if (value >= 1970 && another.value >= 1970) {
			if (value == another.value) {
				return 0;
			} else if (value > another.value) {
				return 1;
			} else {
				return -1;
			}
		} else if (value == another.value) {
			return 0;
		} else if (value > another.value) {
			return -1;
		} else {
			return 1;
		}
	}
}
