package com.net;

import java.util.Comparator;

final class RecordComparator implements Comparator{

	@Override
	public final int compare(Object arg0, Object arg1) {
		NetData.Record first = (NetData.Record)arg0;
        NetData.Record second = (NetData.Record)arg1;
        return first.sortKey-second.sortKey;
	}
	RecordComparator(NetData.ItemList itemList) {
		 this.owner = itemList;
	}

	final NetData.ItemList owner;
	
	
}
