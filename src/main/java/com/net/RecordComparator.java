/*
 * Orders NetData.Record objects by ascending rank, by subtracting ranks, for ItemList's sort.
 */
package com.net;

import java.util.Comparator;

final class RecordComparator implements Comparator{

	@Override
	public final int compare(Object o1, Object o2) {
		NetData.Record first = (NetData.Record)o1;
        NetData.Record second = (NetData.Record)o2;
        return first.rank-second.rank;
	}
	RecordComparator(NetData.ItemList itemList) {
		 this.owner = itemList;
	}

	final NetData.ItemList owner;
	
	
}
