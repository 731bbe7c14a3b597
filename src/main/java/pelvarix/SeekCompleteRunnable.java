package pelvarix;

/**
 * Delivers a finished seek to the manager on the UI thread.
 */
class SeekCompleteRunnable implements Runnable {
	final SeekCompleteListener seekListener;
	SeekCompleteRunnable(SeekCompleteListener seekListener) {
		this.seekListener = seekListener;
	}

	@Override
	public void run() {
		SeekCompleteRunnable self;
		self = SeekCompleteRunnable.this;
		(self).seekListener.preparedListener.manager.onSeekDone();
	}
}
