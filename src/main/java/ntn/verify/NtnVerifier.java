/*
 * Sends an NTN verification request on a background thread and hands the outcome to a callback on
 * the UI thread. The constructor starts the work at once: it builds a random token, posts it with
 * the number and parses the JSON reply. Every path yields a VerifyResult: request errors, non-JSON
 * replies and parse failures become failures with fixed texts, code 1 becomes success carrying the
 * responseData object, and any other code becomes failure with the server's title and message. The
 * request field picks the call and is passed back so the callback can tell actions apart.
 */
package ntn.verify;

import android.os.AsyncTask;
import android.util.Pair;

import app.draws.AppUtils;
import app.draws.WebRequest;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONObject;

@SuppressWarnings("rawtypes")
public class NtnVerifier {
	private Action request = Action.GET_RESULT;
	private String ntn;
	private Callback callback;

	/**
	 * Constructor.
	 * 
	 * @param  ntn 		NTN number
	 * @param  callback Callback handler
	 * @return none
	 */
	public NtnVerifier(String ntn, Callback callback) {
		this.callback = callback;
		this.ntn = ntn;
		// Called last so callback and ntn are set before the task reads them; each instance sends
		// exactly one request.
		startVerify();
	}

	/**
	 * Start verification with a token.
	 * 
	 * @return none
	 */
	private void startVerify() {
		// "@" plus 15 random characters plus "&amp" gives a 20-character token.
		String token = "@" + AppUtils.randomAlphanumeric(15) + "&amp";
		new VerifyTask(token).execute();
	}

	/**
	 * Async task for verification.
	 */
	private class VerifyTask extends AsyncTask<Void, Void, VerifyResult> {
		private String token;

		/**
		 * Constructor.
		 * 
		 * @param  token 	Valid token
		 * @return none
		 */
		VerifyTask(String token) {
			this.token = token;
		}

		/**
		 * Post verification call.
		 * 
		 * @return result response
		 */
		private String postVerify() throws IOException {
			ArrayList<Pair<String, String>> params = new ArrayList<>();
			params.add(new Pair<>("token", this.token));
			params.add(new Pair<>("ntn", ntn));

			return WebRequest.sendHttpRequestSimple("POST", "/api/public/ntn/verify",
					"application/json", params);
		}

		@Override
		protected VerifyResult doInBackground(Void... voids) {
			String response;

			try {
				// Action has only GET_RESULT, so the default branch is not reached.
				switch (request) {
					case GET_RESULT:
						response = this.postVerify();
						break;
					default:
						response = "";
				}
			} catch (Exception ex) {
				// Any exception from the request, not only IOException, ends here.
				return new VerifyResult(false, "Link Down", "Can not communicate with our server.");
			}

			if (!AppUtils.isJson(response)) {
				return new VerifyResult(false, "Invalid Response",
						"There is a problem with our service. Please try again later or report this " +
						"issue to Norvex support team.");
			}

			try {
				JSONObject json = new JSONObject(response);

				int code = json.getInt("code");
				String title = json.getString("title");
				String message = json.getString("message");

				// Missing code, title or message keys throw and fall into the catch below.
				if (code == 1) {
					if (request == Action.GET_RESULT) {
						// If responseData is not an object this throws, turning a server success
						// into an Invalid Response failure.
						JSONObject responseObj = json.getJSONObject("responseData");
						return new VerifyResult(true, title, message, responseObj);
					}

					return new VerifyResult(true, title, message);
				}

				return new VerifyResult(false, title, message);
			} catch (Exception ex) {
				// Only parse errors are reported to Crashlytics; request errors are not.
				FirebaseCrashlytics.getInstance().recordException(ex);

				return new VerifyResult(false, "Invalid Response",
						"There is a problem with our service. Please try again later.");
			}
		}

		@Override
		protected void onPostExecute(VerifyResult result) {
			super.onPostExecute(result);

			// Invoke callback with result
			if (callback != null) {
				// Runs on the UI thread; with a null callback the result is dropped.
				callback.onResult(request, result);
			}
		}
	}

	/**
	 * Co-relate an `action` with result of that action.
	 */
	public interface Callback {
		void onResult(Action action, VerifyResult result);
	}

	/**
	 * Result of verification action (response object).
	 */
	public static class VerifyResult {
		public Boolean success;
		public String title;
		public String message;
		/**
		 * Null unless a GET_RESULT call succeeded.
		 */
		public Object data;

		public VerifyResult(Boolean success, String title, String message) {
			this.success = success;
			this.title = title;
			this.message = message;
			this.data = null;
		}

		public VerifyResult(Boolean success, String title, String message, Object data) {
			this.success = success;
			this.title = title;
			this.message = message;
			this.data = data;
		}
	}

	/**
	 * Available actions for this service.
	 */
	public enum Action { GET_RESULT }
}
