/*
 * Prepares XSL views and renders them to HTML. AddJavaScript rewrites an XSL file in place through
 * a temporary copy, inserting a fixed block of script tags just before its first </head>. MakeHtml
 * applies an XSL to an XML file, writes the result as UTF-8 HTML, and returns the HTML path with a
 * time-based query added.
 */
package com.calbedor.was.infopath;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.util.Date;
import java.util.Properties;

import javax.xml.transform.OutputKeys;
import javax.xml.transform.Templates;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.stream.StreamResult;
import javax.xml.transform.stream.StreamSource;


public class GenerateHtml {

	public void AddJavaScript(String strXslFileName, String strJavaScriptDir)
			throws Exception {

		strXslFileName = FilePathTransform.TransformSeparate(strXslFileName);
		
		// Backslashes become forward slashes because the directory ends up inside a script src
		// URL.
		strJavaScriptDir = strJavaScriptDir.replace("\\", "/");

		String strJS = new StringBuffer(
				"<script type='text/javascript' src='../../javascript/My97DatePicker/WdatePicker.js'></script>")
				.append(
						"<script type='text/javascript' src='../../../../js/templateoperation.js'></script>")
				.append(
						"<script type='text/javascript' src='../../javascript/jquery.min.js'></script>")
				.append(
						"<script type='text/javascript' src='../../javascript/jquery.bgiframe.min.js'></script>")
				.append(
						"<script type='text/javascript' src='").append(
						strJavaScriptDir).append(
						"/formreplace.js' charset='UTF-8'></script>").append(
						"<script type='text/javascript'>window.onload = Start;</script>")
				.toString();

		String strTempFileName = strXslFileName;
		int idx = strTempFileName.lastIndexOf(File.separator);
		if (idx == -1)
			throw new GenerateHtmlError(GenerateHtmlError.ERROR_FILENAME);
		// The temporary file sits beside the original with a "$" prefix, so "/x/view.xsl" becomes
		// "/x/$view.xsl"; a path without a separator is rejected above.
		strTempFileName = new StringBuffer(strTempFileName.substring(0, idx))
				.append(File.separator).append("$").append(
						strTempFileName.substring(idx + 1)).toString();

		File fin = new File(strXslFileName);
		File fout = new File(strTempFileName);
		if (!fin.exists())
			throw new GenerateHtmlError(GenerateHtmlError.ERROR_FILENOEXIST);
		// An existing temporary file is removed first, and failure to delete it stops the method
		// with an error.
		if (fout.exists() && !fout.delete())
			throw new GenerateHtmlError(GenerateHtmlError.ERROR_FILEDELETE);
		fout.createNewFile();

		BufferedReader finBr = new BufferedReader(new InputStreamReader(
				new FileInputStream(fin), "UTF-8"));
		BufferedWriter foutBw = new BufferedWriter(new OutputStreamWriter(
				new FileOutputStream(fout), "UTF-8"));

		String strLine = finBr.readLine();
		boolean bCheckHead = true;
		while (strLine != null) {
			// A line naming templateoperation.js or formreplace.js means the scripts are already
			// present, so injection stops for the rest of the file; this check runs before the
			// </head> test on the same line.
			if (strLine.indexOf("templateoperation.js") != -1
					|| strLine.indexOf("formreplace.js") != -1) {
				bCheckHead = false;
			}

			// Only the first </head> is handled: the line is split around it, with the script
			// block on its own line between the two halves.
			if (bCheckHead && (idx = strLine.indexOf("</head>")) != -1) {
				foutBw.write(strLine, 0, idx);
				foutBw.newLine();
				foutBw.write(strJS);
				foutBw.newLine();
				foutBw.write(strLine, idx, strLine.length() - idx);
				foutBw.newLine();

				bCheckHead = false;
			} else {
				foutBw.write(strLine);
				foutBw.newLine();
			}
			strLine = finBr.readLine();
		}

		finBr.close();
		foutBw.close();

		// The original is deleted and the temporary file is renamed onto its name, so the XSL path
		// stays the same for callers.
		if (!fin.delete())
			throw new GenerateHtmlError(GenerateHtmlError.ERROR_FILEDELETE);
		if (!fout.renameTo(fin))
			throw new GenerateHtmlError(GenerateHtmlError.ERROR_FILERENAME);
	}

	public String MakeHtml(String strXmlFileName, String strXslFileName,
			String strHtmlFileName) throws Exception {

		File file = new File(strHtmlFileName);
		// An existing HTML file is kept as it is and null is returned, so the caller can tell that
		// no new render happened.
		if (file.exists()) {
			return null;
		}

		strXmlFileName = FilePathTransform.TransformSeparate(strXmlFileName);
		strXslFileName = FilePathTransform.TransformSeparate(strXslFileName);
		strHtmlFileName = FilePathTransform.TransformSeparate(strHtmlFileName);

		TransformerFactory oTFactory = TransformerFactory.newInstance();
		StreamSource oSource = new StreamSource(new File(strXslFileName));
		Templates oTemplates = oTFactory.newTemplates(oSource);
		Transformer oTransformer = oTemplates.newTransformer();
		Properties oProperties = oTransformer.getOutputProperties();
		oProperties.setProperty(OutputKeys.ENCODING, "UTF-8");
		oProperties.setProperty(OutputKeys.METHOD, "html");
		oTransformer.setOutputProperties(oProperties);
		StreamSource oXmlSource = new StreamSource(new File(strXmlFileName));
		StreamResult oHtmlResult = new StreamResult(new File(strHtmlFileName));

		String strSysID = oHtmlResult.getSystemId();
		// The file URI form of the path encodes spaces as "%20"; they are put back so the output
		// file name keeps its spaces.
		strSysID = strSysID.replaceAll("%20", " ");
		oHtmlResult.setSystemId(strSysID);

		oTransformer.transform(oXmlSource, oHtmlResult);

		String strUrl = null;

		Date dt = new Date();
		// The query makes each URL unique, for example "/x/a.html?borndate=12345" for a time of
		// 12345 ms.
		strUrl = new StringBuffer(strHtmlFileName).append("?borndate=").append(
				String.valueOf(dt.getTime())).toString();

		return strUrl;
	}

}
