/*
 * A plain holder of four public ints. read fills them in order through NetReader.readInt, whose
 * signature lets read declare no IOException.
 */
package com.weltazo;

import com.net.NetReader;
import java.io.DataInputStream;

public final class Point4 {
	public int first;
	public int second;
	public int third;
	public int fourth;

	public Point4(int first, int second, int third, int fourth) {
		super();
		this.first = first;
		this.second = second;
		this.third = third;
		this.fourth = fourth;
	}

	/**
	 * The order of the four reads is the stream order: first, second, third, fourth.
	 */
	public static Point4 read(DataInputStream in) {
		int first = NetReader.readInt(in);
		int second = NetReader.readInt(in);
		int third = NetReader.readInt(in);
		int fourth = NetReader.readInt(in);
		return new Point4(first, second, third, fourth);
	}
}
