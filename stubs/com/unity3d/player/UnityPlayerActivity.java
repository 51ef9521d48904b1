// Stand-in for Unity's game activity, which only Unity's engine provides: a plain Activity so that
// the plugin's activity runs without the engine.
package com.unity3d.player;

public class UnityPlayerActivity extends android.app.Activity {
}
