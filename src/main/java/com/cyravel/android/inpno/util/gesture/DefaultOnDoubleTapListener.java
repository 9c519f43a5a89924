/*
 * Handles taps on a photo view. A confirmed single tap inside the displayed image reports its
 * position as fractions of the image size to the photo-tap listener; any other single tap gives
 * raw view coordinates to the view-tap listener. A double tap steps the zoom up to medium, then
 * maximum, then back to minimum, centred on the tap. Both tap handlers return false when no
 * PhotoViewAttach is set.
 */
package com.cyravel.android.inpno.util.gesture;

import android.graphics.RectF;
import android.view.MotionEvent;
import android.widget.ImageView;

public class DefaultOnDoubleTapListener implements android.view.GestureDetector.OnDoubleTapListener {

	private PhotoViewAttach photoViewAttach;

	public DefaultOnDoubleTapListener(PhotoViewAttach photoViewAttach) {
		setPhotoViewAttach(photoViewAttach);
	}

	public void setPhotoViewAttach(PhotoViewAttach newPhotoViewAttach) {
		this.photoViewAttach = newPhotoViewAttach;
	}

	@Override
	public boolean onSingleTapConfirmed(MotionEvent e) {
		if (photoViewAttach == null) {
			return false;
		}

		ImageView imageView = photoViewAttach.getImageView();

		if (null != photoViewAttach.getOnPhotoTapListener()) {
			final RectF displayRect = photoViewAttach.getDisplayRect();

			if (null != displayRect) {
				final float x = e.getX(), y = e.getY();

				// Check to see if the user tapped on the photo
				if (displayRect.contains(x, y)) {

					// Example: left 100, width 400 and a tap at x 300 give (300 - 100) / 400 =
					// 0.5, the horizontal middle of the image.
					float xResult = (x - displayRect.left)
							/ displayRect.width();
					float yResult = (y - displayRect.top)
							/ displayRect.height();

					photoViewAttach.getOnPhotoTapListener().onPhotoTap(
							imageView, xResult, yResult);
					return true;
				}
			}
		}
		if (null != photoViewAttach.getOnViewTapListener()) {
			photoViewAttach.getOnViewTapListener().onViewTap(imageView,
					e.getX(), e.getY());
		}

		// Returns false even after the view-tap listener has been notified.
		return false;
	}

	@Override
	public boolean onDoubleTap(MotionEvent ev) {
		if (photoViewAttach == null)
			return false;
		try {
			float scale = photoViewAttach.getScale();
			float x = ev.getX();
			float y = ev.getY();
			// Example with medium 2 and maximum 3: scale 1 goes to 2, scale 2 goes to 3, and scale
			// 3 or more drops to the minimum.
			if (scale < photoViewAttach.getMediumScale()) {
				photoViewAttach.setScale(photoViewAttach.getMediumScale(), x, y, true);
			} else if (scale >= photoViewAttach.getMediumScale() && scale < photoViewAttach.getMaximumScale()) {
				photoViewAttach.setScale(photoViewAttach.getMaximumScale(), x, y, true);
			} else {
				photoViewAttach.setScale(photoViewAttach.getMinimumScale(), x, y, true);
			}
		} catch (ArrayIndexOutOfBoundsException e) {
			// ignored
		}
		// The double tap is consumed even when setScale throws the caught exception.
		return true;
	}

	@Override
	public boolean onDoubleTapEvent(MotionEvent ev) {
		return false;
	}
}
