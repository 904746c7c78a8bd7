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

        String rtn = pinyin.substring(0, 1);
        return rtn.toUpperCase();
    }
}
