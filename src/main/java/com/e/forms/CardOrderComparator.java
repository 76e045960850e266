package com.e.forms;

import com.weltazo.Taoist;

import java.util.Comparator;

final  class CardOrderComparator implements Comparator {
	final TaoistForm form;


CardOrderComparator(TaoistForm form) {
	this.form = form;
}




@Override
public final int compare(final Object first, Object second) {
	Taoist left = (Taoist)first;
	Taoist right = (Taoist)second;
	// Sorts ascending by getKey. The subtraction overflows only for orders far apart near the
	// int limits.
	return left.getKey() - right.getKey();
}


}
