/*
 * Pairs a brand's data with the sort letters that PinyinComparator orders by.
 */
package com.zenletec.tcms.app.info;

import com.zenletec.tcms.logic.util.CommonDataInfo;

/**
 * 按首字母排序的品牌
 */
public class SortModel {
    CommonDataInfo dataInfo;
    /**
     * Must be non-null for PinyinComparator, and "#" sorts after every other value.
     */
    String sortLetters;

    public CommonDataInfo getDataInfo() { return dataInfo; }

    public void setDataInfo(CommonDataInfo dataInfo) { this.dataInfo = dataInfo; }

    public String getSortLetters() { return sortLetters; }

    public void setSortLetters(String sortLetters) { this.sortLetters = sortLetters; }
}
