/*
 * Carries one message string, exposed through a plain getter and setter.
 */
package com.syremex.and.travel.bean.event;

public class CancelEventBean {
	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	String msg;
}
