/*
 * Contract for request actions: execute handles one request and returns the next view path or URL;
 * destroy releases resources.
 */
package com.calbedor.was.enterprise.actions;

import com.calbedor.was.config.WASException;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public interface IEnterpriseAction
{
    public String execute(HttpServletRequest request, HttpServletResponse response) throws WASException;
    
    public void destroy();
}
