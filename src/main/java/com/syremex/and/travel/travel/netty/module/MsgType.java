package com.syremex.and.travel.travel.netty.module;

/**
 * If a type travels by ordinal, inserting a constant shifts every later value; appending at the
 * end before MOCK_LOCATION keeps existing ordinals unchanged.
 */
public enum MsgType {
	/**
	 * 客户端发送，心跳包
	 */
	PING,

	/**
	 * 客户端发送，发送请求
	 */
	ASK,
	/**
	 * 服务器发送，回复请求
	 */
	REPLY,
	/**
	 * 客户端发送，登录验证
	 */
	LOGIN,
	/**
	 * 服务器下发，推送消息
	 */
	PUSH,
	/**
	 * 客户端发送、服务器下发
	 */
	LOCATION,
	/**
	 * 当前登录的client信息
	 */
	REGISTER,
	/**
	 * 服务返回客户端心跳包
	 */
	PONG,
	/**
	 * 服务器推送非预先车订单
	 */
	ORDER,
	/**
	 * 客户端抢预先车订单
	 */
	ORDER_RECIVE,
	/**
	 * 服务器下发订单状态信息
	 */
	DR_STATUS,
	/**
	 * 服务器推送取消订单
	 */
	ORDER_CANCEL,
	/**
	 * 服务器推送订单：提前结束
	 */
	ORDER_END,
	/**
	 * 服务器下发乘客位置
	 */
	USER_TRACK,
	/**
	 * 服务器推送乘客位置
	 */
	CU_STATUS,

	ORDER_START,
	/**
	 * 订阅用户地址
	 */
	CU_SUBSCRIBE,
	/**
	 * 抢单
	 */
	ORDER_ASSIGN,
	/**
	 * 服务器下发：要求客户端断开连接
	 */
	DISCONNECT,
	/**
	 * 下发 司机错过订单 推送消息
	 */
	DRIVER_MISS,
	/**
	 * 下发 派单至预排车失败 推送消息
	 */
	ORDER_PR_MISS,

	/**
	 * 网约车 实时订单：司机到达上车点 消息
	 */
	ORDER_DRIVER_ARRIVE,
	/**
	 * 网约车 实时订单 乘客上车
	 */
	ORDER_DRIVER_PICKUP,
	/**
	 * 网约车 平台订单实时 排单 没排上
	 */
	ORDER_DISPATCH_MISS,


	/*PL=plan_line*/
	PL_ORDER_START,
	PL_ORDER_GETON,
	PL_ORDER_NOTGETON,
	PL_ORDER_GETOFF,
	PL_ORDER_ENDWITHERR,
	PL_ORDER_ASSIGN,
	/*
	* Mock Location
	* */
	MOCK_LOCATION;
}
