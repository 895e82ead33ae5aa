/*
 * Serializable consignment order row with plain accessors. The integer state is turned into a
 * label through a fixed four-entry table.
 */
package com.bm.Entity;

import java.io.Serializable;

/**
 * A consignment order row. orderState is 0 to 3; getOrderState_string gives its label.
 */
public class Order implements Serializable {
	private static final long serialVersionUID = 1L;
	/**
	 * Each index is an order state, so getOrderState_string depends on this order of entries.
	 */
	private static final String[] STATE_NAMES = { "待寄出", "已评估", "评估中", "已完成" };
	private String orderId;
	private String orderNumber;
	private int orderState;
	private String time;
	private String count;

	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}

	public String getOrderNumber() {
		return orderNumber;
	}

	public void setOrderNumber(String orderNumber) {
		this.orderNumber = orderNumber;
	}

	public int getOrderState() {
		return orderState;
	}

	public void setOrderState(int orderState) {
		this.orderState = orderState;
	}

	public String getOrderState_string() {
		// A state outside 0 to 3, such as -1 or 4, gives an empty label instead of an index
		// exception. State 2 gives the third entry.
		return orderState >= 0 && orderState < STATE_NAMES.length ? STATE_NAMES[orderState] : "";
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getCount() {
		return count;
	}

	public void setCount(String count) {
		this.count = count;
	}
}
