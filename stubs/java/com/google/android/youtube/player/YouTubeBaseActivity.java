// Stand-in for the YouTube Android Player API's YouTubeBaseActivity (the API is not on Maven),
// see README. A plain Activity: the stand-in player needs no lifecycle handling.
package com.google.android.youtube.player;

import android.app.Activity;

public class YouTubeBaseActivity extends Activity {
}
