/*
 * Stand-in for the feedback SDK's service (com.feedback.UMFeedbackService). There is no feedback
 * server, so no reply ever arrives to be notified of; the chosen kind is only kept.
 */
package com.feedback;

import android.content.Context;

public class UMFeedbackService {
	private static NotificationType sReplyNotification = null;

	public static void enableNewReplyNotification(Context context, NotificationType type) {
		sReplyNotification = type;
	}
}
