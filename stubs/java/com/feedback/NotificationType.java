/*
 * Stand-in for the feedback SDK's notification kinds (com.feedback.NotificationType).
 */
package com.feedback;

public enum NotificationType {
	AlertDialog
}
