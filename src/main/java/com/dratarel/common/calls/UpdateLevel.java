/*
 * Lists the three update levels; VersionChecker reads them from the version document by exact
 * name.
 */
package com.dratarel.common.calls;

public enum UpdateLevel {
	NONE, OPTIONAL, CRITICAL


	}
