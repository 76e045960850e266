/*
 * Helpers that read one value from a DataInputStream and never throw: a failed read is printed and
 * a default is returned, -1 for int and long, false for boolean, and null for strings and arrays.
 */
package com.net;

import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;

public final class NetReader {
public static int readInt(DataInputStream in)
{
	int i=-1;
	try {
		i=in.readInt();
	} catch (Exception e) {
		e.printStackTrace();
	}
    return i;
}
public static long readLong(DataInputStream in)
{
	long j=-1;
	try {
		 j=in.readLong();
	} catch (Exception e) {
		e.printStackTrace();
	}
    return j;
	
}
public static int[] readIntArray(DataInputStream in)
{
	int[] arr=null;
	try {
		int count = in.readInt();
		// Rejects a count larger than the ints that available() reports, before allocating the
		// array.
		if (count > in.available() / 4) throw new EOFException();
        arr= new int[count];
		for (int i = 0; i < count; i++) {
			arr[i] = in.readInt();
		}
	} catch (Exception e) {
		e.printStackTrace();
		arr=null;
	}
	return arr;
	
}

public static String readString(DataInputStream in)
{
	String string=null;
	try {
		int length = in.readInt();
		// The bytes are decoded with the platform default charset.
		if (length > in.available()) throw new EOFException();
        byte[] data = new byte[length];
        in.readFully(data);
        string=new String(data);
	} catch (Exception e) {
		e.printStackTrace();
	}
	return string;
	
}
public static boolean readBoolean(DataInputStream in)
{
	boolean b=false;;
	try {
		// Only the byte value 1 counts as true.
		if(in.readByte()==1)
		b=true;
	} catch (Exception e) {
		e.printStackTrace();
	}
    return b;
	
}
public static boolean[] readBooleanArray(DataInputStream in)
{
	boolean[] arr = null;
	try {
		int count = in.readInt();
		if (count > in.available()) throw new EOFException();
		arr = new boolean[count];
    for (int i = 0; i < count; i++) {
    	arr[i]=readByte(in)==1;
		}
	} catch (Exception e) {
		e.printStackTrace();
		arr=null;
	}
	return arr;
	
}
public static byte[] readByteArray(DataInputStream in)
{
	byte[] arr = null;
	try {
		int count = in.readInt();
		if (count > in.available()) throw new EOFException();
		arr = new byte[count];
   for (int i = 0; i < count; i++) {
		arr[i]=readByte(in);
	}
	} catch (Exception e) {
		e.printStackTrace();
		arr=null;
	}
	return arr;
	
}

private static byte readByte(DataInputStream in) throws IOException {
	return in.readByte();
}
}
