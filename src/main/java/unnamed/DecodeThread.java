package unnamed;

public class DecodeThread extends Thread {
	
	public DecodeThread(String str) {
	}

	public boolean isInterrupted() {
		return super.isInterrupted();
	}
}
