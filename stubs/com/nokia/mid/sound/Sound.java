/*
 * Stand-in for the Nokia UI API's Sound, which no package registry serves. The emulator has no
 * speaker for it, so a Sound only keeps its gain and whether it is playing.
 */
package com.nokia.mid.sound;

public class Sound {
  public static final int FORMAT_TONE = 1;
  public static final int SOUND_PLAYING = 0;
  private static final int SOUND_STOPPED = 1;

  private int gain = 255;
  private boolean playing = false;

  public Sound(byte[] data, int type) {
  }

  public void setGain(int gain) {
    this.gain = gain;
  }

  /**
   * Stays playing until stop(), unlike Nokia's Sound.
   */
  public void play(int loop) {
    playing = true;
  }

  public void stop() {
    playing = false;
  }

  public int getState() {
    return playing ? SOUND_PLAYING : SOUND_STOPPED;
  }
}
