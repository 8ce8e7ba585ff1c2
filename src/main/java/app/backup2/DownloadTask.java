/*
 * Runs a bond export or import off the main thread and reports one integer status to the listener.
 * Export fetches a numeric key over HTTP, uploads the local bonds summary over FTP as a file named
 * after that key, and yields the key on success. Import downloads the file for the given ID,
 * checks it for a six-digit code, parses it with BondStore and saves every denomination to the
 * database. onPreExecute and onPostExecute call the listener on the UI thread, so the listener
 * must be non-null.
 */
package app.backup2;

import android.content.Context;
import android.os.AsyncTask;

import app.bonds.BondItem;
import app.database.DbHelper;
import app.draws.CodeUtils;
import app.draws.HttpUtils;
import app.payment.BondStore;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import org.apache.commons.io.IOUtils;
import org.apache.commons.net.ftp.FTP;
import org.apache.commons.net.ftp.FTPClient;

public class DownloadTask extends AsyncTask<Void, Void, Integer> {
	private Context context;
	private int fileId;
	private boolean export;
	private DownloadListener listener;

	/**
	 * Constructor.
	 *
	 * @param	context			Activity context
	 * @param	export			Import or export
	 * @param	fileId			File ID for importing bond
	 * @param	listener		A listener for event callbacks
	 * @return	none
	 */
	public DownloadTask(Context context, boolean export, int fileId, DownloadListener listener) {
		this.context	= context;
		this.export		= export;
		this.fileId		= fileId;
		this.listener	= listener;
	}

	@Override
	protected Integer doInBackground(Void... voids) {
		try {
			// fileId is read only on import; export ignores it.
			if (export) {
				// Get export key
				int exportKey = Integer.parseInt(HttpUtils.requestQuery("fid=getexportkey").trim());

				// Upload bonds
				FTPClient client = new FTPClient();
				try {
					client.connect("ftp.norvex.example");

					// On a failed login the block is skipped, the finally disconnects, and
					// execution falls through to return -1.
					if (client.login("public@norvex.example", "FTP_PASSWORD")) {
						client.enterLocalPassiveMode();
						// Binary mode sends the UTF-8 bytes unchanged instead of letting ASCII
						// mode translate line endings.
						client.setFileType(FTP.BINARY_FILE_TYPE);

						InputStream inputStream = IOUtils.toInputStream(
								DbHelper.getInstance2(context).getBondsSummary(), "UTF-8");
						boolean uploaded;
						try {
							// For example, key 4821 is stored as "/4821.pbf".
							uploaded = client.storeFile("/" + exportKey + ".pbf", inputStream);
						} finally {
							inputStream.close();
						}

						client.logout();
						client.disconnect();

						return uploaded ? exportKey : -1;
					}
				} finally {
					// Runs on every exit, including exceptions and failed login; a disconnect
					// error is dropped so it cannot replace the result.
					if (client.isConnected()) {
						try {
							client.disconnect();
						} catch (IOException ignored) {
						}
					}
				}
			} else {
				// Get data from file server
				String fileData = HttpUtils.downloadText("https://norvex.example/public/" + fileId + ".pbf");
				// -2 separates content without a six-digit code from network or parse failures,
				// which give -1.
				if (!CodeUtils.containsSixDigitCode(fileData)) {
					return -2;
				}

				// Save to local database
				BondStore bondStore = new BondStore(context, fileData, false, false);

				ArrayList<BondItem> bondItems = new ArrayList<>();
				bondItems.addAll(bondStore.getBonds100());
				bondItems.addAll(bondStore.getBonds200());
				bondItems.addAll(bondStore.getBonds750());
				bondItems.addAll(bondStore.getBonds1500());
				bondItems.addAll(bondStore.getBonds7500());
				bondItems.addAll(bondStore.getBonds15000());
				bondItems.addAll(bondStore.getBonds25000());
				bondItems.addAll(bondStore.getBonds40000());

				// All eight denomination lists are saved in one call.
				DbHelper.getInstance2(context).saveBonds(bondItems);

				return 1;
			}
		} catch (Exception ex) {
			// Ignore error
		}

		// Reached after any caught exception or a failed FTP login.
		return -1;
	}

	@Override
	protected void onPostExecute(Integer status) {
		super.onPostExecute(status);

		// status is the export key, 1, -1 or -2.
		listener.onFinish(status, export);
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();

		listener.onStart(export);
	}
}
