package com.calbedor.was;
import com.calbedor.was.config.WASConfig;
import com.calbedor.was.config.WASSite;
import com.calbedor.was.logininfo.WASResultSet;
import com.calbedor.was.user.WASUser;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Random;

import javax.servlet.ServletContext;

/**
 *  公共工具包
 */
public class PTools
{
	/**
	 *  判断用户当前时间是否发布时间栏目发布时间的时间间隔内<BR>
	 *	<B>参数:</B>
	 *  @param	startTime, Date, 发布栏目时间
	 *  @param	endTime, Date, 用户提交申请时时间
	 *  @param	timeSpan, int, 时间间隔(单位:秒)
	 *  @return boolean, true在时间间隔内;false不在时间间隔内
	 *	@throws WASException,com.calbedor.was.WASException
	 */
	public static boolean inTime(Date startTime,Date endTime,int timeSpan) throws WASException
	{
		if(startTime==null){
			throw new WASException("XXX#启始时间为空#PTools.inTime#");
		}
		if(endTime==null){
			throw new WASException("XXX#需要判断的时间为空#PTools.inTime#");
		}
		boolean returnValue = false;
		try{
			GregorianCalendar gcStart = new GregorianCalendar();
			GregorianCalendar gcEnd = new GregorianCalendar();
			gcStart.setTime(startTime);
			gcEnd.setTime(endTime);
			if(!gcEnd.before(gcStart)){
				gcStart.add(Calendar.SECOND,timeSpan);
				if(gcEnd.before(gcStart)){
					//在时间间隔内
					returnValue=true;
				}
			}
		}catch(Exception err){
			throw new WASException("XXX#判断是否在时间间隔内时出现异常#PTools.inTime#"+err.getMessage());
		}
		return returnValue;
	}

	/**
	 *  根据依据时间和时间间隔，计算出新的时间值<BR>
	 *	<B>参数:</B>
	 *  @param	startTime, Date, 用户提交申请时时间
	 *  @param	timeSpan, int, 时间间隔
	 *  @param	timeUnit, int,时间间隔的单位,使用Java.Calendar中的相关常量
	 *  						 如:Calendar.SECOND,Calendar.MINUTE
	 *  @return Date, 根据依据时间和时间间隔，计算出新的时间值
	 *	@throws WASException,com.calbedor.was.WASException
	 */
	public static Date newTime(Date startTime,int timeSpan,int timeUnit) throws WASException
	{
		if(startTime==null){
			throw new WASException("XXX#标准时间参数为空#PTools.newTime#");
		}
		try{
			Date dtNow = new Date();
			GregorianCalendar gcNow = new GregorianCalendar();
			gcNow.setTime(dtNow);

			GregorianCalendar gcStart = new GregorianCalendar();
			gcStart.setTime(startTime);

			Date applyDate = gcStart.getTime();
			if(!gcNow.before(gcStart)){
				while (true)
				{
					if(inTime(applyDate,dtNow,timeSpan))
						break;
					else {
						gcStart.add(timeUnit,timeSpan);
						applyDate = gcStart.getTime();
					}
				}
			}else{
				applyDate = gcNow.getTime();
			}
			return applyDate;
		}catch(Exception err){
			throw new WASException("XXX#生成新的时间时出现异常#PTools.newTime#"+err.getMessage());
		}
	}

	/**
	 *  将由TRS类型的Date转换为Java中的java.util.Date类型<BR>
	 *	<B>参数:</B>
	 *  @param	trsTime, com.eprobiti.trs.Date,由TRS类型的日期对象
	 *  @return Date, 由Java类型的日期对象
	 *	@throws WASException,com.calbedor.was.WASException
	 */
	public static Date DateFromTRS2Java(com.eprobiti.trs.Date trsTime) throws WASException
	{
		if(trsTime==null){
			throw new WASException("XXX#TRS日期对象为空#PTools.DateFromTRS2Java#");
		}
		Date dtReturnValue = new Date();
		try{
			GregorianCalendar gcNow = new GregorianCalendar();
			gcNow.set(trsTime.getYear(),trsTime.getMonth(),trsTime.getDate(),trsTime.getHours(),trsTime.getMinutes(),trsTime.getSeconds());
			dtReturnValue = gcNow.getTime();
		}catch(Exception err){
			throw new WASException("XXX#进行由类型com.eprobiti.trs.Date到类型java.util.Date的转换时出现异常#PTools.DateFromTRS2Java#"+err.getMessage());
		}
		return dtReturnValue;
	}

