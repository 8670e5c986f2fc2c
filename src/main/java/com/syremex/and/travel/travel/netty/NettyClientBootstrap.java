/*
 * Opens and keeps one TCP connection to the host and port from AppConstant, and sends JSON-encoded
 * messages over it. start builds a Netty pipeline: idle-time detection, a 4-byte length frame in
 * each direction, UTF-8 string coding, then a fresh NettyClientHandler for incoming traffic.
 * startNetty connects only when there is no open channel, and on success writes a RegisterMsg
 * first. Each send method turns its BaseMsg into JSON with Gson and writes it to the shared
 * socketChannel. When that field is still null, a send method calls startNetty and then tries once
 * more.
 */
package com.syremex.and.travel.travel.netty;

import android.content.Context;
import android.os.Handler;

import com.google.gson.Gson;
import com.syremex.and.travel.application.LocationApplication;
import com.syremex.and.travel.travel.config.AppConstant;
import com.syremex.and.travel.travel.netty.module.BaseMsg;
import com.syremex.and.travel.travel.netty.module.RegisterMsg;
import com.syremex.and.travel.util.AppUtils;

import io.netty.bootstrap.Bootstrap;
import io.netty.channel.ChannelFuture;
import io.netty.channel.ChannelInitializer;
import io.netty.channel.ChannelOption;
import io.netty.channel.EventLoopGroup;
import io.netty.channel.nio.NioEventLoopGroup;
import io.netty.channel.socket.SocketChannel;
import io.netty.channel.socket.nio.NioSocketChannel;
import io.netty.handler.codec.LengthFieldBasedFrameDecoder;
import io.netty.handler.codec.LengthFieldPrepender;
import io.netty.handler.codec.string.StringDecoder;
import io.netty.handler.codec.string.StringEncoder;
import io.netty.handler.timeout.IdleStateHandler;
import io.netty.util.CharsetUtil;
import io.netty.util.concurrent.DefaultEventExecutorGroup;
import io.netty.util.concurrent.EventExecutorGroup;

import java.net.InetSocketAddress;

public class NettyClientBootstrap {

    private static final EventExecutorGroup group = new DefaultEventExecutorGroup(20);
    /**
     * A single Gson shared by all instances; Gson instances can be used from several threads.
     */
    private static Gson gson = new Gson();
    private int port = AppConstant.TCP_port;
    private String host = AppConstant.TCP_ip;
    private Handler mHandler;
    private Context context;
    private NettyClientHandler nettyClientHandler;
    /**
     * Created on the first start() and reused on later reconnects, so repeated connects share one
     * event loop instead of starting a new one each time.
     */
    private EventLoopGroup workerGroup;

    /**
     * Stays null until the first successful connect. After the channel closes the field still
     * points at the closed channel. The send methods test only for null, so they write to the
     * closed channel without reconnecting; only startNetty checks isOpen().
     */
    public SocketChannel socketChannel;


