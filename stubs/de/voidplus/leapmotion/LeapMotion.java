// Stands in for the Leap Motion controller and its Processing library (de.voidplus.leapmotion), a device and a
// library that can't be had here: the mouse plays the left hand. The pointer's x and y in the sketch window are
// the hand's x and y, the wheel moves it nearer or farther (z), and the hand is open while a button is held.
// As with the device, there is no left hand (null) until the pointer is in the window, nor once it leaves.
package de.voidplus.leapmotion;

import processing.core.PApplet;
import processing.event.MouseEvent;

public class LeapMotion {

  private final Hand leftHand = new Hand();
  private boolean inField;

  public LeapMotion(PApplet parent) {
    // Only the mouse drives this hand, and no device is opened, unlike the library.
    parent.registerMethod("mouseEvent", this);
  }

  public Hand getLeftHand() {
    return inField ? leftHand : null;
  }

  public void mouseEvent(MouseEvent event) {
    inField = event.getAction() != MouseEvent.EXIT;
    leftHand.position.x = event.getX();
    leftHand.position.y = event.getY();
    if (event.getAction() == MouseEvent.WHEEL) {
      leftHand.position.z += event.getCount();
    } else if (event.getAction() == MouseEvent.PRESS) {
      leftHand.open = true;
    } else if (event.getAction() == MouseEvent.RELEASE) {
      leftHand.open = false;
    }
  }
}