	/**
	 *  比较两个时间的差(单位为秒),如果结束时间早于开始时间为负数<BR>
	 *	<B>参数:</B>
	 *  @param	startDate, Date,比较的开始时间
	 *  @param	endDate, Date,比较的结束时间
	 *  @return String,比较的结果
	 *	@throws WASException,com.calbedor.was.WASException
	 */
	public static String compareTime(Date startDate,Date endDate) throws WASException
	{
		if(startDate==null){
			throw new WASException("XXX#开始时间为空#PTools.compareTime#");
		}
		if(endDate==null){
			throw new WASException("XXX#结束时间为空#PTools.compareTime#");
		}
		try{
			String compareResult = "";
			long lngStartTime = startDate.getTime();
			long lngEndTime = endDate.getTime();
			long lngDifferentSecond = lngEndTime - lngStartTime;
			if(lngDifferentSecond < 0 ){
				compareResult = "-";
				lngDifferentSecond = lngStartTime - lngEndTime;
			}
			double dblDifferentSecond = lngDifferentSecond / 1000.0;
			compareResult += String.valueOf(dblDifferentSecond);
			return compareResult;
		}catch(Exception err){
			throw new WASException("XXX#比较时间差时出现异常#PTools.compareTime#"+err.getMessage());
		}
	}

	/**
	 *  将以毫秒为单位的表示的时间格式，格式化为具体时间的字符串形式<BR>
	 *	<B>参数:</B>
	 *  @param	milliSecond, int,以毫秒为单位的时间
	 *  @param	formatType, String,返回格式类型,支持DD、hh、mm、ss和SSS<br>
	 *  						分别表示天、小时、分钟、秒和毫秒</font>
	 *	@throws WASException,com.calbedor.was.WASException
	 */
	public static String formatDate(int milliSecond,String formatType) throws WASException
	{
		boolean blnLeft2Right = false;
		int intLeftSecond = 0;
		int intLeftMinute = 0;
		int intLeftHour = 0;
		int intLeftDay = 0;
		try{
			int intCalculate = milliSecond / 1000;
			int intLeftMiSecond = milliSecond - intCalculate * 1000;
			if(intCalculate>0){
				int intValue = intCalculate;
				intCalculate = intValue / 60;
				intLeftSecond = intValue - intCalculate * 60;
			}
			if(intCalculate>0){
				int intValue = intCalculate;
				intCalculate = intValue / 60;
				intLeftMinute = intValue - intCalculate * 60;
			}
			if(intCalculate>0){
				int intValue = intCalculate;
				intCalculate = intValue / 24;
				intLeftHour = intValue - intCalculate * 24;
				intLeftDay = intCalculate;
			}

			//计算需要格式化的日期
			StringBuffer applyDate = new StringBuffer(formatType);
			int index = 0,length = 0;
			boolean blnHasNext = false;
			index = formatType.indexOf("DD");
			if(index != -1){
				length  = index + 2;
				applyDate = new StringBuffer(formatType);
				applyDate.replace(index,length,String.valueOf(intLeftDay));
			}
			formatType = applyDate.toString();
			index = formatType.indexOf("hh");
			if(index != -1){
				length  = index + 2;
				applyDate = new StringBuffer(formatType);
				applyDate.replace(index,length,String.valueOf(intLeftHour));
			}
			formatType = applyDate.toString();
			index = formatType.indexOf("mm");
			if(index != -1){
				length  = index + 2;
				applyDate = new StringBuffer(formatType);
				applyDate.replace(index,length,String.valueOf(intLeftMinute));
			}
			formatType = applyDate.toString();
			index = formatType.indexOf("ss");
			if(index != -1){
				length  = index + 2;
				applyDate = new StringBuffer(formatType);
				applyDate.replace(index,length,String.valueOf(intLeftSecond));
			}
			formatType = applyDate.toString();
			index = formatType.indexOf("SSS");
			if(index != -1){
				length  = index + 3;
				applyDate = new StringBuffer(formatType);
				applyDate.replace(index,length,String.valueOf(intLeftMiSecond));
			}
			String returnValue = applyDate.toString();
			return returnValue;
		}catch(Exception err){
			throw new WASException("XXX#格式化关系数据库日期字段为'"+formatType+"'格式时错"+"#PTools.formatDate#"+err.getMessage());
		}
	}

