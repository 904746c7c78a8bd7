package com.dorroza.renvetix.newMVP.bean;

/**
 * Test bean for the news screen (ShowNewsActivity). NewsContract and NewsModel pass it around but
 * read nothing from it yet, so it carries no fields.
 */
public class NewsBean {
}
