/*
 * Computes MD5 digests of text and of file contents, and checks whether a string already has the
 * digest's form. Both get methods return "" instead of throwing, so callers never handle
 * exceptions. isMD5String never accepts that "", which lets callers tell a failed hash from a real
 * one.
 */
package com.dorroza.renvetix.tools;

import org.apache.commons.codec.digest.DigestUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.regex.Pattern;

/**
 * [FINAL] The MD5 tool: 32 lowercase hex characters, the same form as SDK.md5 (commons-codec)
 */
public final class MD5 {
    /**
     * Anchored and limited to lowercase, so "ABC…" in uppercase hex or a 31-character string does
     * not match.
     */
    private static final Pattern MD5_PATTERN = Pattern.compile("^[0-9a-f]{32}$");

    /**
     * md5 of a text (its UTF-8 bytes)
     * @param txt origin data
     * @return md5, or "" for null
     */
    public static final String get(String txt){
        if(txt == null){
            return "";
        }
        // Lowercasing keeps the output in the same form that MD5_PATTERN accepts.
        return DigestUtils.md5Hex(txt).toLowerCase();
    }

    /**
     * md5 of a file's contents
     * @param file target file
     * @return md5, or "" when the file cannot be read (the upload of such a path then fails on
     *         its own)
     */
    public static final String get(File file){
        // A missing path and a directory are treated alike: both are logged and give "".
        if(file == null || !file.isFile()){
            AndroidLog.error("MD5: 文件不存在 " + file);
            return "";
        }
        InputStream in = null;
        try{
            in = new FileInputStream(file);
            // md5Hex reads the stream in chunks up to its end, so a large file is hashed without
            // being loaded into memory at once.
            return DigestUtils.md5Hex(in).toLowerCase();
        }catch(IOException e){
            AndroidLog.error("MD5: 读取文件失败 " + file, e);
            return "";
        }finally{
            // A close failure is ignored, because by then the digest has already been returned or
            // the read has already failed.
            if(in != null){
                try{
                    in.close();
                }catch(IOException ignored){
                }
            }
        }
    }

    /**
     * whether the text already is an md5 (32 lowercase hex characters)
     * @param txt origin data
     * @return true for an md5 string
     */
    public static final boolean isMD5String(String txt){
        // null is never an MD5 string, and neither is the "" that get returns on failure.
        return txt != null && MD5_PATTERN.matcher(txt).matches();
    }
}
