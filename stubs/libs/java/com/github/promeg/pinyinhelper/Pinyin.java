/*
 * Small stand-in for TinyPinyin (com.github.promeg.pinyinhelper), written for this project because
 * no registry serves the library. It hands Chinese characters on to pinyin4j (net.sourceforge.pinyin4j).
 */
package com.github.promeg.pinyinhelper;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

/**
 * Pinyin of single characters, as MyPinyinTool uses it.
 */
public final class Pinyin {

    // upper case, no tone number, ü written as V: '张' -> "ZHANG", '吕' -> "LV"
    private static final HanyuPinyinOutputFormat FORMAT = new HanyuPinyinOutputFormat();

    static {
        FORMAT.setCaseType(HanyuPinyinCaseType.UPPERCASE);
        FORMAT.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
        FORMAT.setVCharType(HanyuPinyinVCharType.WITH_V);
    }

    private Pinyin() {
    }

    /**
     * @param c any character
     * @return the first (most common) reading of a Chinese character in upper case without tone,
     * e.g. '张' -> "ZHANG"; any other character unchanged as a string, e.g. 'a' -> "a", '1' -> "1"
     */
    public static String toPinyin(char c) {
        String[] readings = null;
        try {
            synchronized (FORMAT) {
                readings = PinyinHelper.toHanyuPinyinStringArray(c, FORMAT);
            }
        } catch (BadHanyuPinyinOutputFormatCombination e) {
            readings = null;
        }
        if (readings != null && readings.length > 0 && readings[0] != null && readings[0].length() > 0) {
            return readings[0];
        }
        return String.valueOf(c);
    }
}
