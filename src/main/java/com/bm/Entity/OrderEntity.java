/*
 * Describes one order: trade time, order number, two state codes, freight, total fee and a list of
 * GoodsEntity lines, with a getter and setter for each. It stores values exactly as given, and the
 * total is not computed from the goods or the freight.
 */
package com.bm.Entity;

import java.io.Serializable;
import java.util.List;

public class OrderEntity implements Serializable {

	private static final long serialVersionUID = 2154861;

	private String trade_time;
	private String order_no;

	/**
	 * Both state codes are -1 when the no-arg constructor is used; as bytes they can only hold
	 * -128 to 127.
	 */
	private byte operation_state = -1;
	private byte bisiness_state = -1;

	//运费
	private float freight = 0;
	/**
	 * Stored as passed in, so setFreight does not change it.
	 */
	private float total_fee = 0;

	/**
	 * Package-private. The list reference is kept as passed to the constructor or setter and
	 * handed back by the getter, so changes made through it show up in this order.
	 */
	List<GoodsEntity> orderDate;

	/**
	 * Leaves the strings and the list null and both fees at 0.
	 */
	public OrderEntity() {

	}

	public OrderEntity(String trade_time, String order_no,
			byte operation_state, byte bisiness_state, float freight,
			float total_fee, List<GoodsEntity> orderDate) {
		this.trade_time = trade_time;
		this.order_no = order_no;
		this.operation_state = operation_state;
		this.bisiness_state = bisiness_state;
		this.freight = freight;
		this.total_fee = total_fee;
		this.orderDate = orderDate;
	}

	public String getTrade_time() {
		return trade_time;
	}

	public void setTrade_time(String trade_time) {
		this.trade_time = trade_time;
	}

	public String getOrder_no() {
		return order_no;
	}

	public void setOrder_no(String order_no) {
		this.order_no = order_no;
	}

	public byte getOperation_state() {
		return operation_state;
	}

	public void setOperation_state(byte operation_state) {
		this.operation_state = operation_state;
	}

	public byte getBisiness_state() {
		return bisiness_state;
	}

	public void setBisiness_state(byte bisiness_state) {
		this.bisiness_state = bisiness_state;
	}

	public float getFreight() {
		return freight;
	}

	public void setFreight(float freight) {
		this.freight = freight;
	}

	public float getTotal_fee() {
		return total_fee;
	}

	public void setTotal_fee(float total_fee) {
		this.total_fee = total_fee;
	}

	public List<GoodsEntity> getOrderDate() {
		return orderDate;
	}

	public void setOrderDate(List<GoodsEntity> orderDate) {
		this.orderDate = orderDate;
	}

}
