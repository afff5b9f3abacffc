// Stand-in for the missing part of the zennora player SDK: the main-thread handler a
// NativePlayerSurface keeps. Nothing sends it messages.
package com.zennora.player.nativeplayer;

import android.os.Handler;
import android.os.Looper;

final class PlayerHandler extends Handler {
    PlayerHandler(NativePlayerSurface surface) {
        super(Looper.getMainLooper());
    }
}
