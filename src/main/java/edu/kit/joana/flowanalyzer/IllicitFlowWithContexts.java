/*
 * Value class for one reported violation. equals and hashCode cover source, sink and chop, and
 * Objects.equals lets two null chops match. As a result, a Set of these keeps one entry per
 * distinct source context, sink context and chop.
 */
package edu.kit.joana.flowanalyzer;

import java.util.Collection;
import java.util.Objects;

/** One source context and one sink context of an illegal flow, with the chop (null when chops are off). */
public class IllicitFlowWithContexts {
	public final POI source;
	public final POI sink;
	public final Collection<Location> chop;

	public IllicitFlowWithContexts(POI source, POI sink, Collection<Location> chop) {
		this.source = source;
		this.sink = sink;
		this.chop = chop;
	}

	@Override
	public boolean equals(Object o) {
		if (!(o instanceof IllicitFlowWithContexts)) {
			return false;
		}
		IllicitFlowWithContexts f = (IllicitFlowWithContexts) o;
		return source.equals(f.source) && sink.equals(f.sink) && Objects.equals(chop, f.chop);
	}

	@Override
	public int hashCode() {
		return Objects.hash(source, sink, chop);
	}

	@Override
	public String toString() {
		// Prints over three lines, with "null" for the chop when chops are off.
		return "from " + source + "\n  to " + sink + "\n  chop " + chop;
	}
}
