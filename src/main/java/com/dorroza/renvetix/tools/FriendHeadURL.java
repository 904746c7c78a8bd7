/*
 * Builds avatar URLs that end in a random query number stored per account in a static, shared map.
 * The number, and so the URL, stays the same across calls until newHead replaces it; for example,
 * account abc with number 42 gives PersonalHeadURL + "abc.jpg?a=42".
 */
package com.dorroza.renvetix.tools;

import com.dorroza.renvetix.APPNetConfig;
import java.util.Random;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

/**
 * 朋友页面的头像URL
 */
public final class FriendHeadURL
{
    private final static Random random = new Random();
    private final static ConcurrentMap<String,Integer> keys = new ConcurrentHashMap<>();

    public final static String getURL( String account )
    {
        int p ;
        if( !keys.containsKey( account ) )
        {
            p = random.nextInt();
            keys.put( account , p );
        }
        else
        {
            p = keys.get( account ).intValue();
        }
        return APPNetConfig.PersonalHeadURL + account + ".jpg?a=" + p;
    }

    public final static void newHead( String account )
    {
        keys.put( account , random.nextInt() );
    }
}
