package com.unity3d.player;

import android.app.Activity;

/**
 * Stand-in for the Unity engine's player activity. The engine cannot run here: this is a plain
 * Activity, and the launcher plays the C# side's part.
 */
public class UnityPlayerActivity extends Activity {
}
