/*
 * Receives JSON text messages from the push server over a Netty channel and parses each one as
 * BaseMsg to read its type. Depending on the type, it answers on the same channel, logs the
 * message, or rebroadcasts the raw JSON inside the app as an Intent. Idle-state events send pings,
 * spaced out by lastClickTime. channelActive stores a NettyChannel built from the user id and
 * token under a channel attribute, and messageReceived reads it back through the same key.
 * channelInactive reconnects through PushClient unless is_force_close is set, which
 * PushClient.close sets before it closes the channel.
 */
package com.syremex.and.travel.travel.netty;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;

import com.google.gson.Gson;
import com.syremex.and.travel.R;
import com.syremex.and.travel.application.LocationApplication;
import com.syremex.and.travel.travel.activity.TravelActivity;
import com.syremex.and.travel.travel.config.AppConstant;
import com.syremex.and.travel.travel.netty.module.AttributeMapConstant;
import com.syremex.and.travel.travel.netty.module.BaseMsg;
import com.syremex.and.travel.travel.netty.module.CustatusMsg;
import com.syremex.and.travel.travel.netty.module.LocationMsg;
import com.syremex.and.travel.travel.netty.module.LoginMsg;
import com.syremex.and.travel.travel.netty.module.NettyChannel;
import com.syremex.and.travel.travel.netty.module.OrderCancelMsg;
import com.syremex.and.travel.travel.netty.module.OrderRecMsg;
import com.syremex.and.travel.travel.netty.module.PingMsg;
import com.syremex.and.travel.travel.netty.module.PushMsg;
import com.syremex.and.travel.travel.netty.module.ReplyClientBody;
import com.syremex.and.travel.travel.netty.module.ReplyMsg;
import com.syremex.and.travel.travel.view.CustomDialog;
import com.syremex.and.travel.util.AppManager;
import com.syremex.and.travel.util.LogUtils;

import io.netty.channel.Channel;
import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.SimpleChannelInboundHandler;
import io.netty.handler.timeout.IdleStateEvent;
import io.netty.util.Attribute;
import io.netty.util.ReferenceCountUtil;

public class NettyClientHandler extends SimpleChannelInboundHandler<String> {
    /**
     * Minimum gap in milliseconds between two pings: 5000 allows at most one ping per five
     * seconds, however often idle events fire.
     */
    public static final int MIN_CLICK_DELAY_TIME = 5000;
    /**
     * One Gson is shared by every handler instance and is used both to parse incoming text and to
     * serialize outgoing messages.
     */
    private static Gson gson=new Gson();
    /**
     * Holds the dialog most recently created by onTravelCancel; it is only written, never read, in
     * this class.
     */
    private CustomDialog contactDialog;
    /**
     * Time in milliseconds of the last ping sent; because it starts at 0, the first idle event
     * always passes the gap check.
     */
    private long lastClickTime = 0;
    /**
     * While false, every channel drop restarts the client through PushClient; once true,
     * channelInactive only lets the event through.
     */
    private boolean is_force_close = false;

    public NettyClientHandler(boolean is_force_close) {
        this.is_force_close = is_force_close;
    }

    /**
     * One-way switch: nothing here clears the flag, so a handler stays non-reconnecting once it
     * has been marked.
     */
    public void setIs_force_close() {
        this.is_force_close = true;
    }

