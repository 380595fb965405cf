// Replaces NetAddress of the oscP5 library (netP5), which no registry serves: a host and UDP port to send OSC to.
package netP5;

import java.net.InetSocketAddress;

public class NetAddress {

  public final InetSocketAddress address;

  public NetAddress(String host, int port) {
    address = new InetSocketAddress(host, port);
  }
}
