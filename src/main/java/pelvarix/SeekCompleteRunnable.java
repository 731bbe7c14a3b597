/*
 * UI-thread runnable that notifies the manager, through the listener chain, that a seek finished.
 */
package pelvarix;

class SeekCompleteRunnable implements Runnable {
	final SeekCompleteListener seekListener;
	SeekCompleteRunnable(SeekCompleteListener seekListener) {
		this.seekListener = seekListener;
	}

	@Override
	public void run() {
		seekListener.preparedListener.manager.onSeekDone();
	}
}
