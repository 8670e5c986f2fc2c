/*
 * Holds the AttributeKey under which each channel's NettyChannel object is stored and looked up.
 */
package com.syremex.and.travel.travel.netty.module;

import io.netty.util.AttributeKey;

public class AttributeMapConstant {
    public static final AttributeKey<NettyChannel> NETTY_CHANNEL_KEY = AttributeKey.valueOf("netty.channel");

}
