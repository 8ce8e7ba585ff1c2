package list;

import java.util.ArrayList;

public interface LoadListener {
	/**
	 * Start loading items.
	 * @param	offset	Offset value (starting point)
	 * @param	limit	Number of items to load
	 * @return	none
	 */
	void onStart(int offset,  int limit);

	/**
	 * Error loading items.
	 * @param	offset	Offset value (starting point)
	 * @param	limit	Number of items to load
	 * @param	err		Error
	 * @return	none
	 */
	void onError(int offset, int limit, Exception err);

	/**
	 * Finished loading items.
	 * @param	offset	Offset value (starting point)
	 * @param	limit	Number of items to load
	 * @param	items	Items
	 * @return	none
	 */
	void onSuccess(int offset, int limit, ArrayList<ListItem> items);
}
