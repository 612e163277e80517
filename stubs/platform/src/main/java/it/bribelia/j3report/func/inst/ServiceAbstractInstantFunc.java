// Stand-in for the platform's it.bribelia.j3report.func.inst.ServiceAbstractInstantFunc: a report's
// function on the instant the user picks.
package it.bribelia.j3report.func.inst;

public abstract class ServiceAbstractInstantFunc {
}
