/*
 * Request parameter holder carrying a list of id maps along with a page number and a page size,
 * both kept as strings.
 */
package com.zenletec.tcms.logic.entity;

import java.util.HashMap;
import java.util.List;

public class DeleteHistryEntity extends BaseEntity{
    private List<HashMap<String,Object>> idList;
    /**
     * Kept as strings exactly as given; nothing here parses or checks the paging values.
     */
    private String pageNum;
    private String pageSize;

    /**
     * Stores the caller's list itself, not a copy, so later changes to that list show through
     * getIdList.
     */
    public DeleteHistryEntity(List<HashMap<String, Object>> idList, String pageNum, String pageSize) {
        this.idList = idList;
        this.pageNum = pageNum;
        this.pageSize = pageSize;
    }

    public String getPageNum() {
        return pageNum;
    }

    public void setPageNum(String pageNum) {
        this.pageNum = pageNum;
    }

    public String getPageSize() {
        return pageSize;
    }

    public void setPageSize(String pageSize) {
        this.pageSize = pageSize;
    }

    public List<HashMap<String, Object>> getIdList() {
        return idList;
    }

    public void setIdList(List<HashMap<String, Object>> idList) {
        this.idList = idList;
    }

    @Override
    public String toString() {
        return "DeleteHistryEntity [idList=" + this.idList
                + ", pageNum=" + this.pageNum + ", pageSize=" + this.pageSize + "]";
    }
}
