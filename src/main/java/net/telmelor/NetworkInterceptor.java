/*
 * Forwards the request unchanged through RealChain.proceed with the flag set to true. Any other
 * chain type fails the cast.
 */
package net.telmelor;

import http.HttpResponse;
import http.Interceptor2;

import java.io.IOException;

import chain.RealChain;

public final class NetworkInterceptor implements Interceptor2 {
  @Override
  public HttpResponse intercept(Chain chain) throws IOException {
    RealChain realChain               = (RealChain) chain;

    return realChain.proceed(realChain.request(), true);
  }
  
}
