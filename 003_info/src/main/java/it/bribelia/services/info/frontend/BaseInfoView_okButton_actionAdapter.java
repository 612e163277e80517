/*
 * Forwards the OK button's action event to the SimpleInfoView it was built with, by calling that
 * view's okButton_actionPerformed handler.
 */
package it.bribelia.services.info.frontend;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class BaseInfoView_okButton_actionAdapter implements ActionListener {
  SimpleInfoView adaptee;

  BaseInfoView_okButton_actionAdapter(SimpleInfoView adaptee) {
    this.adaptee = adaptee;
  }
  public void actionPerformed(ActionEvent e) {
    this.adaptee.okButton_actionPerformed(e);
  }
}
