package com.ralrorix.net;

import java.util.Map;

public class RequestInfo
{
  private int method;
  private String url;
  private String body;
  /**
   * Raw map of header names to values, sent with the request.
   */
  private Map headers;

  /**
   * Method 0 is a GET, any other value a POST.
   */
  public RequestInfo(int method, String url, String body, Map headers)
  {
    this.method = method;
    this.url = url;
    this.body = body;
    this.headers = headers;
  }

  public int getMethod()
  {
    return this.method;
  }

  public String getUrl()
  {
    return this.url;
  }

  public String getBody()
  {
    return this.body;
  }

  public Map getHeaders()
  {
    return this.headers;
  }

  /**
   * The GET address: the url, with the body as its query when there is one.
   */
  @Override
  public String toString()
  {
    // A null or empty body gives the bare url with no "?"; url "/book" with body "page=3" gives
    // "/book?page=3".
    if (this.body == null || this.body.length() == 0) {
      return this.url;
    }
    return this.url + "?" + this.body;
  }
}
