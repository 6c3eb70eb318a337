/*
 * Value class for one annotated call part in one context: the call's Location, which part of the
 * call, its possible target signatures and the context as Locations. Equality and hash use all
 * four fields, so one part seen in two contexts gives two POIs. That is why a source with two
 * contexts counts twice in a report's sources.
 */
package edu.kit.joana.flowanalyzer;

import java.util.List;
import java.util.Objects;
import java.util.Set;

/** An annotated call part in one context. */
public class POI {
	public final Location loc;
	/** The parameter index, -1 for the return value, -2 for the exception. */
	public final int param;
	public final Set<String> possibleTargets;
	public final List<Location> ctx;

	public POI(Location loc, int param, Set<String> possibleTargets, List<Location> ctx) {
		this.loc = loc;
		this.param = param;
		this.possibleTargets = possibleTargets;
		this.ctx = ctx;
	}

	@Override
	public boolean equals(Object o) {
		if (!(o instanceof POI)) {
			return false;
		}
		POI p = (POI) o;
		return loc.equals(p.loc) && param == p.param && possibleTargets.equals(p.possibleTargets) && ctx.equals(p.ctx);
	}

	@Override
	public int hashCode() {
		return Objects.hash(loc, param, possibleTargets, ctx);
	}

	@Override
	public String toString() {
		return loc + " param " + param + " targets " + possibleTargets + " ctx " + ctx;
	}
}
