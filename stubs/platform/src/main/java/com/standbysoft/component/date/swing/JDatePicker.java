// Stand-in for Standbysoft's com.standbysoft.component.date.swing.JDatePicker: a small date field (dd/MM/yyyy)
// whose date stays within its selection model's range.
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

	public JDatePicker() {
		super(10);
	}

	public void setEmptySelectionAllowed(boolean emptySelectionAllowed) {
		this.emptySelectionAllowed = emptySelectionAllowed;
	}

	public void setDateSelectionModel(DefaultDateSelectionModel model) {
		this.model = model;
	}

	public void setSelectedDate(Date date) {
		setText(date == null ? "" : format.format(date));
	}

	public Date getSelectedDate() {
		Date date = null;
		try {
			date = format.parse(getText().trim());
		} catch (ParseException ex) {
			if (emptySelectionAllowed)
				return null;
		}
		return model.allowed(date);
	}
}
