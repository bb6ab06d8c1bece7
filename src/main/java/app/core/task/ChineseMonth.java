/*
 * Builds Chinese-language names for the current date: getChineseMonth names the Gregorian month in
 * Chinese numerals, and getLunarDate names today's month and day in the Chinese lunar calendar
 * through the ICU ChineseCalendar.
 */
package app.core.task;

import android.icu.util.ChineseCalendar;

import java.util.Calendar;

public class ChineseMonth {
   public static String getChineseMonth() {
      Calendar calendar = Calendar.getInstance();
      // Calendar.MONTH counts from 0, so March reads 2 and becomes 3, giving "三月".
      int month = calendar.get(Calendar.MONTH)+1;
      String chineseMonth = "";
      switch (month) {
         case 1:
            chineseMonth = "一";
            break;
         case 2:
            chineseMonth = "二";
            break;
         case 3:
            chineseMonth = "三";
            break;
         case 4:
            chineseMonth = "四";
            break;
         case 5:
            chineseMonth = "五";
            break;
         case 6:
            chineseMonth = "六";
            break;
         case 7:
            chineseMonth = "七";
            break;
         case 8:
            chineseMonth = "八";
            break;
         case 9:
            chineseMonth = "九";
            break;
         case 10:
            chineseMonth = "十";
            break;
         case 11:
            chineseMonth = "十一";
            break;
         case 12:
            chineseMonth = "十二";
            break;
      }
      return chineseMonth+"月";
   }

   /** Today's date in the Chinese lunar calendar, e.g. "三月初五" or "闰四月廿一". */
   public static String getLunarDate() {
      ChineseCalendar lunar = new ChineseCalendar();
      int month = lunar.get(ChineseCalendar.MONTH);
      int day = lunar.get(ChineseCalendar.DAY_OF_MONTH);
      String[] months = {"正", "二", "三", "四", "五", "六", "七", "八", "九", "十", "冬", "腊"};
      String[] tens = {"初", "十", "廿", "三"};
      String[] units = {"一", "二", "三", "四", "五", "六", "七", "八", "九", "十"};
      // Day 15 gives tens[1] "十" plus units[4] "五", "十五"; day 21 gives "廿一"; days 20 and 30 are
      // special-cased, since the formula would give "十十" and "廿十".
      String dayName = day == 20 ? "二十" : day == 30 ? "三十" : tens[(day - 1) / 10] + units[(day - 1) % 10];
      // MONTH counts from 0 here too, so 0 maps to "正".
      return (lunar.get(ChineseCalendar.IS_LEAP_MONTH) == 1 ? "闰" : "") + months[month] + "月" + dayName;
   }

}
