// Stand-in for Standbysoft's com.standbysoft.component.date.DefaultDateSelectionModel: the dates a date picker allows.
package com.standbysoft.component.date;

import java.util.Date;

public class DefaultDateSelectionModel {

	private Date minimumAllowed;
	private Date maximumAllowed;
	private Date anchorSelectionDate;

	public void setMinimumAllowed(Date minimumAllowed) {
		this.minimumAllowed = minimumAllowed;
	}

	public void setMaximumAllowed(Date maximumAllowed) {
		this.maximumAllowed = maximumAllowed;
	}

	public void setAnchorSelectionDate(Date anchorSelectionDate) {
		this.anchorSelectionDate = anchorSelectionDate;
	}

	/** The date, kept within the allowed range. */
	public Date allowed(Date date) {
		if (date == null)
			return null;
		if (minimumAllowed != null && date.before(minimumAllowed))
			return minimumAllowed;
		if (maximumAllowed != null && date.after(maximumAllowed))
			return maximumAllowed;
		return date;
	}
}
