package com.e.forms;

import com.weltazo.Taoist;

import java.util.Comparator;

final  class CardOrderComparator implements Comparator {
	final TaoistForm form;


CardOrderComparator(TaoistForm mxf) {
	this.form = mxf;
}




@Override
public final int compare(final Object o, Object o1) {
	Taoist left = (Taoist)o;
	Taoist right = (Taoist)o1;
	// Sorts ascending by getKey. The subtraction overflows only for orders far apart near the
	// int limits.
	return left.getKey() - right.getKey();
}


}
