package com.zenletec.tcms.logic.entity;

/**
 * 所有请求参数信息的基类
 */
public class BaseEntity{
    
}
