package com.oblavan.furetutils.libinterface;

/**
 * Holds what the application that embeds the furetutils library gives it at start
 * (AppManager.onCreate), so the library can reach back into the application.
 */
public class LibManager {

	/**
	 * What the embedding application implements for the library.
	 */
	public interface LibInterface {
	}

	/**
	 * One instance per process, made when the class loads.
	 */
	private static final LibManager INSTANCE = new LibManager();

	/**
	 * Null until init is called; a later init replaces it.
	 */
	protected LibInterface libInterface = null;

	public static LibManager getInstance() {
		return INSTANCE;
	}

	private LibManager() {
	}

	public void init(LibInterface libInterface) {
		this.libInterface = libInterface;
	}
}
