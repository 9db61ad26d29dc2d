/*
 * Relays JPush custom-message broadcasts to EventBus subscribers. For a message-received intent it
 * reads the extras JSON string and posts the EventBusClass instance, tagged "JPush_over" and
 * carrying that string as its data; every other action is ignored.
 */
package com.calritia.neimenggu.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;

import com.calritia.neimenggu.eventbus.EventBusClass;

import de.greenrobot.event.EventBus;

/**
 * 极光推送自定义消息接收：把消息附加字段(JPushBean的JSON)转发给MainActivity、PersonListActivity
 */
public class JPushReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		if (JPushInterface.ACTION_MESSAGE_RECEIVED.equals(intent.getAction())) {
			Bundle bundle = intent.getExtras();
			// Without a bundle, or without that key in it, null is posted as the data.
			String extras = bundle == null ? null : bundle.getString(JPushInterface.EXTRA_EXTRA);
			Log.e("JPushReceiver", "extras: " + extras);
			EventBusClass send = EventBusClass.getInstance();
			send.setTAG("JPush_over");
			send.setSdata(extras);
			EventBus.getDefault().post(send);
		}
	}
}
