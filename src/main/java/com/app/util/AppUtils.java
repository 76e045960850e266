/*
 * Static helpers sharing no state except one Random: integer segment intersection, random digit
 * strings, duration text, Android calls for the device ID, APK install and version code, and array
 * and CJK text checks. Each method stands alone, so they can be called in any order.
 */
package com.app.util;

import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.net.Uri;
import android.telephony.TelephonyManager;

import java.io.File;
import java.util.ArrayList;
import java.util.Random;

public final class AppUtils
{
  private static Random random = new Random();

  /**
   * Returns where segments AB and CD cross, using integer math. It returns null when A equals B,
   * when the lines are parallel, or when the crossing falls outside either segment's bounding box.
   * For A(0,0), B(2,2), C(0,2), D(2,0) the x and y numerators are -8 and 8 over denominators -8
   * and 8, giving (1,1).
   */
  public static Point intersectSegments(Point pointA, Point pointB, Point pointC, Point pointD)
  {
    Point intersection = new Point();
    if (Math.abs(pointB.y - pointA.y) + Math.abs(pointB.x - pointA.x) == 0) {
      // Cross product of DA and DC; zero means A lies on line CD, but both branches only log, and
      // the method still returns null.
      if ((pointA.x - pointD.x) * (pointC.y - pointD.y) - (pointA.y - pointD.y) * (pointC.x - pointD.x) == 0)
        System.out.println("A、B是一个点，且在CD线段上！");
      else
        System.out.println("A、B是一个点，且不在CD线段上！");
    }
    else if ((pointB.y - pointA.y) * (pointC.x - pointD.x) - (pointB.x - pointA.x) * (pointC.y - pointD.y) == 0)
      System.out.println("线段平行，无交点！");
    else {
      // Integer division truncates toward zero, so a crossing that is not on whole coordinates is
      // rounded toward zero on each axis.
      intersection.x = ((pointB.x - pointA.x) * (pointC.x - pointD.x) * (pointC.y - pointA.y) - pointC.x * (pointB.x - pointA.x) * (pointC.y - pointD.y) + pointA.x * (pointB.y - pointA.y) * (pointC.x - pointD.x)) / ((pointB.y - pointA.y) * (pointC.x - pointD.x) - (pointB.x - pointA.x) * (pointC.y - pointD.y));
      intersection.y = ((pointB.y - pointA.y) * (pointC.y - pointD.y) * (pointC.x - pointA.x) - pointC.y * (pointB.y - pointA.y) * (pointC.x - pointD.x) + pointA.y * (pointB.x - pointA.x) * (pointC.y - pointD.y)) / ((pointB.x - pointA.x) * (pointC.y - pointD.y) - (pointB.y - pointA.y) * (pointC.x - pointD.x));
      // Each product is at most zero only when the coordinate lies between that pair's endpoints,
      // so the point must sit inside both segments' boxes.
      if (((intersection.x - pointA.x) * (intersection.x - pointB.x) <= 0) && ((intersection.x - pointC.x) * (intersection.x - pointD.x) <= 0) && ((intersection.y - pointA.y) * (intersection.y - pointB.y) <= 0) && ((intersection.y - pointC.y) * (intersection.y - pointD.y) <= 0))
      {
        System.out.println("线段相交于点(" + intersection.x + "," + intersection.y + ")！");
        return intersection;
      }
    }
    return null;
  }

  public static String defaultCode() {
    return "000";
  }

  /**
   * Builds count digits from |nextInt() % 10|, each 0 to 9, with leading zeros allowed; a count of
   * zero or less gives "".
   */
  public static String randomDigits(int count) {
    String str = "";
    for (int i = 0; i < count; i++) {
      int j = random.nextInt();
      System.out.println("VipForm.getRandomStr()" + i + ":" + j);
      str = str + Math.abs(j % 10);
    }
    return str;
  }

  /**
   * Splits seconds into days, hours, minutes and seconds and pads each to two digits. It shows
   * "mm:ss", adds "hh:" once there are hours, and adds days plus the marker once there are days.
   * For example, 125 gives "02:05", 3725 gives "01:02:05" and 90061 gives "01天01:01:01".
   */
  public static String formatDuration(long seconds)
  {
    long days = seconds / 86400L;
    long hours = (seconds - 86400L * days) / 3600L;
    long minutes = (seconds - 86400L * days - 3600L * hours) / 60L;
    long secs = (seconds - 86400L * days - 3600L * hours - 60L * minutes) / 1L;
    String dayText = days < 10L ? "0" + days : new StringBuilder().append(days).toString();
    String hourText = hours < 10L ? "0" + hours : new StringBuilder().append(hours).toString();
    String minuteText = minutes < 10L ? "0" + minutes : new StringBuilder().append(minutes).toString();
    String secondText = secs < 10L ? "0" + secs : new StringBuilder().append(secs).toString();
    String result = "";
    result = result + minuteText + ":" + secondText;
    if (days > 0L)
      result = dayText + "天" + hourText + ":" + result;
    else if (hours > 0L) {
      result = hourText + ":" + result;
    }
    return result;
  }

  public static String getDeviceId2(Context context) {
    TelephonyManager telephonyManager = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
    return telephonyManager.getDeviceId();
  }

  /**
   * Opens the system viewer for the APK only when the file exists; any exception, such as no
   * activity matching the intent, is printed and ignored.
   */
  public static final void installApk(Context context, String path) {
    try {
      File file = new File(path);
      if (file.exists()) {
        Intent intent = new Intent();
        // Needed when the context is not an Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setAction(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
        context.startActivity(intent);
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Appends elements in array order, keeping duplicates; a null array adds nothing.
   */
  public static void addAll(ArrayList collection, Object[] array)
  {
    if (array != null)
      for (int i = 0; i < array.length; i++)
        collection.add(array[i]);
  }

  /**
   * Linear scan that stops at the first match; an empty array gives false.
   */
  public static boolean containsInt(int target, int[] array)
  {
    boolean found = false;
    for (int i = 0; i < array.length; i++) {
      if (target == array[i]) {
        found = true;
        break;
      }
    }
    return found;
  }

  /**
   * Matches more than Han characters: general punctuation and fullwidth forms count too, so an em
   * dash or a fullwidth digit gives true. Chars are checked one at a time, so characters outside
   * the BMP show up as surrogates and don't match.
   */
  public static boolean containsChinese(String text)
  {
    boolean containsChinese = false;
    char[] chars = text.toCharArray();
    for (char c : chars) {
      Character.UnicodeBlock unicodeBlock = Character.UnicodeBlock.of(c);
      if ((unicodeBlock == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS) || (unicodeBlock == Character.UnicodeBlock.CJK_COMPATIBILITY_IDEOGRAPHS) || (unicodeBlock == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS_EXTENSION_A) || (unicodeBlock == Character.UnicodeBlock.GENERAL_PUNCTUATION) || (unicodeBlock == Character.UnicodeBlock.CJK_SYMBOLS_AND_PUNCTUATION) || (unicodeBlock == Character.UnicodeBlock.HALFWIDTH_AND_FULLWIDTH_FORMS))
      {
        containsChinese = true;
        break;
      }
    }
    return containsChinese;
  }

  /**
   * Gives 0 when the package lookup throws.
   */
  public static int getVersionCode(Context ctx) {
    int versionCode = 0;
    try {
      versionCode = ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), 0).versionCode;
    } catch (Exception e) {
      e.printStackTrace();
    }
    return versionCode;
  }
}
