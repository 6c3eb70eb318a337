/*
 * Result of one reporting run: every annotated source and sink in every context, and the
 * violations pairing them, one set per printed line.
 */
package edu.kit.joana.flowanalyzer;

import java.util.Set;

public class ObjSensFlowReport {
	public final Set<POI> sources;
	public final Set<POI> sinks;
	public final Set<IllicitFlowWithContexts> violations;

	public ObjSensFlowReport(Set<POI> sources, Set<POI> sinks, Set<IllicitFlowWithContexts> violations) {
		this.sources = sources;
		this.sinks = sinks;
		this.violations = violations;
	}

	@Override
	public String toString() {
		return "sources " + sources + "\nsinks " + sinks + "\nviolations " + violations;
	}
}
