package com.net;

import java.io.DataInputStream;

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
        byte[] data = new byte[length];
        in.read(data, 0, length);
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
		arr = new boolean[count];
    for (int i = 0; i < count; i++) {
    	arr[i]=readBoolean(in);
		}
	} catch (Exception e) {
		e.printStackTrace();
	}
	return arr;
	
}
public static byte[] readByteArray(DataInputStream in)
{
	byte[] arr = null;
	try {
		int count = in.readInt();
		arr = new byte[count];
   for (int i = 0; i < count; i++) {
		arr[i]=readByte(in);
	}
	} catch (Exception e) {
		e.printStackTrace();
	}
	return arr;
	
}

private static byte readByte(DataInputStream in) {
	byte b=-1;
	try {
		b=in.readByte();
	} catch (Exception e) {
		e.printStackTrace();
	}
    return b;
}
}
