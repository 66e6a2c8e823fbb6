/*
 * Round-trips a small folder tree through ZipUtils on disk and BuffZip in memory, checking file
 * counts, byte totals and that binary content comes back unchanged. sourceDir builds the tree
 * fresh in the temporary folder for each test: a text file at the top and a binary file in a
 * subfolder. A zip with an entry named to climb above its destination checks that unZip refuses
 * it.
 */
package com.utils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ZipTest {
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/**
	 * Holds a zero byte, 0xFF and CR/LF bytes, so any text-mode or charset conversion would alter
	 * the data.
	 */
	private static final byte[] BINARY = { 0, (byte) 0xFF, 10, 13, 10, 42 };

	private File sourceDir() throws Exception {
		File dir = folder.newFolder("src");
		Files.write(new File(dir, "a.txt").toPath(), "alpha".getBytes("UTF-8"));
		new File(dir, "sub").mkdir();
		Files.write(new File(dir, "sub/b.bin").toPath(), BINARY);
		return dir;
	}

	@Test
	public void zipUtilsZipsAFolderAndUnzipsIt() throws Exception {
		File dir = sourceDir();
		String zip = folder.getRoot() + "/out.zip";
		assertTrue(ZipUtils.zip(dir.getPath(), zip));
		ZipUtils.ZipInfo info = ZipUtils.getZipInfo(zip);
		assertEquals(2, info.numOfFiles);
		// totalBytes sums uncompressed sizes: 5 bytes of "alpha" plus 6 binary bytes gives 11.
		assertEquals(5 + BINARY.length, info.totalBytes);
		String dest = folder.getRoot() + "/dest/";
		assertTrue(ZipUtils.unZip(zip, dest, false));
		assertArrayEquals(BINARY, Files.readAllBytes(new File(dest, "sub/b.bin").toPath()));
		assertEquals("alpha", new String(Files.readAllBytes(new File(dest, "a.txt").toPath()), "UTF-8"));

		String evil = folder.getRoot() + "/evil.zip";
		try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(evil))) {
			out.putNextEntry(new ZipEntry("../escaped.txt"));
			out.write(1);
		}
		// unZip returns false for the ../ entry, and no file appears in the root above inner.
		assertFalse(ZipUtils.unZip(evil, folder.getRoot() + "/inner/", false));
		assertFalse(new File(folder.getRoot(), "escaped.txt").exists());
	}

	@Test
	public void buffZipZipsAFolderInMemoryAndWritesItBack() throws Exception {
		File dir = sourceDir();
		// An extra file with no extension in the subfolder brings the entry count to three.
		Files.write(new File(dir, "sub/LICENSE").toPath(), BINARY);
		byte[] zipped = BuffZip.ZipPathToArray(dir);
		Map<String, byte[]> entries = BuffZip.UnZipBytes(zipped);
		assertEquals(3, entries.size());
		// Entry names are paths relative to the zipped folder, starting with and separated by the
		// platform separator.
		assertArrayEquals(BINARY, entries.get(File.separator + "sub" + File.separator + "b.bin"));
		String dest = folder.getRoot() + "/copy";
		BuffZip.Unzip(zipped, dest);
		assertArrayEquals(BINARY, BuffZip.ReadBytes(new File(dest, "sub/b.bin")));
		assertArrayEquals(BINARY, BuffZip.ReadBytes(new File(dest, "sub/LICENSE")));
		assertEquals("alpha", new String(BuffZip.ReadBytes(new File(dest, "a.txt")), "UTF-8"));
	}
}
