// Stand-in for Standbysoft's com.standbysoft.component.date.swing.JDatePicker: a small date field (dd/MM/yyyy)
// whose date stays within its selection model's range; it starts on today.
package com.standbysoft.component.date.swing;

import com.standbysoft.component.date.DefaultDateSelectionModel;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.swing.JTextField;

public class JDatePicker extends JTextField {

	private final SimpleDateFormat format = new SimpleDateFormat("dd/MM/yyyy");
	private DefaultDateSelectionModel model = new DefaultDateSelectionModel();
	private boolean emptySelectionAllowed = true;
	private Date selected;

	public JDatePicker() {
		super(10);
		setSelectedDate(new Date());
	}

	public void setEmptySelectionAllowed(boolean emptySelectionAllowed) {
		this.emptySelectionAllowed = emptySelectionAllowed;
	}

	public void setDateSelectionModel(DefaultDateSelectionModel model) {
		this.model = model;
	}

	public void setSelectedDate(Date date) {
		selected = date;
		setText(date == null ? "" : format.format(date));
	}

	/** The date typed in the field; a text that is not a date leaves the last date, or none when that is allowed. */
	public Date getSelectedDate() {
		try {
			selected = format.parse(getText().trim());
		} catch (ParseException ex) {
			if (emptySelectionAllowed)
				return null;
		}
		return model.allowed(selected);
	}
}
