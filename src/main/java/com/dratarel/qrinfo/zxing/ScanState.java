/*
 * States of the scan loop: waiting on a preview frame, a result decoded, or shut down.
 */
package com.dratarel.qrinfo.zxing;

enum ScanState {
	PREVIEW, SUCCESS, DONE
}