	/**
	 *  判断引用的外部文件的存在状态<BR>
	 *	<B>参数:</B>
	 *  @param	context, 系统的全局Context对象
	 *  @param	absPath, String, 相对于站点外部图片目录的文件路径
	 *  @return	boolean, 是否存在当前指定的图片,true存在,false不存在
	 *	@throws WASException,com.calbedor.was.WASException
	 */
	public static boolean judgeOutFileExist(ServletContext context,String absPath) throws WASException
	{
		boolean blnFileExist = false;
		if(context==null){
			throw new WASException("XXX#application参数为空#PTools.judgeOutFileExist#");
		}
		if(context==null){
			throw new WASException("XXX#外部文件名参数为空#PTools.judgeOutFileExist#");
		}
		try{

			String sFileSep = System.getProperty( "file.separator" );
			if (sFileSep == null)
				sFileSep = "/";

			WASConfig wascfg = (WASConfig)context.getAttribute("wasconfig");
			if(wascfg==null){
				throw new WASException("XXX#系统配置对象不存在#PTools.judgeOutFileExist#");
			}
			WASSite wassite = wascfg.getSite();
			if(wassite==null){
				throw new WASException("XXX#默认站点不存在#PTools.judgeOutFileExist#");
			}
			String strFullPath = wassite.getForeignImagePath()+sFileSep+absPath;
			File imageFile = new File(strFullPath);
			blnFileExist = imageFile.exists();
			return blnFileExist;
		}catch(WASException wase){
			throw wase;
		}catch(Exception err){
			throw new WASException("XXX#判断外部文件‘"+absPath+"’是否存在时出现异常"+"#PTools.judgeOutFileExist#"+err.getMessage());
		}
	}
	/**
	 *  依据主键字段的值和主键字段名形成系统需要的主键检索条件语句<BR>
	 * 	<B>参数:</B>
	 *  @param	primaryField, String, 主键字段的值的主键字段名
	 *  @param	primaryValues, String[], 主键字段的值
	 *  @param	dataType, String, 字段数据类型,为空时字段值不加引号
	 *  @return String, 系统需要的主键检索条件语句
	 *  @throws WASException,com.calbedor.was.WASException
	 */
	public static String buildPrimaryKeyWhere(String primaryField,String[] primaryValues,String dataType) throws WASException
	{
		String returnValue = "";
		boolean blnString = true;
		if(primaryField==null||primaryField.equals("")){
			throw new WASException("XXX#主键字段名参数为空#PTools.buildPrimaryKeyWhere#");
		}
		if(primaryValues == null){
			throw new WASException("XXX#主键字段值数组参数为空#PTools.buildPrimaryKeyWhere#");
		}
		if(dataType == null || dataType.equals("")){
			blnString = false;
		}
		try{
			for (int i=0;i<primaryValues.length;i++ )
			{
				if(i>0){
					returnValue += " OR ";
				}
				if(blnString){
					returnValue += "( "+primaryField+"='"+quoteLiteral(primaryValues[i]) + "' )";
				}else{
					returnValue += "( "+primaryField+"="+numericLiteral(primaryValues[i]) + " )";
				}

			}
		}catch(Exception err){
			throw new WASException("XXX#依据主键值形成检索条件时出现异常#PTools.buildPrimaryKeyWhere#"+err.getMessage());
		}
		return returnValue;
	}

	private static String quoteLiteral(String value)
	{
		if(value==null){
			return null;
		}
		return value.replace("'","''");
	}

