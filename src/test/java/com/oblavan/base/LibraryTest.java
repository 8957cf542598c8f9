/*
 * Robolectric test of the circuit library Settings keeps. Two circuits are downloaded with
 * CircuitDownloadTest's helpers and a third is marked owned only. Settings is then reloaded to
 * check the library's order, ownership, download state and what deleting a circuit removes. One
 * ServerFixture is shared by the class.
 */
package com.oblavan.base;

import com.oblavan.base.data.CircuitShort;
import com.oblavan.base.network.CircuitDownloadTest;

import java.io.File;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import host.AppDriver;
import host.ServerFixture;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** The library of owned and downloaded circuits, as Settings keeps it across starts. */
@RunWith(RobolectricTestRunner.class)
public class LibraryTest
{
	static ServerFixture server;

	@BeforeClass
	public static void startServer() throws Exception
	{
		server = new ServerFixture();
	}

	@AfterClass
	public static void stopServer()
	{
		server.stop();
	}

	/**
	 * Joins "ID title;" for each circuit in getLibraryShortCircuitsReverse order, for example
	 * "1003 Bought;1002 The Clock Tower;".
	 */
	static String titles()
	{
		StringBuilder sb = new StringBuilder();
		for (CircuitShort c : Settings.getInstance().getLibraryShortCircuitsReverse())
			sb.append(c.ID).append(' ').append(c.title).append(';');
		return sb.toString();
	}

	@Test
	public void libraryKnowsOwnedAndDownloadedCircuitsAndDeletesOne()
	{
		AppDriver driver = CircuitDownloadTest.openPortal();
		assertNotNull(CircuitDownloadTest.download(driver, 1001));
		assertNotNull(CircuitDownloadTest.download(driver, 1002));
		// owned without its download, as a walk account's purchases join the library
		CircuitShort bought = new CircuitShort();
		// Recorded as owned, with no files downloaded for it.
		bought.ID = 1003;
		bought.title = "Bought";
		Settings.getInstance().circuitOwned(bought);

		// load() is called before the checks, so the assertions see the library as reloaded.
		Settings.getInstance().load();
		// The reverse order puts the last one added first: 1003, then 1002, then 1001.
		assertEquals("1003 Bought;1002 The Clock Tower;1001 The Harbour Mystery;", titles());
		assertTrue(Settings.getInstance().isCircuitOwnedAndDownloaded(1002));
		assertTrue(Settings.getInstance().isCircuitOwned(1003));
		assertFalse(Settings.getInstance().isCircuitOwnedAndDownloaded(1003));

		// The files directory is taken before deleteCircuit, so the test can check afterwards that
		// it is gone.
		File files = Settings.getInstance().getFilesDirectory(Settings.getInstance().loadCircuit(1001));
		Settings.getInstance().deleteCircuit(1001);
		Settings.getInstance().load();
		assertEquals("1003 Bought;1002 The Clock Tower;", titles());
		assertFalse(Settings.getInstance().isCircuitOwned(1001));
		// Deleting 1001 removes its files and its ownership, while 1002 stays owned and
		// downloaded.
		assertFalse(files.exists());
		assertTrue(Settings.getInstance().isCircuitOwnedAndDownloaded(1002));
	}
}
