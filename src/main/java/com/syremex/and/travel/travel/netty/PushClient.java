package com.syremex.and.travel.travel.netty;

import com.syremex.and.travel.travel.netty.module.BaseMsg;

/**
 * Static holder for a single NettyClientBootstrap. create() must run before any other method, or
 * they throw on a null bootstrap.
 */
public class PushClient {

    private static NettyClientBootstrap bootstrap;

    public static NettyClientBootstrap getBootstrap() {
        return bootstrap;
    }

    public static void setBootstrap(NettyClientBootstrap nettyClientBootstrap) {
        bootstrap = nettyClientBootstrap;
    }

    public static void create(){
        NettyClientBootstrap b = new NettyClientBootstrap();
        setBootstrap(b);
    }

    public static void start(){
        NettyClientBootstrap b = PushClient.getBootstrap();
        // Start failures are only printed. The caller gets no signal and the same bootstrap stays
        // stored.
        try {
            b.startNetty();
        } catch (Exception e) {
            e.printStackTrace();
        }
        setBootstrap(b);
    }

    public static void close(){
        NettyClientBootstrap b = PushClient.getBootstrap();
        if (b.getNettyClientHandler() != null) {
            // Marks the handler as force-closed so its channelInactive doesn't start a reconnect
            // loop.
            b.getNettyClientHandler().setIs_force_close();
        }
        b.closeChannel();
        setBootstrap(b);
    }

    public static boolean isOpen(){
        NettyClientBootstrap b = PushClient.getBootstrap();
        return b.isOpen();
    }

// 乘客端自动上传状态
    public static void  custatusSend(BaseMsg baseMsg) {
        NettyClientBootstrap b = PushClient.getBootstrap();
        b.custatusSend(baseMsg);
    }
// 乘客端上传位置
    public static boolean locationSend(BaseMsg baseMsg) {
        NettyClientBootstrap b = PushClient.getBootstrap();
       return  b.locationSend(baseMsg);
    }
    public static void orderSend(BaseMsg baseMsg) {
        NettyClientBootstrap b = PushClient.getBootstrap();
        b.orderSend(baseMsg);
    }

    public static void orderCancel(BaseMsg baseMsg) {
        NettyClientBootstrap b = PushClient.getBootstrap();
        b.orderCancel(baseMsg);
    }

    public static void historySend(BaseMsg baseMsg) {
        NettyClientBootstrap b = PushClient.getBootstrap();
        b.historySend(baseMsg);
    }

    public static void cusubscribeSend(BaseMsg baseMsg) {
        NettyClientBootstrap b = PushClient.getBootstrap();
        b.cusubscribeSend(baseMsg);
    }
}
