/*
 * Request parameter holder wrapping one list of id maps.
 */
package com.zenletec.tcms.logic.entity;

import java.util.HashMap;
import java.util.List;

public class DeleteMessageEntity extends BaseEntity{
    private List<HashMap<String, Object>> id;
	
	/**
	 * Keeps the caller's list reference, so changes made to it afterwards are visible through
	 * getId.
	 */
	public DeleteMessageEntity(List<HashMap<String, Object>> id){
		this.id = id;
	}

    public List<HashMap<String, Object>> getId() {
        return id;
    }

    public void setId(List<HashMap<String, Object>> id) {
        this.id = id;
    }

    @Override
    public String toString() {
        return "DeleteMessageEntity [id=" + this.id + "]";
    }
}
