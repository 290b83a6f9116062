/*
 * Tests the polling monitors for new and changed files, the copy, move, read and compare helpers,
 * and reading two readers in turn. The monitors are singletons polled every 50 ms: each test
 * registers a listener, writes a file with a modification time five seconds ahead, waits for the
 * event on the monitor's thread and unregisters. Results are collected in CopyOnWriteArrayLists
 * because the listener threads add while the test thread reads.
 */
package com.rendatra.codes.utilities.io;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.StringReader;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Test;

public class FilesTest {

	/**
	 * Removes plain files left by an earlier run so every test starts from an empty directory.
	 */
	private static File dir(String name) {
		File dir = new File("target/files-test/" + name);
		dir.mkdirs();
		for (File file : dir.listFiles()) {
			file.delete();
		}
		return dir;
	}

	private static File write(File file, String text) throws Exception {
		Files.write(file.toPath(), text.getBytes("UTF-8"));
		return file;
	}

	/**
	 * Waits up to 100 times 50 ms, five seconds, and returns without failing; the assertions that
	 * follow decide.
	 */
	private static void waitFor(List<File> events, int count) throws Exception {
		for (int i = 0; i < 100 && events.size() < count; i++) {
			Thread.sleep(50);
		}
	}

	@Test
	public void reportsNewFilesInADirectory() throws Exception {
		final List<File> failed = new CopyOnWriteArrayList<File>();
		FileCreatedListener failing = new FileCreatedListener() {
			public void fileCreated(File file) {
				failed.add(file);
				throw new IllegalStateException("listener failed");
			}
		};
		File failingDir = dir("failing");
		DirectoryMonitor.getInstance().addFileCreatedListener(failing, failingDir.getPath(), 50);
		// The listener throws; exactly one call for a.xml is expected before it is removed.
		write(new File(failingDir, "a.xml"), "a").setLastModified(System.currentTimeMillis() + 5000);
		waitFor(failed, 1);
		DirectoryMonitor.getInstance().removeFileCreatedListener(failing, failingDir.getPath());
		assertEquals(1, failed.size());

		File dir = dir("monitored");
		write(new File(dir, "old.xml"), "old");
		final List<File> created = new CopyOnWriteArrayList<File>();
		FileCreatedListener listener = new FileCreatedListener() {
			public void fileCreated(File file) {
				created.add(file);
			}
		};
		DirectoryMonitor monitor = DirectoryMonitor.getInstance();
		// Only files ending in xml are reported; the file already present is delivered during
		// registration, since it is asserted with no wait.
		monitor.addFileCreatedListener(listener, dir.getPath(), "xml", 50);
		assertEquals(Arrays.asList(new File(dir, "old.xml")), created);
		// Listeners are keyed by the directory path followed by the listener's hash code.
		assertTrue(monitor.containsFileCreatedListener(dir.getPath() + listener.hashCode()));
		File added = write(new File(dir, "new.xml"), "new");
		added.setLastModified(System.currentTimeMillis() + 5000);
		// The txt file is newer too but filtered out, so only new.xml follows old.xml.
		write(new File(dir, "skipped.txt"), "txt").setLastModified(System.currentTimeMillis() + 5000);
		waitFor(created, 2);
		monitor.removeFileCreatedListener(listener, dir.getPath());
		assertEquals(Arrays.asList(new File(dir, "old.xml"), added), created);
		assertFalse(monitor.containsFileCreatedListener(dir.getPath() + listener.hashCode()));
	}

	@Test
	public void reportsAChangedFile() throws Exception {
		File file = write(new File(dir("changed"), "watched.txt"), "one");
		final List<File> changed = new CopyOnWriteArrayList<File>();
		FileChangedListener failing = new FileChangedListener() {
			public void fileChanged(File f) {
				changed.add(f);
				throw new IllegalStateException("listener failed");
			}
		};
		File failingFile = write(new File(dir("failing-change"), "watched.txt"), "one");
		FileMonitor.getInstance().addFileChangedListener(failing, failingFile.getPath(), 50);
		write(failingFile, "two").setLastModified(failingFile.lastModified() + 5000);
		waitFor(changed, 1);
		FileMonitor.getInstance().removeFileChangedListener(failing, failingFile.getPath());
		// The same list is reused, so calls from the failing listener are cleared first.
		changed.clear();
		FileChangedListener listener = new FileChangedListener() {
			public void fileChanged(File f) {
				changed.add(f);
			}
		};
		FileMonitor.getInstance().addFileChangedListener(listener, file.getPath(), 50);
		// After more than two poll periods an unchanged file must give no event; unlike a
		// directory, registering a file does not report it.
		Thread.sleep(120);
		assertTrue(changed.isEmpty());
		write(file, "two").setLastModified(file.lastModified() + 5000);
		waitFor(changed, 1);
		FileMonitor.getInstance().removeFileChangedListener(listener, file.getPath());
		assertEquals(Arrays.asList(file), changed);
		try {
			// Registering a path that does not exist fails at once with FileNotFoundException.
			FileMonitor.getInstance().addFileChangedListener(listener, "target/files-test/none.txt", 50);
			fail();
		} catch (FileNotFoundException expected) {
		}
	}

	@Test
	public void movesCopiesReadsAndComparesFiles() throws Exception {
		File dir = dir("util");
		File original = write(new File(dir, "a.txt"), "line one\nline two\n");
		File copy = new File(dir, "b.txt");
		assertTrue(FileUtil.copy(original, copy));
		assertEquals("line one\nline two\n", FileUtil.readFileToString(copy));
		File moved = new File(dir, "c.txt");
		assertTrue(FileUtil.move(copy, moved));
		// move leaves no source behind.
		assertFalse(copy.exists());
		StringBuffer report = new StringBuffer();
		assertTrue(FileUtil.compareFiles(original, moved, report));
		// compareTextFiles treats CRLF and LF line ends as equal; compareFiles fails on a shorter
		// file and on a single changed character.
		assertTrue(FileUtil.compareTextFiles(original, write(new File(dir, "d.txt"), "line one\r\nline two\r\n"), report));
		assertFalse(FileUtil.compareFiles(write(new File(dir, "e.txt"), "line one"), original, report));
		assertFalse(FileUtil.compareFiles(original, write(new File(dir, "f.txt"), "line one\nline tw0\n"), report));
		// A missing source makes copy return false rather than throw.
		assertFalse(FileUtil.copy(new File(dir, "missing.txt"), copy));
	}

	@Test
	public void readsReadersOneAfterTheOther() throws Exception {
		// The first reader is read to its end before the second starts.
		SequentialSequenceReader reader = new SequentialSequenceReader(new StringReader("abc"), new StringReader("def"));
		char[] buffer = new char[4];
		StringBuffer text = new StringBuffer();
		for (int n; (n = reader.read(buffer, 0, buffer.length)) != -1;) {
			text.append(buffer, 0, n);
		}
		reader.close();
		assertEquals("abcdef", text.toString());
		try {
			// A null second reader is refused when the reader is built.
			new SequentialSequenceReader(new StringReader("a"), null);
			fail();
		} catch (IllegalArgumentException expected) {
		}
	}
}
