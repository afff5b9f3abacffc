/*
 * Receives the detected charset name, marks the owning CharsetDetector as found, and stores the
 * name in its detectedCharset field.
 */
package cn.jalnetor.chardet;

import org.mozilla.intl.chardet.nsICharsetDetectionObserver;

/**
 * 接收探测器报告的字符集.
 */
final class DetectorObserver implements nsICharsetDetectionObserver {

    private CharsetDetector detector;

    DetectorObserver(final CharsetDetector detector) {
        this.detector = detector;
    }

    @Override
    public final void Notify(final String charset) {
        detector.markFound();

        detector.detectedCharset = charset;
    }
}
