package com.priberio.database;

import com.priberio.config.ConfigurationManager;
import com.priberio.log.ErrorLogger;
import com.priberio.scheme.DaoMaster;

import java.io.File;

/**
 * This class is responsible for cleaning the database once it grows past the configured maximum
 * size.
 * 
 */
public final class DatabaseCleaner {

	private static DatabaseCleaner instance = null;
	/**
	 * Sizes in KB from the most recent cleanIfOversized call.
	 */
	long maxSizeKb, currentSizeKb;

	/**
	 * Gets the singleton instance.
	 * 
	 * @return {@link DatabaseCleaner} - The instance.
	 */
	public static DatabaseCleaner getInstance() {
		if (instance == null) {
			instance = new DatabaseCleaner();
		}

		return instance;
	}

	/**
	 * Main cleanup method. This method compares the database file size with the configured maximum
	 * to determine whether or not we need to clean.
	 * 
	 * @return <code>true</code> if the database reached its maximum size and a re-initialization was
	 *         attempted, <code>false</code> otherwise.
	 */
	public boolean cleanIfOversized() {
		// Ignore if no database
		DataManager dataManager = DataManager.getInstance();
		if (dataManager.database == null) {
			return false;
		}

		// Calculate sizes
		currentSizeKb = (new File(dataManager.database.getPath())).length() / 1024;

		// Get max size from configuration
		maxSizeKb = ConfigurationManager.getInstance().getInt("Misc.MaxDatabaseSizeInKB", 0);

		// Clean if necessary
		if (currentSizeKb >= maxSizeKb) {
			try {
				// re-initiate database
				DaoMaster.dropAllTables(dataManager.getDatabase(), true);
				DaoMaster.createAllTables(dataManager.getDatabase(), true);
			} catch (Exception e) {
				ErrorLogger.logError("DataBaseCleaner", "exception while clean database with error msg: " + e.getMessage());
			}
			// Returns true even if re-creating the tables threw. The error is only logged.
			return true;
		}

		return false;
	}

}
