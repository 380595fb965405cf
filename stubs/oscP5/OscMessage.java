// Replaces OscMessage of the oscP5 library, which no registry serves: an OSC address and its arguments in the order added.
package oscP5;

import java.util.ArrayList;
import java.util.List;

/**
 * Only int and float arguments here, where oscP5 also takes strings and more.
 */
public class OscMessage {

  final String address;
  final List<Object> arguments = new ArrayList<>();

  public OscMessage(String address) {
    this.address = address;
  }

  public void add(int value) {
    arguments.add(value);
  }

  public void add(float value) {
    arguments.add(value);
  }
}
