/*
 * Runs a licensing dialogue as a state machine over a TextCodec. navigate picks a request URL from
 * the codec's status, then either shows a screen or goes straight to tryPlay. handleEvent moves
 * between screens on key codes 256 and 512. startDownload fetches the URL on a polling thread, and
 * processInput parses the body to pick the next screen or call release. release reports errorText
 * to the codec, clears drm and notifies the listener, so the instance is finished after it.
 */
package unnamed;

import com.quadarix.hosts.cldc.MobileCLDCHost;

import javax.microedition.lcdui.AlertType;

public final class DrmStateMachine implements EventHandler {
	private final MobileCLDCHost host;
	private final DrmListener callback;

	private TextCodec drm;

	private HttpLoader downloader;

	private int state;
	private String title = "Sample Portal";
	/**
	 * Bit flags: 1 marks the ready shortcut was taken, 2 lets handleEvent accept keys, 4 sends
	 * tryPlay straight to download, and 32 records that the notice screen was shown.
	 */
	private int flags;
	private String errorText;

	private String contentUrl;
	private int retryCount = 0;

	public DrmStateMachine(MobileCLDCHost host, DrmListener callback, TextCodec drm) {
		this.host = host;
		this.callback = callback;
		this.drm = drm;
	}

	public final synchronized void handleEvent(int keyCode) {
		// showScreen sets bit 2 and release clears it, so keys are ignored after release.
		if ((flags & 2) == 0)
			return;

		try {
			if (keyCode == 256) {
				switch (state) {
				case 5:
					// In state 5, confirming keeps the codec's redirect URL as the status that
					// release reports.
					errorText = drm.redirectUrl;
					// fall through
				case 0:
				case 1:
				case 3:
					release();
					break;

				case 2:
				case 4:
				case 6:
				case 7:
				case 9:
					tryPlay();
					break;

				case 8:
					break;

				case 10:
					tryPlay();
					return;

				default:
					return;
				}
			} else if (keyCode == 512) {
				switch (state) {
				case 0:
				case 1:
					break; // nothing

				case 5:
				case 2:
				case 6:
				case 7:
				case 9:
				case 10:
					release();
					break;

				case 3:
				case 4:
					// States 3 and 4 close with an empty status, replacing any result URL that
					// processResult stored.
					errorText = "";
					release();
					break;

				case 8:
					// While downloading, this only cancels the loader; the polling thread still
					// ends through processInput.
					if (downloader != null) {
						downloader.onCancelled();
						return;
					}
					break;

				}
			}
		} catch (Exception e) {
			HostManager.init(host);
			HostManager.getInstance().showAlert("DRMApplication", e.toString(), null, AlertType.ERROR);
		}
	}

	public final void start3() {
		HostManager.init(host);
		navigate(false);
	}

	private void navigate(boolean isForced) {
		if (drm.hasCertificate())
			processResult(drm.error, drm.detail);
		else if (drm.isRequested()) {
			if (drm.isVerified()) {
				contentUrl = drm.buildStatusRequest();
				// With isForced true the option shortcuts are skipped and a screen is always
				// shown.
				if (drm.hasOption2() && !isForced)
					markReady();
				else
					showPurchase();
			} else {
				contentUrl = drm.buildCertificateRequest();
				if (drm.hasOption4() && !isForced)
					markReady();
				else
					showNotice();
			}
		} else {
			contentUrl = drm.buildUrlRequest();
			if (drm.hasOption3() && !isForced)
				markReady();
			else
				showInfo();
		}
	}

	private void showScreen(int screenType, String text, boolean clickable) {
		flags = BitMask.mergeBits(flags, 2, clickable);
		SplashCanvas panel = new SplashCanvas(screenType, text, this);
		HostManager.init(host);
		HostManager.getInstance().showPanel(panel);
	}

	private void processResult(String text, String resultUrl) {
		int t = 0;

		// A null or empty resultUrl gives state 1 and screen type 0; otherwise state 3 and type 2,
		// keeping the URL for release.
		if ((resultUrl == null) || (resultUrl.length() == 0)) {
			state = 1;
		} else {
			state = 3;
			t = 2;
			errorText = resultUrl;
		}

		showScreen(t, text, true);
	}

	private void showWarning(String text) {
		state = 2;
		showScreen(1, text, true);
	}

	private void showInfo() {
		state = 4;
		showScreen(2, drm.getVendor(), true);
	}

	private void showRenewal() {
		state = 5;
		showScreen(2, drm.getUrl(), true);
	}

	private void showPurchase() {
		state = 6;
		showScreen(2, drm.getName(), true);
	}

	private void showNotice() {
		state = 7;
		flags |= 32;
		showScreen(2, drm.getVersionText(), true);
	}

	private synchronized void release() {
		if (downloader != null)
			downloader.onCancelled();
		drm.updateStatus(errorText);
		flags &= ~2;
		// drm is null from here on, so this must be the last step.
		drm = null;
		callback.onFinished();
	}

	private void startPlayback(boolean isForced) {
		if (isForced) {
			flags |= 4;
			startDownload(contentUrl);
		} else {
			flags &= ~4;

			// On the first pass after markReady (retryCount 1, bit 1 set), navigation is redone
			// with isForced true so a screen is shown.
			if ((retryCount == 1) && ((flags & 1) != 0))
				navigate(true);
			else {
				state = 9;
				flags &= ~8;
				flags |= 16;
				showScreen(1, new LocalizedStrings().getString(4), true);
			}
		}
	}

	private void showMessage(String text) {
		if (text == null)
			text = new LocalizedStrings().getWaitMessage();
		showScreen(3, text, true);
	}

	private void markReady() {
		flags |= 1;
		tryPlay();
	}

	private void tryPlay() {
		flags |= 2;

		if ((flags & 4) != 0)
			startDownload(contentUrl);
		else {
			// With bit 4 clear, the first call counts a retry and startPlayback(true) sets bit 4,
			// so later calls go straight to startDownload.
			retryCount++;
			startPlayback(true);
		}
	}

	private void startDownload(String url) {
		state = 8;
		showMessage(new LocalizedStrings().getString(5));

		downloader = new HttpLoader(url, null, 0, null);
		downloader.load();

		// poll the download and report progress until it finishes
		new Thread(new Runnable() {
			public final void run() {
				ProgressForm dlg = new ProgressForm(null, new LocalizedStrings().getString(5), null);

				while (!downloader.isDone()) {
					dlg.setProgress(downloader.getLength(), (int) downloader.contentLength);
					try {
						Thread.sleep(500);
					} catch (InterruptedException e) {
					}
				}

				// Success needs a nonzero length equal to contentLength; an empty or truncated
				// body passes null to parse.
				boolean d = (downloader.getLength() > 0) && (downloader.getLength() == downloader.contentLength);

				// This runs on the polling thread, not the thread that called handleEvent.
				processInput(d ? new String(downloader.getBytes()) : null);
			}
		}).start();
	}

	private void processInput(String content) {
		drm.parse(content);

		if (drm.hasCertificate()) {
			if (drm.isUpdated())
				showWarning(drm.error);
			else
				processResult(drm.error, drm.detail);
		} else {
			if (drm.hasFlag200()) {
				// The redirect URL becomes the status unless option5 is off and the notice screen
				// was shown, which leads to the renewal screen instead.
				if (drm.hasOption5() || ((flags & 32) == 0))
					errorText = drm.redirectUrl;
				else {
					showRenewal();
					return;
				}
			}
			release();
		}
	}
}
