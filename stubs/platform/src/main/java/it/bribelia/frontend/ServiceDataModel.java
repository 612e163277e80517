// Stand-in for the platform's it.bribelia.frontend.ServiceDataModel: the data a service's dialog is built from.
package it.bribelia.frontend;

public interface ServiceDataModel {
}
