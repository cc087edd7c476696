/*
 * Runs the rest of the chain and then, in every case, calls WASTools.freeWASResultSet on the
 * request.
 */
package com.calbedor.was.filter;

import com.calbedor.was.WASTools;
import com.calbedor.was.util.Log4JTool;

import java.io.IOException;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;

public class FreeRSFilter implements Filter {
  
  public void init(FilterConfig filterConfig) throws ServletException {
  }

  public void doFilter(ServletRequest request, ServletResponse response,
      FilterChain filterChain) throws ServletException, IOException {
    try {
      filterChain.doFilter(request, response);
    } catch (Exception e) {
      Log4JTool.error(e);
    } finally {
      // Cleanup failures are logged as well and not thrown, so they do not replace the chain's
      // outcome.
      try {
        WASTools.freeWASResultSet(request);
      } catch (Exception e) {
        Log4JTool.error(e);
      }
    }
  }

  public void destroy() {
  }

}
