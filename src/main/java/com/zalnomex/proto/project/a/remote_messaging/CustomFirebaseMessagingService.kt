/*
 * Receives Firebase Cloud Messaging callbacks and only logs them under "CustomFCMService". For
 * each incoming message it logs the ID and type, and for a refreshed token it logs a note without
 * the token value.
 */
package com.zalnomex.proto.project.a.remote_messaging

import android.util.Log
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage

class CustomFirebaseMessagingService : FirebaseMessagingService() {

    override fun onMessageReceived(remoteMessage: RemoteMessage) {
        super.onMessageReceived(remoteMessage)
        val messageId = remoteMessage.messageId
        val messageType = remoteMessage.messageType
        Log.d("CustomFCMService", "onMessageReceived -> ID: $messageId Type: $messageType")
    }

    override fun onNewToken(token: String) {
        Log.d("CustomFCMService", "onNewToken -> token refreshed")
    }
}
