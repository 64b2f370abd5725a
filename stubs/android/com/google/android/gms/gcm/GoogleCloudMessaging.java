/*
 * Stand-in for Google Play services' GoogleCloudMessaging: registration gives an id derived from
 * the app's package and the sender ids, the same for the same pair, without any network. The
 * message type is the intent's "message_type" extra, a data message when it has none.
 */
package com.google.android.gms.gcm;

import android.content.Context;
import android.content.Intent;

import java.io.IOException;
import java.util.Arrays;
import java.util.UUID;

public class GoogleCloudMessaging {

	public static final String MESSAGE_TYPE_MESSAGE = "gcm";

	private final Context context;

	private GoogleCloudMessaging(Context context) {
		this.context = context;
	}

	public static GoogleCloudMessaging getInstance(Context context) {
		return new GoogleCloudMessaging(context);
	}

	public String register(String... senderIds) throws IOException {
		String key = context.getPackageName() + ":" + Arrays.toString(senderIds);
		return UUID.nameUUIDFromBytes(key.getBytes("UTF-8")).toString();
	}

	public String getMessageType(Intent intent) {
		String messageType = intent.getStringExtra("message_type");
		return messageType == null ? MESSAGE_TYPE_MESSAGE : messageType;
	}
}
