/*
 * Produces pinyin-based text for Chinese-aware display and ordering. One helper returns the
 * uppercase first letter of the first character's pinyin. compare orders strings by a
 * per-character pinyin key built in sortKey, then by plain String order when the keys tie.
 */
package com.dorroza.renvetix.tools;

import com.github.promeg.pinyinhelper.Pinyin;

/**
 * [FINAL] The pinyin(MyPinyinTool) tool
 */
public final class MyPinyinTool{
    /**
     * get the uppercase first pinyin letter of the first character
     * @param txt target
     * @return first pinyin letter, or empty
     */
    public static final String getFirstPinyinChat(String txt){
        if(!Null.isValidString(txt)){
            return "";
        }

        String pinyin = Pinyin.toPinyin(txt.charAt(0));
        if (!Null.isValidString(pinyin)) {
            return "";
        }

        return pinyin.substring(0, 1).toUpperCase();
    }

    /**
     * compare two texts by the upper case pinyin of each character, then by the texts themselves
     * @return as String.compareTo; null counts as empty
     */
    public static final int compare(String a, String b){
        a = a == null ? "" : a;
        b = b == null ? "" : b;
        int rtn = sortKey(a).compareTo(sortKey(b));
        return rtn != 0 ? rtn : a.compareTo(b);
    }

    /**
     * Each character's pinyin is uppercased and followed by a space, so character boundaries stay
     * in the key; if one character gave XIAN and two gave XI and AN, the keys "XIAN " and "XI AN "
     * still differ.
     */
    private static String sortKey(String txt){
        StringBuilder buff = new StringBuilder();
        for (int i = 0; i < txt.length(); i++) {
            buff.append(Pinyin.toPinyin(txt.charAt(i)).toUpperCase()).append(' ');
        }
        return buff.toString();
    }
}