	private static String numericLiteral(String value) throws WASException
	{
		if(value==null){
			throw new WASException("XXX#主键字段值不是数值#PTools.buildPrimaryKeyWhere#");
		}
		String strValue = value.trim();
		try{
			new java.math.BigDecimal(strValue);
		}catch(NumberFormatException nfe){
			throw new WASException("XXX#主键字段值不是数值#PTools.buildPrimaryKeyWhere#");
		}
		return strValue;
	}
	/**
	 *  删除指定范围的记录<BR>
	 *  @param  wascfg,WASConfig,系统配置信息
	 *  @param	rs,com.calbedor.was.logininfo.WASResultSet,需要删除的检索结果集对象
	 *	@param	range,String[],删除记录的递增循序范围,支持有多种表示方法,如A-B、A-B,C-D、A-B,tag0010WCM,C-D,E-F、all等
	 *  @param	scope,String,在多远主件中需要进行删除的范围,如"0010","0010;0012"和""等表示
	 *  @param	bTranscation, boolean, 是否需进行事务处理
	 *	@throws WASException,com.calbedor.was.WASException
	 */
	public static void deleteRecords(WASConfig wascfg,WASResultSet rs, String[] range,String scope,boolean bTranscation) throws WASException
	{

		if(range==null || range.length==0)
			return;
		if(wascfg==null){
			throw new WASException("XXX#WAS配置信息对象为空#PTools.deleteRecords#");
		}
		if(rs == null){
			throw new WASException("XXX#WAS检索结果集为空#PTools.deleteRecords#");
		}
		try{
			if(scope != null && !scope.equals("")){
				//暂时只支持删除全部记录
				String[] strRangeValue = new String[1];
				strRangeValue[0] = "all";
				DeleteByResultSet(wascfg,rs, strRangeValue,bTranscation);
			}else{
				DeleteByResultSet(wascfg,rs, range,bTranscation);
			}

		}catch(WASException wase){
			throw wase;
		}catch(Exception err){
			throw new WASException("XXX#删除指定范围的记录时出现异常#PTools.deleteRecords#");
		}
	}
	public static void DeleteByResultSet(WASConfig wascfg,WASResultSet rs, String[] range, boolean bTranscation) throws WASException
	{
		if(range == null || range.length==0){
			return;
		}
		if(wascfg==null){
			throw new WASException("XXX#配置信息对象为空#PTools.DeleteByResultSet#");
		}
		if(rs == null){
			throw new WASException("XXX#WAS检索结果集为空#PTools.DeleteByResultSet#");
		}

		int intDeleteCount = 0;//记录进行删除成功记录数
		try{
			for (int i=0; i<range.length;i++ )  //根据数值区间进行循环,处理不同的结果集集合
			{
				if(range[i].equalsIgnoreCase("all")){
					int intRecordCount = rs.getRecordCount();
					if(intRecordCount>0){
						int intStartValue = 1;//设置循环的开始位置
						int intEndValue = -1;//设置循环的结束位置
						intDeleteCount = doDeleteByResultSet(wascfg,rs,intStartValue,intEndValue,intDeleteCount,bTranscation);
					}
				}else{
					String[] strValue = splitString(range[i],",");
					if(strValue == null ||strValue.length == 0){
						continue;
					}
					for(int j=0;j<strValue.length;j++){
						//处理有横线分开的区间
						int intRecord = strValue[j].indexOf('-');
						if(intRecord!=-1){
							String strStartValue = strValue[j].substring(0,intRecord);
							int intStartValue = Integer.parseInt(strStartValue);
							strStartValue = strValue[j].substring(intRecord+1);
							int intEndValue = Integer.parseInt(strStartValue);
							intDeleteCount = doDeleteByResultSet(wascfg,rs,intStartValue,intEndValue,intDeleteCount,bTranscation);
						}else{
							//非区间时处理
							int intStartValue = Integer.parseInt(strValue[j]);
							int intEndValue = intStartValue;
							intDeleteCount = doDeleteByResultSet(wascfg,rs,intStartValue,intEndValue,intDeleteCount,bTranscation);
						}
					}
				}
			}
		}catch(WASException wase){
			throw wase;
		}catch(Exception err){
			throw new WASException("XXX#删除指定的记录时出现异常#PTools.DeleteByResultSet#"+err.getMessage());
		}
	}
	/**
	 * 删除指定的检索结果集
	 * @param wascfg 系统配置信息
	 * @param rs 检索结果集
	 * @param startPage 删除的开始位置
	 * @param endPage 删除的结束位置,非正数或超出结果集大小时取结果集大小
	 * @param deleteCount 此前已删除的记录数
	 * @param bTranscation 是否需进行事务处理
	 * @return 累计已删除的记录数
	 * @throws WASException
	 */
	public static int doDeleteByResultSet(WASConfig wascfg, WASResultSet rs,int startPage,int endPage,int deleteCount, boolean bTranscation) throws WASException
	{
		if(wascfg==null){
			throw new WASException("XXX#配置信息对象为空#PTools.doDeleteByResultSet#");
		}
		if(rs == null){
			throw new WASException("XXX#WAS检索结果集为空#PTools.doDeleteByResultSet#");
		}
		int intDeleteCount = deleteCount;
		try{
			if(startPage>rs.getRecordCount()){
				throw new WASException("XXX#删除开始位置'"+startPage+"'超过结果集大小'"+rs.getRecordCount()+"'#PTools.doDeleteByResultSet#");
			}
			int intStartPage = startPage;
			if(intStartPage<=0){
				intStartPage = 1;//处理起始值为零和负值的情况
			}
			int intEndPage = endPage;
			if(intEndPage<=0 || intEndPage > rs.getRecordCount()){
				//处理结束位置为负值、大于结果集最大值情况
				intEndPage = rs.getRecordCount();
			}
			for(int j=intStartPage;j<=intEndPage;j++){
				rs.moveTo(j-intDeleteCount);
				int delCount = rs.delete(wascfg, bTranscation);
				intDeleteCount = intDeleteCount+delCount;
			}
		}catch(WASException wase){
			throw wase;
		}catch(Exception err){
			throw new WASException("XXX#删除检索结果集中指定的记录时出现异常#PTools.doDeleteByResultSet#"+err.getMessage());
		}
		return intDeleteCount;
	}

