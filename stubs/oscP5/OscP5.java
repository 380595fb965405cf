// Replaces OscP5 of the oscP5 library, which no registry serves: each send hands one OSC message to JavaOSC,
// which encodes it (int32, float32) and puts it in a UDP datagram to the address. Nothing is received: the sketch
// has no oscEvent(), so the port it names is left to the program that takes /leapCoords and /reset.
package oscP5;

import com.illposed.osc.OSCMessage;
import com.illposed.osc.OSCSerializeException;
import com.illposed.osc.transport.OSCPortOut;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import netP5.NetAddress;

public class OscP5 {

  private final Map<NetAddress, OSCPortOut> ports = new HashMap<>();

  public OscP5(Object parent, int port) {
  }

  public void send(OscMessage message, NetAddress address) {
    try {
      OSCPortOut port = ports.get(address);
      if (port == null) {
        port = new OSCPortOut(address.address);
        ports.put(address, port);
      }
      port.send(new OSCMessage(message.address, message.arguments));
    } catch (IOException | OSCSerializeException e) {
      System.err.println("OSC " + message.address + " to " + address.address + " not sent: " + e);
    }
  }
}
