/*
 * Small stand-in for XUpdate (com.xuexiang.xupdate) written for this project, because the
 * library is not served by any registry. It holds only the classes and members the app calls.
 */
package com.xuexiang.xupdate.proxy.impl;

import com.xuexiang.xupdate.entity.UpdateEntity;

/**
 * Turns the update server's answer into an UpdateEntity. It is called on the main thread.
 * Returning null (or throwing) makes the check fail with CHECK_PARSE.
 */
public abstract class AbstractUpdateParser {

    public abstract UpdateEntity parseJson(String json) throws Exception;
}
