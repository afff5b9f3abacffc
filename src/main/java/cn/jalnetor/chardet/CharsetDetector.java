/*
 * Runs jchardet's Chinese-mode detector over a buffer and returns either the charset it settled on
 * or the candidates still open. found and detectedCharset are reset on every call, and they are
 * the state the DetectorObserver given this instance can set.
 */
package cn.jalnetor.chardet;

import org.mozilla.intl.chardet.nsDetector;
import org.mozilla.intl.chardet.nsPSMDetector;

/**
 * 探测中文文本的字符集 (jchardet).
 */
public class CharsetDetector {

    private boolean found = false;
    String detectedCharset = null;

    final void markFound() {
        found = true;
    }

    /**
     * Returns the one charset the detector settled on, or else the charsets still possible.
     */
    public String[] detectChineseCharset(byte[] buf, int len) {
        found = false;
        detectedCharset = null;
        nsDetector det = new nsDetector(nsPSMDetector.CHINESE);
        det.Init(new DetectorObserver(this));
        det.DoIt(buf, len, false);
        det.DataEnd();
        // A found flag with a null charset still falls back to the candidate list.
        if (found && detectedCharset != null) {
            return new String[] { detectedCharset };
        }
        return det.getProbableCharsets();
    }
}
