// Stand-in for the Unity engine's UnityPlayer: instead of reaching a game object, it logs the
// message under the tag "Unity" as gameObject.method(message).
package com.unity3d.player;

import android.util.Log;

public class UnityPlayer {
    public static void UnitySendMessage(String gameObject, String method, String message) {
        // Logged at once here; Unity queues the message for the game's main loop.
        Log.i("Unity", gameObject + "." + method + "(" + message + ")");
    }
}