	/**
	 * 将获取的二进制数据流内容写到指定的文件中；<BR>
	 *  <B>可以根据用户的要求将该文件存储为不同的文件名称</B><BR>
	 *
	 * @param	basePath, String, 基准路径(文件保存的目录路径)
	 * @param	fileName, String,上传文件的文件名(不带扩展名)
	 * @param	fileExt, String,上传文件的文件扩展名(带"."号)
	 * @param	imgInput, InputStream,上传文件的二进制数据流
	 * @param	copyNum,int,当遇到同名文件时,程序需要继续保存文件时,新生成的文件能够循环处理的次数[0表示报异常;1表示覆盖;大于1表示循环次数]
	 * @param	returnType,int,返回值类型[1为返回不带路径而带扩展名的文件名,其他为返回带路径的文件名]
	 * @return	String, 返回上传文件从指定路径起算的文件路径
	 *
	 * @exception  WASException
	 */
	public static String writeBinaryFile(String basePath,String fileName,String fileExt,InputStream imgInput,int copyNum,int returnType) throws WASException
	{
		String returnValue = fileName;
		try{
			String sep = System.getProperty( "file.separator" );
			if (sep == null)
				sep = "/";

			File basePathFile = new File(basePath+sep+fileName+fileExt);
			int index = 1;
			if(basePathFile.exists()){
				if(copyNum==0){
					throw new WASException("XXX#上传的文件'"+fileName+fileExt+"'已经存在#PTools.writeBinaryFile#");
				}
				if(copyNum>1){
					for(index=1;index<copyNum;index++){
						basePathFile = new File(basePath+sep+fileName+"_"+index+fileExt);
						if(basePathFile.exists()){
							continue;
						}else{
							returnValue = fileName+"_"+index;
							break;
						}
					}
					if(index==copyNum){
						throw new WASException("XXX#上传的文件'"+fileName+fileExt+"'及副本已经存在#PTools.writeBinaryFile#");
					}
				}
			}
			FileOutputStream fOut = new FileOutputStream(basePathFile);
			int bufferSize = 8192; //文件输入缓冲区
			byte[] buffer = new byte[bufferSize];
			int bytesRead = 0;
			while ((bytesRead = imgInput.read(buffer)) != -1) {
				fOut.write(buffer, 0, bytesRead);
			}
			fOut.close();
			imgInput.close();

			if(returnType==1){
				returnValue = returnValue+fileExt;
			}else{
				returnValue = basePath+sep+returnValue+fileExt;
			}
		}catch(WASException wase){
			throw wase;
		}catch(Exception err){
			throw new WASException("XXX#二进制文件上传时对文件操作错"+"#PTools.writeBinaryFile#"+err.getMessage());
		}
		return returnValue;
	}
	/**
	 * 创建临时目录
	 * @param basePath 临时目录所在的基准路径
	 * @return 新建临时目录的路径
	 * @throws WASException
	 */
	public static String createTempPath(String basePath) throws WASException
	{
		String strTmpPath = "";
		try{
			String strFilePath = "";
 			//生成一个随机的目录名称
 			Random rnd = new Random();
  			int intTmp = rnd.nextInt(10000);
  			strFilePath += String.valueOf(intTmp);
  			intTmp = rnd.nextInt(10000);
  			strFilePath += String.valueOf(intTmp);

  			java.io.File savePath = new java.io.File(basePath,strFilePath);
  			if(!savePath.exists()){
  				savePath.mkdirs();
  			}
			String sep = System.getProperty( "file.separator" );
			if (sep == null)
				sep = "/";
			strTmpPath = basePath+sep+strFilePath;
		}catch(Exception err){
			throw new WASException("XXX#生成临时目录出现异常"+"#PTools.createTempPath#"+err.getMessage());
		}
		return strTmpPath;
	}
	/**
	 * 删除指定的文件或目录
	 * @param fileName,String,删除文件或目录
	 * @param deleteDir,boolean,当要删除的是一个目录时，是否删除该目录名称
	 * @throws WASException
	 */
	public static void deleteFile(String fileName,boolean deleteDir) throws WASException
	{
		if(fileName==null){
			throw new WASException("XXX#删除文件或目录名参数为空#PTools.deleteFile#");
		}
		try{
			File file = new File( fileName );
			if (!file.exists()){
				throw new Exception("删除的文件'"+fileName+"'不存在");
			}
			if ( !file.isDirectory() ){
				file.delete();
			}else{
				String[] fileList = file.list();
				if(fileList!=null){
					for(int i=0;i < fileList.length;i++)
						deleteFile(fileName+File.separator+fileList[i],true);
				}
				if(deleteDir){
					file.delete();
				}

			}
		}catch(Exception err){
			throw new WASException("XXX#删除文件或目录时出现异常"+"#PTools.deleteFile#"+err.getMessage());
		}
	}
	/*
	 * 判断当前是否有相应的频道访问权限
	 * @param wascfg,WASConfig,系统配置信息对象
	 * @param curUser,WASUser,当前用户对象
	 * @param channels,String,需要进行授权频道ID列表(','号分隔)
	 * @return boolean,true表示当前有对应的权限,false无对应的权限
	 */
	public static boolean checkChannelGrant(WASConfig wascfg,WASUser curUser,String channels)throws WASException
	{
		if (wascfg == null){
			throw new WASException("XXX#判断频道号是否合法时传递参数错误#");
		}
		if(curUser==null){
			throw new WASException("XXX#判断频道号是否合法时传递参数错误#");
		}
		if(channels == null){
			throw new WASException("XXX#判断频道号是否合法时传递参数错误#");
		}
		boolean blnGrant = true;
		try{
			String channelGrants = curUser.getGroupChannel();
			String[] channelList = splitString(channels,",");
			if(channelGrants!=null&&!channelGrants.equals("")){
				for(int i=0;i<channelList.length;i++){
					if(channelGrants.indexOf(channelList[i])!=-1){
						continue;
					}else{
						blnGrant=false;
						break;
					}
				}
			}else{
				blnGrant=false;
			}
		}catch(WASException wase){
			throw wase;
		}catch(Exception err){
			throw new WASException("XXX#判断频道号是否合法时出现异常#");
		}
		return blnGrant;
	}
}
