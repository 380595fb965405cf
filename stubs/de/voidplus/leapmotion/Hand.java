// Stands in for a hand that the Leap Motion controller tracks (de.voidplus.leapmotion), played by the mouse
// through LeapMotion: it starts closed, at the sketch's rest depth 42.
package de.voidplus.leapmotion;

import processing.core.PVector;

public class Hand {

  final PVector position = new PVector(0, 0, 42);
  boolean open;

  public float getSphereRadius() {
    // Two fixed radii here, where the library reports a measured one.
    return open ? 100 : 40;
  }

  public PVector getPosition() {
    return position;
  }
}
