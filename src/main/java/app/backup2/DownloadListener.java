package app.backup2;

public interface DownloadListener {
	/**
	 * Task is starting.
	 *
	 * @param export	Export or import
	 * @return void
	 */
	void onStart(boolean export);

	/**
	 * Task is finished.
	 *
	 * @param fileId	Uploaded file ID, or a status code (1 on import, negative on failure)
	 * @param export	Export or import
	 * @return void
	 */
	void onFinish(int fileId, boolean export);
}
