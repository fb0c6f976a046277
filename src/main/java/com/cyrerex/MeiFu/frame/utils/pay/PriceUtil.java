/*
 * Formats a float price as text with at most two decimal places. It converts the float to a string
 * and cuts the text after the decimal point, so extra digits are truncated rather than rounded.
 * The two methods differ only when exactly one decimal digit follows the point: formatFloat drops
 * a lone "0", while formatFloatSeckillDetail always pads to two digits.
 */
package com.cyrerex.MeiFu.frame.utils.pay;

/**
 * 价格转换的工具类
 */

public class PriceUtil {

    /**
     * Works on the float's string form. For example, 12.345f gives "12.345" and then "12.34",
     * 12.0f gives "12", and 12.5f gives "12.50".
     */
    public static String formatFloat(float price) {
        String priceAll = "" + price;
        String priceResult = "";
        int index = priceAll.indexOf(".");
        String priceAfter = priceAll.substring(index + 1, priceAll.length());
        if (priceAfter.length() > 2) {
            priceAfter = priceAfter.substring(0, 2);
            // After truncating to two digits, "00" means the whole part is enough. For example,
            // "5.001" becomes "5".
            if ("00".equalsIgnoreCase(priceAfter)) {
                priceResult = priceAll.substring(0, index);
            } else {
                // index + 2 + 1 keeps the point plus two digits, so "3.14159" becomes "3.14".
                priceResult = priceAll.substring(0, index + 2 + 1);
            }
        } else if (priceAfter.length() == 2) {
            if ("00".equalsIgnoreCase(priceAfter)) {
                priceResult = priceAll.substring(0, index);
            } else {
                priceResult = priceAll;
            }
        } else if (priceAfter.length() == 1) {
            if ("0".equalsIgnoreCase(priceAfter)) {
                priceResult = priceAll.substring(0, index);
            } else {
                priceResult = priceAll + "0";
            }
        } else {
            priceResult = priceAll;
        }
        return priceResult;
    }

    /**
     * Uses the same truncation as formatFloat, except that a single decimal digit is always
     * padded. So 12.0f gives "12.00" and 12.5f gives "12.50", and only a "00" prefix of three or
     * more decimals drops the fraction.
     */
    public static String formatFloatSeckillDetail(float price){
        String priceAll = "" + price;
        String priceResult = "";
        int index = priceAll.indexOf(".");
        String priceAfter = priceAll.substring(index + 1, priceAll.length());
        if (priceAfter.length() > 2) {
            priceAfter = priceAfter.substring(0, 2);
            if ("00".equalsIgnoreCase(priceAfter)) {
                priceResult = priceAll.substring(0, index);
            } else {
                priceResult = priceAll.substring(0, index + 2 + 1);
            }
        } else if (priceAfter.length() == 2) {
            if ("00".equalsIgnoreCase(priceAfter)) {
                priceResult = priceAll.substring(0, index);
            } else {
                priceResult = priceAll;
            }
        } else if (priceAfter.length() == 1) {
            priceResult = priceAll + "0";
        } else {
            priceResult = priceAll;
        }
        return priceResult;
    }

}
