/*
 * Builds and parses QR payload strings for personal and group codes, each a fixed prefix followed
 * by the account in square brackets. The two checks accept a string only when the text before the
 * first "[" equals the prefix exactly and the last character is "]". getAccountByQRcode takes the
 * text between the first "[" and the last character without checking the prefix, so callers run
 * the checks first to learn which kind of code it is.
 */
package com.dorroza.renvetix.tools;

/**
 * 猫宇二维码
 */
public final class RenveTixQRcode
{
    private static final String personalHead = "1TO1:";
    private static final String GroupHead = "1TON:";

    /**
     * 获取个人二维码的识别串
     * @param account
     * @return
     */
    public final static String getPersonalQRcodeString( String account )
    {
        // For example, account abc gives "1TO1:[abc]".
        return "1TO1:[" + account + "]";
    }

    /**
     * 获取群的二维码识别串
     * @param account
     * @return
     */
    public final static String getGroupQRcodeString( String account )
    {
        return "1TON:[" + account + "]";
    }

    /**
     * 是否是 个人二维码
     * @param qrcode
     * @return
     */
    public final static boolean isPersonalQRcode( String qrcode )
    {
        if( !Null.isValidString( qrcode ) )
        {
            return false;
        }
        int index = qrcode.indexOf( "[" );
        if( index<0 )
        {
            return false;
        }
        String head = qrcode.substring( 0 , index );
        // The comparison is exact, so a leading space or a lowercase prefix fails.
        if( !"1TO1:".equals( head ) )
        {
            return false;
        }
        int len = qrcode.length();
        String last = qrcode.substring( len-1 , len );
        return "]".equals( last );
    }

    /**
     * 是否是 群 二维码
     * @param qrcode
     * @return
     */
    public final static boolean isGroupQRcode( String qrcode )
    {
        if( !Null.isValidString( qrcode ) )
        {
            return false;
        }
        int index = qrcode.indexOf( "[" );
        if( index<0 )
        {
            return false;
        }
        String head = qrcode.substring( 0 , index );
        if( !"1TON:".equals( head ) )
        {
            return false;
        }
        int len = qrcode.length();
        String last = qrcode.substring( len-1 , len );
        return "]".equals( last );
    }

    /**
     * 根据二维码获取账号
     * @param qrcode
     * @return
     */
    public final static String getAccountByQRcode( String qrcode )
    {
        if( !Null.isValidString( qrcode ) )
        {
            return null;
        }
        int index = qrcode.indexOf( "[" );
        if( index<0 )
        {
            return null;
        }

        int len = qrcode.length();
        // The last character is dropped without being checked. For example, "1TON:[g7]" yields
        // "g7" and "1TO1:[]" yields an empty string.
        return qrcode.substring( index + 1 , len - 1 );
    }
}
