/*
 * Command-line driver: "-demo file" writes a sample configuration through PoolManager. "-test
 * file" parses the file, starts a pool from its first JDBCPool entry, borrows and closes ten
 * connections, prints the pool and shuts it down. Anything else prints usage.
 */
package com.calbedor.pool.jdbc;

import java.io.FileReader;
import java.sql.Connection;
import java.util.Hashtable;

/**
 * 测试类:文件功能测试和压力测试
 */
public class Test
{
	private static boolean isCreateFile = false;

	private static boolean isTestFile = false;

	private static String strFileName = null;

	/**
	 * main.
	 *
	 * @param args java.lang.String[]
	 */
	public static void main(String[] args)
	{

		// 开始处理命令行参数
		processArgs(args);
		if (isCreateFile)
		{
			try
			{
				// 生成演示文件
				PoolManager.createConfigDemo(strFileName);
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}
		else if (isTestFile)
		{
			// 测试连接池配置文件
			JDBCPool pool = null;
			try
			{
				FileReader reader = new FileReader(strFileName);
				SimpleParser parser = new SimpleParser();
				Hashtable[] tables = parser.parse(reader);
				reader.close();
				// An empty configuration becomes a bare Exception, so the catch below reports it
				// like any other failure.
				if (tables.length < 1)
				{
					throw new Exception();
				}
				pool = new JDBCPool(tables[0]);
				pool.startup();

				// 暂时规定申请/释放10个连接
				for (int i = 0; i < 10; i++)
				{
					Connection conn = pool.getConnection();
					conn.close();
				}
				// 缓冲池的状态：名字、空闲与占用的连接数
				System.out.println(pool);
				pool.shutdown();
			}
			catch (Exception e)
			{
				e.printStackTrace();
				// The pool is shut down on failure only if it was created, since parsing or the
				// constructor may have thrown first.
				if (pool != null)
				{
					pool.shutdown();
				}
			}
		}
		else
		{
			printUsage();
		}
	}

	/**
	 * printUsage.
	 */
	private static void printUsage()
	{
		System.out.println("Usage: java com.calbedor.pool.jdbc.Test {options}");
		System.out.println("Options are:");
		System.out.println("\t-demo file (or -d file)\tCreate demo config file");
		System.out.println("\t-test file (or -t file)\tTest this config file");
	}

	/**
	 * processArgs.
	 *
	 * @param args java.lang.String[]
	 */
	private static void processArgs(String[] args)
	{
		// Anything but exactly two arguments leaves both flags false, so main prints usage.
		if (args.length != 2)
		{
			return;
		}
		strFileName = args[1];

		if ((args[0].equals("-demo")) || (args[0].equals("-d")))
		{
			isCreateFile = true;
		}

		if ((args[0].equals("-test")) || (args[0].equals("-t")))
		{
			isTestFile = true;
		}
	}

}
