/*
 * Orders SortModel items by their sort letters, with "#" after all others.
 */
package com.zenletec.tcms.app.ui.util;

import com.zenletec.tcms.app.info.SortModel;

import java.util.Comparator;

/**
 * 按首字母排序，"#"排在最后
 */
public class PinyinComparator implements Comparator<SortModel> {

	public int compare(SortModel o1, SortModel o2) {
		if ("#".equals(o1.getSortLetters()) && !"#".equals(o2.getSortLetters())) {
			return 1;
		} else if (!"#".equals(o1.getSortLetters()) && "#".equals(o2.getSortLetters())) {
			return -1;
		}
		// Reached when neither value or both values are "#". For example, "B" against "A" gives a
		// positive result, and two "#" values compare equal.
		return o1.getSortLetters().compareTo(o2.getSortLetters());
	}
}
