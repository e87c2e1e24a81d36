package com.zenletec.tcms.logic.database.wrapper;

import android.util.SparseArray;

import java.util.List;

/**
 * insert, update and delete report success as a boolean. The getList filter is keyed by int, as
 * SparseArray only allows.
 */
public interface IBaseDao<T> {
    
    /**
     * 插入一条记录
     * 
     * @param t
     * @return
     */
    public boolean insert(T t);
    
    /**
     * 更新一条记录
     * 
     * @param t
     * @return
     */
    public boolean update(T t);
    
    /**
     * 删除一条记录
     * 
     * @param t
     * @return
     */
    public boolean delete(T t);
    
    /**
     * 将符合条件的记录查询处理
     * 
     * @param t
     *              SparseArray<T> key值为字段Filed检索值   EG. 
     *              SparseArray<T> sa = new SparseArray<T>();
     *              sa.put(ModelFilesItem.ID,99);
     * @return
     */
    public List<T> getList(SparseArray<T> t);
}
