/*
 * Checks that XmlSave.Save writes posted form XML to a file. The first test passes the post
 * through StringUtil.transSave first and reads the file back as UTF-8. It checks that one XML
 * declaration at most is left, that the Chinese text survives, and that an "@name" reference
 * becomes a path in the file's own folder. The second test gives a reference that already has a
 * folder and expects only its last name to be kept.
 */
package com.calbedor.was.infopath;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;

import org.apache.commons.io.FileUtils;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.calbedor.was.util.StringUtil;

/**
 * Saving a filled-in form as FormManager.saveSheet does: the posted XML loses its own declaration,
 * and each "@file" reference is pointed into the folder the XML is saved in.
 */
public class XmlSaveTest {
	/**
	 * Each test gets a fresh folder that is removed afterwards, so the sheet files of different
	 * runs never meet.
	 */
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void savesPostedFormAndRebasesFileReferences() throws Exception {
		String posted = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<form><name>张三</name><pic>@photo.jpg</pic></form>";
		File xml = new File(tmp.getRoot(), "sheet_1_s.xml");

		new XmlSave().Save(xml.getPath(), StringUtil.transSave(posted));

		String saved = FileUtils.readFileToString(xml, "UTF-8");
		// indexOf equals lastIndexOf only when "<?xml" appears at most once; with none at all both
		// are -1 and the check still passes.
		assertEquals(saved.indexOf("<?xml"), saved.lastIndexOf("<?xml"));
		assertTrue(saved, saved.contains("<name>张三</name>"));
		assertTrue(saved, saved.contains("<pic>@" + new File(tmp.getRoot(), "photo.jpg").getPath() + "</pic>"));
	}

	@Test
	public void aReferenceWithAFolderKeepsItsWholeFileName() throws Exception {
		File xml = new File(tmp.getRoot(), "sheet_2_s.xml");

		// The raw XML goes straight to Save here, without transSave.
		new XmlSave().Save(xml.getPath(), "<form><pic>@C:\\docs\\photo.jpg</pic></form>");

		String saved = FileUtils.readFileToString(xml, "UTF-8");
		// The expected path is the temporary folder plus photo.jpg, so everything up to the last
		// backslash of the reference is dropped.
		assertTrue(saved, saved.contains("<pic>@" + new File(tmp.getRoot(), "photo.jpg").getPath() + "</pic>"));
	}
}
