/*
 * Group roles ranked member 1, manager 2, boss 3. DisplayGroup.compareTo sorts higher numbers
 * first.
 */
package com.dorroza.renvetix.mvp.bean.group;

/**
 * 群访问级别
 */

public final class GroupAccessLevel {
    public static final int GAL_Member = 1;
    public static final int GAL_Manager = 2;
    public static final int GAL_Boss = 3;
}
