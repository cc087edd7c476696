/*
 * Writes XML text to a file behind an XML declaration, then reparses it, rewrites "@" file
 * references in element text so they point into the file's own directory, and saves the document
 * back over the same path.
 */
package com.calbedor.was.infopath;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Node;

public class XmlSave {
	


	public void Save(String strFilePath, String strXmlData) throws Exception {
		strFilePath = FilePathTransform.TransformSeparate(strFilePath);

		String xmlHead = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n"; 
		File file = new File(strFilePath);
		
		// Overwrites any existing file at the path.
		BufferedWriter fileBw = new BufferedWriter(new OutputStreamWriter(
				new FileOutputStream(file), "UTF-8"));
		fileBw.write(xmlHead);
		fileBw.newLine();
		fileBw.write(strXmlData);
		fileBw.close();

		SaveFile(strFilePath);
	}

	private void SaveFile(String strFilePath) throws Exception {
		
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		// the saved data comes from outside, so external entities are not resolved
		factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
		factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		DocumentBuilder builder = factory.newDocumentBuilder();
		Document doc = builder.parse(strFilePath);

		// The path must contain a separator; its directory becomes the base for the rewritten
		// references.
		String strSavePath = strFilePath.substring(0, strFilePath.lastIndexOf(File.separator));
		DoSave(doc.getFirstChild(), strSavePath);
		Doc2XmlFile(doc, strFilePath);
	}


	/**
	 * Walks the tree depth first, first child before next sibling, so every node in the document
	 * is visited.
	 */
	private void DoSave(Node node, String strSavePath) throws Exception {
		if (node == null)
			return;

		if (node.getNodeType() == Node.ELEMENT_NODE) {
			String nodeValue = null;
			if (node.hasChildNodes()) {
				nodeValue = node.getFirstChild().getNodeValue();
			}

			// Only an element's first child node is inspected, and only when its text starts with
			// "@".
			if (nodeValue != null && nodeValue.charAt(0) == '@') {
				
				nodeValue = FilePathTransform.TransformSeparate(nodeValue);
				// Text before the last separator is dropped; the separator, or the "@" of a
				// reference without one, is kept, and substring(1) then strips it.
				nodeValue = nodeValue.substring(Math.max(nodeValue.lastIndexOf(File.separator), 0));
				
				// For "@imgs/pic.png" under /data/f this gives "/data/f/pic.png", which is stored
				// back as "@/data/f/pic.png".
				String desFile = new StringBuffer(strSavePath).append(File.separator)
						.append(nodeValue.substring(1)).toString();
				node.getFirstChild().setNodeValue(new StringBuffer("@")
						.append(desFile).toString());
			}
		}

		DoSave(node.getFirstChild(), strSavePath);
		DoSave(node.getNextSibling(), strSavePath);
	}

	private void Doc2XmlFile(Document document, String strSavePath)
			throws Exception {

		TransformerFactory tFactory = TransformerFactory.newInstance();
		Transformer transformer = tFactory.newTransformer();
		DOMSource source = new DOMSource(document);
		StreamResult result = new StreamResult(new File(strSavePath));
		// The file URI form of the path encodes spaces as "%20"; TransformSpace restores them so
		// that the same file is overwritten.
		result.setSystemId(FilePathTransform.TransformSpace(result.getSystemId()));
		transformer.transform(source, result);
	}
}
