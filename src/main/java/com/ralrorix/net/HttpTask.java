/*
 * Runs one HTTP request described by a RequestInfo on a new DefaultHttpClient and reports the
 * outcome through Task's state, header, content and exception setters. The states set here are -4
 * for no network, -2 for in progress, 200 for success and -3 for failure. run returns at once when
 * the task is not active. cancel shuts down the client created by run, so before run it only
 * clears the results.
 */
package com.ralrorix.net;

import android.content.Context;

import com.ralrorix.image.Logger;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.apache.http.Header;
import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.conn.params.ConnRoutePNames;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.CoreConnectionPNames;
import org.apache.http.util.EntityUtils;

public class HttpTask extends Task
{
  private HttpClient client;

  public HttpTask(Context context, RequestInfo request)
  {
    super(context, request);
  }

  @Override
  public void run()
  {
    Logger.log("kuzai__log", "------ establish-------------");
    if (!isActive()) {
      return;
    }

    // Checked before the exception is reset, so an offline task keeps any earlier exception and
    // ends in state -4.
    if (!isNetworkAvailable()) {
      setState(-4);
      return;
    }

    // Clears an exception left by an earlier run before the attempts begin.
    setException(null);
    setState(-2); 

	client = new DefaultHttpClient();

        //设置超时时间
        float timeout = getTimeout();
        if (timeout > 0.0F) {
          // The timeout is in seconds: 2.5 becomes 2500 ms for both the read and the connect
          // timeout, while zero or less leaves the client defaults.
          client.getParams().setParameter(CoreConnectionPNames.SO_TIMEOUT, (int)(timeout * 1000.0F));
          client.getParams().setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, (int)(timeout * 1000.0F));
        }

        //设置代理访问
        ProxyInfo proxy = getProxy();
        if (proxy != null) {
          HttpHost proxyHost = new HttpHost(proxy.getHost(), proxy.getPort(), "http");
          client.getParams().setParameter(ConnRoutePNames.DEFAULT_PROXY, proxyHost);
        }

        //准备个request
        RequestInfo request = getRequest();
        HttpUriRequest httpRequest = null;
        // Method 0 builds a GET from the whole request string; any other value posts the body to
        // getUrl().
        if (request.getMethod() == 0) {
          httpRequest = new HttpGet(request.toString());
        } else {
          HttpPost post = new HttpPost(request.getUrl());
          httpRequest = post;
          try {
            String str = request.getBody();
            // If StringEntity throws UnsupportedEncodingException, the POST has no entity and is
            // still sent.
            post.setEntity(new StringEntity(str));
          } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
          }
        }
        //设置request头部信息
        Map headers = request.getHeaders();
        for (String key : (Set<String>) headers.keySet()) {
          // Each header value goes through toString, so a null value throws here before any
          // attempt is made.
          httpRequest.addHeader(key, headers.get(key).toString());
        }

	// Up to three attempts. Only a 2xx status returns early, with state 200. A non-2xx response or
	// an exception sets state -3 and moves on to the next attempt, so the headers and content from
	// the last response stay set.
	for(int times = 0; times<3; times++){
		try {
                	Logger.log("devuser","---uri === "+ httpRequest.getURI());
			//执行访问请求
                   	HttpResponse response = client.execute(httpRequest);
                    	int statusCode = response.getStatusLine().getStatusCode();
                   	Logger.log("kuzai__log", "connection status : " + statusCode);
			
			//向业务层传递header信息和返回内容
                   	Map respHeaders = new HashMap();
                   	Header[] httpHeaders = response.getAllHeaders();
                   	Logger.log("kuzai__log", "--------------response header start------------------");
                   	for (Header header : httpHeaders) {
                      	   respHeaders.put(header.getName(), header.getValue());
                      	   Logger.log("kuzai__log", header.getName() + " --- " + header.getValue());
                  	}
                   	Logger.log("kuzai__log", "--------------response header end ------------------");
                   	setHeaders(respHeaders);
                   	// Content is stored before the status check, so a failed response still leaves
                   	// its body stream with the task.
                   	setContent(response.getEntity() == null ? null : response.getEntity().getContent());

                   	String state = statusCode + "";
                   	// Only the first digit is tested: 204 gives "204" and state 200, while 302 or
                   	// 404 fall through to -3.
                   	if (state.startsWith("2")) {
                    	    setState(200);
                     	    return;
                      	}
                   	Logger.log("网络访问完成");
                   	setState(-3);
                   	// Read to its end before the next attempt, so that the connection is free for it.
                   	if (times < 2) EntityUtils.consume(response.getEntity());
	        } catch (OutOfMemoryError e) {
                    Logger.log("网络访问oom");
                    // An OutOfMemoryError records no exception, so callers see state -3 with a
                    // null exception.
                    setException(null);
                    setState(-3);
                } catch (Exception ex) {
                    Logger.log("网络链接异常");
                    setException(ex);
                    setState(-3);
                }
	}
    }

  @Override
  public void cancel()
  {
    if (!isActive()) {
      if (this.client != null) {
        // Shutting down the connection manager closes the client's connections; the results are
        // then cleared and the state is set to -3.
        this.client.getConnectionManager().shutdown();
      }
      setHeaders(null);
      setContent(null);
      setException(null);
      setState(-3);
    }
  }
}
