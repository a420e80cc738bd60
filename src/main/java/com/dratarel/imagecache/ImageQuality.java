/*
 * Two quality levels; HI together with Wi-Fi selects higher quality strings.
 */
package com.dratarel.imagecache;

public enum ImageQuality {
	LOW,
	HI; 	
}
