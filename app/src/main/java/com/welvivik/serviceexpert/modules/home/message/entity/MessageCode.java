/*
 * Holds integer message-type constants; the private constructor blocks instantiation.
 */
package com.welvivik.serviceexpert.modules.home.message.entity;

/**
 * 消息代码
 *
 */
public class MessageCode {

	/**
	 * Driver
	 */
	public static final int MESSAGE_CODE_DRIVER = 1;

	private MessageCode() {
	}

}
