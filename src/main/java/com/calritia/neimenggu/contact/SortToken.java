/*
 * Holds three spelling forms of one Chinese name, each starting as an empty string.
 */
package com.calritia.neimenggu.contact;

public class SortToken {
    /**
     * 简拼音
     */
    public String simpleSpell = "";
    /**
     * 全拼
     */
    public String wholeSpell = "";

    /**
     * 中文
     */
    public String chName = "";
}
