package payment;

import android.os.AsyncTask;
import android.util.Pair;

import app.draws.AppUtils;
import app.draws.WebRequest;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.auth.GetTokenResult;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

@SuppressWarnings("rawtypes")
public class PaymentService {
	/**
	 * Perform all payment actions listed in the `Action` enum.
	 * Actions are available to logged-in users only.
	 *
	 * @param	action		Action to perform (available actions are in `Action` enum)
	 * @param	postData	Data for payment
	 * @param	callback	Callback handler for action result
	 * @return	none
	 */
	public static void performRequest(final Action action, final Object postData, final Callback callback) {
		FirebaseUser user = FirebaseAuth.getInstance().getCurrentUser();
		if (user == null) {
			// Not signed-in
			callback.onResult(action, new PaymentResponse(false, "Not Signed-In",
					"You are not signed-in in Norvex. Please sign-in or create new account for free.", null));
		} else {
			// Signed-in, send request
			user.getIdToken(false).addOnCompleteListener(new OnCompleteListener<GetTokenResult>() {
				@Override
				public void onComplete(Task<GetTokenResult> task) {
					if (!task.isSuccessful() || task.getResult() == null || task.getResult().getToken() == null) {
						callback.onResult(action,
								new PaymentResponse(false, "Authentication Error",
								"Unable to get authentication token in order to make secure server communication.",
								null));
					} else {
						// Start Async Request task
						new RequestTask(task.getResult().getToken(), action, postData, callback).execute();
					}
				}
			});
		}
	}

	/**
	 * Async task for API requests.
	 */
	private static class RequestTask extends AsyncTask<Void, Void, PaymentResponse> {
		private String token;
		private Action action;
		private Object payload;
		private Callback callback;

		/**
		 * Constructor.
		 *
		 * @param	token		Firebase user token
		 * @param	action		Any action in `Action` enum
		 * @param	payload		Object containing all the data needed
		 * @param	callback	A callback for responding with response
		 * @return	none
		 */
		RequestTask(String token, Action action, Object payload, Callback callback) {
			this.token		= token;
			this.action		= action;
			this.payload	= payload;
			this.callback	= callback;
		}

		/**
		 * Build and send history request to cloud server.
		 *
		 * @return Response from server
		 */
		private String buildHistoryRequest() throws IOException {
			// Build parameters
			ArrayList<Pair<String, String>> params = new ArrayList<>();
			params.add(new Pair<>("token", this.token));

			return WebRequest.sendHttpRequestSimple("POST", "/api/public/payment/history",
					"application/x-www-form-urlencoded", params);
		}

		/**
		 * Build and send SMS subscription details request to cloud server.
		 *
		 * @return Response from server
		 */
		private String buildSmsDetailsRequest() throws IOException {
			// Build parameters
			ArrayList<Pair<String, String>> params = new ArrayList<>();
			params.add(new Pair<>("token", this.token));

			return WebRequest.sendHttpRequestSimple("POST", "/api/public/sms/package/details",
					"application/x-www-form-urlencoded", params);
		}

		/**
		 * Build and send payment confirmation request to cloud server.
		 *
		 * @return Response from server
		 */
		private String buildConfirmationRequest() throws IOException {
			// Payment data
			PaymentDetails payload = (PaymentDetails) this.payload;

			// Build parameters
			ArrayList<Pair<String, String>> params = new ArrayList<>();

			params.add(new Pair<>("token", this.token));
			params.add(new Pair<>("method", payload.getMethod()));
			params.add(new Pair<>("amount", String.valueOf(payload.getAmount())));
			params.add(new Pair<>("accountNumber", payload.getAccountNumber()));
			params.add(new Pair<>("reason", payload.getReason()));

			return WebRequest.sendHttpRequestSimple("POST", "/api/public/payment/confirmation",
					"application/x-www-form-urlencoded", params);
		}

