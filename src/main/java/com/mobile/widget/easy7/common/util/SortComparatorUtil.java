package com.mobile.widget.easy7.common.util;

import com.mobile.common.vo.Channel;

import java.util.Comparator;

/**
 * Raw Comparator that orders Channel objects by ascending getiNum(); any other element type fails
 * the cast.
 */
public class SortComparatorUtil implements Comparator {

	@Override
	public int compare(Object lhs, Object rhs) {
		Channel vo1=(Channel) lhs;
		Channel vo2=(Channel) rhs;
		return vo1.getiNum()-vo2.getiNum();
	}

}
