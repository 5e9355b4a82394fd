/*
 * Base for a request job that runs on a worker thread. A subclass implements run and cancel, and
 * reports its outcome through the protected setters for state, exception, response headers and
 * content. Callers read that outcome through the public getters. The context is used only by
 * isNetworkAvailable. A subclass checks it before sending, and it needs a non-null context.
 */
package com.ralrorix.net;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.io.InputStream;
import java.util.Map;

public abstract class Task implements Runnable
{
  private Context context;
  private RequestInfo request;
  /**
   * Volatile, so a value written by the worker thread is seen by a thread that polls getState. The
   * HttpTask tests observe 200 after success, -3 after failure and -4 with no network.
   */
  private volatile int state;
  private Exception exception;
  private Map headers;
  private InputStream content;
  private float timeout;
  private ProxyInfo proxy;

  public Task(Context context, RequestInfo request)
  {
    this.context = context;
    this.request = request;
  }

  @Override
  public abstract void run();

  public abstract void cancel();

  /**
   * A task is active from its submission (state -1) until its run sets another state.
   */
  public boolean isActive()
  {
    // A new task's state is the int default 0, so it reads as inactive until setState(-1) is
    // called on submission.
    return this.state == -1;
  }

  protected boolean isNetworkAvailable()
  {
    ConnectivityManager connectivityManager =
      (ConnectivityManager)this.context.getSystemService(Context.CONNECTIVITY_SERVICE);
    NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
    // getActiveNetworkInfo returns null when there is no active network, and this check turns that
    // case into false instead of throwing.
    return networkInfo != null && networkInfo.isAvailable();
  }

  public int getState()
  {
    return this.state;
  }

  protected void setState(int state)
  {
    this.state = state;
  }

  public Exception getException()
  {
    return this.exception;
  }

  protected void setException(Exception exception)
  {
    this.exception = exception;
  }

  public Map getHeaders()
  {
    return this.headers;
  }

  protected void setHeaders(Map headers)
  {
    this.headers = headers;
  }

  public InputStream getContent()
  {
    return this.content;
  }

  protected void setContent(InputStream content)
  {
    this.content = content;
  }

  /**
   * Timeout in seconds; zero or less keeps the client's defaults.
   */
  public float getTimeout()
  {
    return this.timeout;
  }

  public void setTimeout(float timeout)
  {
    this.timeout = timeout;
  }

  public ProxyInfo getProxy()
  {
    return this.proxy;
  }

  public void setProxy(ProxyInfo proxy)
  {
    this.proxy = proxy;
  }

  public RequestInfo getRequest()
  {
    return this.request;
  }
}
