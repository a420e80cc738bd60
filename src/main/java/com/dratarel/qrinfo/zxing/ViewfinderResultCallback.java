/*
 * Receives possible result points from the reader while it decodes on the decode thread, and
 * passes each one on to the viewfinder view through addPossibleResultPoint.
 */
package com.dratarel.qrinfo.zxing;

import com.google.zxing.ResultPoint;
import com.google.zxing.ResultPointCallback;

final class ViewfinderResultCallback implements ResultPointCallback {

	private final ViewfinderView viewfinderView;

	ViewfinderResultCallback(final ViewfinderView viewfinderView) {
		this.viewfinderView = viewfinderView;
	}

	@Override
	public void foundPossibleResultPoint(final ResultPoint point) {
		viewfinderView.addPossibleResultPoint(point);
	}

}