    //发送到服务器ping数据
    @Override
    public void userEventTriggered(ChannelHandlerContext ctx, Object evt) {
        try {
            if (evt instanceof IdleStateEvent) {
                IdleStateEvent e = (IdleStateEvent) evt;
                // Trace with the last ping 6000 ms ago. On WRITER_IDLE the first block sends a
                // ping and resets lastClickTime, so the check after the switch sees a gap near 0
                // and sends nothing. On READER_IDLE only that later check runs, so a quiet read
                // side also yields a ping. Any other state returns with no ping.
                switch (e.state()) {
                    case WRITER_IDLE:
                        long currentTime = System.currentTimeMillis();
                        if (currentTime - lastClickTime > MIN_CLICK_DELAY_TIME) {
                            lastClickTime = System.currentTimeMillis();
                            PingMsg pingMsg=new PingMsg();
                            // The ping's client id is the app-wide LocationApplication.uid.
                            pingMsg.setClientId(LocationApplication.uid);
                            ctx.writeAndFlush(gson.toJson(pingMsg) );
                            Log.d("TCP Log", "send ping to server----------"+gson.toJson(pingMsg));
                        }
                        break;
                    case READER_IDLE:
                        break;
                    default:
                        return;
                }
                long currentTimeR = System.currentTimeMillis();
                if (currentTimeR - lastClickTime > MIN_CLICK_DELAY_TIME) {
                    lastClickTime = System.currentTimeMillis();
                    PingMsg pingMsg=new PingMsg();
                    pingMsg.setClientId(LocationApplication.uid);
                    ctx.writeAndFlush(gson.toJson(pingMsg) );
                    Log.d("TCP Log", "send ping to server----------"+gson.toJson(pingMsg));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void channelActive(ChannelHandlerContext ctx) {
        try {
            Channel incoming = ctx.channel();
            System.out.println("SimpleChatClient  channelActive :" + incoming.remoteAddress() + "在线  " + incoming.id());
            Attribute<NettyChannel> attr = ctx.attr(AttributeMapConstant.NETTY_CHANNEL_KEY);
            NettyChannel nChannel = attr.get();
            if (null == nChannel) {
                NettyChannel newNChannel = new NettyChannel(LocationApplication.uid, LocationApplication.userToken, 0);
                // setIfAbsent stores newNChannel only if no value was set since the get above; the
                // returned value is not used.
                NettyChannel channel = attr.setIfAbsent(newNChannel);
            } else {
                System.out.println("attributeMap 中是有值的");
                System.out.println(nChannel.getClientId() + "=======" + nChannel.getCreateDate());
            }
            System.out.println("ClientHandler Active");
            // Passes the active event on so that later handlers in the pipeline also see it.
            ctx.fireChannelActive();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void channelInactive(ChannelHandlerContext ctx) {
        try {
            // The base call forwards the inactive event before any reconnect starts.
            super.channelInactive(ctx);
            System.out.println("重连了。---------");
            if (!is_force_close) {
                System.out.println("连接。---------");
                // close marks the bootstrap's current handler force-closed and closes its channel,
                // then start builds a fresh connection through the same bootstrap.
                PushClient.close();
                PushClient.start();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void exceptionCaught(ChannelHandlerContext ctx, Throwable cause) {
        try {
            // Closing through PushClient marks the bootstrap's handler force-closed first, so the
            // channelInactive that follows does not start a reconnect.
            PushClient.close();
            super.exceptionCaught(ctx, cause);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void messageReceived(ChannelHandlerContext channelHandlerContext, String ob) {
        LogUtils.i("messageReceived msg  ----------" + ob);
        // The first parse is only used to read the type; each case parses the same string again
        // into its concrete message class.
        BaseMsg baseMsg = gson.fromJson(ob, BaseMsg.class);
        Attribute<NettyChannel> attr = channelHandlerContext.attr(AttributeMapConstant.NETTY_CHANNEL_KEY);
        // nChannel is the value channelActive stored; here it is only printed.
        NettyChannel nChannel = attr.get();
        System.out.println("nChannel  ＋＋＋＋＋＋＋＋＋  ----------" + nChannel.getClientId());
        System.out.println("nChannel  ＋＋＋＋＋＋＋＋＋  ----------" + baseMsg.getType());
        // A message whose type is missing skips all handling, including the release at the end.
        if(baseMsg.getType()!=null){
            switch (baseMsg.getType()) {
                case LOGIN:
                    // The server's LOGIN message is sent straight back after the credentials are
                    // filled in.
                    LoginMsg loginMsg =gson.fromJson(ob, LoginMsg.class);
                    // The signed-in user's own name and token; the app signs in by SMS code and keeps no password.
                    loginMsg.setAccessToken(LocationApplication.userToken);
                    loginMsg.setPassword(null);
                    loginMsg.setUserName(LocationApplication.username);
                    channelHandlerContext.writeAndFlush(gson.toJson(loginMsg));
                    break;
                case PONG:
                    System.out.println("receive ping from server----------");
                    break;
                case REPLY:
                    ReplyMsg replyMsg =  gson.fromJson(ob, ReplyMsg.class);
                    ReplyClientBody clientBody =  (ReplyClientBody)replyMsg.getBody();
                    System.out.println("receive client msg: " + clientBody.getClientInfo());
                    break;
                case ASK:
                    ReplyClientBody replyClientBody = new ReplyClientBody("client info **** !!!");
                    ReplyMsg newReplyMsg = new ReplyMsg();
                    newReplyMsg.setBody(replyClientBody);
                    channelHandlerContext.writeAndFlush(gson.toJson(newReplyMsg));
                    break;
                case CU_STATUS:
                    CustatusMsg custatusMsg= new CustatusMsg();
                    custatusMsg.setOrderId("0001");
                    custatusMsg.setStatus(1);
                    custatusMsg.setPayStatus(0);
                    System.out.println("CU_STATUS-----------------"+custatusMsg.toString());
                    channelHandlerContext.writeAndFlush(gson.toJson(custatusMsg));
                    break;
                case PUSH:
                    PushMsg pushMsg =  gson.fromJson(ob, PushMsg.class);
                    System.out.println(pushMsg.getTitle()+" , "+pushMsg.getContent());
                    // The broadcast does not carry the push title or content; its data extra is a
                    // fixed text plus Math.random().
                    Intent intent = new Intent(AppConstant.MAIN_RECEIVER);
                    intent.putExtra("data","yes i am data" + Math.random());
                    LocationApplication.getInstance().sendBroadcast(intent);
                    break;
                case LOCATION://位置
                    LocationMsg locationMsg =  gson.fromJson(ob, LocationMsg.class);
                    // Same broadcast shape as dealIntent, built inline: the type goes in the
                    // bundle, the raw JSON goes under "baseMsg", and setPackage limits delivery to
                    // this app.
                    Intent intentLoc = new Intent(AppConstant.SERVICE_RECEIVER);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("type", baseMsg.getType());
                    intentLoc.putExtras(bundle);
                    intentLoc.putExtra("baseMsg", ob);
                    intentLoc.setPackage(LocationApplication.getInstance().getPackageName());
                    LocationApplication.getInstance().sendBroadcast(intentLoc);
                    System.out.println("receive client LOCATION msg: " + locationMsg.getTimestamp());

                    break;
                case ORDER_RECIVE://已接单
                    OrderRecMsg replyMsgModel = gson.fromJson(ob, OrderRecMsg.class);
                    // The order id is added to the app-wide runningOrders before dealIntent
                    // broadcasts, so receivers of that broadcast already find it there.
                    LocationApplication.runningOrders.add(replyMsgModel.getOrderId());
                    dealIntent(ob);
                    System.out.println("ORDER_RECIVE msg: " + replyMsgModel.getDrvierInfo());
                    break;
                case ORDER_DRIVER_ARRIVE://车已到达
                    dealIntent(ob);
                    break;
                case ORDER_DRIVER_PICKUP://乘客已上车
                    dealIntent(ob);
                    break;
                case ORDER_START://行程开始
                    dealIntent(ob);
                    break;
                case ORDER_PR_MISS:
                    dealIntent(ob);
                    break;
                case ORDER_CANCEL://订单取消
                    // The cancel broadcast always goes out, before the decision about showing a
                    // dialog.
                    dealIntent(ob);

                    String orderId=gson.fromJson(ob, OrderCancelMsg.class).getOrderId();
                    // Captured here so the posted Runnable uses the activity that was in front
                    // when the message arrived.
                    final Activity current = AppManager.getAppManager().currentActivity();
                    // If TravelActivity is already in front, no dialog appears, and the return
                    // also skips the release call after the switch.
                    if(current.getClass()!= TravelActivity.class) {
                        // The dialog is built on the main thread, not on this I/O thread.
                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {
                                onTravelCancel(orderId, current);
                            }
                        });
                    } else {
                        return;
                    }
                    break;
                case ORDER_END://订单结束
                    dealIntent(ob);
                    break;
                case DISCONNECT:
                    dealIntent(ob);
                    break;
                case DRIVER_MISS: //没有可用的司机
                    dealIntent(ob);
                    break;
                case ORDER_DISPATCH_MISS:
                    dealIntent(ob);
                    // falls through to the default log
                default:
                    System.out.println("default.........." + baseMsg.getType() + ";" + ob);
                    break;
            }
            ReferenceCountUtil.release(baseMsg);
        }


    }

    /**
     * Only the latest dialog is kept in contactDialog; each dialog's buttons dismiss that same
     * dialog.
     */
    private  void onTravelCancel(final String orderId,final Context context){
        LogUtils.i("--------------------------------------cansel2");
        // Each call builds a new dialog, so two cancellations in a row show two dialogs.
        final CustomDialog dialog = new CustomDialog(context);
        contactDialog = dialog;
        dialog.builder()
                .setTitle("您的订单已经被取消")
                .setNegativeButton(context.getString(R.string.cancel), new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.dismiss();
                    }
                })
                .setPositiveButton(context.getString(R.string.text_details), new View.OnClickListener() {
                    public void onClick(View v) {
                        // The details action runs only while the view reports itself pressed.
                        if (v.isPressed()) {
                            // The Intent is built from the activity in front at click time but is
                            // started through the captured context.
                            Intent intent = new Intent(AppManager.getAppManager().currentActivity(), TravelActivity.class);
                            intent.putExtra("order_Id", orderId);
                            context.startActivity(intent);
                            dialog.dismiss();
                        }
                    }
                });
        dialog.show();
    }
    private  void dealIntent(String ob){
        // The string is parsed again only for its type; receivers get the type as a serializable
        // "type" extra and the full JSON under "baseMsg".
        BaseMsg baseMsg = gson.fromJson(ob, BaseMsg.class);
        Intent intent = new Intent(AppConstant.SERVICE_RECEIVER);
        Bundle bundle = new Bundle();
        bundle.putSerializable("type", baseMsg.getType());
        intent.putExtras(bundle);
        intent.putExtra("baseMsg", ob);
        intent.setPackage(LocationApplication.getInstance().getPackageName());
        LocationApplication.getInstance().sendBroadcast(intent);
    }
}
