/*
 * Stand-in for the Nokia UI API's DeviceControl, which no package registry serves. The emulator
 * has no vibra, so startVibra only reports a vibration with a strength on the console.
 */
package com.nokia.mid.ui;

public class DeviceControl {
  public static void startVibra(int freq, long duration) {
    if (freq > 0) {
      System.out.println("vibra " + freq + " for " + duration + " ms");
    }
  }
}
