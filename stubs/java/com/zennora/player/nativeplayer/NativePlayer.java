// Stand-in for the missing part of the zennora player SDK: the player type MyNativePlayer
// implements. Nothing calls through it, so it declares nothing.
package com.zennora.player.nativeplayer;

public interface NativePlayer {
}