    public void startNetty() {

        //断网提示
        if (!AppUtils.isNetworkConnected(LocationApplication.getContext())) {
            System.out.println("请检查网络连接");
        }

        //长连接
        try {
            // An open channel means the connection and its earlier registration are reused, and
            // nothing is sent.
            if (socketChannel != null && socketChannel.isOpen()) {
                System.out.println("已经连接");

            } else {
                System.out.println("长链接开始");
                Boolean aBoolean = start();

                //发送状态
                if (aBoolean == true) {
                    RegisterMsg registerMsg = new RegisterMsg();
                    // The registration message goes out right after a successful connect, before
                    // startNetty returns control to any send method waiting on it.
                    socketChannel.writeAndFlush(gson.toJson(registerMsg));
                    System.out.println("长链接成功");
                    System.out.println("状态发送成功");
                } else {
                    System.out.println("长链接失败...");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public NettyClientHandler getNettyClientHandler() {
        return nettyClientHandler;
    }

    /**
     * Builds the bootstrap, then connects and blocks the calling thread until the connect
     * finishes. It returns true only when socketChannel has been set to the new channel. sync()
     * rethrows the cause of a failed connect, so a refused or unreachable server lands in the
     * catch block and returns false.
     */
    private Boolean start() {
        Bootstrap bootstrap;
        ChannelFuture f = null;
        try {
            if (workerGroup == null) workerGroup = new NioEventLoopGroup();
            bootstrap = new Bootstrap();
            // The remote address set here matches the one passed explicitly to connect below.
            bootstrap.channel(NioSocketChannel.class)
                    .option(ChannelOption.SO_KEEPALIVE, Boolean.valueOf(true))
                    .group(workerGroup)
                    .remoteAddress(this.host, this.port)
                    .handler(new ChannelInitializer<SocketChannel>() {
                        @Override
                        protected void initChannel(SocketChannel socketChannel) {
                            // Idle events are raised after 20 seconds with no read and 10 seconds
                            // with no write; the all-idle check is off. The events travel down the
                            // pipeline to the handler added last.
                            socketChannel
                                    .pipeline()
                                    .addLast(new IdleStateHandler(20, 10, 0));
                            // Each incoming frame starts with a 4-byte big-endian length of its
                            // body, and those 4 bytes are stripped. A header of 10 followed by 10
                            // bytes therefore reaches the string decoder as just those 10 bytes.
                            // The maximum frame length is Integer.MAX_VALUE.
                            socketChannel
                                    .pipeline()
                                    .addLast("frameDecoder", new LengthFieldBasedFrameDecoder(2147483647, 0, 4, 0, 4));
                            // Outbound handlers run from the tail toward the head. The string
                            // encoder added below runs first, and this step then puts the 4-byte
                            // length in front of the encoded bytes, mirroring the decoder above.
                            socketChannel
                                    .pipeline()
                                    .addLast("frameEncoder", new LengthFieldPrepender(4));
                            socketChannel
                                    .pipeline()
                                    .addLast("decoder", new StringDecoder(CharsetUtil.UTF_8));
                            socketChannel
                                    .pipeline()
                                    .addLast("encoder", new StringEncoder(CharsetUtil.UTF_8));
                            // Replaced on every new channel, so getNettyClientHandler returns the
                            // handler of the most recent connection, or null before the first one
                            // is initialised.
                            nettyClientHandler = new NettyClientHandler(false);
                            socketChannel
                                    .pipeline()
                                    .addLast(nettyClientHandler);
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
            return Boolean.valueOf(false);
        }
        try {
            f = bootstrap.connect(new InetSocketAddress(this.host, this.port)).sync();
            if (f.isSuccess()) {
                this.socketChannel = (SocketChannel) f.channel();
                System.out.println("connect server  成功---------");
                return Boolean.valueOf(true);
            }
            System.out.println("connect server  失败---------");
            // A connect that completes without success triggers a full startNetty again, which
            // calls start once more. False is returned only after that nested attempt finishes.
            startNetty();
            return Boolean.valueOf(false);
        } catch (Exception e) {
            try {
                System.out.println("无法连接----------------");
                e.printStackTrace();
                // The channel is closed without waiting on its close future.
                if ((f != null) && (f.channel() != null)) {
                    f.channel().close();
                    f.channel().closeFuture();
                }
            } catch (Exception e1) {
                e1.printStackTrace();
            }
        }
        return Boolean.valueOf(false);
    }


    /**
     * Closes the channel but keeps the field and the event loop. isOpen() then reports false, and
     * the next startNetty builds a new connection.
     */
    public void closeChannel() {
        if (socketChannel != null)
            this.socketChannel.close();
    }


    /**
     * Reports false both before any connect and after the channel has closed.
     */
    public boolean isOpen() {
        boolean flag;
        if (socketChannel != null) {
            System.out.println(socketChannel.isOpen());
            flag = socketChannel.isOpen();
        } else {
            flag = false;
        }
        return flag;
    }


    //司机状态发送
    public void custatusSend(BaseMsg baseMsg) {

        // The message is written without waiting for the write to finish, so a failed send is not
        // seen here.
        if (socketChannel != null) {
            // The message is serialised twice here, once for the log with a new Gson and once for
            // the write.
            System.out.println("custatusSend:" + "baseMsg=" + new Gson().toJson(baseMsg));
            socketChannel.writeAndFlush(gson.toJson(baseMsg));
        } else {
            System.out.println("custatusSend:" + "socketChannel==NULL");
            try {
                // When the channel is missing, connect first and retry once. The retry sees a
                // non-null channel and takes the write branch. If the connect fails the field
                // stays null, there is no retry, and the message is dropped.
                startNetty();
                if (socketChannel != null) custatusSend(baseMsg);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

    }

    //订阅通道
    public void cusubscribeSend(BaseMsg baseMsg) {
        // Same write-or-connect-then-retry flow as custatusSend.
        if (socketChannel != null) {
            System.out.println("cusubscribeSend:" + "baseMsg=" + new Gson().toJson(baseMsg));
            socketChannel.writeAndFlush(gson.toJson(baseMsg));
        } else {
            System.out.println("custatusSend:" + "socketChannel==NULL");
            try {
                startNetty();
                if (socketChannel != null) cusubscribeSend(baseMsg);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    //接单指令
    public void orderSend(BaseMsg baseMsg) {
        // Same write-or-connect-then-retry flow as custatusSend, with its own log label.
        if (socketChannel != null) {
            System.out.println("orderSend:" + "baseMsg=" + gson.toJson(baseMsg));
            socketChannel.writeAndFlush(gson.toJson(baseMsg));
        } else {
            System.out.println("orderSend:" + "socketChannel==NULL");
            try {
                startNetty();
                if (socketChannel != null) orderSend(baseMsg);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    //	司机当前位置
    public boolean locationSend(BaseMsg baseMsg) {
        // The access token is written into the message before it is serialised, replacing any
        // token already set on it. A retry after reconnecting sets it again.
        baseMsg.setAccessToken(LocationApplication.userToken);
        if (socketChannel != null) {
            socketChannel.writeAndFlush(gson.toJson(baseMsg));
        } else {
            try {
                startNetty();
                if (socketChannel != null) locationSend(baseMsg);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // False is returned on every path, whether or not a write was queued.
        return false;
    }

    //	取消订单
    public boolean orderCancel(BaseMsg baseMsg) {
        if (socketChannel != null) {
            socketChannel.writeAndFlush(gson.toJson(baseMsg));
        } else {
            try {
                startNetty();
                if (socketChannel != null) orderCancel(baseMsg);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return false;
    }


    //	历史
    public boolean historySend(BaseMsg baseMsg) {
        if (socketChannel != null) {
            socketChannel.writeAndFlush(gson.toJson(baseMsg));
        } else {
            try {
                startNetty();
                if (socketChannel != null) historySend(baseMsg);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return false;
    }

}
