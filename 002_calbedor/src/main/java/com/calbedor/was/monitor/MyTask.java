/*
 * A TimerTask that deletes every row of the ipr_today_logs table through DBConnect when it fires
 * during minute 00:00 local time. MonitorThread schedules it once a minute, so the hour and minute
 * test limits the work to that minute of each day.
 */
package com.calbedor.was.monitor;

import com.calbedor.usermanage.DBConnect;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.util.Calendar;
import java.util.TimerTask;

import javax.servlet.ServletContext;

//=====================================================
// JAVA中任务调度的实现
//=====================================================

 

//以下程序完成每天的0点执行一些工作，程序也可以扩展到每天的某一时刻、每周的某一天某一时刻或则每月的某一天某一时刻等等 

class MyTask extends TimerTask{
  private static final int C_SCHEDULE_HOUR = 0;
  private static final int C_SCHEDULE_MINuTE = 0;
  /**
   * Static, so it is shared by all MyTask instances; while a run is in progress, another firing
   * only logs to the context.
   */
  private static boolean isRunning = false;
  private ServletContext context = null;

  public MyTask(ServletContext context){
    this.context = context;
  }
 
  public void run() {
    Calendar cal = Calendar.getInstance();

    if(!isRunning){
        if(C_SCHEDULE_HOUR == cal.get(Calendar.HOUR_OF_DAY)){
          if(C_SCHEDULE_MINuTE == cal.get(Calendar.MINUTE)){
              isRunning = true;
              System.out.println("开始执行指定任务......");

              // Database errors are swallowed here, so isRunning is still reset below.
              try{
                Connection con = DBConnect.getConnection();
                PreparedStatement ps = con.prepareStatement("delete from ipr_today_logs");
                ps.executeUpdate();
                ps.close();
                DBConnect.closeConnection(con);
              }
              catch(Exception ex){
              }

              isRunning = false;
              System.out.println("指定任务执行结束......");
          }
        }
      }
      else{
        context.log("上一次任务执行还未结束");
      }
    }
}
