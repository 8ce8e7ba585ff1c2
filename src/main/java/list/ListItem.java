package list;

import java.util.Date;

public class ListItem {
	private int id;
	private int count;
	private Date date;
	private String label;

	/**
	 * Constructor.
	 *
	 * @param	id		Bond ID
	 * @param	count	Number of bonds
	 * @param	date	Draw date
	 * @param	label	Display label
	 * @return none
	 */
	public ListItem(int id, int count, Date date, String label) {
		this.id = id;
		this.count = count;
		this.date = date;
		this.label = label;
	}

	/**
	 * Find ID of the draw (bond).
	 *
	 * @return draw ID
	 */
	public int getId() {
		return id;
	}

	/**
	 * Get label to display.
	 *
	 * @return draw label
	 */
	public String getLabel() {
		return label;
	}

	/**
	 * Get draw date.
	 *
	 * @return draw date
	 */
	public Date getDate() {
		return date;
	}

	/**
	 * Get number of bonds.
	 *
	 * @return number of bonds
	 */
	public int getCount() {
		return count;
	}
}
