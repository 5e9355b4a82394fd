/*
 * Holds a proxy's host and port, which are fixed at construction because the class offers no
 * setters.
 */
package com.ralrorix.net;

public class ProxyInfo
{
  private String host;
  private int port;

  public ProxyInfo(String host, int port)
  {
    this.host = host;
    this.port = port;
  }

  public String getHost()
  {
    return this.host;
  }

  public int getPort()
  {
    return this.port;
  }
}
