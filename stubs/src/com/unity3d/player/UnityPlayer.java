/*
 * Stand-in for the Unity engine's UnityPlayer (stubs/): the engine is not part of this build.
 * A message to the game is printed as one line on standard output.
 */
package com.unity3d.player;

import android.app.Activity;

public class UnityPlayer {

    /** The activity hosting the game; read by reflection (MainActivity.getActivity). */
    public static Activity currentActivity;

    public static void UnitySendMessage(String gameObject, String method, String message) {
        // Only prints, where Unity calls the named method on the named GameObject.
        System.out.println("Unity " + gameObject + "." + method + ": " + message);
    }
}
