/*
 * Reports progress of a TRSConnection kept in the session under enterprise_progress_conn, as plain
 * text complete#total#percent, or -1#0#0 when there is none. With a colnum parameter, total is
 * that count and percent is the connection's sub-progress. Otherwise total is max and percent
 * comes from main progress.
 */
package com.calbedor.was.enterprise.servlet;

import com.calbedor.client.TRSConnection;
import com.calbedor.was.WASTools;
import com.calbedor.was.config.RequestOperation;
import com.calbedor.was.config.WASException;
import com.calbedor.was.util.Log4JTool;

import java.io.IOException;
import java.io.PrintWriter;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

public class TRSConnProgress extends HttpServlet {
    private static final long serialVersionUID = 6421056868728936698L;

    public void service (HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
        response.setCharacterEncoding("utf-8");
        response.setContentType("text/plain");

        HttpSession session = request.getSession();
        try {
            TRSConnection conn = (TRSConnection)session.getAttribute("enterprise_progress_conn");

            String max = request.getParameter("max");
            if ( max == null )
                max = "0";
            // max defaults to 0. A value WASTools.isInt rejects throws, and like every failure
            // here it is only logged, leaving the body empty.
            if ( ! WASTools.isInt(max) ) {
                throw new WASException("1001#max参数不是整型#TRSConnProgress.service#max ->"+max);
            }

            long lmax = Long.parseLong(max);
            PrintWriter out = response.getWriter();
            if ( conn != null ) {
                long complete = 0;
                long total = 0;
                int percent = 0;
                if ( request.getParameter("colnum") != null ) {
                    complete = conn.getMainProgress();
                    total = RequestOperation.getIntParameter(request, "colnum", 0);
                    percent = (int)conn.getSubProgress();
                } else {
                    complete = conn.getMainProgress();
                    total = lmax;
                    // With max 0 there is no denominator, so the connection's sub-progress is
                    // reported instead.
                    if ( lmax == 0 ) {
                        percent = (int)conn.getSubProgress();
                    } else {
                        // Complete 30 with max 120 gives 30/120*100 = 25; when complete passes max
                        // the result is capped at 100.
                        percent = Math.min( (int)(complete*1.0f/lmax*100), 100);
                    }
                }
                out.print(complete+"#"+total+"#"+percent);
            } else {
                out.print("-1#0#0");
            }


        } catch (Exception e) {
            Log4JTool.error(e);
        }
    }
}
