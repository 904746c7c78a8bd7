package com.dorroza.renvetix.tools;

/**
 * [FINAL] The String(MyString) tool
 */
public final class MyString {
    /**
     * to unicode
     * @param string origin data
     * @return unicode string
     */
    public static String toUnicode2(String string){
        return "";
    }

    /**
     * to unicode
     * @param string origin data
     * @return unicode string
     */
    public static String toUnicode(String string) {
        StringBuilder buff = new StringBuilder();

        char[] list = string.toCharArray();
        int len = list.length;
        for(int i = 0; i < len; i++){
            buff.append("\\u"+Integer.toHexString(list[i]));
        }

        return buff.toString();
    }

    /**
     * to string
     * @param unicode origin data
     * @return string
     */
    public static String toString(String unicode) {
        StringBuilder buff = new StringBuilder();
        String[] hex = unicode.split("\\\\u");

        for (int i = 1; i < hex.length; i++) {
            int codeUnit = Integer.parseInt(hex[i], 16);
            buff.append((char) codeUnit);
        }

        return buff.toString();
    }

    private static boolean isEmojiChar(char code) {
        return (code != '\0') &&
                (code != '\t') &&
                (code != '\n') &&
                (code != '\r') &&
                ((code < 32) || (code > 55295)) &&
                ((code < 57344) || (code > 65533)) &&
                ((code < 65536) || (code > 1114111));
    }

    /**
     * get last index of
     * @param str origin string
     * @param character which character
     * @param count occurrence counted from the end, 0 = last
     * @return index of
     */
    public static final int getLastIndexOf(String str, char character, int count){
        if(!Null.isValidString(str)){
            return -1;      //invalid
        }


        // offset counts matches seen so far from the end. With "a/b/c", '/' and count 1, index 3
        // is passed over as offset 0 and index 1 is returned. A negative count never matches and
        // gives -1.
        int offset = 0;
        char[] list = str.toCharArray();
        int len = list.length;

        for(int i = len-1; i >= 0; i--){
            if(list[i] == character){
                if(count == offset){
                    return i;
                }
                ++offset;
            }
        }

        return -1;      //not found
    }

    /**
     * get the last [len] characters
     * exceeds total ===> total
     * @param str origin string
     * @param len length
     * @return substring of last
     */
    public static final String getLast(String str, int len){
        if(len <= 0){
            return "";
        }
        if(!Null.isValidString(str)){
            return "";
        }

        int cap = str.length();
        if(len > cap){
            return str;
        }

        // For example, "abcdef" with len 2 gives begin 4 and "ef". A len equal to the length also
        // returns the whole string.
        int begin = cap-len;
        return str.substring(begin, cap);
    }

    /**
     * get the first [len] characters
     * exceeds total ===> total
     * @param str origin string
     * @param len length
     * @return substring of first
     */
    public static final String getFirst(String str, int len){
        if(len <= 0){
            return "";
        }
        if(!Null.isValidString(str)){
            return "";
        }

        int cap = str.length();
        if(len >= cap){
            return str;
        }

        // For example, "abcdef" with len 2 gives "ab".
        return str.substring(0, len);
    }

    /**
     * split string array by specified string
     * @param str origin string
     * @param splitStr after which
     * @return string array
     */
    public static final String[] split(String str, String splitStr){
        if(!Null.isValidString(str)){
            return null;
        }

        if(!Null.isValidString(splitStr)){
            return new String[]{str};
        }

        // splitStr is a regular expression, so characters such as '.' or '|' need escaping;
        // String.split also drops trailing empty strings.
        return str.split(splitStr);
    }

    /**
     * to integer
     * @param value origin data
     * @return after parse integer
     */
    public static final int parseInt(String value){
        try{
            return Integer.parseInt(value);
        }catch(Exception e){
            return 0;
        }
    }

    /**
     * get the parent folder of image file
     * @param imagePath image full path
     * @return simple folder name
     */
    public static final String getImageFolder(String imagePath){
        if(!Null.isValidString(imagePath)){
            return "";
        }

        // For "/sdcard/DCIM/Camera/x.jpg", end is 19 and begin is 12, giving "camera". With only
        // one slash, begin is -1 and the text before that slash is used. The path must hold at
        // least one '/', or substring throws.
        int end = imagePath.lastIndexOf("/");
        int begin = getLastIndexOf(imagePath, '/', 1);

        return imagePath.substring(begin+1, end).toLowerCase();
    }

    /**
     * get folder name of a file
     * @param imagePath file full path
     * @return folder full path
     */
    public static final String getDIR(String imagePath){
        if(!Null.isValidString(imagePath)){
            return "";
        }

        int end = imagePath.lastIndexOf("/");

        // "/a/b/c.txt" gives "/a/b", and "/c.txt" gives "". A path with no '/' makes end -1, and
        // substring throws.
        return imagePath.substring(0, end);
    }

    /**
     * null-safe length of a string
     * @param txt string
     * @return string length
     */
    public static final int len(String txt){
        if(Null.isValidString(txt)){
            return txt.length();
        }

        return 0;
    }
}
