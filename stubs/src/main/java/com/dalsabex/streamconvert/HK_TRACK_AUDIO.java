/*
 * STAND-IN: the audio track parameters of the stream converter; nothing sets its fields.
 */
package com.dalsabex.streamconvert;

public class HK_TRACK_AUDIO {
}
