/*
 * Callback interface that hands a single string to its implementer.
 */
package com.dorroza.renvetix.common.component;

public interface ICommonCallback {
    abstract void callback(String s);
}
