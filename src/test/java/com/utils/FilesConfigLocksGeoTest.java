/*
 * Checks the file, properties, lock and geo helpers. Files go to a per-test temporary folder that
 * JUnit deletes afterwards. The config check writes Data.conf one level above the classpath root,
 * where ConfigUtils finds it, and deletes it in finally so it does not outlive the test.
 */
package com.utils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import baselib.config.LoadProperties;
import baselib.config.PropertiesRead;

public class FilesConfigLocksGeoTest {
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Test
	public void filesAreWrittenReadAndCopied() throws Exception {
		// The bytes include 0, 0x80 and a newline, which a text round trip could alter.
		byte[] binary = { 1, 0, (byte) 0x80, 10 };
		// Folders x and y do not exist yet, so the write has to create them.
		String deep = folder.getRoot() + "/x/y/data.bin";
		baselib.tools.file.FileUtils.WriteBytesToFile(binary, deep);
		assertArrayEquals(binary, baselib.tools.file.FileUtils.ReadBytesFromFile(deep));

		FileUtils.WriteF(folder.getRoot() + "/src/sub/note.txt", "line one\nline two".getBytes("UTF-8"));
		// The copy reaches the sub folder, so nested directories are copied too.
		FileUtils.copy(folder.getRoot() + "/src", folder.getRoot() + "/dst");
		assertEquals("line one\nline two",
				new String(Files.readAllBytes(new File(folder.getRoot(), "dst/sub/note.txt").toPath()), "UTF-8"));
	}

	@Test
	public void propertiesAreReadFromAFileAndBesideTheClasspathRoot() throws Exception {
		File props = folder.newFile("app.properties");
		Files.write(props.toPath(), "host=127.0.0.1\nname=valrirel\n".getBytes("UTF-8"));
		assertEquals("valrirel", PropertiesRead.readValue(props.getPath(), "name"));

		File dataConf = new File(LoadProperties.class.getResource("/").getPath() + "/../Data.conf");
		Files.write(dataConf.toPath(), "siteName=valrirel site\n".getBytes("UTF-8"));
		try {
			assertEquals("valrirel site", ConfigUtils.readValue("siteName"));
		} finally {
			dataConf.delete();
		}
	}

	@Test
	public void lockObjectsAreSharedPerKey() {
		Object a = LockUtils.getLockObj("order-1");
		// The same key gives the same object, so code that synchronizes on it is serialised per
		// key, while other keys lock on their own objects.
		assertSame(a, LockUtils.getLockObj("order-1"));
		assertNotSame(a, LockUtils.getLockObj("order-2"));
	}

	@Test
	public void distanceAndBearing() throws Exception {
		// The tolerance of 1e-9 pins the value exactly as Space returns it.
		assertEquals(8951.8889, LBSUtils.Space(116.55210971832275, 39.871408410090325, 116.4529538154602, 39.897440079530064), 1e-9);
		assertEquals("东北:45.0", LBSUtils.Angle(0, 0, 1, 1));
		PrintStream out = System.out;
		ByteArrayOutputStream captured = new ByteArrayOutputStream();
		// Captured as UTF-8, because the printed direction names are Chinese, and read back with
		// the same charset.
		System.setOut(new PrintStream(captured, true, "UTF-8"));
		try {
			LBSUtils.main(new String[0]);
		} finally {
			System.setOut(out);
		}
		assertEquals("西南:20.237713869992646", captured.toString("UTF-8").trim());
	}
}
