package com.ralvivel.MathPreScool4;

import android.app.Activity;

/**
 * The base activity of the game's screens. Write123 uses nothing beyond Activity's own members.
 */
public class GraphicsActivity extends Activity {
}
