/*
 * Turns byte counts into short display strings. formatSize picks B, KB, MB or GB with two
 * decimals. Its thresholds are decimal (1000, 1024000, 1048576000) but its divisors are binary, so
 * 1000 bytes shows as 0.98KB and 1048576 bytes as 1.00MB. splitSizeParts cuts formatSize's text
 * into a number and a unit, formatSizeCompact trims the number to three significant digits, and
 * formatPercent renders a ratio as a percentage.
 */
package com.zenretec.ui.dumpclean;

import android.text.TextUtils;

import java.text.DecimalFormat;
import java.text.NumberFormat;

/**
 * 把文件大小转GB,MB的工具类
 */
public class FileSizeUtil
{

	/**
	 * 转换文件大小, 自动选择GB,MB,KB,B最适合的单位显示, 保留两位小数：
	 * 1024->1.00KB
	 */
	public static String formatSize(long fileSize)
	{
		String fileSizeString = "";
		DecimalFormat df = new DecimalFormat("#0.00");
		// Zero and negative counts give the same result.
		if (fileSize <= 0)
		{
			fileSizeString = "0.00KB";
		} else if (fileSize < 1000)
		{
			fileSizeString = df.format((double) fileSize) + "B";
		} else if (fileSize < 1024000)
		{
			fileSizeString = df.format((double) fileSize / 1024) + "KB";
		} else if (fileSize < 1048576000)
		{
			fileSizeString = df.format((double) fileSize / 1048576) + "MB";
		} else
		{
			fileSizeString = df.format((double) fileSize / 1073741824) + "GB";
		}

		return fileSizeString;
	}

	/**
	 * 返回字符串数组格式为String[2]。 "0":数字 "xxx.xx"， "1":单位 "B"或者"KB"或者"MB"或者"GB"，
	 * size<0 按 0 处理; 例如 String[2]{"xxx.xx","KB"};
	 */
	public static String[] splitSizeParts(long size)
	{
		if (size < 0)
			size = 0;
		String[] sizes = new String[2];
		String str = formatSize(size);

		// formatSize never returns "0.00B", so a result shorter than six characters is a byte
		// count under 10, such as "5.00B", which is reported as 0.00 KB.
		if (str.length() >= 6)
		{
			// The first four characters form the number: "1.50KB" gives "1.50", and "512.00B"
			// gives "512.", which the trailing-dot check trims to "512".
			String num = str.substring(0, 4);// 数字
			// The character before the last sets the unit width: a digit, as in "512.00B", means
			// the one-letter B; otherwise it is the two-letter KB, MB or GB.
			String sign = str.substring(str.length() - 2, (str.length() - 1));// 单位的前缀
			String unit = "";
			if (sign.matches("[0-9]"))
			{
				unit = str.substring(str.length() - 1, str.length());

			} else
			{
				unit = str.substring(str.length() - 2, str.length());

			}
			if (num.endsWith("."))
			{
				num = num.replace(".", "");
			}

			sizes[0] = num;
			sizes[1] = unit;

		} else
		{
			sizes[0] = "0.00";
			sizes[1] = "KB";
		}

		return sizes;

	}

    /**
     * 转换文件大小, 自动选择G,M,K,B最适合的单位显示。
     * 数字部分仅显示三位有效数字：
     * 1024->1.00K
     */
    public static String formatSizeCompact(long fileSize) {
        String fileSizeString = "";
        String unit;
        DecimalFormat df = new DecimalFormat("#0.00");
        // Returns at once, so the trimming below is skipped for zero and negative counts.
        if (fileSize <= 0) {
            return "0.00K";
        } else if (fileSize < 1000) {
            fileSizeString = df.format((double) fileSize);
            unit = "B";
        } else if (fileSize < 1024000) {
            fileSizeString = df.format((double) fileSize / 1024);
            unit = "K";
        } else if (fileSize < 1048576000) {
            fileSizeString = df.format((double) fileSize / 1048576);
            unit = "M";
        } else {
            fileSizeString = df.format((double) fileSize / 1073741824);
            unit = "G";
        }


        // DecimalFormat always gives two fraction digits, so end.substring stays in range: "1.50"
        // keeps 1.50, "12.34" becomes 12.3, and "512.00" becomes 512. If the locale's decimal
        // separator is not a dot, the check fails and the two-decimal text is kept.
        try {
            if (!TextUtils.isEmpty(fileSizeString) && fileSizeString.contains(".")) {
                String[] temp = fileSizeString.split("\\.");
                String start = temp[0];
                String end = temp[1];
                if (start.length() < 3) {
                    fileSizeString = start + "." + end.substring(0, 3 - start.length());
                } else {
                    fileSizeString = start;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return fileSizeString + unit;
    }

    public static String formatPercent(double part,double total){
        NumberFormat numberformat=NumberFormat.getPercentInstance();
        numberformat.setMinimumFractionDigits(0);
        // The percent instance rounds to whole percents: 1 of 4 -> "25%". A zero total gives infinity
        // or NaN rather than an exception.
        return  numberformat.format(part/total);
    }
}
