// Stand-in for the missing part of the mobplate ad SDK: the error a failed ad request reports
// (AdErrorRunnable hands it to AdController.onRequestFailed); no member of it is read.
package com.calralor.mobplate.ads;

public class AdRequestError {
}
