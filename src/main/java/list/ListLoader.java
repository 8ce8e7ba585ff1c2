package list;

import android.content.Context;
import android.os.AsyncTask;

import app.draws.DrawRepository;
import app.draws.NetworkUtils;

import java.util.ArrayList;

public class ListLoader extends AsyncTask<Void, Void, Exception> {
	private Context context;
	private int offset;
	private int limit;
	private boolean skipLoad = false;
	private LoadListener listener;
	private ArrayList<ListItem> items;

	/**
	 * Constructor for update only (no items are loaded).
	 *
	 * @param context	Activity context
	 *
	 * @return none
	 */
	public ListLoader(Context context) {
		this.context	= context;
		this.limit		= 0;
		this.offset		= 0;
		this.listener	= null;
		this.skipLoad	= true;
	}

	/**
	 * Constructor.
	 *
	 * @param	context		Activity context
	 * @param	offset		Starting point
	 * @param	limit		Number of items to load
	 * @param	listener	Listener that receives progress and complete events
	 *
	 * @return	none
	 */
	public ListLoader(Context context, int offset, int limit, LoadListener listener) {
		this.context	= context;
		this.limit		= limit;
		this.offset		= offset;
		this.listener	= listener;
		this.skipLoad	= false;
	}

	@Override
	protected Exception doInBackground(Void... voids) {
		try {
			// Check connectivity
			if (NetworkUtils.isNetworkAvailable(context)) {
				DrawRepository.updateSchedule(context);
			}

			if (!skipLoad) {
				// Load items
				items = DrawRepository.loadSchedule(context, offset, limit);
			}

			return null;
		} catch (Exception ex) {
			return ex;
		}
	}

	@Override
	protected void onPostExecute(Exception exception) {
		if (listener != null) {
			if (exception == null) {
				listener.onSuccess(offset, limit, items);
			} else {
				listener.onError(offset, limit, exception);
			}
		}
	}

	@Override
	protected void onPreExecute() {
		if (listener != null) {
			listener.onStart(offset, limit);
		}
	}
}
