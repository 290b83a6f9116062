/*
 * Tests the stream utilities: FatPipe spilling past its buffer, CircularArray waking blocked
 * readers, ShadowedInputStream copies, and PipeViewer's list of open pipes. It also covers chunked
 * encoding, counting and non-closing wrappers, StreamHelper comparisons and decoding, and
 * ClassPathHelper lookups in folders and jars. Most reads go through readAll, so StreamWriter's
 * copying is exercised by every test that uses it.
 */
package com.rendatra.codes.utilities.stream;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InterruptedIOException;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.jar.JarEntry;
import java.util.jar.JarOutputStream;

import org.apache.commons.lang.StringUtils;
import org.junit.Test;

public class StreamsTest {

	/**
	 * Fills with i*7 truncated to a byte, so neighbouring positions differ; index 37 gives 259,
	 * stored as 3.
	 */
	private static byte[] data(int size) {
		byte[] data = new byte[size];
		for (int i = 0; i < size; i++) {
			data[i] = (byte) (i * 7);
		}
		return data;
	}

	private static byte[] readAll(InputStream in) throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		new StreamWriter(out, 7).write(in);
		return out.toByteArray();
	}

	@Test
	public void fatPipeSpillsPastItsBufferAndReadsBack() throws Exception {
		// The 40-byte write fits the 64-byte buffer, and the 4960-byte write must spill the rest
		// into overflow before anything is read.
		FatPipe pipe = new FatPipe(64, "spill-test");
		InputStream in = pipe.getInputStream();
		OutputStream out = pipe.getOutputStream();
		byte[] data = data(5000);
		out.write(data, 0, 40);
		out.write(data, 40, 4960);
		assertTrue(pipe.availableInOverflow() > 0);
		// The output is closed before reading so the reader gets end of stream after all 5000
		// bytes.
		out.close();
		assertArrayEquals(data, readAll(in));
		in.close();
	}

	@Test
	public void wakesEveryBlockedReader() throws Exception {
		// Three readers block on an empty 4-byte array. The list is a CopyOnWriteArrayList because
		// the threads add to it concurrently, and they are daemons so a reader that never wakes
		// cannot keep the JVM alive.
		final CircularArray array = new CircularArray(4, "blocked");
		final List<Object> results = new CopyOnWriteArrayList<Object>();
		Thread[] readers = new Thread[3];
		for (int i = 0; i < readers.length; i++) {
			readers[i] = new Thread() {
				public void run() {
					try {
						results.add(Integer.valueOf(array.read(new byte[1])));
					} catch (IOException e) {
						results.add(e.getClass());
					}
				}
			};
			readers[i].setDaemon(true);
			readers[i].start();
		}
		// The pause gives every reader time to block before it is interrupted or woken.
		Thread.sleep(200);
		// The interrupted reader finishes first, so its InterruptedIOException is first in the
		// list. closeWrite must then wake both remaining readers with -1.
		readers[2].interrupt();
		readers[2].join(2000);
		array.closeWrite();
		readers[0].join(2000);
		readers[1].join(2000);
		assertEquals(Arrays.asList(InterruptedIOException.class, Integer.valueOf(-1), Integer.valueOf(-1)), results);
	}

	@Test
	public void shadowsGetWhatTheStreamReads() throws Exception {
		byte[] data = data(5000);
		// Each shadow must get every byte the main stream passes on, including the 10 that skip
		// drops, and stays readable after the main stream is closed.
		ShadowedInputStream shadowed = new ShadowedInputStream(new ByteArrayInputStream(data));
		InputStream first = shadowed.getNewShadow("first");
		InputStream second = shadowed.getNewShadow("second");
		assertEquals(10, shadowed.skip(10));
		assertArrayEquals(Arrays.copyOfRange(data, 10, 5000), readAll(shadowed));
		shadowed.close();
		assertArrayEquals(data, readAll(first));
		assertArrayEquals(data, readAll(second));
		try {
			// Once the main stream is closed, asking for a new shadow throws RuntimeException.
			shadowed.getNewShadow("late");
			fail();
		} catch (RuntimeException expected) {
		}
	}

	@Test
	public void viewerListsOpenPipes() throws Exception {
		// A loader with no parent reads PipeViewer afresh from target/classes, so its static list
		// must start empty whatever pipes this JVM has already opened.
		ClassLoader fresh = new URLClassLoader(new URL[] { new File("target/classes").toURI().toURL() }, null);
		assertEquals(Collections.emptyList(), fresh.loadClass(PipeViewer.class.getName()).getMethod("getList").invoke(null));
		PipeViewer.clear();
		FatPipe pipe = new FatPipe(16, "viewer-test");
		pipe.getOutputStream().write(data(5));
		String html = PipeViewer.write();
		assertTrue(html, html.startsWith("<span class=\"basic\">1 pipes</span>"));
		assertTrue(html.contains(">viewer-test</a>") && html.contains("<span class=\"basic\">5</span>"));
		assertEquals(1, PipeViewer.getList().size());
		// Closing the pipe's input side removes it from the viewer's list.
		pipe.getInputStream().close();
		assertEquals(0, PipeViewer.getList().size());
	}

	@Test
	public void chunksRoundTrip() throws Exception {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		ChunkedOutputStream chunked = new ChunkedOutputStream(bytes);
		chunked.write("hello".getBytes("US-ASCII"));
		chunked.write(new byte[0]);
		chunked.write(' ');
		chunked.write("world".getBytes("US-ASCII"), 0, 5);
		chunked.close();
		// Each chunk is its length in hex, CRLF, the data and CRLF. The empty write adds no chunk,
		// the single byte is a chunk of 1, and close writes the final "0" chunk.
		assertEquals("5\r\nhello\r\n1\r\n \r\n5\r\nworld\r\n0\r\n\r\n", bytes.toString("US-ASCII"));
		assertEquals("hello world", new String(readAll(new ChunkedInputStream(new ByteArrayInputStream(bytes.toByteArray()))),
				"US-ASCII"));
		// Data cut off inside a chunk, and input ending without the final "0" chunk, must both
		// raise EOFException.
		String[] truncated = { "5\r\nhel", "5\r\nhello\r\n" };
		for (String chunks : truncated) {
			try {
				readAll(new ChunkedInputStream(new ByteArrayInputStream(chunks.getBytes("US-ASCII"))));
				fail(chunks);
			} catch (java.io.EOFException expected) {
			}
		}
	}

	@Test
	public void countsAndShieldsWrites() throws Exception {
		// The target throws if closed, so close() passing through NoCloseOutputStream proves the
		// close is not forwarded.
		ByteArrayOutputStream target = new ByteArrayOutputStream() {
			public void close() {
				throw new IllegalStateException("closed");
			}
		};
		ByteCountingOutputStream counting = new ByteCountingOutputStream(new NoCloseOutputStream(target));
		counting.write(data(10));
		counting.write(1);
		counting.write(data(10), 2, 3);
		counting.close();
		// 14 is 10 + 1 + 3, counted only for the bytes of each write actually passed.
		assertEquals(14, counting.getByteCount());
		assertEquals(14, target.size());
		ByteArrayOutputStream sink = new ByteArrayOutputStream();
		ByteCountingOutputStream chained = new ByteCountingOutputStream(new BufferedOutputStream(sink));
		chained.write(data(5));
		chained.flush();
		assertEquals(5, sink.size());
		// With room for 100 bytes, the 3 written stay buffered, so the target still holds 14.
		TransparentBufferedOutputStream buffered = new TransparentBufferedOutputStream(target, 100);
		buffered.write(data(3));
		assertEquals(14, target.size());
		assertTrue(buffered.getOutputStream() == target);
		StringBuffer report = new StringBuffer();
		assertTrue(StreamHelper.compare(new ByteArrayInputStream(data(80)), new ByteArrayInputStream(data(80)), report));
		// Streams of length 8 and 9 differ, and "abd" and "abc" differ only in their last byte;
		// both must compare false.
		assertFalse(StreamHelper.compare(new ByteArrayInputStream(data(8)), new ByteArrayInputStream(data(9)), report));
		assertFalse(StreamHelper.compare(new ByteArrayInputStream("abd".getBytes()), new ByteArrayInputStream("abc".getBytes()),
				report));
		assertEquals("abc", StreamHelper.toString(new ByteArrayInputStream("abc".getBytes())));
		// One "a" plus 750 pairs of two-byte UTF-8 characters gives 3001 bytes, which must decode
		// back to the same 1501 characters.
		String text = "a" + StringUtils.repeat("\u00e9\u00a7", 750);
		assertEquals(text, StreamHelper.toString(new ByteArrayInputStream(text.getBytes("UTF-8"))));
	}

	@Test
	public void findsResourcesInFoldersAndJars() throws Exception {
		// The folder name contains a space, so the lookup must handle encoded paths in URLs.
		File folder = new File("target/class-path test/folder");
		new File(folder, "pkg/dir").mkdirs();
		Files.write(new File(folder, "pkg/dir/a.txt").toPath(), "A".getBytes());
		File jar = new File("target/class-path test/test.jar");
		JarOutputStream out = new JarOutputStream(new FileOutputStream(jar));
		String[] entries = { "pkg/", "pkg/dir/", "pkg/dir/b.txt", "pkg/other.txt" };
		for (String entry : entries) {
			out.putNextEntry(new JarEntry(entry));
			out.write(entry.endsWith("/") ? new byte[0] : "B".getBytes());
			out.closeEntry();
		}
		out.close();
		// With no parent loader, only the folder and the jar are searched. a.txt comes from the
		// folder and b.txt from the jar, while pkg/other.txt lies outside pkg/dir and the
		// directory entries are not files.
		ClassLoader loader = new URLClassLoader(new URL[] { folder.toURI().toURL(), jar.toURI().toURL() }, null);
		File[] files = ClassPathHelper.getFilesInPackage("pkg", "dir", loader);
		assertEquals(2, files.length);
		assertEquals("a.txt", files[0].getName());
		assertEquals("b.txt", files[1].getName());
		// A null package with the dotted name "pkg.dir" must find the same two files.
		assertEquals(2, ClassPathHelper.getFilesInPackage(null, "pkg.dir", loader).length);
		assertEquals("B", new String(readAll(ClassPathHelper.openStream("pkg.dir", "b.txt", loader))));
		assertTrue(ClassPathHelper.getFile("pkg.dir", "a.txt", loader).isFile());
		try {
			ClassPathHelper.openStream("pkg", "none.txt", loader);
			fail();
		} catch (NotFoundInClassPathException expected) {
		}
	}
}
