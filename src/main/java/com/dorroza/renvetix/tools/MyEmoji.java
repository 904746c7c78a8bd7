/*
 * Code-point-aware helpers. substring counts start and end in Unicode code points rather than
 * UTF-16 chars, so a surrogate pair is never split, and isEmoji tests a single code point against
 * a fixed list of ranges.
 */
package com.dorroza.renvetix.tools;

/**
 * 自己写的与emoji相关的工具
 */
public final class MyEmoji
{
    /**
     * 带有emoji的文本 的子串
     * @param source
     * @param start
     * @param end
     * @return：子串，出错时返回空串
     */
    public static final String substring( String source , int start , int end )
    {
        String result = "";
        try
        {
            // offsetByCodePoints turns code-point positions into char indexes. For "a", one
            // supplementary character, then "b", start 1 and end 2 map to chars 1 to 3 and return
            // that character. Out-of-range or reversed positions, or a null source, throw and give
            // "".
            result = source.substring( source.offsetByCodePoints( 0 , start ) ,
                    source.offsetByCodePoints( 0 , end ) );
        }catch ( Exception ee )
        {
            AndroidLog.error( String.format( "带emoji的切割有问题" ) ,  ee );
        }

        return result;
    }


    /**
     * 判断码点是否为emoji
     * @param codePoint
     * @return
     */
    public final static boolean isEmoji( int codePoint )
    {
        // Returns true when codePoint lies in any of the inclusive ranges below. Values under 0x80
        // and those in the gaps between ranges return false, so plain ASCII is never reported.
        return
                ( 0x80 <= codePoint && codePoint <= 0x2af )
                || ( 0x300 <= codePoint && codePoint <= 0x3ff )
                || ( 0x600 <= codePoint && codePoint <= 0x6ff)
                || ( 0xc00 <= codePoint && codePoint <= 0xc7f)
                || ( 0x1dc0 <= codePoint && codePoint <= 0x1dff )
                || ( 0x1e00 <= codePoint && codePoint <= 0x1eff )
                || ( 0x2000 <= codePoint && codePoint <= 0x209f )
                || ( 0x20d0 <= codePoint && codePoint <= 0x214f )
                || ( 0x2190 <= codePoint && codePoint <= 0x23ff )
                || ( 0x2460 <= codePoint && codePoint <= 0x25ff )
                || ( 0x2600 <= codePoint && codePoint <= 0x27ef )
                || ( 0x2900 <= codePoint && codePoint <= 0x29ff )
                || ( 0x2b00 <= codePoint && codePoint <= 0x2bff )
                || ( 0x2c60 <= codePoint && codePoint <= 0x2c7f )
                || ( 0x2e00 <= codePoint && codePoint <= 0x2e7f )
                || ( 0xa490 <= codePoint && codePoint <= 0xa4cf )
                || ( 0xe000 <= codePoint && codePoint <= 0xf8ff )
                || ( 0xfe00 <= codePoint && codePoint <= 0xfe0f )
                || ( 0xfe30 <= codePoint && codePoint <= 0xfe4f )
                || ( 0x1f000 <= codePoint && codePoint <= 0x1f02f )
                || ( 0x1f0a0 <= codePoint && codePoint <= 0x1f0ff )
                || ( 0x1f100 <= codePoint && codePoint <= 0x1f64f )
                || ( 0x1f680 <= codePoint && codePoint <= 0x1f6ff )
                || ( 0x1f910 <= codePoint && codePoint <= 0x1f96b )
                || ( 0x1f980 <= codePoint && codePoint <= 0x1f9e0 )
                ;
    }
}