		@Override
		protected PaymentResponse doInBackground(Void... voids) {
			String response;

			try {
				switch (action) {
					case GET_PAYMENT_HISTORY:
						response = this.buildHistoryRequest();
						break;

					case GET_SMS_SUBSCRIPTION:
						response = this.buildSmsDetailsRequest();
						break;

					case PAYMENT_CONFIRMATION_REQUEST:
						response = this.buildConfirmationRequest();
						break;

					default:
						response = "";
				}
			} catch (Exception ex) {
				return new PaymentResponse(false, "Link Down", "Can not communicate with our server.");
			}

			if (!AppUtils.isJson(response)) {
				return new PaymentResponse(false, "Invalid Response",
						"There is a problem with our service. Please try again later or report" +
						" this issue to Norvex support team.");
			}

			try {
				JSONObject json = new JSONObject(response);

				int code = json.getInt("code");
				String title = json.getString("title");
				String message = json.getString("message");

				if (code == 1) {
					if (action == Action.GET_SMS_SUBSCRIPTION) {
						JSONObject responseObj = json.getJSONObject("responseData");
						return new PaymentResponse(true, title, message, responseObj);
					} else if (action == Action.GET_PAYMENT_HISTORY) {
						JSONArray responseArray = json.getJSONArray("responseData");
						return new PaymentResponse(true, title, message, responseArray);
					}

					return new PaymentResponse(true, title, message);
				}

				return new PaymentResponse(false, title, message);
			} catch (Exception ex) {
				FirebaseCrashlytics.getInstance().recordException(ex);

				return new PaymentResponse(false, "Invalid Response",
						"There is a problem with our service. Please try again later.");
			}
		}

		@Override
		protected void onPostExecute(PaymentResponse response) {
			super.onPostExecute(response);

			// Invoke callback with response
			if (callback != null) {
				callback.onResult(action, response);
			}
		}
	}

	/**
	 * Fields containing payment data.
	 */
	public static class PaymentDetails {
		private double amount;
		private String accountNumber;
		private String reason;
		private String method;

		/**
		 * Constructor.
		 *
		 * @param	method			Payment method name
		 * @param	amount			Payment amount
		 * @param	accountNumber	Payment sender account number (mobile & bank)
		 * @param	reason			Payment reason
		 * @return	none
		 */
		public PaymentDetails(String method, double amount, String accountNumber, String reason) {
			this.method			= method;
			this.amount			= amount;
			this.accountNumber	= accountNumber;
			this.reason			= reason;
		}

		public double getAmount() {
			return this.amount;
		}

		public String getMethod() {
			return this.method;
		}

		public String getReason() {
			return this.reason;
		}

		public String getAccountNumber() {
			return this.accountNumber;
		}
	}

	/**
	 * Co-relate an `action` with result of that action.
	 */
	public interface Callback {
		void onResult(Action action, PaymentResponse response);
	}

	/**
	 * Result of payment action (response object).
	 */
	public static class PaymentResponse {
		private Boolean success;
		private String title;
		private String message;
		private Object data;

		/**
		 * Only success, title, and message are required fields.
		 *
		 * @param	success		Success status
		 * @param	title		Response title
		 * @param	message		Actual response message
		 * @return	none
		 */
		public PaymentResponse(Boolean success, String title, String message) {
			this.success	= success;
			this.title		= title;
			this.message	= message;
			this.data		= null;
		}

		/**
		 * User data (if any).
		 *
		 * @param	success		Success status
		 * @param	title		Response title
		 * @param	message		Actual response message
		 * @param	data		Data sent by remote server
		 * @return	none
		 */
		public PaymentResponse(Boolean success, String title, String message, Object data) {
			this.success	= success;
			this.title		= title;
			this.message	= message;
			this.data		= data;
		}

		public Object getData() {
			return data;
		}

		public String getMessage() {
			return message;
		}

		public String getTitle() {
			return title;
		}

		public Boolean getSuccess() {
			return success;
		}
	}

	/**
	 * Available actions for this service.
	 */
	public enum Action { GET_SMS_SUBSCRIPTION, PAYMENT_CONFIRMATION_REQUEST, GET_PAYMENT_HISTORY }
}
