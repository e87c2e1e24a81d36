/*
 * Holds one content string given to the constructor, with a getter only.
 */
package com.zenletec.tcms.logic.entity;

public class FeedbackEntity extends BaseEntity{
	private String content;

	public FeedbackEntity(String content){
		this.content = content;
	}
	public String getContent() {
		return this.content;
	}
}
